package jp.co.jalvarix.gia;

/**
 * <b>平面座標(float類)</b>
 *
 */
public class FPoint {
	
	/** X座標 */
	public float X;
	
	/** Y座標 */
	public float Y;
	
	/**
	 * デフォルトコンストラクタ
	 */
	public FPoint() {
		// Defaults to the origin.
		this(0, 0);
	}
	
	/**
	 *コンストラクタ
	 * @param fx X座標
	 * @param fy Y座標
	 */
	public FPoint(float fx, float fy) {
		X = fx;
		Y = fy;
	}

}
