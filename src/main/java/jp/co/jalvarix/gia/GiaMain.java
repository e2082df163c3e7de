/*
 * Static facade holding the library's global setup: initialize() resets every setting and creates
 * the root segment and a default ColorBase, and term() deletes the root segment and resets again.
 * loadCpgIni() reads a settings file and then loads the font, color, symbol and marker files it
 * names, in that order. Loaded color, symbol and marker sets are kept in arrays here. The selected
 * entry of each set is published through GiaInternalMain for the rest of the package. Segment and
 * primitive I/O is passed on to CpgIO after argument checks.
 */
package jp.co.jalvarix.gia;

import android.graphics.Bitmap;

import java.io.File;

public class GiaMain {

	// 管理メンバー

	private static final int DEFAULT_ALPHA = 128;

	/**
	 * Values meant for setDirectionMode(), which stores any int without checking it against them.
	 */
	public static final int DIRECTION_TOPFIX_STRING = 1; 
	public static final int DIRECTION_TOPFIX_MARKER = 2; 
	
	// CpgIni保管
	private static String sFilenameColor = null;
	private static String sFilenameFont = null;
	private static String sFilenameSymbolExt = null;
	private static String sFilenameMarkerExt = null;
	private static String sDirnameRaster = null;
	/**
	 * Alpha is 0..255 after masking in loadInitial(); initValue() sets 128, and before any
	 * initialize() it is the int default 0.
	 */
	private static int sAlpha;
	
	
	// GIAコントローラー初期設定
	
	private static int sSizeLimit_STRING; // 文字の最小サイズ（ドット）
	private static int sSizeLimit_SYMBOL; // モノシンボルの最小サイズ（ドット）
	private static int sDirectionMode = 0; // 図形の方向制御
	private static boolean sDebuggable = false; // デバッグ
	private static Bitmap.Config sBitmapConfg; // ラスター出力時のカラーコンフィグ

	private static ColorBase[] sColorBaseAry = null;	// ColorBase 複数参照可能
	/**
	 * Symbol controllers run parallel to sSymbolFileNames. An entry may be the very object held in
	 * sMarkerExtMainCtrlAry when both loads used the same file name.
	 */
	private static SymbolExtMainCtl[] sSymbolExtMainCtrlAry = null;
	private static SymbolExtMainCtl[] sMarkerExtMainCtrlAry = null;
	/**
	 * These hold the caller's own arrays, not copies, and let symbol and marker loads find each
	 * other's controllers by name.
	 */
	private static String[] sSymbolFileNames = null;
	private static String[] sMarkerFileNames = null;

	
	/**
	 * The Throwable is created inside this method, so a failure message reads like "Ver<version>
	 * jp.co.jalvarix.gia.GiaMain.initialize.<line> E_Protect "license is invalid"". sColorBaseAry
	 * stays null here, so getColor(int) and setColor() throw until colors are loaded or added.
	 */
	public static void initialize() throws GiaException {

		if (!GiaLicense.isValidLicense()) throw new GiaException(new Throwable(), GiaException.E_PROTECT, "license is invalid"); 
		
		
			// The flag is set before the later steps, so it stays true if one of them throws.
			GiaInternalMain.sInitializeFlag = true;

			initValue();
			
			RootSegmentCtrl.create();
			
			GiaInternalMain.sColorBase = new ColorBase();

	}
	
	/**
	 * Clears the flag, deletes the root segment, then drops every loaded color, font, symbol and
	 * marker reference and turns debug mode off.
	 */
	public static void term() throws GiaException {
			
		GiaInternalMain.sInitializeFlag = false;
		
		RootSegmentCtrl.delete();
		
		initValue();
		
	}

	/**
	 * Restores the defaults: size limits 3, direction 0, debug off, ARGB_8888 output and alpha
	 * 128. It also nulls every file name, array and active object in GiaInternalMain; the
	 * initialization flag is left to the callers.
	 */
	private static void initValue() {

		sFilenameColor = null;		
		sFilenameFont = null;
		sFilenameSymbolExt = null;
		sFilenameMarkerExt = null;
		sDirnameRaster = null;

		sSizeLimit_STRING = 3;
		sSizeLimit_SYMBOL = 3;
		sDirectionMode = 0;
		sDebuggable = false;		
		sColorBaseAry = null;
		sSymbolExtMainCtrlAry = null;
		sMarkerExtMainCtrlAry = null;
		sSymbolFileNames = null;
		sMarkerFileNames = null;
		sBitmapConfg = Bitmap.Config.ARGB_8888;
		sAlpha = 128;
		GiaInternalMain.sColorBase = null;
		GiaInternalMain.sFixedStrokeFont = null;
		GiaInternalMain.sSymbolExtMainCtrl = null;
		GiaInternalMain.sMarkerExtMainCtrl = null;
		
	}

	public static boolean isInitialized() {
		return GiaInternalMain.sInitializeFlag;
	}
	
	// パラメーターファイル（cpgIni形式）load
	// すべての依存関係は解決されるが、
	// ColorBaseは1セットのみ、
	// SymbolExtMainCtrlは1セットのみ
	// MarkerExtMainCtrlは1セットのみ
	public static void loadCpgIni(String filename) throws GiaException {

		// loadInitial() assigns only keys it finds, so a path set by an earlier call is kept and
		// loaded again if this file omits that key.
		loadInitial(filename);

		// The font goes first because each symbol or marker controller merges sFixedStrokeFont
		// only if it exists when that controller is created.
		if (sFilenameFont != null) loadFont(sFilenameFont);
		if (sFilenameColor != null) loadColor(sFilenameColor);
		if (sFilenameSymbolExt != null) loadSymbolExt(sFilenameSymbolExt);
		if (sFilenameMarkerExt != null) loadMarkerExt(sFilenameMarkerExt);
			
	}

	/**
	 * Each value is appended to the settings file's directory: for /data/app/gia.ini with
	 * COLOR=color.dat, the color path becomes /data/app/color.dat.
	 */
	private static void loadInitial(String filename) throws GiaException {

		File file = getFile(filename);

		// A bare file name has no parent, so the prefix is empty and the values are used as
		// written.
		String dirpath = (file.getParent() != null) ? file.getParent() + File.separator : "";

		GIcompoIni iniFile = new GIcompoIni(file);
		
		
		IniFileSection ifs = null;
		IniFileKey ifk = null;

		ifs = iniFile.getSection("FILES");
		if (ifs != null) {

			ifk = ifs.getKey("COLOR");
			if (ifk != null) sFilenameColor = dirpath + ifk.getKeyValue(); 

			ifk = ifs.getKey("FONT");
			if (ifk != null) sFilenameFont = dirpath + ifk.getKeyValue(); 

			ifk = ifs.getKey("SYMBOLEXT");
			if (ifk != null) sFilenameSymbolExt = dirpath + ifk.getKeyValue();
			
			ifk = ifs.getKey("MARKEREXT");
			if (ifk != null) sFilenameMarkerExt = dirpath + ifk.getKeyValue();
			
			ifk = ifs.getKey("IMAGEPATH");
			if (ifk != null) sDirnameRaster = dirpath + ifk.getKeyValue();
			
			ifk = ifs.getKey("ALPHA");
			// Masking keeps the low 8 bits: 300 becomes 44 and -1 becomes 255; 128 is passed as
			// the fallback value.
			if (ifk != null) sAlpha = ifk.getKeyValueAsInteger(DEFAULT_ALPHA) & 0xff;
		}
		
	    // ENVIROMENT is read after FILES, so its IMAGEPATH and ALPHA override the same keys from
	    // FILES.
	    ifs = iniFile.getSection("ENVIROMENT");
	    if (ifs != null) {
	    	
	    	ifk = ifs.getKey("IMAGEPATH");

			if (ifk != null) sDirnameRaster = dirpath + ifk.getKeyValue();
			
			ifk = ifs.getKey("ALPHA");
			if (ifk != null) sAlpha = ifk.getKeyValueAsInteger(DEFAULT_ALPHA) & 0xff ;
	    }
		
	}
	
	
	
	// fontファイルの読み込み
	public static void loadFont(String filename) throws GiaException {
		
		getFile(filename);

		// Symbol and marker controllers created before this call keep whatever font they merged
		// then; only later loads merge the new one.
		GiaInternalMain.sFixedStrokeFont = new FixedStrokeFont();
		GiaInternalMain.sFixedStrokeFont.loadData(filename);
	}

	// colorファイルの読み込み（単独呼び出し可能）
	public static ColorBase loadColor(String filename) throws GiaException {

		getFile(filename);
		
		String[] filenames = {filename};
		
		ColorBase[] cbs = loadColor(filenames);
		
		// The one-element array also replaces sColorBaseAry, so any color sets loaded or added
		// before are dropped.
		return cbs[0];
		
	}
		
	/**
	 * Every name is checked before anything is replaced, so a null or missing name throws and
	 * leaves the previous sets in place.
	 */
	public static ColorBase[] loadColor(String[] filenames) throws GiaException {

		if (filenames == null) throw new GiaException(new Throwable(), GiaException.E_PARAMATER, "filenames is null"); 

		for (int i = 0; i < filenames.length; i++) {
			getFile(filenames[i]);
		}
		
		// The array is replaced before loading. If loadData throws, the entries after the failing
		// one stay null and the active color is unchanged.
		sColorBaseAry = new ColorBase[filenames.length];
		for (int i = 0; i < filenames.length; i++) {
			sColorBaseAry[i] = new ColorBase();
			sColorBaseAry[i].loadData(filenames[i]);
		}
		
		// setColor()するまでは最初にloadしたcolorがセットされる
		GiaInternalMain.sColorBase = sColorBaseAry[0];
		
		return sColorBaseAry;
		
	}
	
	// indexのColorBaseを取得
	public static ColorBase getColor(int index) throws GiaException {

		// E_OTHER here marks a call made before any set was loaded or added; the default from
		// initialize() is not in this array.
		if (sColorBaseAry == null) throw new GiaException(new Throwable(), GiaException.E_OTHER, "ColorBase is not loaded"); 
		if (index < 0 || index >= sColorBaseAry.length) throw new GiaException(new Throwable(), GiaException.E_PARAMATER, "index " + index + " is out of bounds"); 

		return sColorBaseAry[index]; 

	}

	// GIAコントローラーが使用中のColorBaseを取得
	public static ColorBase getColor() {
		// May return the default from initialize() while no array exists, or null after term() or
		// before any initialization.
		return GiaInternalMain.sColorBase; 
	}

	// 使用するColorBaseを選択
	public static void setColor(int index) throws GiaException {

		if (sColorBaseAry == null) throw new GiaException(new Throwable(), GiaException.E_OTHER, "ColorBase is not loaded"); 
		if (index < 0 || index >= sColorBaseAry.length) throw new GiaException(new Throwable(), GiaException.E_PARAMATER, "index " + index + " is out of bounds"); 
		GiaInternalMain.sColorBase = sColorBaseAry[index]; 
		
	}

	// ColorBaseを追加する
	public static void addColor(ColorBase cb) throws GiaException {
		
		if (cb == null) throw new GiaException(new Throwable(), GiaException.E_PARAMATER, "ColorBase is null"); 
		
		// Grows the array by one with a full copy: with sets at 0 and 1, the new set lands at
		// index 2 and getColor(2) returns it.
		if (sColorBaseAry != null) {
			ColorBase[] newcbs = new ColorBase[sColorBaseAry.length+1];
			for (int i = 0; i < sColorBaseAry.length; i++) {
				newcbs[i] = sColorBaseAry[i];
			}
			newcbs[sColorBaseAry.length] = cb;
			sColorBaseAry = newcbs;
			// 使用中ColorBaseを追加したものにする
			GiaInternalMain.sColorBase = sColorBaseAry[sColorBaseAry.length-1];
			
		} else {
			// The first set when none exist; the default ColorBase from initialize() is not kept
			// in the array.
			sColorBaseAry = new ColorBase[1];
			sColorBaseAry[0] = cb;
			GiaInternalMain.sColorBase = sColorBaseAry[0];
		}
		
	}

	// indexのColorBaseを変更し、使用中とする
	public static void changeColor(int index, ColorBase cb) throws GiaException {
		
		if (sColorBaseAry == null) throw new GiaException(new Throwable(), GiaException.E_OTHER, "ColorBase is not loaded"); 
		if (index < 0 || index >= sColorBaseAry.length) throw new GiaException(new Throwable(), GiaException.E_PARAMATER, "index " + index + " is out of bounds"); 
		if (cb == null) throw new GiaException(new Throwable(), GiaException.E_PARAMATER, "ColorBase is null"); 
		// The old set is only removed from the array; a caller that got it through getColor(index)
		// still holds it.
		sColorBaseAry[index] = cb; 
		GiaInternalMain.sColorBase = sColorBaseAry[index]; 
		
	}

	
	
	// SymbolExtファイルの読み込み
	public static void loadSymbolExt(String filename) throws GiaException {

		getFile(filename);
		
		String[] filenames = {filename};
		
		loadSymbolExt(filenames);
		
	}		
	/**
	 * Replaces the whole symbol set and makes index 0 active.
	 */
	public static void loadSymbolExt(String[] filenames) throws GiaException {
		
		if (filenames == null) throw new GiaException(new Throwable(), GiaException.E_PARAMATER, "filenames is null"); 

		for (int i = 0; i < filenames.length; i++) {
			getFile(filenames[i]);
		}
		
		// Stored together with the controller array because loadMarkerExt() matches against these
		// names and reads sSymbolExtMainCtrlAry at the same position.
		sSymbolFileNames = filenames;
		sSymbolExtMainCtrlAry = new SymbolExtMainCtl[filenames.length];

		for (int i = 0; i < filenames.length; i++) {
			boolean hit = false;
			int j;
			if (sMarkerFileNames != null) {
				for (j = 0; j < sMarkerFileNames.length; j++) {
					// The names are compared exactly as strings. On a hit, the marker controller is
					// shared instead of loaded again. j stays valid because loadMarkerExt() sets
					// sMarkerFileNames and sMarkerExtMainCtrlAry together, with equal lengths.
					if (filenames[i].equals(sMarkerFileNames[j])) {
						hit = true;
						break;
					}
				}				
				if (hit) {
					sSymbolExtMainCtrlAry[i] = sMarkerExtMainCtrlAry[j];
					continue;
				}
			}
			sSymbolExtMainCtrlAry[i] = new SymbolExtMainCtl();
			sSymbolExtMainCtrlAry[i].loadSymbolExt(filenames[i]);
			// A controller shared from the marker side skips this step; it merged the font when it
			// was created, if one existed then.
			if (GiaInternalMain.sFixedStrokeFont != null) {
				sSymbolExtMainCtrlAry[i].margeFixedStrokeFont(GiaInternalMain.sFixedStrokeFont);
			}
        }
		
		// Any earlier setSymbolExt() choice is lost.
		GiaInternalMain.sSymbolExtMainCtrl = sSymbolExtMainCtrlAry[0];

	}

	// 使用するSymbolExtBaseを選択
	public static void setSymbolExt(int index) throws GiaException {

		if (sSymbolExtMainCtrlAry == null) throw new GiaException(new Throwable(), GiaException.E_OTHER, "SymbolExtBase is not loaded"); 
		if (index < 0 || index >= sSymbolExtMainCtrlAry.length) throw new GiaException(new Throwable(), GiaException.E_PARAMATER, "index " + index + " is out of bounds"); 
		GiaInternalMain.sSymbolExtMainCtrl = sSymbolExtMainCtrlAry[index]; 
		
	}
	
	
	// MarkerExtファイルの読み込み
	public static void loadMarkerExt(String filename) throws GiaException {

		getFile(filename);
		
		String[] filenames = {filename};
		
		loadMarkerExt(filenames);
		
	}		
	/**
	 * Mirrors loadSymbolExt(String[]) with the roles swapped, so one controller can serve both
	 * roles, and a change made through one role is seen by the other.
	 */
	public static void loadMarkerExt(String[] filenames) throws GiaException {
		
		if (filenames == null) throw new GiaException(new Throwable(), GiaException.E_PARAMATER, "filenames is null"); 

		for (int i = 0; i < filenames.length; i++) {
			getFile(filenames[i]);
		}		
		
		sMarkerFileNames = filenames;
		sMarkerExtMainCtrlAry = new SymbolExtMainCtl[filenames.length];
        // For example, symbols loaded from {a, b} and then markers from {b, c} give marker index 0
        // the symbol controller for b and index 1 a new controller for c.
        for (int i = 0; i < filenames.length; i++) {
            boolean hit = false;
            int j;
            if (sSymbolFileNames != null) {
                for (j = 0; j < sSymbolFileNames.length; j++) {
                    if (filenames[i].equals(sSymbolFileNames[j])) {
                        hit = true;
                        break;
                    }
                }
                if (hit) {
                    sMarkerExtMainCtrlAry[i] = sSymbolExtMainCtrlAry[j];
                    continue;
                }
            }
            sMarkerExtMainCtrlAry[i] = new SymbolExtMainCtl();
            sMarkerExtMainCtrlAry[i].loadSymbolExt(filenames[i]);
			if (GiaInternalMain.sFixedStrokeFont != null) {
				sMarkerExtMainCtrlAry[i].margeFixedStrokeFont(GiaInternalMain.sFixedStrokeFont);
			}
		}
		
		// Any earlier setMarkerExt() choice is lost.
		GiaInternalMain.sMarkerExtMainCtrl = sMarkerExtMainCtrlAry[0];

	}
	
	
	// 使用するMarkerExtBaseを選択
	public static void setMarkerExt(int index) throws GiaException {

		if (sMarkerExtMainCtrlAry == null) throw new GiaException(new Throwable(), GiaException.E_OTHER, "MarkerExtBase is not loaded"); 
		if (index < 0 || index >= sMarkerExtMainCtrlAry.length) throw new GiaException(new Throwable(), GiaException.E_PARAMATER, "index " + index + " is out of bounds"); 
		GiaInternalMain.sMarkerExtMainCtrl = sMarkerExtMainCtrlAry[index]; 
		
	}
	
	

	// segment : 一般圖形document読み込み
	public static Segment loadSegment(Segment parent, String filename) throws GiaException {
		// Only loading by name checks the file; neither form checks parent, unlike
		// loadPrimitive().
		getFile(filename);
		return CpgIO.loadSegment(parent, filename);
	}
	public static Segment loadSegment(Segment parent, byte[] bytes) throws GiaException {
		return CpgIO.loadSegment(parent, bytes);
	}
	public static Primitive loadPrimitive(Segment parent, byte[] bytes) throws GiaException {
		if (parent == null) throw new GiaException(new Throwable(), GiaException.E_PARAMATER, "segment is null");
		return CpgIO.loadPrimitive(parent, bytes);
	}	
		
	// cpgファイルにsegmentを出力する
	public static void storeSegment(Segment segment, String filename) throws GiaException {
		if (segment == null) throw new GiaException(new Throwable(), GiaException.E_PARAMATER, "segment is null");
		// The target file need not exist; only the name is checked for null.
		if (filename == null) throw new GiaException(new Throwable(), GiaException.E_PARAMATER, "filename is null");
		CpgIO.storeSegment(segment, filename);
	}

	// segmentをbyte[]に変換する
	public static byte[] storeSegment(Segment segment) throws GiaException {
		if (segment == null) throw new GiaException(new Throwable(), GiaException.E_PARAMATER, "segment is null");
		return CpgIO.storeSegment(segment);
	}

	// primitiveをbyte[]に変換する
	public static byte[] storePrimitive(Primitive primitive) throws GiaException {
		if (primitive == null) throw new GiaException(new Throwable(), GiaException.E_PARAMATER, "primitive is null");
		return CpgIO.storePrimitive(primitive);
	}

	/**
	 * A null name gives E_PARAMATER, and a path that does not exist gives E_FILENOTFOUND naming
	 * the path. Only existence is tested, so a directory passes.
	 */
	private static File getFile(String filename) throws GiaException {

		if (filename == null) throw new GiaException(new Throwable(), GiaException.E_PARAMATER, "filename is null"); 
		
		File file = new File(filename);
		if (!file.exists()) throw new GiaException(new Throwable(), GiaException.E_FILENOTFOUND, "file \"" + filename + "\" is not exist");
		
		return file;
		
	}
	
	public static String getVersionName() {
		return GiaVersion.sVersionName;
	}

	public static boolean getDebuggable() {
		return sDebuggable;
	}
	/**
	 * initialize() and term() reset this to false, so set it after initialize().
	 */
	public static void setDebuggable(boolean debuggable) {
		sDebuggable = debuggable;
	}

	public static int getDirectionMode() {
		return sDirectionMode;
	}
	public static void setDirectionMode(int direction) {
		sDirectionMode = direction;
	}

	/**
	 * Only initValue() assigns this, always to ARGB_8888.
	 */
	public static Bitmap.Config getBitmapConfig() {
		return sBitmapConfg;
	}
	
	public static int getSizeLimitString() {
		return sSizeLimit_STRING;
	}
	public static void setSizeLimitString(int size) {
		// Non-positive values clamp to 0: -5 and 0 both store 0, while 4 stores 4.
		sSizeLimit_STRING = (size > 0) ? size : 0;
	}
	 
	public static int getSizeLimitSymbol() {
		return sSizeLimit_SYMBOL;
	}
	public static void setSizeLimitSymbol(int size) {
		// Same clamp as the string limit.
		sSizeLimit_SYMBOL = (size > 0) ? size : 0;
	}
	
	public static String getDirnameRaster() {
		return sDirnameRaster;
	}
	public static void setDirnameRaster(String filename) {
		// Stored as given, with no directory prefix, until a later settings file supplies
		// IMAGEPATH.
		sDirnameRaster = filename;
	}
	
	
	/**
	 * Package-private, so only code in this package reads the alpha.
	 */
	static int getAlpha() {
		return sAlpha;
	}
	
}
