/*
 * Lets JavaScript in a WebView open a native password keypad and get the typed result back through
 * a named JavaScript callback. Each JavaScript entry point passes a parameter string to
 * showKeyboard. showKeyboard inflates the keypad layout, configures the PassGuardEdit from those
 * parameters and registers it by id in PayWebHelper.keypads. It then wires the confirm and cancel
 * buttons and adds the view to the WindowManager through showWindow. The fields keypadView and
 * passwordEdit are shared state: they are replaced on each rebuild and read afterwards by
 * showWindow and the button listeners.
 */
package cn.dorveto;

import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import cn.cmbc.passguard.PassGuardEdit;

public class KeypadBridge {

	private WebView webView;
	private Activity activity;
	private LayoutInflater layoutInflater;
	private View keypadView;
	private PassGuardEdit passwordEdit;

	public KeypadBridge(Activity activity, WebView webView) {
		this.activity = activity;
		this.webView = webView;
	}

	@JavascriptInterface
	public void initCompleteKeyboard(String keypadParams) {
		// Type 0 is the full keyboard; only type 1 changes the configuration in showKeyboard.
		showKeyboard(keypadParams, 0);
	}

	@JavascriptInterface
	public void initNumberKeyboard(String keypadParams) {
		showKeyboard(keypadParams, 1);
	}

	public void showKeyboard(String keypadParams, int keyboardType) {
		// A new keypad is built only when no edit exists yet or j() returns false; otherwise the
		// call does nothing.
		if (passwordEdit == null || !passwordEdit.j()) {
			layoutInflater = LayoutInflater.from(activity);
			keypadView = layoutInflater.inflate(ResourceLookup.getResourceId(activity, "layout", "password_keypad"), null);
			passwordEdit = (PassGuardEdit) keypadView.findViewById(ResourceLookup.getResourceId(activity, "id", "editTextpassword"));

			try {
				// Any exception from here on, such as a non-numeric min or max making parseInt
				// throw, is swallowed by the outer catch, and the keypad is never shown.
				KeypadParams params = new KeypadParams(keypadParams);
				String randomNumber = params.getString("randomNumber");
				String min = params.getString("min");
				String max = params.getString("max");
				String errorMsg = params.getString("errorMsg");
				String nullMsg = params.getString("nullMsg");
				String nullType = params.getString("nullType");
				String state = params.getString("state");
				String callback = params.getString("callback");
				final String id = params.getString("id");
				String signature = params.getString("signature");

				passwordEdit.setEncrypt(true);
				passwordEdit.setButtonPress(true);
				int minlength = Integer.parseInt(min);
				int maxlength = Integer.parseInt(max);
				passwordEdit.setMaxLength(maxlength);
				passwordEdit.setInputRegex("[0-9a-zA-Z]");
				// With min "6" and max "12", the match pattern becomes [0-9a-zA-Z]{6,12}, and
				// setMaxLength caps the field at 12.
				passwordEdit.setMatchRegex("[0-9a-zA-Z]{" + minlength + "," + maxlength + "}");
				// Only the number keyboard calls a(true); the full keyboard leaves it unset.
				if (keyboardType == 1) {
					passwordEdit.a(true);
				}

				passwordEdit.setCipherKey(randomNumber);

				if (!state.equals("") && state != null) {
					passwordEdit.a(0, state, signature);
				}

				passwordEdit.a();

				// isNonEmpty calls equals on id, so a null id throws here, while an empty id just
				// skips registration.
				if (isNonEmpty(id)) {
					PayWebHelper.keypads.put(id, passwordEdit);
				}

				passwordEdit.setFocusable(true);

				final LinearLayout layoutPass = (LinearLayout) keypadView.findViewById(ResourceLookup.getResourceId(activity, "id", "layout_pass"));
				LinearLayout line = (LinearLayout) keypadView.findViewById(ResourceLookup.getResourceId(activity, "id", "jianpan"));
				int kbh = passwordEdit.getKeyBoardHeight();
				final ViewGroup.LayoutParams lp = layoutPass.getLayoutParams();
				// The panel height is the button row height plus the keyboard height plus 10, so a
				// 50 px row and a 600 px keyboard give 660.
				lp.height = line.getLayoutParams().height + kbh + 10;
				
				// JavascriptInterface methods run off the UI thread, so the layout change is
				// posted to it.
				activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							layoutPass.setLayoutParams(lp);
						}
					});

				Button queding = (Button) keypadView.findViewById(ResourceLookup.getResourceId(activity, "id", "queding"));
				queding.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							passwordEdit.clearFocus();
							passwordEdit.getOutput3();
							// When getOutput3() is not positive, the user sees nullMsg and the
							// callback receives '||||', the same value a cancel sends.
							if (passwordEdit.getOutput3() <= 0) {
								passwordEdit.m();
								passwordEdit.c();
								Toast.makeText(activity, nullMsg, Toast.LENGTH_LONG).show();
								activity.runOnUiThread(new Runnable() {
										@Override
										public void run() {
											webView.loadUrl("javascript:" + callback + "('||||')");
										}
									});
							} else if (!passwordEdit.h()) {
								// A false h() shows errorMsg and also sends '||||', so JavaScript
								// cannot tell this case from empty input or cancel by the value
								// alone.
								passwordEdit.m();
								passwordEdit.c();
								Toast.makeText(activity, errorMsg, Toast.LENGTH_LONG).show();
								activity.runOnUiThread(new Runnable() {
										@Override
										public void run() {
											webView.loadUrl("javascript:" + callback + "('||||')");
										}
									});
							} else {
								passwordEdit.c();
								String output1EncType2 = passwordEdit.getOutput1();
								int[] passLevel = passwordEdit.getPassLevel();
								// Five pipe-separated fields are built in order: getOutput1(), id,
								// getOutput3(), passLevel[0] and nullType, for example
								// "X|pay1|8|2|0".
								final String result = (new StringBuilder(String.valueOf(output1EncType2))).append("|").append(id).append("|").append(Integer.toString(passwordEdit.getOutput3()))
										.append("|").append(passLevel[0]).append("|").append(nullType).toString();
								activity.runOnUiThread(new Runnable() {
										@Override
										public void run() {
											webView.loadUrl("javascript:" + callback + "('" + result + "')");
										}
									});
							}
						}
					});

				Button quxiao = (Button) keypadView.findViewById(ResourceLookup.getResourceId(activity, "id", "quxiao"));
				quxiao.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// Cancel sends the same empty '||||' result without validating the
							// input.
							passwordEdit.c();
							activity.runOnUiThread(new Runnable() {
									@Override
									public void run() {
										webView.loadUrl("javascript:" + callback + "('||||')");
									}
								});
						}
					});

				final View shownView = keypadView;
				// shownView holds the view built in this call, so a later rebuild that replaces
				// keypadView does not change what this hide action removes; any error from
				// removeView is ignored.
				passwordEdit.setKeyBoardHideAction(new cn.cmbc.passguard.a() {
						@Override
						public void a() {
							shownView.setVisibility(View.GONE);
							passwordEdit.c();
							try {
								WindowManager windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
								windowManager.removeView(shownView);
							} catch (Exception e) {
							}
						}
					});

				// Must run after keypadView and passwordEdit are assigned above, because
				// showWindow reads both fields.
				showWindow();
			} catch (Exception e) {
			}
		}
	}

	private void showWindow() {
		activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					passwordEdit.b();
					try {
						WindowManager windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
						// The panel fills the window and sits at the bottom, and
						// FLAG_NOT_FOCUSABLE stops it from taking key input focus.
						LayoutParams wmParams = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT,
																 LayoutParams.TYPE_APPLICATION_PANEL, // int _type
																 LayoutParams.FLAG_NOT_FOCUSABLE, // int _flags
																 PixelFormat.RGBA_8888);
						wmParams.gravity = Gravity.BOTTOM;

						// The hide action leaves the view GONE, so it is made visible again before
						// being added.
						if (keypadView.getVisibility() == View.GONE) {
							keypadView.setVisibility(View.VISIBLE);
						}
						// 添加到WindowManager中
						windowManager.addView(keypadView, wmParams);
					} catch (Exception e) {
					}
				}
			});
	}

	private boolean isNonEmpty(String input) {
		return !input.equals("");
	}
}
