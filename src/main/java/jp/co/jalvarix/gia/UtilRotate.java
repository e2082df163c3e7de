/*
 * Rotates points counterclockwise by a fixed angle around a center given either in geometry
 * coordinates (doubles) or in pixels (ints), with the angle in radians or whole degrees. Bit 1 of
 * mMode marks pixel mode, so each getRotateGeometry overload returns null for an instance built in
 * the other mode.
 */
package jp.co.jalvarix.gia;

// 回転計算 ラジアン
class UtilRotate
{
	
	private int mMode;	// 0- Geometry, 1- Pixel,  2- Geometry中心点Degree, 3- Pixel中心点Degree
	private double mdcx, mdcy;
	private double mSinv, mCosv, mRadian;
	private int micx, micy;
	

	public UtilRotate(double dx, double dy, double rad)
	{
		// Geometry中心を指定して回転
		mMode= 0;
		mdcx= dx;
		mdcy= dy;
		mSinv= Math.sin(rad);
		mCosv= Math.cos(rad);
		mRadian= rad;
	}

	public UtilRotate(double dx, double dy, int deg)
	{
		// Geometry中心を指定して回転
		// 度で指定する
		mMode= 2;
		double rad= Math.toRadians(deg);
		mdcx= dx;
		mdcy= dy;
		mSinv= Math.sin(rad);
		mCosv= Math.cos(rad);
		mRadian= rad;
	}

	public UtilRotate(int ix, int iy, double rad)
	{
		// ピクセル単位で回転
		// ラジアンで指定する
		mMode= 1;
		micx= ix;
		micy= iy;
		mSinv= Math.sin(rad);
		mCosv= Math.cos(rad);
		mRadian= rad;
	}
	
	public UtilRotate(int ix, int iy, int deg)
	{
		// ピクセル単位で回転指定
		// 度で指定する
		mMode= 3;
		double rad= Math.toRadians(deg);
		micx= ix;
		micy= iy;
		mSinv= Math.sin(rad);
		mCosv= Math.cos(rad);
		mRadian= rad;
	}
	

	// 長さをそのまま計算する
	public DPoint getRotateGeometry(double dx, double dy)
	{
		DPoint point;
		// Modes 1 and 3 are pixel modes, which have no geometry center set.
		if ((mMode & 1) != 0) {
			point= null;
		} else {
			point= new DPoint();
			// 回転させる
			point.X= (dx - mdcx) * mCosv - (dy - mdcy) * mSinv;
			point.Y= (dx - mdcx) * mSinv + (dy - mdcy) * mCosv;
			// 元に戻す
			point.X+= mdcx;
			point.Y+= mdcy;
		}
		return point;
	}

	// 整数で回転させる
	public IPoint getRotateGeometry(int ix, int iy)
	{
		IPoint point;
		if ((mMode & 1) == 0) {
			point= null;
		} else {
			point= new IPoint();
			// 回転させる
			double rx, ry;
			rx= (ix - micx) * mCosv - (iy - micy) * mSinv;
			ry= (ix - micx) * mSinv + (iy - micy) * mCosv;
			// Adding 0.5 and then flooring rounds to the nearest pixel, so -1.7 becomes -1.2 and then
			// -2.
			rx+= 0.5;
			ry+= 0.5;
			// Halves round up, so 2.5 becomes 3 and -2.5 becomes -2.
			point.X= (int)Math.floor(rx) + micx;
			point.Y= (int)Math.floor(ry) + micy;
		}
		return point;
	}

	// Radian値を返す（整数に丸め無し）
	public double getRadian()
	{
		return mRadian;
	}
	
	// Degree値を返す（整数に丸め無し）
	public double getDegree()
	{
		// For the degree constructors this gives back the degree, up to floating error.
		return Math.toDegrees(mRadian);
	}
	
	 
}
