package jp.co.jalvarix.changecoord;

/** 平面直角座標のパラメータクラス。<p>
 *  X,Y座標に加えて原点コード情報を持つ。<p>
 *  原点コードが０の場合、不明の原点コードを表す。
 */
public class MetricsParameter
{
	private double x;
	private double y;
	private int originalInfo;

	/**
	 * 平面直角座標パラメータクラス生成。
	 * @param x 単位[m]のX座標
	 * @param y 単位[m]のY座標
	 */
	public MetricsParameter(double x, double y)
	{
		// Origin code 0 marks the origin as unknown.
		SetParameterPrivate( x, y, 0 );
	}
	
	/**
	 * 平面直角座標パラメータクラス生成。
	 * @param x 単位[m]のX座標
	 * @param y 単位[m]のY座標
	 * @param originalInfo 座標値の原点コードを示す値。<p>0の場合、不明の原点コード
	 */
	public MetricsParameter(double x, double y, int originalInfo)
	{
		SetParameterPrivate(x, y, originalInfo);
	}
	
	/**
	 * X座標を返す。
	 * @return double
	 */
	public double getX()
	{
		return x;
	}
	
	/**
	 * Y座標を返す。
	 * @return double
	 */
	public double getY()
	{
		return y;
	}
	
	/**
	 * 座標の原点コードを示す値を返す。<P>
	 * 原点コードが 0 の場合、原点不明を示す
	 * @return 　int 原点コード値
	 */
	public int getOriginalInfo()
	{
		return originalInfo;
	}
	
	/**
	 * Shared by both constructors. No value is validated, and the object cannot be changed
	 * afterwards.
	 */
	private void SetParameterPrivate(double x, double y, int originalInfo)
	{
		this.x = x;
		this.y = y;
		this.originalInfo = originalInfo;
	}

}
