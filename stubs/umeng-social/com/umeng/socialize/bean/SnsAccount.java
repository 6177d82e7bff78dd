/*
 * Stand-in for the Umeng social SDK (com.umeng.socialize, 3.x): one social account bound to the
 * user. See README, "Stand-ins".
 */
package com.umeng.socialize.bean;

public class SnsAccount {

	/**
	 * No code here sets either field, so both getters always return null, unlike the SDK's
	 * account.
	 */
	private String platform;

	private String userName;

	/**
	 * 平台名：sina、tencent、weixin...
	 */
	public String getPlatform() {
		return platform;
	}

	public String getUserName() {
		return userName;
	}
}
