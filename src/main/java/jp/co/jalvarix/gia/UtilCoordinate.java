/*
 * Maps world coordinates to window pixels by offsetting from the geometry rectangle's lower-left
 * corner, scaling each axis by its own rate and flipping Y, and converts world lengths to rounded
 * device lengths.
 */
package jp.co.jalvarix.gia;

class UtilCoordinate
{
	// ここからワールド座標からウィンドウ座標に変換

	
	// ワールド座標からウィンドウ座標に変換
	public static FPoint changeWorldToWindow(
			DRect geoDRect, int windowHeight,
			double windowWorldRateX, double windowWorldRateY,
			double x, double y)
			throws GiaException
	{
		if (geoDRect == null) {
			throw new GiaException(new Throwable(), 3, "geometry is null");
		}
		FPoint rtnPt= new FPoint();
		// Example: with LX=100, LY=50, both rates 2 and height 600, world (110,60) gives 20 and
		// 20, then Y becomes 600-20=580.
		rtnPt.X= (float)((x - geoDRect.LX) * windowWorldRateX);
		rtnPt.Y= (float)((y - geoDRect.LY) * windowWorldRateY);
		// 画面座標は基準点が左上に来るので、反転させる必要あり
		rtnPt.Y= windowHeight - rtnPt.Y;
		return rtnPt;
	}
	
	public static FPoint changeWorldToWindow(
			DRect geoDRect, int windowHeight,
			double windowWorldRateX, double windowWorldRateY,
			DPoint dPt)
	throws GiaException
	{
		return changeWorldToWindow(geoDRect, windowHeight,
				windowWorldRateX, windowWorldRateY,
				dPt.X, dPt.Y);
	}
	
	// 厚みを画面の厚みに変換
	public static int toDeviceWidth(double width, double windowWorldRateX)
	{
		double d= width * windowWorldRateX;
		int inCoord;
		if (d > 0) {
			// Rounds half away from zero: 2.5 gives 3, -2.5 gives -3 and 0 gives 0.
			inCoord= (int)(d + 0.5);
		} else {
			inCoord= (int)(d - 0.5);
		}
		return inCoord;
	}
	public static int toDeviceHeight(double height, double windowWorldRateY)
	{
		double d= height * windowWorldRateY;
		int inCoord;
		if (d > 0) {
			// The result is negated because window Y grows downward, so a scaled height of 2.5
			// returns -3.
			inCoord= - (int)(d + 0.5);
		} else {
			inCoord= - (int)(d - 0.5);
		}
		return inCoord;
	}

}
