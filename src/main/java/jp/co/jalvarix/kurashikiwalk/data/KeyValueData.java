/*
 * Mutable key/value record with int and string keys and values; the two-argument constructor sets
 * only KeyInt and ValueStr.
 */
package jp.co.jalvarix.kurashikiwalk.data;

/*
 * キー・バリューデータ
 */
public class KeyValueData {
	public int KeyInt;
	public String KeyStr;
	public int ValueInt1;
	public int ValueInt2;
	public String ValueStr;

	public KeyValueData() {
	}

	public KeyValueData(final int keyInt, final String valueStr) {
		KeyInt = keyInt;
		ValueStr = valueStr;
	}

}
