/*
 * Holds a multi-point line as a packed ByteBuffer of doubles, together with a bounding rectangle
 * and a closed flag. The two constructors and the two setPolylineData methods all validate the
 * point array and set the bounds, either computed from the points or taken from arguments. They
 * set the flag when the first and last points compare equal, attach the parent and attribute, and
 * only then build the buffer with createVectorBuffer, which reads that attribute. getPolylineData
 * decodes the same layout back into DPoint objects. move and rotate edit the buffer in place and
 * keep the bounds in step, and the public variants then ask the parent to refresh its ancestors'
 * geometry.
 */
package jp.co.jalvarix.gia;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

/**
 * <pre>
 * [機能]
 *   GIA Polylineクラスです
 * [制限]
 *   Primitiveを継承しており、Geometry関連の機能と連携させるためは Partsとして属している事が必須な条件です
 *   当然 Segmentとして単体では存在できません
 *   折れ線がクローズ型（最終点と始点が同一）の場合は閉じた多角形の形となります
 * </pre>
 *  @see Parts
 */
public class Polyline extends Primitive
{
	//************************************************************************************************
	// メンバ変数
	//************************************************************************************************
	/** クローズフラグ（1:クローズ 0:オープン） */
	private int mClosed;

	//************************************************************************************************
	// メソッド定義
	//************************************************************************************************
	/** コンストラクタ */
	public Polyline()
	{
		// The buffer stays null here, so move and rotate throw and getPolylineData returns null
		// until setPolylineData fills this instance; mClosed keeps Java's default of 0.
		setType(5);
		mVectorBuffer = null;
	}

	/**
	 * <pre>
	 * [機能]
	 *   DPoint配列を引数とするコンストラクタです
	 *   1点だけを含むPolylineを作成することは出来ません
	 * </pre>
	 *  @see DPoint
	 *  @param parent 親となる Segmentを設定します
	 *  @param rseg   Attributeを設定します
	 *  @param vertexAry Polylineを作成するDPointを設定します
	 *  @throws GiaException 様々な例外エラーを投げます
	 */
	public Polyline( Segment parent, Attribute rseg, DPoint vertexAry[] ) throws GiaException
	{
		setType(5);
		mVectorBuffer = null;
		mClosed = 0;
		if ( vertexAry == null )
		{
			throw new GiaException(new Throwable(), 3, "vertexAry　is null");
		}
		int pointNumber = vertexAry.length;
		// Arrays of length 0 or 1 are rejected, so every stored line has at least two points; two
		// identical points pass and are marked closed.
		if ( pointNumber <= 1 )
		{
			throw new GiaException(new Throwable(), 3, "Polyline　PointNumber　is under 1");
		}
		double lx, ly, ux, uy;	//Geometry範囲計算用
		try
		{
			// The box starts at the first point and widens per point: for (0,0),(3,-1),(1,2) the
			// loop ends with lx=0, ly=-1, ux=3, uy=2.
			lx = vertexAry[0].X;
			ux = lx;
			ly = vertexAry[0].Y;
			uy = ly;
			for ( int index = 1; index < pointNumber; index++ )
			{
				lx = lx > vertexAry[index].X ? vertexAry[index].X : lx;
				ly = ly > vertexAry[index].Y ? vertexAry[index].Y : ly;
				ux = ux < vertexAry[index].X ? vertexAry[index].X : ux;
				uy = uy < vertexAry[index].Y ? vertexAry[index].Y : uy;
			}
			// Double.compare needs exact equality with no tolerance: 0.0 and -0.0 count as
			// different, NaN equals NaN, and a last point off by 1e-12 leaves the line open.
			if ( Double.compare( vertexAry[0].X, vertexAry[pointNumber - 1].X ) == 0 &&
					Double.compare( vertexAry[0].Y, vertexAry[pointNumber - 1].Y ) == 0 )
			{
				mClosed = 1;
			}
		}
		catch ( NullPointerException npe )
		{
			// Reading .X or .Y of a null element anywhere in the array lands here, so a single
			// null point rejects the whole array.
			throw new GiaException(new Throwable(), 3, "Polyline　One DPoint is null");
		}
		setGeometry( new DRect( lx, ly, ux, uy ) );
		//Attribute、ParentをPrimitiveに移す
		setParent( parent );
		// This must precede createVectorBuffer, which calls getAttribute() to decide whether
		// attribute bytes lead the buffer.
		setAttribute( rseg );
		//ByteBuffer作成
		mVectorBuffer = createVectorBuffer( vertexAry );
	}

	/**
	 * <pre>
	 * [機能]
	 *   DPoint配列を引数とするコンストラクタです
	 *   1点だけを含むPolylineを作成することは出来ません
	 *   また、アプリ側で範囲を設定する為、その範囲チェックは一切行いません
	 * </pre>
	 *  @see DPoint
	 *  @param parent 親となる Segmentを設定します
	 *  @param rseg    Attributeを設定します
	 *  @param lx   Geometryの lowLeft  X座標を設定します
	 *  @param ly   Geometryの lowLeft  Y座標を設定します
	 *  @param ux   Geometryの upright  X座標を設定します
	 *  @param uy   Geometryの upright  Y座標を設定します
	 *  @param vertexAry Polylineを作成するDPointを設定します
	 *  @throws GiaException 様々な例外エラーを投げます
	 */
	public Polyline( Segment parent, Attribute rseg, double lx, double ly, double ux, double uy, DPoint vertexAry[] ) throws GiaException
	{
		setType(5);
		mVectorBuffer = null;
		mClosed = 0;
		if ( vertexAry == null )
		{
			throw new GiaException(new Throwable(), 3, "vertexAry　is null");
		}
		int pointNumber = vertexAry.length;
		if ( pointNumber <= 1 )
		{
			throw new GiaException(new Throwable(), 3, "Polyline　PointNumber　is under 1");
		}
		try
		{
			// Only the first and last points are read here; a null point between them surfaces
			// later from createVectorBuffer as the same GiaException.
			if ( Double.compare( vertexAry[0].X, vertexAry[pointNumber - 1].X ) == 0 &&
					Double.compare( vertexAry[0].Y, vertexAry[pointNumber - 1].Y ) == 0 )
			{
				mClosed = 1;
			}
		}
		catch ( NullPointerException npe )
		{
			throw new GiaException(new Throwable(), 3, "Polyline　One DPoint is null");
		}
		// The rectangle comes straight from the arguments, and the vertices are not compared with
		// it.
		setGeometry( new DRect( lx, ly, ux, uy ) );
		//Attribute、ParentをPrimitiveに移す
		setParent( parent );
		setAttribute( rseg );
		//ByteBuffer作成
		mVectorBuffer = createVectorBuffer( vertexAry );
	}

	/**
	 * <pre>
	 * [機能]
	 *   見た目上はコンストラクタですが、 Polylineとして使いまわしたい場合の為
	 *   既にインスタンスを持っているPolylineに対し再びDataを流し込む為のメソッドです
	 * </pre>
	 *  @see DPoint
	 *  @param parent 親となる Segmentを設定します
	 *  @param rseg   Attributeを設定します
	 *  @param vertexAry Polylineを作成するDPointを設定します
	 *  @throws GiaException 様々な例外エラーを投げます
	 */
	public void setPolylineData( Segment parent, Attribute rseg, DPoint vertexAry[] ) throws GiaException
	{
		setType(5);
		// Clearing the buffer and flag first means that if a check below throws, the reused
		// instance keeps no old points and getPolylineData returns null.
		mVectorBuffer = null;
		mClosed = 0;
		if ( vertexAry == null )
		{
			throw new GiaException(new Throwable(), 3, "vertexAry　is null");
		}
		int pointNumber = vertexAry.length;
		if ( pointNumber <= 1 )
		{
			throw new GiaException(new Throwable(), 3, "Polyline　PointNumber　is under 1");
		}
		double lx, ly, ux, uy;	//Geometry範囲計算用
		try
		{
			lx = vertexAry[0].X;
			ux = lx;
			ly = vertexAry[0].Y;
			uy = ly;
			for ( int index = 1; index < pointNumber; index++ )
			{
				lx = lx > vertexAry[index].X ? vertexAry[index].X : lx;
				ly = ly > vertexAry[index].Y ? vertexAry[index].Y : ly;
				ux = ux < vertexAry[index].X ? vertexAry[index].X : ux;
				uy = uy < vertexAry[index].Y ? vertexAry[index].Y : uy;
			}
			if ( Double.compare( vertexAry[0].X, vertexAry[pointNumber - 1].X ) == 0 &&
					Double.compare( vertexAry[0].Y, vertexAry[pointNumber - 1].Y ) == 0 )
			{
				mClosed = 1;
			}
		}
		catch ( NullPointerException npe )
		{
			throw new GiaException(new Throwable(), 3, "Polyline　One DPoint is null");
		}
		setGeometry( new DRect( lx, ly, ux, uy ) );
		//Attribute、ParentをPrimitiveに移す
		setParent( parent );
		setAttribute( rseg );
		//ByteBuffer作成
		mVectorBuffer = createVectorBuffer( vertexAry );
	}

	/**
	 * <pre>
	 * [機能]
	 *   見た目上はコンストラクタですが、 Polylineとして使いまわしたい場合の為
	 *   既にインスタンスを持っているPolylineに対し再びDataを流し込む為のメソッドです
	 *   また、アプリ側で範囲を設定する為、その範囲チェックは一切行いません
	 * </pre>
	 *  @see DPoint
	 *  @param parent 親となる Segmentを設定します
	 *  @param rseg    Attributeを設定します
	 *  @param lx   Geometryの lowLeft  X座標を設定します
	 *  @param ly   Geometryの lowLeft  Y座標を設定します
	 *  @param ux   Geometryの upright  X座標を設定します
	 *  @param uy   Geometryの upright  Y座標を設定します
	 *  @param vertexAry Polylineを作成するDPointを設定します
	 *  @throws GiaException 様々な例外エラーを投げます
	 */
	public void setPolylineData( Segment parent, Attribute rseg, double lx, double ly, double ux, double uy, DPoint vertexAry[] ) throws GiaException
	{
		// Same reset as the other overload: a failed call leaves this instance without a buffer
		// rather than with its previous data.
		setType(5);
		mVectorBuffer = null;
		mClosed = 0;
		if ( vertexAry == null )
		{
			throw new GiaException(new Throwable(), 3, "vertexAry　is null");
		}
		int pointNumber = vertexAry.length;
		if ( pointNumber <= 1 )
		{
			throw new GiaException(new Throwable(), 3, "Polyline　PointNumber　is under 1");
		}
		try
		{
			if ( Double.compare( vertexAry[0].X, vertexAry[pointNumber - 1].X ) == 0 &&
					Double.compare( vertexAry[0].Y, vertexAry[pointNumber - 1].Y ) == 0 )
			{
				mClosed = 1;
			}
		}
		catch (NullPointerException npe)
		{
			throw new GiaException(new Throwable(), 3, "Polyline　One DPoint is null");
		}
		setGeometry( new DRect( lx, ly, ux, uy ) );
		//Attribute、ParentをPrimitiveに移す
		setParent( parent );
		setAttribute( rseg );
		//ByteBuffer作成
		mVectorBuffer = createVectorBuffer( vertexAry );
	}

	/**
	 * <pre>
	 * [機能]
	 *   VectorBufferを取得します
	 *   内部処理のみ
	 * </pre>
	 * @return mVectorBuffer （Polyline専用）を返します
	 */
	ByteBuffer getVectorBuffer()
	{
		// Returns the same buffer object that getPolylineData repositions and the rotate methods
		// overwrite.
		return mVectorBuffer;
	}

	/**
	 * <pre>
	 * [機能]
	 *   Closeチェック
	 * </pre>
	 * @return 閉じている場合 1、それ以外は 0 を返します
	 */
	public int getIsClosed()
	{
		return mClosed;
	}

	/**
	 * <pre>
	 * [機能]
	 *   DPoint 配列を取得します
	 * </pre>
	 * @return 取得配列を返します
	 */
	public DPoint[] getPolylineData()
	{
		if ( mVectorBuffer == null )
		{
			return null;
		}
		// Rewinding lets the relative getInt read the first int; the later reads use absolute
		// indexes until the vertex loop sets the position again.
		mVectorBuffer.position(0);
		int offset = 0;
		//まず属性バイトがあるかどうか
		int checkAttribute = mVectorBuffer.getInt();
		// Only a leading int of exactly 3 moves the header; any other leading value is taken as
		// the header itself.
		if (checkAttribute == 3)
		{
			offset += 24;	//属性があれば、その分を読み飛ばす
		}
		//次にTYPEがPolylineかどうか
		if ( mVectorBuffer.getInt( offset ) != 11 )
		{
			// The header must hold 11, the value createVectorBuffer writes before the count;
			// anything else returns null instead of throwing.
			return null;
		}
		// The count sits 4 bytes after the header, and fewer than two points returns null,
		// matching the constructors' rule.
		int ptrNumber = mVectorBuffer.getInt( offset + 4 );
		if ( ptrNumber <= 1 )
		{
			return null;
		}
		DPoint returnVertex[] = new DPoint[ptrNumber];
		// Vertices follow as X,Y double pairs of 16 bytes each, so with offset 0 the third vertex
		// starts at byte 8+32=40.
		mVectorBuffer.position( offset + 8 );//頂点データの先頭に移動
		for ( int index = 0; index < ptrNumber; index++ )
		{
			try
			{
				returnVertex[index] = new DPoint();
				returnVertex[index].X = mVectorBuffer.getDouble();
				returnVertex[index].Y = mVectorBuffer.getDouble();
			}
			catch (BufferUnderflowException be)
			{
				// A count larger than the bytes left yields null rather than a partly filled
				// array.
				return null;
			}
		}
		return returnVertex;
	}

	//*****************************************************************************
	//************************** 指定の座標分移動する ******************
	//*****************************************************************************
	/**
	 * <pre>
	 * [機能]
	 *   指定の座標分移動します
	 *   アプリ側で呼び出す必要はありません
	 * </pre>
	 *  @param moveX   移動距離を指定します
	 *  @param moveY   移動距離を指定します
	 *  @throws GiaException 様々な例外エラーを投げます
	 */
	@Override
	void move( double moveX, double moveY ) throws GiaException
	{
		if ( mVectorBuffer == null )
		{
			throw new GiaException(new Throwable(), 0, "Nothing VectorBuffer by move Polyline");
		}
		// A shift keeps the box's shape, so the bounds move by the same amounts instead of being
		// recomputed: (0,-1)-(3,2) moved by (2,5) becomes (2,4)-(5,7).
		moveVectorBuffer(mVectorBuffer, moveX, moveY);
		mGeoDRect.LX += moveX;
		mGeoDRect.LY += moveY;
		mGeoDRect.UX += moveX;
		mGeoDRect.UY += moveY;
	}

	//************************************************************************************************
	//************************** 中心点から指定の角度分回転する ********************
	//************************************************************************************************
	/**
	 * <pre>
	 * [機能]
	 *   中心点から指定の角度分回転します
	 *   アプリ側で呼び出す必要はありません
	 * </pre>
	 *  @param pOriginX   実際の回転中心を指定します
	 *  @param pOriginY   実際の回転中心を指定します
	 *  @param radian  回転角 rad で指定してください
	 *  @throws GiaException 様々な例外エラーを投げます
	 */
	@Override
	void rotate( double pOriginX, double pOriginY, double radian ) throws GiaException
	{
		if ( mVectorBuffer == null )
		{
			throw new GiaException(new Throwable(), 0, "Nothing VectorBuffer by rotate Polyline");
		}
		// This uses the same layout rules as getPolylineData, but with absolute gets and puts, so
		// the buffer's position is left unchanged.
		UtilRotate urotate = new UtilRotate( pOriginX, pOriginY, radian );

		int offset = 0;
		int checkAttribute = mVectorBuffer.getInt(offset);
		if (checkAttribute == 3)
		{
			offset += 24;	//属性があれば、その分を読み飛ばす
		}
		// After reading the count, offset skips the header and count, so index*16 reaches each
		// vertex directly.
		int vertexNumber = mVectorBuffer.getInt( offset + 4 );
		offset += 8;
		DPoint point = null;
		double lx = 0, ly = lx, ux = lx, uy = lx, x = lx, y = lx;
		for ( int index = 0; index < vertexNumber; index++ )
		{
			x = mVectorBuffer.getDouble( ( index * 16 ) + ( offset ) );
			y = mVectorBuffer.getDouble( ( index * 16 ) + ( offset ) + 8 );
			// If this throws partway, the earlier vertices have already been overwritten in the
			// buffer while the stored bounds still describe the old shape.
			point = urotate.getRotateGeometry( x, y );
			if ( point == null )
			{
				throw new GiaException(new Throwable(), 0, "point is NULL by Rotate Polyline");
			}
			// Bounds are rebuilt from the rotated points because turning the old box does not give
			// the new extents; rotated points (0,1) and (-1,0) give lx=-1, ly=0, ux=0, uy=1.
			if ( index == 0 )
			{
				ux = point.X;
				lx = ux;
				uy = point.Y;
				ly = uy;
			}
			else
			{
				lx = lx > point.X ? point.X : lx;
				ly = ly > point.Y ? point.Y : ly;
				ux = ux < point.X ? point.X : ux;
				uy = uy < point.Y ? point.Y : uy;
			}
			// Each rotated point replaces its source in place, so no second buffer is allocated.
			mVectorBuffer.putDouble( ( index * 16 ) + ( offset ),     point.X );
			mVectorBuffer.putDouble( ( index * 16 ) + ( offset ) + 8, point.Y );
		}
		setGeometry( new DRect( lx, ly, ux, uy ) );
	}

	//****************************************************************************
	//************************** 指定の座標分移動する（公開版） *************
	//****************************************************************************
	/**
	 * <pre>
	 * [機能]
	 *   move関数のパブリック版です。
	 *   移動後に親の Geometryを更新します
	 * </pre>
	 *  @see #move
	 *  @param moveX   移動距離を指定します
	 *  @param moveY   移動距離を指定します
	 *  @throws GiaException 様々な例外エラーを投げます
	 */
	@Override
	public void movePrimitive( double moveX, double moveY ) throws GiaException
	{
		if ( mVectorBuffer == null )
		{
			throw new GiaException(new Throwable(), 0, "Nothing VectorBuffer by move Polyline");
		}
		moveVectorBuffer(mVectorBuffer, moveX, moveY);
		mGeoDRect.LX += moveX;
		mGeoDRect.LY += moveY;
		mGeoDRect.UX += moveX;
		mGeoDRect.UY += moveY;
		// This is the only difference from move; with a null parent it throws NullPointerException
		// after the buffer and bounds have already shifted.
		mParent.refreshGeometryAllAncestor();
	}

	//****************************************************************************
	//************************** 中心点から指定の角度分回転する（公開版） ******
	//****************************************************************************
	/**
	 * <pre>
	 * [機能]
	 *   rotate関数のパブリック版です。
	 *   回転後に親の Geometryを更新します
	 * </pre>
	 *  @see #rotate
	 *  @param pOriginX   実際の回転中心を指定します
	 *  @param pOriginY   実際の回転中心を指定します
	 *  @param radian  回転角 rad で指定してください
	 *  @throws GiaException 様々な例外エラーを投げます
	 */
	@Override
	public void rotatePrimitive( double pOriginX, double pOriginY, double radian ) throws GiaException
	{
		if ( mVectorBuffer == null )
		{
			throw new GiaException(new Throwable(), 0, "Nothing VectorBuffer by rotate Polyline");
		}
		UtilRotate urotate = new UtilRotate( pOriginX, pOriginY, radian );

		int offset = 0;
		int checkAttribute = mVectorBuffer.getInt(offset);
		if (checkAttribute == 3)
		{
			offset += 24;	//属性があれば、その分を読み飛ばす
		}
		int vertexNumber = mVectorBuffer.getInt( offset + 4 );
		offset += 8;
		DPoint point = null;
		double lx = 0, ly = lx, ux = lx, uy = lx, x = lx, y = lx;
		for ( int index = 0; index < vertexNumber; index++ )
		{
			x = mVectorBuffer.getDouble( ( index * 16 ) + ( offset ) );
			y = mVectorBuffer.getDouble( ( index * 16 ) + ( offset ) + 8 );
			point = urotate.getRotateGeometry( x, y );
			if ( point == null )
			{
				throw new GiaException(new Throwable(), 0, "point is NULL by Rotate Polyline");
			}
			if ( index == 0 )
			{
				ux = point.X;
				lx = ux;
				uy = point.Y;
				ly = uy;
			}
			else
			{
				lx = lx > point.X ? point.X : lx;
				ly = ly > point.Y ? point.Y : ly;
				ux = ux < point.X ? point.X : ux;
				uy = uy < point.Y ? point.Y : uy;
			}
			mVectorBuffer.putDouble( ( index * 16 ) + ( offset ),     point.X );
			mVectorBuffer.putDouble( ( index * 16 ) + ( offset ) + 8, point.Y );
		}
		setGeometry( new DRect( lx, ly, ux, uy ) );
		// As in movePrimitive, the ancestors are refreshed only after the bounds are reset, so
		// they see the rotated box.
		mParent.refreshGeometryAllAncestor();
	}

	//*********** 内部処理のみ ******************
	private ByteBuffer createVectorBuffer( DPoint vertexs[] ) throws GiaException
	{
		//属性チェック
		ByteBuffer atrbb = null;
		int atrsize = 0;
		// When an attribute is present, its encoded bytes come first in the buffer and its
		// capacity sets how much extra space is reserved.
		if ( getAttribute() != null )
		{
			atrbb = createAttrByteBuffer( getAttribute() );
			atrsize = atrbb.capacity();
		}
		ByteBuffer rbb;
		int length = vertexs.length;
		if ( atrsize == 0 )
		{
			// Two ints for header and count plus 16 bytes per point: three points need 8+48=56
			// bytes.
			rbb = ByteBuffer.allocate( ( 4 * 2 ) + ( length * 8 * 2 ) + atrsize );
		}
		else
		{
			// The extra 4 bytes hold the trailing int written after the vertices when attribute
			// bytes are present.
			rbb = ByteBuffer.allocate( ( 4 * 2 ) + ( length * 8 * 2 ) + atrsize + 4 );
		}
		if ( atrsize > 0 )
		{
			// The whole backing array is copied, so the attribute bytes written equal atrbb's
			// capacity, matching atrsize.
			rbb.put( atrbb.array() );
		}
		// Header then count, the two ints getPolylineData and rotate read before the vertex pairs.
		rbb.putInt( 11 );
		rbb.putInt( length );
		for ( int index = 0; index < length; index++ )
		{
			try
			{
				rbb.putDouble( vertexs[index].X );
				rbb.putDouble( vertexs[index].Y );
			}
			catch (NullPointerException npe)
			{
				throw new GiaException(new Throwable(), 3, "Polyline　One DPoint is null");
			}
		}
		if ( atrsize > 0 )
		{
			// This trailing int is written only in the attribute case, filling the 4 bytes
			// reserved for it above.
			rbb.putInt( 4 );
		}
		return rbb;
	}
}
