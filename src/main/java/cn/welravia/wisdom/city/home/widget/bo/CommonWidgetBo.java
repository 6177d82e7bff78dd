/*
 * Sends widget requests through CommonTask. Both public methods post the menu id, widget type and
 * saved city code to a configured URL, and hand the parsed response to the callback given at
 * construction. getWidgetData lets the caller choose the response class, while reportWidget always
 * parses into BaseResp.
 */
package cn.welravia.wisdom.city.home.widget.bo;

import android.content.Context;

import cn.welravia.wisdom.base.CommonTask;
import cn.welravia.wisdom.city.common.Config;
import cn.welravia.wisdom.city.datamgr.MenuMgr;
import cn.welravia.wisdom.http.BaseResp;
import cn.welravia.wisdom.http.HttpCallBack;

import java.util.HashMap;
import java.util.Map;

/**
 * 首页插件的业务：取插件的数据，上报插件的使用；结果交给回调(可为null)
 */
public class CommonWidgetBo {

	private HttpCallBack<?> mCallBack;

	private Context mContext;

	public CommonWidgetBo(HttpCallBack<?> callBack, Context context) {
		mCallBack = callBack;
		mContext = context;
	}

	/**
	 * 取一级菜单页上插件的数据，应答为 respClass
	 */
	public void getWidgetData(String menuId, String widgetType, Class<?> respClass) {
		send(Config.UrlConfig.URL_WIDGET_DATA, menuId, widgetType, respClass);
	}

	public void reportWidget(String menuId, String widgetType) {
		send(Config.UrlConfig.URL_WIDGET_REPORT, menuId, widgetType, BaseResp.class);
	}

	private void send(String url, String menuId, String widgetType, Class<?> respClass) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("menuId", menuId);
		params.put("widgetType", widgetType);
		// Read at send time, so a city change applies to the next request; when no city was ever
		// saved the value is null.
		params.put("city_code", MenuMgr.getInstance().getCityCode(mContext));
		// A new task is built for each call, so one CommonWidgetBo can send several requests.
		CommonTask task = CommonTask.newInstance(mCallBack, mContext, respClass);
		task.setParams(params, url);
		task.execute();
	}
}
