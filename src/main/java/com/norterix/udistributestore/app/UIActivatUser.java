/*
 * Shows an account-activation web page by loading the URL from the ActivateUrl extra in a WebView,
 * with JavaScript and cookies enabled. Its WebViewClient keeps every link inside the view, cancels
 * loads that report an SSL error, and shows a loading dialog from page start until the page
 * finishes. The hardware back key and the title-bar arrow both close the screen instead of
 * stepping back through the page history.
 */
package com.norterix.udistributestore.app;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnKeyListener;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.CookieManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.norterix.udistributestore.app.base.BaseUI;

public class UIActivatUser extends BaseUI implements OnClickListener {
	// Main标题栏
	private TextView titleView;
	private ImageView backButton;
	private ImageView settingButton;

	/** 激活WEB控件 */
	private WebView webView;
	/** 加载对话框 */
	private ProgressDialog loadingDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.initViews();
	}

	private void initViews() {
		titleView = (TextView) findViewById(R.id.txt_titmain);
		backButton = (ImageView) findViewById(R.id.imgview_back);
		settingButton = (ImageView) findViewById(R.id.imgview_set);

		webView = (WebView) findViewById(R.id.activtuser_webview);

		titleView.setText(R.string.login_activt);
		settingButton.setVisibility(View.GONE);

		backButton.setOnClickListener(this);

		String url = this.getIntent().getStringExtra("ActivateUrl");

		webView.getSettings().setJavaScriptEnabled(true);

		CookieManager.getInstance().setAcceptCookie(true);

		loadingDialog = new ProgressDialog(this);
		loadingDialog.setMessage(getString(R.string.dialog_loading));
		// Back dismisses the loading dialog, search is consumed, and any other key is passed on.
		loadingDialog.setOnKeyListener(new OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface arg0, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					arg0.dismiss();
				} else if (keyCode != KeyEvent.KEYCODE_SEARCH) {
					return false;
				}
				return true;
			}
		});

		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Loads each navigation in this same WebView instead of handing it to another app.
				view.loadUrl(url);
				return true;
			}

			@Override
			public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
				super.onReceivedSslError(view, handler, error);
				// 证书无效时取消加载
				handler.cancel();
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				// Shown again at every page start, so redirects reopen it; onPageFinished
				// dismisses it.
				loadingDialog.show();
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				if (loadingDialog != null) {
					loadingDialog.dismiss();
				}
			}
		});
		webView.setWebChromeClient(new MyWebClient(this));
		webView.loadUrl(url);

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			this.finish();
		}
		return false;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imgview_back:
			this.finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected int getLayoutResId() {
		setContentView(R.layout.activtuser);
		return 0;
	}
}
