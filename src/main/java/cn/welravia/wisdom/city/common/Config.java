/*
 * Holds app-wide settings: the bill service address, the ad image cache directory and the server
 * endpoints. init must run before SDCARD_ADS is used. It resolves the directory under the external
 * files area, or internal storage when that is unavailable, and creates it if needed. clear resets
 * the path until init runs again.
 */
package cn.welravia.wisdom.city.common;

import android.content.Context;

import java.io.File;

/**
 * 应用的全局配置：本地目录
 */
public class Config {

	/** 账单服务的地址 */
	public static String URL_BASELINE = "http://203.0.113.52:38011/mclzapi/mybill/getBillConfig";

	/** 广告图片的缓存目录 */
	public static String SDCARD_ADS;

	/**
	 * 在应用的外部文件目录（没有时用内部文件目录）下建立应用的目录
	 */
	public static synchronized void init(Context context) {
		File root = context.getExternalFilesDir(null);
		// getExternalFilesDir returns null when shared storage is unavailable, so internal files
		// are used instead.
		if (root == null) {
			root = context.getFilesDir();
		}
		File ads = new File(root, "ads");
		if (!ads.exists()) {
			ads.mkdirs();
		}
		// Set only after the directory step, so readers never see a path that init has not
		// reached.
		SDCARD_ADS = ads.getAbsolutePath();
	}

	/**
	 * 清除内存中的配置，再用时重新init
	 */
	public static synchronized void clear() {
		// Synchronized with init, so a reset cannot interleave with setting the path.
		SDCARD_ADS = null;
	}

	/**
	 * 服务端地址
	 */
	public static class UrlConfig {

		/** 智慧城市首页的接口服务器 */
		public static final String URL_ROOT = "http://203.0.113.52:38011/icity";

		/** 全部菜单及各一级菜单的插件 */
		public static final String URL_ALL_MENU = URL_ROOT + "/menu/getAllMenu";

		/** 插件的数据 */
		public static final String URL_WIDGET_DATA = URL_ROOT + "/widget/getWidgetData";

		/** 插件使用上报 */
		public static final String URL_WIDGET_REPORT = URL_ROOT + "/widget/reportWidget";

		/** 菜单使用日志上报 */
		public static final String URL_LOG_REPORT = URL_ROOT + "/log/addUseLog";

		/** 应用中心热搜的应用 */
		public static final String URL_KEYWORD = URL_ROOT + "/search/hotApps";

		/** 按关键字搜索应用中心的应用 */
		public static final String URL_KEYWORD_SEARCH = URL_ROOT + "/search/apps";

		/** 百度搜索页，后接关键字 */
		public static final String URL_BAIDU_HOTWORLD = "http://203.0.113.52:38011/baidu/s?word=";

		/** 百度热词 */
		public static final String URL_BAIDU_HOTWORD_LIST = "http://203.0.113.52:38011/baidu/hotwords";

	}

}
