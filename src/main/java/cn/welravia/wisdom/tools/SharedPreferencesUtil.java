/*
 * Reads and writes string, long and boolean values in one private preferences file; only the
 * three-argument getValue reads a different file.
 */
package cn.welravia.wisdom.tools;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 偏好设置的读写
 */
public class SharedPreferencesUtil {

	private static final String PREFS_NAME = "wisdom_city";

	private static SharedPreferences getPreferences(Context context) {
		return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	public static void setValue(Context context, String key, String value) {
		// commit writes synchronously and its result is ignored, so a failed write goes
		// unreported.
		getPreferences(context).edit().putString(key, value).commit();
	}

	/**
	 * 没有保存过时返回null
	 */
	public static String getValue(Context context, String key) {
		return getPreferences(context).getString(key, null);
	}

	/**
	 * 从指定的偏好文件读取，没有保存过时返回null
	 */
	public static String getValue(Context context, String key, String prefsName) {
		// A missing file and a missing key both yield null.
		return context.getSharedPreferences(prefsName, Context.MODE_PRIVATE).getString(key, null);
	}

	public static void setLong(Context context, String key, Long value) {
		getPreferences(context).edit().putLong(key, value).commit();
	}

	public static void setBoolean(Context context, String key, boolean value) {
		getPreferences(context).edit().putBoolean(key, value).commit();
	}

	public static boolean getBoolean(Context context, String key) {
		// An unset key reads as false.
		return getPreferences(context).getBoolean(key, false);
	}

}
