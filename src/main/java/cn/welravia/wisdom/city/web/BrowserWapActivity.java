/*
 * Opens the wap home page from the stored wap configuration, adding the current city code as a
 * query parameter. Links to the change-city path hand over to WapChangeCityActivity and close this
 * page, and links to the detail path open WapDetailActivity with the eye id, title and full URL.
 * All other links load in the page.
 */
package cn.welravia.wisdom.city.web;

import android.content.Intent;
import android.net.Uri;

import cn.welravia.wisdom.city.R;
import cn.welravia.wisdom.city.changecity.WapChangeCityActivity;
import cn.welravia.wisdom.city.datamgr.MenuMgr;
import cn.welravia.wisdom.city.sqlite.model.WapInfo;
import cn.welravia.wisdom.city.sqlite.service.WapInfoService;
import cn.welravia.wisdom.tools.StringUtil;

/**
 * WAP首页：加载wap配置中的首页，带上当前城市
 */
public class BrowserWapActivity extends BrowserActivity {

	/** wap配置中首页的key */
	private static final String WAP_HOME_KEY = "ty_wap_home";

	@Override
	protected int getMainContentViewId() {
		return R.layout.act_browser_wap;
	}

	/**
	 * Replaces the parent's initData entirely, so the title and url extras are ignored and the
	 * title bar is not updated.
	 */
	@Override
	protected void initData() {
		mBrowserWV.loadUrl(getHomeUrl());
	}

	/**
	 * 首页地址：wap配置中的首页加上当前城市；还没有配置时为加载失败页
	 */
	private String getHomeUrl() {
		WapInfo home = WapInfoService.getInstance(mContext).queryByKey(WAP_HOME_KEY);
		if (home == null || StringUtil.isEmpty(home.wapValue)) {
			return getString(R.string.sufing_load_error_url);
		}
		String cityCode = MenuMgr.getInstance().getCityCode(mContext);
		if (StringUtil.isEmpty(cityCode)) {
			return home.wapValue;
		}
		// Example: home value "H" and city code "320100" give "H?city=320100".
		return home.wapValue + "?city=" + cityCode;
	}

	@Override
	protected boolean overrideUrlLoading(String url) {
		Uri uri = Uri.parse(url);
		// Only the path is compared, so this path on any host triggers the switch.
		if ("/wap/changecity".equals(uri.getPath())) {
			// 切换城市：选择后重新打开首页
			startActivity(new Intent(mActivity, WapChangeCityActivity.class));
			finish();
			return true;
		}
		if ("/wap/detail".equals(uri.getPath())) {
			// 后厨直播：视频加上该后厨的页面
			Intent intent = new Intent(mActivity, WapDetailActivity.class);
			// eyeId must be an integer; a missing or non-numeric value makes parseInt throw.
			intent.putExtra("k_eye_id", Integer.parseInt(uri.getQueryParameter("eyeId")));
			intent.putExtra("k_eye_title", uri.getQueryParameter("title"));
			intent.putExtra("k_wap_url", url);
			startActivity(intent);
			return true;
		}
		return false;
	}

}
