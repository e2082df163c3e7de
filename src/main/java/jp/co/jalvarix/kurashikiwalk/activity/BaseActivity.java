/*
 * Registers each activity built on this base with the application when it is created and removes
 * it when it is destroyed, skipping both steps when its intent carries fromMapFlag set to true.
 * The registered ActivityData bundles a name from package info, the runtime class and the
 * launching intent.
 */
package jp.co.jalvarix.kurashikiwalk.activity;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import jp.co.jalvarix.kurashikiwalk.data.ActivityData;

public class BaseActivity extends Activity {
	public KurashikiApplication application;
	
	private ActivityData mActivity;  // Activityデータ
	
	/**
	 * onCreate
	 */
	@Override
	public void onCreate(
		Bundle savedInstanceState
	) {
		
		// アプリケーション
		application = (KurashikiApplication)this.getApplication();
		
		// パッケージ情報
		PackageInfo packageInfo = null;
        try {
            // GET_ACTIVITIES is what fills packageInfo.activities, which is read below.
            packageInfo = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_ACTIVITIES);
        } catch (PackageManager.NameNotFoundException e) {
            // do nothing if exception was occurred
        }
        
        if (packageInfo != null) {
        	// Activityデータ
    		mActivity = new ActivityData();
    		// Takes the first activity listed for the package, not necessarily this one.
    		mActivity.activityName = packageInfo.activities[0].name;
    		// getClass yields the runtime subclass, so each subclass records itself.
    		mActivity.className = getClass();
    		mActivity.intent = this.getIntent();
        }
        
		// 地図画面戻り以外
    	if (!mActivity.intent.getBooleanExtra("fromMapFlag", false)) {
			// Activity追加
			this.application.addActivity(mActivity);
		}

		super.onCreate(savedInstanceState);
		
	}
	
	/**
	 * onDestroy
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		
		// 地図画面戻り以外
    	if (!mActivity.intent.getBooleanExtra("fromMapFlag", false)) {
    		// Activity削除
    		this.application.removeActivity(mActivity);
		}
		
	}
	
}
