package cn.welravia.wisdom.city.personcenter.bo;

import android.content.Context;
import android.os.AsyncTask;

import cn.welravia.wisdom.city.personcenter.datamgr.AccountMgr;
import cn.welravia.wisdom.city.resp.UpLoadImageResp;
import cn.welravia.wisdom.http.HttpCallBack;
import cn.welravia.wisdom.tools.AppHelper;
import cn.welravia.wisdom.tools.Log;
import cn.welravia.wisdom.tools.StringUtil;

import com.google.gson.Gson;
import com.welravia.surfingscene.util.PublicUtils;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * 个人中心业务：上传头像
 */
public class PersonCenterBo {

	/** 头像上传地址（接口服务器上） */
	private static final String UPLOAD_HEAD_PHOTO = "/mclzapi/headphoto/upload";

	private static final String BOUNDARY = "----WisdomCityUpLoad";

	/**
	 * 上传头像图片：文件放在表单里，手机号码、城市编号与imsi放在地址的参数里；
	 * 服务器把它设为该号码的头像，应答里是图片的地址
	 */
	public void imageUpLoad(Context context, HttpCallBack<UpLoadImageResp> callBack,
			String localFilePath, String cityCode) {
		String url = getRootUrl(context) + UPLOAD_HEAD_PHOTO + "?mobile="
				+ encode(AccountMgr.getInstance().getMobile(context))
				+ "&cityCode=" + encode(cityCode) + "&imsi="
				+ encode(AppHelper.getSerialCode2(context));
		new UpLoadTask(callBack, url, localFilePath).execute();
	}

	/**
	 * 与接口的地址同一服务器：正式环境，或配置的测试地址，或默认测试地址
	 */
	private String getRootUrl(Context context) {
		if (PublicUtils.getsharePreferences_Boolean(context, "isOfficial")) {
			return "http://203.0.113.52:38011";
		}
		String urlIp = PublicUtils.getsharePreferences_String(context,
				"surfing_test_url");
		if (!StringUtil.isEmpty(urlIp) && urlIp.startsWith("http://")) {
			return urlIp;
		}
		return "http://203.0.113.52:38029";
	}

	private static String encode(String value) {
		try {
			return URLEncoder.encode(value == null ? "" : value, "UTF-8");
		} catch (Exception e) {
			return "";
		}
	}

	static class UpLoadTask extends AsyncTask<Object, Integer, UpLoadImageResp> {

		private HttpCallBack<UpLoadImageResp> callBack;
		private String url;
		private String filePath;

		UpLoadTask(HttpCallBack<UpLoadImageResp> callBack, String url,
				String filePath) {
			this.callBack = callBack;
			this.url = url;
			this.filePath = filePath;
		}

		@Override
		protected UpLoadImageResp doInBackground(Object... params) {
			HttpURLConnection conn = null;
			try {
				File file = new File(filePath);
				conn = (HttpURLConnection) new URL(url).openConnection();
				conn.setConnectTimeout(15000);
				conn.setReadTimeout(30000);
				conn.setDoOutput(true);
				conn.setRequestMethod("POST");
				conn.setRequestProperty("Content-Type",
						"multipart/form-data; boundary=" + BOUNDARY);
				DataOutputStream out = new DataOutputStream(conn.getOutputStream());
				out.writeBytes("--" + BOUNDARY + "\r\n");
				out.writeBytes("Content-Disposition: form-data; name=\"file\"; filename=\""
						+ file.getName() + "\"\r\n");
				out.writeBytes("Content-Type: application/octet-stream\r\n\r\n");
				FileInputStream in = new FileInputStream(file);
				try {
					byte[] buf = new byte[4096];
					int n;
					while ((n = in.read(buf)) != -1) {
						out.write(buf, 0, n);
					}
				} finally {
					in.close();
				}
				out.writeBytes("\r\n--" + BOUNDARY + "--\r\n");
				out.flush();
				out.close();
				if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
					Log.e("上传头像失败：" + conn.getResponseCode());
					return null;
				}
				InputStream is = conn.getInputStream();
				ByteArrayOutputStream body = new ByteArrayOutputStream();
				byte[] buf = new byte[4096];
				int n;
				while ((n = is.read(buf)) != -1) {
					body.write(buf, 0, n);
				}
				is.close();
				return new Gson().fromJson(body.toString("UTF-8"),
						UpLoadImageResp.class);
			} catch (Exception e) {
				Log.e("上传头像失败：", e);
				return null;
			} finally {
				if (conn != null) {
					conn.disconnect();
				}
			}
		}

		@Override
		protected void onPostExecute(UpLoadImageResp resp) {
			if (resp == null) {
				// 上传不成功
				resp = new UpLoadImageResp();
				resp.setStatus("-1");
			}
			callBack.call(resp);
		}
	}
}
