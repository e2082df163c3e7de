/*
 * Runs the start-up screen: it brings local data up to date, then opens the map screen. onResume
 * reads the completion flags kept in the "kido" preferences and starts String loaders for a
 * version archive, an image archive and a cpg archive. It also starts a polling thread that walks
 * mStatus from -1 (re-expand the bundled data) through 1 (start the JSON import, wait for the
 * flags) to 2 (launch). onLoadFinished expands each downloaded archive, and JsonLoaderClass
 * upserts nine tables and reports back through onJsonLoadFinished. Main-thread loader callbacks
 * and the polling thread share the volatile flags and mStatus; a failed download or archive shows
 * an alert whose button closes the activity.
 */
package jp.co.jalvarix.kurashikiwalk.activity;

import android.app.AlertDialog;
import android.app.LoaderManager;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.Loader;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;

import jp.co.jalvarix.kurashikiwalk.data.ActivityData;
import jp.co.jalvarix.kurashikiwalk.db.MainDataDBHelper;
import jp.co.jalvarix.kurashikiwalk.util.AssetUtil;
import jp.co.jalvarix.kurashikiwalk.util.NetworkUtil;
import jp.co.jalvarix.kurashikiwalk.util.PreferenceUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 起動画面を制御するActivityクラス
 *
 * 起動時の各データの更新処理を行う
 */
public class KidouActivity extends BaseActivity implements LoaderManager.LoaderCallbacks<String>, jsonLoaderCallbacks{

    /**
     * データを保有するディレクトリ名
     */
    private static final String DATA_DIR_NAME = "data";


    /**
     * Loader ids keep each download apart within the one LoaderManager. onCreateLoader and
     * onLoadFinished switch on them, and destroyLoader with the same id drops a previous run
     * before initLoader starts a new one. DB_LOADER_ID is served by JsonLoaderClass's own
     * callbacks, so the activity's onCreateLoader has no case for it and returns null if asked.
     */
    private static final int VERSION_LOADER_ID = 1;
    private static final int IMAGE_LOADER_ID = 2;
    private static final int DB_LOADER_ID = 3;
    private static final int CPG_LOADER_ID = 4;
    /**
     * Passed unchanged as the third argument of both AssetUtil instances; nothing else in this
     * class reads it.
     */
    private static final boolean USE_EXTERNAL_STORAGE = false;

    /**アセットディレクトリをデータディレクトリへコピーするユーティリティ**/
    private AssetUtil assetManager;
    /**ダウンロードしたデータをデータディレクトリへ展開するユーティリティ**/
    private AssetUtil storageManager;
    /**ダウンロード中を表すダイアログ**/
    private ProgressDialog mDialog;
    /**標準のデータ格納場所を示す変数**/
    private File mDataDir;

    /**
     * Loader manager fetched once in onCreate; the JsonLoaderClass constructor assigns it again
     * from the activity passed in, which is the same object when that activity is the enclosing
     * one.
     */
    private LoaderManager lm;

    /**
     * Both this and the editor below point at the "kido" preferences. They hold the completion
     * flags FinishImage, FinishDB and FinishCpg, the stored "version" and "mapversion" numbers,
     * and "Launched". The editor is replaced in onResume and again in each non-null
     * onLoadFinished, and launchMapActivity commits through whichever editor was set last.
     */
    private SharedPreferences preference;
    private SharedPreferences.Editor editor;

    /**
     * Completion flags written by loader callbacks and read by the polling thread; volatile makes
     * each write visible to that thread. The image, DB and cpg flags are reloaded from preferences
     * on every onResume. The two version flags live only in memory and start false; each turns
     * true when onResume finds its download needed or once the version archive is handled. The
     * polling thread moves to launch only when all five are true.
     */
    private volatile boolean mIsFinishVer =false;
    private volatile boolean mIsFinishMapVer = false;
    private volatile boolean mIsFinishImage=false;
    private volatile boolean mIsFinishDB=false;
    private volatile boolean mIsFinishCpg = false;
    /**
     * Newest data version seen in the version archive during this start. It holds 0 unless an
     * archive carried a number above the stored one. onJsonLoadFinished writes whatever it holds
     * under "version" once the DB import ends.
     */
    private int mVersion = 0;
    /**
     * Map-version counterpart of mVersion. The cpg branch of onLoadFinished writes it under
     * "mapversion" when the cpg archive has been expanded, and it holds 0 unless the version
     * archive carried a newer map version.
     */
    private int mMapVersion = 0;

    /**
     * Each handle is non-null once this activity has started the matching loader, until onPause
     * clears it. onResume uses them to destroy a previous loader before starting a new one.
     * onLoadFinished reads a null imageLD or cpgLD as work not begun this start, which a newer
     * version must then start.
     */
    private VersionDLLoader versionLD;
    private ImagesDLLoader imageLD;
    private CpgDLLoader cpgLD;
    /**
     * Handle returned by initLoader for the JSON download. While non-null it means a DB loader was
     * registered, so JsonLoaderClass and the polling thread destroy DB_LOADER_ID before
     * registering another.
     */
    private Loader<JSONObject> json;
    /**
     * Set once by the polling thread when it starts the JSON import and never cleared in this
     * class, so one instance starts at most one import. onLoadFinished for the version archive
     * reads it to tell whether the import has already begun.
     */
    private JsonLoaderClass mJsonLoader = null;

    /**
     * State of the polling thread. -1 asks it to delete marker.db and expand the bundled data; 0
     * means that expansion is running, or that it failed; 1 means it watches the flags and starts
     * the JSON import when needed; 2 means all work is done and the map screen is launched. Both
     * the main thread and the polling thread write it.
     */
    public volatile int mStatus = 0;
    public volatile Intent mIntent;

    /**
     * Loop condition of the polling thread. onPause, launchMapActivity and each failure path clear
     * it, and the loop then exits after its current 100 ms sleep.
     */
    volatile boolean mIsRunning;

    /**
     * Only prepares objects and shows the dialog. The downloads and the polling thread are started
     * in onResume, which runs after this on every start and on every return to the screen.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        String LoadMessage = "There is this several minutes case until processing is completed.\n" +
        		"Now Loading...";
        // The modal dialog stays up for the whole start. It is dismissed when the polling thread
        // reaches state 2, on a failed download, and on an interrupted sleep.
        mDialog = ProgressDialog.show(this, "", LoadMessage);
        Log.i("EVENT", "onCreate");
        setContentView(R.layout.activity_kidou);

        // Created with no archive path, unlike the AssetUtil built for each downloaded archive in
        // onLoadFinished; expandDataAction is its only user.
        assetManager = new AssetUtil(this,DATA_DIR_NAME,USE_EXTERNAL_STORAGE, null);
        // Internal files directory. The version files, marker.db, and the Kurashiki and GIAcpg
        // folders are all looked up under this path.
        mDataDir = getFilesDir();

        // ローダーの初期化
        lm = getLoaderManager();

    }

    /**
     * 展開できるすべてのデータを指定ディレクトリに展開する。
     */
    private void expandDataAction() {

            // Called only from the polling thread in state -1, which has already set mStatus to 0.
            // Success moves it to 1, so the loop goes on to the JSON import. On any Throwable
            // mStatus keeps the value 0, and the loop keeps idling in that state.
            try {
                assetManager.initData(this);
                mStatus = 1;
            } catch (Throwable e) {
                e.printStackTrace();
            }
    }

    /* (非 Javadoc)
     * @see android.app.Activity#onResume()
     */
    @Override
    protected void onResume() {
        super.onResume();
        Log.i("EVENT", "onResume");
        // preference
        preference = getSharedPreferences("kido",0);
        // The editor is kept in a field because launchMapActivity commits "Launched" through it,
        // including on the offline path below.
        editor = preference.edit();

        // Offline, nothing is downloaded and no polling thread is started. The start goes on only
        // if an earlier run left all three completion flags true in the preferences; otherwise an
        // alert is shown whose only button closes the activity.
        if(!NetworkUtil.isConnected(getApplicationContext())){
        	mIsFinishImage = preference.getBoolean("FinishImage", false);
        	mIsFinishDB = preference.getBoolean("FinishDB", false);
        	mIsFinishCpg = preference.getBoolean("FinishCpg", false);

        	// launchMapActivity reopens the saved screens and the map straight away, using the
        	// data an earlier online start left in place.
        	if(mIsFinishImage &&  mIsFinishDB && mIsFinishCpg){
        		launchMapActivity();
        	}else{
            	AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        		dialog.setMessage("Download of data went wrong. Please check connection of the Internet and reboot an application.");
        		dialog.setPositiveButton("YES", new DialogInterface.OnClickListener() {
        			@Override
        			public void onClick(DialogInterface arg0, int arg1) {
        				arg0.dismiss();
        				finish();
        			}
        		});
        		dialog.show();

        	}
        }else{
        	// Online, the same three flags decide which downloads run again. A flag committed by
        	// an earlier start means that archive is not fetched this time.
        	mIsFinishImage = preference.getBoolean("FinishImage", false);
        	mIsFinishDB = preference.getBoolean("FinishDB", false);
        	mIsFinishCpg = preference.getBoolean("FinishCpg", false);

            // バージョンが存在するなら記録して削除
            if(mIsFinishVer && mIsFinishImage && mIsFinishDB){
                // Only reached when mIsFinishVer is already true in memory, which happens on a
                // return to this screen after this instance has begun its work; on the first
                // onResume the flag is still false. A leftover version file is read here, and the
                // file is deleted whether or not its number is stored.
                File[] files = mDataDir.listFiles(getFileExtensionFilter(".version"));
                if(files != null && files.length > 0){
                    // ある
                	String verName = files[0].getName();
                    // The number is the part of the name before its last dot, so "12.version"
                    // gives 12. A part that is not an integer leaves ver at 0. Unlike
                    // onLoadFinished, this stores any different number, a lower one included.
                    int point = verName.lastIndexOf(".");
                    if(point != -1){
                    	verName = verName.substring(0, point);
                    	int ver = 0;
                    	try {
							ver = Integer.parseInt(verName);
						} catch (NumberFormatException e) {
							e.printStackTrace();
						}
                    	int nowVer = preference.getInt("version", -1);
                    	if(ver != nowVer){
                    		editor.putInt("version", ver);
                    		editor.commit();
                    	}
                    }
                    // 当該ファイル削除
                    files[0].delete();
                }
            }
            // mapバージョンが存在するなら記録して削除
            if(mIsFinishMapVer && mIsFinishCpg){
                // Same handling for a leftover map-version file under the "mapversion" key. It
                // runs only when the cpg download has completed and mIsFinishMapVer is set.
                // getFileExtensionFilter keeps the two kinds apart, so "3.mapversion" is not taken
                // as a ".version" file.
                File[] files = mDataDir.listFiles(getFileExtensionFilter(".mapversion"));
                if(files != null && files.length > 0){
                    // ある
                	String verName = files[0].getName();
                    int point = verName.lastIndexOf(".");
                    if(point != -1){
                    	verName = verName.substring(0, point);
                    	int ver = 0;
                    	try {
							ver = Integer.parseInt(verName);
						} catch (NumberFormatException e) {
							e.printStackTrace();
						}
                    	int nowVer = preference.getInt("mapversion", -1);
                    	if(ver != nowVer){
                    		editor.putInt("mapversion", ver);
                    		editor.commit();
                    	}
                    }
                    // 当該ファイル削除
                    files[0].delete();
                }
            }


            // バージョンのダウンロード

            if(versionLD != null){
            	// A loader that still exists is destroyed first. initLoader with an existing id
            	// would reuse that loader and not call onCreateLoader again, so no new download
            	// would start.
            	lm.destroyLoader(VERSION_LOADER_ID);
            }
            // The version archive is fetched on every online start, whatever the flags say. Its
            // onCreateLoader case calls forceLoad, so the download begins at once.
            versionLD = (VersionDLLoader) lm.initLoader(VERSION_LOADER_ID, new Bundle(), this);

            if(!mIsFinishImage){
            	// Setting mIsFinishVer here lets the launch check pass without waiting for the
            	// version result when the images are downloaded anyway. When the images are
            	// already complete, this flag stays false until onLoadFinished has handled the
            	// version archive.
            	mIsFinishVer = true;
            	Log.i("onResume", "mIsFinishImageがfalse");
                if(imageLD != null){
                	lm.destroyLoader(IMAGE_LOADER_ID);
                }
                // The IMAGE_LOADER_ID case of onCreateLoader removes the old Kurashiki folder
                // before this download starts.
                imageLD = (ImagesDLLoader) lm.initLoader(IMAGE_LOADER_ID,new Bundle(),this);
            }
            // An unfinished DB import sends the polling thread through state -1 first, which
            // deletes marker.db and expands the bundled data again before the JSON import. A
            // finished one starts the thread directly in state 1, where it only watches the flags.
            if(!mIsFinishDB){
                mStatus = -1;
            }else{
                mStatus = 1;
            }
            if(!mIsFinishCpg){
            	Log.i("onResume", "mIsFinishCpgがfalse");
                // Plays the role mIsFinishVer plays above, here for the map version and the cpg
                // archive.
                mIsFinishMapVer = true;
                if(cpgLD != null){
                	lm.destroyLoader(CPG_LOADER_ID);
                }

                cpgLD = (CpgDLLoader) lm.initLoader(CPG_LOADER_ID, new Bundle(), this);

            }
            // Polling thread that drives the start. It checks mStatus every 100 ms and ends when
            // mIsRunning turns false. A new thread is started on each online onResume.
            mIsRunning = true;
            new Thread(new Runnable(){
                @Override
                public void run() {

                	Log.i("kido run", "mIsRunning="+mIsRunning);

                    // Counts passes through state 1 only, so the flag log below is written about
                    // once a second.
                    int cnt = 0;

                    // mIsRunning=falseになるまでループ
                    while(mIsRunning) {

                        switch (mStatus) {
                            case -1:
                                try {
                                    // mStatus is set to 0 before the slow work. If
                                    // expandDataAction then fails, the loop idles in state 0 and
                                    // does not delete and expand again on every pass.
                                    mStatus = 0;
                                    Log.i("kido run", "expandDataAction()実行時のmStatus="+mStatus);
                                    // marker.db in the files directory is removed before the
                                    // bundled data is expanded. The exists() check lets a first
                                    // start with no such file go straight to the expansion.
                                    File dbFile = new File(mDataDir.getPath() + "/marker.db");
                                    if (dbFile.exists()) {
                                        dbFile.delete();
                                    }
                                    expandDataAction();
                                } catch (Exception e) {
                                    Log.e("run!", "e=" + e);
                                }
                                break;
                           case 0:
                        	   Log.i("kido run", "処理中のmStatus="+mStatus);
                        	 break;
                            case 1:
                                // データ観測中.
                                if(cnt % 10 == 0){
                                    // Five-letter trace of the flags in the order version, map
                                    // version, image, DB, cpg; "TTFTT", for example, means only
                                    // the image download is outstanding.
                                    String flag = (mIsFinishVer ? "T" : "F") + (mIsFinishMapVer ? "T" : "F") + (mIsFinishImage ? "T" : "F") + (mIsFinishDB ? "T" : "F") + (mIsFinishCpg ? "T" : "F");
                                    Log.i("kido run", "launchMapActivity()時のmStatus="+mStatus+"flag = " + flag);
                                }

                                cnt++;
                                // The JSON import is started from here once, while the DB flag is
                                // false. The JsonLoaderClass constructor registers its loader, so
                                // creating the object is enough. Once mJsonLoader is set this
                                // branch is skipped, and the else branch waits until all five
                                // flags are true.
                                if(!mIsFinishDB && mJsonLoader == null) {

                                    // A DB loader left from an earlier import is dropped first;
                                    // the constructor repeats the same check.
                                    if(json != null){
                                    	lm.destroyLoader(DB_LOADER_ID);
                                    }
                                    mJsonLoader = new JsonLoaderClass(KidouActivity.this, KidouActivity.this);

                                }else if(mIsFinishVer && mIsFinishMapVer && mIsFinishImage && mIsFinishDB && mIsFinishCpg) {
                                    // The next pass after the sleep sees state 2 and launches the
                                    // map screen.
                                    mStatus = 2;
                                }
                                break;
                            case 2:
                                Log.i("kido run", "launchMapActivity()時のmStatus="+mStatus);
                                // ダウンロード処理完了
                                mDialog.dismiss();
                                // launchMapActivity clears mIsRunning, so the loop ends after this
                                // pass and the launch is not repeated.
                                launchMapActivity();
                                break;
                        }
                        try {
                            // The 100 ms pause sets the polling rate. An interrupt dismisses the
                            // progress dialog but leaves the loop running.
                            Thread.sleep(100);
                        }catch (InterruptedException e){
                            Log.e("run!", "e=" + e);
                            mDialog.dismiss();
                        }
                    }
                }
            }).start();
        }
    }


    /* (非 Javadoc)
     * @see android.app.Activity#onPause()
     */
    @Override
    protected void onPause() {
        super.onPause();
        // Clearing mIsRunning stops the polling thread at its next check. The download loaders are
        // destroyed and their handles cleared, so the next onResume starts them over. Completion
        // flags already committed to the preferences keep finished work from being repeated.
        mIsRunning = false;

        if(versionLD != null){
        	lm.destroyLoader(VERSION_LOADER_ID);
        	versionLD = null;
        }
        if(imageLD != null){
        	lm.destroyLoader(IMAGE_LOADER_ID);
        	imageLD = null;
        }
        if(cpgLD != null){
			lm.destroyLoader(CPG_LOADER_ID);
			cpgLD = null;
		}

        try {
			// The cache directory is removed as a whole through deleteDir, which runs rm in its
			// own process and does not wait for it to end.
			this.deleteDir(getCacheDir().getPath());
		} catch (Exception e) {
			Log.i("テンポラリフォルダなし",""+getCacheDir().getPath());
		}

        Log.i("kido onPause", "mIsRunning="+mIsRunning);
    }

    /**
     * Called by initLoader when no loader with that id exists yet. Each case builds its download
     * loader and calls forceLoad so the download begins immediately. Any other id gives null.
     */
    @Override
    public Loader<String> onCreateLoader(int id, Bundle args) {
        Loader<String> loader = null;
        Log.i("", "oncreateLoader"+id);
        switch(id){
            case VERSION_LOADER_ID:
                loader = new VersionDLLoader(getApplicationContext());
                loader.forceLoad();
                break;
            case IMAGE_LOADER_ID:
                // The previous Kurashiki folder is removed before a new image archive is fetched.
                // deleteDir does not wait for the rm process, so the removal and the download
                // start proceed side by side.
                File dir = new File(mDataDir.getPath()+"/Kurashiki");
                if(dir.exists()){
                    deleteDir(dir.getPath());
                }
                loader = new ImagesDLLoader(getApplicationContext());
                loader.forceLoad();
                break;
            case CPG_LOADER_ID:
                // Same step for the GIAcpg folder before the cpg archive is fetched.
                dir = new File(mDataDir.getPath()+"/GIAcpg");
                if(dir.exists()){
                    deleteDir(dir.getPath());
                }
                loader = new CpgDLLoader(getApplicationContext());
                loader.forceLoad();
                break;
        }
        return loader;
    }

    /**
     * ダウンロードにより保存されたZIPファイルを展開する。
     */
    @Override
    public void onLoadFinished(Loader<String> loader, String path) {
        // Receives each download result. A null path means the download failed; any other value is
        // the path of an archive to expand. The loader id tells which of the three loaders
        // finished, and the matching flags and preference values are updated only after the
        // archive has been expanded.
        int id = loader.getId();
        Log.i("", "end download"+id+" path = "+path);
        Log.i("", "start unzip");
        // Failure ends the whole start: the polling thread stops, the three download loaders are
        // destroyed, and the alert's button finishes the activity. The completion flags in the
        // preferences are left unchanged, so a later start carries on from them.
        if(path == null){
        	mDialog.dismiss();
            mIsRunning = false;
            if(versionLD != null){
                lm.destroyLoader(VERSION_LOADER_ID);
            }
            if(imageLD != null){
                lm.destroyLoader(IMAGE_LOADER_ID);
            }
            if(cpgLD != null){
                lm.destroyLoader(CPG_LOADER_ID);
            }
            try {
                // File.delete removes a directory only when it is empty, so this does not clear
                // cache contents the way deleteDir does in onPause.
                File file = new File(getCacheDir().getPath());
                file.delete();
            } catch (Exception e) {
                Log.i("テンポラリフォルダなし",""+getCacheDir().getPath());
            }
            AlertDialog.Builder dialog = new AlertDialog.Builder(this);
            dialog.setMessage("Download of data went wrong. Please check connection of the Internet and reboot an application.");
            dialog.setPositiveButton("YES", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface arg0, int arg1) {
                    arg0.dismiss();
                    finish();
                }
            });
            dialog.show();

        }else{
        	// A non-null path is a downloaded archive, expanded into the data directory by a
        	// separate AssetUtil. An archive that can't be expanded ends the start as a failed
        	// download does, and no flag is set.
        	storageManager = new AssetUtil(this, DATA_DIR_NAME, USE_EXTERNAL_STORAGE, path);

        	try {
        	    // Expansion runs on the main thread, inside this callback, and any Throwable
        	    // counts as failure.
        	    storageManager.initData(this);
        	} catch (Throwable e1) {
        	    e1.printStackTrace();
        	    new File(path).delete();
        	    // The recursive call takes the null-path branch, so a broken archive gets the same
        	    // alert and shutdown as a failed download.
        	    onLoadFinished(loader, null);
        	    return;
        	}

        	// The archive is removed after expansion.
        	File file = new File(path);
        	file.delete();
        	// A fresh editor is taken, so the single commit at the end carries only what this
        	// result sets; launchMapActivity later uses this same editor.
        	preference = getSharedPreferences("kido", 0);
        	editor = preference.edit();
        	if(id == VERSION_LOADER_ID){
        		// pref and preference read the same "kido" file; pref supplies only the stored
        		// numbers compared below.
        		SharedPreferences pref = getSharedPreferences("kido", 0);

        		// The expanded archive is expected to leave a file named after the version number,
        		// such as "12.version", in the files directory. Only the first match is read, and
        		// it is then deleted.
        		File[] files = mDataDir.listFiles(getFileExtensionFilter(".version"));
                if(files != null && files.length > 0){
                    // ある
                	String verName = files[0].getName();
                    int point = verName.lastIndexOf(".");
                    if(point != -1){
                    	verName = verName.substring(0, point);
                    	int ver = 0;
                    	try {
							ver = Integer.parseInt(verName);
						} catch (NumberFormatException e) {
							e.printStackTrace();
						}
                    	// 既存のバージョンを取得
                    	int nowVer = pref.getInt("version", -1);
                    	// Only a strictly newer number triggers work. With 12 stored, "13.version"
                    	// starts the refresh below, while "12.version" or "11.version" changes
                    	// nothing. With no stored value nowVer is -1, so any parsed number, 0
                    	// included, counts as newer.
                    	if(ver > nowVer){
                    		// mVersion reaches the preferences in onJsonLoadFinished, so the stored
                    		// version advances only after the DB import finishes.
                    		mVersion = ver;
                    		// Work this start has already begun fetches the newest data, so only
                    		// what it has not begun is redone. The flags are reset in memory only;
                    		// FinishImage and FinishDB in the preferences keep their old values
                    		// until the new work completes.
                    		if(mJsonLoader == null) {
                    			// Setting mStatus to -1 makes the polling thread delete marker.db
                    			// and expand the bundled data again. It then starts the JSON
                    			// import, because mJsonLoader is still null.
                    			mIsFinishDB = false;
                    			mStatus = -1;
                    		} else if(mIsFinishDB) {
                    			// The import of this start ended before this result came.
                    			editor.putInt("version", ver);
                    		}
                    		// A null imageLD means onResume found the images complete and started
                    		// no image download, so the newer version fetches them again. That
                    		// result then sets FinishImage anew.
                    		if(imageLD == null) {
                    			mIsFinishImage = false;
                    			imageLD = (ImagesDLLoader) lm.initLoader(IMAGE_LOADER_ID, new Bundle(), this);
                    		}
                    	}
                    }
                    // 当該ファイル削除
                    files[0].delete();
                }
        		// mapversionファイルが存在するなら更新。
                File[] mapFiles = mDataDir.listFiles(getFileExtensionFilter(".mapversion"));
                // Map-version file left by the same version archive. It is handled like the data
                // version, but it drives the cpg download.
                if(mapFiles != null && mapFiles.length > 0){
                    // ある
                	String verName = mapFiles[0].getName();
                    int point = verName.lastIndexOf(".");
                    if(point != -1){
                    	verName = verName.substring(0, point);
                    	int ver = 0;
                    	try {
							ver = Integer.parseInt(verName);
						} catch (NumberFormatException e) {
							e.printStackTrace();
						}
                    	// 既存のバージョンを取得
                    	int nowVer = pref.getInt("mapversion", -1);
                    	// Example: with 3 stored under "mapversion", "4.mapversion" starts the cpg
                    	// work below and "3.mapversion" does nothing.
                    	if(ver > nowVer){
                    		// mMapVersion is written under "mapversion" when the cpg download
                    		// finishes, or here when it already has.
                    		mMapVersion = ver;
                    		// A null cpgLD means no cpg download was begun this start, so one
                    		// starts now; its result in the cpg branch writes mMapVersion.
                    		if( cpgLD == null) {
                    			mIsFinishCpg = false;
                    			cpgLD = (CpgDLLoader) lm.initLoader(CPG_LOADER_ID, new Bundle(), this);
                    		} else if(mIsFinishCpg) {
                    			// The map data of this start arrived before this result.
                    			editor.putInt("mapversion", ver);
                    		}
                    	}
                    }
                    // 当該ファイル削除
                    mapFiles[0].delete();
                }

        		// Both version flags turn true once the version archive is handled, whether or not
        		// a newer version was found. That satisfies their part of the launch check in the
        		// polling thread.
        		mIsFinishVer = true;
        		mIsFinishMapVer = true;

              }else if(id == IMAGE_LOADER_ID){
            	// The image result only records completion. The stored flag lets later offline
            	// starts launch, and lets later online starts skip this download.
            	editor.putBoolean("FinishImage", true);
            	mIsFinishImage = true;
              }else if(id == CPG_LOADER_ID){
            	editor.putBoolean("FinishCpg", true);
            	// mMapVersion is stored in the same commit as the cpg completion flag, so the
            	// stored map version advances only once the map data it describes is in place.
            	editor.putInt("mapversion", mMapVersion);
            	mIsFinishCpg = true;
              }
              // One commit covers all three branches; the version branch puts a version only
              // for work this start finished before the version result.
              editor.commit();
          }
    }

    @Override
    public void onLoaderReset(Loader<String> loader) {
        // 未実装
    }

    /**
     * DBデータの更新完了時にバージョンと完了フラグを記録する
     */
    @Override
    public void onJsonLoadFinished(Loader<JSONObject> loader, JSONObject data) {
        // Called through the jsonLoaderCallbacks interface by JsonLoaderClass after every table
        // has been written. Because the version and FinishDB are stored here, after the import, a
        // start cut off during the import keeps the old number with FinishDB false, and the next
        // start imports again.
        SharedPreferences pref = getSharedPreferences("kido", 0);
        SharedPreferences.Editor edit = pref.edit();
        edit.putInt("version", mVersion);
        edit.putBoolean("FinishDB", true);
        edit.commit();
        // The in-memory flag is set after the commit, so the polling thread sees the DB as done
        // only once the preferences already say so.
        mIsFinishDB = true;
    }

    /**
     * 保存された画面を復元したうえで地図画面を起動する
     */
    public void launchMapActivity() {
        // Runs on the polling thread in state 2, or on the main thread for an offline start with
        // all data present. mIsRunning is cleared first, so a running polling loop stops after
        // this pass.
        mIsRunning = false;
        // Launched is committed through the editor last created by onResume or onLoadFinished,
        // before any next screen opens.
        editor.putBoolean("Launched", true);
        editor.commit();
        try {
            // As in the failure paths, File.delete has an effect only on an empty cache directory.
            File file = new File(getCacheDir().getPath());
            file.delete();
        } catch (Exception e) {
            Log.i("テンポラリフォルダなし",""+getCacheDir().getPath());
        }
        // Screens saved by PreferenceUtil are reopened in list order before the map screen, each
        // from its saved intent retargeted at its recorded class, and the list is handed to
        // application.activityList. A null or empty list skips this step.
        ArrayList<ActivityData> dataList = PreferenceUtil.getActivityData(getApplicationContext());
        if(dataList != null && !dataList.isEmpty()){
            for(ActivityData data : dataList){
                Intent intent = data.intent;
                intent.setClass(getApplicationContext(), data.className);
                // setFlags replaces any flags the saved intent carried, so every restored intent
                // gets the same fixed value.
                intent.setFlags(4325376);
                startActivity(intent);
            }
            application.activityList = dataList;
        }
        // The map screen starts last, and finish() takes this activity off the back stack, so back
        // navigation does not return to the start-up screen.
        Intent intent = new Intent();
        intent.setClass(getApplicationContext(), MapActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * Matches by suffix, case-sensitively. With ".version", "12.version" matches, but
     * "3.mapversion" does not (its "version" is preceded by "p"), nor does "12.VERSION" (it
     * differs in case).
     */
    public static FilenameFilter getFileExtensionFilter(String extension) {
        final String _extension = extension;
        return new FilenameFilter(){
            @Override
            public boolean accept(File dir, String name) {
                boolean ret = name.endsWith(_extension);
                return ret;
            }

        };
    }

    /**
     * 指定したディレクトリを削除する。
     * @param dir 削除対象ディレクトリ
     */
    void deleteDir(final String dir) {

        Runtime r=Runtime.getRuntime();
        // Runtime.exec splits the command on whitespace, so a path containing a space would reach
        // rm as separate arguments; the paths passed here come from getFilesDir and getCacheDir.
        // exec returns as soon as the process starts, and its exit status is never read.
        String cmd="rm -R " + dir;
        try {
            r.exec(cmd);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 取得したJSONをDBへ反映するローダーコールバック
     *
     **/
    class JsonLoaderClass implements LoaderManager.LoaderCallbacks<JSONObject>{

        /**
         * Bundle key under which the constructor hands the feed address to onCreateLoader.
         */
        public static final String KEY_URL_STR = "KEY_URL_STR";
        /**
         * Fixed source of the JSON data; onCreateLoader creates no loader when the string it
         * receives is empty.
         */
        public static final String RSS_FEED_URL = "http://walkdata.example/getData";

        /**
         * Gives jsonParse a readable connection for each table's existence checks and a writable
         * one for its writes.
         */
        MainDataDBHelper mMainDataHelper;
        private KidouActivity mAct;
        private jsonLoaderCallbacks mInterface;


        /**
         * Constructing the object starts the import. The address goes into a one-entry Bundle, and
         * the DB loader is registered with this object as callbacks, so the onCreateLoader and
         * onLoadFinished below serve DB_LOADER_ID instead of the activity's. The handle lands in
         * the activity's json field.
         */
        public JsonLoaderClass(KidouActivity act,jsonLoaderCallbacks myInterface) {
            mInterface = myInterface;
            mAct = act;
            mMainDataHelper =  new MainDataDBHelper(act.getApplicationContext());

            Bundle args = new Bundle(1);
            args.putString(KEY_URL_STR, RSS_FEED_URL);
            // As an inner class, this writes the activity's own lm field, taking the value from
            // the activity passed in.
            lm = act.lm;

            // An existing DB loader must go first, because initLoader would otherwise reuse it and
            // skip onCreateLoader with the new arguments.
            if(json != null){
            	lm.destroyLoader(DB_LOADER_ID);
            }
            json = lm.initLoader(DB_LOADER_ID, args, this);
        }

        /**
         * The local json hides the activity field of the same name; only the value returned here
         * reaches the LoaderManager.
         */
        @Override
        public Loader<JSONObject> onCreateLoader(int id, Bundle args) {
            Loader<JSONObject> json = null;
            Log.i("SettingActivity", "onCreateLoader");
            String urlString = args.getString(KEY_URL_STR);

            // JsonParser receives the activity as its context and the address from the Bundle; a
            // missing or empty address gives null.
            json= TextUtils.isEmpty(urlString) ? null
                    : new JsonParser(mAct, urlString);

            return json;
        }

        /**
         * Runs on the main thread with the parsed JSON, or null when the download failed. A
         * non-null result is written to the database here, inside the callback, before the
         * activity is told through onJsonLoadFinished.
         */
        @Override
        public void onLoadFinished(Loader<JSONObject> loader, JSONObject data) {
            Log.i("SettingActivity", "onLoadFinished");
            String str = null;

            // Null data ends the start as a failed archive download does, and also destroys the DB
            // loader. FinishDB stays false, so the next start imports again.
            if(data == null) {
            	// ダウンロード失敗
            	mDialog.dismiss();
            	mIsRunning = false;
            	if(versionLD != null){
            		lm.destroyLoader(VERSION_LOADER_ID);
            	}
            	if(imageLD != null){
            		lm.destroyLoader(IMAGE_LOADER_ID);
            	}
            	if(cpgLD != null){
            		lm.destroyLoader(CPG_LOADER_ID);
            	}
            	if(json != null){
            		lm.destroyLoader(DB_LOADER_ID);
            	}
            	try {
            		// As in the activity's failure path, File.delete leaves a non-empty cache
            		// directory in place.
            		File file = new File(getCacheDir().getPath());
            		file.delete();
            	} catch (Exception e) {
            		Log.i("テンポラリフォルダなし",""+getCacheDir().getPath());
            	}


            	android.app.AlertDialog.Builder dialog = new android.app.AlertDialog.Builder(KidouActivity.this);
            	dialog.setMessage("Download of data went wrong. Please check connection of the Internet and reboot an application.");
            	dialog.setPositiveButton("YES", new DialogInterface.OnClickListener() {
            		@Override
            		public void onClick(DialogInterface arg0, int arg1) {
            			arg0.dismiss();
            			finish();
            		}
            	});
            	dialog.show();

            } else {
            	// jsonParse returns "OK" when every table was written and null after a
            	// JSONException. On null, neither a flag nor an alert is set, so the polling
            	// thread stays in state 1 with mJsonLoader already set.
            	str = jsonParse(data);


            	if(str != null){
            		Log.i("SettingActivity", "onLoadFinished END=" + str);
            		// stopLoading halts further deliveries from this loader; the activity is then
            		// told through the interface passed to the constructor.
            		loader.stopLoading();
            		if(mInterface!=null) {
            			mInterface.onJsonLoadFinished(loader, data);
            		}
            	}
            }
        }

        @Override
        public void onLoaderReset(Loader<JSONObject> loader) {
            Log.i("SettingActivity", "onLoaderReset");
        }

        /**
         * Upserts nine tables in a fixed order: main_data_table, link_data_table,
         * route_data_table, genru_master, category_master, language_master, message_master,
         * caption_data_table and title_master. Each table gets its own read pass and its own
         * transaction, so tables written before a failure stay written.
         */
        private String jsonParse(JSONObject json){
            Log.i("SettingActivity", "jsonParse");

            String sReturn=null;

            try{

                /*
                 * main_data_table
                 */

                JSONArray jsonArray = json.getJSONArray("main_data_table");

                // getJSONArray throws a JSONException for a missing key instead of returning null.
                // An absent table array therefore ends the whole parse through the catch at the
                // end, and later tables are not touched.
                if(jsonArray != null){

                    // First pass: every JSON value is copied into its own ContentValues, and the
                    // row's existence is checked. Both happen before any write, so a bad value in
                    // any row stops this table before its transaction begins.
                    SQLiteDatabase db = mMainDataHelper.getReadableDatabase();
                    // One entry per array element, kept until the write pass. An empty array gives
                    // a zero-length array; both loops then do nothing, and an empty transaction
                    // commits.
                    ContentValues[] searchVal = new ContentValues[jsonArray.length()];

                    Log.i("DB", "main_data_table処理開始");

                    for(int i = 0; i < jsonArray.length(); i++){
                        searchVal[i] = new ContentValues();

                        // Each JSON field maps to the column of the same name, posY included with
                        // its lower-case p. getInt and getString throw for a missing field, which
                        // aborts the whole parse.
                        searchVal[i].put("Id", jsonArray.getJSONObject(i).getInt("Id"));
                        searchVal[i].put("Category", jsonArray.getJSONObject(i).getString("Category"));
                        searchVal[i].put("Genru", jsonArray.getJSONObject(i).getString("Genru"));
                        searchVal[i].put("SmallGenruEn", jsonArray.getJSONObject(i).getString("SmallGenruEn"));
                        searchVal[i].put("SmallGenruCn", jsonArray.getJSONObject(i).getString("SmallGenruCn"));
                        searchVal[i].put("SmallGenruTw", jsonArray.getJSONObject(i).getString("SmallGenruTw"));
                        searchVal[i].put("SmallGenruFr", jsonArray.getJSONObject(i).getString("SmallGenruFr"));
                        searchVal[i].put("SmallGenruOther1", jsonArray.getJSONObject(i).getString("SmallGenruOther1"));
                        searchVal[i].put("SmallGenruOther2", jsonArray.getJSONObject(i).getString("SmallGenruOther2"));
                        searchVal[i].put("SmallGenruOther3", jsonArray.getJSONObject(i).getString("SmallGenruOther3"));
                        searchVal[i].put("SmallGenruOther4", jsonArray.getJSONObject(i).getString("SmallGenruOther4"));
                        searchVal[i].put("SmallGenruOther5", jsonArray.getJSONObject(i).getString("SmallGenruOther5"));
                        searchVal[i].put("SmallGenruOther6", jsonArray.getJSONObject(i).getString("SmallGenruOther6"));
                        searchVal[i].put("SmallGenruOther7", jsonArray.getJSONObject(i).getString("SmallGenruOther7"));
                        searchVal[i].put("SmallGenruOther8", jsonArray.getJSONObject(i).getString("SmallGenruOther8"));
                        searchVal[i].put("SmallGenruOther9", jsonArray.getJSONObject(i).getString("SmallGenruOther9"));
                        searchVal[i].put("SmallGenruOther10", jsonArray.getJSONObject(i).getString("SmallGenruOther10"));
                        searchVal[i].put("MarkerTypeId", jsonArray.getJSONObject(i).getInt("MarkerTypeId"));
                        searchVal[i].put("PosX", jsonArray.getJSONObject(i).getString("PosX"));
                        searchVal[i].put("posY", jsonArray.getJSONObject(i).getString("posY"));
                        searchVal[i].put("PointNameEn", jsonArray.getJSONObject(i).getString("PointNameEn"));
                        searchVal[i].put("PointNameCn", jsonArray.getJSONObject(i).getString("PointNameCn"));
                        searchVal[i].put("PointNameTw", jsonArray.getJSONObject(i).getString("PointNameTw"));
                        searchVal[i].put("PointNameFr", jsonArray.getJSONObject(i).getString("PointNameFr"));
                        searchVal[i].put("PointNameOther1", jsonArray.getJSONObject(i).getString("PointNameOther1"));
                        searchVal[i].put("PointNameOther2", jsonArray.getJSONObject(i).getString("PointNameOther2"));
                        searchVal[i].put("PointNameOther3", jsonArray.getJSONObject(i).getString("PointNameOther3"));
                        searchVal[i].put("PointNameOther4", jsonArray.getJSONObject(i).getString("PointNameOther4"));
                        searchVal[i].put("PointNameOther5", jsonArray.getJSONObject(i).getString("PointNameOther5"));
                        searchVal[i].put("PointNameOther6", jsonArray.getJSONObject(i).getString("PointNameOther6"));
                        searchVal[i].put("PointNameOther7", jsonArray.getJSONObject(i).getString("PointNameOther7"));
                        searchVal[i].put("PointNameOther8", jsonArray.getJSONObject(i).getString("PointNameOther8"));
                        searchVal[i].put("PointNameOther9", jsonArray.getJSONObject(i).getString("PointNameOther9"));
                        searchVal[i].put("PointNameOther10", jsonArray.getJSONObject(i).getString("PointNameOther10"));
                        searchVal[i].put("Images", jsonArray.getJSONObject(i).getString("Images"));
                        searchVal[i].put("PointDetailEn", jsonArray.getJSONObject(i).getString("PointDetailEn"));
                        searchVal[i].put("PointDetailCn", jsonArray.getJSONObject(i).getString("PointDetailCn"));
                        searchVal[i].put("PointDetailTw", jsonArray.getJSONObject(i).getString("PointDetailTw"));
                        searchVal[i].put("PointDetailFr", jsonArray.getJSONObject(i).getString("PointDetailFr"));
                        searchVal[i].put("PointDetailOther1", jsonArray.getJSONObject(i).getString("PointDetailOther1"));
                        searchVal[i].put("PointDetailOther2", jsonArray.getJSONObject(i).getString("PointDetailOther2"));
                        searchVal[i].put("PointDetailOther3", jsonArray.getJSONObject(i).getString("PointDetailOther3"));
                        searchVal[i].put("PointDetailOther4", jsonArray.getJSONObject(i).getString("PointDetailOther4"));
                        searchVal[i].put("PointDetailOther5", jsonArray.getJSONObject(i).getString("PointDetailOther5"));
                        searchVal[i].put("PointDetailOther6", jsonArray.getJSONObject(i).getString("PointDetailOther6"));
                        searchVal[i].put("PointDetailOther7", jsonArray.getJSONObject(i).getString("PointDetailOther7"));
                        searchVal[i].put("PointDetailOther8", jsonArray.getJSONObject(i).getString("PointDetailOther8"));
                        searchVal[i].put("PointDetailOther9", jsonArray.getJSONObject(i).getString("PointDetailOther9"));
                        searchVal[i].put("PointDetailOther10", jsonArray.getJSONObject(i).getString("PointDetailOther10"));
                        searchVal[i].put("PointNoteEn", jsonArray.getJSONObject(i).getString("PointNoteEn"));
                        searchVal[i].put("PointNoteCn", jsonArray.getJSONObject(i).getString("PointNoteCn"));
                        searchVal[i].put("PointNoteTw", jsonArray.getJSONObject(i).getString("PointNoteTw"));
                        searchVal[i].put("PointNoteFr", jsonArray.getJSONObject(i).getString("PointNoteFr"));
                        searchVal[i].put("PointNoteOther1", jsonArray.getJSONObject(i).getString("PointNoteOther1"));
                        searchVal[i].put("PointNoteOther2", jsonArray.getJSONObject(i).getString("PointNoteOther2"));
                        searchVal[i].put("PointNoteOther3", jsonArray.getJSONObject(i).getString("PointNoteOther3"));
                        searchVal[i].put("PointNoteOther4", jsonArray.getJSONObject(i).getString("PointNoteOther4"));
                        searchVal[i].put("PointNoteOther5", jsonArray.getJSONObject(i).getString("PointNoteOther5"));
                        searchVal[i].put("PointNoteOther6", jsonArray.getJSONObject(i).getString("PointNoteOther6"));
                        searchVal[i].put("PointNoteOther7", jsonArray.getJSONObject(i).getString("PointNoteOther7"));
                        searchVal[i].put("PointNoteOther8", jsonArray.getJSONObject(i).getString("PointNoteOther8"));
                        searchVal[i].put("PointNoteOther9", jsonArray.getJSONObject(i).getString("PointNoteOther9"));
                        searchVal[i].put("PointNoteOther10", jsonArray.getJSONObject(i).getString("PointNoteOther10"));
                        searchVal[i].put("DisplaySeq", jsonArray.getJSONObject(i).getInt("DisplaySeq"));
                        searchVal[i].put("LastUpdate", jsonArray.getJSONObject(i).getString("LastUpdate"));
                        searchVal[i].put("CreatedDate", jsonArray.getJSONObject(i).getString("CreatedDate"));

                        // Only the row count matters: zero marks the element for insert, any match
                        // marks it for update. The decision is stored in the same ContentValues
                        // under insertFlg.
                        Cursor cursor = db.query("main_data_table",
                                new String[] {"Id"}, "Id='"+ searchVal[i].getAsInteger("Id") + "'",
                                null, null, null, null);

                            if (cursor.getCount() == 0) {
                                searchVal[i].put("insertFlg", true);
                            } else {
                                searchVal[i].put("insertFlg", false);
                            }

                        cursor.close();

                    }

                    // The read connection is closed before the writable one is opened for the
                    // transaction.
                    db.close();

                    // Second pass: all inserts and updates for this table run inside one
                    // transaction and are committed together.
                    SQLiteDatabase db2 = mMainDataHelper.getWritableDatabase();
                    db2.beginTransaction();
                    // val is reused for every row and cleared first. Only real columns are copied
                    // into it, so the insertFlg marker never reaches the table.
                    ContentValues val = new ContentValues();

                    for(int i = 0; i < jsonArray.length(); i++){
                        val.clear();
                        val.put("Id", searchVal[i].getAsInteger("Id"));
                        val.put("Category", searchVal[i].getAsString("Category"));
                        val.put("Genru", searchVal[i].getAsString("Genru"));
                        val.put("SmallGenruEn", searchVal[i].getAsString("SmallGenruEn"));
                        val.put("SmallGenruCn", searchVal[i].getAsString("SmallGenruCn"));
                        val.put("SmallGenruTw", searchVal[i].getAsString("SmallGenruTw"));
                        val.put("SmallGenruFr", searchVal[i].getAsString("SmallGenruFr"));
                        val.put("SmallGenruOther1", searchVal[i].getAsString("SmallGenruOther1"));
                        val.put("SmallGenruOther2", searchVal[i].getAsString("SmallGenruOther2"));
                        val.put("SmallGenruOther3", searchVal[i].getAsString("SmallGenruOther3"));
                        val.put("SmallGenruOther4", searchVal[i].getAsString("SmallGenruOther4"));
                        val.put("SmallGenruOther5", searchVal[i].getAsString("SmallGenruOther5"));
                        val.put("SmallGenruOther6", searchVal[i].getAsString("SmallGenruOther6"));
                        val.put("SmallGenruOther7", searchVal[i].getAsString("SmallGenruOther7"));
                        val.put("SmallGenruOther8", searchVal[i].getAsString("SmallGenruOther8"));
                        val.put("SmallGenruOther9", searchVal[i].getAsString("SmallGenruOther9"));
                        val.put("SmallGenruOther10", searchVal[i].getAsString("SmallGenruOther10"));
                        val.put("MarkerTypeId", searchVal[i].getAsInteger("MarkerTypeId"));
                        val.put("PosX", searchVal[i].getAsString("PosX"));
                        val.put("posY", searchVal[i].getAsString("posY"));
                        val.put("PointNameEn", searchVal[i].getAsString("PointNameEn"));
                        val.put("PointNameCn", searchVal[i].getAsString("PointNameCn"));
                        val.put("PointNameTw", searchVal[i].getAsString("PointNameTw"));
                        val.put("PointNameFr", searchVal[i].getAsString("PointNameFr"));
                        val.put("PointNameOther1", searchVal[i].getAsString("PointNameOther1"));
                        val.put("PointNameOther2", searchVal[i].getAsString("PointNameOther2"));
                        val.put("PointNameOther3", searchVal[i].getAsString("PointNameOther3"));
                        val.put("PointNameOther4", searchVal[i].getAsString("PointNameOther4"));
                        val.put("PointNameOther5", searchVal[i].getAsString("PointNameOther5"));
                        val.put("PointNameOther6", searchVal[i].getAsString("PointNameOther6"));
                        val.put("PointNameOther7", searchVal[i].getAsString("PointNameOther7"));
                        val.put("PointNameOther8", searchVal[i].getAsString("PointNameOther8"));
                        val.put("PointNameOther9", searchVal[i].getAsString("PointNameOther9"));
                        val.put("PointNameOther10", searchVal[i].getAsString("PointNameOther10"));
                        val.put("Images", searchVal[i].getAsString("Images"));
                        val.put("PointDetailEn", searchVal[i].getAsString("PointDetailEn"));
                        val.put("PointDetailCn", searchVal[i].getAsString("PointDetailCn"));
                        val.put("PointDetailTw", searchVal[i].getAsString("PointDetailTw"));
                        val.put("PointDetailFr", searchVal[i].getAsString("PointDetailFr"));
                        val.put("PointDetailOther1", searchVal[i].getAsString("PointDetailOther1"));
                        val.put("PointDetailOther2", searchVal[i].getAsString("PointDetailOther2"));
                        val.put("PointDetailOther3", searchVal[i].getAsString("PointDetailOther3"));
                        val.put("PointDetailOther4", searchVal[i].getAsString("PointDetailOther4"));
                        val.put("PointDetailOther5", searchVal[i].getAsString("PointDetailOther5"));
                        val.put("PointDetailOther6", searchVal[i].getAsString("PointDetailOther6"));
                        val.put("PointDetailOther7", searchVal[i].getAsString("PointDetailOther7"));
                        val.put("PointDetailOther8", searchVal[i].getAsString("PointDetailOther8"));
                        val.put("PointDetailOther9", searchVal[i].getAsString("PointDetailOther9"));
                        val.put("PointDetailOther10", searchVal[i].getAsString("PointDetailOther10"));
                        val.put("PointNoteEn", searchVal[i].getAsString("PointNoteEn"));
                        val.put("PointNoteCn", searchVal[i].getAsString("PointNoteCn"));
                        val.put("PointNoteTw", searchVal[i].getAsString("PointNoteTw"));
                        val.put("PointNoteFr", searchVal[i].getAsString("PointNoteFr"));
                        val.put("PointNoteOther1", searchVal[i].getAsString("PointNoteOther1"));
                        val.put("PointNoteOther2", searchVal[i].getAsString("PointNoteOther2"));
                        val.put("PointNoteOther3", searchVal[i].getAsString("PointNoteOther3"));
                        val.put("PointNoteOther4", searchVal[i].getAsString("PointNoteOther4"));
                        val.put("PointNoteOther5", searchVal[i].getAsString("PointNoteOther5"));
                        val.put("PointNoteOther6", searchVal[i].getAsString("PointNoteOther6"));
                        val.put("PointNoteOther7", searchVal[i].getAsString("PointNoteOther7"));
                        val.put("PointNoteOther8", searchVal[i].getAsString("PointNoteOther8"));
                        val.put("PointNoteOther9", searchVal[i].getAsString("PointNoteOther9"));
                        val.put("PointNoteOther10", searchVal[i].getAsString("PointNoteOther10"));
                        val.put("DisplaySeq", searchVal[i].getAsInteger("DisplaySeq"));
                        val.put("LastUpdate", searchVal[i].getAsString("LastUpdate"));
                        val.put("CreatedDate", searchVal[i].getAsString("CreatedDate"));

                        // Example: for elements with Id 5 and 7 where only 5 exists, row 5 is
                        // updated and row 7 inserted. Two elements with the same new Id both got
                        // insertFlg true in the first pass, since nothing had been written, so
                        // both are inserted. insert reports a conflict by returning -1 rather than
                        // throwing, and that result is not checked.
                        if(searchVal[i].getAsBoolean("insertFlg")){
                            //INSERT
                            db2.insert("main_data_table", "", val);
                            Log.i("DB", "INSERT ID=" + val.getAsInteger("Id"));
                        }else{
                            //UPDATE
                            db2.update("main_data_table", val,
                                    "Id='" + val.getAsInteger("Id") + "'",
                                    null);
                            Log.i("DB", "UPDATE ID=" + val.getAsInteger("Id"));
                        }

                    }

                    // The transaction commits only because setTransactionSuccessful runs before
                    // endTransaction; without it the writes would be rolled back.
                    db2.setTransactionSuccessful();
                    Log.i("DB", "TransactionSuccessful");
                    db2.endTransaction();
                    db2.close();
                    sReturn = "OK";
                    Log.i("DB", "main_data_table処理終了");

                }


                /*
                 * link_data_table
                 */

                jsonArray = json.getJSONArray("link_data_table");

                // link_data_table follows the same two passes, keyed on the integer _Id, with FId
                // and LinkId as its other integer columns.
                if(jsonArray != null){

                    SQLiteDatabase db = mMainDataHelper.getReadableDatabase();
                    ContentValues[] searchVal = new ContentValues[jsonArray.length()];

                    Log.i("DB", "link_data_table処理開始");

                    for(int i = 0; i < jsonArray.length(); i++){
                        searchVal[i] = new ContentValues();

                        searchVal[i].put("_Id", jsonArray.getJSONObject(i).getInt("_Id"));
                        searchVal[i].put("FId", jsonArray.getJSONObject(i).getInt("FId"));
                        searchVal[i].put("LinkId", jsonArray.getJSONObject(i).getInt("LinkId"));
                        searchVal[i].put("LastUpdate", jsonArray.getJSONObject(i).getString("LastUpdate"));
                        searchVal[i].put("CreatedDate", jsonArray.getJSONObject(i).getString("CreatedDate"));

                        Cursor cursor = db.query("link_data_table",
                                new String[] {"_Id"}, "_Id='"+ searchVal[i].getAsInteger("_Id") + "'",
                                null, null, null, null);

                        if (cursor.getCount() == 0) {
                            searchVal[i].put("insertFlg", true);
                        } else {
                            searchVal[i].put("insertFlg", false);
                        }

                        cursor.close();
                    }

                    db.close();

                    SQLiteDatabase db2 = mMainDataHelper.getWritableDatabase();
                    db2.beginTransaction();
                    ContentValues val = new ContentValues();

                    for(int i = 0; i < jsonArray.length(); i++){
                        val.clear();
                        val.put("_Id", searchVal[i].getAsInteger("_Id"));
                        val.put("FId", searchVal[i].getAsInteger("FId"));
                        val.put("LinkId", searchVal[i].getAsInteger("LinkId"));
                        val.put("LastUpdate", searchVal[i].getAsString("LastUpdate"));
                        val.put("CreatedDate", searchVal[i].getAsString("CreatedDate"));

                        if(searchVal[i].getAsBoolean("insertFlg")){
                            //INSERT
                            db2.insert("link_data_table", "", val);
                            Log.i("DB", "INSERT ID=" + val.getAsInteger("_Id"));
                        }else{
                            //UPDATE
                            db2.update("link_data_table", val,
                                    "_Id='" + val.getAsInteger("_Id") + "'",
                                    null);
                            Log.i("DB", "UPDATE ID=" + val.getAsInteger("_Id"));
                        }

                    }

                    db2.setTransactionSuccessful();
                    Log.i("DB", "TransactionSuccessful");
                    db2.endTransaction();
                    db2.close();
                    sReturn = "OK";
                    Log.i("DB", "link_data_table処理終了");

                }


                /*
                 * route_data_table
                 */

                jsonArray = json.getJSONArray("route_data_table");

                // route_data_table also uses _Id as its key; PolyX and PolyY are copied as
                // strings, and RouteDispNum as an integer.
                if(jsonArray != null){

                    SQLiteDatabase db = mMainDataHelper.getReadableDatabase();
                    ContentValues[] searchVal = new ContentValues[jsonArray.length()];

                    Log.i("DB", "route_data_table処理開始");

                    for(int i = 0; i < jsonArray.length(); i++){
                        searchVal[i] = new ContentValues();

                        searchVal[i].put("_Id", jsonArray.getJSONObject(i).getInt("_Id"));
                        searchVal[i].put("FId", jsonArray.getJSONObject(i).getInt("FId"));
                        searchVal[i].put("PolyX", jsonArray.getJSONObject(i).getString("PolyX"));
                        searchVal[i].put("PolyY", jsonArray.getJSONObject(i).getString("PolyY"));
                        searchVal[i].put("RouteDispNum", jsonArray.getJSONObject(i).getInt("RouteDispNum"));
                        searchVal[i].put("LastUpdate", jsonArray.getJSONObject(i).getString("LastUpdate"));
                        searchVal[i].put("CreatedDate", jsonArray.getJSONObject(i).getString("CreatedDate"));

                        Cursor cursor = db.query("route_data_table",
                                new String[] {"_Id"}, "_Id='"+ searchVal[i].getAsInteger("_Id") + "'",
                                null, null, null, null);

                        if (cursor.getCount() == 0) {
                            searchVal[i].put("insertFlg", true);
                        } else {
                            searchVal[i].put("insertFlg", false);
                        }

                        cursor.close();
                    }

                    db.close();

                    SQLiteDatabase db2 = mMainDataHelper.getWritableDatabase();
                    db2.beginTransaction();
                    ContentValues val = new ContentValues();

                    for(int i = 0; i < jsonArray.length(); i++){
                        val.clear();
                        val.put("_Id", searchVal[i].getAsInteger("_Id"));
                        val.put("FId", searchVal[i].getAsInteger("FId"));
                        val.put("PolyX", searchVal[i].getAsString("PolyX"));
                        val.put("PolyY", searchVal[i].getAsString("PolyY"));
                        val.put("RouteDispNum", searchVal[i].getAsInteger("RouteDispNum"));
                        val.put("LastUpdate", searchVal[i].getAsString("LastUpdate"));
                        val.put("CreatedDate", searchVal[i].getAsString("CreatedDate"));

                        if(searchVal[i].getAsBoolean("insertFlg")){
                            //INSERT
                            db2.insert("route_data_table", "", val);
                            Log.i("DB", "INSERT ID=" + val.getAsInteger("_Id"));
                        }else{
                            //UPDATE
                            db2.update("route_data_table", val,
                                    "_Id='" + val.getAsInteger("_Id") + "'",
                                    null);
                            Log.i("DB", "UPDATE ID=" + val.getAsInteger("_Id"));
                        }

                    }

                    db2.setTransactionSuccessful();
                    Log.i("DB", "TransactionSuccessful");
                    db2.endTransaction();
                    db2.close();
                    sReturn = "OK";
                    Log.i("DB", "route_data_table処理終了");

                }


                /*
                 * genru_master
                 */

                jsonArray = json.getJSONArray("genru_master");

                if(jsonArray != null){

                    SQLiteDatabase db = mMainDataHelper.getReadableDatabase();
                    ContentValues[] searchVal = new ContentValues[jsonArray.length()];

                    Log.i("DB", "genru_master処理開始");

                    for(int i = 0; i < jsonArray.length(); i++){
                        searchVal[i] = new ContentValues();

                        searchVal[i].put("GenruCode", jsonArray.getJSONObject(i).getString("GenruCode"));
                        searchVal[i].put("GenruNameEn", jsonArray.getJSONObject(i).getString("GenruNameEn"));
                        searchVal[i].put("GenruNameCn", jsonArray.getJSONObject(i).getString("GenruNameCn"));
                        searchVal[i].put("GenruNameTw", jsonArray.getJSONObject(i).getString("GenruNameTw"));
                        searchVal[i].put("GenruNameFr", jsonArray.getJSONObject(i).getString("GenruNameFr"));
                        searchVal[i].put("GenruNameOther1", jsonArray.getJSONObject(i).getString("GenruNameOther1"));
                        searchVal[i].put("GenruNameOther2", jsonArray.getJSONObject(i).getString("GenruNameOther2"));
                        searchVal[i].put("GenruNameOther3", jsonArray.getJSONObject(i).getString("GenruNameOther3"));
                        searchVal[i].put("GenruNameOther4", jsonArray.getJSONObject(i).getString("GenruNameOther4"));
                        searchVal[i].put("GenruNameOther5", jsonArray.getJSONObject(i).getString("GenruNameOther5"));
                        searchVal[i].put("GenruNameOther6", jsonArray.getJSONObject(i).getString("GenruNameOther6"));
                        searchVal[i].put("GenruNameOther7", jsonArray.getJSONObject(i).getString("GenruNameOther7"));
                        searchVal[i].put("GenruNameOther8", jsonArray.getJSONObject(i).getString("GenruNameOther8"));
                        searchVal[i].put("GenruNameOther9", jsonArray.getJSONObject(i).getString("GenruNameOther9"));
                        searchVal[i].put("GenruNameOther10", jsonArray.getJSONObject(i).getString("GenruNameOther10"));
                        searchVal[i].put("DisplaySeq", jsonArray.getJSONObject(i).getInt("DisplaySeq"));
                        searchVal[i].put("LastUpdate", jsonArray.getJSONObject(i).getString("LastUpdate"));
                        searchVal[i].put("CreatedDate", jsonArray.getJSONObject(i).getString("CreatedDate"));

                        // Text keys are bound as arguments to "?", so the code is compared exactly
                        // as given. The integer keys of other tables are built into the selection
                        // string.
                        Cursor cursor = db.query("genru_master",
                                new String[] {"GenruCode"}, "GenruCode=?",
                                new String[] {searchVal[i].getAsString("GenruCode")}, null, null, null);

                        if (cursor.getCount() == 0) {
                            searchVal[i].put("insertFlg", true);
                        } else {
                            searchVal[i].put("insertFlg", false);
                        }

                        cursor.close();
                    }

                    db.close();

                    SQLiteDatabase db2 = mMainDataHelper.getWritableDatabase();
                    db2.beginTransaction();
                    ContentValues val = new ContentValues();

                    for(int i = 0; i < jsonArray.length(); i++){
                        val.clear();
                        val.put("GenruCode", searchVal[i].getAsString("GenruCode"));
                        val.put("GenruNameEn", searchVal[i].getAsString("GenruNameEn"));
                        val.put("GenruNameCn", searchVal[i].getAsString("GenruNameCn"));
                        val.put("GenruNameTw", searchVal[i].getAsString("GenruNameTw"));
                        val.put("GenruNameFr", searchVal[i].getAsString("GenruNameFr"));
                        val.put("GenruNameOther1", searchVal[i].getAsString("GenruNameOther1"));
                        val.put("GenruNameOther2", searchVal[i].getAsString("GenruNameOther2"));
                        val.put("GenruNameOther3", searchVal[i].getAsString("GenruNameOther3"));
                        val.put("GenruNameOther4", searchVal[i].getAsString("GenruNameOther4"));
                        val.put("GenruNameOther5", searchVal[i].getAsString("GenruNameOther5"));
                        val.put("GenruNameOther6", searchVal[i].getAsString("GenruNameOther6"));
                        val.put("GenruNameOther7", searchVal[i].getAsString("GenruNameOther7"));
                        val.put("GenruNameOther8", searchVal[i].getAsString("GenruNameOther8"));
                        val.put("GenruNameOther9", searchVal[i].getAsString("GenruNameOther9"));
                        val.put("GenruNameOther10", searchVal[i].getAsString("GenruNameOther10"));
                        val.put("DisplaySeq", searchVal[i].getAsInteger("DisplaySeq"));
                        val.put("LastUpdate", searchVal[i].getAsString("LastUpdate"));
                        val.put("CreatedDate", searchVal[i].getAsString("CreatedDate"));

                        if(searchVal[i].getAsBoolean("insertFlg")){
                            //INSERT
                            db2.insert("genru_master", "", val);
                            Log.i("DB", "INSERT ID=" + val.getAsString("GenruCode"));
                        }else{
                            //UPDATE
                            db2.update("genru_master", val,
                                    "GenruCode=?",
                                    new String[] {val.getAsString("GenruCode")});
                            Log.i("DB", "UPDATE ID=" + val.getAsString("GenruCode"));
                        }

                    }

                    db2.setTransactionSuccessful();
                    Log.i("DB", "TransactionSuccessful");
                    db2.endTransaction();
                    db2.close();
                    sReturn = "OK";
                    Log.i("DB", "genru_master処理終了");

                }


                /*
                 * category_master
                 */

                jsonArray = json.getJSONArray("category_master");

                // Keyed on the text CategoryCode; TransitLevel and DisplaySeq are its only integer
                // columns.
                if(jsonArray != null){

                    SQLiteDatabase db = mMainDataHelper.getReadableDatabase();
                    ContentValues[] searchVal = new ContentValues[jsonArray.length()];

                    Log.i("DB", "category_master処理開始");

                    for(int i = 0; i < jsonArray.length(); i++){
                        searchVal[i] = new ContentValues();

                        searchVal[i].put("CategoryCode", jsonArray.getJSONObject(i).getString("CategoryCode"));
                        searchVal[i].put("TransitLevel", jsonArray.getJSONObject(i).getInt("TransitLevel"));
                        searchVal[i].put("CategoryNameEn", jsonArray.getJSONObject(i).getString("CategoryNameEn"));
                        searchVal[i].put("CategoryNameCn", jsonArray.getJSONObject(i).getString("CategoryNameCn"));
                        searchVal[i].put("CategoryNameTw", jsonArray.getJSONObject(i).getString("CategoryNameTw"));
                        searchVal[i].put("CategoryNameFr", jsonArray.getJSONObject(i).getString("CategoryNameFr"));
                        searchVal[i].put("CategoryNameOther1", jsonArray.getJSONObject(i).getString("CategoryNameOther1"));
                        searchVal[i].put("CategoryNameOther2", jsonArray.getJSONObject(i).getString("CategoryNameOther2"));
                        searchVal[i].put("CategoryNameOther3", jsonArray.getJSONObject(i).getString("CategoryNameOther3"));
                        searchVal[i].put("CategoryNameOther4", jsonArray.getJSONObject(i).getString("CategoryNameOther4"));
                        searchVal[i].put("CategoryNameOther5", jsonArray.getJSONObject(i).getString("CategoryNameOther5"));
                        searchVal[i].put("CategoryNameOther6", jsonArray.getJSONObject(i).getString("CategoryNameOther6"));
                        searchVal[i].put("CategoryNameOther7", jsonArray.getJSONObject(i).getString("CategoryNameOther7"));
                        searchVal[i].put("CategoryNameOther8", jsonArray.getJSONObject(i).getString("CategoryNameOther8"));
                        searchVal[i].put("CategoryNameOther9", jsonArray.getJSONObject(i).getString("CategoryNameOther9"));
                        searchVal[i].put("CategoryNameOther10", jsonArray.getJSONObject(i).getString("CategoryNameOther10"));
                        searchVal[i].put("CategoryNoteEn", jsonArray.getJSONObject(i).getString("CategoryNoteEn"));
                        searchVal[i].put("CategoryNoteCn", jsonArray.getJSONObject(i).getString("CategoryNoteCn"));
                        searchVal[i].put("CategoryNoteTw", jsonArray.getJSONObject(i).getString("CategoryNoteTw"));
                        searchVal[i].put("CategoryNoteFr", jsonArray.getJSONObject(i).getString("CategoryNoteFr"));
                        searchVal[i].put("CategoryNoteOther1", jsonArray.getJSONObject(i).getString("CategoryNoteOther1"));
                        searchVal[i].put("CategoryNoteOther2", jsonArray.getJSONObject(i).getString("CategoryNoteOther2"));
                        searchVal[i].put("CategoryNoteOther3", jsonArray.getJSONObject(i).getString("CategoryNoteOther3"));
                        searchVal[i].put("CategoryNoteOther4", jsonArray.getJSONObject(i).getString("CategoryNoteOther4"));
                        searchVal[i].put("CategoryNoteOther5", jsonArray.getJSONObject(i).getString("CategoryNoteOther5"));
                        searchVal[i].put("CategoryNoteOther6", jsonArray.getJSONObject(i).getString("CategoryNoteOther6"));
                        searchVal[i].put("CategoryNoteOther7", jsonArray.getJSONObject(i).getString("CategoryNoteOther7"));
                        searchVal[i].put("CategoryNoteOther8", jsonArray.getJSONObject(i).getString("CategoryNoteOther8"));
                        searchVal[i].put("CategoryNoteOther9", jsonArray.getJSONObject(i).getString("CategoryNoteOther9"));
                        searchVal[i].put("CategoryNoteOther10", jsonArray.getJSONObject(i).getString("CategoryNoteOther10"));
                        searchVal[i].put("DisplaySeq", jsonArray.getJSONObject(i).getInt("DisplaySeq"));
                        searchVal[i].put("LastUpdate", jsonArray.getJSONObject(i).getString("LastUpdate"));
                        searchVal[i].put("CreatedDate", jsonArray.getJSONObject(i).getString("CreatedDate"));

                        Cursor cursor = db.query("category_master",
                                new String[] {"CategoryCode"}, "CategoryCode=?",
                                new String[] {searchVal[i].getAsString("CategoryCode")}, null, null, null);

                        if (cursor.getCount() == 0) {
                            searchVal[i].put("insertFlg", true);
                        } else {
                            searchVal[i].put("insertFlg", false);
                        }

                        cursor.close();
                    }

                    db.close();

                    SQLiteDatabase db2 = mMainDataHelper.getWritableDatabase();
                    db2.beginTransaction();
                    ContentValues val = new ContentValues();

                    for(int i = 0; i < jsonArray.length(); i++){
                        val.clear();
                        val.put("CategoryCode", searchVal[i].getAsString("CategoryCode"));
                        val.put("TransitLevel", searchVal[i].getAsInteger("TransitLevel"));
                        val.put("CategoryNameEn", searchVal[i].getAsString("CategoryNameEn"));
                        val.put("CategoryNameCn", searchVal[i].getAsString("CategoryNameCn"));
                        val.put("CategoryNameTw", searchVal[i].getAsString("CategoryNameTw"));
                        val.put("CategoryNameFr", searchVal[i].getAsString("CategoryNameFr"));
                        val.put("CategoryNameOther1", searchVal[i].getAsString("CategoryNameOther1"));
                        val.put("CategoryNameOther2", searchVal[i].getAsString("CategoryNameOther2"));
                        val.put("CategoryNameOther3", searchVal[i].getAsString("CategoryNameOther3"));
                        val.put("CategoryNameOther4", searchVal[i].getAsString("CategoryNameOther4"));
                        val.put("CategoryNameOther5", searchVal[i].getAsString("CategoryNameOther5"));
                        val.put("CategoryNameOther6", searchVal[i].getAsString("CategoryNameOther6"));
                        val.put("CategoryNameOther7", searchVal[i].getAsString("CategoryNameOther7"));
                        val.put("CategoryNameOther8", searchVal[i].getAsString("CategoryNameOther8"));
                        val.put("CategoryNameOther9", searchVal[i].getAsString("CategoryNameOther9"));
                        val.put("CategoryNameOther10", searchVal[i].getAsString("CategoryNameOther10"));
                        val.put("CategoryNoteEn", searchVal[i].getAsString("CategoryNoteEn"));
                        val.put("CategoryNoteCn", searchVal[i].getAsString("CategoryNoteCn"));
                        val.put("CategoryNoteTw", searchVal[i].getAsString("CategoryNoteTw"));
                        val.put("CategoryNoteFr", searchVal[i].getAsString("CategoryNoteFr"));
                        val.put("CategoryNoteOther1", searchVal[i].getAsString("CategoryNoteOther1"));
                        val.put("CategoryNoteOther2", searchVal[i].getAsString("CategoryNoteOther2"));
                        val.put("CategoryNoteOther3", searchVal[i].getAsString("CategoryNoteOther3"));
                        val.put("CategoryNoteOther4", searchVal[i].getAsString("CategoryNoteOther4"));
                        val.put("CategoryNoteOther5", searchVal[i].getAsString("CategoryNoteOther5"));
                        val.put("CategoryNoteOther6", searchVal[i].getAsString("CategoryNoteOther6"));
                        val.put("CategoryNoteOther7", searchVal[i].getAsString("CategoryNoteOther7"));
                        val.put("CategoryNoteOther8", searchVal[i].getAsString("CategoryNoteOther8"));
                        val.put("CategoryNoteOther9", searchVal[i].getAsString("CategoryNoteOther9"));
                        val.put("CategoryNoteOther10", searchVal[i].getAsString("CategoryNoteOther10"));
                        val.put("DisplaySeq", searchVal[i].getAsInteger("DisplaySeq"));
                        val.put("LastUpdate", searchVal[i].getAsString("LastUpdate"));
                        val.put("CreatedDate", searchVal[i].getAsString("CreatedDate"));

                        if(searchVal[i].getAsBoolean("insertFlg")){
                            //INSERT
                            db2.insert("category_master", "", val);
                            Log.i("DB", "INSERT ID=" + val.getAsString("CategoryCode"));
                        }else{
                            //UPDATE
                            db2.update("category_master", val,
                                    "CategoryCode=?",
                                    new String[] {val.getAsString("CategoryCode")});
                            Log.i("DB", "UPDATE ID=" + val.getAsString("CategoryCode"));
                        }

                    }

                    db2.setTransactionSuccessful();
                    Log.i("DB", "TransactionSuccessful");
                    db2.endTransaction();
                    db2.close();
                    sReturn = "OK";
                    Log.i("DB", "category_master処理終了");

                }


                /*
                 * language_master
                 */

                jsonArray = json.getJSONArray("language_master");

                if(jsonArray != null){

                    SQLiteDatabase db = mMainDataHelper.getReadableDatabase();
                    ContentValues[] searchVal = new ContentValues[jsonArray.length()];

                    Log.i("DB", "language_master処理開始");

                    for(int i = 0; i < jsonArray.length(); i++){
                        searchVal[i] = new ContentValues();

                        searchVal[i].put("LanguageCode", jsonArray.getJSONObject(i).getInt("LanguageCode"));
                        searchVal[i].put("LanguageNotation", jsonArray.getJSONObject(i).getString("LanguageNotation"));
                        searchVal[i].put("LanguageMessage", jsonArray.getJSONObject(i).getString("LanguageMessage"));
                        searchVal[i].put("DisplaySeq", jsonArray.getJSONObject(i).getInt("DisplaySeq"));
                        searchVal[i].put("LastUpdate", jsonArray.getJSONObject(i).getString("LastUpdate"));
                        searchVal[i].put("CreatedDate", jsonArray.getJSONObject(i).getString("CreatedDate"));

                        // Integer key compared without quotes, so code 2 gives the selection
                        // "LanguageCode=2".
                        Cursor cursor = db.query("language_master",
                                new String[] {"LanguageCode"}, "LanguageCode="+ searchVal[i].getAsInteger("LanguageCode"),
                                null, null, null, null);

                        if (cursor.getCount() == 0) {
                            searchVal[i].put("insertFlg", true);
                        } else {
                            searchVal[i].put("insertFlg", false);
                        }

                        cursor.close();
                    }

                    db.close();

                    SQLiteDatabase db2 = mMainDataHelper.getWritableDatabase();
                    db2.beginTransaction();
                    ContentValues val = new ContentValues();

                    for(int i = 0; i < jsonArray.length(); i++){
                        val.clear();
                        val.put("LanguageCode", searchVal[i].getAsInteger("LanguageCode"));
                        val.put("LanguageNotation", searchVal[i].getAsString("LanguageNotation"));
                        val.put("LanguageMessage", searchVal[i].getAsString("LanguageMessage"));
                        val.put("DisplaySeq", searchVal[i].getAsInteger("DisplaySeq"));
                        val.put("LastUpdate", searchVal[i].getAsString("LastUpdate"));
                        val.put("CreatedDate", searchVal[i].getAsString("CreatedDate"));

                        if(searchVal[i].getAsBoolean("insertFlg")){
                            //INSERT
                            db2.insert("language_master", "", val);
                            Log.i("DB", "INSERT LanguageCode=" + val.getAsInteger("LanguageCode"));
                        }else{
                            //UPDATE
                            db2.update("language_master", val,
                                    "LanguageCode=" + val.getAsInteger("LanguageCode"),
                                    null);
                            Log.i("DB", "UPDATE LanguageCode=" + val.getAsInteger("LanguageCode"));
                        }

                    }

                    db2.setTransactionSuccessful();
                    Log.i("DB", "TransactionSuccessful");
                    db2.endTransaction();
                    db2.close();
                    sReturn = "OK";
                    Log.i("DB", "language_master処理終了");

                }


                /*
                 * message_master
                 */

                jsonArray = json.getJSONArray("message_master");

                if(jsonArray != null){

                    SQLiteDatabase db = mMainDataHelper.getReadableDatabase();
                    ContentValues[] searchVal = new ContentValues[jsonArray.length()];

                    Log.i("DB", "message_master処理開始");

                    for(int i = 0; i < jsonArray.length(); i++){
                        searchVal[i] = new ContentValues();

                        searchVal[i].put("MessageCode", jsonArray.getJSONObject(i).getString("MessageCode"));
                        searchVal[i].put("LanguageCode", jsonArray.getJSONObject(i).getInt("LanguageCode"));
                        searchVal[i].put("Message", jsonArray.getJSONObject(i).getString("Message"));
                        searchVal[i].put("LastUpdate", jsonArray.getJSONObject(i).getString("LastUpdate"));
                        searchVal[i].put("CreatedDate", jsonArray.getJSONObject(i).getString("CreatedDate"));

                        // Rows are identified by the pair MessageCode and LanguageCode, so the
                        // same code may appear once per language. The query and the update use the
                        // same pair.
                        Cursor cursor = db.query("message_master",
                                new String[] {"MessageCode", "LanguageCode"}, "MessageCode=? AND " +
                                "LanguageCode="+searchVal[i].getAsInteger("LanguageCode"),
                                new String[] {searchVal[i].getAsString("MessageCode")}, null, null, null);

                        if (cursor.getCount() == 0) {
                            searchVal[i].put("insertFlg", true);
                        } else {
                            searchVal[i].put("insertFlg", false);
                        }

                        cursor.close();
                    }

                    db.close();

                    SQLiteDatabase db2 = mMainDataHelper.getWritableDatabase();
                    db2.beginTransaction();
                    ContentValues val = new ContentValues();

                    for(int i = 0; i < jsonArray.length(); i++){
                        val.clear();
                        val.put("MessageCode", searchVal[i].getAsString("MessageCode"));
                        val.put("LanguageCode", searchVal[i].getAsInteger("LanguageCode"));
                        val.put("Message", searchVal[i].getAsString("Message"));
                        val.put("LastUpdate", searchVal[i].getAsString("LastUpdate"));
                        val.put("CreatedDate", searchVal[i].getAsString("CreatedDate"));

                        if(searchVal[i].getAsBoolean("insertFlg")){
                            //INSERT
                            db2.insert("message_master", "", val);
                            Log.i("DB", "INSERT MessageCode='" + val.getAsString("MessageCode") + "' AND LanguageCode=" + val.getAsInteger("LanguageCode"));
                        }else{
                            //UPDATE
                            db2.update("message_master", val,
                                    "MessageCode=? AND " +
                                    "LanguageCode=" + val.getAsInteger("LanguageCode"),
                                    new String[] {val.getAsString("MessageCode")});
                            Log.i("DB", "UPDATE LanguageCode='" + val.getAsString("LanguageCode") + "' AND LanguageCode=" + val.getAsInteger("LanguageCode"));
                        }

                    }

                    db2.setTransactionSuccessful();
                    Log.i("DB", "TransactionSuccessful");
                    db2.endTransaction();
                    db2.close();
                    sReturn = "OK";
                    Log.i("DB", "message_master処理終了");

                }


                /*
                 * caption_data_table
                 */

                jsonArray = json.getJSONArray("caption_data_table");

                if(jsonArray != null){

                    SQLiteDatabase db = mMainDataHelper.getReadableDatabase();
                    ContentValues[] searchVal = new ContentValues[jsonArray.length()];

                    Log.i("DB", "caption_data_table処理開始");

                    for(int i = 0; i < jsonArray.length(); i++){
                        searchVal[i] = new ContentValues();

                        searchVal[i].put("FId", jsonArray.getJSONObject(i).getInt("FId"));
                        searchVal[i].put("CaptionId", jsonArray.getJSONObject(i).getString("CaptionId"));
                        searchVal[i].put("CaptionEn", jsonArray.getJSONObject(i).getString("CaptionEn"));
                        searchVal[i].put("CaptionCn", jsonArray.getJSONObject(i).getString("CaptionCn"));
                        searchVal[i].put("CaptionTw", jsonArray.getJSONObject(i).getString("CaptionTw"));
                        searchVal[i].put("CaptionFr", jsonArray.getJSONObject(i).getString("CaptionFr"));
                        searchVal[i].put("CaptionOther1", jsonArray.getJSONObject(i).getString("CaptionOther1"));
                        searchVal[i].put("CaptionOther2", jsonArray.getJSONObject(i).getString("CaptionOther2"));
                        searchVal[i].put("CaptionOther3", jsonArray.getJSONObject(i).getString("CaptionOther3"));
                        searchVal[i].put("CaptionOther4", jsonArray.getJSONObject(i).getString("CaptionOther4"));
                        searchVal[i].put("CaptionOther5", jsonArray.getJSONObject(i).getString("CaptionOther5"));
                        searchVal[i].put("CaptionOther6", jsonArray.getJSONObject(i).getString("CaptionOther6"));
                        searchVal[i].put("CaptionOther7", jsonArray.getJSONObject(i).getString("CaptionOther7"));
                        searchVal[i].put("CaptionOther8", jsonArray.getJSONObject(i).getString("CaptionOther8"));
                        searchVal[i].put("CaptionOther9", jsonArray.getJSONObject(i).getString("CaptionOther9"));
                        searchVal[i].put("CaptionOther10", jsonArray.getJSONObject(i).getString("CaptionOther10"));
                        searchVal[i].put("LastUpdate", jsonArray.getJSONObject(i).getString("LastUpdate"));
                        searchVal[i].put("CreatedDate", jsonArray.getJSONObject(i).getString("CreatedDate"));

                        // Composite key of the integer FId and the text CaptionId; only CaptionId
                        // is bound as an argument.
                        Cursor cursor = db.query("caption_data_table",
                                new String[] {"FId", "CaptionId"}, "FId="+ searchVal[i].getAsInteger("FId") + " AND " +
                                "CaptionId=?",
                                new String[] {searchVal[i].getAsString("CaptionId")}, null, null, null);

                        if (cursor.getCount() == 0) {
                            searchVal[i].put("insertFlg", true);
                        } else {
                            searchVal[i].put("insertFlg", false);
                        }

                        cursor.close();
                    }

                    db.close();

                    SQLiteDatabase db2 = mMainDataHelper.getWritableDatabase();
                    db2.beginTransaction();
                    ContentValues val = new ContentValues();

                    for(int i = 0; i < jsonArray.length(); i++){
                        val.clear();
                        val.put("FId", searchVal[i].getAsInteger("FId"));
                        val.put("CaptionId", searchVal[i].getAsString("CaptionId"));
                        val.put("CaptionEn", searchVal[i].getAsString("CaptionEn"));
                        val.put("CaptionCn", searchVal[i].getAsString("CaptionCn"));
                        val.put("CaptionTw", searchVal[i].getAsString("CaptionTw"));
                        val.put("CaptionFr", searchVal[i].getAsString("CaptionFr"));
                        val.put("CaptionOther1", searchVal[i].getAsString("CaptionOther1"));
                        val.put("CaptionOther2", searchVal[i].getAsString("CaptionOther2"));
                        val.put("CaptionOther3", searchVal[i].getAsString("CaptionOther3"));
                        val.put("CaptionOther4", searchVal[i].getAsString("CaptionOther4"));
                        val.put("CaptionOther5", searchVal[i].getAsString("CaptionOther5"));
                        val.put("CaptionOther6", searchVal[i].getAsString("CaptionOther6"));
                        val.put("CaptionOther7", searchVal[i].getAsString("CaptionOther7"));
                        val.put("CaptionOther8", searchVal[i].getAsString("CaptionOther8"));
                        val.put("CaptionOther9", searchVal[i].getAsString("CaptionOther9"));
                        val.put("CaptionOther10", searchVal[i].getAsString("CaptionOther10"));
                        val.put("LastUpdate", searchVal[i].getAsString("LastUpdate"));
                        val.put("CreatedDate", searchVal[i].getAsString("CreatedDate"));

                        if(searchVal[i].getAsBoolean("insertFlg")){
                            //INSERT
                            db2.insert("caption_data_table", "", val);
                            Log.i("DB", "INSERT FId=" + val.getAsInteger("FId") + " AND " +
                                    "CaptionId='"+ val.getAsString("CaptionId")+"'");
                        }else{
                            //UPDATE
                            db2.update("caption_data_table", val,
                                    "FId=" + val.getAsInteger("FId") + " AND " +
                                    "CaptionId=?",
                                    new String[] {val.getAsString("CaptionId")});
                            Log.i("DB", "UPDATE FId=" + val.getAsInteger("FId") + " AND " +
                                    "CaptionId='"+ val.getAsString("CaptionId")+"'");
                        }

                    }

                    db2.setTransactionSuccessful();
                    Log.i("DB", "TransactionSuccessful");
                    db2.endTransaction();
                    db2.close();
                    sReturn = "OK";
                    Log.i("DB", "caption_data_table処理終了");

                }


                /*
                 * title_master
                 */

                jsonArray = json.getJSONArray("title_master");

                if(jsonArray != null){

                    SQLiteDatabase db = mMainDataHelper.getReadableDatabase();
                    ContentValues[] searchVal = new ContentValues[jsonArray.length()];

                    Log.i("DB", "title_master処理開始");

                    for(int i = 0; i < jsonArray.length(); i++){
                        searchVal[i] = new ContentValues();

                        searchVal[i].put("TitleCode", jsonArray.getJSONObject(i).getInt("TitleCode"));
                        searchVal[i].put("TitleNameEn", jsonArray.getJSONObject(i).getString("TitleNameEn"));
                        searchVal[i].put("TitleNameCn", jsonArray.getJSONObject(i).getString("TitleNameCn"));
                        searchVal[i].put("TitleNameTw", jsonArray.getJSONObject(i).getString("TitleNameTw"));
                        searchVal[i].put("TitleNameFr", jsonArray.getJSONObject(i).getString("TitleNameFr"));
                        searchVal[i].put("TitleNameOther1", jsonArray.getJSONObject(i).getString("TitleNameOther1"));
                        searchVal[i].put("TitleNameOther2", jsonArray.getJSONObject(i).getString("TitleNameOther2"));
                        searchVal[i].put("TitleNameOther3", jsonArray.getJSONObject(i).getString("TitleNameOther3"));
                        searchVal[i].put("TitleNameOther4", jsonArray.getJSONObject(i).getString("TitleNameOther4"));
                        searchVal[i].put("TitleNameOther5", jsonArray.getJSONObject(i).getString("TitleNameOther5"));
                        searchVal[i].put("TitleNameOther6", jsonArray.getJSONObject(i).getString("TitleNameOther6"));
                        searchVal[i].put("TitleNameOther7", jsonArray.getJSONObject(i).getString("TitleNameOther7"));
                        searchVal[i].put("TitleNameOther8", jsonArray.getJSONObject(i).getString("TitleNameOther8"));
                        searchVal[i].put("TitleNameOther9", jsonArray.getJSONObject(i).getString("TitleNameOther9"));
                        searchVal[i].put("TitleNameOther10", jsonArray.getJSONObject(i).getString("TitleNameOther10"));
                        searchVal[i].put("LastUpdate", jsonArray.getJSONObject(i).getString("LastUpdate"));
                        searchVal[i].put("CreatedDate", jsonArray.getJSONObject(i).getString("CreatedDate"));

                        // Last table, keyed on the integer TitleCode, as language_master is on
                        // LanguageCode.
                        Cursor cursor = db.query("title_master",
                                new String[] {"TitleCode"}, "TitleCode="+ searchVal[i].getAsInteger("TitleCode"),
                                null, null, null, null);

                        if (cursor.getCount() == 0) {
                            searchVal[i].put("insertFlg", true);
                        } else {
                            searchVal[i].put("insertFlg", false);
                        }

                        cursor.close();
                    }

                    db.close();

                    SQLiteDatabase db2 = mMainDataHelper.getWritableDatabase();
                    db2.beginTransaction();
                    ContentValues val = new ContentValues();

                    for(int i = 0; i < jsonArray.length(); i++){
                        val.clear();
                        val.put("TitleCode", searchVal[i].getAsInteger("TitleCode"));
                        val.put("TitleNameEn", searchVal[i].getAsString("TitleNameEn"));
                        val.put("TitleNameCn", searchVal[i].getAsString("TitleNameCn"));
                        val.put("TitleNameTw", searchVal[i].getAsString("TitleNameTw"));
                        val.put("TitleNameFr", searchVal[i].getAsString("TitleNameFr"));
                        val.put("TitleNameOther1", searchVal[i].getAsString("TitleNameOther1"));
                        val.put("TitleNameOther2", searchVal[i].getAsString("TitleNameOther2"));
                        val.put("TitleNameOther3", searchVal[i].getAsString("TitleNameOther3"));
                        val.put("TitleNameOther4", searchVal[i].getAsString("TitleNameOther4"));
                        val.put("TitleNameOther5", searchVal[i].getAsString("TitleNameOther5"));
                        val.put("TitleNameOther6", searchVal[i].getAsString("TitleNameOther6"));
                        val.put("TitleNameOther7", searchVal[i].getAsString("TitleNameOther7"));
                        val.put("TitleNameOther8", searchVal[i].getAsString("TitleNameOther8"));
                        val.put("TitleNameOther9", searchVal[i].getAsString("TitleNameOther9"));
                        val.put("TitleNameOther10", searchVal[i].getAsString("TitleNameOther10"));
                        val.put("LastUpdate", searchVal[i].getAsString("LastUpdate"));
                        val.put("CreatedDate", searchVal[i].getAsString("CreatedDate"));

                        if(searchVal[i].getAsBoolean("insertFlg")){
                            //INSERT
                            db2.insert("title_master", "", val);
                            Log.i("DB", "INSERT TitleCode=" + val.getAsInteger("TitleCode"));
                        }else{
                            //UPDATE
                            db2.update("title_master", val,
                                    "TitleCode=" + val.getAsInteger("TitleCode"),
                                    null);
                            Log.i("DB", "UPDATE TitleCode=" + val.getAsInteger("TitleCode"));
                        }

                    }

                    db2.setTransactionSuccessful();
                    Log.i("DB", "TransactionSuccessful");
                    db2.endTransaction();
                    db2.close();
                    sReturn = "OK";
                    Log.i("DB", "title_master処理終了");

                }

            }catch(JSONException e){

                // A JSON error in any table makes the result null even when earlier tables were
                // already committed; the caller then sets no completion flag.
                e.printStackTrace();
                return null;
            }
            
            // Reached only after all nine tables, so the value here is "OK".
            return sReturn;
        }
    }

}
