/*
 * Callbacks that mirror WebChromeClient's page progress and full-screen custom view events.
 */
package cn.welravia.wisdom.city.web.view;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * 页面进度与全屏播放的监听，由IcityWebView转给使用它的界面
 */
public interface WebChromeListener {

	/**
	 * Keep the callback: calling its onCustomViewHidden tells the WebView that the custom view was
	 * closed.
	 */
	void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback);

	void onProgressChanged(WebView view, int newProgress);

	void onHideCustomView();

}
