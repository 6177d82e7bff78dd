/*
 * Static pass-through to the AdvertMgr singleton. The code returned by getTyjxCode is the key that
 * getAdvertImg and getAdvertDuration need, so callers fetch it first and hand it to both.
 */
package cn.welravia.external.tourism.advert;

import android.app.Activity;

import cn.welravia.surfingscene.advert.AdvertMgr;

/**
 * 播放页的视频广告，取自应用的广告管理
 */
public class AdvertTool {

	/**
	 * 广告编码
	 */
	public static String getTyjxCode(Activity activity) {
		return AdvertMgr.getInstance().getTyjxCode(activity);
	}

	/**
	 * 广告页面的地址
	 */
	public static String getAdvertImg(Activity activity, String tyjxCode) {
		return AdvertMgr.getInstance().getAdvertImg(activity, tyjxCode);
	}

	/**
	 * 广告显示的秒数，没有广告时为空
	 */
	public static String getAdvertDuration(Activity activity, String tyjxCode) {
		return AdvertMgr.getInstance().getAdvertDuration(activity, tyjxCode);
	}

}
