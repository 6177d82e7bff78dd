/*
 * Base list adapter for rows of an image and a name. Subclasses map an item to its image address
 * and name, and getView passes both to the static getItemView. CityScenicSpotAdapter calls that
 * same method for its child rows. Each instance has its own TourismImageLoader.
 */
package cn.welravia.external.tourism.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.welravia.external.tourism.R;
import cn.welravia.external.tourism.tools.TourismImageLoader;

import java.util.List;

/**
 * 图片和名称的列表，子类给出每项的图片地址和名称
 */
public abstract class ImageListAdapter<T> extends BaseAdapter {

	private LayoutInflater mInflater;
	private TourismImageLoader mLoader;
	private List<T> mList;

	public ImageListAdapter(Context context) {
		mInflater = LayoutInflater.from(context);
		mLoader = new TourismImageLoader(context);
	}

	public void setList(List<T> list) {
		// Replaces the list reference only; call notifyDataSetChanged to redraw.
		mList = list;
	}

	/**
	 * 该项的图片地址
	 */
	protected abstract String getImageUrl(T item);

	/**
	 * 该项的名称
	 */
	protected abstract String getName(T item);

	@Override
	public int getCount() {
		return mList == null ? 0 : mList.size();
	}

	@Override
	public T getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		T item = getItem(position);
		return getItemView(mInflater, mLoader, convertView, parent, getImageUrl(item), getName(item));
	}

	/**
	 * 一行图片和名称(tourism_list_item)，商圈景点的子项也用它
	 */
	static View getItemView(LayoutInflater inflater, TourismImageLoader loader, View convertView,
			ViewGroup parent, String imageUrl, String name) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.tourism_list_item, parent, false);
		}
		ImageView image = (ImageView) convertView.findViewById(R.id.tourism_item_img);
		TextView nameView = (TextView) convertView.findViewById(R.id.tourism_item_name);
		// Called on every bind, new or recycled, so a reused row is always asked to load the new
		// address.
		loader.loadUrl(image, imageUrl);
		nameView.setText(name);
		return convertView;
	}
}
