/*
 * Pairs a mesh number with its parameter, which is null when none is found.
 */
package jp.co.jalvarix.changecoord.jpntowrd;

class JtoWLackParam {
	public int m_lMeshNo;
	public JtoWParam m_pcMeshInfo;
}
