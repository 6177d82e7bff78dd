/*
 * Stand-in for the Baidu push SDK (com.baidu.android.pushservice). The push service is not rebuilt:
 * startWork only logs that push was started and with which key, and does nothing else.
 * See README, "Stand-ins".
 */
package com.baidu.android.pushservice;

import android.content.Context;
import android.util.Log;

public class PushManager {

	private static final String TAG = "PushManager";

	/**
	 * 启动推送服务
	 * 
	 * @param loginType 0 为用apiKey登录
	 */
	public static void startWork(Context context, int loginType, String apiKey) {
		// No push service starts, so no onBind result ever arrives.
		Log.i(TAG, "startWork loginType=" + loginType + " apiKey=" + apiKey);
	}

}
