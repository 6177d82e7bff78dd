package cn.welravia.android.usragent;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.widget.Toast;

import cn.welravia.android.usragent.util.LocateLogger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 应用自己下载新版本的安装包到存储卡的下载目录，下载完成后打开安装
 */
public class DownloadTask extends AsyncTask<String, Integer, File> {

	private Context context;

	public DownloadTask(Context context) {
		this.context = context;
	}

	@Override
	protected File doInBackground(String... urls) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(urls[0]).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(30000);
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				LocateLogger.error("DownloadTask", "HTTP " + conn.getResponseCode() + " from " + urls[0]);
				return null;
			}
			File dir = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
			String name = Uri.parse(urls[0]).getLastPathSegment();
			File apk = new File(dir, name == null ? "update.apk" : name);
			InputStream in = conn.getInputStream();
			OutputStream out = new FileOutputStream(apk);
			byte[] buf = new byte[8192];
			int len;
			while ((len = in.read(buf)) != -1) {
				out.write(buf, 0, len);
			}
			out.close();
			in.close();
			return apk;
		} catch (Exception e) {
			LocateLogger.error("DownloadTask", urls[0] + ": " + e);
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	@Override
	protected void onPostExecute(File apk) {
		if (apk == null) {
			Toast.makeText(context, "下载失败，请稍后重试！", Toast.LENGTH_SHORT).show();
			return;
		}
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}
