/*
 * Reports a malformed parameter line, putting the file name, the line number and the raw line text
 * in the message and attaching the line's cause.
 */
package jp.co.jalvarix.changecoord.jpntowrd;

import jp.co.jalvarix.changecoord.exception.ChangeCoordException;

public class JtoWIllegalParameterFileException extends ChangeCoordException {
	private static final long serialVersionUID = 1L;

	JtoWIllegalParameterFileException(
			JtoWIllegalParameterLineException l, 
			String fileName,
			int venue){
		String lineContents = l.getLineContents();
		super.setMessageAtConstractor(l.getThrowable(), "\""+fileName+"\"の" + venue + "行目が正しくありません。\n内容：\""+ lineContents + "\"");
	}
}
