/*
 * Reads and writes the CPG binary layout of a drawing tree: segments that hold primitives
 * (rectangle, polyline, arc, raster, string, symbol, marker, shaded polyline) and child segments.
 * Loading wraps the bytes in a ByteBuffer and walks fixed-offset records. createSeg and
 * createSegBro follow child and brother offsets, and createPrim follows each primitive's next
 * offset, dispatching on the type code to one createXxxPrim per shape. Storing walks the tree
 * recursively in getByteBufferSeg, which builds each record through getByteBufferPrim and
 * getByteBufferCommon and then concatenates header, primitives, child subtree and brother subtree.
 * Stored links are signed distances from the record that holds them, so each record can be placed
 * without knowing absolute positions.
 */
package jp.co.jalvarix.gia;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * CpgIOは、Cpgファイルの入出力を行うクラスです。
 */
 class CpgIO 
{
	// Cpgの構造を表現する定数
	private static final int SEG_OFFSET_CHILD_SEG = 0x3C;
	/**
	 * Offsets inside the 120-byte segment record: the bounding box is four doubles from byte 4,
	 * user data and its extension sit at 0x24 and 0x28, and child, brother and first/last
	 * primitive links at 0x3C, 0x40, 0x4C and 0x50 are distances from the segment's own start.
	 */
	private static final int SEG_OFFSET_BRTHR_SEG = 0x40;
	private static final int SEG_OFFSET_PRIM      = 0x4C;
	private static final int SEG_OFFSET_USERDATA = 0x24;

	/**
	 * Offsets inside the 184-byte primitive record, counted from the record's start: next/previous
	 * links, the 11-int attribute block at 0x44 (ending at 0x70), the type-specific union at 0x70,
	 * the vector offset at 0xB0 and a short at 0xB4.
	 */
	private static final int PRM_OFFSET_NEXT_PRM = 0x38;
	private static final int PRM_OFFSET_PREV_PRM = 0x3C;
	private static final int PRM_OFFSET_VECTOR = 0xB0;
	private static final int PRM_SIZE_VECTOR = 0x8;
	private static final int PRM_OFFSET_UNION = 0x70;
	private static final int PRM_OFFSET_ATTIBUTE = 0x44;
	private static final int PRM_OFFSET_FREE = 0xB4;
	private static final int PRM_OFFSET_USERDATA = 0x24;

	/**
	 * Sizes of the variable parts written after a primitive record: a point is two doubles (16
	 * bytes), an extended point 24 bytes, the vector header 8 bytes and the text extension block
	 * 48 bytes.
	 */
	private static final int CSIZE_ARC = 0x28;
	private static final int CSIZE_POINT = 0x10;
	private static final int CSIZE_POLYLINE = 0x08;
	private static final int CSIZE_POINT_EXT = 0x18;
	private static final int CSIZE_DIB_EXT = 0x78;
	private static final int CSIZE_TEXTEXTDATA = 0x30;

	private static final int SIZE_LONG = 4;
	private static final int SIZE_SEGMENT = 120;
	private static final int SIZE_PRIMITIVE = 184;

	/**
	 * Distance from the union start to a string's byte count, so the count sits at 0x70 + 36 =
	 * 0x94, right after four doubles and the extension offset.
	 */
	private static final int SE_UNION_NUM = 36;

	/**
	 * Cpgファイルを読込セグメントを返します。
	 * 
	 * @param parent　親セグメント
	 * @param filename ファイル名
	 * @return　結果セグメント
	 * @throws GiaException
	 */
	public static Segment loadSegment(Segment parent , String filename) throws GiaException
	{
		// A null name is rejected here with code 3, before any file access; the bytes then go to
		// the byte-array overload.
		if (filename == null)
		{
			throw new GiaException(new Throwable(), 3, "filename is null");
		}
		byte[] bfile = changeCpgToByte(filename);
		return loadSegment(parent,bfile);
	}
	/**
	 * Cpgのバイト配列を読込セグメントを返します。
	 * 
	 * @param parent　親セグメント
	 * @param bfile Cpgのバイト配列
	 * @return　結果セグメント
	 * @throws GiaException
	 */
	public static Segment loadSegment(Segment parent , byte[] bfile) throws GiaException
	{
		// The wrapped buffer keeps ByteBuffer's default big-endian order, and no code here changes
		// it, so every read and write in the format is big-endian. Parsing starts at offset 0, so
		// the first record must be a segment; only that root segment is returned, with its
		// children and brothers attached to the tree.
		ByteBuffer bb = replaceByteToVecBuf(bfile);
		Segment seg = createSeg(parent,bb,0);
		return seg;
	}
	/**
	 * オブジェクト単体の実体バイトデータからプリミティブを作成し返します。
	 * 
	 * @param parent　親セグメント
	 * @param buf 実体バイトデータ
	 * @return　結果プリミティブ
	 * @throws GiaException
	 */
	public static Primitive loadPrimitive(Segment parent , byte[] buf) throws GiaException
	{
		ByteBuffer bb = replaceByteToVecBuf(buf);
		// Offset 0 is also passed as the first-primitive offset, so the attribute block is always
		// built. The end offset of 0 keeps the next-link loop from running, so only this one
		// record is read.
		return createPrim(parent,bb,0,0);
	}
	
	/**
	 * セグメントとファイル名を指定しセグメントを保存します。
	 * 
	 * @param segment　処理対象セグメント
	 * @param filename　ファイル名
	 * @throws GiaException
	 */
	public static void storeSegment(Segment segment  , String filename) throws GiaException
	{
		if (filename == null)
		{
			throw new GiaException(new Throwable(), 3, "filename is null");
		}
		// The whole tree under segment is serialized in memory first and then written in one call.
		ByteBuffer bb = getByteBufferPrivate(segment);
		UtilFile.saveFile(filename, bb);
	}

	/**
	 * 指定したセグメントをCPGファイルフォーマットの
	 * バイト配列に変換し返します。
	 * 
	 * @param segment　処理対象セグメント：親セグメントがあってもそれは出力されません
	 * @throws GiaException
	 */
	public static byte[] storeSegment(Segment segment ) throws GiaException
	{
		ByteBuffer bb = getByteBufferPrivate(segment);
		// The buffer is allocated at exactly the summed record sizes and fully written, so its
		// backing array is the complete file image.
		return bb.array(); 
	}
	/**
	 * オブジェクト単体の実体バイトデータを作成し返します。
	 * セグメントは作成しません。
	 * 
	 * @param primitive　処理対象プリミティブ
	 * @throws GiaException
	 */
	public static byte[] storePrimitive(Primitive primitive) throws GiaException
	{
		// Parent and previous links are written as 0 because the record stands alone.
		ByteBuffer bb = getByteBufferPrim(primitive,0,0);
		return bb.array(); 
	}
	/**
	 * 指定したセグメントをCPGファイルフォーマットの
	 * バイト配列に変換しByteBufferで返します。
	 * 
	 * @param segment　処理対象セグメント：親セグメントがあってもそれは出力されません
	 * @return　変換結果のByteBuffer
	 * @throws GiaException
	 */
	private static ByteBuffer getByteBufferPrivate(Segment segment ) throws GiaException
	{
		if (segment == null)
		{
			throw new GiaException(new Throwable(), 3, "segment is null");
		}
		// The root is placed at offset 0 with no parent, so it gets no brother record and its
		// parent and prev fields stay 0.
		return getByteBufferSeg(null,segment,0,0,0,0);
	}

	/**
	 * ディスク上のCPGファイルをバイト配列に変換します。
	 */
	private static byte[] changeCpgToByte(String filename) throws GiaException
	{
		File file = new File(filename);
		return UtilFile.getFileByte(file);
	}
	/**
	 * ByteバッファをByteBuffer配列に変換します。
	 */
	private static ByteBuffer replaceByteToVecBuf(byte[] byFile)
	{
		ByteBuffer bb = ByteBuffer.wrap(byFile);
		return bb;
	}
	/**
	 * セグメントからタイプを返します。
	 */
	private static int getItemType(ByteBuffer bb, int offset)
	{
		// The first int of every segment or primitive record is its type code.
		int type = bb.getInt(offset);
		return type;
	}
	
	
	/**
	 * 指定ポジションからSegmentを作成し返します。
	 */
	private static Segment createSeg(Segment parentSeg ,ByteBuffer bb,int offset) throws GiaException
	{
		// SEGMENT自身の構築
		Segment seg = null;
		// 自身が無ければ終了
		if (offset < bb.array().length)
		{
			// オフセットを補正して、パラメータを取得
			int wrkOffset = offset + SIZE_LONG;
			// Skips the leading int to reach the bounding box of four doubles (lx, ly, ux, uy).
			bb.position(wrkOffset);
		
			double lx = bb.getDouble();
			double ly = bb.getDouble();
			double ux = bb.getDouble();
			double uy = bb.getDouble();
			
			// User data and its extension are adjacent ints, read with two relative gets.
			wrkOffset = offset + SEG_OFFSET_USERDATA;
			bb.position(wrkOffset);
			int userData = bb.getInt();
			int userDataExt = bb.getInt();
			
			// Child, brother and primitive links are distances from this segment's start. A value
			// of 0 means absent, which is why each later step tests for > 0.
			wrkOffset = offset + SEG_OFFSET_CHILD_SEG;
			bb.position(wrkOffset);
			int segChildOffset = bb.getInt();
			
			wrkOffset = offset + SEG_OFFSET_BRTHR_SEG;
			bb.position(wrkOffset);
			int segBroOffset = bb.getInt();

			// The first and last primitive offsets are adjacent. The last one bounds the primitive
			// chain walked in createPrim.
			wrkOffset = offset + SEG_OFFSET_PRIM;
			bb.position(wrkOffset);
			int primStartOffset = bb.getInt();
			int primEndOffset = bb.getInt();
			
			// セグメントを作成
			seg = new Segment(parentSeg, new DRect(lx, ly, ux, uy));
			// The Segment is created before its contents so that primitives and children can take
			// it as their parent.
			seg.setUserData(userData);
			seg.setUserDataExt(userDataExt);
			// プリミティブ構築
			if (primStartOffset > 0)
			{
				// 属性を取り出して行き当たるまで取り出す
				Attribute attrSeg = seg.getAttribute();
				// The segment attribute is replaced only when it is missing or still equal to a
				// freshly built default.
				Attribute attrDef = new Attribute();
				if (attrSeg == null)
				{
					attrSeg = new Attribute();
				}
				// デフォルト属性の場合は属性を取得する
				if (attrSeg.isEqual(attrDef))
				{
					// Copies drawing fields from the first primitive's attribute block into the
					// segment. Later primitives whose block matches that first one get a null
					// attribute from createAttribute, so they rely on this segment-level copy.
					Attribute attrPrm = createAttribute(bb,offset + primStartOffset,-1);
					attrSeg.function = attrPrm.function;
					attrSeg.lineWidth = attrPrm.lineWidth;
					attrSeg.fillStyle = attrPrm.fillStyle;

					attrSeg.linePatternId = attrPrm.linePatternId;
					attrSeg.foreground = attrPrm.foreground;
					attrSeg.background = attrPrm.background;
					
					seg.setAttribute(attrSeg);
				}
				// Both bounds are made absolute by adding this segment's offset.
				createPrim(seg,bb,offset + primStartOffset,offset + primEndOffset);
			}
			// 子セグメント構築
			if (segChildOffset > 0)
			{
				// Recursion builds the first child, and that call walks the child's own brother
				// chain under this segment.
				createSeg(seg,bb,offset + segChildOffset);
			}
			// 兄弟セグメント構築
			wrkOffset = 0;
			// Brother records form a chain in which each link is relative to the previous
			// brother's start. For example, a brother link of 600 at offset 120 puts the first
			// brother at 720, and a link of 300 stored there puts the next one at 1020.
			if (segBroOffset > 0)
			{
				wrkOffset = offset + segBroOffset;
			}
			while (wrkOffset > 0)
			{
				// Brothers are attached to this segment's parent, not to this segment.
				// createSegBro returns the brother's own brother link, and 0 ends the loop.
				segBroOffset = createSegBro(parentSeg,bb,wrkOffset);
				if (segBroOffset > 0)
				{
					wrkOffset = wrkOffset + segBroOffset;
				}
				else
				{
					wrkOffset = 0;
				}
			}
		}
		// Returns null only when offset lies past the end of the buffer.
		return seg;
	}

	/**
	 * 指定ポジションのブラザーセグメントを作成し
	 * 次ポジションを返します。
	 */
	private static int createSegBro(Segment parentSeg ,ByteBuffer bb,int offset) throws GiaException
	{
		// SEGMENT自身の構築
		int segBroOffset = 0;
		// Parses the same header as createSeg, but returns the next-brother link instead of the
		// Segment so that the caller's loop can keep walking without recursing.
		if (offset < bb.array().length)
		{
			// オフセットを補正して、パラメータを取得
			int wrkOffset = offset + SIZE_LONG;
			bb.position(wrkOffset);
		
			double lx = bb.getDouble();
			double ly = bb.getDouble();
			double ux = bb.getDouble();
			double uy = bb.getDouble();
			
			wrkOffset = offset + SEG_OFFSET_USERDATA;
			bb.position(wrkOffset);
			int userData = bb.getInt();
			int userDataExt = bb.getInt();
			
			wrkOffset = offset + SEG_OFFSET_CHILD_SEG;
			bb.position(wrkOffset);
			int segChildOffset = bb.getInt();
			
			wrkOffset = offset + SEG_OFFSET_BRTHR_SEG;
			bb.position(wrkOffset);
			// Kept as the return value. It is relative to this brother's start, not absolute.
			segBroOffset = bb.getInt();

			wrkOffset = offset + SEG_OFFSET_PRIM;
			bb.position(wrkOffset);
			int primStartOffset = bb.getInt();
			int primEndOffset = bb.getInt();
			
			// セグメントを作成
			Segment seg = new Segment(parentSeg, new DRect(lx, ly, ux, uy));
			seg.setUserData(userData);
			seg.setUserDataExt(userDataExt);
			// プリミティブ構築
			if (primStartOffset > 0)
			{
				// 属性を取り出して行き当たるまで取り出す
				Attribute attrSeg = seg.getAttribute();
				Attribute attrDef = new Attribute();
				if (attrSeg == null)
				{
					attrSeg = new Attribute();
				}
				// デフォルト属性の場合は属性を取得する
				if (attrSeg.isEqual(attrDef))
				{
					Attribute attrPrm = createAttribute(bb,offset + primStartOffset,-1);
					attrSeg.function = attrPrm.function;
					attrSeg.lineWidth = attrPrm.lineWidth;
					attrSeg.fillStyle = attrPrm.fillStyle;

					attrSeg.linePatternId = attrPrm.linePatternId;
					attrSeg.foreground = attrPrm.foreground;
					attrSeg.background = attrPrm.background;

					seg.setAttribute(attrSeg);
				}
				// Same rule as in createSeg: the segment attribute is filled from the first
				// primitive only while it is null or default.
				createPrim(seg,bb,offset + primStartOffset,offset + primEndOffset);
			}
			// 子セグメント構築
			if (segChildOffset > 0)
			{
				// A brother's children go through createSeg, which also walks their own brothers.
				createSeg(seg,bb,offset + segChildOffset);
			}
		}
		return segBroOffset;
	}

	/**
	 * 指定ポジションからプリミティブを作成し返します。
	 */
	private static Primitive createPrim(Segment parentSeg ,ByteBuffer bb,int offset,int endOffset ) throws GiaException
	{
		// Builds every primitive in the chain under parentSeg and returns the first one that was
		// created. An offset at or past the buffer end yields null.
		Primitive result = null;
		// 自身が無ければ終了
		if (offset < bb.array().length)
		{
			// 属性と次プリミティブのため、先頭のオフセットを保持しておく
			int firstOffset = offset;
			// firstOffset stays fixed at the chain head so that each later record's attributes are
			// compared against the first record's.
			int type = getItemType(bb,offset);
			int userData = bb.getInt(offset + PRM_OFFSET_USERDATA);
			int userDataExt = bb.getInt(offset + PRM_OFFSET_USERDATA + SIZE_LONG);
			Primitive primTmp;
			
			// Type codes: 4 rectangle, 5 polyline, 6 arc, 17 raster, 18 symbol, 19 marker, 20
			// string, 23 shaded polyline. Any other code creates nothing and leaves result null.
			switch (type)
			{
			case 17:
				result = createRasterPrim(parentSeg,bb,offset,userData,userDataExt ,firstOffset);
				break;
			case 4:
				result = createRectanglePrim(parentSeg,bb,offset,userData,userDataExt ,firstOffset);
				break;
			case 5:
				result = createPolylinePrim(parentSeg,bb,offset,userData,userDataExt,firstOffset);
				break;
			case 6:
				result = createArcPrim(parentSeg,bb,offset,userData,userDataExt ,firstOffset);
				break;
			case 20:
				result = createStringExtPrim(parentSeg,bb,offset,userData,userDataExt ,firstOffset);
				break;
			case 18:
				result = createSymbolExtPrim(parentSeg,bb,offset,userData,userDataExt ,firstOffset);
				break;
			case 19:
				result = createMarkerExtPrim(parentSeg,bb,offset,userData,userDataExt ,firstOffset);
				break;
			case 23:
				result = createShadePolylinePrim(parentSeg,bb,offset,userData,userDataExt ,firstOffset);
				break;
			}
			// The loop counter only limits the number of passes; movement along the chain comes
			// from offset being advanced by each next link.
			for (int i = offset; i < endOffset; i++)
			{
				// The next link is relative to the current record. For example, a record at 120
				// with link 248 leads to 368.
				int nextOffset = bb.getInt(offset + PRM_OFFSET_NEXT_PRM);
				int nextUserData = bb.getInt(offset + nextOffset + PRM_OFFSET_USERDATA);
				int nextUserDataExt = bb.getInt(offset + nextOffset + PRM_OFFSET_USERDATA + SIZE_LONG);
				// A link of zero or less ends the chain. The comparison is made against endOffset,
				// which callers pass as an absolute offset.
				if (nextOffset <= 0 || nextOffset > endOffset)
				{
					return result;
				}
				type = getItemType(bb,offset + nextOffset);
				primTmp = null;
				switch (type)
				{
				case 17:
					primTmp = createRasterPrim(parentSeg,bb,offset + nextOffset,nextUserData,nextUserDataExt ,firstOffset);
					break;
				case 4:
					primTmp = createRectanglePrim(parentSeg,bb,offset + nextOffset,nextUserData,nextUserDataExt ,firstOffset);
					break;
				case 5:
					primTmp = createPolylinePrim(parentSeg,bb,offset + nextOffset,nextUserData,nextUserDataExt,firstOffset);
					break;
				case 6:
					primTmp = createArcPrim(parentSeg,bb,offset + nextOffset,nextUserData,nextUserDataExt ,firstOffset);
					break;
				case 20:
					primTmp = createStringExtPrim(parentSeg,bb,offset + nextOffset,nextUserData,nextUserDataExt ,firstOffset);
					break;
				case 18:
					primTmp = createSymbolExtPrim(parentSeg,bb,offset + nextOffset,nextUserData,nextUserDataExt ,firstOffset);
					break;
				case 19:
					primTmp = createMarkerExtPrim(parentSeg,bb,offset + nextOffset,nextUserData,nextUserDataExt ,firstOffset);
					break;
				case 23:
					primTmp = createShadePolylinePrim(parentSeg,bb,offset + nextOffset,nextUserData,nextUserDataExt ,firstOffset);
					break;
				}
				// If the head's type was unknown, the first primitive that was recognized becomes
				// the returned one.
				if (result == null)
				{
					result = primTmp;
				}
				// offset moves to the record just built, so the next link is read from there.
				offset = offset + nextOffset;
			}
		}
		else
		{
			return null;
		}
		return result;
	}
	/**
	 * 指定ポジションからポリラインを作成し返します。
	 */
	private static Polyline createPolylinePrim(Segment parentSeg,ByteBuffer bb,int offset,int userData,int userDataExt ,int frstOffset) throws GiaException
	{
		// Each createXxxPrim reads the common bounding box at byte 4 and user data passed in by
		// createPrim, then its own union and tail data.
		int wrkOffset = offset + SIZE_LONG;
		bb.position(wrkOffset);

		double lx = bb.getDouble();
		double ly = bb.getDouble();
		double ux = bb.getDouble();
		double uy = bb.getDouble();
		int npoints = bb.getInt(offset + PRM_OFFSET_UNION);
		
		// Follows three chained offsets, each relative to the primitive start. With the writer's
		// layout, 0xB0 holds 184, 184 + 4 holds 192 and 192 + 4 holds 200, so the points start at
		// offset + 200.
		wrkOffset = offset + bb.getInt(offset + bb.getInt(offset + bb.getInt(offset + PRM_OFFSET_VECTOR) + SIZE_LONG) + SIZE_LONG);

		// Guards the array allocation and the reads against a negative count or one that would run
		// past the buffer.
		checkDataCount(bb, wrkOffset, npoints, CSIZE_POINT);
		DPoint[] dp = new DPoint[npoints];
		bb.position(wrkOffset);
		
		for (int i = 0; i < npoints; i++)
		{
			double x = bb.getDouble();
			double y = bb.getDouble();
			dp[i] = new DPoint(x, y);
		}
		// Called after the point reads, because createAttribute moves the buffer position.
		Attribute atb = createAttribute(bb,offset ,frstOffset);

		Polyline prim = new Polyline(parentSeg, atb, lx, ly, ux, uy,dp);
		prim.setUserData(userData);
		prim.setUserDataExt(userDataExt);
		return prim;
	}
	/**
	 * 指定ポジションから効果付きポリラインを作成し返します。
	 */
	private static ShadePolyline createShadePolylinePrim(Segment parentSeg,ByteBuffer bb,int offset,int userData,int userDataExt ,int frstOffset) throws GiaException
	{
		// The shaded polyline keeps its point count at 0x70 and a relative offset to its extended
		// points at 0x74, rather than going through the vector chain.
		int wrkOffset = offset + SIZE_LONG;
		bb.position(wrkOffset);
		double lx = bb.getDouble();
		double ly = bb.getDouble();
		double ux = bb.getDouble();
		double uy = bb.getDouble();

		int npoints = bb.getInt(offset + PRM_OFFSET_UNION);
		
		// The int at 0x74 is relative to the primitive start; the writer stores 184 there.
		wrkOffset = offset + PRM_OFFSET_UNION + SIZE_LONG;
		wrkOffset = offset + bb.getInt(wrkOffset);
		
		checkDataCount(bb, wrkOffset, npoints, CSIZE_POINT_EXT);
		DPointExt[] dp = new DPointExt[npoints];
		bb.position(wrkOffset);
		
		for (int i = 0; i < npoints; i++)
		{
			// Each 24-byte extended point holds a type short, two skipped shorts, a pattern short
			// and then x and y doubles.
			short type = bb.getShort();
			bb.getShort(); // dummy
			bb.getShort();
			short pattern = bb.getShort();
			double x = bb.getDouble();
			double y = bb.getDouble();
			dp[i] = new DPointExt(x, y,type,pattern);
		}
		Attribute atb = createAttribute(bb,offset,frstOffset);

		ShadePolyline prim = new ShadePolyline(parentSeg, atb, lx, ly, ux, uy,dp);
		prim.setUserData(userData);
		prim.setUserDataExt(userDataExt);
		return prim;
	}
	/**
	 * 指定ポジションから文字列を作成し返します。
	 */
	private static StringExt createStringExtPrim(Segment parentSeg,ByteBuffer bb,int offset,int userData,int userDataExt ,int frstOffset) throws GiaException
	{
		// A string record has four doubles in the union, a 48-byte text block right after the
		// fixed 184 bytes, and the string bytes after that.
		int wrkOffset = offset + SIZE_LONG;
		bb.position(wrkOffset);
		double lx = bb.getDouble();
		double ly = bb.getDouble();
		double ux = bb.getDouble();
		double uy = bb.getDouble();
		
		wrkOffset = offset + PRM_OFFSET_UNION;
		bb.position(wrkOffset);
		double baseX = bb.getDouble();
		double baseY = bb.getDouble();
		double width = bb.getDouble();
		double height = bb.getDouble();
		
		// The text block is read at the fixed position 184, not through the offset stored at 0x90.
		wrkOffset = offset + SIZE_PRIMITIVE;
		bb.position(wrkOffset);
		double horizonPitch = bb.getDouble();
		double verticalPitch = bb.getDouble();
		double stringRadian = bb.getDouble();
		double charRadian = bb.getDouble();
		int direction = bb.getInt();
		
		// Reads the byte count at 0x94 and then the relative string offset at 0x98, which the
		// writer sets to 184 + 48 = 232.
		wrkOffset = offset + PRM_OFFSET_UNION + SE_UNION_NUM;
		bb.position(wrkOffset);
		int charByteNum = bb.getInt(); 
		wrkOffset = offset + bb.getInt();
		
		// unitSize 1 checks the byte count directly against the bytes left after the string
		// offset.
		checkDataCount(bb, wrkOffset, charByteNum, 1);
		bb.position(wrkOffset);
		byte[] stringBytes = new byte[charByteNum];
		bb.get(stringBytes);
		
		Attribute atb = createAttribute(bb,offset,frstOffset);

		StringExt prim = new StringExt(parentSeg, atb, lx, ly, ux, uy,stringBytes, baseX,baseY,width,height,horizonPitch,verticalPitch,stringRadian,charRadian,direction);
 		prim.setUserData(userData);
 		prim.setUserDataExt(userDataExt);
 		return prim;
	}

	/**
	 * 指定ポジションからシンボルを作成し返します。
	 */
	private static SymbolExt createSymbolExtPrim(Segment parentSeg,ByteBuffer bb,int offset,int userData,int userDataExt ,int frstOffset) throws GiaException
	{
		// The symbol union holds an id int, six doubles and a direction int, 56 bytes in total,
		// ending before the vector slot at 0xB0.
		int wrkOffset = offset + SIZE_LONG;
		bb.position(wrkOffset);
		double lx = bb.getDouble();
		double ly = bb.getDouble();
		double ux = bb.getDouble();
		double uy = bb.getDouble();
		
		wrkOffset = offset + PRM_OFFSET_UNION;
		bb.position(wrkOffset);
		// The id int comes first, so the doubles that follow start at 0x74.
		int symbolID = bb.getInt();
		double baseX = bb.getDouble();
		double baseY = bb.getDouble();
		double width = bb.getDouble();
		double height = bb.getDouble();
		
		double radian = bb.getDouble();
		bb.getDouble(); // scale（未使用）
		int direction = bb.getInt();
		
		Attribute atb = createAttribute(bb,offset,frstOffset);

		SymbolExt prim = new SymbolExt(parentSeg, atb, lx, ly, ux, uy,symbolID, baseX,baseY,width,height,radian,direction);
 		prim.setUserData(userData);
 		prim.setUserDataExt(userDataExt);
		return prim;
	}

	/**
	 * 指定ポジションからマーカーを作成し返します。
	 */
	private static MarkerExt createMarkerExtPrim(Segment parentSeg,ByteBuffer bb,int offset,int userData,int userDataExt ,int frstOffset) throws GiaException
	{
		// Same union layout as a symbol, except that the sixth double is kept as the marker scale.
		int wrkOffset = offset + SIZE_LONG;
		bb.position(wrkOffset);
		double lx = bb.getDouble();
		double ly = bb.getDouble();
		double ux = bb.getDouble();
		double uy = bb.getDouble();
		
		wrkOffset = offset + PRM_OFFSET_UNION;
		bb.position(wrkOffset);
		int symbolID = bb.getInt();
		double baseX = bb.getDouble();
		double baseY = bb.getDouble();
		double width = bb.getDouble();
		double height = bb.getDouble();
		
		double radian = bb.getDouble();
		double scale = bb.getDouble();
		int direction = bb.getInt();
		
		Attribute atb = createAttribute(bb,offset,frstOffset);

		MarkerExt prim = new MarkerExt(parentSeg, atb, lx, ly, ux, uy,symbolID, baseX,baseY,width,height,scale,radian,direction);
 		prim.setUserData(userData);
 		prim.setUserDataExt(userDataExt);
		return prim;
	}

	/**
	 * 指定ポジションからラスターを作成し返します。
	 */
	private static Raster createRasterPrim(Segment parentSeg,ByteBuffer bb,int offset,int userData,int userDataExt ,int frstOffset) throws GiaException
	{
		// The raster union holds four doubles, then the file name length and offset, then an
		// angle, all read in sequence from 0x70.
		int wrkOffset = offset + SIZE_LONG;
		bb.position(wrkOffset);
		double lx = bb.getDouble();
		double ly = bb.getDouble();
		double ux = bb.getDouble();
		double uy = bb.getDouble();
		
		wrkOffset = offset + PRM_OFFSET_UNION;
		bb.position(wrkOffset);
		double baseX = bb.getDouble();
		double baseY = bb.getDouble();
		double width = bb.getDouble();
		double height = bb.getDouble();
		
		// Reading in this order leaves the position at 0x98, where the angle double follows.
		int filenamesize = bb.getInt(); // こいつ一回で取得しないとだめ
		int filenameoffset = offset + bb.getInt(); // こいつ一回で取得しないとだめ
		
		double radian = bb.getDouble();
		// Checked before allocation, so a negative or oversized name length raises GiaException
		// instead of failing in the array or the get.
		checkDataCount(bb, filenameoffset, filenamesize, 1);
		bb.position(filenameoffset);

		byte[] bfile = new byte[filenamesize];
		bb.get(bfile);
		String filename = null;
		try
		{
			// The name bytes are decoded as Shift-JIS. An unsupported charset is reported as
			// GiaException code 5.
			filename = new String(bfile,"Shift-JIS");
			// Replaces every occurrence of the text "cpr" in the name, for example a.cpr becomes
			// a.jpg.
			filename = filename.replace("cpr","jpg");
			String separator = File.separator;
			// Each backslash is replaced by the platform separator, so a stored sub\a.jpg becomes
			// sub/a.jpg on systems that use a forward slash.
			for (int i = 0;i < FILE_SEPARATER_REPLACE.length  ; i++)
			{
				filename = filename.replace(FILE_SEPARATER_REPLACE[i], separator);
			}
		}
		catch (UnsupportedEncodingException e)
		{
			throw new GiaException(new Throwable(), 5, "filename is UnsupportedEncodingException");
		}
		Attribute atb = createAttribute(bb,offset,frstOffset);

		Raster prim = new Raster(parentSeg, atb, lx, ly, ux, uy,filename,baseX,baseY,width,height,radian);
 		prim.setUserData(userData);
 		prim.setUserDataExt(userDataExt);
		return prim;
	}
	 // 置き換え対象を保持する配列
	private static final String[] FILE_SEPARATER_REPLACE = {"\\"};

	/**
	 * 指定位置からの要素数がバッファ内に収まるかを確認します。
	 */
	private static void checkDataCount(ByteBuffer bb, int offset, int count, int unitSize) throws GiaException
	{
		// Dividing the remaining bytes, instead of multiplying the count, keeps the check free of
		// int overflow. With a capacity of 1000, an offset of 200 and a unit of 16, at most 50
		// items pass.
		if (count < 0 || offset < 0 || offset > bb.capacity()
			|| count > (bb.capacity() - offset) / unitSize)
		{
			throw new GiaException(new Throwable(), 3, "data count is out of range");
		}
	}
	
	/**
	 * 指定ポジションから矩形を作成し返します。
	 */
	private static Rectangle createRectanglePrim(Segment parentSeg,ByteBuffer bb,int offset,int userData,int userDataExt ,int frstOffset) throws GiaException
	{
		// Only the union is read: base x and y, width, height and angle. The five points the
		// writer stores after the vector are not read back.
		int wrkOffset = offset + SIZE_LONG;
		bb.position(wrkOffset);
		double lx = bb.getDouble();
		double ly = bb.getDouble();
		double ux = bb.getDouble();
		double uy = bb.getDouble();
		
		// Five doubles follow one another from 0x70.
		wrkOffset = offset + PRM_OFFSET_UNION;
		bb.position(wrkOffset);
		double x = bb.getDouble();
		double y = bb.getDouble();
		double width = bb.getDouble();
		double height = bb.getDouble();
		double radian = bb.getDouble();
		
		Attribute atb = createAttribute(bb,offset,frstOffset);

		Rectangle prim = new Rectangle(parentSeg, atb, lx, ly, ux, uy,x,y,width,height,radian);
 		prim.setUserData(userData);
 		prim.setUserDataExt(userDataExt);
		return prim;
	}
	/**
	 * 指定ポジションから円弧を作成し返します。
	 */
	private static Arc createArcPrim(Segment parentSeg,ByteBuffer bb,int offset,int userData,int userDataExt ,int frstOffset) throws GiaException
	{
		// The arc union holds center, radius and start and end angles as five doubles. The point
		// buffer written after it is not read back.
		int wrkOffset = offset + SIZE_LONG;
		bb.position(wrkOffset);
		
		double lx = bb.getDouble();
		double ly = bb.getDouble();
		double ux = bb.getDouble();
		double uy = bb.getDouble();
		
		wrkOffset = offset + PRM_OFFSET_UNION;
		bb.position(wrkOffset);
		
		double cx = bb.getDouble();
		double cy = bb.getDouble();
		double r = bb.getDouble();
		double sa = bb.getDouble();
		double ea = bb.getDouble();
		
		Attribute atb = createAttribute(bb,offset,frstOffset);

		Arc prim = new Arc(parentSeg,atb, lx, ly, ux, uy,cx,cy,r,sa,ea);
 		prim.setUserData(userData);
 		prim.setUserDataExt(userDataExt);
		return prim;
	}
	/**
	 * 指定ポジションから属性を作成し返します。
	 * 
	 * 属性が先頭のプリミティブと同じ場合、
	 * プリミティブに属性を付加しません。
	 */
	private static Attribute createAttribute(ByteBuffer bb,int offset,int frstOffset )
	{
		// 属性を比較して異なる場合のみ属性を作成する
		if (offset != frstOffset)
		{
			// Both 44-byte blocks (11 ints) are compared byte for byte. If they match, null is
			// returned, so a primitive that repeats the chain head's attributes carries none of
			// its own.
			byte[] batb = new byte[11 * SIZE_LONG];
			byte[] batbBase = new byte[11 * SIZE_LONG];
			bb.position(offset + PRM_OFFSET_ATTIBUTE);
			bb.get(batb);
			bb.position(frstOffset + PRM_OFFSET_ATTIBUTE);
			bb.get(batbBase);
			if (Arrays.equals(batb,batbBase))
			{
				return null;
			}
		}
		Attribute atb = new Attribute();

		// The 11 ints are read in the order getByteBufferCommon writes them.
		bb.position(offset + PRM_OFFSET_ATTIBUTE);
		int function = bb.getInt();
		int planeMask = bb.getInt();
		int foreground = bb.getInt();
		int background = bb.getInt();
		int lineWidth = bb.getInt();
		int linePatternId = bb.getInt();
		int fillStyle = bb.getInt();
		int fillRule = bb.getInt();
		int fillPatternId = bb.getInt();
		int arcMode = bb.getInt();
		int fontFileId = bb.getInt();
		
		// The type is read again from the record start to choose the text-like case.
		int type = bb.getInt(offset);
		// 文字列・シンボル・マーカーは線種と塗りを使わない
		if (   (type == 20)
			|| (type == 18)
			|| (type == 19)
			)
		{
			linePatternId = 0;
			fillStyle = 0;
		}
		// Each int is narrowed to the field's byte or short width, so values outside that range
		// wrap. For example, 300 becomes 44.
		atb.function = (byte)function;
		atb.planeMask = (byte)planeMask;
		atb.foreground = (short) foreground;
		atb.background = (short) background;
		atb.lineWidth = (byte) lineWidth;
		atb.linePatternId = (byte) linePatternId;
		atb.fillStyle = (byte) fillStyle;
		atb.fillRule = (byte) fillRule;
		atb.fillPatternId = (byte) fillPatternId;
		atb.arcMode = (byte) arcMode;
		atb.fontFileId = (byte) fontFileId;
		return atb;
	}
	
	/**
	 * ByteBufferを返します。セグメント用
	 * 再帰関数で処理する
	 */
	private static ByteBuffer getByteBufferSeg(Segment parentSeg, Segment mySeg, int parentOffset, int prevOffset, int endOffset, int myOffset ) throws GiaException
	{
		// Serializes mySeg, its primitives, its child subtree and its following brothers into one
		// buffer. myOffset is mySeg's absolute position in the final file and parentOffset its
		// parent's. Absolute positions are used while laying out, and only the relative distances
		// are written.
		int parent;
		int child;
		int brother;
		int prev;
		int endofBrother;
		int prim;
		int endofprim;
		ByteBuffer childSegBb;
		ByteBuffer brSegBb;
		
		childSegBb = null;
		brSegBb = null;
		ArrayList<ByteBuffer> primBbs = new ArrayList<ByteBuffer>();
		
		child = 0;
		brother = 0;
		prev = 0;
		endofBrother = 0;
		prim = 0;
		endofprim = 0;
		
		// The segment header is a fixed 120 bytes. Primitives follow it directly, so tmpOffset
		// starts at myOffset + 120 and grows with each appended part.
		ByteBuffer bb = ByteBuffer.allocate(SIZE_SEGMENT);

		int tmpOffset;
		// プリミティブの領域を確保オフセット管理からはずすため一時変数で管理 
		tmpOffset = myOffset + SIZE_SEGMENT;

		// プリミティブ情報をprimBbsに格納
		int primMyOffset;
		int primParentOffset;
		int workOffset;
		ByteBuffer primBb;
		
		Objective[] childPrims;
		Objective[] childSegs;

		// getChild(1) supplies the entries handled as primitives here, and getChild(0) below those
		// handled as segments.
		childPrims = mySeg.getChild(1);
		if (childPrims != null)
		{
			int primCount;
			primCount = childPrims.length;
			primMyOffset = tmpOffset;
			prim = primMyOffset; // 一番最初のプリムオフセット
			for (int i = 0; i < primCount; i++)
			{
				primParentOffset = myOffset;
				// The parent link written into a primitive is its segment's position minus its
				// own. The first primitive of a root segment gets 0 - 120 = -120.
				primBb = getByteBufferPrim((Primitive)childPrims[i],primParentOffset - primMyOffset,0);
				if (primBb != null)
				{
					if (i > 0)
					{
						// The previous link is minus the previous record's size, so going back
						// from the second record lands on the first.
						workOffset = -primBbs.get(i - 1).capacity();
						primBb.putInt(PRM_OFFSET_PREV_PRM,workOffset);
					}
					primBbs.add(primBb);
					// 一番最後のプリムオフセット
					endofprim = primMyOffset;
					if (i > 0)
					{
						// The earlier record's next link is patched now that it is known, and set
						// to that record's own size. For sizes 216 and 248, the first record
						// stores next = 216.
						workOffset = primBbs.get(i - 1).capacity();
						primBbs.get(i - 1).putInt(PRM_OFFSET_NEXT_PRM,workOffset);
					}
					// endofprim keeps the start of the last primitive, not its end. For example,
					// records at 120 and 336 give prim 120 and endofprim 336.
					primMyOffset = primMyOffset + primBb.capacity();
					tmpOffset = tmpOffset + primBb.capacity();
				}
			}

		}
		
		// 子セグメント情報をchildSegBbに格納
		childSegBb = null;
		// Only the first child is serialized here. The remaining children are reached through that
		// child's brother recursion.
		childSegs = mySeg.getChild(0);
		if ((childSegs != null) && (childSegs.length > 0))
		{
			child = tmpOffset;// 子セグメントオフセット格納
			// The child's parent offset is myOffset and it has no previous sibling, so its prev
			// field stays 0.
			childSegBb = getByteBufferSeg(mySeg,(Segment)childSegs[0],myOffset,0,0,tmpOffset);
		}
		if (childSegBb != null)
		{	
			tmpOffset = tmpOffset + childSegBb.capacity();
		}

		// ブラザーセグメント情報をbrSegBbに格納
		brSegBb = null;
		if (parentSeg != null)
		{
			int segCount;
			Segment brSeg = null;
			// The brother is the entry after mySeg in the parent's segment list, matched with
			// equals. The last entry gets no brother.
			Objective[] brSegs = parentSeg.getChild(0);
			
			segCount = brSegs.length;
			for (int i = 0; i < segCount - 1;i++)
			{
				if (mySeg.equals(brSegs[i]))
				{
					brSeg = (Segment)brSegs[i + 1];
					break;
				}
			}
			if (brSeg != null)
			{
				// endofBrother and brother get the same position, so both store the same relative
				// value.
				endofBrother = tmpOffset;
				brother = tmpOffset;
				// Passing myOffset as the brother's prevOffset lets it record a negative prev link
				// back to this segment.
				brSegBb = getByteBufferSeg(parentSeg,brSeg,parentOffset,myOffset,endofBrother,tmpOffset);
			}
		}
		if (brSegBb != null)
		{	
			tmpOffset = tmpOffset + brSegBb.capacity(); 
		}

		// 親ポジション補正
		parent = parentOffset - myOffset;
		// 子ポジション補正
		if (childSegBb != null){child = child - myOffset;}
		// ブラザー補正
		if (brother > 0){brother = brother - myOffset;}
		// プレブ補正
		if (prevOffset > 0){prev = prevOffset - myOffset;}
		// エンドオブブラザー補正
		if (endofBrother > 0){endofBrother = endofBrother - myOffset;}
		// プリミティブ補正
		if (childPrims != null){prim = prim - myOffset;}
		// Each link is converted to a distance from this segment. For example, prim at 120 with
		// myOffset 0 stays 120, and a parent at 0 seen from 568 becomes -568.
		if (childPrims != null){endofprim = endofprim - myOffset;}

		// バイトデータ作成
		// セグメント構造体
		bb.putInt(0x00);
		// Writes the header in SEG_OFFSET order: type 0, bounding box, user data pair, two zero
		// ints, draw mode, then the parent, child, brother, prev, endofBrother, prim and endofprim
		// links.
		DRect dr = mySeg.getGeometry();
		bb.putDouble(dr.LX);
		bb.putDouble(dr.LY);
		bb.putDouble(dr.UX);
		bb.putDouble(dr.UY);
		bb.putInt(mySeg.getUserData());
		bb.putInt(mySeg.getUserDataExt());
		bb.putInt(0x00); // ２次元ベクター
		bb.putInt(0x00); // ラインパターン
		bb.putInt(mySeg.getDrawMode());
		// 親
		bb.putInt(parent);
		// 子 Brother Prev
		bb.putInt(child);
		bb.putInt(brother);
		bb.putInt(prev);
		// endofBrother Prim
		bb.putInt(endofBrother);
		bb.putInt(prim);
		bb.putInt(endofprim);
		// A short -1, 32 zero bytes and a short 0 fill the header to exactly 120 bytes.
		bb.putShort((short) (-1));
		bb.put(new byte[32]);
		bb.putShort((short) 0);
		
		
		// 一つのByteBufferへの統合（所要量を算出しbbAllに格納）
		int size = 0;
		// The total is the sum of all parts, so every put below fits exactly and the returned
		// buffer has no unused tail.
		if (bb != null)
		{
			size = size + bb.capacity();
		}
		if (childSegBb != null)
		{
			size = size + childSegBb.capacity();
		}
		if (brSegBb != null)
		{
			size = size + brSegBb.capacity();
		}
		int primSize;
		primSize = primBbs.size(); 
		for (int i = 0; i < primSize; i++)
		{
			size = size + primBbs.get(i).capacity();
		}
		ByteBuffer bbAll = ByteBuffer.allocate(size);

		// The output order must match the offsets computed above: header, primitives, child
		// subtree, then brother subtree.
		bbAll.put(bb.array());
		for (int i = 0; i < primSize; i++)
		{
			bbAll.put(primBbs.get(i).array());
		}
		if (childSegBb != null)
		{
			bbAll.put(childSegBb.array());
		}
		if (brSegBb != null)
		{
			bbAll.put(brSegBb.array());
		}
		primBbs.clear();
		
		return bbAll;
	}

	/**
	 * ByteBufferを返します。プリミティブ用
	 */
	private static ByteBuffer getByteBufferPrim(Primitive prm, int parentOffset, int prevOffset )
	{
		ByteBuffer bb = null;
		// Uses the same type codes as createPrim. An unlisted type returns null, and
		// getByteBufferSeg skips such primitives.
		switch (prm.getType())
		{
		case 6:
			bb = getByteBufferArcPrim(prm,parentOffset,prevOffset);
			break;
		case 5:
			bb = getByteBufferPolylinePrim(prm,parentOffset,prevOffset);
			break;
		case 23:
			bb = getByteBufferShadePolylinePrim(prm,parentOffset,prevOffset);
			break;
		case 17:
			bb = getByteBufferRasterPrim(prm,parentOffset,prevOffset);
			break;
		case 4:
			bb = getByteBufferRectanglePrim(prm,parentOffset,prevOffset);
			break;
		case 20:
			bb = getByteBufferStringExtPrim(prm,parentOffset,prevOffset);
			break;
		case 18:
			bb = getByteBufferSymbolExtPrim(prm,parentOffset,prevOffset);
			break;
		case 19:
			bb = getByteBufferMarkerExtPrim(prm,parentOffset,prevOffset);
			break;
		}
		return bb;
	}
	/**
	 * ByteBufferを返します。　ポリライン用
	 */
	private static ByteBuffer getByteBufferPolylinePrim(Primitive prm, int parentOffset, int prevOffset )
	{
		// Each getByteBufferXxxPrim sizes its record, lets getByteBufferCommon fill the shared
		// 0x70 bytes, then writes the union and a vector chain of offset/count pairs that ends in
		// the point data.
		Polyline wrk = (Polyline)prm;
		// 必要バイト数を算出
		DPoint[] dp = wrk.getPolylineData();
		
		int npoints = dp.length; 
		int size = SIZE_PRIMITIVE;  
		// For example, 3 points give 184 + 48 + 8 + 8 = 248 bytes.
		size = size + npoints * CSIZE_POINT + PRM_SIZE_VECTOR + CSIZE_POLYLINE; // 配列の数とdpbase
		
		ByteBuffer bb = getByteBufferCommon(prm,parentOffset,prevOffset,size);
		// 個別情報を設定
		bb.position(PRM_OFFSET_UNION);
		int offsetTmp;
		// ポイント数
		bb.putInt(npoints); //number
		bb.putInt(0); //base(dummy)
		// ベクター
		bb.position(PRM_OFFSET_VECTOR);
		// Each chain link stores the next block's offset from the primitive start: 184, then 192,
		// then 200, where the points begin. This is the chain createPolylinePrim follows.
		offsetTmp = SIZE_PRIMITIVE;
		// ベクター構造体
		bb.putInt(offsetTmp); //dpbase
		bb.position(offsetTmp);
		bb.putInt(1); //number
		offsetTmp = offsetTmp + PRM_SIZE_VECTOR;
		bb.putInt(offsetTmp); //dpbase
		bb.position(offsetTmp);
		bb.putInt(npoints); //number
		offsetTmp = offsetTmp + CSIZE_POLYLINE;
		bb.putInt(offsetTmp); //dpbase
		bb.position(offsetTmp);
		for (int i = 0; i < npoints; i++)
		{
			bb.putDouble(dp[i].X);
			bb.putDouble(dp[i].Y);
		}
		return bb;
	}

	/**
	 * ByteBufferを返します。
	 */
	private static ByteBuffer getByteBufferShadePolylinePrim(Primitive prm, int parentOffset, int prevOffset )
	{
		// The extended points go first at 184, and the vector chain with plain x and y follows
		// them, so a reader can use either form.
		ShadePolyline wrk = (ShadePolyline)prm;
		// 必要バイト数を算出
		DPointExt[] dp = wrk.getShadePolylineData();
		
		int npoints = dp.length; 
		int size = SIZE_PRIMITIVE;  
		// Each point costs 24 + 16 bytes. Two points give 184 + 48 + 32 + 16 = 280.
		size = size + npoints * CSIZE_POINT_EXT; // 拡張ポイント分
		size = size + npoints * CSIZE_POINT + PRM_SIZE_VECTOR + CSIZE_POLYLINE; // ベクター分
		ByteBuffer bb = getByteBufferCommon(prm,parentOffset,prevOffset,size);
		// 個別情報を設定
		bb.position(PRM_OFFSET_UNION);
		int offsetTmp;
		// ポイント数
		bb.putInt(npoints); //number
		offsetTmp = SIZE_PRIMITIVE;
		// 拡張ポイント
		bb.putInt(offsetTmp); //dpbase
		bb.position(offsetTmp);
		for (int i = 0; i < npoints; i++)
		{
			bb.putShort((short) dp[i].Type);
			bb.putShort((short) 0);
			bb.putShort((short) 0); // reseved
			bb.putShort((short) dp[i].Pattern);  
			bb.putDouble(dp[i].X);
			bb.putDouble(dp[i].Y);
		}
		// ベクター
		bb.position(PRM_OFFSET_VECTOR);
		// The vector block starts right after the extended points, for example at 184 + 2 * 24 =
		// 232.
		offsetTmp = offsetTmp + (npoints * CSIZE_POINT_EXT);
		// ベクター構造体
		bb.putInt(offsetTmp); //dpbase
		bb.position(offsetTmp);
		bb.putInt(1); //number
		offsetTmp = offsetTmp + PRM_SIZE_VECTOR;
		bb.putInt(offsetTmp); //dpbase
		bb.position(offsetTmp);
		bb.putInt(npoints); //number
		offsetTmp = offsetTmp + CSIZE_POLYLINE;
		bb.putInt(offsetTmp); //dpbase
		bb.position(offsetTmp);
		for (int i = 0; i < npoints; i++)
		{
			bb.putDouble(dp[i].X);
			bb.putDouble(dp[i].Y);
		}
		return bb;
	}
	/**
	 * ByteBufferを返します。 文字列用
	 */
	private static ByteBuffer getByteBufferStringExtPrim(Primitive prm, int parentOffset, int prevOffset )
	{
		// The record holds the fixed 184 bytes, the 48-byte text block, the padded string and a
		// one-point vector at the base point.
		StringExt wrk = (StringExt)prm;
		int npoints = 1;
		byte[] bstr = wrk.getStringExtString();
		int charpoints = bstr.length;
		// One extra byte is reserved so that at least one zero byte follows the text.
		int charsize = charpoints + 1;
		// 所要量算出における4Byte倍数分を加算する
		if (charsize % 4 > 0)
		{
			// Rounds up to a multiple of 4. For example, 5 bytes plus 1 gives 6, which becomes 8
			// with 3 zero pad bytes, and 4 bytes plus 1 gives 5, which becomes 8.
			charsize = charsize + (4 - charsize % 4 );
		}
		int size = SIZE_PRIMITIVE;
		size = size + (charsize + CSIZE_TEXTEXTDATA);
		size = size + PRM_SIZE_VECTOR + CSIZE_POLYLINE + CSIZE_POINT * npoints; // ベクター分
		
		ByteBuffer bb = getByteBufferCommon(prm,parentOffset,prevOffset,size);
		
		// 個別情報を設定
		bb.position(PRM_OFFSET_UNION);
		bb.putDouble(wrk.getStringExtBaseX());
		bb.putDouble(wrk.getStringExtBaseY());
		bb.putDouble(wrk.getStringExtWidth());
		bb.putDouble(wrk.getStringExtHeight());

		// The ints at 0x90, 0x94 and 0x98 are the text block offset, the byte count and the string
		// offset. createStringExtPrim reads the last two.
		bb.putInt(SIZE_PRIMITIVE);
		bb.putInt(charpoints); // 文字数
		bb.putInt(SIZE_PRIMITIVE + CSIZE_TEXTEXTDATA); //文字列オフセット

		int offsetTmp;
		offsetTmp = SIZE_PRIMITIVE;
		bb.position(offsetTmp);
		// 文字情報を設定
		bb.putDouble(wrk.getStringExtHorPitch());
		bb.putDouble(wrk.getStringExtVerPitch());
		bb.putDouble(wrk.getStringExtStrAngle());
		bb.putDouble(wrk.getStringExtChaAngle());
		bb.putInt(wrk.getStringExtDirection());
		bb.putInt(0); // fontfamily_type
		bb.putInt(0); // fontstyle_type
		bb.putInt(0); // resreved
		// 文字列情報を設定（データ→空白埋め）
		offsetTmp = offsetTmp + CSIZE_TEXTEXTDATA;
		bb.position(offsetTmp);
		bb.put(bstr);
		// The padding array is zero-filled by Java, so the string ends with at least one zero
		// byte.
		byte[] padding = new byte[charsize - charpoints];
		bb.put(padding);
		//自身のベクター情報を設定
		bb.position(PRM_OFFSET_VECTOR);
		// The vector follows the padded string, for example at 184 + 48 + 8 = 240 for a 5-byte
		// string.
		offsetTmp = SIZE_PRIMITIVE + CSIZE_TEXTEXTDATA + charsize;
		// ベクター構造体
		bb.putInt(offsetTmp); //dpbase
		bb.position(offsetTmp);
		bb.putInt(1); //number
		offsetTmp = offsetTmp + PRM_SIZE_VECTOR;
		bb.putInt(offsetTmp); //dpbase
		bb.position(offsetTmp);
		bb.putInt(npoints); //number
		offsetTmp = offsetTmp + CSIZE_POLYLINE;
		bb.putInt(offsetTmp); //dpbase
		bb.position(offsetTmp);
		bb.putDouble(wrk.getStringExtBaseX());
		bb.putDouble(wrk.getStringExtBaseY());
		return bb;
	}
	/**
	 * ByteBufferを返します。　シンボル用
	 */
	private static ByteBuffer getByteBufferSymbolExtPrim(Primitive prm, int parentOffset, int prevOffset )
	{
		// Symbol and marker records share one layout: a 56-byte union and a one-point vector
		// holding the base point.
		SymbolExt wrk = (SymbolExt)prm;
		int npoints = 1;
		// 必要バイト数を算出
		int size = SIZE_PRIMITIVE;  
		size = size + CSIZE_POINT * npoints; 
		size = size + PRM_SIZE_VECTOR + CSIZE_POLYLINE; // ベクター分
		
		ByteBuffer bb = getByteBufferCommon(prm,parentOffset,prevOffset,size);
		// 個別情報を設定
		bb.position(PRM_OFFSET_UNION);
		
		bb.putInt(wrk.getSymbolExtSymbolID()); // CPStdef
		bb.putDouble(wrk.getSymbolExtBaseX());
		bb.putDouble(wrk.getSymbolExtBaseY());
		bb.putDouble(wrk.getSymbolExtWidth());
		bb.putDouble(wrk.getSymbolExtHeight());
		bb.putDouble(wrk.getSymbolExtAngle());
		// The scale slot is written as 1.0, and createSymbolExtPrim skips it when reading.
		bb.putDouble(1.0);
		bb.putInt(wrk.getSymbolExtDirection());
		
		// ベクター
		bb.position(PRM_OFFSET_VECTOR);
		int offsetTmp = SIZE_PRIMITIVE;

		// ベクター構造体
		bb.putInt(offsetTmp); //dpbase
		bb.position(offsetTmp);
		bb.putInt(1); //number
		offsetTmp = offsetTmp + PRM_SIZE_VECTOR;
		bb.putInt(offsetTmp); //dpbase
		bb.position(offsetTmp);
		bb.putInt(npoints); //number
		offsetTmp = offsetTmp + CSIZE_POLYLINE;
		bb.putInt(offsetTmp); //dpbase
		bb.position(offsetTmp);
		bb.putDouble(wrk.getSymbolExtBaseX());
		bb.putDouble(wrk.getSymbolExtBaseY());
		return bb;
	}
	/**
	 * ByteBufferを返します。　マーカー用
	 */
	private static ByteBuffer getByteBufferMarkerExtPrim(Primitive prm, int parentOffset, int prevOffset )
	{
		// The same as the symbol record, except that the marker's own scale is written.
		MarkerExt wrk = (MarkerExt)prm;
		// 必要バイト数を算出
		int npoints = 1;
		int size = SIZE_PRIMITIVE;  
		size = size + CSIZE_POINT * npoints; 
		size = size + PRM_SIZE_VECTOR + CSIZE_POLYLINE; // ベクター分
		
		ByteBuffer bb = getByteBufferCommon(prm,parentOffset,prevOffset,size);
		// 個別情報を設定
		bb.position(PRM_OFFSET_UNION);
		
		bb.putInt(wrk.getMarkerExtSymbolID()); // CPStdef
		bb.putDouble(wrk.getMarkerExtBaseX());
		bb.putDouble(wrk.getMarkerExtBaseY());
		bb.putDouble(wrk.getMarkerExtWidth());
		bb.putDouble(wrk.getMarkerExtHeight());
		bb.putDouble(wrk.getMarkerExtAngle());
		bb.putDouble(wrk.getMarkerExtScale());
		bb.putInt(wrk.getMarkerExtDirection());
		
		// ベクター
		bb.position(PRM_OFFSET_VECTOR);
		int offsetTmp = SIZE_PRIMITIVE;

		// ベクター構造体
		bb.putInt(offsetTmp); //dpbase
		bb.position(offsetTmp);
		bb.putInt(1); //number
		offsetTmp = offsetTmp + PRM_SIZE_VECTOR;
		bb.putInt(offsetTmp); //dpbase
		bb.position(offsetTmp);
		bb.putInt(npoints); //number
		offsetTmp = offsetTmp + CSIZE_POLYLINE;
		bb.putInt(offsetTmp); //dpbase
		bb.position(offsetTmp);
		bb.putDouble(wrk.getMarkerExtBaseX());
		bb.putDouble(wrk.getMarkerExtBaseY());
		return bb;
	}

		
	/**
	 * ByteBufferを返します。
	 */
	private static ByteBuffer getByteBufferRasterPrim(Primitive prm, int parentOffset, int prevOffset )
	{
		// A raster record stores only the image's file name, not its pixels, followed by a
		// five-point vector and 120 zero bytes.
		Raster wrk = (Raster)prm;
		// 必要バイト数を算出
		int npoints = 5;
		// Only the last path element is stored, encoded as Shift-JIS, so a directory part is
		// dropped when writing.
		byte[] bstr = new File(wrk.getRasterFilename()).getName().getBytes(Charset.forName("Shift-JIS"));
		int charpoints = bstr.length;
		int charsize = charpoints;
		// 所要量算出における4Byte倍数分を加算する
		if (charsize % 4 > 0)
		{
			charsize = charsize + (4 - charsize % 4 );
		}
		// プリミティブ + ベクター(ポイント5組分で96) + ダミー領域120 + ファイル名
		int size = SIZE_PRIMITIVE + 96 + 120;
		// Unlike the string record, no terminator byte is reserved: 8 bytes stay 8, and 5 bytes
		// become 8.
		size = size + charsize;
	
		ByteBuffer bb = getByteBufferCommon(prm,parentOffset,prevOffset,size);
		// 個別情報を設定
		bb.position(PRM_OFFSET_UNION);
		bb.putDouble(wrk.getRasterBaseX());
		bb.putDouble(wrk.getRasterBaseY());
		bb.putDouble(wrk.getRasterWidth());
		bb.putDouble(wrk.getRasterHeight());
		bb.putInt(charpoints); // bstr文字数 dib_Byte
		bb.putInt(SIZE_PRIMITIVE); // bstrオフセット dib_data *		
		bb.putDouble(wrk.getRasterAngle());
		// After the union, the position is at 0xA4, still before the vector slot at 0xB0.
		bb.putInt(0x00);// カラーテーブル・ダミー
		
		int offsetTmp;
		offsetTmp = SIZE_PRIMITIVE;
		// 文字情報を設定（データ→空白埋め）
		bb.position(offsetTmp);
		
		bb.put(bstr);
		byte[] padding = new byte[charsize - charpoints];
		bb.put(padding);
		
		//自身のベクター情報を設定
		bb.position(PRM_OFFSET_VECTOR);
		// ベクター構造体
		offsetTmp = offsetTmp + charsize;
		bb.putInt(offsetTmp);
		bb.position(offsetTmp);
		bb.putInt(1); //number
		offsetTmp = offsetTmp + PRM_SIZE_VECTOR;
		bb.putInt(offsetTmp); //dpbase
		bb.position(offsetTmp);
		bb.putInt(npoints); //number
		offsetTmp = offsetTmp + CSIZE_POLYLINE;
		bb.putInt(offsetTmp); //dpbase
		bb.position(offsetTmp);
		for (int i = 0; i < npoints; i++)
		{
			bb.putDouble(wrk.getRasterBaseX());
			bb.putDouble(wrk.getRasterBaseY());
		}
		// The 120 zero bytes fill the reserved tail counted in size.
		padding = new byte[120];
		bb.put(padding);
		return bb;
	}
	/**
	 * ByteBufferを返します。
	 */
	private static ByteBuffer getByteBufferRectanglePrim(Primitive prm, int parentOffset, int prevOffset )
	{
		// The union stores the rectangle's parameters, and the five outline points come from
		// getPolylineData, which must provide at least five entries.
		Rectangle wrk = (Rectangle)prm;
		// 必要バイト数を算出
		int npoints = 5;
		int size = SIZE_PRIMITIVE;
		size = size + CSIZE_POINT * npoints + PRM_SIZE_VECTOR + CSIZE_POLYLINE; // 配列の数とdpbase

		ByteBuffer bb = getByteBufferCommon(prm,parentOffset,prevOffset,size);
		// 個別情報を設定
		bb.position(PRM_OFFSET_UNION);
		int offsetTmp;
		bb.putDouble(wrk.getRectangleBaseX());
		bb.putDouble(wrk.getRectangleBaseY());
		bb.putDouble(wrk.getRectangleWidth());
		bb.putDouble(wrk.getRectangleHeight());
		bb.putDouble(wrk.getRectangleAngle());
		// ベクター
		bb.position(PRM_OFFSET_VECTOR);
		offsetTmp = SIZE_PRIMITIVE;
		// ベクター構造体
		bb.putInt(offsetTmp); //dpbase
		bb.position(offsetTmp);
		bb.putInt(1); //number
		offsetTmp = offsetTmp + PRM_SIZE_VECTOR;
		bb.putInt(offsetTmp); //dpbase
		bb.position(offsetTmp);
		bb.putInt(npoints); //number
		offsetTmp = offsetTmp + CSIZE_POLYLINE;
		bb.putInt(offsetTmp); //dpbase
		bb.position(offsetTmp);
		// The five points are written in array order. A closed outline would repeat its first
		// corner as the fifth.
		DPoint[] dp = wrk.getPolylineData();
		bb.putDouble(dp[0].X);
		bb.putDouble(dp[0].Y);
		bb.putDouble(dp[1].X);
		bb.putDouble(dp[1].Y);
		bb.putDouble(dp[2].X);
		bb.putDouble(dp[2].Y);
		bb.putDouble(dp[3].X);
		bb.putDouble(dp[3].Y);
		bb.putDouble(dp[4].X);
		bb.putDouble(dp[4].Y);
		return bb;
	}

	/**
	 * ByteBufferを返します。
	 */
	private static ByteBuffer getByteBufferArcPrim(Primitive prm, int parentOffset, int prevOffset )
	{
		// A null point buffer is written as a vector with count 0, giving a record of 184 + 16 =
		// 200 bytes.
		Arc wrk = (Arc)prm;
		// 必要バイト数を算出
		DPoint[] points =  wrk.getPolylineBuffer();
		int npoints;
		if (points == null)
		{
			npoints = 0;
		}
		else
		{
			npoints = points.length;
		}
		int size = SIZE_PRIMITIVE;
		size = size + CSIZE_POINT * npoints + PRM_SIZE_VECTOR + CSIZE_POLYLINE; // 配列の数とdpbase
		
		ByteBuffer bb = getByteBufferCommon(prm,parentOffset,prevOffset,size);
		// 個別情報を設定
		bb.position(PRM_OFFSET_UNION);
		int offsetTmp;
		bb.putDouble(wrk.getArcCenterX());
		bb.putDouble(wrk.getArcCenterY());
		bb.putDouble(wrk.getArcRadius());
		bb.putDouble(wrk.getArcStartAngle());
		bb.putDouble(wrk.getArcEndAngle());
		// ベクター
		bb.position(PRM_OFFSET_VECTOR);
		offsetTmp = SIZE_PRIMITIVE;
		// ベクター構造体
		bb.putInt(offsetTmp); //dpbase
		bb.position(offsetTmp);
		bb.putInt(1); //number
		offsetTmp = offsetTmp + PRM_SIZE_VECTOR;
		bb.putInt(offsetTmp); //dpbase
		bb.position(offsetTmp);
		bb.putInt(npoints); //number
		offsetTmp = offsetTmp + CSIZE_POLYLINE;
		bb.putInt(offsetTmp); //dpbase
		bb.position(offsetTmp);
		for (int i = 0; i < npoints; i++)
		{
			bb.putDouble(points[i].X);
			bb.putDouble(points[i].Y);
		}
		return bb;
	}
	/**
	 * ByteBufferを返します。 共通処理部
	 */
	private static ByteBuffer getByteBufferCommon(Primitive prm, int parentOffset, int prevOffset, int size )
	{
		// Fills the first 0x70 bytes in PRM offset order: type, bounding box, user data pair, then
		// the link area where 0x34 holds the parent link, 0x38 the next link (patched later) and
		// 0x3C the previous link, then the 11 attribute ints.
		ByteBuffer bb = ByteBuffer.allocate(size);
		// 共通情報を設定
		// U2 type  U2 dummy
		DRect dr = prm.getGeometry();

		Attribute atr = prm.getAttribute();
		// A primitive without its own attribute falls back to its parent's, the same situation
		// that createAttribute produces on load when the attributes repeat the chain head's.
		if (atr == null)
		{
			atr = prm.getParent().getAttribute();
		}
		bb.putInt(prm.getType());
		bb.putDouble(dr.LX);
		bb.putDouble(dr.LY);
		bb.putDouble(dr.UX);
		bb.putDouble(dr.UY);
		bb.putInt(prm.getUserData());
		bb.putInt(prm.getUserDataExt());
		bb.putInt(0);
		bb.putInt(0);
		bb.putInt(parentOffset);
		bb.putInt(0);
		bb.putInt(prevOffset);
		bb.putInt(0);
		bb.putInt(atr.function);
		bb.putInt(atr.planeMask);
		bb.putInt(atr.foreground);
		bb.putInt(atr.background);
		bb.putInt(atr.lineWidth);
		bb.putInt(atr.linePatternId);
		bb.putInt(atr.fillStyle);
		bb.putInt(atr.fillRule);
		bb.putInt(atr.fillPatternId);
		bb.putInt(atr.arcMode);
		bb.putInt(atr.fontFileId);
		// An absolute put at 0xB4 leaves the position at 0x70, where the caller continues with the
		// union.
		bb.putShort(0xB4,(short)(-1));
		return bb;
	}
}
