package cn.welravia.external.tourism.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.welravia.external.tourism.R;
import cn.welravia.external.tourism.tools.TourismImageLoader;

import com.welravia.surfingscene.entity.ActionEntity;
import com.welravia.surfingscene.entity.GlobalEyeEntity;

import java.util.List;

/**
 * 商圈的景点：分组为活动，子项为活动下的全球眼
 */
public class CityScenicSpotAdapter extends BaseExpandableListAdapter {

	private LayoutInflater mInflater;
	private TourismImageLoader mLoader;
	private List<ActionEntity> mList;

	public CityScenicSpotAdapter(Context context) {
		mInflater = LayoutInflater.from(context);
		mLoader = new TourismImageLoader(context);
	}

	public void setList(List<ActionEntity> list) {
		mList = list;
	}

	@Override
	public int getGroupCount() {
		return mList == null ? 0 : mList.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		List<GlobalEyeEntity> geyes = getGroup(groupPosition).getGeyes();
		return geyes == null ? 0 : geyes.size();
	}

	@Override
	public ActionEntity getGroup(int groupPosition) {
		return mList.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return getGroup(groupPosition).getGeyes().get(childPosition);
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
			convertView = mInflater.inflate(R.layout.tourism_group_item, parent, false);
		}
		TextView name = (TextView) convertView.findViewById(R.id.tourism_group_name);
		name.setText(getGroup(groupPosition).getActionName());
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
			View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.tourism_list_item, parent, false);
		}
		GlobalEyeEntity entity = (GlobalEyeEntity) getChild(groupPosition, childPosition);
		ImageView image = (ImageView) convertView.findViewById(R.id.tourism_item_img);
		TextView name = (TextView) convertView.findViewById(R.id.tourism_item_name);
		mLoader.loadUrl(image, entity.getGeyeImgUrl());
		name.setText(entity.getPuName());
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
}
