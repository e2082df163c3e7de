/*
 * Answers mesh queries against a single mesh segment loaded from a file at construction: which
 * primitive covers a point, whether a point or rectangle meets the segment's geometry, and which
 * user data lie inside a rectangle, all through the given MapCtrl.
 */
package jp.co.jalvarix.kurashikiwalk.map;

import jp.co.jalvarix.gia.DPoint;
import jp.co.jalvarix.gia.DRect;
import jp.co.jalvarix.gia.GiaException;
import jp.co.jalvarix.gia.Primitive;
import jp.co.jalvarix.gia.Segment;
import jp.co.jalvarix.kurashikiwalk.data.UDData;
import jp.co.jalvarix.kurashikiwalk.data.UDDataMaker;
import jp.co.jalvarix.kurashikiwalk.util.CalcUtil;

public class GetMeshFromMeshSeg extends GetMeshStrategy
{

	private MapCtrl mMapCtrl;
	private Segment mSegmentMesh;

	public GetMeshFromMeshSeg(int udtype, String fileName, MapCtrl ctrl)
		throws GiaException
	{
		super(udtype);
		mMapCtrl = ctrl;
		// Loading happens once here, so any GiaException aborts construction, and every later
		// query reuses this segment.
		mSegmentMesh = mMapCtrl.loadMeshSegment(fileName);
	}

	@Override
	public UDData getMeshByPoint(DPoint point)
		throws GiaException
	{


		Primitive prim = mMapCtrl.getPrimitiveByPoint(mSegmentMesh, point);

		if (prim == null)
		{
			return null;
		}
		else
		{
			// Null when no primitive covers the point; otherwise the primitive's user data is
			// wrapped by the maker registered for this map kind.
			return UDDataMaker.getMyInstance().create(getMapKind(), prim.getUserData(), prim.getUserDataExt());
		}

	}

	@Override
	protected boolean isIncludeConcrete(DRect rect)
	{
		return CalcUtil.isRectAndRect(mSegmentMesh.getGeometry(), rect);
	}

	@Override
	public boolean isPointInMap(DPoint point)
	{
		return CalcUtil.isPointInnerRect(mSegmentMesh.getGeometry(), point);
	}

	@Override
	public UDData[] getUserDataInnerGeometry(DRect rect)
		throws GiaException
	{
		return mMapCtrl.getUserDataInnerGeometry(getMapKind(), mSegmentMesh, rect);
	}
}
