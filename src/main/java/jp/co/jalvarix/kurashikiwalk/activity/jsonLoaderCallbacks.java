/*
 * Callback contract for receiving the JSONObject a loader produces once it has finished.
 */
package jp.co.jalvarix.kurashikiwalk.activity;

import android.content.Loader;

import org.json.JSONObject;

interface jsonLoaderCallbacks {
  public void onJsonLoadFinished(Loader<JSONObject> loader, JSONObject jsonObject);
}
