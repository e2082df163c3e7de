/*
 * Tests whether a point lies inside a polygon by drawing a segment from the point to beyond the
 * bounding box and counting edge crossings, where an odd count means inside. When that segment
 * passes exactly through a vertex the count is unreliable, so it retries with a segment pointing
 * +X, then one rotated in 3-degree steps, until no vertex is hit.
 */
package jp.co.jalvarix.gia;

class UtilPolygon
{
	private DPoint[] mPoints= null;
	private DRect mOuter;
	
	public UtilPolygon(DPoint[] points)
	{
		int npoints= points.length;
		// A repeated closing point is dropped, so (0,0),(1,0),(1,1),(0,1),(0,0) keeps 4 vertices,
		// while fewer than 3 leave mPoints and mOuter null.
		if (Double.compare(points[0].X, points[npoints-1].X) == 0 &&
				Double.compare(points[0].Y, points[npoints-1].Y) == 0 ) {
			npoints--;
		}
		if (npoints < 3) return;
		
		// 配列をコピーする
		mPoints= new DPoint[npoints+1];
		double ux, uy;
		double lx, ly;
		ux= lx= points[0].X;
		uy= ly= points[0].Y;
		for (int i= 0; i< npoints; i++) {
			mPoints[i]= new DPoint(points[i].X, points[i].Y);
			if (lx > points[i].X) lx= points[i].X;
			if (ux < points[i].X) ux= points[i].X;
			if (ly > points[i].Y) ly= points[i].Y;
			if (uy < points[i].Y) uy= points[i].Y;
		}
		// ポリゴンは一つ余計に入れる。ぐるっと一周なので閉じない場合もあるから
		mPoints[npoints]= new DPoint(points[0].X, points[0].Y);
		
		// mOuter is the bounding box, used for quick rejection and to place the ray's far end
		// outside.
		mOuter= new DRect(lx, ly, ux, uy);
	}
	
	public int isInnerPointAtPolygon(DPoint po)
	{
		DPoint crosspo;
		// A polygon rejected by the constructor answers 0 for every point, and points on the
		// bounding box edge pass this check.
		if (mOuter == null) return 0;
		if (! UtilCalc.isPointInnerRect(mOuter, po)) {
			return 0;
		}
		
		// A point below and left of the bounding box is outside the polygon, so the segment from
		// it to po serves as the ray.
		DPoint outpo= new DPoint(mOuter.LX - 100.0, mOuter.LY - 200.0);
		UtilLine tline= new UtilLine(outpo, po);
		
		int crcnt= 0;
		for (int n=0; n+1< mPoints.length; n++) {
			UtilLine wkline= new UtilLine(mPoints[n], mPoints[n+1]);
			crosspo= tline.getCrossPointReal(wkline);
			if (crosspo != null) {
				if (UtilCalc.isSamePoint(crosspo, mPoints[n])
					||
					UtilCalc.isSamePoint(crosspo, mPoints[n+1])) {
					// 頂点と交差した
					// 新しくラインを引く
					return isInnerPointAtPolygonGatturi(po);
				}
				// 交差する
				crcnt++;
			}
		}
		// 交差する数が偶数（０を含む）ならば外側
		return ((crcnt %2) != 0 ? 1 : 0);
	}

	// 頂点と交差してしまったときの処理
	private int isInnerPointAtPolygonGatturi(DPoint po)
	{
		int crcnt=0;
		// 矩形サイズを旋回させることによる最大距離を求める
		double w, h, dist;
		w= mOuter.UX - mOuter.LX;
		h= mOuter.UY - mOuter.LY;
		// 余裕をもって 100足すので、いずれかの点が必ず矩形点から外に出ている
		dist= Math.sqrt(w * w + h * h)+100.0;
		double bx, by;
		// 一個ずらしてやる
		bx= po.X+dist;
		by= po.Y;
		crcnt= isInnerPointAtPolygonOnePoint(po, bx, by);
		if (crcnt == -1) {
			// 交差し続けたときの処理
			double cx, cy;
			double rad, sinv, cosv;
			// 対象点を中心にして相対位置にする
			bx-= po.X;
			by-= po.Y;
			int d=3;
			// Tries 3, 6, ... 357 degrees, 119 rays in all, before falling through to return 1.
			while (d< 360) {
				rad= Math.toRadians(d);
				sinv= Math.sin(rad);
				cosv= Math.cos(rad);
				// 指定された角度分反時計周りにまわす
				cx= bx*cosv - (by*sinv);
				cy= bx*sinv + (by*cosv);
				// 頂点と交差しなくなるまで角度をずらす
				crcnt= isInnerPointAtPolygonOnePoint(po, cx+po.X, cy+po.Y);
				if (crcnt != -1) {
					return (crcnt % 2 == 0) ? 0 : 1;
				}
				d+= 3;
			}
			// たぶん存在しない
			return 1;
		}
		// 交差する数が偶数（０を含む）ならば外側
		return (crcnt % 2 == 0) ? 0 : 1;
	}


	private int isInnerPointAtPolygonOnePoint(DPoint po, double cx, double cy)
	{
		DPoint cpo, crosspo;
		UtilLine tline;
		// Returns -1 as soon as a crossing lands on a vertex, otherwise the number of edges
		// crossed.
		int crcnt= 0;
		
		cpo= new DPoint(cx, cy);
		tline= new UtilLine(po, cpo);

		for (int n=0; n+1< mPoints.length; n++) {
			UtilLine wkline= new UtilLine(mPoints[n], mPoints[n+1]);
			crosspo= tline.getCrossPointReal(wkline);
			if (crosspo != null) {
				if (UtilCalc.isSamePoint(crosspo, mPoints[n])
					||
					UtilCalc.isSamePoint(crosspo, mPoints[n+1])) {
					// 頂点と交差
					return -1;
				}
				// 交差する
				crcnt++;
			}
		}
		return crcnt;
	}
	
}
