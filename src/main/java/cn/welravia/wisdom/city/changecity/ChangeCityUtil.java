/*
 * Keeps two boolean flags in preferences: whether the launch screen's city request has finished,
 * and whether city data has already been fetched from the network so the cache can be used.
 */
package cn.welravia.wisdom.city.changecity;

import android.content.Context;

import cn.welravia.wisdom.tools.SharedPreferencesUtil;

/**
 * 城市请求的标记
 */
public class ChangeCityUtil {

	/* 启动页的城市请求是否已结束 */
	private static final String K_CITY_IS_SEND = "k_city_is_send";

	/* 城市数据是否已从网络取到(true时用缓存) */
	private static final String K_CITY_REQUEST_NET_TAG = "k_city_request_net_tag";

	public static void setCityIsSend(Context context, boolean isSend) {
		// Overwrites the stored flag each time. Nothing here resets it unless a caller does.
		SharedPreferencesUtil.setBoolean(context, K_CITY_IS_SEND, isSend);
	}

	public static boolean getCityIsSend(Context context) {
		// Until a value has been set, the result is whatever SharedPreferencesUtil.getBoolean
		// returns for a missing key.
		return SharedPreferencesUtil.getBoolean(context, K_CITY_IS_SEND);
	}

	public static void setCityRequestNetTag(Context context, boolean tag) {
		SharedPreferencesUtil.setBoolean(context, K_CITY_REQUEST_NET_TAG, tag);
	}

	public static boolean getCityRequestNetTag(Context context) {
		return SharedPreferencesUtil.getBoolean(context, K_CITY_REQUEST_NET_TAG);
	}
}
