/*
 * Holds a polyline element of a symbol. The constructor sizes its point arrays from getKanmaNum
 * and fills them with alternating x and y numbers from the byte range. getDrawVectorData scales
 * each point from the 32-unit grid, offsets it, rotates it about (x,y), and writes command 11 with
 * the point count and the coordinate pairs as doubles.
 */
package jp.co.jalvarix.gia;

import java.nio.ByteBuffer;

class SymbolExtLine extends SymbolExtAbs{
	/** 頂点数	*/
	int mNpoints;
	/** X頂点データAry	*/
	float[] mxary;
	/** Y頂点データAry	*/
	float[] myary;

	public SymbolExtLine (byte[] buf,int spos,int epos){

		int npos;
		super.setSEType(2);
		
		//PointCount(座標/2)
		int wkint = SymbolExtRead.getKanmaNum(buf, spos, epos);
		if (wkint % 2 != 0) {
			wkint++;
		}
		int wkptcnt = wkint/2;
		
		mNpoints =wkptcnt;
		mxary = new float[wkptcnt]; 
		myary = new float[wkptcnt];
		
		npos = spos;
		// An early break leaves the remaining entries at 0. They still count in mNpoints, so they
		// are drawn as points.
		for (int j = 0;j < wkptcnt;j++){
			npos = SymbolExtRead.GetNextNumberPos(buf , npos);
			if (npos > epos)
				break;
			//x
			mxary[j] = SymbolExtRead.getJustNumFloat(buf , npos);
			npos = SymbolExtRead.getNextDelimitaKanma(buf , npos);
			if (npos > epos)
				break;
			//y
			npos = SymbolExtRead.GetNextNumberPos(buf , npos);
			if (npos > epos)
				break;
			myary[j] = SymbolExtRead.getJustNumFloat(buf , npos);
			npos = SymbolExtRead.getNextDelimitaKanma(buf , npos);
			if (npos > epos)
				break;
		}
	}
	
	/**デバイス描画用データ取得*/
	@Override
	public ByteBuffer getDrawVectorData(double x,double y,double w,double h,int direction,
			double sinv,double cosv,double rad){
		
		DPoint dpt = super.calcDirection(x, y, w, h, direction);
		
		double dx = dpt.X;
		double dy = dpt.Y;
		
		double rateX = (float)w / 32.0;//スクリーンとオリジナルの比
		double rateY = (float)h / 32.0;//スクリーンとオリジナルの比
		float[] fx = new float[mNpoints];
		float[] fy = new float[mNpoints];
		
		for (int i = 0;i < mNpoints;i++){
			double wkfx = mxary[i] * rateX + dx;
			double wkfy = myary[i] * rateY + dy;

			// The point is rotated about (x,y) and then shifted back by x and y.
			fx[i] = (float) ((wkfx - x) * cosv - (wkfy - y) * sinv);
			fy[i] = (float) ((wkfx - x) * sinv + (wkfy - y) * cosv);
			
			fx[i] = (float)(fx[i] + x);
			fy[i] = (float)(fy[i] + y);

		}
		
		
		// The buffer holds two ints (8 bytes) plus 16 bytes for each point, so 3 points need 56
		// bytes.
		int bbsize = (mNpoints * 2 * 8) + 8;
		ByteBuffer rbb = ByteBuffer.allocate(bbsize);
		
		rbb.putInt(11);
		rbb.putInt(mNpoints);
		for (int i = 0;i < mNpoints;i++){
			rbb.putDouble(fx[i]);
			rbb.putDouble(fy[i]);
		}

		return rbb;

	}
}
