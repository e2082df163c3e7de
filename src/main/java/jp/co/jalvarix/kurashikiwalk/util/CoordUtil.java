/*
 * Wraps coordinate conversions from the changecoord library. Each method creates a fresh
 * converter, swallows any exception and returns null when the call throws or yields null.
 */
package jp.co.jalvarix.kurashikiwalk.util;

import jp.co.jalvarix.changecoord.BLParameter;
import jp.co.jalvarix.changecoord.MetricsParameter;
import jp.co.jalvarix.changecoord.blconv.BLConv;
import jp.co.jalvarix.changecoord.jpntowrd.JapanToWorld;
import jp.co.jalvarix.gia.DPoint;

public class CoordUtil {
    // 世界測地系緯度経度を平面直角座標系に変換 (Double)
    public static DPoint convertBLto19(double b,double l,int pos)
    {
        DPoint ret = null;

        BLConv blcnv = new BLConv();
        try
        {
            blcnv.SetSurvey(0);     //測地系指定 0:世界測地系
            MetricsParameter mp = blcnv.BLto19(b,l,pos);
            if(mp != null)
            {
                ret = new DPoint();
                // X and Y are swapped: X takes mp.getY() and Y takes mp.getX().
                ret.X = mp.getY();
                ret.Y = mp.getX();
            }
        }
        catch (Exception e)
        {

        }

        return (ret);
    }

    // 日本測地系の緯度経度に変換する
    public static DPoint changeWorldTojapan(double worldx,double worldy)
    {
        DPoint pt = null;

        // 日本測地系に変換
        JapanToWorld jtow = new JapanToWorld();
        BLParameter jp_BLPR = null;

        try
        {
            // Both inputs are multiplied by 3600 before the call, e.g. 34.5 becomes 124200. The
            // result is returned unscaled, with longitude in X and latitude in Y.
            jp_BLPR = jtow.WorldBLToJapanBL(worldx * 3600.0,worldy * 3600.0);
            if(jp_BLPR != null)
            {
                pt = new DPoint();
                pt.X = jp_BLPR.getLongitude();
                pt.Y = jp_BLPR.getLatitude();
            }
        }
        catch (Exception e)
        {

        }

        return pt;
    }

    // 平面直角座標系の座標を世界測地系の緯度経度に変換　（Double）
    public static DPoint convert19toBL(double x,double y){
        DPoint ret = null;

        BLConv blcnv = new BLConv();
        try
        {
            blcnv.SetSurvey(0);     //測地系指定 0:世界測地系
            // The first argument is fixed at 9 rather than taken from the caller; x and y are
            // divided by 100 and passed in y, x order.
            BLParameter blp = blcnv._19toBL(9,y / 100.0,x / 100.0);
            if(blp != null)
            {
                ret = new DPoint();
                // Results are divided by 3600, and unlike changeWorldTojapan, X holds latitude and
                // Y holds longitude.
                ret.X = blp.getLatitude() / 3600.0;
                ret.Y = blp.getLongitude() / 3600.0;
            }
        }
        catch (Exception e)
        {

        }

        return ret;
    }
}
