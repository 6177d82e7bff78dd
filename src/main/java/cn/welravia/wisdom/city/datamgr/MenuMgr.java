package cn.welravia.wisdom.city.datamgr;

import android.content.Context;
import android.database.DataSetObservable;

import cn.welravia.wisdom.city.surfingscene.util.SufingConfigUtil;
import cn.welravia.wisdom.tools.Log;
import cn.welravia.wisdom.tools.SharedPreferencesUtil;

/**
 * 当前城市及其配置，城市变化时通知观察者
 */
public class MenuMgr extends DataSetObservable {

	private static final String K_CITY_CODE = "k_city_code";

	private static final String K_CITY_NAME = "k_city_name";

	private static MenuMgr mInstance;

	public static synchronized MenuMgr getInstance() {
		if (mInstance == null) {
			mInstance = new MenuMgr();
		}
		return mInstance;
	}

	public void saveCityCode(Context context, String cityCode) {
		SharedPreferencesUtil.setValue(context, K_CITY_CODE, cityCode);
	}

	/**
	 * 没有保存过时返回null
	 */
	public String getCityCode(Context context) {
		return SharedPreferencesUtil.getValue(context, K_CITY_CODE);
	}

	public void saveCityName(Context context, String cityName) {
		SharedPreferencesUtil.setValue(context, K_CITY_NAME, cityName);
	}

	/**
	 * 没有保存过时返回null
	 */
	public String getCityName(Context context) {
		return SharedPreferencesUtil.getValue(context, K_CITY_NAME);
	}

	/**
	 * 加载城市的配置：本应用中即重新获取动态wap页面列表
	 */
	public void loadCityConfig(Context context, String cityCode) {
		Log.i("加载城市配置:" + cityCode);
		new SufingConfigUtil().getConfigParamsAsync(context);
	}

	/**
	 * 城市变化，通知观察者
	 */
	public void notifyDataSetChanged() {
		notifyChanged();
	}
}
