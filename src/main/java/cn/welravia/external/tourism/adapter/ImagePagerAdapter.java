/*
 * Supplies a ViewPager with one newly inflated image page per list item. instantiateItem inflates
 * the item layout, loads the subclass's image URL into it, lets the subclass attach a click
 * handler and then adds the page to the container. destroyItem removes the page again. Subclasses
 * only have to supply getImageUrl, and can also override setImageClick.
 */
package cn.welravia.external.tourism.adapter;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.welravia.external.tourism.R;
import cn.welravia.external.tourism.tools.TourismImageLoader;

import java.util.List;

/**
 * 图片banner：每项一页图片，子类给出图片地址和点击
 */
public abstract class ImagePagerAdapter<T> extends PagerAdapter {

	protected Activity mActivity;
	private List<T> mList;
	private TourismImageLoader mLoader;

	public ImagePagerAdapter(Activity activity, List<T> list) {
		mActivity = activity;
		mList = list;
		mLoader = new TourismImageLoader(activity);
	}

	/**
	 * 该项的图片地址
	 */
	protected abstract String getImageUrl(T item);

	/**
	 * 设置点击该项图片的处理，默认不可点击
	 */
	protected void setImageClick(ImageView imageView, T item) {
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the pager shows no pages instead of failing.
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
		// Every call inflates a new page for the item at this position. Pages are never cached
		// between calls.
		T item = mList.get(position);
		View view = mActivity.getLayoutInflater().inflate(R.layout.tourism_viewpager_item, container, false);
		ImageView imageView = (ImageView) view.findViewById(R.id.glo_city_banner_img);
		mLoader.loadUrl(imageView, getImageUrl(item));
		setImageClick(imageView, item);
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
		// Every page is reported as gone, so notifyDataSetChanged destroys and re-instantiates all
		// pages and they pick up the changed list contents.
		return POSITION_NONE;
	}
}
