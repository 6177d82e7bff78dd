package cn.welravia.wisdom.city.road.common;

import cn.welravia.wisdom.city.common.Config;

/**
 * 实时路况的常量：地图页的加载类型和其中的脚本函数，路况地点的接口
 */
public class Constants {

	/** 在地图上显示指定的地点(城市默认位置或选中的地点) */
	public static final int DISPLAYLOCATION = 1;

	/** 在地图上显示定位到的当前位置 */
	public static final int CORRECTLOCATION = 2;

	/** 地图页的脚本函数：correctLocation(lat, lon, accuracy) */
	public static final String CORRECTFUNC = "correctLocation";

	/** 地图页的脚本函数：showLocation(lat, lon, 'place') */
	public static final String SHOWLOCATIONFUNC = "showLocation";

	/** 城市的路况地点与地图页地址 */
	public static final String URL_ROAD_CONDITION = Config.UrlConfig.URL_ROOT + "/road/getCityPlaces";

}
