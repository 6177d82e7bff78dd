/*
 * Supplies the search ViewPager with a fixed list of pre-built views. instantiateItem adds the
 * view for a position, stores its hot-word title, app area, loading bar and no-data image in
 * fields, fills its list with nine identical rows and attaches a click listener. The listener
 * counts clicks across all pages: the first click hides the loading bar and the second hides the
 * no-data image of the page created most recently.
 */
package cn.welravia.wisdom.city.search;

import android.app.Activity;
import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.welravia.wisdom.city.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 搜索页面切换适配器
 */
public class SearchSwitchPageAdapter extends PagerAdapter {

	private Activity activity;

	private Context context;

	public List<View> mListViews;

	/**
	 * Shared by every page's listener and never reset, so clicks after the second change nothing.
	 */
	private int count;

	private LinearLayout progressBar;

	private LinearLayout appParent;

	private LinearLayout noDataPic;

	private TextView hotSearchTitle;

	private List<HashMap<String, Object>> datas;

	public SearchSwitchPageAdapter(Activity activity, List<View> mListViews) {
		this.activity = activity;
		this.mListViews = mListViews;
		this.context = activity.getApplicationContext();
	}

	@Override
	public int getCount() {
		return mListViews.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object obj) {
		// instantiateItem returns the page view itself, so an identity comparison is enough.
		return view == obj;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		((ViewPager) container).addView(mListViews.get(position), 0);

		// The view is added at index 0 before its children are looked up, and the child-view
		// fields are overwritten each time a page is created.
		View contentView = mListViews.get(position);
		contentView.setOnClickListener(new MyOnClickListener());

		hotSearchTitle = (TextView) contentView
				.findViewById(R.id.search_hot_word_tip);
		appParent = (LinearLayout) contentView
				.findViewById(R.id.search_hot_app);
		progressBar = (LinearLayout) contentView
				.findViewById(R.id.loading_bar);
		noDataPic = (LinearLayout) contentView.findViewById(R.id.nodata_pic);

		Button button=(Button)contentView.findViewById(R.id.btn_search);
		
		ListView applist=(ListView)contentView.findViewById(R.id.search_hot_listview);
		// A new list replaces any earlier one, so the rows are rebuilt each time the page is
		// instantiated.
		datas=new ArrayList<HashMap<String, Object>>();
		for(int i=0;i<9;i++){
			HashMap<String, Object> data=new HashMap<String, Object>();
			data.put("title", "厦门鼓浪屿");
			datas.add(data);
		}
		ScenicSpotAdapter scenicSpotAdapter=new ScenicSpotAdapter(context, datas);
		applist.setAdapter(scenicSpotAdapter);

		return mListViews.get(position);
	}

	private class MyOnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View view) {
			count += 1;
			if (count == 1) {
				progressBar.setVisibility(View.GONE);
			}

			if (count == 2) {
				noDataPic.setVisibility(View.GONE);
			}
		}
	}
}
