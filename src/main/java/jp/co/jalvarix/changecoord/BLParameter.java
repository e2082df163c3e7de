package jp.co.jalvarix.changecoord;

/** 緯度経度のパラメータクラス。<p>
 *  単位は呼び出し側が決める（秒、ラジアン、秒の差分など）。値の変換・検査はしない。
 */
public class BLParameter
{
	private final double latitude;
	private final double longitude;

	/**
	 * 緯度経度パラメータクラス生成。
	 * @param latitude 緯度
	 * @param longitude 経度
	 */
	public BLParameter(double latitude, double longitude)
	{
		this.latitude = latitude;
		this.longitude = longitude;
	}

	/**
	 * 緯度を返す。
	 * @return double
	 */
	public double getLatitude()
	{
		return latitude;
	}

	/**
	 * 経度を返す。
	 * @return double
	 */
	public double getLongitude()
	{
		return longitude;
	}
}
