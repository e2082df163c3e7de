/*
 * Renders an array of drawing primitives onto an Android Canvas by first packing them into one
 * flat byte buffer of tagged elements and then replaying that buffer. The public draw builds the
 * buffer from segment and primitive buffers. It then optionally rotates the coordinates inside
 * direction-fixed blocks, converts every coordinate pair from world to window space in place, and
 * finally walks the elements to set up Paint state and issue Canvas calls. The passes read an int
 * type tag at the current offset and advance by the size UtilDraw.getDrawTypeSize reports, so they
 * depend on that size matching the layouts read and written here. Raster pixel arrays travel
 * beside the buffer in a list, and each raster element stores its index into that list; the static
 * dash pattern field is written while reading attributes and read while drawing lines.
 */
package jp.co.jalvarix.gia;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.graphics.RectF;

import java.nio.ByteBuffer;
import java.util.ArrayList;

/**
 * 描画クラス.
 *
 */
class GiaDraw {

	/** 描画属性 */
	public static final int KIND_ATTR = 1;	

	/** 描画 */
	public static final int KIND_DRAW = 2;	

	/**
	 * ベクタバッファ要素サイズ.<br/>
	 * 方向情報サイズ：4 byte
	 */
	public static final int SIZE_DIRECT_MODE = 4;

	/**
	 * ベクタバッファ要素サイズ.<br/>
	 * 描画タイプ情報サイズ：4 byte
	 */
	public static final int SIZE_DRAW_TYPE = 4;

	/**
	 * ベクタバッファ要素サイズ.<br/>
	 * 線タイプ情報サイズ：4 byte
	 */
	public static final int SIZE_LINE_TYPE = 4;

	/**
	 * ベクタバッファ要素サイズ.<br/>
	 * 塗り潰しスタイルサイズ：4 byte
	 */
	public static final int SIZE_FILLSTYLE = 4;

	/**
	 * ベクタバッファ要素サイズ.<br/>
	 * 線幅情報サイズ：4 byte
	 */
	public static final int SIZE_LINE_WIDTH = 4;

	/**
	 * ベクタバッファ要素サイズ.<br/>
	 * 線幅情報サイズ：4 byte
	 */
	public static final int SIZE_PIXEL = 4;

	/**
	 * ベクタバッファ要素サイズ.<br/>
	 * 描画データの座標情報サイズ：8 byte
	 */
	public static final int SIZE_COODINATE = 8;

	/**
	 * ベクタバッファ要素サイズ.<br/>
	 * 点数タイプ情報サイズ：4 byte
	 */
	public static final int SIZE_NPOINTS = 4;

	/**
	 * ベクタバッファ要素サイズ.<br/>
	 * 角度情報サイズ：4 byte
	 */
	public static final int SIZE_ANGLE = 4;

	/**
	 * ベクタバッファ要素サイズ.<br/>
	 * 幅情報サイズ：4 byte
	 */
	public static final int SIZE_WIDTH = 4;

	/**
	 * ベクタバッファ要素サイズ.<br/>
	 * 高さ情報サイズ：4 byte
	 */
	public static final int SIZE_HEIGHT = 4;

	/**
	 * ベクタバッファ要素サイズ.<br/>
	 * 色数情報サイズ開始位置オフセット：4 byte
	 */
	public static final int SIZE_COLORNUM = 4;

	/**
	 * ベクタバッファ要素サイズ.<br/>
	 * ラスタデータ格納用インデックスサイズ：4 byte
	 */
	public static final int SIZE_RASTER = 4;

	/**
	 * ベクタバッファ要素サイズ.<br/>
	 * 線描画データ共通サイズ(要素数：直接点数可変)：24 byte
	 */
	public static final int SIZE_DRAW_BASE = 
		SIZE_DRAW_TYPE + SIZE_LINE_TYPE + SIZE_FILLSTYLE + SIZE_LINE_WIDTH + SIZE_PIXEL + SIZE_NPOINTS;

	/**
	 * ベクタバッファ要素サイズ.<br/>
	 * 線描画データ共通サイズ(要素数：点数固定)：28 byte
	 */
	public static final int SIZE_DRAW_FIXED_S = 
		SIZE_DRAW_TYPE + SIZE_LINE_TYPE + SIZE_FILLSTYLE + SIZE_LINE_WIDTH + SIZE_PIXEL + SIZE_COODINATE;

	/**
	 * ベクタバッファ要素サイズ.<br/>
	 * 線描画データ共通サイズ(要素数：点数固定)：4 byte
	 */
	public static final int SIZE_DRAW_FIXED_E = 
		SIZE_DRAW_TYPE;

	/**
	 * ベクタバッファ要素サイズ.<br/>
	 * 線描画データ共通サイズ(一時データ開始)：24 byte
	 */
	public static final int SIZE_DRAW_TEMP_S =
		SIZE_DRAW_TYPE + SIZE_LINE_TYPE + SIZE_FILLSTYLE + SIZE_LINE_WIDTH + SIZE_PIXEL * 2;

	/**
	 * ベクタバッファ要素サイズ.<br/>
	 * 一時データ終了サイズ：4 byte
	 */
	public static final int SIZE_DRAW_TEMP_E =
		SIZE_DRAW_TYPE;

	/**
	 * 描画データタイプ
	 */
	public static final int TYPE_DRAW_BASE = 0x00;	

	/**
	 * 描画データタイプ(共通データのみ：一時データ用)<br/>
	 * 
	 */
	public static final int TYPE_DRAW_FIXED_S = 0x01;

	/**
	 * 描画データタイプ(座標データのみ：一時データ用)<br/>
	 * 
	 */
	public static final int TYPE_DRAW_FIXED_E = 0x02;

	/**
	 * 描画データタイプ(共通データのみ：一時データ用)<br/>
	 * 
	 */
	public static final int TYPE_DRAW_TEMP_S = 0x03;

	/**
	 * 描画データタイプ(座標データのみ：一時データ用)<br/>
	 * 
	 */
	public static final int TYPE_DRAW_TEMP_E = 0x04;

	/**
	 * 描画データタイプ(塗潰円：1色のみ)<br/>
	 * 
	 */
	public static final int TYPE_DRAW_ONE_FILL = 0x05;

	//ベクタバッファ格納
	/**
	 * 描画データタイプ(線)
	 */
	public static final int TYPE_DRAW_LINE = 0x0b;

	/**
	 * 描画データタイプ(矩形)
	 */
	public static final int TYPE_DRAW_RECT = 0x0c;

	/**
	 * 描画データタイプ(円弧)
	 */
	public static final int TYPE_DRAW_ARC = 0x0d;

	/**
	 * 描画データタイプ(陰影線)
	 */
	public static final int TYPE_DRAW_SHD = 0x10;

	/**
	 * 描画データタイプ(ラスタ)
	 */
	public static final int TYPE_DRAW_RSTR = 0x11;
	
	/** 塗潰サイズ */
	public static final int SIZE_DRAW_ONE_FILL = SIZE_DRAW_TYPE + SIZE_FILLSTYLE;
	
	/** 矩形サイズ */
	public static final int SIZE_DRAW_RECT = SIZE_DRAW_BASE + SIZE_COODINATE * 2;
	
	/** 円弧サイズ */
	public static final int SIZE_DRAW_ARC = SIZE_DRAW_BASE + SIZE_COODINATE * 4 + SIZE_ANGLE * 2 + SIZE_DIRECT_MODE;

	/** 線サイズ */
	public static final int SIZE_DRAW_LINE = SIZE_DRAW_TYPE + SIZE_NPOINTS;
	
	/** 陰影線サイズ */
	public static final int SIZE_DRAW_SHD = SIZE_DRAW_TYPE + SIZE_NPOINTS;

	/** ラスタサイズ */
	public static final int SIZE_DRAW_RSTR = SIZE_DRAW_BASE + SIZE_WIDTH * 2;
	
	/** 現在の点線パターン */
	static private int mCurrentLinePatern;
	
	/** 点線用パターン最大長 */
	static private final int DASH_PATTERN_LENGTH = 3;
	
	/** 点線用長さ最大 */
	static private final int DASH_LENGTH_MAX = 0x3000;
	
	/** 点線用カウント最大 */
	static private final int DASH_COUNT_MAX = 0x1000;
	

	/**
	 * ダイレクトドライブから描画処理を行う.
	 * 
	 * @param canvas Canvas
	 * @param prims  表示するPrimitive
	 * @param gdd GiaDrawData
	 * 
	 * @throws GiaException nullチェック例外(コード=3)
	 */
	public static void draw(Canvas canvas,Primitive[] prims,GiaDrawData gdd)
			throws GiaException
	{

		// Every failed argument check throws GiaException with code 3, and an empty primitive
		// array is rejected the same way as null.
		if(canvas == null) {
			throw new GiaException(new Throwable(),3,"canvas is null");
		}
		if(prims == null) {
			throw new GiaException(new Throwable(),3,"prims is null");
		}
		if(prims.length==0) {
			throw new GiaException(new Throwable(),3,"prims.length = 0");
		}
		if(gdd == null) {
			throw new GiaException(new Throwable(),3,"gdd is null");
		}


		// ベクタバッファ取得
		ArrayList<int[]> colorList = new ArrayList<int[]>();
		// colorList starts empty and is filled while the buffer is built, so the raster indices
		// written into the buffer are positions in this list.
		ByteBuffer bb = getVectorBuffer(prims,gdd,colorList);

		// Direction rotation runs only when the view's direction mode shares at least one bit with
		// the global one, and it runs before window conversion because it works on world
		// coordinates.
		if ((gdd.directionMode & GiaMain.getDirectionMode()) != 0) {
			// 角度方向変更
			bb = changeWorldToUp(bb, gdd, colorList);
		}
		// 回転後のワールド座標をウィンドウ座標に変換する
		bb = changeAllWorldToWindow(bb, gdd);

		// 描画処理
		draw(canvas,bb,gdd,colorList);

		// ベクタバッファ解放
		colorList.clear();
	}

	/**
	 * Segment情報を元にベクタバッファを作成.
	 *
	 * @param prims Primitiveのリスト
	 * @param gdd GetDrawData
	 * @param colorList ラスタ描画時の色リスト
	 * 
	 * @return ベクタバッファ
	 * 
	 * @throws GiaException
	 */
	private static ByteBuffer getVectorBuffer(
			Primitive[] prims,
			GiaDrawData gdd,
			ArrayList<int[]> colorList)
					throws GiaException {
		// Each primitive contributes its own buffer, and whenever its parent segment differs from
		// the previous primitive's parent, the segment's buffer is added first, so a segment's
		// elements come right before the first of its primitives in each run. The pieces are
		// collected in a list and joined once at the end.
		ArrayList<ByteBuffer> ab = new ArrayList<ByteBuffer>();		// ベクタバッファ
		Segment segBfr = null;			// 前回のSegment
		// Starts true so the first segment seen is emitted; it is reset to false after emitting
		// and set again only when the segment changes.
		boolean startOfSegment = true;	// セグメントの開始/開始時はセグメントベクタを含むため true
		ArrayList<int[]> colorTmp = new ArrayList<int[]>();		// イメージ情報
		int primSize = prims.length;
		for(int i=0;i<primSize;i++) {
			ByteBuffer bbTmp = null;
			// 表示対象のイメージは順番に追加する
			colorTmp.clear();
			Primitive prm = null;
			Segment seg = prims[i].getParent();
			if(seg != null) {
				// セグメントが変わっていたらセグメントの開始フラグをON
				if(!seg.equals(segBfr)) {
					// A primitive with no parent leaves the flag as it is but sets segBfr to null,
					// so the next primitive that has a segment is treated as a new segment.
					startOfSegment = true;
				}
				// セグメント開始タイミングでセグメントベクタを追加する
				if(startOfSegment) {
					// The segment buffer is added even if this primitive is then dropped by the
					// size limit below.
					bbTmp = seg.getVectorBuffer();
					ab.add(bbTmp);
					// 処理済みフラグをOFFにしてプリミティブ情報を取得する
					startOfSegment = false;
				}
			}
			// 前回のセグメントを保存しておく
			segBfr = seg;
			//プリミティブ情報を取得する
			prm = prims[i];
			int primType = prm.getType();
			// Only strings (20) and symbols (18) can be dropped here; every other type passes.
			if(!isInLimit(gdd,prm,primType)) {
				continue;
			}
			// 文字列の場合は文字列の大きさでやり直し
			if(primType == 20) {
				// Strings must also pass a second check on the text extent, after the geometry
				// diagonal check.
				if(!isInLimitString(gdd,prm,primType)) {
					continue;
				}
			}
			// プリミティブ情報を元にバッファを生成して格納
			switch(primType) {
			case 5:
				// 線
				bbTmp = ((Polyline)prm).getVectorBuffer();
				break;
			case 23:
				// 陰影線
				bbTmp = ((ShadePolyline)prm).getVectorBuffer();
				break;
			case 4:
				// 矩形
				bbTmp = ((Rectangle)prm).getVectorBuffer();
				break;
			case 6:
				// 円弧
				bbTmp = ((Arc)prm).getVectorBuffer();
				break;
			// Raster buffers are built against the current visible world rectangle and window
			// size, and their pixel arrays are appended to colorTmp.
			case 17:
				// ラスタ
				bbTmp = ((Raster)prm).getVectorBuffer(
						gdd.geoDRect.LX,gdd.geoDRect.LY,
						gdd.geoDRect.UX,gdd.geoDRect.UY,
						gdd.windowWidth,gdd.windowHeight,
						colorTmp);
				break;
			case 18:
				// シンボル
				bbTmp = ((SymbolExt)prm).getVectorBuffer(colorTmp);
				break;
			case 20:
				// 文字列
				bbTmp = ((StringExt)prm).getVectorBuffer();
				break;
			case 19:
				// minUnit is world units per pixel along x; for example a 1000-unit wide view in a
				// 500-pixel window gives 2.
				final double minUnit = gdd.geoDRect.getWidth() / gdd.windowWidth;
				// マーカ
				bbTmp = ((MarkerExt)prm).getVectorBuffer(minUnit, colorTmp);
				break;
			default:
			}
			if(bbTmp != null) {
				// 格納
				if(colorTmp.size() > 0) {
					bbTmp = setRasterData(bbTmp,colorList,colorTmp);
				}
				ab.add(bbTmp);
			}
		}

		// List→ByteBuffer
		ByteBuffer bb = UtilByteBuffer.connectListByteBuffer(ab);
		// 解放
		ab.clear();
		colorTmp.clear();
		
		// The joined buffer holds every emitted element back to back, and each later pass walks it
		// from offset 0 up to its capacity.
		return bb;
	}
	
	/**
	 * 最小制限範囲内に入っているかを返す.
	 * @param gdd GiaDrawData
	 * @param prim Primitive
	 * @param primType プリミティブタイプ
	 * @return true = 範囲内 / false = 範囲外
	 * @throws GiaException 初期化未実施エラー
	 */
	private static boolean isInLimit(GiaDrawData gdd,Primitive prim,int primType) 
			throws GiaException {
		// A limit of 0 means no limit, and every type other than 20 and 18 keeps limit 0 here, so
		// those types are kept.
		int limit = 0;
		if(primType == 20) {
			limit = GiaMain.getSizeLimitString();
		}else if(primType == 18) {
			limit = GiaMain.getSizeLimitSymbol();
		}
		if(limit == 0) {
			return true;
		}
		// 最大／最小制限有り
		DRect dr = prim.getGeometry(); 
		// A primitive without geometry cannot be measured and is excluded whenever a limit is
		// active.
		if(dr == null) {
			return false;
		}
		// 最小幅幅と幅を比率を元にデバイス座標系で比較する
		// デバイス座標系に変換
		double distance = getDistance(gdd,dr.LX,dr.LY,dr.UX,dr.UY);
		// The measure is the window-space distance between the geometry's lower and upper corners,
		// its diagonal; corners mapped to (0,0) and (6,8) give 10, which passes a limit of 10
		// because only a strictly smaller value is rejected.
		if(distance < limit) {
			return false;
		}
		return true;
	}

	/**
	 * 最小制限範囲内に入っているかを返す.
	 * @param gdd GiaDrawData
	 * @param prim Primitive
	 * @param primType プリミティブタイプ
	 * @return true = 範囲内 / false = 範囲外
	 */
	private static boolean isInLimitString(GiaDrawData gdd,Primitive prim,int primType) {
		// Both the width and the height of the text extent, scaled to device units by their axis
		// rates, must reach the limit; failing either one drops the string.
		int limit = 0;
		if(primType == 20) {
			limit = GiaMain.getSizeLimitString();
		}
		if(limit == 0) {
			return true;
		}
		// 最大／最小制限有り
		double width = ((StringExt)prim).getStringExtWidth();
		double height = ((StringExt)prim).getStringExtHeight();
		// 最小幅幅と幅を比率を元にデバイス座標系で比較する
		// デバイス座標系に変換
		width = UtilCoordinate.toDeviceWidth(width,gdd.windowWorldRateX);
		height = UtilCoordinate.toDeviceWidth(height,gdd.windowWorldRateY);
		if(width < limit) {
			return false;
		}else if(height < limit) {
			return false;
		}
		return true;
	}

	/**
	 * 2点間の距離を返す.
	 * @param gdd GetDrawData
	 * @param x1 X座標
	 * @param y1 Y座標
	 * @param x2 X座標
	 * @param y2 Y座標
	 * @return 距離
	 * @throws GiaException 
	 */
	private static double getDistance(GiaDrawData gdd,double x1,double y1,double x2,double y2) 
			throws GiaException {
		// デバイス座標系に変換
		FPoint fp1 = UtilCoordinate.changeWorldToWindow(gdd.geoDRect, gdd.windowHeight,gdd.windowWorldRateX,gdd.windowWorldRateY,x1,y1);
		// Both ends go through the same world-to-window conversion as the drawing pass, so the
		// result is in window units and comparable with the size limits.
		FPoint fp2 = UtilCoordinate.changeWorldToWindow(gdd.geoDRect, gdd.windowHeight,gdd.windowWorldRateX,gdd.windowWorldRateY,x2,y2);
		// 距離を求める
		return UtilCalc.getDistance(fp1,fp2);
	}
	
	/**
	 * ベクタバッファにラスタイメージ配列を置き換えで設定する.
	 * @param bb ベクタバッファ
	 * @param colorList すべてのイメージ配列
	 * @param colorTmp イメージ配列
	 * @return ベクタバッファ
	 * @throws GiaException
	 */
	private static ByteBuffer setRasterData(
			ByteBuffer bb,
			ArrayList<int[]> colorList,
			ArrayList<int[]> colorTmp)
					throws GiaException {
		// Walks the primitive buffer element by element; for each raster element it stores in the
		// index slot the position its image will take in colorList, then appends that image. The
		// k-th raster element is paired with the k-th entry of colorTmp, so colorTmp must hold at
		// least as many entries as there are raster elements.
		int offset = 0;
		int index = 0;
		int bbSize = bb.capacity();
		// 格納
		while (true) {
			// ヘッダ情報取得
			int drawType = bb.getInt(offset);

			// ベクタバッファから1つ分のデータサイズを取得
			int size = UtilDraw.getDrawTypeSize(drawType, bb, offset);

			// 描画タイプ毎に処理振り分け
			switch (drawType) {
			case TYPE_DRAW_RSTR:
				// ラスタ
				int offsetTmp = offset + SIZE_DRAW_RSTR;
				bb.position(offsetTmp);
				
				// 色配列の範囲をベクタバッファに設定(次の格納開始インデックス)
				bb.putInt(colorList.size());
				
				// イメージを格納する
				colorList.add(colorTmp.get(index));
				index++;
				break;
			default:
				// 何もしない
				break;
			}

			offset += size;
			// Stops once the offset reaches the capacity, so the loop relies on every element size
			// being positive.
			if (offset >= bbSize) {
				break;
			}
		}
		return bb;
	}
	
	/**
	 * 角度方向を変更する.
	 * @param vecbuf ベクタバッファ
	 * @param gdd 表示情報
	 * @param colorList Bitmap配列
	 * @return ベクタバッファ
	 * @throws GiaException 
	 */
	private static ByteBuffer changeWorldToUp(
			ByteBuffer vecbuf,
			GiaDrawData gdd,
			ArrayList<int[]> colorList)
					throws GiaException {
		// Only blocks opened by a TYPE_DRAW_FIXED_S element are rotated; everything else is
		// skipped by its size. The block header holds a direction mode int, a base point as two
		// doubles and an angle in degrees as a float, and the block runs until the next
		// TYPE_DRAW_FIXED_E.
		int offset = 0;
		ByteBuffer bb = vecbuf;
		int bbSize = bb.capacity();
		while (true) {
			// ヘッダ情報取得
			int drawType = bb.getInt(offset);
			// ベクタバッファから1つ分のイメージのサイズを取得
			int size = UtilDraw.getDrawTypeSize(drawType, bb, offset);
			if(drawType != TYPE_DRAW_FIXED_S) {
				offset += size;
				if (offset >= bbSize) {
					break;
				}
				continue;
			}
			// 方向情報を判定
			bb.position(offset + SIZE_DRAW_TYPE);
			int directMode = bb.getInt();
			// Blocks whose mode shares no bit with the global direction mode are left as they are.
			if((GiaMain.getDirectionMode() & directMode) == 0) {
				offset += size;
				if (offset >= bbSize) {
					break;
				}
				continue;
			}
			// 座標
			double x1 = bb.getDouble();
			double y1 = bb.getDouble();
			float dr = bb.getFloat();
			double radian = 0d;
			// The rotation angle is the view angle minus the block angle; a block angle of 90 with
			// a view angle of 0 gives −π/2.
			radian = -Math.toRadians(dr) + gdd.radian;
			// 角度→回転座標変換
			UtilRotate ur = new UtilRotate(x1,y1,radian);
			
			// The reads above leave the position 28 bytes after the header start, where the first
			// element of the block begins.
			offset = bb.position();
			// 座標データ終了まで変換する
			while (true) {
				// ヘッダ情報取得
				drawType = bb.getInt(offset);
				// ベクタバッファから1つ分のイメージのサイズを取得
				size = UtilDraw.getDrawTypeSize(drawType, bb, offset);
				// 描画タイプ毎に処理振り分け
				if(drawType == TYPE_DRAW_FIXED_E) {
					// The end marker is consumed here, and the outer loop goes on from the element
					// after it.
					offset += SIZE_DRAW_FIXED_E;
					break;
				}
				// ヘッダ情報には影響が無いのでoffsetにドローの種類によるサイズを加算する必要はない。
				int offsetTmp = offset + SIZE_DRAW_TYPE;
				bb.position(offsetTmp);
				int npoints;
				switch (drawType) {
				// Line points follow the point count directly, and each changeRotatedWorld call
				// moves the position past one 16-byte pair.
				case TYPE_DRAW_LINE:
					// 線
					npoints = bb.getInt();
					for (int j = 0;
							j < npoints;
							j++) {
						bb = changeRotatedWorld(bb, ur);
					}
					// 直接点数可変のため、可変のデータの座標は変換するが、
					// offsetが変換後の最後の座標を指しているかは未検証
					break;
				case TYPE_DRAW_SHD:
					//  点数を取得
					npoints = bb.getInt();
					// 点数はloop対象外のため省いた位置にoffset移動
					offsetTmp += npoints * SIZE_ANGLE + SIZE_NPOINTS;
					bb.position(offsetTmp);
					// 変換
					for (int j = 0;
							j < npoints;
							j++) {
						bb = changeRotatedWorld(bb, ur);
					}
					break;
				case TYPE_DRAW_RSTR:
					// ラスタ
					radian = Math.toRadians(dr) - gdd.radian;
					bb = changeRotatedImage(bb, x1, y1, radian, colorList);
					break;
				case TYPE_DRAW_ARC:
					// 円弧
					bb = changeRotatedArc(bb, gdd.radian, ur, x1, y1);
					break;
				default:
					break;
				}
				offset += size;
				if (offset >= bbSize) {
					break;
				}
			}
			// A block that runs to the end of the buffer ends the outer loop too.
			if (offset >= bbSize) {
				break;
			}
		}
		return bb;
	}
	
	/**
	 * ベクタバッファの値を回転座標系に変換する.
	 * @param src ベクタバッファ
	 * @param ur 変換情報
	 * @return ベクタバッファ
	 */
	private static ByteBuffer changeRotatedWorld(ByteBuffer src, UtilRotate ur) {
		// Reads the pair at the current position, overwrites it with the rotated value using
		// absolute puts, and leaves the position just past the pair so repeated calls walk
		// consecutive points.
		ByteBuffer bb = src;
		// x座標位置
		int offset1 = bb.position();
		double x1 = bb.getDouble();
		// y座標位置
		int offset2 = bb.position();
		double y1 = bb.getDouble();
		// 回転座標系の値を取得
		DPoint dp = ur.getRotateGeometry(x1, y1);
		double x2 = dp.X;
		double y2 = dp.Y;
		// バッファの値を変換後の値に置き換え
		bb.putDouble(offset1,x2);
		bb.putDouble(offset2,y2);
		return bb;
	}
	
	/**
	 * ベクタバッファの値を回転座標系に変換する.
	 * @param src ベクタバッファ
	 * @param x 
	 * @param y 
	 * @param radian 
	 * @param colorList Bitmap配列
	 * @return ベクタバッファ
	 */
	private static ByteBuffer changeRotatedImage(
			ByteBuffer src,
			double x,
			double y,
			double radian,
			ArrayList<int[]> colorList) {
		// Reads the raster fields at the current position, rotates the image by building a Bitmap
		// from its pixel array, and writes the new bounds and pixels back.
		ByteBuffer bb = src;
		// ラスタ座標
		// 左上の座標位置
		int offset = bb.position();
		bb.getDouble();// x1
		bb.getDouble();// y1
		int width = bb.getInt();
		int height = bb.getInt();
		bb.getInt();// colornum
		int rasterMode = bb.getInt();

		// 回転処理
		int[] colors = colorList.get(rasterMode);
		// Bitmap情報作成
		Bitmap.Config cnfg = GiaMain.getBitmapConfig();
		// The rotated bitmap can be larger than the source because it covers the bounding box of
		// the turned image.
		Bitmap bitmap1 = Bitmap.createBitmap(colors,width,height,cnfg);
		Matrix matrix = new Matrix();
		// 角度→degreeへ変換
		matrix.postRotate((float)Math.toDegrees(radian));
		// 回転後のビットマップ取得
		Bitmap bitmap2 = Bitmap.createBitmap(bitmap1,0,0,width,height,matrix,true);
		int dw = bitmap2.getWidth();
		int dh = bitmap2.getHeight();
		int imagesize = dw * dh;
		int[] rbuf = new int[imagesize];
		bitmap2.getPixels(rbuf,0,dw,0,0,dw,dh);

		// ベクタバッファ設定
		bb.position(offset);
		// The image is recentered on the base point using integer halves; rotating a 100×50 image
		// by 90 degrees gives 50×100, so left is x − 25 and top is y + 50.
		double left = x - dw / 2;
		double top = y + dh / 2;
		bb.putDouble(left);
		bb.putDouble(top);
		bb.putInt(dw);
		bb.putInt(dh);
		// The color count slot gets the new pixel count and the pixel array replaces the old one
		// at the same index, so the index slot is not rewritten.
		bb.putInt(imagesize);
		colorList.set(rasterMode,rbuf);
		
		// bitmapの破棄
		bitmap1.recycle();
		// Both bitmaps are recycled only after their pixels were copied into rbuf, which stays
		// usable.
		bitmap2.recycle();
		return bb;
	}

	/**
	 * 円弧マーカを回転する.
	 * 
	 * @param src ベクタバッファ
	 * @param radian 
	 * @param ur 回転移動計算用
	 * @param base_x 
	 * @param base_y 
	 * @return ベクタバッファ
	 */
	private static ByteBuffer changeRotatedArc(
    		ByteBuffer src,
    		double radian,
    		UtilRotate ur,
    		double base_x,
    		double base_y) {
    	// Arc elements begin with a center, a rotation angle and a bounding rectangle; this method
    	// rewrites those three and leaves the start and sweep angles and the close mode untouched.
    	double lx,ly,ux, uy, cx, cy;
    	float rotateAngle;
    	ByteBuffer bb = src;

		// 中心
		int offset = bb.position();
		cx = bb.getDouble();
		cy = bb.getDouble();
		// 角度
		bb.getFloat();

    	// 矩形情報取得
    	lx = bb.getDouble();
    	ly = bb.getDouble();
    	ux = bb.getDouble();
    	uy = bb.getDouble();
    	// 矩形の幅・高さ
    	double dw = ux - lx;
    	double dh = uy - ly;

		boolean center = false;
		// Exact double equality is used, so only an arc centered exactly on the block's base point
		// keeps its stored rectangle.
		if(cx == base_x && cy == base_y) {
			// 中心点から中心点へ移動する場合には中心を動かす
			center = true;
		}
    	DPoint dp = ur.getRotateGeometry(cx, cy);
    	cx = dp.X;
    	cy = dp.Y;

    	// The stored angle is replaced by the passed angle in degrees, not added to the old value.
    	rotateAngle = (float)Math.toDegrees(radian);
    	// Otherwise the rectangle keeps its width and height around the rotated center; a 10×4
    	// rectangle whose center moves to (20,30) becomes (15,28)–(25,32).
    	if(!center) {
    		// 中心点から中心点へ移動する場合には矩形位置は変わらない
        	// 矩形位置は回転後の中点を元に作り直す
        	lx = cx - dw/2d;
        	ly = cy - dh/2d;
        	ux = lx + dw;
        	uy = ly + dh;
    	}
    	
		// バッファの値を変換後の値に置き換え
		bb.position(offset);
		// The writes follow the read order from the saved offset, keeping the element's layout.
		bb.putDouble(cx);	// 中心x
		bb.putDouble(cy);	// 中心y
		bb.putFloat(rotateAngle);	// 回転角度
		bb.putDouble(lx);	// 矩形lX
		bb.putDouble(ly);	// 矩形lY
		bb.putDouble(ux);	// 矩形rX
		bb.putDouble(uy);	// 矩形rY

		return bb;
	}

	/**
	 * 全ての種類の描画タイプ(world座標系→表示用座標)
	 * @param vecbuf ベクタバッファ
	 * @param gdd GiaDrawData
	 * @return ベクタバッファ
	 * @throws GiaException 
	 */
	private static ByteBuffer changeAllWorldToWindow
	(
			ByteBuffer vecbuf,
			GiaDrawData gdd
	)
			throws GiaException {
		// Converts every coordinate pair of every drawing element from world to window space in
		// place; attribute elements and block markers fall to the default case and are only
		// skipped.
		int offset = 0;
		ByteBuffer bb = vecbuf;
		int bbSize = bb.capacity();

		while(true) {
			// ヘッダ情報取得→描画タイプ取得
			int drawType = bb.getInt(offset);
			// ベクタバッファから1つ分のシェープのサイズを取得
			int size = UtilDraw.getDrawTypeSize(drawType,bb,offset);

			// 描画タイプ毎に処理振り分け
			// ヘッダ情報には影響が無いのでoffsetにドローの種類によるサイズを加算する必要はない。
			int offsetTmp = offset + SIZE_DRAW_TYPE;
			bb.position(offsetTmp);
			int npoints;
			switch(drawType) {
			case TYPE_DRAW_LINE:
				// The point count is read first; each changeWorldToWindow call then consumes one
				// 16-byte pair.
				npoints = bb.getInt();
				// 直接点数可変のため、可変のデータの座標は変換するが、
				// offsetが変換後の最後の座標を指しているかは未検証
				for(int j = 0; j < npoints; j ++){
					bb = changeWorldToWindow(bb,gdd);
				}
				break;
			case TYPE_DRAW_SHD:
				npoints = bb.getInt();
				// 点数はloop対象外のため省いた位置にoffset移動
				offsetTmp += npoints * SIZE_ANGLE + SIZE_NPOINTS;
				bb.position(offsetTmp);
				// 変換
				for(int j = 0; j < npoints; j ++) {
					bb = changeWorldToWindow(bb,gdd);
				}
				break;
			case TYPE_DRAW_RSTR:
				// ラスタ
				bb = changeWorldToWindow(bb, gdd);
				break;
			case TYPE_DRAW_RECT:
				// 矩形は二個分
				bb = changeWorldToWindow(bb,gdd);
				bb = changeWorldToWindow(bb,gdd);
				break;
			// The angle float between the center and the rectangle is read only to move past it;
			// start and sweep angles are not touched.
			case TYPE_DRAW_ARC:
				// 中心
				bb = changeWorldToWindow(bb,gdd);
				// 角度
				bb.getFloat();
				// 矩形
				bb = changeWorldToWindow(bb,gdd);
				bb = changeWorldToWindow(bb,gdd);
				break;
			default:
			}
			offset += size;
			if(offset >= bbSize) {
				break;
			}
		}
		return bb;
	}

	/**
	 * ベクタバッファの値をワールド座標系からウィンドウ座標系に変換する.
	 * 
	 * @param src ベクタバッファ
	 * @param gdd GiaDrawData
	 * @return ベクタバッファ
	 * 
	 * @throws GiaException 
	 */
	private static ByteBuffer changeWorldToWindow(ByteBuffer src,GiaDrawData gdd) throws GiaException {
		// x座標位置
		int offset = src.position();
		ByteBuffer bb = src;
		double x = bb.getDouble();
		double y = bb.getDouble();
		// NaNの座標は変換しない
		if(Double.isNaN(x)) {
			return bb;
		}
		// ワールド座標系→ウィンドウ座標系に変換
		FPoint fp = UtilCoordinate.changeWorldToWindow(
				gdd.geoDRect,
				gdd.windowHeight,
				gdd.windowWorldRateX,
				gdd.windowWorldRateY,
				x,y);
		// バッファの値を変換後の値に置き換え
		bb.position(offset);
		// The position was reset to the pair's start so the converted values overwrite it, after
		// which it again sits just past the pair.
		bb.putDouble(fp.X);
		bb.putDouble(fp.Y);
		return bb;
	}

	/**
	 * ベクタバッファをもとにCanvasに描画する.
	 * 
	 * @param canvas Canvas
	 * @param vecbuf ベクタバッファ
	 * @param gdd GiaDrawData
	 * @param colorList ラスタ描画時の色リスト
	 * @throws GiaException
	 */
	private static void draw(
			Canvas canvas,
			ByteBuffer vecbuf,
			GiaDrawData gdd,
			ArrayList<int[]> colorList)
					throws GiaException {
		// Replays the window-space buffer as a state machine: attribute elements change the
		// current Paint pair, drawing elements are rendered with it, and tags of neither kind,
		// such as block markers, are skipped by size.
		int offset = 0;
		boolean strokeFlag = false;
		boolean strokeFlagTmp = false;
		boolean strokeFlagOne = false;
		boolean fillOneFlag = false;
		// 前回同様のペイント・パス情報を利用して描画する。
		// 繰り返しの場合のみ有効
		boolean sameFlag = false;
		// While sameFlag is set, consecutive lines or shades share one path that is drawn once at
		// the end of the run.
		Path path = new Path();
		Path pathStroke = new Path();
		int bbSize = vecbuf.capacity();
		Paint paint = new Paint();
		// 線スタイルで組み合わせた場合に線も必要なため
		Paint paintStroke = new Paint();
		// アンチエイリアスを設定
		paint.setAntiAlias(true);
		paintStroke.setAntiAlias(true);
		// The whole canvas is rotated by the view angle around the window position of the view
		// center; the restore after the loop undoes it.
		FPoint fp = UtilCoordinate.changeWorldToWindow(
				gdd.geoDRect ,
				gdd.windowHeight,
				gdd.windowWorldRateX,
				gdd.windowWorldRateY,
				gdd.CX, gdd.CY);
		canvas.save();
		canvas.rotate((float)Math.toDegrees(gdd.radian),fp.X,fp.Y);
		
		// These copies hold the state to return to: paintTmp after a temporary block and paintOne
		// after a one-shot fill.
		Paint paintTmp = new Paint();					// 共通属性
		Paint paintOne = new Paint();					// 塗潰属性
		Paint paintStrokeTmp = new Paint();				// 共通・線属性
		Paint paintStrokeOne = new Paint();				// 塗潰・線属性


		while(true) {
			// ヘッダ情報取得→描画タイプ取得
			int drawType = vecbuf.getInt(offset);

			// ベクタバッファから1つ分のデータサイズを取得
			int size = UtilDraw.getDrawTypeSize(drawType,vecbuf,offset);

			// 描画属性か描画かの判定
			int kind = getTypeDrawKind(drawType);

			// 属性毎のPaint生成
			switch(drawType) {
			// A base attribute replaces the current paints, starts a fresh path and allows lines
			// to be merged again.
			case TYPE_DRAW_BASE:
				// 共通属性
				strokeFlag = setPaint(
							paint,
							paintStroke,
							vecbuf, 
							offset);
				path = new Path();
				sameFlag = true;
				break;
			case TYPE_DRAW_TEMP_S:
				// 一時属性
				paintTmp.set(paint);
				paintStrokeTmp.set(paintStroke);
				strokeFlagTmp = strokeFlag;
				strokeFlag = setPaint(
							paint,
							paintStroke,
							vecbuf,
							offset);
				sameFlag = false;
				break;
			// A one-shot fill changes only the fill style and outline flag and is undone right
			// after the next drawing element.
			case TYPE_DRAW_ONE_FILL:
				// 一時塗潰属性
				paintOne.set(paint);
				paintStrokeOne.set(paintStroke);
				strokeFlagOne = strokeFlag;
				sameFlag = false;
				strokeFlag = setPaintOne(
							paint,
							paintStroke,
							vecbuf, 
							offset);
				fillOneFlag = true;
				break;
			case TYPE_DRAW_TEMP_E:
				// 一時属性削除
				paint.set(paintTmp);
				paintStroke.set(paintStrokeTmp);
				strokeFlag = strokeFlagTmp;
				path = new Path();
				sameFlag = true;
				break;
			default:
			}
			// getTypeDrawKind returns KIND_ATTR only for the four attribute tags handled above, so
			// attribute elements stop here.
			if(kind == KIND_ATTR) {
				offset += size;
				if(offset >= bbSize) {
					break;
				}
				continue;
			}
			// 描画処理
			switch(drawType) {
			case TYPE_DRAW_LINE:
				// 線
				if(sameFlag) {
					// Merging continues only while the next element is another line; at the buffer
					// end or before any other tag the run ends and the path is drawn. For base,
					// line, line, line the path is drawn once at the third line, and sameFlag then
					// stays false until the next base or temporary end.
					if(offset + size >= bbSize) {
						sameFlag = false;
					}else{
						int nextDrawType = vecbuf.getInt(offset + size);
						if(nextDrawType != TYPE_DRAW_LINE) {
							sameFlag = false;
						}
					}
				}
				drawLine(canvas,paint,paintStroke,strokeFlag,vecbuf,offset,sameFlag,path);
				if(!sameFlag) {
					// A drawn path is replaced so the next element starts empty; while merging,
					// the same path keeps collecting points.
					path = new Path();
				}
				break;
			case TYPE_DRAW_RECT:
				// 矩形
				drawRect(canvas,paint,paintStroke,strokeFlag,vecbuf,offset);
				sameFlag = false;
				break;
			case TYPE_DRAW_ARC:
				// 円弧
				drawArc(canvas,paint,paintStroke,strokeFlag,vecbuf,offset);
				sameFlag = false;
				break;
			case TYPE_DRAW_SHD:
				// 網掛け
				if(sameFlag) {
					// Shades merge the same way as lines, but only with other shades.
					if(offset + size >= bbSize) {
						sameFlag = false;
					}else{
						int nextDrawType = vecbuf.getInt(offset + size);
						if(nextDrawType != TYPE_DRAW_SHD) {
							sameFlag = false;
						}
					}
				}
				drawLineShade(canvas,paint,paintStroke,strokeFlag,vecbuf,offset,sameFlag,path,pathStroke);
				if(!sameFlag) {
					path = new Path();
					pathStroke = new Path();
				}
				break;
			case TYPE_DRAW_RSTR:
				// ラスタ
				drawRaster(canvas ,paint ,paintStroke ,strokeFlag ,vecbuf ,offset ,colorList);
				sameFlag = false;
				break;
			default:
			}
			// 塗潰円の属性削除
			if(kind == KIND_DRAW && fillOneFlag) {
				// Elements of kind 0 do not end a one-shot fill; only a drawing element restores
				// the saved paints.
				paint.set(paintOne);
				paintStroke.set(paintStrokeOne);
				strokeFlag = strokeFlagOne;
				fillOneFlag = false;
			}
			offset += size;
			if(offset >= bbSize) {
				break;
			}
		}
		// 回転を元に戻す
		canvas.restore();
	}
	
	/**
	 * 描画タイプから属性か描画かを
	 * @param drawType 描画タイプ
	 * @return 種類(0:不明 1:属性 2:描画)
	 */
	private static int getTypeDrawKind(int drawType) {
		// The two switches cover disjoint tags, so at most one sets ret, and block markers and
		// unknown tags keep 0.
		int ret = 0;
		switch (drawType){
			case TYPE_DRAW_BASE:
			case TYPE_DRAW_TEMP_S:
			case TYPE_DRAW_ONE_FILL:
			case TYPE_DRAW_TEMP_E:
				ret = KIND_ATTR;
				break;
			default:
				break;
		}
		switch (drawType){
			case TYPE_DRAW_LINE:
			case TYPE_DRAW_SHD:
			case TYPE_DRAW_RSTR:
			case TYPE_DRAW_RECT:
			case TYPE_DRAW_ARC:
				ret = KIND_DRAW;
				break;
			default:
				break;
		}
		return ret;
	}
	
	/**
	 * 線を描画する.
	 * 
	 * @param canvas Canvasクラス
	 * @param paint Paint
	 * @param paintStroke 線属性用Paint
	 * @param strokeFlag 線属性があるか
	 * @param vecbuf ベクタバッファ
	 * @param offset 描画対象のオフセット
	 * @param sameFlag 次の要素へ継続するか true = 継続(描画しない)
	 * @param path 1つ前の線要素からの継続線定義
	 */
	private static void drawLine(
			Canvas canvas,
			Paint paint,
			Paint paintStroke,
			boolean strokeFlag,
			ByteBuffer vecbuf,
			int offset,
			boolean sameFlag,
			Path path) {
		//  点数を取得
		offset += SIZE_DRAW_TYPE;
		// A line element is the tag, the point count and npoints coordinate pairs; the second
		// 4-byte step skips the count so the reads start on the first pair.
		int npoints = vecbuf.getInt(offset);
		
		offset += SIZE_LINE_TYPE;
		vecbuf.position(offset);
		float sx = (float)vecbuf.getDouble();
		float sy = (float)vecbuf.getDouble();

		// 塗潰の場合は半分切り上げ
		Style fillstyle = paint.getStyle();
		// Fill without an outline snaps points to whole units with roundHalfUp; other styles keep
		// fractional positions.
		if(fillstyle == Style.FILL && !strokeFlag) {
			sx = roundHalfUp(sx);
			sy = roundHalfUp(sy);
		}
		
		// つなぎ点としての設定は、前の点からの移動の場合はpaintは参照しない
		// ドローファンクションと始終点のPointのみで定義
		path.moveTo( sx, sy );

		// move to N to M
		boolean move = false;
		float befx = sx;
		float befy = sy;
		// A pair whose x is NaN is skipped and marks a gap, so the next real point starts a new
		// subpath with moveTo instead of being joined.
		for(int i = 1; i < npoints; i ++) {
			float x = (float)vecbuf.getDouble();
			float y = (float)vecbuf.getDouble();

			// 塗潰の場合は半分切り上げ
			if(fillstyle == Style.FILL && !strokeFlag && !Float.isNaN(x)) {
				x = roundHalfUp(x);
				y = roundHalfUp(y);
			}

			// NaNの座標は次の座標に移動
			if(Float.isNaN(x)) {
				move = true;
				continue;
			}
			// After a gap the point only moves the pen; otherwise it is joined, through
			// setPathDashLine when the last setPaint chose a dashed pattern, which may insert
			// split points on very long segments.
			if(move) {
				// lineToのための移動
				path.moveTo(x, y);
				befx = x;
				befy = y;
			}else{
				// moveToのあとからlineToのための移動
				if(mCurrentLinePatern != 0) {
					// 点線の場合はlineToではなく点線用の専用メソッドを利用
					setPathDashLine(befx,befy,x,y,path);
					befx = x;
					befy = y;
				}else{
					// lineTo
					path.lineTo(x, y);
				}
			}
			move = false;
		}
		// 線属性なし
		if(!sameFlag){
			// The path is drawn only when the run ends; a dashed stroke is first drawn solid in
			// the outline color and then dashed in the foreground color on top, so the gaps show
			// the outline color.
			DashPathEffect dpe = (DashPathEffect)paint.getPathEffect();
			if(fillstyle == Style.STROKE &&
					dpe != null){
				// 点線の場合は線属性の色で実線を先に描画する
				int c = paint.getColor();
				paint.setPathEffect(null);
				paint.setColor(paintStroke.getColor());
				canvas.drawPath( path, paint );
				paint.setPathEffect(dpe);
				paint.setColor(c);
			}
			canvas.drawPath( path, paint );
		}
		// 線属性あり
		if(strokeFlag && !sameFlag) {
			// With an outline attribute the same path is drawn again with the stroke paint.
			canvas.drawPath( path, paintStroke );
		}
	}

	/**
	 * 矩形を描画する.
	 * 
	 * @param canvas Canvasクラス
	 * @param paint Paint
	 * @param paintStroke 線属性用Paint
	 * @param strokeFlag 線属性があるか
	 * @param vecbuf ベクタバッファ
	 * @param offset 描画対象のオフセット
	 */
	private static void drawRect(
			Canvas canvas,
			Paint paint,
			Paint paintStroke,
			boolean strokeFlag,
			ByteBuffer vecbuf,
			int offset) {
		// The corners follow the tag directly; the main paint draws first and the outline paint on
		// top when strokeFlag is set.
		offset += SIZE_DRAW_TYPE;
		vecbuf.position(offset);
		float lx = (float)vecbuf.getDouble();
		float ly = (float)vecbuf.getDouble();
		float ux = (float)vecbuf.getDouble();
		float uy = (float)vecbuf.getDouble();
		canvas.drawRect(lx, ly , ux, uy, paint);
		if(strokeFlag) {
			canvas.drawRect(lx, ly , ux, uy, paintStroke);
		}
	}
	
	/**
	 * 円弧を描画する.
	 * 
	 * @param canvas Canvasクラス
	 * @param paint Paint
	 * @param paintStroke 線属性用Paint
	 * @param strokeFlag 線属性があるか
	 * @param vecbuf ベクタバッファ
	 * @param offset 描画対象のオフセット
	 */
	private static void drawArc(
			Canvas canvas,
			Paint paint,
			Paint paintStroke,
			boolean strokeFlag,
			ByteBuffer vecbuf,
			int offset) {
		// Reads center, rotation angle, rectangle, start and sweep angles and close mode in the
		// order changeRotatedArc and the window pass leave them.
		float rotateAngle;
		offset += SIZE_DRAW_TYPE;
		vecbuf.position(offset);
		float cx = (float)vecbuf.getDouble();
		float cy = (float)vecbuf.getDouble();
		rotateAngle = vecbuf.getFloat();
		// 矩形
		float lx = (float)vecbuf.getDouble();
		float ly = (float)vecbuf.getDouble();
		float ux = (float)vecbuf.getDouble();
		float uy = (float)vecbuf.getDouble();
		float startAngle = vecbuf.getFloat();
		float sweepAngle = vecbuf.getFloat();
		// 閉じ方
		int arcMode = vecbuf.getInt();
		boolean useCenter = false;
		// Close mode 1 draws a pie through the center; mode 2 with a stroke style draws the arc
		// plus a chord line.
		if(arcMode == 1) {
			useCenter = true;
		}
		boolean isFrameChord = false;
		if((arcMode == 2) && 
				(paint.getStyle() == Style.STROKE)) {
			isFrameChord = true;
		}
		
		// 終点角度を求める
		float endAngle = startAngle + sweepAngle;
		// The end angle is wrapped once into 0–360; start 300 and sweep 90 give 390, then 30.
		if(endAngle > 360) {								
			endAngle = endAngle - 360;
		}
		// 終点角度から開始角度を求める
		if(Float.compare(endAngle,90f) == 0) {
			//90度:270度
			startAngle = 270f;
		}else if(Float.compare(endAngle, 270f) == 0) {
			// 270度:90度
			startAngle = 90f;
		}else if(Float.compare(endAngle, 0f) == 0) {
			// 0度:0度
			startAngle = 0f;
		}else if(Float.compare(endAngle, 180f) == 0) {
			// 180度:180度
			startAngle = 180f;
		}else{
			// The start becomes the end angle mirrored across the horizontal axis so the same
			// sweep covers the mirrored arc; start 10 and sweep 50 end at 60, giving a start of
			// 300 and a range of 300 to 350. The special cases match 360 − end except that an end
			// of 0 yields 0 rather than 360.
			startAngle = 360f - endAngle;
		}
		// 回転方向を反転させる
		if(Float.compare(rotateAngle, 0f)==0){
			rotateAngle = 0f;
		}else{
			// The rotation direction is reversed, so 30 degrees becomes 330, and 0 stays 0 so no
			// canvas rotation is made.
			rotateAngle = 360f - rotateAngle;
		}

		// 上下を入れ替える
		float ly1 = ly;
		ly = uy;
		uy = ly1;
		RectF rf = new RectF(lx,ly,ux,uy);
		//canvas.rotateはシェープ毎に指定角度で回転->drawArc->canvas.restoreで復帰
		if(Float.compare(rotateAngle, 0f)!=0){
			// The save happens only when there is a rotation and the restore below uses the same
			// test, so saves and restores stay paired.
			canvas.save();
			canvas.rotate(rotateAngle,cx,cy);	    	
		}
		canvas.drawArc(rf, startAngle, sweepAngle, useCenter, paint);
		if(strokeFlag) {
			canvas.drawArc(rf, startAngle, sweepAngle, useCenter, paintStroke);
		}
		if(isFrameChord) {
			// 弦を描く
			float centerX = (lx + ux) / 2;
			float centerY = (ly + uy) / 2;
			// The chord treats the shape as a circle: the radius is half the rectangle width, and
			// its ends lie at the start angle and at start plus sweep.
			float radius = Math.abs(ux - centerX);
			float startX = centerX + (float)Math.cos(Math.toRadians(startAngle)) * radius;
			float startY = centerY + (float)Math.sin(Math.toRadians(startAngle)) * radius;
			float endX = centerX + (float)Math.cos(Math.toRadians(startAngle+sweepAngle)) * radius;
			float endY = centerY + (float)Math.sin(Math.toRadians(startAngle+sweepAngle)) * radius;
			// The chord uses the outline paint when there is one, otherwise the arc's own paint.
			if(strokeFlag) {
				canvas.drawLine(startX, startY, endX, endY, paintStroke);
			}else{
				canvas.drawLine(startX, startY, endX, endY, paint);
			}
		}
		if(Float.compare(rotateAngle, 0f)!=0){
			canvas.restore();	    	
		}
		
	}
	
	/**
	 * 陰影線を描画する.
	 * 
	 * @param canvas Canvasクラス
	 * @param paint Paint
	 * @param paintStroke 線属性用Paint
	 * @param strokeFlag 線属性があるか
	 * @param vecbuf ベクタバッファ
	 * @param offset 描画対象のオフセット
	 * @param sameFlag 次の要素へ継続するか true = 継続(描画しない)
	 * @param path 1つ前の線要素からの継続線定義
	 * @param pathStroke 線属性用のpath
	 */
	private static void drawLineShade(
			Canvas canvas,
			Paint paint,
			Paint paintStroke,
			boolean strokeFlag,
			ByteBuffer vecbuf,
			int offset,
			 boolean sameFlag,
			Path path,
			Path pathStroke) {
		//  点数を取得
		offset += SIZE_DRAW_TYPE;
		// A shade element is the tag, the point count, one line type int per point and then the
		// coordinate pairs; the second 4-byte step skips the count.
		int npoints = vecbuf.getInt(offset);
		
		offset += SIZE_DRAW_TYPE;
		vecbuf.position(offset);
		
		// 線タイプを取得
		int[] lineTypes = new int[npoints];
		// A line type of 0 inherits the previous point's type; types 5, 0, 7, 0 become 5, 5, 7, 7.
		lineTypes[0] = vecbuf.getInt();
		for(int i = 1; i < npoints; i ++) {
			lineTypes[i] = vecbuf.getInt();
			if(lineTypes[i] == 0) {
				lineTypes[i] = lineTypes[i-1];
			}
		}
		
		Style fillstyle = paint.getStyle();
		float sx = (float)vecbuf.getDouble();
		float sy = (float)vecbuf.getDouble();

		// つなぎ点としての設定は、前の点からの移動の場合はpaintは参照しない
		// ドローファンクションと始終点のPointのみで定義
		if(fillstyle == Style.FILL && strokeFlag) {
			// 線折り線アリの網掛け線
			path.moveTo(sx, sy);
			// With fill plus outline, the fill path joins every point while the outline path lifts
			// the pen at type 7 points, so the area fills as one shape but its edge can have gaps.
			pathStroke.moveTo(sx, sy);
			for(int i = 1 ; i < npoints ; i++) {
				float x = (float)vecbuf.getDouble();
				float y = (float)vecbuf.getDouble();
				path.lineTo(x,y);
				if(lineTypes[i] == 7) {
					// 移動
					pathStroke.moveTo(x,y);
				}else{
					// move to N to M
					// lineTo
					pathStroke.lineTo(x,y);
				}
			}
		}else if(fillstyle == Style.FILL && !strokeFlag) {
			// 陰影として網掛線ナシの場合は網掛線は端点のみで線を繋ぐ。
			sx = roundHalfUp(sx);
			sy = roundHalfUp(sy);
			path.moveTo(sx, sy);
			// 網掛線の始終点のみ
			for(int i = 1 ; i < npoints;i++){
				float x = (float)vecbuf.getDouble();
				float y = (float)vecbuf.getDouble();
				x = roundHalfUp(x);
				y = roundHalfUp(y);
				path.lineTo(x,y);
			}
		}else{
			// 線折れ線
			path.moveTo(sx, sy);
			// For stroke styles, type 7 points start a new subpath in the single path.
			for(int i = 1 ; i < npoints ; i++) {
				float x = (float)vecbuf.getDouble();
				float y = (float)vecbuf.getDouble();
				// 移動なしは塗り潰しなので分ける
				if(lineTypes[i] == 7) {
					// 移動
					path.moveTo(x,y);
				}else{
					// move to N to M
					// lineTo
					path.lineTo(x,y);
				}
			}
		}
		// 塗り潰し
		// 線属性なし
		if(!sameFlag){
			// Drawing, including the two-color dashed pass, works as in drawLine.
			DashPathEffect dpe = (DashPathEffect)paint.getPathEffect();
			if(fillstyle == Style.STROKE &&
					dpe != null){
				// 点線の場合は線属性の色で実線を先に描画する
				int c = paint.getColor();
				paint.setPathEffect(null);
				paint.setColor(paintStroke.getColor());
				canvas.drawPath( path, paint );
				paint.setPathEffect(dpe);
				paint.setColor(c);
			}
			canvas.drawPath( path, paint );
		}
		// 線属性あり
		if(strokeFlag && !sameFlag) {
			// The outline is drawn from pathStroke, not from the fill path.
			canvas.drawPath( pathStroke, paintStroke );
		}
	}

	/**
	 * ラスタを描画する.
	 * @param canvas Canvasクラス
	 * @param paint Paint
	 * @param paintStroke 線属性用Paint
	 * @param strokeFlag 線属性があるか
	 * @param vecbuf ベクタバッファ
	 * @param offset 描画対象のオフセット
	 * @param colorList 特殊色配列
	 */
	private static void drawRaster(
			Canvas canvas,
			Paint paint,
			Paint paintStroke,
			boolean strokeFlag,
			ByteBuffer vecbuf,
			int offset,
			ArrayList<int[]> colorList) {
		// Skips the 4-byte tag; the last int read is the index into colorList that setRasterData
		// wrote.
		offset += 4;
		vecbuf.position(offset);
		double dleft = vecbuf.getDouble();
		double dtop = vecbuf.getDouble();
		float left = (float)dleft;
		float top = (float)dtop;
		int width = vecbuf.getInt();
		int height = vecbuf.getInt();
		vecbuf.getInt();// colornum
		int rasterMode = vecbuf.getInt();
		int[] colors = colorList.get(rasterMode);
		// Bitmap情報作成
		Bitmap.Config cnfg = GiaMain.getBitmapConfig();
		// A new Bitmap is built from the pixel array on each draw and recycled right after, so
		// nothing is cached between calls.
		Bitmap bitmap = Bitmap.createBitmap(colors,width,height,cnfg);
		canvas.drawBitmap(bitmap,left,top,paint);
		// bitmapの破棄
		bitmap.recycle();
	}
	
	/**
	 * 数値を半分切り上げをして返す.
	 * 
	 * @param value 元の値
	 * @return 半分切り上げされた値
	 */
	private static float roundHalfUp(float value) {
		// Rounds halves away from zero by truncating after adding or subtracting 0.5; 2.5 gives 3,
		// −2.5 gives −3, 2.4 gives 2, and 0 takes the second branch and still gives 0.
		if(value > 0) {
			return (int)(value + 0.5);
		}
		return (int)(value - 0.5);
	}
	
	/**
	 * ベクタバッファの共通属性をPaintに設定する.
	 * 
	 * @param paint 設定先のPaint
	 * @param paintStroke 線属性用のPaint
	 * @param vecbuf ベクタバッファ
	 * @param offset 設定先のオフセット
	 * @return 線属性があるか
	 * @throws GiaException
	 */
	private static boolean setPaint(
			Paint paint,
			Paint paintStroke,
			ByteBuffer vecbuf,
			int offset) 
					throws GiaException {
		// Reads, after the tag, the line width, fill style, line pattern, foreground and
		// background color numbers in that order; paint gets width, style, dash and foreground
		// color, and paintStroke gets the same width and dash with stroke style and the background
		// color.
		boolean strokeFlag = false;
		offset += SIZE_DRAW_TYPE;
		vecbuf.position(offset);
		// 線幅取得
		float strokeWidth = vecbuf.getInt();
		
		paint.setStrokeWidth(strokeWidth);
		// fillstyle取得
		switch(vecbuf.getInt()) {
			// Fill style 0 strokes, 1 fills, and 101 fills and sets the outline flag; any other
			// value leaves the previous style on the paint.
			case 0:
				// 線
				paint.setStyle(Style.STROKE);
				break;
			case 1:
				// 1色塗潰
				paint.setStyle(Style.FILL);
				break;
			case 101:
				// 1色塗潰 + 線描画
				paint.setStyle(Style.FILL);
				strokeFlag = true;
				break;
			default:
				// 未定義
				break;
		}
		// 線タイプ
		int linePtn = vecbuf.getInt();
		// The pattern is also stored in the static field, which drawLine reads to choose dashed
		// path building, so lines follow the most recent setPaint call.
		DashPathEffect dpe = getLinePtn(linePtn);
		paint.setPathEffect(dpe);
		// 現在の点線状態を保存
		mCurrentLinePatern = linePtn;
		// 前景色
		int foreground = vecbuf.getInt();
		// Each color value carries an alpha flag beside its color number; when the flag is set,
		// the global alpha is applied after the palette color.
		boolean isApplyAlphaF = Attribute.isAppendedAlphaFlag(foreground);
		foreground = Attribute.getTrueColorNo(foreground);
		// 背景色
		int background = vecbuf.getInt();
		boolean isApplyAlphaB = Attribute.isAppendedAlphaFlag(background);
		background = Attribute.getTrueColorNo(background);
		
		// 前景色
		int fgcolor = GiaInternalMain.sColorBase.getColor((short)foreground);
		// Both color numbers are looked up in the shared palette after narrowing to short.
		int bgcolor = GiaInternalMain.sColorBase.getColor((short)background);
		// 属性
		paint.setColor(fgcolor);
		if(isApplyAlphaF) {
			paint.setAlpha(GiaMain.getAlpha());
		}
		// 背景色も前景色と同様
		// 線幅
		paintStroke.setStrokeWidth(strokeWidth);
		// 線
		paintStroke.setStyle(Style.STROKE);
		// 背景色
		paintStroke.setColor(bgcolor);
		if(isApplyAlphaB) {
			paintStroke.setAlpha(GiaMain.getAlpha());
		}
		// 点線
		// STROKEの場合のみ有効
		paintStroke.setPathEffect(dpe);
		
		return strokeFlag;
	}
	
	/**
	 * 線種によるEffectを作成する.<br>
	 * @param linePtn 線種
	 * @return 点線スタイル設定クラス
	 */
	public static DashPathEffect getLinePtn(int linePtn) {
		// Patterns 1 to 4 give on/off interval arrays in path units starting at phase 0; pattern 3
		// draws 7 on, 3 off, 3 on, 3 off. Any other value returns null, which leaves the line
		// solid.
		DashPathEffect dpe = null;
		switch(linePtn) {
			case 1:
				dpe = new DashPathEffect(new float[] {7,3}, 0f);
				break;
			case 2:
				dpe = new DashPathEffect(new float[] {3,3}, 0f);
				break;
			case 3:
				dpe = new DashPathEffect(new float[] {7,3,3,3}, 0f);
				break;
			case 4:
				dpe = new DashPathEffect(new float[] {7,3,3,3,3,3}, 0f);
				break;
			default:
				// 実線
		}
		return dpe;
	}
	
	/**
	 * ベクタバッファをもとにAndroidのPaintにペイント情報を設定する.
	 * 
	 * @param paint 設定先のPaint
	 * @param paintStroke 線属性用のPaint
	 * @param vecbuf ベクタバッファ
	 * @param offset 設定先のオフセット
	 * @return 線属性があるか
	 * 
	 * @throws GiaException 
	 */
	private static boolean setPaintOne(
			Paint paint,
			Paint paintStroke,
			ByteBuffer vecbuf,
			int offset) 
					throws GiaException {

		// A one-fill element carries only a fill style after its tag, so the width, dash and
		// foreground color already on paint are kept and only the style and returned outline flag
		// change.
		boolean strokeFlag = false;
		offset += SIZE_DRAW_TYPE;
		vecbuf.position(offset);
		// 線幅取得
		float strokeWidth = paint.getStrokeWidth();
		
		paint.setStrokeWidth(strokeWidth);
		// fillstyle取得
		switch(vecbuf.getInt()) {
			case 0:
				// 線
				paint.setStyle(Style.STROKE);
				break;
			case 1:
				// 1色塗潰
				paint.setStyle(Style.FILL);
				break;
			case 101:
				// 1色塗潰 + 線描画
				paint.setStyle(Style.FILL);
				strokeFlag = true;
				break;
			default:
				// 未定義
				break;
		}
		DashPathEffect dpe = (DashPathEffect)paint.getPathEffect();
		
		paint.setPathEffect(dpe);
		
		int color = paint.getColor();
		// 属性
		paint.setColor(color);
		
		 color = paintStroke.getColor();
		// 線
		paintStroke = new Paint();
		paintStroke.setAntiAlias(true);
		// 線幅
		paintStroke.setStrokeWidth(strokeWidth);
		// 線
		paintStroke.setStyle(Style.STROKE);
		// 背景色
		paintStroke.setColor(color);
		// 点線
		// STROKEの場合のみ有効
		paintStroke.setPathEffect(dpe);
		
		return strokeFlag;
	}

	/**
	 * 点線用のPathを作る。
	 * drawLineの延長で点線経路を作る。
	 * 距離が長い場合は分割点を経由する。
	 * @param sx 開始点X座標
	 * @param sy 開始点Y座標
	 * @param ex 終了点X座標
	 * @param ey 終了点Y座標
	 * @param path path
	 */
	private static void setPathDashLine(float sx, float sy, float ex, float ey, Path path){
		// Joins the path from the start point to the end point; when getDevideCount reports a long
		// enough segment, evenly spaced intermediate points are inserted first, ordered from the
		// start point.
		if(path == null) {
			return;
		}
		// 距離を考慮して長い場合には分割
		int devcnt = getDevideCount(sx,sy,ex,ey);
		if(devcnt == 0) {
			// 終了点
			path.lineTo( ex, ey );
			return;
		}
		FPoint[] fp = new FPoint[devcnt];
		// getDevidePoint lays points out from the smaller coordinate upward, so pointSorting
		// reverses them when the segment runs the other way.
		getDevidePoint(sx,sy,ex,ey,fp);
		// 開始点の距離から線点群の起点を決める
		pointSorting(sx,sy,ex,ey,fp);
		// lineTo
		for(int i=0;i<fp.length;i++) {
			path.lineTo( fp[i].X, fp[i].Y );
		}
		// 終了点
		path.lineTo( ex, ey );
	}

	/**
	 * 分割点を開始点から見て近いに入れ替える.
	 * @param sx 開始点X座標
	 * @param sy 開始点Y座標
	 * @param ex 終了点X座標
	 * @param ey 終了点Y座標
	 * @param fp 分割点
	 */
	private static void  pointSorting(float sx,float sy,float ex,float ey,FPoint[] fp) {
		// Fewer than two points need no ordering. Squared distances from the start to the first
		// and last points decide: if the first is nearer the order is kept, otherwise the array is
		// reversed by swapping coordinates inside the FPoint objects themselves.
		if(fp.length < 2) {
			return;
		}
		double dist_head = (sx-fp[0].X)*(sx-fp[0].X) + (sy-fp[0].Y)*(sy-fp[0].Y);
		int last = fp.length-1;
		double dist_tail = (sx-fp[last].X)*(sx-fp[last].X) + (sy-fp[last].Y)*(sy-fp[last].Y);
		if(dist_head < dist_tail) {
			return;
		}
		
		// 逆順にする
		float wkx,wky;
		for(int i=0;i<fp.length / 2;i++) {
			if(i == (last - i)) {
				break;
			}
			wkx = fp[i].X;
			wky = fp[i].Y;
			fp[i].X = fp[last - i].X;
			fp[i].Y = fp[last - i].Y;
			fp[last -i].X = wkx;
			fp[last -i].Y = wky;
		}
	}

	/**
	 * 分割点を取り直す.
	 * @param x1 開始点X座標
	 * @param y1 開始点Y座標
	 * @param x2 終了点X座標
	 * @param y2 終了点Y座標
	 * @param fp 分割点
	 */
	private static void getDevidePoint(float x1,float y1,float x2,float y2,FPoint[] fp) 
	{
		if(fp == null){
			return;
		}
		// Fills fp with cnt points splitting the segment into cnt + 1 steps along one axis, with
		// the step truncated to an int.
		int cnt = fp.length;
		if(cnt == 0) {
			return;
		}

		float wkx,wky;
		float ex,ey;
		float cx,cy;
		// Near-vertical and near-horizontal segments, within 0.000001, are stepped along one axis
		// directly, avoiding the slope and its division by the x difference.
		if(Math.abs(x1-x2) < 0.000001) {
			// 垂線の場合
			wky = y1;
			ey = y2;
			if(y1 > y2) {
				wky = y2;
				ey = y1;
			}
			// For y from 0 to 30000 with 2 points the step is 10000, giving points at y 10000 and
			// 20000.
			int len = (int)((ey-wky)/(cnt+1));
			cy = wky;
			for(int i=0;i<cnt;i++) {
				cy += (float)len;
				if(cy>ey){
					break;
				}
				fp[i] = new FPoint(x1,cy);
			}
			return;
		}
		if(Math.abs(y1-y2) < 0.000001) {
			// 平行線の場合
			wkx = x1;
			ex = x2;
			if(x1 > x2) {
				wkx = x2;
				ex = x1;
			}
			int len = (int)((ex-wkx)/(cnt+1));
			cx = wkx;
			for(int i=0;i<cnt;i++) {
				cx += (float)len;
				if(cx>ex){
					break;
				}
				fp[i] = new FPoint(cx,y1);
			}
			return;
		}

		// 直線の公式よりy=ax + b
		// a=y2-y1/x2-x1
		// b=y-ax
		double a = (y2-y1)/(x2-x1);
		double b = y1 - x1*a;

		// Otherwise the line is stepped along whichever axis has the larger extent, and the other
		// coordinate comes from y = a·x + b.
		if(Math.abs(x1-x2) > Math.abs(y1-y2)) {
			// x軸方向の分割で計算
			wkx = x1;
			ex = x2;
			if(x1 > x2) {
				wkx = x2;
				ex = x1;
			}
			int len = (int)((ex-wkx)/(cnt+1));
			cx = wkx;
			for(int i=0;i<cnt;i++) {
				cx += (float)len;
				if(cx>ex){
					break;
				}
				cy = (float)(a*cx+b);
				fp[i] = new FPoint(cx,cy);
			}
		}else{
			// y軸方向の分割で計算 上記をそのままxyを逆に使う
			wky = y1;
			ey = y2;
			if(y1 > y2) {
				wky = y2;
				ey = y1;
			}
			int len = (int)((ey-wky)/(cnt+1));
			cy = wky;
			for(int i=0;i<cnt;i++) {
				cy += (float)len;
				if(cy>ey){
					break;
				}
				cx = (float)((cy-b)/a);
				fp[i] = new FPoint(cx,cy);
			}
		}
	}

	/**
	 * 2点の距離を求めて点線用の分割をした点の数を取得する.
	 * @param x1 開始点X座標
	 * @param y1 開始点Y座標
	 * @param x2 終了点X座標
	 * @param y2 終了点Y座標
	 * @return 分割点数
	 */
	private static int getDevideCount(float x1,float y1,float x2,float y2) {
		// DASH_LENGTH_MAX is 12288. The first test returns 0 when both axis extents times 1.5 are
		// below it; otherwise the Euclidean length decides. w = 10000, h = 0 passes the first test
		// (15000) but its length is below the limit, giving 0, while w = 20000 gives 20000 / 12288
		// = 1 point.
		float w = Math.abs(x1 - x2);
		float h = Math.abs(y1 - y2);
		if((w*1.5f < DASH_LENGTH_MAX) &&
				(h*1.5f < DASH_LENGTH_MAX)){
			// 最大点線距離未満なら何もしない
			return 0;
		}
		// 最大点線距離以上は最大点線距離で割って分割数を求める
		float dist = w*w + h*h;
		dist = (float)Math.sqrt(dist);
		if((int)dist < DASH_LENGTH_MAX) {
			return 0;
		}
		return (int)dist / DASH_LENGTH_MAX;
	}


}
