/*
 * Parses one polygon entry from symbol-extension text into paired x and y float arrays and a fill
 * flag, and later turns them into drawing bytes. The constructor scans the byte range once for
 * commas to size the arrays, then reads it number by number. getDrawVectorData scales each point
 * from a 32-unit grid to the given width and height, shifts it by the direction offset and rotates
 * it about (x, y). It then writes an optional fill record followed by a polygon record.
 */
package jp.co.jalvarix.gia;

import java.nio.ByteBuffer;

/**
 * PolygonのSE情報を保持するためのクラス
 * 本クラスはPackageプライベートとし、本パッケージ内と相互ライブラリ使用限定とする
 *
 */
class SymbolExtPolygon extends SymbolExtAbs {
	/**
	 * ポリゴン数
	 */
	private int mNpoints;
	/**
	 *  x点配列
	 */
	private float[] mxary;
	/**
	 *  y点配列
	 */
	private float[] myary;
	/**
	 * 塗りつぶしスタイル mfillStyle=1:Solidのとき、1を設定します。
	 */
	private int mfillStyle;
	
	
	/**
	 * SymbolExtPolygonのコンストラクタ
	 * @param _buf   SymbolExt解析対象のバイト列
	 * @param _spos　解析開始文字位置
	 * @param _epos　解析終了文字位置
	 */
	public SymbolExtPolygon(byte[] _buf, int _spos, int _epos){
		// 3:POLYGON
		super.setSEType(3);
		
		// The point count comes from the commas, rounded up to even and halved: five commas become
		// six, so three points.
		int wkint = SymbolExtRead.getKanmaNum(_buf, _spos, _epos);
		if (wkint%2!=0) wkint+=1;
		mNpoints=wkint/2;
		mxary = new float[mNpoints];
		myary = new float[mNpoints];
		int npos = _spos;
		// Each pass reads x then y and steps past the following comma or CRLF; leaving the range
		// stops the loop early, and unread points stay 0.
		for (int j=0; j < mNpoints; j++) {
				npos = SymbolExtRead.GetNextNumberPos(_buf, npos);
				if (npos > _epos ) break;
				mxary[j] = SymbolExtRead.getJustNumFloat(_buf, npos);
				npos=SymbolExtRead.getNextDelimitaKanma(_buf, npos);
				if (npos > _epos ) break;
				npos= SymbolExtRead.GetNextNumberPos(_buf, npos);
				if (npos > _epos ) break;
				myary[j] = SymbolExtRead.getJustNumFloat(_buf, npos);
				npos=SymbolExtRead.getNextDelimitaKanma(_buf, npos);
				if (npos > _epos ) break;
		}
		
		mfillStyle=0;
		int ret = SymbolExtRead.isPatternExist(_buf, _spos, _epos, "SOLID");
		// isPatternExist returns 1 only on a match, so the flag is set only when SOLID appears in
		// the range.
		if (ret+1==2) {
			mfillStyle=1;
		}
		SymbolExtRead.isPatternExist(_buf, _spos, _epos, "ALTERNATE");
	}
	
	
	/**
	 * SymbolExtPolygon内 座標情報をもとに、スタイル情報とSE情報から描画ベクターデータに詰めなおします。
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
	public ByteBuffer getDrawVectorData(double x, double y, double w, double h, int direction, double sinv, double cosv, double rad) {
		// 方向分の回転をする。
		DPoint pt = super.calcDirection(x, y, w, h, direction);
		
		double dx = pt.X;
		double dy = pt.Y;
		
		// With w = 64 the rate is 2, so a stored x of 16 lands 32 past dx before rotation.
		double rateX = (float)w / 32.0;
		double rateY = (float)h / 32.0;
		
		//2．SE情報から抽出済みのPointの作成　
		float[] fx = new float[mNpoints];
		float[] fy = new float[mNpoints];
		for(int i=0; i<mNpoints; i++){
			double wkfx = mxary[i] * rateX + dx;
			double wkfy = myary[i] * rateY + dy;
			//回転を求める
			fx[i] = (float) ((wkfx-x)*cosv - (wkfy-y)*sinv + x);
			fy[i] = (float) ((wkfx-x)*sinv + (wkfy-y)*cosv + y);
		}
		
		//3．描画用Byteデータ作成
		//サイズ想定計算（要注意ポイント）
		int rbbsize = (mNpoints*2*8)+8;
		if( mfillStyle != 0 ) rbbsize += 8;
		
		ByteBuffer rbb = ByteBuffer.allocate(rbbsize);
		if( mfillStyle != 0 ){
			// 5:塗りつぶしスタイル
			rbb.putInt(5);
			rbb.putInt( mfillStyle );
		}
		// 11:ポリゴン
		rbb.putInt(11);
		rbb.putInt(mNpoints);
		for(int i=0; i< mNpoints; i++){
			rbb.putDouble(fx[i]);
			rbb.putDouble(fy[i]);
		}

		return rbb;
	}
}
