/*
 * Lazily created singleton that forwards to MenuMgr for the city code the app currently has
 * selected. getInstance is synchronized, so concurrent first calls still end up with one instance.
 */
package cn.welravia.external.tourism.datamgr;

import android.content.Context;

import cn.welravia.wisdom.city.datamgr.MenuMgr;

/**
 * 旅游模块取当前城市编码
 */
public class CityCodeMgr {

	private static CityCodeMgr mInstance;

	public static synchronized CityCodeMgr getInstance() {
		if (mInstance == null) {
			mInstance = new CityCodeMgr();
		}
		return mInstance;
	}

	/**
	 * 应用当前选择的城市，未选择过时为null
	 */
	public String getCityCode(Context context) {
		return MenuMgr.getInstance().getCityCode(context);
	}

}
