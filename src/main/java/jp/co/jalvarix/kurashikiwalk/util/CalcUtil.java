/*
 * Static geometry helpers over DRect and DPoint: overlap and containment tests on the LX/LY/UX/UY
 * fields, the overlapping rectangle of two rects, and the straight-line distance between two
 * points.
 */
package jp.co.jalvarix.kurashikiwalk.util;

import jp.co.jalvarix.gia.DPoint;
import jp.co.jalvarix.gia.DRect;

public class CalcUtil {

    // 矩形と矩形の干渉チェック
    public static boolean isRectAndRect(DRect r1Rect,DRect r2Rect)
    {
        boolean ret = true;

        // Comparisons are strict, so rectangles that only share an edge still count as
        // overlapping; e.g. r1.UX 5 and r2.LX 5 gives true.
        if(r1Rect.UX < r2Rect.LX)
            ret = false;
        else if(r1Rect.UY < r2Rect.LY)
            ret = false;
        else if(r2Rect.UX < r1Rect.LX)
            ret = false;
        else if(r2Rect.UY < r1Rect.LY)
            ret = false;

        return ret;
    }
    
    // 基準矩形の中に点が収まっているかチェック
    public static boolean isPointInnerRect(DRect baseRect,DPoint objPt)
    {
    	boolean ret = true;
    	
    	// Points lying exactly on the boundary count as inside.
    	if(objPt.X < baseRect.LX)
    		ret = false;
    	else if(objPt.Y < baseRect.LY)
    		ret = false;
    	else if(objPt.X > baseRect.UX)
    		ret = false;
    	else if(objPt.Y > baseRect.UY)
    		ret = false;
    	return ret;
    }

	// 基準矩形の中に対象矩形が収まっているかチェック
	public static boolean isRectInnerRect(DRect baseRect,DRect objRect)
	{
		boolean ret = true;

		if(objRect.LX < baseRect.LX)
			ret = false;
		else if(objRect.LY < baseRect.LY)
			ret = false;
		else if(objRect.UX > baseRect.UX)
			ret = false;
		else if(objRect.UY > baseRect.UY)
			ret = false;
		return ret;
	}

    // 矩形と矩形の干渉部の矩形を返す
    public static DRect getRectAndRect(DRect r1Rect,DRect r2Rect)
    {
        DRect rtnRect;

        // null means no overlap. Otherwise each bound is the tighter of the two, e.g. (0,0,10,10)
        // and (5,5,20,20) give (5,5,10,10), which has zero width when the edges only touch.
        if(isRectAndRect(r1Rect, r2Rect) == false)
        {
            rtnRect = null;
        }
        else
        {
            rtnRect = new DRect();

            rtnRect.LX = r1Rect.LX > r2Rect.LX ? r1Rect.LX : r2Rect.LX;
            rtnRect.LY = r1Rect.LY > r2Rect.LY ? r1Rect.LY : r2Rect.LY;
            rtnRect.UX = r1Rect.UX < r2Rect.UX ? r1Rect.UX : r2Rect.UX;
            rtnRect.UY = r1Rect.UY < r2Rect.UY ? r1Rect.UY : r2Rect.UY;
        }
        return rtnRect;
    }

    // 2点間の距離を取得
    public static double getDistance(DPoint p1Pt,DPoint p2Pt){
        double ret = 0;

        double difX = (p2Pt.X - p1Pt.X);
        double difY = (p2Pt.Y - p1Pt.Y);
        // e.g. (0,0) to (3,4) gives sqrt(9+16) = 5.
        ret = Math.sqrt((difX * difX) + (difY * difY));

        return ret;
    }
}
