/*
 * Holds the share-image upload path and two helpers. One resolves the local images directory and
 * creates it if needed. The other picks the upload host from PublicUtils.isOfficial.
 */
package cn.welravia.external.tourism.common;

import android.content.Context;

import com.welravia.surfingscene.util.PublicUtils;

import java.io.File;

/**
 * 旅游模块的常量：图片目录，上传地址
 */
public class Constants {

	/** 分享图片上传的接口 */
	public static final String UPLOAD_IMAGE = "/mclzapi/shareimage/upload";

	/**
	 * 保存图片的目录：应用的外部文件目录（没有时用内部文件目录）下的 images，不存在时建立
	 */
	public static String getSdcardImageRoot(Context context) {
		File root = context.getExternalFilesDir(null);
		// getExternalFilesDir returns null when shared storage is unavailable, hence the fallback
		// to internal storage.
		if (root == null) {
			root = context.getFilesDir();
		}
		File images = new File(root, "images");
		if (!images.exists()) {
			images.mkdirs();
		}
		return images.getAbsolutePath();
	}

	/**
	 * 上传服务器的地址，与接口同一环境（正式/测试）
	 */
	public static String GET_UP_LOAD_IMAGE_ROOT_URL() {
		// The flag is read on every call, so a change to isOfficial takes effect on the next call.
		if (PublicUtils.isOfficial) {
			return "http://203.0.113.52:38011";
		}
		return "http://203.0.113.52:38029";
	}

}
