/*
 * Top screen: shows an optional banner image and the list of languages read from the main
 * database. Tapping a language loads that language's messages into the shared
 * KurashikiApplication.messages field. It then records the language code in the static SELECT_LIST
 * and starts MenuActivity.
 */
package jp.co.jalvarix.kurashikiwalk.activity;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;

import java.io.File;
import java.util.ArrayList;

import jp.co.jalvarix.kurashikiwalk.db.MainDataDBHelper;
import jp.co.jalvarix.kurashikiwalk.util.FileUtil;
import jp.co.jalvarix.kurashikiwalk.util.ListAdapterUtil;

/**
 * トップ画面管理
 *TopActivity
 */
public class TopActivity extends BaseActivity {
	
	
	// リストビューとアダプター定義
	private BaseAdapter adapter = null;
	private ListView lv = null;
	/**
	 * Static, so the last chosen language code stays readable from other classes after this screen
	 * moves on; it is 0 until a language is tapped.
	 */
	public static int SELECT_LIST = 0;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);		// タイトルを非表示にする
		setContentView(R.layout.activity_top);
		// バナー表示
		ImageView banar = (ImageView)findViewById(R.id.banar_image);
		ArrayList<File> imagelist = FileUtil.getPathImages(this, "0");
		// Only the first image found under "0" is shown; with none, the banner view is set to GONE
		// so it takes no space in the layout.
		if(!imagelist.isEmpty()){
			Bitmap image = BitmapFactory.decodeFile(imagelist.get(0).getPath());
			banar.setImageBitmap(image);
		}else{
			banar.setVisibility(View.GONE);
		}
		
		lv = (ListView)findViewById(R.id.base_listview);
		getListData();
		adapter = ListAdapterUtil.getTopListAdapter(getListData(), TopActivity.this);
		lv.setAdapter(adapter);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				MainDataDBHelper.LanguageInfo info = (MainDataDBHelper.LanguageInfo)parent.getItemAtPosition(position);
				Log.i("言語選択時", "言語" + info.mLanguageCode);
				// 言語を元にTOPメッセージを切り替える
				setMessage(info.mLanguageCode);
				Intent intent = new Intent();
				intent.setClass(TopActivity.this, MenuActivity.class);
				// The messages and the code are both set before startActivity, so they are already
				// in place when MenuActivity is created.
				SELECT_LIST = info.mLanguageCode;
				startActivity(intent);
			}
		});
	}
	
	/**
	 * 多言語情報の取得
	 * @return result
	 */
	private MainDataDBHelper.LanguageInfo[] getListData(){
		MainDataDBHelper obj = new MainDataDBHelper(getApplicationContext());
		SQLiteDatabase db_main = obj.getReadableDatabase();
		MainDataDBHelper.LanguageInfo[] result = obj.getLanguageInfo(db_main);
		db_main.close();
		return result;
	}
	
	/**
	 * 選択言語のメッセージー取得
	 * @param languageCode
	 */
	private void setMessage(int languageCode){
		MainDataDBHelper obj = new MainDataDBHelper(getApplicationContext());
		SQLiteDatabase db_main = obj.getReadableDatabase();
		KurashikiApplication.messages = obj.getMessage(db_main, languageCode);
		db_main.close();
	}
	
	/**
	 * アプリケーションを終了するメソッド
	 */
	@Override
	public void finish() {
		// Sets the inherited application's finishFlg before the activity is finished.
		application.finishFlg = true;
		super.finish();
	}
}
