/*
 * Configurable alert dialog built from an InformingConfig. onCreate fills the title, content and
 * every button label, then hides views according to type, so one layout serves six arrangements.
 * When created from an Activity, the window width is set to 89% of the screen width. Every button
 * click reports to the listener and then cancels the dialog, and that cancel is what triggers the
 * listener's onDismiss.
 */
package com.norterix.udistributestore.app.dialog.informing;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.TextView;

import com.norterix.udistributestore.app.R;

import junit.framework.Assert;

class InformingDialog extends Dialog implements DialogInterface.OnCancelListener, DialogInterface.OnShowListener,
		View.OnClickListener {
	InformingConfig config;
	/**
	 * Stays -1 when the context is not an Activity, and onCreate then keeps the theme's default
	 * width.
	 */
	int screenWidth = -1;

	public InformingDialog(Context context, InformingConfig config) {
		super(context, R.style.Informing_Dialog);
		if (context instanceof Activity) {
			DisplayMetrics metrics = new DisplayMetrics();
			((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(metrics);
			screenWidth = metrics.widthPixels;
		}
		this.config = config;
		setOnShowListener(this);
		setOnCancelListener(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.frame_informaing_dialog);
		if (screenWidth != -1) {
			// On a 1080-pixel-wide screen this gives 1080 * 0.89 = 961.2, truncated to 961.
			int paddingH = (int) (screenWidth * 0.89f);
			Window window = getWindow();
			WindowManager.LayoutParams attr = window.getAttributes();
			attr.width = paddingH;
			window.setAttributes(attr);
		}

		// Fails with AssertionFailedError when no config was supplied, before any field is read.
		Assert.assertNotNull(config);
		TextView title = findView(R.id.title_txt);
		TextView boldTxt = findView(R.id.content_bold);
		TextView normalTxt = findView(R.id.content_normal);
		WebView cotentWv = findView(R.id.content_web);
		TextView cancelTxt = findView(R.id.cancel);
		TextView confirmTxt = findView(R.id.confirm);
		TextView confirmTxtBig = findView(R.id.confirm_big);
		TextView confirmTxtSuper = findView(R.id.confirm_super);

		title.setText(config.title);

		// Both text views get the same content because type decides which one stays visible.
		// Styled content is applied second, so it would win if both were set.
		if (config.content != null) {
			normalTxt.setText(config.content);
			boldTxt.setText(config.content);
		}
		if (config.spannedContent != null) {
			normalTxt.setText(config.spannedContent);
			boldTxt.setText(config.spannedContent);
		}
		// Type 4 shows the web view in place of the text views; the switch below hides the unused
		// button groups.
		if (config.type == 4) {
			cotentWv.setVisibility(View.VISIBLE);
			normalTxt.setVisibility(View.GONE);
			boldTxt.setVisibility(View.GONE);
		}
		cancelTxt.setText(config.cancelText);
		confirmTxt.setText(config.confirmText);
		confirmTxtBig.setText(config.confirmText);
		confirmTxtSuper.setText(config.confirmText);

		cancelTxt.setOnClickListener(this);
		confirmTxt.setOnClickListener(this);
		confirmTxtBig.setOnClickListener(this);
		confirmTxtSuper.setOnClickListener(this);

		// 按类型隐藏不用的按钮组与内容视图
		switch (config.type) {
		// Type 0 keeps twobuttons and content_normal. Type 1 keeps onepiecebig and content_normal.
		// Type 2 keeps twobuttons and content_bold, without title. Type 3 keeps onepiece and
		// content_bold, without title. Type 4 keeps onepiecebig and the web view. Type 5 keeps
		// twobuttons, content_bold and title. Any other type hides nothing.
		case 0:
			findView(R.id.onepiece).setVisibility(View.GONE);
			findView(R.id.onepiecebig).setVisibility(View.GONE);
			findView(R.id.content_bold).setVisibility(View.GONE);
			findView(R.id.content_web).setVisibility(View.GONE);
			break;
		case 1:
			findView(R.id.twobuttons).setVisibility(View.GONE);
			findView(R.id.onepiece).setVisibility(View.GONE);
			findView(R.id.content_bold).setVisibility(View.GONE);
			findView(R.id.content_web).setVisibility(View.GONE);
			break;
		case 2:
			findView(R.id.onepiece).setVisibility(View.GONE);
			findView(R.id.onepiecebig).setVisibility(View.GONE);
			findView(R.id.content_normal).setVisibility(View.GONE);
			findView(R.id.title).setVisibility(View.GONE);
			findView(R.id.content_web).setVisibility(View.GONE);
			break;
		case 3:
			findView(R.id.twobuttons).setVisibility(View.GONE);
			findView(R.id.onepiecebig).setVisibility(View.GONE);
			findView(R.id.content_normal).setVisibility(View.GONE);
			findView(R.id.title).setVisibility(View.GONE);
			findView(R.id.content_web).setVisibility(View.GONE);
			break;
		case 4:
			findView(R.id.onepiece).setVisibility(View.GONE);
			findView(R.id.twobuttons).setVisibility(View.GONE);
			findView(R.id.content_normal).setVisibility(View.GONE);
			findView(R.id.content_bold).setVisibility(View.GONE);
			// The page is loaded here and again in onShow whenever a url is set.
			if (!TextUtils.isEmpty(config.url))
				((WebView) findView(R.id.content_web)).loadUrl(config.url);
			break;
		case 5:
			findView(R.id.onepiece).setVisibility(View.GONE);
			findView(R.id.onepiecebig).setVisibility(View.GONE);
			findView(R.id.content_normal).setVisibility(View.GONE);
			findView(R.id.content_web).setVisibility(View.GONE);
			break;
		default:
			break;
		}
	}

	/**
	 * The unchecked cast lets callers assign to the view type they expect; a mismatched type fails
	 * with ClassCastException at the assignment.
	 */
	@SuppressWarnings("unchecked")
	<T extends View> T findView(int id) {
		return (T) this.findViewById(id);
	}

	@Override
	public void onShow(DialogInterface arg0) {
		// Loads the url for any type, although the web view stays hidden unless type is 4.
		if (!TextUtils.isEmpty(config.url))
			((WebView) findView(R.id.content_web)).loadUrl(config.url);
		if (config != null && config.listener != null)
			config.listener.onShow(config.data);
	}

	@Override
	public void onCancel(DialogInterface arg0) {
		// The web view is destroyed only for type 4 with a url. A plain dismiss() does not reach
		// this listener, so onDismiss is not reported in that case.
		if (config.type == 4 && !TextUtils.isEmpty(config.url))
			((WebView) findView(R.id.content_web)).destroy();

		if (config != null && config.listener != null)
			config.listener.onDismiss(config.data);
	}

	@Override
	public void onClick(View v) {
		// For a confirm click the order is onConfirm, then onViewClick, then cancel, which runs
		// onCancel and so onDismiss.
		if (v.getId() == R.id.confirm || v.getId() == R.id.confirm_big || v.getId() == R.id.confirm_super)
			if (config != null && config.listener != null)
				config.listener.onConfirm(config.data);
		if (v.getId() == R.id.cancel)
			if (config != null && config.listener != null)
				config.listener.onCancelClick(config.data);
		// 应该在两个按钮事件后
		if (config != null && config.listener != null)
			config.listener.onViewClick(v, config.data);

		this.cancel();
	}
}
