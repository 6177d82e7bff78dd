/*
 * Groups a city's activities with their GlobalEyeEntity items as children. Each child row is built
 * by ImageListAdapter.getItemView, so it matches the other tourism image lists and loads its
 * picture through this adapter's own TourismImageLoader.
 */
package cn.welravia.external.tourism.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.welravia.external.tourism.tools.TourismImageLoader;

import com.welravia.surfingscene.entity.ActionEntity;
import com.welravia.surfingscene.entity.GlobalEyeEntity;

import java.util.List;

/**
 * 商圈的景点：分组为活动，子项为活动下的全球眼
 */
public class CityScenicSpotAdapter extends GroupListAdapter<ActionEntity, GlobalEyeEntity> {

	private TourismImageLoader mLoader;

	public CityScenicSpotAdapter(Context context) {
		super(LayoutInflater.from(context));
		mLoader = new TourismImageLoader(context);
	}

	@Override
	protected String getGroupName(ActionEntity action) {
		return action.getActionName();
	}

	@Override
	protected List<GlobalEyeEntity> getChildList(ActionEntity action) {
		return action.getGeyes();
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
			View convertView, ViewGroup parent) {
		GlobalEyeEntity entity = getChild(groupPosition, childPosition);
		// Passing convertView on lets a recycled child row be reused with the new image and name.
		return ImageListAdapter.getItemView(mInflater, mLoader, convertView, parent,
				entity.getGeyeImgUrl(), entity.getPuName());
	}
}
