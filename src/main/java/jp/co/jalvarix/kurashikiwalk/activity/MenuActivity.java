/*
 * Shows a menu of categories read from the main database and opens another screen when a row is
 * tapped. The screen it opens depends on the row's transit level, and the row's category code is
 * always passed along. getListData and settingActionbar each open their own helper and close the
 * database after one query. Both run in onCreate after setContentView, since settingActionbar
 * looks up views in the inflated layout.
 */
package jp.co.jalvarix.kurashikiwalk.activity;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import jp.co.jalvarix.kurashikiwalk.db.MainDataDBHelper;
import jp.co.jalvarix.kurashikiwalk.db.MainDataDBHelper.CategoryInfo;
import jp.co.jalvarix.kurashikiwalk.util.ListAdapterUtil;

/**
 * The Class MenuActivity.<br>
 * メニューを表示するActivityのクラスです.
 */
public class MenuActivity extends BaseActivity {

	/** The base activity用のListAdapter. */
	private BaseAdapter adapter = null;

	/** The ListView. */
	private ListView lv = null;

	/* (非 Javadoc)
	 * @see jp.co.jalvarix.kurashikiwalk.activity.BaseActivity#onCreate(android.os.Bundle)
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This must come before setContentView, because Android rejects window feature requests
		// made after the content has been set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.activity_menu);
		lv = (ListView) this.findViewById(R.id.base_listview);

		// The rows are the categories stored under TopActivity.SELECT_LIST, shown through the menu
		// adapter.
		adapter = ListAdapterUtil.getMenuListAdapter(getListData(), this);

		settingActionbar();
		lv.setAdapter(adapter);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// The cast relies on the menu adapter returning CategoryInfo objects as its items.
				CategoryInfo info = (CategoryInfo) parent.getItemAtPosition(position);
				Intent intent = new Intent();
				// Level 0 opens the select list in map mode, level 1 opens the contents list, and
				// level 2 opens a child select list.
				switch (info.mTransitLevel) {
					case 0:	//マップへ
						intent.putExtra("forMap", true);
						intent.setClass(MenuActivity.this, SelectListActivity.class);
						break;
					case 1:	//リストへ遷移（コンテンツ部分）
						intent.setClass(MenuActivity.this, ContentsActivity.class);
						intent.putExtra("fromCategory", true);
						// お気に入りが選択された場合は、登録したものを表示する
						if (info.mCategoryCode.equals("07")) {
							intent.putExtra("fromFavorite", true);
						}
						break;
					case 2: //子SELECTへ遷移
						intent.setClass(MenuActivity.this, SelectListActivity.class);
						break;
				}
				// カテゴリコードを格納
				intent.putExtra("CategoryCode", info.mCategoryCode);
				startActivity(intent);
			}
		});

	}

	/**
	 * Actionbarの初期化を行います.
	 */
	private void settingActionbar() {
		MainDataDBHelper helper = new MainDataDBHelper(getApplicationContext());
		// DBのオープン
		SQLiteDatabase dbAccess = helper.getReadableDatabase();

		// Title record 1 supplies the action bar text, and the database is closed right after the
		// read.
		String titleText = helper.getTitleInfo(dbAccess, 1);
		// DBクローズ
		dbAccess.close();

		TextView title = (TextView) this.findViewById(R.id.action_bar_title);
		title.setText(titleText);

		View actionbarBack = this.findViewById(R.id.action_bar_back);
		actionbarBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The back button only finishes this screen, which returns to whichever screen
				// started it.
				MenuActivity.this.finish();
			}
		});
		View actionbarIcon = this.findViewById(R.id.action_bar_icon);
		// INVISIBLE hides the icon but keeps its layout space, unlike GONE.
		actionbarIcon.setVisibility(View.INVISIBLE);
	}

	/**
	 * ListViewに表示するリストデータを取得します.
	 *
	 * @return the list data
	 */
	private CategoryInfo[] getListData() {
		MainDataDBHelper helper = new MainDataDBHelper(getApplicationContext());
		// DBのオープン
		SQLiteDatabase dbAccess = helper.getReadableDatabase();

		// The array is still used after the database is closed, so its contents must not depend on
		// an open cursor.
		CategoryInfo[] ret = helper.getCategoryInfo(dbAccess, TopActivity.SELECT_LIST);
		// DBクローズ
		dbAccess.close();
		return ret;
	}
}
