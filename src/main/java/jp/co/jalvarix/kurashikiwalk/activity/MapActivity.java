/*
 * Shows an interactive map screen on a GiaSurfaceView, layering loaded map mesh segments with
 * route polylines, point markers with name-label raster icons, and a current-location marker.
 * onCreate sets up the GIA library, the map controller, the mesh strategy and the overlay
 * segments, loads language messages from the database and starts GPS. surfaceCreated sets the
 * first viewport from a saved scale and centre, or from the GPS or default position, and restores
 * saved routes and markers. Touch, button and GPS handlers mostly change the viewport, then
 * replace the running LoadAndShowMapThread with a fresh one that loads the needed mesh segments
 * through MapCtrl and draws them under the overlays. The "map" SharedPreferences carry scale,
 * language, toggle state and ids across pauses, and the back key replays the application's
 * activity history instead of simply finishing.
 */
package jp.co.jalvarix.kurashikiwalk.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import jp.co.jalvarix.gia.Attribute;
import jp.co.jalvarix.gia.DPoint;
import jp.co.jalvarix.gia.DRect;
import jp.co.jalvarix.gia.FPoint;
import jp.co.jalvarix.gia.GiaException;
import jp.co.jalvarix.gia.GiaMain;
import jp.co.jalvarix.gia.GiaSurfaceView;
import jp.co.jalvarix.gia.MarkerExt;
import jp.co.jalvarix.gia.Objective;
import jp.co.jalvarix.gia.PickedPrimitive;
import jp.co.jalvarix.gia.Polyline;
import jp.co.jalvarix.gia.Raster;
import jp.co.jalvarix.gia.Segment;
import jp.co.jalvarix.kurashikiwalk.data.ActivityData;
import jp.co.jalvarix.kurashikiwalk.data.LocationData;
import jp.co.jalvarix.kurashikiwalk.data.UDData;
import jp.co.jalvarix.kurashikiwalk.db.MainDataDBHelper;
import jp.co.jalvarix.kurashikiwalk.define.IconInfoDisp;
import jp.co.jalvarix.kurashikiwalk.define.MapDefine;
import jp.co.jalvarix.kurashikiwalk.define.PathDefine;
import jp.co.jalvarix.kurashikiwalk.gps.GpsCtrl;
import jp.co.jalvarix.kurashikiwalk.init.InitAbstraction;
import jp.co.jalvarix.kurashikiwalk.map.GetMeshStrategy;
import jp.co.jalvarix.kurashikiwalk.map.MapCtrl;
import jp.co.jalvarix.kurashikiwalk.util.CalcUtil;
import jp.co.jalvarix.kurashikiwalk.util.CoordUtil;
import jp.co.jalvarix.kurashikiwalk.util.FileUtil;
import jp.co.jalvarix.kurashikiwalk.util.PreferenceUtil;

/**
 * 地図画面.
 * 
 */
public class MapActivity extends Activity implements SurfaceHolder.Callback,
		View.OnClickListener, View.OnTouchListener {

	/** デバッグ情報の出力有無 true:出力する, false:出力しない **/
	private static final boolean DEBUGGABLE = false;

	/** 地図イベントフラグ:通常イベント **/
	private static final int MAPEVENT_NORMAL = 0;
	/** 地図イベントフラグ:マーカ削除イベント **/
	private static final int MAPEVENT_DELETEMARKER = 1;
	/** 地図イベントフラグ:マーカ設置イベント **/
	private static final int MAPEVENT_CREATEMARKER = 2;
	/** 地図イベントフラグ:マーカ画面イベント **/
	private static final int MAPEVENT_SHOWMARKER = 3;
	/** 地図イベントフラグ:GPSテストイベント **/
	private static final int MAPEVENT_TESTGPS = 4;

	/** タッチイベントフラグ:イベントなし **/
	private static final int TOUCHEVENT_NONE = 0;
	/** タッチイベントフラグ:移動イベント **/
	private static final int TOUCHEVENT_MOVE = 1;
	/** タッチイベントフラグ:拡大縮小イベント **/
	private static final int TOUCHEVENT_ZOOM = 2;

	/** GPS表示位置移動閾値 **/
	private static final double GPS_UPDATE_DISTANCE = 2000.0;

	/** コントロール部 **/
	private LinearLayout mCmpLayoutControls;
	/**
	 * Loading view stacked over the map at start-up; onResume removes it once isFirstLoading is
	 * false, either after the first-load timer fires or at once when a paused state is restored.
	 */
	private LinearLayout mFastLodingLayout;

	/** ID設定(コントロール部) **/
	private Button mBtnScalePlus;
	private Button mBtnScaleMinus;
	/**
	 * Shows the current scale as "1/N"; showScale refreshes its text after each viewport change,
	 * truncating getScale to an int.
	 */
	private Button mBtnScaleDisp;
	/**
	 * Its checked state selects draw mode 2 for the icon segment and its label text. onPause saves
	 * the state under onPauseTBtnOnOff, and surfaceCreated reads it back.
	 */
	private ToggleButton mTBtnOnOff;
	/**
	 * Tapping this image recentres the map on the GPS position, but only while GPS is enabled.
	 */
	private ImageView mImgViewGenzaiti;
	public TextView mDebugInfo;

	/** メイン部 **/
	private FrameLayout mMainLayout;

	/** グラフィカルビュー **/
	private GiaSurfaceView mGiaView;

	/** メッシュ保持 **/
	private GetMeshStrategy mGetMeshAreaRoad;

	/**
	 * The mesh strategy in use. Point-in-map tests, area checks and the per-viewport data lists
	 * for the loader thread all go through this one reference, which onCreate points at the
	 * area/road strategy.
	 */
	private GetMeshStrategy mGetMeshNow;

	/** セグメント保持 **/
	private Segment mSegmentMapAreaRoad;
	/**
	 * The segment that mesh data is loaded into. MapCtrl adds, fetches and deletes its child
	 * segments as the viewport moves, and the loader thread draws from it.
	 */
	private Segment mSegmentMapNow;
	/**
	 * Holds the point marker primitives; pickMarkerShow searches this segment when the map is
	 * tapped, and every marker setup call deletes it first.
	 */
	private Segment mSegmentMapMarker;
	private Segment mSegmentMapRoute;
	private Segment mSegmentMapLocation;
	/**
	 * Holds the Raster name-label icons, one per placed marker, tagged with the marker id;
	 * setIconResize rebuilds each child when the scale changes.
	 */
	private Segment mSegmentMapIcon;

	/**
	 * Map controller obtained from InitAbstraction. It is non-null only when GIA setup got that
	 * far, and onDestroy uses that to decide whether to call GiaMain.term.
	 */
	private MapCtrl mMapCtrl;

	/** 自インスタンス **/
	public static MapActivity obj;

	/**
	 * プリミティブアイテム保持<br>
	 * ポリライン
	 **/
	private Polyline mPrimitiveRoute;

	/**
	 * プリミティブアイテム保持<br>
	 * マーカ
	 **/
	private MarkerExt mPrimitiveMarker;

	/**
	 * マーカセット済みフラグ <br>
	 * trueの場合リサイズ
	 **/
	private boolean isSetupMarker = false;

	/**
	 * 初回読み込み中フラグ
	 **/
	public boolean isFirstLoading = true;

	/**
	 * プリミティブアイテム保持<br>
	 * 現在地マーカ
	 **/
	private MarkerExt mPrimitiveLocation;

	/** 位置情報コントローラ **/
	private GpsCtrl mGpsCtrl;

	/** 地図表示切替イベント **/
	private int mMapEventMode;

	/** スレッドマップ **/
	private LoadAndShowMapThread mMapLoadThread;

	/** タッチイベント **/
	private int mTouchEventMode;
	/**
	 * Finger position at ACTION_DOWN. The pan preview and the final viewport move are both
	 * measured from it, and it is nulled when the gesture ends.
	 */
	private FPoint mTouchPtMove;
	/**
	 * Positions of the first two pointers when the pinch began; the zoom preview and the final
	 * zoom compare the current pointer pair against them.
	 */
	private FPoint mTouchPtZoom1;
	private FPoint mTouchPtZoom2;
	/**
	 * Three times the system touch slop, in pixels. An ACTION_UP within this distance of the press
	 * on both axes is treated as a tap, not a pan.
	 */
	private int mMoveThreshold;
	/**
	 * The first and last entries of MapDefine.MAPCHANGE_SCALE. changeMapKind clamps the viewport
	 * to this range and greys out the plus or minus button at either end.
	 */
	private int mScaleMinAll;
	private int mScaleMaxAll;

	/** 属性選択 **/
	private Attribute mAttributeSelect;

	/** ICON情報 **/
	private HashSet<String> mIconList = new HashSet<String>();
	/**
	 * One entry per placed label icon, matched by marker id. Each keeps the world point, pixel
	 * size and pin-centre offset that setIconResize needs to rebuild the raster at another scale.
	 */
	private ArrayList<IconInfoDisp> mIconInfoDispList = new ArrayList<IconInfoDisp>();

	/**
	 * Loading dialog shown in onCreate. It is dismissed by the first-load timer task, or right
	 * away when a paused state is being restored.
	 */
	private ProgressDialog mDialog;
	/**
	 * Kept so onDestroy can cancel the first-load timer if the activity goes away before the task
	 * has run.
	 */
	private Timer mFirstLoadTimer;
	/**
	 * Language code used for message and marker lookups. It is restored from onPauseLanguageCode,
	 * replaced by TopActivity.SELECT_LIST in onResume when that is not -1, and saved again in
	 * onPause.
	 */
	public int mLanguage = 0;

	private SharedPreferences preference;
	private SharedPreferences.Editor editor;

	/**
	 * Viewport centre captured in onPause and consumed once by surfaceCreated, so a rebuilt
	 * surface in the same instance keeps its place instead of jumping to the GPS position.
	 */
	private DPoint tmpCenterPt = null;

	/**
	 * Database helper for marker, route, link and id lookups; each use opens a readable database
	 * and closes it again after the query.
	 */
	MainDataDBHelper mMainDataHelper;

	/**
	 * アプリ共通データ
	 */
	public KurashikiApplication application;

	/**
	 * 履歴保存フラグ <br>
	 * trueの場合onPauseで履歴データを保存する
	 **/
	private boolean mSaveFlg = true;

	/**
	 * アクティビティ生成時に最初に実行されるメソッド
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.i("EVENT", "onCreate");

		application = (KurashikiApplication) this.getApplication();
		preference = getSharedPreferences("map", MODE_PRIVATE);

		// onPauseFlg is written only by onPause, so it is set only when a previous pause was
		// recorded; in that case the saved language is reused, otherwise language 0 is loaded.
		if (preference.getBoolean("onPauseFlg", false)) {
			mLanguage = preference.getInt("onPauseLanguageCode", 0);
		}
		setMessage(mLanguage);

		/* 言語切り替え処理 */
		MainDataDBHelper _dbHelp = new MainDataDBHelper(this.getApplicationContext());
		SQLiteDatabase _db = _dbHelp.getReadableDatabase();
		
		// With TopActivity.SELECT_LIST at -1 the messages are reloaded for mLanguage; any other
		// value is used directly as the language code and replaces what setMessage just loaded.
		if(TopActivity.SELECT_LIST == -1){
			KurashikiApplication.messages = _dbHelp.getMessage(_db,mLanguage);
		} else {
			KurashikiApplication.messages
			= _dbHelp.getMessage(_db,TopActivity.SELECT_LIST);
		}
		
		_db.close();

		/* ローディングダイアログ */
		if (KurashikiApplication.messages == null) {
			// Without a message map the dialog uses a fixed Japanese text, because the lookup of
			// msg_loading_map in the other branch would fail on a null map.
			mDialog = ProgressDialog.show(this, "", "メッセージ取得できない");
		} else {
			mDialog = ProgressDialog.show(this,
					"",
					KurashikiApplication.messages.get(
					"msg_loading_map").toString());
		}

		obj = this;

		mMainDataHelper = new MainDataDBHelper(getApplicationContext());
		/** 初期地図表示イベント設定 **/
		mMapEventMode = MAPEVENT_NORMAL;

		/** タッチイベント設定 **/
		mTouchEventMode = TOUCHEVENT_NONE;

		/** 初期縮率設定 **/
		mScaleMinAll = MapDefine.MAPCHANGE_SCALE[0];
		// The outer entries of MAPCHANGE_SCALE bound all zooming; getMapKindAsScale uses the same
		// array to pick the map colour set.
		mScaleMaxAll = MapDefine.MAPCHANGE_SCALE[MapDefine.MAPCHANGE_SCALE.length - 1];

		/** ビューセットアップ **/
		/** マップビュー **/
		mGiaView = new GiaSurfaceView(this);
		// The activity receives both the view's touch events and its surface callbacks; the first
		// real viewport setup waits for surfaceCreated.
		mGiaView.setOnTouchListener(this);
		mGiaView.getHolder().addCallback(this);

		/* 早期起動時のビュー */
		mCmpLayoutControls = (LinearLayout) getLayoutInflater().inflate(
				R.layout.activity_controls, null);
		mFastLodingLayout = (LinearLayout) getLayoutInflater().inflate(
				R.layout.activity_fast_loading, null);

		/** ボタン **/
		mBtnScalePlus = (Button) mCmpLayoutControls.findViewById(R.id.imgScalePlus);
		mBtnScalePlus.setOnClickListener(this);
		mBtnScaleMinus = (Button) mCmpLayoutControls.findViewById(R.id.imgScaleMinus);
		mBtnScaleMinus.setOnClickListener(this);
		mBtnScaleDisp = (Button) mCmpLayoutControls.findViewById(R.id.imgScaleDisp);
		// Runs before the surface exists, so a GiaException here is only printed and the rest of
		// setup carries on; surfaceCreated calls showScale again later.
		try {
			this.showScale();
		} catch (GiaException e) {
			e.printStackTrace();
		}
		mDebugInfo = (TextView) mCmpLayoutControls.findViewById(R.id.debugInfo);

		mTBtnOnOff = (ToggleButton) mCmpLayoutControls
				.findViewById(R.id.togglebutton);
		mTBtnOnOff.setOnClickListener(this);

		mImgViewGenzaiti = (ImageView) mCmpLayoutControls
				.findViewById(R.id.imgNorth);
		mImgViewGenzaiti.setOnClickListener(this);

		// FrameLayout draws children in the order they are added, so the controls and then the
		// loading layout sit above the map view.
		mMainLayout = new FrameLayout(this);
		mMainLayout.setLayoutParams(new ViewGroup.LayoutParams(0, 0));

		mMainLayout.addView(mGiaView);
		mMainLayout.addView(mCmpLayoutControls);
		mMainLayout.addView(mFastLodingLayout);

		changeMapEvent(MAPEVENT_NORMAL);

		// タイトルバーを消す
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// The title-bar request above has to come before setContentView, since Android rejects
		// window feature requests after content is set.
		setContentView(mMainLayout);

		// スプラッシュ画像設定
		final ImageView splashImage = (ImageView) this
				.findViewById(R.id.splash_image);
		// Uses the first image FileUtil returns for "splash"; with none found, the splash view is
		// hidden.
		ArrayList<File> files = FileUtil.getPathImages(this, "splash");
		if (files.isEmpty() != true) {
			final Bitmap splashBitmap = BitmapFactory.decodeFile(files.get(0)
					.getPath());
			splashImage.setImageBitmap(splashBitmap);
		} else {
			splashImage.setVisibility(View.GONE);
		}

		try {

			/** GIA初期化 **/
			if (!GiaMain.isInitialized()) {
				GiaMain.initialize();
			}
			GiaMain.setDebuggable(DEBUGGABLE);
			GiaMain.setDirnameRaster(PathDefine.DIRPATH_RASTER);

			/** 色情報読み込み **/
			GiaMain.loadColor(PathDefine.FILEPATH_COLOR);

			/** フォント情報読み込み **/
			GiaMain.loadFont(PathDefine.FILEPATH_FONT);

			/** シンボル読み込み **/
			GiaMain.loadSymbolExt(PathDefine.FILEPATH_SYMBOLEXT);

			/** マーカ読み込み **/
			GiaMain.loadMarkerExt(PathDefine.FILEPATH_MARKEREXT);

			/** 地図制御 **/
			mMapCtrl = InitAbstraction.getMyInstance().initMapCtrl();

			/** 地図メッシュ **/
			mGetMeshNow = mGetMeshAreaRoad;
			// The area/road strategy becomes the active mesh, in the same way that mSegmentMapNow
			// is pointed at the area/road segment below.
			mGetMeshAreaRoad = InitAbstraction.getMyInstance()
					.getArea2MeshStrategy(mMapCtrl);
			mGetMeshNow = mGetMeshAreaRoad;

			/** 地図セグメント **/
			mSegmentMapAreaRoad = new Segment();
			mSegmentMapNow = mSegmentMapAreaRoad;
			mSegmentMapMarker = new Segment();
			mSegmentMapRoute = new Segment();
			mSegmentMapLocation = new Segment();
			mSegmentMapIcon = new Segment();

			/** 属性選択 **/
			mAttributeSelect = new Attribute();
			// Selection attribute: fill style 101 with the configured selection colour id.
			mAttributeSelect.fillStyle = 101;
			mAttributeSelect.foreground = (short) MapDefine.SELECT_COLOR_ID;

			/** GPS制御 **/
			mGpsCtrl = new GpsCtrl(this);
			// If GPS setup fails, the user sees msg_gps_config; every later GPS use still checks
			// isEnable first.
			if (!mGpsCtrl.init()) {
				Toast.makeText(
						MapActivity.this,
						KurashikiApplication.messages.get("msg_gps_config")
								.toString(), Toast.LENGTH_LONG).show();
			}

		} catch (GiaException e) {
			// A GIA setup failure is logged and shown as a toast, and onCreate continues with the
			// rest of the setup.
			Log.e("GIA", e.getMessage(), e);
			Toast.makeText(this, e.getMessage(), Toast.LENGTH_LONG).show();
		} catch (Exception e) {
			Log.e("APP", e.getMessage(), e);
		}

		/** ユーザデータ作成ストラテジ設定 **/
		InitAbstraction.getMyInstance().registerUDDataMaker();

		/** タッチイベント **/
		mMoveThreshold = ViewConfiguration.get(getApplicationContext())
				.getScaledTouchSlop() * 3;

		// Without onPauseFlg this is a fresh start, and the loading dialog stays up until the
		// timer task runs. With it set, the map is being restored, so loading is marked done and
		// the dialog is dismissed at once.
		preference = getSharedPreferences("map", MODE_PRIVATE);
		if (preference.getBoolean("onPauseFlg", false) == false) {
			Log.d("Map", "地図読み込み開始");

			/**
			 * タイマ処理 10秒後に遷移指定がなければTopに遷移
			 */
			final Timer time = new Timer();
			mFirstLoadTimer = time;
			// First runs after 10 seconds. The task cancels its own timer at the end of that first
			// run, so the 5-second period never produces a second run.
			time.schedule(
					new TimerTask() {
						@Override
						public void run() {
							// 地図検索画面への遷移フラグ
							boolean NAVFlg = false;
							// Any "intent" string extra on the launching intent skips the jump to
							// TopActivity; in that case isFirstLoading and the dialog are left as
							// they are.
							Intent intentGet = getIntent();
							if (intentGet.getStringExtra("intent") != null) {
								NAVFlg = true;
							}

							if (!NAVFlg) {
								Intent nIntent = new Intent(MapActivity.this,
										TopActivity.class);
								// Runs on the timer's thread, not the UI thread; the request code
								// 0 result is only logged by onActivityResult.
								startActivityForResult(nIntent, 0);
								isFirstLoading = false;
								mDialog.dismiss();
							}

							time.cancel();
						}
					},
					10 * 1000, 5 * 1000 // 10秒後開始、5秒間隔
			);
			Log.d("Map", "地図読み込み終了");
		} else {
			isFirstLoading = false;
			mDialog.dismiss();
		}

		/** GPSの開始 **/
		if (mGpsCtrl.isEnable()) {
			// GPS is started here and again in onResume, and ended in onPause and onDestroy.
			mGpsCtrl.start();
		}
	}

	/**
	 * 指定した言語のメッセージをDBから読み込む。
	 * 
	 * @param lang
	 */
	private void setMessage(int lang) {
		// Replaces the shared KurashikiApplication.messages map with the messages for the given
		// language code, using its own readable database that it closes afterwards.
		MainDataDBHelper _dbHelp = new MainDataDBHelper(this.getApplicationContext());
		SQLiteDatabase db = _dbHelp.getReadableDatabase();

		// mainDBからデータを取得する。
		KurashikiApplication.messages = _dbHelp.getMessage(db,lang);

		db.close();
	}

	/**
	 * アクティビティ再開時に実行されるメソッド
	 */
	@Override
	protected void onResume() {
		super.onResume();
		KurashikiApplication application = (KurashikiApplication) this.getApplication();
		// When the application's finishFlg is set, the stored map state and history are cleared
		// and the activity finishes. mSaveFlg false makes the following onPause clear them again
		// rather than save, and finishFlg is reset after finish is requested.
		if (application.finishFlg) {
			// 地図画面所持データをクリア(地図読み込み設定解除+履歴情報破棄)
			PreferenceUtil.clearMapData(getApplicationContext());
			PreferenceUtil.clearActivityData(getApplicationContext());
			mSaveFlg = false;
			finish();
			application.finishFlg = false;

		} else {
			// 地図の読み込み後はローディング用Viewを削除
			if (!isFirstLoading) {
				// Once the loading view has been removed, removing it again on later resumes has
				// no effect, because it is no longer a child.
				mMainLayout.removeView(mFastLodingLayout);
			}
			Log.i("EVENT", "onResume");
			this.settingActionbar();

			// A language picked on the top screen overrides the restored one, and onPause saves it
			// for the next start.
			if (TopActivity.SELECT_LIST != -1) {
				mLanguage = TopActivity.SELECT_LIST;
			}

			/** GPSの開始 **/
			if (mGpsCtrl.isEnable()) {
				// Paired with the end call in onPause, so location updates stop while the screen
				// is paused.
				mGpsCtrl.start();
			}
		}

	}

	/**
	 * アクティビティ停止時に実行されるメソッド
	 */
	@Override
	protected void onStop() {
		super.onStop();
		Log.i("EVENT", "onStop");
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		Log.i("EVENT", "onRestart");
	}

	@Override
	protected void onStart() {
		super.onStart();
		Log.i("EVENT", "onStart");
	}

	@Override
	protected void onPause() {
		super.onPause();
		Log.i("EVENT", "onPause");

		try {
			// Keeps the centre in memory only: it survives a surface rebuild within this instance,
			// but it is not written to preferences.
			tmpCenterPt = mGiaView.getViewportGeometry().getCenterPoint();
			Log.i("onPause", "tmpCenterPt.X=" + tmpCenterPt.X + "："
					+ "tmpCenterPt.Y=" + tmpCenterPt.Y);

		} catch (GiaException e1) {
			e1.printStackTrace();
		}

		if (mGpsCtrl.isEnable()) {
			mGpsCtrl.end();
		}

		// 最前面でないときは表示している情報を記憶する
		preference = getSharedPreferences("map", MODE_PRIVATE);
		editor = preference.edit();

		editor.putBoolean("onPauseFlg", true);
		double scale = MapDefine.DEFAULT_SCALE;
		try {
			scale = this.getScale();
		} catch (GiaException e) {
			e.printStackTrace();
		}
		editor.putString("onPauseScale", String.valueOf(scale));
		editor.putInt("onPauseLanguageCode", mLanguage);

		// ポイント情報表示の有無を「トグルボタン」から判断
		Log.i("onPause", "mTBtnOnOff.isChecked()=" + mTBtnOnOff.isChecked());

		editor.putBoolean("onPauseTBtnOnOff", mTBtnOnOff.isChecked());

		// commit writes synchronously, so the values are stored before the next activity reads
		// them.
		editor.commit();

		Log.i("onPause", "preference.getBoolean(onPauseTBtnOnOff)="
				+ preference.getBoolean("onPauseTBtnOnOff", false));
		Log.i("onPause", "preference.getBoolean(onPauseFlg)="
				+ preference.getBoolean("onPauseFlg", false));
		
		// mSaveFlg is false after noFinishBack or the finish path in onResume. The map data and
		// history are then cleared instead of saved, and the flag returns to true for the next
		// pause.
		if(mSaveFlg){
			//履歴アクティビティデータをSharedPreferenceに保存する。
			KurashikiApplication application = (KurashikiApplication) this.getApplication();
			PreferenceUtil.saveActivityData(this.getApplicationContext(), application.activityList);
		} else{
			// 地図画面所持データをクリア(地図読み込み設定解除+履歴情報破棄)
			PreferenceUtil.clearMapData(getApplicationContext());
			PreferenceUtil.clearActivityData(getApplicationContext());
			mSaveFlg = true;
		}
	}

	/**
	 * アクティビティ (プロセス) 終了時に実行されるメソッド
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops a pending first-load task, so it cannot start TopActivity after this screen is
		// gone.
		if (mFirstLoadTimer != null) {
			mFirstLoadTimer.cancel();
		}

		try {

			/** GPSの終了 **/
			if (mGpsCtrl.isEnable()) {
				mGpsCtrl.end();
			}
			mGpsCtrl = null;

			/** スレッドマップ **/
			if (mMapLoadThread != null && mMapLoadThread.isAlive()) {
				mMapLoadThread.end();
				mMapLoadThread.join();
			}
			mMapLoadThread = null;

			/** GIA終了 **/
			if (mMapCtrl != null) {
				GiaMain.term();
			}
			mMapCtrl = null;

		} catch (GiaException e) {
			Log.e("GIA", e.getMessage(), e);
		} catch (InterruptedException e) {
			Log.e("APP", e.getMessage(), e);
		} catch (Exception e) {
			Log.e("APP", e.getMessage(), e);
		}

		Log.i("EVENT", "onDestroy");
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Log.d("EVENT", "onActivityResult");
	}

	/**
	 * サーフェイス生成イベント.
	 */
	public void surfaceCreated(SurfaceHolder holder) {
		Log.i("EVENT", "surfaceCreated");
		Log.i("mGiaView", mGiaView + "");
		KurashikiApplication application = (KurashikiApplication) this
				.getApplication();
		if (mGiaView != null) {

			try {
				/** GIA生成 **/
				Display display = ((WindowManager) MapActivity.this
						.getSystemService(Context.WINDOW_SERVICE))
						.getDefaultDisplay();
				mGiaView.created(display, 0.0);

				// Starts at the default scale and switches to onPauseScale when a pause was
				// recorded; a malformed string makes Double.valueOf throw, which the catch below
				// logs.
				double scale = MapDefine.DEFAULT_SCALE;

				preference = getSharedPreferences("map", MODE_PRIVATE);
				if (preference.getBoolean("onPauseFlg", false) == true) {
					Log.i("EVENT", "surfaceCreated 縮尺セット開始");
					if (preference.getString("onPauseScale", null) != null) {
						scale = Double.valueOf(preference.getString(
								"onPauseScale", null));
					}
				}

				// The centre comes from the in-memory centre saved in onPause if there is one,
				// else from GPS, else from the default latitude and longitude converted with
				// changeWorldTojapan and convertBLto19. dPtPre remembers whether GPS gave a point
				// at all.
				DPoint dPt = getGpsLocation();
				final DPoint dPtPre = dPt;
				if (tmpCenterPt != null) {
					dPt = tmpCenterPt;
					Log.i("surfaceCreated", "tmpCenterPt.X=" + tmpCenterPt.X
							+ "：" + "tmpCenterPt.Y=" + tmpCenterPt.Y);
					tmpCenterPt = null;
				} else if (dPt == null) {
					// 現在地が取得できない場合デフォルトの値を使用
					DPoint dPt1 = CoordUtil.changeWorldTojapan(
							MapDefine.DEFAULT_LATITUDE,
							MapDefine.DEFAULT_LONGITUDE);
					dPt = CoordUtil
							.convertBLto19(dPt1.Y, dPt1.X, MapDefine.ORIGIN_NO);
				}
				Log.i("CHECK", "初期位置X=" + dPt.X + " :" + "初期位置Y=" + dPt.Y);

				/** ビューポート初期化 **/
				 mGiaView.setViewportGeometryVisible(getViewportGeometryVisibleByScale(scale,
				 dPt.X,
				 dPt.Y));
				// changeMapKind may clamp the scale and sets the map colour, so it runs after the
				// viewport is set and before showScale displays the result.
				changeMapKind();
				showScale();

				/** 現在地マーカ **/
				if (mGpsCtrl.isEnable() && mPrimitiveLocation == null) {
					// t_scale is pixels per world unit across the width, and the marker size is
					// LOCATION_MARKER_DEVICE_SIZE pixels converted back to world units. For
					// example, 1080 px over 540 gives 2.0, so a size of 40 becomes 20.
					double t_scale = mGiaView.getWidth()
							/ mGiaView.getViewportGeometryVisible()
									.getWidth(); // 幅
					double t_wh = MapDefine.LOCATION_MARKER_DEVICE_SIZE
							/ t_scale;
					mPrimitiveLocation = new MarkerExt(mSegmentMapLocation,
							null, MapDefine.LOCATION_MARKER_ID, dPt.X, dPt.Y,
							t_wh, t_wh, t_scale, 0.0, 1);
				}
				// Without a GPS fix the location segment gets draw mode 2, the same mode
				// changeGpsLocation sets when no point is found.
				if (dPtPre == null) {
					if (mPrimitiveLocation != null) {
						mSegmentMapLocation.setDrawMode(2);
					}
				}

				// Restores the icon toggle: checked pairs with draw mode 2 and the "off" label,
				// unchecked with mode 1 and the "on" label, matching onClick.
				if (preference.getBoolean("onPauseTBtnOnOff", false)) {
					mSegmentMapIcon.setDrawMode(2);
					mTBtnOnOff.setChecked(true);
					mTBtnOnOff.setText(KurashikiApplication.messages.get(
							"msg_point_name_off"));
				} else {
					mSegmentMapIcon.setDrawMode(1);
					mTBtnOnOff.setChecked(false);
					mTBtnOnOff.setText(KurashikiApplication.messages.get(
							"msg_point_name_on"));
				}

				// Route and marker ids are stored as comma-separated lists, so "3,7" becomes {3,
				// 7}. A non-numeric entry throws NumberFormatException, which is caught and logged
				// below.
				if (preference.getString("onPauseRouteIds", null) != null) {
					String strRIds[] = preference.getString("onPauseRouteIds",
							null).split(",");
					int rIds[] = new int[strRIds.length];
					for (int k = 0; k < strRIds.length; k++) {
						rIds[k] = Integer.valueOf(strRIds[k]);
					}

					if (rIds != null) {
						Log.i("EVENT", "surfaceCreated ルート再表示開始 ids="
								+ rIds[0]);

						setRoute(rIds);
					}
				}
				if (preference.getString("onPauseMarkerIds", null) != null) {
					String strIds[] = preference.getString("onPauseMarkerIds",
							null).split(",");
					int ids[] = new int[strIds.length];
					for (int k = 0; k < strIds.length; k++) {
						ids[k] = Integer.valueOf(strIds[k]);
					}
					// Markers are restored after the route, so when both exist the view ends on
					// the marker position chosen by setupMarkersCate.
					setupMarkersCate(ids);
				}

			} catch (GiaException e) {
				Log.e("GIA", e.getMessage(), e);
			} catch (Exception e) {
				Log.e("APP", e.getMessage(), e);
			}
		}
	}

	/**
	 * サーフェイス変更イベント.
	 */
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
		Log.i("EVENT", "surfaceChanged");

		if (mGiaView != null) {
			try {
				/** GIAサイズ変更 **/
				mGiaView.changed();

				/** 地図の再描画 **/
				if (mMapLoadThread != null && mMapLoadThread.isAlive()) {
					mMapLoadThread.end();
					mMapLoadThread.join();
				}
				// Reapplies the current scale around the current centre, so the viewport's world
				// size again matches the device's physical size in cm.
				mGiaView.setViewportGeometryVisible(getViewportGeometryVisibleByScale(getScale()));
				changeMapKind();
				showScale();
				mMapLoadThread = null;
				mMapLoadThread = new LoadAndShowMapThread();
				mMapLoadThread.start();

			} catch (GiaException e) {
				Log.e("GIA", e.getMessage(), e);
			} catch (Exception e) {
				Log.e("APP", e.getMessage(), e);
			}
		}

	}

	/**
	 * サーフェイス破棄イベント.
	 */
	public void surfaceDestroyed(SurfaceHolder holder) {
		Log.i("EVENT", "surfaceDestroyed");
		if (mGiaView == null) {
		}

	}

	/**
	 * クリックイベント
	 */
	public void onClick(View v) {
		KurashikiApplication application = (KurashikiApplication) this.getApplication();
		try {
			// The toggle and location branches share one pattern: ask a running loader to end,
			// change state, join it, then start a fresh LoadAndShowMapThread. The scale buttons
			// get the same handling inside changeScale.
			if (v == mTBtnOnOff) {
				if (mSegmentMapIcon != null) {
					/** スレッドがあれば停止 **/
					if (mMapLoadThread != null && mMapLoadThread.isAlive()) {
						mMapLoadThread.end();
					}

					// Checked gives the icon segment draw mode 2 and the "off" label; unchecked
					// gives mode 1 and the "on" label.
					if (mTBtnOnOff.isChecked()) {
						mSegmentMapIcon.setDrawMode(2);
						mTBtnOnOff.setText(KurashikiApplication.messages.get("msg_point_name_off"));
					} else {
						mSegmentMapIcon.setDrawMode(1);
						mTBtnOnOff.setText(KurashikiApplication.messages.get("msg_point_name_on"));
					}

					/** スレッドがあれば再描画 **/
					if (mMapLoadThread != null && mMapLoadThread.isAlive()) {
						mMapLoadThread.join();
					}
					mMapLoadThread = null;
					mMapLoadThread = new LoadAndShowMapThread();
					mMapLoadThread.start();
				}
			} else if (v == mBtnScaleMinus) {
				Log.i("", "縮尺Minusクリック！！！！！ ");
				// false picks the next larger value in LAYER_SCALE, a larger scale denominator, so
				// the minus button zooms out and the plus button zooms in.
				changeScale(false);

			} else if (v == mBtnScalePlus) {
				Log.i("", "縮尺Plusクリック！！！！！ ");
				changeScale(true);
			} else if (v == mImgViewGenzaiti) {
				/** GPS有効時のみ現在地へ移動 **/
				if (mGpsCtrl.isEnable()) {
					/** スレッドがあれば停止 **/
					if (mMapLoadThread != null && mMapLoadThread.isAlive()) {
						mMapLoadThread.end();
					}

					changeGpsLocation();

					/** スレッドがあれば再描画 **/
					if (mMapLoadThread != null && mMapLoadThread.isAlive()) {
						mMapLoadThread.join();
					}
					mMapLoadThread = null;
					mMapLoadThread = new LoadAndShowMapThread();
					mMapLoadThread.start();
				}
			}
		} catch (Exception e) {
			Log.e("APP", e.getMessage(), e);
		}
	}

	/**
	 * タッチイベント
	 */
	public boolean onTouch(View v, MotionEvent event) {

		if (mGiaView != null) {
			// ACTION_MASK strips the pointer index bits, so the second finger's
			// ACTION_POINTER_DOWN and ACTION_POINTER_UP are recognised.
			int inEventAction = event.getAction() & MotionEvent.ACTION_MASK;

			try {
				if (inEventAction == MotionEvent.ACTION_DOWN) {
					// A new press drops any points left from a gesture that never reached its up
					// event.
					if (mTouchEventMode != TOUCHEVENT_NONE) {
						mTouchPtMove = null;
						mTouchPtZoom1 = mTouchPtZoom2 = null;
					}
					mTouchEventMode = TOUCHEVENT_MOVE;
					mTouchPtMove = new FPoint(event.getX(), event.getY());

				} else if (inEventAction == MotionEvent.ACTION_POINTER_DOWN) {
					// A pinch needs two reported pointers; it replaces a pan already in progress.
					if (event.getPointerCount() > 1) {
						if (mTouchEventMode != TOUCHEVENT_NONE) {
							mTouchPtMove = null;
							mTouchPtZoom1 = mTouchPtZoom2 = null;
						}
						mTouchEventMode = TOUCHEVENT_ZOOM;
						mTouchPtZoom1 = new FPoint(event.getX(0), event.getY(0));
						mTouchPtZoom2 = new FPoint(event.getX(1), event.getY(1));
					}

				} else if (mTouchEventMode == TOUCHEVENT_MOVE
						&& inEventAction == MotionEvent.ACTION_MOVE) {
					if (mTouchPtMove != null) {
						/** スレッドがあれば停止、なければ移動描画 **/
						if (mMapLoadThread != null && mMapLoadThread.isAlive()) {
							mMapLoadThread.end();
						} else {
							// Draws from the press point to the current point only; the viewport
							// itself changes on ACTION_UP through setViewportGeometryByMoveDevice.
							mGiaView.drawCanvasByMoveDevice(mTouchPtMove,
									new FPoint(event.getX(), event.getY()));
						}
					}

				} else if (mTouchEventMode == TOUCHEVENT_ZOOM
						&& inEventAction == MotionEvent.ACTION_MOVE) {
					if (event.getPointerCount() > 1) {
						if (mTouchPtZoom1 != null && mTouchPtZoom2 != null) {
							/** スレッドがあれば停止、なければ拡大縮小描画 **/
							if (mMapLoadThread != null
									&& mMapLoadThread.isAlive()) {
								mMapLoadThread.end();
							} else {
								mGiaView.drawCanvasByZoomDevice(
										mTouchPtZoom1,
										mTouchPtZoom2,
										new FPoint(event.getX(0), event.getY(0)),
										new FPoint(event.getX(1), event.getY(1)));
							}
						}
					}

				} else if (mTouchEventMode == TOUCHEVENT_MOVE
						&& inEventAction == MotionEvent.ACTION_UP) {
					if (mTouchPtMove != null) {
						/** スレッドがあれば停止 **/
						if (mMapLoadThread != null && mMapLoadThread.isAlive()) {
							mMapLoadThread.end();
						}

						// Tap test: with mMoveThreshold at 24, a release 10 px right and 5 px down
						// of the press is a tap, while 30 px right counts as a pan.
						float moveX = event.getX() - mTouchPtMove.X;
						float moveY = event.getY() - mTouchPtMove.Y;
						if (moveX > -mMoveThreshold && moveX < mMoveThreshold
								&& moveY > -mMoveThreshold
								&& moveY < mMoveThreshold) {
							mTouchEventMode = TOUCHEVENT_NONE;
							mTouchPtMove = null;

							/** スレッドがあれば終了を待つ **/
							if (mMapLoadThread != null
									&& mMapLoadThread.isAlive()) {
								mMapLoadThread.join();
							}

							// Taps are handled by event mode. Normal and show-marker modes look
							// for a marker, the GPS test mode moves the location marker to the
							// tapped point, and create and delete modes do nothing.
							if (mMapEventMode == MAPEVENT_CREATEMARKER) {
								// 何もしない
							} else if (mMapEventMode == MAPEVENT_SHOWMARKER) {
								pickMarkerShow(event.getX(), event.getY());
							} else if (mMapEventMode == MAPEVENT_DELETEMARKER) {
								// 何もしない
							} else if (mMapEventMode == MAPEVENT_TESTGPS) {
								changeGpsLocationSmooth(event.getX(),
										event.getY());
							} else {
								pickMarkerShow(event.getX(), event.getY());
							}

						} else {
							// Commits the pan from the press and release points. The loader is
							// then joined and restarted so the new area is loaded.
							mGiaView.setViewportGeometryByMoveDevice(
									mTouchPtMove,
									new FPoint(event.getX(), event.getY()));
							mTouchEventMode = TOUCHEVENT_NONE;
							mTouchPtMove = null;

							/** 地図描画エリア制限チェック **/
							checkMapArea();
							/** スレッドがあれば再描画 **/
							if (mMapLoadThread != null
									&& mMapLoadThread.isAlive()) {
								mMapLoadThread.join();
							}
							mMapLoadThread = null;
							mMapLoadThread = new LoadAndShowMapThread();
							mMapLoadThread.start();
						}

					}
				} else if (mTouchEventMode == TOUCHEVENT_ZOOM
						&& (inEventAction == MotionEvent.ACTION_UP || inEventAction == MotionEvent.ACTION_POINTER_UP)) {
					// ACTION_POINTER_UP still counts the lifting finger, so an ordinary two-finger
					// release passes this check; a plain ACTION_UP with one pointer does not.
					if (event.getPointerCount() > 1) {
						if (mTouchPtZoom1 != null && mTouchPtZoom2 != null) {
							/** スレッドがあれば停止 **/
							if (mMapLoadThread != null
									&& mMapLoadThread.isAlive()) {
								mMapLoadThread.end();
								mMapLoadThread.join();
							}

							// The final viewport comes from the start pair and the current pair of
							// pointer positions. Clamping, the scale label and icon sizes are then
							// updated for the new scale.
							mGiaView.setViewportGeometryByZoomDevice(
									mTouchPtZoom1,
									mTouchPtZoom2,
									new FPoint(event.getX(0), event.getY(0)),
									new FPoint(event.getX(1), event.getY(1)));
							mTouchEventMode = TOUCHEVENT_NONE;
							mTouchPtZoom2 = null;
							mTouchPtZoom1 = null;

							changeMapKind();
							showScale();
							if (isSetupMarker) {
								setIconResize();
							}
							// When setLoadSegmentAsScale returns true for the new scale, every
							// loaded mesh segment is deleted, so the new thread loads them again
							// for this scale.
							if (mMapCtrl.setLoadSegmentAsScale(
									mGetMeshNow.getMapKind(), getScale())) {
								mMapCtrl.deleteSegmentAll(mSegmentMapNow);
							}

							/** 再描画 **/
							mMapLoadThread = null;
							mMapLoadThread = new LoadAndShowMapThread();
							mMapLoadThread.start();

						}
					}
				}

			} catch (GiaException e) {
				Log.e("GIA", e.getMessage(), e);
			} catch (InterruptedException e) {
				Log.e("APP", e.getMessage(), e);
			} catch (Exception e) {
				Log.e("APP", e.getMessage(), e);
			}
		}

		// Consumes every touch, so the view keeps receiving the rest of the gesture.
		return true;
	}

	/**
	 * Returns the scale denominator: the visible world width divided by the screen width in metres
	 * (cm / 100), rounded half up. For example, 540 across a 6.0 cm screen gives 540 / 0.06 =
	 * 9000; 9000.4 becomes 9000 and 9000.5 becomes 9001. Returns 0 without a view.
	 */
	private double getScale() throws GiaException {

		double w_scale = 0;
		if (mGiaView != null) {
			w_scale = mGiaView.getViewportGeometryVisible().getWidth()
					/ ((double) mGiaView.getDeviceWidthCM() / 100.0); // 幅
			int wi = (int) w_scale;
			if (w_scale - wi >= 0.5) {
				wi++;
			}
			w_scale = (double) wi;
		}

		return w_scale;
	}

	private void showScale() throws GiaException {
		if (mGiaView != null) {
			mBtnScaleDisp.setText("1/" + (int) this.getScale());
		}
	}

	/**
	 * 縮率チェンジ 引数true：大きくする false：小さくする
	 */
	public void changeScale(boolean b_scale) throws GiaException {

		// Picks the next LAYER_SCALE step past the current scale. Zooming in scans from the end
		// for the first step below it; zooming out scans from the start for the first step above
		// it. With steps {1000, 2500, 5000} and scale 2500, in gives 1000 and out gives 5000. At
		// 1000, zooming in finds nothing, scaleSel stays 0 and nothing changes.
		double dbScale_now = this.getScale();
		int[] scaleary_list = MapDefine.LAYER_SCALE;
		double scaleSel = 0;

		Log.i("", "scale=" + dbScale_now);
		if (b_scale) {
			for (int i = scaleary_list.length - 1; i >= 0; i--) {
				Log.i("", "layerScale=" + scaleary_list[i]);
				if (dbScale_now > scaleary_list[i]) {
					scaleSel = scaleary_list[i];
					break;
				}
			}
		} else {
			for (int i = 0; i < scaleary_list.length; i++) {
				Log.i("", "layerScale=" + scaleary_list[i]);
				if (dbScale_now < scaleary_list[i]) {
					scaleSel = scaleary_list[i];
					break;
				}
			}
		}

		Log.i("", "selectScale=" + scaleSel);
		if (scaleSel != 0) {
			try {
				/** スレッドがあれば停止 **/
				if (mMapLoadThread != null && mMapLoadThread.isAlive()) {
					// The loader is ended and joined before the viewport changes, so it does not
					// draw the old area over the new one.
					mMapLoadThread.end();
					mMapLoadThread.join();
				}
				mGiaView.setViewportGeometryVisible(getViewportGeometryVisibleByScale(scaleSel));
				changeMapKind();
				showScale();
				// Label rasters are sized in world units, so they are rebuilt at the new scale to
				// keep their pixel size on screen.
				if (isSetupMarker) {
					setIconResize();
				}

				/** 再描画 **/
				mMapLoadThread = null;
				mMapLoadThread = new LoadAndShowMapThread();
				mMapLoadThread.start();

			} catch (GiaException e) {
				Log.e("GIA", e.getMessage(), e);
			} catch (InterruptedException e) {
				Log.e("APP", e.getMessage(), e);
			} catch (Exception e) {
				Log.e("APP", e.getMessage(), e);
			}

		}
	}

	/**
	 * 現在の表示中心で指定縮率の表示範囲を取得する。
	 */
	private DRect getViewportGeometryVisibleByScale(double dscale)
			throws GiaException {
		// Keeps the current centre and changes only the size.
		DRect gview_rect = mGiaView.getViewportGeometryVisible();
		DPoint pt_center = gview_rect.getCenterPoint();
		return getViewportGeometryVisibleByScale(dscale, pt_center.X,
				pt_center.Y);
	}

	private DRect getViewportGeometryVisibleByScale(double dscale, double dx,
			double dy) throws GiaException {
		// ビューポート実サイズ（m) = 実ディスプレイサイズ(cm) * 縮率 /100
		double dWidth = mGiaView.getDeviceWidthCM() * dscale / 100.0;
		double dHeight = mGiaView.getDeviceHeightCM() * dscale / 100.0;

		double lx = dx - dWidth * 0.5;
		double ly = dy - dHeight * 0.5;
		double rx = lx + dWidth;
		double ry = ly + dHeight;

		DRect new_rect = new DRect(lx, ly, rx, ry);
		return new_rect;
	}

	private void changeMapEvent(int mapevent) {
		mMapEventMode = mapevent;
	}

	/**
	 * 縮率の範囲チェックとボタン表示、地図の色設定を行う。
	 */
	private void changeMapKind() throws GiaException {

		KurashikiApplication application = (KurashikiApplication) this.getApplication();

		/** スケールチェック **/
		double scale = getScale();
		if (scale < mScaleMinAll) {
			mGiaView.setViewportGeometryVisible(getViewportGeometryVisibleByScale(mScaleMinAll));
			Toast.makeText(
					MapActivity.this,
					KurashikiApplication.messages.get(
							"msg_mapzoomin_over").toString(),
					Toast.LENGTH_SHORT).show();

		} else if (scale > mScaleMaxAll) {
			mGiaView.setViewportGeometryVisible(getViewportGeometryVisibleByScale(mScaleMaxAll));
			Toast.makeText(
					MapActivity.this,
					KurashikiApplication.messages.get(
							"msg_mapzoomout_over"),
					Toast.LENGTH_SHORT).show();
		}

		// 拡大縮小イメージ設定
		if (scale <= mScaleMinAll) {
			// 最小スケール
			mBtnScalePlus.setBackgroundResource(R.drawable.scale_plus_off);
			mBtnScaleMinus.setBackgroundResource(R.drawable.scale_minus);
		} else if (scale >= mScaleMaxAll) {
			// 最大スケール
			mBtnScaleMinus.setBackgroundResource(R.drawable.scale_minus_off);
			mBtnScalePlus.setBackgroundResource(R.drawable.scale_plus);
		} else {
			// 中間スケール
			mBtnScalePlus.setBackgroundResource(R.drawable.scale_plus);
			mBtnScaleMinus.setBackgroundResource(R.drawable.scale_minus);
		}
		/** 初期描画エリア制限チェック **/
		checkMapArea();

		// A scale below the first MAPCHANGE_SCALE entry also gives kind 0, because
		// getMapKindAsScale falls back to 0.
		int mMapKind = getMapKindAsScale(scale);
		GiaMain.setColor(mMapKind);
	}

	/**
	 * 縮率を渡し地図種別を取得する。
	 */
	private int getMapKindAsScale(double scale) {
		// Returns the index i of the first band MAPCHANGE_SCALE[i]..[i+1] that holds the scale, or
		// the last band index at or above the top entry, else 0. With {500, 2000, 8000}: 1500
		// gives 0, 2000 gives 0 (the first band wins on the shared edge), 5000 gives 1, 9000 gives
		// 1 and 300 gives 0.
		int ret = 0;
		for (int i = 0; i < (MapDefine.MAPCHANGE_SCALE.length - 1); i++) {
			if (scale >= MapDefine.MAPCHANGE_SCALE[i]
					&& scale <= MapDefine.MAPCHANGE_SCALE[i + 1]) {
				ret = i;
				break;
			}
		}

		if (scale >= MapDefine.MAPCHANGE_SCALE[MapDefine.MAPCHANGE_SCALE.length - 1]) {
			ret = MapDefine.MAPCHANGE_SCALE.length - 2;
		}

		return ret;
	}

	/**
	 * マーカ情報表示を行う。
	 */
	private void pickMarkerShow(float x, float y) throws GiaException {

		/** ワールド座標へ変換 **/
		DPoint dPt = mGiaView.changeWindowToWorld(x, y);

		/** ピック **/
		PickedPrimitive picks = mSegmentMapMarker
				.searchPrimitiveByPointNear(dPt.X,
						dPt.Y,
						2);
		// The candidate is accepted only if its centre lies within MARKER_DEVICE_SIZE pixels,
		// converted to world units, of the tap. For example, a 48-pixel size on a 1080-pixel view
		// showing 540 allows 24.
		if (picks != null) {
			double dDist = CalcUtil.getDistance(dPt,
					picks.primitive.getGeometry().getCenterPoint());
			double dMieter = MapDefine.MARKER_DEVICE_SIZE
					* mGiaView.getViewportGeometryVisible().getWidth()
					/ mGiaView.getWidth();
			if (!(dDist > dMieter)) {
				// A marker's user data is its point id. ContentsActivity opens only when that id
				// has a non-empty name in the current language.
				int retId = picks.primitive.getUserData();
				SQLiteDatabase db = mMainDataHelper.getReadableDatabase();
				MainDataDBHelper.MarkerInfo mi[] = mMainDataHelper.getPointMarkerInfo(db,
						new int[] { retId },
						mLanguage);

				db.close();
				if (mi != null && mi[0].PointName != null
						&& !mi[0].PointName.equals("")) {
					Intent intent = new Intent();
					intent.putExtra("retId", retId);
					intent.putExtra("fromMapFlag", true);
					intent.setClass(this.getApplicationContext(),
							jp.co.jalvarix.kurashikiwalk.activity.ContentsActivity.class);
					this.startActivity(intent);
				}
			}
		}
	}

	/**
	 * GPS位置情報変更を行う。
	 */
	public void changeGpsLocation() {
		// With no usable point (GPS off, no data, or outside the map) the location segment gets
		// draw mode 2; with a point it gets mode 1.
		DPoint dPt = getGpsLocation();
		if (dPt == null) {
			try {
				mSegmentMapLocation.setDrawMode(2);
			} catch (GiaException e) {
				e.printStackTrace();
			}
		} else {
			try {
				mSegmentMapLocation.setDrawMode(1);
			} catch (GiaException e) {
				e.printStackTrace();
			}

			try {
				/** 位置移動 **/
				double moveX = dPt.X - mPrimitiveLocation.getMarkerExtBaseX();
				double moveY = dPt.Y - mPrimitiveLocation.getMarkerExtBaseY();
				mPrimitiveLocation.movePrimitive(moveX, moveY);

				/** ビューポート移動 **/
				DRect rc = mPrimitiveLocation.getGeometry();
				// The new viewport is centred horizontally on the marker and vertically on its
				// rc.LY edge, at the current scale; setRoute and CreateMarker place the view the
				// same way.
				DRect nrc = getViewportGeometryVisibleByScale(getScale(), rc
						.getCenterPoint().X, rc.LY);
				mGiaView.setViewportGeometryVisible(nrc);
				try {
					/** スレッドがあれば再描画 **/
					if (mMapLoadThread != null && mMapLoadThread.isAlive()) {
						mMapLoadThread.join();
					}

					mMapLoadThread = null;
					mMapLoadThread = new LoadAndShowMapThread();
					// Refresh mode makes the new thread redraw every needed segment, loaded ones
					// included, after a clear.
					mMapLoadThread.setDrawRefreshLoaded(true);
					mMapLoadThread.start();
				} catch (Exception ex) {
					ex.printStackTrace();
				}

			} catch (GiaException e) {
				Log.e("GIA", e.getMessage(), e);
			}
		}
	}

	/**
	 * GPS位置情報変更を行う。
	 */
	public void changeGpsLocationSmooth(float fX, float fY) {
		// A negative x reads the GPS fix. Otherwise the tapped window point becomes the location,
		// which is how the GPS test mode moves the marker.
		DPoint dPt = null;
		try {

			if (fX < 0) {
				dPt = getGpsLocation();
			} else {
				// デバイス座標からワールド座標へ変換
				dPt = mGiaView.changeWindowToWorld(fX, fY);
			}

		} catch (GiaException e1) {
			e1.printStackTrace();
		}

		if (dPt == null) {
			try {
				mSegmentMapLocation.setDrawMode(2);
			} catch (GiaException e) {
				e.printStackTrace();
			}
		} else {
			try {
				mSegmentMapLocation.setDrawMode(1);
			} catch (GiaException e) {
				e.printStackTrace();
			}

			try {
				/** 位置移動 **/
				double moveX = dPt.X - mPrimitiveLocation.getMarkerExtBaseX();
				double moveY = dPt.Y - mPrimitiveLocation.getMarkerExtBaseY();

				FPoint fpo = mGiaView.changeWorldToWindow(dPt.X, dPt.Y);
				DPoint centerdPt = mGiaView.getViewportGeometryVisible()
						.getCenterPoint();
				FPoint centerfpo = mGiaView.changeWorldToWindow(
						centerdPt.X,
						centerdPt.Y);

				// 中心点から一定範囲外の場合のみ更新
				if (!(((fpo.X - centerfpo.X) * (fpo.X - centerfpo.X))
						+ ((fpo.Y - centerfpo.Y) * (fpo.Y - centerfpo.Y)) < GPS_UPDATE_DISTANCE)) {
					mPrimitiveLocation.movePrimitive(moveX, moveY);

					try {
						/** スレッドがあれば再描画 **/
						if (mMapLoadThread != null && mMapLoadThread.isAlive()) {
							mMapLoadThread.join();
						}

						mMapLoadThread = null;
						mMapLoadThread = new LoadAndShowMapThread();
						mMapLoadThread.start();
					} catch (Exception ex) {
						ex.printStackTrace();
					}
				}

			} catch (GiaException e) {
				Log.e("GIA", e.getMessage(), e);
			}
		}
	}

	/**
	 * GPS位置情報を取得する。
	 */
	private DPoint getGpsLocation() {
		if (!mGpsCtrl.isEnable()) {
			return null;
		}
		KurashikiApplication application = (KurashikiApplication) this.getApplication();
		LocationData data = mGpsCtrl.getLastLocationData();
		if (data == null) {
			return null;
		}

		// Converts the fix into map coordinates with the same two CoordUtil steps as the default
		// position, then rejects points the active mesh does not contain.
		DPoint dPt = CoordUtil.changeWorldTojapan(data.latitude, data.longitude);
		dPt = CoordUtil.convertBLto19(dPt.Y, dPt.X, MapDefine.ORIGIN_NO);

		if (!mGetMeshNow.isPointInMap(dPt)) {
			if (!isFirstLoading) {
				// 初回読み込み中は地図範囲外メッセージを表示しない
				Toast.makeText(this,
						KurashikiApplication.messages.get("msg_gps_nomap"),
						Toast.LENGTH_LONG).show();
			}
			return null;
		}

		return dPt;
	}

	/**
	 * ルート情報表示を行う。
	 */
	public void setRoute(int[] ids) {

		// Route records come from getRouteInfo in pairs: records 0 and 1 form the first two-point
		// polyline, 2 and 3 the next, and so on; an odd last record is not drawn. mPrimitiveRoute
		// keeps the last polyline, and the view moves to it.
		try {
			boolean existMarker = false;

			/** 表示しているものがあるなら削除 **/
			try {
				// Clears the route segment first, so each call replaces the routes shown.
				// isSetupMarker is reset too, which stops setIconResize until markers are set up
				// again.
				mSegmentMapRoute.delete();
				isSetupMarker = false;
			} catch (GiaException e) {
				Log.e("GIA", e.getMessage(), e);
			}

			if (ids != null) {
				SQLiteDatabase db = mMainDataHelper.getReadableDatabase();
				MainDataDBHelper.RouteInfo[] ri = mMainDataHelper.getRouteInfo(db, ids);
				db.close();

				if (ri != null) {

					DPoint[] dpt = new DPoint[2];
					int cntpo = 0;
					for (int i = 0; i < ri.length; i++) {
						/** 2点1セット単位で引き出し **/
						new DPoint();

						// The database Y is passed first and X second, the same argument order
						// CreateMarker uses.
						DPoint dPt = CoordUtil.changeWorldTojapan(
								Double.valueOf(ri[i].Y),
								Double.valueOf(ri[i].X));
						dPt = CoordUtil.convertBLto19(dPt.Y,
								dPt.X,
								MapDefine.ORIGIN_NO);

						dpt[cntpo] = dPt;

						// 2点1セット単位なのでインクリメント、2で割り切れると2点ずつ登録される
						cntpo++;

						if (((i + 1) % 2) == 0) {
							/** ルート線のセットアップ **/
							CreateRoute(dpt, ids);
							dpt = new DPoint[2];
							cntpo = 0;
							existMarker = true;
						}
					}
					if (existMarker) {
						/** ビューポート移動 ルートの位置に地図移動 **/
						DRect rc = mPrimitiveRoute.getGeometry();
						DRect nrc = getViewportGeometryVisibleByScale(
								getScale(),
								rc.getCenterPoint().X,
								rc.LY);
						mGiaView.setViewportGeometryVisible(nrc);
					}
				}
			}

		} catch (Exception e) {
			Log.e("APP", e.getMessage(), e);
		}
	}

	/**
	 * Same pairing and view move as setRoute, but a database failure is caught inside the idss
	 * check; every polyline is tagged with idss[0].
	 */
	public void setRoutes(int[] idss) {
		/** 表示しているものがあるなら削除 **/
		try {
			mSegmentMapRoute.delete();
			isSetupMarker = false;
		} catch (GiaException e) {
			Log.e("GIA", e.getMessage(), e);
		}

		boolean existMarker = false;

		if (idss != null) {
			try {
				SQLiteDatabase db = mMainDataHelper.getReadableDatabase();
				MainDataDBHelper.RouteInfo[] ri = mMainDataHelper.getRouteInfo(db, idss);
				db.close();
				if (ri != null) {

					DPoint[] dpt = new DPoint[2];
					int cntpo = 0;
					for (int i = 0; i < ri.length; i++) {
						/** 2点1セット単位で引き出し **/
						new DPoint();

						DPoint dPt = CoordUtil.changeWorldTojapan(
								Double.valueOf(ri[i].Y),
								Double.valueOf(ri[i].X));
						dPt = CoordUtil.convertBLto19(dPt.Y,
								dPt.X,
								MapDefine.ORIGIN_NO);

						dpt[cntpo] = dPt;

						// 2点1セット単位なのでインクリメント、2で割り切れると2点ずつ登録される
						cntpo++;

						if (((i + 1) % 2) == 0) {
							/** ルート線のセットアップ **/
							CreateRoute(dpt, idss);
							dpt = new DPoint[2];
							cntpo = 0;
							existMarker = true;
						}
					}
					if (existMarker) {
						/** ビューポート移動 ルートの位置に地図移動 **/
						DRect rc = mPrimitiveRoute.getGeometry();
						DRect nrc = getViewportGeometryVisibleByScale(
								getScale(),
								rc.getCenterPoint().X,
								rc.LY);
						mGiaView.setViewportGeometryVisible(nrc);
					}
				}
			} catch (Exception e) {
				Log.e("APP", e.getMessage(), e);
			}
		}
	}

	/**
	 * Adds one two-point polyline to the route segment, with line width 6 and the colour
	 * MARKER_COLOR_ID[5], tagged with id[0]. mPrimitiveRoute is overwritten on each call, so it
	 * holds the latest one.
	 */
	public void CreateRoute(DPoint[] dpt, int[] id) {

		Log.i("CreateRoute", "id=" + id);

		try {

			/**
			 * ルート線設置
			 */
			Attribute attr1 = new Attribute();
			attr1.lineWidth = 6;
			attr1.fillStyle = 0;
			attr1.linePatternId = 0;
			attr1.foreground = (short) MapDefine.MARKER_COLOR_ID[5];
			mPrimitiveRoute = new Polyline(mSegmentMapRoute,
					attr1,
					dpt);
			mPrimitiveRoute.setUserData(id[0]);

		} catch (GiaException e) {
			Log.e("GIA", e.getMessage(), e);
		} catch (Exception e) {
			Log.e("APP", e.getMessage(), e);
		}
	}

	/**
	 * マーカ設置を行う。
	 */
	public void CreateMarker(int id, int mTypeId, String strX, String strY,
			String pointName, int ii) {

		// The point is converted, a MarkerExt sized MARKER_DEVICE_SIZE pixels at the current scale
		// is added and tagged with the id, and the view moves for index 0. The name is then
		// rendered into a temp PNG, added as a Raster in the icon segment and recorded for
		// resizing.
		try {

			/** 再セット可能 **/
			isSetupMarker = true;
			/** ワールド座標へ変換 **/
			Log.d("CreateMarker", "START");
			DPoint dPt = CoordUtil.changeWorldTojapan(Double.valueOf(strY),
					Double.valueOf(strX));
			dPt = CoordUtil.convertBLto19(dPt.Y, dPt.X, MapDefine.ORIGIN_NO);

			/**
			 * マーカ設置
			 */
			Attribute attr1 = new Attribute();
			attr1.lineWidth = 2;
			attr1.fillStyle = 0;
			attr1.linePatternId = 0;
			attr1.foreground = (short) MapDefine.MARKER_COLOR_ID[0];
			double t_scale = mGiaView.getWidth()
					/ mGiaView.getViewportGeometryVisible().getWidth(); // 幅
			double t_wh = MapDefine.MARKER_DEVICE_SIZE / t_scale;

			mPrimitiveMarker = new MarkerExt(mSegmentMapMarker,
					attr1,
					MapDefine.MARKER_ID[mTypeId],
					dPt.X,
					dPt.Y,
					t_wh,
					t_wh,
					t_scale,
					0.0,
					1);

			/** マーカデータ保持 **/
			int mkId = id;
			// An id of -1 is replaced by the highest id from getMaxId.
			if (mkId == -1) {
				SQLiteDatabase db = mMainDataHelper.getReadableDatabase();
				int maxid = mMainDataHelper.getMaxId(db);
				db.close();
				mkId = maxid;
			}
			mPrimitiveMarker.setUserData(mkId);

			if (ii == 0) {
				Log.i("CreateMarker", "0番目のid=" + mkId);
				/** ビューポート移動 マーカの位置に地図移動 **/
				DRect rc = mPrimitiveMarker.getGeometry();
				DRect nrc = getViewportGeometryVisibleByScale(getScale(), rc.getCenterPoint().X, rc.LY);
				mGiaView.setViewportGeometryVisible(nrc);
			}

			// 長い名称は省略表示
			if (pointName.length() > 20) {
				// A name of over 20 characters keeps its first 21 and gets "..." added, so 25
				// characters become 24.
				pointName = pointName.substring(0, 21) + "...";
			}

			// 1メートルあたりのピクセル数
			double pScaleX = (double) mGiaView.getWidth()
					/ mGiaView.getViewportGeometryVisible().getWidth();
			double pScaleY = (double) mGiaView.getHeight()
					/ mGiaView.getViewportGeometryVisible().getHeight();

			// ピン画像の必要な情報を保持しておく
			IconInfoDisp iid = new IconInfoDisp();
			iid.id = mkId;
			iid.name = pointName;
			iid.dPt = dPt;

			Log.i("CreateMarker", "画像の新規生成");
			String fileName = PathDefine.DIRPATH_RASTER + "/pin2.png";

			Log.i("setIcon", "fileName=" + fileName);

			try {
				// textToImage fills in iid's width, height and pin-centre offsets. On any failure
				// the marker stays, but no label raster or list entry is added.
				String pinPath = this.textToImage(iid, fileName);

				/** リスト追加 **/
				mIconList.add(pinPath);
				Log.i("名称を画像ファイル化", "fileName=" + pinPath);

				// The Raster gets only the file name, not the full path; setIconResize passes the
				// name the same way when it rebuilds the icon.
				fileName = new File(pinPath).getName();
				iid.imageName = fileName;

				Log.i("名称を画像ファイル化", "セグメントにセットしたファイル名=" + fileName);
			} catch (Exception e) {
				// 画像を作成できない場合はアイコンを配置しない
				return;
			}

			/** マーカにアイコンを配置 **/
			double baseX = dPt.X - iid.iconCenterOffsetX / pScaleX;
			double baseY = dPt.Y - iid.iconCenterOffsetY / pScaleY;
			double width = iid.width / pScaleX;
			double height = iid.height / pScaleY;
			double radian = 0.0;
			Log.i("CreateMarker", "ラスタープリミティブの新規生成");
			Raster raster = new Raster(mSegmentMapIcon,
					null,
					fileName,
					baseX,
					baseY,
					width,
					height,
					radian);
			raster.setUserData(mkId);
			mIconInfoDispList.add(iid);
			Log.i("EVENT", "mIconInfoDispList=" + mIconInfoDispList.size());

		} catch (GiaException e) {
			Log.e("GIA", e.getMessage(), e);
		} catch (Exception e) {
			Log.e("APP", e.getMessage(), e);
		}
	}

	/**
	 * マーカセットアップ処理
	 */
	public void setupMarker(int id) {
		// Clears temp label files, both marker segments and both icon lists. It then places every
		// marker that getLinkInfo links to id and that has both coordinates; the record at index 0
		// moves the view if it has coordinates.
		try {
			/** 表示しているものがあるなら削除 **/
			try {
				// Old tmp*.png label files are deleted before new ones are made, so files from
				// earlier batches do not build up in the raster directory.
				this.clearIconFile();
				mSegmentMapMarker.delete();
				mSegmentMapIcon.delete();
				mIconInfoDispList.clear();
				mIconList.clear();
				isSetupMarker = false;
			} catch (GiaException e) {
				Log.e("GIA", e.getMessage(), e);
			}

			int[] ids;
			SQLiteDatabase db2 = mMainDataHelper.getReadableDatabase();
			// 関連情報からIDを取得
			ids = mMainDataHelper.getLinkInfo(db2, id);
			db2.close();
			if (ids != null) {
				/** マーカ情報取得 **/
				SQLiteDatabase db = mMainDataHelper.getReadableDatabase();

				MainDataDBHelper.MarkerInfo mi[] = mMainDataHelper.getPointMarkerInfo(db,
						ids,
						mLanguage);
				if (mi != null) {
					/** マーカセットアップ **/
					for (int i = 0; i < mi.length; i++) {
						if (mi[i].X != null && !mi[i].X.equals("") && mi[i].Y != null
								&& !mi[i].Y.equals("")) {
							/** マーカセット **/
							Log.i("EVENT", "setupMarker呼び出し文字列="
									+ mi[i].PointName);
							CreateMarker(mi[i].Id,
									mi[i].MarkerTypeId,
									mi[i].X,
									mi[i].Y,
									mi[i].PointName,
									i);
						}
					}

					db.close();
				}
			}

		} catch (Exception e) {
			Log.e("APP", e.getMessage(), e);
		}
	}

	/**
	 * マーカセットアップ処理
	 */
	public void setupMarkers(int[] ids) {
		// Same as setupMarker, but for the given point ids directly, without the link lookup.
		try {
			/** 表示しているものがあるなら削除 **/
			try {
				this.clearIconFile();

				mSegmentMapMarker.delete();
				mSegmentMapIcon.delete();
				mIconInfoDispList.clear();
				mIconList.clear();
				isSetupMarker = false;
			} catch (GiaException e) {
				Log.e("GIA", e.getMessage(), e);
			}

			/** マーカ情報取得 **/

			SQLiteDatabase db = mMainDataHelper.getReadableDatabase();

			MainDataDBHelper.MarkerInfo mi[] = mMainDataHelper.getPointMarkerInfo(db,
					ids,
					mLanguage);
			if (mi != null) {
				/** マーカセットアップ **/
				for (int i = 0; i < mi.length; i++) {
					if (mi[i].X != null && !mi[i].X.equals("") && mi[i].Y != null
							&& !mi[i].Y.equals("")) {
						/** マーカセット **/
						Log.i("EVENT", "setupMarkers呼び出し文字列="
								+ mi[i].PointName);
						CreateMarker(mi[i].Id,
								mi[i].MarkerTypeId,
								mi[i].X,
								mi[i].Y,
								mi[i].PointName,
								i);
					}
				}
				db.close();
			}

		} catch (Exception e) {
			Log.e("APP", e.getMessage(), e);
		}
	}

	// 選択地点周りのみマーカセットアップ
	public void setupMarkersCate(int[] idss) {
		// Each id is expanded through getLinkInfo separately. The first marker of each group moves
		// the view, so it ends on the first marker of the last group.
		try {
			/** 表示しているものがあるなら削除 **/
			try {
				this.clearIconFile();

				mSegmentMapMarker.delete();
				mSegmentMapIcon.delete();
				mIconInfoDispList.clear();
				mIconList.clear();
				isSetupMarker = false;
			} catch (GiaException e) {
				Log.e("GIA", e.getMessage(), e);
			}
			// A null idss throws in this loop header, and the outer catch logs it after the old
			// markers are already cleared.
			for (int j = 0; j < idss.length; j++) {
				int[] ids;
				SQLiteDatabase db2 = mMainDataHelper.getReadableDatabase();
				// 関連情報からIDを取得
				ids = mMainDataHelper.getLinkInfo(db2, idss[j]);
				db2.close();

				if (ids != null) {
					/** マーカ情報取得 **/

					SQLiteDatabase db = mMainDataHelper.getReadableDatabase();

					MainDataDBHelper.MarkerInfo[] mi = mMainDataHelper.getPointMarkerInfo(db,
							ids,
							mLanguage);
					if (mi != null) {
						/** マーカセットアップ **/
						for (int i = 0; i < mi.length; i++) {
							if (mi[i].X != null && !mi[i].X.equals("")
									&& mi[i].Y != null && !mi[i].Y.equals("")) {
								/** マーカセット **/
								Log.i("EVENT", "setupMarkers呼び出し文字列="
										+ mi[i].PointName);
								CreateMarker(mi[i].Id,
										mi[i].MarkerTypeId,
										mi[i].X,
										mi[i].Y,
										mi[i].PointName,
										i);
							}
						}
						db.close();
					}
				}
			}

		} catch (Exception e) {
			Log.e("APP", e.getMessage(), e);
		}
	}

	/**
	 * 地図を回転
	 */
	public void rotateView(double direct) {
		// Adds direct to the current rotation, so repeated calls accumulate; rotateViewSetDirect
		// sets an absolute angle instead.
		try {
			/** ビューポート回転 **/
			double ang = this.mGiaView.getViewportRotateRadian();
			this.mGiaView.setViewportRotateRadian(ang + direct);
			try {
				/** スレッドがあれば再描画 **/
				if (mMapLoadThread != null && mMapLoadThread.isAlive()) {
					// Unlike the touch paths, this waits for a running loader without asking it to
					// end, then starts a new one.
					mMapLoadThread.join();
				}
				mMapLoadThread = null;
				mMapLoadThread = new LoadAndShowMapThread();
				mMapLoadThread.start();

			} catch (Exception e) {
				e.printStackTrace();
			}

		} catch (GiaException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 地図を回転(直接指定)
	 */
	public void rotateViewSetDirect(double direct) {
		try {
			/** ビューポート回転 **/
			this.mGiaView.setViewportRotateRadian(direct);

			try {
				/** スレッドがあれば再描画 **/
				if (mMapLoadThread != null && mMapLoadThread.isAlive()) {
					mMapLoadThread.join();
				}
				mMapLoadThread = null;
				mMapLoadThread = new LoadAndShowMapThread();
				mMapLoadThread.start();

			} catch (Exception e) {
				e.printStackTrace();
			}
		} catch (GiaException e) {
			e.printStackTrace();
		}
	}

	/**
	 * アイコンをリサイズ
	 */
	private void setIconResize() throws GiaException {
		Log.i("EVENT", "アイコン再セット");
		// Each child raster is matched to its IconInfoDisp by user data id and rebuilt from the
		// stored pixel sizes at the current pixels per unit. For example, a 120x80 px label at 2
		// px per unit becomes 60x40.
		Objective segs[] = mSegmentMapIcon.getChild(1);
		
		if (segs == null) {
			return;
		}
		ArrayList<IconInfoDisp> disp = new ArrayList<IconInfoDisp>();
		disp.addAll(mIconInfoDispList);
		
		int cnt = segs.length;
		
		// 1メートルあたりのピクセル数
		double pScaleX = (double) mGiaView.getWidth()
		/ mGiaView.getViewportGeometryVisible().getWidth();
		double pScaleY = (double) mGiaView.getHeight()
		/ mGiaView.getViewportGeometryVisible().getHeight();
		
		for (int i = 0; i < cnt; i++) {
			
			Raster raster = (Raster) segs[i];
			String fileName = new File(raster.getRasterFilename()).getName();
			int uid = raster.getUserData();
			
			double dWidth = 0;
			double dHeight = 0;
			double cx = 0;
			double cy = 0;
			DPoint dPt = new DPoint();
			// The last matching entry wins. A raster with no match keeps a new DPoint and zero
			// width and height.
			for (int j = 0; j < disp.size(); j++) {
				if (disp.get(j).id == uid) {
					
					dWidth = disp.get(j).width
					/ pScaleX;
					dHeight = disp.get(j).height
					/ pScaleY;
					dPt = disp.get(j).dPt;
					cx = disp.get(j).iconCenterOffsetX;
					cy = disp.get(j).iconCenterOffsetY;
					
				}
			}
			double baseX = dPt.X - cx
			/ pScaleX;
					double baseY = dPt.Y - cy
					/ pScaleY;
					double radian = 0.0;
					
					raster.setRasterData(mSegmentMapIcon,
							null,
							fileName,
							baseX,
							baseY,
							dWidth,
							dHeight,
							radian);
		}
		Log.i("EVENT", "ズーム時");
	}

	/**
	 * 地図公開エリアチェック
	 */
	private boolean checkMapArea() throws GiaException {
		// Returns the active mesh's isInclude result for the visible viewport, or false when no
		// mesh strategy exists.
		if (mGetMeshNow != null) {

			/** ビューポートの制限範囲チェック **/
			return mGetMeshNow.isInclude(MapActivity.this,
					mGiaView.getViewportGeometryVisible());
		}
		return false;
	}

	private void clearIconFile() throws Exception {
		// Deletes every file in the raster directory whose lower-cased name starts with "tmp" and
		// ends with ".png", the pattern File.createTempFile produces in textToImage.
		File directory = new File(GiaMain.getDirnameRaster());
		File[] iconfile = directory.listFiles(new FilenameFilter() {

			public boolean accept(File dir, String name) {

				// Locale.ENGLISH keeps the lower-casing the same whatever the device locale, so
				// the prefix and suffix tests do not vary by language.
				name = name.toLowerCase(Locale.ENGLISH);
				if (!name.startsWith("tmp")) {
					return false;
				}
				if (!name.endsWith(".png")) {
					return false;
				}

				return true;
			}
		});

		for (int i = 0; i < iconfile.length; i++) {
			iconfile[i].delete();
		}
	}

	/**
	 * ピン画像と名称を合成した画像を一時ファイルとして作成する。
	 */
	private String textToImage(IconInfoDisp iid, String fileName)
			throws IOException, GiaException {

		// Builds a bitmap of (pin width + text width) by (pin height + text height), with the pin
		// at the top and the name below, and returns the temp file path. For example, a 40x60 pin
		// and a 200x30 name give 240x90. With no pin image and an empty name the size is 0x0,
		// createBitmap throws, and CreateMarker adds no label.
		Paint pnt = new Paint();
		pnt.setAntiAlias(true);
		float fontsize = 25f;
		pnt.setTextSize(fontsize);

		// ピン画像の読み込み
		int pinWidth = 0;
		int pinHeight = 0;
		Bitmap img = BitmapFactory.decodeFile(fileName);
		if (img != null) {
			pinWidth = img.getWidth();
			pinHeight = img.getHeight();
		}

		Paint.FontMetrics fm = pnt.getFontMetrics();
		int strWidth = 0;
		int strHeight = 0;
		if (iid.name != null && !iid.name.equals("")) {
			strWidth = (int) pnt.measureText(iid.name);
			strHeight = (int) (Math.abs(fm.top) + fm.bottom);
		}

		int strX = 1;

		int width = pinWidth + strWidth;
		int height = pinHeight + strHeight;

		Log.i("アイコン作成", "width=" + width);
		Log.i("アイコン作成", "height=" + height);

		Bitmap dstBitmap = Bitmap.createBitmap(width,
				height,
				Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(dstBitmap);

		// 名称が長い場合はピン画像を右へずらす
		float pinX = strX;
		// When the total width is more than four pin widths, the pin moves right by one pin width;
		// otherwise it sits at x 1. In the 240 example, 240 > 160, so the pin is drawn at x 40.
		if (width > pinWidth * 4) {
			pinX = pinWidth;
		}
		float pinY = 0;

		if (img != null) {
			canvas.drawBitmap(img, pinX, pinY, pnt);
		}

		// Pin-centre offset: X is half the pin width plus its x position, and Y is half the pin
		// height plus the text height. The example gives (20 + 40, 30 + 30) = (60, 60).
		iid.iconCenterOffsetX = (int) (pinWidth / 2 + pinX);
		iid.iconCenterOffsetY = pinHeight / 2 + strHeight;

		if (iid.name != null && !iid.name.equals("")) {
			// Font ascent is negative, so subtracting it puts the baseline low enough for the tops
			// of the letters to start at the pin's bottom edge.
			float strY = pinY + (pinHeight - fm.ascent);

			// 白の縁取り
			pnt.setStrokeWidth(20f);
			pnt.setColor(Color.WHITE);
			pnt.setStyle(Paint.Style.STROKE);
			canvas.drawText(iid.name, strX, strY, pnt);

			// 文字本体
			pnt.setStrokeWidth(1f);
			pnt.setColor(Color.BLUE);
			pnt.setStyle(Paint.Style.FILL);
			canvas.drawText(iid.name, strX, strY, pnt);
		}

		File f = new File(GiaMain.getDirnameRaster());
		File createFile = null;
		// createTempFile gives each label its own unique tmp*.png file in the raster directory,
		// until clearIconFile removes them.
		createFile = File.createTempFile("tmp", ".png", f);
		Log.i("アイコン作成", "ファイル名=" + createFile.getName());

		// Recorded in pixels; CreateMarker and setIconResize divide them by pixels per unit to get
		// the world size.
		iid.width = dstBitmap.getWidth();
		iid.height = dstBitmap.getHeight();

		FileOutputStream os = null;
		try {
			os = new FileOutputStream(createFile);
			// PNG is lossless, so the quality value 100 does not change the output.
			dstBitmap.compress(Bitmap.CompressFormat.PNG, 100, os);

		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} finally {
			try {
				if (os != null) {
					os.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		return createFile.getAbsolutePath();
	}

	/**
	 * 地図を読み込み描画するスレッド
	 * 
	 */
	class LoadAndShowMapThread extends Thread {
		/**
		 * Set by end() from the UI thread and checked between steps; volatile so the loader sees
		 * the change without locking.
		 */
		private volatile boolean mEndFlag;
		/**
		 * Set through setDrawRefreshLoaded before start; chooses the path that redraws every
		 * needed segment instead of only the new ones.
		 */
		private boolean mRefreshLoaded;

		LoadAndShowMapThread() {
			mEndFlag = false;
			mRefreshLoaded = false;
		}

		@Override
		public void run() {
			Log.d("LoadAndShowMapThread", "START");

			if (mGiaView != null) {
				try {
					/** 表示範囲内で必要な分 **/
					UDData[] needUD1 = mGetMeshNow.getUserDataInnerGeometry(mGiaView.getViewportGeometryVisible());
					// No mesh data inside the visible area clears the drawing and ends the run.
					if (needUD1 == null) {
						/** 何もない **/
						mGiaView.drawClear();

					} else {
						if (mEndFlag) {
							mGiaView.drawClear();

						} else {
							/** 実際に描画しないといけない分 **/
							UDData[] needUD2 = mGetMeshNow.getUserDataInnerGeometry(mGiaView.getViewportGeometry());
							if (!mEndFlag) {
								/** ロードする必要分をまとめる **/
								UDData[] needUD = new UDData[needUD2.length];
								int wkidx;
								for (int i = 0; i < needUD1.length; i++) {
									needUD[i] = needUD1[i];
								}
								if (needUD1.length != needUD2.length) {
									wkidx = needUD1.length;
									for (int i = 0; i < needUD2.length; i++) {
										boolean wkflag = false;
										for (int j = 0; j < needUD1.length; j++) {
											if ((needUD2[i].UserData == needUD1[j].UserData)
													&& (needUD2[i].UserDataExt == needUD1[j].UserDataExt)) {
												wkflag = true;
												break;
											}
										}
										if (!wkflag) {
											needUD[wkidx++] = needUD2[i];
										}
										if (wkidx == needUD.length) {
											break;
										}
									}
								} else {
									wkidx = needUD1.length;
								}

								/** 読み込み済みのデータチェック **/
								UDData[] loadUD = mMapCtrl
										.getUserDataBySegment(mSegmentMapNow);
								// - 削除チェック
								boolean[] newLoadFlag = new boolean[needUD.length];
								for (int i = 0; i < (newLoadFlag.length); i++) {
									newLoadFlag[i] = true;
								}
								if (loadUD != null) {
									for (int i = 0; i < loadUD.length; i++) {
										int wkindex = -1;

										for (int j = 0; j < needUD.length; j++) {
											if (needUD[j].UserData == loadUD[i].UserData
													&& needUD[j].UserDataExt == loadUD[i].UserDataExt) {
												wkindex = j;
												break;
											}
										}

										if (wkindex < 0) {
											/** 必要ないのでメモリから削除 **/
											mMapCtrl.deleteSegment(mSegmentMapNow,
													loadUD[i]);
											loadUD[i] = null;
										} else {
											newLoadFlag[wkindex] = false;
										}

										if (mEndFlag) {
											mGiaView.drawClear();
											return;
										}
									}
								}

								/** 描画フラグチェック **/
								boolean routeFlag = false;
								// A flag starts true when that overlay segment has no geometry, so
								// nothing is added for it; false means it still has to be added
								// once.
								if (mSegmentMapRoute.getGeometry() == null) {
									routeFlag = true;
								}
								boolean markerFlag = false;
								if (mSegmentMapMarker.getGeometry() == null) {
									markerFlag = true;
								}
								boolean iconFlag = false;
								if (mSegmentMapIcon.getGeometry() == null) {
									iconFlag = true;
								}
								boolean locationFlag = false;
								if (mSegmentMapLocation.getGeometry() == null) {
									locationFlag = true;
								}

								/** 強制的に全セグメントを再描画する？ **/
								Log.i("全てのセグメントを再描画する？", "mRefreshLoaded="
										+ mRefreshLoaded);
								// Refresh path: each needed segment is loaded or fetched, given
								// the layer draw mode for the current scale, and added, with a
								// clear before the first. The overlays are added when the loop
								// reaches the first outer entry.
								if (mRefreshLoaded) {
									for (int i = 0; i < needUD.length; i++) {
										if (i >= needUD1.length) {
											/** 必要となる追加部分 **/

											/** ルート等を追加しなおす **/
											if (!routeFlag) {
												Log.i("LoadAndShowMapThread",
														"routeFlag="
																+ routeFlag);
												Log.i("LoadAndShowMapThread",
														"mSegmentMapRoute="
																+ mSegmentMapRoute);
												mGiaView.drawAdd(mSegmentMapRoute);
												routeFlag = true;
											}
											if (!markerFlag) {
												mGiaView.drawAdd(mSegmentMapMarker);
												markerFlag = true;
											}
											if (!iconFlag) {
												Log.i("LoadAndShowMapThread",
														"アイコン描画部分１");
												mGiaView.drawAdd(mSegmentMapIcon);
												iconFlag = true;
											}
											if (!locationFlag) {
												mGiaView.drawAdd(mSegmentMapLocation);
												locationFlag = true;
											}
										}

										/** 未読込みのセグメントを読み込み **/
										Segment wkSeg;
										if (newLoadFlag[i]) {
											wkSeg = mMapCtrl
													.loadSegment(mGetMeshNow
															.getMapKind(),
															mSegmentMapNow,
															needUD[i]);

										} else {
											wkSeg = mMapCtrl.getSegment(
													mSegmentMapNow,
													needUD[i]);
										}

										/** 地図種別からスケール対応分表示形式を変更 **/
										mMapCtrl.changeLayerDrawModeSegmentMapFile(mGetMeshNow
												.getMapKind(),
												wkSeg,
												getScale());

										if (mEndFlag) {
											return;
										}
										/** 描画セット **/
										if (i == 0) {
											mGiaView.drawClear();
										}
										mGiaView.drawAdd(wkSeg);

										if (mEndFlag) {
											return;
										}
									}

								}

								else {
									/** 読み込み済みのセグメントを描画 **/
									if (loadUD != null) {
										// Normal path: the loaded mesh segment is drawn as a
										// whole, then only entries not yet loaded are loaded and
										// added.
										if (mSegmentMapNow.getGeometry() != null) {
											mGiaView.draw(mSegmentMapNow);
										}
									}

									if (mEndFlag) {
										return;
									}

									/** 未読込みのセグメントを読み込み **/
									for (int i = 0; i < needUD.length; i++) {
										// The overlays go in before the first outer-area segment,
										// on top of the visible-area map data.
										if (i >= needUD1.length) {
											/** 必要となる追加部分 **/

											/** ルート等を追加しなおす **/
											if (!routeFlag) {
												mGiaView.drawAdd(mSegmentMapRoute);
												routeFlag = true;
											}
											if (!markerFlag) {
												mGiaView.drawAdd(mSegmentMapMarker);
												markerFlag = true;
											}
											if (!iconFlag) {
												Log.i("LoadAndShowMapThread",
														"アイコン描画部分２");
												mGiaView.drawAdd(mSegmentMapIcon);
												iconFlag = true;
											}
											if (!locationFlag) {
												mGiaView.drawAdd(mSegmentMapLocation);
												locationFlag = true;
											}
										}

										if (newLoadFlag[i]) {
											Segment wkSeg = mMapCtrl
													.loadSegment(mGetMeshNow
															.getMapKind(),
															mSegmentMapNow,
															needUD[i]);

											/** 地図種別からスケール対応分表示形式を変更 **/
											mMapCtrl.changeLayerDrawModeSegmentMapFile(mGetMeshNow
													.getMapKind(),
													wkSeg,
													getScale());

											if (mEndFlag) {
												return;
											}

											/** 描画セット **/
											mGiaView.drawAdd(wkSeg);

											if (mEndFlag) {
												return;
											}
										}
									}
								}
								/** まだ描画されていない場合は描画する **/
								Log.i("まだ描画されていない場合は描画する", "");
								// If the loop never reached an outer entry, for example when
								// needUD1 and needUD2 have the same length, the overlays are added
								// here, after the map segments.
								if (!routeFlag) {
									mGiaView.drawAdd(mSegmentMapRoute);
								}
								if (!markerFlag) {
									mGiaView.drawAdd(mSegmentMapMarker);
								}
								if (!iconFlag) {
									Log.i("LoadAndShowMapThread", "アイコン描画部分３");
									mGiaView.drawAdd(mSegmentMapIcon);
								}
								if (!locationFlag) {
									mGiaView.drawAdd(mSegmentMapLocation);
								}
							} else {
								/** 終了要求時は描画をクリア **/
								mGiaView.drawClear();
							}
						}
					}
				} catch (GiaException e) {
					Log.e("GIA", e.getMessage(), e);
				} catch (Exception e) {
					Log.e("APP", e.getMessage(), e);
				}
			}
		}

		/**
		 * Only sets the flag. The run stops at its next check, so callers that need it finished
		 * also join.
		 */
		public void end() {
			mEndFlag = true;
		}

		/** 読み込み済みのセグメントも全て再描画させる **/
		public void setDrawRefreshLoaded(boolean refresh) {
			// Read only inside run, so it has to be set before start.
			mRefreshLoaded = refresh;
		}
	}

	/** actionbar設定 **/
	private void settingActionbar() {
		// The title comes from getTitleInfo with key 5. The back view goes through noFinishBack
		// like the hardware back key, and the action bar icon is hidden.
		MainDataDBHelper dbHelp = new MainDataDBHelper(
				getApplicationContext());
		SQLiteDatabase db = dbHelp.getReadableDatabase();
		String titleText = dbHelp.getTitleInfo(db, 5);
		db.close();

		 // テキストの設定
		 TextView mTextView = (TextView)
		 mCmpLayoutControls.findViewById(R.id.action_bar_title);
		
		 mTextView.setText(titleText);

		// 戻るボタンの設定
		View actionbarBack = mCmpLayoutControls.findViewById(R.id.action_bar_back);
		actionbarBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MapActivity.this.noFinishBack();
			}
		});

		// アイコンの設定
		View actionbarIcon = mCmpLayoutControls.findViewById(R.id.action_bar_icon);
		actionbarIcon.setVisibility(View.INVISIBLE);
	}

	/**
	 * 
	 * @see android.app.Activity#onKeyDown(int, android.view.KeyEvent)
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed here and routed to noFinishBack; other keys get the default handling.
		boolean rtnval = true;

		switch (keyCode) {
		// 戻るが押された場合,履歴の有無で処理分岐
		case KeyEvent.KEYCODE_BACK:
			this.noFinishBack();
			break;

		default:
			rtnval = super.onKeyDown(keyCode, event);
			break;
		}
		return rtnval;
	}

	/**
	 * 
	 *         ActivityをfinishさせずにIntent履歴を活用する戻る処理。
	 */
	private void noFinishBack() {
		// With no history it finishes. Otherwise it starts each stored intent in list order with
		// BROUGHT_TO_FRONT and REORDER_TO_FRONT, so existing activity instances are reordered and
		// the last one started ends up on top.
		KurashikiApplication appData = (KurashikiApplication) this.getApplication();
		ArrayList<ActivityData> activityList = appData.activityList;
		
		if (activityList == null || activityList.isEmpty()) {
			// 履歴がない場合は正常にfinish
			this.finish();
		} else {
			for (ActivityData activity : activityList) {
				Intent backIntent = activity.intent;
				backIntent.setClass(getApplicationContext(),	activity.className);
				backIntent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT
						| Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				this.startActivity(backIntent);
			}
		}
		
		// Set in both branches, so the following onPause clears the stored map data and history
		// instead of saving them.
		mSaveFlg = false;
	}
}
