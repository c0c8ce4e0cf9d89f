/*
 * Shows two kinds of dialog through static methods: a loading dialog with a frame animation that
 * closes itself after 30 seconds, and message dialogs with an OK button and an optional cancel
 * button. Message dialogs use the platform AlertDialog on API 21 and above and a
 * MaterialDialogBuilder below that. A null title or button label is replaced by a default. Dialog,
 * animation, builder and timeout state are static fields shared by all callers, so one loading
 * dialog and one custom dialog are tracked at a time. showLoadingDialog needs getInstance to have
 * been called first, and every show method casts its context to Activity.
 */
package com.norterix.udistributestore.utils;

import android.app.Activity;
import android.widget.Toast;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.norterix.udistributestore.EWidget.MaterialDialogBuilder;
import com.norterix.udistributestore.app.R;
import com.norterix.udistributestore.tracking.EPlusReporter;

public class EDialogUtils {

	private static EDialogUtils instance = null;
	private static AnimationDrawable loadingAnimation;
	private static Dialog loadingDialog; // 加载
	/**
	 * A no-argument Handler binds to the looper of the thread that first initializes this class,
	 * and the timeout runs on that thread.
	 */
	private static Handler handler = new Handler();
	private static AlertDialog.Builder builder;

	private static String logTag = "Blin EDialogUtils";
	private static MaterialDialogBuilder dialog;
	private EDialogUtils() {

	}

	/**
	 * Creates the single instance lazily; showLoadingDialog does nothing until this has been
	 * called once.
	 */
	public static EDialogUtils getInstance() {

		if (instance == null) {
			synchronized (EPlusReporter.class) {
				if (instance == null) {
					instance = new EDialogUtils();
				}
			}
		}

		return instance;
	}
	/**
	 * 显示加载的Dialog
	 */
	public static void showLoadingDialog(Context context) {
		TimeLogger.logDebug(logTag, "EDialogUtils.showELoadingDialog() 被运行");
		// The context must be an Activity. The cast runs outside the try block, so any other
		// context type throws here.
		if (context == null || instance == null
				|| ((Activity) context).isFinishing()) {
			return;
		}

		// 先关闭前面对话框
		dismissLoadingDialog();

		try {
			loadingDialog = new Dialog(context, R.style.DialogStyle);
			View contentView = LayoutInflater.from(context).inflate(
					R.layout.loading_dialog, null);

			ImageView progView = (ImageView) contentView
					.findViewById(R.id.prog_image);

			progView.setImageResource(R.drawable.loading_anim);

			loadingAnimation = (AnimationDrawable) progView.getDrawable();

			loadingDialog.setContentView(contentView);

			Window dialogWindow = loadingDialog.getWindow();
			WindowManager.LayoutParams params = dialogWindow.getAttributes();
			// A dimAmount of 0 leaves the screen behind the loading dialog undimmed.
			params.dimAmount = 0.0f;
			dialogWindow.setAttributes(params);
			loadingDialog.show();
			loadingDialog.setCanceledOnTouchOutside(false); // 外触区域也不消失
			
			loadingAnimation.start();
			loadingDialog.setOnDismissListener(new OnDismissListener() { //监听对话框关闭操作

				@Override
				public void onDismiss(DialogInterface dialog) {
					dismissLoadingDialog();
				}
			});

			// Closes the dialog after 30000 ms (30 seconds) if nothing dismissed it earlier.
			handler.postDelayed(dismissRunnable, 30000L);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * 关闭加载的Dialog
	 */
	public static void dismissLoadingDialog() {
		try {
			if (loadingDialog != null && loadingDialog.isShowing()) {

				// The listener is removed before dismissing, so the dismissal does not call back
				// into this method through onDismiss.
				loadingDialog.setOnDismissListener(null);
				loadingDialog.dismiss();
							
				loadingAnimation.stop();
				// Removing the pending timeout keeps it from closing a later loading dialog.
				handler.removeCallbacks(dismissRunnable);
				loadingDialog = null;	
				loadingAnimation = null;
				TimeLogger.logDebug(logTag, "加载中动画已经关闭");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * A single shared Runnable lets removeCallbacks cancel the timeout by identity.
	 */
	private static Runnable dismissRunnable = new Runnable() {
		@Override
		public void run() {
			dismissLoadingDialog();
		}
	};

	/**
	 * 根据安卓版本适配对话框
	 */
	public static void showDialog(Context context, String title,
			String message, OnClickListener listener, OnClickListener listener2,
			boolean cancelable) {

		try {

			// API 21 (Android 5.0) and above uses the platform AlertDialog; earlier versions use
			// the MaterialDialogBuilder dialog. Any exception is logged and a toast is shown
			// instead.
			if (Build.VERSION.SDK_INT >= 21) {
				showAlertDialog(context, title, message, null, null, listener, listener2,
						cancelable);
			} else {
				showCustomDialog(context, title, message, null, null, listener, listener2,
						cancelable);
			}

		} catch (Exception e) {
			e.printStackTrace();
			CustomToast.makeToast(context, "数据好像出错啦", Toast.LENGTH_SHORT).showStyled();
		}

	}
	
	public static void showDialog(Context context, String title,
			String message,String okBtnName, 
			String cancelBtnName,OnClickListener listener, OnClickListener listener2,
			boolean cancelable) {

		try {

			if (Build.VERSION.SDK_INT >= 21) {
				showAlertDialog(context, title, message, okBtnName, cancelBtnName, listener,
						listener2, cancelable);
			} else {
				showCustomDialog(context, title, message, okBtnName, cancelBtnName, listener,
						listener2, cancelable);
			}

		} catch (Exception e) {
			e.printStackTrace();
			CustomToast.makeToast(context, "数据好像出错啦", Toast.LENGTH_SHORT).showStyled();
		}

	}
	
	
	/**
	 * Same as the form above, but the dialog is always cancelable.
	 */
	public static void showDialog(Context context, String title,
			String message,String okBtnName, 
			String cancelBtnName,OnClickListener listener, OnClickListener listener2) {

		try {

			if (Build.VERSION.SDK_INT >= 21) {
				showAlertDialog(context, title, message, okBtnName, cancelBtnName, listener,
						listener2, true);
			} else {
				showCustomDialog(context, title, message, okBtnName, cancelBtnName, listener,
						listener2, true);
			}

		} catch (Exception e) {
			e.printStackTrace();
			CustomToast.makeToast(context, "数据好像出错啦", Toast.LENGTH_SHORT).showStyled();
		}

	}
	
	/**
	 * 根据安卓版本适配对话框
	 */
	public static void showDialog(Context context, String title,
			String message, OnClickListener listener) {
		// Single-button form: with no second listener there is no cancel button, and the dialog
		// cannot be cancelled.
		try {

			if (Build.VERSION.SDK_INT >= 21) {
				showAlertDialog(context, title, message, null, null, listener, null, false);
			} else {
				showCustomDialog(context, title, message, null, null, listener, null, false);
			}

		} catch (Exception e) {
			e.printStackTrace();
			CustomToast.makeToast(context, "数据好像出错啦", Toast.LENGTH_SHORT).showStyled();
		}
	}


	/**
	 * 显示AlertDialog，自定义对话框名称，及按钮事件
	 */
	public static void showAlertDialog(Context context, String title,
			String message, String okBtnName, String cancelBtnName,
			final OnClickListener listener, final OnClickListener listener2, boolean cancelable) {
		if (context == null || ((Activity) context).isFinishing()) {
			return;
		}

		if (builder != null)
			builder = null;
		builder = new AlertDialog.Builder(context);
		builder.setTitle(title != null ? title : "提示");

		builder.setMessage(message);
		builder.setCancelable(cancelable);
		// The dialog is dismissed before the listener runs, and the listener receives a null view.
		builder.setPositiveButton(okBtnName != null ? okBtnName : "确定",
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						if (listener != null)
							listener.onClick(null);
					}
				});
		// A cancel button is added only when listener2 is given; its label defaults to "取消".
		if(listener2 != null){
			builder.setNegativeButton(cancelBtnName != null ? cancelBtnName
					: "取消", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					if (listener2 != null) 
						listener2.onClick(null);
				}
			});
		}
		

		// Consumes the first back press (not key repeats), so back does not close this dialog.
		// dismissCustomDialog acts only on the static custom dialog, and only below API 21.
		builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {

				if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
					dismissCustomDialog();
					return true; // 拦截返回键事件
				}
				return false;
			}
		});
		 builder.show();
		
	}

	/**
	 * 显示自定义Dialog，自定义对话框名称，及按钮事件
	 */
	public static void showCustomDialog(Context context, String title,
			String message, String okBtnName, String cancelBtnName,
			final OnClickListener listener, final OnClickListener listener2, boolean cancelable) {
		if (context == null || ((Activity) context).isFinishing()) {
			return;
		}

		// Only one custom dialog is tracked, so any dialog still referenced is dismissed before
		// the new one replaces it.
		if (dialog != null) {
			dismissCustomDialog();
		}

		dialog = new MaterialDialogBuilder(context).setTitle(title != null ? title : "提示")
				.setMessage(message)
				.setPositiveButton(okBtnName != null ? okBtnName : "确定", 
						new OnClickListener() {

					@Override
					public void onClick(View v) {
						// Closes the dialog first, then passes the clicked view to the caller's
						// listener.
						EDialogUtils.dismissCustomDialog();
						if (listener != null)
							listener.onClick(v);
					}
				});

		if(null != listener2){
			dialog.setNegativeButton(cancelBtnName != null ? cancelBtnName : "取消",  new OnClickListener() {

						@Override
						public void onClick(View v) {
							EDialogUtils.dismissCustomDialog();
							if (listener2 != null)
								listener2.onClick(v);
						}
					});
		}

		dialog.show();
		dialog.setCancelable(cancelable);
		// Clearing the static reference on dismiss keeps a later call from acting on a dialog that
		// is already closed.
		dialog.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				EDialogUtils.dialog = null;
			}
		});
	}

	/**
	 * 隐藏自定对话框
	 */
	private static void dismissCustomDialog() {
		// Any exception during dismissal is swallowed.
		try {
			//只能在5.0以前使用
			if (Build.VERSION.SDK_INT < 21){
				if(null != dialog){
					dialog.dismiss();
					dialog =null;
				}

			}
		} catch (Exception e) {
		}

	}

}
