package cn.welravia.android.data189.social.feedback;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import java.util.List;
import java.util.Map;

/**
 * 意见详情的对话列表：用户自己的意见和回复（prod_manager为空）与产品经理的回复分两种行显示
 */
public final class FeedbackDetailAdapter extends BaseAdapter {

	private static final int TYPE_USER = 0;
	private static final int TYPE_MANAGER = 1;

	private List<Map<String, String>> items;
	private LayoutInflater inflater;
	private Context context;

	public FeedbackDetailAdapter(Context context, List<Map<String, String>> items) {
		this.items = items;
		this.inflater = LayoutInflater.from(context);
		this.context = context;
	}

	public final int getCount() {
		return items.size();
	}

	public final Object getItem(int position) {
		return items.get(position);
	}

	public final long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		String manager = items.get(position).get("prod_manager");
		return (manager == null || "".equals(manager)) ? TYPE_USER : TYPE_MANAGER;
	}

	final class ViewHolder {
		public TextView timeView;
		public Button contentButton;
	}

	public final View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			String layout = getItemViewType(position) == TYPE_USER ? "data189_fbreply_to"
					: "data189_fbreply_from";
			ResourceHelper helper = ResourceHelper.getInstance(context);
			convertView = inflater.inflate(helper.getLayoutId(layout), null);
			holder = new ViewHolder();
			holder.timeView = (TextView) convertView.findViewById(helper.getId("data189_reply_time"));
			holder.contentButton = (Button) convertView.findViewById(helper.getId("data189_reply_content"));
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.timeView.setText(items.get(position).get("submit_time"));
		holder.contentButton.setText(items.get(position).get("opinion_content"));
		return convertView;
	}
}
