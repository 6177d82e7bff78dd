/*
 * Talks HTTP to the usragent server. The static post does one blocking request and returns the
 * reply text, or null on any failure, and the locate tasks call it from their own background
 * threads. checkUpdate first checks connectivity, then runs post for the update URL in an
 * AsyncTask and hands the result to a Callback on the main thread.
 */
package cn.welravia.android.usragent.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * usragent 服务器的请求：JSON 报文 POST 到服务器，应答文本交给回调（主线程），出错时为 null
 */
public class RequestSender {

	/** usragent 服务器 */
	public static final String SERVER_URL = "http://usragent.example:10000/usragent";

	/** 检查更新 */
	public static final String CHECK_UPDATE_URL = SERVER_URL + "/checkupdate";

	/** 按 CDMA 基站定位 */
	public static final String CDMA_LOCATE_URL = SERVER_URL + "/cdmalocate";

	/** 按本机 IP 定位 */
	public static final String IP_LOCATE_URL = SERVER_URL + "/iplocate";

	public interface Callback {
		/**
		 * Receives the reply text, or null when the request failed.
		 */
		void excute(String result);
	}

	private Context context;

	public RequestSender(Context context) {
		this.context = context;
	}

	/**
	 * 发出检查更新的请求；没有网络连接时不发，返回 false
	 */
	public boolean checkUpdate(String jsonRequest, final Callback callback) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A missing connectivity service or no active network both count as offline.
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		if (info == null || !info.isConnected()) {
			return false;
		}
		new AsyncTask<String, Void, String>() {
			@Override
			protected String doInBackground(String... params) {
				return post(CHECK_UPDATE_URL, params[0]);
			}

			@Override
			protected void onPostExecute(String result) {
				// callback must not be null; it gets null for any failed request.
				callback.excute(result);
			}
		}.execute(jsonRequest);
		// true only means the request was started, not that it succeeded.
		return true;
	}

	/**
	 * 同步请求：POST 报文（为 null 时 GET），返回应答文本，出错时返回 null
	 */
	public static String post(String url, String body) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			// Connect and read timeouts in milliseconds: a stalled server fails after at most 10 s
			// to connect and 15 s per read.
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(15000);
			// With no body the method stays at its default, GET, and nothing is written.
			if (body != null) {
				conn.setDoOutput(true);
				conn.setRequestMethod("POST");
				conn.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
				OutputStream out = conn.getOutputStream();
				out.write(body.getBytes("UTF-8"));
				out.close();
			}
			// Only 200 counts; any other status, including other 2xx codes, gives null.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				LocateLogger.error("RequestSender", "HTTP " + conn.getResponseCode() + " from " + url);
				return null;
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream text = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int len;
			while ((len = in.read(buf)) != -1) {
				text.write(buf, 0, len);
			}
			in.close();
			// The whole reply is buffered before decoding, so a multibyte UTF-8 character split
			// across two reads still decodes correctly.
			return text.toString("UTF-8");
		} catch (Exception e) {
			// This also catches the exception Android throws when networking runs on the main
			// thread, turning it into null.
			LocateLogger.error("RequestSender", url + ": " + e);
			return null;
		} finally {
			if (conn != null) {
				// Runs on every path, success or failure, to release the connection.
				conn.disconnect();
			}
		}
	}
}
