/*
 * Loader that fetches a JSON object by HTTP GET from the URL given at construction and caches the
 * last result. Starting delivers any cached result and reloads only when nothing is cached or the
 * content changed. Stopping cancels a running load, and reset drops the cache. The result is null
 * when the status is 400 or above, on a network error or on a body that is not a JSON object.
 */
package jp.co.jalvarix.kurashikiwalk.activity;

import android.app.Activity;
import android.content.AsyncTaskLoader;
import android.util.Log;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class JsonParser extends AsyncTaskLoader<JSONObject> {

	/**
	 * The last delivered result, kept so a restart can deliver it without fetching again.
	 */
	private JSONObject result;
	private Activity activity;
	private String url = "";

	public JsonParser(Activity act,String url) {
		super(act);
		activity = act;
		this.url = url;
		Log.i("JsonParser", "JsonParser");
	}

	@Override
	protected void onStartLoading() {
		Log.i("JsonParser", "onStartLoading");
		if (result != null)
			deliverResult(result);
		// A cached result is delivered first, and a new fetch runs only if none exists or
		// takeContentChanged reports a change.
		if (takeContentChanged() || result == null)
			forceLoad();
	}

	@Override
	public JSONObject loadInBackground() {
		Log.i("JsonParser", "loadInBackground");
		JSONObject data = getJsonData(url);
		Log.i("JsonParser", "loadInBackground END="+data);
		return data;
	}

	@Override
	public void deliverResult(JSONObject data) {
		Log.i("JsonParser", "deliverResult");
		// ロードがリセットされた
		if (isReset()) {
			if (result != null)
				result = null;
		} else {
			// Cached even while stopped, so onStartLoading can deliver it on the next start.
			result = data;
			if (isStarted()) {
				Log.i("JsonParser", "deliverResult3");
				super.deliverResult(data);
			}
		}
	}

	@Override
	protected void onStopLoading() {
		Log.i("JsonParser", "onStopLoading");
		super.onStopLoading();
		cancelLoad();
	}

	@Override
	protected void onReset() {
		Log.i("JsonParser", "onReset");
		super.onReset();
		// Cancels any running load before the cache is cleared.
		onStopLoading();
		result = null;
	}

	public JSONObject getJsonData(String sUrl) {
		Log.i("JsonParser", "ロード開始");
		JSONObject data = null;
		// 通信方法に「HttpGet」を利用する場合
		HttpClient objHttp = new DefaultHttpClient();

		HttpParams params = objHttp.getParams();
		// Connecting and reading each give up after 3000 ms; the resulting exception is caught
		// below.
		HttpConnectionParams.setConnectionTimeout(params, 3000); // タイムアウト(接続)
		HttpConnectionParams.setSoTimeout(params, 3000); // タイムアウト(通信)

		try {
			HttpGet objGet = new HttpGet(sUrl);
			HttpResponse objResponse = objHttp.execute(objGet);
			// Any status below 400 is parsed; 400 and above leave data null.
			if (objResponse.getStatusLine().getStatusCode() < 400) {
				final HttpEntity entity = objResponse.getEntity();
				// The whole body must be one JSON object; a JSON array or other text throws and is
				// caught, giving null.
				data = new JSONObject(EntityUtils.toString(entity));
			}
			Log.i("JsonParser", "ロード完了");
		} catch (Exception e) {
			e.printStackTrace();
			Log.i("JsonParser", "エラー！！！");
			data = null;
		}
		return data;
	}

}
