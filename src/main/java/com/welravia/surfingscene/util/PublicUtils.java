/*
 * Keeps interface settings in one private SharedPreferences file and reads device facts for
 * requests. The getters fall back to false or an empty string when a key is missing, and the
 * writers commit synchronously. isOfficial exists both as a static field and as a saved flag, and
 * setUrlOrIsOfficial is the only method here that updates both. netType and the telephony getters
 * report the current network and SIM each time they are called.
 */
package com.welravia.surfingscene.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

/**
 * 公共工具：接口配置（appkey、appSecret、服务器地址）的保存与读取，网络类型，imsi与imei
 */
public class PublicUtils {

	private static final String PREFS_NAME = "surfingscene";

	/** 是否使用正式环境地址 */
	public static boolean isOfficial = true;

	private static SharedPreferences getPreferences(Context context) {
		return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	public static boolean getsharePreferences_Boolean(Context context, String key) {
		return getPreferences(context).getBoolean(key, false);
	}

	public static String getsharePreferences_String(Context context, String key) {
		return getPreferences(context).getString(key, "");
	}

	public static void saveString(Context context, String key, String value) {
		// commit writes on the calling thread and waits for the result, unlike apply.
		getPreferences(context).edit().putString(key, value).commit();
	}

	/**
	 * 保存接口的appkey与appSecret
	 */
	public static void savekey(Context context, String appkey, String appSecret) {
		getPreferences(context).edit().putString("appkey", appkey)
				.putString("appSecret", appSecret).commit();
	}

	/**
	 * 设置使用正式环境地址还是测试（获取到的）地址
	 */
	public static void setUrlOrIsOfficial(Context context, boolean official) {
		isOfficial = official;
		getPreferences(context).edit().putBoolean("isOfficial", official).commit();
	}

	/**
	 * 网络类型：0 net，1 wap，2 wifi
	 */
	public static int netType(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// Wi-Fi is checked first. A non-Wi-Fi network whose extra info contains wap in any letter
		// case gives 1. No active network falls through to 0, the same as a plain data network.
		if (info != null && info.getType() == ConnectivityManager.TYPE_WIFI) {
			return 2;
		}
		if (info != null && info.getExtraInfo() != null
				&& info.getExtraInfo().toLowerCase().contains("wap")) {
			return 1;
		}
		return 0;
	}

	public static String getmisi(Context context) {
		try {
			TelephonyManager tm = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			String imsi = tm.getSubscriberId();
			return imsi == null ? "" : imsi;
		} catch (SecurityException e) {
			return "";
		}
	}

	public static String getimei(Context context) {
		try {
			TelephonyManager tm = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			String imei = tm.getDeviceId();
			return imei == null ? "" : imei;
		} catch (SecurityException e) {
			return "";
		}
	}

}
