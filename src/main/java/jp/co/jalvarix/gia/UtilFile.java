/*
 * Reads files as whole byte arrays, ByteBuffers or text lines, and writes a ByteBuffer's array to
 * a file. The String overloads wrap the name in a File and delegate. Failures become GiaException
 * with a numeric code: 3 for a null argument, 4 for a missing file, 5 for read errors and 6 for
 * any write error.
 */
package jp.co.jalvarix.gia;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;

class UtilFile
{
	// File指定から読み込む
	
	
	public static byte[] getFileByte(String filename)
	throws GiaException
	{
		if (filename == null) {
			throw new GiaException(new Throwable(), 3, "filename is null");
		}
		return getFileByte(new File(filename));
	}

	// バイナリーでファイルを読み込み
	public static byte[] getFileByte(File file)
			throws GiaException
	{
		if (file == null) {
			throw new GiaException(new Throwable(), 3, "file is null");
		}
		if (!file.exists()) {
			throw new GiaException(new Throwable(), 4, file.getName()+" is not exist");
		}
		try {
			FileInputStream fin = new FileInputStream(file);
			// The array is sized from file.length() before reading, so the whole file is held in
			// memory at once.
			byte[] byFile = new byte[(int) file.length()];
			fin.read(byFile);
			fin.close();
			return byFile;
		} catch (FileNotFoundException e) {
			throw new GiaException(e, 4, e.getMessage());
		} catch (IOException e) {
			throw new GiaException(e, 5, e.getMessage());
		}
		
	}
	
	// ByteBufferにして返す
	public static ByteBuffer getFileByteBuffer(File file)
	throws GiaException
	{
		if (file == null) {
			throw new GiaException(new Throwable(), 3, "file is null");
		}
		// getFileByte repeats the null check and adds the existence check.
		byte[] bfile= getFileByte(file);
		return getByteBuffer(bfile);
	}
	
	public static ByteBuffer getFileByteBuffer(String filename)
	throws GiaException
	{
		if (filename == null) {
			throw new GiaException(new Throwable(), 3, "filename is null");
		}
		return getFileByteBuffer( new File(filename));
	}
	
	// byte配列をByteBufferに変換する
	public static ByteBuffer getByteBuffer(byte[] bfile)
	throws GiaException
	{
		if (bfile == null) {
			throw new GiaException(new Throwable(), 3, "bfile is null");
		}
		// wrap does not copy: the buffer and the array share storage, with position 0 and limit
		// equal to the array length.
		ByteBuffer bb = ByteBuffer.wrap(bfile);
		return bb;
	}
	
	// ByteBufferからファイルを保存する
	public static void saveFile(String filename, ByteBuffer bb)
	throws GiaException
	{
		File file= new File(filename);
		File parent= file.getParentFile();
		if (parent != null) {
			// mkdir creates only the immediate parent, and if that cannot be made, the failure
			// surfaces when the stream is opened below, as code 6.
			parent.mkdir();
		}
		try {
			// Passing false truncates any existing file, and array() writes the whole backing
			// array regardless of the buffer's position and limit.
			FileOutputStream fos = new FileOutputStream(file, false);
			fos.write(bb.array());
			fos.close();
		} catch (Exception e) {
			throw new GiaException(new Throwable(), 6, "saveFile err");
		}
	}


	// テキストを読み込む
	public static String[] getFileLines(String filename)
	throws GiaException
	{
		if (filename == null) {
			throw new GiaException(new Throwable(), 3, "filename is null");
		}
		return getFileLines(new File(filename));
	}
	
	// テキストを行単位で読み込んで返す
	public static String[] getFileLines(File file)
	throws GiaException
	{
		if (file == null) {
			throw new GiaException(new Throwable(), 3, "file is null");
		}
		if (!file.exists()) {
			throw new GiaException(new Throwable(), 4, file.getName()+" is not exist");
		}
		ArrayList<String> lineList= new ArrayList<String>();
		try {
			// FileReader decodes with the platform default charset, and readLine strips line
			// terminators.
			FileReader fr= new FileReader(file);
			BufferedReader br= new BufferedReader(fr);
			while (true) {
				String line= br.readLine();
				if (line == null) {
					break;
				}
				lineList.add(line);
			}
			br.close();
			fr.close();
		} catch (FileNotFoundException e) {
			throw new GiaException(e, 4, e.getMessage());
		} catch (IOException e) {
			throw new GiaException(e, 5, e.getMessage());
		}
		// An empty file yields null, not a zero-length array, so callers must check for null.
		return (lineList.size() > 0) ? lineList.toArray(new String[0]) : null;
	}
	
}
