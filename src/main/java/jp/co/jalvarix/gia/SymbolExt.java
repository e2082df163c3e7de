/*
 * Builds a drawable symbol primitive of type 18 from a symbol ID, a base point, a size, an angle
 * and a direction code, and keeps a pre-encoded vector byte buffer for it. Each constructor and
 * each setSymbolExtData overload does the same steps in the same order. It checks the width and
 * height and stores the values. It sets the bounding rectangle, either from the direction-adjusted
 * lower-left point or from a rectangle the caller gives. It sets the parent and attribute, and
 * only then builds the buffer, because createVectorBuffer reads the stored fields and the
 * attribute. The buffer comes from the symbol definition held by
 * GiaInternalMain.sSymbolExtMainCtrl. The move and rotate methods later change the buffer, the
 * base point and the rectangle in place, and getVectorBuffer hands out the buffer together with
 * the collected image arrays.
 */
package jp.co.jalvarix.gia;

import java.nio.ByteBuffer;
import java.util.ArrayList;

public class SymbolExt extends Primitive {
	private int mSymbolID;
	private double mBaseX;
	private double mBaseY;
	private double mWidth;
	private double mHeight;
	private double mRadian;
	private int mDirection;
	/**
	 * Image pixel arrays gathered by the last createVectorBuffer run; null before any build or
	 * when the build stopped before reaching the symbol data.
	 */
	private ArrayList<int[]> mimglist;

	/**
	 * Leaves the buffer null, so move and rotate throw until setSymbolExtData supplies real
	 * values.
	 */
	public SymbolExt() {
		super.setType(18);
		mVectorBuffer = null;
		mSymbolID = 0;
	}

	// -------------------------------------------------------------------------------------
	// シンボル エクステンドの初期化
	//
	// ・値のチェック
	// 　（幅〜>0,高さ〜>0)
	// 　各値はメンバ変数に一時的にコピー
	// ・BasePointの４点データのmin値を取得
	// ・Geometryにセット
	// ・Parentのセット
	// ・Attributeのセット
	// ・ベクターバッファの作成
	// -------------------------------------------------------------------------------------
	public SymbolExt(Segment obj_segment, Attribute obj_atr, int in_symbolID,
			double base_x, double base_y, double in_width, double in_height,
			double in_radian, int in_direction) throws GiaException {
		super.setType(18);
		mVectorBuffer = null;
		DPoint ptmp;

		// 基本値チェック
		if (in_width <= 0 || in_height <= 0) {
			// Error code 3 is thrown before any field is stored, so a zero or negative size never
			// reaches the geometry.
			throw new GiaException(new Throwable(), 3,
					"SymbolExt illigal Width or Height");
		}
		mSymbolID = in_symbolID;
		mBaseX = base_x;
		mBaseY = base_y;
		mWidth = in_width;
		mHeight = in_height;
		mRadian = in_radian;
		mDirection = in_direction;
		// 矩形の４点データをうる
		ptmp = getLowerLeftPoint(mBaseX, mBaseY, mWidth, mHeight, mDirection);
		setGeometry(new DRect(ptmp.X, ptmp.Y, ptmp.X + mWidth, ptmp.Y
				+ mHeight));
		setParent(obj_segment);
		setAttribute(obj_atr);
		// ベクター編集
		mVectorBuffer = createVectorBuffer();
	}

	/**
	 * Same as the constructor above, except the bounding rectangle is taken as given (lx, ly, ux,
	 * uy) and is not checked against the base point, width or height.
	 */
	public SymbolExt(Segment obj_segment, Attribute obj_atr, double in_lx,
			double in_ly, double in_ux, double in_uy, int in_symbolID,
			double base_x, double base_y, double in_width, double in_height,
			double in_radian, int in_direction) throws GiaException {
		super.setType(18);
		mVectorBuffer = null;
		// 基本値チェック
		if (in_width <= 0 || in_height <= 0) {
			throw new GiaException(new Throwable(), 3,
					"SymbolExt illigal Width or Height");
		}
		mSymbolID = in_symbolID;
		mBaseX = base_x;
		mBaseY = base_y;
		mWidth = in_width;
		mHeight = in_height;
		mRadian = in_radian;
		mDirection = in_direction;
		// 指定された矩形をセット
		setGeometry(new DRect(in_lx, in_ly, in_ux, in_uy));
		setParent(obj_segment);
		setAttribute(obj_atr);
		// ベクター編集
		mVectorBuffer = createVectorBuffer();
	}

	// データのセット
	public void setSymbolExtData(Segment obj_segment, Attribute obj_atr,
			int in_symbolID, double base_x, double base_y, double in_width,
			double in_height, double in_radian, int in_direction)
			throws GiaException {
		super.setType(18);
		// The buffer is cleared before the size check, so a rejected call leaves the object with
		// no buffer while its old field values remain.
		mVectorBuffer = null;
		DPoint ptmp;

		// 基本値チェック
		if (in_width <= 0 || in_height <= 0) {
			throw new GiaException(new Throwable(), 3,
					"SymbolExt illigal Width or Height");
		}
		mSymbolID = in_symbolID;
		mBaseX = base_x;
		mBaseY = base_y;
		mWidth = in_width;
		mHeight = in_height;
		mRadian = in_radian;
		mDirection = in_direction;
		// 矩形の４点データをうる
		ptmp = getLowerLeftPoint(mBaseX, mBaseY, mWidth, mHeight, mDirection);
		setGeometry(new DRect(ptmp.X, ptmp.Y, ptmp.X + mWidth, ptmp.Y
				+ mHeight));
		setParent(obj_segment);
		setAttribute(obj_atr);
		// ベクター編集
		mVectorBuffer = createVectorBuffer();
	}

	// データのセット
	public void setSymbolExtData(Segment obj_segment, Attribute obj_atr,
			double in_lx, double in_ly, double in_ux, double in_uy,
			int in_symbolID, double base_x, double base_y, double in_width,
			double in_height, double in_radian, int in_direction)
			throws GiaException {
		super.setType(18);
		mVectorBuffer = null;
		// 基本値チェック
		if (in_width <= 0 || in_height <= 0) {
			throw new GiaException(new Throwable(), 3,
					"SymbolExt illigal Width or Height");
		}
		mSymbolID = in_symbolID;
		mBaseX = base_x;
		mBaseY = base_y;
		mWidth = in_width;
		mHeight = in_height;
		mRadian = in_radian;
		mDirection = in_direction;
		// 指定された矩形をセット
		setGeometry(new DRect(in_lx, in_ly, in_ux, in_uy));
		setParent(obj_segment);
		setAttribute(obj_atr);
		// ベクター編集
		mVectorBuffer = createVectorBuffer();
	}

	// ベクターバッファーを返し、画像リストを引数のリストに追加
	ByteBuffer getVectorBuffer(ArrayList<int[]> in_imglist) {
		// Adds the same array references to the caller's list, after whatever it already holds;
		// the returned buffer may be null.
		if (mimglist != null) {
			int imglistnum = mimglist.size();
			for (int i = 0; i < imglistnum; i++) {
				in_imglist.add(mimglist.get(i));
			}
		}
		return mVectorBuffer;
	}

	// -------------------------------------------------------------------------------------
	// 応答関数
	// -------------------------------------------------------------------------------------
	public int getSymbolExtSymbolID() {
		return mSymbolID;
	}

	public double getSymbolExtBaseX() {
		return mBaseX;
	}

	public double getSymbolExtBaseY() {
		return mBaseY;
	}

	public double getSymbolExtWidth() {
		return mWidth;
	}

	public double getSymbolExtHeight() {
		return mHeight;
	}

	public double getSymbolExtAngle() {
		return mRadian;
	}

	public int getSymbolExtDirection() {
		return mDirection;
	}

	// -------------------------------------------------------------------------------------
	// タイプ毎の移動処理
	// -------------------------------------------------------------------------------------
	@Override
	public void movePrimitive(double move_x, double move_y)
			throws GiaException {
		// Moves the base point, the encoded vectors and the rectangle by the same offsets, then
		// has the parent refresh every ancestor's geometry. For example, a rectangle (0,0)-(10,5)
		// moved by (2,-1) becomes (2,-1)-(12,4).
		if (mVectorBuffer == null) {
			throw new GiaException(new Throwable(), 0,
					"Nothing VectorBuffer by move SymbolExt");
		}
		mBaseX += move_x;
		mBaseY += move_y;
		// バッファ上で移動
		moveVectorBuffer(mVectorBuffer, move_x, move_y);
		// ＲＥＣＴを設定
		mGeoDRect.LX += move_x;
		mGeoDRect.LY += move_y;
		mGeoDRect.UX += move_x;
		mGeoDRect.UY += move_y;
		mParent.refreshGeometryAllAncestor();
	}

	// -------------------------------------------------------------------------------------
	// タイプ毎の回転処理
	// -------------------------------------------------------------------------------------
	@Override
	public void rotatePrimitive(double rot_cx, double rot_cy, double rad)
			throws GiaException {
		if (mVectorBuffer == null) {
			throw new GiaException(new Throwable(), 0,
					"Nothing VectorBuffer by move SymbolExt");
		}
		// The base point and the buffer are rotated exactly, but the rectangle becomes the
		// axis-aligned box around its four rotated corners. For example, if the corners of
		// (0,0)-(2,1) rotate to (0,0), (-1,0), (-1,2) and (0,2), the new rectangle is
		// (-1,0)-(0,2).
		UtilRotate urot = new UtilRotate(rot_cx, rot_cy, rad);
		// 矩形等を回転させる
		DPoint ptb = urot.getRotateGeometry(mBaseX, mBaseY);
		mBaseX = ptb.X;
		mBaseY = ptb.Y;
		rotateVectorBuffer(mVectorBuffer, rot_cx, rot_cy, rad);

		// ＲＥＣＴを設定
		double mx1 = 0, mx2 = 0, my1 = 0, my2 = 0;

		// The min and max values start from the first rotated corner, so the three comparisons
		// below can only widen them.
		ptb = urot.getRotateGeometry(mGeoDRect.LX, mGeoDRect.LY);
		mx1 = ptb.X;
		mx2 = ptb.X;
		my1 = ptb.Y;
		my2 = ptb.Y;
		DPoint pttt;
		pttt = urot.getRotateGeometry(mGeoDRect.LX, mGeoDRect.UY);
		if (mx1 > pttt.X) {
			mx1 = pttt.X;
		}
		if (mx2 < pttt.X) {
			mx2 = pttt.X;
		}
		if (my1 > pttt.Y) {
			my1 = pttt.Y;
		}
		if (my2 < pttt.Y) {
			my2 = pttt.Y;
		}
		pttt = urot.getRotateGeometry(mGeoDRect.UX, mGeoDRect.UY);
		if (mx1 > pttt.X) {
			mx1 = pttt.X;
		}
		if (mx2 < pttt.X) {
			mx2 = pttt.X;
		}
		if (my1 > pttt.Y) {
			my1 = pttt.Y;
		}
		if (my2 < pttt.Y) {
			my2 = pttt.Y;
		}
		pttt = urot.getRotateGeometry(mGeoDRect.UX, mGeoDRect.LY);
		if (mx1 > pttt.X) {
			mx1 = pttt.X;
		}
		if (mx2 < pttt.X) {
			mx2 = pttt.X;
		}
		if (my1 > pttt.Y) {
			my1 = pttt.Y;
		}
		if (my2 < pttt.Y) {
			my2 = pttt.Y;
		}
		mGeoDRect.LX = mx1;
		mGeoDRect.LY = my1;
		mGeoDRect.UX = mx2;
		mGeoDRect.UY = my2;
		mParent.refreshGeometryAllAncestor();
	}

	// -------------------------------------------------------------------------------------
	//
	// 以下の関数は親の矩形を更新しない
	// -------------------------------------------------------------------------------------
	// タイプ毎の移動処理
	@Override
	void move(double move_x, double move_y) throws GiaException {
		// Same steps as movePrimitive but without asking the parent to refresh, so ancestor
		// rectangles keep their old bounds until someone refreshes them.
		if (mVectorBuffer == null) {
			throw new GiaException(new Throwable(), 0,
					"Nothing VectorBuffer by move SymbolExt");
		}
		mBaseX += move_x;
		mBaseY += move_y;
		// バッファ上で移動
		moveVectorBuffer(mVectorBuffer, move_x, move_y);
		// ＲＥＣＴを設定
		mGeoDRect.LX += move_x;
		mGeoDRect.LY += move_y;
		mGeoDRect.UX += move_x;
		mGeoDRect.UY += move_y;
	}

	// -------------------------------------------------------------------------------------
	// タイプ毎の回転処理
	// -------------------------------------------------------------------------------------
	@Override
	void rotate(double rot_cx, double rot_cy, double rad) throws GiaException {
		if (mVectorBuffer == null) {
			throw new GiaException(new Throwable(), 0,
					"Nothing VectorBuffer by move SymbolExt");
		}
		// Same steps as rotatePrimitive but without refreshing the ancestors' geometry.
		UtilRotate urot = new UtilRotate(rot_cx, rot_cy, rad);
		// 矩形等を回転させる
		DPoint ptb = urot.getRotateGeometry(mBaseX, mBaseY);
		mBaseX = ptb.X;
		mBaseY = ptb.Y;
		rotateVectorBuffer(mVectorBuffer, rot_cx, rot_cy, rad);

		// ＲＥＣＴを設定
		double mx1 = 0, mx2 = 0, my1 = 0, my2 = 0;

		ptb = urot.getRotateGeometry(mGeoDRect.LX, mGeoDRect.LY);
		mx1 = ptb.X;
		mx2 = ptb.X;
		my1 = ptb.Y;
		my2 = ptb.Y;
		DPoint pttt;
		pttt = urot.getRotateGeometry(mGeoDRect.LX, mGeoDRect.UY);
		if (mx1 > pttt.X) {
			mx1 = pttt.X;
		}
		if (mx2 < pttt.X) {
			mx2 = pttt.X;
		}
		if (my1 > pttt.Y) {
			my1 = pttt.Y;
		}
		if (my2 < pttt.Y) {
			my2 = pttt.Y;
		}
		pttt = urot.getRotateGeometry(mGeoDRect.UX, mGeoDRect.UY);
		if (mx1 > pttt.X) {
			mx1 = pttt.X;
		}
		if (mx2 < pttt.X) {
			mx2 = pttt.X;
		}
		if (my1 > pttt.Y) {
			my1 = pttt.Y;
		}
		if (my2 < pttt.Y) {
			my2 = pttt.Y;
		}
		pttt = urot.getRotateGeometry(mGeoDRect.UX, mGeoDRect.LY);
		if (mx1 > pttt.X) {
			mx1 = pttt.X;
		}
		if (mx2 < pttt.X) {
			mx2 = pttt.X;
		}
		if (my1 > pttt.Y) {
			my1 = pttt.Y;
		}
		if (my2 < pttt.Y) {
			my2 = pttt.Y;
		}
		mGeoDRect.LX = mx1;
		mGeoDRect.LY = my1;
		mGeoDRect.UX = mx2;
		mGeoDRect.UY = my2;
	}

	// -------------------------------------------------------------------------------------
	// ベクター編集
	// -------------------------------------------------------------------------------------
	private ByteBuffer createVectorBuffer() throws GiaException {
		// Returns null, after logging a warning, when no symbol file is loaded, when the ID has no
		// definition, or when the definition contains an image.
		ByteBuffer symbb = null;
		ByteBuffer rbb = null;
		ByteBuffer attrbb = null;
		double sinv, cosv;
		mimglist = null;
		if(GiaInternalMain.sSymbolExtMainCtrl == null){
			GiaLog.w("GIA_SymbolExt", "Do not load SymbolExt file");
			return null;
		}
		SymbolExtData sed = GiaInternalMain.sSymbolExtMainCtrl
				.getSymbol(mSymbolID);
		if (sed == null) {
			if(mSymbolID != 1){
				GiaLog.w("GIA_SymbolExt", "Unknown symbolID " + mSymbolID);
			}else{
				GiaLog.w("GIA_SymbolExt", "Unknown symbolID ");
			}
			
			return null;
		}else if(sed.isIncludeImage() == 1){
			GiaLog.w("GIA_SymbolExt", "This symbol include image data");
			return null;
		}
		// Sine and cosine are worked out once here and passed to every element of the symbol.
		sinv = Math.sin(mRadian);
		cosv = Math.cos(mRadian);
		if (getAttribute() != null) {
			// 属性バッファを獲得
			attrbb = createAttrByteBuffer(getAttribute());
		}

		mimglist = null;
		// A fresh list for each build, so images from an earlier build are not carried over.
		mimglist = new ArrayList<int[]>();
		
		symbb = sed.getDrawVectorData(mBaseX, mBaseY, mWidth, mHeight,
				mDirection, sinv, cosv, mRadian, 1.0, mimglist);
		if (symbb == null) {
			return null;
		}
		if (attrbb != null) {
			// Layout is the attribute bytes, then the symbol bytes, then a trailing int 4, which
			// is why 4 extra bytes are allocated; whole backing arrays are copied, so each
			// buffer's capacity must equal its content.
			rbb = ByteBuffer.allocate(attrbb.capacity() + symbb.capacity() + 4);
			rbb.put(attrbb.array());
			rbb.put(symbb.array());
			rbb.putInt(4);
			return rbb;
		} else {
			return symbb;
		}
		
	}
}
