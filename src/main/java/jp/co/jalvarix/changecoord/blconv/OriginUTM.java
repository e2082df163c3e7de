/*
 * Stores the central longitudes of 60 zones in seconds of arc, from -177° for zone 1 in 6° steps
 * to 177° for zone 60. Latitude is 0 for every valid zone, and numbers outside 1 to 60 give -1 or
 * null.
 */
package jp.co.jalvarix.changecoord.blconv;

import jp.co.jalvarix.changecoord.BLParameter;

class OriginUTM 
{
	double[] m_dLangeOrg = new double[60];
	
	public OriginUTM()
	{
		int ilng = -177;
		for (int i = 0; i <= 59; i++)
		{
			m_dLangeOrg[i] = CoordUtilities._LclDMStoSec(ilng, 0, 0.0);
			ilng += 6;
		}
	}
	
	public double getLatitude(int lZoneNo)
	{
		return isValid(lZoneNo) ? 0 : -1;
	}
	
	public double getLongitude(int lZoneNo)
	{
		return isValid(lZoneNo) ? m_dLangeOrg[lZoneNo - 1]: -1.0;
	}
	
	public BLParameter getUTMOrigin(int lZoneNo)
	{
		return isValid(lZoneNo) ? new BLParameter(getLatitude(lZoneNo), getLongitude(lZoneNo)) : null;
	}
	private boolean isValid(int lZoneNo)
	{
		return (lZoneNo >= 1 && lZoneNo <= 60);
	}	
}
