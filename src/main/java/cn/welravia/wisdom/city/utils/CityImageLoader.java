/*
 * Loads images into ImageViews by URL. loadUrl records the URL each view should show and serves it
 * from a shared memory cache when possible; otherwise it shows the fail image and queues a
 * download on a three-thread pool. The result is posted to the main thread and set only if the
 * view still wants that URL, which keeps recycled list rows from showing stale images. stopLoading
 * makes loadUrl park views in mPending, and startLoading releases them with their latest URL;
 * mTargets is also the lock for mPending and mPaused.
 */
package cn.welravia.wisdom.city.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import cn.welravia.wisdom.tools.Log;
import cn.welravia.wisdom.tools.StringUtil;

/**
 * 网络图片加载：后台线程下载，内存缓存，在主线程设置到ImageView上；下载失败时显示失败图片。
 * 列表滚动时可 stopLoading 暂停下载，停下后 startLoading 继续。
 */
public class CityImageLoader {

	/**
	 * Used for both the connect and the read timeout, in ms.
	 */
	private static final int TIMEOUT = 15 * 1000;

	/** 所有加载器共用的内存缓存，占最大内存的1/8 */
	private static final LruCache<String, Bitmap> CACHE = new LruCache<String, Bitmap>(
			(int) (Runtime.getRuntime().maxMemory() / 8)) {
		@Override
		protected int sizeOf(String key, Bitmap value) {
			// Counts bitmap bytes (row bytes times height), so the maxMemory/8 limit is in bytes;
			// with 64 MB max memory the cache holds up to 8 MB of bitmaps.
			return value.getRowBytes() * value.getHeight();
		}
	};

	/**
	 * Shared by all loaders: at most three downloads run at once and the rest wait in the queue;
	 * daemon threads do not keep the process alive.
	 */
	private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(3,
			new ThreadFactory() {
				@Override
				public Thread newThread(Runnable r) {
					Thread thread = new Thread(r, "CityImageLoader");
					thread.setDaemon(true);
					return thread;
				}
			});

	/**
	 * Results go through this handler because views may only be changed on the main thread.
	 */
	private final Handler mHandler = new Handler(Looper.getMainLooper());

	/** 每个ImageView最后要显示的地址 */
	private final Map<ImageView, String> mTargets = new WeakHashMap<ImageView, String>();

	/** 暂停时未开始的下载 */
	private final List<ImageView> mPending = new ArrayList<ImageView>();

	/**
	 * 0 means no fail image, and showFail then leaves the view unchanged.
	 */
	private int mFailImage;

	private boolean mRealTime;

	private boolean mPaused;

	/**
	 * The context is not used.
	 */
	public CityImageLoader(Context context) {
	}

	/**
	 * 加载失败(及加载中)显示的图片
	 */
	public void setDefaultFailImage(int resId) {
		mFailImage = resId;
	}

	/**
	 * true 时每次都从网络取最新的图片，不用缓存里的
	 */
	public void setIsRealTimeShowImage(boolean realTime) {
		mRealTime = realTime;
	}

	public void loadUrl(ImageView imageView, String url) {
		if (imageView == null) {
			return;
		}
		synchronized (mTargets) {
			// Recorded before any early return, so a later empty URL also discards the result of
			// an older download for the same view.
			mTargets.put(imageView, url);
		}
		if (StringUtil.isEmpty(url)) {
			showFail(imageView);
			return;
		}
		// Real-time mode skips reading the cache, but download still writes results into it.
		Bitmap bitmap = mRealTime ? null : CACHE.get(url);
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
			return;
		}
		showFail(imageView);
		synchronized (mTargets) {
			if (mPaused) {
				// Remove then add keeps each view in the list once and moves it to the end.
				mPending.remove(imageView);
				mPending.add(imageView);
				return;
			}
		}
		// Called outside the lock, so submitting to the pool does not hold up other callers.
		download(imageView, url);
	}

	/**
	 * 继续下载暂停时的图片
	 */
	public void startLoading() {
		List<ImageView> pending;
		synchronized (mTargets) {
			mPaused = false;
			// Copies and clears under the lock so that downloads start without holding it.
			pending = new ArrayList<ImageView>(mPending);
			mPending.clear();
		}
		for (ImageView imageView : pending) {
			String url;
			synchronized (mTargets) {
				// Uses the view's latest URL, not the one it had when it was queued; an empty URL
				// is skipped because the fail image is already shown.
				url = mTargets.get(imageView);
			}
			if (!StringUtil.isEmpty(url)) {
				download(imageView, url);
			}
		}
	}

	/**
	 * 暂停下载(如列表快速滚动时)
	 */
	public void stopLoading() {
		synchronized (mTargets) {
			mPaused = true;
		}
	}

	private void download(final ImageView imageView, final String url) {
		EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				final Bitmap bitmap = fetch(url);
				if (bitmap != null) {
					// Cached even if the view no longer wants this URL, so a later request is
					// served from memory.
					CACHE.put(url, bitmap);
				}
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						String current;
						synchronized (mTargets) {
							current = mTargets.get(imageView);
						}
						// Drops the result when loadUrl has since set a different URL for this
						// view.
						if (!url.equals(current)) {
							return;
						}
						if (bitmap != null) {
							imageView.setImageBitmap(bitmap);
						} else {
							showFail(imageView);
						}
					}
				});
			}
		});
	}

	private void showFail(ImageView imageView) {
		if (mFailImage != 0) {
			imageView.setImageResource(mFailImage);
		}
	}

	/**
	 * Returns null on a reply other than 200, on any exception, or when BitmapFactory cannot
	 * decode the data.
	 */
	private static Bitmap fetch(String url) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				Log.e("图片下载失败：" + url + " " + conn.getResponseCode());
				return null;
			}
			InputStream in = conn.getInputStream();
			try {
				return BitmapFactory.decodeStream(in);
			} finally {
				in.close();
			}
		} catch (Exception e) {
			Log.e("图片下载失败：" + url, e);
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

}
