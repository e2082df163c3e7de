/*
 * A base for one drawing element of an extended symbol definition. It holds the element's kind
 * code and constants for element kinds, fill styles, fill rules and hatch modes. It also has two
 * helpers that place the symbol's box relative to an anchor point using a direction code from 0 to
 * 8. Subclasses encode themselves into a byte buffer through getDrawVectorData.
 */
package jp.co.jalvarix.gia;

import java.nio.ByteBuffer;

abstract class SymbolExtAbs {
	public static final int SEHATCH_CHORD = 2;
	public static final int SEHATCH_PIESLICE = 1;
	public static final int SEHATCH_NORMAL = 0;

	public static final int SEFS_CROSS = 3;
	public static final int SEFS_DIAGCROSS = 4;
	public static final int SEFS_BDIAGONAL = 2;
	public static final int SEFS_FDIAGONAL = 5;
	public static final int SEFS_VERTICAL = 7;
	public static final int SEFS_HORIZONTAL = 6;
	public static final int SEFS_SOLID = 1;
	public static final int SEFS_NONE = 0;

	public static final int SEFR_ALTERNATE = 0;
	public static final int SEFR_WINDING = 1;

	public static final int SE_POINT = 1;
	public static final int SE_LINE = 2;
	public static final int SE_POLYGON = 3;
	public static final int SE_RECT = 4;
	public static final int SE_ARC = 5;
	public static final int SE_ELLIPSE = 6;
	public static final int SE_STRING = 7;
	public static final int SE_IMAGE = 8;
	public static final int SE_PATTERN = 11;
	public static final int SE_ID = 12;
	public static final int SE_END = 13;

	private int inSEType = 0;

	public SymbolExtAbs() {
	}

	public int getSEType() {
		return inSEType;
	}

	public void setSEType(int inint) {
		inSEType = inint;
	}

	/**
	 * Returns the box's minimum corner for an anchor point. The direction codes form a 3×3 grid:
	 * code mod 3 picks the anchor column (left, middle, right) and code div 3 picks the row. For
	 * example, anchor (100,50) with w=32 and h=16 gives (84,42) for code 4 and (69,35) for code 8.
	 * Unknown codes behave like 0.
	 */
	public DPoint calcDirection(double in_wkx, double in_wky, double w,
			double h, int direction) {
		double wkx, wky;
		switch (direction) {
		case 0:
			wkx = in_wkx;
			wky = in_wky;
			break;
		case 1:
			wkx = in_wkx - w / 2;
			wky = in_wky;
			break;
		case 2:
			wkx = in_wkx - (w - 1);
			wky = in_wky;
			break;
		case 3:
			wkx = in_wkx;
			wky = in_wky - h / 2;
			break;
		case 4:
			wkx = in_wkx - w / 2;
			wky = in_wky - h / 2;
			break;
		case 5:
			wkx = in_wkx - (w - 1);
			wky = in_wky - h / 2;
			break;
		case 6:
			wkx = in_wkx;
			wky = in_wky - (h - 1);
			break;
		case 7:
			wkx = in_wkx - w / 2;
			wky = in_wky - (h - 1);
			break;
		case 8:
			wkx = in_wkx - (w - 1);
			wky = in_wky - (h - 1);
			break;
		default:
			wkx = in_wkx;
			wky = in_wky;
			break;
		}
		DPoint rpt = new DPoint(wkx, wky);
		return rpt;
	}

	/**
	 * Returns the box's centre for the same direction codes. For example, anchor (100,50) with
	 * w=32 and h=16 gives (116,58) for code 0 and the anchor itself for code 4. Unknown codes
	 * return the anchor unchanged.
	 */
	public DPoint calcDirectionCenter(double in_wkx, double in_wky, double w,
			double h, int direction) {
		double wkx, wky;
		switch (direction) {
		case 0:
			wkx = in_wkx + w / 2;
			wky = in_wky + h / 2;
			break;
		case 1:
			wkx = in_wkx;
			wky = in_wky + h / 2;
			break;
		case 2:
			wkx = in_wkx - w / 2;
			wky = in_wky + h / 2;
			break;
		case 3:
			wkx = in_wkx + w / 2;
			wky = in_wky;
			break;
		case 4:
			wkx = in_wkx;
			wky = in_wky;
			break;
		case 5:
			wkx = in_wkx - w / 2;
			wky = in_wky;
			break;
		case 6:
			wkx = in_wkx + w / 2;
			wky = in_wky - h / 2;
			break;
		case 7:
			wkx = in_wkx;
			wky = in_wky - h / 2;
			break;
		case 8:
			wkx = in_wkx - w / 2;
			wky = in_wky - h / 2;
			break;
		default:
			wkx = in_wkx;
			wky = in_wky;
			break;
		}
		DPoint rpt = new DPoint(wkx, wky);
		return rpt;
	}

	public abstract ByteBuffer getDrawVectorData(double x, double y, double w,
			double h, int direction, double sinv, double cosv, double rad)
			throws GiaException;

}
