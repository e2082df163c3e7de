/*
 * Checked exception whose message is built once, at construction, from a version prefix, the
 * class, method and line of the given throwable's first stack frame, the name of the error code,
 * and the quoted detail.
 */
package jp.co.jalvarix.gia;

public class GiaException extends Exception {

	private static final long serialVersionUID = 1L;
	
	private static final String[] ErrorCodeString = {
		"E_Other","E_Protect","E_Initialize","E_Paramater",
		"E_FileNotFound","E_FileRead","E_FileWrite","E_FileFormat"
	};

	public static final int E_OTHER = 0; 
	public static final int E_PROTECT = 1;
	public static final int E_INITIALIZE = 2;
	public static final int E_PARAMATER = 3;
	public static final int E_FILENOTFOUND = 4;
	public static final int E_FILEREAD = 5;
	public static final int E_FILEWRITE = 6;
	public static final int E_FILEFORMAT = 7;

	private String mErrorMessage = null;

	public GiaException(Throwable e, int errCode, String detail) {
		StringBuilder sb = new StringBuilder();
		sb.append("Ver");
		sb.append(GiaMain.getVersionName());
		sb.append(" ");
		StackTraceElement[] stacks = e.getStackTrace();
		if (stacks != null && stacks.length > 0) {
			sb.append(stacks[0].getClassName());
			sb.append("." + stacks[0].getMethodName());
			sb.append("." + stacks[0].getLineNumber());
			sb.append(" ");
		}
		// Codes outside 0..7, such as -1 or 8, add no name, and the other parts stay.
		if (errCode >= 0 && errCode < ErrorCodeString.length) {
			sb.append(ErrorCodeString[errCode]);
			sb.append(" ");
		}
		
		if (detail != null) sb.append("\"" + detail + "\"");
		
		// The builder always holds at least "Ver", so the message is always set.
		if (sb.length() > 0) mErrorMessage = sb.toString();
		
	}
	

	public String getMessage() {
		return mErrorMessage;
	}

}
