/*
 * One page of the home pager: it reads a position and a first-level MenuItem from its arguments,
 * builds a header with the menu title and an optional widget, and lists the second-level menus
 * below it. initData registers an observer with MenuLoadingMgr and onPause unregisters it. When
 * loading finishes, the observer hides the loading bar and either reloads the host's pager adapter
 * or shows a tappable error that restarts loading. A scroll listener pauses image loading while
 * the list moves. Several paths cast getActivity() to HomePageActivity, so the fragment depends on
 * being hosted by it.
 */
package cn.welravia.wisdom.city.home.fragment;

import android.database.DataSetObserver;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.welravia.widget.LoadingBar;
import cn.welravia.wisdom.base.BaseFragment;
import cn.welravia.wisdom.city.R;
import cn.welravia.wisdom.city.bo.AllMenuBo;
import cn.welravia.wisdom.city.datamgr.MenuLoadingMgr;
import cn.welravia.wisdom.city.datamgr.MenuMgr;
import cn.welravia.wisdom.city.home.HomePageActivity;
import cn.welravia.wisdom.city.home.adapter.HomeCenterListAdapter;
import cn.welravia.wisdom.city.home.adapter.HomeViewPagerFragmentAdapter;
import cn.welravia.wisdom.city.home.widget.ImageHomeWidget;
import cn.welravia.wisdom.city.home.widget.PlainTextWidget;
import cn.welravia.wisdom.city.home.widget.TourWidget;
import cn.welravia.wisdom.city.home.widget.TrafficRoadVedioWidget;
import cn.welravia.wisdom.city.home.widget.TrafficWidget;
import cn.welravia.wisdom.city.home.widget.WidgetType;
import cn.welravia.wisdom.city.home.widget.bo.CommonWidgetBo;
import cn.welravia.wisdom.city.home.widget.interfaces.OnEditClickListener;
import cn.welravia.wisdom.city.sqlite.model.MenuItem;
import cn.welravia.wisdom.city.sqlite.model.WidgetInfo;
import cn.welravia.wisdom.city.utils.CityImageLoader;
import cn.welravia.wisdom.tools.CommonUtils;
import cn.welravia.wisdom.tools.StringUtil;

import java.util.List;

public class HomePagerFragment extends BaseFragment {

	private LoadingBar loading;

	private ListView listview;

	private LinearLayout errorLayout;

	private int position;

	/**
	 * One instance per fragment, so the same object is registered in initData and unregistered in
	 * onPause.
	 */
	private MenuLoadingCompleteObserver menuObserver = new MenuLoadingCompleteObserver();// 接收数据更新监听器

	/**
	 * Created in initComponents; the scroll listener starts and stops it.
	 */
	private CityImageLoader loader;

	@Override
	public int getMainContentViewId() {
		return R.layout.viewpager_item_home;
	}

	@Override
	public void initComponents(View view) {
		loading = (LoadingBar) view.findViewById(R.id.loading_bar);
		listview = (ListView) view.findViewById(R.id.home_menu_list);
		errorLayout = (LinearLayout) view.findViewById(R.id.error_layout);

		loader = new CityImageLoader(mContext);
	}

	@Override
	public void initData() {

		// The arguments must carry "position" and a serializable "menuItem"; without "menuItem",
		// menu is null and the getMenuId call throws.
		Bundle bundle = getArguments();
		position = bundle.getInt("position");
		MenuItem menu = (MenuItem) bundle.getSerializable("menuItem");
		String menuId = menu.getMenuId();// 获取一级菜单父ID

		View headView = initHeadView(position, menu, menuId);

		// 设置 ListView 滚动状态监听器
		listview.setOnScrollListener(new OnListViewScrollListener());

		// If initData runs again on the same ListView, no second header is added; the newly built
		// headView is then left unattached.
		if (listview.getHeaderViewsCount() == 0) {
			listview.addHeaderView(headView);
		}

		if (listview.getFooterViewsCount() == 0) {
			TextView footView = new TextView(getActivity());
			footView.setHeight(CommonUtils.convertDipToPx(getActivity(), 10.0));
			listview.addFooterView(footView);
		}

		List<MenuItem> secondMenuList = MenuMgr.getInstance().getSecondMenu(getActivity(), menuId);

		// The spinner appears only when there are no second-level menus and the global menu load
		// has not yet succeeded. The observer later checks loading.isShown() to decide whether to
		// act, so this visibility links the two.
		if ((secondMenuList == null || secondMenuList.size() == 0) && !AllMenuBo.loadMenuSuccess) {
			loading.setVisibility(View.VISIBLE);
		}

		listview.setDividerHeight(0);
		HomeCenterListAdapter adapter = new HomeCenterListAdapter(getActivity(), menu, secondMenuList);
		listview.setAdapter(adapter);

		// Registered last, after the adapter is in place, so a completion callback finds a
		// populated list.
		MenuLoadingMgr.getInstance().registerDataSetObserver(menuObserver);
	}

	/**
	 * The title falls back to "" when the name is null. A widget is added only when a WidgetInfo
	 * exists with a non-empty type and initWidget returns a view; only then are the inflated
	 * children of home_widget replaced.
	 */
	private View initHeadView(int position, MenuItem menu, String menuId) {
		View headView = mInflater.inflate(R.layout.home_list_head_view, null);
		TextView tx = (TextView) headView.findViewById(R.id.first_menu_title);
		tx.setText(menu.getMenuName() == null ? "" : menu.getMenuName());

		LinearLayout homeWidget = (LinearLayout) headView.findViewById(R.id.home_widget);

		WidgetInfo widget = MenuMgr.getInstance().getWidget(mContext, menuId);

		String widgetType = "";
		if (widget != null) {
			widgetType = widget.getWidgetType();
		}

		if (!StringUtil.isEmpty(widgetType)) {
			View headWidget = initWidget(homeWidget, widgetType, menuId);
			if (headWidget != null) {
				homeWidget.removeAllViews();
				homeWidget.addView(headWidget, 0);
			}
		}
		return headView;
	}

	// 动态初始化
	private View initWidget(LinearLayout linearLayout, String widgetType, final String menuId) {
		LinearLayout widgetLayout = null;
		if (WidgetType.TEXT_WIDGET.equals(widgetType)) {
			widgetLayout = new PlainTextWidget(mContext);
			((PlainTextWidget) widgetLayout).setParams(menuId);
			((PlainTextWidget) widgetLayout).refresh();
		} else if (WidgetType.IMAGE_WIDGET.equals(widgetType)) {
			widgetLayout = new ImageHomeWidget(mContext);
			((ImageHomeWidget) widgetLayout).setParams(menuId, widgetType);
			((ImageHomeWidget) widgetLayout).refresh();
		} else if (WidgetType.TRAFFIC_WIDGET.equals(widgetType)) {

			widgetLayout = new TrafficWidget(getActivity());
			((TrafficWidget) widgetLayout).setOnEditClickListener(new OnEditClickListener() {

				@Override
				public void onClick(View v, int focusability) {
					((HomePageActivity) getActivity()).getFullScreenView().setDescendantFocusability(focusability);
					new CommonWidgetBo(null, mContext).reportWidget(menuId, WidgetType.TRAFFIC_WIDGET.getValue());
				}
			});

		} else if (WidgetType.TRAVEL_WIDGET.equals(widgetType)) {
			widgetLayout = new TourWidget(mContext);
		} else if (WidgetType.ROAD_WIDGET.equals(widgetType)) {

			widgetLayout = new TrafficRoadVedioWidget(mContext);
			((TrafficRoadVedioWidget) widgetLayout).setOnEditClickListener(new OnEditClickListener() {

				@Override
				public void onClick(View v, int focusability) {
					((HomePageActivity) getActivity()).getFullScreenView().setDescendantFocusability(focusability);
					new CommonWidgetBo(null, mContext).reportWidget(menuId, WidgetType.ROAD_WIDGET.getValue());
				}
			});

		} else if (WidgetType.NEWS_WIDGET.equals(widgetType)) {

			widgetLayout = new ImageHomeWidget(mContext);
			((ImageHomeWidget) widgetLayout).setParams(menuId, widgetType);
			((ImageHomeWidget) widgetLayout).refresh();
		}
		return widgetLayout;
	}

	@Override
	public void onPause() {
		// A RuntimeException from unregistering is swallowed so that super.onPause always runs.
		try {
			MenuLoadingMgr.getInstance().unregisterDataSetObserver(menuObserver);
		} catch (RuntimeException e) {
		}
		super.onPause();
	}

	/**
	 * 系统首页菜单数据加载监听器
	 */
	class MenuLoadingCompleteObserver extends DataSetObserver {

		@Override
		public void onChanged() {
			// Both branches act only while the loading bar is shown, so pages that already had
			// data ignore completion events.
			MenuLoadingMgr.MenuLoadingStatus status = MenuLoadingMgr.getInstance().getLoadingStatus();

			switch (status) {
			case MENU_NO_CHANGE:
				// 仅在加载中状态时刷新列表
				if (loading.isShown()) {
					loading.setVisibility(View.GONE);
					// 刷新中间功能菜单
					HomeViewPagerFragmentAdapter adapter = ((HomePageActivity) getActivity()).bigAdapter;
					if (adapter != null) {
						adapter.getData();
						adapter.notifyDataSetChanged();
					}
				}
				break;
			case MENU_LOAD_FAIL:
				final TextView errorText = (TextView) errorLayout.findViewById(R.id.error_text);
				// 加载失败，显示错误信息
				if (loading.isShown()) {
					loading.setVisibility(View.GONE);
					errorLayout.setVisibility(View.VISIBLE);

					// The retry click puts the page back into the loading state and calls
					// getAllMenu. The next completion event then passes the isShown check again.
					errorText.setOnClickListener(new View.OnClickListener() {
						// 错误信息点击事件
						@Override
						public void onClick(View v) {
							// 重新刷新请求数据
							loading.setVisibility(View.VISIBLE);
							errorLayout.setVisibility(View.GONE);
							((HomePageActivity) getActivity()).getAllMenu();
						}
					});
				}
				break;
			// Any other status leaves the page unchanged.
			default:
				break;
			}
		}

	}

	/**
	 * 监听 ListView List滚动状态
	 */
	class OnListViewScrollListener implements AbsListView.OnScrollListener {

		/**
		 * OnScrollListener.SCROLL_STATE_IDLE 静止 OnScrollListener.SCROLL_STATE_FLING
		 * 滑动 OnScrollListener.SCROLL_STATE_TOUCH_SCROLL 按着
		 */
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			// 开启listView的图片加载
			if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
				// Images load only while the list is idle and stop during a touch scroll or a
				// fling, which keeps image work off active scrolling.
				loader.startLoading();
			}

			// 关闭listView的图片加载
			if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL || scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
				loader.stopLoading();
			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		}

	}
}
