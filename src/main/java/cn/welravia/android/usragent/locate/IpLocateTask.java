/*
 * Asks the locate server for a location on a background thread and hands the parsed LocationInfo,
 * or null on failure, to the callback on the main thread.
 */
package cn.welravia.android.usragent.locate;

import android.content.Context;
import android.os.AsyncTask;

import cn.welravia.android.usragent.util.RequestSender;

/**
 * 按本机的 IP 定位：服务器按请求来自的地址答出国家、省、市
 */
public class IpLocateTask extends AsyncTask<String, Void, LocationInfo> {

	private LocateCallback callback;

	/**
	 * The context is not kept; nothing here uses it.
	 */
	public IpLocateTask(Context context) {
	}

	public void setCallback(LocateCallback callback) {
		this.callback = callback;
	}

	@Override
	protected LocationInfo doInBackground(String... params) {
		// A null body makes RequestSender send a GET with nothing written.
		return CdmaLocateTask.parse(RequestSender.post(RequestSender.IP_LOCATE_URL, null));
	}

	@Override
	protected void onPostExecute(LocationInfo result) {
		if (callback == null) {
			return;
		}
		if (result == null) {
			callback.onFailure();
		} else {
			callback.onSuccess(result);
		}
	}
}
