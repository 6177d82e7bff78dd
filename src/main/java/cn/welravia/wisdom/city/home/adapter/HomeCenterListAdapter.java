/*
 * Lists the second-level menus of one first-level page. Each row shows a name and an icon. A tap
 * first records the use through LogReportMgr, then launches the menu through AppMgrUtils, passing
 * the parent page's name along. The list given to the constructor is used as is and never reloaded
 * here.
 */
package cn.welravia.wisdom.city.home.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.welravia.wisdom.city.R;
import cn.welravia.wisdom.city.datamgr.LogReportMgr;
import cn.welravia.wisdom.city.sqlite.model.MenuItem;
import cn.welravia.wisdom.city.utils.AppMgrUtils;
import cn.welravia.wisdom.city.utils.CityImageLoader;

import java.util.List;

/**
 * 一级菜单页中的二级菜单列表：点击记录使用并打开菜单的模块
 */
public class HomeCenterListAdapter extends BaseAdapter {

	private Activity mActivity;

	private MenuItem firstMenu;

	private List<MenuItem> secondMenus;

	private CityImageLoader loader;

	public HomeCenterListAdapter(Activity activity, MenuItem firstMenu, List<MenuItem> secondMenus) {
		mActivity = activity;
		this.firstMenu = firstMenu;
		this.secondMenus = secondMenus;
		loader = new CityImageLoader(activity);
		loader.setDefaultFailImage(R.drawable.home_menu_default);
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so a page without children draws nothing, and getItem and
		// getView are not reached for it.
		return secondMenus == null ? 0 : secondMenus.size();
	}

	@Override
	public Object getItem(int position) {
		return secondMenus.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mActivity).inflate(R.layout.home_center_list_item, parent, false);
		}
		// Declared final so the click listener captures this row's menu. Each rebinding installs a
		// new listener, so a tap on a recycled row opens the menu it currently shows.
		final MenuItem menu = secondMenus.get(position);
		((TextView) convertView.findViewById(R.id.menu_name)).setText(menu.getMenuName());
		loader.loadUrl((ImageView) convertView.findViewById(R.id.menu_icon), menu.getMenuIcon());
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				LogReportMgr.getInstance().addCommonLog(mActivity, menu);
				// firstMenu must be non-null, since its name is read on every tap.
				AppMgrUtils.launchAPP(mActivity, menu, firstMenu.getMenuName());
			}
		});
		return convertView;
	}
}
