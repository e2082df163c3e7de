/*
 * Tracks the device position through Android's LocationManager, preferring GPS fixes and accepting
 * network fixes only after no GPS fix has arrived for 20 seconds. Call init to read provider state
 * and seed the last known location, start to register this object for updates from each enabled
 * provider, and end to unregister. Each update is shown as debug text on the MapActivity, and
 * accepted ones replace mLastLocation and move the map. getLastLocationData converts the stored
 * location, substituting fixed or shifted coordinates in demo or test mode. The provider flags and
 * last GPS time are static, so every instance shares them.
 */
package jp.co.jalvarix.kurashikiwalk.gps;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import java.util.Date;

import jp.co.jalvarix.kurashikiwalk.activity.MapActivity;
import jp.co.jalvarix.kurashikiwalk.data.LocationData;

/**
 * GPS制御クラス.
 * 基本はGPSで、取れなければ電波で位置を取る
 */
public class GpsCtrl implements LocationListener
{
	/** GPS測位が取れなくなった時間 */
	public static final int LOCATION_GIVE_UP_GPS_TIME = 20000; // 20秒


	/** 更新タイミングの時間(ミリ秒) */
	public static final int LOCATIONUPDATE_TIME_MIN = 1000; // １秒

	/** 更新タイミングの移動距離(メートル) */
	public static final int LOCATIONUPDATE_DISTANCE_MIN = 1; // 1メートル

	/** デモモード(現在地に固定座標を指定する) */
	private static boolean mIsDemo = false;

	/** GPS測位テスト用フラグ */
	private static boolean mIsLocationTest = false;


	/** コンテキスト */
	private Context mContext;

	/** GPS機器の制御クラス */
	private LocationManager mLocationManager;

	/** 一番最後にnullじゃなくなった位置情報 */
	private Location mLastLocation;

	/** GPSが使えるかどうかフラグ */
	private static boolean mEnableGps = false;

	/** 電波モードが使えるかどうかフラグ */
	private static boolean mEnableNetwork = false;

	/** GPSが最後に取れた時間 */
	private static long mLastGpsTime = 0;

	/**
	 * コンストラクタ.
	 * @param cxt コンテキスト
	 */
	public GpsCtrl (Context cxt)
	{
		mContext = cxt;
		mLastLocation = null;
		// The context must be a MapActivity as well, because onLocationChanged casts it to reach
		// the debug view and the map.
		mLocationManager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
	}


	/**
	 * 初期化.
	 * 一番最後に取れた位置情報があれば取ってくる。
	 * @return boolean 成功フラグ false:GPSも電波も使えない場合 true:使える場合
	 */
	public boolean init()
	{
		boolean ret = false;

		// The flags set here decide whether start and end do anything, through isEnable.
		mEnableGps = mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
		mEnableNetwork = mLocationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

		if (mEnableGps || mEnableNetwork)
		{
			Location gps = null;
			Location network = null;

			if (mEnableGps)
			{
				gps = mLocationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
			}

			if (mEnableNetwork)
			{
				network = mLocationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
			}

			// A cached GPS fix wins over a network one even if it is older; if both are null,
			// mLastLocation keeps its previous value, null on a fresh instance.
			if (gps != null)
			{
				mLastLocation = gps;
			}
			else if (network != null)
			{
				mLastLocation = network;
			}

			// True whenever a provider is enabled, even when neither had a cached location.
			ret = true;
		}

		return ret;
	}

	/**
	 * 開始.
	 * リスナーを設定
	 */
	public void start()
	{
		if (isEnable())
		{
			// start only proceeds if the last init or start found a provider enabled; the flags
			// are then re-read, and each enabled provider reports to this same listener at most
			// once per 1000 ms and 1 m of movement.
			mEnableGps = mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
			if (mEnableGps)
			{
				mLocationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, LOCATIONUPDATE_TIME_MIN, LOCATIONUPDATE_DISTANCE_MIN, this);
			}


			mEnableNetwork = mLocationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
			if (mEnableNetwork)
			{
				mLocationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, LOCATIONUPDATE_TIME_MIN, LOCATIONUPDATE_DISTANCE_MIN, this);
			}
		}
	}

	/**
	 * 終了.
	 */
	public void end()
	{
		if (isEnable())
		{
			// One removeUpdates call detaches this listener from both providers.
			mLocationManager.removeUpdates(this);
		}
	}

	/**
	 * GPSまたは電波が使えるかどうか調べる.
	 * @return boolean true:有効な場合 false:無効な場合
	 */
	public boolean isEnable()
	{
		return (mEnableGps || mEnableNetwork);
	}

	/**
	 * 直前の位置情報を取得する.
	 * @return LocationData 位置情報
	 */
	public LocationData getLastLocationData()
	{
		// Null until init or an accepted update has stored a location.
		return getLocationData(mLastLocation);
	}

	//////////////////////////
	// LocationListener
	@Override
	public void onLocationChanged(Location location)
	{
		//Gps情報のデバッグ
		Date time = new Date(location.getTime());
		// A GPS fix at 12:05:09 with accuracy 8.0 shows as "g:12:5:9(8.0)"; network fixes get the
		// prefix "n" with no colon, and fields are not zero-padded.
		String lastUpdate = time.getHours() + ":" + time.getMinutes() + ":" + time.getSeconds();
		String provider = (location.getProvider().equals(LocationManager.GPS_PROVIDER))? "g:" : "n";
		((MapActivity)mContext).mDebugInfo.setText(provider + lastUpdate + "(" + location.getAccuracy() + ")");

		// Rejected network fixes still update the debug text but neither the stored location nor
		// the map.
		if (isValidLocation(location))
		{
			mLastLocation = location;
			((MapActivity)mContext).changeGpsLocationSmooth(-1.f, -1.f);
		}


	}

	/**
	 * Provider changes are ignored here, so the flags only change on init and start.
	 */
	@Override
	public void onProviderDisabled(String provider)
	{
		// 何もしない
	}

	@Override
	public void onProviderEnabled(String provider)
	{
		// 何もしない
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras)
	{
		// 何もしない
	}

	/**
	 * 位置情報JavaObjectに変換する.
	 * @param location 位置情報
	 * @return 位置情報Object
	 */
	private LocationData getLocationData(Location location)
	{
		LocationData data = null;

		// A null location gives null data.
		if (location == null)
		{
			// 何もしない
		}
		else
		{
			data = new LocationData();

			//デモモード(固定座標を指定)
			if (mIsDemo)
			{
				// Demo mode ignores the fix's coordinates but still copies its accuracy, altitude,
				// provider and time below.
				data.latitude = 35.6558228;
				data.longitude = 139.7268817;
			}
			else if (mIsLocationTest)
			{
				//テスト用に位置を平行移動する
				double LatMovement = 1.0540615765708; //緯度方向への平行移動
				double LonMovement = 5.960923893648; //経度方向への平行移動
				// Test mode subtracts fixed offsets, in degrees, from the real coordinates.
				data.latitude = location.getLatitude() - LatMovement;//単位は緯度と同じ
				data.longitude = location.getLongitude() - LonMovement;
			}
			else
			{
				data.latitude = location.getLatitude();
				data.longitude = location.getLongitude();
			}
			data.accuracy = location.getAccuracy();
			data.altitude = location.getAltitude();
			data.provider = location.getProvider();
			data.time = location.getTime();
		}

		return data;
	}

	/**
	 * デモモード設定.
	 * @param bool モード
	 */
	public void setDemoMode(boolean bool)
	{
		// The flag is static, so it changes the output of every instance.
		mIsDemo = bool;
	}

	/**
	 * 有効な位置情報かどうかをチェック
	 * @param location 位置情報
	 * @return true:有効な位置情報。false:無効な位置情報(時間的に古い電波による情報)
	 */
	public boolean isValidLocation(Location location)
	{
		boolean result = false;
		if (location != null)
		{
			// GPS fixes are always valid and record their time; a network fix is valid only if its
			// time is more than 20000 ms past that record, e.g. with the last GPS fix at T, a
			// network fix at T+15000 is rejected and one at T+25000 accepted.
			if (LocationManager.GPS_PROVIDER.equals(location.getProvider()))
			{
				//GPSによる位置情報 (ｷﾀ━(ﾟ∀ﾟ)━!!)
				mLastGpsTime = location.getTime();
				result = true;
			}
			else
			{
				//ネットワークによる位置(電波による位置情報)
				if (location.getTime() - mLastGpsTime > LOCATION_GIVE_UP_GPS_TIME)
				{
					//最後のGPS情報から一定時間経過しているので有効
					result = true;
				}
			}
		}
		// A null location returns false.
		return result;
	}

}
