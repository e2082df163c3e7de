/*
 * Loads and queries map data held in the Gia segment tree. Mesh segments are read from files and
 * searched by point, by rectangle or by user data. Map file segments are loaded, looked up and
 * deleted under a root map segment by their UserData/UserDataExt pair. For TOWN2 (mapkind 0), the
 * user data found inside a screen rectangle is ordered in square rings outward from the mesh cell
 * at the rectangle's centre; for AREA2 (mapkind 1) it is reversed. The draw-mode methods walk each
 * file's major and minor layer segments and set each one's mode from the scale and MapDefine
 * tables, and a major mode of 2 stops the walk into its minors.
 */
package jp.co.jalvarix.kurashikiwalk.map;

import java.util.ArrayList;

import jp.co.jalvarix.gia.DPoint;
import jp.co.jalvarix.gia.DRect;
import jp.co.jalvarix.gia.GiaException;
import jp.co.jalvarix.gia.GiaMain;
import jp.co.jalvarix.gia.Objective;
import jp.co.jalvarix.gia.Primitive;
import jp.co.jalvarix.gia.Segment;
import jp.co.jalvarix.kurashikiwalk.data.UDData;
import jp.co.jalvarix.kurashikiwalk.define.MapDefine;
import jp.co.jalvarix.kurashikiwalk.define.PathDefine;

public class MapCtrl {

	public MapCtrl(){

	}
	/**
	 * メッシュファイル読込
	 * @param filepath
	 * @return mesh segment
	 * @throws GiaException
	 */
	public Segment loadMeshSegment(String filepath) throws GiaException{

		Segment segMesh = GiaMain.loadSegment(null, filepath);

		// A mesh is accepted only if its level-1 child array exists; otherwise GiaException code 7
		// is thrown instead of returning a segment that the point and rectangle searches cannot
		// use.
		Objective[] objFig = segMesh.getChild(1); //fig
		if(objFig == null)
		{
			//Messageの定義
			throw new GiaException(new Throwable(), 7, "Mesh is not contained" + " in MeshFile");
		}
		return segMesh;
	}

	/*タッチによるIDメッシュの検索*/
	public Primitive getPrimitiveByPoint(Segment segMesh, DPoint dPt) throws GiaException{

		// The result is returned unchecked; getUserDataInnerGeometry treats a null from this same
		// search as no cell at the point, so callers should do the same.
		Primitive primResult = segMesh.searchMyPrimitiveByPointlnRegion(dPt.X, dPt.Y);
		return primResult;
	}

	//root->segMap->segMid(mid)の順番で取得
	public Primitive getPrimitiveByUserData(Segment segMap, int segUserdata, int primUserdata)throws GiaException{


	        Segment segMid = null;
	        Primitive primMap = null;
	        // This is a two-stage lookup: first the first direct child of segMap whose UserData
	        // equals segUserdata, then the first descendant from getAllPosterity(1) whose UserData
	        // equals primUserdata. Null comes back when there are no children, no matching
	        // segment, no descendants or no matching primitive, and the casts assume the matches
	        // really are a Segment and a Primitive.
	        Objective[] rootObjs = segMap.getChild(0);
	        if (rootObjs != null) {
	            int rootObjCnt = rootObjs.length;
	            for (int i = 0; i < rootObjCnt; i++) {
	                if (rootObjs[i].getUserData() == segUserdata) {
	                    segMid = (Segment)rootObjs[i];
	                    break;
	                }
	            }

	            if (segMid == null)
	                return primMap;

	            Objective[] midObjs = segMid.getAllPosterity(1);
	            if (midObjs == null)
	                return primMap;

	            int midObjCnt = midObjs.length;
	            for (int i = 0; i < midObjCnt; i++) {
	                if (midObjs[i].getUserData() == primUserdata) {
	                	primMap = (Primitive)midObjs[i];
	                    break;
	                }
	            }
	            return primMap;
	        }

		return primMap;
	}


	/**
	 * Segment内に入っているSegment名のリストを取得します
	 * @param segMap Segment(地図Segment,ruuot)
	 * @return SegmentのUserDataが格納されたUserDataの配列
	 * @throws GiaException GiaSDKのエラー
	 */
	public UDData[] getUserDataBySegment(Segment segMap) throws GiaException {


        // Builds one UDData per direct child, in child order, copying both UserData and
        // UserDataExt; returns null rather than an empty array when segMap has no children.
        Objective[] segs = segMap.getChild(0);
        if (segs == null){
        	return null;
        }

        int cnt = segs.length;
        UDData[] ary = new UDData[cnt];
        for (int i = 0; i < cnt; i++) {
            ary[i] = new UDData(segs[i].getUserData(), segs[i].getUserDataExt());
        }

        return ary;


	}
	/**
	 *
	 * @param mapkind 0:タウン２,1:エリア２
	 * @param segMesh IDメッシュ
	 * @param geoRect スクリーン内のサイズ
	 * @return
	 * @throws GiaException
	 */
	public UDData[] getUserDataInnerGeometry(int mapkind,Segment segMesh,DRect geoRect)throws GiaException{




        // Stays null, and is returned as such, for a null mesh, a mesh without geometry, a null
        // rectangle, no primitives found, or no fallback centre cell.
        UDData[] newMapUDAry = null;

        if (segMesh == null) {
            return newMapUDAry;
        }

        if (segMesh.getGeometry() == null) {
    		return newMapUDAry;
        }

        if (geoRect == null) {
            return newMapUDAry;
        }

        Primitive[] prims = segMesh.searchPrimitivesByInnerRect(geoRect,2);
        if (prims == null) {
        	return newMapUDAry;
        }

        // This is a working copy of the found cells; TOWN2 ordering removes each entry once it is
        // placed, so the list size tells how many are still unplaced.
        ArrayList<UDData> mapUDList = new ArrayList<UDData>();

        for (int i = 0; i < prims.length; i++) {
            UDData mapUD = new UDData(prims[i].getUserData(), prims[i].getUserDataExt());
            mapUDList.add(mapUD);
        }

        Primitive cenprim = null;
        DPoint geoCenPt = geoRect.getCenterPoint();
        // The centre cell anchors the TOWN2 rings; if no cell contains the rectangle's centre, the
        // first level-1 child of the mesh is used instead.
        cenprim = segMesh.searchPrimitiveByPointlnRegion(geoCenPt.X,geoCenPt.Y);
        if (cenprim == null) {

            Objective[] objs = segMesh.getChild(1);
            if (objs == null) {
            	return newMapUDAry;
            }

            cenprim = (Primitive)objs[0];

        }

        UDData centerUD = new UDData(cenprim.getUserData(), cenprim.getUserDataExt());
        // The array is sized to the number of found cells, so each found cell fills exactly one
        // slot once some ring reaches it.
        newMapUDAry = new UDData[prims.length];


        // Rings are scanned outward from the centre, and a cell is placed the first time its user
        // data appears in a ring, giving nearest-first order. Example: with the centre at X=10,
        // Y=20, that cell is placed first, then found cells among the eight around it such as
        // X=9,Y=20, then those in the sixteen-cell ring at distance two.
        if (mapkind == 0) {
            int index = 0;
            for (int layer = 0; ; layer++) {
                int layerUDAry[] = getTown2UDLayerNearCenter(centerUD.UserData, layer);
                int arysize = layerUDAry.length;
                for (int i = 0; i < arysize; i++) {
                    for (int j = 0; j < mapUDList.size(); j++) {
                        if (layerUDAry[i] == mapUDList.get(j).UserData) {
                            newMapUDAry[index++] = mapUDList.get(j);
                            mapUDList.remove(j);
                            break;
                        }
                    }
                }
                // The layer loop has no upper bound and ends only once every found cell has been
                // placed.
                if (mapUDList.size() == 0) {
                    break;
                }
            }
        } else if (mapkind == 1) {
            // AREA2 order is the search result reversed: found cells a, b, c come back as c, b, a.
            int len = newMapUDAry.length;
            for (int i = 0; i < len; i++) {
                newMapUDAry[i] = mapUDList.get(len - 1 - i);
            }
        }
        // For a mapkind other than 0 or 1, the array is returned with every slot null.
        return newMapUDAry;



	}
    /*タウン２の中心近隣のmapUDをlayer1回ごとにまとめる*/
    private int[] getTown2UDLayerNearCenter(int cenUserdata, int layer) {

        int rtnUDAry[] = null;
        if(layer < 0 )
        {
            return rtnUDAry;
        }
        if(layer == 0)
        {
            rtnUDAry = new int[1];
            rtnUDAry[0] = cenUserdata;
            return rtnUDAry;
        }

        // Ring number layer is the border of a square 2*layer+1 cells wide, which holds 8*layer
        // cells. The loop fills four edge midpoints at i=0, eight cells for each i in between, and
        // four corners at i=layer, so layer 1 gives 4+4 = 8 and layer 2 gives 4+8+4 = 16.
        int arycnt = 8 * layer;
        rtnUDAry = new int[arycnt];

        // X and Y are unpacked from the TOWN2 user data, so each ring cell is packed back the same
        // way with getUserDataTown2.
        int cenX = MapUtil.getXSeibunTown2(cenUserdata);
        int cenY = MapUtil.getYSeibunTown2(cenUserdata);
        int minX = cenX - layer;
        int minY = cenY - layer;
        int maxX = cenX + layer;
        int maxY = cenY + layer;

        int wkX;
        int wkY;
        int index = 0;
        for (int i = 0; i <= layer; i++) {
            if (i == 0) {
                wkX = minX;
                wkY = cenY;
                rtnUDAry[index++] = MapUtil.getUserDataTown2(wkX, wkY);
                wkX = maxX;
                rtnUDAry[index++] = MapUtil.getUserDataTown2(wkX, wkY);
                wkX = cenX;
                wkY = minY;
                rtnUDAry[index++] = MapUtil.getUserDataTown2(wkX, wkY);
                wkY = maxY;
                rtnUDAry[index++] = MapUtil.getUserDataTown2(wkX, wkY);
            } else if (i == layer) {
                wkX = minX;
                wkY = minY;
                rtnUDAry[index++] = MapUtil.getUserDataTown2(wkX, wkY);
                wkX = maxX;
                wkY = maxY;
                rtnUDAry[index++] = MapUtil.getUserDataTown2(wkX, wkY);
                wkX = minX;
                wkY = maxY;
                rtnUDAry[index++] = MapUtil.getUserDataTown2(wkX, wkY);
                wkX = maxX;
                wkY = minY;
                rtnUDAry[index++] = MapUtil.getUserDataTown2(wkX, wkY);
            } else {
                wkX = minX;
                wkY = cenY - i;
                rtnUDAry[index++] = MapUtil.getUserDataTown2(wkX, wkY);
                wkY = cenY + i;
                rtnUDAry[index++] = MapUtil.getUserDataTown2(wkX, wkY);
                wkX = cenX - i;
                wkY = minY;
                rtnUDAry[index++] = MapUtil.getUserDataTown2(wkX, wkY);
                wkX = cenX + i;
                rtnUDAry[index++] = MapUtil.getUserDataTown2(wkX, wkY);
                wkX = maxX;
                wkY = cenY - i;
                rtnUDAry[index++] = MapUtil.getUserDataTown2(wkX, wkY);
                wkY = cenY + i;
                rtnUDAry[index++] = MapUtil.getUserDataTown2(wkX, wkY);
                wkX = cenX - i;
                wkY = maxY;
                rtnUDAry[index++] = MapUtil.getUserDataTown2(wkX, wkY);
                wkX = cenX + i;
                rtnUDAry[index++] = MapUtil.getUserDataTown2(wkX, wkY);
            }
        }
        return rtnUDAry;

    }
    /**
     * Segment内のUserDataと同じの値を持つSegmentを取得します
     * @param segMap Segment(地図Segment,root)
     * @param ud UserDataとUserDaraExt
     * @return Segment
     * @throws GiaException GiaSDKのエラー
     */
    public Segment getSegment(Segment segMap, UDData ud) throws GiaException {


        // Matches a direct child of segMap on both UserData and UserDataExt. Returns null if none
        // matches, but throws GiaException code 4 if segMap has no children at all.
        Objective[] segs = segMap.getChild(0);
        if (segs == null){
            //Messageの定義
            throw new GiaException(new Throwable(), 4, (ud.UserData) + " file is not exist");
        }

        int index = -1;
        for (int i = 0; i < segs.length; i++) {
            if (segs[i].getUserData() == ud.UserData && segs[i].getUserDataExt() == ud.UserDataExt) {
                index = i;
                break;
            }
        }

        if (index < 0) return null;
        Segment seg = (Segment)segs[index];
        return seg;

	}
    /**
     * 地図Segmentを削除します
     * @param segMap Segment(地図Segment,root)
     * @throws GiaException GiaSDKのエラー
     */
    public void deleteSegmentAll(Segment segMap) throws GiaException {

        if (segMap == null){
        	return;
        }

        //地図の削除
        Objective[] segs = segMap.getChild(0);
        if (segs != null){
            // Only direct children are deleted; segMap itself stays in place.
            for (Objective seg : segs) {
				segMap.deleteChild(seg);
			}
        }

	}
    /**
     * UserDataから選択するSegmentを削除します
     * @param segMap Segment(地図Segment,root)
     * @param ud UserDataとUserDaraExt
     * @throws GiaException GiaSDKのエラー
     */
    public void deleteSegment(Segment segMap, UDData ud) throws GiaException {

    	// Uses the same matching as getSegment, so a segment is removed only when both UserData
    	// and UserDataExt agree; no match is silently ignored.
    	Segment seg = this.getSegment(segMap, ud);
    	if(seg != null){
    		segMap.deleteChild(seg);
    	}

	}

	/**
	 * 地図Segmentを読み込みます
	 * @param mapkind 0:タウン２,1:エリア２
	 * @param segMap Segment(地図Segment,root)
	 * @param ud UserDataとUserDaraExt
	 * @return 読み込んだSegment
	 * @throws GiaException
	 */
	public Segment loadSegment(int mapkind,Segment segMap, UDData ud) throws GiaException {

		String filepath = null;
		if(mapkind == 0){
			// TOWN2 names come from the X and Y unpacked from UserData alone, while AREA2 road
			// names use both UserData and UserDataExt.
			filepath = PathDefine.DIRPATH_TOWN2 + PathDefine.FILEPATH_SEPARATER + MapUtil.getFileNameTown2(ud.UserData);
		}else if(mapkind == 1){
			filepath = PathDefine.DIRPATH_AREA2_ROAD + PathDefine.FILEPATH_SEPARATER + MapUtil.getFileNameArea2Road(ud.UserData, ud.UserDataExt);
		}
		Segment result = GiaMain.loadSegment(segMap, filepath);

		return result;
	}


	/**
	 *
	 * @param segMap 地図Segment、地図ファイル側で"DRAWMODE_XXXX"はクリアされている
	 * @param scale 縮尺値
	 * @throws GiaException
	 */
	public void changeLayerDrawModeSegmentMap(int mapkind,Segment segMap, double scale)throws GiaException{

		// Applies the per-file pass to every direct child, cast to Segment, through the
		// overridable changeLayerDrawModeSegmentMapFile.
		Objective[] segFileAry = segMap.getChild(0);
		if(segFileAry != null)
		{
			for(int i = 0;i < segFileAry.length; i++){
				changeLayerDrawModeSegmentMapFile(mapkind,(Segment)segFileAry[i], scale);
			}
		}
	}
	/**
	 *
	 * @param segFile 地図Segmentの中の地図ファイル
	 * @param scale 縮尺値
	 * @throws GiaException
	 */
	public void changeLayerDrawModeSegmentMapFile(int mapkind,Segment segFile, double scale)throws GiaException{


		  // Any mapkind other than 0 or 1 leaves the file's draw modes unchanged.
		  if (mapkind == 0){
			  changeLayerDrawModeSegmentMapFile_TOWN2(segFile,scale);
		  }else if(mapkind == 1){
			  changeLayerDrawModeSegmentMapFile_AREA2(segFile,scale);
		  }

	}

    /*TownⅡ*/
    public void changeLayerDrawModeSegmentMapFile_TOWN2(Segment segFile, double scale)throws GiaException {

        // Majors are judged against a parent mode of 1, and each minor starts from its major's
        // mode; the minors of a major set to 2 are skipped and keep whatever mode they had.
        int scaleLevel = getScaleLevel(MapDefine.LAYER_SHOW_SCALE_TOWN2, scale);

        Segment segMajor;
        Segment segMinor;

        Objective[] wkMajorObjs = segFile.getChild(0);//level0
        if (wkMajorObjs != null){
            for (int w = 0; w < wkMajorObjs.length; w++) {
                segMajor = (Segment)wkMajorObjs[w];
                int drawMajor = isDrawMode(MapDefine.LAYER_SHOW_UD_TOWN2_LAYERNO_MAJOR, scaleLevel, segMajor.getUserData(), 1);
                segMajor.setDrawMode(drawMajor);

                if (drawMajor != 2) {

                	Objective[] wkMinorObjs = segMajor.getChild(0);//level0
                	if(wkMinorObjs != null){
                		for (int n = 0; n < wkMinorObjs.length; n++) {
                            segMinor = (Segment)wkMinorObjs[n];
                            int drawMinor = isDrawMode(MapDefine.LAYER_SHOW_UD_TOWN2_LAYERNO, scaleLevel, segMinor.getUserData(), drawMajor);
                            segMinor.setDrawMode(drawMinor);
                        }
                	}

                }
            }
        }
    }


    /*Area2*/
    public void changeLayerDrawModeSegmentMapFile_AREA2(Segment segFile, double scale)throws GiaException {
    	// AREA2 files have one more level: each figure-type child is forced to mode 1, then its
    	// majors and minors are handled as in TOWN2, except that minors use
    	// isDrawMode_AREA2LayerNo with their major's UserData.
    	int scaleLevel = getScaleLevel(MapDefine.LAYER_SHOW_SCALE_AREA2, scale);


		Segment segFigType;
		Segment segMajor;
		Segment segMinor;


		Objective[] wkFigTypeObjs = segFile.getChild(0);
        if (wkFigTypeObjs != null){
        	for (int f = 0; f < wkFigTypeObjs.length; f++) {
        		segFigType = (Segment)wkFigTypeObjs[f];
        		segFigType.setDrawMode(1);

                Objective[] wkMajorObjs = segFigType.getChild(0);
                if (wkMajorObjs == null) {
                    continue;
                }
                for (int w = 0; w < wkMajorObjs.length; w++) {
                	segMajor = (Segment)wkMajorObjs[w];
                    int drawMajor = isDrawMode(MapDefine.LAYER_SHOW_UD_AREA2_SHOWNO_LINE, scaleLevel,segMajor.getUserData(), 1);
                    segMajor.setDrawMode(drawMajor);

                    if (drawMajor != 2) {

                    	Objective[] wkMinorObjs = segMajor.getChild(0);//level0
                    	if(wkMinorObjs != null){
                    	   	for (int n = 0; n < wkMinorObjs.length; n++) {
                    	   		segMinor = (Segment)wkMinorObjs[n];
                                int drawMinor = isDrawMode_AREA2LayerNo(scaleLevel,segMinor.getUserData(), segMajor.getUserData(), drawMajor);
                                segMinor.setDrawMode(drawMinor);
                            }
                    	}
                    }
                }
            }
        }
    }

    /*縮尺に応じて配列のINDEX値を返す*/
    /*スケール値からレイヤーの配列INDEX番号を取得します*/


	private int getScaleLevel(int[] LAYER_SHOW_SCALE, double scale)
	{
	        // Returns the first index whose threshold is at least scale, or the table length when
	        // scale exceeds them all. Example with thresholds {1000, 5000}: scale 800 gives 0,
	        // 3000 gives 1, and 9000 gives 2.
	        int scaleLevel = -1;
	        for (int i = 0; i < LAYER_SHOW_SCALE.length; i++) {
	            if (scale <= LAYER_SHOW_SCALE[i]) {
	                scaleLevel = i;
	                break;
	            }
	        }
	        if (scaleLevel == -1) {
	            scaleLevel = LAYER_SHOW_SCALE.length;
	        }

	        return (scaleLevel);
	 }
	/*ドローモードを返す*/
    private int isDrawMode(int[][] LAYER_SHOW_UD, int scaleLevel, int userdata, int drawModeHigher) {

        // Finds the row holding userdata; the break leaves only the inner loop, so if the value
        // appears in several rows the last such row is used.
        int idx = -1;
        for (int i = 0; i < LAYER_SHOW_UD.length; i++) {
            for (int j = 0; j < LAYER_SHOW_UD[i].length; j++) {
                if (LAYER_SHOW_UD[i][j] == userdata) {
                    idx = i;
                    break;
                }
            }
        }

        int drawmode;

        /*上の階層を元にへの増減をさせる*/
        if (idx != -1) {
            // A listed layer keeps its parent's mode while scaleLevel is at most its row and gets
            // 2 beyond that, while an unlisted layer always inherits. Example: userdata in row 2
            // inherits at levels 0 to 2 and gets 2 at level 3.
            if (scaleLevel <= idx) {
                drawmode = drawModeHigher;
            } else {
                drawmode = 2;
            }
        }else {
        	drawmode = drawModeHigher;
        }

        return (drawmode);
   }

   private int isDrawMode_AREA2LayerNo(int scaleLevel,int userdata,int userdataHigher,int drawModeHigher) {

        int drawmode;
        // The kind table is indexed by userdata - 1, so a minor's UserData must be at least 1 and
        // within that table, and scaleLevel must be a valid row of the string table.
        if (MapDefine.LAYER_KIND_UD_AREA2_LAYERNO[userdata - 1] != 0) {
            int[] SHOW_UD = MapDefine.LAYER_SHOW_UD_AREA2_SHOWNO_STRING[scaleLevel];

            boolean flag = false;
            for (int i = 0; i < SHOW_UD.length; i++) {
                if (SHOW_UD[i] == userdataHigher) {
                    flag = true;
                    break;
                }
            }
            // For a nonzero kind, the result is 1 only when the major's UserData is listed for
            // this scale level and 2 otherwise, whatever the parent mode; other kinds inherit the
            // parent's mode.
            drawmode = (flag ? 1 : 2);

        } else {
        	drawmode = drawModeHigher;
        }
        return (drawmode);
  }



	public boolean setLoadSegmentAsScale(int mapkind, double scale)
	{

		// Ignores both arguments and always returns false.
		return (false);
	}



}
