/*
 * Shows the page's JavaScript alert, confirm and prompt calls as native AlertDialogs and offers a
 * dialog for geolocation requests; every other callback here only passes through to
 * BaseWebChromeClient. Each JavaScript handler returns true, telling the WebView the dialog is
 * handled here, and each must settle its JsResult once, by confirm or cancel, before the page
 * script can go on. The alert settles at once, while confirm and prompt settle from their button
 * or cancel listeners.
 */
package com.norterix.udistributestore.app;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.webkit.GeolocationPermissions;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebView;
import android.widget.EditText;

import com.norterix.udistributestore.app.base.BaseWebChromeClient;

public class MyWebClient extends BaseWebChromeClient {
	public MyWebClient(Activity uiActivity) {
		super(uiActivity);
	}
	/** Asks the user whether the page's origin may have the location; the answer is not kept. */
	protected static void askGeolocation(Context context, final String origin, final GeolocationPermissions.Callback callback) {
		// Not cancelable, so Back or an outside tap cannot close it; the user has to press one of
		// the two buttons, and each of them answers the callback.
		new AlertDialog.Builder(context)
				.setMessage(origin + " 请求获取您的位置信息")
				.setCancelable(false)
				.setPositiveButton("允许", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						callback.invoke(origin, true, false);
					}
				})
				.setNegativeButton("拒绝", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						callback.invoke(origin, false, false);
					}
				})
				.show();
	}
	@Override
	public void onCloseWindow(WebView window) {
		super.onCloseWindow(window);
	}
	@Override
	public boolean onCreateWindow(WebView view, boolean dialog,
			boolean userGesture, Message resultMsg) {
		return super.onCreateWindow(view, dialog, userGesture, resultMsg);
	}
	@Override
	public boolean onJsAlert(WebView view, String url, String message,
			final JsResult result) {
		// The dialog is built on the WebView's own context.
		AlertDialog.Builder b2 = new AlertDialog.Builder(view.getContext())
				.setTitle("对话框").setMessage(message)
				.setPositiveButton("确定", null);
		// 设置屏蔽Back键
		b2.setOnKeyListener(new DialogInterface.OnKeyListener() {
			// Returns true for every key, so Back and all other keys are consumed and never close
			// the dialog.
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				Log.v("onJsAlert", "keyCode==" + keyCode + "event=" + event);
				return true;
			}
		});
		// 设置屏蔽touch(触屏)
		b2.setCancelable(false);
		b2.create().show();
		// Confirmed right after show() rather than from the OK button, so the script goes on while
		// the dialog is still on screen; OK (null listener) only dismisses it.
		result.confirm();
		return true;
	}
	@Override
	public boolean onJsBeforeUnload(WebView view, String url, String message,
			JsResult result) {
		return super.onJsBeforeUnload(view, url, message, result);
	}
	@Override
	public boolean onJsConfirm(WebView view, String url, String message,
			final JsResult result) {
		AlertDialog.Builder b = new AlertDialog.Builder(view.getContext())
				.setTitle("对话框").setMessage(message)
				.setPositiveButton("确定", new AlertDialog.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						result.confirm();
					}
				}).setNeutralButton("取消", new AlertDialog.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						result.cancel();
					}
				});
		// Maps a cancel-style dismissal to result.cancel(), so the JsResult is still settled if
		// the dialog goes away without a button press.
		b.setOnCancelListener(new DialogInterface.OnCancelListener() {
			public void onCancel(DialogInterface dialog) {
				result.cancel();
			}
		});
		// Consumes every key, Back included, so Back cannot trigger the cancel listener above.
		b.setOnKeyListener(new DialogInterface.OnKeyListener() {
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				Log.v("onJsConfirm", "keyCode==" + keyCode + "event=" + event);
				return true;
			}
		});
		b.create().show();
		return true;
	}
	@Override
	public boolean onJsPrompt(WebView view, String url, String message,
			String defaultValue, final JsPromptResult result) {
		AlertDialog.Builder b = new AlertDialog.Builder(view.getContext())
				.setTitle("对话框").setMessage(message);
		// Single-line field prefilled with the page's default value; its text at OK time is what
		// the script receives.
		final EditText et = new EditText(view.getContext());
		et.setSingleLine();
		et.setText(defaultValue);
		b.setView(et).setPositiveButton("确定",
				new AlertDialog.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// Passes whatever is typed, e.g. an empty string if the user cleared the
						// field.
						result.confirm(et.getText().toString());
					}
				}).setNeutralButton("取消",
				new AlertDialog.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						result.cancel();
					}
				});
		b.setOnCancelListener(new DialogInterface.OnCancelListener() {
			public void onCancel(DialogInterface dialog) {
				result.cancel();
			}
		});
		b.setOnKeyListener(new DialogInterface.OnKeyListener() {
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				Log.v("onJsPrompt", "keyCode==" + keyCode + "event=" + event);
				// Only Back is consumed, so typing still reaches the EditText, while Back neither
				// closes nor cancels the prompt.
				return keyCode == KeyEvent.KEYCODE_BACK;
			}
		});

		b.create().show();
		return true;
	}
	@Override
	public void onProgressChanged(WebView view, int newProgress) {
		super.onProgressChanged(view, newProgress);
	}
	@Override
	public void onReceivedIcon(WebView view, Bitmap icon) {
		super.onReceivedIcon(view, icon);
	}
	@Override
	public void onReceivedTitle(WebView view, String title) {
		super.onReceivedTitle(view, title);
	}
	@Override
	public void onRequestFocus(WebView view) {
		super.onRequestFocus(view);
	}
}
