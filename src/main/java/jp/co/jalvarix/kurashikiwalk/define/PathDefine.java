/*
 * Builds the absolute paths of the config, marker database, image and mesh files under the app's
 * internal files directory. Every value is computed once, during static initialisation. Each one
 * derives from DIRPATH_TOP or from the files directory. Later edits to a non-final directory field
 * therefore do not change paths already built from it.
 */
package jp.co.jalvarix.kurashikiwalk.define;

import java.io.File;

import jp.co.jalvarix.kurashikiwalk.activity.MapActivity;

public class PathDefine {
	// 区切り文字
	public static final String FILEPATH_SEPARATER = File.separator;
	// 内部ストレージ位置
	public static final String DIRPATH_TOP = MapActivity.obj.getFilesDir().getPath() + FILEPATH_SEPARATER + "GIAcpg";
	public static String DIRPATH_CONFIG = DIRPATH_TOP + FILEPATH_SEPARATER + "config";
	public static String[] FILEPATH_COLOR = new String[] {
		DIRPATH_CONFIG + FILEPATH_SEPARATER + "COLOR.DAT",
		DIRPATH_CONFIG + FILEPATH_SEPARATER + "ar2color.dat"
	};
	public static String FILEPATH_FONT = DIRPATH_CONFIG + FILEPATH_SEPARATER + "FIXEDSTR.DAT";
	public static String FILEPATH_SYMBOLEXT = DIRPATH_CONFIG + FILEPATH_SEPARATER + "Zmd_Symex.dat";
	public static String FILEPATH_MARKEREXT = DIRPATH_CONFIG + FILEPATH_SEPARATER + "Zmd_Symex.dat";

	public static String FILEPATH_DB_MARKER = MapActivity.obj.getFilesDir().getPath() + FILEPATH_SEPARATER + "marker.db";
	public static String FILEPATH_IMAGES_ROOT = MapActivity.obj.getFilesDir().getPath() + FILEPATH_SEPARATER + "Kurashiki" + FILEPATH_SEPARATER;

	public static String FILENAME_CPGMESH = "meshinfo.cpg";  // メッシュファイルパスに連結されるファイル名

	// 住宅地図データ
	public static String DIRPATH_TOWN2 = DIRPATH_TOP + FILEPATH_SEPARATER + "gsortho";
	public static String FILEPATH_MESH_TOWN2 = DIRPATH_TOWN2 + FILEPATH_SEPARATER + FILENAME_CPGMESH;

	// 地域道路地図データ
	public static String DIRPATH_AREA2_ROAD = DIRPATH_TOP + FILEPATH_SEPARATER + "gsvector";
	public static String FILEPATH_MESH_AREA2_ROAD = DIRPATH_AREA2_ROAD + FILEPATH_SEPARATER + FILENAME_CPGMESH;

	// ラスタファイル
	public static String DIRPATH_RASTER = DIRPATH_TOP + FILEPATH_SEPARATER + "raster";
	public static String FILEPATH_MESH_RASTER = DIRPATH_RASTER + FILEPATH_SEPARATER + FILENAME_CPGMESH;

}
