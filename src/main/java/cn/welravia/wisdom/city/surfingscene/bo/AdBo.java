/*
 * Downloads one ad image at a time into a cache directory and reports whether the current ad is
 * ready to show. downPicByUrl records the URL and an incomplete flag in shared preferences, then
 * starts a background thread. getAdPicFlag trusts the image only when the URL matches, the flag is
 * set and the file exists. delFiles prunes other images, and both it and the download hold
 * sFileLock, so pruning waits while a file is being written.
 */
package cn.welravia.wisdom.city.surfingscene.bo;

import android.app.Activity;
import android.content.Context;

import cn.welravia.wisdom.city.common.Config;
import cn.welravia.wisdom.tools.Log;
import cn.welravia.wisdom.tools.MD5;
import cn.welravia.wisdom.tools.SharedPreferencesUtil;
import cn.welravia.wisdom.tools.StringUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 广告图片的本地缓存：图片存为 Config.SDCARD_ADS + "/" + MD5(url)，
 * 最后一次下载的地址和是否下载完成保存在偏好设置中
 */
public class AdBo {

	/** 最后一次下载的广告图片地址 */
	private static final String K_AD_URL = "k_ad_url";

	/** 该地址的图片是否已下载完成 */
	private static final String K_AD_COMPLETE_DOWN = "k_ad_complete_down";

	/** 删除与下载不同时进行 */
	private static final Object sFileLock = new Object();

	/**
	 * Application context, so this object does not keep the Activity.
	 */
	private Context mContext;

	public AdBo(Activity activity) {
		mContext = activity.getApplicationContext();
	}

	/**
	 * 该地址的图片是否已下载完成并存在本地
	 */
	public Boolean getAdPicFlag(String imgUrl) {
		// All three checks are needed: a matching URL whose download failed or is still running
		// has the flag false.
		if (StringUtil.isEmpty(imgUrl) || !imgUrl.equals(getAdUrl()) || !isCompleteDown()) {
			return false;
		}
		// The file name is the MD5 of the URL, the same name download writes to.
		return new File(getAdRootPath(), MD5.getMD5Str(imgUrl)).exists();
	}

	/**
	 * 广告图片的缓存目录
	 */
	public String getAdRootPath() {
		// Initialises the config lazily when the path is still unset.
		if (Config.SDCARD_ADS == null) {
			Config.init(mContext);
		}
		return Config.SDCARD_ADS;
	}

	/**
	 * 删除目录下的旧广告图片，当前广告（正在下载或已下载）的图片保留
	 */
	public void delFiles(String path) {
		if (StringUtil.isEmpty(path)) {
			return;
		}
		synchronized (sFileLock) {
			File[] files = new File(path).listFiles();
			if (files == null) {
				return;
			}
			String adUrl = getAdUrl();
			// With no recorded URL nothing is kept. Otherwise files whose names start with the MD5
			// of the current URL survive, which also spares that download's .tmp file.
			String keep = StringUtil.isEmpty(adUrl) ? null : MD5.getMD5Str(adUrl);
			for (File file : files) {
				// Subdirectories are left alone.
				if (file.isFile() && (keep == null || !file.getName().startsWith(keep))) {
					file.delete();
				}
			}
		}
	}

	/**
	 * 在后台线程下载广告图片，完成后标记为已下载
	 */
	public void downPicByUrl(final String url) {
		if (StringUtil.isEmpty(url)) {
			return;
		}
		// Both preferences change before the thread starts, so a check made during the download
		// sees the new URL with the flag false and reports the image as not ready.
		SharedPreferencesUtil.setValue(mContext, K_AD_URL, url);
		SharedPreferencesUtil.setBoolean(mContext, K_AD_COMPLETE_DOWN, false);
		final String rootPath = getAdRootPath();
		new Thread(new Runnable() {
			@Override
			public void run() {
				// The lock is held for the whole transfer, so delFiles cannot remove files until
				// the download ends.
				synchronized (sFileLock) {
					boolean ok = download(url, rootPath);
					// 下载期间地址换过时不标记
					if (ok && url.equals(getAdUrl())) {
						SharedPreferencesUtil.setBoolean(mContext, K_AD_COMPLETE_DOWN, true);
					}
				}
			}
		}).start();
	}

	/**
	 * 最后一次下载的图片是否已下载完成
	 */
	public boolean isCompleteDown() {
		return SharedPreferencesUtil.getBoolean(mContext, K_AD_COMPLETE_DOWN);
	}

	/**
	 * 最后一次下载的图片地址
	 */
	public String getAdUrl() {
		return SharedPreferencesUtil.getValue(mContext, K_AD_URL);
	}

	/**
	 * Copies into name.tmp and renames it onto the final name only after a full copy, so the final
	 * file never holds a partial image. A reply other than 200, or any exception, returns false.
	 */
	private boolean download(String url, String rootPath) {
		File dir = new File(rootPath);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		String name = MD5.getMD5Str(url);
		File target = new File(dir, name);
		File temp = new File(dir, name + ".tmp");
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			// Allows 10 s to connect and 20 s between reads; a stalled server ends in an exception
			// and false.
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(20000);
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				Log.e("广告图片下载失败：" + conn.getResponseCode() + " " + url);
				return false;
			}
			InputStream in = conn.getInputStream();
			OutputStream out = new FileOutputStream(temp);
			try {
				byte[] buffer = new byte[8192];
				int n;
				while ((n = in.read(buffer)) != -1) {
					out.write(buffer, 0, n);
				}
			} finally {
				out.close();
				in.close();
			}
			// Any earlier copy is removed before the rename.
			target.delete();
			return temp.renameTo(target);
		} catch (Exception e) {
			Log.e("广告图片下载失败：" + url, e);
			return false;
		} finally {
			// Runs on every exit. After a successful rename the temp file is already gone;
			// otherwise this clears any partial file.
			temp.delete();
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

}
