/*
 * Stand-in for the Umeng social SDK (com.umeng.socialize, 3.x): the share platforms. Only what the
 * app uses. See README, "Stand-ins".
 */
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
	/**
	 * The SDK's enum has more platforms, QQ and QZONE among them.
	 */
	SINA, TENCENT, WEIXIN, WEIXIN_CIRCLE, YIXIN, YIXIN_CIRCLE, SMS, GENERIC
}
