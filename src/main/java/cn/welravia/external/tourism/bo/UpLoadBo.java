/*
 * Sends a local image to the upload endpoint. A ShareImageUpLoadTask is given the file path and a
 * URL whose query string carries the city code, the encoded description, the device serial, the
 * mobile number and client version details. The task is then started, and its result reaches the
 * caller's HttpCallBack.
 */
package cn.welravia.external.tourism.bo;

import android.content.Context;

import cn.welravia.external.tourism.R;
import cn.welravia.external.tourism.common.Constants;
import cn.welravia.external.tourism.upload.ShareImageUpLoadTask;
import cn.welravia.wisdom.http.BaseResp;
import cn.welravia.wisdom.http.HttpCallBack;
import cn.welravia.wisdom.tools.AppHelper;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class UpLoadBo {

	/**
	 * 上传文件
	 * 
	 * @param iCall
	 * @throws UnsupportedEncodingException
	 */
	public void upLoadFile(Context context, String cityCode, String des,
			String imgPath, String mobileNO, HttpCallBack<BaseResp> iCall)
			throws UnsupportedEncodingException {
		ShareImageUpLoadTask task = new ShareImageUpLoadTask(iCall);
		task.setLocalFilePath(imgPath);
		String url = Constants.GET_UP_LOAD_IMAGE_ROOT_URL()
				+ Constants.UPLOAD_IMAGE;
		// Only the description is URL-encoded as UTF-8, so a description such as "a b&c" becomes
		// "a+b%26c" and cannot split the query; the city code and mobile number are appended
		// exactly as given.
		url = getUrl(context, url, cityCode, URLEncoder.encode(des, "utf-8"),
				mobileNO);
		task.setUpUrl(url);
		task.execute();
	}

	private String getUrl(Context context, String url, String cityCode,
			String des, String mobileNO) {
		StringBuilder sb = new StringBuilder(url);
		sb.append("?").append("cityCode=").append(cityCode).append("&")
				.append("description=").append(des).append("&")
				.append("imsi=").append(AppHelper.getSerialCode2(context))
				.append("&").append("mobile=").append(mobileNO).append("&")
				.append("client_vernum=")
				.append(AppHelper.getVersionCode(context)).append("&")
				.append("os_type=").append(AppHelper.getOSTypeNew())
				.append("&").append("client_type=")
				.append(context.getString(R.string.version_name_update));
		return sb.toString();
	}
}
