/*
 * Adapter for the WAP city-switching screen. It only narrows the constructor to
 * WapChangeCityActivity and behaves exactly like ProvinceExpandableListAdapter.
 */
package cn.welravia.wisdom.city.changecity;

import com.welravia.surfingscene.entity.CityEntity;
import com.welravia.surfingscene.entity.ProvinceEntity;

import java.util.List;

/**
 * WAP切换城市的省市列表，与原生界面的相同
 */
public class WapProvinceExpandableListAdapter extends ProvinceExpandableListAdapter {

	public WapProvinceExpandableListAdapter(WapChangeCityActivity activity,
			ProvinceExpandableListView listView, List<ProvinceEntity> groups,
			List<List<CityEntity>> childs) {
		super(activity, listView, groups, childs);
	}
}
