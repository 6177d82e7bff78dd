/*
 * Resets the in-memory city data by passing nulls to the province manager's refreshData and
 * clearing the located city entity.
 */
package cn.welravia.config;

import cn.welravia.wisdom.city.changecity.ProvinceMgr;
import cn.welravia.wisdom.city.changecity.location.LocationInfoMgr;

/**
 * 全局缓存的城市数据
 */
public class CityContentProviderTool {

	/**
	 * 清除内存中缓存的城市数据：省市列表与定位到的城市，下次进入时重新读取
	 */
	public static void clearV7CityCache() {
		ProvinceMgr.getInstance().refreshData(null, null);
		LocationInfoMgr.getInstance().setCityEntity(null);
	}

}
