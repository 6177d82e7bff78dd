/*
 * Shows the search page's list of maps, one row per map, each row showing only that map's "title"
 * value.
 */
package cn.welravia.wisdom.city.search;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.welravia.wisdom.city.R;

import java.util.HashMap;
import java.util.List;

/**
 * 搜索页的列表：每行显示 "title"
 */
public class ScenicSpotAdapter extends BaseAdapter {

	private Context context;

	private List<HashMap<String, Object>> datas;

	public ScenicSpotAdapter(Context context, List<HashMap<String, Object>> datas) {
		this.context = context;
		this.datas = datas;
	}

	@Override
	public int getCount() {
		// datas must be non-null; the list is kept as passed, so changes the caller makes to it
		// show after notifyDataSetChanged.
		return datas.size();
	}

	@Override
	public Object getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.search_scenic_spot_item, parent, false);
		}
		((TextView) convertView).setText(String.valueOf(datas.get(position).get("title")));
		return convertView;
	}
}
