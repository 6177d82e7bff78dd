/*
 * Lazily created singleton whose ad keys are per city. The code from getTyjxCode is appended to
 * the preference key prefixes, so each city's image and duration are read under their own keys.
 */
package cn.welravia.surfingscene.advert;

import android.content.Context;

import cn.welravia.wisdom.city.datamgr.MenuMgr;
import cn.welravia.wisdom.tools.SharedPreferencesUtil;
import cn.welravia.wisdom.tools.StringUtil;

/**
 * 播放时的广告信息：tyjxCode（当前城市编码，播放统计中作为cityId上报），
 * 该城市广告的图片地址与显示时长（秒），均取自偏好设置，没有时返回空串
 */
public class AdvertMgr {

	private static final String K_ADVERT_IMG = "k_advert_img_";

	private static final String K_ADVERT_DURATION = "k_advert_duration_";

	private static AdvertMgr mInstance;

	public static synchronized AdvertMgr getInstance() {
		if (mInstance == null) {
			mInstance = new AdvertMgr();
		}
		return mInstance;
	}

	public String getTyjxCode(Context context) {
		return emptyIfNull(MenuMgr.getInstance().getCityCode(context));
	}

	public String getAdvertImg(Context context, String tyjxCode) {
		// Example: city code 350100 reads the preference k_advert_img_350100.
		return emptyIfNull(SharedPreferencesUtil.getValue(context, K_ADVERT_IMG + tyjxCode));
	}

	public String getAdvertDuration(Context context, String tyjxCode) {
		return emptyIfNull(SharedPreferencesUtil.getValue(context, K_ADVERT_DURATION + tyjxCode));
	}

	private String emptyIfNull(String value) {
		// Both null and empty values come back as an empty string, so callers never receive null.
		return StringUtil.isEmpty(value) ? "" : value;
	}
}
