/*
 * Variant of MapCtrl that loads each file by its raw UserData plus .cpg from the TOWN2 or AREA2
 * road directory, and leaves draw modes untouched.
 */
package jp.co.jalvarix.kurashikiwalk.map;

import jp.co.jalvarix.gia.GiaException;
import jp.co.jalvarix.gia.GiaMain;
import jp.co.jalvarix.gia.Segment;
import jp.co.jalvarix.kurashikiwalk.data.UDData;
import jp.co.jalvarix.kurashikiwalk.define.PathDefine;

public class MapCtrlStraight extends MapCtrl {

	@Override
	public Segment loadSegment(int mapkind, Segment segMap, UDData ud)	throws GiaException {

		String filepath = null;
		if(mapkind == 0){
			filepath = PathDefine.DIRPATH_TOWN2 + PathDefine.FILEPATH_SEPARATER + ud.UserData + ".cpg";
		}else if(mapkind == 1){
			filepath = PathDefine.DIRPATH_AREA2_ROAD + PathDefine.FILEPATH_SEPARATER + ud.UserData + ".cpg";
		}
		Segment result = GiaMain.loadSegment(segMap, filepath);
		// UserDataExt is reset to 0, so getSegment matches this file only with an UDData whose
		// UserDataExt is 0.
		result.setUserDataExt(0);

		return result;
	}

	@Override
	public void changeLayerDrawModeSegmentMapFile(int mapkind,Segment segFile, double scale)throws GiaException{

		// This makes changeLayerDrawModeSegmentMap leave every file's draw modes as loaded.
		return;

	}
}
