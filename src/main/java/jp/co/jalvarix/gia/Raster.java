/*
 * Places an image file on a drawing as a primitive of type 17. It keeps an unrotated base
 * rectangle (mBaseX, mBaseY, mWidth, mHeight) and an axis-aligned bounding box of the rotated
 * image, stored both in the mRot fields and in the inherited geometry rectangle. A constructor or
 * setRasterData resolves the file against the raster directory, checks the size, sets geometry,
 * parent and attribute, and loads the image through RasterBase. Only then does it rotate, because
 * rotation needs both the loaded bitmap and the parent. getVectorBuffer clips the box to a view,
 * scales the matching pixel range to device size, and returns a header buffer plus a pixel array.
 */
package jp.co.jalvarix.gia;

import java.nio.ByteBuffer;
import java.util.ArrayList;

public class Raster extends Primitive{

	private String		mFileName;	//光像モード時のファイル名（パス含む）
	private double		mBaseX;		//ファイル指定時のX座標（左下）
	/**
	 * The mRot fields hold the bounding box of the rotated rectangle; they equal the base values
	 * until a rotation recomputes them.
	 */
	private double		mRotBaseX;	//回転を加味した後のX座標
	private double		mBaseY;		//ファイル指定時のY座標（左下）
	private double		mRotBaseY;	//回転を加味した後のY座標
	private double		mWidth;		//ファイル指定時の表示幅
	private double		mRotWidth;	//回転を加味した後の表示幅
	private double		mHeight;	//ファイル指定時の表示高さ
	private double		mRotHeight;	//回転を加味した後の表示高さ
	/**
	 * Sum of every angle passed to a rotation. Each rotation turns the original image and the base
	 * rectangle by this total rather than by the increment.
	 */
	private double		mRadian;	//累積の回転角（ラジアン）
	private int			mDirection;	//表示方向
	/**
	 * A null handle inside it, from an unsupported file type, makes rotation a no-op and
	 * getVectorBuffer return null.
	 */
	private RasterBase	mras;		//光像データ

	public Raster() {
		super();
		// The same code 17 is the first int that getVectorBuffer writes.
		setType(17);
		mVectorBuffer = null;
	}
	
	public Raster(Segment segment, Attribute attr, String filename, double baseX, double baseY, double width, double height, double radian) throws GiaException{

		super();
		
		String tPath = GiaMain.getDirnameRaster();
		if(tPath != null){
			// Drops one trailing slash so the join below yields exactly one separator: a directory
			// with or without a final slash gives the same path.
			tPath = tPath.substring(0,tPath.length()-1) + tPath.substring(tPath.length()-1).replace("/", "");
			mFileName = tPath + "/" + filename;
		}else{
			mFileName = filename;
		}
		setType(17);
		mVectorBuffer = null;
		
		//パラメータチェック
		if(width <= 0 || height <= 0){
			// Zero or negative sizes are rejected before anything is stored; zero would also
			// divide the pixel-per-unit rates in rotation and getVectorBuffer.
			throw new GiaException(new Throwable(), 3, "Raster illigal Width or Height");
		}
		mBaseX = baseX;
		mRotBaseX = baseX;
		mBaseY = baseY;
		mRotBaseY = baseY;
		mWidth = width;
		mRotWidth = width;
		mHeight = height;
		mRotHeight = height;
		mRadian = 0;
		mDirection = 0;

		//Rasterの親となるSegmentを設定しSegmentにSizeを追加
		setGeometry(new DRect(mBaseX, mBaseY, mBaseX + mWidth, mBaseY + mHeight));
		// The parent must be set before rotatePrimitive below, which refreshes the ancestors'
		// geometry through mParent.
		setParent(segment);
		setAttribute(attr);

		//Rasterのファイルを確認
		mras = new RasterBase(mFileName);
		
		// Only a nonzero angle rotates. The centre is the base point, so the lower-left corner
		// stays fixed while the box around it grows.
		if(Double.compare(radian, 0) != 0){
			this.rotatePrimitive(baseX, baseY, radian);
		}
	}

	/**
	 * RasterGeometry指定が追加されたコンストラクタ
	 * 
	 * @param segment
	 * @param attr
	 * @param lowleftX
	 * @param lowleftY
	 * @param uprightX
	 * @param uprightY
	 * @param filename
	 * @param baseX
	 * @param baseY
	 * @param width
	 * @param height
	 * @param radian
	 * @throws GiaException
	 */
	public Raster(Segment segment, Attribute attr, double lowleftX, double lowleftY, double uprightX, double uprightY, String filename, double baseX, double baseY, double width, double height, double radian) throws GiaException{

		super();
		
		String tPath = GiaMain.getDirnameRaster();
		if(tPath != null){
			tPath = tPath.substring(0,tPath.length()-1) + tPath.substring(tPath.length()-1).replace("/", "");
			mFileName = tPath + "/" + filename;
		}else{
			mFileName = filename;
		}
		setType(17);
		mVectorBuffer = null;
		
		//パラメータチェック
		if(width <= 0 || height <= 0){
			throw new GiaException(new Throwable(), 3, "Raster illigal Width or Height");
		}
		mBaseX = baseX;
		mRotBaseX = baseX;
		mBaseY = baseY;
		mRotBaseY = baseY;
		mWidth = width;
		mRotWidth = width;
		mHeight = height;
		mRotHeight = height;
		mRadian = 0;
		mDirection = 0;

		//指定されたジオメトリーを設定し、親Segmentと属性を設定する。
		setGeometry(new DRect(lowleftX, lowleftY, uprightX, uprightY));
		setParent(segment);
		setAttribute(attr);

		//Rasterのファイルを確認
		mras = new RasterBase(mFileName);
		
		// With a nonzero angle, the rotation replaces the caller-given geometry rectangle with the
		// computed bounding box.
		if(Double.compare(radian, 0) != 0){
			this.rotatePrimitive(baseX, baseY, radian);
		}
	}

	/**
	 * オブジェクトを初期化し、Rasterのデータを設定する
	 * 
	 * @param segment Rasterの親Segment
	 * @param attr 色と線属性
	 */
	public void setRasterData(Segment segment, Attribute attr ,String filename, double baseX, double baseY, double width, double height, double radian) throws GiaException{

		// Reinitialises an existing object with the same steps as the matching constructor,
		// replacing file, loaded image, angle and geometry.
		String tPath = GiaMain.getDirnameRaster();
		if(tPath != null){
			tPath = tPath.substring(0,tPath.length()-1) + tPath.substring(tPath.length()-1).replace("/", "");
			mFileName = tPath + "/" + filename;
		}else{
			mFileName = filename;
		}
		
		setType(17);
		mVectorBuffer = null;
		
		//パラメータチェック
		if(width <= 0 || height <= 0){
			throw new GiaException(new Throwable(), 3, "Raster illigal Width or Height");
		}
		mBaseX = baseX;
		mRotBaseX = baseX;
		mBaseY = baseY;
		mRotBaseY = baseY;
		mWidth = width;
		mRotWidth = width;
		mHeight = height;
		mRotHeight = height;
		mRadian = 0;
		mDirection = 0;

		//Rasterの親となるSegmentを設定しSegmentにSizeを追加
		setGeometry(new DRect(mBaseX, mBaseY, mBaseX + mWidth, mBaseY + mHeight));
		setParent(segment);
		setAttribute(attr);

		//Rasterのファイルを確認
		mras = new RasterBase(mFileName);
		
		if(Double.compare(radian, 0) != 0){
			this.rotatePrimitive(baseX, baseY, radian);
		}
	}

	
	/**
	 * オブジェクトを初期化し、Rasterのファイルデータを設定する。
	 * 
	 * @param segment Rasterの親Segment
	 * @param attr 色と線属性
	 * @param lowleftX ジオメトリー左下のX座標
	 * @param lowleftY ジオメトリー左下のY座標
	 * @param uprightX ジオメトリー右上のX座標
	 * @param uprightY ジオメトリー右上のY座標
	 * @param filename Rasterファイル名
	 * @param baseX 基準点(左下）のX座標
	 * @param baseY 基準点(左下）のY座標
	 * @param width 基準点を基準とするラスタの幅
	 * @param height 基準点を基準とするラスタの高さ
	 * @param radian 回転角（ラジアン）
	 * @throws GiaException
	 */
	public void setRasterData(Segment segment, Attribute attr, double lowleftX, double lowleftY, double uprightX, double uprightY, String filename, double baseX, double baseY, double width, double height, double radian) throws GiaException{

		String tPath = GiaMain.getDirnameRaster();
		if(tPath != null){
			tPath = tPath.substring(0,tPath.length()-1) + tPath.substring(tPath.length()-1).replace("/", "");
			mFileName = tPath + "/" + filename;
		}else{
			mFileName = filename;
		}
		
		setType(17);
		mVectorBuffer = null;
		
		//パラメータチェック
		if(width <= 0 || height <= 0){
			throw new GiaException(new Throwable(), 3, "Raster illigal Width or Height");
		}
		mBaseX = baseX;
		mRotBaseX = baseX;
		mBaseY = baseY;
		mRotBaseY = baseY;
		mWidth = width;
		mRotWidth = width;
		mHeight = height;
		mRotHeight = height;
		mRadian = 0;
		mDirection = 0;

		// Caller-given geometry, kept unless the rotation below overwrites it.
		setGeometry(new DRect(lowleftX, lowleftY, uprightX, uprightY));
		setParent(segment);
		setAttribute(attr);

		//Rasterのファイルを確認
		mras = new RasterBase(mFileName);
		
		if(Double.compare(radian, 0) != 0){
			this.rotatePrimitive(baseX, baseY, radian);
		}
	}

	/**
	 * 表示用バッファデータを作成する。
	 * 
	 *	1.Rasterのデータが無い場合はnullを返す
	 *	2.Rasterデータの取得範囲
	 *		Rasterデータ内において取得するデータ範囲
	 *		取得開始位置が負の場合は0に調整
	 *	3.表示サイズに合わせた出力Bufferデータの作成
	 * 
	 * @param llX 表示左下座標ペアのＸ
	 * @param llY 表示左下座標ペアのＹ
	 * @param urX 表示右上座標ペアのＸ
	 * @param urY 表示右上座標ペアのＹ
	 * @param devW 表示域の幅（ピクセル単位）
	 * @param devH 表示域の高さ（ピクセル単位）
	 * @param imagebuf Rasterのビットマップ情報を退避するリスト（戻り値）
	 * @return Rasterの表示バッファデータ
	 */
	ByteBuffer getVectorBuffer(double llX, double llY, double urX, double urY, int devW, int devH, ArrayList<int[]> imagebuf){

		ByteBuffer rbb;		//Rasterの座標・表示サイズ情報を格納
		
		//Rasterのデータが無い場合
		if(mras == null){
			return null;
		}else if(mras.mclrash == null){
			return null;
		}else if(devW < 1 || devH < 1){
			// A device area with no pixels leaves nothing to draw.
			return null;
		}

		/*
		 * Rasterデータ表示領域を対象表示領域と画面矩形の重複領域から求める
		 */
		DRect viewrect = new DRect();
		viewrect.LX = llX;
		viewrect.LY = llY;
		viewrect.UX = urX;
		viewrect.UY = urY;
		// Intersection of the view and this raster's box, so only the visible part is fetched;
		// null means they do not overlap.
		DRect clip = UtilCalc.getRectAndRect(viewrect, mGeoDRect);
		if(clip == null){
			return null;
		}

		/*
		 * Rasterデータの取得範囲
		 */
		int rasW = mras.getWidth();
		int rasH = mras.getHeight();
		//１データ単位当たりのRasterピクセル数を求める
		double vrWrate = rasW / mRotWidth;
		double vrHrate = rasH / mRotHeight;
		//取得するデータ範囲を求める
		int sx = (int)((clip.LX - mRotBaseX) * vrWrate);
		int sw = (int)((clip.UX - clip.LX) * vrWrate);
		int sy = (int)((clip.LY - mRotBaseY) * vrHrate);
		int sh = (int)((clip.UY - clip.LY) * vrHrate);
		//取得するデータ範囲がRasterデータ範囲外の場合微調整を行う
		if(sx < 0){
			// A clip that starts outside the box is pulled to the bitmap edge.
			sx = 0;
		}
		if(sy < 0){
			sy = 0;
		}
		// With rasH 300, sy 20 and sh 60, the top row becomes 300 - 80 = 220.
		sy += sh;//画像の処理が下基準で実施されるので、yはsy+shの処理を指定
		sy = rasH - sy;//RasterBaseクラスは表示基準Y座標が上基準の為変換

		/*
		 * 表示サイズ（ピクセル単位）を求める
		 */
		vrWrate = devW / (urX - llX);
		vrHrate = devH / (urY - llY);
		// Rounded, plus one pixel: a 25-unit clip at rate 4 gives 100 + 1 = 101.
		int dw = (int)((clip.UX - clip.LX) * vrWrate + 0.5) + 1;
		int dh = (int)((clip.UY - clip.LY) * vrHrate + 0.5) + 1;
		//Rasterデータ（ビットマップデータ）取得
		int[] bmpbuf = mras.mclrash.stretchBltDirect(0, 0, dw, dh, sx, sy, sw, sh);
		if(bmpbuf == null){
			return null;
		}
		// Pixels travel in imagebuf, not in the returned buffer. The caller pairs the two by order
		// and by the pixel count written last.
		imagebuf.add(bmpbuf);
		int imgsize = bmpbuf.length;

		/*
		 * Rasterのバッファデータ作成
		 */
		int rbbsize = 36;	//1.type(int)、2.基準座標(double×2)、3.表示サイズ・ビットマップサイズ(int×3)

		// Big-endian by default: int 17, double clip.LX, double clip.UY (the clip's upper-left
		// corner), int dw, int dh, int pixel count, giving 4 + 16 + 12 = 36 bytes.
		rbb = ByteBuffer.allocate(rbbsize);
		rbb.putInt(17);
		rbb.putDouble(clip.LX);
		rbb.putDouble(clip.UY);
		rbb.putInt(dw);
		rbb.putInt(dh);
		rbb.putInt(imgsize);

		// Returned without a flip, with its position at 36.
		return rbb;
	}
	
	/*
	 * Raster固有の処理
	 */
	
	public String getRasterFilename() {
		return mFileName;
	}
	public double getRasterBaseX() {
		// Unrotated lower-left point; the displayed box is in mRotBaseX and mRotBaseY.
		return mBaseX;
	}
	public double getRasterBaseY() {
		return mBaseY;
	}
	public double getRasterWidth() {
		return mWidth;
	}
	public double getRasterHeight() {
		return mHeight;
	}
	/**
	 * Accumulated total of all rotations, in radians.
	 */
	public double getRasterAngle() {
		return mRadian;
	}

  	/**
  	 * Rasterデータを移動する
  	 * 
  	 * @param moveX 移動量（X方向）
  	 * @param moveY 移動量（Y方向）
  	 * @throws GiaException 
  	 */
  	public void movePrimitive(double moveX, double moveY) throws GiaException {

		// Base point, rotated box and geometry all shift by the same delta. The bitmap is left
		// alone because a translation does not change its pixels.
		mBaseX += moveX;
		mBaseY += moveY;
		mRotBaseX += moveX;
		mRotBaseY += moveY;
		mGeoDRect.LX += moveX;
		mGeoDRect.LY += moveY;
		mGeoDRect.UX += moveX;
		mGeoDRect.UY += moveY;
		// Asks the parent to refresh its ancestors' geometry so their extents include the new
		// position.
		mParent.refreshGeometryAllAncestor();
  	}

	/**
	 * Rasterデータを回転する
	 * 
	 * @param x 回転中心座標（X方向）
	 * @param y 回転中心座標（Y方向）
	 * @param radian ラジアン値
	 * @throws GiaException 
	 */
	public void rotatePrimitive(double x, double y, double radian) throws GiaException {

		// With no loaded image nothing rotates, and mRadian stays unchanged.
		if(mras == null){
			return;
		}else if(mras.mclrash == null){
			return;
		}
		//キャラクタ領域・光像をビットマップで持つので、
		//画面表示サイズとビットマップ表示サイズが異なった場合向けに指定座標軸の換算実施
		double RperWrateW = mras.getOrgWidth() / mWidth;
		double RperWrateH = mras.getOrgHeight() / mHeight;
		int rx = (int)((x - mBaseX) * RperWrateW);
		int ry = (int)((y - mBaseY) * RperWrateH);
		// Turns the row into a top-down index: 100 - 10 - 1 = 89.
		ry = mras.getOrgHeight() - ry - 1;

		/*
		 * 回転してビットマップデータの作成
		 */
		mRadian += radian;
		mras.mclrash.rotateOrgImage(rx, ry, mRadian * -1.0);

		/*
		 * 回転後の表示座標値を作成
		 */
		UtilRotate rot = new UtilRotate(x, y, mRadian);
		DPoint po = rot.getRotateGeometry(mBaseX, mBaseY);
		double ux = po.X;
		double lx = ux;
		double uy = po.Y;
		double ly = uy;
		
		po = rot.getRotateGeometry(mBaseX, mBaseY + mHeight);
		if(lx > po.X){lx = po.X;}
		if(ux < po.X){ux = po.X;}
		if(ly > po.Y){ly = po.Y;}
		if(uy < po.Y){uy = po.Y;}

		po = rot.getRotateGeometry(mBaseX + mWidth, mBaseY + mHeight);
		if(lx > po.X){lx = po.X;}
		if(ux < po.X){ux = po.X;}
		if(ly > po.Y){ly = po.Y;}
		if(uy < po.Y){uy = po.Y;}

		po = rot.getRotateGeometry(mBaseX + mWidth, mBaseY);
		if(lx > po.X){lx = po.X;}
		if(ux < po.X){ux = po.X;}
		if(ly > po.Y){ly = po.Y;}
		if(uy < po.Y){uy = po.Y;}

		// This box becomes both the extent behind the pixel rates in getVectorBuffer and the
		// primitive's geometry.
		mRotBaseX = lx;
		mRotBaseY = ly;
		mRotWidth = ux - lx;
		mRotHeight = uy - ly;
		
		mGeoDRect.LX = lx;
		mGeoDRect.LY = ly;
		mGeoDRect.UX = ux;
		mGeoDRect.UY = uy;
		mParent.refreshGeometryAllAncestor();
	}

	/**
	 * 移動する
	 * 
	 * @param moveX 移動量（X方向）
	 * @param moveY 移動量（Y方向）
	 * @throws GiaException 
	 */
	void move(double moveX, double moveY) throws GiaException {

		// Same shift as movePrimitive, but refreshing ancestor geometry is left to the caller.
		mBaseX += moveX;
		mBaseY += moveY;
		mRotBaseX += moveX;
		mRotBaseY += moveY;
		mGeoDRect.LX += moveX;
		mGeoDRect.LY += moveY;
		mGeoDRect.UX += moveX;
		mGeoDRect.UY += moveY;
	}

	/**
	 * 回転する
	 * 
	 * @param x 回転中心座標（X方向）
	 * @param y 回転中心座標（Y方向）
	 * @param radian ラジアン値
	 * @throws GiaException 
	 */
	void rotate(double x, double y, double radian) throws GiaException {

		// Same steps as rotatePrimitive, but refreshing ancestor geometry is left to the caller.
		if(mras == null){
			return;
		}else if(mras.mclrash == null){
			return;
		}
		//キャラクタ領域・光像をビットマップで持つので、
		//画面表示サイズとビットマップ表示サイズが異なった場合向けに指定座標軸の換算実施
		double RperWrateW = mras.getOrgWidth() / mWidth;
		double RperWrateH = mras.getOrgHeight() / mHeight;
		int rx = (int)((x - mBaseX) * RperWrateW);
		int ry = (int)((y - mBaseY) * RperWrateH);
		ry = mras.getOrgHeight() - ry - 1;

		/*
		 * 回転してビットマップデータの作成
		 */
		mRadian += radian;
		mras.mclrash.rotateOrgImage(rx, ry, mRadian * -1.0);

		/*
		 * 回転後の表示座標値を作成
		 */
		UtilRotate rot = new UtilRotate(x, y, mRadian);
		DPoint po = rot.getRotateGeometry(mBaseX, mBaseY);
		double ux = po.X;
		double lx = ux;
		double uy = po.Y;
		double ly = uy;
		
		po = rot.getRotateGeometry(mBaseX, mBaseY + mHeight);
		if(lx > po.X){lx = po.X;}
		if(ux < po.X){ux = po.X;}
		if(ly > po.Y){ly = po.Y;}
		if(uy < po.Y){uy = po.Y;}

		po = rot.getRotateGeometry(mBaseX + mWidth, mBaseY + mHeight);
		if(lx > po.X){lx = po.X;}
		if(ux < po.X){ux = po.X;}
		if(ly > po.Y){ly = po.Y;}
		if(uy < po.Y){uy = po.Y;}

		po = rot.getRotateGeometry(mBaseX + mWidth, mBaseY);
		if(lx > po.X){lx = po.X;}
		if(ux < po.X){ux = po.X;}
		if(ly > po.Y){ly = po.Y;}
		if(uy < po.Y){uy = po.Y;}

		mRotBaseX = lx;
		mRotBaseY = ly;
		mRotWidth = ux - lx;
		mRotHeight = uy - ly;
		
		mGeoDRect.LX = lx;
		mGeoDRect.LY = ly;
		mGeoDRect.UX = ux;
		mGeoDRect.UY = uy;
	}
}
