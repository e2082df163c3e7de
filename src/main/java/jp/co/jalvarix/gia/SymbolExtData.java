/*
 * Parses one symbol definition from the text between spos and epos. It reads the definition's ID
 * and makes a first pass after the "ID" marker to count elements, stopping at SE_END, at type 0 or
 * at epos. A second pass creates one SymbolExtAbs subclass per element and notes whether any of
 * them is an image. getDrawVectorData then joins the buffers of all elements in order and collects
 * the image pixel arrays.
 */
package jp.co.jalvarix.gia;

import java.nio.ByteBuffer;
import java.util.ArrayList;

class SymbolExtData {
	private int mMyID;
	private int mPartSymNum;
	private SymbolExtAbs[] mSymex;
	private int mExistImage;
	public int mMaxImageWidth = 0;
	public int mMaxImageHeight = 0;

	public SymbolExtData() {
		mPartSymNum = 0;
		mExistImage = 0;
	}

	public SymbolExtData(byte[] buf, int spos, int epos) {
		mExistImage = 0;
		int nowpos;
		mMyID = SymbolExtRead.getIDNumber(buf, spos, epos);
		// An ID of -1 means no ID was found, and the object is left with zero elements.
		if (mMyID == -1) {
			return;
		}
		int cnt;
		nowpos = SymbolExtRead.getNextPatPos(buf, spos, "ID");

		if (nowpos > epos) {
			mMyID = -1;
			return;
		}
		cnt = 0;
		while (true) {
			int type = SymbolExtRead.getTypeSymPart(buf, nowpos);
			if (type == SymbolExtAbs.SE_END) {
				break;
			}
			if (type == 0) {
				break;
			}
			nowpos = SymbolExtRead.getNextTypePos(buf, nowpos, type);
			if (nowpos >= epos) {
				break;
			}
			cnt++;
			// Steps past the element just found so the next scan starts after it.
			nowpos++;
		}
		if (cnt == 0) {
			return;
		}
		mPartSymNum = cnt;
		mSymex = new SymbolExtAbs[mPartSymNum];

		// 入れ物ができたので中身の構成
		nowpos = SymbolExtRead.getNextPatPos(buf, spos, "ID");
		// The second pass starts again from the "ID" marker and relies on the same scanning calls
		// finding the same elements in the same order as the count pass.
		for (int j = 0; j < mPartSymNum; j++) {
			int type = SymbolExtRead.getTypeSymPart(buf, nowpos);
			if (type == SymbolExtAbs.SE_END) {
				return;
			}
			if (type == 0) {
				return;
			}
			int stsym = SymbolExtRead.getNextTypePos(buf, nowpos, type);
			nowpos = stsym + 1;
			int edsym = SymbolExtRead.getNextDelimita0D0A(buf, nowpos);
			switch (type) {
			case SymbolExtAbs.SE_POINT:
				mSymex[j] = new SymbolExtPoint(buf, stsym, edsym);
				break;
			case SymbolExtAbs.SE_LINE:
				mSymex[j] = new SymbolExtLine(buf, stsym, edsym);
				break;
			case SymbolExtAbs.SE_POLYGON:
				mSymex[j] = new SymbolExtPolygon(buf, stsym, edsym);
				break;
			case SymbolExtAbs.SE_RECT:
				mSymex[j] = new SymbolExtRect(buf, stsym, edsym);
				break;
			case SymbolExtAbs.SE_ARC:
				mSymex[j] = new SymbolExtArc(buf, stsym, edsym);
				break;
			case SymbolExtAbs.SE_ELLIPSE:
				mSymex[j] = new SymbolExtEllipse(buf, stsym, edsym);
				break;
			case SymbolExtAbs.SE_STRING:
				mSymex[j] = new SymbolExtString(buf, stsym, edsym);
				break;
			case SymbolExtAbs.SE_IMAGE:
				mSymex[j] = new SymbolExtImage(buf, stsym, edsym);
				mExistImage = 1;
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Gives each string element that has no vector yet one built from the given stroke font;
	 * elements that already have one are left alone.
	 */
	public void margeFixed(FixedStrokeFont fsf) {
		for (int i = 0; i < mPartSymNum; i++) {
			if (mSymex[i].getSEType() == SymbolExtAbs.SE_STRING) {
				SymbolExtString wkSYM = (SymbolExtString) (mSymex[i]);
				int ret = wkSYM.isInternalVectorExist();
				if (ret == 0) {
					wkSYM.createVectorBase(fsf);
				}
			}
		}
	}

	// 総合ベクター編集ルーチン
	public ByteBuffer getDrawVectorData(double x, double y, double w, double h,
			int direction, double sinv, double cosv, double rad,
			double imgRate, ArrayList<int[]> imglist) throws GiaException {
		// Image elements are drawn with imgRate and add their pixel array to imglist. Elements
		// that return no buffer are skipped, and the rest are joined in element order. Returns
		// null when no element produced data. The largest image width and height grow across calls
		// and are never reset.
		ByteBuffer wkbb = null;
		ByteBuffer buffer = null;
		buffer = wkbb;
		for (int i = 0; i < mPartSymNum; i++) {
			if (mSymex[i].getSEType() == SymbolExtAbs.SE_IMAGE) {
				SymbolExtImage symimg = (SymbolExtImage) (mSymex[i]);
				wkbb = symimg.getDrawVectorDataImg(x, y, w, h, direction, sinv,
						cosv, rad, imgRate);
			} else {
				wkbb = mSymex[i].getDrawVectorData(x, y, w, h, direction, sinv,
						cosv, rad);
			}
			if (wkbb != null) {
				if (mSymex[i].getSEType() == SymbolExtAbs.SE_IMAGE) {
					SymbolExtImage symimg = (SymbolExtImage) (mSymex[i]);
					int bmpbuf[] = symimg.getDevImage();
					imglist.add(bmpbuf);
					if (symimg.mPixW > mMaxImageWidth) {
						mMaxImageWidth = symimg.mPixW;
					}
					if (symimg.mPixH > mMaxImageHeight) {
						mMaxImageHeight = symimg.mPixH;
					}
				}
				if (buffer == null && wkbb != null) {
					buffer = wkbb;
				} else {
					buffer = UtilByteBuffer.connectByteBuffer(buffer, wkbb);
				}
			}
		}
		return buffer;
	}

	public int getMyID() {
		return mMyID;
	}

	public int isIncludeImage() {
		return mExistImage;
	}

}
