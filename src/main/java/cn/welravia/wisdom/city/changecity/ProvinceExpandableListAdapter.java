/*
 * Adapter for the city-switching list: groups are provinces, children are city lists kept in a
 * parallel list indexed by group. It implements ProvinceExpandableListView.HeaderAdapter, filling
 * the pinned header with a province name and choosing when the header is hidden, fixed or pushed
 * up. Group rows reuse configureHeader, so the header and the rows share one layout binding.
 */
package cn.welravia.wisdom.city.changecity;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import cn.welravia.wisdom.city.R;

import com.welravia.surfingscene.entity.CityEntity;
import com.welravia.surfingscene.entity.ProvinceEntity;

import java.util.List;

/**
 * 切换城市的省市列表：分组为省份，子项为城市，筹建城市带“筹建中”标记
 */
public class ProvinceExpandableListAdapter extends BaseExpandableListAdapter
		implements ProvinceExpandableListView.HeaderAdapter {

	private LayoutInflater mInflater;
	private ProvinceExpandableListView mListView;
	private List<ProvinceEntity> groups;
	/**
	 * childs.get(i) holds the cities of groups.get(i). The two lists are replaced independently
	 * through the setters.
	 */
	private List<List<CityEntity>> childs;

	public ProvinceExpandableListAdapter(Activity activity,
			ProvinceExpandableListView listView, List<ProvinceEntity> groups,
			List<List<CityEntity>> childs) {
		mInflater = activity.getLayoutInflater();
		mListView = listView;
		this.groups = groups;
		this.childs = childs;
	}

	public void setGroupArray(List<ProvinceEntity> groups) {
		this.groups = groups;
	}

	public void setChildArray(List<List<CityEntity>> childs) {
		this.childs = childs;
	}

	/** 分组不收起：搜索无结果(没有分组)后列表忘了展开的分组，数据变化后重新展开 */
	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
		// Every group is expanded again after each data change, so the list never shows a
		// collapsed province.
		for (int i = 0; i < getGroupCount(); i++) {
			mListView.expandGroup(i);
		}
	}

	@Override
	public int getGroupCount() {
		return groups.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// 搜索无结果时只有子项列表，没有分组
		return groupPosition < childs.size() ? childs.get(groupPosition).size() : 0;
	}

	@Override
	public ProvinceEntity getGroup(int groupPosition) {
		return groups.get(groupPosition);
	}

	@Override
	public CityEntity getChild(int groupPosition, int childPosition) {
		return childs.get(groupPosition).get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		// Ids are just positions, which is why hasStableIds returns false.
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.widget_province_group_item, parent, false);
		}
		configureHeader(convertView, groupPosition);
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.widget_province_child_item, parent, false);
		}
		CityEntity city = getChild(groupPosition, childPosition);
		((TextView) convertView.findViewById(R.id.city_name)).setText(city.getCity_name());
		/* 筹建城市 */
		convertView.findViewById(R.id.city_build).setVisibility(
				"1".equals(city.getIs_build()) ? View.VISIBLE : View.GONE);
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	@Override
	public int getHeaderState(int groupPosition, int childPosition) {
		// A child position of -1 means the first visible row is the province row itself. A
		// collapsed province shows no header.
		if (childPosition == -1 && !mListView.isGroupExpanded(groupPosition)) {
			return HEADER_GONE;
		}
		// For a province with 3 cities, city 2 at the top returns pushed up. An expanded province
		// with no cities also matches, since -1 equals 0 minus 1.
		if (childPosition == getChildrenCount(groupPosition) - 1) {
			return HEADER_PUSHED_UP;
		}
		return HEADER_VISIBLE;
	}

	@Override
	public void configureHeader(View header, int groupPosition) {
		((TextView) header.findViewById(R.id.province_name)).setText(getGroup(groupPosition)
				.getProvinceName());
	}
}
