/*
 * Requests the whole menu tree from the server with the standard client parameters and the menu
 * version saved in preferences. The reply is handled by AllMenuCallBack on the UI thread. When the
 * server's version differs from the saved one, the menus and widgets are saved through MenuMgr and
 * the new version is stored. Every outcome is published as a MenuLoadingStatus: loading, fail, no
 * change or change.
 */
package cn.welravia.wisdom.city.bo;

import android.content.Context;

import cn.welravia.wisdom.base.CommonStandardTask;
import cn.welravia.wisdom.city.R;
import cn.welravia.wisdom.city.common.Config;
import cn.welravia.wisdom.city.datamgr.MenuLoadingMgr;
import cn.welravia.wisdom.city.datamgr.MenuLoadingMgr.MenuLoadingStatus;
import cn.welravia.wisdom.city.datamgr.MenuMgr;
import cn.welravia.wisdom.city.personcenter.datamgr.AccountMgr;
import cn.welravia.wisdom.city.sqlite.model.MenuItem;
import cn.welravia.wisdom.city.sqlite.model.WidgetInfo;
import cn.welravia.wisdom.http.BaseResp;
import cn.welravia.wisdom.http.HttpCallBack;
import cn.welravia.wisdom.tools.SharedPreferencesUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 从服务器加载全部菜单：带上已存菜单的版本，版本变化时存入数据库；结果经 MenuLoadingMgr 通知
 */
public class AllMenuBo {

	private static final String K_MENU_VERSION = "k_menu_version";

	/** 本次运行中菜单已加载成功 */
	public static boolean loadMenuSuccess = false;

	private Context mContext;

	public AllMenuBo(Context context) {
		mContext = context;
	}

	public void getAllMenu() {
		// Status becomes loading before the request starts, so observers see it even if the
		// request fails at once.
		MenuLoadingMgr.getInstance().setLoadingStatus(MenuLoadingStatus.MENU_LOADING);
		Map<String, String> params = new HashMap<String, String>();
		// On first launch this key has no stored value yet. Whatever SharedPreferencesUtil returns
		// for it is sent as the version.
		params.put("menuVersion", SharedPreferencesUtil.getValue(mContext, K_MENU_VERSION));
		CommonStandardTask task = CommonStandardTask.newInstance(new AllMenuCallBack(), mContext, AllMenuResp.class);
		task.setParams(Config.UrlConfig.URL_ALL_MENU, params, mContext.getString(R.string.version_name_update),
				AccountMgr.getInstance().getMobile(mContext), MenuMgr.getInstance().getCityCode(mContext));
		task.execute();
	}

	class AllMenuCallBack implements HttpCallBack<AllMenuResp> {

		@Override
		public void call(AllMenuResp resp) {
			// The task only calls this with a non-null reply. A parsed reply that the server
			// marked as failed is reported the same way as a network error.
			if (!resp.isSuccess()) {
				MenuLoadingMgr.getInstance().setLoadingStatus(MenuLoadingStatus.MENU_LOAD_FAIL);
				return;
			}
			// Set on any successful reply, including one where the menus are unchanged.
			loadMenuSuccess = true;
			// Matching versions mean the saved menus are current, so nothing is written. A null
			// version always counts as a change.
			if (resp.menuVersion != null && resp.menuVersion.equals(SharedPreferencesUtil.getValue(mContext, K_MENU_VERSION))) {
				MenuLoadingMgr.getInstance().setLoadingStatus(MenuLoadingStatus.MENU_NO_CHANGE);
				return;
			}
			MenuMgr.getInstance().saveMenus(mContext, resp.menus, resp.widgets);
			// The version is stored only after the menus are saved. If saving throws, the old
			// version is sent again next time.
			SharedPreferencesUtil.setValue(mContext, K_MENU_VERSION, resp.menuVersion);
			MenuLoadingMgr.getInstance().setLoadingStatus(MenuLoadingStatus.MENU_CHANGE);
		}

		@Override
		public void progress(Object... obj) {
		}

		@Override
		public void onNetWorkError() {
			MenuLoadingMgr.getInstance().setLoadingStatus(MenuLoadingStatus.MENU_LOAD_FAIL);
		}
	}

	/**
	 * 菜单应答：版本没变时没有菜单
	 */
	public static class AllMenuResp extends BaseResp {

		private static final long serialVersionUID = 1L;

		/**
		 * Gson fills these fields by name from the reply.
		 */
		String menuVersion;

		List<MenuItem> menus;

		List<WidgetInfo> widgets;
	}
}
