/*
 * Static geometry helpers over DRect, DPoint and FPoint: containment and overlap tests on
 * axis-aligned rectangles, their intersection and union, translation, distances and midpoints, and
 * segment crossing and point-to-segment distance built on UtilLine. Rectangles are compared by
 * their LX/LY lower and UX/UY upper corners, and the containment tests count points on an edge as
 * inside.
 */
package jp.co.jalvarix.gia;

class UtilCalc
{
	
	// 外接，矩形計算

	// 点が矩形内部に存在するか
	public static boolean isPointInnerRect(DRect baseRect, DPoint objPt)
	{
		boolean rtnBool= true;
		// Edges are inclusive: for rect (0,0)-(10,10), point (10,5) is inside and (10.1,5) is not.
		if (objPt.X < baseRect.LX || objPt.Y < baseRect.LY ||
				objPt.X > baseRect.UX || objPt.Y > baseRect.UY) {
			rtnBool= false;
		}
		return rtnBool;
	}
	
	// 矩形が矩形内部に存在するか
	public static boolean isRectInnerRect(DRect baseRect, DRect objRect)
	{
		boolean rtnBool= true;
		if (objRect.LX < baseRect.LX || objRect.LY < baseRect.LY ||
				objRect.UX > baseRect.UX || objRect.UY > baseRect.UY) {
			rtnBool= false;
		}
		return rtnBool;
	}
	
	// 矩形が矩形を覆っているか
	public static boolean isRectOuterRect(DRect baseRect, DRect objRect)
	{
		// Swapping the arguments turns "objRect inside baseRect" into "baseRect inside objRect".
		return isRectInnerRect(objRect, baseRect);
	}
	
	// 矩形と矩形の共通範囲があるか
	public static boolean isRectAndRect(DRect r1Rect, DRect r2Rect)
	{
		boolean rtbool= true;
		// The comparisons are strict, so rectangles that only share an edge or a corner still
		// count as overlapping.
		if (r1Rect.UX < r2Rect.LX || r1Rect.UY < r2Rect.LY ||
			r2Rect.UX < r1Rect.LX || r2Rect.UY < r1Rect.LY) {
			rtbool= false;
		}
		return rtbool;
	}
	
	// 矩形と矩形が交差してる場合,その重なり部分を返す
	public static DRect getRectAndRect(DRect r1Rect, DRect r2Rect)
	{
		DRect rtnRect;
		// Disjoint rectangles give null, while touching ones give a zero-width or zero-height
		// rectangle.
		if (!isRectAndRect(r1Rect, r2Rect)) {
			rtnRect= null;
		} else {
			rtnRect= new DRect();
			// The overlap takes the larger lower corner and the smaller upper corner: (0,0)-(4,4)
			// with (2,1)-(6,3) gives (2,1)-(4,3).
			rtnRect.LX= (r1Rect.LX > r2Rect.LX) ? r1Rect.LX : r2Rect.LX;
			rtnRect.LY= (r1Rect.LY > r2Rect.LY) ? r1Rect.LY : r2Rect.LY;
			rtnRect.UX= (r1Rect.UX < r2Rect.UX) ? r1Rect.UX : r2Rect.UX;
			rtnRect.UY= (r1Rect.UY < r2Rect.UY) ? r1Rect.UY : r2Rect.UY;
		}
		return rtnRect;
	}

	// 矩形と矩形を包含する外側の範囲を返す
	public static DRect getRectOrRect(DRect r1Rect, DRect r2Rect)
	{
		DRect rtnRect;
		if (r1Rect == null && r2Rect == null) {
			rtnRect= null;
		} else if (r1Rect == null) {
			rtnRect= r2Rect;
		} else if (r2Rect == null) {
			rtnRect= r1Rect;
		} else {
			rtnRect= new DRect();
			rtnRect.LX= (r1Rect.LX < r2Rect.LX) ? r1Rect.LX : r2Rect.LX;
			rtnRect.LY= (r1Rect.LY < r2Rect.LY) ? r1Rect.LY : r2Rect.LY;
			rtnRect.UX= (r1Rect.UX > r2Rect.UX) ? r1Rect.UX : r2Rect.UX;
			rtnRect.UY= (r1Rect.UY > r2Rect.UY) ? r1Rect.UY : r2Rect.UY;
		}
		return rtnRect;
	}
	
	// 移動矩形, dRectを moveX, moveYの量だけ移動する（回転、縮尺の変化無いもの
	public static DRect getRectMoveRect(DRect dRect, double moveX, double moveY)
		throws GiaException
	{
		DRect rtRect= new DRect(dRect.LX+moveX, dRect.LY+moveY,
						dRect.UX+moveX, dRect.UY+moveY);
		return rtRect;
	}

	
	// 計算

	//２ポイントの距離計算
	public static double getDistance(DPoint p1Pt, DPoint p2Pt)
	{
		double w, h;
		w= p2Pt.X - p1Pt.X;
		h= p2Pt.Y - p1Pt.Y;
		return Math.sqrt(w * w + h * h);
	}
	public static double getDistance(FPoint p1Pt, FPoint p2Pt)
	{
		double w, h;
		w= p2Pt.X - p1Pt.X;
		h= p2Pt.Y - p1Pt.Y;
		return Math.sqrt(w * w + h * h);
	}

	// ２ポイントの中心点を求める
	public static DPoint getCenterPoint(DPoint p1Pt, DPoint p2Pt)
	{
		return new DPoint((p1Pt.X + p2Pt.X)*0.5, (p1Pt.Y + p2Pt.Y)*0.5);
	}
	public static FPoint getCenterPoint(FPoint p1Pt, FPoint p2Pt)
	{
		return new FPoint((p1Pt.X + p2Pt.X)*0.5f, (p1Pt.Y + p2Pt.Y)*0.5f);
	}
	
	// 線と線の交点を求める
	public static DPoint getPointCrossLine(
			DPoint l1sPt, DPoint l1ePt, DPoint l2sPt, DPoint l2ePt)
	{
		DPoint po;
		UtilLine ul1, ul2;
		ul1= new UtilLine(l1sPt, l1ePt);
		ul2= new UtilLine(l2sPt, l2ePt);
		// Returns null when the segments are parallel or do not meet within both segments' ranges.
		po= ul1.getCrossPointReal(ul2);
		return po;
	}
	
	// 点と線の距離を求める
	public static double getDistancePerpendicular(DPoint p1Pt, DPoint l2sPt, DPoint l2ePt)
	{
		double cldist= Double.MAX_VALUE;
		UtilLine ul;
		ul= new UtilLine(l2sPt, l2ePt);
		DPoint po= ul.getPerpendicularPointReal(p1Pt.X, p1Pt.Y);
		// A null foot means the perpendicular lands outside the segment, which is reported as
		// Double.MAX_VALUE rather than as the distance to an endpoint.
		if (po != null) {
			cldist= getDistance(p1Pt, po);
		}
		return cldist;
	}
	
	// ２ポイントが同じか
	public static boolean isSamePoint(DPoint p1, DPoint p2)
	{
		// Double.compare gives exact equality with no tolerance, treats NaN as equal to NaN, and
		// treats 0.0 as different from -0.0.
		return (Double.compare(p1.X, p2.X) == 0 && Double.compare(p1.Y, p2.Y) == 0);
	}

}
