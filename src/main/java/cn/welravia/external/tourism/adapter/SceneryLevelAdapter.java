/*
 * Grid adapter that shows each SceneryEntity's sceneryName in a tourism_grid_item cell. The
 * adapter holds the caller's list object itself, so changes made to that list show up after
 * notifyDataSetChanged.
 */
package cn.welravia.external.tourism.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.welravia.external.tourism.R;
import cn.welravia.external.tourism.entity.SceneryEntity;

import java.util.List;

/**
 * 景区等级的格子
 */
public class SceneryLevelAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private List<SceneryEntity> mList;

	public SceneryLevelAdapter(Context context, List<SceneryEntity> list) {
		mInflater = LayoutInflater.from(context);
		mList = list;
	}

	@Override
	public int getCount() {
		// A null list yields zero cells.
		return mList == null ? 0 : mList.size();
	}

	@Override
	public SceneryEntity getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A cell is inflated only when no recycled one is offered. A recycled cell keeps its view
		// and only its text is overwritten.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.tourism_grid_item, parent, false);
		}
		((TextView) convertView.findViewById(R.id.tourism_grid_text)).setText(getItem(position).sceneryName);
		return convertView;
	}
}
