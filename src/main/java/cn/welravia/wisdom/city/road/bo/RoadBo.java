package cn.welravia.wisdom.city.road.bo;

import android.app.Activity;
import android.os.AsyncTask;

import cn.welravia.wisdom.city.road.common.Constants;
import cn.welravia.wisdom.city.road.entity.CityListEntityResp;
import cn.welravia.wisdom.http.BaseResp;
import cn.welravia.wisdom.http.HttpCallBack;
import cn.welravia.wisdom.tools.Log;

import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * 实时路况业务：取城市的路况地点，应答(CityListEntityResp)放在回调所得BaseResp的obj中
 */
public class RoadBo {

	private Activity activity;

	private HttpCallBack<BaseResp> callBack;

	public RoadBo(Activity activity, HttpCallBack<BaseResp> callBack) {
		this.activity = activity;
		this.callBack = callBack;
	}

	/**
	 * 取城市的路况地点、默认位置与地图页地址
	 */
	public void getRoadCondition(String cityCode) {
		new RoadConditionTask().execute(cityCode);
	}

	private class RoadConditionTask extends AsyncTask<String, Integer, CityListEntityResp> {

		@Override
		protected CityListEntityResp doInBackground(String... params) {
			HttpURLConnection conn = null;
			try {
				conn = (HttpURLConnection) new URL(Constants.URL_ROAD_CONDITION).openConnection();
				conn.setDoOutput(true);
				conn.setRequestMethod("POST");
				conn.setConnectTimeout(15000);
				conn.setReadTimeout(15000);
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
				OutputStream out = conn.getOutputStream();
				out.write(("cityCode=" + URLEncoder.encode(String.valueOf(params[0]), "UTF-8")).getBytes("UTF-8"));
				out.close();
				InputStream is = conn.getInputStream();
				ByteArrayOutputStream body = new ByteArrayOutputStream();
				byte[] buf = new byte[4096];
				int len;
				while ((len = is.read(buf)) != -1) {
					body.write(buf, 0, len);
				}
				is.close();
				return new Gson().fromJson(body.toString("UTF-8"), CityListEntityResp.class);
			} catch (Exception e) {
				Log.e("路况地点获取失败", e);
				return null;
			} finally {
				if (conn != null) {
					conn.disconnect();
				}
			}
		}

		@Override
		protected void onPostExecute(CityListEntityResp result) {
			if (activity.isFinishing()) {
				return;
			}
			if (result == null) {
				callBack.onNetWorkError();
				return;
			}
			BaseResp resp = new BaseResp();
			resp.setStatus(result.isSuccess() ? "1" : "0");
			resp.setObj(result);
			callBack.call(resp);
		}
	}
}
