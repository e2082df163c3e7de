/*
 * Plain holder pairing an Intent with an activity name and its class.
 */
package jp.co.jalvarix.kurashikiwalk.data;

import android.content.Intent;

/*
 * アクティビティデータ
 */
public class ActivityData {
	public Intent intent;
	public String activityName;
	public Class<?> className;
}
