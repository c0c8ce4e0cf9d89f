/*
 * An ImageView whose visibility changes are copied onto an optional shadow view. On API levels
 * above 10, that shadow view also gets the loading shadow background when it is attached.
 */
package com.norterix.udistributestore.controls;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.norterix.udistributestore.app.R;

public class LoadingView extends ImageView{
	private int[] imageList;
	private View shadowView;

	public LoadingView(Context context) {
		this(context, null);
	}

	public LoadingView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public LoadingView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * On API 10 and below, the view is still stored and follows visibility changes, but its
	 * background is not changed.
	 */
	public void setShadowView(View shadowView) {
		this.shadowView = shadowView;
		if (Build.VERSION.SDK_INT > 10)
			this.shadowView.setBackgroundResource(R.drawable.loading_shadow);

	}

	public void setImageList(int[] imageList) {
		this.imageList = imageList;
	}

	@Override
	public void setVisibility(int visibility) {
		super.setVisibility(visibility);
		// Visibility is mirrored only after a shadow view has been attached. Before that, only
		// this view changes.
		if (shadowView != null) {
			shadowView.setVisibility(visibility);
		}

	}

}
