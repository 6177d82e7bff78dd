/*
 * Hosts two tabs, road search and tourism search, where each tab is an embedded activity started
 * through the local activity manager. The decor view of that activity is placed in a shared
 * FrameLayout. initComponents gives each tab an equal share of the screen width and wires the
 * click handler. initData resolves the city code that the road search intent carries. The first
 * time the window gains focus, the road tab is selected after a 50 ms delay. refreshView finds or
 * starts the tab's activity, hides the other tracked views and adds the view on its first visit.
 */
package cn.welravia.wisdom.city.surfingscene;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import cn.welravia.surfingscene.road.GlobaleyeBaseGroupActivity;
import cn.welravia.ui.tools.TopUtil;
import cn.welravia.wisdom.city.R;
import cn.welravia.wisdom.city.datamgr.MenuMgr;
import cn.welravia.wisdom.tools.AppHelper;
import cn.welravia.wisdom.tools.SharedPreferencesUtil;
import cn.welravia.wisdom.tools.StringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * 时景搜索主页，包含路况搜索和旅游搜索两个标签
 * 
 */
public class SearchMainActivity extends GlobaleyeBaseGroupActivity {
	private FrameLayout container;

	private View roadView;
	private View tourismView;

	private Button tab_road_search;
	private Button tab_tourism_search;

	private String title;
	private String cityCode;
	
	private boolean first = true;
	/**
	 * 用于存放动态显示的view；
	 */
	private List<View> viewList = new ArrayList<View>();

	@Override
	protected void initComponents() {
		container = (FrameLayout) findViewById(R.id.container);

		tab_road_search = (Button) findViewById(R.id.road_search);
		tab_tourism_search = (Button) findViewById(R.id.tourism_search);
		
		initTab(tab_road_search, tab_tourism_search);

	}

	private void initTab(View... view) {
		// Each tab gets an equal share of the screen width: 720 px across two tabs gives 360 px
		// each. Integer division drops any remainder.
		int w = AppHelper.getScreenWidth(mContext) / view.length;
		for (int i = 0; i < view.length; i++) {
			view[i].getLayoutParams().width = w;
			view[i].setOnClickListener(new OnTabClickListener());
		}
	}

	class OnTabClickListener implements View.OnClickListener {
		public void onClick(View v) {
			int id = v.getId();
			// Clicks from views with other ids do nothing.
			if (id == R.id.road_search) {
				clickTabRoadSearch();
			} else if (id == R.id.tourism_search) {
				clickTabTourismSearch();
			} 
		}
	}

	private void clickTabRoadSearch() {
		tab_road_search.setBackgroundResource(R.drawable.glo_tab_select);
		tab_tourism_search.setBackgroundResource(R.drawable.glo_tab_unselect);
		refreshView("road_search");
	}

	private void clickTabTourismSearch() {
		tab_road_search.setBackgroundResource(R.drawable.glo_tab_unselect);
		tab_tourism_search.setBackgroundResource(R.drawable.glo_tab_select);
		refreshView("tourism_search");
	}

	@Override
	protected void initData() {

		cityCode = MenuMgr.getInstance().getCityCode(mContext);
		if (StringUtil.isEmpty(cityCode)) {
			cityCode = getResources().getString(R.string.default_city);
		}

	}

	@Override
	protected int getMainContentViewId() {
		return R.layout.surfingscence_act_search_main;
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		
		// The flag makes sure only the first focus gain selects a tab, so returning to the screen
		// later does not reset the choice.
		if (first) {
			first = false;
			new Handler().postDelayed(new Runnable() {
				
				@Override
				public void run() {
					clickTabRoadSearch();
				}
			}, 50);
		}
	}
	/**
	 * 动态刷新;
	 * 
	 * @param id
	 */
	private void refreshView(String id) {
		boolean hasFlag = false;
		View newView = null;

		// A non-null activity means this tab was already started under this id; null means this is
		// the first visit, and createView starts it.
		Activity activity = getLocalActivityManager().getActivity(id);
		if (activity != null) {
			newView = activity.getWindow().getDecorView();
		} else {
			newView = createView(id);
		}

		int size = viewList.size();
		for (int i = 0; i < size; i++) {
			View tempView = viewList.get(i);

			// Every tracked view except the requested one is hidden. A match is shown and marks
			// the tab as already present.
			if (tempView != null && !tempView.equals(newView)) {
				tempView.setVisibility(View.GONE);
			} else if (tempView != null && tempView.equals(newView)) {
				tempView.setVisibility(View.VISIBLE);
				hasFlag = true;
			}
		}
		// On a first visit, the new view is added to the container and tracked in viewList.
		if (!hasFlag && newView != null) { // 没有找到，新增View
			container.addView(newView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
			viewList.add(newView);
		} else if (newView != null){
			removeViews();
			if ("road_search".equals(id)) {
				roadView = getLocalActivityManager().startActivity("road_search", getRoadSearchIntent()).getDecorView();
				container.addView(roadView);
			} else if ("tourism_search".equals(id)) {
				tourismView = getLocalActivityManager().startActivity("tourism_search", getTourismSearchIntent()).getDecorView();
				container.addView(tourismView);
			} 
		}
	}
	
	private Intent getRoadSearchIntent() {
		Intent it = new Intent();
		// The target class is named by a string. The extras carry the city code, the city name,
		// the return title as a resource id, and the phone number saved in shared preferences.
		it.setClassName(mContext, "cn.welravia.surfingscene.road.RoadSearchActivity");
		it.putExtra("k_area_code", cityCode);
		it.putExtra("k_area_name", MenuMgr.getInstance().getCityName(mContext));
		it.putExtra("k_return_title", R.string.home_name);
		it.putExtra("k_phone_number", SharedPreferencesUtil.getValue(mContext, "k_phone_number"));
		return it;
	}

	private Intent getTourismSearchIntent() {
		Intent it = new Intent();
		it.setClassName(mContext, "cn.welravia.external.tourism.activity.TourismSearchActivity");
		it.putExtra("k_return_title", R.string.home_name);
		return it;
	}

	

	/**
	 * Only the views held in the two fields are removed; entries in viewList stay where they are.
	 */
	private void removeViews() {
		if (roadView != null) {
			container.removeView(roadView);
		} 
		if (tourismView != null) {
			container.removeView(tourismView); 
		}
		 
	}

	/**
	 * 创建view 用于动态显示view;
	 * 
	 * @param id
	 * @return
	 */
	private View createView(String id) {
		// An unknown id returns null, and refreshView then adds nothing to the container.
		View newView = null;
		if ("road_search".equals(id)) {
			newView = getLocalActivityManager().startActivity("road_search",
					getRoadSearchIntent()).getDecorView();
			roadView = newView;
		} else if ("tourism_search".equals(id)) {
			newView = getLocalActivityManager().startActivity("tourism_search",
					getTourismSearchIntent()).getDecorView();
			tourismView = newView;
		}
		return newView;
	}

	@Override
	protected void setCustomTitleTop() {
		title = getIntent().getStringExtra("k_title_name");
		if (StringUtil.isEmpty(title)) {
			title = getString(R.string.tourism_title);
		}
		TopUtil.updateTitle(mActivity, R.id.top_title, R.string.home_seach);
		TopUtil.updateLeftTitle(mActivity, R.id.btn_return, R.string.home_name);
	}
	
	
}
