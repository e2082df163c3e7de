package jp.co.jalvarix.gia;

/**
 * <b>頂点座標モデルのデータ保持モデル</b>
 *
 */
class FSVector{
	/** 頂点数 */
	public int npoints;
	
	/** X座標配列 */
	public double[] dx;
	
	/** Y座標配列 */
	public double[] dy;
	
	/**
	 * コンストラクタ
	 * @param points 頂点数
	 */
	public FSVector(int points){
		// npoints starts equal to the array length. Coordinates start at 0.0, and a negative count
		// throws NegativeArraySizeException.
		npoints = points;
		dx = new double[points];
		dy = new double[points];
	}
}
