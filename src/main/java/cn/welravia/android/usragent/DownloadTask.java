/*
 * Queues an APK download with the system DownloadManager on a background thread and returns the
 * download id that enqueue gives.
 */
package cn.welravia.android.usragent;

import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;

/**
 * 应用自己下载新版本的安装包：交给系统的下载管理，下载完成后从通知栏打开安装
 */
public class DownloadTask extends AsyncTask<String, Integer, Long> {

	private Context context;

	public DownloadTask(Context context) {
		this.context = context;
	}

	@Override
	protected Long doInBackground(String... urls) {
		// Only the first url is used; executing the task with no argument throws here.
		DownloadManager.Request request = new DownloadManager.Request(Uri.parse(urls[0]));
		request.setMimeType("application/vnd.android.package-archive");
		request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
		return ((DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE)).enqueue(request);
	}
}
