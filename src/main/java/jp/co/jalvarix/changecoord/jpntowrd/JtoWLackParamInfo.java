/*
 * Collects the parameters for a cell and its east, north and north-east neighbours, plus the
 * fractional position inside the cell. A null parameter marks a missing one.
 */
package jp.co.jalvarix.changecoord.jpntowrd;

class JtoWLackParamInfo {
	JtoWLackParam m_cParam;
	JtoWLackParam m_cNorth;
	JtoWLackParam m_cEast;
	JtoWLackParam m_cNE;
	double m_dModLange;
	double m_dModBreit;

	/**
	 * Reset runs after allocation, so every slot starts with number 0 and a null parameter.
	 */
	JtoWLackParamInfo() {
		m_cParam = new JtoWLackParam();
		m_cNorth = new JtoWLackParam();
		m_cEast = new JtoWLackParam();
		m_cNE = new JtoWLackParam();
		Reset();
	}

	int MeshNo()
	{
		return m_cParam.m_lMeshNo;
	}
	
	JtoWParam Param()
	{
		return m_cParam.m_pcMeshInfo;
	}
	
	int NorthMeshNo()
	{
		return m_cNorth.m_lMeshNo;
	}
	
	JtoWParam NorthParam()
	{
		return m_cNorth.m_pcMeshInfo;
	}
	
	int EastMeshNo()
	{
		return m_cEast.m_lMeshNo;
	}
	
	JtoWParam EastParam()
	{
		return m_cEast.m_pcMeshInfo;
	}

	int NEMeshNo()
	{
		return m_cNE.m_lMeshNo;
	}
	
	JtoWParam NEParam() 
	{
		return m_cNE.m_pcMeshInfo;
	}

	/**
	 * Counts the null parameters across the four slots: 0 means all were found, 4 means none were.
	 */
	int CountOfParamLack()
	{
		int lCount = 0;
		if (m_cParam.m_pcMeshInfo == null)
			lCount++;
		if (m_cEast.m_pcMeshInfo == null)
			lCount++;
		if (m_cNorth.m_pcMeshInfo == null)
			lCount++;
		if (m_cNE.m_pcMeshInfo == null)
			lCount++;

		return lCount;
	}

	boolean IsLackParamExist()
	{
		return CountOfParamLack() != 0;
	}

	boolean IsAllParamLack()
	{
		return CountOfParamLack() == 4;
	}

	void Reset()
	{
		m_cParam.m_lMeshNo = m_cNorth.m_lMeshNo =
				m_cEast.m_lMeshNo = m_cNE.m_lMeshNo = 0;
		m_cParam.m_pcMeshInfo = m_cNorth.m_pcMeshInfo =
				m_cEast.m_pcMeshInfo = m_cNE.m_pcMeshInfo = null;
		m_dModLange = m_dModBreit = 0;
	}

}
