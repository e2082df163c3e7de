/*
 * Parses one elliptical-arc element of a symbol from the byte range spos..epos and turns it into
 * an ellipse drawing command. The constructor reads comma-separated numbers in a fixed order:
 * center X and Y, X and Y radius, start and end angle, then a rotation. Any read that runs past
 * epos ends the constructor, so the fields not yet read keep their default of zero.
 * getDrawVectorData scales the 32-unit definition to the requested width and height, offsets it
 * with calcDirection, and writes the command into a ByteBuffer.
 */
package jp.co.jalvarix.gia;

import java.nio.ByteBuffer;

class SymbolExtEllipse extends SymbolExtAbs{
	
	/**	中心X座標	*/
	private float mcx;
	/**	中心Y座標	*/
	private float mcy;
	/**	中心Xからの半径	*/
	private float mxrW;
	/**	中心Yからの半径	*/
	private float myrH;
	/**開始角度*/
	private float mdegSt;
	/**終了角度*/
	private float mdegEd;
	/**延長角度	*/
	private float mdegSpan;
	/**	角度	*/
	private float mangle;
	/**塗りつぶし設定*/
	private int mfillStyle;		
	
	/**コンストラクタ*/
	public SymbolExtEllipse (byte[] buf,int spos,int epos){
		// Each field is read the same way: skip to the next number, read it, then skip to the next
		// comma. Each step is checked against epos.
		int npos;
		float fxRadius;
		float fyRadius;
		
		super.setSEType(6);
		
		//center X
		npos = spos;
		npos = SymbolExtRead.GetNextNumberPos(buf , npos);
		if (npos > epos)
			return;
		mcx = SymbolExtRead.getJustNumFloat(buf , npos);
		npos = SymbolExtRead.getNextDelimitaKanma(buf , npos);
		if (npos > epos)
			return;
		
		//center y
		npos = SymbolExtRead.GetNextNumberPos(buf , npos);
		if (npos > epos)
			return;
		mcy = SymbolExtRead.getJustNumFloat(buf , npos);
		npos = SymbolExtRead.getNextDelimitaKanma(buf , npos);
		if (npos > epos)
			return;
		
		//Xradius
		npos = SymbolExtRead.GetNextNumberPos(buf , npos);
		if (npos > epos)
			return;
		fxRadius = SymbolExtRead.getJustNumFloat(buf , npos);
		mxrW = fxRadius;
		
		npos = SymbolExtRead.getNextDelimitaKanma(buf , npos);
		if (npos > epos)
			return;
		
		//yradius
		npos = SymbolExtRead.GetNextNumberPos(buf , npos);
		if (npos > epos)
			return;
		
		fyRadius = SymbolExtRead.getJustNumFloat(buf , npos);
		myrH = fyRadius;
		npos = SymbolExtRead.getNextDelimitaKanma(buf , npos);
		if (npos > epos)
			return;
		
		//StartAngle
		npos = SymbolExtRead.GetNextNumberPos(buf , npos);
		if (npos > epos)
			return;
		mdegSt = SymbolExtRead.getJustNumFloat(buf , npos);
		npos = SymbolExtRead.getNextDelimitaKanma(buf , npos);
		if (npos > epos)
			return;
		
		//endAngle
		npos = SymbolExtRead.GetNextNumberPos(buf , npos);
		if (npos > epos)
			return;
		mdegEd = SymbolExtRead.getJustNumFloat(buf , npos);
		npos = SymbolExtRead.getNextDelimitaKanma(buf , npos);
		if (npos > epos)
			return;
		
		// The sweep runs forward from the start angle to the end angle and wraps through 360. For
		// start 30 and end 90 the sweep is 60. For start 300 and end 60 it is 360-300+60 = 120.
		// Equal angles take the else branch and give a full 360.
		if (mdegSt < mdegEd)
			mdegSpan = mdegEd - mdegSt; 	//sweepAngle
		else{
			mdegSpan = 360.0f - mdegSt;	//sweepAngle
			mdegSpan = mdegSpan + mdegEd;
		}
		
		//角度
		npos = SymbolExtRead.GetNextNumberPos(buf , npos);
		if (npos > epos)
			return;
		mangle = SymbolExtRead.getJustNumFloat(buf , npos);
		
		//塗りつぶし		
		mfillStyle = 0;
		
		// The fill style depends only on whether SOLID appears anywhere between spos and epos, not
		// on where it appears. When isPatternExist returns 1 the style becomes 1; otherwise it
		// stays 0 (no fill).
		int ret = 0;
		//SOLID exist ?
		ret = SymbolExtRead.isPatternExist(buf, spos, epos, "SOLID");
		if (ret == 1)
			mfillStyle = 1;
		//ALTERNATE exist ?
		ret = SymbolExtRead.isPatternExist(buf, spos, epos, "ALTERNATE");
	}
	
	/**デバイス描画用データ取得*/
	@Override
	public ByteBuffer getDrawVectorData(double x,double y,double w,double h,int direction,
			double sinv,double cosv,double rad){
		
		DPoint dpt = super.calcDirection(x, y, w, h, direction);
		
		double dx = dpt.X;
		double dy = dpt.Y;
		
		// Definitions use a 32x32 grid. For w = 64, ratex is 2, so center 16 with radius 8 gives a
		// box left edge of (16-8)*2+dx = 16+dx and a width of 8*2*2 = 32.
		double ratex = w / 32.0d;	//スクリーンとオリジナルの比
		double ratey = h / 32.0d;	//スクリーンとオリジナルの比
		
		double wkfx = (mcx - mxrW) * ratex + dx;
		double wkfy = (mcy - myrH) * ratey + dy;
		double wkww = mxrW ;
				wkww = wkww * ratex * 2;
		double wkhh = myrH;
				wkhh = wkhh * ratey * 2;
		
		
		// Rotation is about the raw x,y and not about the offset point from calcDirection.
		double wkcx = x;
		double wkcy = y;
		
		//開始位置角
		float wkstAngle = mdegSt ;
		
		//角度
		if (Float.compare(mangle, 0.0f) != 0){
			wkstAngle = mdegSt + mangle;
			if (wkstAngle > 360.0){
				wkstAngle = (float) (wkstAngle - 360.0);
			}
		}
		double angle = Math.toDegrees(rad);
		
		// ByteBufferのサイズ=　コマンド(int) + 中心座標 + 回転角度 + 外接四角形 + 開始角度・延長角度 + 終了(int)
		int rbbsize = 4 + 4 + (8*2) + 4 + (8 * 4) + (4 * 2);
		if (mfillStyle != 0)
			rbbsize = rbbsize + 8;			//塗りなら　＋8
		ByteBuffer rbb = ByteBuffer.allocate(rbbsize);
		
		//塗りつぶし処理
		if (mfillStyle != 0){
			//色塗りなら　ブラシの切り替えを行う。
			rbb.putInt(5);
			rbb.putInt(mfillStyle);
		}
		
		rbb.putInt(13);							//Int:ellipseFunction
		rbb.putDouble(wkcx);					//Double:回転中心x
		rbb.putDouble(wkcy);					//Double:回転中心y
		rbb.putFloat((float)angle);				//Float:回転角度
		rbb.putDouble(wkfx);					//Double:円弧の外接四角形の開始X
		rbb.putDouble(wkfy);					//Double:円弧の外接四角形の開始y
		rbb.putDouble(wkfx + wkww);				//Double:円弧の外接四角形の終了X
		rbb.putDouble(wkfy + wkhh);				//Double:円弧の外接四角形の終了y
		rbb.putFloat(wkstAngle);				//Float:開始角度
		rbb.putFloat(mdegSpan);					//Float:延長角度
		rbb.putInt(0);							//Int:終わり

		// The buffer is returned without a flip, so its position sits at the end of the written
		// data.
		return rbb;

	}

}
