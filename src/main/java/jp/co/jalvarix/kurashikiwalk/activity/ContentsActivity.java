/*
 * Shows a list of records chosen by intent extras (a category, a point picked on the map, or
 * favourites), each with its image captions attached, and finishes when no data is found. onResume
 * reloads the records, rebuilds the static ids list and shows the all button only if some record
 * has link or route info. Pressing it stores the ids as a comma-joined string in the map
 * preferences and brings MapActivity to the front. After a fling the list snaps so that a row's
 * top meets the list top: the scroll listener records the start, setPositionCorrection decides,
 * and a Timer steps the offset to zero.
 */
package jp.co.jalvarix.kurashikiwalk.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Point;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import jp.co.jalvarix.kurashikiwalk.db.MainDataDBHelper;
import jp.co.jalvarix.kurashikiwalk.db.MainDataDBHelper.ImageCaptionInfo;
import jp.co.jalvarix.kurashikiwalk.db.MainDataDBHelper.MainDataInfo;
import jp.co.jalvarix.kurashikiwalk.db.MainDataDBHelper.RouteInfo;
import jp.co.jalvarix.kurashikiwalk.util.ListAdapterUtil;
import jp.co.jalvarix.kurashikiwalk.util.ListAdapterUtil.ContentsListAdapter;

/**
 * ListViewを表示するActivityです
 */
public class ContentsActivity extends BaseActivity {
	/**
	 * Snap range in px, used only when the display height comes back as 0.
	 */
	private static final int ADSORPYOPN_RANGE_DEFAULT = 200;
	/**
	 * Timer period in ms; each tick also moves the offset by three times this value.
	 */
	private static final int ADSORPYOPN_SPEED = 1;
	/**
	 * Snap range is the display height divided by this, e.g. 1920 px gives 480 px.
	 */
	private static final int ADSORPYOPN_DIVISION = 4;
	
	/** カテゴリーに一致したデータを取得するか */
	private boolean mFromCategoryFlag = false;
	
	/** 遷移元が地図画面からか */
	private boolean mFromMapFlag = false;
	
	/** 遷移元がお気に入り画面からか */
	private boolean mFromFavoriteFlag = false;
	
	/** リストに表示する情報 */
	private MainDataInfo[] info;
	
	/** 一覧リストで指定されたカテゴリーID */
	private String mCategoryCode;
	
	/** ListView*/
	private ListView mListView;
	
	/** 一覧リストを表示するアダプター*/
	private ContentsListAdapter mAdapter;
	
	/** 地図画面から指定されたID **/
	private int mRetId = -1;
	
	// スクロールしているかを判断するために使用
	private boolean mScrollFlag = false;
	// スクロールフラグを無視するためのFlagです。
	private boolean mScrollFinishFlag = false;
	
	/** スクロールポジション **/
	private int mScrollPosition = -1;
	/**
	 * Top and height of the first visible row when the fling started; touch scrolling resets both
	 * to 0.
	 */
	private int mScrollPos = 0;
	private int mScrollViewHeight = 0;
	
	/** スクロール吸着値 */
	private int mAdsorptionRange = 0;
	
	/** フリング後に吸着補正を行うか */
	private boolean mAdsorptionFlg = false;
	/**
	 * True while the snap Timer runs, so the idle state that follows the snap stops the timer
	 * instead of snapping again.
	 */
	private boolean adsorptionFlg = false;
	private Timer adsorptionTimer = null;
	
	/**
	 * Rebuilt on each onResume with the ids of the listed records in list order, and read by the
	 * all button's handler.
	 */
	public static ArrayList<Integer> ids;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.i("ContentsActivity", "onCreate");
		
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		mAdsorptionRange = getAdsorptionRange(getDisplayHeightSize());
		
		Intent intent = getIntent();
		mCategoryCode = intent.getStringExtra("CategoryCode");
		mFromCategoryFlag = intent.getBooleanExtra("fromCategory", false);
		mFromMapFlag = intent.getBooleanExtra("fromMapFlag", false);
		mFromFavoriteFlag = intent.getBooleanExtra("fromFavorite", false);
		mRetId = intent.getIntExtra("retId", -1);
		
		// When no data is found the activity finishes before any layout is set.
		info = getListData();
		if(info == null){
			finish();
		}else{
	    	this.setContentView(R.layout.activity_contents);
	    	settingActionbar();
	    	setListView(info, this,mFromMapFlag);
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		Log.i("ContentsActivity", "onResume");
		
		Intent intent = getIntent();
		mCategoryCode = intent.getStringExtra("CategoryCode");
		mFromCategoryFlag = intent.getBooleanExtra("fromCategory", false);
		mFromMapFlag = intent.getBooleanExtra("fromMapFlag", false);
		mFromFavoriteFlag = intent.getBooleanExtra("fromFavorite", false);
		mRetId = intent.getIntExtra("retId", -1);
	
		info = getListData();
		if(info != null){
			// Built before the map check, so the list is filled even when the button is hidden.
			ids = new ArrayList<Integer>();
			for(int i=0;i<info.length;i++){
				ids.add(info[i].mIntId);
			}
			
			Button btnAll = (Button) findViewById(R.id.all_button);
			
			// From the map screen the button is always hidden and no link or route lookup is done.
			if(mFromMapFlag){
				btnAll.setVisibility(View.GONE);
				return;
			}
			
			// The loop stops at the first record with link info or, failing that, route info; each
			// lookup opens and closes its own database.
			boolean existFlg = false;
			for(int i=0;i<info.length;i++){
				MainDataDBHelper dbHelper = new MainDataDBHelper(getApplicationContext());
				SQLiteDatabase db = dbHelper.getReadableDatabase();
				int[] ret = dbHelper.getLinkInfo(db, info[i].mIntId);
				
				//リンク情報があれば表示
				db.close();
				if(ret != null){
					existFlg = true;
					break;
				}else{
					db = dbHelper.getReadableDatabase();
					RouteInfo[] infos = dbHelper.getRouteInfo(db,
							new int[]{info[i].mIntId});
					db.close();
					if(infos != null){
						existFlg = true;
						break;
					}
				}
				
			}
			
			if(!existFlg){
				btnAll.setVisibility(View.GONE);
				return;
			}else{
				btnAll.setVisibility(View.VISIBLE);
				btnAll.setText(KurashikiApplication.messages.get("msg_all"));	
				btnAll.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// With ids 3, 7 and 12 this builds "3,7,12"; an empty list does nothing.
						if(ids.size() != 0){
							String id="";
							for(int i=0;i<ids.size();i++){
								if(i != (ids.size()-1)){
									id += ids.get(i).toString()+",";
								}else{
									id += ids.get(i).toString();
								}
							}
							Log.i("ALL","ID="+id);
							SharedPreferences pref = getSharedPreferences("map", MODE_PRIVATE);
							SharedPreferences.Editor editor = pref.edit();
							// The same string goes into both keys, and commit writes it
							// synchronously before the map screen is started.
							editor.putString("onPauseRouteIds", id);
							editor.putString("onPauseMarkerIds", id);
							editor.commit();
							Intent intent = new Intent();
							intent.putExtra("intent", "sss");
							// REORDER_TO_FRONT brings a MapActivity already in the task forward
							// rather than starting a new one.
							intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT|Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
							intent.setClass(ContentsActivity.this, MapActivity.class);
							ContentsActivity.this.startActivity(intent);
						}
					}
				});
			}
		}else{
			finish();	
		}
	}
	
	/**
	 * 
	 * DBが読み込んだリストデータをListViewにセットします
	 *
	 * @param dataList リストデータ
	 * @param context コンテキスト
	 */
	private void setListView(MainDataInfo[] dataList, Context context,boolean flag){
		mListView = (ListView) findViewById(R.id.base_listview);
		
		// ListViewにアダプターを登録
		mAdapter = ListAdapterUtil.getContentsListAdapter(dataList, this,mFromMapFlag,mFromFavoriteFlag);
		mListView.setAdapter(mAdapter);
		
        // Snapping runs in three steps: a fling records the first visible row, the idle that
        // follows calls setPositionCorrection, and a touch scroll clears the record so a drag does
        // not snap.
        mListView.setOnScrollListener(new OnScrollListener(){

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				
				switch (scrollState){
				case OnScrollListener.SCROLL_STATE_IDLE:
					if (!adsorptionFlg) {
						if (mAdsorptionFlg) {
							setPositionCorrection() ;
						}
						mAdsorptionFlg = false;
					} else {
						// Idle reached while the snap is still running: stop the timer early.
						if (adsorptionTimer != null) {
							adsorptionTimer.cancel();
							adsorptionTimer = null;
						}
						adsorptionFlg = false;
					}
					break;
					
				case OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
					mAdsorptionFlg = false;
					mScrollPosition = -1;
					mScrollPos = 0;
					mScrollViewHeight = 0;
					break;
					
				case OnScrollListener.SCROLL_STATE_FLING:
					mAdsorptionFlg = true;
					mScrollPosition = mListView.getFirstVisiblePosition();
					mScrollPos = mListView.getChildAt(0).getTop();
					mScrollViewHeight = mListView.getChildAt(0).getHeight();
					break;
				}
			}

			@Override
			public void onScroll(AbsListView view,
					int firstVisibleItem, int visibleItemCount,
					int totalItemCount) {
				
				if(mScrollFinishFlag == false){
					mScrollFlag =  true;
				}				
			}
	    });
	}
	
	/**
	 * Measures how far the list moved since the fling started; a move smaller than
	 * mAdsorptionRange leaves the list alone, and a larger one snaps to the nearest row boundary.
	 * Example with range 480: same row, start top -40, now -300, gives 260, so no snap.
	 */
	private void setPositionCorrection() {
		boolean rangeFlag = true;
		
		int position = mListView.getFirstVisiblePosition();
		int topPos = mListView.getChildAt(0).getTop();
		int viewHeight = mListView.getChildAt(0).getHeight();
		// position == mScrollPositionの場合、viewHeightもscrollViewHeightも同じ値
		if (mScrollPosition == position) {
			if ( Math.abs(Math.abs(mScrollPos) - Math.abs(topPos)) <= mAdsorptionRange)
				rangeFlag = false;
		// mScrollPosition < positionの場合、scrollViewHeightは前の位置のHeight
		} else if (mScrollPosition < position) {
			// Moved forward: the rest of the old row below its start plus the hidden part of the
			// new top row, e.g. height 200, start top -50 and now -30 give 150 + 30 = 180.
			int range = Math.abs(Math.abs(Math.abs(mScrollViewHeight) - Math.abs(mScrollPos)));
			range += Math.abs(topPos);
			if (range < mAdsorptionRange)
				rangeFlag = false;
		// mScrollPosition > positionの場合、viewHeightとscrollViewHeightは異なるかも
		} else if (mScrollPosition > position) {
			// Moved back: the hidden part of the old row plus the visible part of the new top row.
			int range = Math.abs(mScrollPos);
			range += Math.abs(Math.abs(viewHeight) - Math.abs(topPos));
			if (range < mAdsorptionRange)
				rangeFlag = false;
		}
		
		if (rangeFlag) {
			// Height 200 and top -120 hide more than half (120 > 100), so the next row is targeted
			// at offset 80; top -60 keeps this row at offset -60. The timer then steps the offset
			// to 0.
			int viewHalfHeight = viewHeight / 2;
			// トップの子どもアイテムの領域がviewHalfHeightより大きい場合、次の位置へ移動
			if (Math.abs(topPos) > viewHalfHeight) {
				adsorptionAnimation(position + 1, topPos + viewHeight) ;
			} else {
				adsorptionAnimation(position, topPos) ;
			}
		}
	}
	
	/**
	 * 
	 * アクションバーのレイアウトを設定します
	 *
	 */
	private void settingActionbar()
	{
		// Title row 3 is used for the normal list and row 4 when coming from the map.
		MainDataDBHelper dbHelper = new MainDataDBHelper(ContentsActivity.this.getApplicationContext());		
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		String titleText = "";
		
		if(mFromMapFlag == false){
			// TitleDBからタイトル文字列を設定
			titleText = dbHelper.getTitleInfo(db,3);
		}else{
			titleText = dbHelper.getTitleInfo(db, 4);
		}
		db.close();
		
		final View actionbarBack = findViewById(R.id.action_bar_back);
		TextView title = (TextView) findViewById(R.id.action_bar_title);
		title.setText(titleText);

		actionbarBack.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
		});
		
		final View actionBarIcon = findViewById(R.id.action_bar_icon);
		actionBarIcon.setVisibility(View.VISIBLE);
		actionBarIcon.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The icon scrolls the list back to its first row.
					mListView.setSelection(0);
				}
		});
		
		if(mFromMapFlag)
		{
			// INVISIBLE keeps the icon's space in the bar, unlike GONE.
			actionBarIcon.setVisibility(View.INVISIBLE);
		}
	}
	
	/**
	 * リストに表示するデータを取得します
	 *
	 */
	private MainDataInfo[] getListData(){		
		MainDataDBHelper dbHelper = new MainDataDBHelper(ContentsActivity.this.getApplicationContext());
		MainDataInfo[] info = null;
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		
		// From the map with a retId, the record with that id is read first, then every record
		// matching its mStrGenru, mStrPosX and mStrPosY. Favourites read all favourites; from the
		// map without a retId info stays null and the caller finishes.
		if(mFromMapFlag || mFromFavoriteFlag){
			if(mRetId != -1 && mFromMapFlag && (!mFromFavoriteFlag)){
				info = dbHelper.getMainDataFromIdInfo(db, mRetId);
				if(info != null){
					info = dbHelper.getXYInfo(db, info[0].mStrGenru, info[0].mStrPosX, info[0].mStrPosY);
				}
			}else if(mFromFavoriteFlag){
				//お気に入りのid取得
				info = dbHelper.getFavoriteInfoAll(db);
			}
		}else{
			// Both queries get mCategoryCode; the flag picks which one runs.
			if(mFromCategoryFlag){
				//カテゴリーに一致したデータ取得
				info = dbHelper.getCategoryListInfo(db, mCategoryCode);
			}else{
				//リスト一覧のデータ取得
				info = dbHelper.getListInfo(db,mCategoryCode);
			}
		}
		
		// Captions are attached by matching mFId to mIntId, checking every caption against every
		// record, so records that share an id each get the caption.
		ArrayList<ImageCaptionInfo> imageCaptionInfo = dbHelper.getImageCaptionInfo(db,getApplicationContext());
		
		if(imageCaptionInfo != null && info != null){
			for(MainDataInfo data:info){
				for(ImageCaptionInfo caption:imageCaptionInfo){
					if(caption.mFId == data.mIntId){
						data.mImageCaptionInfo.add(caption);
					}
				}
			}
		}	
		
		// Closed only after the caption query, which uses the same database.
		db.close();
		return info;
	}
	
	/**
     * ディスプレイサイズの縦の大きさ（px）を取得する
     *
     * @return ディスプレイサイズの縦の大きさ（px)
     */
    private int getDisplayHeightSize() {
        // Stays 0 when there is no default display, which getAdsorptionRange turns into the
        // default range.
        int displaySize = 0;
        Point size;
        Display disp = getWindowManager().getDefaultDisplay();
        if (disp != null) {
            size = new Point();
            disp.getSize(size);
            displaySize = size.y;
        }
        return displaySize;
    }

    /**
     * スクロールの吸着範囲を取得する
     *
     * @return 吸着範囲
     */
    private int getAdsorptionRange(int displaySize) {
        // Example: display 800 px gives 200 px; display 0 gives ADSORPYOPN_RANGE_DEFAULT.
        int adsorptionRange = 0;
        if (displaySize != 0) {
            adsorptionRange = displaySize / ADSORPYOPN_DIVISION;
        } else {
            adsorptionRange = ADSORPYOPN_RANGE_DEFAULT;
        }

        Log.d("devuser", "adsorptionRange = " + adsorptionRange);

        return adsorptionRange;
    }
    
    private void adsorptionAnimation(int pos, int offset) {
    	// Set before the timer starts so the idle state the snap causes is told apart from the end
    	// of a fling.
    	adsorptionFlg = true;
    	adsorptionTimer = new Timer();
        CustomTimerTask timerTask = new CustomTimerTask(pos, offset);
    	// First run has no delay, then one run every ADSORPYOPN_SPEED ms.
    	adsorptionTimer.schedule(timerTask, 0, ADSORPYOPN_SPEED);
    }
    
    /**
     * Each run moves the offset 3 px toward 0 and clamps it at 0, e.g. 80 becomes 77, 74 and so
     * on, reaching 0 after 27 runs; the list is scrolled to that offset each time.
     */
    protected class CustomTimerTask extends TimerTask {
    	int pos = 0;
    	int offset = 0;

    	public CustomTimerTask(int pos, int offset) {
    		this.pos = pos;
    		this.offset = offset;
    	}
    	
    	public void run() {
    		if (offset < 0) {
    			offset += ADSORPYOPN_SPEED * 3;
    			if (offset >= 0) {
    				offset = 0;
    			}
    		} else if (offset > 0) {
    			offset -= ADSORPYOPN_SPEED * 3;
    			if (offset <= 0) {
    				offset = 0;
    			}
    		}
    		mListView.smoothScrollToPositionFromTop(pos, offset);
    		// The null check covers the idle handler having cancelled and cleared the timer
    		// already.
    		if (offset == 0 && adsorptionTimer != null) {
    			adsorptionTimer.cancel();
    			adsorptionTimer = null;
    		}
        }
    }

}
