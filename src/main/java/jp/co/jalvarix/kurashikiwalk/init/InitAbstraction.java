/*
 * Singleton front for startup setup that forwards every call to one IInitImplementor, which the
 * private constructor fixes as InitForConvert, so switching implementation means changing that
 * line.
 */
package jp.co.jalvarix.kurashikiwalk.init;

import jp.co.jalvarix.gia.GiaException;
import jp.co.jalvarix.kurashikiwalk.map.GetMeshStrategy;
import jp.co.jalvarix.kurashikiwalk.map.MapCtrl;

public class InitAbstraction
{

	/**
	 * Created when the class loads, so getMyInstance never returns null.
	 */
	private static InitAbstraction myIns = new InitAbstraction();

	private IInitImplementor mImplementer;

	private InitAbstraction()
	{
		mImplementer = new InitForConvert();
	}

	public static InitAbstraction getMyInstance()
	{
		return myIns;
	}

	public MapCtrl initMapCtrl()
		throws GiaException
	{
		return mImplementer.initMapCtrl();
	}

	public GetMeshStrategy getTown2MeshStrategy(MapCtrl ctrl)
		throws GiaException
	{
		return mImplementer.getTown2MeshStrategy(ctrl);
	}

	public GetMeshStrategy getArea2MeshStrategy(MapCtrl ctrl)
		throws GiaException
	{
		return mImplementer.getArea2MeshStrategy(ctrl);
	}


	public void registerUDDataMaker()
	{
		mImplementer.registerUDDataMaker();
	}
}
