package jp.co.jalvarix.changecoord.exception;

/**
 * <p>
 * いずれも何かの座標データが不正な時に投げられる例外のベースクラス
 * </p>
 * <p>
 * メッセージの記載方法が、他のものと異なるので注意！
 * </p>
 */
public class ChangeCoordIllegalCoordException extends ChangeCoordException {
	/** シリアルID */
	private static final long serialVersionUID = 1L;

	/**
	 * 不正座標を指定するコンストラクタ
	 * 
	 * @param throwable
	 *            Exceptionのoriginals.
	 * @param illegalX
	 *            不正座標のX.
	 * @param illegalY
	 *            不正座標のY.
	 * @param illegalOrgInfo
	 *            - &lt; 1なら付け加えず.
	 * @param reason
	 *            追加
	 */
	// LAT/LONG -> Y/X
	public ChangeCoordIllegalCoordException(final Throwable throwable, final double illegalX, final double illegalY,
			final int illegalOrgInfo, final String reason) {
		super();
		// The message takes the form "(x,y) - org", a newline, then the reason, e.g.
		// "(500000.0,130000.0) - 2". A null reason is appended as the text "null".
		StringBuilder sb = new StringBuilder();
		sb.append("(");
		sb.append(illegalX);
		sb.append(",");
		sb.append(illegalY);
		sb.append(")");
		// Only values of 1 or more are shown; 0 and negatives add nothing.
		if (illegalOrgInfo >= 1) {
			sb.append(" - ");
			sb.append(illegalOrgInfo);
		}
		sb.append("\n");
		sb.append(reason);
		super.setMessageAtConstractor(throwable, sb.toString());
	}
}
