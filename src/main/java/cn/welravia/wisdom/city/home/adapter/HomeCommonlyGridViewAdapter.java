/*
 * Reuses the recommended-apps grid cells but fills them with menus whose is_commonly flag is 1, by
 * overriding only loadMenus.
 */
package cn.welravia.wisdom.city.home.adapter;

import android.content.Context;

import cn.welravia.wisdom.city.datamgr.MenuMgr;
import cn.welravia.wisdom.city.sqlite.model.MenuItem;

import java.util.List;

/**
 * 最常使用的格子，同推荐应用
 */
public class HomeCommonlyGridViewAdapter extends HomeCenterGridAdapter {

	public HomeCommonlyGridViewAdapter(Context context) {
		super(context);
	}

	/**
	 * Runs from the base constructor and on every notifyDataSetChanged, so it may use only
	 * mContext.
	 */
	@Override
	protected List<MenuItem> loadMenus() {
		return MenuMgr.getInstance().getCommonlyMenu(mContext);
	}
}
