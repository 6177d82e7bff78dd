/*
 * Shows a page in an IcityWebView. initComponents wires the view and its listeners, and initData,
 * which relies on mBrowserWV being set, reads the title, url and isQuery extras and loads the URL,
 * falling back to the load-error URL when none is given. Page start and finish toggle the progress
 * bar, and each link passes through overrideUrlLoading, which subclasses replace to handle special
 * URLs natively.
 */
package cn.welravia.wisdom.city.web;

import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import cn.welravia.ui.tools.TopUtil;
import cn.welravia.wisdom.city.R;
import cn.welravia.wisdom.city.WisdomCityActivity;
import cn.welravia.wisdom.city.web.view.IcityWebView;
import cn.welravia.wisdom.city.web.view.WebChromeListener;
import cn.welravia.wisdom.city.web.view.WebClientListener;
import cn.welravia.wisdom.tools.Log;
import cn.welravia.wisdom.tools.StringUtil;

/**
 * 内置浏览器：标题栏下打开 url，标题取自 title，返回键文字取自 k_return_title
 */
public class BrowserActivity extends WisdomCityActivity {

	/**
	 * Protected so subclasses such as BrowserWapActivity can load their own pages.
	 */
	protected IcityWebView mBrowserWV;

	private String title;

	/** 搜索结果页("1")：返回键直接回到搜索界面，不在网页历史中后退 */
	private boolean isQuery;

	@Override
	protected int getMainContentViewId() {
		return R.layout.act_browser;
	}

	@Override
	protected void initComponents() {
		mBrowserWV = (IcityWebView) findViewById(R.id.browser_view);
		mBrowserWV.init(mActivity);
		mBrowserWV.setWebClientListener(webClientListener);
		mBrowserWV.setWebChromeListener(webChromeListener);
	}

	@Override
	protected void initData() {
		title = getIntent().getStringExtra("title");
		// Any value other than "1", or none, keeps back navigating through web history.
		isQuery = "1".equals(getIntent().getStringExtra("isQuery"));
		if (!StringUtil.isEmpty(title)) {
			TopUtil.updateTitle(mActivity, R.id.top_title, title);
		}
		String url = getIntent().getStringExtra("url");
		if (StringUtil.isEmpty(url)) {
			url = getString(R.string.sufing_load_error_url);
		}
		// Trimmed so spaces around the extra do not break loading.
		mBrowserWV.loadUrl(url.trim());
	}

	@Override
	public void onBackPressed() {
		if (!isQuery && mBrowserWV.canGoBack()) {
			mBrowserWV.goBack();
		} else {
			super.onBackPressed();
		}
	}

	/**
	 * 页面内的跳转：返回true表示已由界面处理，不在网页中打开
	 */
	protected boolean overrideUrlLoading(String url) {
		// false lets the WebView load every link itself.
		return false;
	}

	/**
	 * Progress and full-screen view events are ignored here.
	 */
	private WebChromeListener webChromeListener = new WebChromeListener() {

		@Override
		public void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback) {
		}

		@Override
		public void onProgressChanged(WebView view, int newProgress) {
		}

		@Override
		public void onHideCustomView() {
		}
	};

	private WebClientListener webClientListener = new WebClientListener() {

		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			Log.e("web page error,code：" + errorCode + ",url：" + failingUrl);
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			showProgressBar();
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			hideProgressBar();
		}

		@Override
		public String getReturnTitle() {
			// Returns the page title, not the k_return_title extra.
			return title;
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Sends link decisions to the hook that subclasses can replace.
			return overrideUrlLoading(url);
		}
	};

}
