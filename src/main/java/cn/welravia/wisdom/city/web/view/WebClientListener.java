/*
 * Callbacks that mirror WebViewClient's page load events, plus a title query used when the page
 * opens a new screen.
 */
package cn.welravia.wisdom.city.web.view;

import android.graphics.Bitmap;
import android.webkit.WebView;

/**
 * 页面加载的监听，由IcityWebView转给使用它的界面
 */
public interface WebClientListener {

	void onReceivedError(WebView view, int errorCode, String description, String failingUrl);

	void onPageStarted(WebView view, String url, Bitmap favicon);

	void onPageFinished(WebView view, String url);

	/**
	 * 从页面打开新界面时返回键的文字
	 */
	String getReturnTitle();

	/**
	 * Returning true means the listener handled the URL, so the WebView does not load it.
	 */
	boolean shouldOverrideUrlLoading(WebView view, String url);

}
