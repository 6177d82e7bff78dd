/*
 * Binds a list of GlobalEyeEntity records to list rows, each row showing the entity's name in a
 * marquee text view and an online or offline image. The list given to the constructor is indexed
 * directly by position, so count, items and rows follow its current contents.
 */
package cn.welravia.wisdom.city.personcenter.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import cn.welravia.widget.AutoMarqueeTextView;
import cn.welravia.wisdom.city.R;
import cn.welravia.wisdom.tools.StringUtil;

import com.welravia.surfingscene.entity.GlobalEyeEntity;

import java.util.ArrayList;

public class GlobalEyesAdapter extends BaseAdapter {


    private ArrayList<GlobalEyeEntity> datas;
    private Context mContext;
    private final LayoutInflater mInflater;

    public GlobalEyesAdapter(Context context, ArrayList<GlobalEyeEntity> datas) {

        this.mContext = context;
        this.datas = datas;
        this.mInflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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
        // The row id is just the position, so ids change whenever items move in the list.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A row view is inflated only when none is recycled, and its two child views are stored as
        // a Holder in its tag so recycled rows skip the lookups.
        Holder holder = new Holder();
        if (convertView == null) {
            convertView = mInflater.inflate(
                    R.layout.widget_global_eyes_list_item, null);
            holder.mEyeImg = (ImageView) convertView
                    .findViewById(R.id.jdsk_listview_item_img);
            holder.mEyeTitle = (AutoMarqueeTextView) convertView
                    .findViewById(R.id.jdsk_listview_item_title);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

        //文字框显示标题
        String title = datas.get(position).getPuName();
        // An empty title clears the text explicitly; otherwise a recycled row would keep the
        // previous entity's name.
        if (!StringUtil.isEmpty(title)) {
            holder.mEyeTitle.setText(title);
        } else {
            holder.mEyeTitle.setText("");
        }

        // An isOnline value of 0 picks the offline image; any other value, such as 1, picks the
        // online one.
        if (datas.get(position).getIsOnline() == 0) {
            holder.mEyeImg.setImageDrawable(mContext.getResources().getDrawable(R.drawable.global_eyes_default_offline));
        }else {
            holder.mEyeImg.setImageDrawable(mContext.getResources().getDrawable(R.drawable.global_eyes_default_online));
        }

        return convertView;
    }

    static class Holder {
        public ImageView mEyeImg;
        public AutoMarqueeTextView mEyeTitle;

    }
}
