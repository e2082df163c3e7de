/*
 * Holds a fixed table of 19 origins, each a latitude and longitude that the constructor converts
 * to seconds of arc with CoordUtilities._LclDMStoSec. Callers number origins from 1 to 19. Each
 * accessor runs the same range check and maps the number to array index number - 1, so a number
 * out of range yields -1.0 or null rather than an exception.
 */
package jp.co.jalvarix.changecoord.blconv;

import jp.co.jalvarix.changecoord.BLParameter;

class Origin19 
{
	/**
	 * Latitudes in seconds, indexed by origin number minus one and parallel to m_dLangeOrg.
	 */
	private double[] m_dBreitOrg = new double[19];
	private double[] m_dLangeOrg = new double[19];
	/**
	 * For example origin 9 is 36°0'0" = 129600 seconds by 139°50'0" = 503400 seconds.
	 */
	public Origin19()
	{
		m_dBreitOrg[0] = CoordUtilities._LclDMStoSec(33, 0 , 0.0);
		m_dLangeOrg[0] = CoordUtilities._LclDMStoSec(129, 30, 0.0);
		m_dBreitOrg[1] = CoordUtilities._LclDMStoSec(33, 0 , 0.0);
		m_dLangeOrg[1] = CoordUtilities._LclDMStoSec(131, 0, 0.0);
		m_dBreitOrg[2] = CoordUtilities._LclDMStoSec(36, 0 , 0.0);
		m_dLangeOrg[2] = CoordUtilities._LclDMStoSec(132, 10, 0.0);
		m_dBreitOrg[3] = CoordUtilities._LclDMStoSec(33, 0 , 0.0);
		m_dLangeOrg[3] = CoordUtilities._LclDMStoSec(133, 30, 0.0);
		m_dBreitOrg[4] = CoordUtilities._LclDMStoSec(36, 0 , 0.0);
		m_dLangeOrg[4] = CoordUtilities._LclDMStoSec(134, 20, 0.0);
		m_dBreitOrg[5] = CoordUtilities._LclDMStoSec(36, 0 , 0.0);
		m_dLangeOrg[5] = CoordUtilities._LclDMStoSec(136, 0, 0.0);
		m_dBreitOrg[6] = CoordUtilities._LclDMStoSec(36, 0 , 0.0);
		m_dLangeOrg[6] = CoordUtilities._LclDMStoSec(137, 10, 0.0);
		m_dBreitOrg[7] = CoordUtilities._LclDMStoSec(36, 0 , 0.0);
		m_dLangeOrg[7] = CoordUtilities._LclDMStoSec(138, 30, 0.0);
		m_dBreitOrg[8] = CoordUtilities._LclDMStoSec(36, 0 , 0.0);
		m_dLangeOrg[8] = CoordUtilities._LclDMStoSec(139, 50, 0.0);
		m_dBreitOrg[9] = CoordUtilities._LclDMStoSec(40, 0 , 0.0);
		m_dLangeOrg[9] = CoordUtilities._LclDMStoSec(140, 50, 0.0);
		m_dBreitOrg[10] = CoordUtilities._LclDMStoSec(44, 0 , 0.0);
		m_dLangeOrg[10] = CoordUtilities._LclDMStoSec(140, 15, 0.0);
		m_dBreitOrg[11] = CoordUtilities._LclDMStoSec(44, 0 , 0.0);
		m_dLangeOrg[11] = CoordUtilities._LclDMStoSec(142, 15, 0.0);
		m_dBreitOrg[12] = CoordUtilities._LclDMStoSec(44, 0 , 0.0);
		m_dLangeOrg[12] = CoordUtilities._LclDMStoSec(144, 15, 0.0);
		m_dBreitOrg[13] = CoordUtilities._LclDMStoSec(26, 0 , 0.0);
		m_dLangeOrg[13] = CoordUtilities._LclDMStoSec(142, 0, 0.0);
		m_dBreitOrg[14] = CoordUtilities._LclDMStoSec(26, 0 , 0.0);
		m_dLangeOrg[14] = CoordUtilities._LclDMStoSec(127, 30, 0.0);
		m_dBreitOrg[15] = CoordUtilities._LclDMStoSec(26, 0 , 0.0);
		m_dLangeOrg[15] = CoordUtilities._LclDMStoSec(124, 0, 0.0);
		m_dBreitOrg[16] = CoordUtilities._LclDMStoSec(26, 0 , 0.0);
		m_dLangeOrg[16] = CoordUtilities._LclDMStoSec(131, 0, 0.0);
		m_dBreitOrg[17] = CoordUtilities._LclDMStoSec(20, 0 , 0.0);
		m_dLangeOrg[17] = CoordUtilities._LclDMStoSec(136, 0, 0.0);
		m_dBreitOrg[18] = CoordUtilities._LclDMStoSec(26, 0 , 0.0);
		m_dLangeOrg[18] = CoordUtilities._LclDMStoSec(154, 0, 0.0);
	}
	/**
	 * Returns -1.0 for a number outside 1 to 19; every stored latitude is positive, so this value
	 * cannot be mistaken for a real one.
	 */
	public double latitude(int lOriginNo)
	{
		double dRet = -1.0;
		if (isValid(lOriginNo))
		{
			dRet = m_dBreitOrg[lOriginNo - 1];
		}
		return dRet;
	}

	public double longitude(int lOriginNo)
	{
		double dRet = -1.0;
		if (isValid(lOriginNo))
		{
			dRet = m_dLangeOrg[lOriginNo - 1];
		}
		return dRet;
	}

	/**
	 * Builds a new BLParameter of latitude then longitude on each call, or returns null for an
	 * invalid number, which callers must check.
	 */
	public BLParameter get19Origin(int lOriginNo)
	{
		BLParameter pcBLParam = null;
		if (isValid(lOriginNo))
		{
			pcBLParam = new BLParameter(latitude(lOriginNo),longitude(lOriginNo));
		}
		return pcBLParam;
	}
	private boolean isValid(int lOriginNo)
	{
		return (lOriginNo >= 1 && lOriginNo <= 19);
	}
	
}
