/*
 * Gathers the search screen's business calls: network tasks for app-centre hot words and keyword
 * search, opening a Baidu web search in BrowserActivity, and local storage of hot words through
 * SearchInfoService. Baidu hot words are reloaded only after an interval tracked by the
 * "k_get_baidu_hotword_time" preference. startSearchBaiduHotWordTask checks for cached words
 * through refreshBaiduWords, and loadBaiduData starts the task and records the time.
 * GetRandomSequence is a standalone helper that returns a shuffled order of indexes.
 */
package cn.welravia.wisdom.city.search;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import cn.welravia.wisdom.base.CommonStandardTask;
import cn.welravia.wisdom.base.CommonTask;
import cn.welravia.wisdom.city.R;
import cn.welravia.wisdom.city.common.Config;
import cn.welravia.wisdom.city.datamgr.MenuMgr;
import cn.welravia.wisdom.city.personcenter.datamgr.AccountMgr;
import cn.welravia.wisdom.city.sqlite.service.SearchInfoService;
import cn.welravia.wisdom.city.web.BrowserActivity;
import cn.welravia.wisdom.http.HttpCallBack;
import cn.welravia.wisdom.tools.AppHelper;
import cn.welravia.wisdom.tools.CommonUtils;
import cn.welravia.wisdom.tools.SharedPreferencesUtil;
import cn.welravia.wisdom.tools.StringUtil;
import cn.welravia.wisdom.tools.TimeUitls;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * 搜索业务类
 */
public class SearchBo{

	private SearchInfoService service;

	private Activity activity;
	private Context context;

	public SearchBo(Activity act) {
		this.activity = act;
		// The application context serves tasks, services and preferences, while the activity is
		// used only for toasts.
		this.context = activity.getApplicationContext();
		service = SearchInfoService.getInstance(context);
	}

	/**
	 * 获取应用中心热搜关键字列表
	 * @param callBac
	 */
	public void startSearchAppHotTask(HttpCallBack<?> callBac) {
		Map<String, String> params = new HashMap<String, String>();
		String city_code = MenuMgr.getInstance().getCityCode(context);
		// The device code from AppHelper is sent as the imsi parameter together with the current
		// city code.
		String imsi=AppHelper.getSerialCode2(context);
		params.put("city_code", city_code);
		params.put("imsi",imsi);
		String url = Config.UrlConfig.URL_KEYWORD;
		CommonTask commonTask = CommonTask .newInstance(callBac, context, HotAppEntity.class);
		commonTask.setParams(params, url);
		commonTask.execute();

	}
	/**
	 * 根据关键字查询相关的应用中心应用
	 * @param params
	 * @param callBac
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public void startSearchAppFromPlatom(String params, HttpCallBack<?> callBac) {
		// Without a network or a keyword the method only shows a toast and returns, so callBac is
		// never called.
		if (!CommonUtils.isNetConnectionAvailable(context)) {
			CommonUtils.showToast(this.activity,
					R.string.net_error,
					Toast.LENGTH_SHORT);
			return;
		}
		if (StringUtil.isEmpty(params)) {
			CommonUtils.showToast(this.activity,
					R.string.search_keyword_hint,
					Toast.LENGTH_SHORT);
			return;
		}
		String url = Config.UrlConfig.URL_KEYWORD_SEARCH;
		String city_code = MenuMgr.getInstance().getCityCode(context);
		Map<String, String> map = new HashMap<String, String>();
		map.put("key_word", params);
		String versionName = context.getString(R.string.version_name_update);
		CommonStandardTask commonTask = CommonStandardTask.newInstance(callBac,
				context, SearchListEntity.class);
		// Unlike the hot-word request, this call passes the version name, the account's mobile
		// number and the city code to the task separately from the keyword map.
		commonTask.setParams(url, map, versionName, AccountMgr.getInstance()
				.getMobile(context), city_code);
		commonTask.execute();
	}
	/**
	 * 百度搜索
	 * @param word
	 */
	public void searchBaidu(String word){
		if (StringUtil.isEmpty(word)) {
			CommonUtils.showToast(this.activity, R.string.search_keyword_hint, Toast.LENGTH_SHORT);
			return;
		}
		// Uri.encode escapes the keyword so that spaces and non-ASCII text are valid in the query
		// string.
		String url = new StringBuilder()
				.append(Config.UrlConfig.URL_BAIDU_HOTWORLD).append(Uri.encode(word))
				.append("&from=").append("YOUR_BAIDU_FROM_ID").toString();
		Intent i = new Intent(context, BrowserActivity.class);
		i.putExtra("title", "百度搜索");
		i.putExtra("url", url);
		i.putExtra("k_return_title", "搜索");
		i.putExtra("isQuery", "1");
		// FLAG_ACTIVITY_NEW_TASK is required because the activity is started from the application
		// context rather than from an activity.
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(i);
	}
	/**
	 * 获取搜索提示文字
	 * @param resID
	 * @return
	 */
	public String getString(int resID){
		return context.getResources().getString(R.string.search_hint);
	}
	/**
	 * 获取百度热词
	 * 
	 * @param callBac
	 */
	public boolean startSearchBaiduHotWordTask(
			HttpCallBack<BaiduHotWordResp> callBac) {
		boolean needLoadData = true;
		// 已有热词时按上次获取时间判断是否重新加载
		if (refreshBaiduWords()) {
			String timeStr = SharedPreferencesUtil.getValue(context,
					"k_get_baidu_hotword_time");
			// 没有上次获取时间或者距今超过10
			if (StringUtil.isEmpty(timeStr)) {
				loadBaiduData(callBac);
				needLoadData = true;
			} else {
				long distance = TimeUitls.compareTime(
						TimeUitls.getCurrentTime(), timeStr);
				if (distance > 10) {
					loadBaiduData(callBac);
					needLoadData = true;
				} else {
					needLoadData = false;
				}
			}
		} else {
			loadBaiduData(callBac);
			needLoadData = true;
		}

		return needLoadData;
	}

	/**
	 * The time is stored right after the task starts, so it marks when the request was made, not
	 * when its response arrived.
	 */
	private void loadBaiduData(HttpCallBack<BaiduHotWordResp> callBac) {
		loadBaiduKeyWordTask(callBac);
		// 设置时间
		SharedPreferencesUtil.setValue(context, "k_get_baidu_hotword_time",
				TimeUitls.getCurrentTime());
	}

	protected boolean refreshBaiduWords() {
		// Cached words count if either the in-memory BaiduHotWordMgr list or the database list is
		// non-empty; the database is queried only when memory is empty.
		List<BaiduHotWordEntity> baiduEntities = BaiduHotWordMgr.getInstance()
				.getBaiduHotWords();
		if (null == baiduEntities || baiduEntities.size() <= 0) {
			baiduEntities = getBaiduHotWords();
		}
		if (null == baiduEntities || baiduEntities.size() <= 0) {
			return false;
		}
		return true;
	}

	public void loadBaiduKeyWordTask(HttpCallBack<BaiduHotWordResp> callBac) {
		if (!CommonUtils.isNetConnectionAvailable(context)) {
			CommonUtils.showToast(this.activity,
					R.string.net_error,
					Toast.LENGTH_SHORT);
			return;
		}
		// The task result goes to callBac; nothing is saved here, so persisting it is left to
		// saveBaiduWords.
		SearchBaiduHotWordTask task = new SearchBaiduHotWordTask(callBac);
		task.execute();

	}
	/**
	 * 清空百度热词
	 */
	public void deleteBaiduWords() {
		service.deleteBaiduWords();
	}
	/**
	 * 保存百度热词
	 * @param baiduHotWords
	 */
	public void saveBaiduWords(List<BaiduHotWordEntity> baiduHotWords) {
		service.saveBaiduWords(baiduHotWords);
	}
	/**
	 * 百度热词
	 * @return
	 */
	public List<BaiduHotWordEntity> getBaiduHotWords() {
		return service.getBaiduHotWords();
	}
	/**
	 * 保存应用中心热词
	 * @param appHotWords
	 */
	public void saveAppWords(HotAppEntity appHotWords) {
		// appHotWords must not be null; its item list is passed to the service as is.
		List<AppHotWordEntity> wordEntiyList=appHotWords.getItem_list();
		service.saveAppWords(wordEntiyList);
	}
	/**
	 * 删除应用中心热词
	 */
	public void deleteAppWords() {
		service.deleteAppWords();
	}
	/**
	 * 应用中心热词
	 * @return
	 */
	public List<AppHotWordEntity> getAppHotWords(){
		return service.getAppHotWords();
	}
	/**
	 * 随机生成num个数数组
	 * 
	 * @param num
	 * @return
	 */
	public static int[] GetRandomSequence(int num) {
		int[] input = new int[num];
		int[] output = new int[num];
		// 将从0开始的num个连续自然数写入一组数据
		for (int i = 0; i < num; i++) {
			input[i] = i;
		}
		Random rd = new Random();
		int index, temp = num - 1;

		// 反复从input中随机生成一个数，并将其放入output,共num次
		for (int i = 0; i < num; i++) {
			// 随机产生一个介于0~temp之间的整数
			index = rd.nextInt(temp + 1);
			// 将其放入output
			output[i] = input[index];
			// 然后将input中最后一个值放到已取出的数字覆盖（所以要设置temp）,节省时间，且不致于下一轮时该位置是空值
			input[index] = input[temp];
			temp--;
		}
		return output;
	}
}
