/*
 * Stand-in for the Umeng social SDK (com.umeng.socialize, 3.x): the share and sign-in service. See
 * README, "Stand-ins".
 */
package com.umeng.socialize.controller;

import android.content.Context;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.UMImage;

public interface UMSocialService {

	/**
	 * 取用户及其绑定的社交账号
	 */
	void getUserInfo(Context context, SocializeListeners.FetchUserListener listener);

	/**
	 * 授权（绑定）一个平台的账号
	 */
	void doOauthVerify(Context context, SHARE_MEDIA platform, SocializeListeners.UMAuthListener listener);

	void setShareContent(String content);

	void setShareMedia(UMImage image);

	/**
	 * 把设置好的内容分享到一个平台
	 */
	void postShare(Context context, SHARE_MEDIA platform, SocializeListeners.SnsPostListener listener);
}
