/*
 * Static helpers that store the located latitude, longitude, city name and city code as strings in
 * preferences under fixed keys. Latitude and longitude can also be read back.
 */
package cn.welravia.wisdom.city.changecity.location;

import android.content.Context;

import cn.welravia.wisdom.tools.SharedPreferencesUtil;

/**
 * 定位得到的经纬度、城市名和城市编号，保存在偏好设置中
 */
public class LocationUtil {

	private static final String K_LATITUDE = "k_location_latitude";

	private static final String K_LONGITUDE = "k_location_longitude";

	private static final String K_CITY_NAME = "k_location_city_name";

	private static final String K_CITY_CODE = "k_location_city_code";

	public static void saveLatitude(Context context, String latitude) {
		// Each save overwrites the previous value, so only the latest location is kept.
		SharedPreferencesUtil.setValue(context, K_LATITUDE, latitude);
	}

	public static void saveLongitude(Context context, String longitude) {
		SharedPreferencesUtil.setValue(context, K_LONGITUDE, longitude);
	}

	public static void saveLocationCityName(Context context, String cityName) {
		SharedPreferencesUtil.setValue(context, K_CITY_NAME, cityName);
	}

	public static void saveLocationCityCode(Context context, String cityCode) {
		SharedPreferencesUtil.setValue(context, K_CITY_CODE, cityCode);
	}

	public static String getLatitude(Context context) {
		// Returns the stored text as saved. Any number parsing is left to the caller.
		return SharedPreferencesUtil.getValue(context, K_LATITUDE);
	}

	public static String getLongitude(Context context) {
		return SharedPreferencesUtil.getValue(context, K_LONGITUDE);
	}

}
