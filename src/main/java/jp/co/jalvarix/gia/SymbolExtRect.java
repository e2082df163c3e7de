/*
 * Holds one rectangle parsed from symbol-extension text as origin, width, height, rotation angle
 * and fill flag, and renders it as a closed five-point polygon. The constructor reads the five
 * numbers in order and stops at the first one that falls past the range end, leaving the remaining
 * fields at 0. getDrawVectorData first rotates the corners by the rectangle's own angle about its
 * origin. It then applies the same 32-unit scaling, direction offset and (sinv, cosv) rotation
 * about (x, y) used for the other shapes, and packs the result with an optional fill record.
 */
package jp.co.jalvarix.gia;

import java.nio.ByteBuffer;

/**
 * RectangleのSE情報を保持するためのクラス
 * 本クラスはPackageプライベートとし、本パッケージ内と相互ライブラリ使用限定とする
 *
 */
class SymbolExtRect extends SymbolExtAbs {

	/**
	 * x座標
	 */
	private float mx;
	
	/**
	 * y座標
	 */
	private float my;
	
	/**
	 * 幅
	 */
	private float mwidth;
	
	/**
	 * 高さ
	 */
	private float mheight;
	
	/**
	 * 角度
	 */
	private float mangle;
	
	/**
	 * 塗りつぶしスタイル fillStyle=1:Solidのとき、1を設定します。
	 */
	private int mfillStyle;
	
	
	/**
	 * SymbolExtRectのコンストラクタ
	 * @param _buf   SymbolExt解析対象のバイト列
	 * @param _spos　解析開始文字位置
	 * @param _epos　解析終了文字位置
	 */
	public SymbolExtRect(byte[] _buf, int _spos, int _epos){
		
		// 4:RECT
		super.setSEType(4);
		// Each field follows the same steps: jump to the next digit or minus sign, read a float,
		// then skip past the next comma or CRLF.
		int npos = _spos;
		npos = SymbolExtRead.GetNextNumberPos(_buf, npos);
		if (npos>_epos) return;
		mx = SymbolExtRead.getJustNumFloat(_buf, npos);
		npos=SymbolExtRead.getNextDelimitaKanma(_buf, npos);
		if (npos>_epos) return;
		npos= SymbolExtRead.GetNextNumberPos(_buf, npos);
		if (npos>_epos) return;
		my = SymbolExtRead.getJustNumFloat(_buf, npos);
		npos=SymbolExtRead.getNextDelimitaKanma(_buf, npos);
		if (npos>_epos) return;
		npos= SymbolExtRead.GetNextNumberPos(_buf, npos);
		if (npos>_epos) return;
		mwidth = SymbolExtRead.getJustNumFloat(_buf, npos);
		npos=SymbolExtRead.getNextDelimitaKanma(_buf, npos);
		if (npos>_epos) return;
		npos= SymbolExtRead.GetNextNumberPos(_buf, npos);
		if (npos>_epos) return;
		mheight = SymbolExtRead.getJustNumFloat(_buf, npos);
		npos=SymbolExtRead.getNextDelimitaKanma(_buf, npos);
		if (npos>_epos) return;
		npos= SymbolExtRead.GetNextNumberPos(_buf, npos);
		if (npos>_epos) return;
		mangle = SymbolExtRead.getJustNumFloat(_buf, npos);
		
		// Fill is set only when SOLID appears anywhere in the range, whether before or after the
		// numbers.
		mfillStyle=0;
		int ret = SymbolExtRead.isPatternExist(_buf, _spos, _epos, "SOLID");
		if (ret+1==2) {
			mfillStyle=1;
		}
		SymbolExtRead.isPatternExist(_buf, _spos, _epos, "ALTERNATE");
	}

	/**
	 * SymbolExtRect内 座標情報をもとに、スタイル情報とSE情報から描画ベクターデータに詰めなおします。
	 * @param x             基準点のX座標
	 * @param y             基準点のY座標
	 * @param w             基準値内のWidth情報
	 * @param h             基準値内のHeight情報
	 * @param direction     標準方向(5)以外の場合、回転情報を追加する（４５度単位で、B1:1,B2:2;B3:3;B4:4,B6:6,B7:7,B9:8）
	 * @param sinv          回転(direction)を指定する場合、sinを元に計算します。
	 * @param cosv          回転(direction)を指定する場合、cosを元に計算します。
	 * @param rad           回転(direction)を指定する場合、角度情報を元に計算します。
	 * @return              描画ベクターデータ(ByteBuffer)
	 */	
	@Override
	public ByteBuffer getDrawVectorData(double x, double y, double w, double h, int direction, double sinv, double cosv, double rad){
		
		// 方向分の回転をする。
		DPoint pt = super.calcDirection(x, y, w, h, direction);
		
		double dx = pt.X;
		double dy = pt.Y;
		
		double rateX = (float)w / 32.0;
		double rateY = (float)h / 32.0;
		
		//2．SE情報から抽出済みのPointの作成
		float[] fx = new float[5];
		float[] fy = new float[5];
		double[] dox = new double[4];
		double[] doy = new double[4];
		
		//0=(0,0), 1=(w,0), 2=(w,h), 3=(0,h)を作成
		dox[0] = mx-mx;
		doy[0] = my-my;
		dox[1] = (mx+mwidth)-mx;
		doy[1] = my-my;
		dox[2] = (mx+mwidth)-mx;
		doy[2] = (my+mheight)-my;
		dox[3] = mx-mx;
		doy[3] = (my+mheight)-my;
		
		// Angles within 0.001 degrees of zero skip the trigonometry. For example, width 32, height
		// 16 and angle 90 move corner 1 from (32, 0) to about (0, 32) and corner 2 from (32, 16)
		// to about (-16, 32).
		if(mangle > 0.001 || mangle < -0.001 ){
			double myrad = Math.toRadians(mangle);
			double mysin = Math.sin(myrad);
			double mycos = Math.cos(myrad);
			double wkfx = dox[0];
			double wkfy = doy[0];
			dox[0]= wkfx*mycos - wkfy*mysin;
			doy[0]= wkfx*mysin + wkfy*mycos;
			
			wkfx = dox[1];
			wkfy = doy[1];
			dox[1]= wkfx*mycos - wkfy*mysin;
			doy[1]= wkfx*mysin + wkfy*mycos;
			
			wkfx = dox[2];
			wkfy = doy[2];
			dox[2]= wkfx*mycos - wkfy*mysin;
			doy[2]= wkfx*mysin + wkfy*mycos;
			
			wkfx = dox[3];
			wkfy = doy[3];
			dox[3]= wkfx*mycos - wkfy*mysin;
			doy[3]= wkfx*mysin + wkfy*mycos;
		}
		
		// Translating back after the rotation puts the corners in the stored symbol coordinates
		// again.
		dox[0]+= mx;
		doy[0]+= my;
		dox[1]+= mx;
		doy[1]+= my;
		dox[2]+= mx;
		doy[2]+= my;
		dox[3]+= mx;
		doy[3]+= my;
		
		//3．描画用Byteデータ作成
		//座標値 + 角度計算後の座標値
		double wkfx = dox[0] * rateX + dx;
		double wkfy = doy[0] * rateY + dy;
		//方向成分の回転（左上点）
		fx[0] = (float) ((wkfx-x)*cosv - (wkfy-y)*sinv + x);
		fy[0] = (float) ((wkfx-x)*sinv + (wkfy-y)*cosv + y);
		wkfx = dox[1] * rateX + dx;
		wkfy = doy[1] * rateY + dy;
		fx[1] = (float) ((wkfx-x)*cosv - (wkfy-y)*sinv + x);
		fy[1] = (float) ((wkfx-x)*sinv + (wkfy-y)*cosv + y);
		wkfx = dox[2] * rateX + dx;
		wkfy = doy[2] * rateY + dy;
		fx[2] = (float) ((wkfx-x)*cosv - (wkfy-y)*sinv + x);
		fy[2] = (float) ((wkfx-x)*sinv + (wkfy-y)*cosv + y);
		wkfx = dox[3] * rateX + dx;
		wkfy = doy[3] * rateY + dy;
		fx[3] = (float) ((wkfx-x)*cosv - (wkfy-y)*sinv + x);
		fy[3] = (float) ((wkfx-x)*sinv + (wkfy-y)*cosv + y);
		//最後、再度書き込み（左上点）
		wkfx = dox[0] * rateX + dx;
		wkfy = doy[0] * rateY + dy;
		fx[4] = (float) ((wkfx-x)*cosv - (wkfy-y)*sinv + x);
		fy[4] = (float) ((wkfx-x)*sinv + (wkfy-y)*cosv + y);
		
		
		//サイズ想定計算（要注意ポイント）
		int rbbsize = 88;//(5*2*8)+8
		if( mfillStyle != 0 ) rbbsize += 8;
		ByteBuffer rbb = ByteBuffer.allocate(rbbsize);
		if( mfillStyle != 0 ){
			// 5:塗りつぶしスタイル
			rbb.putInt(5);
			rbb.putInt( mfillStyle );
		}
		// 11:ポリゴン
		rbb.putInt(11);
		rbb.putInt(5);
		for(int i=0; i< 5; i++){
			rbb.putDouble(fx[i]);
			rbb.putDouble(fy[i]);
		}

		return rbb;
	}	
}
