/*
 * Builds a text primitive by checking the size and the byte string, storing the layout values, and
 * moving a non-zero-direction base point to the lower-left corner using the width of the first
 * line. From these it assembles a vector buffer made of stroke-font output plus a fixed-type block
 * and an optional attribute block, and takes the bounding rectangle and center from it. Move and
 * rotate keep three pieces of shared state in step: the buffer, mGeoDRect and mCenterX/mCenterY.
 * The public variants also refresh the geometry of all ancestors; the package-level ones do not.
 */
package jp.co.jalvarix.gia;

import java.nio.ByteBuffer;

/**
 * StringExtクラスです．
 */
public class StringExt extends Primitive {
	/** 文字列の基準点(左下) */
	private double mBaseX, mBaseY;
	/** 外包矩形の中心点と文字サイズ(幅・高さ) */
	private double mCenterX, mCenterY, mWidth, mHeight;
	/** 文字ピッチと行ピッチ */
	private double mHorPitch, mVerPitch;
	/** 文字列の角度(ラジアン) */
	private double mStrAngle;
	/** 文字の角度(ラジアン)．1.0を超える場合は表示角度に90度を加える */
	private double mChrAngle;
	/** 基準点の方向．0以外の場合は基準点を左下点に変換して0とする */
	private int mDirection;
	/** 文字列 */
	private byte[] mStringBytes;
	
	/**
	 * データを持たないStringExtを生成するコンストラクタです．
	 */
	public StringExt() {
		super();
		this.setType(20);
		// A null buffer is built later, when getVectorBuffer or move is called.
		this.mVectorBuffer = null;
	}
	
	/**
	 * VectorBufferから外包矩形を求めるコンストラクタです．
	 * 
	 * @param parentSegment 親ノードとなるSegment
	 * @param attribute 属性を保存するAttr
	 * @param str 表示する文字列のバイト列
	 * @param sX 文字列の基準点のX座標値
	 * @param sY 文字列の基準点のY座標値
	 * @param width 文字の幅(半角)
	 * @param height 文字の高さ
	 * @param hPitch 文字ピッチ
	 * @param vPitch 行ピッチ
	 * @param sDir 文字列の角度(ラジアン)
	 * @param chrOrient 文字の角度(ラジアン)
	 * @param dir 基準点の方向：0以外の場合は基準点を左下点に変換する
	 * @throws GiaException 幅，高さの不正な場合，文字列がnullの場合
	 */
	public StringExt(Segment parentSegment, Attribute attribute, byte[] str, double sX, double sY,
			 double width, double height, double hPitch, double vPitch, double sDir, double chrOrient, int dir) throws GiaException {
		super();
		this.setType(20);
		this.mVectorBuffer = null;
		
		// Zero or negative sizes are rejected with code 3 before any layout field is stored.
		if ((width <= 0.0) || (height <= 0.0)) {
			throw new GiaException(new Throwable(), 3, "StringExt illigal Width or Height");
		}
		if (str == null) {
			throw new GiaException(new Throwable(), 3, "StringExt StringBytes is NULL");
		}
		// The caller's array is kept by reference, so later changes to it show through, although
		// the vector buffer is not rebuilt.
		this.mStringBytes = str;
		
		this.mBaseX = sX;
		this.mBaseY = sY;
		this.mWidth = width;
		this.mHeight = height;
		this.mHorPitch = hPitch;
		this.mVerPitch = vPitch;
		this.mStrAngle = sDir;
		this.mChrAngle = chrOrient;
		this.mDirection = dir;
		
		// The first-line width is only used when dir is non-zero, because the corner conversion
		// needs the extent of the text along the line.
		double sfw = this.getStringWidthFirstLine(this.mStringBytes, this.mWidth, this.mHorPitch);
		// After conversion the stored direction is set to 0, so these constructors and setters
		// always store a lower-left base point.
		if (dir != 0) {
			DPoint ll = getLowerLeftPoint(sX, sY, sfw, height, dir);
			this.mBaseX = ll.X;
			this.mBaseY = ll.Y;
			this.mDirection = 0;
		}
		
		// The attribute must be set before createVectorBuffer, which reads getAttribute to decide
		// whether to embed an attribute block.
		this.setAttribute(attribute);
		this.mVectorBuffer = this.createVectorBuffer();
		// createVectorBuffer normally sets the geometry itself from the stroke output; this branch
		// only runs if it returned before doing so.
		if (this.mGeoDRect == null) {
			DRect rv = this.getOuterRectForVectorBuffer(this.mVectorBuffer);
			this.setGeometry(rv);
		}
		
		this.setParent(parentSegment);
	}
	
	/**
	 * 指定された外包矩形を利用するコンストラクタです．
	 * 
	 * @param parentSegment 親ノードとなるSegment
	 * @param attribute 属性を保存するAttr
	 * @param outerLeftX 外包矩形の左下点のX座標値
	 * @param outerLeftY 外包矩形の左下点のY座標値
	 * @param outerRightX 外包矩形の右上点のX座標値
	 * @param outerRightY 外包矩形の右上点のY座標値
	 * @param str 表示する文字列のバイト列
	 * @param sX 文字列の基準点のX座標値
	 * @param sY 文字列の基準点のY座標値
	 * @param width 文字の幅(半角)
	 * @param height 文字の高さ
	 * @param hPitch 文字ピッチ
	 * @param vPitch 行ピッチ
	 * @param sDir 文字列の角度(ラジアン)
	 * @param chrOrient 文字の角度(ラジアン)
	 * @param dir 基準点の方向：0以外の場合は基準点を左下点に変換する
	 * @throws GiaException 幅，高さの不正な場合，文字列がnullの場合
	 */
	public StringExt(Segment parentSegment, Attribute attribute, 
            double outerLeftX, double outerLeftY, double outerRightX, double outerRightY,
			byte[] str, double sX, double sY,
			 double width, double height, double hPitch, double vPitch, double sDir, double chrOrient, int dir) throws GiaException {
		super();
		this.setType(20);
		this.mVectorBuffer = null;
		
		if ((width <= 0.0) || (height <= 0.0)) {
			throw new GiaException(new Throwable(), 3, "StringExt illigal Width or Height");
		}
		if (str == null) {
			throw new GiaException(new Throwable(), 3, "StringExt StringBytes is NULL");
		}
		this.mStringBytes = str;
		
		this.mBaseX = sX;
		this.mBaseY = sY;
		this.mWidth = width;
		this.mHeight = height;
		this.mHorPitch = hPitch;
		this.mVerPitch = vPitch;
		this.mStrAngle = sDir;
		this.mChrAngle = chrOrient;
		this.mDirection = dir;

		double sfw = this.getStringWidthFirstLine(this.mStringBytes, this.mWidth, this.mHorPitch);
		if (dir != 0) {
			DPoint ll = getLowerLeftPoint(sX, sY, sfw, height, dir);
			this.mBaseX = ll.X;
			this.mBaseY = ll.Y;
			this.mDirection = 0;
		}
		
		// The given rectangle becomes the geometry and no vector buffer is built here, so
		// mVectorBuffer and the center fields stay unset until getVectorBuffer or move builds the
		// buffer.
		DRect rv = new DRect(outerLeftX, outerLeftY, outerRightX, outerRightY);
		this.setGeometry(rv);
		
		this.setParent(parentSegment);
		// Because no buffer is built yet, setting the attribute after the parent does not affect
		// its content; the attribute is read when the buffer is built lazily.
		this.setAttribute(attribute);
	}
	
	/**
	 * 属性も含め全てのデータを再設定します．
	 * 
	 * @param parentSegment 親ノードとなるSegment
	 * @param attribute 属性を保存するAttr
	 * @param str 表示する文字列のバイト列
	 * @param sX 文字列の基準点のX座標値
	 * @param sY 文字列の基準点のY座標値
	 * @param width 文字の幅(半角)
	 * @param height 文字の高さ
	 * @param hPitch 文字ピッチ
	 * @param vPitch 行ピッチ
	 * @param sDir 文字列の角度(ラジアン)
	 * @param chrOrient 文字の角度(ラジアン)
	 * @param dir 基準点の方向：0以外の場合は基準点を左下点に変換する
	 * @throws GiaException 幅，高さの不正な場合，文字列がnullの場合
	 */
	public void setStringExtData(Segment parentSegment, Attribute attribute, byte[] str, double sX, double sY,
			 double width, double height, double hPitch, double vPitch, double sDir, double chrOrient, int dir) throws GiaException {
		this.setType(20);
		// The old buffer is dropped first, so if validation then throws, the object keeps its
		// previous fields but has no buffer.
		this.mVectorBuffer = null;
		if ((width <= 0.0) || (height <= 0.0)) {
			throw new GiaException(new Throwable(), 3, "StringExt illigal Width or Height");
		}
		if (str == null) {
			throw new GiaException(new Throwable(), 3, "StringExt StringBytes is NULL");
		}
		this.mStringBytes = str;
		
		this.mBaseX = sX;
		this.mBaseY = sY;
		this.mWidth = width;
		this.mHeight = height;
		this.mHorPitch = hPitch;
		this.mVerPitch = vPitch;
		this.mStrAngle = sDir;
		this.mChrAngle = chrOrient;
		this.mDirection = dir;
		
		double sfw = this.getStringWidthFirstLine(this.mStringBytes, this.mWidth, this.mHorPitch);
		if (dir != 0) {
			DPoint ll = getLowerLeftPoint(sX, sY, sfw, height, dir);
			this.mBaseX = ll.X;
			this.mBaseY = ll.Y;
			this.mDirection = 0;
		}
		
		this.setAttribute(attribute);
		// Clearing the geometry is required: createVectorBuffer only derives the rectangle when
		// mGeoDRect is null, so without this the previous bounds would stay in place.
		this.mGeoDRect = null;
		this.mVectorBuffer = this.createVectorBuffer();
		if (this.mGeoDRect == null) {
			DRect rv = this.getOuterRectForVectorBuffer(this.mVectorBuffer);
			this.setGeometry(rv);
		}
		
		this.setParent(parentSegment);
	}
	
	/**
	 * 外包矩形も属性も含め全てのデータを再設定します．
	 * @param parentSegment 親ノードとなるSegment
	 * @param attribute 属性を保存するAttr
	 * @param outerLeftX 外包矩形の左下点のX座標値
	 * @param outerLeftY 外包矩形の左下点のY座標値
	 * @param outerRightX 外包矩形の右上点のX座標値
	 * @param outerRightY 外包矩形の右上点のY座標値
	 * @param str 表示する文字列のバイト列
	 * @param sX 文字列の基準点のX座標値
	 * @param sY 文字列の基準点のY座標値
	 * @param width 文字の幅(半角)
	 * @param height 文字の高さ
	 * @param hPitch 文字ピッチ
	 * @param vPitch 行ピッチ
	 * @param sDir 文字列の角度(ラジアン)
	 * @param chrOrient 文字の角度(ラジアン)
	 * @param dir 基準点の方向：0以外の場合は基準点を左下点に変換する
	 * @throws GiaException 幅，高さの不正な場合，文字列がnullの場合
	 */
	public void setStringExtData(Segment parentSegment, Attribute attribute,
			double outerLeftX, double outerLeftY, double outerRightX, double outerRightY,
            byte[] str, double sX, double sY,
			 double width, double height, double hPitch, double vPitch, double sDir, double chrOrient, int dir) throws GiaException {
		this.setType(20);
		// Here the buffer is cleared and not rebuilt. The next lazy build keeps the supplied
		// rectangle and computes the center from it.
		this.mVectorBuffer = null;
		if ((width <= 0.0) || (height <= 0.0)) {
			throw new GiaException(new Throwable(), 3, "StringExt illigal Width or Height");
		}
		if (str == null) {
			throw new GiaException(new Throwable(), 3, "StringExt StringBytes is NULL");
		}
		this.mStringBytes = str;
		
		this.mBaseX = sX;
		this.mBaseY = sY;
		this.mWidth = width;
		this.mHeight = height;
		this.mHorPitch = hPitch;
		this.mVerPitch = vPitch;
		this.mStrAngle = sDir;
		this.mChrAngle = chrOrient;
		this.mDirection = dir;

		double sfw = this.getStringWidthFirstLine(this.mStringBytes, this.mWidth, this.mHorPitch);
		if (dir != 0) {
			DPoint ll = getLowerLeftPoint(sX, sY, sfw, height, dir);
			this.mBaseX = ll.X;
			this.mBaseY = ll.Y;
			this.mDirection = 0;
		}
		
		DRect rv = new DRect(outerLeftX, outerLeftY, outerRightX, outerRightY);
		this.setGeometry(rv);
		
		this.setParent(parentSegment);
		this.setAttribute(attribute);
	}	
	
	/**
	 * このPrimitiveのVectorBufferを返します．
	 * nullなら新規に生成して返します．
	 * 
	 * @return このPrimitiveのVectorBuffer(生成できない場合はnull)
	 * @throws GiaException VectorBufferの生成中にエラーが発生した場合
	 */
	ByteBuffer getVectorBuffer() throws GiaException {
		// This can still return null if the stroke font is not loaded or if the rectangle could
		// not be set.
		if (this.mVectorBuffer == null) {
			this.mVectorBuffer = this.createVectorBuffer();
		}
		return this.mVectorBuffer;
	}

	/**
	 * このStringExtクラスの文字列を返します．
	 * 
	 * @return このStringExtクラスの文字列
	 */
	public byte[] getStringExtString() {
		// The stored array itself is returned, not a copy.
		return this.mStringBytes;
	}
	
	/**
	 *このStringExtクラスの文字列の基準点のx座標値を返します．
	 *
	 * @return このStringExtクラスの文字列の基準点のx座標値
	 */
	public double getStringExtBaseX() {
		return this.mBaseX;
	}

	/**
	 *このStringExtクラスの文字列の基準点のy座標値を返します．
	 *
	 * @return このStringExtクラスの文字列の基準点のy座標値
	 */
	public double getStringExtBaseY() {
		return this.mBaseY;
	}
	
	/**
	 * このStringExtクラスの文字の幅を返します．
	 *
	 * @return このStringExtクラスの文字の幅
	 */
	public double getStringExtWidth() {
		return this.mWidth;
	}

	/**
	 * このStringExtクラスの文字の高さを返します．
	 *
	 * @return このStringExtクラスの文字の高さ
	 */
	public double getStringExtHeight() {
		return this.mHeight;
	}
	
	/**
	 * このStringExtクラスの横文字ピッチを返します．
	 *
	 * @return このStringExtクラスの横文字ピッチ
	 */
	public double getStringExtHorPitch() {
		return this.mHorPitch;
	}

	/**
	 * このStringExtクラスの縦文字列ピッチを返します．
	 *
	 * @return このStringExtクラスの縦文字列ピッチ
	 */
	public double getStringExtVerPitch() {
		return this.mVerPitch;
	}
	
	/**
	 * このStringExtクラスの文字列の角度を返します．
	 *
	 * @return このStringExtクラスの文字列の角度(ラジアン)
	 */
	public double getStringExtStrAngle() {
		return this.mStrAngle;
	}

	/**
	 * このStringExtクラスの文字の角度を返します．
	 *
	 * @return このStringExtクラスの文字の角度(ラジアン)
	 */
	public double getStringExtChaAngle() {
		return this.mChrAngle;
	}
	
	/**
	 * このStringExtクラスの基準点の方向を返します．
	 *
	 * @return 基準点の方向
	 */
	public int getStringExtDirection() {
		// Stays 0 after any parameterized constructor or setter, because those convert a non-zero
		// direction. The default constructor leaves the int default of 0.
		return this.mDirection;
	}
	
	///////////////////////////////////////////////////////////////////////////////
	///////////////////////////////////////////////////////////////////////////////
	
	/**
	 *このPrimitiveを指定された移動量で移動させます．
	 *
	 * @param moveX x方向移動量
	 * @param moveY y方向移動量
	 * @throws GiaException mVectorBufferがnullの場合
	 */
	@Override
	public void movePrimitive(double moveX, double moveY) throws GiaException {
		// Unlike move, this does not build a missing buffer: instanceof is false for null, so a
		// primitive built with an explicit rectangle throws here until its buffer exists.
		if (!(this.mVectorBuffer instanceof ByteBuffer)) {
			throw new GiaException(new Throwable(), 0, "Nothing VectorBuffer by move StringExt");
		}
		this.moveVectorBuffer(this.mVectorBuffer, moveX, moveY);
		// The rectangle and center are shifted by the same offsets as the vectors, so no
		// re-measuring is needed. mGeoDRect must already be non-null.
		this.mGeoDRect.LX += moveX;
		this.mGeoDRect.LY += moveY;
		this.mGeoDRect.UX += moveX;
		this.mGeoDRect.UY += moveY;
		this.mCenterX += moveX;
		this.mCenterY += moveY;
		// Propagates the changed bounds upward; mParent must have been set by a constructor or
		// setter.
		this.mParent.refreshGeometryAllAncestor();
	}
	
	/**
	 *このPrimitiveを指定された回転軸・角度で回転させます．
	 *
	 * @param x 回転軸のx座標値
	 * @param y 回転軸のy座標値
	 * @param radian 回転角度(ラジアン，反時計回りが正)
	 * @throws GiaException mVectorBufferがnullの場合
	 */
	@Override
	public void rotatePrimitive(double x, double y, double radian) throws GiaException {
		if (!(this.mVectorBuffer instanceof ByteBuffer)) {
			throw new GiaException(new Throwable(), 0, "Nothing VectorBuffer by move StringExt");
		}
		// Only the center point is rotated about the pivot; the string angle accumulates. For
		// example, with mStrAngle 0 and radian π/2, deg becomes 90, or 180 when mChrAngle is above
		// 1.0.
		UtilRotate rot = new UtilRotate(x, y, radian);
		DPoint po = rot.getRotateGeometry(this.mCenterX, this.mCenterY);
		this.mCenterX = po.X;
		this.mCenterY = po.Y;
		this.mStrAngle += radian;
		float deg = (float)Math.toDegrees(this.mStrAngle);
		if (this.mChrAngle > 1.0) {
			deg += 90.0;
		}
		
		// The fixed-type block receives the new center and angle before the vertices are rotated.
		// The rectangle is then re-measured, because the rotated text's bounding box is not the
		// old box rotated.
		this.changeFixedTypeByteBufferDegree(this.mVectorBuffer, this.mCenterX, this.mCenterY, deg);
		this.rotateVectorBuffer(this.mVectorBuffer, x, y, radian);		
		DRect rect = this.getOuterRectForVectorBuffer(this.mVectorBuffer);
		// The existing rectangle object is updated in place rather than replaced.
		this.mGeoDRect.LX = rect.LX;
		this.mGeoDRect.LY = rect.LY;
		this.mGeoDRect.UX = rect.UX;
		this.mGeoDRect.UY = rect.UY;
		this.mParent.refreshGeometryAllAncestor();
	}

	/**
	 * Package-level move does the same offset update as movePrimitive. It builds the buffer if it
	 * is missing and does not refresh ancestors.
	 */
	@Override
	void move(double moveX, double moveY) throws GiaException {
		if (this.mVectorBuffer == null) {
			this.mVectorBuffer = this.createVectorBuffer();
		}
		this.moveVectorBuffer(this.mVectorBuffer, moveX, moveY);
		this.mGeoDRect.LX += moveX;
		this.mGeoDRect.LY += moveY;
		this.mGeoDRect.UX += moveX;
		this.mGeoDRect.UY += moveY;
		this.mCenterX += moveX;
		this.mCenterY += moveY;
	}

	/**
	 * Package-level rotate matches rotatePrimitive without the ancestor refresh; unlike move, it
	 * throws when the buffer is missing.
	 */
	@Override
	void rotate(double x, double y, double radian) throws GiaException {
		if (!(this.mVectorBuffer instanceof ByteBuffer)) {
			throw new GiaException(new Throwable(), 0, "Nothing VectorBuffer by move StringExt");
		}
		UtilRotate rot = new UtilRotate(x, y, radian);
		DPoint po = rot.getRotateGeometry(this.mCenterX, this.mCenterY);
		this.mCenterX = po.X;
		this.mCenterY = po.Y;
		this.mStrAngle += radian;
		float deg = (float)Math.toDegrees(this.mStrAngle);
		if (this.mChrAngle > 1.0) {
			deg += 90.0;
		}
		
		this.changeFixedTypeByteBufferDegree(this.mVectorBuffer, this.mCenterX, this.mCenterY, deg);
		this.rotateVectorBuffer(this.mVectorBuffer, x, y, radian);		
		DRect rect = this.getOuterRectForVectorBuffer(this.mVectorBuffer);
		this.mGeoDRect.LX = rect.LX;
		this.mGeoDRect.LY = rect.LY;
		this.mGeoDRect.UX = rect.UX;
		this.mGeoDRect.UY = rect.UY;
	}
	
	///////////////////////////////////////////////////////////////////////////////
	///////////////////////////////////////////////////////////////////////////////
	
	/**
	 * 属性・固定タイプ・文字列ベクトルを連結したVectorBufferを生成します．
	 * 生成できない場合はnullを返します．
	 * 
	 * @return このPrimitiveのVectorBuffer
	 * @throws GiaException VectorBufferの生成中にエラーが発生した場合
	 */
	private ByteBuffer createVectorBuffer() throws GiaException {
		// The result is laid out as the attribute block (if any), the fixed-type block, then the
		// string vectors, followed by trailing int codes.
		ByteBuffer retBb = null;

		// A null here means the font is not loaded, so the whole buffer is null and the geometry
		// stays unchanged.
		ByteBuffer dirbb = this.createFSFVectorBufferDirect();
		if (dirbb == null) {
			return null;
		}
		// The geometry is derived from the stroke output only when none is set; a rectangle
		// supplied to a constructor or setter is kept.
		if (this.mGeoDRect == null) {
			DRect rect = this.getOuterRectForVectorBuffer(dirbb);
			this.setGeometry(rect);
		}
		if (this.mGeoDRect == null) {
			return null;
		}
		ByteBuffer attrbb = null;
		if (this.getAttribute() != null) {
			attrbb = this.createAttrByteBuffer(this.getAttribute());
		}
		// A character angle above 1.0 adds 90 degrees to the display angle. The same rule is used
		// in both rotate methods.
		float deg = (float)Math.toDegrees(this.mStrAngle);
		if (this.mChrAngle > 1.0) {
			deg += 90.0;
		}
		// The center is the midpoint of the rectangle; for example, LX 10 and UX 30 give mCenterX
		// 20.
		this.mCenterX = this.mGeoDRect.LX + (this.mGeoDRect.UX - this.mGeoDRect.LX) / 2.0;
		this.mCenterY = this.mGeoDRect.LY + (this.mGeoDRect.UY - this.mGeoDRect.LY) / 2.0;
		ByteBuffer fixbb = this.createFixedTypeByteBuffer(this.mCenterX, this.mCenterY, deg, 1);
		if (fixbb == null) {
			return null;
		}
		
		// Each block gets 4 extra bytes for its trailing int code. For example, an attribute block
		// of 20, a fixed block of 16 and vectors of 100 give 24 + 20 + 100 = 144.
		int rbbsize = 0;
		if (attrbb != null) {
			rbbsize += (attrbb.capacity() + 4);
		}
		rbbsize += (fixbb.capacity() + 4);
		retBb = ByteBuffer.allocate(rbbsize + dirbb.capacity());
		if (attrbb != null) {
			// Each block's whole backing array is copied, so these blocks must be array-backed
			// with no unused capacity, or the sizes would not match.
			retBb.put(attrbb.array());
		}
		retBb.put(fixbb.array());
		retBb.put(dirbb.array());
		
		/* 末尾に種別コードを書き込む. */
		retBb.putInt(2);
		// Code 2 fills the slot reserved for the fixed block and code 4 the one for the attribute
		// block, so the buffer ends exactly full; it is returned without flipping, with its
		// position at the end.
		if (attrbb != null) {
			retBb.putInt(4);
		}
		return retBb;
	}
	
	/**
	 * FixedStrokeFontを利用して文字列のVectorBufferを直接取得します．
	 * FixedStrokeFontが読み込まれていない場合はnullを返します．
	 * 
	 * @return 文字列のVectorBuffer
	 * @throws GiaException VectorBufferの取得中にエラーが発生した場合
	 */
	private ByteBuffer createFSFVectorBufferDirect() throws GiaException {
		ByteBuffer ret = null;
		// The font comes from a static field shared across the program; if it is not loaded, only
		// a warning is logged.
		FixedStrokeFont s = GiaInternalMain.sFixedStrokeFont;
		if (s == null) {
			GiaLog.w("GIA_StringExt", "Do not load FixedStrokeFont file");
		} else {
			// By this point mBaseX/mBaseY are always the lower-left point, because the callers
			// convert other directions first.
			ret = s.getDirectStringVectorsBuffer(this.mStringBytes, this.mBaseX, this.mBaseY, this.mWidth, this.mHeight, this.mHorPitch, this.mVerPitch, this.mStrAngle, this.mChrAngle);
		}
		return ret;
	}
	
	/**
	 * このStringExtの左下座標を求めるため，文字列の1行目の幅を求めます．
	 * 改行文字またはNUL文字が出現した場合はそこで計算を終了するため注意です．
	 * 
	 * @param sBytes 文字列
	 * @param farfCharWidth 半角文字の横幅
	 * @param wPitch 文字ピッチ
	 * @return sBytesの1行目の幅
	 */
	private double getStringWidthFirstLine(byte[] sBytes, double farfCharWidth, double wPitch) {
		// A two-byte character is counted as twice the half-width.
		double cwidth = farfCharWidth * 2.0;
		double rwidth = 0.0;
		int len = sBytes.length;
		/* 1行目の文字を順に走査して幅を加算する. */
		for (int i = 0; i < len; i++) {
			// Measuring stops at the first CR, LF or NUL, so only the first line counts.
			if ((sBytes[i] == '\r') || (sBytes[i] == '\n') || (sBytes[i] == 0)) {
				break;
			}
			// Java bytes are signed; adding 256 maps them to 0..255 so the ranges below compare
			// correctly.
			int wkint = (int)sBytes[i];
			if (wkint < 0) {
				wkint += 256;
			}
			// Bytes below 0x80 and in 0xA1..0xDF count as single-width. Every other byte,
			// including 0x80, 0xA0 and 0xE0 and above, starts a two-byte character.
			if (wkint < 0x80) {
				/* 半角文字の場合. */
				rwidth += farfCharWidth + wPitch;
			} else if ((wkint >= 0xA1) && (wkint <= 0xDF)) {
				/* 半角カナの場合. */
				rwidth += farfCharWidth + wPitch;
			} else {
				/* 全角文字の場合. 全角文字で２バイト分進める */
				rwidth += cwidth + wPitch;
				// Skips the second byte of the pair. If a lead byte is the last byte, the loop
				// simply ends after it.
				i++; /* 全角文字なので次の文字へスキップする. */
			}
		}
		// Removes the pitch counted after the last character. For example, with width 1 and pitch
		// 0.5, one single-width character plus one two-byte character gives 1.5 + 2.5 − 0.5 = 3.5;
		// an empty first line gives 0.
		if (rwidth > 0.0) {
			rwidth -= wPitch;
		}
		return rwidth;
	}

}
