/*
 * A single-point element with integer coordinates, which are either given directly or taken from
 * the first two numbers in the byte range. getDrawVectorData returns null, so a point produces no
 * drawing command.
 */
package jp.co.jalvarix.gia;

import java.nio.ByteBuffer;

class SymbolExtPoint extends SymbolExtAbs{

	/**x座標	*/
	private int mx;
	/**y座標		*/
	private int my;
	
	/**コンストラクタ*/
	public SymbolExtPoint(int x,int y){
		super.setSEType(1);
		mx = x;
		my = y;
	}
	
	
	/**コンストラクタ*/
	public SymbolExtPoint (byte[] buf,int spos,int epos){

		int npos;
		float fx;
		float fy;
		
		super.setSEType(1);
		
		npos = SymbolExtRead.GetNextNumberPos(buf , spos);
		if (npos > epos)
			return;

		fx = SymbolExtRead.getJustNumFloat(buf , npos);
		// The + is unary, and the cast truncates toward zero, so 3.7 becomes 3 and -3.7 becomes
		// -3.
		mx = (int) + fx;
		npos = SymbolExtRead.getNextDelimitaKanma(buf , npos);
		if (npos > epos)
			return;

		npos = SymbolExtRead.GetNextNumberPos(buf,npos);
		if (npos > epos)
			return;

		fy = SymbolExtRead.getJustNumFloat(buf , npos);
		my = (int) +fy;
	}

	/**デバイス描画用データ取得*/
	@Override
	public ByteBuffer getDrawVectorData(double x,double y,double w,double h,int direction,
			double sinv,double cosv,double rad){
		
		return null;
	}
}
