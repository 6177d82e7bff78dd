/*
 * Stores province and city lists in the database and reads them back in display order. Provinces
 * keep the order they are saved in, unless updateInsertDate moves the province of the located city
 * to the front. Reading rebuilds ProvinceEntity objects, splitting each province's cities into
 * open ones and those still being built by the is_build flag. It also keeps the selected city name
 * in preferences and reads the located city through LocationBo.
 */
package cn.welravia.wisdom.city.changecity;

import android.content.Context;

import cn.welravia.wisdom.city.changecity.location.LocationBo;
import cn.welravia.wisdom.city.sqlite.service.CityConfigService;
import cn.welravia.wisdom.city.sqlite.service.ProvinceInfoService;
import cn.welravia.wisdom.tools.SharedPreferencesUtil;
import cn.welravia.wisdom.tools.StringUtil;

import com.welravia.surfingscene.entity.CityEntity;
import com.welravia.surfingscene.entity.CityListInfo;
import com.welravia.surfingscene.entity.ProvinceEntity;
import com.welravia.surfingscene.entity.ProvinceListInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 省市数据的存取：省按服务器顺序，定位城市所在的省排最前
 */
public class ChangeCityBo {

	/* 选择的城市名称 */
	private static final String K_SELECT_CITY_NAME = "k_select_city_name";

	private Context context;
	private CityConfigService cityService;
	private ProvinceInfoService provinceService;

	public ChangeCityBo(Context context) {
		this.context = context;
		cityService = CityConfigService.getInstance(context);
		provinceService = ProvinceInfoService.getInstance(context);
	}

	/**
	 * 删除所有的省市
	 */
	public void deleteProvinceCity() {
		// Cities are deleted before provinces, the reverse of the order in which saveProvinceList
		// writes them.
		cityService.deleteCity();
		provinceService.deleteProvince();
	}

	/**
	 * 按顺序保存省和省下的开通城市、筹建城市
	 */
	public void saveProvinceList(List<ProvinceEntity> provinces) {
		if (provinces == null) {
			return;
		}
		for (ProvinceEntity province : provinces) {
			// saveProvince returns the stored province record, and both city lists are linked to
			// it.
			ProvinceListInfo info = provinceService.saveProvince(province.getProvinceName());
			cityService.saveCityList(province.getCities(), info);
			cityService.saveCityList(province.getBuildCities(), info);
		}
	}

	/**
	 * 保存省市，定位城市所在的省排最前
	 */
	public void saveProvinceList(List<ProvinceEntity> provinces, CityEntity located) {
		// Saves first, so the province that updateInsertDate marks already exists in the database.
		saveProvinceList(provinces);
		updateInsertDate(located, provinces);
	}

	/**
	 * 清除定位的排序，省恢复服务器顺序
	 */
	public void updateInitInsertDate() {
		provinceService.updateInitInsertDate();
	}

	/**
	 * 定位城市所在的省排最前
	 */
	public void updateInsertDate(CityEntity located, List<ProvinceEntity> provinces) {
		// Nothing is reordered without a located city code or a province list.
		if (located == null || StringUtil.isEmpty(located.getCity_code()) || provinces == null) {
			return;
		}
		for (ProvinceEntity province : provinces) {
			if (hasCity(province.getCities(), located.getCity_code())
					|| hasCity(province.getBuildCities(), located.getCity_code())) {
				// Clears any earlier mark before marking this province, so only one province is
				// ever at the front.
				provinceService.updateInitInsertDate();
				provinceService.updateInsertDate(province.getProvinceName());
				// Stops at the first province holding the code. For example, with code C in the
				// second of three provinces, only that one is moved up.
				return;
			}
		}
	}

	private boolean hasCity(List<CityEntity> cities, String cityCode) {
		if (cities != null) {
			for (CityEntity city : cities) {
				// Calling equals on the located code tolerates cities whose own code is null.
				if (cityCode.equals(city.getCity_code())) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * 数据库中排好顺序的省，cities为开通城市，buildCities为筹建城市
	 */
	public List<ProvinceEntity> getOrderProvinces() {
		List<ProvinceEntity> provinces = new ArrayList<ProvinceEntity>();
		for (ProvinceListInfo info : provinceService.getOrderProvinces()) {
			ProvinceEntity province = ProvinceEntity.convert(info);
			for (CityListInfo raw : cityService.getCityList(info)) {
				CityEntity city = CityEntity.converter(raw);
				// Only the exact string "1" marks a city as still being built. Any other value,
				// including null, counts as open.
				if ("1".equals(city.getIs_build())) {
					province.getBuildCities().add(city);
				} else {
					province.getCities().add(city);
				}
			}
			provinces.add(province);
		}
		return provinces;
	}

	/**
	 * 城市检索
	 */
	public List<CityListInfo> getSearchResult(String condition) {
		return cityService.getSearchResult(condition);
	}

	public void setSelectCityName(String cityName) {
		SharedPreferencesUtil.setValue(context, K_SELECT_CITY_NAME, cityName);
	}

	public String getSelectCityName() {
		return SharedPreferencesUtil.getValue(context, K_SELECT_CITY_NAME);
	}

	/**
	 * 定位到的城市，未定位时为null
	 */
	public CityEntity getLocationInfo() {
		return new LocationBo(context).getLocationInfo();
	}
}
