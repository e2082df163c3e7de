/*
 * Loads an image element of a symbol and produces an image drawing command for it. The constructor
 * reads x, y, width and height in 32-unit definition space, then an image name resolved against
 * GiaMain's raster directory, and decodes it into a Bitmap. When a comma follows, it also reads
 * and decodes a mask image. Both draw methods scale and rotate the bitmap, store its pixels in
 * mdevImage, and return a header buffer that holds no pixels. The pixels for a draw call are
 * fetched afterwards through getDevImage. getDrawVectorDataImg also records the final pixel size
 * in mPixW and mPixH.
 */
package jp.co.jalvarix.gia;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import java.nio.ByteBuffer;

class SymbolExtImage extends SymbolExtAbs{
	
	/**X座標	*/
	private float mx;
	/**Y座標	*/
	private float my;
	/**幅	*/
	private float mw;
	/**高さ	*/
	private float mh;
	/**イメージファイル名	*/
	private String mImgName;
	/**マスクファイル名　null for nomask	*/
	private String mMaskName;
	/**イメージ用ビットマップ*/
	private Bitmap mBmpImg;
	/**マスク用ビットマップ*/
	private Bitmap mBmpMsk;
	/**デバイス用イメージ*/
	private int[] mdevImage;
	/**横ピクセル数*/
	public int mPixW;
	/**縦ピクセル数*/
	public int mPixH;
	/**元画像幅*/
	private int mImgWidth;
	/**元画像高さ*/
	private int mImgHeight;
	
	/**
	 * A read that reaches or passes epos ends the constructor early. mBmpImg then stays null, and
	 * both draw methods return null.
	 */
	public SymbolExtImage (byte[] buf,int spos,int epos){
		int npos;
		
		super.setSEType(8);

		//X
		npos = spos;
		npos = SymbolExtRead.GetNextNumberPos(buf, npos);
		if(npos>=epos)return;	//データなければ終わり
		mx = SymbolExtRead.getJustNumFloat(buf, npos);
		npos = SymbolExtRead.getNextDelimitaKanma(buf, npos);
		if(npos>=epos)return;	//データなければ終わり
		
		//Y
		npos = SymbolExtRead.GetNextNumberPos(buf, npos);
		if(npos>=epos)return;	//データなければ終わり
		my = SymbolExtRead.getJustNumFloat(buf, npos);
		npos = SymbolExtRead.getNextDelimitaKanma(buf, npos);
		if(npos>=epos)return;	//データなければ終わり
		
		//Wsize
		npos = SymbolExtRead.GetNextNumberPos(buf, npos);
		if(npos>=epos)return;	//データなければ終わり
		mw = SymbolExtRead.getJustNumFloat(buf, npos);
		npos = SymbolExtRead.getNextDelimitaKanma(buf, npos);
		if(npos>=epos)return;	//データなければ終わり
		
		//Hsize
		npos = SymbolExtRead.GetNextNumberPos(buf, npos);
		if(npos>=epos)return;	//データなければ終わり
		mh = SymbolExtRead.getJustNumFloat(buf, npos);
		npos = SymbolExtRead.getNextDelimitaKanma(buf, npos);
		if(npos>=epos)return;	//データなければ終わり

		//画像名の取得(ラスタディレクトリからのパス）
		String wkstFullPath = GiaMain.getDirnameRaster();
		String wkstImg = SymbolExtRead.getNextString(buf, npos);
		
		// Only the last character of the directory is checked, and one trailing "/" is removed
		// before "/" and the name are appended. For example, "/a/raster/" plus "p.png" gives
		// "/a/raster/p.png".
		if (wkstFullPath != null) {
			wkstFullPath = wkstFullPath.substring(0,wkstFullPath.length() - 1)
					+ wkstFullPath.substring(wkstFullPath.length()-1).replace("/","");
			mImgName = wkstFullPath + "/" + wkstImg;
		}
		else{
			mImgName = wkstImg;
		}
		 
		// BitmapFactory.decodeFile returns null for a missing or undecodable file. In that case
		// only a warning is logged, and the mask is not read.
		mBmpImg = BitmapFactory.decodeFile(mImgName);
		if (mBmpImg == null){
			GiaLog.w("GIA_SymbolExtImage", "Not Image" + mImgName);

		}else{
			mImgWidth = mBmpImg.getWidth();
			mImgHeight = mBmpImg.getHeight();
			
			//透過マスク対応
			mMaskName = null;
			mBmpMsk = null;
			// A mask is read only if another comma appears before epos. It uses the same directory
			// prefix, already stripped of its trailing slash.
			npos = SymbolExtRead.getNextDelimitaKanma(buf, npos);
			if(npos<epos){	//マスクあり
				wkstImg = SymbolExtRead.getNextString(buf, npos);
				if (wkstFullPath != null) {
					mMaskName = wkstFullPath + "/" + wkstImg;
				}
				else{
					mMaskName = wkstImg;
				}
				mBmpMsk = BitmapFactory.decodeFile(mMaskName);	
				
				mdevImage = null;
			}
		}
	}
	
	/**デバイス描画用データ取得
	 * @throws GiaException */
	@Override
	public ByteBuffer getDrawVectorData(double x,double y,double w,double h,int direction,
			double sinv,double cosv,double rad) throws GiaException {
			
		if(mBmpImg==null){
			return null;
		}else{
			DPoint dpt = super.calcDirection(x, y, w, h, direction);
			
			double dx = dpt.X;
			double dy = dpt.Y;
			
			double rateX = (float)w / 32.0;//スクリーンとオリジナルの比
			double rateY = (float)h / 32.0;//スクリーンとオリジナルの比
			double[] dox = new double[4];
			double[] doy = new double[4];
			
			// 描画範囲を回転
			dox[0] = mx * rateX  + dx;
			doy[0] = my * rateY   + dy;
			
			dox[1] = mx * rateX  + dx;
			doy[1] = (my + mh) * rateY  + dy;
			
			dox[2] = (mx + mw) * rateX  + dx;
			doy[2] = (my + mh) * rateY  + dy;
			
			dox[3] = (mx + mw) * rateX  + dx;
			doy[3] = my * rateY   + dy;
			
			// 描画用の元のX,Yの格納
			double docx = (mx + (mw / 2f)) * rateX  + dx;
			double docy = (my + (mh / 2f)) * rateY  + dy;
			
			//イメージのX,Y
			double ux = Double.NEGATIVE_INFINITY;
			double lx = Double.POSITIVE_INFINITY;
			double uy = Double.NEGATIVE_INFINITY;
			double ly = Double.POSITIVE_INFINITY;
			
			double wkfx;
			double wkfy;
			for (int i = 0; i < 4; i++) {
				wkfx = dox[i] - x;
				wkfy = doy[i] - y;
				
				// This is a standard rotation about (x,y). With sinv = 1 and cosv = 0, a corner 10
				// units right of x moves to 10 units along y.
				dox[i] = wkfx * cosv - wkfy * sinv + x;
				doy[i] = wkfx * sinv + wkfy * cosv + y;
				
				if (lx > dox[i])
					lx = dox[i];
				if (ux < dox[i])
					ux = dox[i];
				if (ly > doy[i])
					ly = doy[i];
				if (uy < doy[i])
					uy = doy[i];
			}
			
			
			// 回転後の外接範囲の左上をX,Yに代入
			dx = lx;
			dy = uy;
			
			
			//回転角度を度に変換
			float deg;
			// asin only covers -90..90, so a negative cosine uses 180-asin. For example, sin 0.5
			// with cos -0.866 gives 150. A zero cosine gives 90 or 270. A nonzero angle is then
			// turned into 360-deg (150 becomes 210), and a negative asin such as -30 becomes 390.
			if(cosv>0f){
				deg = (float)Math.toDegrees(Math.asin(sinv));
			}else if(cosv<0f){
				deg = 180 - (float)Math.toDegrees(Math.asin(sinv));
			}else if(sinv>0f){
				deg = 90;
			}else{
				deg = 270;
			}
			if(deg!=0f){
				deg = 360f - deg;
			}
			
			//変形処理のImgサイズ設定
			int pixW = (int) (mw * w / 32.0);
			int pixH = (int) (mh * h / 32.0);
			Bitmap wkbmp = Bitmap.createScaledBitmap( mBmpImg, pixW, pixH, false );

			// The division is done on ints, so for an odd size of 5 the pivot is 2.0.
			float fx = pixW/2 ;
			float fy = pixH/2 ;
			Matrix matrix = new Matrix();
			matrix.postRotate(deg,fx,fy);
			// A bitmap created through a rotation matrix is sized to the rotated bounds, so the
			// width and height must be read again before the pixels are copied.
			wkbmp = Bitmap.createBitmap(wkbmp, 0, 0, pixW, pixH,matrix, false);
			pixW = wkbmp.getWidth();
			pixH = wkbmp.getHeight();
			
			//Imgデータ抜き出し			
			int[] pixels = new int[pixW * pixH];
			// Pixels come out as row-major ARGB ints with a stride of pixW.
			wkbmp.getPixels(pixels, 0,pixW, 0, 0,pixW, pixH);

			// The header layout is: command 17, X, Y, pixel width, pixel height, and pixel count.
			// The pixels themselves go through mdevImage.
			ByteBuffer rbb = ByteBuffer.allocate(36);//Int:コマンド /x/y/xsize/ysize/データサイズ
			
			rbb.putInt(17);						//Int:イメージコマンド
			rbb.putDouble(dx);					//Double:X座標
			rbb.putDouble(dy);					//Double:y座標
			rbb.putInt(pixW);					//Int:horizontal Size
			rbb.putInt(pixH);					//int:vertical Size
			rbb.putInt( pixW*pixH);				//int:データサイズ - pixelデータは別(Int/pixel)
			int pixlen = pixels.length;
			
			// This replaces the pixels from any earlier draw call.
			mdevImage = pixels;
			
			return rbb;
		}		
	}
	
	/**デバイス描画用データ取得(イメージ用）*/
	public ByteBuffer getDrawVectorDataImg(double x,double y,double w,double h,int direction,
			double sinv,double cosv,double rad,double imgRate) throws GiaException{
		
		// This works like getDrawVectorData, but the bitmap is sized from w/imgRate and h/imgRate.
		// For example, w = 64 and imgRate = 2 give imgW = 32, so mw = 16 yields 16 pixels.
		if(mBmpImg==null){
			return null;
		}else{
			double imgW = w/imgRate;
			double imgH = h/imgRate;
					
			DPoint dpt = super.calcDirection(x, y, w, h, direction);
				
			double dx = dpt.X;
			double dy = dpt.Y;
			
			double rateX = (float)w / 32.0;//スクリーンとオリジナルの比
			double rateY = (float)h / 32.0;//スクリーンとオリジナルの比
			double[] dox = new double[4];
			double[] doy = new double[4];
			
			// 描画範囲を回転
			dox[0] = mx * rateX  + dx;
			doy[0] = my * rateY   + dy;
			
			dox[1] = mx * rateX  + dx;
			doy[1] = (my + mh) * rateY  + dy;
			
			dox[2] = (mx + mw) * rateX  + dx;
			doy[2] = (my + mh) * rateY  + dy;
			
			dox[3] = (mx + mw) * rateX  + dx;
			doy[3] = my * rateY   + dy;
			
			//イメージのX,Y
			
			double wkfx;
			double wkfy;
			double ux = 0.0d;
			double lx = 0.0d;
			double uy = 0.0d;
			double ly = 0.0d;
			
			for (int i = 0; i < 4; i++) {
				wkfx = dox[i] - x;
				wkfy = doy[i] - y;
				
				dox[i] = wkfx * cosv - wkfy * sinv + x;
				doy[i] = wkfx * sinv + wkfy * cosv + y;
				
				if (i==0){
					ux = dox[i];
					lx = dox[i];
					uy = doy[i];
					ly = doy[i];
				}else{
					if (lx > dox[i])
						lx = dox[i];
					if (ux < dox[i])
						ux = dox[i];
					if (ly > doy[i])
						ly = doy[i];
					if (uy < doy[i])
						uy = doy[i];
				}
			}			
			
			//回転角度を度に変換
			float deg;
			if(cosv > 0f){
				deg = (float)Math.toDegrees(Math.asin(sinv));
			}else if(cosv < 0f){
				deg = 180 - (float)Math.toDegrees(Math.asin(sinv));
			}else if(sinv>0f){
				deg = 90;
			}else{
				deg = 270;
			}
			if(deg!=0f){
				deg = 360f - deg;
			}
			
			//変形処理のImgサイズ設定
			int pixW = (int) (mw * imgW / 32.0);
			int pixH = (int) (mh * imgH / 32.0);
			Bitmap wkbmp = Bitmap.createScaledBitmap( mBmpImg, pixW, pixH, false );

			float fx = pixW/2 ;
			float fy = pixH/2 ;
			Matrix matrix = new Matrix();

			matrix.postRotate(deg,fx,fy);
			wkbmp = Bitmap.createBitmap(wkbmp, 0, 0, pixW, pixH,matrix, false);
			pixW = wkbmp.getWidth();
			pixH = wkbmp.getHeight();
			
			//Imgデータ抜き出し			
			int[] pixels = new int[pixW * pixH];
			wkbmp.getPixels(pixels, 0,pixW, 0, 0,pixW, pixH);

			ByteBuffer rbb = ByteBuffer.allocate(36);//Int:コマンド /x/y/xsize/ysize/データサイズ
			
			rbb.putInt(17);						//Int:イメージコマンド
			// The position comes from the center that calcDirectionCenter gives for the pixel
			// footprint scaled back by imgRate. X is that center minus half the width, and Y is
			// that center plus half the height. For example, pixW = 16 and imgRate = 2 give X = cx
			// - 16.
			DPoint dptc = super.calcDirectionCenter(x, y, pixW * imgRate, pixH * imgRate, direction);
			
			rbb.putDouble(dptc.X - (pixW* imgRate) / 2);					//Double:X座標
			rbb.putDouble(dptc.Y + (pixH* imgRate) / 2);					//Double:y座標
			rbb.putInt(pixW);					//Int:horizontal Size
			rbb.putInt(pixH);					//int:vertical Size
			rbb.putInt( pixW*pixH);				//int:データサイズ - pixelデータは別(Int/pixel)
			
			this.mPixW = pixW;
			this.mPixH = pixH;							
			this.mdevImage = pixels;
			
			return rbb;
		}
	}
	
	/**
	 * This returns the pixel array from the latest draw call, or null if none has run yet.
	 */
	public int[] getDevImage(){
		return mdevImage;
	}
}
