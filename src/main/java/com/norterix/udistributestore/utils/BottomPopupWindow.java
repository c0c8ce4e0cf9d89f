/*
 * Shows a bottom-anchored popup that dims the host activity while it is open and, on hide,
 * refreshes its list adapter before closing. PopupBuilder creates it, injects the activity, anchor
 * and adapter through the setters, and returns it as a PopupCallback, so callers only use show and
 * hide.
 */
package com.norterix.udistributestore.utils;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.norterix.udistributestore.utils.async.BaseRecyclerAdapter;

class BottomPopupWindow extends PopupWindow implements PopupBuilder.PopupCallback {
	Activity activity;
	View anchorView;
	BaseRecyclerAdapter adapter;

	public BottomPopupWindow(View contentView, int width, int height) {
		super(contentView, width, height);
	}

	public void setActivity(Activity act) {
		this.activity = act;
	}

	public void setAnchorView(View v) {
		this.anchorView = v;
	}

	public void setAdapter(BaseRecyclerAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void show() {
		// Lowering the whole activity window's alpha to 0.6 produces the dimmed backdrop; with no
		// activity the popup opens undimmed.
		if (activity != null) {
			WindowManager.LayoutParams params = activity.getWindow().getAttributes();
			params.alpha = 0.6f;
			activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
			activity.getWindow().setAttributes(params);
		}
		showAtLocation(anchorView, Gravity.BOTTOM, 0, 0);
		// The listener is replaced on every show and restores full alpha however the popup closes,
		// including by the back key.
		this.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() {
				if (activity != null) {
					WindowManager.LayoutParams params = activity.getWindow().getAttributes();
					params.alpha = 1f;
					activity.getWindow().setAttributes(params);
				}
			}
		});
	}

	@Override
	public void hide() {
		if (activity != null) {
			WindowManager.LayoutParams params = activity.getWindow().getAttributes();
			params.alpha = 1f;
			activity.getWindow().setAttributes(params);
		}
		// This needs an adapter to have been set; refresh runs before notifyDataSetChanged so the
		// redraw reflects whatever refresh changed.
		adapter.refresh();
		adapter.notifyDataSetChanged();
		dismiss();
	}

}
