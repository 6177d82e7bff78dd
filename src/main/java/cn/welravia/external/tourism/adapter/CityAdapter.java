package cn.welravia.external.tourism.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import cn.welravia.external.tourism.R;

import com.welravia.surfingscene.entity.AreaEntity;
import com.welravia.surfingscene.entity.AreaProvinceEntity;

import java.util.List;

/**
 * 选择城市：分组为省份，子项为城市
 */
public class CityAdapter extends BaseExpandableListAdapter {

	private Activity mActivity;
	private List<AreaProvinceEntity> mList;

	public CityAdapter(Activity activity) {
		mActivity = activity;
	}

	public void setData(List<AreaProvinceEntity> list) {
		mList = list;
	}

	@Override
	public int getGroupCount() {
		return mList == null ? 0 : mList.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		List<AreaEntity> cities = getGroup(groupPosition).getCityList();
		return cities == null ? 0 : cities.size();
	}

	@Override
	public AreaProvinceEntity getGroup(int groupPosition) {
		return mList.get(groupPosition);
	}

	@Override
	public AreaEntity getChild(int groupPosition, int childPosition) {
		return getGroup(groupPosition).getCityList().get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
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
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView,
			ViewGroup parent) {
		if (convertView == null) {
			convertView = mActivity.getLayoutInflater().inflate(R.layout.tourism_group_item, parent, false);
		}
		((TextView) convertView.findViewById(R.id.tourism_group_name)).setText(getGroup(groupPosition).getAreaName());
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
			View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mActivity.getLayoutInflater().inflate(R.layout.tourism_child_item, parent, false);
		}
		((TextView) convertView.findViewById(R.id.tourism_child_name)).setText(getChild(groupPosition, childPosition).getAreaName());
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
}
