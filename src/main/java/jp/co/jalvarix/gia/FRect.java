package jp.co.jalvarix.gia;

/**
 * <b>平面世界長方形座標モデル（float類）</b>
 *
 */
public class FRect {
	
	/** 左下X座標 */
	public float LX;
	
	/** 左下Y座標 */
	public float LY;
	
	/** 右上X座標 */
	public float UX;
	
	/** 右上Y座標 */
	public float UY;
	
	/**
	 * デフォルトコンストラクタ
	 */
	public FRect() {
		UX = UY = LX = LY = 0;
	}
	
	/**
	 * コンストラクタ
	 * @param ptX1 対角座標X
	 * @param ptY1 対角座標Y
	 * @param ptX2 対角座標X
	 * @param ptY2 対角座標Y
	 */
	public FRect(float ptX1, float ptY1, float ptX2, float ptY2) {
		setRect(ptX1, ptY1, ptX2, ptY2);
	}
	
	/**
	 * コンストラクタ
	 * @param pt1 対角座標
	 * @param pt2 対角座標
	 */
	public FRect(FPoint pt1, FPoint pt2) {
		// Both points must be non-null.
		setRect(pt1.X, pt1.Y, pt2.X, pt2.Y);
	}
	
	/**
	 * 描画範囲矩形を格納する
	 * @param ptX1 対角座標X
	 * @param ptY1 対角座標Y
	 * @param ptX2 対角座標X
	 * @param ptY2 対角座標Y
	 */
	public void setRect(float ptX1, float ptY1, float ptX2, float ptY2) {
		// Corners may arrive in any order. Sorting keeps LX <= UX and LY <= UY for non-NaN input,
		// so the width and height are not negative.
		if(ptX1 <= ptX2) {
			LX = ptX1;
			UX = ptX2;
		} else {
			LX = ptX2;
			UX = ptX1;
		}
		if(ptY1 <= ptY2) {
			LY = ptY1;
			UY = ptY2;
		} else {
			LY = ptY2;
			UY = ptY1;
		}
	}

	/**
	 *矩形の幅を取得する
	 *@return 矩形幅
	 */
	public float getWidth() {
		return UX - LX;
	}
	
	/**
	 * 矩形の高さを求める
	 * @return 矩形高さ
	 */
	public float getHeight() {
		return UY - LY;
	}
	
	/**
	 * 矩形の中心座標を求める
	 * @return 中心座標
	 */
	public FPoint getCenterPoint() {
		FPoint cenPt = new FPoint();
		// The sum is computed in double and then cast back to float.
		cenPt.X = (float)((LX + UX) * 0.5);
		cenPt.Y = (float)((LY + UY) * 0.5);
		return cenPt;
	}

}
