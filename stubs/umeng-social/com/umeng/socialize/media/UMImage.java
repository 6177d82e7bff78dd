/*
 * Stand-in for the Umeng social SDK (com.umeng.socialize, 3.x): an image to share. See README,
 * "Stand-ins".
 */
package com.umeng.socialize.media;

import android.content.Context;
import android.graphics.Bitmap;

public class UMImage {

	/**
	 * The bitmap and the path are both discarded, whereas the real UMImage holds the image that a
	 * share uploads.
	 */
	public UMImage(Context context, Bitmap bitmap) {
	}

	/**
	 * @param path 本地路径或网络地址
	 */
	public UMImage(Context context, String path) {
	}
}
