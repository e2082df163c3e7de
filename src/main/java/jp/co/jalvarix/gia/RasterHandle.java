/*
 * Contract for a decoded image used by RasterBase and Raster: current and original sizes,
 * rotateOrgImage with a pixel centre counted from the top row, and stretchBltDirect scaling a
 * source pixel rectangle into a destination size and returning pixels, with null treated as
 * nothing to draw.
 */
package jp.co.jalvarix.gia;

//詳しい操作事項は各実装クラス（HJPEG等）にて確認してください。

interface RasterHandle
{
	public int[] stretchBltDirect(int dstX, int dstY, int dstW, int dstH, int srcX, int srcY, int srcW, int srcH);
	public int getBitPerPixel();
	public int getBMPLine(int line, int tran0, int tran255, int tran1, int tran2, byte [] s_buf);
	public int getBMPLine(int x, int s1, int s2, int s3, int td, int [] s_buf);
	public int getBMPLines(int start_y, int num_lines, int palettetype, byte  [] s_buf);
	public int getBMPLines(int startLine, int lineCount, int palette, int [] sbuf);
	public int getColorType();
	public int getCompressionType();
	public int getHeight();
	public int getOrgHeight();
	public int getOrgWidth();
	public int getResolutionX();
	public int getResolutionY();
	public int getWidth();
	public void rotateOrgImage(int px, int py, double radian);
}
