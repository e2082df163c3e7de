/*
 * Parses one arc element, given as centre x, centre y, radius, start degree and end degree in the
 * text between spos and epos. It draws the arc scaled into the symbol box on a 32-unit grid and
 * rotated about the anchor point.
 */
package jp.co.jalvarix.gia;

import java.nio.ByteBuffer;

class SymbolExtArc extends SymbolExtAbs {
	private float mcx;
	private float mcy;
	private float mr;
	private float mdegSt;
	private float mdegEd;
	private float mdegSpan;
	private int mfillStyle;

	public SymbolExtArc(byte[] buf, int spos, int epos) {
		super.setSEType(SE_ARC);
		int npos = spos;

		// Each value is read by skipping to the next number and then past the following comma. If
		// the position goes past epos, the constructor stops, and the remaining fields keep their
		// default of 0.
		npos = SymbolExtRead.GetNextNumberPos(buf, npos);
		if (npos > epos) {
			return;
		}
		mcx = SymbolExtRead.getJustNumFloat(buf, npos);
		npos = SymbolExtRead.getNextDelimitaKanma(buf, npos);
		if (npos > epos) {
			return;
		}

		npos = SymbolExtRead.GetNextNumberPos(buf, npos);
		if (npos > epos) {
			return;
		}
		mcy = SymbolExtRead.getJustNumFloat(buf, npos);
		npos = SymbolExtRead.getNextDelimitaKanma(buf, npos);
		if (npos > epos) {
			return;
		}

		npos = SymbolExtRead.GetNextNumberPos(buf, npos);
		if (npos > epos) {
			return;
		}
		mr = SymbolExtRead.getJustNumFloat(buf, npos);
		npos = SymbolExtRead.getNextDelimitaKanma(buf, npos);
		if (npos > epos) {
			return;
		}

		npos = SymbolExtRead.GetNextNumberPos(buf, npos);
		if (npos > epos) {
			return;
		}
		mdegSt = SymbolExtRead.getJustNumFloat(buf, npos);
		npos = SymbolExtRead.getNextDelimitaKanma(buf, npos);
		if (npos > epos) {
			return;
		}

		npos = SymbolExtRead.GetNextNumberPos(buf, npos);
		if (npos > epos) {
			return;
		}
		mdegEd = SymbolExtRead.getJustNumFloat(buf, npos);

		// A start at or past the end wraps through 360. For example, start 300 and end 30 give a
		// span of 60 + 30 = 90; equal start and end give 360.
		if (mdegSt < mdegEd) {
			mdegSpan = mdegEd - mdegSt;
		} else {
			mdegSpan = 360 - mdegSt;
			mdegSpan += mdegEd;
		}

		mfillStyle = 0;
		// The word SOLID anywhere in the element's text turns on solid fill; otherwise there is no
		// fill.
		int ret = SymbolExtRead.isPatternExist(buf, spos, epos, "SOLID");
		if (ret == 1) {
			mfillStyle = 1;
		}
		SymbolExtRead.isPatternExist(buf, spos, epos, "ALTERNATE");

	}

	/**
	 * Turns grid units into box units with the factors w/32 and h/32, then rotates the centre
	 * about (x, y) by the given sine and cosine. For example, w=h=32 keeps the radius as it is.
	 * The box around the circle is built after the rotation, so it stays axis-aligned, and the
	 * angle is passed separately in degrees.
	 */
	@Override
	public ByteBuffer getDrawVectorData(double x, double y, double w, double h,
			int direction, double sinv, double cosv, double rad) {
		DPoint pt = super.calcDirection(x, y, w, h, direction);
		double dx = pt.X;
		double dy = pt.Y;
		double ratex = w / 32;
		double ratey = h / 32;
		double wkwkx = dx + mcx * ratex;
		double wkwky = dy + mcy * ratey;
		double wkfx = (float) ((wkwkx - x) * cosv - (wkwky - y) * sinv + x);
		double wkfy = (float) ((wkwkx - x) * sinv + (wkwky - y) * cosv + y);

		double wkcx = wkfx;
		double wkcy = wkfy;
		wkfx = wkfx - mr * ratex;
		wkfy = wkfy - mr * ratey;
		double wkww = mr * ratex * 2;
		double wkhh = mr * ratey * 2;
		double angle = Math.toDegrees(rad);

		// 68 bytes hold the int record code, two centre doubles, the float angle, four box
		// doubles, two float degrees and the closing int; a fill record adds 8 more bytes (code 5
		// and the style).
		int rbbsize = 68;
		if (mfillStyle != SEFS_NONE) {
			rbbsize += 8;
		}
		ByteBuffer rbb = ByteBuffer.allocate(rbbsize);
		if (mfillStyle != SEFS_NONE) {
			rbb.putInt(5);
			rbb.putInt(mfillStyle);
		}
		rbb.putInt(13);
		rbb.putDouble(wkcx);
		rbb.putDouble(wkcy);
		rbb.putFloat((float) angle);
		rbb.putDouble(wkfx);
		rbb.putDouble(wkfy);
		rbb.putDouble(wkfx + wkww);
		rbb.putDouble(wkfy + wkhh);
		rbb.putFloat(mdegSt);
		rbb.putFloat(mdegSpan);
		rbb.putInt(0);
		return rbb;
	}

}
