package cn.welravia.external.tourism.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.welravia.external.tourism.R;

import com.welravia.surfingscene.entity.AreaEntity;
import com.welravia.surfingscene.entity.AreaProvinceEntity;

import java.util.List;

/**
 * 选择城市：分组为省份，子项为城市
 */
public class CityAdapter extends GroupListAdapter<AreaProvinceEntity, AreaEntity> {

	public CityAdapter(Activity activity) {
		super(activity.getLayoutInflater());
	}

	public void setData(List<AreaProvinceEntity> list) {
		setList(list);
	}

	@Override
	protected String getGroupName(AreaProvinceEntity province) {
		return province.getAreaName();
	}

	@Override
	protected List<AreaEntity> getChildList(AreaProvinceEntity province) {
		return province.getCityList();
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
			View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.tourism_child_item, parent, false);
		}
		((TextView) convertView.findViewById(R.id.tourism_child_name)).setText(getChild(groupPosition, childPosition).getAreaName());
		return convertView;
	}
}
