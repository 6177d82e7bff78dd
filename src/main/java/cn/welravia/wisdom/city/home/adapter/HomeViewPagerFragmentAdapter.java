/*
 * Supplies one HomePagerFragment per first-level menu, passing the page position and the MenuItem
 * in its arguments. The menu list is read from MenuMgr in the constructor and again whenever
 * getData is called. Returning POSITION_NONE makes the pager drop and rebuild every page after
 * notifyDataSetChanged.
 */
package cn.welravia.wisdom.city.home.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentStatePagerAdapter;

import cn.welravia.wisdom.city.R;
import cn.welravia.wisdom.city.datamgr.MenuMgr;
import cn.welravia.wisdom.city.home.fragment.HomePagerFragment;
import cn.welravia.wisdom.city.sqlite.model.MenuItem;

import java.util.List;

/**
 * 首页的各页：一个一级菜单一页；还没有菜单时一页等待加载
 */
public class HomeViewPagerFragmentAdapter extends FragmentStatePagerAdapter {

	private FragmentActivity mActivity;

	private List<MenuItem> menus;

	public HomeViewPagerFragmentAdapter(FragmentActivity activity) {
		super(activity.getSupportFragmentManager());
		mActivity = activity;
		getData();
	}

	/**
	 * 重新读取一级菜单
	 */
	public List<MenuItem> getData() {
		menus = MenuMgr.getInstance().getFirstMenu(mActivity);
		// With no stored menus, the pager still gets one page, built from a placeholder MenuItem
		// with an empty id and the home title, so getCount is never zero.
		if (menus.isEmpty()) {
			menus.add(new MenuItem("", mActivity.getString(R.string.home_name)));
		}
		return menus;
	}

	@Override
	public Fragment getItem(int position) {
		Bundle bundle = new Bundle();
		bundle.putInt("position", position);
		// MenuItem has to be Serializable to travel in the fragment's arguments.
		bundle.putSerializable("menuItem", menus.get(position));
		HomePagerFragment fragment = new HomePagerFragment();
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public int getCount() {
		return menus.size();
	}

	/**
	 * 刷新时重建各页
	 */
	@Override
	public int getItemPosition(Object object) {
		// Without this, the pager would keep existing fragments holding old menus after a refresh.
		return POSITION_NONE;
	}
}
