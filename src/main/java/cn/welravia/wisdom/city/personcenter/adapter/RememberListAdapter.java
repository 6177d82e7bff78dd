/*
 * Backs the login account box's drop-down with remembered accounts. The constructor keeps the full
 * list and starts by showing all of it. As the user types, the filter builds a new list of entries
 * whose Base64-decoded user name starts with the typed text and swaps it in as mShowList, which
 * getCount, getItem and getView all read. Names stay encoded in storage and are decoded for every
 * match test and every row.
 */
package cn.welravia.wisdom.city.personcenter.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import cn.welravia.wisdom.city.sqlite.model.RememberInfo;
import cn.welravia.wisdom.tools.Base64;

import java.util.ArrayList;
import java.util.List;

/**
 * 登录账号输入框的下拉列表：记住的账号中以已输入内容开头的那些
 */
public class RememberListAdapter extends BaseAdapter implements Filterable {

	/** 全部记住的账号 */
	private List<RememberInfo> mAllList;
	/** 当前显示的账号 */
	private List<RememberInfo> mShowList;
	private LayoutInflater mInflater;
	private Filter mFilter;

	public RememberListAdapter(Activity activity, List<RememberInfo> list) {
		mInflater = LayoutInflater.from(activity);
		// A null list is replaced by an empty one, so getCount and the filter never meet null;
		// otherwise the caller's own list object is kept.
		mAllList = list == null ? new ArrayList<RememberInfo>() : list;
		mShowList = mAllList;
	}

	@Override
	public int getCount() {
		return mShowList.size();
	}

	@Override
	public Object getItem(int position) {
		return mShowList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(
					android.R.layout.simple_dropdown_item_1line, parent, false);
		}
		((TextView) convertView).setText(decode(mShowList.get(position).userName));
		return convertView;
	}

	/**
	 * 账号以Base64编码保存，显示前解码
	 */
	private static String decode(String value) {
		// A null name becomes "", which only the empty prefix matches.
		if (value == null) {
			return "";
		}
		return new String(Base64.decode(value, 0));
	}

	@Override
	public Filter getFilter() {
		if (mFilter == null) {
			mFilter = new Filter() {

				@Override
				protected FilterResults performFiltering(CharSequence constraint) {
					List<RememberInfo> result = new ArrayList<RememberInfo>();
					// Null input counts as an empty prefix, and every name starts with "", so
					// clearing the box shows all accounts; typing "13" keeps only names beginning
					// with "13".
					String prefix = constraint == null ? "" : constraint.toString();
					for (RememberInfo info : mAllList) {
						if (decode(info.userName).startsWith(prefix)) {
							result.add(info);
						}
					}
					FilterResults results = new FilterResults();
					results.values = result;
					results.count = result.size();
					return results;
				}

				@SuppressWarnings("unchecked")
				@Override
				protected void publishResults(CharSequence constraint,
						FilterResults results) {
					// The filtered list replaces what the adapter shows; with zero matches the
					// views are invalidated rather than refreshed.
					mShowList = (List<RememberInfo>) results.values;
					if (results.count > 0) {
						notifyDataSetChanged();
					} else {
						notifyDataSetInvalidated();
					}
				}

				@Override
				public CharSequence convertResultToString(Object resultValue) {
					// Choosing a row puts the decoded name, not the stored encoded one, into the
					// text box.
					return decode(((RememberInfo) resultValue).userName);
				}
			};
		}
		return mFilter;
	}
}
