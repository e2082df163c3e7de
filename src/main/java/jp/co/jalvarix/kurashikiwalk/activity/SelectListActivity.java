/*
 * Shows a list of genre entries for the category code passed in the launching intent, and opens
 * the next screen for the tapped entry. When the "forMap" extra is true, a tap collects every
 * main-data ID of that genre. It saves them as one comma-joined string in the "map" preferences
 * and brings MapActivity forward. Otherwise the tap opens ContentsActivity. Each database read
 * creates its own helper and readable connection and closes the connection right after.
 */
package jp.co.jalvarix.kurashikiwalk.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import jp.co.jalvarix.kurashikiwalk.db.MainDataDBHelper;
import jp.co.jalvarix.kurashikiwalk.util.ListAdapterUtil;

/**
 * メニュー一覧の選択画面
 * 
 */
public class SelectListActivity extends BaseActivity{
	
	// リストビューとアダプター定義
	private BaseAdapter adapter = null;
	private ListView lv = null;
	/**
	 * Read once in onCreate from the launching intent; it is false when the extra is missing,
	 * which sends taps to the contents screen.
	 */
	boolean forMap = false;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);		// タイトルを非表示にする
		setContentView(R.layout.activity_menu);
		lv = (ListView)findViewById(R.id.base_listview);
		
		Intent intent = getIntent();
		this.forMap = intent.getBooleanExtra("forMap", false);
		String categoryCode = intent.getStringExtra("CategoryCode");
		// The list data is read before the adapter is built, so a missing "CategoryCode" extra
		// reaches the genre query as null.
		adapter = ListAdapterUtil.getSelectListAdapter(getListData(categoryCode), SelectListActivity.this);
		
		settingActionbar();
		lv.setAdapter(adapter);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				MainDataDBHelper.GenruInfo info = (MainDataDBHelper.GenruInfo)parent.getItemAtPosition(position);
				Intent intent = new Intent();
				
				if(forMap){
					// ID抽出
					MainDataDBHelper obj = new MainDataDBHelper(getApplicationContext());
					SQLiteDatabase db_main = obj.getReadableDatabase();
					MainDataDBHelper.MainDataInfo[] ids = obj.getListInfo(db_main, info.mStrGenru);
					String stringIds = "";
					
					// Joins the IDs with commas and no trailing comma: IDs 3, 7, 9 give "3,7,9",
					// one ID gives "3", and an empty result leaves the string empty.
					for(int loop = 0;loop<ids.length;loop++){
						if(loop != ids.length -1){
							stringIds =stringIds 
									+ String.valueOf(ids[loop].mIntId) + ",";
						}else{
							stringIds =stringIds 
									+ String.valueOf(ids[loop].mIntId);
						}
					}
					
					db_main.close();
					// ルート生成用IDを保存
					SharedPreferences pref = getSharedPreferences("map", Context.MODE_PRIVATE);
					SharedPreferences.Editor editor = pref.edit();
					// The same ID string is stored under both keys, and commit writes
					// synchronously, so the values are stored before the map screen is started.
					editor.putString("onPauseRouteIds",stringIds );
					editor.putString("onPauseMarkerIds",stringIds );
					Log.i("onPauseMarkerIds",stringIds );
					editor.commit();
					intent.putExtra("intent", "sss");
					// These flags bring an existing MapActivity instance to the front instead of
					// stacking a new one.
					intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
					intent.setClass(SelectListActivity.this, MapActivity.class);
				}else{
					intent.setClass(SelectListActivity.this, ContentsActivity.class);
				}
				// Both branches pass the genre code on to the started screen.
				intent.putExtra("CategoryCode", info.mStrGenru);
				startActivity(intent);
			}
		});
	}
	
	/**
	 * アクションバーの初期設定を行う
	 */
	private void settingActionbar(){
		// タイトル取得
		MainDataDBHelper obj = new MainDataDBHelper(getApplicationContext());
		SQLiteDatabase db_main_intro = obj.getReadableDatabase();
		String titleStr = obj.getTitleInfo(db_main_intro,2);
		db_main_intro.close();
		
		// バックアイコンのイベント処理
		View actionbarBack = findViewById(R.id.action_bar_back);
		// タイトル
		TextView title = (TextView)findViewById(R.id.action_bar_title);
		title.setText(titleStr);
		actionbarBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// エントリーアイコンは非表示にする
		findViewById(R.id.action_bar_icon).setVisibility(View.INVISIBLE);
	}
	
	private MainDataDBHelper.GenruInfo[] getListData(String categoryCode){
		MainDataDBHelper obj = new MainDataDBHelper(getApplicationContext());
		SQLiteDatabase db_main = obj.getReadableDatabase();
		MainDataDBHelper.GenruInfo[] result = obj.getGenruListInfo(db_main, categoryCode);
		db_main.close();
		return result;
	}
}
