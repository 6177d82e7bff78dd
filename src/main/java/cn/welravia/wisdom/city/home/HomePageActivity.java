/*
 * Builds the home screen from fixed header fragments plus a ViewPager of first-level menu pages,
 * then asks the server for menus once the window first gains focus. AllMenuBo reports progress
 * through MenuLoadingMgr. The inner observer, registered in initData and removed in onDestroy,
 * reloads the pager and both grids only when the status is MENU_CHANGE. A default city is stored
 * before the pager adapter is built, so later code that reads the saved city code finds one.
 */
package cn.welravia.wisdom.city.home;

import android.database.DataSetObserver;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;

import cn.welravia.wisdom.base.BaseFragmentActicity;
import cn.welravia.wisdom.city.R;
import cn.welravia.wisdom.city.bo.AllMenuBo;
import cn.welravia.wisdom.city.datamgr.MenuLoadingMgr;
import cn.welravia.wisdom.city.datamgr.MenuMgr;
import cn.welravia.wisdom.city.home.adapter.HomeViewPagerFragmentAdapter;
import cn.welravia.wisdom.city.home.fragment.ChangeCityBtnFragment;
import cn.welravia.wisdom.city.home.fragment.CommonUseFragment;
import cn.welravia.wisdom.city.home.fragment.HotFragment;
import cn.welravia.wisdom.tools.StringUtil;

/**
 * 智慧城市首页：切换城市按钮、最常使用、推荐应用，及一个一级菜单一页的菜单页；
 * 界面显示后从服务器加载菜单，菜单变化时刷新各页与格子
 */
public class HomePageActivity extends BaseFragmentActicity {

	public HomeViewPagerFragmentAdapter bigAdapter;

	private ViewGroup fullScreenView;

	private ViewPager viewPager;

	/**
	 * Limits the menu request to the first time the window gains focus, for the lifetime of this
	 * activity instance.
	 */
	private boolean menuRequested;

	/**
	 * One instance is kept so that the same object can be unregistered in onDestroy.
	 */
	private MenuChangeObserver menuObserver = new MenuChangeObserver();

	@Override
	protected Class<?> getResouceClass() {
		return R.class;
	}

	@Override
	protected int getMainContentViewId() {
		return R.layout.act_home_page;
	}

	@Override
	protected void initComponents() {
		fullScreenView = (ViewGroup) findViewById(R.id.full_screen_view);
		viewPager = (ViewPager) findViewById(R.id.home_viewpager);
		getSupportFragmentManager().beginTransaction()
				.add(R.id.home_change_city, new ChangeCityBtnFragment())
				.add(R.id.home_common_use, new CommonUseFragment())
				.add(R.id.home_hot, new HotFragment()).commit();
	}

	@Override
	protected void initData() {
		// 还没有选过城市时用默认城市，与原生首页一样
		if (StringUtil.isEmpty(MenuMgr.getInstance().getCityCode(this))) {
			MenuMgr.getInstance().saveCityCode(this, getString(R.string.default_city));
			MenuMgr.getInstance().saveCityName(this, getString(R.string.default_city_name));
		}
		bigAdapter = new HomeViewPagerFragmentAdapter(this);
		viewPager.setAdapter(bigAdapter);
		// Registered only after bigAdapter exists, because onChanged dereferences it.
		MenuLoadingMgr.getInstance().registerDataSetObserver(menuObserver);
	}

	/**
	 * 各页显示后才加载菜单，各页都能收到加载的结果
	 */
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// Focus comes back after dialogs or other screens close; the flag stops each return from
		// sending another request.
		if (hasFocus && !menuRequested) {
			menuRequested = true;
			getAllMenu();
		}
	}

	@Override
	protected void onDestroy() {
		// MenuLoadingMgr is a process-wide singleton, so without this it would keep notifying and
		// holding this finished activity.
		MenuLoadingMgr.getInstance().unregisterDataSetObserver(menuObserver);
		super.onDestroy();
	}

	public ViewGroup getFullScreenView() {
		return fullScreenView;
	}

	public void getAllMenu() {
		new AllMenuBo(getApplicationContext()).getAllMenu();
	}

	/**
	 * Looks the grid up among this activity's views and skips it when it is absent or has no
	 * adapter yet. The grid adapters override notifyDataSetChanged to reload their menus, so this
	 * call also rereads the database.
	 */
	private void refreshGrid(int gridId) {
		GridView grid = (GridView) findViewById(gridId);
		if (grid != null && grid.getAdapter() != null) {
			((BaseAdapter) grid.getAdapter()).notifyDataSetChanged();
		}
	}

	/**
	 * 菜单有变化：重建各页，刷新最常使用与推荐应用
	 */
	class MenuChangeObserver extends DataSetObserver {

		@Override
		public void onChanged() {
			// MENU_LOADING, MENU_NO_CHANGE and MENU_LOAD_FAIL leave the screen as it is. getData
			// must run before notifyDataSetChanged so the pager counts and builds pages from the
			// new list.
			if (MenuLoadingMgr.getInstance().getLoadingStatus() == MenuLoadingMgr.MenuLoadingStatus.MENU_CHANGE) {
				bigAdapter.getData();
				bigAdapter.notifyDataSetChanged();
				refreshGrid(R.id.home_menu_commonly_grid);
				refreshGrid(R.id.home_menu_hot_grid);
			}
		}
	}
}
