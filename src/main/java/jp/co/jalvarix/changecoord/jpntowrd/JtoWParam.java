/*
 * Holds one parameter record: a mesh code with a dBreit delta and a dLange delta, built directly
 * or parsed from a CSV line.
 */
package jp.co.jalvarix.changecoord.jpntowrd;

class JtoWParam {
	private int m_lMeshCode;
	private double m_dDeltaBreit;
	private double m_dDeltaLange;

	public JtoWParam(int mcode, double deltaBreit, double deltaLange) {
		this.m_lMeshCode = mcode;
		this.m_dDeltaBreit = deltaBreit;
		this.m_dDeltaLange = deltaLange;
	}

	public JtoWParam(String oneCSVLine)
			throws JtoWIllegalParameterLineException {
		// split drops trailing empty fields, so "1,2," yields two columns and is rejected. Columns
		// past the third are ignored, and Integer.parseInt does not trim, so a space around the
		// mesh code fails.
		String[] columns = oneCSVLine.split(",");
		if (columns.length <= 2)
			throw new JtoWIllegalParameterLineException(new Throwable(),
					oneCSVLine);

		try {
			this.m_lMeshCode = Integer.parseInt(columns[0]);
			this.m_dDeltaBreit = Double.parseDouble(columns[1]);
			this.m_dDeltaLange = Double.parseDouble(columns[2]);

		} catch (NumberFormatException e) {
			throw new JtoWIllegalParameterLineException(e, oneCSVLine);
		}

	}

	public int getMeshCode() {
		return m_lMeshCode;
	}

	public double getDeltaBreit() {
		return m_dDeltaBreit;
	}

	public double getDeltaLange() {
		return m_dDeltaLange;
	}

	public boolean isMatchMeshCode(int meshCode) {
		if (this.getMeshCode() == meshCode)
			return true;
		return false;
	}

}
