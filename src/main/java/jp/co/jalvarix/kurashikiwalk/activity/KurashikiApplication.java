/*
 * Keeps an application-wide list of open screens as ActivityData entries, matched by class name,
 * along with a finish flag and a static message map. When the process starts, the list is emptied
 * and the saved map and activity preferences are cleared. addActivity appends an entry only if no
 * entry with the same class name exists. removeActivity deletes the last matching entry. Both
 * methods log the resulting list.
 */
package jp.co.jalvarix.kurashikiwalk.activity;

import android.app.Application;
import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.ListIterator;

import jp.co.jalvarix.kurashikiwalk.data.ActivityData;
import jp.co.jalvarix.kurashikiwalk.util.PreferenceUtil;

/**
 * The Class KurashikiApplication.
 */
public class KurashikiApplication extends Application {
	/** The アクティビティのリスト. */
	public ArrayList<ActivityData> activityList;

	/** 終了フラグ. */
	public boolean finishFlg;

	public static HashMap<String, String>  messages;
	/**
	 * アプリケーションクラスのインスタンスを初期化します.
	 */
	@Override
	public void onCreate() {
		super.onCreate();
		// The list starts empty on every process start. Entries are compared by
		// className.getName(), so each entry needs a non-null className.
		activityList = new ArrayList<ActivityData>();
		finishFlg = false;

		// Clearing these preferences here stops a new process from picking up map and activity
		// data saved by an earlier run.
		PreferenceUtil.clearMapData(getApplicationContext());	// マップデータ消去
		PreferenceUtil.clearActivityData(getApplicationContext());
	}

	/**
	 * アクティビティを追加します。
	 * 同じクラスのアクティビティが既に登録されている場合は何もしません。
	 * @param activity アクティビティのインスタンス
	 */
	public void addActivity(ActivityData activity) {
		if (activity != null) {
			for (ActivityData a : activityList) {
				if (TextUtils.equals(a.className.getName(), activity.className.getName())) {
					// The duplicate case returns early, so the list dump below is skipped. For
					// example, adding a second MenuActivity entry leaves the list unchanged and
					// logs nothing.
					return;
				}
			}
			activityList.add(activity);
		}

//// ここから ////
		Log.i("TEST", "追加----------------------------------------------");
		// The dump also runs when activity is null, showing the unchanged list.
		for (int i = 0; i < activityList.size(); i++) {
			Log.i("TEST", i + ":" + activityList.get(i).className.getName());
		}
		Log.i("TEST", "--------------------------------------------------");
//// ここまで ////
	}

	/**
	 * アクティビティを削除します。
	 * @param activity　アクティビティのインスタンス
	 */
	public void removeActivity(ActivityData activity) {
		if (activity != null) {
			// The iterator starts past the last element, so hasPrevious and previous walk the list
			// backwards.
			ListIterator<ActivityData> iterator = activityList.listIterator(activityList.size());
			while (iterator.hasPrevious()) {
				// 末尾から検索し、最初に一致したものを削除
				ActivityData a = iterator.previous();
				if (TextUtils.equals(a.className.getName(), activity.className.getName())) {
					iterator.remove();
					// Only one entry is removed, the one nearest the end.
					break;
				}
			}
		}
//// ここから ////
		Log.i("TEST", "破棄----------------------------------------------");
		for (int i = 0; i < activityList.size(); i++) {
			Log.w("TEST", i + ":" + activityList.get(i).className.getName());
		}
		Log.i("TEST", "--------------------------------------------------");
//// ここまで ////
	}
}
