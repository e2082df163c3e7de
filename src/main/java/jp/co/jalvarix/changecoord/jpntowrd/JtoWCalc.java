/*
 * Converts a dBreit/dLange pair into a three-level mesh cell and blends per-cell deltas inside it.
 * Callers screen inputs with the four bounds checks. _J2WCalcBLtoMeshNo then fills a JtoWCoordInfo
 * with the indices and the fractional position. _J2WGetNeighboringMeshNo derives the east, north
 * and north-east cells from that result, and _J2WCalcInterpol blends their deltas. A first-level
 * cell holds 8 second-level cells per side, and each of those holds 10 third-level cells.
 */
package jp.co.jalvarix.changecoord.jpntowrd;

class JtoWCalc {
	public static final double FIRST_MESH_WIDTH = 3600; 
	public static final double FIRST_MESH_HEIGHT = 2400; 
	public static final double SECOND_MESH_WIDTH = 450; 
	public static final double SECOND_MESH_HEIGHT = 300; 
	public static final double THIRD_MESH_WIDTH = 45; 
	public static final double THIRD_MESH_HEIGHT = 30; 

	/**
	 * True below 120 * 3600 = 432000. All four checks compare strictly, so a value exactly on a
	 * limit counts as inside; the other limits are 561600, 69600 and 165600.
	 */
	static boolean _J2WCalcIsWestFrom3620(double dLange)
	{
		if(dLange < (120 * FIRST_MESH_WIDTH))
			return true;
		return false;
	}

	static boolean _J2WCalcIsEastFrom3656(double dLange) 
	{
		if(dLange > (156 * FIRST_MESH_WIDTH))
			return true;
		return false;
	}

	static boolean _J2WCalcIsSouthFrom2936(double dBreit) 
	{
		if (dBreit < (29 * FIRST_MESH_HEIGHT))
			return true;
		return false;
	}

	static boolean _J2WCalcIsNorthFrom6848(double dBreit) 
	{
		if (dBreit > (69 * FIRST_MESH_HEIGHT))
			return true;
		return false;
	}

	/**
	 * Truncates each level's index in turn and subtracts that cell's lower edge before dividing
	 * again. Example: dLange 502700 gives 139 - 100 = 39, then 2300 / 450 gives 5, then 50 / 45
	 * gives 1, leaving m_dModLange = 5 / 45 ≈ 0.111. dBreit 85000 gives 35, 3, 3 and 10 / 30 ≈
	 * 0.333. The asserts hold for inputs that pass the bounds checks and run only with assertions
	 * enabled.
	 */
	static void _J2WCalcBLtoMeshNo(
			final double dBreit, 
			final double dLange,
			JtoWCoordInfo pcCoordInfo)
	{

		// １次メッシュ算出
		pcCoordInfo.m_lMeshCode1X = _LclGetInteger(dLange / FIRST_MESH_WIDTH) - 100;
		pcCoordInfo.m_lMeshCode1Y = _LclGetInteger(dBreit / FIRST_MESH_HEIGHT);

		assert( (pcCoordInfo.m_lMeshCode1X >= 20) && (pcCoordInfo.m_lMeshCode1X <= 56));
		assert((pcCoordInfo.m_lMeshCode1Y >= 29) && (pcCoordInfo.m_lMeshCode1Y <= 69)); 

		double dLeftL1 = (pcCoordInfo.m_lMeshCode1X + 100) * FIRST_MESH_WIDTH;
		double dBottomB1 = pcCoordInfo.m_lMeshCode1Y * FIRST_MESH_HEIGHT;

		// ２次メッシュ算出
		pcCoordInfo.m_lMeshCode2X = _LclGetInteger((dLange - dLeftL1) / SECOND_MESH_WIDTH);
		pcCoordInfo.m_lMeshCode2Y = _LclGetInteger((dBreit - dBottomB1) / SECOND_MESH_HEIGHT);

		assert( (pcCoordInfo.m_lMeshCode2X >= 0) && (pcCoordInfo.m_lMeshCode2X <= 7) );
		assert( (pcCoordInfo.m_lMeshCode2Y >= 0) && (pcCoordInfo.m_lMeshCode2Y <= 7) );

		double dLeftL2 = dLeftL1 + (pcCoordInfo.m_lMeshCode2X * SECOND_MESH_WIDTH);
		double dBottomB2 = dBottomB1 + (pcCoordInfo.m_lMeshCode2Y * SECOND_MESH_HEIGHT);

		// ３次メッシュ算出 
		pcCoordInfo.m_lMeshCode3X = _LclGetInteger((dLange - dLeftL2) / THIRD_MESH_WIDTH);
		pcCoordInfo.m_lMeshCode3Y = _LclGetInteger((dBreit - dBottomB2) / THIRD_MESH_HEIGHT);

		assert( (pcCoordInfo.m_lMeshCode3X >= 0) && (pcCoordInfo.m_lMeshCode3X <= 9) );
		assert( (pcCoordInfo.m_lMeshCode3Y >= 0) && (pcCoordInfo.m_lMeshCode3Y <= 9) );

		double dLeftL3 = dLeftL2 + (pcCoordInfo.m_lMeshCode3X * THIRD_MESH_WIDTH);
		double dBottomB3 = dBottomB2 + (pcCoordInfo.m_lMeshCode3Y * THIRD_MESH_HEIGHT);

		// 3次メッシュ内１に対する割り合い
		pcCoordInfo.m_dModLange = (dLange - dLeftL3) / THIRD_MESH_WIDTH;
		pcCoordInfo.m_dModBreit = (dBreit - dBottomB3) / THIRD_MESH_HEIGHT;

		assert( (pcCoordInfo.m_dModLange >= 0.0) && (pcCoordInfo.m_dModLange < 1.0) );
		assert( (pcCoordInfo.m_dModBreit >= 0.0) && (pcCoordInfo.m_dModBreit < 1.0) );

		// メッシュナンバー、メッシュ文字列決定
		pcCoordInfo.SetMeshCode();
	}

	static void _J2WGetNeighboringMeshNo(
			JtoWCoordInfo pcSrc, 
			JtoWCoordInfo pcEast, 
			JtoWCoordInfo pcNorth, 
			JtoWCoordInfo pcNE)
	{
		int chEast1 = pcSrc.m_lMeshCode1X;
		int chEast2 = pcSrc.m_lMeshCode2X;
		int chEast3 = pcSrc.m_lMeshCode3X;
		// Increments with carry: the tenth third-level cell rolls into the next second-level cell,
		// and the eighth of those into the next first-level cell, so 39,7,9 becomes 40,0,0.
		if (++chEast3 == 10) {
			chEast3 = 0;
			if (++chEast2 == 8) {
				chEast2 = 0;
				++chEast1;
			}
		}

		int chNorth1 = pcSrc.m_lMeshCode1Y;
		int chNorth2 = pcSrc.m_lMeshCode2Y;
		int chNorth3 = pcSrc.m_lMeshCode3Y;
		if (++chNorth3 == 10) {
			chNorth3 = 0;
			if (++chNorth2 == 8) {
				chNorth2 = 0;
				++chNorth1;
			}
		}

		// Only the indices are written to the outputs; their m_dModLange and m_dModBreit keep
		// their old values.
		pcEast.m_lMeshCode1X = chEast1;
		pcEast.m_lMeshCode2X = chEast2;
		pcEast.m_lMeshCode3X = chEast3;
		pcEast.m_lMeshCode1Y = pcSrc.m_lMeshCode1Y;
		pcEast.m_lMeshCode2Y = pcSrc.m_lMeshCode2Y;
		pcEast.m_lMeshCode3Y = pcSrc.m_lMeshCode3Y;
		pcEast.SetMeshCode();

		pcNorth.m_lMeshCode1X = pcSrc.m_lMeshCode1X;
		pcNorth.m_lMeshCode2X = pcSrc.m_lMeshCode2X;
		pcNorth.m_lMeshCode3X = pcSrc.m_lMeshCode3X;
		pcNorth.m_lMeshCode1Y = chNorth1;
		pcNorth.m_lMeshCode2Y = chNorth2;
		pcNorth.m_lMeshCode3Y = chNorth3;
		pcNorth.SetMeshCode();

		pcNE.m_lMeshCode1X = chEast1;
		pcNE.m_lMeshCode2X = chEast2;
		pcNE.m_lMeshCode3X = chEast3;
		pcNE.m_lMeshCode1Y = chNorth1;
		pcNE.m_lMeshCode2Y = chNorth2;
		pcNE.m_lMeshCode3Y = chNorth3;
		pcNE.SetMeshCode();
	}

	/**
	 * Bilinear blend that equals self at (0,0), east at (1,0), north at (0,1) and NE at (1,1).
	 * Example: deltas 1, 3, 2 and 5 at 0.5, 0.5 give 1 + 1 + 0.5 + 0.25 = 2.75, the mean of the
	 * four.
	 */
	static double _J2WCalcInterpol(
			double dSelfDelta,
			double dEastDelta,
			double dNorthDelta,
			double dNEDelta,
			double dModLange,
			double dModBreit)
	{
		double dResult;

		double dSub1 = dSelfDelta;
		double dSub2 = dEastDelta - dSelfDelta; 
		double dSub3 = dNorthDelta - dSelfDelta;
		double dSub4 =dNEDelta - dEastDelta - dNorthDelta + dSelfDelta;

		dResult = (dSub1 + (dSub2 * dModLange) + (dSub3 * dModBreit) + (dSub4 * dModLange * dModBreit));

		return dResult;
	}
	/**
	 * Casts toward zero, which equals floor only for non-negative values.
	 */
	private static int _LclGetInteger(double dValue)
	{
		return (int)dValue;
	}

}
