/*
 * A CommonTask that adds the client's version name, mobile number and city code to every request's
 * form parameters before handing them on.
 */
package cn.welravia.wisdom.base;

import android.content.Context;

import cn.welravia.wisdom.http.HttpCallBack;

import java.util.Map;

/**
 * 带客户端标准参数(版本、手机号码、城市编号)的智慧城市接口请求
 */
public class CommonStandardTask extends CommonTask {

	public static CommonStandardTask newInstance(HttpCallBack<?> callBack, Context context, Class<?> respClass) {
		CommonStandardTask task = new CommonStandardTask();
		task.init(callBack, context, respClass);
		return task;
	}

	public void setParams(String url, Map<String, String> params, String versionName, String mobile, String cityCode) {
		// Writes into the caller's map, so the caller's own map gains these three keys and loses
		// any earlier values under the same names.
		params.put("versionName", versionName);
		params.put("mobile", mobile);
		params.put("city_code", cityCode);
		setParams(params, url);
	}
}
