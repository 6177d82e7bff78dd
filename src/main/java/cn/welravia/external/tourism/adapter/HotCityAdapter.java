/*
 * Grid adapter for hot cities: one cell per AreaEntity showing its name, with positions as ids and
 * an empty grid for a null list.
 */
package cn.welravia.external.tourism.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.welravia.external.tourism.R;

import com.welravia.surfingscene.entity.AreaEntity;

import java.util.List;

/**
 * 热门城市的格子
 */
public class HotCityAdapter extends BaseAdapter {

	private Activity mActivity;
	private List<AreaEntity> mList;

	public HotCityAdapter(Activity activity, List<AreaEntity> list) {
		mActivity = activity;
		mList = list;
	}

	@Override
	public int getCount() {
		return mList == null ? 0 : mList.size();
	}

	@Override
	public AreaEntity getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// A cell is inflated only when no recycled view is passed in; the name is then set on
			// both new and reused cells.
			convertView = mActivity.getLayoutInflater().inflate(R.layout.tourism_grid_item, parent, false);
		}
		((TextView) convertView.findViewById(R.id.tourism_grid_text)).setText(getItem(position).getAreaName());
		return convertView;
	}
}
