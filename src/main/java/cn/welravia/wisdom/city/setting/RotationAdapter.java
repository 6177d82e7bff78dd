/*
 * Supplies the rows of a list of text values, each row showing the value and a tip label that
 * marks the first entry as slow (慢) and the last entry as fast (快). Rows are inflated once and
 * then reused through a Holder kept in the view's tag.
 */
package cn.welravia.wisdom.city.setting;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.welravia.wisdom.city.R;

import java.util.List;

public class RotationAdapter extends BaseAdapter {

	private Context mContext;
	private List<String> datas;
	private final LayoutInflater mInflater;

	public RotationAdapter(Context mContext, List<String> datas) {
		super();
		this.mContext = mContext;
		this.datas = datas;
		mInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * Caches the two TextViews of a row so that reused rows skip findViewById.
	 */
	static class Holder {
		public TextView mValue;
		public TextView mTip;
	}

	@Override
	public int getCount() {
		return datas.size();
	}

	@Override
	public Object getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final Holder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.dialog_list_item, null);
			holder = new Holder();
			holder.mValue = (TextView) convertView
					.findViewById(R.id.rotation_value);
			holder.mTip = (TextView) convertView.findViewById(R.id.rotation_tip);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}

		holder.mValue.setText(datas.get(position));
		// Every branch sets the tip, and middle rows get an empty string, because a reused row
		// still holds the text it showed before. With a single value, position 0 is also the last
		// position, and the first branch wins, so that row shows slow.
		if (position == 0) {
			holder.mTip.setText("慢");
		} else if (datas.size() - 1 == position) {
			holder.mTip.setText("快");
		}else{
			holder.mTip.setText("");
		}

		return convertView;
	}
}
