package jp.co.jalvarix.changecoord.jpntowrd;

/**
 * JtoWParamListの動きと管理メソッド.
 * <P>
 * 日本測地系メッシュと変換パラメータの対応.
 */
public interface IJtoWParamList {
	/**
	 * 現在格納されている数のカウント.
	 * 
	 * @return 現在のカウント
	 */
	public int getCount();

	/**
	 * 指定したインデックスに対する値を JtoWParam のインスタンスとして受け取る.
	 * 
	 * @param index
	 *            対象を検索するインデックス位置.
	 * @return 指定した変換パラメータの設定箇所.
	 */
	public JtoWParam getItem(final int index);

	/**
	 * 指定したメッシュ番号に対する値を JtoWParam のインスタンスとして受け取る.
	 * 
	 * @param targetMeshNo
	 *            パラメータ検索対象のメッシュ番号
	 * @return ターゲット会う変換パラメータの設定に対するインスタンス. 見つからなかったら無論 null
	 */
	public JtoWParam getItemFromMeshNo(final int targetMeshNo);
}
