package cn.welravia.external.tourism.adapter;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.welravia.external.tourism.R;
import cn.welravia.external.tourism.tools.TourismImageLoader;

import com.welravia.surfingscene.entity.BannerEntity;

import java.util.List;

/**
 * 旅游首页的banner，每页一张图片
 */
public class BannerAdapter extends PagerAdapter {

	private Activity mActivity;
	private List<BannerEntity> mList;
	private TourismImageLoader mLoader;

	public BannerAdapter(Activity activity, List<BannerEntity> list) {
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

	/**
	 * 首尾填充的两页与真实的首尾是同一对象，所以每页都新建图片
	 */
	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = mActivity.getLayoutInflater().inflate(R.layout.tourism_viewpager_item, container, false);
		ImageView imageView = (ImageView) view.findViewById(R.id.glo_city_banner_img);
		mLoader.loadUrl(imageView, mList.get(position).getBannerAndroidImgurl());
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	/**
	 * 数据变化时重建所有页
	 */
	@Override
	public int getItemPosition(Object object) {
		return POSITION_NONE;
	}
}
