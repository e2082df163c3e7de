/*
 * Holds the parameters of one drawing pass: the geographic rectangle, window size in pixels,
 * world-to-screen scale per axis, centre point, rotation angle and direction mode. The no-argument
 * constructor leaves the rectangle null and every number zero.
 */
package jp.co.jalvarix.gia;

class GiaDrawData {
    public DRect geoDRect = null;			//地理画面座標
    public int windowWidth = 0;			//ウィンドウwidth
    public int windowHeight = 0;			//ウィンドウheight
    public double windowWorldRateX = 0;	//ワールド座標１に対する画面倍率
    public double windowWorldRateY = 0;	//ワールド座標１に対する画面倍率
    public double CX = 0;	//中心X座標(ワールド)
    public double CY = 0;	//中心Y座標(ワールド)
    public double radian = 0;		//角度(rad)
    public int directionMode = 0; //方向モード
    /** Creates a new instance of GiaDrawData */
    public GiaDrawData(DRect drect, int wWidth, int wHeight, double wWorldRateX, double wWorldRateY, double cx, double cy, double r, int dMode) {
        geoDRect = drect;
        windowWidth = wWidth;
        windowHeight = wHeight;
        windowWorldRateX = wWorldRateX;
        windowWorldRateY = wWorldRateY;
        CX = cx;
        CY = cy;
        radian = r;
        directionMode = dMode;
    }
    public GiaDrawData() {
        this(null, 0, 0, 0, 0, 0.0, 0.0, 0, 0);
    }
    
}
