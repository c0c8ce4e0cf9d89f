/*
 * Loads the PayUrl intent extra in a WebView with JavaScript, DOM storage and cookies turned on. A
 * loading dialog shows on the first page start and is hidden on each page finish. A navigation to
 * an mbspay: URL is passed to the system as a view intent and closes this activity, but only when
 * one specific package is installed. Other URLs load in the same WebView. The title bar's back
 * button finishes the activity.
 */
package com.norterix.udistributestore.app;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.norterix.udistributestore.app.base.BaseUI;

public class UIWebPay extends BaseUI implements View.OnClickListener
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
		// The WebView is looked up here, before the try, because initWebView runs ahead of
		// initTitleBar and uses the view directly.
		webView = (WebView)this.findViewById(R.id.webpay_webview);
		try{
			this.initWebView();
			this.initTitleBar();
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
	/** 初始化WebView */
	public void initWebView()
	{
		payUrl = this.getIntent().getStringExtra("PayUrl");
		webView.getSettings().setDomStorageEnabled(true);
		webView.getSettings().setBlockNetworkImage(false);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setDefaultTextEncodingName("utf-8");
		CookieManager.getInstance().setAcceptCookie(true);
		
		loadingDialog = new AlertDialog.Builder(this).create();
		loadingDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				// Back closes the dialog, and SEARCH is consumed so it does nothing. All other
				// keys pass through.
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
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url)
			{
				// When the package is not installed, the mbspay: URL is neither opened nor loaded,
				// and the current page stays.
				if(url.startsWith("mbspay:")){
					Intent it = UIWebPay.this.getPackageManager().getLaunchIntentForPackage("com.chinamworld.main");
					if(null != it){
						// The launch intent serves only to check that the package exists. A
						// separate view intent for the URL is what gets started.
						it = new Intent(Intent.ACTION_VIEW,Uri.parse(url));
						startActivity(it);
						finish();
					}
				}else{
					view.loadUrl(url);
				}
				// Always true, so every navigation goes through the branches above and never
				// through the WebView's default handling.
				return true;
			}
			@Override
			public void onReceivedSslError(
					WebView arg0,
					SslErrorHandler arg1,
					SslError arg2) {
				// 证书错误时由父类取消加载
				super.onReceivedSslError(arg0, arg1, arg2);
			}
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				try {
					super.onPageStarted(view, url, favicon);

					// firstLoad limits the dialog to the first page start. The isFinishing check
					// keeps a dialog from being shown over an activity that is closing.
					if (firstLoad && !UIWebPay.this.isFinishing()) {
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
				try {
					super.onPageFinished(view, url);
					// Runs on every page finish; dismissing a dialog that is not showing has no
					// effect.
					if (loadingDialog != null && !UIWebPay.this.isFinishing()) {
						loadingDialog.dismiss();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		});

		webView.setWebChromeClient(new MyWebClient(this));
		webView.loadUrl(payUrl);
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
