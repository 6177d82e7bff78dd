/*
 * Binds GlobalEyeEntity items to the shared image-and-name list row, using the entity's geyeImgUrl
 * as the picture and its puName as the label.
 */
package cn.welravia.external.tourism.adapter;

import android.content.Context;

import com.welravia.surfingscene.entity.GlobalEyeEntity;

/**
 * 景区的全球眼列表：图片和名称
 */
public class ScenicSpotAdapter extends ImageListAdapter<GlobalEyeEntity> {

	public ScenicSpotAdapter(Context context) {
		super(context);
	}

	@Override
	protected String getImageUrl(GlobalEyeEntity entity) {
		return entity.getGeyeImgUrl();
	}

	@Override
	protected String getName(GlobalEyeEntity entity) {
		return entity.getPuName();
	}
}
