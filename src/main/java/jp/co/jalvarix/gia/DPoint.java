package jp.co.jalvarix.gia;

/**
 * <b>平面座標（double類）</b>
 *
 */
public class DPoint {
	
	/** X座標 */
	public double X;
	
	/** Y座標 */
	public double Y;
	
	/**
	 *コンストラクタ
	 */
	public DPoint() {
		// Defaults to the origin.
		this(0, 0);
	}
	
	/**
	 *コンストラクタ
	 * @param x X座標
	 * @param y Y座標
	 */
	public DPoint(double x, double y) {
		X = x;
		Y = y;
	}	
}
