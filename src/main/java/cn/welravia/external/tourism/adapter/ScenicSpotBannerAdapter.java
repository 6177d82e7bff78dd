package cn.welravia.external.tourism.adapter;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.welravia.external.tourism.R;
import cn.welravia.external.tourism.activity.PlayActivity;
import cn.welravia.external.tourism.datamgr.ModuleStaticsMgr;
import cn.welravia.external.tourism.tools.TourismImageLoader;

import com.welravia.surfingscene.entity.GlobalEyeEntity;

import java.util.List;

/**
 * 景区推荐的全球眼banner，点击播放
 */
public class ScenicSpotBannerAdapter extends PagerAdapter {

	private Activity mActivity;
	private List<GlobalEyeEntity> mList;
	private TourismImageLoader mLoader;

	public ScenicSpotBannerAdapter(Activity activity, List<GlobalEyeEntity> list) {
		mActivity = activity;
		mList = list;
		mLoader = new TourismImageLoader(activity);
	}

	@Override
	public int getCount() {
		return mList == null ? 0 : mList.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		final GlobalEyeEntity entity = mList.get(position);
		View view = mActivity.getLayoutInflater().inflate(R.layout.tourism_viewpager_item, container, false);
		ImageView imageView = (ImageView) view.findViewById(R.id.glo_city_banner_img);
		mLoader.loadUrl(imageView, entity.getGeyeImgUrl());
		imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(mActivity, PlayActivity.class);
				i.putExtra("k_video_entity", entity);
				mActivity.startActivity(i);
				ModuleStaticsMgr.getInstance(mActivity.getApplicationContext()).moduleContentHits(1, entity.getActionId());
			}
		});
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public int getItemPosition(Object object) {
		return POSITION_NONE;
	}
}
