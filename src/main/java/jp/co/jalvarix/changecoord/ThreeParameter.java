package jp.co.jalvarix.changecoord;

/** 3つの値(X,Y,Z)を持つパラメータクラス。値の変換・検査はしない。
 */
public class ThreeParameter
{
	private final double x;
	private final double y;
	private final double z;

	/**
	 * パラメータクラス生成。
	 * @param x X
	 * @param y Y
	 * @param z Z
	 */
	public ThreeParameter(double x, double y, double z)
	{
		this.x = x;
		this.y = y;
		this.z = z;
	}

	/**
	 * Xを返す。
	 * @return double
	 */
	public double getX()
	{
		return x;
	}

	/**
	 * Yを返す。
	 * @return double
	 */
	public double getY()
	{
		return y;
	}

	/**
	 * Zを返す。
	 * @return double
	 */
	public double getZ()
	{
		return z;
	}
}
