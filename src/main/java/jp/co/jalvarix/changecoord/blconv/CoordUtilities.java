/*
 * Static helpers for ellipsoid projection math. _LclMeridS sums a sine series for the meridian arc
 * from the equator. _LclGetFG turns a latitude and longitude into a MetricsParameter from the arc
 * difference to an origin plus series terms. _LclGetBL reverses this by iterating for the latitude
 * whose arc fits the northing, then applying series corrections. Angles go straight into Math.sin,
 * Math.cos and Math.tan there, so they are radians, while _LclDMStoSec and _LclGetUTMZone work in
 * seconds of arc.
 */
package jp.co.jalvarix.changecoord.blconv;

import jp.co.jalvarix.changecoord.ArcParam;
import jp.co.jalvarix.changecoord.BLParameter;
import jp.co.jalvarix.changecoord.EllipseParam;
import jp.co.jalvarix.changecoord.MetricsParameter;

class CoordUtilities
{
	/**
	 * Threshold for the latitude iteration in _LclGetBL; the loop stops once a single step moves
	 * the estimate by less than this.
	 */
	public static final double STOP_VALUE_OF_PHI1 = 0.00000000000001;
	public static final double RATE_OF_19 = (0.9999);
	public static final double RATE_OF_UTM = (0.9996);
	public static final int INVALID_NUMBER = -1;
	public static final int ILLEGAL_LANGE = -1;
	
	/**
	 * Adds each part with its own sign, so 129°30'0" gives 129*3600 + 30*60 = 466200, and a
	 * negative degree needs negative minutes and seconds too.
	 */
	public static double _LclDMStoSec(long lDegree, long lMinute, double dSecond)
	{
		return (double)lDegree * 3600 + lMinute * 60 + dSecond;
	}
	
	/**
	 * Coefficients from pcArcParam are each divided by twice their harmonic index and alternate in
	 * sign, AJ multiplies the latitude itself, and dAEE scales the sum. A latitude of 0 returns 0
	 * early, which the series would also give.
	 */
	public static double _LclMeridS(double dBreit, double dAEE, ArcParam pcArcParam)
	{
		if (dBreit == 0)
		{
			return 0;
		}
		double dRet = 0.0;
		dRet = pcArcParam.IJ() / 16.0 * Math.sin(dBreit * 16);
		dRet -= pcArcParam.HJ() / 14.0 * Math.sin(dBreit * 14);
		dRet += pcArcParam.GJ() / 12.0 * Math.sin(dBreit * 12);
		dRet -= pcArcParam.FJ() / 10.0 * Math.sin(dBreit * 10);
		dRet += pcArcParam.EJ() / 8.0 * Math.sin(dBreit * 8);
		dRet -= pcArcParam.DJ() / 6.0 * Math.sin(dBreit * 6);
		dRet += pcArcParam.CJ() / 4.0 * Math.sin(dBreit * 4);
		dRet -= pcArcParam.BJ() / 2.0 * Math.sin(dBreit * 2);
		dRet += pcArcParam.AJ() * dBreit;
		dRet *= dAEE;
		return dRet;
	}
	
	/**
	 * dG is the arc difference S - S0 plus even powers of the longitude difference, and dF holds
	 * the odd powers; both use tan, cos and dETA2 from EPrime2 at the given latitude, and no scale
	 * factor is applied here.
	 */
	public static MetricsParameter _LclGetFG(double dBreit, double dLange, 
										double dOrgBreit, double dOrgLange, EllipseParam pcEllipseParam)
	{
		double dLn = dLange - dOrgLange;
		double dLn2 = dLn * dLn;
		double dLn4 = dLn2 * dLn2;
		double dLn6 = dLn2 * dLn4;
		double dTNB = Math.tan(dBreit);
		double dTNB2 = dTNB * dTNB;
		double dTNB4 = dTNB2 * dTNB2;
		double dTNB6 = dTNB2 * dTNB4;
		double dNA = Math.cos(dBreit);
		double dNA2 = dNA * dNA;
		double dETA2 = pcEllipseParam.EPrime2() * dNA2;
		double dNPHI = pcEllipseParam.CEE()/ Math.sqrt(1.0 + dETA2);
		double dS0 = _LclMeridS(dOrgBreit, pcEllipseParam.AEE(), pcEllipseParam.getArcParam());
		double dS  = _LclMeridS(dBreit, pcEllipseParam.AEE(), pcEllipseParam.getArcParam());
		double dDN1 = (-1385.0 + 3111.0 * dTNB2 - 543.0 * dTNB4 + 1.0 * dTNB6) * dLn6 * Math.pow(dNA2, 3) / 40320.0;
		double dDN = -dDN1;
		double dEN1 = (-61.0 + 58.0 * dTNB2 - 1.0 * dTNB4 - 270.0 * dETA2 + 330.0 * dTNB2 * dETA2) * dLn4 * dNA2 * dNA2 / 720.0;
		double dEN = -dEN1;
		double dFN1 = (5.0 - dTNB2 + 9.0 * dETA2 + 4.0 * dETA2 * dETA2) * dLn2 * dNA2 / 24.0;
		double dG = dDN + dEN + dFN1 + 0.5;
		dG *= dNPHI * dNA2 * dTNB * dLn2;
		dG += dS - dS0;
		double dGN1 = (-61.0 + 479.0 * dTNB2 - 179.0 * dTNB4 + 1.0 * dTNB6) * dLn6 * Math.pow(dNA2, 3) / 5040.0;
		double dGN = -dGN1;
		double dHN1 = (-5.0 + 18.0 * dTNB2 - 1.0 * dTNB4 - 14.0 * dETA2 + 58.0 * dTNB2 * dETA2) * dLn4 * dNA2 * dNA2 / 120.0;
		double dHN = -dHN1;
		double dIN1 = (-1.0 + dTNB2 - dETA2) * dLn2 * dNA2 / 6.0;
		double dF = dGN + dHN - dIN1 + 1.0;
		dF *= dNPHI * dNA * dLn;
		MetricsParameter pcMetric = new MetricsParameter(dF, dG);
		return pcMetric;
	}
	
	/**
	 * dX / dM0 is added to the origin's arc to get the target arc dM, and the latitude with that
	 * arc is found by iteration from the origin latitude. Returns null if 100 steps pass with no
	 * step below STOP_VALUE_OF_PHI1.
	 */
	public static BLParameter _LclGetBL(double dX, double dY, double dM0,
									double dOrgBreit, double dOrgLange, EllipseParam pcEllipseParam)
	{
		BLParameter pcBLParam;
		long lCount = 0;
		double dS0 = _LclMeridS(dOrgBreit, pcEllipseParam.AEE(), pcEllipseParam.getArcParam());
		double dM  = dS0 + dX/ dM0;
		double dOldPhi1;
		double dNPhi1;
		double dPhi1 = dOrgBreit;
		boolean bConverged = false;
		while (lCount < 100)
		{
			double sP = Math.sin(dPhi1);
			double cP = Math.cos(dPhi1);
			lCount++;
			dOldPhi1 = dPhi1;
			double dS1 = _LclMeridS(dPhi1, pcEllipseParam.AEE(), pcEllipseParam.getArcParam());
			// The step dDR/dDV is proportional to the arc error dS1 - dM, so it shrinks to zero as
			// the estimate reaches dM.
			double dDR = 2.0 * (dS1 - dM) * Math.pow(1.0 - pcEllipseParam.E() * sP * sP, 1.5);
			double dDV = 3.0 * pcEllipseParam.E() * (dS1 - dM) * sP * cP * Math.sqrt(1.0 - pcEllipseParam.E() * sP * sP);
			dDV -= 2 * pcEllipseParam.A() * (1.0 - pcEllipseParam.E());
			dPhi1 += dDR/dDV;
			// The negated >= also counts a NaN step as converged.
			if (!(Math.abs(dPhi1 - dOldPhi1) >= STOP_VALUE_OF_PHI1))
			{
				bConverged = true;
				break;
			}
		}
		if (!bConverged)
		{
			return null;
		}
		// dY / dM0 feeds two series at the found latitude: ENY corrects the latitude through
		// tan(dPhi1), and FNY gives the longitude offset added to dOrgLange.
		double dNY = dY / dM0;
		double dTNP1 = Math.tan(dPhi1);
		double dTNP12 = dTNP1 * dTNP1;
		double dTNP14 = dTNP12 * dTNP12;
		double dTNP16 = dTNP12 * dTNP14;
		double dNA1 = Math.cos(dPhi1);
		double dEP2 = pcEllipseParam.EPrime2() * dNA1 * dNA1;
		dNPhi1 = pcEllipseParam.CEE()/Math.sqrt(1.0 + dEP2);
		double dN1a1 = dNPhi1 * dNA1;
		double ENY = (1385.0 + 3633.0 * dTNP12 + 4095.0 * dTNP14 + 1575.0 * dTNP16) / (40320.0 * Math.pow(dNPhi1, 8)) * Math.pow(dNY, 8);
		ENY -= (61.0 + 90.0 * dTNP12 + 45.0 * dTNP14 + 107.0 * dEP2 - 162.0 * dTNP12 * dEP2 - 45.0 * dTNP14 * dEP2)/(720.0 * Math.pow(dNPhi1, 6)) * Math.pow(dNY, 6);
		ENY += (5.0 + 3.0 * dTNP12 + 6.0 * dEP2 - 6.0 * dTNP12 * dEP2 - 3.0 * dEP2 * dEP2 - 9.0 * dTNP12 * dEP2 * dEP2) / (24.0 * Math.pow(dNPhi1, 4)) * Math.pow(dNY, 4);
		ENY = ENY - (1.0 + dEP2)/(2.0 * dNPhi1 * dNPhi1) * Math.pow(dNY, 2);
		double dBREIT = ENY * dTNP1 + dPhi1;
		double FNY = -((61.0 + 662.0 * dTNP12 + 1320.0 * dTNP14 + 720.0 * dTNP16) / (5040.0 * Math.pow(dNPhi1, 6) * dN1a1)) * Math.pow(dNY, 7);
		FNY += (5.0 + 28.0 * dTNP12 + 24.0 * dTNP14 + 6.0 * dEP2 + 8.0 * dTNP12 * dEP2) / (120.0 * Math.pow(dNPhi1, 4) * dN1a1) * Math.pow(dNY, 5);
		FNY -= (1.0 + 2.0 * dTNP12 + dEP2) / (6.0 * dNPhi1 * dNPhi1 * dN1a1) * Math.pow(dNY, 3);
		FNY += (1.0/dN1a1)*(dNY);
		double dLange = FNY + dOrgLange;
		pcBLParam = new BLParameter(dBREIT, dLange);
		return pcBLParam;
	}
	
	/**
	 * Returns the first zone whose centre is within 10800 seconds of dLange, so a shared edge goes
	 * to the lower zone; 139°50' (503400 s) falls in zone 54, centred on 141°. With no match, li
	 * ends at 61 and ILLEGAL_LANGE is returned.
	 */
	public static int _LclGetUTMZone(double dLange, OriginUTM pcUTMOrigin)
	{
		int li;
		for (li = 1; li <= 60; li++)
		{
			BLParameter pcBLParam =pcUTMOrigin.getUTMOrigin(li);
			double dMinLange = pcBLParam.getLongitude() - 3.0 * 3600;
			double dMaxLange = pcBLParam.getLongitude() + 3.0 * 3600;
			if (dMinLange <= dLange && dMaxLange >= dLange)
			{
				break;
			}
		}
		if (li < 1 || li > 60)
		{
			li = ILLEGAL_LANGE;
		}
		return li;
	}
	
}
