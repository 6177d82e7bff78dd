/*
 * Wraps each tourism API call. Every public method puts its parameters into an FFCSHashMap and
 * passes that map, the callback and a PortName method name to requestMethod, which starts a
 * BaseAsyTask. Results arrive only through the callback. An instance holds nothing but a Context,
 * so callers create one per request with newInstance.
 */
package cn.welravia.external.tourism.bo;

import android.content.Context;

import com.welravia.android.api.internal.util.FFCSHashMap;
import com.welravia.surfingscene.http.HttpCallBack;
import com.welravia.surfingscene.response.BaseResponse;
import com.welravia.surfingscene.task.BaseAsyTask;
import com.welravia.surfingscene.util.PortName;

/**
 * 智慧旅游的接口请求，结果交给回调
 */
public class TourismBo {

	private Context mContext;

	private TourismBo(Context context) {
		mContext = context;
	}

	public static TourismBo newInstance(Context context) {
		// Returns a new object on every call; instances share no state.
		return new TourismBo(context);
	}

	/**
	 * 模块访问统计
	 */
	public void getModuleHitsStatistics(int moduleType, HttpCallBack<BaseResponse> cb) {
		FFCSHashMap ffcsmap = new FFCSHashMap();
		ffcsmap.put("moduleType", moduleType);
		requestMethod(ffcsmap, cb, PortName.ModuleHits);
	}

	/**
	 * 模块内容访问统计，detailType 1：活动，2：区域
	 */
	public void getModuleContentHitsStatistics(int detailType, String detailId,
			HttpCallBack<BaseResponse> cb) {
		FFCSHashMap ffcsmap = new FFCSHashMap();
		ffcsmap.put("detailType", detailType);
		ffcsmap.put("detailId", detailId);
		requestMethod(ffcsmap, cb, PortName.ModuleContentHits);
	}

	/**
	 * 旅游首页banner
	 */
	public void getBanners(HttpCallBack<BaseResponse> cb) {
		requestMethod(null, cb, PortName.Banner);
	}

	/**
	 * 推荐景点，actionId 为已加载的最后一个活动，null 取第一页
	 */
	public void getTravelRecommend(String actionId, int num, HttpCallBack<BaseResponse> cb) {
		FFCSHashMap ffcsmap = new FFCSHashMap();
		ffcsmap.put("actionId", actionId);
		ffcsmap.put("num", num);
		requestMethod(ffcsmap, cb, PortName.TravelHomeRecommend);
	}

	/**
	 * 星级景区
	 */
	public void getStarRank(String starRank, HttpCallBack<BaseResponse> cb) {
		FFCSHashMap ffcsmap = new FFCSHashMap();
		ffcsmap.put("starRank", starRank);
		requestMethod(ffcsmap, cb, PortName.starAction);
	}

	/**
	 * 区域的推荐活动，作为banner
	 */
	public void getCityBanners(String areaCode, HttpCallBack<BaseResponse> cb) {
		FFCSHashMap ffcsmap = new FFCSHashMap();
		ffcsmap.put("areaCode", areaCode);
		// Uses the same TravelHomeRecommend method as getTravelRecommend, but sends only areaCode.
		requestMethod(ffcsmap, cb, PortName.TravelHomeRecommend);
	}

	/**
	 * 区域的活动及各活动的全球眼
	 */
	public void getCommonAction(String areaCode, HttpCallBack<BaseResponse> cb) {
		FFCSHashMap ffcsmap = new FFCSHashMap();
		ffcsmap.put("areaCode", areaCode);
		requestMethod(ffcsmap, cb, PortName.CommonAciton);
	}

	/**
	 * 活动下的全球眼（同区域的活动及全球眼接口，按活动取）
	 */
	public void getGEyes(String cityId, int actionId, HttpCallBack<BaseResponse> cb) {
		FFCSHashMap ffcsmap = new FFCSHashMap();
		ffcsmap.put("cityId", cityId);
		ffcsmap.put("actionId", actionId);
		// Same CommonAciton method as getCommonAction, but keyed by cityId and actionId instead of
		// areaCode. PlayViewPagerAdapter calls it with a null cityId.
		requestMethod(ffcsmap, cb, PortName.CommonAciton);
	}

	/**
	 * 热门城市
	 */
	public void getHotCity(HttpCallBack<BaseResponse> cb) {
		requestMethod(null, cb, PortName.HotCity);
	}

	/**
	 * 按关键字搜索活动
	 */
	public void getSearchResult(String keyword, HttpCallBack<BaseResponse> cb) {
		FFCSHashMap ffcsmap = new FFCSHashMap();
		// The search keyword is sent under the key name.
		ffcsmap.put("name", keyword);
		requestMethod(ffcsmap, cb, PortName.Search);
	}

	/**
	 * 所有省份及其城市
	 */
	public void getAllProvince(HttpCallBack<BaseResponse> cb) {
		requestMethod(null, cb, PortName.AllProvince);
	}

	/**
	 * 全球眼的评论
	 */
	public void getComment(int geyeId, HttpCallBack<BaseResponse> cb) {
		FFCSHashMap ffcsmap = new FFCSHashMap();
		ffcsmap.put("geyeId", geyeId);
		requestMethod(ffcsmap, cb, PortName.getComment);
	}

	private void requestMethod(FFCSHashMap ffcsmap, HttpCallBack<BaseResponse> cb,
			String methodName) {
		// Calls without parameters pass null here, and an empty map takes its place so that
		// BaseAsyTask always receives a map.
		if (ffcsmap == null) {
			ffcsmap = new FFCSHashMap();
		}
		// execute(0) starts the asynchronous request, and this method returns before any response
		// arrives.
		new BaseAsyTask(mContext, cb, methodName, ffcsmap).execute(0);
	}
}
