/*
 * Keeps the current city code and name in shared preferences, and reads or replaces the home menus
 * and widgets stored in the local database through ORMLite DAOs. All menu queries go through
 * getMenus, which filters t_menu_item on one column and sorts by sort_no. saveMenus empties both
 * tables before inserting the server's lists, so the stored set is replaced rather than merged.
 * City observers registered here are told of a change only when a caller invokes
 * notifyDataSetChanged; the save methods never notify.
 */
package cn.welravia.wisdom.city.datamgr;

import android.content.Context;
import android.database.DataSetObservable;

import cn.welravia.wisdom.city.sqlite.DBManager;
import cn.welravia.wisdom.city.sqlite.model.MenuItem;
import cn.welravia.wisdom.city.sqlite.model.WidgetInfo;
import cn.welravia.wisdom.city.surfingscene.util.SufingConfigUtil;
import cn.welravia.wisdom.tools.Log;
import cn.welravia.wisdom.tools.SharedPreferencesUtil;

import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.table.TableUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 当前城市及其配置，城市变化时通知观察者；首页的菜单与插件(从服务器加载后存在数据库中)
 */
public class MenuMgr extends DataSetObservable {

	/**
	 * Preference keys shared by each save and get pair; renaming one makes previously saved values
	 * unreadable.
	 */
	private static final String K_CITY_CODE = "k_city_code";

	private static final String K_CITY_NAME = "k_city_name";

	private static MenuMgr mInstance;

	public static synchronized MenuMgr getInstance() {
		if (mInstance == null) {
			mInstance = new MenuMgr();
		}
		return mInstance;
	}

	public void saveCityCode(Context context, String cityCode) {
		SharedPreferencesUtil.setValue(context, K_CITY_CODE, cityCode);
	}

	/**
	 * 没有保存过时返回null
	 */
	public String getCityCode(Context context) {
		return SharedPreferencesUtil.getValue(context, K_CITY_CODE);
	}

	public void saveCityName(Context context, String cityName) {
		SharedPreferencesUtil.setValue(context, K_CITY_NAME, cityName);
	}

	/**
	 * 没有保存过时返回null
	 */
	public String getCityName(Context context) {
		return SharedPreferencesUtil.getValue(context, K_CITY_NAME);
	}

	/**
	 * 加载城市的配置：本应用中即重新获取动态wap页面列表
	 */
	public void loadCityConfig(Context context, String cityCode) {
		Log.i("加载城市配置:" + cityCode);
		new SufingConfigUtil().getConfigParamsAsync(context);
	}

	/**
	 * 首页的各页：一级菜单
	 */
	public List<MenuItem> getFirstMenu(Context context) {
		// Top-level menus are the rows whose parent_id is the string 0; their children carry the
		// parent's menu id in the same column, which is what getSecondMenu filters on.
		return getMenus(context, "parent_id", "0");
	}

	/**
	 * 一级菜单下的二级菜单
	 */
	public List<MenuItem> getSecondMenu(Context context, String parentMenuId) {
		return getMenus(context, "parent_id", parentMenuId);
	}

	/**
	 * 最常使用的菜单
	 */
	public List<MenuItem> getCommonlyMenu(Context context) {
		return getMenus(context, "is_commonly", "1");
	}

	/**
	 * 推荐的菜单
	 */
	public List<MenuItem> getHotMenu(Context context) {
		return getMenus(context, "is_hot", "1");
	}

	/**
	 * column becomes part of the SQL text, so it must be one of the fixed names used above, while
	 * value is bound as a parameter. Any failure is logged and yields an empty ArrayList, so this
	 * path never returns null.
	 */
	private List<MenuItem> getMenus(Context context, String column, String value) {
		RuntimeExceptionDao<MenuItem, String> dao = DBManager.getHelper(context).getRuntimeExceptionDao(MenuItem.class);
		try {
			return dao.queryRaw("select * from t_menu_item where " + column + " = ? order by sort_no",
					dao.getRawRowMapper(), String.valueOf(value)).getResults();
		} catch (Exception e) {
			Log.e("读取菜单出错：", e);
			return new ArrayList<MenuItem>();
		}
	}

	/**
	 * 一级菜单页头部的插件，没有时为null
	 */
	public WidgetInfo getWidget(Context context, String menuId) {
		// The widget table is looked up by the first-level menu id, so a page without a stored
		// widget gets null.
		RuntimeExceptionDao<WidgetInfo, String> dao = DBManager.getHelper(context).getRuntimeExceptionDao(WidgetInfo.class);
		return dao.queryForId(menuId);
	}

	/**
	 * 用服务器的菜单与插件替换数据库中的
	 */
	public void saveMenus(Context context, List<MenuItem> menus, List<WidgetInfo> widgets) {
		RuntimeExceptionDao<MenuItem, String> menuDao = DBManager.getHelper(context).getRuntimeExceptionDao(MenuItem.class);
		RuntimeExceptionDao<WidgetInfo, String> widgetDao = DBManager.getHelper(context).getRuntimeExceptionDao(WidgetInfo.class);
		try {
			// Both tables are cleared first. A failed clear is only logged, and the inserts below
			// still run.
			TableUtils.clearTable(menuDao.getConnectionSource(), MenuItem.class);
			TableUtils.clearTable(widgetDao.getConnectionSource(), WidgetInfo.class);
		} catch (java.sql.SQLException e) {
			Log.e("清除菜单出错：", e);
		}
		// A null list leaves that table empty after the clear; for example, saveMenus(ctx, list,
		// null) stores the menus but drops every widget.
		if (menus != null) {
			menuDao.create(menus);
		}
		if (widgets != null) {
			widgetDao.create(widgets);
		}
	}

	/**
	 * 城市变化，通知观察者
	 */
	public void notifyDataSetChanged() {
		// Only this call notifies city observers. Saving a new city code or name does not do it by
		// itself, so callers must pair them.
		notifyChanged();
	}
}
