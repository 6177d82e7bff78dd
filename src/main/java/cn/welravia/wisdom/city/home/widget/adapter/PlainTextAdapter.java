/*
 * Supplies the rows of a list of plain-text widget entries, and each row shows its entry's title
 * on one of three backgrounds picked by position. A tap first reports the click through
 * CommonWidgetBo with the adapter's menuId and widget type "0". It then opens BrowserActivity on
 * the entry's link, but only when the entry's url type is "wap" or empty. The adapter keeps the
 * caller's list by reference, and UrlType supplies the strings that the url type is compared
 * against.
 */
package cn.welravia.wisdom.city.home.widget.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.welravia.wisdom.city.R;
import cn.welravia.wisdom.city.home.widget.bo.CommonWidgetBo;
import cn.welravia.wisdom.city.home.widget.entity.PlainTextEntity;
import cn.welravia.wisdom.city.web.BrowserActivity;
import cn.welravia.wisdom.tools.StringUtil;

import java.util.List;

public class PlainTextAdapter extends BaseAdapter {

	private Context mContext;
	/**
	 * Shared with the caller, not copied; getCount dereferences it, so it must not be null, and
	 * after changing it the caller needs notifyDataSetChanged for rows to update.
	 */
	private List<PlainTextEntity.PlainTextData> mPlainTextList;
	private final LayoutInflater mInflater;
	private CommonWidgetBo commonWidgetBo;
	private String widgetType = "0";
	private String menuId;

	public PlainTextAdapter(Context context, List<PlainTextEntity.PlainTextData> list, String menuId) {
		this.mContext = context;
		this.menuId=menuId;
		this.mPlainTextList = list;
		this.commonWidgetBo = new CommonWidgetBo(null, mContext);
		this.mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * Row backgrounds cycle through these drawables in order.
	 */
	private int[] backgroundColor = { R.drawable.widget_selector_bg1,
			R.drawable.widget_selector_bg2, R.drawable.widget_selector_bg3 };

	@Override
	public int getCount() {
		return mPlainTextList.size();
	}

	@Override
	public Object getItem(int position) {
		return mPlainTextList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.widget_plaintext_item,
					parent, false);
		}

		RelativeLayout layout = (RelativeLayout) convertView
				.findViewById(R.id.widget_plaintext_item_layout);
		TextView titleText = (TextView) convertView
				.findViewById(R.id.plaintext_title);
		// 设置数据
		final PlainTextEntity.PlainTextData data = mPlainTextList.get(position);
		titleText.setText(data.getTitle());
		// Position 4 gives 4 % 3 = 1, the second drawable; rows 0, 3 and 6 all get the first.
		int p = position % backgroundColor.length;
		layout.setBackgroundResource(backgroundColor[p]);
		
		
		
		// The listener is replaced on every call because a recycled convertView still holds the
		// listener of the row it last showed; this one captures the current row's data.
		convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				commonWidgetBo.reportWidget(menuId, widgetType);
				String urlType = data.getUrlType();
				// Any other url type, including "native", is only reported and opens nothing.
				if (UrlType.WAP.getValue().equals(urlType)
						|| StringUtil.isEmpty(urlType)) {
					Intent intent = new Intent(mContext,BrowserActivity.class);
					intent.putExtra("k_return_title", mContext.getString(R.string.home_name));
					intent.putExtra("url", data.getLink());
					intent.putExtra("title", data.getTitle());
					// Starting an activity from a Context that is not an Activity requires
					// FLAG_ACTIVITY_NEW_TASK, and mContext may be any Context.
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					mContext.startActivity(intent);
				}
			}
		});

		return convertView;
	}

	enum UrlType {

		WAP {
			@Override
			String getValue() {
				return "wap";
			}

		},
		NATIVE {
			@Override
			String getValue() {
				return "native";
			}

		};

		abstract String getValue();

	}

}
