/*
 * Wraps a SurfaceView around a Viewport that maps world coordinates to pixels, and renders into an
 * off-screen bitmap that is larger than the view by a margin on every side. created builds the
 * Viewport and must be called first. changed then allocates the bitmap and its canvas. The draw
 * methods have the Viewport paint into that canvas and copy its central part onto the surface.
 * Touch gestures take two steps: the drawCanvasBy methods preview a drag or pinch by shifting or
 * scaling the cached bitmap, and the setViewportGeometryBy methods commit the gesture to the
 * Viewport's world rectangle.
 */
package jp.co.jalvarix.gia;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.SurfaceView;

public class GiaSurfaceView extends SurfaceView {

	/**
	 * Converts between world and bitmap coordinates and paints into mCanvas. It is null until
	 * created runs and again after destroyed, and most methods here throw a GiaException while it
	 * is null.
	 */
	private Viewport mViewport;
	/**
	 * Off-screen image sized to the view width plus two horizontal margins by the view height plus
	 * two vertical margins. It is built in changed and copied to the surface by draw and by the
	 * gesture previews.
	 */
	private Bitmap mBitmap;
	/**
	 * Canvas over mBitmap that the Viewport paints into; it is replaced together with mBitmap in
	 * changed.
	 */
	private Canvas mCanvas;

	/**
	 * Margin added on each side, as a fraction of the view size. It is 0.3 by default, and
	 * created(Display, double) accepts only values from 0.0 to 1.0.
	 */
	private double mMarginRate = 0.3;
	/**
	 * Pixel margins derived in changeViewSize. With a 1000 px wide view and rate 0.3 the
	 * horizontal margin is 300, which makes the bitmap 1600 px wide.
	 */
	private int mMarginHorizontal = 0;
	private int mMarginVertical = 0;

	/**
	 * Both physical sizes are recomputed in changeViewSize from the pixel size and the DPI fields
	 * below.
	 */
	private double mDeviceWidthCM = 0; //画面サイズ　幅
	private double mDeviceHeightCM = 0; //画面サイズ　高さ
	private float mDisplayDpiX; //画面解像度(DPI)
	private float mDisplayDpiY; //画面解像度(DPI)

	public GiaSurfaceView(Context context) {
		super(context);
	}

	public GiaSurfaceView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public double getMapMarginRate() {return mMarginRate;}

	public double getDeviceWidthCM() {return mDeviceWidthCM;}

	public double getDeviceHeightCM() {return mDeviceHeightCM;}

	/**
	 * ビューポートの領域を取得する
	 * @return ビューポートの領域
	 * @throws GiaException
	 * <DL>
	 * <DT>・INVALID_OPERATION
	 * <DD>ビューポートが作られていない
	 * </DL>
	 */
	public DRect getViewportGeometry() throws GiaException {
		// Error code 0 is used throughout for a missing Viewport, and code 3 for a null or
		// out-of-range argument.
		if(mViewport == null) {
			throw new GiaException(
					new Throwable()
					, 0
					, "Viewport is not created yet");
		}
		return mViewport.getGeometry();
	}
	/**
	 * ビューポートの領域を設定する
	 * @param dRect 領域
	 * @throws GiaException
	 * <DL>
	 * <DT>・INVALID_OPERATION
	 * <DD>ビューポートが作られていない
	 * <DT>・INVALID_ARGUMENT
	 * <DD>dRectがnull
	 * </DL>
	 */
	public void setViewportGeometry(DRect dRect) throws GiaException {
		if(mViewport == null) {
			throw new GiaException(
					new Throwable()
					, 0
					, "Viewport is not created yet");
		}
		if(dRect == null) {
			throw new GiaException(
					new Throwable()
					, 3
					, "dRect is null");
		}
		mViewport.setGeometry(dRect);
	}

	/**
	 * ビューポートの領域を画面にフィットするよう変更して設定する
	 * @param dRect 領域
	 * @throws GiaException
	 * <DL>
	 * <DT>・INVALID_OPERATION
	 * <DD>ビューポートが作られていない
	 * <DT>・INVALID_ARGUMENT
	 * <DD>dRectがnull
	 * </DL>
	 */
	public void setViewportGeometryByFitRect(DRect dRect) throws GiaException {
		if(mViewport == null) {
			throw new GiaException(
					new Throwable()
					, 0
					, "Viewport is not created yet");
		}
		if(dRect == null) {
			throw new GiaException(
					new Throwable()
					, 3
					, "dRect is null");
		}

		// Grows dRect to the view's aspect ratio around the same centre, so the whole rectangle
		// stays inside. Example: an 800x400 view gives rateView 2 and a 100x100 rect gives rateSeg
		// 1, so h stays 100 and w becomes 200, giving a 200x100 rectangle centred on the original.
		double rateView = (double) this.getWidth() / (double) this.getHeight(); //表示領域のアスペクト比
		double rateSeg = dRect.getWidth() / dRect.getHeight(); //線分が含まれる矩形のアスペクト比
		DPoint segCenPt = dRect.getCenterPoint();
		double h;
		double w;
		// Whichever ratio is wider decides which side is kept. A view wider than the rectangle
		// keeps the rectangle's height; otherwise it keeps the width.
		if(rateView > rateSeg) {
			h = dRect.getHeight();
			w = h * rateView;
		}
		else {
			w = dRect.getWidth();
			h = w / rateView;
		}
		double lx = segCenPt.X - 0.5 * w;
		double ly = segCenPt.Y - 0.5 * h;
		double ux = segCenPt.X + 0.5 * w;
		double uy = segCenPt.Y + 0.5 * h;

		// The fitted rectangle becomes the whole Viewport, margins included.
		// setViewportGeometryVisibleByFitRect instead fits only the visible part.
		this.setViewportGeometry(new DRect(lx, ly, ux, uy));
	}

	/**
	 * Viewportの領域を移動して設定する
	 * @param startPt タッチ開始のスクリーン座標
	 * @param endPt タッチ終了のスクリーン座標
	 */
	public void setViewportGeometryByMoveDevice(FPoint startPt, FPoint endPt) throws GiaException {

		if(mViewport == null) {
			throw new GiaException(
					new Throwable()
					, 0
					, "Viewport is not created yet");
		}
		if(startPt == null) {
			throw new GiaException(
					new Throwable()
					, 3
					, "startPt is null");
		}
		if(endPt == null) {
			throw new GiaException(
					new Throwable()
					, 3
					, "endPt is null");
		}

		// スクリーン座標より論理座標系(World座標系)へ変更
		DPoint startWorldPt = mViewport.changeWindowToWorld(startPt);
		DPoint endWorldPt = mViewport.changeWindowToWorld(endPt);

        // 移動の差分だけViewportを変更
		DRect viewGeoRect = mViewport.getGeometry();
        // Shifts the rectangle by the world distance from the end point to the start point, so the
        // content follows the finger. If the drag ends 10 world units right of where it began, LX
        // drops by 10. Width and height are kept.
        double lowerX = viewGeoRect.LX + (startWorldPt.X - endWorldPt.X);
        double lowerY = viewGeoRect.LY + (startWorldPt.Y - endWorldPt.Y);
		mViewport.setGeometry(new DRect(
				lowerX
				, lowerY
				, lowerX + viewGeoRect.getWidth()
				, lowerY + viewGeoRect.getHeight()
				));
	}

	/**
	 * mViewportを拡大縮小して設定する
	 * @param start1Pt タッチ開始のスクリーン座標（一点目）
	 * @param start2Pt タッチ開始のスクリーン座標（二点目）
	 * @param end1Pt タッチ終了のスクリーン座標（一点目）
	 * @param end2Pt タッチ終了のスクリーン座標（二点目）
	 */
	public void setViewportGeometryByZoomDevice(FPoint start1Pt, FPoint start2Pt, FPoint end1Pt, FPoint end2Pt) throws GiaException {
		if(mViewport == null) {
			throw new GiaException(
					new Throwable()
					, 0
					, "Viewport is not created yet");
		}
		if(start1Pt == null) {
			throw new GiaException(
					new Throwable()
					, 3
					, "start1Pt is null");
		}
		if(start2Pt == null) {
			throw new GiaException(
					new Throwable()
					, 3
					, "start2Pt is null");
		}
		if(end1Pt == null) {
			throw new GiaException(
					new Throwable()
					, 3
					, "end1Pt is null");
		}
		if(end2Pt == null) {
			throw new GiaException(
					new Throwable()
					, 3
					, "end2Pt is null");
		}

        // ピッチインピッチアウトの倍率算出
		double startDistance = UtilCalc.getDistance(start1Pt, start2Pt);
		double endDistance = UtilCalc.getDistance(end1Pt, end2Pt);
        // Ratio of the finger spreads. Spreading the fingers apart gives a value below 1, which
        // shrinks the world rectangle and zooms in: going from 100 px to 200 px gives 0.5, halving
        // the width and height.
        double zoomScale = startDistance / endDistance;

        // タッチ開始時の中点
        FPoint startCenPt = UtilCalc.getCenterPoint(start1Pt, start2Pt);
        // タッチ終了時の中点
        FPoint endCenPt = UtilCalc.getCenterPoint(end1Pt, end2Pt);

        // スクリーン座標系よりView座標系へ変換
        startCenPt.X += mMarginHorizontal;
        startCenPt.Y += mMarginVertical;
        endCenPt.X += mMarginHorizontal;
        endCenPt.Y += mMarginVertical;

        // スクリーン座標系より論理座標系(World座標系)へ変換
        DPoint startWorldPt = mViewport.changeWindowToWorld(startCenPt);
        DPoint endWorldPt = mViewport.changeWindowToWorld(endCenPt);

        // 拡大縮小後のscaleによる差分分だけViewPortを変更
		DRect viewGeoRect = mViewport.getGeometry();
        // Places the new lower corner so that the world point under the starting midpoint ends up
        // under the ending midpoint. The end midpoint lies (endWorld.X - LX) from the old corner.
        // That offset is scaled by zoomScale, and placing the corner that far below startWorld.X
        // puts the start point there.
        double lowerX = (startWorldPt.X + (viewGeoRect.LX - endWorldPt.X) * zoomScale);
        double lowerY = (startWorldPt.Y + (viewGeoRect.LY - endWorldPt.Y) * zoomScale);
        double width = viewGeoRect.getWidth() * zoomScale;
        double height = viewGeoRect.getHeight() * zoomScale;
		mViewport.setGeometry(new DRect(lowerX, lowerY, lowerX + width, lowerY + height));
	}

	/**
	 * ビューポート領域（可視領域）を取得
	 * @return ビューポートの領域（可視領域）
	 * @throws GiaException
	 * <DL>
	 * <DT>・INVALID_OPERATION
	 * <DD>ビューポートが作られていない
	 * </DL>
	 */
	public DRect getViewportGeometryVisible() throws GiaException {
		if( this.mViewport == null ) throw new GiaException(
				new Throwable()
				, 0
				, "Viewport is not created yet");

		DRect geoRect = this.mViewport.getGeometry();
		// The visible part is the full rectangle with the margins on both sides removed, around
		// the same centre. At rate 0.3 a Viewport 160 units wide yields a visible rectangle 100
		// wide.
		double w = geoRect.getWidth() / (1.0 + 2.0 * this.mMarginRate);
		double h = geoRect.getHeight() / (1.0 + 2.0 * this.mMarginRate);

		DRect rtnRect = new DRect();
		rtnRect.LX = geoRect.getCenterPoint().X - 0.5 * w;
		rtnRect.UX = rtnRect.LX + w;
		rtnRect.LY = geoRect.getCenterPoint().Y - 0.5 * h;
		rtnRect.UY = rtnRect.LY + h;

		return rtnRect;
	}
	/**
	 * ビューポート領域（可視領域）を設定
	 * @param dRect ビューポートの領域（可視領域）
	 * @throws GiaException
	 * <DL>
	 * <DT>・INVALID_OPERATION
	 * <DD>ビューポートが作られていない
	 * <DT>・INVALID_ARGUMENT
	 * <DD>dRectがnull
	 * </DL>
	 */
	public void setViewportGeometryVisible(DRect dRect) throws GiaException {
		if( this.mViewport == null ) throw new GiaException(
				new Throwable()
				, 0
				, "Viewport is not created yet");
		if( dRect == null ) throw new GiaException(
				new Throwable()
				, 3
				, "dRect is null");

		// Reverses getViewportGeometryVisible by growing dRect by 1 + 2 x rate around its centre.
		// At rate 0.3 a visible width of 100 becomes a total of 160.
		double w = dRect.getWidth() * (1.0 + 2.0 * this.mMarginRate);
		double h = dRect.getHeight() * (1.0 + 2.0 * this.mMarginRate);

		DRect getRect = new DRect(); //引数のdRectを変更しないよう、新しくインスタンスを作る
		getRect.LX = dRect.getCenterPoint().X - 0.5 * w;
		getRect.LY = dRect.getCenterPoint().Y - 0.5 * h;
		getRect.UX = getRect.LX + w;
		getRect.UY = getRect.LY + h;
		this.setViewportGeometry(getRect);
	}

	/**
	 * ビューポート領域（可視領域）を指定の矩形を囲んで、画面にフィットする形で設定する
	 * @param dRect ビューポートの領域（可視領域）
	 * @throws GiaException
	 * <DL>
	 * <DT>・INVALID_OPERATION
	 * <DD>ビューポートが作られていない
	 * <DT>・INVALID_ARGUMENT
	 * <DD>dRectがnull
	 * </DL>
	 */
	public void setViewportGeometryVisibleByFitRect(DRect dRect) throws GiaException {

		if( this.mViewport == null ) throw new GiaException(
				new Throwable()
				, 0
				, "Viewport is not created yet");
		if( dRect == null ) throw new GiaException(
				new Throwable()
				, 3
				, "dRect is null");

		// Uses the same aspect-ratio fit as setViewportGeometryByFitRect. Because the result goes
		// to setViewportGeometryVisible, the margins are added outside the fitted rectangle
		// instead of cutting into it.
		double rateView = (double) this.getWidth() / (double) this.getHeight(); //表示領域のアスペクト比
		double rateSeg = dRect.getWidth() / dRect.getHeight(); //線分が含まれる矩形のアスペクト比
		DPoint segCenPt = dRect.getCenterPoint();
		double h;
		double w;
		if( rateView > rateSeg ){
			h = dRect.getHeight();
			w = h * rateView;
		}else{
			w = dRect.getWidth();
			h = w / rateView;
		}
		double lx = segCenPt.X - 0.5 * w;
		double ly = segCenPt.Y - 0.5 * h;
		double ux = segCenPt.X + 0.5 * w;
		double uy = segCenPt.Y + 0.5 * h;

		this.setViewportGeometryVisible( new DRect( lx, ly, ux, uy ) );
	}

	/**
	 * ビューポート回転角度を取得
	 * @return ビューポートの回転角度
	 * @throws GiaException
	 * <DL>
	 * <DT>・INVALID_OPERATION
	 * <DD>ビューポートが作られていない
	 * </DL>
	 */
	public double getViewportRotateRadian() throws GiaException {
		if( this.mViewport == null ) throw new GiaException(
				new Throwable()
				, 0
				, "Viewport is not created yet");
		return this.mViewport.getRotateRadian();
	}
	/**
	 * ビューポート回転角度を設定する
	 * @param radian 回転角度
	 * @throws GiaException
	 * <DL>
	 * <DT>・INVALID_OPERATION
	 * <DD>ビューポートが作られていない
	 * </DL>
	 */
	public void setViewportRotateRadian(double radian) throws GiaException {
		if( this.mViewport == null ) throw new GiaException(
				new Throwable()
				, 0
				, "Viewport is not created yet");
		this.mViewport.setRotateRadian(radian);
	}
	/**
	 * ビューポート回転角度を設定する
	 * @param radian 回転角度を加算する
	 * @throws GiaException
	 * <DL>
	 * <DT>・INVALID_OPERATION
	 * <DD>ビューポートが作られていない
	 * </DL>
	 */
	public void setViewportRotateRadianAdd(double radian) throws GiaException {
		if( this.mViewport == null ) throw new GiaException(
				new Throwable()
				, 0
				, "Viewport is not created yet");
		// Adds radian to the Viewport's current angle, whereas setViewportRotateRadian replaces
		// it.
		this.mViewport.setRotateRadianAdd(radian);
	}

	/**
	 * 地理座標系で指定した領域内のObjectListを取得する
	 * @param segment 地理座標系の矩形領域
	 * @return 指定した領域内のObjectList
	 * @throws GiaException
	 * <DL>
	 * <DT>・INVALID_OPERATION
	 * <DD>ビューポートが作られていない
	 * <DT>・INVALID_ARGUMENT
	 * <DD>segmentがnull
	 * </DL>
	 */
	public Primitive[] getPrimitivesInViewportGeometry(Segment segment) throws GiaException {
		if(mViewport == null) {
			throw new GiaException(
					new Throwable()
					, 0
					, "Viewport is not created yet");
		}
		if(segment == null) {
			throw new GiaException(
					new Throwable()
					, 3
					, "segment is null");
		}
		// Only segment is passed here. The visible variant below also passes the margin-free
		// rectangle.
		return mViewport.getPrimitives(segment);
	}

	/**
	 * 地理座標系で指定した領域（可視領域）内のObjectListを取得する
	 * @param segment 地理座標系の矩形領域
	 * @return 指定した領域内のObjectList
	 * @throws GiaException
	 * <DL>
	 * <DT>・INVALID_OPERATION
	 * <DD>ビューポートが作られていない
	 * <DT>・INVALID_ARGUMENT
	 * <DD>segmentがnull
	 * </DL>
	 */
	public Primitive[] getPrimitivesInViewportGeometryVisible(Segment segment) throws GiaException {
		if(mViewport == null) {
			throw new GiaException(
					new Throwable()
					, 0
					, "Viewport is not created yet");
		}
		if(segment == null) {
			throw new GiaException(
					new Throwable()
					, 3
					, "segment is null");
		}
		// The visible rectangle comes from getViewportGeometryVisible, so it always tracks the
		// current margin rate.
		return mViewport.getPrimitives(segment, getViewportGeometryVisible());
	}

	/**
	 * マップマージン領域の幅を指定して描画前の下準備をする
	 * @param display  ディスプレイ情報
	 * @param marginRate マップマージン領域に対する比率 0.0～1.0
	 * @throws GiaException
	 * <DL>
	 * <DT>・INVALID_ARGUMENT
	 * <DD>displayがnull
	 * <DT>・INVALID_ARGUMENT
	 * <DD>marginRateが0.0～1.0の範囲を超えている
	 * </DL>
	 */
	public void created(Display display, double marginRate) throws GiaException {
		if(display == null) {
			throw new GiaException(
					new Throwable()
					, 3
					, "display is null");
		}
		// The range is checked before anything is stored, so a rejected call leaves the previous
		// rate in place.
		if((marginRate < 0) || (marginRate > 1.0)) {
			throw new GiaException(
					new Throwable()
					, 3
					, "marginRate is between 0.0 to 1.0");
		}
		mMarginRate = marginRate;
		// The single-argument overload then recomputes the margins from the new rate.
		created(display);
	}

	/**
	 * 描画前の下準備をする
	 * @param display  ディスプレイ情報
	 * @throws GiaException
	 * <DL>
	 * <DT>・INVALID_ARGUMENT
	 * <DD>displayがnull
	 * </DL>
	 */
	public void created(Display display) throws GiaException {
		if(display == null) {
			throw new GiaException(
					new Throwable()
					, 3
					, "display is null");
		}
		// For one device model named here, fixed DPI values replace the ones DisplayMetrics
		// reports.
		if(android.os.Build.MODEL.equals("ET1")) {
			mDisplayDpiX = 99.233F;
			mDisplayDpiY = 99.233F;
		} else {
			DisplayMetrics dMetrics = new DisplayMetrics();
			display.getMetrics(dMetrics);
			mDisplayDpiX = dMetrics.xdpi;
			mDisplayDpiY = dMetrics.ydpi;
		}
		// Must run after the DPI is set, because the centimetre sizes divide by it. It must also
		// run before the Viewport is built, because the Viewport's size uses the margins.
		changeViewSize();

		if(mViewport != null) {
			mViewport = null; // GC
		}
		// The new Viewport is sized to the view plus both margins, using getWidth and getHeight,
		// which are 0 before layout. Geometry, rotation or background colour held by the previous
		// Viewport is not copied over.
		int width = getWidth() + mMarginHorizontal*2;
		int height = getHeight() + mMarginVertical*2;
		mViewport = new Viewport(width, height);
	}

	/**
	 * 画面表示範囲変更時の処理（createdの後に呼ぶ事）
	 * @throws GiaException
	 * <DL>
	 * <DT>・INVALID_OPERATION
	 * <DD>ビューポートが作られていない
	 * </DL>
	 */
	public void changed() throws GiaException {
		if(mViewport == null) {
			throw new GiaException(
					new Throwable()
					, 0
					, "Viewport is not created yet");
		}

		// Only a mutable bitmap is recycled. An immutable one is simply replaced by the new bitmap
		// below.
		if(mBitmap != null) {
			//mBitmapを変更可能な場合は、明示的に解放
			if(mBitmap.isMutable()) {mBitmap.recycle(); mBitmap = null; }
		}
		if(mCanvas != null) {
			mCanvas = null;
		}

		// Margins are recomputed from the current view size before the bitmap is sized, so a
		// resize changes both.
		changeViewSize();

		Bitmap.Config confg = GiaMain.getBitmapConfig();
		mBitmap = Bitmap.createBitmap(
				(int)(getWidth() + mMarginHorizontal*2)
				, (int)(getHeight() + mMarginVertical*2)
				, confg);
		mCanvas = new Canvas(mBitmap);
		// The Viewport gets the canvas size so its window mapping covers the whole new bitmap,
		// margins included.
		mViewport.changeWindowSize(mCanvas.getWidth(), mCanvas.getHeight());
	}


	//------------------------------------------------------------
	//画面サイズ変更時の処理
	//------------------------------------------------------------
	private void changeViewSize() {
		// The products are truncated to int: a 333 px view at rate 0.3 gives 99.9, which is stored
		// as 99.
		mMarginHorizontal = (int)(getWidth() * mMarginRate);
		mMarginVertical = (int)(getHeight() * mMarginRate);

		// Example: 800 px at 160 DPI is 2.54 / 160 x 800 = 12.7 cm.
		mDeviceWidthCM = 2.54 / mDisplayDpiX * getWidth(); // 2.54cm=1inch 画面幅をcmに直す
		mDeviceHeightCM = 2.54 / mDisplayDpiY * getHeight(); // 2.54cm=1inch 画面高さをcmに直す
	}

	/**
	 * 描画後処理
	 */
	public void destroyed() {
		// Only the references are dropped. The bitmap is not recycled here, and methods that check
		// mViewport throw until created runs again.
		if(mViewport != null) {mViewport = null; }
		if(mBitmap != null) {mBitmap = null; }
		if(mCanvas != null) {mCanvas = null; }
	}

	/**
	 * ブレンド処理 mCanvasの内容をSufaceViewに描画
	 * @throws GiaException
	 * <DL>
	 * <DT>・INVALID_OPERATION
	 * <DD>ビューポートが作られていない
	 * <DT>・INVALID_OPERATION
	 * <DD>mBitmapが作られていない(changedが呼ばれていない)
	 * </DL>
	 */
	private void draw() throws GiaException {
		if(mViewport == null) {
			throw new GiaException(
					new Throwable()
					, 0
					, "Viewport is not created yet");
		}
		// Paints the background, then the bitmap shifted up and left by the margins, so the
		// bitmap's central part fills the view and the margins stay off-screen for the drag
		// preview. Unlocking in finally posts the canvas even when the bitmap check throws.
		Canvas sviewCavas = getHolder().lockCanvas();
		try {
			sviewCavas.drawColor(mViewport.getBackgroundColor());
			if(mBitmap == null) {
				throw new GiaException(
						new Throwable()
						, 0
						, "mBitmap is null");
			}
			sviewCavas.drawBitmap(mBitmap, 0 - mMarginHorizontal, 0 - mMarginVertical, null);
		} finally {
			getHolder().unlockCanvasAndPost(sviewCavas);
		}
	}

	/**
	 * 画面クリアによる再描画許可
	 * @throws GiaException
	 * <DL>
	 * <DT>・INVALID_OPERATION
	 * <DD>ビューポートが作られていない
	 * </DL>
	 */
	public void drawClear() throws GiaException {
		if(mViewport == null) {
			throw new GiaException(
					new Throwable()
					, 0
					, "Viewport is not created yet");
		}

		// Clears the off-screen canvas as well as the surface. This needs changed to have run
		// first, so that mCanvas exists.
		mCanvas.drawColor(mViewport.getBackgroundColor());
		//clearされたら速やかにSufaceViewにも反映するように
		Canvas sviewCavas = getHolder().lockCanvas();
		try {
			//SufaceViewに描画
			sviewCavas.drawColor(mViewport.getBackgroundColor());
		}
		finally {
			getHolder().unlockCanvasAndPost(sviewCavas);
		}
	}
	/**
	 * マップビューのviewModelの領域を変更して再描画
	 * @param segment 矩形領域
	 * @throws GiaException
	 * <DL>
	 * <DT>・INVALID_OPERATION
	 * <DD>ビューポートが作られていない
	 * <DT>・INVALID_ARGUMENT
	 * <DD>segmentがnull
	 * </DL>
	 */
	public void draw(Segment segment) throws GiaException {
		if(mViewport == null) {
			throw new GiaException(
					new Throwable()
					, 0
					, "Viewport is not created yet");
		}
		if(segment == null) {
			throw new GiaException(
					new Throwable()
					, 3
					, "segment is null");
		}

		// The Viewport renders into mCanvas first, and only then is the bitmap copied to the
		// surface, so the surface always shows the finished frame.
		mViewport.drawSegment(mCanvas, segment);
		draw(); //SurfaceViewにも描画
	}
	/**
	 * 地理座標系で指定したエリアを再描画
	 *
	 * @param prims primitiveの配列
	 * @throws GiaException
	 * <DL>
	 * <DT>・INVALID_OPERATION
	 * <DD>ビューポートが作られていない
	 * <DT>・INVALID_ARGUMENT
	 * <DD>primsがnull
	 * </DL>
	 */
	public void draw(Primitive[] prims) throws GiaException {
		if(mViewport == null) {
			throw new GiaException(
					new Throwable()
					, 0
					, "Viewport is not created yet");
		}
		if(prims == null) {
			throw new GiaException(
					new Throwable()
					, 3
					, "prims is null");
		}

		mViewport.drawPrimitives(mCanvas, prims);
		draw();
	}

	/**
	 * マップビューのviewModelの領域を変更して再描画
	 * @param segment 矩形領域
	 * @throws GiaException
	 * <DL>
	 * <DT>・INVALID_OPERATION
	 * <DD>ビューポートが作られていない
	 * <DT>・INVALID_ARGUMENT
	 * <DD>segmentがnull
	 * </DL>
	 */
	public void drawAdd(Segment segment) throws GiaException {
		if(mViewport == null) {
			throw new GiaException(
					new Throwable()
					, 0
					, "Viewport is not created yet");
		}
		if(segment == null) {
			throw new GiaException(
					new Throwable()
					, 3
					, "segment is null");
		}

		// Paints through drawAddSegment instead of drawSegment; copying to the surface afterwards
		// works the same way.
		mViewport.drawAddSegment(mCanvas, segment);
		draw();
	}

	/**
	 * 地理座標系で指定したエリアを再描画
	 *
	 * @param prims primitiveの配列
	 * @throws GiaException
	 * <DL>
	 * <DT>・INVALID_OPERATION
	 * <DD>ビューポートが作られていない
	 * <DT>・INVALID_ARGUMENT
	 * <DD>primsがnull
	 * </DL>
	 */
	public void drawAdd(Primitive[] prims) throws GiaException {
		if(mViewport == null) {
			throw new GiaException(
					new Throwable()
					, 0
					, "Viewport is not created yet");
		}
		if(prims == null) {
			throw new GiaException(
					new Throwable()
					, 3
					, "prims is null");
		}

		mViewport.drawAddPrimitives(mCanvas, prims);
		draw();
	}

	/**
	 * 画面への描画・移動時の差分処理
	 * @param startPt タッチ開始のデバイス座標
	 * @param endPt タッチ終了のデバイス座標
	 * @throws GiaException
	 * <DL>
	 * <DT>・INVALID_OPERATION
	 * <DD>ビューポートが作られていない
	 * <DT>・INVALID_ARGUMENT
	 * <DD>startPtがnull
	 * <DT>・INVALID_ARGUMENT
	 * <DD>endPtがnull
	 * </DL>
	 */
	public void drawCanvasByMoveDevice(FPoint startPt, FPoint endPt) throws GiaException {
		if(mViewport == null) {
			throw new GiaException(
					new Throwable()
					, 0
					, "Viewport is not created yet");
		}
		if(startPt == null) {
			throw new GiaException(
					new Throwable()
					, 3
					, "startPt is null");
		}
		if(endPt == null) {
			throw new GiaException(
					new Throwable()
					, 3
					, "endPt is null");
		}

		// Finger displacement in screen pixels. The cached bitmap is shifted by it instead of
		// being re-rendered, which reveals part of the margin. Example: a 50 px drag right with a
		// 300 px margin draws the bitmap at x = -250.
		float moveFX = endPt.X - startPt.X;
		float moveFY = endPt.Y - startPt.Y;

		Canvas sviewCavas = getHolder().lockCanvas();
		try {
			//SufaceViewに描画
			sviewCavas.drawColor(mViewport.getBackgroundColor());
			if(mBitmap == null) {
				throw new GiaException(
						new Throwable()
						, 0
						, "mBitmap is null");
			}
			sviewCavas.drawBitmap(
					mBitmap
					, moveFX - mMarginHorizontal
					, moveFY - mMarginVertical
					, null);
		}
		finally {
			getHolder().unlockCanvasAndPost(sviewCavas);
		}
	}

	/**
	 * 画面への描画・ズーム（ピッチイン・ピッチアウト）時の差分処理
	 * @param start1Pt タッチ開始のデバイス座標（一点目）
	 * @param start2Pt タッチ開始のデバイス座標（二点目）
	 * @param end1Pt タッチ終了のデバイス座標（一点目）
	 * @param end2Pt タッチ終了のデバイス座標（二点目）
	 */
	public void drawCanvasByZoomDevice(FPoint start1Pt, FPoint start2Pt, FPoint end1Pt, FPoint end2Pt) throws GiaException {
		if(mViewport == null) {
			throw new GiaException(
					new Throwable()
					, 0
					, "Viewport is not created yet");
		}
		if(start1Pt == null) {
			throw new GiaException(
					new Throwable()
					, 3
					, "start1Pt is null");
		}
		if(start2Pt == null) {
			throw new GiaException(
					new Throwable()
					, 3
					, "start2Pt is null");
		}
		if(end1Pt == null) {
			throw new GiaException(
					new Throwable()
					, 3
					, "end1Pt is null");
		}
		if(end2Pt == null) {
			throw new GiaException(
					new Throwable()
					, 3
					, "end2Pt is null");
		}

		//ピッチインピッチアウトの倍率算出
		double startDistance = UtilCalc.getDistance(start1Pt,start2Pt);
        double endDistance = UtilCalc.getDistance(end1Pt, end2Pt);
        // Computed the same way as in setViewportGeometryByZoomDevice, so the preview and the
        // committed geometry use one scale.
        double zoomScale = startDistance / endDistance;

        //タッチ開始時の中点
        FPoint startCenPt = UtilCalc.getCenterPoint(start1Pt,start2Pt);
        //タッチ終了時の中点
        FPoint endCenPt = UtilCalc.getCenterPoint(end1Pt, end2Pt);

        //スクリーン座標系よりView座標系へ変換
        startCenPt.X += mMarginHorizontal;
        startCenPt.Y += mMarginVertical;
        endCenPt.X += mMarginHorizontal;
        endCenPt.Y += mMarginVertical;

        //差分による補正計算
        float width = (float)(mBitmap.getWidth() / zoomScale);
        float height = (float)(mBitmap.getHeight() / zoomScale);
        float leftFX = endCenPt.X - (float)(startCenPt.X / zoomScale);
        float topFY = endCenPt.Y - (float)(startCenPt.Y / zoomScale);
        float rightFX = leftFX + width;
        float bottomFY = topFY + height;

        Canvas sviewCavas = getHolder().lockCanvas();
        try {
        	sviewCavas.drawColor(mViewport.getBackgroundColor());

        	RectF rect = new RectF();
        	// Moves from bitmap space back to screen space by removing the margins that were added
        	// to the midpoints above.
        	rect.left = leftFX - mMarginHorizontal;
        	rect.top = topFY - mMarginVertical;
        	rect.right = rightFX - mMarginHorizontal;
        	rect.bottom = bottomFY - mMarginVertical;
			if(mBitmap == null) {
				throw new GiaException(
						new Throwable()
						, 0
						, "mBitmap is null");
			}
        	// A null source rectangle stretches the whole bitmap into rect.
        	sviewCavas.drawBitmap(mBitmap, null, rect, null);
		}
		finally {
			getHolder().unlockCanvasAndPost(sviewCavas);
		}
	}


	/**
	 * 情報座標系からデバイス座標系に変換
	 * @param x 情報座標系 X座標
	 * @param y 情報座標系 Y座標
	 * @return デバイス座標系 FPoint
	 * @throws GiaException
	 * <DL>
	 * <DT>・INVALID_OPERATION
	 * <DD>ビューポートが作られていない
	 * </DL>
	 */
	public FPoint changeWorldToWindow(double x, double y) throws GiaException {
		if(mViewport == null) {
			throw new GiaException(
					new Throwable()
					, 0
					, "Viewport is not created yet");
		}
		// The Viewport works in bitmap pixels, so the margins are subtracted to get view pixels.
		// changeWindowToWorld below adds them back before converting.
		FPoint fPt = mViewport.changeWorldToWindow(x, y);
		//画面補正
		fPt.X -= mMarginHorizontal;
		fPt.Y -= mMarginVertical;

		return fPt;
	}

	/**
	 * デバイス座標系から情報座標系に変換
	 * @param x デバイス座標系 X座標
	 * @param y デバイス座標系 Y座標
	 * @return 情報座標系
	 * @throws GiaException
	 * <DL>
	 * <DT>・INVALID_OPERATION
	 * <DD>ビューポートが作られていない
	 * </DL>
	 */
	public DPoint changeWindowToWorld(float x, float y) throws GiaException {
		if(mViewport == null) {
			throw new GiaException(
					new Throwable()
					, 0
					, "Viewport is not created yet");
		}
		//画面補正
		return mViewport.changeWindowToWorld(
				x + mMarginHorizontal
				, y + mMarginVertical);
	}

	/**
	 * Neither this method nor setBackgroundColor checks mViewport, so both need created to have
	 * run first.
	 */
	public int getBackgroundColor() {return mViewport.getBackgroundColor();}

	/**
	 * Stores the colour in the Viewport rather than on the View. draw, drawClear and both previews
	 * paint it before the bitmap.
	 */
	@Override public void setBackgroundColor(int colorVal) {mViewport.setBackgroundColor(colorVal); }
}
