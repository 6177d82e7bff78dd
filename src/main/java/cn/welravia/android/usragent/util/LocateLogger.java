/*
 * Thin wrappers over android.util.Log; only info(msg) uses the fixed "usragent" tag, and log
 * writes at info level just like info.
 */
package cn.welravia.android.usragent.util;

import android.util.Log;

/**
 * usragent 的日志
 */
public class LocateLogger {

	private static final String TAG = "usragent";

	public static void debug(String tag, String msg) {
		Log.d(tag, msg);
	}

	public static void info(String tag, String msg) {
		Log.i(tag, msg);
	}

	public static void info(String msg) {
		Log.i(TAG, msg);
	}

	public static void error(String tag, String msg) {
		Log.e(tag, msg);
	}

	public static void log(String tag, String msg) {
		Log.i(tag, msg);
	}
}
