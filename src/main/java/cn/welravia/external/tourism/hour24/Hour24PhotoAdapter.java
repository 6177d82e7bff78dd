/*
 * List adapter over YxpstacticsGeyeimgEntity items. It loads each entity's thumbnail URL through
 * TourismImageLoader into the row image and shows the entity's add-time string next to it.
 */
package cn.welravia.external.tourism.hour24;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.welravia.external.tourism.R;
import cn.welravia.external.tourism.tools.TourismImageLoader;

import com.welravia.surfingscene.entity.YxpstacticsGeyeimgEntity;

import java.util.List;

/**
 * 24小时美图：图片和拍摄时间
 */
public class Hour24PhotoAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private TourismImageLoader mLoader;
	private List<YxpstacticsGeyeimgEntity> mList;

	public Hour24PhotoAdapter(Context context, List<YxpstacticsGeyeimgEntity> list) {
		mInflater = LayoutInflater.from(context);
		mLoader = new TourismImageLoader(context);
		mList = list;
	}

	@Override
	public int getCount() {
		// A null list counts as zero rows.
		return mList == null ? 0 : mList.size();
	}

	@Override
	public YxpstacticsGeyeimgEntity getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// A row is inflated only when no recycled one is offered. Recycled rows get both the
			// image and the time set again for the new position.
			convertView = mInflater.inflate(R.layout.tourism_hour24_item, parent, false);
		}
		YxpstacticsGeyeimgEntity entity = getItem(position);
		ImageView image = (ImageView) convertView.findViewById(R.id.hour24_img);
		TextView time = (TextView) convertView.findViewById(R.id.hour24_time);
		// Uses the thumbnail URL, not a full-size image.
		mLoader.loadUrl(image, entity.getThumUrl());
		time.setText(entity.getAddTimeString());
		return convertView;
	}
}
