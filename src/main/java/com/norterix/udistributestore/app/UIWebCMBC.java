/*
 * Opens the PayUrl intent extra in a WebView, after the PayWebHelper singleton and
 * WebViewConfigurer have set that view up. The title bar's back button ends the activity.
 */
package com.norterix.udistributestore.app;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.dorveto.PayWebHelper;

import com.norterix.udistributestore.app.base.BaseUI;
import com.norterix.udistributestore.utils.WebViewConfigurer;

public class UIWebCMBC extends BaseUI implements View.OnClickListener
{
	/** 网页 */
	private WebView webView = null;
	/** 支付链接 */
	private String payUrl = "";
	/** 第一次加载页面 */
	private boolean firstLoad = true;
	/** 支付网页辅助 */
	private PayWebHelper webHelper = null;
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
		// The title bar is set up before the web view. A failure in either is only printed, and
		// the activity stays open.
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

	protected void initWebView()
	{
		payUrl = this.getIntent().getStringExtra("PayUrl");
		webView = (WebView)this.findViewById(R.id.webpay_webview);
		webHelper = PayWebHelper.getInstance();
		// The helper is initialised with this activity and view before the configurer runs and
		// before anything loads.
		webHelper.init(this.mActivity, webView);
		WebViewConfigurer.getInstance().configure(this.mActivity, webView);
		
		// Posting puts the load on this thread's message queue, so it runs after onCreate returns
		// instead of inside it.
		final Handler h = new Handler();
		h.post(new Runnable() {
			public void run() {
				webView.loadUrl(payUrl);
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
