package jp.co.jalvarix.changecoord;

/** 
 * 楕円体パラメータを保持するクラス。
 * 
 */
public class EllipseParam
{
	private String m_pszNameC; //楕円体名
	private double m_dA; 	//赤道半径
	private double m_dF1; 	//扁平率の逆数
	private double m_dF;  	//扁平率f
	private double m_dE;  	//離心率の自乗
	private double m_dAEE;
	private double m_dCEE;
	private double m_dEPrime2;
	private ArcParam m_cArcParam; 



    /**
     * 楕円パラメータのうちBESSEL楕円体のデータを初期化する.
     * 
     * @return  BESSEL楕円体データを設定したインスタンスを返す
     */
    public static EllipseParam CreateBessel()
	{
		// The constructor is private, so these two factories are the only way to get an instance.
		// Each call builds a new one.
		return(new EllipseParam("Bessel", 6377397.155, 299.1528128));
	}

    /**
     * 楕円パラメータのうちGRS８０のデータを初期化する.
     * 
     * @return  GRS８０楕円体データを設定したインスタンスを返す
     */
    public static EllipseParam CreateGRS80()
	{
		return(new EllipseParam("GRS-80", 6378137.0, 298.257222101));
	}
	/**
	 * 楕円体名を指定してオブジェクトを生成する。
	 * 
	 * @param nameC 楕円体名
	 * @param dA    赤道半径
	 * @param dF1   扁平率の逆数
	 */
	private EllipseParam(String nameC, double dA, double dF1)
	{
		SetParam(nameC, dA, dF1); 
	}

	/**
	 * 楕円体名を返す.
	 * 
	 * @return   楕円体名
	 */
	public String NameC()
	{
		return(m_pszNameC);
	}

	/**
	 * 赤道半径を返す.
	 * 
	 * @return a  赤道半径
	 */
	public double A()
	{
		return(m_dA);
	}

	/**
	 * 扁平率の逆数を返す。
	 * 
	 * @return f1  扁平率の逆数
	 */
	public double F1()
	 {
    		return(m_dF1);
	}

	/**
	 * 扁平率を返す.
	 * 
	 * @return f 扁平率
	 */
	public double F()
	{
		return(m_dF);
	}

	/**
	 * 離心率の自乗を返す.
	 * 
	 * @return ε^2
	 */
	public double E()
	{
		return(m_dE);
	}

	/**
	 * 子午線曲率半径の項 a(1-ε^2)
	 * 
	 * @return AEE
	 */
	public double AEE()
	{
		return(m_dAEE);
	}

	/**
	 * 極での曲率半径の項 a/√(1-ε^2)
	 * 
	 * @return CEE
	 */
	public double CEE()
	{
		return(m_dCEE);
	}

	/** 第二離心率の自乗を返す.
	 * 
	 * @return 第二離心率の自乗
	 */
	public double EPrime2()
	{
		return(m_dEPrime2);
	}
	/**	
	 * 内部で使用する弧パラメータへの参照を返す。
	 * 
	 * @return 弧パラメータクラスへの参照
	 */
	public ArcParam getArcParam()
	{
		return(m_cArcParam);
	}

	/** 楕円パラメータを設定する.
	 * 
	 * @param nameC 楕円体名
	 * @param dA    赤道半径
	 * @param dF1   扁平率の逆数
	 */
	private void SetParam( String nameC, double dA, double dF1)
	{
		m_pszNameC  = nameC;
		m_dA  = dA;
		m_dF1 = dF1;
		// F1 must be non-zero. The fields are set only here and have no setters, so an instance
		// never changes after construction.
		m_dF  = 1.0/m_dF1;
		// Equals 2f − f² with f = 1/F1. For GRS80, F1 = 298.257222101 gives e² ≈ 0.0066944.
		m_dE  = (2.0*m_dF1 - 1.0)/(m_dF1*m_dF1);
		m_dAEE = m_dA*(1.0 - m_dE);
		m_dCEE = m_dA/Math.sqrt(1.0-m_dE);
		// Second eccentricity squared: e'² = e²/(1 − e²), which is about 0.0067395 for GRS80.
		m_dEPrime2 = m_dE/(1.0-m_dE);
		// The arc coefficients use the first eccentricity squared, not e'².
		m_cArcParam = new ArcParam(m_dE);
	}

}
