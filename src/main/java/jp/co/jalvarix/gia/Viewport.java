package jp.co.jalvarix.gia;

import android.graphics.Canvas;

import java.util.ArrayList;

/**
 * <p>「Viewport」クラスは、地理空間の整合性を管理するクラスです。</p>
 * <p>座標系は、地理空間座標系、ウィンドウ座標系の2つを使用します。
 * 双方の変換、またそれに伴う座標の回転など、様々な演算を可能にします。
 * </p>
 */
public class Viewport {
	/**
	 * 背景色 (デフォルト 白)
	 */
	private int mBackgroundColor = 0xFFFFFFFF;
	
	/**
	 * 回転角度[ラジアン]
	 */
	private double mRotateRadian;
		
	/**
	 * ウィンドウ幅
	 */
	private int mWindowWidth;
	
	/**
	 * ウィンドウ高さ
	 */
	private int mWindowHeight;
	
	/**
	 * 地理空間：長方形
	 */
	private DRect mGeoDRect;
	
	/**
	 * ウィンドウ係数X (ウィンドウ幅 / 地理空間幅)
	 */
	private double mWindowWorldRateX;
	
	/**
	 * ウィンドウ係数Y (ウィンドウ高さ / 地理空間高さ)
	 */
	private double mWindowWorldRateY;
	
	/**
	 * コンストラクタ
	 * @param windowWidth ウィンドウ幅
	 * @param windowHeight ウィンドウ高さ
	 */
	public Viewport(int windowWidth, int windowHeight) throws GiaException {
		// Width and height must be positive because they are the numerators of the window rates.
		if (windowWidth <= 0) {
			throw new GiaException(new Throwable(), 3, "windowWidth <= 0");
		}
		
		if (windowHeight <= 0) {
			throw new GiaException(new Throwable(), 3, "windowHeight <= 0");
		}
		
		// 回転角度[ラジアン]
		mRotateRadian = 0;
		
		// ウィンドウ幅
		mWindowWidth = windowWidth;
		
		// ウィンドウ高さ
		mWindowHeight = windowHeight;
		
		// 地理空間：長方形
		setGeometry(new DRect());
		
	}
	
	/**
	 * ビューポート範囲取得
	 * @return geometry 長方形
	 */
	public DRect getGeometry() {
		return mGeoDRect;
		
	}
	
	/**
	 * ビューポート範囲更新
	 * @param geometry 長方形定義
	 */
	public void setGeometry(DRect geometry) throws GiaException {
		// The same object is kept and returned by getGeometry. The window rates are derived only
		// here and in changeWindowSize, and a zero width or height gives a rate of 0.
		if (geometry == null) {
			throw new GiaException(new Throwable(), 3, "geometry is null");
		}
		
		// 長方形
		mGeoDRect = geometry;
		
		// ウィンドウ座標系に係る変換パラメータ算出
		setWindowWorldRate();
		
	}
	
	/**
	 * ウィンドウ座標系に係る変換パラメータ算出
	 */
	private void setWindowWorldRate() {
		// ウィンドウ係数X (ウィンドウ幅 / 地理空間幅)
		mWindowWorldRateX = mGeoDRect.getWidth() != 0 ? mWindowWidth / mGeoDRect.getWidth() : 0;
		
		// ウィンドウ係数Y (ウィンドウ高さ / 地理空間高さ)
		mWindowWorldRateY = mGeoDRect.getHeight() != 0 ? mWindowHeight / mGeoDRect.getHeight() : 0;
		
	}
	
	/**
	 * ビューポート回転角度取得[ラジアン]
	 * @return radian 回転角度[ラジアン]
	 */
	public double getRotateRadian() {
		return mRotateRadian;
		
	}
	
	/**
	 * ビューポート回転角度設定[ラジアン]
	 * @param radian 回転角度[ラジアン]
	 */
	public void setRotateRadian(double radian) throws GiaException {
		// Normalises into the open range (-2π, 2π) without forcing it positive: Java's % keeps the
		// sign of the dividend, so 7.0 becomes about 0.7168 and -7.0 about -0.7168. Zero is stored
		// unchanged, and NaN or an infinite angle becomes NaN.
		mRotateRadian = (radian != 0.0) ? radian % (Math.PI * 2.0) : radian;
		
	}
	
	/**
	 * ビューポート回転角度設定ADD[ラジアン]
	 * @param radian 回転角度[ラジアン]
	 */
	public void setRotateRadianAdd(double radian) throws GiaException {
		// ビューポート回転角度設定[ラジアン]
		setRotateRadian(mRotateRadian + radian);
		
	}
	
	/**
	 * プリミティブオブジェクト取得
	 * @param segment セグメント
	 * @return primitives プリミティブオブジェクト配列
	 */
	public Primitive[] getPrimitives(Segment segment) throws GiaException {
		return getPrimitives(segment, mGeoDRect);
		
	}
	
	/**
	 * プリミティブオブジェクト取得
	 * @param segment セグメント
	 * @param geoDRect ビューポートとは異なる長方形
	 * @return primitives プリミティブオブジェクト配列
	 */
	protected Primitive[] getPrimitives(Segment segment, DRect geoDRect) throws GiaException {
		if (segment == null) {
			throw new GiaException(new Throwable(), 3, "segment is null");
		}
		
		if (segment.getGeometry() == null) {
			throw new GiaException(new Throwable(), 3, "segment geometry is null");
		}
		
		if (geoDRect == null) {
			throw new GiaException(new Throwable(), 3, "dRect is null");
		}
		
		// This stays null, never an empty array, when the segment misses geoDRect or no primitive
		// qualifies. Callers test for null.
		Primitive[] primitives = null;
		
		// 渡された長方形チェック
		if (UtilCalc.isRectAndRect(geoDRect, segment.getGeometry())) {
			// プリミティブオブジェクトリスト
			ArrayList<Primitive> rtnPrimList = new ArrayList<Primitive>();
			
			// 子孫セグメント配列
			Objective[] allSegments = segment.getAllPosterity(0, 1);
			if (allSegments != null) {
				// The cast needs the runtime array type to be Segment[]; any other type throws
				// ClassCastException.
				Segment[] allSegments1 = (Segment[])allSegments;
				for (Segment seg: allSegments1) {
					// セグメント形状
					if (seg.getGeometry() == null) {
						continue;
					}
					
					// 渡された長方形 という条件追加
					if (!UtilCalc.isRectAndRect(geoDRect, seg.getGeometry())) {
						// Descendant segments are filtered by their own rectangle first, so
						// primitives under a segment outside geoDRect are never examined.
						continue;
					}
					
					// Every child returned here is cast to Primitive when added.
					Objective[] childSegPrims = seg.getChild(1);
					if (childSegPrims == null) {
						continue;
					}
					
					for (Objective prim: childSegPrims) {
						// プリミティブ形状
						if (prim.getGeometry() == null) {
							continue;
						}
						
						// 長方形範囲内に存在　（点 または 線 or ポリゴンと長方形 at least 重なっている状態）
						if (UtilCalc.isRectAndRect(geoDRect, prim.getGeometry())) {
							// プリミティブオブジェクトリスト
							rtnPrimList.add((Primitive)prim);
						}
					}
				}
			}
			
			if (rtnPrimList.size() > 0) {
				primitives = rtnPrimList.toArray(new Primitive[0]);
			}
		}
		
		return primitives;
		
	}
	
	/**
	 * ウィンドウサイズ変更
	 * @param windowWidth ウィンドウ幅
	 * @param windowHeight ウィンドウ高さ
	 */
	public void changeWindowSize(int windowWidth, int windowHeight) throws GiaException {
		if (windowWidth <= 0) {
			throw new GiaException(new Throwable(), 3, "windowWidth <= 0");
		}
		
		if (windowHeight <= 0) {
			throw new GiaException(new Throwable(), 3, "windowHeight <= 0");
		}
		
		// ウィンドウ幅
		mWindowWidth = windowWidth;
		
		// ウィンドウ高さ
		mWindowHeight = windowHeight;
		
		// ウィンドウ座標系に係る変換パラメータ算出
		setWindowWorldRate();
		
	}
	
	/**
	 * セグメント描画
	 * @param canvas Canvas
	 * @param segment セグメント
	 */
	public void drawSegment(Canvas canvas, Segment segment) throws GiaException {
		if (segment == null) {
			throw new GiaException(new Throwable(), 3, "segment is null");
		}
		if (canvas == null) {
			throw new GiaException(new Throwable(), 3, "canvas is null");
		}
		
		// プリミティブオブジェクト配列
		Primitive[] prims = getPrimitives(segment);
		if (prims != null) {
			// プリミティブオブジェクト一式描画
			drawPrimitivesAll(canvas, prims, true);
		}
    	
	}
	
	/**
	 * セグメント追加描画
	 * @param canvas Canvas
	 * @param segment セグメント
	 */
	public void drawAddSegment(Canvas canvas, Segment segment) throws GiaException {
		if (segment == null) {
			throw new GiaException(new Throwable(), 3, "segment is null");
		}
		if (canvas == null) {
			throw new GiaException(new Throwable(), 3, "canvas is null");
		}
		
		// プリミティブオブジェクト配列
		Primitive[] prims = getPrimitives(segment);
		if (prims != null) {
			// プリミティブオブジェクト一式描画
			drawPrimitivesAll(canvas, prims, false);
		}
    	
	}
	
	/**
	 * プリミティブオブジェクト群描画
	 * @param canvas Canvas
	 * @param prims プリミティブオブジェクト配列
	 */
	public void drawPrimitives(Canvas canvas, Primitive[] prims) throws GiaException {
		if (prims == null) {
			throw new GiaException(new Throwable(), 3, "prims is null");
		}
		if (canvas == null) {
			throw new GiaException(new Throwable(), 3, "canvas is null");
		}
		
		// プリミティブオブジェクトリスト
		ArrayList<Primitive> primList = new ArrayList<Primitive>();
		
		for (Primitive prim: prims) {
			// プリミティブ形状
			if (prim.getGeometry() == null) {
				continue;
			}
			
			// ビューポート範囲内に存在　（点 または 線 or ポリゴンと長方形 at least 重なっている状態）
			if (UtilCalc.isRectAndRect(mGeoDRect, prim.getGeometry())) {
				// プリミティブオブジェクトリスト
				primList.add(prim);
			}
		}
		
		// An empty result skips drawing entirely, including the canvas clear.
		if (primList.size() > 0) {
			// プリミティブオブジェクト一式描画
			drawPrimitivesAll(canvas, primList.toArray(new Primitive[0]), true);
		}
    	
	}
	
	/**
	 * プリミティブオブジェクト群追加描画
	 * @param canvas Canvas
	 * @param prims プリミティブオブジェクト配列
	 */
	public void drawAddPrimitives(Canvas canvas, Primitive[] prims) throws GiaException {
		if (prims == null) {
			throw new GiaException(new Throwable(), 3, "prims is null");
		}
		if (canvas == null) {
			throw new GiaException(new Throwable(), 3, "canvas is null");
		}
		
		// プリミティブオブジェクトリスト
		ArrayList<Primitive> primList = new ArrayList<Primitive>();
		
		for (Primitive prim: prims) {
			// プリミティブ形状
			if (prim.getGeometry() == null) {
				continue;
			}
			
			// ビューポート範囲内に存在　（点 または 線 or ポリゴンと長方形 at least 重なっている状態）
			if (UtilCalc.isRectAndRect(mGeoDRect, prim.getGeometry())) {
				// プリミティブオブジェクトリスト
				primList.add(prim);
			}
		}
		
		if (primList.size() > 0) {
			// プリミティブオブジェクト一式描画
			drawPrimitivesAll(canvas, primList.toArray(new Primitive[0]), false);
		}
    	
	}
	
	/**
	 * プリミティブオブジェクト一式描画
	 * @param canvas Canvas
	 * @param prims プリミティブオブジェクト配列
	 * @param canvasclear Canvasクリア true:有り false無し
	 */
	private void drawPrimitivesAll(Canvas canvas, Primitive[] prims, boolean canvasclear) throws GiaException {
		if (prims == null) {
			throw new GiaException(new Throwable(), 3, "prims is null");
		}
		if (canvas == null) {
			throw new GiaException(new Throwable(), 3, "canvas is null");
		}
		
		// This snapshots the current viewport for GiaDraw. The rectangle's centre is the rotation
		// pivot, the same one the conversion methods use.
		GiaDrawData gdd = new GiaDrawData();
		
		gdd.geoDRect = mGeoDRect;
		
		gdd.windowWidth = mWindowWidth;
		gdd.windowHeight = mWindowHeight;
		
		gdd.windowWorldRateX = mWindowWorldRateX;
		gdd.windowWorldRateY = mWindowWorldRateY;
		
		DPoint cenPt = mGeoDRect.getCenterPoint();
		gdd.CX = cenPt.X;
		gdd.CY = cenPt.Y;
		
		gdd.radian = mRotateRadian;
		
		// The direction mode is read again on every draw, not stored in the viewport.
		gdd.directionMode = GiaMain.getDirectionMode();
    	
		// Canvasクリア
		if (canvasclear) {
			// This clear happens only for the non-"Add" draws. The Add variants paint over
			// whatever is already on the canvas.
			canvas.drawColor(mBackgroundColor);  // 背景色セット
		}
		
    	// Canvas描画
    	GiaDraw.draw(canvas, prims, gdd);
		
	}
	
	/**
	 * セグメント位置のみの移動 描画更新
	 * @param canvas Canvas
	 * @param segment セグメント
	 * @param lowerX X座標 左下
	 * @param lowerY Y座標 左下
	 */
	public void drawMove(Canvas canvas, Segment segment, double lowerX, double lowerY) throws GiaException {
		if (segment == null) {
			throw new GiaException(new Throwable(), 3, "segment is null");
		}
		if (canvas == null) {
			throw new GiaException(new Throwable(), 3, "canvas is null");
		}
		
		// The current width and height are kept, so only the position changes. Example: a 100×50
		// view moved to (10, 20) spans X 10..110 and Y 20..70.
		drawMoveResize(canvas, segment, new DRect(lowerX, lowerY, lowerX + mGeoDRect.getWidth(), lowerY + mGeoDRect.getHeight()));
    	
	}
	
	/**
	 * セグメント大きさの移動（相似拡大）による 描画更新
	 * @param canvas Canvas
	 * @param segment セグメント
	 * @param dRect 長方形定義
	 */
	public void drawMoveResize(Canvas canvas, Segment segment, DRect dRect) throws GiaException {
		// dRect becomes the viewport itself before drawing, so filtering and scaling use the new
		// range. A null dRect is rejected by setGeometry.
		if (segment == null) {
			throw new GiaException(new Throwable(), 3, "segment is null");
		}
		if (canvas == null) {
			throw new GiaException(new Throwable(), 3, "canvas is null");
		}
		
		// ビューポート範囲更新
		setGeometry(dRect);
		
		// セグメント描画
		drawSegment(canvas, segment);
    	
	}
	
	/**
	 * セグメント大きさ・位置の変化のない回転 描画更新
	 * @param canvas Canvas
	 * @param segment セグメント
	 * @param radian 回転角度[ラジアン]
	 */
	public void drawRotate(Canvas canvas, Segment segment, double radian) throws GiaException {
		// The angle is replaced here. drawRotateAdd instead adds to the current angle, and both
		// are normalised the same way.
		if (segment == null) {
			throw new GiaException(new Throwable(), 3, "segment is null");
		}
		if (canvas == null) {
			throw new GiaException(new Throwable(), 3, "canvas is null");
		}
		
		// ビューポート回転角度設定[ラジアン]
		setRotateRadian(radian);
		
		// セグメント描画
		drawSegment(canvas, segment);
    	
	}
	
	/**
	 * セグメント大きさ・位置の変化のない回転ADD 描画更新
	 * @param canvas Canvas
	 * @param segment セグメント
	 * @param radian 回転角度[ラジアン]
	 */
	public void drawRotateAdd(Canvas canvas, Segment segment, double radian) throws GiaException {
		if (segment == null) {
			throw new GiaException(new Throwable(), 3, "segment is null");
		}
		if (canvas == null) {
			throw new GiaException(new Throwable(), 3, "canvas is null");
		}
		
		// ビューポート回転角度設定ADD[ラジアン]
		setRotateRadianAdd(radian);
		
		// セグメント描画
		drawSegment(canvas, segment);
    	
	}
	
    /**
     * [座標変換] 単純ワールド座標系 → 表示座標系
     * @param X ワールド座標X
     * @param Y ワールド座標Y
     * @return fPt 表示座標
     */
    public FPoint changeWorldToWindow(double X, double Y) throws GiaException {
    	DPoint wPt = new DPoint(X, Y);
    	
    	// 回転
    	if (mRotateRadian != 0.0) {
    		// 回転の中心点
    		DPoint cenPt = mGeoDRect.getCenterPoint();
    		
    		// The point is rotated by the negative angle around the rectangle's centre.
    		// changeWindowToWorld uses the positive angle at the same centre, so the two undo each
    		// other only while the geometry and angle stay the same.
    		UtilRotate utilRotate = new UtilRotate(cenPt.X, cenPt.Y, -1.0 * mRotateRadian);
    		wPt = utilRotate.getRotateGeometry(wPt.X, wPt.Y);
    	}
    	
    	// The window origin is world (LX, UY), and Y is negated because window Y grows downward.
    	// Example: LX=0, UY=100 and both rates 2 map world (10, 90) to window (20, 20).
    	return new FPoint(
			(float)((wPt.X - mGeoDRect.LX) * mWindowWorldRateX),
			(float)((wPt.Y - mGeoDRect.UY) * mWindowWorldRateY) * -1.0f
		);
    	
    }
    
    /**
     * [座標変換] 単純ワールド座標系 → 表示座標系
     * @param dPt ワールド座標
     * @return fPt 表示座標
     */
    public FPoint changeWorldToWindow(DPoint dPt) throws GiaException {
    	if (dPt == null) {
			throw new GiaException(new Throwable(), 3, "dPt is null");
    	}
    	
    	return changeWorldToWindow(dPt.X, dPt.Y);
    	
    }
    
    /**
     * [座標変換] 表示座標系 → 単純ワールド座標系
     * @param X 表示座標X
     * @param Y 表示座標Y
     * @return dPt ワールド座標
     */
    public DPoint changeWindowToWorld(float X, float Y) throws GiaException {
    	// This reverses changeWorldToWindow in the opposite order: it scales first and rotates
    	// last. With the example rates, window (20, 20) returns world (10, 90).
    	DPoint wPt = new DPoint(
			(double)(X / mWindowWorldRateX + mGeoDRect.LX),
			(double)(mGeoDRect.UY - Y / mWindowWorldRateY)
		);
    	
    	// 回転
    	if (mRotateRadian != 0.0) {
    		// 回転の中心点
    		DPoint cenPt = mGeoDRect.getCenterPoint();
    		
    		UtilRotate utilRotate = new UtilRotate(cenPt.X, cenPt.Y, mRotateRadian);
    		wPt = utilRotate.getRotateGeometry(wPt.X, wPt.Y);
    	}
    	
    	return wPt;
    	
    }
    
    /**
     * [座標変換] 表示座標系 → 単純ワールド座標系
     * @param fPt 表示座標
     * @return dPt ワールド座標
     */
    public DPoint changeWindowToWorld(FPoint fPt) throws GiaException {
    	if (fPt == null) {
			throw new GiaException(new Throwable(), 3, "fPt is null");
    	}
    	
    	return changeWindowToWorld(fPt.X, fPt.Y);
    	
    }
    
	/**
	 * 背景色 取得
	 * @return colorVal 色
	 */
	public int getBackgroundColor() {
		return mBackgroundColor;
		
	}
	
	/**
	 * 背景色 設定
	 * @param colorVal 色
	 */
	public void setBackgroundColor(int colorVal) {
		mBackgroundColor = colorVal; 
	}
    
}
