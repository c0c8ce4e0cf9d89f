/*
 * A dialog with no title that shows a given layout at a fixed window width and height. Once its
 * content is set, it notifies an optional listener so callers can reach its views.
 */
package com.norterix.udistributestore.utils;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.norterix.udistributestore.app.R;

import junit.framework.Assert;

public class SizedDialog extends Dialog {

	int layoutId = -1;
	int width, height;


	public SizedDialog(Context context, int layout, int w, int h) {
		super(context, R.style.DialogStyle);
		this.layoutId = layout;
		// Throws an assertion error when the layout id is -1.
		Assert.assertTrue(-1 != layout);
		width = w;
		height = h;
	}

	/**
	 * The listener must be set before the dialog is first shown; otherwise onCreate has already
	 * run and the listener is not called.
	 */
	OnCreatedListener listener;

	public void setOnCreatedListener(OnCreatedListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must be called before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(layoutId);

		WindowManager.LayoutParams params = getWindow().getAttributes();
		params.width=width;
		params.height=height;
		getWindow().setAttributes(params);

		if (null != listener)
			listener.onCreated(this);
	}

	/**
	 * The view with this id must already exist, so call this after onCreate, for example from the
	 * OnCreatedListener.
	 */
	public void setCancelOnClick(int id) {
		this.findViewById(id).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				cancel();
			}
		});
	}

	public interface OnCreatedListener {
		void onCreated(Dialog dialog);
	}
}
