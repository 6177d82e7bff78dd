/*
 * Fetches a city's road places with a CommonTask and wraps each CityListEntityResp in a plain
 * BaseResp before handing it to the caller's callback. Callers therefore type their callbacks as
 * BaseResp and read the real reply from getObj(). Progress and network errors pass straight
 * through.
 */
package cn.welravia.wisdom.city.road.bo;

import android.app.Activity;

import cn.welravia.wisdom.base.CommonTask;
import cn.welravia.wisdom.city.road.common.Constants;
import cn.welravia.wisdom.city.road.entity.CityListEntityResp;
import cn.welravia.wisdom.http.BaseResp;
import cn.welravia.wisdom.http.HttpCallBack;

import java.util.HashMap;
import java.util.Map;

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
		Map<String, String> params = new HashMap<String, String>();
		params.put("cityCode", cityCode);
		CommonTask task = CommonTask.newInstance(new HttpCallBack<CityListEntityResp>() {
			@Override
			public void call(CityListEntityResp result) {
				BaseResp resp = new BaseResp();
				// The wrapper's status is "1" or "0" according to result.isSuccess(), and the
				// unchanged reply rides along in obj.
				resp.setStatus(result.isSuccess() ? "1" : "0");
				resp.setObj(result);
				callBack.call(resp);
			}

			@Override
			public void progress(Object... values) {
				callBack.progress(values);
			}

			@Override
			public void onNetWorkError() {
				callBack.onNetWorkError();
			}
		}, activity, CityListEntityResp.class);
		task.setParams(params, Constants.URL_ROAD_CONDITION);
		task.execute();
	}
}
