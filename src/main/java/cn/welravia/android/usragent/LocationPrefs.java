/*
 * Static helpers that read the project key, version and label from the running app's package data.
 * They also keep the update-check date and the located country, province, city and network as
 * strings in one private preferences file. Every getter returns "" for a value never stored, and
 * every setter writes through commit.
 */
package cn.welravia.android.usragent;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;

/**
 * usragent 的设置：项目号、应用版本和名称取自应用本身，检查更新的日期和定位结果保存在偏好设置中
 */
public class LocationPrefs {

	/**
	 * All keys below live in this one file; renaming it leaves earlier saved values unread.
	 */
	private static final String PREFS_NAME = "usr_agent_location";

	private static final String K_CHECK_DATE = "check_date";

	private static final String K_COUNTRY = "country";

	private static final String K_PROVINCE = "province";

	private static final String K_CITY = "city";

	private static final String K_NETWORK = "network";

	/**
	 * 项目号：清单里 application 的 meta-data APP_KEY
	 */
	public static String getProjectId(Context context) {
		try {
			// Meta-data is only loaded because GET_META_DATA is requested; without that flag
			// metaData is null.
			Bundle metaData = context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA).metaData;
			// Falls back to "" both when the app declares no meta-data and when APP_KEY is
			// missing.
			return metaData == null ? "" : metaData.getString("APP_KEY", "");
		} catch (PackageManager.NameNotFoundException e) {
			// The lookup is for this app's own package; the catch exists for the checked exception
			// and still yields "".
			return "";
		}
	}

	public static String getAppVersion(Context context) {
		try {
			// versionName can itself be null when the manifest sets none.
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}

	public static String getAppName(Context context) {
		// The label is resolved through the package manager, so a string-resource label comes back
		// as text.
		return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
	}

	public static boolean isSdCardMounted() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	public static void saveCheckDate(Context context, String date) {
		set(context, K_CHECK_DATE, date);
	}

	public static String getCheckDate(Context context) {
		return get(context, K_CHECK_DATE);
	}

	public static void setCountry(Context context, String country) {
		set(context, K_COUNTRY, country);
	}

	public static String getCountry(Context context) {
		return get(context, K_COUNTRY);
	}

	public static void setProvince(Context context, String province) {
		set(context, K_PROVINCE, province);
	}

	public static String getProvince(Context context) {
		return get(context, K_PROVINCE);
	}

	public static void setCity(Context context, String city) {
		set(context, K_CITY, city);
	}

	public static String getCity(Context context) {
		return get(context, K_CITY);
	}

	public static void setNetwork(Context context, String network) {
		set(context, K_NETWORK, network);
	}

	private static void set(Context context, String key, String value) {
		// commit writes synchronously and blocks the calling thread until the file is saved; its
		// result is not checked.
		prefs(context).edit().putString(key, value).commit();
	}

	private static String get(Context context, String key) {
		// "" is the default for missing keys, so callers cannot tell an unset value from an empty
		// saved one.
		return prefs(context).getString(key, "");
	}

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}
}
