/*
 * Mutable integer X/Y pair that defaults to the origin.
 */
package jp.co.jalvarix.gia;

/**
 * 画像用整数点情報クラス
 * 
 *
 */
public class IPoint {
	public int X;	//X座標
	public int Y;	//Y座標
	
	public IPoint(){
		this(0,0);
	}

	public IPoint(int ix,int iy){
		X = ix;
		Y = iy;
	}
}
