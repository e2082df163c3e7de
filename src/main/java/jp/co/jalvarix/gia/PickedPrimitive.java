/*
 * Carries one pick result to the pick callback: the primitive found, the nearest point on it in
 * world coordinates, its distance, and whether the point matched a centre, a vertex or a midpoint.
 * Instances are plain holders whose public fields are set once in the constructor.
 */
package jp.co.jalvarix.gia;

/**
 * PickPrimitiveCallBackの引数であり、Pick結果を取得するためのクラス
 */
public class PickedPrimitive {

	/**
	 * 点比較の結果、中心に近い点であることを表す
	 */
	public static final int PICKED_RESULT_CENTER_POINT = 0;
	/**
	 * 点比較の結果、頂点に近い点であることを表す
	 */
	public static final int PICKED_RESULT_VERTEX_POINT = 1;
	/**
	 * 矩形の中心と頂点との中間点であることを表す
	 */
	public static final int PICKED_RESULT_DISTANCE_POINT = 2;

	/**
	 * 指定された座標値と最短距離にあるプリミティブ
	 */
	public Primitive primitive;

	/**
	 * 指定された座標値(WCS)と最短距離にあるプリミティブ上のデータポイント(ピック結果はプリミティブでClipされる)
	 */
	public DPoint nearDPoint;

	/**
	 * primitiveまでの距離
	 */
	public double pickedDistance;

	/**
	 * 中心点、頂点などの比較の結果
	 */
	public int pickmode;

	/**
	 * コンストラクタ
	 * @param prim
	 * @param nearDPt
	 * @param distance
	 * @param picktype
	 */
	public PickedPrimitive(Primitive prim, DPoint nearDPt, double distance,
			int picktype) {
		// The constructor stores its arguments without checking them, so null or negative values
		// pass straight through to the callback.
		this.primitive = prim;
		this.nearDPoint = nearDPt;
		this.pickedDistance = distance;
		this.pickmode = picktype;
	}
}
