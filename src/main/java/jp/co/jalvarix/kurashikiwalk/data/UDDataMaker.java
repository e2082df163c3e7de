/*
 * Singleton prototype registry: register stores a base UDData per map kind, replacing any earlier
 * one, and create clones that prototype with the given values. A kind must be registered before
 * create is called for it.
 */
package jp.co.jalvarix.kurashikiwalk.data;

import java.util.Hashtable;

/*
 * ユーザーデータ生成ファクトリ
 */
public class UDDataMaker {
	private static UDDataMaker myIns = new UDDataMaker();
	private Hashtable<Integer, UDData> myHashTbl = new Hashtable<Integer, UDData>();
	
	private UDDataMaker(){};
	
	public static UDDataMaker getMyInstance(){
		return myIns;
	}
	
	/* 基本となるインスタンスの登録 */
	public void register(int mapKind, UDData udIns){
		myHashTbl.put(mapKind, udIns);
	}
	
	/* インスタンスの生成 */
	public UDData create(int mapKind, int userData, int userDataExt){
		UDData ret = null;
		UDData basic = myHashTbl.get(mapKind);
		
		ret = basic.createClone(userData, userDataExt);
		
		return ret;
	}
}
