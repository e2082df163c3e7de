/*
 * Supplies a straight map controller, mesh lookups for map kind 0 (TOWN2) and kind 1 (AREA2 road)
 * loaded from their mesh files, and a UDDataNoExt maker for each kind.
 */
package jp.co.jalvarix.kurashikiwalk.init;

import jp.co.jalvarix.gia.GiaException;
import jp.co.jalvarix.kurashikiwalk.data.UDDataMaker;
import jp.co.jalvarix.kurashikiwalk.data.UDDataNoExt;
import jp.co.jalvarix.kurashikiwalk.define.PathDefine;
import jp.co.jalvarix.kurashikiwalk.map.GetMeshFromMeshSeg;
import jp.co.jalvarix.kurashikiwalk.map.GetMeshStrategy;
import jp.co.jalvarix.kurashikiwalk.map.MapCtrl;
import jp.co.jalvarix.kurashikiwalk.map.MapCtrlStraight;

public class InitForConvert implements IInitImplementor
{


	public InitForConvert()
	{

	}

	@Override
	public MapCtrl initMapCtrl()
	{
		return new MapCtrlStraight();
	}

	// 地図種別 0:TOWN2
	@Override
	public GetMeshStrategy getTown2MeshStrategy(MapCtrl ctrl)
		throws GiaException
	{
		return new GetMeshFromMeshSeg(0, PathDefine.FILEPATH_MESH_TOWN2, ctrl);
	}

	// 地図種別 1:AREA2
	@Override
	public GetMeshStrategy getArea2MeshStrategy(MapCtrl ctrl)
		throws GiaException
	{
		return new GetMeshFromMeshSeg(1, PathDefine.FILEPATH_MESH_AREA2_ROAD, ctrl);
	}


	@Override
	public void registerUDDataMaker()
	{
		UDDataMaker ins = UDDataMaker.getMyInstance();
		// These keys must match the kind numbers given to GetMeshFromMeshSeg above, because mesh
		// lookups ask UDDataMaker to create data by that kind.
		ins.register(0, new UDDataNoExt());
		ins.register(1, new UDDataNoExt());
	}
}
