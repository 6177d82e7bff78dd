/*
 * Logging helpers that send every message under one fixed tag.
 */
package cn.welravia.wisdom.tools;

/**
 * 日志工具
 */
public class Log {

	private static final String TAG = "WisdomCity";

	public static void i(String msg) {
		// String.valueOf turns a null message into "null" before it reaches android.util.Log.
		android.util.Log.i(TAG, String.valueOf(msg));
	}

	public static void e(String msg) {
		android.util.Log.e(TAG, String.valueOf(msg));
	}

	public static void e(String msg, Throwable tr) {
		android.util.Log.e(TAG, String.valueOf(msg), tr);
	}

}
