/*
 * Holds a marker that draws a symbol, fetched by ID from the symbol table in
 * GiaInternalMain.sMarkerExtMainCtrl, at a base point with a pixel size, scale, rotation and
 * anchor direction. The constructors and both setMarkerExtData overloads check the size, store the
 * fields, set a bounding rectangle and then attach the object to its parent segment and attribute.
 * getVectorBuffer hands off to createVectorBuffer, which builds the drawing bytes, replaces the
 * geometry with the rotated bounding box and refreshes the ancestor segments. move and rotate
 * change the base point; the Primitive variants of move also refresh the ancestors.
 */
package jp.co.jalvarix.gia;

import java.nio.ByteBuffer;
import java.util.ArrayList;

public class MarkerExt extends Primitive{
	
	/**
	 * Looked up in the symbol table at draw time; an ID of -1 is logged without its number when no
	 * symbol is found.
	 */
	private int mSymbolID;
	private double mBaseX;
	private double mBaseY;
	/**
	 * Computed as width times scale when scale exceeds 1e-06, otherwise width alone, then
	 * truncated to int; for example width 10.7 with scale 2 gives 21, and with scale 0 gives 10.
	 */
	private int mPixWidth;
	private int mPixHeight;
	private double mScale;
	private double mRadian;
	private int mDirection;
	
	public MarkerExt()
	{
		mVectorBuffer = null;
		mSymbolID = 0;
	}
	
	public MarkerExt(Segment parentsegment, Attribute attr,
			int symbolID, 
			double baseX, double baseY, 
			double width, double height, 
			double scale, double radian, 
			int direction) throws GiaException {
		setType(Objective.OBJTYPE_MARKEREXT);
		mVectorBuffer = null;
		// The size check runs before any field is assigned, so a rejected call throws GiaException
		// with code 3 and leaves the object's fields unchanged.
		if( width <= 0.f || height <= 0.f)
			throw new GiaException(new Throwable(), 3, "MarkerExt illigal Width or Height");
		mSymbolID = symbolID;
		
		DPoint llp = null;

		mBaseX = baseX;
		mBaseY = baseY;
		if( scale > 1e-06){
			mPixWidth = (int)(width * scale);
		}
		else{
			mPixWidth = (int)width;
		}
		if( scale > 1e-06){
			mPixHeight = (int)(height * scale);
		}
		else{
			mPixHeight = (int)height;
		}
		mScale = scale;
		mRadian = radian;
		mDirection = direction;
		
		// The rectangle is placed from the anchor direction using the unscaled width and height,
		// not the pixel size.
		llp = this.getLowerLeftPoint(baseX, baseY, width, height, direction);
		this.setGeometry(new DRect(llp.X, llp.Y, llp.X + width, llp.Y + height));
		// setParent throws if the library is not initialized, after the fields are already stored;
		// it detaches from any current parent first, and a null parent places the object under the
		// root.
		this.setParent(parentsegment);
		this.setAttribute(attr);
	}
	
	public MarkerExt(Segment parentsegment, Attribute attr,
			double lowleftX, double lowleftY, double uprightX, double uprightY, 
			int symbolID, 
			double baseX, double baseY, 
			double width, double height, 
			double scale, double radian, 
			int direction) throws GiaException {
		setType(Objective.OBJTYPE_MARKEREXT);
		mVectorBuffer = null;
		if( width <= 0.f || height <= 0.f)
			throw new GiaException(new Throwable(), 3, "MarkerExt illigal Width or Height");
		mSymbolID = symbolID;
		
		mBaseX = baseX;
		mBaseY = baseY;
		if( scale > 1e-06){
			mPixWidth = (int)(width * scale);
		}
		else{
			mPixWidth = (int)width;
		}
		if( scale > 1e-06){
			mPixHeight = (int)(height * scale);
		}
		else{
			mPixHeight = (int)height;
		}
		mScale = scale;
		mRadian = radian;
		mDirection = direction;
		
		// The given corners are used as they are and are not checked against width, height or
		// direction.
		this.setGeometry(new DRect(lowleftX, lowleftY, uprightX, uprightY));
		this.setParent(parentsegment);
		this.setAttribute(attr);
	}

	
	public void setMarkerExtData(Segment parentsegment, Attribute attr,
			int symbolID, 
			double baseX, double baseY, 
			double width, double height, 
			double scale, double radian, 
			int direction) throws GiaException {
		setType(Objective.OBJTYPE_MARKEREXT);
		mVectorBuffer = null;
		if( width <= 0.f || height <= 0.f)
			throw new GiaException(new Throwable(), 3, "MarkerExt illigal Width or Height");
		mSymbolID = symbolID;
		
		DPoint llp = null;

		mBaseX = baseX;
		mBaseY = baseY;
		if( scale > 1e-06){
			mPixWidth = (int)(width * scale);
		}
		else{
			mPixWidth = (int)width;
		}
		if( scale > 1e-06){
			mPixHeight = (int)(height * scale);
		}
		else{
			mPixHeight = (int)height;
		}
		mScale = scale;
		mRadian = radian;
		mDirection = direction;
		
		llp = this.getLowerLeftPoint(baseX, baseY, width, height, direction);
		
		this.setGeometry(new DRect(llp.X, llp.Y, llp.X + width, llp.Y + height));
		this.setParent(parentsegment);
		this.setAttribute(attr);
	}
	
	public void setMarkerExtData(Segment parentsegment, Attribute attr,
			double lowleftX, double lowleftY, double uprightX, double uprightY, 
			int symbolID, 
			double baseX, double baseY, 
			double width, double height, 
			double scale, double radian, 
			int direction) throws GiaException {
		setType(Objective.OBJTYPE_MARKEREXT);
		mVectorBuffer = null;
		if( width <= 0.f || height <= 0.f)
			throw new GiaException(new Throwable(), 3, "MarkerExt illigal Width or Height");
		mSymbolID = symbolID;
		
		mBaseX = baseX;
		mBaseY = baseY;
		if( scale > 1e-06){
			mPixWidth = (int)(width * scale);
		}
		else{
			mPixWidth = (int)width;
		}
		if( scale > 1e-06){
			mPixHeight = (int)(height * scale);
		}
		else{
			mPixHeight = (int)height;
		}
		mScale = scale;
		mRadian = radian;
		mDirection = direction;
		
		this.setGeometry(new DRect(lowleftX, lowleftY, uprightX, uprightY));
		this.setParent(parentsegment);
		this.setAttribute(attr);
	}
	
	ByteBuffer getVectorBuffer(double worldPerDevRate, ArrayList<int[]> imglist)
			throws GiaException {
		ByteBuffer rbb = null;
		rbb = this.createVectorBuffer(worldPerDevRate, imglist);
		return rbb;
	}

	public int getMarkerExtSymbolID() {
		return mSymbolID;
	}
	
	public double getMarkerExtBaseX() {
		return mBaseX;
	}
	
	public double getMarkerExtBaseY() {
		return mBaseY;
	}
	
	public double getMarkerExtWidth() {
		if(mScale <  0.00001)
			return mPixWidth;	
		// Undoes the scaling by dividing by mScale, so truncation shows up here: width 10.7 at
		// scale 2 was stored as 21 and reads back as 10.5.
		return (double)mPixWidth / mScale;
	}
	
	public double getMarkerExtHeight() {
		if(mScale <  0.00001)
			return mPixHeight;	
		return (double)mPixHeight / mScale;
	}
	
	public double getMarkerExtScale() {
		return mScale;
	}
	
	public double getMarkerExtAngle() {
		return mRadian;
	}
	
	public int getMarkerExtDirection() {
		return mDirection;
	}
	
	@Override
	public void movePrimitive(double moveX, double moveY) throws GiaException {		
		// Moves the base point and all four rectangle edges by the same amount, then refreshes
		// every ancestor; mParent must be set.
		this.mBaseX = this.mBaseX + moveX;
		this.mBaseY = this.mBaseY + moveY;
		this.mGeoDRect.LX = this.mGeoDRect.LX + moveX;
		this.mGeoDRect.LY = this.mGeoDRect.LY + moveY;
		this.mGeoDRect.UX = this.mGeoDRect.UX + moveX;
		this.mGeoDRect.UY = this.mGeoDRect.UY + moveY;
		this.mParent.refreshGeometryAllAncestor();
	}
	
	@Override
	public void rotatePrimitive(double x, double y, double radian) throws GiaException{
 		UtilRotate rot = new UtilRotate(x, y, radian);

 		// Only the base point turns around (x, y) and the angle accumulates; the stored rectangle
 		// stays as it was until createVectorBuffer recomputes it.
 		DPoint point = rot.getRotateGeometry(mBaseX, mBaseY);
 		mBaseX = point.X;
 		mBaseY = point.Y;
		mRadian += radian;
	}
	@Override
	void move(double moveX, double moveY) throws GiaException {		
		// Same shift as movePrimitive but without refreshing the ancestors.
		this.mBaseX = this.mBaseX + moveX;
		this.mBaseY = this.mBaseY + moveY;
		this.mGeoDRect.LX = this.mGeoDRect.LX + moveX;
		this.mGeoDRect.LY = this.mGeoDRect.LY + moveY;
		this.mGeoDRect.UX = this.mGeoDRect.UX + moveX;
		this.mGeoDRect.UY = this.mGeoDRect.UY + moveY;
	}

	@Override
	void rotate(double x, double y, double radian) throws GiaException{
 		UtilRotate rot = new UtilRotate(x, y, radian);

 		DPoint point = rot.getRotateGeometry(mBaseX, mBaseY);
 		mBaseX = point.X;
 		mBaseY = point.Y;
		mRadian += radian;
	}
	
	private ByteBuffer createVectorBuffer(double worldPerDev, ArrayList<int[]> imgbuf)throws GiaException {
		ByteBuffer rbb,symbb,attrbb, fixbb;
		double wrdW, wrdH;
		// Converts the pixel size to world units, for example 20 pixels at 0.5 world per device
		// unit gives 10.
		wrdW = mPixWidth*worldPerDev;
		wrdH = mPixHeight*worldPerDev;
		
		SymbolExtMainCtl semc = GiaInternalMain.sMarkerExtMainCtrl;
		// Returns null with a warning when no symbol table is loaded or the symbol ID is unknown.
		if(semc == null){
			GiaLog.w("GIA_MarkerExt", "Do not load MarkerExt file");
			return null;
		}

		SymbolExtData sed = semc.getSymbol(mSymbolID);
		if(sed == null){
			if(mSymbolID!= -1){
				GiaLog.w("GIA_MarkerExt", "Unknown markerID " + mSymbolID);
			}
			else{
				GiaLog.w("GIA_MarkerExt", "Unknown markerID ");
			}
			return null;
		}
		
		double sinv = Math.sin(mRadian);
		double cosv = Math.cos(mRadian);
		attrbb = null;
		if(this.getAttribute() != null){
			attrbb = this.createAttrByteBuffer(this.getAttribute());						
		}
		
		symbb = sed.getDrawVectorData(mBaseX, mBaseY, wrdW, wrdH, mDirection, sinv, cosv, mRadian, worldPerDev, imgbuf);
		if(symbb == null){
			return null;
		}
		// For symbols that contain images the box grows to at least the largest image size in
		// world units.
		if(sed.isIncludeImage() > 0){
			double tmp = sed.mMaxImageWidth*worldPerDev;
			if(wrdW < tmp)
				wrdW = tmp;
			tmp = sed.mMaxImageHeight*worldPerDev;
			if(wrdH < tmp)
				wrdH = tmp;
		}
		DPoint point = this.getLowerLeftPoint(mBaseX, mBaseY, wrdW, wrdH, mDirection);
		float deg;
		deg = (float)Math.toDegrees(mRadian);
		// Records the centre of the unrotated box, the angle in degrees, and the value 2; a null
		// result stops the build.
		fixbb = this.createFixedTypeByteBuffer(point.X+wrdW/2.0, point.Y+wrdH/2.0, deg, 2);
		if(fixbb == null)
			return null;
		
		// ジオメトリの再設定
		UtilRotate rot = new UtilRotate(point.X, point.Y, mRadian);
		// The four corners are rotated about the lower-left point by mRadian, and the loop keeps
		// the minimum and maximum X and Y as the new axis-aligned geometry.
		DPoint[] pos=new DPoint[4];
		pos[0] = rot.getRotateGeometry(point.X, point.Y);
		pos[1] = rot.getRotateGeometry(point.X, point.Y+wrdH);
		pos[2] = rot.getRotateGeometry(point.X+wrdW, point.Y+wrdH);
		pos[3] = rot.getRotateGeometry(point.X+wrdW, point.Y);
		double ux, uy, lx, ly;
		ux = pos[0].X;
		lx = ux;
		uy = pos[0].Y;
		ly = uy;
		for(int i=1; i<4; i++){
			if(lx > pos[i].X){
				lx = pos[i].X;
			}
			if(ly > pos[i].Y){
				ly = pos[i].Y;
			}
			if(ux < pos[i].X){
				ux = pos[i].X;
			}
			if(uy < pos[i].Y){
				uy = pos[i].Y;
			}
		}
		
		DRect outrect = new DRect(lx, ly, ux, uy);		
		this.setGeometry(outrect);
		this.mParent.refreshGeometryAllAncestor();
		
		int rbbsize;
		rbbsize = 0;
		
		if(attrbb != null){
			// Each of the attribute and fixed parts reserves four extra bytes for the trailing
			// ints written after the symbol data.
			rbbsize +=attrbb.capacity() + 4;
		}
		
		rbbsize +=fixbb.capacity() + 4;
		rbb = ByteBuffer.allocate(rbbsize + symbb.capacity());
		if(attrbb != null){
			rbb.put(attrbb.array());
		}
		
		// Bytes are laid out as attribute data if any, fixed data, symbol data, then int 2, then
		// int 4 only when attribute data was written.
		rbb.put(fixbb.array());
		rbb.put(symbb.array());
		rbb.putInt(2);
		
		if(attrbb != null){
			rbb.putInt(4);
		}

		return rbb;
	}
}
