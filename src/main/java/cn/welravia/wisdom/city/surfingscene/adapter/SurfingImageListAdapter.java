/*
 * Backs a two-column grid of image thumbnails, each with a title. Callers append pages of
 * CurViewImg with add and empty the grid with clear; neither call notifies the view. The cell size
 * is computed once in the constructor from the screen width at a 4:3 aspect ratio, and applied
 * only when a cell is first inflated.
 */
package cn.welravia.wisdom.city.surfingscene.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.welravia.wisdom.city.R;
import cn.welravia.wisdom.city.utils.CityImageLoader;
import cn.welravia.wisdom.tools.AppHelper;
import cn.welravia.wisdom.tools.CommonUtils;

import com.welravia.surfingscene.entity.CurViewImg;

import java.util.ArrayList;
import java.util.List;

public class SurfingImageListAdapter<T> extends BaseAdapter {

    private CityImageLoader loader;
    private LayoutInflater mInflater;
    private List<CurViewImg> mData = new ArrayList<CurViewImg>();
    private int width;
    private int height;
    /**
     * The width-to-height ratio of each cell.
     */
    private static final float SCALE = (float) 4 / 3;

    public SurfingImageListAdapter(Context context) {
        mInflater = LayoutInflater.from(context);
        int screenWidth = AppHelper.getScreenWidth(context);
        int spacing = CommonUtils.convertDipToPx(context, 20);
        // 两列
        width = (screenWidth - spacing) / 2;
        height = (int) ((float) width / SCALE);
        loader = new CityImageLoader(context);
        loader.setDefaultFailImage(R.drawable.curviewimg_default);
    }

    public void add(List<CurViewImg> list) {
        // A null or empty list is ignored.
        if (list != null && list.size() > 0) {
            // add and clear lock the list, so the two calls do not interleave with each other.
            synchronized (mData) {
                this.mData.addAll(list);
            }
        }
    }

    public void clear() {
        synchronized (mData) {
            this.mData.clear();
        }
    }

    @Override
    public int getCount() {
        return mData != null ? mData.size() : 0;
    }

    @Override
    public CurViewImg getItem(int position) {
        // A position past the end returns null instead of throwing.
        return mData.size() <= position ? null : mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(
                    R.layout.surfingscene_imagelist_gridview_item, parent, false);
            // The size is set only on newly inflated cells, because recycled cells keep the params
            // they were given.
            AbsListView.LayoutParams params = new AbsListView.LayoutParams(width, height);
            params.width = width;
            params.height = height;
            convertView.setLayoutParams(params);
            holder = new Holder();
            holder.img = (ImageView) convertView.findViewById(R.id.img);
            holder.title = (TextView) convertView.findViewById(R.id.title);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        CurViewImg c = mData.get(position);
        holder.title.setText(c.getPuName());
        holder.title.setSelected(true);
        loader.loadUrl(holder.img, c.getImgUrl());
        return convertView;
    }

    static final class Holder {
        ImageView img;
        TextView title;
    }
}
