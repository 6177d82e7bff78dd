/*
 * Feeds a list view with the entries that getOpinionList returns: one row per map, showing its
 * opinion_title, its datas_num followed by a reply suffix, and the reformatted submit_time. Rows
 * are inflated once from a layout resolved by name through ResourceHelper, then reused. Their text
 * views are kept in a ViewHolder stored as the row's tag.
 */
package cn.welravia.android.data189.social.feedback;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;
import java.util.Map;

public final class FeedbackListAdapter extends BaseAdapter
{
  private Context context;
  private ViewHolder holder;
  private List<Map<String, String>> items;
  private LayoutInflater m_Inflater;

  public FeedbackListAdapter(Context context, List<Map<String, String>> items)
  {
    this.items = items;
    this.m_Inflater = LayoutInflater.from(context);
    this.context = context;
  }

  @Override
  public final int getCount()
  {
    // A null list counts as zero rows, so the list view shows nothing.
    int count = 0;
    if (this.items != null)
      count = this.items.size();
    return count;
  }

  @Override
  public final Object getItem(int position)
  {
    // Returns the boxed position, not the map; callers look the entry up in the list by position.
    return Integer.valueOf(position);
  }

  @Override
  public final long getItemId(int position)
  {
    return position;
  }

  @Override
  public final View getView(int position, View convertView, ViewGroup parent)
  {
    if (convertView == null)
    {
      // The holder field is overwritten on every call and only bridges this call; each row keeps
      // its own holder in its tag.
      this.holder = new ViewHolder();
      convertView = this.m_Inflater.inflate(ResourceHelper.getInstance(this.context).getLayoutId("data189_fblist_item"), null);
      this.holder.titleView = ((TextView)convertView.findViewById(ResourceHelper.getInstance(this.context).getViewId("data189_item_title")));
      this.holder.countView = ((TextView)convertView.findViewById(ResourceHelper.getInstance(this.context).getViewId("data189_datas_num")));
      this.holder.timeView = ((TextView)convertView.findViewById(ResourceHelper.getInstance(this.context).getViewId("data189_item_time")));
      convertView.setTag(this.holder);
    }
    else
    {
      // A reused row already carries its holder, so the view lookups by name are skipped.
      this.holder = ((ViewHolder)convertView.getTag());
    }
    this.holder.titleView.setText(this.items.get(position).get("opinion_title"));
    this.holder.countView.setText(this.items.get(position).get("datas_num") + "篇回复");
    this.holder.timeView.setText(this.items.get(position).get("submit_time"));
    return convertView;
  }

  final class ViewHolder
  {
    public TextView countView;
    public TextView timeView;
    public TextView titleView;

    private ViewHolder()
    {
    }
  }
}
