/*
 * Stand-in for the Umeng social SDK (com.umeng.socialize, 3.x): result codes of its calls. See
 * README, "Stand-ins".
 */
package com.umeng.socialize.bean;

public class StatusCode {

	/** 成功 */
	public static final int ST_CODE_SUCCESSED = 200;

	/** 未授权（未登录该平台） */
	public static final int ST_CODE_SDK_NO_OAUTH = -101;
}
