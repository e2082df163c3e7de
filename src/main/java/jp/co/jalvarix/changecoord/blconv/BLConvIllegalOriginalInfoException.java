/*
 * Builds a message that names the rejected origin number and says whether a system or a zone
 * number was expected.
 */
package jp.co.jalvarix.changecoord.blconv;

import jp.co.jalvarix.changecoord.exception.ChangeCoordException;

/**
 * 平面直角座標の系番号またはUTMのゾーン番号が不正な場合にスローする例外クラス.
 *
 */

public final class BLConvIllegalOriginalInfoException extends ChangeCoordException
{
	private static final long serialVersionUID = 1L;

	/**
	 * コンストラクタ
	 * 
	 * @param throwable
	 *            スタック情報を属性として確保します
	 * @param illegalOrgInfo
	 *            異常な原点情報
	 */
	BLConvIllegalOriginalInfoException(Throwable throwable, int illegalOrgInfo)
	{
		StringBuilder sb = new StringBuilder();

		// 19以下なら系番号、それより大きければゾーン番号とみなす
		sb.append(illegalOrgInfo);
		sb.append("は、");
		// For example, 57 gets the zone wording, while 0 or a negative number gets the system
		// wording.
		sb.append(illegalOrgInfo <= 19 ? "正しい系" : "日本国内のゾーン");
		sb.append("番号ではありません。");

		super.setMessageAtConstractor(throwable, sb.toString());
	}
}
