/*
 * Declares the setup steps InitAbstraction forwards: building the map controller, building mesh
 * lookups for the two map kinds on that controller, and registering UDData makers.
 */
package jp.co.jalvarix.kurashikiwalk.init;

import jp.co.jalvarix.gia.GiaException;
import jp.co.jalvarix.kurashikiwalk.map.GetMeshStrategy;
import jp.co.jalvarix.kurashikiwalk.map.MapCtrl;

public interface IInitImplementor
{

	public MapCtrl initMapCtrl()
		throws GiaException;

	public GetMeshStrategy getTown2MeshStrategy(MapCtrl ctrl)
		throws GiaException;

	public GetMeshStrategy getArea2MeshStrategy(MapCtrl ctrl)
		throws GiaException;


	public void registerUDDataMaker();

}
