/*
 * Applies one shared setup to WebViews: JavaScript on, an ActivityWebViewClient bound to the given
 * activity, and a single WebChromeClient whose dialog callbacks defer to the default behavior. The
 * static block creates the instance eagerly, so getInstance returns that one object.
 */
package com.norterix.udistributestore.utils;

import android.app.Activity;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.norterix.udistributestore.EWidget.ActivityWebViewClient;

public class WebViewConfigurer {
	private static WebViewConfigurer instance;
	private WebChromeClient chromeClient = new WebChromeClient() {
		@Override
		public boolean onJsAlert(WebView view, String url, String message,
				JsResult result) {
			return super.onJsAlert(view, url, message, result);
		}

		@Override
		public boolean onJsConfirm(WebView view, String url, String message,
				JsResult result) {
			return super.onJsConfirm(view, url, message, result);
		}

		@Override
		public boolean onJsPrompt(WebView view, String url, String message,
				String defaultValue, JsPromptResult result) {
			return super.onJsPrompt(view, url, message, defaultValue, result);
		}
	};
	static {
		instance = new WebViewConfigurer();
	};

	private WebViewConfigurer() {
	};

	public static WebViewConfigurer getInstance() {
		// The static initializer has already set instance, so this returns the shared object.
		return instance == null ? new WebViewConfigurer() : instance;
	};

	public void configure(Activity context, WebView view) {
		view.getSettings().setJavaScriptEnabled(true);
		view.setWebViewClient(new ActivityWebViewClient(context));
		// Every WebView configured through this instance gets the same chrome client object.
		view.setWebChromeClient(chromeClient);
	}
}
