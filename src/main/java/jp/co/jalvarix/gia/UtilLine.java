/*
 * Models a line segment as y = a x + b plus its bounding box, with mode flags for vertical,
 * horizontal and single-point segments, and answers perpendicular-foot, crossing and range
 * queries. getCrossPointReal combines the bounding-box test, getFunctionYval/getFunctionXval and
 * isIncludeX/isIncludeY, and the function methods return Double.MAX_VALUE when there is no single
 * answer.
 */
package jp.co.jalvarix.gia;

class UtilLine {
	
	// 座標から係数に変換
	private int mode;
	/**
	 * The slope is set only in mode 0 and is 0 otherwise, so mb becomes the start point's Y.
	 */
	private double ma;
	private double mb;
	private double mux;
	/**
	 * The four bounds form the bounding box, ordered so that mlx<=mux and mly<=muy whatever the
	 * endpoint order.
	 */
	private double mlx;
	private double muy;
	private double mly;
	
	public UtilLine(DPoint spt, DPoint ept)
	{
		double w, h;
		w= spt.X - ept.X;
		h= spt.Y - ept.Y;
		
		// 垂直線（傾き無限）・水平線を分けるため
		mode= 0;
		ma= 0.0;
		// Bit 1 marks a vertical segment (equal X) and bit 2 a horizontal one (equal Y); both
		// together give mode 3, a single point. The comparison is exact, with no tolerance.
		if (Double.compare(w, 0.0) == 0) {
			mode|= 1;
		}
		if (Double.compare(h, 0.0) == 0) {
			mode|= 2;
		}
		// y= a x + b
		if (mode == 0) ma= h/w;
		mb= spt.Y - (ma * spt.X);
		mlx= mux= spt.X;
		mly= muy= spt.Y;
		if (mlx > ept.X) {
			mlx= ept.X;
		}
		if (mux < ept.X) {
			mux= ept.X;
		}
		if (mly > ept.Y) {
			mly= ept.Y;
		}
		if (muy < ept.Y) {
			muy= ept.Y;
		}
	}
	
	// 垂線の交点を求める
	public DPoint getPerpendicularPoint(double dx, double dy)
	{
		DPoint po;
		double a, b, x, y;
		if (mode == 3) {
			po= new DPoint(mlx, mly);
		} else if (mode == 1) {
			po= new DPoint(mlx, dy);
		} else if (mode == 2) {
			po= new DPoint(dx, mly);
		} else { 
			// Example: for y=x and point (2,0), a=-1, b=2 and x=(2-0)/(1+1)=1, giving the foot
			// (1,1). ma cannot be 0 here, because mode 0 excludes horizontal lines.
			a= -1.0/ma;
			b= dy - (a * dx);
			x= (b - mb)/(ma - a);
			y= ma * x + mb;
			po= new DPoint(x, y);
		}
		return po;
	}

	// 垂線の交点を求める（線が交差しているか考慮する
	public DPoint getPerpendicularPointReal(double dx, double dy)
	{
		DPoint po;
		double a, b, x, y;
		if (mode == 3) {
			po= new DPoint(mlx, mly);
		} else if (mode == 1) {
			// Unlike getPerpendicularPoint, a foot outside the segment's range gives null, while
			// mode 3 still returns its single point.
			if ( isIncludeY(dy) == 0) {
				po= null;
			} else {
				po= new DPoint(mlx, dy);
			}
		} else if (mode == 2) {
			if ( isIncludeX(dx) == 0) {
				po= null;
			} else {
				po= new DPoint(dx, mly);
			}
		} else {
			a= -1.0/ma;
			b= dy - (a * dx);
			x= (b - mb)/(ma - a);
			// Only X needs checking, because on a sloped segment an X within [mlx,mux] puts the
			// point on the segment.
			if ( isIncludeX(x) == 0) {
				po= null;
			} else {
				y= ma * x + mb;
				po= new DPoint(x, y);
			}
		}
		return po;
	}

	
	// 交点を求める（線が交差しているか考慮する
	public DPoint getCrossPointReal(UtilLine l2)
	{
		DPoint po= null;
		double x, y;
		// 矩形が交差しているか調べる
		if (mlx > l2.mux || l2.mlx > mux || mly > l2.muy || l2.mly > muy) {
			;
		} else {
			// 縦線との交点
			if (mode == 1) {
				y= l2.getFunctionYval(mlx);
				// MAX_VALUE means l2 has no single Y at that X, as with two vertical segments, so
				// they give no crossing even when they overlap.
				if (y != Double.MAX_VALUE) { 
					if (isIncludeY(y) != 0) {
						po= new DPoint(mlx, y);
					}
				}
			} else if (mode == 2) {
				x= l2.getFunctionXval(mly);
				if (x != Double.MAX_VALUE) { 
					if (isIncludeX(x) != 0) {
						po= new DPoint(x, mly);
					}
				}
			} else if (mode == 3) {
				y= l2.getFunctionYval(mlx);
				if (y != Double.MAX_VALUE) { 
					if (Double.compare(mly, y) == 0) {
						po= new DPoint(mlx, mly);
					}
				}
			} else if (l2.mode == 1) {
				y= this.getFunctionYval(l2.mlx);
				if (y != Double.MAX_VALUE) { 
					if (l2.isIncludeY(y) != 0) {
						po= new DPoint(l2.mlx, y);
					}
				}
			} else if (l2.mode == 2) {
				x= this.getFunctionXval(l2.mly);
				if (x != Double.MAX_VALUE) { 
					if (l2.isIncludeX(x) != 0) {
						po= new DPoint(x, l2.mly);
					}
				}
			} else if (l2.mode == 3) {
				y= this.getFunctionYval(l2.mlx);
				if (y != Double.MAX_VALUE) { 
					if (Double.compare(l2.mly, y) == 0) {
						po= new DPoint(l2.mlx, l2.mly);
					}
				}
			} else {
				// 平行の線で無ければ
				if (Double.compare(ma, l2.ma) != 0) {
					// 交点を求める
					// y= (y = ax + b) = ax' + b' x= (b' - b)/(a - a')
					x= (l2.mb - mb)/(ma - l2.ma);
					// X が線の範囲にない
					if (isIncludeX(x) == 0 || l2.isIncludeX(x) == 0) {
						;
					} else {
						// Only lines with different slopes get here, so parallel or collinear
						// segments give null. Example: (0,0)-(2,2) as y=x and (0,2)-(2,0) as
						// y=-x+2 meet at x=(2-0)/(1+1)=1, y=1.
						y= ma * x + mb;
						// Y が線の範囲にない
						if (isIncludeY(y) == 0 || l2.isIncludeY(y) == 0) {
							;
						} else {
							po= new DPoint(x, y);
						}
					}
				}
			}
		}
		return po;
	}
	

	// 指定 X の点が線上に乗っているとして、 Y値を求める
	public double getFunctionYval(double x)
	{
		// Double.MAX_VALUE is the "no single Y" result, for vertical segments and for a single
		// point queried at another X.
		double y= Double.MAX_VALUE; 
		if (mode == 3) {
			if (Double.compare(x, mlx) == 0) {
				y= mly;
			}
		} else if (mode == 1) {
			;
		} else if (mode == 2) {
			y= mly;
		} else {
			// The result is not limited to the segment's range, so callers check it with
			// isIncludeX or isIncludeY.
			y= ma * x + mb;
		}
		return y;
	}
	
	// 指定 Y の点が線上に乗っているとして、 X値を求める
	public double getFunctionXval(double y)
	{		
		double x= Double.MAX_VALUE;
		if (mode == 3) {
			if (Double.compare(y, mly) == 0) {
				x= mlx;
			}
		} else if (mode == 2) {
			;
		} else if (mode == 1) {
			x= mlx;
		} else {
			x= (y - mb)/ma;
		}
		return x;
	}
	
	
	// 線にX値が入っているかどうか
	public int isIncludeX(double x)
	{
		// Returns 1 or 0 rather than a boolean, and both bounds are inclusive.
		int rt= 1;
		if (mlx > x || mux < x) {
			rt= 0;
		}
		return rt;
	}
	
	// 線にY値が入っているかどうか
	public int isIncludeY(double y)
	{
		int rt= 1;
		if (mly > y || muy < y) {
			rt= 0;
		}
		return rt;
	}
	
}
