/*
 * Holds the table names for house-shape data and the separate-note (別記) data.
 */
package jp.co.jalvarix.kurashikiwalk.define;

/*
 * DBテーブル名
 *   
 */
public class DBDefine{
	public static String DB_TABLE_HOUSE = "HSE13113";		// 家形データ
	public static String DB_TABLE_BEKKI = "ANO13113";		// 別記データ
}
