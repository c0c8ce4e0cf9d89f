/*
 * Assembles a full-screen bottom popup from the popwindow_bottom layout: an optional header view,
 * a vertical RecyclerView fed by the caller's adapter, and a view that closes the popup when
 * tapped. The setters return the builder for chaining and must run before build. Build copies the
 * anchor and adapter into a new BottomPopupWindow and returns it as the PopupCallback used to show
 * and hide it. Each build inflates a fresh view and replaces the stored popupWindow, which the
 * close listener reads.
 */
package com.norterix.udistributestore.utils;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norterix.udistributestore.app.R;
import com.norterix.udistributestore.utils.async.BaseRecyclerAdapter;

public class PopupBuilder {

	/**
	 * 外部控制popupwindow的接口
	 * 
	 */
	public interface PopupCallback {
		// 显示popw
		public void show();

		// 隐藏popw
		public void hide();
	}

	/**
	 * 顶部view
	 */
	private View topView;
	private BaseRecyclerAdapter adapter;
	private View anchorView;
	/**
	 * With this empty default, build hides the title view.
	 */
	private String title = "";
	private RecyclerView.RecyclerListener recyclerListener;
	Activity activity;
	/**
	 * Every build recreates this; the close listener reads this field rather than a local
	 * variable.
	 */
	BottomPopupWindow popupWindow;

	public PopupBuilder(Activity act) {
		this.activity = act;
	}

	public PopupBuilder setTopView(View topView) {
		this.topView = topView;
		return this;
	}

	public PopupBuilder setAdapter(BaseRecyclerAdapter adapter) {
		this.adapter = adapter;
		return this;
	}

	public PopupBuilder setRecyclerListener(RecyclerView.RecyclerListener recyclerListener) {
		this.recyclerListener = recyclerListener;
		return this;
	}

	public PopupBuilder setAnchorView(View anchorView) {
		this.anchorView = anchorView;
		return this;
	}

	/**
	 * The anchor has to be set beforehand, because show positions the popup against it.
	 */
	public PopupCallback build(int height) {
		View popup = LayoutInflater.from(activity).inflate(R.layout.popwindow_bottom, null);

		// 设置顶部title
		TextView tv_title = (TextView) popup.findViewById(R.id.pop_hint_title);
		tv_title.setText(title);
		// GONE rather than INVISIBLE, so an empty header takes no space.
		if (TextUtils.isEmpty(title)) {
			tv_title.setVisibility(View.GONE);
		}

		// 设置内容
		RecyclerView recyclerView = (RecyclerView) popup.findViewById(R.id.pop_recycler);
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		recyclerView.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false));
		// Because the popup fills the whole screen, taps meant to close it land on the pop_null
		// view handled below.
		popupWindow = new BottomPopupWindow(popup, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		popupWindow.setFocusable(true);
		popupWindow.setAnimationStyle(R.style.mypopwindow_anim_style);
		popupWindow.setAnchorView(this.anchorView);
		popupWindow.setActivity(activity);
		// A non-null background lets the popup react to the back key and to outside touches on
		// platform versions that require one.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());

		RecyclerView rv = (RecyclerView) popup.findViewById(R.id.pop_recycler);
		if (this.topView != null) {
			ViewGroup root = (ViewGroup) popup.findViewById(R.id.bottom_view);
			// Appended as the last child of bottom_view; a view that already has a parent cannot
			// be added again, so one topView cannot serve two builds.
			root.addView(this.topView);
		}

		if (this.adapter != null) {
			rv.setAdapter(this.adapter);
			this.adapter.notifyDataSetChanged();
			// The popup also gets the adapter so that hide can refresh it.
			popupWindow.setAdapter(this.adapter);
		}

		rv.setRecyclerListener(recyclerListener);

		popup.findViewById(R.id.pop_null).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Restores full alpha directly and then dismisses; the dismiss listener set in
				// show restores it again, which has no further effect.
				if (popupWindow.isShowing()) {
					if (activity != null) {
						WindowManager.LayoutParams params = activity.getWindow().getAttributes();
						params.alpha = 1f;
						activity.getWindow().setAttributes(params);
					}
					popupWindow.dismiss();
				}
			}
		});

		popup.setFocusable(true);
		popup.setFocusableInTouchMode(true);

		return popupWindow;
	}

	public static RelativeLayout.LayoutParams createLayoutParams(Activity act, int height) {
		DisplayMetrics dm = new DisplayMetrics();
		act.getWindowManager().getDefaultDisplay().getMetrics(dm);
		TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, height, dm);

		// Returns full-width params with a fixed 50 dp height converted to pixels, for example 100
		// px at a display density of 2.0.
		return new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, dm)));
	}

}
