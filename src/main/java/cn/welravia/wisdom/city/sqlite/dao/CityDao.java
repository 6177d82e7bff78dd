/*
 * Declares city data operations: clearing stored cities, saving a city list with its province
 * information, searching cities by a condition, and finding the province of a city code.
 */
package cn.welravia.wisdom.city.sqlite.dao;

import com.welravia.surfingscene.entity.CityEntity;
import com.welravia.surfingscene.entity.CityListInfo;
import com.welravia.surfingscene.entity.ProvinceEntity;
import com.welravia.surfingscene.entity.ProvinceListInfo;

import java.util.List;

public interface CityDao {
	   void deleteCity();
	   void saveCityList(List<CityEntity> list, ProvinceListInfo info);
	   
	/**
	 * 查询符合条件的城市
	 */
	public List<CityListInfo> getSearchResult(String condition);
	
	public ProvinceEntity findProvinceByCityCode(String cityCode);
	}
