/*
 * A CommonTask that fetches hot words with no parameters and stores a successful reply's list in
 * BaiduHotWordMgr.
 */
package cn.welravia.wisdom.city.search;

import cn.welravia.wisdom.base.CommonTask;
import cn.welravia.wisdom.city.common.Config;
import cn.welravia.wisdom.http.BaseResp;
import cn.welravia.wisdom.http.HttpCallBack;

import java.util.HashMap;

/**
 * 取百度热词：成功时放入BaiduHotWordMgr，应答交给回调(网络出错时onNetWorkError)
 */
public class SearchBaiduHotWordTask extends CommonTask {

	public SearchBaiduHotWordTask(HttpCallBack<BaiduHotWordResp> callBack) {
		init(callBack, null, BaiduHotWordResp.class);
		setParams(new HashMap<String, String>(), Config.UrlConfig.URL_BAIDU_HOTWORD_LIST);
	}

	@Override
	protected void onPostExecute(BaseResp resp) {
		if (resp != null && resp.isSuccess()) {
			// The list is stored before super.onPostExecute, so the manager already holds the new
			// words when the reply is delivered; a null list is stored as empty.
			BaiduHotWordMgr.getInstance().setBaiduHotWords(((BaiduHotWordResp) resp).getList());
		}
		super.onPostExecute(resp);
	}
}
