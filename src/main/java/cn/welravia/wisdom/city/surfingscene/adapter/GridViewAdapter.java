/*
 * Fills a grid of tiles sized so that two columns and three rows fit the screen below the top bar
 * and the banner. Each entry is a map with background and icon resource ids stored as strings,
 * plus a label. The dip measurements are converted to pixels once in the constructor, and getView
 * derives each tile's size from the current screen size minus those measurements and the status
 * bar height.
 */
package cn.welravia.wisdom.city.surfingscene.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.welravia.wisdom.city.R;
import cn.welravia.wisdom.tools.AppHelper;
import cn.welravia.wisdom.tools.CommonUtils;

import java.util.HashMap;
import java.util.List;

public class GridViewAdapter extends BaseAdapter {
    private Context mContext;
    private List<HashMap<String, String>> datas;
    int spaceWidth;
    int topHeight;
    int bannerHeight;
    int marginHight;
    int marginWidth;
    int statusBarHeight;

    public GridViewAdapter(Context mContext, List<HashMap<String, String>> datas, int statusBarHeight) {
        this.mContext = mContext;
        this.datas = datas;
        this.statusBarHeight = statusBarHeight;
        // The fixed dip sizes are converted to pixels once for this device's density: gap, top
        // bar, banner, vertical margin and horizontal margin.
        spaceWidth = CommonUtils.convertDipToPx(mContext, 7);
        topHeight = CommonUtils.convertDipToPx(mContext, 50);
        bannerHeight = CommonUtils.convertDipToPx(mContext, 182);
        marginHight = CommonUtils.convertDipToPx(mContext, 11);
        marginWidth = CommonUtils.convertDipToPx(mContext, 11);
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
        Viewholder viewholder = null;

        if(convertView == null){
            LayoutInflater inflater = LayoutInflater.from(mContext);
            convertView = inflater.inflate(R.layout.gridview_item_layout, null);
            viewholder = new Viewholder();

            viewholder.layout = (RelativeLayout) convertView.findViewById(R.id.grid_item);
            viewholder.gridItemImg = (ImageView) convertView.findViewById(R.id.grid_item_img);
            viewholder.gridItemName = (TextView) convertView.findViewById(R.id.grid_item_name);

            convertView.setTag(viewholder);
        }else{
            viewholder = (Viewholder) convertView.getTag();
        }

        // The background and icon values must be decimal resource ids. A missing key or
        // non-numeric text makes Integer.parseInt throw NumberFormatException.
        viewholder.layout.setBackgroundResource(Integer.parseInt(datas.get(position).get("background")));
        viewholder.gridItemImg.setImageResource(Integer.parseInt(datas.get(position).get("icon")));
        viewholder.gridItemName.setText(datas.get(position).get("name"));

        // Two columns with an outer margin on each side and one gap between them. At 3x density on
        // a 1080 px screen: (1080 - 66 - 21) / 2 = 496.
        int gridItemWidth = (AppHelper.getScreenWidth(mContext) - marginWidth * 2 - spaceWidth)/2;
        // Three rows share the height left after the banner, top bar, two gaps, two margins and
        // status bar. At 3x density on a 1920 px screen with a 72 px status bar: (1920 - 546 - 150
        // - 42 - 66 - 72) / 3 = 348.
        int gridItemHeight = (AppHelper.getScreenHeight(mContext) - bannerHeight - topHeight - spaceWidth * 2 - marginHight * 2 - statusBarHeight)/3;


        AbsListView.LayoutParams param = new AbsListView.LayoutParams(gridItemWidth, gridItemHeight);
        // The icon is given half the tile's width and half its height, and is centred within the
        // tile.
        RelativeLayout.LayoutParams relativeParams = new RelativeLayout.LayoutParams(gridItemWidth/2, gridItemHeight/2);
        relativeParams.addRule(RelativeLayout.CENTER_IN_PARENT);

        viewholder.gridItemImg.setLayoutParams(relativeParams);
        convertView.setLayoutParams(param);

        return convertView;
    }

    /**
     * Holds the views found once per inflated cell, so recycled cells can skip findViewById.
     */
    class Viewholder{
        private RelativeLayout layout;
        private ImageView gridItemImg;
        private TextView gridItemName;
    }
}
