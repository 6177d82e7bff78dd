/*
 * Road-condition reply. getList() returns one CityEntity, not a list, holding the map page
 * address, the city's default coordinates and its places. CityEntity and PlaceEntity are both
 * Serializable, so a CityEntity with its places can travel in an Intent extra, which is how
 * PlaceListActivity receives it.
 */
package cn.welravia.wisdom.city.road.entity;

import cn.welravia.wisdom.http.BaseResp;

import java.io.Serializable;
import java.util.List;

/**
 * 城市路况的应答：城市的地图页、默认位置与路况地点
 */
public class CityListEntityResp extends BaseResp {

	private static final long serialVersionUID = 1L;

	private CityEntity list;

	public CityEntity getList() {
		return list;
	}

	public static class CityEntity implements Serializable {

		private static final long serialVersionUID = 1L;

		private String cityName;

		/** 地图页地址，后接 ?lat=&lon= */
		private String defaultUrl;

		/**
		 * Unlike PlaceEntity's doubles, the city's default coordinates are kept as strings.
		 */
		private String defCityLatitude;

		private String defCityLongitude;

		private List<PlaceEntity> placeList;

		public String getCityName() {
			return cityName;
		}

		public String getDefaultUrl() {
			return defaultUrl;
		}

		public String getDefCityLatitude() {
			return defCityLatitude;
		}

		public String getDefCityLongitude() {
			return defCityLongitude;
		}

		public List<PlaceEntity> getPlaceList() {
			return placeList;
		}
	}

	/**
	 * 路况地点
	 */
	public static class PlaceEntity implements Serializable {

		private static final long serialVersionUID = 1L;

		private String placeName;

		/**
		 * A place whose coordinates were never set keeps 0.0, the default for a double field.
		 */
		private double latitude;

		private double longitude;

		public String getPlaceName() {
			return placeName;
		}

		public double getLatitude() {
			return latitude;
		}

		public double getLongitude() {
			return longitude;
		}
	}
}
