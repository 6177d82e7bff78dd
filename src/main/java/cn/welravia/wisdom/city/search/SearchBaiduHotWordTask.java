package cn.welravia.wisdom.city.search;

import android.os.AsyncTask;

import cn.welravia.wisdom.city.common.Config;
import cn.welravia.wisdom.http.HttpCallBack;
import cn.welravia.wisdom.tools.Log;

import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 取百度热词：成功时放入BaiduHotWordMgr，应答交给回调(网络出错时onNetWorkError)
 */
public class SearchBaiduHotWordTask extends AsyncTask<Object, Integer, BaiduHotWordResp> {

	private HttpCallBack<BaiduHotWordResp> mCallBack;

	public SearchBaiduHotWordTask(HttpCallBack<BaiduHotWordResp> callBack) {
		mCallBack = callBack;
	}

	@Override
	protected BaiduHotWordResp doInBackground(Object... params) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(Config.UrlConfig.URL_BAIDU_HOTWORD_LIST).openConnection();
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(15000);
			InputStream is = conn.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int len;
			while ((len = is.read(buf)) != -1) {
				body.write(buf, 0, len);
			}
			is.close();
			return new Gson().fromJson(body.toString("UTF-8"), BaiduHotWordResp.class);
		} catch (Exception e) {
			Log.e("百度热词获取失败", e);
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	@Override
	protected void onPostExecute(BaiduHotWordResp resp) {
		if (resp != null && resp.isSuccess()) {
			BaiduHotWordMgr.getInstance().setBaiduHotWords(resp.getList());
		}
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
