/*
 * Holds one cell's X/Y index at three levels and packs them into a numeric code and a dashed name.
 * The packed fields are private and change only in SetMeshCode, so code that writes the index
 * fields directly must call it before any getter. The edge getters turn the indices back into
 * dLange/dBreit bounds.
 */
package jp.co.jalvarix.changecoord.jpntowrd;

class JtoWCoordInfo {
	int m_lMeshCode1X;
	int m_lMeshCode1Y;
	private int m_lMeshCode1;
	int m_lMeshCode2X;
	int m_lMeshCode2Y;
	private int m_lMeshCode2;
	int m_lMeshCode3X;
	int m_lMeshCode3Y;
	private int m_lMeshCode3;
	private String m_pszMeshStr;
	private int m_lMeshCode;
	double m_dModLange;
	double m_dModBreit;

	/**
	 * Example: Y/X indices 35/39, 3/5 and 3/1 give 3539, 35, 31, code 35393531 and name
	 * "3539-35-31". Parts are not zero-padded, so a second-level 0/5 appears as 5.
	 */
	void SetMeshCode()
	{
		m_lMeshCode1 = m_lMeshCode1Y * 100 + m_lMeshCode1X;
		m_lMeshCode2 = m_lMeshCode2Y * 10 + m_lMeshCode2X;
		m_lMeshCode3 = m_lMeshCode3Y * 10 + m_lMeshCode3X;

		m_lMeshCode = (m_lMeshCode1 * 10000 )
				+ (m_lMeshCode2 * 100     )
						+ (m_lMeshCode3           );

		StringBuffer sb = new StringBuffer();
		sb.append(m_lMeshCode1);
		sb.append("-");
		sb.append(m_lMeshCode2);
		sb.append("-");
		sb.append(m_lMeshCode3);
		m_pszMeshStr = sb.toString();
	}

	/**
	 * Inverse of SetMeshCode(): it splits 35393531 into 3539, 35 and 31, then splits each into Y
	 * (the leading digits) and X (the remainder).
	 */
	void SetMeshCode(int lMeshCode)
	{
		int lMeshCode1 = lMeshCode / 10000;
		int lMidValue  = lMeshCode % 10000;
		int lMeshCode2 = lMidValue / 100;
		int lMeshCode3 = lMidValue % 100;

		m_lMeshCode1Y = lMeshCode1 / 100;
		m_lMeshCode1X = lMeshCode1 % 100;
		m_lMeshCode2Y = lMeshCode2 / 10;
		m_lMeshCode2X = lMeshCode2 % 10;
		m_lMeshCode3Y = lMeshCode3 / 10;
		m_lMeshCode3X = lMeshCode3 % 10;

		SetMeshCode();

		assert( m_lMeshCode1 == lMeshCode1 );
		assert( m_lMeshCode2 == lMeshCode2 );
		assert( m_lMeshCode3 == lMeshCode3 );
		assert( m_lMeshCode  == lMeshCode );
	}

	public int GetMeshCode1() 
	{
		return m_lMeshCode1; 
	}

	public int GetMeshCode2() 
	{
		return m_lMeshCode2; 
	}

	public int GetMeshCode3() 
	{
		return m_lMeshCode3; 
	}

	public int GetMeshCode()  
	{
		return m_lMeshCode; 
	}

	public String GetMeshName() 
	{
		return m_pszMeshStr; 
	}

	/**
	 * Western edge of the third-level cell, the same as dLeftL3 in JtoWCalc: 139·3600 + 5·450 +
	 * 1·45 = 502695.
	 */
	double GetWestLange() 
	{
		return (  ((m_lMeshCode1X + 100) * JtoWCalc.FIRST_MESH_WIDTH) 
				+ (m_lMeshCode2X * JtoWCalc.SECOND_MESH_WIDTH) 
				+ (m_lMeshCode3X * JtoWCalc.THIRD_MESH_WIDTH) );
	}

	double GetEastLange() 
	{
		return GetWestLange() + JtoWCalc.THIRD_MESH_WIDTH; 
	}

	double GetSouthBreit()
	{
		return (  ((m_lMeshCode1Y * JtoWCalc.FIRST_MESH_HEIGHT) 
				+ (m_lMeshCode2Y * JtoWCalc.SECOND_MESH_HEIGHT)
				+ (m_lMeshCode3Y * JtoWCalc.THIRD_MESH_HEIGHT)) );
	}

	double GetNorthBreit() 
	{
		return GetSouthBreit() + JtoWCalc.THIRD_MESH_HEIGHT; 
	}

}
