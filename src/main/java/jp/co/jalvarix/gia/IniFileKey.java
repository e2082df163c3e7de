/*
 * Holds one name=value line of an INI file, parsed from text or given directly, with null replaced
 * by an empty string. Names compare without regard to case, and the value can be read as text, as
 * an integer with a fallback, or rebuilt as a line.
 */
package jp.co.jalvarix.gia;

/**
 * 
 * InifileのKey名とKey値（存在しない場合は "" 長さ０）を保持するクラス
 *
 */
public class IniFileKey {
	
	/**
	 * コンストラクタ
	 */
	IniFileKey(String keyname,String keyval) {
		setInit(keyname,keyval);
	}

	/**
	 * コンストラクタ
	 * 
	 * テキスト１行を与えることでこれを解析しKey名・Key値
	 * を取り出しセットする。不正データが渡された場合はKey名・
	 * Key値いずれも長さ０の変数として認識する。
	 * 
	 */
	IniFileKey(String keyLineOneLine) {
		
		// A null line skips setInit, so both fields stay null.
		if (keyLineOneLine != null) {
			String keyText = keyLineOneLine;
			// Splits at the first '=' with no trimming, so "A=b=c" gives name "A" and value "b=c".
			// A line with no '=' gives an empty name and value.
			int idx = keyText.indexOf("=");

			if (idx < 0) {
				setInit("","");
			} else {
				String keyname = keyText.substring(0, idx);
				String keyval = keyText.substring(idx + 1, keyText.length());
				setInit(keyname, keyval);
			}
		}
	}

	private void setInit(String keyname,String keyval) {
		if (keyname == null) {
			mKeyName = "";
		} else {
			mKeyName = keyname;
		}
		if (keyval == null) {
			mKeyValue = "";
		} else {
			mKeyValue = keyval;
		}
	}

	/**
	 * Key名とKey値をKey=Key値の形にして返す。
	 * @return 文字列直
	 */
	String getLineForFile() {
		return mKeyName + "=" + mKeyValue;
	}

	
	/**
	 * 
	 * Key名を取得する。値が不正の場合は長さ０の名前となる
	 * 
	 * @return キー名
	 */
	public String getKeyName() {
		return mKeyName;
	}

	/**
	 * 
	 * 引数のKey名と自クラスのKey名が一致しているかの可否
	 * 
	 * @param judgeKeyName　判定のキー名
	 * @return 判定OK=true 判定NG=false
	 */
	public boolean isMatchKeyName(String judgeKeyName) {
		if (judgeKeyName == null) {
			return false;
		} else {
			// The whole name must match without regard to case, so "abc" matches "ABC".
			return (mKeyName.compareToIgnoreCase(judgeKeyName) == 0);
		}
	}

	/**
	 * 
	 * Key値が存在しているかの可否
	 * 
	 * @return 存在 = true ない=false
	 */
	public boolean isExistKeyValue() {

		// True for any non-empty value, including whitespace.
		return ("".compareTo(mKeyValue) != 0);
	}

	/**
	 * 
	 * Key値 （存在しない場合は"" 長さ０）を取得する
	 * 
	 * @return 　Key値
	 */
	public String getKeyValue() {
		return mKeyValue;
	}

	public int getKeyValueAsInteger() {
		return getKeyValueAsInteger(0);
	}
	
	/**
	 * An empty or unparsable value yields the default; "12" gives 12, while "x" or " 12" gives the
	 * default, since parseInt does not trim.
	 */
	public int getKeyValueAsInteger(int keyValueDefaultValue) {
		int checkInt = keyValueDefaultValue;
		try {
			if (isExistKeyValue()) {
				checkInt = Integer.parseInt(getKeyValue());
			}
		} catch (NumberFormatException e) {
			checkInt = keyValueDefaultValue;
		}
	
		return checkInt;
	}
	
	/**
	 * 
	 * Key値を設定する
	 * 
	 * @param keyval　Key値　とする文字列
	 */
	public void setKeyValue(String keyval) {
		if (keyval == null) {
			mKeyValue = "";
		} else {
			mKeyValue = keyval;
		}
	}

	/* 
	 * 変数説明
	 * 
	 * 　mKeyName キー名　例：ABC=123 のときのABC txt0,等
	 * 　mKeyValue キーの値例：ABC=123 のときの123
	 */
	private String mKeyName;
	private String mKeyValue;
}
