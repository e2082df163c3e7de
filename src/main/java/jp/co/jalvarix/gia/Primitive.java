/*
 * Abstract base for primitive drawing elements that keep their geometry in one byte buffer of
 * back-to-back records, each starting with an int type code that sets its layout and length.
 * setAttribute keeps that buffer in line with the element's attribute: it prepends a type-3
 * attribute record and an int 4 trailer when an attribute is set, and strips them when it is
 * cleared. The move, rotate and bounding-box helpers walk the records from offset 0 and step by
 * each record's length. They edit coordinates in place with absolute reads and writes, so the
 * buffer position does not affect them. Out-of-range accesses inside the per-record handlers are
 * turned into GiaException.
 */
package jp.co.jalvarix.gia;

import java.nio.ByteBuffer;

/**
 * プリミティブ要素クラスです。
 *
 */
public abstract class Primitive extends Objective {
    /**
     * Back-to-back drawing records, each starting with an int type code; when built by
     * setAttribute with an attribute, it opens with a type-3 record and ends with an int 4. delete
     * sets it to null, and the move, rotate and bounding-box helpers return early on null.
     */
    protected ByteBuffer mVectorBuffer = null;

	/**
	 * 親要素から自身を外し、インスタンスのフィールドをクリアします。
	 *
	 */
	@Override
	public void delete() throws GiaException {
		// The element detaches from its parent before the fields are cleared, because deleteChild
		// needs mParent; afterwards the instance holds no buffer, attribute, bounds or parent.
		if (mParent != null)
			mParent.deleteChild(this);
		mVectorBuffer = null;
		mAttribute = null;
		mGeoDRect = null;
		mParent = null;
	}

	/**
	 * 自身の描画属性を設定します。
	 * 
	 * @param attr 描画属性
	 */
	@Override
	public void setAttribute(Attribute attr) {
		if (attr != null) {
			// Copies field by field into a fresh Attribute, so the element does not keep the
			// caller's Attribute instance itself; a null argument clears the attribute instead.
			mAttribute = new Attribute();
			mAttribute.function = attr.function;
			mAttribute.planeMask = attr.planeMask;
			mAttribute.foreground = attr.foreground;
			mAttribute.background = attr.background;
			mAttribute.lineWidth = attr.lineWidth;
			mAttribute.arcMode = attr.arcMode;
			mAttribute.fontFileId = attr.fontFileId;
			mAttribute.fillRule = attr.fillRule;
			mAttribute.fillPatternId = attr.fillPatternId;
			
			// For object types 20, 18 and 19 the fill style and line pattern are forced to 0
			// whatever the argument holds; every other type takes both from the argument.
			if (mObjType == 20 || mObjType == 18 
					|| mObjType == 19) {
				mAttribute.fillStyle = 0;
				mAttribute.linePatternId = 0;
			} else {
				mAttribute.fillStyle = attr.fillStyle;
				mAttribute.linePatternId = attr.linePatternId;
			}
		} else {
			mAttribute = null;
		}

		// バイトバッファから古い属性部分を除去して新たに再構築します。
		if (mVectorBuffer != null) {
			// Three cases, chosen by the first record type and the new attribute: header present
			// and attribute set overwrites the header in place; header present and argument null
			// strips the header and trailer; no header and attribute set prepends both. With no
			// header and a null argument the buffer is left unchanged.
			if (mVectorBuffer.getInt(0) == 3 && mAttribute != null) {
				// 座標値はそのまま残して属性値データを上書きします。
				mAttribute.setAttributeToByteBuffer(mVectorBuffer);
			} else if (mVectorBuffer.getInt(0) == 3 && attr == null){
				// 先頭の属性部分と末尾の終端部分を除去します。
				int nsize = mVectorBuffer.capacity() - (24
														+ 4);
				// A buffer of exactly 28 bytes, header and trailer only, is left as it is.
				// Example: a 68-byte buffer holding a 24-byte header, a 40-byte two-point line and
				// the 4-byte trailer keeps bytes 24 to 63, giving a 40-byte buffer.
				if (nsize != 0) {
					byte[] wkb = new byte[nsize];
					// Sets the position so the relative bulk get copies from just after the
					// header; the old buffer's position is left changed, but that buffer is
					// replaced a few lines below.
					mVectorBuffer.position(24);
					mVectorBuffer.get(wkb);
					ByteBuffer rbb = ByteBuffer.allocate(nsize); 
					rbb.put(wkb);
					mVectorBuffer = rbb;
				}
			} else if (mVectorBuffer.getInt(0) != 3 && mAttribute != null) {
				// 座標値の先頭に属性部分を付加して再構築します。
				ByteBuffer atrbb = createAttrByteBuffer(mAttribute);
				// Nothing is rebuilt if no header buffer is produced.
				if (atrbb != null) {
					// The layout is header, then the whole backing array of the old buffer, then
					// int 4 as the trailer; array() copies every backing byte whatever the
					// position. Example: a 24-byte header and a 40-byte line give 24 + 40 + 4 = 68
					// bytes.
					int nsize = mVectorBuffer.capacity()
							+ atrbb.capacity() + 4;
					ByteBuffer rbb = ByteBuffer.allocate(nsize);
					rbb.put(atrbb.array());
					rbb.put(mVectorBuffer.array());
					rbb.putInt(4);
					mVectorBuffer = rbb;
				}
			}
		}
	}

	/**
	 * 図形属性を管理用バイトバッファを生成します。
	 * 
	 * @param attr 図形属性
	 * @return 属性バイトバッファ
	 */
	protected ByteBuffer createAttrByteBuffer(Attribute attr) {
		// Builds the header record by passing type code 3, the same code setAttribute tests at
		// offset 0; null in gives null out.
		return attr == null ? null : attr.createMyByteBuffer(3);
	}
	
	/**
	 * 固定要素の管理用バイトバッファを生成します。
	 *
     * @param cx 中心位置（X座標）
     * @param cy 中心位置（Y座標）
     * @param deg 回転角
	 * @param mode モード 
	 * @return 固定要素バイトバッファ
	 */
	protected ByteBuffer createFixedTypeByteBuffer(double cx, double cy, float deg, int mode) {
		// The record layout is int 1, int mode, double cx, double cy, float deg: 4 + 4 + 8 + 8 + 4
		// = 28 bytes, the same length moveVectorBuffer and rotateVectorBuffer skip for type 1. The
		// returned buffer's position is at its end, 28.
		ByteBuffer rbb = ByteBuffer.allocate(28); 
		rbb.putInt(1);
		rbb.putInt(mode);
		rbb.putDouble(cx);
		rbb.putDouble(cy);
		rbb.putFloat(deg);
		return rbb;
	}

	/**
	 * バイトバッファ内の固定要素の位置と角度を書き換えます。
	 *
	 * @param bb バイトバッファ
     * @param x X座標 geometry座標系
     * @param y Y座標 geometry座標系
	 * @param deg 角度
	 */
	protected void changeFixedTypeByteBufferDegree(ByteBuffer bb, double x, double y, float deg) throws GiaException {
        try {
			int offset;
            int size = bb.capacity();
            bb.position(0);
            boolean hit = false; 
            // Looks only for the first type-1 record, stepping over the others by the length
            // UtilDraw.getDrawTypeSize reports. The loop stops when fewer than five bytes remain
            // from offset, and if no type-1 record is found the buffer is left untouched.
            for(offset = 0; offset + (Integer.SIZE / 8) < size;) {
                int wkint = bb.getInt(offset);
                if (wkint == 1) {
                    hit = true;
                    break;
                }
                offset += UtilDraw.getDrawTypeSize(wkint, bb, offset);
            }
            if (hit) {
    			// Adds 8 to step over both the type int and the mode int, landing on cx; the mode
    			// is never changed here. Example: a type-1 record at offset 24 gets x at 32, y at
    			// 40 and deg at 48.
    			offset += Double.SIZE / 8; // 種別とモード
    			bb.putDouble(offset, x);
    			offset += Double.SIZE / 8;
    			bb.putDouble(offset, y);
    			offset += Double.SIZE / 8;
    			bb.putFloat(offset, deg);
            }
        } catch (IndexOutOfBoundsException ex) {
        	// A read or write past the capacity is reported as GiaException rather than
        	// IndexOutOfBoundsException.
        	throw new GiaException(new Throwable(), 0, "VectorBuffer OverFlow Access");
		}
	}
	
	/**
	 * 始点を基準としてある方向を指定し、変換した点を返却します。
	 *
     * @param basex 基準点（X座標）
     * @param basey 基準点（Y座標）
	 * @param width 矩形の幅 
	 * @param height 矩形の高さ
	 * @param direction 方向
	 * @return　変換点 
	 */
	protected DPoint getLowerLeftPoint(double basex, double basey, double width, double height, int direction) {
		// Direction d splits as d % 3 for the x shift (none, half width, full width) and d / 3 for
		// the y shift (none, half height, full height), so 0 and any value outside 1 to 8 return
		// the base point unchanged. Example: base (10, 20), width 4, height 6: direction 4 gives
		// (8, 17) and direction 8 gives (6, 14).
		double dx = basex;
		double dy = basey;
		switch (direction) {
		case 1:
			dx = basex - (width / 2.0);
			break;
		case 2:
			dx =basex - width;
			break;
		case 3:
			dy = basey - (height / 2.0);
			break;
		case 4:
			dx = basex - (width / 2.0);
			dy = basey - (height / 2.0);
			break;
		case 5:
			dx = basex - width;
			dy = basey - (height / 2.0);
			break;
		case 6:
			dy = basey - height;
			break;
		case 7:
			dx = basex - (width / 2.0);
			dy = basey - height;
			break;
		case 8:
			dx = basex - width;
			dy = basey - height;
			break;
		default:
			break;
		}
		DPoint point = new DPoint(dx, dy);
		return point;
	}
	
	/**
	 * バイトバッファの外接矩形を取得します。
	 * 
	 * @param bb バイトバッファ
	 * @return 外接矩形
	 */
    protected DRect getOuterRectForVectorBuffer(ByteBuffer bb) throws GiaException {
        // Returns null for a null buffer and also when no record is of type 11, 12, 13 or 16,
        // since only those types yield a box.
        if (bb == null) {
            return null;
        }
        int size = bb.capacity();
        int type;
        DRect rect = null;
        // The step runs after each body using the type just read, so each record's length comes
        // from UtilDraw.getDrawTypeSize with that record's own type and offset; the loop ends once
        // fewer than four bytes remain.
        for (int offset = 0; offset <= size - (Integer.SIZE / 8); offset += UtilDraw.getDrawTypeSize(type, bb, offset)) {
            type = bb.getInt(offset);
            DRect wkrect = this.getOuterRectForOneType(bb, offset, type);
            if (wkrect != null) {
                // The first box found becomes the accumulator and is widened in place;
                // getOuterRectForOneType builds a new DRect on each call, so no earlier result is
                // shared. Example: boxes (0,0)-(2,3) and (1,-1)-(4,2) merge to (0,-1)-(4,3).
                if (rect == null) {
                    rect = wkrect;
                } else {
                    if (rect.LX > wkrect.LX) {
                        rect.LX = wkrect.LX;
                    }
                    if (rect.LY > wkrect.LY) {
                        rect.LY = wkrect.LY;
                    }
                    if (rect.UX < wkrect.UX) {
                        rect.UX = wkrect.UX;
                    }
                    if (rect.UY < wkrect.UY) {
                        rect.UY = wkrect.UY;
                    }
                }
            }
        }
        return rect;
    }

    // 1種類の描画パターンの外接矩形を算出します。
    private DRect getOuterRectForOneType(ByteBuffer bb, int offset, int type)
            throws GiaException {
        // Offsets are byte positions counted from the record's type int; pos is held as a double
        // and cast back to int for each absolute read.
        int i;
        DRect rect;
        double pos, lx, ly, ux, uy, dx, dy;
        try {
            switch (type) {
            case 11:
            case 16:
                // Both polyline layouts carry the point count right after the type. Type 16 also
                // has one int per point before the coordinates, so its points start 4 * npoints
                // bytes later. Example: a type-16 record at offset 0 with 3 points has its first x
                // at 8 + 12 = 20.
                int npoints = bb.getInt(offset + (Integer.SIZE) / 8);
                if (type == 11) {
                    pos = offset + (Integer.SIZE) / 8 * 2; // 座標値先頭位置
                } else {
                    pos = offset + (Integer.SIZE) / 8 * 2 + npoints * (Integer.SIZE) / 8;
                }
                // The first point seeds both the minimum and the maximum, so the loop starts at
                // index 1 and a single point gives a zero-size box.
                lx = ux = bb.getDouble((int) pos);
                ly = uy = bb.getDouble((int) pos + (Double.SIZE) / 8);
                for (i = 1; i < npoints; i++) {
                    dx = bb.getDouble((int) pos + i * 2 * (Double.SIZE) / 8);
                    dy = bb.getDouble((int) pos + (i * 2 * (Double.SIZE) / 8 + Double.SIZE / 8));
                    if (lx > dx) lx = dx;
                    if (ly > dy) ly = dy;
                    if (ux < dx) ux = dx;
                    if (uy < dy) uy = dy;
                }
                break;
            // Reads the four corner doubles as LX, LY, UX, UY: for type 12 right after the type
            // int, for type 13 after the type int, centre and float angle.
            case 12:
            case 13:
                pos = offset + (Integer.SIZE) / 8;
                if (type == 13) {
                    pos += (Double.SIZE) / 8 * 2 + (Float.SIZE) / 8;
                }
                lx = bb.getDouble((int) pos);
                ly = bb.getDouble((int) pos + Double.SIZE / 8);
                ux = bb.getDouble((int) pos + (Double.SIZE) / 8 * 2);
                uy = bb.getDouble((int) pos + (Double.SIZE) / 8 * 3);
                break;
            default:
                return null;
            }
        } catch (IndexOutOfBoundsException ex) {
            throw new GiaException(new Throwable(), 0, "VectorBuffer OverFlow Access");
        }
        rect = new DRect();
        rect.LX = lx;
        rect.LY = ly;
        rect.UX = ux;
        rect.UY = uy;
        return rect;
    }

	/**
	 * バイトバッファの要素を移動させます。
	 * 
	 * @param bb バイトバッファ
     * @param mx 移動量X軸
     * @param my 移動量Y軸
	 */
    protected void moveVectorBuffer(ByteBuffer bb, double mx, double my) throws GiaException {
        if (bb == null) {
            return;
        }
        int size = bb.capacity();
        // Only record types 11, 12, 13, 16 and 17 hold coordinates that get shifted. Types 0 to 5
        // are stepped over by fixed lengths, so a type-1 fixed record keeps its centre here;
        // changeFixedTypeByteBufferDegree rewrites it separately. Each handler returns its
        // record's full length, so the walk stays aligned on type ints.
        for (int offset = 0; offset <= size - (Integer.SIZE / 8);) {
            int type = bb.getInt(offset);
            switch (type) {
            case 0:
                // These fixed lengths must match the record layouts: 24 for types 0 and 3, 28 for
                // the type-1 record from createFixedTypeByteBuffer, 4 for types 2 and 4, and 8 for
                // type 5. A wrong value would misread every later record.
                offset += 24;
                break;
            case 1:
                offset += 28;
                break;
            case 2:
                offset += 4;
                break;
            case 3:
                offset += 24;
                break;
            case 4:
                offset += 4;
                break;
            case 5:
                offset += 8;
                break;

            case 11:
                offset += moveTypeLineBB(bb, offset, mx, my);
                break;
            case 16:
                offset += moveTypeShadeLineBB(bb, offset, mx, my);
                break;
            case 13:
                offset += moveTypeArcBB(bb, offset, mx, my);
                break;
            case 12:
                offset += moveTypeRectBB(bb, offset, mx, my);
                break;
            case 17:
                offset += moveTypeRasterBB(bb, offset, mx, my);
                break;
            default:
                break;
            }
        }
    }

	/**
	 * バイトバッファの要素を回転させます。
	 * 
	 * @param bb バイトバッファ
     * @param cx 基準X軸
     * @param cy 基準Y軸
     * @param angle 角度
	 */
    protected void rotateVectorBuffer(ByteBuffer bb, double cx, double cy,
            double angle) throws GiaException {
        if (bb == null) {
            return;
        }
        int size = bb.capacity();
        // One rotator built from the centre and angle serves every record; the walk and the skip
        // lengths match moveVectorBuffer.
        UtilRotate rot = new UtilRotate(cx, cy, angle);

        for (int offset = 0; offset <= size - (Integer.SIZE / 8);) {
            int type = bb.getInt(offset);
            switch (type) {
            case 0:
                offset += 24;
                break;
            case 1:
                offset += 28;
                break;
            case 2:
                offset += 4;
                break;
            case 3:
                offset += 24;
                break;
            case 4:
                offset += 4;
                break;
            case 5:
                offset += 8;
                break;

            case 11:
                offset += this.rotateTypeLineBB(bb, offset, rot);
                break;
            case 16:
                offset += this.rotateTypeShadeLineBB(bb, offset, rot);
                break;
            case 13:
            case 12:
                // Rectangles and arcs share one handler, which branches on the type passed in.
                offset += this.rotateTypeArcElpsRectBB(bb, offset, rot, type);
                break;
            case 17:
                offset += this.rotateTypeRasterBB(bb, offset, rot);
                break;
            default:
                break;
            }
        }
    }

    /**
     * Rotates one type-12 or type-13 record at offset and returns its length, 36 or 68. The four
     * bounding doubles are only translated by the centre's displacement, never rotated, so the box
     * keeps its width and height.
     */
    private int rotateTypeArcElpsRectBB(ByteBuffer bb, int offset,
            UtilRotate rot, int type) throws GiaException {
        double mvx, mvy;
        DPoint point;
        double cx, cy, minx, miny, maxx, maxy;
        int size = 0;
        try {
            offset += (Integer.SIZE) / 8;
            if (type == 12) {
                // A rectangle has no centre or angle of its own: its corners move with the
                // centre of the box they span.
                cx = (bb.getDouble(offset) + bb.getDouble(offset + (Double.SIZE) / 8 * 2)) / 2.0;
                cy = (bb.getDouble(offset + Double.SIZE / 8) + bb.getDouble(offset + (Double.SIZE) / 8 * 3)) / 2.0;
                point = rot.getRotateGeometry(cx, cy);
                mvx = point.X - cx;
                mvy = point.Y - cy;
            } else {
                // For an arc, the stored centre is rotated and written back, and the rotator's
                // degree value is added to the stored float angle before the corners are read.
                cx = bb.getDouble(offset);
                cy = bb.getDouble(offset + Double.SIZE / 8);
                point = rot.getRotateGeometry(cx, cy);
                mvx = point.X - cx;
                mvy = point.Y - cy;
                cx = point.X;
                cy = point.Y;
                bb.putDouble(offset, cx);
                bb.putDouble(offset + Double.SIZE / 8, cy);
                offset += (Double.SIZE) / 8 * 2;
                float deg = bb.getFloat(offset);
                deg += (float) rot.getDegree();
                bb.putFloat(offset, deg);
                offset += (Float.SIZE) / 8;
            }
            // The corners move by the centre's displacement. Example: if the rotator maps centre
            // (1, 1) to (-1, 1), the displacement is (-2, 0), and corners (0, 0)-(2, 2) become
            // (-2, 0)-(0, 2).
            minx = bb.getDouble(offset);
            miny = bb.getDouble(offset + Double.SIZE / 8);
            maxx = bb.getDouble(offset + (Double.SIZE) / 8 * 2);
            maxy = bb.getDouble(offset + (Double.SIZE) / 8 * 3);
            minx += mvx;
            maxx += mvx;
            miny += mvy;
            maxy += mvy;
            bb.putDouble(offset, minx);
            bb.putDouble(offset + (Double.SIZE) / 8, miny);
            bb.putDouble(offset + (Double.SIZE) / 8 * 2, maxx);
            bb.putDouble(offset + (Double.SIZE) / 8 * 3, maxy);
        } catch (IndexOutOfBoundsException ex) {
            throw new GiaException(new Throwable(), 0, "VectorBuffer OverFlow Access");
        }
        // Type 13 is taken as 68 bytes, the same length moveTypeArcBB returns, though only the
        // first 56 are read or written here; type 12 is 4 + 4 * 8 = 36.
        if (type == 13) {
            size = 68;
        } else if (type == 12) {
            size = (Integer.SIZE / 8) + (Double.SIZE / 8) * 4;
        }
        return size;
    }

    // ラスター要素の回転移動を行うバイトバッファ処理です。
    private int rotateTypeRasterBB(ByteBuffer bb, int offset, UtilRotate rot) throws GiaException {
        // Only the lower-left point is rotated; the two ints after it and the image ints are not
        // changed.
        double dx, dy;
        DPoint point;
        int imgsize;
        try {
			// 座標値位置を取得
			offset += (Integer.SIZE / 8);
			// 左下座標値を取得
			dx = bb.getDouble(offset);
			dy = bb.getDouble(offset + (Double.SIZE / 8));
			point = rot.getRotateGeometry(dx, dy);
			// 座標変換して座標値を移動
			bb.putDouble(offset, point.X);
			bb.putDouble(offset + (Double.SIZE / 8), point.Y);
			// イメージサイズ情報が配置された場所より読み取る
			offset += (Double.SIZE / 8) * 2 // 左下座標値
			    + (Integer.SIZE / 8) * 2;
			// imgsize counts the 4-byte ints of image data that follow it, so the record length is
			// 4 + 16 + 8 + 4 + 4 * imgsize. Example: imgsize 10 gives 72 bytes.
			imgsize = bb.getInt(offset);
        } catch (IndexOutOfBoundsException ex) {
            throw new GiaException(new Throwable(), 0, "VectorBuffer OverFlow Access");
		}
		// データサイズを返却
        return (Integer.SIZE / 8) + (Double.SIZE / 8) * 2 
        		+ (Integer.SIZE / 8) * 2 + (Integer.SIZE / 8) + imgsize * (Integer.SIZE / 8);
    }
    
	
	/**
	 * Rotates every point of a type-11 record in place; the layout is int type, int npoints, then
	 * npoints x/y double pairs. Returns 8 + 16 * npoints, for example 56 for three points.
	 */
	private int rotateTypeLineBB(ByteBuffer bb, int offset, UtilRotate rot) throws GiaException {
        int i, npoints = 0;
        double dx, dy;
        DPoint point;
        try {
			offset += Integer.SIZE / 8;
			npoints = bb.getInt(offset);
			offset += Integer.SIZE / 8;
			for (i = 0; i < npoints; i++) {
			    dx = bb.getDouble(i * 2 * (Double.SIZE / 8) + offset);
			    dy = bb.getDouble((i * 2 * (Double.SIZE / 8)) + (Double.SIZE / 8) + offset);
			    point = rot.getRotateGeometry(dx, dy);
			    bb.putDouble(i * 2 * (Double.SIZE / 8) + offset, point.X);
			    bb.putDouble(i * 2 * (Double.SIZE / 8) + (Double.SIZE / 8) + offset, point.Y);
			}
        } catch (IndexOutOfBoundsException ex) {
            throw new GiaException(new Throwable(), 0, "VectorBuffer OverFlow Access");
		}
        return (Integer.SIZE / 8) + (Integer.SIZE / 8) + (npoints * 2 * (Double.SIZE / 8));
    }

	/**
	 * Same as rotateTypeLineBB but for type 16, whose npoints extra ints sit between the count and
	 * the coordinates and are skipped unchanged. Returns 8 + 20 * npoints, for example 68 for
	 * three points.
	 */
	private int rotateTypeShadeLineBB(ByteBuffer bb, int offset, UtilRotate rot) throws GiaException {
    	int i, npoints = 0;
        double dx, dy;
        DPoint point;
        try {
			offset += Integer.SIZE / 8;
			npoints = bb.getInt(offset);
			offset += Integer.SIZE / 8;
			offset += npoints * Integer.SIZE / 8;
			for (i = 0; i < npoints; i++) {
			    dx = bb.getDouble(i * 2 * (Double.SIZE / 8) + offset);
			    dy = bb.getDouble((i * 2 * (Double.SIZE / 8)) + (Double.SIZE / 8) + offset);
			    point = rot.getRotateGeometry(dx, dy);
			    bb.putDouble(i * 2 * (Double.SIZE / 8) + offset, point.X);
			    bb.putDouble(i * 2 * (Double.SIZE / 8) + (Double.SIZE / 8) + offset, point.Y);
			}
        } catch (IndexOutOfBoundsException ex) {
            throw new GiaException(new Throwable(), 0, "VectorBuffer OverFlow Access");
		}
    	return (Integer.SIZE / 8) 
    			+ (Integer.SIZE / 8) + (npoints * 2 * (Double.SIZE / 8)) + (npoints * Integer.SIZE / 8);
    }

    /**
     * Adds mx and my to every point of a type-11 record; the layout and the returned length, 8 +
     * 16 * npoints, match rotateTypeLineBB. A count of 0 writes nothing and returns 8.
     */
    private int moveTypeLineBB(ByteBuffer bb, int offset, double mx, double my)
            throws GiaException {
        int i, npoints = 0;
        double dx, dy;
        try {
            offset += (Integer.SIZE) / 8;
            npoints = bb.getInt(offset);
            offset += (Integer.SIZE) / 8;
            for (i = 0; i < npoints; i++) {
                dx = bb.getDouble(i * 2 * (Double.SIZE) / 8 + offset);
                dy = bb.getDouble((i * 2 * (Double.SIZE) / 8) + Double.SIZE
                        / 8 + offset);
                dx += mx;
                dy += my;
                bb.putDouble(i * 2 * (Double.SIZE) / 8 + offset, dx);
                bb.putDouble(i * 2 * (Double.SIZE) / 8 + Double.SIZE / 8
                        + offset, dy);
            }
        } catch (IndexOutOfBoundsException ex) {
            throw new GiaException(new Throwable(), 0, "VectorBuffer OverFlow Access");
        }
        return (Integer.SIZE) / 8 + (Integer.SIZE) / 8 + (npoints * 2 * (Double.SIZE) / 8);
    }

    /**
     * Translation counterpart of rotateTypeShadeLineBB: it skips the per-point ints, shifts each
     * coordinate pair and returns 8 + 20 * npoints.
     */
    private int moveTypeShadeLineBB(ByteBuffer bb, int offset, double mx,
            double my) throws GiaException {
        int i, npoints = 0;
        double dx, dy;
        try {
            offset += (Integer.SIZE) / 8;
            npoints = bb.getInt(offset);
            offset += (Integer.SIZE) / 8;
            offset += npoints * (Integer.SIZE) / 8;
            for (i = 0; i < npoints; i++) {
                dx = bb.getDouble(i * 2 * (Double.SIZE) / 8 + offset);
                dy = bb.getDouble((i * 2 * (Double.SIZE) / 8) + (Double.SIZE)
                        / 8 + offset);
                dx += mx;
                dy += my;
                bb.putDouble(i * 2 * (Double.SIZE) / 8 + offset, dx);
                bb.putDouble(i * 2 * (Double.SIZE) / 8 + Double.SIZE / 8
                        + offset, dy);
            }
        } catch (IndexOutOfBoundsException ex) {
            throw new GiaException(new Throwable(), 0, "VectorBuffer OverFlow Access");
        }
        return (Integer.SIZE) / 8 + (Integer.SIZE) / 8
                + (npoints * 2 * (Double.SIZE) / 8) + (npoints * (Integer.SIZE)
                / 8);
    }

    /**
     * Shifts a type-13 record: first the centre pair, then, past the float angle, which is kept as
     * is, the two corner pairs. Returns the fixed 68 used for type 13 elsewhere.
     */
    private int moveTypeArcBB(ByteBuffer bb, int offset, double mx, double my)
            throws GiaException {
        double dx, dy;
        int i;
        try {
            offset += (Integer.SIZE) / 8;
            dx = bb.getDouble(offset);
            dy = bb.getDouble(offset + Double.SIZE / 8);
            dx += mx;
            dy += my;
            bb.putDouble(offset, dx);
            bb.putDouble(offset + Double.SIZE / 8, dy);
            offset += (Double.SIZE) / 8 * 2 + (Float.SIZE) / 8;
            for (i = 0; i < 2; i++) {
                dx = bb.getDouble(i * 2 * (Double.SIZE) / 8 + offset);
                dy = bb.getDouble((i * 2 * (Double.SIZE) / 8) + (Double.SIZE)
                        / 8 + offset);
                dx += mx;
                dy += my;
                bb.putDouble(i * 2 * (Double.SIZE) / 8 + offset, dx);
                bb.putDouble(i * 2 * (Double.SIZE) / 8 + Double.SIZE / 8
                        + offset, dy);
            }
        } catch (IndexOutOfBoundsException ex) {
            throw new GiaException(new Throwable(), 0, "VectorBuffer OverFlow Access");
        }
        return 68;
    }

    /**
     * Shifts both corner pairs of a type-12 record, i = 0 for the lower corner and i = 1 for the
     * upper, and returns 36. Example: corners (0, 0)-(2, 2) moved by (5, -1) become (5, -1)-(7,
     * 1).
     */
    private int moveTypeRectBB(ByteBuffer bb, int offset, double mx, double my)
            throws GiaException {
        double dx, dy;
        int i;
        offset += (Integer.SIZE) / 8;
        for (i = 0; i < 2; i++) {
            try {
                dx = bb.getDouble(i * 2 * (Double.SIZE) / 8 + offset);
                dy = bb.getDouble((i * 2 * (Double.SIZE) / 8) + Double.SIZE
                        / 8 + offset);
                dx += mx;
                dy += my;
                bb.putDouble(i * 2 * (Double.SIZE) / 8 + offset, dx);
                bb.putDouble(i * 2 * (Double.SIZE) / 8 + Double.SIZE / 8
                        + offset, dy);
            } catch (IndexOutOfBoundsException ex) {
            	throw new GiaException(new Throwable(), 0, "VectorBuffer OverFlow Access");
            }
        }
        return (Integer.SIZE) / 8 + (Double.SIZE) / 8 * 4;
    }

    // ラスター要素の移動を行うバイトバッファ処理です。
    private int moveTypeRasterBB(ByteBuffer bb, int offset, double mx, double my)
            throws GiaException {
        double dx, dy;
        int i;
        int imgsize;
        // The loop runs once, for i = 0, so only the lower-left pair is shifted. The offset step
        // after it skips that pair and two ints to reach the image size.
        offset += (Integer.SIZE / 8);
		for (i = 0; i < 1; i++) {
			try {
				// 左下座標値を取得
				dx = bb.getDouble(i * 2 * (Double.SIZE / 8) + offset);
				dy = bb.getDouble((i * 2 * (Double.SIZE / 8)) + (Double.SIZE / 8) + offset);
				dx += mx;
				dy += my;
				// 左下座標値を設定
				bb.putDouble(i * 2 * (Double.SIZE / 8) + offset, dx);
				bb.putDouble(i * 2 * (Double.SIZE / 8) + (Double.SIZE / 8) + offset, dy);
			} catch (IndexOutOfBoundsException ex) {
				throw new GiaException(new Throwable(), 0, "VectorBuffer OverFlow Access");
			}
		}
		// イメージサイズ情報が配置された場所より読み取る
		offset += (Double.SIZE / 8) * 2 // 左下座標値
		    + (Integer.SIZE / 8) * 2;
		try {
			// The length is computed as in rotateTypeRasterBB, 32 + 4 * imgsize, so the caller
			// lands on the next record's type int.
			imgsize = bb.getInt(offset);
		} catch (IndexOutOfBoundsException ex) {
			throw new GiaException(new Throwable(), 0, "VectorBuffer OverFlow Access");
		}
		// データサイズを返却
        return (Integer.SIZE / 8) + (Double.SIZE / 8) * 2 
        		+ (Integer.SIZE / 8) * 2 + (Integer.SIZE / 8) + imgsize * (Integer.SIZE / 8);
    }

	/**
     * 要素を移動させます。 派生クラスで実体が記述されます。
     * 
     * @param mx 移動量X軸
     * @param my 移動量Y軸
     */
	public abstract void movePrimitive(double mx, double my) throws GiaException;

	/**
	 * 要素を回転させます。 派生クラスで実体が記述されます。
	 *
     * @param cx 基準X軸
     * @param cy 基準Y軸
     * @param angle 角度
	 */
	public abstract void rotatePrimitive(double cx, double cy, double angle) throws GiaException;
}
