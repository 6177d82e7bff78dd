/*
 * Runs one form POST on an AsyncTask. Callers must build the task with newInstance, call
 * setParams, and then call execute. doInBackground URL-encodes the parameters, posts them and
 * parses the JSON reply into the response class with Gson. On any failure it returns null, and
 * onPostExecute turns that null into onNetWorkError on the UI thread.
 */
package cn.welravia.wisdom.base;

import android.content.Context;
import android.os.AsyncTask;

import cn.welravia.wisdom.http.BaseResp;
import cn.welravia.wisdom.http.HttpCallBack;
import cn.welravia.wisdom.tools.Log;

import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * 智慧城市接口的请求：参数以表单POST到地址，应答的json转成应答类交给回调；
 * 网络出错时回调 onNetWorkError，回调可为null
 */
public class CommonTask extends AsyncTask<Object, Integer, BaseResp> {

	private HttpCallBack<BaseResp> mCallBack;

	private Class<?> mRespClass;

	private Map<String, String> mParams;

	private String mUrl;

	@SuppressWarnings("unchecked")
	protected void init(HttpCallBack<?> callBack, Context context, Class<?> respClass) {
		mCallBack = (HttpCallBack<BaseResp>) callBack;
		mRespClass = respClass;
	}

	public static CommonTask newInstance(HttpCallBack<?> callBack, Context context, Class<?> respClass) {
		CommonTask task = new CommonTask();
		task.init(callBack, context, respClass);
		return task;
	}

	public void setParams(Map<String, String> params, String url) {
		mParams = params;
		mUrl = url;
	}

	@Override
	protected BaseResp doInBackground(Object... params) {
		HttpURLConnection conn = null;
		try {
			// Pairs are joined in the map's iteration order, and a null value becomes empty. For
			// example, {a="x y", b=null} gives "a=x+y&b=".
			StringBuilder form = new StringBuilder();
			for (Map.Entry<String, String> e : mParams.entrySet()) {
				if (form.length() > 0) {
					form.append('&');
				}
				form.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
						.append(URLEncoder.encode(e.getValue() == null ? "" : e.getValue(), "UTF-8"));
			}
			conn = (HttpURLConnection) new URL(mUrl).openConnection();
			// Timeouts are in milliseconds: 15 seconds to connect and 30 seconds to read.
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(30000);
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			OutputStream out = conn.getOutputStream();
			out.write(form.toString().getBytes("UTF-8"));
			out.close();
			// Any status other than 200 gives null, which the callback sees as a network error.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				Log.e("请求失败：" + mUrl + " " + conn.getResponseCode());
				return null;
			}
			return readResp(conn);
		} catch (Exception e) {
			Log.e("请求失败：" + mUrl, e);
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/**
	 * 读出应答的json，转成应答类
	 */
	protected BaseResp readResp(HttpURLConnection conn) throws IOException {
		InputStream in = conn.getInputStream();
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		int n;
		while ((n = in.read(buf)) != -1) {
			body.write(buf, 0, n);
		}
		in.close();
		// mRespClass must be a BaseResp subtype. Gson fills its fields by name from the reply
		// body.
		return (BaseResp) new Gson().fromJson(body.toString("UTF-8"), mRespClass);
	}

	@Override
	protected void onPostExecute(BaseResp resp) {
		// With a null callback the task only performs the request and drops the result.
		if (mCallBack == null) {
			return;
		}
		if (resp == null) {
			mCallBack.onNetWorkError();
		} else {
			mCallBack.call(resp);
		}
	}
}
