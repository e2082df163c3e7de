/*
 * Persists app state in two private SharedPreferences files: one for map settings, which can only
 * be cleared here, and one for a screen history list. saveActivityData flattens each ActivityData
 * into keys suffixed "_<index>", plus a count and the selected language. getActivityData reads the
 * count back, restores TopActivity.SELECT_LIST and rebuilds the list with new Intents carrying the
 * same extras.
 */
package jp.co.jalvarix.kurashikiwalk.util;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.ArrayList;

import jp.co.jalvarix.kurashikiwalk.activity.TopActivity;
import jp.co.jalvarix.kurashikiwalk.data.ActivityData;

public class PreferenceUtil {
	//マップ用
	private static String PREFERENCE_MAP = "map";
	
	//画面履歴用
	private static String PREFERENCE_ACTIVITY = "PREFERENCE_ACTIVITY";
	private static String KEY_ACTIVITY_LANGUAGE = "KEY_ACTIVITY_LANGUAGE";
	private static String KEY_ACTIVITY_NUM = "KEY_ACTIVITY_NUM";
	private static String KEY_ACTIVITY_NAME = "KEY_ACTIVITY_NAME";
	private static String KEY_ACTIVITY_CLASS = "KEY_ACTIVITY_CLASS";
	
	//マップの保存した情報を破棄する用
	public static void clearMapData(Context context){
		SharedPreferences preference = context.getSharedPreferences(PREFERENCE_MAP, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preference.edit();
		editor.clear();
		editor.commit();
	}
	
	//画面の履歴を保存
	public static void saveActivityData(Context context,ArrayList<ActivityData> dataList){
		// A null or empty list writes nothing, so any earlier saved history stays in place.
		if(dataList == null || dataList.isEmpty()){
			return;
		}
		SharedPreferences preference = context.getSharedPreferences(PREFERENCE_ACTIVITY, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preference.edit();
        // The count limits what getActivityData reads, so keys left over from a longer earlier
        // save are not removed but are ignored.
        editor.putInt(KEY_ACTIVITY_NUM, dataList.size());
        //選択中の言語を保存
        editor.putInt(KEY_ACTIVITY_LANGUAGE, TopActivity.SELECT_LIST);
        
        for(int i=0; i<dataList.size(); i++){
        	// Entry i uses the suffix "_i", e.g. KEY_ACTIVITY_NAME_0 for the first screen.
        	String key = "_" + i;
        	ActivityData data = dataList.get(i);
        	editor.putString(KEY_ACTIVITY_NAME+key, data.activityName);
        	// Only the class name is stored; loading turns it back into a Class with
        	// Class.forName.
        	editor.putString(KEY_ACTIVITY_CLASS+key, data.className.getName());
        	Intent intent = data.intent;
        	// Only these five extras survive a save and load; any other extra on the intent is
        	// lost.
        	editor.putString("CategoryCode"+key, intent.getStringExtra("CategoryCode"));
            editor.putBoolean("fromCategory"+key, intent.getBooleanExtra("fromCategory", false));
            editor.putBoolean("fromMapFlag"+key, intent.getBooleanExtra("fromMapFlag", false));
            editor.putBoolean("fromFavorite"+key, intent.getBooleanExtra("fromFavorite", false));
            editor.putInt("retId"+key, intent.getIntExtra("retId", -1));
        }
        
        editor.commit();
	}
	
	//保存した画面の履歴を取得
	public static ArrayList<ActivityData> getActivityData(Context context){
		SharedPreferences preference = context.getSharedPreferences(PREFERENCE_ACTIVITY, Context.MODE_PRIVATE);
		int num = preference.getInt(KEY_ACTIVITY_NUM, 0);
		// With no saved history the method returns null rather than an empty list, so callers must
		// check for null.
		if(num <= 0){
			return null;
		}
		
		//保存した言語を復元
		TopActivity.SELECT_LIST = preference.getInt(KEY_ACTIVITY_LANGUAGE, 0);
		
		ArrayList<ActivityData> dataList = new ArrayList<ActivityData>();
		for(int i=0; i<num; i++){
			String key = "_" + i;
			ActivityData data = new ActivityData();
			data.activityName = preference.getString(KEY_ACTIVITY_NAME+key, null);
			Intent intent = new Intent();
			try {
				// An unknown class name leaves className null, so that entry is dropped below.
				data.className = Class.forName(preference.getString(KEY_ACTIVITY_CLASS+key, null));
			} catch (ClassNotFoundException e) {
			}
			intent.putExtra("CategoryCode", preference.getString("CategoryCode"+key, null));
            intent.putExtra("fromCategory",preference.getBoolean("fromCategory"+key, false));
            intent.putExtra("fromMapFlag",preference.getBoolean("fromMapFlag"+key, false));
            intent.putExtra("fromFavorite",preference.getBoolean("fromFavorite"+key, false));
            intent.putExtra("retId",preference.getInt("retId"+key, -1));
            data.intent = intent;
            // The returned list may hold fewer than num entries when a name or class is missing.
            if(data.activityName != null && data.className != null){
            	dataList.add(data);
            }
		}
		return dataList;
	}
	
	public static void clearActivityData(Context context){
		// Clears the whole history file, including the language and count, without touching the
		// map settings.
		SharedPreferences preference = context.getSharedPreferences(PREFERENCE_ACTIVITY, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preference.edit();
		editor.clear();
		editor.commit();
	}
}
