/*
 * Base class for the coordinate-conversion exceptions. Subclasses call setMessageAtConstractor
 * from their constructors, and the text built there is what getMessage returns. The message is
 * null if that method is never called or builds nothing.
 */
package jp.co.jalvarix.changecoord.exception;

/**
 * <p>
 * 座標変換系での例外の親クラス
 * </p>
 */
public abstract class ChangeCoordException extends Exception {
	/** シリアルID */
	private static final long serialVersionUID = 1L;

	/** メッセージ */
	private String mErrorMessage = null;

	/**
	 * 空のコンストラクタ
	 */
	protected ChangeCoordException() {
	}

	/**
	 * メッセージを設定する
	 * 
	 * @param throwable
	 *            メッセージ作成元
	 * @param detail
	 *            詳細メッセージ
	 */
	protected void setMessageAtConstractor(final Throwable throwable, final String detail) {
		mErrorMessage = null;
		StringBuilder sb = new StringBuilder();
		// The top stack frame of the given throwable becomes a "Class.method.line " prefix, so a
		// throwable created at the throw site names that site.
		StackTraceElement[] stacks = throwable.getStackTrace();
		if (stacks != null && stacks.length > 0) {
			sb.append(stacks[0].getClassName());
			sb.append("." + stacks[0].getMethodName());
			sb.append("." + stacks[0].getLineNumber());
			sb.append(" ");
		}
		if (detail != null) {
			sb.append("\"" + detail + "\"");
		}
		String tmsg = throwable.getMessage();
		if (tmsg != null && !("".equals(tmsg))) {
			sb.append("\n");
			sb.append(tmsg);
		}
		// An empty builder leaves the message null rather than "".
		if (sb.length() > 0) {
			mErrorMessage = sb.toString();
		}
	}

	/**
	 * @see java.lang.Throwable#getMessage()
	 */
	@Override
	public final String getMessage() {
		return mErrorMessage;
	}
}
