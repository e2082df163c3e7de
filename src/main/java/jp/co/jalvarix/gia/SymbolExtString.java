/*
 * Holds one text entry parsed from symbol-extension data and renders it through stroke-font
 * vectors. The constructor reads six numbers (position, size and two angles), then takes the bytes
 * between the next pair of double quotes. createVectorBase must run before getDrawVectorData,
 * which returns null until mFSVec is set. After that, each vector becomes its own polygon record,
 * scaled from the 32-unit grid, shifted by the direction offset and rotated about (x, y), and the
 * records are concatenated in order.
 */
package jp.co.jalvarix.gia;

import java.nio.ByteBuffer;

/**
 * StringのSE情報を保持するためのクラス
 * 本クラスはPackageプライベートとし、本パッケージ内と相互ライブラリ使用限定とする
 *
 */
class SymbolExtString extends SymbolExtAbs {
	/**
	 * FSVectorベクター文字情報配列
	 */
	private FSVector[] mFSVec;
	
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
	 * 文字角度
	 */
	private float mchrAngle;
	
	/**
	 * 方向角度
	 */
	private float mstrAngle;
	
	/**
	 * 文字列
	 */
	private byte[] mstring;
	
	/**
	 * 文字列個数
	 */
	private int mMojiNum;
	
	
	/**
	 * SymbolExtStringのコンストラクタ
	 * @param _buf   SymbolExt解析対象のバイト列
	 * @param _spos　解析開始文字位置
	 * @param _epos　解析終了文字位置
	 */
	public SymbolExtString(byte[] _buf, int _spos, int _epos){
		// 7:STRING
		super.setSEType(7);
		// Parsing stops at the first number past the range end; fields not yet read stay 0, and
		// mstring stays null.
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
		mchrAngle = SymbolExtRead.getJustNumFloat(_buf, npos);
		npos=SymbolExtRead.getNextDelimitaKanma(_buf, npos);
		if (npos>_epos) return;
		npos= SymbolExtRead.GetNextNumberPos(_buf, npos);
		if (npos>_epos) return;
		mstrAngle = SymbolExtRead.getJustNumFloat(_buf, npos);
		// The quoted text is searched from the start of the last number, so its opening quote must
		// come after the angle.
		mstring = SymbolExtRead.getNextStringByteArry(_buf, npos);
		// Two bytes count as one character, so a six-byte string gives 3.
		mMojiNum = mstring.length / 2;
	}
	
	/**
	 * SymbolExtStringの座標情報より、SymbolExtベクター情報の座標情報を変換し、描画情報に変換します。
	 * @param x             基準点のX座標
	 * @param y             基準点のY座標
	 * @param w             基準値内のWidth情報
	 * @param h             基準値内のHeight情報
	 * @param direction     標準方向(5)以外の場合、回転情報を追加する（４５度単位で、B1:1,B2:2;B3:3;B4:4,B6:6,B7:7,B9:8）
	 * @param sinv          回転(direction)を指定する場合、sinを元に計算します。
	 * @param cosv          回転(direction)を指定する場合、cosを元に計算します。
	 * @param rad           回転(direction)を指定する場合、角度情報を元に計算します。
	 * @return              描画ベクターデータ(ByteBuffer)
	 * @throws GiaException ByteBufferの結合に失敗した場合
	 */	
	@Override
	public ByteBuffer getDrawVectorData(double x,double y,double w,double h, int direction, double sinv, double cosv, double rad) throws GiaException{
		ByteBuffer rbb=null;
		if( mFSVec == null ){
			return rbb;
		}
		else{
			// 方向分の回転をする。
			DPoint pt = super.calcDirection(x, y, w, h, direction);
			
			double dx = pt.X;
			double dy = pt.Y;
			
			double rateX = (float)w / 32.0;
			double rateY = (float)h / 32.0;
			
			int len = mFSVec.length;
			boolean firstFlg = true;
			// Text writes no fill record; each vector's buffer holds 16 bytes per point plus the
			// 8-byte header.
			for( int v=0; v<len ; v++ ){
				int npoints = mFSVec[v].npoints;
				//2．SE情報から抽出済みのPointの作成　
				float[] fx = new float[npoints];
				float[] fy = new float[npoints];
				ByteBuffer wkbb = ByteBuffer.allocate(npoints*2*8+8);
				// 11:ポリゴン
				wkbb.putInt(11);
				wkbb.putInt(npoints);
				for(int i=0; i<npoints; i++){
					double wkfx = ( mFSVec[v].dx[i] * rateX ) + dx;
					double wkfy = ( mFSVec[v].dy[i] * rateY ) + dy;
					//回転を求める
					fx[i] = (float) ( ((wkfx-x)*cosv) - ((wkfy-y)*sinv) + x );
					fy[i] = (float) ( ((wkfx-x)*sinv) + ((wkfy-y)*cosv) + y );
					wkbb.putDouble(fx[i]);
					wkbb.putDouble(fy[i]);
				}
				// The first record is kept as it is and later ones are appended, so a single
				// vector needs no copy.
				if (firstFlg) {
					rbb=wkbb;
					firstFlg=false;
				}
				else{
					rbb=UtilByteBuffer.connectByteBuffer(rbb, wkbb);
				}
			}
		}
		return rbb;
	}
	
	
	/**
	 * Font化対応(FixedStrokeFont(EZS処理))
	 * @param fsf 基本フォント構造体
	 */
	public void createVectorBase(FixedStrokeFont fsf) {
		// The stored floats are cast to int, which truncates 10.7 to 10, before the font builds
		// the vectors.
		mFSVec = fsf.getStringVectorEasyAndSimple(mstring, mMojiNum, (int) mx,(int) my, (int) mwidth, (int) mheight);
	}

	/**
	 * Font化対応(FixedStrokeFont(EZS処理))ベクター情報保持が存在するか確認
	 * @return 0：未生成　1：生成済み
	 */
	public int isInternalVectorExist() {
		return mFSVec != null ? 1 : 0;
	}
}
