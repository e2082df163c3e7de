package jp.co.jalvarix.gia;

import java.nio.ByteBuffer;

class UtilDraw
{
	// VectorBufferから情報を取り出すときに用いる

	
	// ByteBufferの中で、現在のdrawtypeのサイズを取得する
	public static int getDrawTypeSize(int type, ByteBuffer vecbuf, int offset)
	throws GiaException
	{
		int size= 0;
		
		if (vecbuf == null) {
			throw new GiaException(new Throwable(), 0, "ByteBuffer is null");
		}
		size=0;
		switch(type) {
		case 0:	// CIRCLE グループ
			size=24;
			break;
		case 1:	// ARC_CIRCLE グループ
			size=28;
			break;
		case 2:	// TEXT_DEF グループ
			size=4;
			break;
		case 3:	// ELLIPSE グループ
			size=24;
			break;
		case 4:	// ANON_BLOCK_DEF グループ
			size=4;
			break;
		case 5:	// LINE グループ
			size=8;
			break;
		case 6:	// SPLINE グループ
			break;
		case 7:	// TEXT_DEF_BLOCK グループ
			break;
		case 8:	// LINE_NO_UCS グループ
			break;
		case 9:
			break;
		case 10:
			break;
		case 11:// POLYLINE グループ
			// The count sits 4 bytes past offset. For example, a count of 3 gives 8 + 3*16 = 56
			// bytes.
			offset+= 4;
			try {
				size=8 + (vecbuf.getInt(offset) * (4 * 4));
			} catch (IndexOutOfBoundsException e) {
				throw new GiaException(new Throwable(), 0, "VectorBuffer OverFlow Access");
			}
			break;
		case 12:// SOLID グループ
			size= 10* 4;
			break;
		case 13:// MTEXT グループ
			size=17 * 4;
			break;
		case 14:// XLINE グループ
			break;
		case 16:// POLYGON グループ
			offset+= 4;
			try {
				int cnt= vecbuf.getInt(offset);
				// Each point takes 4 + 16 bytes, so the total is 8 + 20*cnt. For example, a count
				// of 3 gives 68.
				size= 8 + (cnt*4);
				size+= cnt * (4*4);	// 点＋空で４つ
			} catch (IndexOutOfBoundsException e) {
				throw new GiaException(new Throwable(), 0, "VectorBuffer OverFlow Access");
			}
			break;
		case 17:// DIMENSION グループ
			offset+= 4 + (16) +4 +4;
			try {
				// The value read is unused. It only makes a buffer shorter than the fixed fields
				// throw.
				vecbuf.getInt(offset);	// 範囲外アクセスの確認
				size= 9 * 4;
			} catch (IndexOutOfBoundsException e) {
				throw new GiaException(new Throwable(), 0, "VectorBuffer OverFlow Access");
			}
			break;
		case 32:// NULL
			break;
		case 33:// VECTOR_BLOCK
			break;
		}
		
		// Types 6-10, 14, 32, 33 and unlisted types leave size at 0 and end up here.
		if (size <= 0) {
			throw new GiaException(new Throwable(), 0, "size less than 1");
		}
		return size;
	}
}
