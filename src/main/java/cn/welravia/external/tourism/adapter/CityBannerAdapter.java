package cn.welravia.external.tourism.adapter;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.welravia.external.tourism.R;
import cn.welravia.external.tourism.activity.ScenicSpotTourismActivity;
import cn.welravia.external.tourism.datamgr.ModuleStaticsMgr;
import cn.welravia.external.tourism.tools.TourismImageLoader;

import com.welravia.surfingscene.entity.ActionEntity;

import java.util.List;

/**
 * 商圈的banner：每页一个活动，点击进入其景点列表
 */
public class CityBannerAdapter extends PagerAdapter {

	private Activity mActivity;
	private List<ActionEntity> mList;
	private TourismImageLoader mLoader;

	public CityBannerAdapter(Activity activity, List<ActionEntity> list) {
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
		final ActionEntity entity = mList.get(position);
		View view = mActivity.getLayoutInflater().inflate(R.layout.tourism_viewpager_item, container, false);
		ImageView imageView = (ImageView) view.findViewById(R.id.glo_city_banner_img);
		mLoader.loadUrl(imageView, entity.getActionImgurl());
		imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(mActivity, ScenicSpotTourismActivity.class);
				i.putExtra("k_action", entity);
				i.putExtra("k_scence_type", 0);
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
