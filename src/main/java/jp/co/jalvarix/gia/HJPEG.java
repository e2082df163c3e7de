/*
 * Serves a JPEG file as a RasterHandle that hands back scaled pixel regions as int arrays. In the
 * default mode the whole image is decoded once and cropped in memory. In mode 1 only the size is
 * read at first, and each request decodes the file again at a power-of-two sample size that is
 * kept in mnowImg while it stays the same. rotateOrgImage records an angle and pivot and switches
 * getWidth/getHeight to the rotated bounding box. stretchBltDirect uses the rotated path only when
 * rotateOrgImage has been called first.
 */
package jp.co.jalvarix.gia;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

/**
 *
 * 
 * クラス変数の説明
 * 
 *		mfname			画像ファイルのフルパス名
 *		morgImg			画像(回転前)
 *		morgWidth		画像サイズ幅(回転前)
 *		morgHeight		画像サイズ高(回転前)
 *		mnowImg			画像(回転後)
 *		mnowWidth		画像サイズ幅(回転後)
 *		mnowHeight		画像サイズ高(回転後)
 *		mrotWidth		画像サイズ幅(回転処理済の場合のみ)
 *		mrotHeight		画像サイズ高(回転処理済の場合のみ)
 *		mNonMemMode		高速ロードモード (※)ただし画像回転時は負荷が大きい
 *		mrotate_flg		画像回転状態(0:回転なし,1:回転あり)
 *		mNowScale		現在のbitmapの画像縮小スケール
 *		mRotBaseX		画像回転の中心座標X値
 *		mRotBaseY		画像回転の中心座標Y値
 *		mAngle			画像の回転角度(ラジアン)
 *
 */
class HJPEG implements RasterHandle{

	/**
	 * 
	 *　コンストラクタ
	 * 
	 * @param filename
	 */
	public HJPEG(String filename){
		// Requires a file BitmapFactory can decode: decodeFile returns null otherwise, and the
		// size reads below depend on it.
		mfname = filename;
		// bitmapファイルをオートロードする
		morgImg = BitmapFactory.decodeFile(filename);
		morgWidth = morgImg.getWidth();
		morgHeight = morgImg.getHeight();
		// The current bitmap is the original itself, so its size is the original size and its
		// sample scale is 1.
		mnowWidth = morgWidth;
		mnowHeight = morgHeight;
		mnowImg = morgImg;
		mNonMemMode = 0;
		mrotate_flg = 0;
		mNowScale = 1;
	}

	/**
	 * 
	 *　コンストラクタ
	 * 
	 * @param filename
	 * @param nonMemMode
	 */
	public HJPEG(String filename,int nonMemMode){
		// inJustDecodeBounds decodes only the header into outWidth/outHeight and allocates no
		// pixels. The bitmap is loaded later by the read-again methods, and mNowScale 0 matches no
		// computed scale, which is at least 1. Any nonMemMode other than 1 takes the full-load
		// branch.
		if (nonMemMode == 1){
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			options.inPreferredConfig = GiaMain.getBitmapConfig();
			BitmapFactory.decodeFile(filename, options);
			mnowImg = null;
			morgImg = null;
			morgWidth = options.outWidth;
			morgHeight = options.outHeight;
			mfname = filename;
			mNonMemMode = 1;
			mrotate_flg = 0;
			mNowScale = 0;
		} else {

			mfname = filename;
			morgImg = BitmapFactory.decodeFile(filename);
			morgWidth = morgImg.getWidth();
			morgHeight = morgImg.getHeight();
			mnowWidth = morgWidth;
			mnowHeight = morgHeight;
			mnowImg = morgImg;
			mNonMemMode = 0;
			mrotate_flg = 0;
			mNowScale = 1;
		}
	}

	/* (非 Javadoc)
	 * @see jp.co.jalvarix.gia.RasterHandle#getWidth()
	 */
	@Override
	public int getWidth()
	{
		// After rotation this is the bounding box of the rotated image at full resolution; the
		// sample scale never changes it.
		if (mrotate_flg == 1){
			return mrotWidth;
		}
		else{
			return morgWidth;
		}
	}

	/* (非 Javadoc)
	 * @see jp.co.jalvarix.gia.RasterHandle#getHeight()
	 */
	@Override
	public int getHeight()
	{
		if (mrotate_flg == 1){
			return mrotHeight;
		}
		else{
			return morgHeight;
		}
	}

	/**
	 * 
	 * オリジナルの画像幅を取得する
	 */
	public int getOrgWidth(){
		return morgWidth;
	}

	/**
	 * 
	 * オリジナルの画像高を取得する
	 */
	public int getOrgHeight(){
		return morgHeight;
	}
	
	/* (非 Javadoc)
	 * @see jp.co.jalvarix.gia.RasterHandle#getBMPLine(int, int, int, int, int, byte[])
	 */
	@Override
	public int getBMPLine(int id,int dx,int dw,int sx,int sw,byte[]buf)
	{
		// Returns 0 and leaves buf untouched; this class delivers pixels through stretchBltDirect.
		return 0;
	}

	/* (非 Javadoc)
	 * @see jp.co.jalvarix.gia.RasterHandle#getBMPLine(int, int, int, int, int, int)
	 */
	@Override
	public int getBMPLine(int id,int dx,int dw,int sx,int sw,int[]buf)
	{
		return 0;
	}

	/* (非 Javadoc)
	 * @see jp.co.jalvarix.gia.RasterHandle#getBMPLines(int, int, int, byte[])
	 */
	@Override
	public int getBMPLines(int stline,int edline,int sx,byte[]buf)
	{
		return 0;
	}

	/* (非 Javadoc)
	 * @see jp.co.jalvarix.gia.RasterHandle#getBMPLines(int, int, int, int[])
	 */
	@Override
	public int getBMPLines(int stline,int edline,int sx,int[]buf)
	{
		return 0;
	}

	/* (非 Javadoc)
	 * @see jp.co.jalvarix.gia.RasterHandle#getColorType()
	 */
	@Override
	public int getColorType()
	{
		// Digi_TRUEVALUE
		return 0x03;
	}

	/* (非 Javadoc)
	 * @see jp.co.jalvarix.gia.RasterHandle#getBitPerPixel()
	 */
	@Override
	public int getBitPerPixel()
	{
		// Matches the one int per pixel that stretchBltDirect returns.
		return 32;
	}

	/* (非 Javadoc)
	 * @see jp.co.jalvarix.gia.RasterHandle#getResolutionX()
	 */
	@Override
	public int getResolutionX()
	{
		// No resolution is read from the file, so 0 is reported.
		return 0;
	}

	/* (非 Javadoc)
	 * @see jp.co.jalvarix.gia.RasterHandle#getResolutionY()
	 */
	@Override
	public int getResolutionY()
	{
		return 0;
	}

	/* (非 Javadoc)
	 * @see jp.co.jalvarix.gia.RasterHandle#getCompressionType()
	 */
	@Override
	public int getCompressionType()
	{
		// Digi_TRUECOLOR
		return 0x06;
	}

	/* (非 Javadoc)
	 * @see jp.co.jalvarix.gia.RasterHandle#stretchBltDirect(int, int, int, int, int, int, int, int)
	 */
	@Override
	public int[] stretchBltDirect(int dx,int dy,int dw, int dh, int sx, int sy, int sw,int sh)
	{
		// Result has dw*dh ints in rows of dw. Mode 1 picks the re-decode path by rotation state;
		// otherwise the already-decoded mnowImg is used.
		int[] rbuf = null;
		if ((mNonMemMode == 1) && (mrotate_flg == 0)) {
			rbuf = readJpegFileAgain(dx,dy,dw,dh,sx,sy,sw,sh);
		}else
		if ((mNonMemMode == 1) && (mrotate_flg == 1)) {
			rbuf = readJpegFileAgainRotate(dx,dy,dw,dh,sx,sy,sw,sh);
		}else {
			// (sx,sy,sw,sh) is a crop rectangle in the coordinates of mnowImg, which is the
			// rotated bitmap after an in-memory rotation. It is scaled to dw x dh without
			// filtering; for example, 200x100 into 100x50 halves each axis.
			Bitmap cutImg = Bitmap.createBitmap(mnowImg, sx, sy, sw, sh);
			Bitmap rbmp = Bitmap.createScaledBitmap(cutImg, dw, dh, false);
			rbuf = new int[dw * dh];
			rbmp.getPixels(rbuf, 0, dw, 0, 0, dw, dh);
		}

		return rbuf;
	}


	/**
	 * 
	 * 縮小モードで画像ファイルを読み直す(回転なし)
	 * 
	 * @return
	 */
	private int[] readJpegFileAgain(int dx,int dy,int dw,int dh, int rx0, int ry0, int rx1,int ry1) {

		// Works only on an unrotated image; it returns null once a rotation has been set.
		int[] rbuf = null;
		if (mrotate_flg == 1) {
			return rbuf;
		}

		Bitmap rbmp;
		
		//切り出しＸ、Ｙが原点かつ幅、高さがオリジナル画像のサイズの場合はは切り出ししない。
		boolean bounds_cut_flg = true;
		// rx1 and ry1 are the crop width and height, so a request for the whole image skips the
		// crop.
		if ((rx0 == 0) && (ry0 == 0) && (rx1 == morgWidth) && (ry1 == morgHeight)){
			bounds_cut_flg = false;
		}

		int newX0 = rx0,newY0 = ry0,newX1 = rx1,newY1 = ry1;
		
			// The sample factor is source extent over target extent, integer-divided with a
			// minimum of 1. For 4000/1000=4 and 3000/600=5 the maximum is 5, and the loop rounds
			// it down to 4. Results of 1 and 2 are kept, and anything above 256 becomes 256.
			int d0c = rx1 / dw;
			int d1c = ry1 / dh;
			if (d0c == 0){
				d0c = 1;
			}
			if (d1c == 0){
				d1c = 1;
			}
			
			//縮小スケールをわるニで決定
			int scale = Math.max(d0c, d1c);
			if (scale > 2){
				for (int i = 8; i >= 1; i--){
					int wkint = 1 << i;
					if (scale >= wkint){
						scale = wkint;
						break;
					}
				}
			}

			// Re-decodes only when the scale changes or nothing is cached; the old bitmap is
			// recycled first so that two decoded images are not held at once.
			if ((mNowScale != scale) || (mnowImg == null)){
				if (mnowImg != null){
					mnowImg.recycle();
				}
				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inJustDecodeBounds = false;
				options.inSampleSize = scale;
				options.inPreferredConfig = GiaMain.getBitmapConfig();
				mnowImg = BitmapFactory.decodeFile(this.mfname, options);
				// On failure mnowImg is null and mNowScale is unchanged, so the next call tries to
				// decode again.
				if (null == mnowImg) {
					return rbuf; // 読み込めなかったらnullを返す
				}
				mNowScale = scale;
				// The decoded size can differ from the original divided by the scale because the
				// decoder rounds.
				mnowWidth = mnowImg.getWidth();
				mnowHeight = mnowImg.getHeight();
			}
			
			//単純に比率変更計算
			if (bounds_cut_flg == true){
				if (mNowScale > 1){
					// Maps original coordinates onto the sampled bitmap, rounding the width and
					// height up and then clamping so the crop fits. With scale 4, x 10 and width
					// 1001, the crop starts at 2 with width 251; if mnowWidth is 250 the width is
					// cut to 248.
					newX0  = rx0 / mNowScale; 
					newY0  = ry0 / mNowScale; 
					newX1 = rx1 / mNowScale; 
					newY1 = ry1 / mNowScale;
					if ((rx1 % mNowScale) != 0){
						newX1++;
					}
					if ((ry1 % mNowScale) != 0){
						newY1++;
					}
					if ((newX0 + newX1) > mnowWidth){
						newX1 = mnowWidth - newX0;
					}
					if ((newY0 + newY1) > mnowHeight){
						newY1 = mnowHeight - newY0;
					}
				}

				Bitmap cutImg = Bitmap.createBitmap(mnowImg, newX0, newY0, newX1, newY1);
				rbmp = Bitmap.createScaledBitmap(cutImg, dw, dh, false);

				//読み込んだ画像のメモリ開放
				if (cutImg.isMutable()){
					cutImg.recycle();
				}
			} else {
				rbmp = Bitmap.createScaledBitmap(mnowImg, dw, dh, false);
			}
				rbuf = new int[dw * dh];
				rbmp.getPixels(rbuf, 0, dw, 0, 0, dw, dh);
				// createScaledBitmap can return its source, so the cached bitmap is protected from
				// recycle.
				if (rbmp != mnowImg){
					rbmp.recycle();
				}
		
		return rbuf;
	}


	/**
	 * 
	 * 縮小モードで画像ファイルを読み直す(回転バージョン)
	 *
	 * @return
	 */
	private int[] readJpegFileAgainRotate(int dx,int dy,int dw,int dh, int rx0, int ry0, int rx1,int ry1) {

		// Counterpart of readJpegFileAgain for a rotated image; it returns null when no rotation
		// is set.
		int[] rbuf = null;
		if (mrotate_flg == 0) {
			return rbuf;
		}

		Bitmap rbmp;

		int newX0 = rx0,newY0 = ry0,newX1 = rx1,newY1 = ry1;

		// The scale is chosen exactly as in readJpegFileAgain.
		int d0c = rx1 / dw;
		int d1c = ry1 / dh;
		if (d0c == 0){
			d0c = 1;
		}
		if (d1c == 0){
			d1c = 1;
		}

		//縮小スケールをわるニで決定
		int newScale = Math.max(d0c, d1c);
		if (newScale > 2){
			for (int i = 8; i >= 1; i--){
				int wkint = 1 << i;
				if (newScale >= wkint){
					newScale = wkint;
					break;
				}
			}
		}

		// Decodes at the sample scale and then rotates, so the rotated image is built from the
		// smallest bitmap that still covers the request.
		if ((mNowScale != newScale) || (mnowImg == null)){
			if (mnowImg != null){
				mnowImg.recycle();
			}

			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = false;
			options.inSampleSize = newScale;
			options.inPreferredConfig = GiaMain.getBitmapConfig();

			//できるだけ小さな画像で読み込む
			Bitmap rotImg = BitmapFactory.decodeFile(this.mfname, options);
			if (null == rotImg) {
				return rbuf; // 読み込めなかったらnullを返す
			}
			mNowScale = newScale;

			// The pivot is stored in original pixels and must shrink with the sample. For example,
			// pivot (1000,800) at scale 4 becomes (250,200).
			float fx = (float)mRotBaseX / mNowScale;
			float fy = (float)mRotBaseY / mNowScale;

			float deg = (float) Math.toDegrees(mAngle) ;	//ラジアン変換
			Matrix matrix = new Matrix();
			matrix.postRotate(deg,fx,fy);

			//回転画像作成
			mnowImg = Bitmap.createBitmap(rotImg, 0, 0, rotImg.getWidth(), rotImg.getHeight(), matrix, true);
			//読み込みのサイズ取得
			if (null == mnowImg) {
				return rbuf; // 読み込めなかったらnullを返す
			}
			// createBitmap with a rotation matrix returns a bitmap large enough to hold the
			// rotated image, so these are the sampled bounding-box sizes.
			mnowWidth = mnowImg.getWidth();
			mnowHeight = mnowImg.getHeight();
		}
			
		//単純に比率変更計算
		if (mNowScale > 1){
			// The same scaled-coordinate mapping as the unrotated path, but in rotated space.
			newX0  = rx0 / mNowScale; 
			newY0  = ry0 / mNowScale; 
			newX1 = rx1 / mNowScale; 
			newY1 = ry1 / mNowScale;
			if ((rx1 % mNowScale) != 0){
				newX1++;
			}
			if ((ry1 % mNowScale) != 0){
				newY1++;
			}
			if ((newX0 + newX1) > mnowWidth){
				newX1 = mnowWidth - newX0;
			}
			if ((newY0 + newY1) > mnowHeight){
				newY1 = mnowHeight - newY0;
			}
		}

		// The crop is always taken here, even for a request that covers the whole image.
		Bitmap cutImg = Bitmap.createBitmap(mnowImg, newX0, newY0, newX1, newY1);
		rbmp = Bitmap.createScaledBitmap(cutImg, dw, dh, false);

		//読み込んだ画像のメモリ開放
		if (cutImg.isMutable() && (cutImg != mnowImg)){
			cutImg.recycle();
		}
		rbuf = new int[dw * dh];

		rbmp.getPixels(rbuf, 0, dw, 0, 0, dw, dh);
		if (rbmp != mnowImg){
			rbmp.recycle();
		}
		
		return rbuf;
	}


	/**
	 * 
	 * bitamapの画像を回転させる
	 *
	 */
	public void rotateOrgImage(int orgX, int orgY, double ang){

		// Only the angle in radians and the pivot are stored. The cache is dropped unless it is
		// morgImg, so every rotation starts again from the original pixels and rotations never add
		// up.
		mAngle = ang;	//回転角
		mRotBaseX = orgX; //回転原点X
		mRotBaseY = orgY; //回転原点Y
		mrotate_flg = 1;
		
		if ((mnowImg != null) && (mnowImg != morgImg)){
			mnowImg.recycle();
			mnowImg = null;
		}

		if (mNonMemMode == 1){

			// The rotated size is the inclusive min/max box of the four corner pixels mapped
			// through rot. For example, x from -5 to 94 gives a width of 100.
			UtilRotate rot = new UtilRotate(orgX,orgY,ang);

			IPoint ipo = rot.getRotateGeometry(0, 0);
			int ux = ipo.X; //ux
			int lx = ipo.X; //lx
			int uy = ipo.Y; //uy
			int ly = ipo.Y; //ly

			//回転後の領域X,Y座標を元に回転画像（黒領域）サイズを決定
			ipo = rot.getRotateGeometry(morgWidth-1, 0);
			lx = (ipo.X < lx) ? ipo.X : lx;
			ux = (ipo.X > ux) ? ipo.X : ux;
			ly = (ipo.Y < ly) ? ipo.Y : ly;
			uy = (ipo.Y > uy) ? ipo.Y : uy;

			ipo = rot.getRotateGeometry(morgWidth-1, morgHeight-1);
			lx = (ipo.X < lx) ? ipo.X : lx;
			ux = (ipo.X > ux) ? ipo.X : ux;
			ly = (ipo.Y < ly) ? ipo.Y : ly;
			uy = (ipo.Y > uy) ? ipo.Y : uy;

			ipo = rot.getRotateGeometry(0, morgHeight-1);
			lx = (ipo.X < lx) ? ipo.X : lx;
			ux = (ipo.X > ux) ? ipo.X : ux;
			ly = (ipo.Y < ly) ? ipo.Y : ly;
			uy = (ipo.Y > uy) ? ipo.Y : uy;
			
			mrotWidth = ux - lx + 1;
			mrotHeight = uy - ly + 1;

		} else {
			// The in-memory rotation is done once here, with filtering; the resulting bitmap size
			// becomes the rotated width and height.
			float fx = (float)orgX; //回転原点X(中心)
			float fy = (float)orgY;	//回転原点Y(中心)

			float deg = (float) Math.toDegrees(ang) ;	//ラジアン変換
			Matrix matrix = new Matrix();

			//回転トランスフォーム行列を定義
			matrix.postRotate(deg,fx,fy);

			//回転画像作成
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inPreferredConfig = GiaMain.getBitmapConfig();

			if (morgImg == null){
				morgImg = BitmapFactory.decodeFile(this.mfname, options);
			}
			//bitmapイメージ作成処理
			morgWidth = morgImg.getWidth();
			morgHeight = morgImg.getHeight();
			mnowImg = Bitmap.createBitmap(morgImg, 0, 0, morgWidth, morgHeight, matrix, true);

			mnowWidth = mnowImg.getWidth();
			mnowHeight = mnowImg.getHeight();
			mrotWidth = mnowWidth;
			mrotHeight = mnowHeight;

		}
	}
	
	
	/**
	 * Valid only after rotateOrgImage has been called.
	 */
	private int mrotWidth;
	private int mrotHeight;
	/**
	 * 1 selects re-decoding per request; 0 keeps the full image in memory.
	 */
	private int mNonMemMode;
	private int mrotate_flg;		//画像回転状態(0:回転なし,1:回転あり)
	private double mAngle;			//画像の回転角度
	private String mfname;			//画像ファイルフルパス
	/**
	 * The sample size of mnowImg; it is 0 before the first decode in mode 1.
	 */
	private int mNowScale;		//縮小/或いは拡大時の属性

	/**
	 * bitmapイメージの属性情報
	 */
	private Bitmap mnowImg;
	/**
	 * The full-resolution bitmap; it is null in mode 1, where it is never loaded.
	 */
	private Bitmap morgImg;
	
	private int morgWidth;
	/**
	 * The size of mnowImg at its current scale and rotation.
	 */
	private int mnowWidth;
	private int morgHeight;
	private int mnowHeight;

	/**
	 * The pivot in original full-resolution pixels; it is divided by the sample scale before use.
	 */
	private int mRotBaseX;
	private int mRotBaseY;
}
