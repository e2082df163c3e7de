/*
 * Provides a small little-endian byte buffer over a plain array with one cursor. The relative get
 * and put calls read or write at pos and advance it by the value's width, while the index forms
 * use the given offset and leave pos alone. Multi-byte values are stored least significant byte
 * first, and floats and doubles go through their IEEE bit patterns. There is no limit beyond the
 * array length, so stepping past the end throws ArrayIndexOutOfBoundsException.
 */
package jp.co.jalvarix.gia;

class ByteBuffer {

  int pos = 0;

  public byte[] buf;

  public ByteBuffer() {
    this.buf = null;
    this.pos = 0;
  }

  public ByteBuffer(int capacity) {
    this.buf = new byte[capacity];
  }

  /**
   * Keeps the given array itself, so the caller and this buffer share contents.
   */
  public ByteBuffer(byte[] buf) {
    this.buf = buf;
  }

  public static ByteBuffer wrap(byte[] buf) {
    ByteBuffer gBuf = new ByteBuffer(buf);
    return gBuf;
  }

  public static ByteBuffer allocate(int capacity) {
    ByteBuffer gBuf = new ByteBuffer(capacity);
    return gBuf;
  }

  /**
   * Any value is accepted; an out-of-range position only fails at the next access.
   */
  public void position(int newPos) {
    this.pos = newPos;
  }

  public int position() {
    return this.pos;
  }

  public byte get() {
    byte bVal = buf[pos];
    pos += 1;
    return bVal;
  }

  public byte get(int index) {
    byte bVal = buf[index];
    return bVal;
  }

  public short getShort() {
    // Example: bytes 0x34 then 0x12 at pos read as 0x1234.
    short sVal = (short) (((short) this.buf[pos + 1] & 0xff) << 8 | ((short) this.buf[pos] & 0xff));
    pos += 2;
    return sVal;
  }

  public int getInt() {
    // Masking each byte with 0xff stops sign extension before shifting, e.g. bytes 0x78 0x56 0x34
    // 0x12 give 0x12345678.
    int iVal = (buf[pos + 3] & 0xff) << 24 | (buf[pos + 2] & 0xff) << 16 | (buf[pos + 1] & 0xff)
        << 8 | (this.buf[pos] & 0xff);
    pos += 4;
    return iVal;
  }

  public int getInt(int index) {
    int iVal = (this.buf[index + 3] & 0xff) << 24 | (this.buf[index + 2] & 0xff) << 16
        | (this.buf[index + 1] & 0xff) << 8 | (this.buf[index] & 0xff);
    return iVal;
  }

  public float getFloat() {
    int iVal = (buf[pos + 3] & 0xff) << 24 | (this.buf[pos + 2] & 0xff) << 16
        | (this.buf[pos + 1] & 0xff) << 8 | (buf[pos] & 0xff);
    pos += 4;
    return Float.intBitsToFloat(iVal);
  }

  public float getFloat(int index) {
    int iVal = (this.buf[index + 3] & 0xff) << 24 | (this.buf[index + 2] & 0xff) << 16
        | (this.buf[index + 1] & 0xff) << 8 | (this.buf[index] & 0xff);
    return Float.intBitsToFloat(iVal);
  }

  public double getDouble() {
    // Each byte is widened to long before shifting, since an int shift by 32 or more would wrap
    // its distance.
    long lVal = ((long) (this.buf[pos + 7] & 0xff)) << 56 | ((long) (this.buf[pos + 6] & 0xff))
        << 48 | ((long) (this.buf[pos + 5] & 0xff)) << 40
        | ((long) (this.buf[pos + 4] & 0xff)) << 32 | ((long) (this.buf[pos + 3] & 0xff)) << 24
        | ((long) (this.buf[pos + 2] & 0xff)) << 16 | ((long) (this.buf[pos + 1] & 0xff)) << 8
        | ((long) (this.buf[pos] & 0xff));
    pos += 8;
    return Double.longBitsToDouble(lVal);
  }

  public double getDouble(int index) {
    long lVal = ((long) (this.buf[index + 7] & 0xff)) << 56 | ((long) (this.buf[index + 6] & 0xff))
        << 48 | ((long) (this.buf[index + 5] & 0xff)) << 40
        | ((long) (this.buf[index + 4] & 0xff)) << 32 | ((long) (this.buf[index + 3] & 0xff)) << 24
        | ((long) (this.buf[index + 2] & 0xff)) << 16 | ((long) (this.buf[index + 1] & 0xff)) << 8
        | ((long) (this.buf[index] & 0xff));
    return Double.longBitsToDouble(lVal);
  }

  /**
   * Compares length bytes from each offset and stops at the first difference; a length of 0 or
   * less gives true.
   */
  public static boolean equals(ByteBuffer buf1, int buf1Index, ByteBuffer buf2, int buf2Index,
      int length) {
    boolean result = true;
    for (int i = 0; i < length; i++) {
      if (buf1.buf[buf1Index + i] != buf2.buf[buf2Index + i]) {
        result = false;
        break;
      }
    }
    return result;
  }

  public void get(byte[] dst) {
    // Fills all of dst and advances pos by its length.
    System.arraycopy(buf, pos, dst, 0, dst.length);
    pos += dst.length;
  }

  /**
   * Returns the backing array itself, including any bytes past pos.
   */
  public byte[] array() {
    return this.buf;
  }

  public void put(byte bVal) {
    buf[pos] = bVal;
    pos += 1;
  }

  public void putShort(short sVal) {
    // The low byte goes to the lower index, matching getShort.
    buf[pos + 1] = (byte) (sVal >> 8 & 0xff);
    buf[pos] = (byte) (sVal & 0xff);
    pos += 2;

  }

  public void putShort(int index, short sVal) {
    buf[index + 1] = (byte) (sVal >> 8 & 0xff);
    buf[index] = (byte) (sVal & 0xff);
  }

  public void putInt(int iVal) {
    buf[pos + 3] = (byte) (iVal >> 24 & 0xff);
    buf[pos + 2] = (byte) (iVal >> 16 & 0xff);
    buf[pos + 1] = (byte) (iVal >> 8 & 0xff);
    buf[pos] = (byte) (iVal & 0xff);
    pos += 4;
  }

  public void putInt(int index, int iVal) {
    buf[index + 3] = (byte) (iVal >> 24 & 0xff);
    buf[index + 2] = (byte) (iVal >> 16 & 0xff);
    buf[index + 1] = (byte) (iVal >> 8 & 0xff);
    buf[index] = (byte) (iVal & 0xff);
  }

  public void putFloat(float fVal) {
    int iVal = Float.floatToIntBits(fVal);
    buf[pos + 3] = (byte) (iVal >> 24 & 0xff);
    buf[pos + 2] = (byte) (iVal >> 16 & 0xff);
    buf[pos + 1] = (byte) (iVal >> 8 & 0xff);
    buf[pos] = (byte) (iVal & 0xff);
    pos += 4;
  }

  public void putFloat(int index, float fVal) {
    int iVal = Float.floatToIntBits(fVal);
    buf[index + 3] = (byte) (iVal >> 24 & 0xff);
    buf[index + 2] = (byte) (iVal >> 16 & 0xff);
    buf[index + 1] = (byte) (iVal >> 8 & 0xff);
    buf[index] = (byte) (iVal & 0xff);
  }

  public void putDouble(double dVal) {
    // −0.0 keeps its sign bit, and every NaN is written as the one canonical NaN pattern.
    long lVal = Double.doubleToLongBits(dVal);
    buf[pos + 7] = (byte) (lVal >> 56 & 0xffL);
    buf[pos + 6] = (byte) (lVal >> 48 & 0xffL);
    buf[pos + 5] = (byte) (lVal >> 40 & 0xffL);
    buf[pos + 4] = (byte) (lVal >> 32 & 0xffL);
    buf[pos + 3] = (byte) (lVal >> 24 & 0xffL);
    buf[pos + 2] = (byte) (lVal >> 16 & 0xffL);
    buf[pos + 1] = (byte) (lVal >> 8 & 0xffL);
    buf[pos] = (byte) (lVal & 0xffL);
    pos += 8;
  }

  public void putDouble(int index, double dVal) {
    long lVal = Double.doubleToLongBits(dVal);
    buf[index + 7] = (byte) (lVal >> 56 & 0xffL);
    buf[index + 6] = (byte) (lVal >> 48 & 0xffL);
    buf[index + 5] = (byte) (lVal >> 40 & 0xffL);
    buf[index + 4] = (byte) (lVal >> 32 & 0xffL);
    buf[index + 3] = (byte) (lVal >> 24 & 0xffL);
    buf[index + 2] = (byte) (lVal >> 16 & 0xffL);
    buf[index + 1] = (byte) (lVal >> 8 & 0xffL);
    buf[index] = (byte) (lVal & 0xffL);
  }

  public void put(byte[] src) {
    System.arraycopy(src, 0, buf, pos, src.length);
    pos += src.length;
  }

  public void put(ByteBuffer src) {
    // Copies the whole of src's array regardless of src's own position.
    System.arraycopy(src.buf, 0, buf, pos, src.buf.length);
    pos += src.buf.length;
  }

  /**
   * Array length, independent of pos.
   */
  public int capacity() {
    return buf.length;
  }
}
