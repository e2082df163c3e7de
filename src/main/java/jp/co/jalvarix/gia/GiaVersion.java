package jp.co.jalvarix.gia;

/**
 * gb-Library ライブラリーバージョン
 */
class GiaVersion {
	/**
	 * The class is package-private, so this field can only be reached from within this package.
	 */
	static public String sVersionName = "1.7.0.2"; //バージョン文字列
}
