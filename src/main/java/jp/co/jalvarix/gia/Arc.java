/*
 * Models a circular arc, full circle, pie slice or chord by its center, radius, start and end
 * angles and a tilt, and keeps two derived forms in step: a serialized drawing record in
 * mVectorBuffer and a polyline approximation in mPoints. Each data-taking constructor and each
 * setArcData does the same steps: check the radius, store the parameters, set the attribute, build
 * the record with createVectorBuffer, then the polyline with createPolylineVectorBuffer. The
 * bounding rectangle is either taken from the caller or computed from the polyline. Moving shifts
 * the record, center, bounding rectangle and points in place, while rotating turns the center,
 * adds to the tilt and rebuilds both forms. The public move and rotate variants also ask the
 * parent to refresh its ancestors' geometry; the package-level ones do not.
 */
package jp.co.jalvarix.gia;

import java.nio.ByteBuffer;

/**************************************************************************
 * <pre>
 * Gia描写要素の円弧クラス。
 * </pre>
 * 
 **************************************************************************/
public class Arc extends Primitive {
  /*************************************************************************
   * 折れ線化する際の分割単位である５度のラジアン値。
   */
  private static final double DEG_5_RADIAN = 0.08726646259971647;

  /*************************************************************************
   * 折れ線の分割方法を切り替える掃引角の閾値(95度のラジアン値)。
   * <pre>
   * これを超える場合は５度単位で分割し、以下の場合は20点で等分割する。
   * </pre>
   */
  private static final double POLYLINE_THRESHOLD = 1.6580627893946132;

  /*************************************************************************
   * 傾き角(ラジアン)。中心点を軸とした回転量。
   */
  private double mAngle;

  /*************************************************************************
   * 開始角(ラジアン)。
   */
  private double mStartAngle;

  /*************************************************************************
   * 終了角(ラジアン)。
   */
  private double mEndAngle;

  /*************************************************************************
   * 円弧中心点のX座標。
   */
  private double mCenterX;

  /*************************************************************************
   * 円弧中心点のY座標。
   */
  private double mCenterY;

  /*************************************************************************
   * 半径。
   */
  private double mRadius;

  /*************************************************************************
   * 折れ線描写用の座標列。
   */
  private DPoint[] mPoints;

  /*************************************************************************
   * 折れ線が閉じている場合は1、それ以外は0。
   */
  private int mClosed;

  /*************************************************************************
   * <pre>
   * 円弧(円)を作成する。
   * </pre>
   */
  public Arc() {
    // Leaves the buffers null and the geometry unset, so move and rotate throw until setArcData
    // fills the arc in.
    setType(6);
    mVectorBuffer = null;
  }

  /*************************************************************************
   * <pre>
   * 円弧(円)を作成する。
   * </pre>
   * 
   * @param segment セグメント
   * @param attr 属性アトリビュート
   * @param lowleftX 左下原点
   * @param lowleftY 左下原点
   * @param uprightX 右上原点
   * @param uprightY 右上原点
   * @param centerX 中心点X
   * @param centerY 中心点Y
   * @param radius 半径
   * @param startAngle 開始角
   * @param endAngle 終了角
   * @throws GiaException 半径が0以下の場合
   */
  public Arc(Segment segment, Attribute attr, double lowleftX, double lowleftY, double uprightX,
      double uprightY, double centerX, double centerY, double radius, double startAngle,
      double endAngle) throws GiaException {
    // Reset before building, because createPolylineVectorBuffer only ever raises the flag to 1 and
    // never clears it.
    this.mClosed = 0;
    setType(6);
    this.mVectorBuffer = null;
    this.mPoints = null;
    if (radius <= 0) {
      throw new GiaException(new Throwable(), 3,
          "Arc illigal Radius");
    }

    this.mCenterX = centerX;
    this.mCenterY = centerY;
    this.mRadius = radius;
    this.mStartAngle = startAngle;
    this.mEndAngle = endAngle;
    setAttribute(attr);
    // The caller's rectangle is used as given and is not checked against the polyline built below.
    this.setGeometry(new DRect(lowleftX, lowleftY, uprightX, uprightY));

    // Built only after every field and the attribute are set, since both builders read the center,
    // radius, angles, tilt and mAttribute.
    this.mVectorBuffer = this.createVectorBuffer();
    this.createPolylineVectorBuffer();

    this.setParent(segment);
  }

  /*************************************************************************
   * <pre>
   * 円弧(円)を作成する。
   * </pre>
   * 
   * @param segment セグメント
   * @param attr 属性アトリビュート
   * @param centerX 中心点X
   * @param centerY 中心点Y
   * @param radius 半径
   * @param startAngle 開始角
   * @param endAngle 終了角
   * @throws GiaException 半径が0以下の場合
   */
  public Arc(Segment segment, Attribute attr, double centerX, double centerY, double radius,
      double startAngle, double endAngle) throws GiaException {
    this.mClosed = 0;
    setType(6);
    this.mVectorBuffer = null;
    this.mPoints = null;
    if (radius <= 0) {
      throw new GiaException(new Throwable(), 3,
          "Arc illigal Radius");
    }

    this.mCenterX = centerX;
    this.mCenterY = centerY;
    this.mRadius = radius;
    this.mStartAngle = startAngle;
    this.mEndAngle = endAngle;
    this.setAttribute(attr);

    this.mVectorBuffer = this.createVectorBuffer();
    this.createPolylineVectorBuffer();
    // Must follow createPolylineVectorBuffer: the box is taken from mPoints, and
    // getOuterRectFromPolylineBuffer throws while mPoints is null.
    this.setGeometry(this.getOuterRectFromPolylineBuffer());

    this.setParent(segment);
  }

  /**
   * Re-initializes the arc in place with the same steps as the seven-argument constructor,
   * deriving the bounding rectangle from the freshly built polyline.
   */
  public void setArcData(Segment segment, Attribute attr, double centerX, double centerY, double radius,
          double startAngle, double endAngle) throws GiaException {
    this.mClosed = 0;
    this.setType(6);
    this.mVectorBuffer = null;
    this.mPoints = null;
    // The check runs after the old buffers are dropped, so a rejected radius leaves this arc with
    // null buffers and later move or rotate calls throw.
    if (radius <= 0) {
      throw new GiaException(new Throwable(), 3,
              "Arc illigal Radius");
    }

    this.mCenterX = centerX;
    this.mCenterY = centerY;
    this.mRadius = radius;
    this.mStartAngle = startAngle;
    this.mEndAngle = endAngle;
    this.setAttribute(attr);

    this.mVectorBuffer = this.createVectorBuffer();
    this.createPolylineVectorBuffer();
    this.setGeometry(this.getOuterRectFromPolylineBuffer());

    this.setParent(segment);
  }

  /*************************************************************************
   * 要素を設定する。
   * @param segment セグメント or null
   * @param attr 属性データ
   * @param lowleftX 左下原点(外接矩形)
   * @param lowleftY 左下原点(外接矩形)
   * @param uprightX 右上原点(外接矩形)
   * @param uprightY 右上原点(外接矩形)
   * @param centerX 中心点のX
   * @param centerY 中心点のY
   * @param radius 半径
   * @param startAngle 開始角度
   * @param endAngle 終了角度
   * @throws GiaException 半径が0以下の場合
   */
  public void setArcData(Segment segment, Attribute attr, double lowleftX, double lowleftY,
      double uprightX, double uprightY, double centerX, double centerY, double radius,
      double startAngle, double endAngle) throws GiaException {
    this.mClosed = 0;
    this.setType(6);
    this.mVectorBuffer = null;
    this.mPoints = null;
    if (radius <= 0) {
      throw new GiaException(new Throwable(), 3,
          "Arc illigal Radius");
    }

    this.mCenterX = centerX;
    this.mCenterY = centerY;
    this.mRadius = radius;
    this.mStartAngle = startAngle;
    this.mEndAngle = endAngle;
    this.setAttribute(attr);

    // Unlike the seven-argument form, the bounding rectangle here comes from the caller and is set
    // before the buffers are built.
    this.setGeometry(new DRect(lowleftX, lowleftY, uprightX, uprightY));

    this.mVectorBuffer = this.createVectorBuffer();
    this.createPolylineVectorBuffer();
    this.setParent(segment);
  }

  /*************************************************************************
   * <pre>
   * Primitiveを移動し、親の外接矩形を更新する。
   * </pre>
   * 
   * @param moveX (i)移動量
   * @param moveY (i)移動量
   * @throws GiaException VectorBufferが無い場合
   */
  @Override
  public void movePrimitive(double moveX, double moveY) throws GiaException {
    // Both forms are required because each is shifted in place below rather than rebuilt.
    if (this.mVectorBuffer == null || mPoints == null) {
      throw new GiaException(new Throwable(), 0,
          "Nothing VectorBuffer by move Arc");
    }
    moveVectorBuffer(this.mVectorBuffer, moveX, moveY);
    this.mCenterX += moveX;
    this.mCenterY += moveY;
    // A translation keeps the box size, so its corners are shifted instead of being recomputed
    // from the points.
    this.mGeoDRect.LX += moveX;
    this.mGeoDRect.LY += moveY;
    this.mGeoDRect.UX += moveX;
    this.mGeoDRect.UY += moveY;
    if (mPoints != null) {
      for (int i = 0; i < this.mPoints.length; i++) {
        this.mPoints[i].X += moveX;
        this.mPoints[i].Y += moveY;
      }
    }
    // Propagates the new box up through the parents; the package-level move skips this step.
    this.mParent.refreshGeometryAllAncestor();
  }

  /*************************************************************************
   * <pre>
   * Primitiveを回転する。
   * </pre>
   * 
   * @param x (i)回転中心点
   * @param y (i)回転中心点
   * @param radian (i)回転ラジアン
   * @throws GiaException VectorBufferが無い場合
   */
  @Override
  public void rotatePrimitive(double x, double y, double radian) throws GiaException {
    if (this.mVectorBuffer == null) {
      throw new GiaException(new Throwable(), 0,
          "Nothing VectorBuffer by rotate Arc");
    }

    // Only the center is carried around the pivot; start and end angles stay relative to the arc,
    // and the turn is added to mAngle, which both builders apply when they rebuild.
    UtilRotate rot = new UtilRotate(x, y, radian);
    DPoint po = rot.getRotateGeometry(this.mCenterX, this.mCenterY);
    this.mCenterX = po.X;
    this.mCenterY = po.Y;
    this.mAngle += radian;

    // 再作成する。
    this.mVectorBuffer = this.createVectorBuffer();
    // Rotation changes every point, so both forms are rebuilt and the box is recomputed from the
    // new polyline rather than shifted.
    this.createPolylineVectorBuffer();
    DRect rect = this.getOuterRectFromPolylineBuffer();
    this.setGeometry(rect);
    // The ancestor refresh is skipped when the arc has no parent.
    if (this.mParent != null) {
      this.mParent.refreshGeometryAllAncestor();
    }
  }

  /**
   * Package-level translation with the same updates as movePrimitive but without refreshing the
   * ancestors' geometry.
   */
  @Override
  void move(double moveX, double moveY) throws GiaException {
    if (this.mVectorBuffer == null || mPoints == null) {
      throw new GiaException(new Throwable(), 0,
          "Nothing VectorBuffer by move Arc");
    }
    moveVectorBuffer(this.mVectorBuffer, moveX, moveY);
    this.mCenterX += moveX;
    this.mCenterY += moveY;
    this.mGeoDRect.LX += moveX;
    this.mGeoDRect.LY += moveY;
    this.mGeoDRect.UX += moveX;
    this.mGeoDRect.UY += moveY;
    if (mPoints != null) {
      for (int i = 0; i < this.mPoints.length; i++) {
        this.mPoints[i].X += moveX;
        this.mPoints[i].Y += moveY;
      }
      return;
    }
  }

  /**
   * Package-level rotation that rebuilds like rotatePrimitive but leaves ancestor geometry to the
   * caller.
   */
  @Override
  void rotate(double x, double y, double radian) throws GiaException {
    if (this.mVectorBuffer == null) {
      throw new GiaException(new Throwable(), 0,
          "Nothing VectorBuffer by rotate Arc");
    }

    UtilRotate rot = new UtilRotate(x, y, radian);
    DPoint po = rot.getRotateGeometry(this.mCenterX, this.mCenterY);
    this.mCenterX = po.X;
    this.mCenterY = po.Y;
    this.mAngle += radian;

    // 再作成する。
    this.mVectorBuffer = this.createVectorBuffer();
    this.createPolylineVectorBuffer();
    DRect rect = this.getOuterRectFromPolylineBuffer();
    this.setGeometry(rect);
  }

  /*************************************************************************
   * VectorBufferを取得する。
   * 
   * @return VectorBuffer
   */
  ByteBuffer getVectorBuffer() {
    // Returns the field itself, so writes through it change this arc's record.
    return this.mVectorBuffer;
  }

  /*************************************************************************
   * 折れ線座標列を取得する。
   * 
   * @return 折れ線座標
   */
  DPoint[] getPolylineBuffer() {
    // Returns the field itself; for a pie slice or chord its last entry repeats the first.
    return mPoints;
  }

  /***************************************************
   * Whether it is the closed flag of the line
   */
  public int getIsClosed() {
    // 1 once the last polyline point equals the first, which happens for pie slices, chords and
    // full circles; 0 otherwise.
    return mClosed;
  }

  /*************************************************************************
   * 円弧(円)の中心点Xを取得する。
   * 
   * @return 中心点X
   */
  public double getArcCenterX() {
    return this.mCenterX;
  }

  /*************************************************************************
   * 円弧(円)の中心点Yを取得する。
   * 
   * @return 中心点Y
   */
  public double getArcCenterY() {
    return this.mCenterY;
  }

  /*************************************************************************
   * 円弧(円)の半径を取得する。
   * 
   * @return 半径
   */
  public double getArcRadius() {
    return this.mRadius;
  }

  /*************************************************************************
   * 円弧(円)の開始ラジアン角を取得する。
   * 
   * @return ラジアン角
   */
  public double getArcStartAngle() {
    // Returned as stored: neither reduced into 0 to 2π nor adjusted by the tilt.
    return this.mStartAngle;
  }

  /*************************************************************************
   * 円弧(円)の終了ラジアン角を取得する。
   * 
   * @return ラジアン角
   */
  public double getArcEndAngle() {
    return this.mEndAngle;
  }

  /*************************************************************************
   * 円弧のVectorBufferを作成する。
   * 
   * @return VectorBuffer
   */
  private ByteBuffer createVectorBuffer() {
    // Stays 0, the normal arc, when there is no attribute.
    int arcMode = 0;
    UtilRotate rot = null;
    if (Double.compare(this.mAngle, 0) != 0) {
      rot = new UtilRotate(this.mCenterX, this.mCenterY, this.mAngle);
    }

    int atrsize = 0;
    ByteBuffer atrbb = null;
    double deg = Math.toDegrees(this.mAngle);
    // 68 bytes for the arc record: int tag, two doubles for the center, float tilt, four doubles
    // for the bounding square, float start, float sweep and int arc mode (4 + 16 + 4 + 32 + 4 + 4
    // + 4).
    int rbbsize = 4 + 32 + 4 + 24 + (4);
    if (this.mAttribute != null) {
      if (this.mAttribute.fillStyle != Attribute.FILLSTYLE_NONE) {
        rbbsize += 8; // 塗りつぶし指定分
      }

      // Serialized first so its length is known before allocation; these bytes lead the buffer,
      // ahead of the arc record.
      atrbb = this.createAttrByteBuffer(this.mAttribute);
      atrsize = atrbb.capacity();
    }

    ByteBuffer rbb = ByteBuffer.allocate(rbbsize + atrsize);
    // 属性
    if (atrsize > 0) {
      rbb.put(atrbb.array());
    }

    // The fill entry, tag 5 then the fill style, is written only when its 8 bytes were reserved
    // above, between the attribute bytes and the arc record.
    if (this.mAttribute != null) {
      if (this.mAttribute.fillStyle != Attribute.FILLSTYLE_NONE) {
        rbb.putInt(5);
        rbb.putInt(this.mAttribute.fillStyle);
      }

      arcMode = this.mAttribute.arcMode;
    }

    // 円弧データ
    rbb.putInt(13);
    rbb.putDouble(this.mCenterX);
    rbb.putDouble(this.mCenterY);
    // Tilt as a float in degrees, e.g. an mAngle of π/6 is written as 30.0.
    rbb.putFloat((float) deg);

    // 中心を軸とした外接矩形
    rbb.putDouble(this.mCenterX - this.mRadius);
    // The square of side 2 × radius around the center, which does not depend on the tilt.
    rbb.putDouble(this.mCenterY - this.mRadius);
    rbb.putDouble(this.mCenterX + this.mRadius);
    rbb.putDouble(this.mCenterY + this.mRadius);

    // The start is written as the raw remainder, which keeps its sign (−π/2 is written as −90);
    // only the local copy is normalized afterwards for the sweep.
    double sAngle = Math.toDegrees(this.mStartAngle) % 360D;
    rbb.putFloat((float) (sAngle));
    double angle = Math.toDegrees(this.mEndAngle) % 360D;
    // Both angles are brought into 0 to 360 before comparing, since Java's % keeps the dividend's
    // sign: −90 % 360 is −90, which becomes 270.
    if (sAngle < 0) {
      sAngle += 360D;
    }

    if (angle < 0) {
      angle += 360D;
    }

    // Equal angles mean a full circle, so 360 is written instead of a zero sweep; otherwise the
    // sweep is end minus start, e.g. 30 and 120 give 90.
    if (sAngle == angle) {
      // support full arc
      angle = 360D;
    }
    else {
      angle -= sAngle;
    }

    rbb.putFloat((float) angle);
    // The buffer is returned with its position at the end, not rewound.
    rbb.putInt(arcMode);
    return rbb;
  }

  /*************************************************************************
   * 折れ線描写用の座標列を作成する。
   * 
   */
  private void createPolylineVectorBuffer() {
    UtilRotate rot = null;
    if (Double.compare(this.mAngle, 0) != 0) {
      // 傾きがある場合は後で点を回転する。
      rot = new UtilRotate(this.mCenterX, this.mCenterY, this.mAngle);
    }

    // Reducing both angles into 0 to 2π makes the sweep below positive and at most 2π.
    double rad2Pai = Math.PI * 2;
    double sAngle = this.mStartAngle % rad2Pai;
    if (sAngle < 0) {
      sAngle += rad2Pai;
    }

    double eAngle = this.mEndAngle % rad2Pai;
    if (eAngle < 0) {
      eAngle += rad2Pai;
    }

    double sweepAngle;
    // A start above the end wraps through zero, e.g. start 350° and end 10° give 360 − 350 + 10 =
    // 20°.
    if (sAngle > eAngle) {
      sweepAngle = rad2Pai - sAngle + eAngle;
    }
    else if (sAngle == eAngle) {
      // support full arc
      sweepAngle = rad2Pai;
    }
    else {
      sweepAngle = eAngle - sAngle;
    }

    // Sweeps above 95° get one point per 5°; smaller ones get a fixed 20 points spaced sweep / 19
    // apart, e.g. a 38° sweep gives 2° steps.
    int num = 20; // 点数
    double divideUnit;
    if (sweepAngle > Arc.POLYLINE_THRESHOLD) {
      divideUnit = Arc.DEG_5_RADIAN; // unit = 5度

      // E.g. a 97° sweep gives num = 19: points at 0°, 5°, …, 90° past the start, then the end
      // point at index 19; an exact multiple of 5° takes one point off.
      num = (int) (sweepAngle / divideUnit);
      if (sweepAngle % divideUnit == 0) {
        num -= 1;
      }
    }
    else {
      // 等分割
      divideUnit = sweepAngle / (num - 1);
    }

    int arcMode = 0;
    if (this.mAttribute != null) {
      arcMode = this.mAttribute.arcMode;
    }

    this.mPoints = null;

    // Indices 0..num trace the arc; a pie slice appends the center and the start point, a chord
    // appends the start point, so both end where they began.
    if (arcMode == Attribute.ARCMODE_PIESLICE) {
      // 中心点と始点を追加
      this.mPoints = new DPoint[num + 1 + 2];
    }
    else if (arcMode == Attribute.ARCMODE_CHORD) {
      // 始点を追加
      this.mPoints = new DPoint[num + 1 + 1];
    }
    else {
      this.mPoints = new DPoint[num + 1];
    }

    int i;
    this.mPoints[0] = new DPoint(this.mCenterX, this.mCenterY);

    // 始点から終点の手前まで
    for (i = 0; i < num; i++) {
      // Index i lies at start + i × step, so index 0 is exactly the start point.
      this.mPoints[i] = new DPoint(this.mCenterX + this.mRadius
          * Math.cos(i * divideUnit + sAngle), this.mCenterY + this.mRadius
          * Math.sin(i * divideUnit + sAngle));
    }

    // 終点
    this.mPoints[num] = new DPoint(this.mCenterX + this.mRadius * Math.cos(eAngle), this.mCenterY
        + this.mRadius * Math.sin(eAngle));

    if (arcMode == Attribute.ARCMODE_PIESLICE) {
      // 中心点
      this.mPoints[num + 1] = new DPoint(this.mCenterX, this.mCenterY);
      // 始点
      this.mPoints[num + 2] = new DPoint(this.mCenterX + this.mRadius * Math.cos(sAngle),
          this.mCenterY + this.mRadius * Math.sin(sAngle));
    }
    else if (arcMode == Attribute.ARCMODE_CHORD) {
      // 始点
      this.mPoints[num + 1] = new DPoint(this.mCenterX + this.mRadius * Math.cos(sAngle),
          this.mCenterY + this.mRadius * Math.sin(sAngle));
    }

    // 斜めの場合は回転
    if (rot != null) {
      // Every point is rotated, including the appended ones, so the closing point still equals the
      // first.
      for (i = 0; i < this.mPoints.length; i++) {
        this.mPoints[i] = rot.getRotateGeometry(this.mPoints[i].X, this.mPoints[i].Y);
      }
    }

    // An exact compare works because the closing start point comes from the same sAngle as index
    // 0, and a full circle closes too because its end angle equals its start.
    if (Double.compare(this.mPoints[0].X, this.mPoints[mPoints.length - 1].X) == 0
        && Double.compare(this.mPoints[0].Y, this.mPoints[mPoints.length - 1].Y) == 0) {
      // 始点に戻る場合は閉じた線とする
      this.mClosed = 1;
    }
  }

  /*************************************************************************
   * 折れ線座標列の外接矩形を取得する。
   * 
   * @return 外接矩形
   * @throws GiaException 折れ線座標列が無い場合
   */
  private DRect getOuterRectFromPolylineBuffer() throws GiaException {
    // Requires createPolylineVectorBuffer to have run first.
    if (mPoints == null) {
      throw new GiaException(new Throwable(), 0,
          "Nothing PolylineBuffer by getOuterRect");
    }

    int arcMode = 0;
    if (this.mAttribute != null) {
      arcMode = this.mAttribute.arcMode;
    }

    // Starting from the extremes lets the first point set all four bounds; mPoints always holds at
    // least num + 1 points.
    double minX = Double.MAX_VALUE;
    double minY = Double.MAX_VALUE;
    double maxX = -Double.MAX_VALUE;
    double maxY = -Double.MAX_VALUE;
    // The box covers the sampled points only, so it can sit slightly inside the true arc where an
    // extreme falls between two samples.
    for (int i = 0; i < this.mPoints.length; i += 1) {
      if (this.mPoints[i].X < minX) {
        minX = this.mPoints[i].X;
      }

      if (this.mPoints[i].Y < minY) {
        minY = this.mPoints[i].Y;
      }

      if (this.mPoints[i].X > maxX) {
        maxX = this.mPoints[i].X;
      }

      if (this.mPoints[i].Y > maxY) {
        maxY = this.mPoints[i].Y;
      }

    }

    // For pie slices the center is also folded in, so the box covers the apex.
    if (arcMode == Attribute.ARCMODE_PIESLICE) {
      if (this.mCenterX < minX) {
        minX = this.mCenterX;
      }

      if (this.mCenterY < minY) {
        minY = this.mCenterY;
      }

      if (this.mCenterX > maxX) {
        maxX = this.mCenterX;
      }

      if (this.mCenterY > maxY) {
        maxY = this.mCenterY;
      }

    }

    DRect drect = new DRect(minX, minY, maxX, maxY);
    return drect;
  }

}
