/*
 * Toast drawn inside the current activity. A message layout is inflated into the activity's
 * content view once and found again by tag later. show fades it in, keeps it visible, then fades
 * it out. One static instance is kept and rebuilt whenever makeText gets a different context. The
 * message view is static, so makeText always writes into the current instance's view.
 */
package com.norterix.udistributestore.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norterix.udistributestore.app.R;

public class EToast {

	private static EToast instance; // 单例实例
	private static Context appContext; // 当前Activity上下文
	private String logTag = "EToast_Log"; // 缓存视图的标签

	private final int fadeDuration = 600; // 渐显与渐隐动画时长
	private int displayDuration = 2000; // 显示时长
	private boolean isShowing = false; // Toast 是否显示

	private ViewGroup rootView; // 容器视图, 提供给Activity的根视图
	private View toastView; // 实际显示的视图
	private static TextView messageView; // 文本消息视图
	private LinearLayout container;

	private Handler handler = new Handler();
	private AlphaAnimation showAnimation; // 透明渐显动画
	private AlphaAnimation hideAnimation; // 透明渐隐动画

	private EToast(Context context) {

		appContext = context; // 上下文

		// 根据Activity布局获取视图
		rootView = (ViewGroup) ((Activity) context).findViewById(android.R.id.content);

		// Looking up the tag first stops a second copy of the layout from being inflated into the
		// same activity.
		View cacheView = rootView.findViewWithTag(logTag);

		if (cacheView == null) { // 视图未被缓存
			LayoutInflater inflater = ((Activity) context).getLayoutInflater();

			// inflate with a root attaches the layout and returns the root, so the tag is set on
			// the content view itself, and later lookups find it.
			toastView = inflater.inflate(R.layout.etoast, rootView);
			toastView.setTag(logTag);

		} else { // 直接获取缓存视图
			toastView = cacheView;
		}

		container = (LinearLayout) toastView.findViewById(R.id.mbContainer);
		// The container stays hidden until show makes it visible.
		container.setVisibility(View.GONE);
		messageView = (TextView) toastView.findViewById(R.id.mbMessage); // 获取视图

	}

	 // 初始化方法
	public static EToast makeText(Context context, String message,
			int displayDuration) {

		// Contexts are compared by reference, so each new activity gets a new instance bound to
		// its own content view.
		if (instance == null) { // 新上下文
			
			instance = new EToast(context);
		} else if (appContext != context) { // 当前上下文有变化
			
			instance = new EToast(context);
		}

		// 设置显示时长, 时长为毫秒
		if (displayDuration == 1) {
			instance.displayDuration = 2500;
		} else {
			instance.displayDuration = 1500;
		}
		messageView.setText(message); // 设置显示消息
		return instance;
	}

	
	public static EToast makeText(Context context, int messageId,
			int displayDuration) {
		String message = "";
		try {
			message = context.getResources().getString(messageId);
		} catch (Resources.NotFoundException e) {
			
			e.printStackTrace();
		}
		return makeText(context, message, displayDuration);
	}

	// 显示视图
	public void show() {
		// While a toast is showing, further show calls are ignored. The flag is cleared when the
		// fade-out starts, so a new show can begin during the fade-out.
		if (!isShowing) {
			isShowing = true;
			showAnimation = new AlphaAnimation(0.0f, 1.0f);
			hideAnimation = new AlphaAnimation(1.0f, 0.0f);
			hideAnimation.setDuration(fadeDuration);
			hideAnimation.setAnimationListener(new Animation.AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {
					isShowing = false;
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					container.setVisibility(View.GONE);
				}
			});
			container.setVisibility(View.VISIBLE);
			showAnimation.setDuration(fadeDuration);
			container.startAnimation(showAnimation);
			// With duration 1, hiding starts 2500 ms after show, followed by a 600 ms fade-out.
			// The 600 ms fade-in happens within that 2500 ms.
			handler.postDelayed(hideRunnable, displayDuration);
		}
	}

	private final Runnable hideRunnable = new Runnable() {
		@Override
		public void run() {
			container.startAnimation(hideAnimation);
		}
	};

	/**
	 * Drops the instance so the next makeText builds a new one; the inflated views stay attached.
	 */
	public static void release() {
		instance = null;
	}

}
