/*
 * Binds ActionEntity items to the image-and-name list row, using actionImgurl for the picture and
 * actionName for the label. SearchResultAdapter extends it without changes to the binding.
 */
package cn.welravia.external.tourism.adapter;

import android.content.Context;

import com.welravia.surfingscene.entity.ActionEntity;

/**
 * 景点（活动）列表：图片和名称
 */
public class TourismListAdapter extends ImageListAdapter<ActionEntity> {

	public TourismListAdapter(Context context) {
		super(context);
	}

	@Override
	protected String getImageUrl(ActionEntity entity) {
		return entity.getActionImgurl();
	}

	@Override
	protected String getName(ActionEntity entity) {
		return entity.getActionName();
	}
}
