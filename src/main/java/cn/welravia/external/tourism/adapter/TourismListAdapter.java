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

import com.welravia.surfingscene.entity.ActionEntity;

import java.util.List;

/**
 * 景点（活动）列表：图片和名称
 */
public class TourismListAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private TourismImageLoader mLoader;
	private List<ActionEntity> mList;

	public TourismListAdapter(Context context) {
		mInflater = LayoutInflater.from(context);
		mLoader = new TourismImageLoader(context);
	}

	public void setList(List<ActionEntity> list) {
		mList = list;
	}

	@Override
	public int getCount() {
		return mList == null ? 0 : mList.size();
	}

	@Override
	public ActionEntity getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.tourism_list_item, parent, false);
		}
		ActionEntity entity = getItem(position);
		ImageView image = (ImageView) convertView.findViewById(R.id.tourism_item_img);
		TextView name = (TextView) convertView.findViewById(R.id.tourism_item_name);
		mLoader.loadUrl(image, entity.getActionImgurl());
		name.setText(entity.getActionName());
		return convertView;
	}
}
