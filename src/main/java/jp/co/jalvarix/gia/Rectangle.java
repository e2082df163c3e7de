/*
 * Models a rectangle given by a base corner, width, height and a rotation angle in radians about
 * its centre, and keeps its outline as a ByteBuffer of five corner points that closes back on the
 * first. Each constructor and setRectangleData checks the size, stores the fields, derives the
 * centre and sets the attribute. Only then does it build the buffer, because createVectorBuffer
 * reads mAngle, the centre and getAttribute. The bounding geometry comes either from the built
 * buffer or from the caller's corners. getPolylineData decodes the buffer, the move methods shift
 * it in place and the rotate methods rebuild it, with only the public variants refreshing the
 * parent's ancestors.
 */
package jp.co.jalvarix.gia;

import java.nio.ByteBuffer;
import java.nio.BufferUnderflowException;

public class Rectangle extends Primitive {
	/**
	 * 矩形の基点X座標
	 */
	private double mBaseX;

	/**
	 * 矩形の基点Y座標
	 */
	private double mBaseY;

	/**
	 * 矩形の横幅
	 */
	private double mWidth;

	/**
	 * 矩形の縦幅
	 */
	private double mHeight;

	/**
	 * 矩形の角度(ラジアン）
	 */
	private double mAngle;

	/**
	 * 矩形の中心X座標
	 */
	private double mCenterX;

	/**
	 * 矩形の中心Y座標
	 */
	private double mCenterY;

	/**
	 * コンストラクタ
	 */
	public Rectangle() {
		super();
		// Type code 4 marks this primitive as a rectangle to the base class; the empty constructor
		// leaves every geometry field at zero and the buffer null, so move and rotate throw until
		// setRectangleData is called.
		super.setType(4);
		mVectorBuffer=null;
	}

	/**
	 * コンストラクタ
	 * @param p_segment 親セグメント
	 * @param p_attribute アトリビュート
	 * @param p_base_x 矩形の基点X座標
	 * @param p_base_y 矩形の基点Y座標
	 * @param p_width 矩形の横幅
	 * @param p_height 矩形の縦幅
	 * @param p_angle 矩形の角度(ラジアン）
	 * @throws GiaException
	 */
	public Rectangle(Segment p_segment, Attribute p_attribute,double p_base_x, double p_base_y,double p_width, double p_height,double p_angle) throws GiaException {
		super();
		super.setType(4);
		mVectorBuffer=null;

		// Zero or negative sizes are rejected with code 3 before any geometry field is touched.
		if( p_width<=0f || p_height<=0f ){
			throw(new GiaException(new Throwable(), 3,"Rectangle illigal Width or Height"));
		}
		mBaseX=p_base_x;
		mBaseY=p_base_y;
		mWidth=p_width;
		mHeight=p_height;
		mAngle=p_angle;
		// The centre is the base plus half the size, e.g. base (10,20), width 4, height 6 gives
		// centre (12,23); it must be set before createVectorBuffer, which rotates the corners
		// about it.
		mCenterX=p_width/2f + p_base_x;
		mCenterY=p_height/2f + p_base_y;

		// The attribute has to be set first because createVectorBuffer prefixes its encoded bytes
		// to the outline.
		setAttribute(p_attribute);
		mVectorBuffer=createVectorBuffer(mBaseX,mBaseY,mWidth,mHeight);

		// Geometry is derived from the built buffer, which already holds the corners after
		// rotation by mAngle.
		DRect d_rect=getOuterRectForVectorBuffer(mVectorBuffer);
		super.setGeometry(d_rect);

		setParent(p_segment);
	}

	/**
	 * コンストラクタ
	 * @param p_segment 親セグメント
	 * @param p_attribute アトリビュート
	 * @param p_llx 矩形の範囲を設定するのに使用される左下座標X
	 * @param p_lly 矩形の範囲を設定するのに使用される左下座標Y
	 * @param p_urx 矩形の範囲を設定するのに使用される右上座標X
	 * @param p_ury 矩形の範囲を設定するのに使用される右上座標Y
	 * @param p_base_x 矩形の基点X座標
	 * @param p_base_y 矩形の基点Y座標
	 * @param p_width 矩形の横幅
	 * @param p_height 矩形の縦幅
	 * @param p_angle 矩形の角度(ラジアン）
	 * @throws GiaException
	 */
	public Rectangle(Segment p_segment, Attribute p_attribute,double p_llx, double p_lly,double p_urx, double p_ury,
			double p_base_x, double p_base_y,double p_width, double p_height,double p_angle) throws GiaException {
		super();
		super.setType(4);
		mVectorBuffer=null;

		if( p_width<=0f || p_height<=0f ){
			throw(new GiaException(new Throwable(), 3,"Rectangle illigal Width or Height"));
		}
		mBaseX=p_base_x;
		mBaseY=p_base_y;
		mWidth=p_width;
		mHeight=p_height;
		mAngle=p_angle;
		mCenterX=p_width/2f + p_base_x;
		mCenterY=p_height/2f + p_base_y;

		setAttribute(p_attribute);
		mVectorBuffer=createVectorBuffer(mBaseX,mBaseY,mWidth,mHeight);

		// Here the caller's corners become the bounding geometry as given, without checking them
		// against the built outline.
		DRect d_rect=new DRect(p_llx,p_lly,p_urx,p_ury);
		super.setGeometry(d_rect);

		setParent(p_segment);
	}

	/**
	 * 矩形データをセットします
	 * @param p_segment 親のセグメント
	 * @param p_attribute 矩形のアトリビュート
	 * @param p_base_x 矩形の基点X座標
	 * @param p_base_y 矩形の基点Y座標
	 * @param p_width 矩形の横幅
	 * @param p_height 矩形の縦幅
	 * @param p_angle 矩形の角度(ラジアン）
	 * @throws GiaException
	 */
	public void setRectangleData(Segment p_segment, Attribute p_attribute,double p_base_x, double p_base_y,double p_width, double p_height,double p_angle) throws GiaException {
		super.setType(4);
		// The buffer is dropped first, so if the size check throws, the object keeps its old
		// fields but has no buffer, and move or rotate will throw.
		mVectorBuffer=null;

		if( p_width<=0f || p_height<=0f ){
			throw(new GiaException(new Throwable(), 3,"Rectangle illigal Width or Height"));
		}
		mBaseX=p_base_x;
		mBaseY=p_base_y;
		mWidth=p_width;
		mHeight=p_height;
		mAngle=p_angle;
		mCenterX=p_width/2f + p_base_x;
		mCenterY=p_height/2f + p_base_y;

		setAttribute(p_attribute);
		mVectorBuffer=createVectorBuffer(mBaseX,mBaseY,mWidth,mHeight);

		DRect d_rect=getOuterRectForVectorBuffer(mVectorBuffer);
		super.setGeometry(d_rect);

		setParent(p_segment);
	}

	/**
	 * 矩形データをセットします
	 * @param p_segment 親のセグメント
	 * @param p_attribute 矩形のアトリビュート
	 * @param p_llx 矩形の範囲を設定するのに使用される左下座標X
	 * @param p_lly 矩形の範囲を設定するのに使用される左下座標Y
	 * @param p_urx 矩形の範囲を設定するのに使用される右上座標X
	 * @param p_ury 矩形の範囲を設定するのに使用される右上座標Y
	 * @param p_base_x 矩形の基点X座標
	 * @param p_base_y 矩形の基点Y座標
	 * @param p_width 矩形の横幅
	 * @param p_height 矩形の縦幅
	 * @param p_angle 矩形の角度(ラジアン）
	 * @throws GiaException
	 */
	public void setRectangleData(Segment p_segment, Attribute p_attribute,double p_llx, double p_lly,double p_urx, double p_ury,
			double p_base_x, double p_base_y,double p_width, double p_height,double p_angle) throws GiaException {
		super.setType(4);
		mVectorBuffer=null;

		if( p_width<=0f || p_height<=0f ){
			throw(new GiaException(new Throwable(), 3,"Rectangle illigal Width or Height"));
		}
		mBaseX=p_base_x;
		mBaseY=p_base_y;
		mWidth=p_width;
		mHeight=p_height;
		mAngle=p_angle;
		mCenterX=p_width/2f + p_base_x;
		mCenterY=p_height/2f + p_base_y;

		setAttribute(p_attribute);
		mVectorBuffer=createVectorBuffer(mBaseX,mBaseY,mWidth,mHeight);

		DRect d_rect=new DRect(p_llx,p_lly,p_urx,p_ury);
		super.setGeometry(d_rect);

		setParent(p_segment);
	}

	/**
	 * ジオメトリのByteBufferを取得します
	 * @return ジオメトリのByteBuffer
	 */
	/* package */ ByteBuffer getVectorBuffer(){
		return(mVectorBuffer);
	}
	public double getRectangleBaseX(){return mBaseX;}
	public double getRectangleBaseY(){return mBaseY;}
	public double getRectangleWidth(){return mWidth;}
	public double getRectangleHeight(){return mHeight;}
	public double getRectangleAngle(){return mAngle;}

	/**
	 * 矩形の構成頂点を取得します
	 * @return DPointの配列,エラーの場合はnullを返します
	 */
	public DPoint[] getPolylineData() {
		DPoint[] point_array;

		if(mVectorBuffer==null){
			point_array=null;
		}else{
			mVectorBuffer.position(0);
			int position=0;
			// When the first int is 3, a 24-byte leading block is skipped to reach the outline
			// header, which holds type 11 and the point count.
			int check_ident=mVectorBuffer.getInt();
			if( check_ident==3 ){
				position+=24;
			}
			int check_type=mVectorBuffer.getInt(position);
			if( check_type!=11 ){
				point_array=null;
			}else{
				int number=mVectorBuffer.getInt(position+4);
				// Fewer than two points, a wrong type or a short buffer all give null rather than
				// an exception.
				if( number<=1 ){
					point_array=null;
				}else{
					point_array=new DPoint[number];

					position+=8;
					mVectorBuffer.position(position);
					try{
						for(int i=0;i<number;i++){
							point_array[i]=new DPoint();
							point_array[i].X=mVectorBuffer.getDouble();
							point_array[i].Y=mVectorBuffer.getDouble();
						}
					}catch(BufferUnderflowException e){
						point_array=null;
					}
				}
			}
		}

		return(point_array);
	}

	/**
	 * 矩形をX,Yだけ移動します。
	 * @param p_off_x X方向に移動する大きさ
	 * @param p_off_y Y方向に移動する大きさ
	 * @throws GiaException
	 */
	@Override
	public void movePrimitive(double p_off_x,double p_off_y) throws GiaException {
		if(mVectorBuffer==null){
			throw( new GiaException(new Throwable(),0,"Nothing VectorBuffer by move Rectangle") );
		}else{
			// Shifts the stored points, the base, the centre and the bounding box by the same
			// offset, so no rebuild is needed; afterwards the parent recomputes its ancestors'
			// geometry.
			moveVectorBuffer(mVectorBuffer,p_off_x,p_off_y);
			mBaseX+=p_off_x;
			mBaseY+=p_off_y;
			mCenterX+=p_off_x;
			mCenterY+=p_off_y;
			mGeoDRect.LX+=p_off_x;
			mGeoDRect.LY+=p_off_y;
			mGeoDRect.UX+=p_off_x;
			mGeoDRect.UY+=p_off_y;

			mParent.refreshGeometryAllAncestor();
		}
		return;
	}

	/**
	 * 矩形を回転します
	 * @param p_pt_x 回転の軸となる点X座標
	 * @param p_pt_y 回転の軸となる点Y座標
	 * @param p_angle 回転の角度(ラジアン）
	 * @throws GiaException
	 */
	@Override
	public void rotatePrimitive(double p_pt_x,double p_pt_y,double p_angle) throws GiaException {
		if(mVectorBuffer==null){
			throw( new GiaException(new Throwable(),0,"Nothing VectorBuffer by move Rectangle") );
		}else{
			// Only the centre is rotated about the pivot; the angle is accumulated and the base
			// re-derived from the new centre, then the buffer is rebuilt so the corners turn about
			// that centre by the total angle while width and height stay fixed.
			UtilRotate rot=new UtilRotate(p_pt_x,p_pt_y,p_angle);
			DPoint po=rot.getRotateGeometry(mCenterX,mCenterY);
			mCenterX=po.X;
			mCenterY=po.Y;
			mAngle+=p_angle;

			mBaseX=mCenterX-(mWidth/2f);
			mBaseY=mCenterY-(mHeight/2f);
			mVectorBuffer=createVectorBuffer(mBaseX,mBaseY,mWidth,mHeight);

			DRect d_rect=getOuterRectForVectorBuffer(mVectorBuffer);
			super.setGeometry(d_rect);

			mParent.refreshGeometryAllAncestor();
		}
	}

	/**
	 * Same shift as movePrimitive but without refreshing the parent's ancestors, leaving that to
	 * the caller.
	 */
	@Override
	void move(double p_off_x, double p_off_y) throws GiaException
	{
		if(mVectorBuffer==null){
			throw( new GiaException(new Throwable(),0,"Nothing VectorBuffer by move Rectangle") );
		}else{

			moveVectorBuffer(mVectorBuffer,p_off_x,p_off_y);
			mBaseX+=p_off_x;
			mBaseY+=p_off_y;
			mCenterX+=p_off_x;
			mCenterY+=p_off_y;
			mGeoDRect.LX+=p_off_x;
			mGeoDRect.LY+=p_off_y;
			mGeoDRect.UX+=p_off_x;
			mGeoDRect.UY+=p_off_y;

		}
		return;
	}
	/**
	 * Same rebuild as rotatePrimitive without the ancestor refresh.
	 */
	@Override
	void rotate(double p_pt_x, double p_pt_y, double p_angle) throws GiaException
	{
		if(mVectorBuffer==null){
			throw( new GiaException(new Throwable(),0,"Nothing VectorBuffer by rotate Rectangle") );
		}else{
			UtilRotate rot=new UtilRotate(p_pt_x,p_pt_y,p_angle);
			DPoint po=rot.getRotateGeometry(mCenterX,mCenterY);
			mCenterX=po.X;
			mCenterY=po.Y;
			mAngle+=p_angle;

			mBaseX=mCenterX-(mWidth/2f);
			mBaseY=mCenterY-(mHeight/2f);
			mVectorBuffer=createVectorBuffer(mBaseX,mBaseY,mWidth,mHeight);

			DRect d_rect=getOuterRectForVectorBuffer(mVectorBuffer);
			super.setGeometry(d_rect);
		}
	}



	/**
	 * 矩形データのByteBufferを作成します
	 * @param p_llx 矩形の基点X座標
	 * @param p_lly 矩形の基点Y座標
	 * @param p_width 矩形の横幅
	 * @param p_height 矩形の縦幅
	 * @return 矩形データのByteBuffer
	 */
	private ByteBuffer createVectorBuffer(double p_llx, double p_lly, double p_width, double p_height ){

		// Rotation is skipped when mAngle compares equal to zero, leaving the axis-aligned corners
		// unchanged.
		UtilRotate rot=null;
		if( Double.compare(mAngle,0f)!=0 ){
			rot=new UtilRotate(mCenterX,mCenterY,mAngle);
		}
		// Corners run base, base plus height, the opposite corner, base plus width, and base
		// again, so the ring is explicitly closed with five points.
		DPoint po[] = new DPoint[5];
		po[0] = new DPoint(p_llx,p_lly);
		po[1] = new DPoint(p_llx,p_lly+p_height);
		po[2] = new DPoint(p_llx+p_width,p_lly+p_height);
		po[3] = new DPoint(p_llx+p_width,p_lly);
		po[4] = new DPoint(p_llx,p_lly);

		if( rot!=null ){
			for(int i=0; i<5; i++){
				DPoint dpo=rot.getRotateGeometry(po[i].X,po[i].Y);
				po[i].X=dpo.X;
				po[i].Y=dpo.Y;
			}
		}

		int number=5;

		int atr_size=0;
		ByteBuffer atr_buffer_bb=null;
		if( getAttribute()!=null ){
			atr_buffer_bb=createAttrByteBuffer(getAttribute());
			atr_size=atr_buffer_bb.capacity();
		}

		ByteBuffer return_bb;
		// Without an attribute the size is 5 points times 16 bytes plus the 8-byte header, 88
		// bytes; with one, the attribute bytes and a 4-byte trailing int are added, e.g. 88 + 24 +
		// 4 = 116 for a 24-byte attribute.
		if( atr_size==0 ){
			return_bb=ByteBuffer.allocate(number*2*8 + 8 + atr_size);
		}else{
			return_bb=ByteBuffer.allocate(number*2*8 + 8 + atr_size + 4);
		}

		if( atr_size>0 ){
			// The attribute bytes lead the buffer, which is why readers skip a block before the
			// type int.
			return_bb.put(atr_buffer_bb.array());
		}

		return_bb.putInt(11);
		return_bb.putInt(number);
		for(int i=0;i<number;i++){
			return_bb.putDouble(po[i].X);
			return_bb.putDouble(po[i].Y);
		}
		if( atr_size>0 ){
			// The trailing 4 is written only when an attribute prefix exists, matching the extra 4
			// bytes allocated above.
			return_bb.putInt(4);
		}
		return(return_bb);

	}

}
