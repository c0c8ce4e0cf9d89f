/*
 * Shows a general web page from the PageUrl intent extra, with the page's own title in the title
 * bar. The user agent gets a suffix holding the app version. tel: links open through the system,
 * http and https links load in place, and every other scheme is dropped. Back steps through the
 * WebView history before closing the activity, while the close text closes it at once.
 */
package com.norterix.udistributestore.app;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.norterix.udistributestore.app.base.BaseUI;
import com.norterix.udistributestore.entity.Session;

public class UIWebNew extends BaseUI implements View.OnClickListener
{
	/** 网页 */
	private WebView webView = null;
	/** 页面地址 */
	private String pageUrl = "";
	/** 左侧按钮图标 */
	private ImageView backButton = null;
	/** 标题 */
	private TextView titleText = null;
	/** 关闭按钮 */
	private TextView closeText = null;
	/** 右侧设置按钮 */
	private ImageView settingButton = null;

	@Override
	protected int getLayoutResId()
	{
		this.setContentView(R.layout.webnew);
		return 0;
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		try{
			this.initViews();
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	public void initViews()
	{
		titleText = (TextView)this.findViewById(R.id.txt_titmain);
		backButton = (ImageView)this.findViewById(R.id.imgview_back);
		settingButton = (ImageView)this.findViewById(R.id.imgview_set);
		webView = (WebView)findViewById(R.id.webpage_refresh);
		closeText = (TextView)findViewById(R.id.webpage_txtclose);
		titleText.setTextSize(17f);;
		backButton.setOnClickListener(this);
		settingButton.setOnClickListener(this);
		closeText.setOnClickListener(this);
		titleText.setText(R.string.app_name);

		this.pageUrl = this.getIntent().getStringExtra("PageUrl");
		String ua = webView.getSettings().getUserAgentString();
		// Example: with app version v, an agent "Mozilla/5.0 ..." becomes "Mozilla/5.0 ...
		// YPLP/v", which lets pages tell this app's requests apart.
		webView.getSettings().setUserAgentString(ua+" YPLP/"+Session.getInstance().getAppVersion());
		webView.setWebViewClient(new WebViewClient()
		{
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// A tel: URL is handed to the system as a view intent, and the current page stays
				// as it is.
				if(url.startsWith("tel:")){
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(intent);
				}else if(url.startsWith("http:") || url.startsWith("https:") ) {
					view.loadUrl(url);
				}
				// Returning true for every URL means the WebView never navigates by itself. http
				// and https pages load only through the explicit loadUrl above, and any other
				// scheme is ignored.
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
				super.onPageStarted(view, url, favicon);
			} 
			@Override
			public void onPageFinished(WebView view, String url)
			{
				super.onPageFinished(view, url);
			}
		});
		webView.setWebChromeClient(new MyWebClient(this)
		{
			@Override
			public void onReceivedTitle(WebView view, String title)
			{
				super.onReceivedTitle(view, title);
				// Each title the page reports replaces the app name set in initViews.
				titleText.setText(title);
			}
		});
		webView.loadUrl(pageUrl);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imgview_back:
			// Back walks the WebView history first and finishes the activity only when no earlier
			// page remains.
			if(webView.canGoBack()){
				webView.goBack();
			}else{
				this.finish();
			}
			break;
		case R.id.webpage_txtclose:
			this.finish();
			break;
		default:
			break;
		}
	}
}
