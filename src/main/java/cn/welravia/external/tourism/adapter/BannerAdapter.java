/*
 * Pages of the tourism home banner; for each BannerEntity it gives ImagePagerAdapter the entity's
 * Android image address.
 */
package cn.welravia.external.tourism.adapter;

import android.app.Activity;

import com.welravia.surfingscene.entity.BannerEntity;

import java.util.List;

/**
 * 旅游首页的banner，每页一张图片
 */
public class BannerAdapter extends ImagePagerAdapter<BannerEntity> {

	public BannerAdapter(Activity activity, List<BannerEntity> list) {
		super(activity, list);
	}

	@Override
	protected String getImageUrl(BannerEntity entity) {
		return entity.getBannerAndroidImgurl();
	}
}
