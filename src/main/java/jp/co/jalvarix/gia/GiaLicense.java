/*
 * License gate checked by GiaMain.initialize(); isValidLicense() returns true on every call, so
 * initialization never throws E_PROTECT through this check.
 */
package jp.co.jalvarix.gia;

class GiaLicense {

	private static final int protectMode = 0; 
	
	private static final int NO_PROTECT = 0;
	private static final int MODEL_NAME_PROTECT = 1;
	private static final int TERM_PROTECT = 2;
	
	
	private static final int LICENSED_YEAR = 0;
	private static final int LICENSED_MONTH = 0;
	private static final int LICENSED_DAY = 0;
	
	private static final int LICENSE_TERM_YEAR = 0;
	
	
	private static final String[] LICENSED_MODEL_NAMES = null;

	public static boolean isValidLicense() {
		return true;
	}
	

}
