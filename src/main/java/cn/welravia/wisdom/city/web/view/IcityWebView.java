/*
 * Sets up a WebView with JavaScript, DOM storage and UTF-8 as the default text encoding, then
 * passes its page, link, progress and custom-view events to two optional listeners. init installs
 * the forwarding clients, and each client reads the listener fields on every event, so the
 * listeners can be set before or after init.
 */
package cn.welravia.wisdom.city.web.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * 城市页面的WebView：开启脚本与缓存，加载事件转给监听者
 */
public class IcityWebView extends WebView {

	/**
	 * Either listener may be unset; every forward checks for null, so events are dropped until a
	 * listener is set.
	 */
	private WebClientListener mWebClientListener;
	private WebChromeListener mWebChromeListener;

	public IcityWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Call this before loading a page; the activity argument is not used.
	 */
	public void init(Activity activity) {
		WebSettings settings = getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setDomStorageEnabled(true);
		settings.setDefaultTextEncodingName("utf-8");
		setWebViewClient(new IcityWebViewClient());
		setWebChromeClient(new IcityWebChromeClient());
	}

	public void setWebClientListener(WebClientListener listener) {
		mWebClientListener = listener;
	}

	public void setWebChromeListener(WebChromeListener listener) {
		mWebChromeListener = listener;
	}

	private class IcityWebViewClient extends WebViewClient {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			if (mWebClientListener != null) {
				return mWebClientListener.shouldOverrideUrlLoading(view, url);
			}
			// With no listener, every link loads inside this WebView.
			return false;
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			if (mWebClientListener != null) {
				mWebClientListener.onPageStarted(view, url, favicon);
			}
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			if (mWebClientListener != null) {
				mWebClientListener.onPageFinished(view, url);
			}
		}

		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			if (mWebClientListener != null) {
				mWebClientListener.onReceivedError(view, errorCode, description, failingUrl);
			}
		}
	}

	private class IcityWebChromeClient extends WebChromeClient {

		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			if (mWebChromeListener != null) {
				mWebChromeListener.onProgressChanged(view, newProgress);
			}
		}

		@Override
		public void onShowCustomView(View view, CustomViewCallback callback) {
			if (mWebChromeListener != null) {
				mWebChromeListener.onShowCustomView(view, callback);
			}
		}

		@Override
		public void onHideCustomView() {
			if (mWebChromeListener != null) {
				mWebChromeListener.onHideCustomView();
			}
		}
	}

}
