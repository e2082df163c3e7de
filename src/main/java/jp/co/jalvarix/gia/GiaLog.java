/*
 * Wrappers over android.util.Log that forward each call only while GiaMain.getDebuggable() is
 * true; otherwise they write nothing and return Integer.MIN_VALUE instead of Log's result. The
 * flag is read on every call, so setDebuggable() takes effect at once, and GiaMain resets it to
 * false on initialize() and term().
 */
package jp.co.jalvarix.gia;

import android.util.Log;

class GiaLog {
	
	public static int e(String TAG, String msg) {
		if (GiaMain.getDebuggable())
			return Log.e(TAG, msg);
		else 
			return Integer.MIN_VALUE;
	}
	public static int e(String TAG, String msg, Throwable tr) {
		if (GiaMain.getDebuggable())
			return Log.e(TAG, msg, tr);
		else 
			return Integer.MIN_VALUE;
	}
	public static int w(String TAG, String msg) {
		if (GiaMain.getDebuggable())
			return Log.w(TAG, msg);
		else 
			return Integer.MIN_VALUE;
	}
	public static int w(String TAG, String msg, Throwable tr) {
		if (GiaMain.getDebuggable())
			return Log.w(TAG, msg, tr);
		else 
			return Integer.MIN_VALUE;
	}
	public static int i(String TAG, String msg) {
		if (GiaMain.getDebuggable())
			return Log.i(TAG, msg);
		else 
			return Integer.MIN_VALUE;
	}
	public static int i(String TAG, String msg, Throwable tr) {
		if (GiaMain.getDebuggable())
			return Log.i(TAG, msg, tr);
		else 
			return Integer.MIN_VALUE;
	}
	public static int d(String TAG, String msg) {
		if (GiaMain.getDebuggable())
			return Log.d(TAG, msg);
		else 
			return Integer.MIN_VALUE;
	}
	public static int d(String TAG, String msg, Throwable tr) {
		if (GiaMain.getDebuggable())
			return Log.d(TAG, msg, tr);
		else 
			return Integer.MIN_VALUE;
	}
	
	
}
