package jp.co.jalvarix.changecoord;

/** 緯経度系で使用する共通定数を格納するユーティリティクラス。
 * 
 */
public class CoordConstants
{
	/** 経度の最低値 [秒]. */
	public static final double LANGE_MIN = (0.0);
	
	/** 経度の最大値 [秒]. */
	public static final double LANGE_MAX = (648000.0);
	
	/** 緯度の最低値 [秒]. */
	public static final double BREIT_MIN = (0.0);
	
	/** 緯度の最大値 [秒]. */
	public static final double BREIT_MAX = (324000.0);
	
	/** 日本領域内の経度の終端 [秒]. */
	public static final double JAPAN_EAST_END = (561600.0);
	
	/** 日本領域内の経度の始点 [秒]. */
	public static final double JAPAN_WEST_END = (432000.0);
	
	/** 日本領域内の緯度の始点 [秒]. */
	public static final double JAPAN_SOUTH_END = (69600.0);
	
	
	/** 日本領域内の緯度の終端 [秒]. */
	public static final double JAPAN_NORTH_END = (165600.0);

	/** UTMでの日本領域内の始点ゾーン番号. */
	public static final int JAPANESE_UTM_MIN = 51;
	/** UTMでの日本領域内の終端ゾーン番号. */
	public static final int JAPANESE_UTM_MAX = 56;
	
	/** 日本測地系(Bessel楕円体)を表す. */
	public static final int BLC2K_JAPAN_SURVEY = 0;
	
	/** 世界測地系(GRS80楕円体)を表す. */
	public static final int BLC2K_WORLD_SURVEY = 1;
	
	/**度を秒に変換する。
	 * 
	 * @param dDeg 　度単位の値
	 * @return 　秒単位の値
	 */
	public static double DEG_TO_SEC(double dDeg)
	{
		// Inputs are not range-checked. Negative or NaN values pass straight through.
		return(3600.0*dDeg);
	}
	/**秒を度に変換する。
	 * 
	 * @param dSecond 　秒単位の値
	 * @return 度単位の値
	 */
	public static double SEC_TO_DEG(double dSecond)
	{
		// This is 1/3600 rounded to 14 digits, so a round trip through DEG_TO_SEC may not give
		// back the exact input.
		return(0.00027777777777778*dSecond);
	}
	/**度をラジアンに変換する。
	 * 
	 * @param dDeg 　度単位の値
	 * @return ラジアン単位の値
	 */
	public static double DEG_TO_RAD(double dDeg)
	{
		// π/180 rounded. RAD_TO_DEG uses its reciprocal, so the two conversions are not exact
		// inverses.
		return(0.0174532925199433*dDeg);
	}
	/**ラジアンを度に変換する。
	 * 
	 * @param dRad 　ラジアン単位の値
	 * @return 　度単位の値
	 */
	public static double RAD_TO_DEG(double dRad)
	{
		return(57.2957795130823*dRad);
	}
	/**秒をラジアンに変換する。
	 * 
	 * @param dSecond 　秒単位の値
	 * @return 　ラジアン単位の値
	 */
	public static double SECOND_TO_RADIAN(double dSecond)
	{
		// Goes through degrees. For example, 3600 seconds becomes 1 degree, which is about
		// 0.0174533 rad.
		return(DEG_TO_RAD(SEC_TO_DEG(dSecond)));
	}
	/**ラジアンを秒に変換する。
	 * 
	 * @param dRad 　ラジアン単位の値
	 * @return 　秒単位の値
	 */
	public static double RADIAN_TO_SECOND(double dRad)
	{
		return(DEG_TO_SEC(RAD_TO_DEG(dRad)));
	}
	/** 指定した緯度・経度が日本領域内か否か判定する。<p>
	 * 本ライブラリでは、日本領域内を計算可能とするので日本領域内の値のみを有効とする。
	 * </p>
	 * @param dBreit 　緯度[秒]
	 * @param dLange 　経度[秒]
	 * @return 真：日本領域内、偽：日本領域外
	 */
	public static boolean isInJapan(double dBreit, double dLange)
	{
		// All four bounds are inclusive. In degrees the box is longitude 120–156 and latitude
		// about 19.33–46. A NaN fails every comparison and gives false.
		return((dLange >= JAPAN_WEST_END) && (dLange <= JAPAN_EAST_END)
			&& (dBreit >= JAPAN_SOUTH_END ) && (dBreit <= JAPAN_NORTH_END) );
	}
	/** 指定した緯度・経度が日本領域内か否か判定する。<p>
	 * 本ライブラリでは、日本領域内を計算可能とするので日本領域内の値のみを有効とする。
	 * </p>
	 * @param bl 　緯度・経度[秒]
	 * @return 真：日本領域内、偽：日本領域外
	 */
	public static boolean isInJapan( BLParameter bl )
	{
		// bl must not be null, because its getters are called directly.
		return isInJapan( bl.getLatitude(),bl.getLongitude());
	}
	/** 指定したUTMゾーン番号が日本領域内か否か判定する。<p>
	 * 本ライブラリでは、日本領域内を計算可能とするので日本領域内の値のみを有効とする。
	 * </p>
	 * @param ZoneNo 　ＵＴＭのゾーン番号
	 * @return 真：日本領域内、偽：日本領域外
	 */
	public static boolean isZoneInJapan(int ZoneNo)
	{
		// Inclusive range of 51 to 56. Any number outside it is rejected, even a valid zone
		// elsewhere.
		return((ZoneNo >= JAPANESE_UTM_MIN) && (ZoneNo <= JAPANESE_UTM_MAX));
	}
}
