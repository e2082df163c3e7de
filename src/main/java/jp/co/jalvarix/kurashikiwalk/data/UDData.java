/*
 * User data pair of two ints that can be copied with new values.
 */
package jp.co.jalvarix.kurashikiwalk.data;

/*
 * ユーザーデータ
 */
public class UDData implements Cloneable {
	public int UserData;
	public int UserDataExt;
	
	public UDData(){
	};

	public UDData(int userdata, int userdataExt){
		UserData = userdata;
		UserDataExt = userdataExt;
	};
	
	public UDData createClone(int userData, int userDataExt){
		UDData ret = null;
		try {
			// Works because the class implements Cloneable; the copy keeps the runtime subclass,
			// so subclass overrides still apply to it.
			ret = (UDData) this.clone();
			ret.UserData = userData;
			ret.UserDataExt = userDataExt;
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
		}
		return ret;
	}
}
