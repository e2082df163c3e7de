/*
 * Identifies an image file's format from its first bytes and, for formats it can open, wraps the
 * file in a RasterHandle. Raster uses that handle for sizes, rotation and scaled pixel copies.
 * BMP, GIF and PNG open through HJPEG(filename) and JPEG through HJPEG(filename, 1). Any other
 * detected or unknown type leaves mclrash null after a warning; the size getters then return 0,
 * and Raster checks mclrash before rotating or drawing.
 */
package jp.co.jalvarix.gia;

class RasterBase {

	public static final int	TYPE_NON	= 0x0000;	//Rasterファイルタイプ：不明
	public static final int	TYPE_CPR	= 0x0001;	//Rasterファイルタイプ：専用
	public static final int	TYPE_TIFF_I	= 0x0002;	//Rasterファイルタイプ：専用
	public static final int	TYPE_TIFF_M	= 0x0003;	//Rasterファイルタイプ：専用
	public static final int	TYPE_BMP	= 0x0004;	//Rasterファイルタイプ：専用
	public static final int	TYPE_JPEG	= 0x0005;	//Rasterファイルタイプ：専用
	public static final int	TYPE_GIF	= 0x0006;	//Rasterファイルタイプ：専用
	public static final int	TYPE_TIFF_I_MLT	= 0x0007;//Rasterファイルタイプ：専用
	public static final int	TYPE_TIFF_M_MLT	= 0x0008;//Rasterファイルタイプ：専用
	public static final int	TYPE_PNG	= 0x0009;	//Rasterファイルタイプ：専用
	public static final int	TYPE_CPC1	= 0x000A;	//Rasterファイルタイプ：専用
	public static final int	TYPE_CPC2	= 0x000B;	//Rasterファイルタイプ：専用
	public static final int	TYPE_TIFF_I_CLR	= 0x000C;//Rasterファイルタイプ：専用
	public static final int	TYPE_TIFF_M_CLR	= 0x000D;//Rasterファイルタイプ：専用

	public static final int	TYPE_COLOR_NON			= 0x0000;	//色タイプ：不明
	public static final int	TYPE_COLOR_MONO			= 0x0001;	//色タイプ：白黒
	public static final int	TYPE_COLOR_8bitPALETTE	= 0x0002;	//色タイプ：８ビットパレット
	public static final int	TYPE_COLOR_RGB			= 0x0003;	//色タイプ：ＲＧＢ

	public static final int	TYPE_COMP_NON			= 0x0000;	//圧縮方式
	public static final int	TYPE_COMP_NONECOMP		= 0x0001;	//圧縮方式
	public static final int	TYPE_COMP_CCITTRLE3		= 0x0002;	//圧縮方式
	public static final int	TYPE_COMP_CCITTFAX3		= 0x0003;	//圧縮方式
	public static final int	TYPE_COMP_CCITTFAX4		= 0x0004;	//圧縮方式
	public static final int	TYPE_COMP_LZW			= 0x0005;	//圧縮方式
	public static final int	TYPE_COMP_DCT			= 0x0006;	//圧縮方式
	public static final int	TYPE_COMP_ZLIB			= 0x0007;	//圧縮方式
	public static final int	TYPE_COMP_CPR			= 0x0009;	//圧縮方式
	public static final int	TYPE_COMP_CPC1			= 0x000A;	//圧縮方式
	public static final int	TYPE_COMP_CPC2			= 0x000B;	//圧縮方式

	private int mType;
	/**
	 * Null when the detected type has no case in the constructor; public so Raster can test and
	 * call it directly.
	 */
	public RasterHandle mclrash;

	public RasterBase(String filename) throws GiaException{
		
		// mType records the detected code, and the switch decides which handle, if any, is built.
		mType = getRasterFileType(filename);
		switch (mType) {
		case TYPE_BMP:
			mclrash = new HJPEG(filename);
			break;
		case TYPE_JPEG:
			mclrash = new HJPEG(filename, 1);
			break;
		case TYPE_GIF:
			mclrash = new HJPEG(filename);
			break;
		case TYPE_PNG:
			mclrash = new HJPEG(filename);
			break;
		default:
			GiaLog.w("GIA_Rater", "This is not supported format" + filename);
		}
	}

	public int getWidth(){
		return mclrash==null?0:mclrash.getWidth();
	}

	public int getHeight(){
		return mclrash==null?0:mclrash.getHeight();
	}
	/**
	 * Used by Raster's rotation to map drawing coordinates to pixels, while getVectorBuffer uses
	 * getWidth and getHeight.
	 */
	public int getOrgWidth() {
		return mclrash==null?0:mclrash.getOrgWidth();
	}

	public int getOrgHeight() {
		return mclrash==null?0:mclrash.getOrgHeight();
	}

	public static int getRasterFileType(String filename){

		int inrt = TYPE_NON;
		byte[] buf;
		
		// A read failure or a file shorter than three bytes yields TYPE_NON.
		try {
			buf = UtilFile.getFileByte(filename);
		} catch (GiaException e) {
			GiaLog.w("GIA_Raster", "File not found " + filename);
			return inrt;
		}
		
		if(buf.length < 3) {
			return inrt;
		}
		
		// Checks run in order and the first match wins. All of them compare the first two bytes
		// except the PNG test, which compares the second and third.
		if(buf[0] == 0x43 && buf[1] == 0x50) {					//CPR・CPC1
			inrt = TYPE_CPR;
		}else if(buf[0] == 0x49 && buf[1] == 0x49) {			//TIFF(インテル型)
			inrt = TYPE_TIFF_I;
		}else if(buf[0] == 0x4D && buf[1] == 0x4D) {			//TIFF(モトローラ型)
			inrt = TYPE_TIFF_M;
		}else if(buf[0] == 0x42 && buf[1] == 0x4D) {			//BMP
			inrt = TYPE_BMP;
		}else if(buf[0] == (byte)0xFF && buf[1] == (byte)0xD8) {	//JPEG
			inrt = TYPE_JPEG;
		}else if(buf[0] == 0x47 && buf[1] == 0x49) {			//GIF
			inrt = TYPE_GIF;
		}else if(buf[1] == 0x50 && buf[2] == 0x4E) {			//PNG
			inrt = TYPE_PNG;
		}else if(buf[0] == 0x43 && buf[1] == 0x31) {			//CPC1
			inrt = TYPE_CPC1;
		}else if(buf[0] == 0x43 && buf[1] == 0x32) {			//CPC2
			inrt = TYPE_CPC2;
		}
		
		return(inrt);
	}
}
