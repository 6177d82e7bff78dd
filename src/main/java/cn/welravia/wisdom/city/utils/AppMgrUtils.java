/*
 * Builds and starts the intent that opens a menu entry.
 */
package cn.welravia.wisdom.city.utils;

import android.app.Activity;
import android.content.Intent;

import cn.welravia.wisdom.city.sqlite.model.MenuItem;
import cn.welravia.wisdom.city.web.BrowserActivity;

/**
 * 打开菜单的模块：wap模块在内置浏览器中打开其网页，native模块打开其界面(menuUrl为类名)
 */
public class AppMgrUtils {

	public static void launchAPP(Activity activity, MenuItem menu, String returnTitle) {
		Intent intent = new Intent();
		// Any type other than "native", including null, opens the browser with the entry's URL and
		// name as extras.
		if ("native".equals(menu.getMenuType())) {
			// menuUrl must name an activity class in this app's package; startActivity throws if
			// no such activity is declared.
			intent.setClassName(activity, menu.getMenuUrl());
		} else {
			intent.setClass(activity, BrowserActivity.class);
			intent.putExtra("url", menu.getMenuUrl());
			intent.putExtra("title", menu.getMenuName());
		}
		// Both paths get these two extras.
		intent.putExtra("k_return_title", returnTitle);
		intent.putExtra("k_icity_menuname", menu.getMenuName());
		activity.startActivity(intent);
	}
}
