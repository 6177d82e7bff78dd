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
		if (root == null) {
			root = context.getFilesDir();
		}
		File ads = new File(root, "ads");
		if (!ads.exists()) {
			ads.mkdirs();
		}
		SDCARD_ADS = ads.getAbsolutePath();
	}

	/**
	 * 清除内存中的配置，再用时重新init
	 */
	public static synchronized void clear() {
		SDCARD_ADS = null;
	}

	/**
	 * 服务端地址
	 */
	public static class UrlConfig {

	}

}
