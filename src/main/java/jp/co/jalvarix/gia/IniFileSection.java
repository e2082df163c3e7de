package jp.co.jalvarix.gia;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * InifileのSection名とKeyを保持するクラス
 *
 */
public class IniFileSection {
	
	/**
	 * 
	 * コンストラクタ
	 * 
	 * 引数の値はnullの場合は長さ０のSection名となる
	 * 
	 * @param sectionName　Section名
	 */
	IniFileSection(String sectionName) {
		// A null name is stored as "", so mSectionName is never null.
		if (sectionName == null) {
			mSectionName = "";
		} else {
			mSectionName = sectionName;
		}
	
		mKeys = new ArrayList<IniFileKey>();
	}

	/**
	 * 
	 * Section名を取得する
	 * 
	 * @return Section名
	 */
	public String getSectionName() {
		return mSectionName;
	}

	/**
	 * 
	 * File用のSection名を取得する
	 * 例 TEST → [TEST]
	 * 
	 * @return
	 */
	String getSectionNameForFile() {
			return ("[" + getSectionName() + "]");
	}

	/**
	 * 
	 * 引数のSection名と自インスタンスのSection名が一致しているかどうかを取得する
	 * 
	 * @param judgeName 判定用Section名
	 * @return　判定成功 = true 不成功=false
	 */
	public boolean isMatchSectionName(String judgeName) {
		if (judgeName == null) {
			return false;
		} else {
			// Section names match without regard to case.
			return (mSectionName.compareToIgnoreCase(judgeName) == 0);
		}
	}

	/**
	 * 
	 * 保持しているKey数を取得する
	 * 
	 * @return Key数
	 */
	public int getKeyCount() {
		return mKeys.size();
	}
	
	/**
	 * 
	 * 指定したインデックスのKeyを取得する
	 * 
	 * @param inx　インデックス indxは０から始まる
	 * @return　キー　無効な場合はnull
	 */
	public IniFileKey getKey(int inx) {
		// An index out of range yields null instead of an exception.
		if (inx < 0 || inx >= mKeys.size()) {
			return null;
		} else {
			return mKeys.get(inx);
		}
	}
	
	/**
	 * 
	 * 指定した名前のKeyを取得する
	 * 
	 * @param key　Key文字列
	 * @return 　　キー　無効な場合はnull
	 */
	public IniFileKey getKey(String key) {
		IniFileKey result = null;
		// The first match wins. Duplicates added by AddKeyFromLine after it are never returned by
		// name.
		for (int i = 0; i <= getKeyCount() - 1; i++) {
			IniFileKey jitem = getKey(i);
			if (jitem != null) {
				if (jitem.isMatchKeyName(key)) {
					result = jitem;
					break;
				}
			}
		}
		return result;
	}
	
	/**
	 * 
	 * 指定したKeyを追加する。既に存在する場合は値をセットする
	 * 
	 * @param k Key
	 * @param v Key値
	 */
	public void AddKey(String k,String v) {
		// An existing key keeps its stored spelling: with "Size" present, AddKey("SIZE","3")
		// writes "Size=3".
		IniFileKey exist = getKey(k);
		if (exist != null) { //上書き
			exist.setKeyValue(v);
		} else {			//追加
			AddKeyPrivate(new IniFileKey(k,v));
		}
	}

	/**
	 * 
	 * Inifileの1行を追加する
	 * 
	 * @param iniLine Inifileから読み込んだ1行分文字列
	 */
	void AddKeyFromLine(String iniLine) {
		// Lines are appended in file order without a duplicate check, so repeated or malformed
		// lines are kept.
		AddKeyPrivate(new IniFileKey(iniLine));
	}

	
	/**
	 * 
	 * インスタンスに新たなKeyを追加する
	 * 
	 * @param key 追加するKey
	 */
	private void AddKeyPrivate(IniFileKey key) {
		mKeys.add(key);
	}

	/**
	 * 保持しているＫｅｙ一覧
	 */
	private List<IniFileKey> mKeys;

	/**
	 * Ｓｅｃｔｉｏｎ名
	 */
	private String mSectionName;
	
}
