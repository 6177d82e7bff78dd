/*
 * Banner pager for global-eye entities. Each page shows the entity's geyeImgUrl, and a tap opens
 * PlayActivity with that entity and records a content hit.
 */
package cn.welravia.external.tourism.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import cn.welravia.external.tourism.activity.PlayActivity;
import cn.welravia.external.tourism.datamgr.ModuleStaticsMgr;

import com.welravia.surfingscene.entity.GlobalEyeEntity;

import java.util.List;

/**
 * 景区推荐的全球眼banner，点击播放
 */
public class ScenicSpotBannerAdapter extends ImagePagerAdapter<GlobalEyeEntity> {

	public ScenicSpotBannerAdapter(Activity activity, List<GlobalEyeEntity> list) {
		super(activity, list);
	}

	@Override
	protected String getImageUrl(GlobalEyeEntity entity) {
		return entity.getGeyeImgUrl();
	}

	@Override
	protected void setImageClick(ImageView imageView, final GlobalEyeEntity entity) {
		imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(mActivity, PlayActivity.class);
				// PlayActivity receives the whole entity under the k_video_entity extra key, so
				// this key has to match the one the activity reads.
				i.putExtra("k_video_entity", entity);
				mActivity.startActivity(i);
				// The hit is recorded with type 1 and the entity's actionId, after the activity
				// has been started.
				ModuleStaticsMgr.getInstance(mActivity.getApplicationContext()).moduleContentHits(1, entity.getActionId());
			}
		});
	}
}
