/*
 * Lists provinces as groups with their cities as children, relying on GroupListAdapter for groups
 * and counts. Each city row shows the city name, and a tap opens CityTourismActivity for that city
 * with a return title.
 */
package cn.welravia.external.tourism.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.welravia.external.tourism.R;
import cn.welravia.external.tourism.activity.CityTourismActivity;

import com.welravia.surfingscene.entity.AreaEntity;
import com.welravia.surfingscene.entity.AreaProvinceEntity;

import java.util.List;

/**
 * 选择城市：分组为省份，子项为城市，点城市打开该城市的旅游页
 */
public class CityAdapter extends GroupListAdapter<AreaProvinceEntity, AreaEntity> {

	private Activity mActivity;

	public CityAdapter(Activity activity) {
		super(activity.getLayoutInflater());
		mActivity = activity;
	}

	/**
	 * Swaps the province list only; the view refreshes after notifyDataSetChanged.
	 */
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
			// A row is only inflated when there is no recycled one to reuse.
			convertView = mInflater.inflate(R.layout.tourism_child_item, parent, false);
		}
		final AreaEntity area = getChild(groupPosition, childPosition);
		((TextView) convertView.findViewById(R.id.tourism_child_name)).setText(area.getAreaName());
		// The listener is replaced on every bind, so a recycled row opens the city it now shows,
		// not the one it showed before.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(mActivity, CityTourismActivity.class);
				i.putExtra("k_return_title", mActivity.getString(R.string.tourism_select_city));
				// area is captured as final, so the click always uses this row's city.
				i.putExtra("k_area", area);
				mActivity.startActivity(i);
			}
		});
		return convertView;
	}
}
