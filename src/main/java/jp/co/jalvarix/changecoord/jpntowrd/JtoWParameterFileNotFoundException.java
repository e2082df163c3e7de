/*
 * Reports that a parameter file could not be opened or read, naming the file and keeping the
 * cause.
 */
package jp.co.jalvarix.changecoord.jpntowrd;

import jp.co.jalvarix.changecoord.exception.ChangeCoordException;

public final class JtoWParameterFileNotFoundException extends ChangeCoordException {
	private static final long serialVersionUID = 1L;

	JtoWParameterFileNotFoundException(Throwable throwable, String fileName) {
		super.setMessageAtConstractor(throwable, "\""+fileName+"\"が開けません。");
	}
}
