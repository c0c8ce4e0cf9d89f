/*
 * A full-screen dialog with a message and two text buttons, cancel and ok. The layout is inflated
 * and views looked up in the constructor, so the setters work before show. The buttons have no
 * listeners until set, and closing the dialog from them is left to those listeners.
 */
package com.norterix.udistributestore.app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.norterix.udistributestore.app.R;

/**
 * 地址选择对话框
 */
public class LocationDialog extends Dialog {
	private TextView messageView, cancelView, okView;

	public LocationDialog(Context context) {
		super(context, android.R.style.Theme_Black_NoTitleBar);
		// Must run before setContentView, which is why it is in the constructor ahead of the
		// layout.
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		getWindow().setBackgroundDrawable(new ColorDrawable(0x00000000));
		setContentView(R.layout.home_location_dialog);
		bindViews();
	}

	private void bindViews() {
		messageView = (TextView) findViewById(R.id.home_location_tv_message);
		cancelView = (TextView) findViewById(R.id.home_location_tv_cancel);
		okView = (TextView) findViewById(R.id.home_location_tv_ok);
	}

	/**
	 * Works any time after construction because the views are bound there.
	 */
	public void setMessage(String message) {
		messageView.setText(message);
	}

	public void setOkListener(View.OnClickListener okListener) {
		okView.setOnClickListener(okListener);
	}

	public void setCancelListener(View.OnClickListener cancelListener) {
		cancelView.setOnClickListener(cancelListener);
	}
}
