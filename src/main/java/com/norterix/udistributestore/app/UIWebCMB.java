/*
 * Loads a payment page, given by the PayUrl intent extra, into a WebView after clearing all
 * cookies. A loading dialog shows while the first page starts. URL loads are offered first to
 * CMBKeyboardFunc, which may handle them itself. After each page finishes, a script raises an
 * alert that carries the document title behind a fixed prefix. The chrome client catches that
 * alert, puts the text after the first colon into the title bar, and confirms the alert without
 * showing a dialog.
 */
package com.norterix.udistributestore.app;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.GeolocationPermissions;
import android.webkit.JsResult;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import cmb.pb.util.CMBKeyboardFunc;

import com.norterix.udistributestore.app.base.BaseUI;

public class UIWebCMB extends BaseUI implements View.OnClickListener
{
	/** 网页 */
	private WebView webView = null;
	/** 支付链接 */
	private String payUrl = "";
	/** 加载对话框 */
	private AlertDialog loadingDialog = null;
	/** 第一次加载页面 */
	private boolean firstLoad = true;
	/** 左侧按钮图标 */
	private ImageView backButton = null;
	/** 右侧设置按钮 */
	private ImageView settingButton = null;
	/** 标题 */
	private TextView titleText = null;
	
	private MyWebClient webClient;
	@Override
	protected int getLayoutResId()
	{
		this.setContentView(R.layout.webpay);
		return 0;
	}
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// A failure during setup is only printed; the activity stays open with whatever was set up
		// before the failure.
		try{
			this.initTitleBar();
			this.initWebView();
		}catch(Exception e){
			e.printStackTrace();
		}

	}
	/** 标题栏 */
	private void initTitleBar()
	{
		titleText = (TextView)this.findViewById(R.id.txt_titmain);
		backButton = (ImageView)this.findViewById(R.id.imgview_back);
		settingButton = (ImageView)this.findViewById(R.id.imgview_set);
		titleText.setText("支付中");
		backButton.setOnClickListener(this);
		settingButton.setVisibility(View.GONE);
	}

	/**
	 * Removes every stored cookie and syncs the removal before loading payUrl, so the page starts
	 * without any earlier session.
	 */
	public void clearCookiesAndLoad(){
		try
		{
			// CookieSyncManager.getInstance below needs this createInstance call to have run
			// first, or it throws.
			CookieSyncManager.createInstance(getApplicationContext());   
			CookieManager cookieManager = CookieManager.getInstance();
			cookieManager.removeAllCookie();
			CookieSyncManager.getInstance().sync();  
			webView.loadUrl(payUrl);
		}
		catch (Exception e) {
			e.printStackTrace();
		}  
	}
	/** 初始化WebView */
	public void initWebView()
	{
		payUrl = this.getIntent().getStringExtra("PayUrl");
		webView =  (WebView)this.findViewById(R.id.webpay_webview);
		loadingDialog = new AlertDialog.Builder(this).create();
		// Back closes the dialog, and SEARCH is consumed so it does nothing. All other keys pass
		// through.
		loadingDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK) { 
					dialog.dismiss();
					return true;
				} 
				if (keyCode == KeyEvent.KEYCODE_SEARCH) {
					return true;
				} else {
					return false; 
				}
			}
		});

		WebSettings webSettings = webView.getSettings();
		// 设置支持javascript
		webSettings.setJavaScriptEnabled(true);
		// 设置不保存填写的数据
		webSettings.setSaveFormData(false);
		// 设置不保存密码
		webSettings.setSavePassword(false);
		// 设置不支持缩放
		webSettings.setSupportZoom(false);
		//清除cookies 加载页面
		clearCookiesAndLoad();
		// 设置webChromeClient, 否则无JsAlert效果
		webClient = new MyWebClient(this) {
			@Override
			public boolean onJsAlert(WebView arg0, String arg1, String message,
					JsResult arg3) {
				// Example: a page titled "Pay" raises "app_yiguotransform:Pay", and the substring
				// after the first ':' sets the title bar to "Pay".
				if(message != null && message.contains("app_yiguotransform:")){
					if(message.length() >= "app_yiguotransform:".length()){
						String title = message.substring(message.indexOf(':')+1);
						titleText.setText(title);
					}
					// Confirming releases the page's alert call, and returning true suppresses the
					// default alert dialog. Alerts without the prefix fall through to the parent
					// client.
					arg3.confirm();
					return true;
				}
				return super.onJsAlert(arg0, arg1, message, arg3);
			}
			@Override
			public void onGeolocationPermissionsShowPrompt(String origin,
					GeolocationPermissions.Callback callback)
			{
				// Geolocation is granted only when the user allows it, and the grant is not kept.
				askGeolocation(UIWebCMB.this, origin, callback);
				super.onGeolocationPermissionsShowPrompt(origin, callback);
			}
			
		};
		webView.setWebChromeClient(webClient);

		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// A new CMBKeyboardFunc is made for each URL. When HandleUrlCall returns true, the
				// WebView does not load that URL.
				CMBKeyboardFunc cmbKeyboardFunc = new CMBKeyboardFunc(
						UIWebCMB.this.mActivity);
				boolean result = cmbKeyboardFunc.HandleUrlCall(webView, url);
				if (result)
					return true;
				else
					return super.shouldOverrideUrlLoading(view, url); // 调用父类
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				try {
					super.onPageStarted(view, url, favicon);
					
					// firstLoad limits the dialog to the first page start, so later navigations
					// show no dialog. The isFinishing check keeps a dialog from being shown over
					// an activity that is closing.
					if (firstLoad && !UIWebCMB.this.isFinishing()) {
						loadingDialog.show();
						loadingDialog.setContentView(R.layout.loading_dialog);
					}
					firstLoad = false;

				} catch (Exception e) {
					Log.v("progressDialog", e.getMessage());
					e.printStackTrace();
				}
			}
			@Override
			public void onPageFinished(WebView view, String url)
			{
				// Runs on every page finish, so each new page's title replaces the title bar's
				// text through the alert handler above.
				webView.loadUrl("javascript:alert(\"app_yiguotransform:\"+document.title);");
				try {
					super.onPageFinished(view, url);
					if (loadingDialog != null && !UIWebCMB.this.isFinishing()) {
						loadingDialog.dismiss();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		});

		
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imgview_back:
			webView.removeAllViews();
			this.finish();
			break;

		default:
			break;
		}
	}
}
