/*
 * Holds the drawing attributes shared by drawing elements and serializes part of them into a fixed
 * 24-byte record. These are color numbers, line width and pattern, fill style, rule and pattern,
 * raster function, arc mode and font file. createMyByteBuffer allocates the record, writes the
 * draw type at offset 0 and then five ints from offset 4. Both color numbers are raised by 2^14
 * when isNotApplyAlpha rejects the function; isAppendedAlphaFlag and getTrueColorNo undo that on
 * the reading side. isEqual compares all eleven stored fields.
 */
package jp.co.jalvarix.gia;

import java.nio.ByteBuffer;

/**************************************************************************
 * <pre>
 * Gia描写要素に共通の描写属性。
 * </pre>
 * 
 **************************************************************************/
public class Attribute {

  /**
   * アルファ適用時に色番号へ加算する値
   */
  private static final int ADD_COLOR_NO_FOR_ALPHA = (int) Math.pow(2D, 14D);

  /**
   * 実線(LinePattern用)
   */
  public static final int LINEPATTERNID_SOLID = 0;

  /**
   * 破線(LinePattern用)
   */
  public static final int LINEPATTERNID_DASH = 1;

  /**
   * 点線(LinePattern用)
   */
  public static final int LINEPATTERNID_DOT = 2;

  /**
   * 鎖線(LinePattern用)
   */
  public static final int LINEPATTERNID_DASHDOT = 3;

  /**
   * 二点鎖線(LinePattern用)
   */
  public static final int LINEPATTERNID_DASHDOTDOT = 4;

  /**
   * 描写色の色番号
   */
  public short foreground = 0;

  /**
   * 背景色の色番号
   */
  public short background = 1;

  /**
   * 線幅
   */
  public byte lineWidth = 0;

  /**
   * 線パターンID
   */
  public byte linePatternId = Attribute.LINEPATTERNID_SOLID;

  /**
   * 塗りつぶしスタイル
   */
  public byte fillStyle = Attribute.FILLSTYLE_NONE;

  /**
   * 描写機能
   */
  public byte function = Attribute.FUNCTION_COPYPEN;

  /**
   * プレーンマスク
   */
  byte planeMask = -1;

  /**
   * 塗り規則 EvenOdd
   */
  static final int FILLRULE_EVENODD = 1;

  /**
   * 塗り規則 Winding
   */
  static final int FILLRULE_WINDING = 2;

  /**
   * 塗り規則
   */
  byte fillRule = Attribute.FILLRULE_EVENODD;

  /**
   * 塗りつぶしパターンID
   */
  byte fillPatternId = Attribute.FILLSTYLE_NONE;

  /**
   * 円弧モード
   */
  public byte arcMode = Attribute.ARCMODE_NORMAL;

  /**
   * フォントファイルID
   */
  byte fontFileId = (byte) -1;

  /**
   * 円弧モード：通常の円弧
   */
  public static final int ARCMODE_NORMAL = 0;

  /**
   * 円弧モード：扇形(PieSlice)
   */
  public static final int ARCMODE_PIESLICE = 1;

  /**
   * 円弧モード：弦(Chord)
   */
  public static final int ARCMODE_CHORD = Attribute.ARCMODE_PIESLICE + 1;

  /**
   * FillStyleを適用しない。
   */
  public static final int FILLSTYLE_NONE = 0;

  /**
   * FillStyle 単色塗りつぶし。
   */
  public static final int FILLSTYLE_SOLID = 1;

  /**
   * FillStyle 縁付き単色塗りつぶし。
   */
  public static final int FILLSTYLE_EDGEFILLSOLID = 101;

  /**
   * 描写機能：COPY PEN。
   */
  public static final int FUNCTION_COPYPEN = 13;

  /**
   * 描写機能：アルファ合成。
   */
  public static final int FUNCTION_ALPHA = 9;

  /**
   * Fields keep their declared defaults: foreground 0, background 1, solid line, no fill, copy-pen
   * function, even-odd rule and normal arc mode.
   */
  public Attribute() {
  }

  /*************************************************************************
   * 属性パラメータが等しいかどうか調べる。
   * 
   * @param attr 属性構造
   * @return 等しい場合はtrue,異なる場合はfalse
   */
  public boolean isEqual(Attribute attr) {

    // Null compares unequal, and each field is checked only while all earlier ones matched.
    boolean isEqual = (attr != null);
    if (isEqual) {
      isEqual = (this.foreground == attr.foreground && this.background == attr.background);
      if (isEqual) {
        isEqual = (this.lineWidth == attr.lineWidth);
        if (isEqual) {
          isEqual = (this.linePatternId == attr.linePatternId);
          if (isEqual) {
            isEqual = (this.fillStyle == attr.fillStyle);
            if (isEqual) {
              isEqual = (this.function == attr.function);
              if (isEqual) {
                isEqual = (this.planeMask == attr.planeMask);
                if (isEqual) {
                  isEqual = (this.fillRule == attr.fillRule);
                  if (isEqual) {
                    isEqual = (this.fillPatternId == attr.fillPatternId);
                    if (isEqual) {
                      isEqual = (this.arcMode == attr.arcMode);
                      if (isEqual) {
                        isEqual = (this.fontFileId == attr.fontFileId);
                      }

                    }

                  }

                }

              }

            }

          }

        }

      }

    }

    return isEqual;
  }

  int getNeedBufferSize() {
    // Six ints: the draw type plus the five values written by setAttributeToByteBuffer.
    int needBufSize = 6 * 4;
    return needBufSize;
  }

  ByteBuffer getAttributeByteBuffer() {
    int bufSize = getNeedBufferSize();
    return ByteBuffer.allocate(bufSize);
  }

  void setAttributeToByteBuffer(ByteBuffer bb, int drawType) {

    // Absolute puts leave the buffer position where it was.
    bb.putInt(0, drawType);

    setAttributeToByteBuffer(bb);
  }

  void setAttributeToByteBuffer(ByteBuffer bb) {

    int baseSize = 4; // 先頭のdrawType分
    // Offsets 4, 8, 12, 16 and 20 hold line width, fill style, line pattern, foreground and
    // background; the bytes are widened to int, so a negative byte stays negative.
    bb.putInt(baseSize, lineWidth);
    bb.putInt(baseSize + 4, fillStyle);
    bb.putInt(baseSize + 8, linePatternId);
    bb.putInt(baseSize + 12, getForegroundNoWithAppendedAlpha());
    bb.putInt(baseSize + 16, getBackgroundNoWithAppendedAlpha());
  }

  /*************************************************************************
   * 属性パラメータでByteBufferを作成する。
   * 
   * @param drawType 描写タイプ
   * @return ByteBuffer
   */
  ByteBuffer createMyByteBuffer(int drawType) {
    ByteBuffer result = getAttributeByteBuffer();
    this.setAttributeToByteBuffer(result, drawType);
    return result;
  }

  /**
   * Acts as one OR: true for the copy-pen function or the values 1, 4, 16 and 13369376, false for
   * the alpha function and anything else, since each later test keeps an earlier true.
   */
  boolean isNotApplyAlpha() {
    boolean result = false;

    if (this.function != Attribute.FUNCTION_ALPHA) {
      result = (this.function == Attribute.FUNCTION_COPYPEN);
      if (!result && (this.function != 1)) {
        result = false;
      }
      else {
        result = true;
      }

      if (!result && (this.function != 4)) {
        result = false;
      }
      else {
        result = true;
      }

      if (!result && (this.function != 16)) {
        result = false;
      }
      else {
        result = true;
      }

      if (!result && (this.function != 13369376)) {
        result = false;
      }
      else {
        result = true;
      }

    }

    return result;
  }

  /**
   * Adds 2^14 = 16384 unless isNotApplyAlpha holds.
   */
  private int getAppendColorValueAsAlpha() {
    return this.isNotApplyAlpha() ? 0 : Attribute.ADD_COLOR_NO_FOR_ALPHA;
  }

  /**
   * E.g. foreground 5 gives 16389 with the alpha function and stays 5 with copy pen.
   */
  int getForegroundNoWithAppendedAlpha() {
    return this.foreground + this.getAppendColorValueAsAlpha();
  }

  int getBackgroundNoWithAppendedAlpha() {
    return this.background + this.getAppendColorValueAsAlpha();
  }

  /**
   * Any value at or above 16384 counts as flagged, so a plain color number must stay below 16384
   * to read back unchanged.
   */
  static boolean isAppendedAlphaFlag(int colorNo) {
    return (colorNo >= Attribute.ADD_COLOR_NO_FOR_ALPHA);
  }

  /**
   * E.g. 16389 gives 5, while 5 is returned unchanged.
   */
  static int getTrueColorNo(int colorNo) {
    return isAppendedAlphaFlag(colorNo) ? colorNo - Attribute.ADD_COLOR_NO_FOR_ALPHA : colorNo;
  }

}
