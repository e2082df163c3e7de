/*
 * Variant whose clones always have UserDataExt forced to 0, whatever value is passed.
 */
package jp.co.jalvarix.kurashikiwalk.data;

/*
 * ユーザーデータ(拡張情報無し)
 */
public class UDDataNoExt extends UDData {
	@Override
	public UDData createClone(int userData, int userDataExt) {
		UDData ret = super.createClone(userData, userDataExt);
		
		ret.UserDataExt = 0;
		
		return ret;
	}
}
