package jp.co.jalvarix.changecoord.exception;

/**
 * <p>
 * 日本の「範囲外」を変換しようとした時の例外クラス
 * </p>
 */
public final class ChangeCoordOutOfJapanException extends ChangeCoordIllegalCoordException {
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
	 */
	public ChangeCoordOutOfJapanException(final Throwable throwable, final double illegalX, final double illegalY,
			final int illegalOrgInfo) {
		// Callers pass longitude as X and latitude as Y. An org info of 0 leaves it out of the
		// message.
		super(throwable, illegalX, illegalY, illegalOrgInfo, "日本の範囲外です。");
	}
}
