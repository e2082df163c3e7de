/*
 * Carries a failed line's text and cause from JtoWParam to JtoWParamList; the cause is kept in a
 * field, not passed to Exception.
 */
package jp.co.jalvarix.changecoord.jpntowrd;

public class JtoWIllegalParameterLineException extends Exception {
	private static final long serialVersionUID = 1L;
	private Throwable t;
	private String lineContents;
	JtoWIllegalParameterLineException(Throwable t, String lineContents) {
		
		this.t = t;
		this.lineContents = lineContents;		
	}

	String getLineContents(){
		return this.lineContents;
	}
	
	Throwable getThrowable(){
		return this.t;
	}
}
