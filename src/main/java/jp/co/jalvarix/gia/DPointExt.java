package jp.co.jalvarix.gia;

/**
 * 平面座標(座標端点属性つき) 
 *
 */

public class DPointExt {
	
	/** X座標 */
	public double X;
	
	/** Y座標 */
	public double Y;
	
	/** 座標点属性 */
	public int Type;
	
	/** 座標接続パターン属性 */
	public int Pattern;
	
	/** デフォルトコンストラクタ */
	public DPointExt() {
		// Origin with Type and Pattern both zero.
		this(0, 0, 0, 0);
	}
	
	/**
	 *  コンストラクタ
	 * @param x X座標
	 * @param y Y座標
	 * @param ttype 座標点属性
	 * @param pattern 座標接続パターン属性
	 */
	public DPointExt(double x, double y, int ttype, int pattern) {
		X = x;
		Y = y;
		Type = ttype;
		Pattern = pattern;
	}	
}
