/*
 * Answers three yes/no questions about the connection: whether the active network is connected
 * Wi-Fi, whether the joined Wi-Fi's SSID starts with a fixed prefix, and whether a default proxy
 * host is set. Each call asks the system afresh and keeps no state.
 */
package com.welravia.surfingscene.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

/**
 * 网络状态判断：wifi、电信ChinaNet热点、wap接入点
 */
public class NetworkHttpManager {

	public static boolean isWiFiActive(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected()
				&& info.getType() == ConnectivityManager.TYPE_WIFI;
	}

	/**
	 * 当前连接的是否电信ChinaNet热点
	 */
	public static boolean isChinaNetWifi(Context context) {
		WifiManager wm = (WifiManager) context.getApplicationContext()
				.getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = wm.getConnectionInfo();
		// Android reports the SSID wrapped in double quotes, so the quotes are stripped before the
		// prefix match.
		return info != null && info.getSSID() != null
				&& info.getSSID().replace("\"", "").startsWith("ChinaNet");
	}

	/**
	 * wap接入点通过代理上网
	 */
	public static boolean isWap() {
		String host = Proxy.getDefaultHost();
		return host != null && host.length() > 0;
	}

}
