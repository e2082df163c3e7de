/*
 * Package-wide mutable state: the initialization flag and the active color, font, symbol and
 * marker objects that GiaMain assigns.
 */
package jp.co.jalvarix.gia;

// パッケージ内のみアクセス可
class GiaInternalMain {

	public static boolean sInitializeFlag = false;

	public static ColorBase sColorBase = null;
	public static FixedStrokeFont sFixedStrokeFont = null;
	public static SymbolExtMainCtl sSymbolExtMainCtrl = null;
	public static SymbolExtMainCtl sMarkerExtMainCtrl = null;

}
