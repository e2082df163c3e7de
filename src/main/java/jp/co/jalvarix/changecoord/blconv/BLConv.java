/*
 * Converts latitude and longitude given in arc seconds to plane rectangular or UTM coordinates in
 * metres, and converts them back, on the ellipsoid picked by SetSurvey. Both ellipsoids and both
 * origin tables are built once in the constructor. The chosen ellipsoid sits in a field that every
 * conversion reads, so changing the survey changes all later results. Forward conversions check
 * the Japan area, look up the origin, convert seconds to radians, let CoordUtilities compute the
 * projected pair and then scale it. Inverse conversions reverse this.
 */
package jp.co.jalvarix.changecoord.blconv;

import jp.co.jalvarix.changecoord.BLParameter;
import jp.co.jalvarix.changecoord.CoordConstants;
import jp.co.jalvarix.changecoord.EllipseParam;
import jp.co.jalvarix.changecoord.MetricsParameter;
import jp.co.jalvarix.changecoord.exception.ChangeCoordException;
import jp.co.jalvarix.changecoord.exception.ChangeCoordIllegalCoordException;
import jp.co.jalvarix.changecoord.exception.ChangeCoordIllegalValueException;
import jp.co.jalvarix.changecoord.exception.ChangeCoordOutOfJapanException;

/**
 * 緯度・経度と平面直角座標・ＵＴＭ座標の相互変換を行うクラス.
 * 
 */
public class BLConv
{
	/**
	 * Holds the last value accepted by SetSurvey; it is written only after the ellipsoid switch
	 * succeeds.
	 */
	private int     m_lSurvey; 					//世界測地系か日本測地系か
	private EllipseParam m_pcEllipseParam; 			//楕円パラメータ
	private EllipseParam m_cEPJapan; 				//日本測地系に対応するパラメータ
	private EllipseParam m_cEPWorld; 				//世界測地系に対応するパラメータ
	private Origin19 m_c19Origin; 		//平面直角座標系の原点を表す
	private OriginUTM m_cUTMOrigin;

	/**
	 * コンストラクタ. <BR>
	 * 世界測地で初期化する。
	 */
	public BLConv()
	{
		 //楕円体パラメータと原点を初期化しておく
		m_cEPJapan = (EllipseParam.CreateBessel());
		// Both instances must exist before SetSurvey runs, because SetSurvey only copies one of
		// these references into m_pcEllipseParam.
		m_cEPWorld = EllipseParam.CreateGRS80();
		m_c19Origin = new Origin19();
		m_cUTMOrigin = new OriginUTM();

		try{
			// With the world-survey constant the switch never reaches its default branch, so the
			// catch is not expected to run. Its assert fires only when assertions are enabled.
			SetSurvey(CoordConstants.BLC2K_WORLD_SURVEY);
		}catch(ChangeCoordException e)
		{
			// 定数を指定しているので発生しない
			assert false;
		}
	}

	/**
	 * 測地系を設定する.
	 * 
	 * @param lSurvey
	 *            CoordConstants.BLC2K_JAPAN_SURVEY 日本測地系 <BR>
	 *            CoordConstants.BLC2K_WORLD_SURVEY 世界測地系
	 * @throws ChangeCoordIllegalValueException
	 *             指定した値がCoordConstants内定数にない場合
	 */
	public void SetSurvey(int lSurvey) throws ChangeCoordException
	{
		switch (lSurvey)
		{
		case CoordConstants.BLC2K_JAPAN_SURVEY:
			m_pcEllipseParam = m_cEPJapan;
			break;
		case CoordConstants.BLC2K_WORLD_SURVEY:
			m_pcEllipseParam = m_cEPWorld;
			break;
		default:
			// An unknown value throws before any field is written, so the previous survey and
			// ellipsoid stay in effect.
			throw new ChangeCoordIllegalValueException(new Throwable(), "" + lSurvey);
		}
		m_lSurvey = lSurvey;
	}

	/**
	 * 現在の測地系を返す.
	 * 
	 * @return 世界測地系=CoordConstants.BLC2K_WORLD_SURVEY<BR>
	 *         日本測地系=CoordConstants.BLC2K_JAPAN_SURVEY
	 */
	public int GetSurvay()
	{
		return (m_lSurvey);
	}

	/**
	 * 指定された緯度・経度の平面直角座標（単位メートル）を返す。
	 * 
	 * @param dBreit
	 *            緯度[秒]
	 * @param dLange
	 *            経度[秒]
	 * @param lOriginNo
	 *            平面直角座標系の系番号
	 * @return 　平面直角座標（原点コードに系番号を持つ）
	 * @throws ChangeCoordException 日本領域外の緯度・経度や不正な系番号が指定された場合
	 */
	public MetricsParameter BLto19(double dBreit, double dLange, int lOriginNo) throws ChangeCoordException
	{
		// 日本国外だったとき
		if (CoordConstants.isInJapan(dBreit, dLange) == false)
		{
			throw new ChangeCoordOutOfJapanException(new Throwable(), dLange, dBreit, 0);
		}

		BLParameter org = m_c19Origin.get19Origin(lOriginNo);

		if (org == null)
		{
			throw new BLConvIllegalOriginalInfoException(new Throwable(), lOriginNo);
		}

		// The helper works in radians, so both the point and the origin are converted from
		// seconds.
		double dRadBreit = CoordConstants.SECOND_TO_RADIAN(dBreit);
		double dRadLange = CoordConstants.SECOND_TO_RADIAN(dLange);
		double dRadOrgBreit = CoordConstants.SECOND_TO_RADIAN(org.getLatitude());
		double dRadOrgLange = CoordConstants.SECOND_TO_RADIAN(org.getLongitude());

		// The result swaps the components: fg's Y becomes the plane X and fg's X becomes the plane
		// Y, each scaled by 0.9999. For example, fg.getY() = 100000 gives X = 99990.
		MetricsParameter fg = CoordUtilities._LclGetFG(dRadBreit, dRadLange, dRadOrgBreit, dRadOrgLange,
				m_pcEllipseParam);
		assert (fg != null);

		// 縮尺係数0.9999を掛ける
		return (new MetricsParameter(
				((fg.getY()) * 0.9999), 
				((fg.getX()) * 0.9999),
				lOriginNo));
	}

	/**
	 * 指定された緯度・経度から、UTM座標（単位メートル）を返す。<P>
	 * 
	 * @param dBreit
	 *            緯度[秒]
	 * @param dLange
	 *            経度[秒]
	 * @return 　UTM座標（原点コードにゾーン番号を持つ）<BR>
	 */
	public MetricsParameter BLtoUTM(double dBreit, double dLange) throws ChangeCoordException
	{
		// The zone is chosen from longitude alone. A value of -1 means no zone; any other number
		// still faces the Japan zone check in BLtoQUTM.
		int lZoneNo = CoordUtilities._LclGetUTMZone(dLange, m_cUTMOrigin);
		if (lZoneNo == -1)
		{
			throw new ChangeCoordIllegalCoordException(new Throwable(), dLange, dBreit, 0,
					"経度が無効です");
		}

		return BLtoQUTM(dBreit, dLange, lZoneNo);
	}

	/**
	 * 指定されたゾーンのUTM座標を出す。<P>
	 * 
	 * @param dBreit
	 *            　緯度[秒]
	 * @param dLange
	 *            　経度[秒]
	 * @param lZoneNo
	 *            　UTM座標系でのゾーン番号
	 * @return 　ゾーン対応UTM座標を返す<BR>
	 */
	public MetricsParameter BLtoQUTM(double dBreit, double dLange, int lZoneNo) throws ChangeCoordException
	{
		// 日本国外だったとき
		if (CoordConstants.isInJapan(dBreit, dLange) == false)
		{
			throw new ChangeCoordOutOfJapanException(new Throwable(), dLange, dBreit, 0);
		}

		// 該当ゾーンが日本内ゾーンでない場合
		if (CoordConstants.isZoneInJapan(lZoneNo) == false)
		{
			// Zones outside 51–56 are rejected even when the longitude lies in Japan.
			throw new BLConvIllegalOriginalInfoException(new Throwable(), lZoneNo);
		}

		BLParameter zoneOrg = m_cUTMOrigin.getUTMOrigin(lZoneNo);

		assert zoneOrg != null;

		double dRadBreit = CoordConstants.SECOND_TO_RADIAN(dBreit);
		double dRadLange = CoordConstants.SECOND_TO_RADIAN(dLange);
		double dRadOrgBreit = CoordConstants.SECOND_TO_RADIAN(zoneOrg.getLatitude());
		double dRadOrgLange = CoordConstants.SECOND_TO_RADIAN(zoneOrg.getLongitude());

		// Unlike BLto19, this keeps fg's order. X gets the scale factor plus a 500000 m false
		// easting, so fg.getX() = -20000 gives 0.9996·-20000 + 500000 = 480008.
		MetricsParameter fg = CoordUtilities._LclGetFG(dRadBreit, dRadLange, dRadOrgBreit, dRadOrgLange,
				m_pcEllipseParam);

		assert fg != null;
		// 縮尺係数0.9996を掛け、東距に500000mを加える
		return (new MetricsParameter(fg.getX()
				* 0.9996 + 500000.0,
				fg.getY() * 0.9996,
				lZoneNo));
	}

	/**
	 *  平面直角座標をＢＬ値に変換する。<P>
	 * 
	 * @param originNo
	 *            平面直角座標系の系番号
	 * @param d19X
	 *            　XY座標値のX座標（単位メートル）
	 * @param d19Y
	 *            　XY座標値のY座標（単位メートル）
	 * @return 緯度・経度[秒]。日本領域外になった場合はnull
	 */
	public BLParameter _19toBL(int originNo, double d19X, double d19Y) throws ChangeCoordException
	{
		BLParameter org = m_c19Origin.get19Origin(originNo);
		if (org == null)
		{
			throw new BLConvIllegalOriginalInfoException(new Throwable(), originNo);
		}

		double dRadOrgBreit = CoordConstants.SECOND_TO_RADIAN(org.getLatitude());
		double dRadOrgLange = CoordConstants.SECOND_TO_RADIAN(org.getLongitude());

		// The scale factor 0.9999 is passed so the helper can undo the scaling that BLto19
		// applied.
		BLParameter radbl = CoordUtilities._LclGetBL(d19X, d19Y,
				0.9999,
				dRadOrgBreit, 
				dRadOrgLange, 
				m_pcEllipseParam);

		// A null from the helper becomes an exception, whereas a point outside Japan comes back as
		// null from getRadToSec.
		if (radbl == null)
		{
			throw new ChangeCoordIllegalCoordException(new Throwable(), d19X, d19Y, originNo,
					"異性緯度を求めることが出来ません。平面直角座標系のXYが不正です");
		}
		return getRadToSec(radbl);
	}
	/**
	 * UTM座標をＢＬ値に変換する。<P>
	 * 
	 * @param originZone
	 *            UTMのゾーン番号
	 * @param dUTMX
	 *            　UTMXY座標値のX座標（単位メートル）
	 * @param dUTMY
	 *            　UTMXY座標値のY座標（単位メートル）
	 * @return 緯度・経度[秒]。日本領域外になった場合はnull
	 */
	public BLParameter UTMtoBL(int originZone, double dUTMX, double dUTMY) throws ChangeCoordException
	{
		// Negative northings are checked before the zone, so a bad Y paired with a bad zone
		// reports the Y.
		if (dUTMY < 0)
		{
			throw new ChangeCoordIllegalCoordException(new Throwable(), dUTMX, dUTMY, originZone,
					"UTMのY座標に負はありません。");
		}
		if (CoordConstants.isZoneInJapan(originZone) == false)
		{
			throw new BLConvIllegalOriginalInfoException(new Throwable(), originZone);
		}

		BLParameter zoneOrg = m_cUTMOrigin.getUTMOrigin(originZone);
		assert (zoneOrg != null);

		double dRadOrgBreit = CoordConstants.SECOND_TO_RADIAN(zoneOrg.getLatitude());
		double dRadOrgLange = CoordConstants.SECOND_TO_RADIAN(zoneOrg.getLongitude());

		// Removing the 500000 m false easting and passing 0.9996 reverses the arithmetic of
		// BLtoQUTM.
		BLParameter radbl = CoordUtilities._LclGetBL(
				dUTMY, // 北距をX、東距をYとして渡す
				dUTMX
				- 500000.0, 
				0.9996, 
				dRadOrgBreit,
				dRadOrgLange, m_pcEllipseParam);

		if (radbl == null)
		{
			throw new ChangeCoordIllegalCoordException(new Throwable(), dUTMX, dUTMY, originZone,
					"異性緯度を求めることが出来ません。UTM座標系のXYが不正です");
		}
		return getRadToSec(radbl);
	}
	
	/**
	 * Converts a radian pair to seconds and returns null when the result falls outside the Japan
	 * area, so both inverse conversions can return null without throwing.
	 */
	private BLParameter getRadToSec(BLParameter radBL )
	{
		double dBreit = CoordConstants.RADIAN_TO_SECOND(radBL.getLatitude());
		double dLange = CoordConstants.RADIAN_TO_SECOND(radBL.getLongitude());

		if(CoordConstants.isInJapan(dBreit,dLange) == false)
		{
			return null;
		}
		return new BLParameter(dBreit, dLange);
	}	
}
