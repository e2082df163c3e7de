/*
 * Holds a polyline whose vertices each carry an int type plus X and Y, and encodes it into a
 * ByteBuffer with the type ints stored before all coordinates. Constructors and
 * setShadePolylineData check the vertex array and mark the line closed when the first and last
 * vertices are exactly equal. They set the bounding box from the vertices or from caller corners,
 * then set the parent and attribute before building the buffer, which reads the attribute.
 * getShadePolylineData decodes the buffer; the move methods shift it in place and the rotate
 * methods rewrite each coordinate and recompute the bounding box, with only the public variants
 * refreshing the parent's ancestors.
 */
package jp.co.jalvarix.gia;

import java.nio.ByteBuffer;
import java.nio.BufferUnderflowException;

public class ShadePolyline extends Primitive {

	/**
	 * 閉領域か
	 */
	private int mClosed;

	/**
	 * コンストラクタ
	 */
	public ShadePolyline() {
		super();
		// Type code 23 identifies this primitive to the base class; with a null buffer, move and
		// rotate throw until data is set.
		super.setType(23);
		mVectorBuffer=null;
	}

	/**
	 * コンストラクタ
	 *
	 * @param p_segment セグメント
	 * @param p_attribute アトリビュート
	 * @param p_ver ラインを構成する頂点
	 * @throws GiaException
	 */
	public ShadePolyline(Segment p_segment, Attribute p_attribute,DPointExt p_ver[]) throws GiaException {
		super();
		super.setType(23);
		mVectorBuffer=null;
		mClosed=0;

		if( p_ver==null ){
			throw( new GiaException(new Throwable(),3,"ShadePolyline vertexAry　is null") );
		}
		int number=p_ver.length;
		// At least two vertices are required; a one-element or empty array is rejected with code
		// 3.
		if( number<=1 ){
			throw( new GiaException(new Throwable(),3,"ShadePolyline　PointNumber　is under 1") );
		}

		double outer_max_x=0f;
		double outer_min_x=0f;
		double outer_max_y=0f;
		double outer_min_y=0f;
		try
		{
			// Bounds start from the first vertex and widen with each later one, e.g. (0,0),
			// (3,-1), (1,4) gives (0,-1)-(3,4); a null vertex anywhere raises a
			// NullPointerException that is turned into code 3.
			outer_min_x=p_ver[0].X;
			outer_max_x=p_ver[0].X;
			outer_min_y=p_ver[0].Y;
			outer_max_y=p_ver[0].Y;

			for(int i=1;i<number;i++){
				if( outer_min_x>p_ver[i].X ){
					outer_min_x=p_ver[i].X;
				}
				if( outer_min_y>p_ver[i].Y ){
					outer_min_y=p_ver[i].Y;
				}
				if( outer_max_x<p_ver[i].X ){
					outer_max_x=p_ver[i].X;
				}
				if( outer_max_y<p_ver[i].Y ){
					outer_max_y=p_ver[i].Y;
				}
			}
			// Closure uses Double.compare, so only exact equality counts: (0,0)...(0,0) is closed,
			// (0,0)...(0,1e-12) is not.
			if( Double.compare(p_ver[0].X,p_ver[number-1].X)==0 && Double.compare(p_ver[0].Y,p_ver[number-1].Y)==0 )
			{
				mClosed=1;
			}
		}
		catch( NullPointerException nul)
		{
			throw( new GiaException(new Throwable(),3,"ShadePolyline　One DPointExt is null") );
		}

		DRect d_rect=new DRect(outer_min_x,outer_min_y,outer_max_x,outer_max_y);
		super.setGeometry(d_rect);

		setParent(p_segment);
		// setAttribute must precede createVectorBuffer, which copies the encoded attribute in
		// front of the vertices.
		setAttribute(p_attribute);

		mVectorBuffer=createVectorBuffer(p_ver);
	}

	/**
	 * コンストラクタ
	 *
	 * @param p_segment セグメント
	 * @param p_attribute アトリビュート
	 * @param p_llx 矩形の範囲を設定するのに使用される左下座標X
	 * @param p_lly 矩形の範囲を設定するのに使用される左下座標Y
	 * @param p_urx 矩形の範囲を設定するのに使用される右上座標X
	 * @param p_ury 矩形の範囲を設定するのに使用される右上座標Y
	 * @param p_ver ラインを構成する頂点
	 * @throws GiaException
	 */
	public ShadePolyline(Segment p_segment, Attribute p_attribute, double p_llx, double p_lly, double p_urx, double p_ury, DPointExt p_ver[]) throws GiaException {
		super();
		super.setType(23);
		mVectorBuffer=null;
		mClosed=0;

		if( p_ver==null ){
			throw( new GiaException(new Throwable(),3,"ShadePolyline vertexAry　is null") );
		}
		int number=p_ver.length;
		if( number<=1 ){
			throw( new GiaException(new Throwable(),3,"ShadePolyline　PointNumber　is under 1") );
		}

		try
		{
			// Only the first and last vertices are dereferenced here; a null vertex in between is
			// caught later inside createVectorBuffer.
			if( Double.compare(p_ver[0].X,p_ver[number-1].X)==0 && Double.compare(p_ver[0].Y,p_ver[number-1].Y)==0 )
			{
				mClosed=1;
			}
		}
		catch( NullPointerException nul)
		{
			throw( new GiaException(new Throwable(),3,"ShadePolyline　One DPointExt is null") );
		}

		// The caller's corners are used as the bounding box without comparing them to the
		// vertices.
		DRect d_rect=new DRect(p_llx,p_lly,p_urx,p_ury);
		super.setGeometry(d_rect);

		setParent(p_segment);
		setAttribute(p_attribute);

		mVectorBuffer=createVectorBuffer(p_ver);
	}

	/**
	 * ラインデータをセットします
	 * @param p_segment 親のセグメント
	 * @param p_attribute ラインのアトリビュート
	 * @param p_ver ラインを構成する頂点
	 * @throws GiaException
	 */
	public void setShadePolylineData(Segment p_segment, Attribute p_attribute, DPointExt p_ver[]) throws GiaException {
		super.setType(23);
		// The buffer is cleared before validation, so a failed call leaves the object with no
		// buffer, and move or rotate then throw.
		mVectorBuffer=null;
		mClosed=0;

		if( p_ver==null ){
			throw( new GiaException(new Throwable(),3,"ShadePolyline vertexAry　is null") );
		}
		int number=p_ver.length;
		if( number<=1 ){
			throw( new GiaException(new Throwable(),3,"ShadePolyline　PointNumber　is under 1") );
		}

		double outer_max_x=0f;
		double outer_min_x=0f;
		double outer_max_y=0f;
		double outer_min_y=0f;
		try
		{
			outer_min_x=p_ver[0].X;
			outer_max_x=p_ver[0].X;
			outer_min_y=p_ver[0].Y;
			outer_max_y=p_ver[0].Y;

			for(int i=1;i<number;i++){
				if( outer_min_x>p_ver[i].X ){
					outer_min_x=p_ver[i].X;
				}
				if( outer_min_y>p_ver[i].Y ){
					outer_min_y=p_ver[i].Y;
				}
				if( outer_max_x<p_ver[i].X ){
					outer_max_x=p_ver[i].X;
				}
				if( outer_max_y<p_ver[i].Y ){
					outer_max_y=p_ver[i].Y;
				}
			}
			if( Double.compare(p_ver[0].X,p_ver[number-1].X)==0 && Double.compare(p_ver[0].Y,p_ver[number-1].Y)==0 )
			{
				mClosed=1;
			}
		}
		catch( NullPointerException nul)
		{
			throw( new GiaException(new Throwable(),3,"ShadePolyline　One DPointExt is null") );
		}

		DRect d_rect=new DRect(outer_min_x,outer_min_y,outer_max_x,outer_max_y);
		super.setGeometry(d_rect);

		setParent(p_segment);
		setAttribute(p_attribute);

		mVectorBuffer=createVectorBuffer(p_ver);
	}

	/**
	 * ラインデータをセットします
	 * @param p_segment 親のセグメント
	 * @param p_attribute ラインのアトリビュート
	 * @param p_llx 矩形の範囲を設定するのに使用される左下座標X
	 * @param p_lly 矩形の範囲を設定するのに使用される左下座標Y
	 * @param p_urx 矩形の範囲を設定するのに使用される右上座標X
	 * @param p_ury 矩形の範囲を設定するのに使用される右上座標Y
	 * @param p_ver ラインを構成する頂点
	 * @throws GiaException
	 */
	public void setShadePolylineData(Segment p_segment, Attribute p_attribute, double p_llx, double p_lly, double p_urx, double p_ury, DPointExt p_ver[]) throws GiaException {
		super.setType(23);
		mVectorBuffer=null;
		mClosed=0;

		if( p_ver==null ){
			throw( new GiaException(new Throwable(),3,"ShadePolyline vertexAry　is null") );
		}
		int number=p_ver.length;
		if( number<=1 ){
			throw( new GiaException(new Throwable(),3,"ShadePolyline　PointNumber　is under 1") );
		}

		try
		{
			if( Double.compare(p_ver[0].X,p_ver[number-1].X)==0 && Double.compare(p_ver[0].Y,p_ver[number-1].Y)==0 )
			{
				mClosed=1;
			}
		}
		catch( NullPointerException nul)
		{
			throw( new GiaException(new Throwable(),3,"ShadePolyline　One DPointExt is null") );
		}

		DRect d_rect=new DRect(p_llx,p_lly,p_urx,p_ury);
		super.setGeometry(d_rect);

		setParent(p_segment);
		setAttribute(p_attribute);

		// A null middle vertex makes this throw after bounds, parent and attribute were already
		// replaced, and the buffer stays null.
		mVectorBuffer=createVectorBuffer(p_ver);
	}

	/**
	 * ジオメトリのByteBufferを取得します
	 * @return ジオメトリのByteBuffer
	 */
	/* package */ ByteBuffer getVectorBuffer(){return(mVectorBuffer);}

	/**
	 * 閉領域を取得します
	 */
	public int getIsClosed(){return mClosed;}

	/**
	 * ポリラインを構成する頂点を取得します
	 * @return DPointExtの配列,エラーの場合はnullを返します
	 */
	public DPointExt[] getShadePolylineData() {
		DPointExt[] point_array;

		if(mVectorBuffer==null){
			point_array=null;
		}else{
			mVectorBuffer.position(0);
			int position=0;
			// A leading int of 3 means a 24-byte block precedes the header; the header must then
			// hold type 16 and a count above one, otherwise null is returned.
			int check_ident=mVectorBuffer.getInt();
			if( check_ident==3 ){
				position+=24;
			}
			int check_type=mVectorBuffer.getInt(position);
			if( check_type!=16 ){
				point_array=null;
			}else{
				int number=mVectorBuffer.getInt(position+4);
				if( number<=1 ){
					point_array=null;
				}else{
					position+=8;
					mVectorBuffer.position(position);
					point_array=new DPointExt[number];
					try{
						// Types are read for every vertex first, because the buffer stores all
						// type ints before the coordinate pairs; an underflow in either loop
						// yields null.
						for(int i=0;i<number;i++){
							point_array[i]=new DPointExt();
							point_array[i].Type=mVectorBuffer.getInt();
						}
						for(int i=0;i<number;i++){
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

	@Override
	public void movePrimitive(double p_off_x,double p_off_y) throws GiaException {
		if(mVectorBuffer==null){
			throw( new GiaException(new Throwable(),0,"Nothing VectorBuffer by move Polyline") );
		}else{
			// Shifts only the coordinates and the bounding box, since closure and vertex types do
			// not change under translation.
			moveVectorBuffer(mVectorBuffer,p_off_x,p_off_y);
			mGeoDRect.LX+=p_off_x;
			mGeoDRect.LY+=p_off_y;
			mGeoDRect.UX+=p_off_x;
			mGeoDRect.UY+=p_off_y;

			mParent.refreshGeometryAllAncestor();
		}
		return;
	}

	@Override
	public void rotatePrimitive(double p_pt_x, double p_pt_y, double p_angle) throws GiaException {
		if(mVectorBuffer==null){
			throw( new GiaException(new Throwable(),0,"Nothing VectorBuffer by rotate Polyline") );
		}else{
			UtilRotate rot=new UtilRotate(p_pt_x,p_pt_y,p_angle);

			// The coordinate block starts after the optional 24-byte block, the 8-byte header and
			// one int per vertex; e.g. 3 vertices without attribute start at 8 + 12 = 20, vertex i
			// at 20 + 16i.
			int position=0;
			int check_ident=mVectorBuffer.getInt(position);
			if( check_ident==3 ){
				position+=24;
			}
			int number=mVectorBuffer.getInt(position+4);
			position+=8;
			position+=4*number;
			mVectorBuffer.position(position);

			double outer_max_x=0f;
			double outer_min_x=0f;
			double outer_max_y=0f;
			double outer_min_y=0f;

			// Each point is read and written back with absolute indices, so the buffer's position
			// does not affect the loop; bounds are seeded from the first rotated point and widened
			// by the rest.
			for(int i=0;i<number;i++){
				double dx=mVectorBuffer.getDouble(position+16*i);
				double dy=mVectorBuffer.getDouble(position+16*i+8);
				DPoint point=rot.getRotateGeometry(dx,dy);
				if( point==null ){
					throw( new GiaException(new Throwable(),0,"point is NULL by Rotate Polyline") );
				}
				if(i==0){
					outer_min_x=point.X;
					outer_max_x=point.X;
					outer_min_y=point.Y;
					outer_max_y=point.Y;
				}else{
					if( outer_min_x>point.X ){
						outer_min_x=point.X;
					}
					if( outer_min_y>point.Y ){
						outer_min_y=point.Y;
					}
					if( outer_max_x<point.X ){
						outer_max_x=point.X;
					}
					if( outer_max_y<point.Y ){
						outer_max_y=point.Y;
					}
				}
				mVectorBuffer.putDouble(position+16*i,point.X);
				mVectorBuffer.putDouble(position+16*i+8,point.Y);
			}
			DRect d_rect=new DRect(outer_min_x,outer_min_y,outer_max_x,outer_max_y);
			super.setGeometry(d_rect);

			mParent.refreshGeometryAllAncestor();
		}
	}


	/**
	 * Same as movePrimitive without the ancestor refresh.
	 */
	@Override
	void move(double p_off_x, double p_off_y) throws GiaException
	{
		if(mVectorBuffer==null){
			throw( new GiaException(new Throwable(),0,"Nothing VectorBuffer by move Polyline") );
		}else{

			moveVectorBuffer(mVectorBuffer,p_off_x,p_off_y);
			mGeoDRect.LX+=p_off_x;
			mGeoDRect.LY+=p_off_y;
			mGeoDRect.UX+=p_off_x;
			mGeoDRect.UY+=p_off_y;
		}
		return;
	}
	/**
	 * Same in-place rotation as rotatePrimitive without the ancestor refresh.
	 */
	@Override
	void rotate(double p_pt_x, double p_pt_y, double p_angle) throws GiaException
	{
		if(mVectorBuffer==null){
			throw( new GiaException(new Throwable(),0,"Nothing VectorBuffer by rotate Polyline") );
		}else{
			UtilRotate rot=new UtilRotate(p_pt_x,p_pt_y,p_angle);

			int position=0;
			int check_ident=mVectorBuffer.getInt(position);
			if( check_ident==3 ){
				position+=24;
			}
			int number=mVectorBuffer.getInt(position+4);
			position+=8;
			position+=4*number;
			mVectorBuffer.position(position);

			double outer_max_x=0f;
			double outer_min_x=0f;
			double outer_max_y=0f;
			double outer_min_y=0f;

			for(int i=0;i<number;i++){
				double dx=mVectorBuffer.getDouble(position+16*i);
				double dy=mVectorBuffer.getDouble(position+16*i+8);
				DPoint point=rot.getRotateGeometry(dx,dy);
				if( point==null ){
					throw( new GiaException(new Throwable(),0,"point is NULL by Rotate Polyline") );
				}
				if(i==0){
					outer_min_x=point.X;
					outer_max_x=point.X;
					outer_min_y=point.Y;
					outer_max_y=point.Y;
				}else{
					if( outer_min_x>point.X ){
						outer_min_x=point.X;
					}
					if( outer_min_y>point.Y ){
						outer_min_y=point.Y;
					}
					if( outer_max_x<point.X ){
						outer_max_x=point.X;
					}
					if( outer_max_y<point.Y ){
						outer_max_y=point.Y;
					}
				}
				mVectorBuffer.putDouble(position+16*i,point.X);
				mVectorBuffer.putDouble(position+16*i+8,point.Y);
			}
			DRect d_rect=new DRect(outer_min_x,outer_min_y,outer_max_x,outer_max_y);
			super.setGeometry(d_rect);
		}
	}


	/**
	 * ラインデータのByteBufferを作成します
	 * @param p_ver ラインを構成する頂点
	 * @return ポリラインデータのByteBuffer
	 * @throws GiaException
	 */
	private ByteBuffer createVectorBuffer(DPointExt p_ver[]) throws GiaException{
		int atr_size=0;
		int number=p_ver.length;

		ByteBuffer atr_buffer_bb=null;
		if( getAttribute()!=null ){
			atr_buffer_bb=createAttrByteBuffer(getAttribute());
			atr_size=atr_buffer_bb.capacity();
		}

		ByteBuffer return_bb;
		if( atr_size==0 ){
			// Size is one int per vertex, two doubles per vertex and the 8-byte header, e.g. 4
			// vertices give 16 + 128 + 8 = 152 bytes; an attribute adds its own bytes plus a
			// 4-byte trailing int.
			return_bb=ByteBuffer.allocate( (number*4)+(number*2*8) + 8 + atr_size);
		}else{
			return_bb=ByteBuffer.allocate( (number*4)+(number*2*8) + 8 + atr_size + 4);
		}
		if( atr_size>0 ){
			return_bb.put(atr_buffer_bb.array());
		}

		return_bb.putInt(16);
		return_bb.putInt(number);
		try{
			for(int i=0;i<number;i++){
				// A null vertex throws here partway through writing; the half-filled buffer is
				// discarded and code 3 is reported instead.
				return_bb.putInt(p_ver[i].Type);
			}
			for(int i=0;i<number;i++){
				return_bb.putDouble(p_ver[i].X);
				return_bb.putDouble(p_ver[i].Y);
			}

			if( atr_size>0 ){
				// The trailing 4 appears only with an attribute prefix, filling the extra 4 bytes
				// allocated for that case.
				return_bb.putInt(4);
			}
		}catch( NullPointerException nul)
		{
			throw( new GiaException(new Throwable(),3,"ShadePolyline　One DPointExt is null") );
		}

		return(return_bb);
	}

}
