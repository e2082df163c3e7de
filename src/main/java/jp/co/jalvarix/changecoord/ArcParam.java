package jp.co.jalvarix.changecoord;

/** 
 * 子午線弧長の計算に使う係数を保持するクラス。
 * 
 */
public class ArcParam
{
    /**
     * Each coefficient starts at a higher power than the one before it. A starts at the constant
     * term, B at ε², C at ε⁴, and so on up to I, which holds only the ε^16 term.
     */
    private  double	arcCoefA;
    private  double	arcCoefB;
    private  double	arcCoefC;
    private  double	arcCoefD;
    private  double	arcCoefE;
    private  double	arcCoefF;
    private  double	arcCoefG;
    private  double	arcCoefH;
    private  double	arcCoefI;
    

    /**
     * コンストラクタ。
     * 
     * @param ep2 　離心率の自乗ε^2
     */
    public  ArcParam(double ep2)
    {
    	// SetParam fills every coefficient field, so each getter returns a computed value as soon
    	// as construction ends.
    	SetParam(ep2);
    }
    /**
     * A係数を返す。
     * 
     * @return　A係数
     */
    public  double AJ()
    {
        return arcCoefA;
    }
    /**
     * B係数を返す。
     * 
     * @return　B係数
     */
    public  double BJ()
    {
        return arcCoefB;
    }
    /**
     * C係数を返す。
     * 
     * @return　C係数
     */
    public  double CJ()
    {
        return arcCoefC;
    }
    /**
     * D係数を返す。
     * 
     * @return　D係数
     */
    public  double DJ()
    {
        return arcCoefD;
    }
    /**
     * E係数を返す。
     * 
     * @return　E係数
     */
    public  double EJ()
    {
        return arcCoefE;
    }
    /**
     * F係数を返す。
     * 
     * @return　F係数
     */
    public  double FJ()
    {
        return arcCoefF;
    }
    /**
     * G係数を返す
     * 
     * @return　G係数
     */
    public  double GJ()
    {
        return arcCoefG;
    }
    /**
     * H係数を返す。
     * 
     * @return　H係数
     */
    public  double HJ()
    {
        return arcCoefH;
    }
    /**
     * I係数を返す。
     * 
     * @return　I係数
     */
    public  double IJ()
    {
        return arcCoefI;
    }
	/**	係数を設定する。
	 * 
	 * @param dEp2 　離心率の自乗ε^2
	 */
	private void SetParam(double dEp2)
	{
	    double dEp4, dEp6, dEp8, dEp10, dEp12, dEp14, dEp16;

	    // Higher powers reuse lower ones instead of calling Math.pow, for example ε^10 = ε^6·ε^4
	    // and ε^16 = ε^8·ε^8.
	    dEp4 = dEp2*dEp2;
	    dEp6 = dEp4*dEp2;
	    dEp8 = dEp4*dEp4;
	    dEp10 = dEp6*dEp4;
	    dEp12 = dEp6*dEp6;
	    dEp14 = dEp8*dEp6;
	    dEp16 = dEp8*dEp8;

		// Terms are added from the highest power down to the constant. With ε² ≈ 0.0067, the
		// 0.75·ε² term adds about 0.005 and the ε⁴ term about 0.00003, so A comes out just above
		// 1.
		arcCoefA = 0.6556108826771379*dEp16;
	    arcCoefA += 0.65818190574646*dEp14;
	    arcCoefA += 0.6615571975708008*dEp12;
	    arcCoefA += 0.6661834716796875*dEp10;
	    arcCoefA += 0.67291259765625*dEp8;
	    arcCoefA += 0.68359375*dEp6;
	    arcCoefA += 0.703125*dEp4;
	    arcCoefA += 0.75*dEp2;
	    arcCoefA += 1.0;
	    
	    // B has no constant term, so it is 0 when ε² = 0. The same holds for C through I, which
	    // leaves only A = 1 on a sphere.
	    arcCoefB = 1.1655304580926895*dEp16;
	    arcCoefB += 1.151818335056305*dEp14;
	    arcCoefB += 1.1340980529785156*dEp12;
	    arcCoefB += 1.1103057861328125*dEp10;
	    arcCoefB += 1.07666015625*dEp8;
	    arcCoefB += 1.025390625*dEp6;
	    arcCoefB += 0.9375*dEp4;
	    arcCoefB += 0.75*dEp2;    

	    arcCoefC = 0.8158713206648827*dEp16;
	    arcCoefC += 0.7678788900375366*dEp14;
	    arcCoefC += 0.7088112831115723*dEp12;
	    arcCoefC += 0.63446044921875*dEp10;
	    arcCoefC += 0.538330078125*dEp8;
	    arcCoefC += 0.41015625*dEp6;
	    arcCoefC += 0.234375*dEp4;

	    arcCoefD = 0.44502072036266327*dEp16;
	    arcCoefD += 0.3839394450187683*dEp14;
	    arcCoefD += 0.31502723693847656*dEp12;
	    arcCoefD += 0.23792266845703125*dEp10;
	    arcCoefD += 0.15380859375*dEp8;
	    arcCoefD += 0.068359375*dEp6;
	    
	    arcCoefE = 0.1854253001511097*dEp16;
	    arcCoefE += 0.13961434364318848*dEp14;
	    arcCoefE += 0.09450817108154297*dEp12;
	    arcCoefE += 0.0528717041015625*dEp10;
	    arcCoefE += 0.01922607421875*dEp8;

	    arcCoefF = 0.05705393850803375*dEp16;
	    arcCoefF += 0.03490358591079712*dEp14;
	    arcCoefF += 0.017183303833007812*dEp12;
	    arcCoefF += 0.00528717041015625*dEp10;
	    
	    arcCoefG = 0.012225843966007233*dEp16;
	    arcCoefG += 0.005369782447814941*dEp14;
	    arcCoefG += 0.0014319419860839844*dEp12;
	    
	    arcCoefH = 0.0016301125288009644*dEp16;
	    arcCoefH += 0.00038355588912963867*dEp14;
	    arcCoefI = 0.00010188203305006027*dEp16;
	}
	
}
