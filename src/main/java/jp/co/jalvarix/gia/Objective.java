package jp.co.jalvarix.gia;

/**
 * Segment、Primitive型全てのオブジェクト基底クラス
 */
public abstract class Objective {
	
	/**
	 * オブジェクトの種別
	 */
	protected	int			mObjType = OBJTYPE_SEGMENT;
	/**
	 * オブジェクトの親セグメント
	 */
	protected	Segment		mParent;
	/**
	 * オブジェクトのジオメトリ情報
	 */
	protected	DRect		mGeoDRect;
	/**
	 * ユーザーデータ
	 */
	protected	int			mUserData;
	/**
	 * ユーザー拡張データ
	 */
	protected	int			mUserDataExt;
	
	/**
	 * グラフィックス表示属性へのアタッチ
	 */
	protected Attribute mAttribute;
	
	/** オブジェクト種別：セグメント */
	public static final int OBJKIND_SEGMENT = 0;
	/** オブジェクト種別：プリミティブ */
	public static final int OBJKIND_PRIMITIVE = 1;

	/**
	 * ポリライン連続種別：SHADEが連続している
	 */
	public static final int POLYLINETYPE_SHADE			= 7;

	// 基準点の位置指定
	public static final int DIRECTION_LL = 0;
	/**
	 * Anchor values form a 3×3 grid with value = 3 × row + column. The first letter gives the row
	 * and the second the column.
	 */
	public static final int DIRECTION_LC = 1;
	public static final int DIRECTION_LR = 2;
	public static final int DIRECTION_CL = 3;
	public static final int DIRECTION_CC = 4;
	public static final int DIRECTION_CR = 5;
	public static final int DIRECTION_UL = 6;
	public static final int DIRECTION_UC = 7;
	public static final int DIRECTION_UR = 8;

	// プリミティブの種別
	/**
	 * セグメント
	 */
	public static final int OBJTYPE_SEGMENT = 0;
	/**
	 * 点オブジェクト(DPoint)
	 */
	static final int OBJTYPE_POINT = 1;
	/**
	 * 直線(Line)
	 */
	static final int OBJTYPE_LINE = 2;
	/**
	 * 一筆書オブジェクト(Lines)
	 */
	static final int OBJTYPE_LINES = 3;
	/**
	 * 四角形オブジェクト(Rectangle)
	 */
	public static final int OBJTYPE_RECTANGLE = 4;
	/**
	 * ポリライン(Polyline)
	 */
	public static final int OBJTYPE_POLYLINE = 5;
	/**
	 * 円弧(Arc)
	 */
	public static final int OBJTYPE_ARC = 6;
	/**
	 * 楕円、楕円弧(Ellipse)
	 */
	static final int OBJTYPE_ELLIPSE = 7;
	/**
	 * スプライン曲線(Spline)
	 */
	static final int OBJTYPE_SPLINE = 8;
	/**
	 * 文字列オブジェクト(StringItem)
	 */
	static final int OBJTYPE_STRING = 9;
	/**
	 * シンボル
	 */
	static final int OBJTYPE_SYMBOL = 10;
	/**
	 * マーカー
	 */
	static final int OBJTYPE_MARKER = 11;
	/**
	 * シンボル・外部ファイル参照型
	 */
	public static final int OBJTYPE_SYMBOLEXT = 18;
	/**
	 * マーカー・外部ファイル参照型
	 */
	public static final int OBJTYPE_MARKEREXT = 19;
	/**
	 * ＮＴ文字列オブジェクト(StringExtItem)
	 */
	public static final int OBJTYPE_STRINGEXT = 20;
	static final int OBJTYPE_ARROWLINE = 21;
	
	/**
	 * ＮＴスプラインオブジェクト(SplineExtItem)
	 */
	static final int OBJTYPE_SPLINEEXT =22;
	
	/**
	 * 画像オブジェクト
	 */
	public static final int OBJTYPE_IMAGE = 17;
	
	/**
	 * ＮＴシェードポリラインオブジェクト
	 */
	public static final int OBJTYPE_SHADEPOLYLINE = 23;
	
	/**
	 * ポリライン連続種別：実線
	 */
	public static final int POLYLINETYPE_REAL			= 1;
	
	/**
	 * ポリライン連続種別：折れ線
	 */
	public static final int POLYLINETYPE_CONTINUE		= 0;
	
	/**
	 * オブジェクトの種別を取得する。
	 * 
	 * @return オブジェクトの種別
	 */
	public int getType() {
		// Defaults to OBJTYPE_SEGMENT until setType is called.
		return mObjType;
	}
	
	protected void setType(int type)
	{
		mObjType = type;
	}

	/**
	 * オブジェクトの出力属性を取得する。
	 * 
	 * @return 出力属性
	 */
	public Attribute getAttribute() {
		return mAttribute;
	}

	/**
	 * オブジェクトの出力属性を設定する。
	 * 
	 * @param attribute
	 *            出力属性
	 */
	public void setAttribute(Attribute attribute) {
		// A null argument is replaced by a default Attribute, so after this call getAttribute
		// never returns null.
		mAttribute = (attribute == null) ? new Attribute() : attribute;
	}

	/**
	 * オブジェクトの親セグメントを取得する。
	 * 
	 * @return 親セグメント。ルートの場合はnull。
	 */
	public Segment getParent() {
		Segment par;
		par = mParent;
		if(par == null){
			return null;
		}
		// The root is hidden from callers. Null means either no parent or the root segment, and
		// callers cannot tell the two apart.
		if(par.equals(RootSegmentCtrl.get())){
			par = null;
		}

		return par;	
	}

	/**
	 * オブジェクトの親セグメントを設定する。
	 * 
	 * @param parentsegment
	 *            親セグメント。ルート直下の場合は、nullを指定する。
	 * @throws GiaException
	 */
	public void setParent(Segment parentsegment) throws GiaException {
		// Fails with code 2 before initialization, before anything is detached, so the object
		// keeps its old parent.
		if (!GiaInternalMain.sInitializeFlag) {
			throw new GiaException(new Throwable(), 2,
					"GiaMain.initialize has not been called yet");
		}

		// Detaches from the old parent before attaching, so the object is not left listed in two
		// segments. A null argument attaches it to the root.
		if (mParent != null) {
			mParent.deleteChild(this);
			mParent = null;
		}

		if (parentsegment != null) {
			parentsegment.addChild(this);
		} else {
			RootSegmentCtrl.addChild(this);
		}
	}

	/**
	 * オブジェクトのジオメトリ情報を取得する。
	 * 
	 * @return ジオメトリ(矩形)
	 */
	public DRect getGeometry() {
		return mGeoDRect;
	}

	/**
	 * オブジェクトのジオメトリ情報を設定する。<br/>
	 * ただし、移動・回転・反転のための変更ではない
	 * 
	 * @param geo
	 *            オブジェクトのジオメトリ
	 */
	public void setGeometry(DRect geo) {
		// Does not refresh the ancestors. Use changeGeometry when the enclosing extents must
		// follow.
		mGeoDRect = geo;
	}

	/**
	 * オブジェクトのジオメトリ情報を変更する。
	 * 
	 * @param geo 新しいジオメトリ
	 */
	public void changeGeometry(DRect geo) {
		mGeoDRect = geo;
		// A parentless object has no ancestors to refresh.
		if (mParent != null) {
			mParent.refreshGeometryAllAncestor();
		} 
	}

	/**
	 * 本オブジェクトに付随するユーザーデータを取得する。
	 * 
	 * @return ユーザーデータ
	 */
	public int getUserData() {
		return mUserData;
	}

	/**
	 * 本オブジェクトに付随するユーザーデータを設定する。
	 * 
	 * @param userData
	 *            ユーザーデータ
	 */
	public void setUserData(int userData) {
		mUserData = userData;
	}

	/**
	 * 本オブジェクトに付随する拡張ユーザーデータを取得する。
	 * 
	 * @return 拡張ユーザーデータ
	 */
	public int getUserDataExt() {
		return mUserDataExt;
	}

	/**
	 * 本オブジェクトに付随する拡張ユーザーデータを設定する。
	 * 
	 * @param userDataExt
	 *            ユーザーデータ
	 */
	public void setUserDataExt(int userDataExt) {
		mUserDataExt = userDataExt;
	}

	/**
	 * 本オブジェクトを削除する。
	 * 
	 * @throws GiaException
	 */
	public abstract void delete() throws GiaException;
	
	/**
	 * 本オブジェクトを移動させる。
	 * 
	 * @param x
	 *            移動量
	 * @param y
	 *            移動量
	 * @throws GiaException
	 */
	abstract void move(double x, double y) throws GiaException;

	/**
	 * 本オブジェクトを回転させる。
	 * 
	 * @param x
	 *            回転の中心座標X
	 * @param y
	 *            回転の中心座標Y
	 * @param radian
	 *            回転度(単位：ラジアン)
	 * @throws GiaException
	 */
	abstract void rotate(double x, double y, double radian) throws GiaException;

}
