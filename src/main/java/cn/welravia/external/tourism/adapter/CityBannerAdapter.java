/*
 * Banner pages for a city's activities. Each page shows the activity image, and a tap opens
 * ScenicSpotTourismActivity for that activity and records a content hit through ModuleStaticsMgr.
 */
package cn.welravia.external.tourism.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import cn.welravia.external.tourism.activity.ScenicSpotTourismActivity;
import cn.welravia.external.tourism.datamgr.ModuleStaticsMgr;

import com.welravia.surfingscene.entity.ActionEntity;

import java.util.List;

/**
 * 商圈的banner：每页一个活动，点击进入其景点列表
 */
public class CityBannerAdapter extends ImagePagerAdapter<ActionEntity> {

	public CityBannerAdapter(Activity activity, List<ActionEntity> list) {
		super(activity, list);
	}

	@Override
	protected String getImageUrl(ActionEntity entity) {
		return entity.getActionImgurl();
	}

	@Override
	protected void setImageClick(ImageView imageView, final ActionEntity entity) {
		imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(mActivity, ScenicSpotTourismActivity.class);
				i.putExtra("k_action", entity);
				i.putExtra("k_scence_type", 0);
				mActivity.startActivity(i);
				// The hit is recorded after the screen is started, using the application context
				// rather than the activity.
				ModuleStaticsMgr.getInstance(mActivity.getApplicationContext()).moduleContentHits(1, entity.getActionId());
			}
		});
	}
}
