package jp.co.jalvarix.changecoord.exception;

/**
 * <p>
 * 範囲外の「値」を引数にした時の例外クラス
 * </p>
 */
public final class ChangeCoordIllegalValueException extends ChangeCoordException {
	/** シリアルID */
	private static final long serialVersionUID = 1L;

	/**
	 * 不正値を指定するコンストラクタ
	 * 
	 * @param throwable
	 *            Exceptionのoriginals.
	 * @param illegalVal
	 *            不正値の表記.
	 */
	public ChangeCoordIllegalValueException(final Throwable throwable, final String illegalVal) {
		super();
		// The value is wrapped in 「」. The parent then quotes the whole detail again.
		super.setMessageAtConstractor(throwable, "「" + illegalVal + "」は、範囲外の値です。");
	}
}
