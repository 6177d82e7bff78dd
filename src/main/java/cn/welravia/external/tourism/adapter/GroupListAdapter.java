/*
 * Base for two-level lists. Subclasses say how to name a group, fetch its children and build child
 * rows, while this class handles counting, lookup, ids and group rows over the list given to
 * setList.
 */
package cn.welravia.external.tourism.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import cn.welravia.external.tourism.R;

import java.util.List;

/**
 * 两级列表：分组显示名称，子项为分组里的列表；子类给出分组的名称、子项列表和子项的行
 */
public abstract class GroupListAdapter<G, C> extends BaseExpandableListAdapter {

	protected LayoutInflater mInflater;
	/**
	 * May be null before setList; the counts then report zero.
	 */
	private List<G> mList;

	public GroupListAdapter(LayoutInflater inflater) {
		mInflater = inflater;
	}

	public void setList(List<G> list) {
		mList = list;
	}

	/**
	 * 分组的名称
	 */
	protected abstract String getGroupName(G group);

	/**
	 * 分组的子项，可为null
	 */
	protected abstract List<C> getChildList(G group);

	@Override
	public int getGroupCount() {
		return mList == null ? 0 : mList.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// A null child list counts as zero children, so groups without children still show.
		List<C> children = getChildList(getGroup(groupPosition));
		return children == null ? 0 : children.size();
	}

	@Override
	public G getGroup(int groupPosition) {
		return mList.get(groupPosition);
	}

	@Override
	public C getChild(int groupPosition, int childPosition) {
		// Not null-safe; the list only asks for positions below getChildrenCount.
		return getChildList(getGroup(groupPosition)).get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Positional ids; with hasStableIds false the list does not rely on them across data
		// changes.
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView,
			ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.tourism_group_item, parent, false);
		}
		((TextView) convertView.findViewById(R.id.tourism_group_name)).setText(getGroupName(getGroup(groupPosition)));
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
}
