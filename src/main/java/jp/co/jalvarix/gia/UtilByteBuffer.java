/*
 * Joins ByteBuffers by copying their whole backing arrays into a newly allocated buffer.
 */
package jp.co.jalvarix.gia;

import java.nio.ByteBuffer;
import java.util.ArrayList;

/**
 * ByteBufferのユーティリティ
 * 
 */
class UtilByteBuffer {

	/**
	 * 既存のByteBufferに別のByteBufferを結合します。
	 * @param src　結合対象(元)
	 * @param add 結合対象(追加)
	 * @return　結合後のByteBuffer
	 */
	public static ByteBuffer connectByteBuffer(ByteBuffer src, ByteBuffer add) throws GiaException{
		// 3:対象がnull
		if( src == null ) throw new GiaException(new Throwable(),3, "src is null");
		if( add == null ) throw new GiaException(new Throwable(),3, "add is null");
		
		// The inputs' position and limit are ignored, since every byte of each backing array is
		// copied; the result comes back with its position at the end, not flipped.
		ByteBuffer bb = ByteBuffer.allocate(src.capacity() + add.capacity());
		bb.put(src.array());
		bb.put(add.array());
		return bb;
	}
	
	/**
	 * ByteBufferのListを一つのByteBufferの結合させます。
	 * @param src　結合対象
	 * @return　結合後のByteBuffer
	 */
	public static ByteBuffer connectListByteBuffer(ArrayList<ByteBuffer> src) throws GiaException{
		// 3:対象がnull
		if( src == null ) throw new GiaException(new Throwable(),3, "src is null");
		// 合計サイズを取得
		int size=0;
		// Null entries are skipped in both passes; an empty list yields a zero-capacity buffer.
		int srcSize=src.size();
		for( int i=0; i<srcSize ; i++ ){
			ByteBuffer tmp = src.get(i);
			if( tmp != null ) size += tmp.capacity();
		}
		
		ByteBuffer bb = ByteBuffer.allocate(size);
		for( int i=0; i<srcSize ; i++ ){
			ByteBuffer tmp = src.get(i);
			if( tmp != null ) bb.put(tmp.array());
		}
		return bb;
	}
	
}
