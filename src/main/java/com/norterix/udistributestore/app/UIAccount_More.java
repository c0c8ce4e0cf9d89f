/*
 * Settings screen for the signed-in account. It wires each row to onClick, masks and shows the
 * bound phone, reports the size of the image disk cache, and wipes local account state on logout.
 * The bound phone is reread from AppPrefs in onCreate, in onResume and before the phone-related
 * clicks, so the rows reflect changes made in screens opened from here. onResume starts the
 * default async task, whose background step fetches the developer setting that decides whether the
 * developer row shows. The logout confirm starts the "Logout" task, which reports the push
 * registration id, and then calls logout. The cache size is measured on a worker thread and posted
 * back to the UI thread.
 */
package com.norterix.udistributestore.app;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.norterix.udistributestore.app.base.BaseUI;
import com.norterix.udistributestore.app.dialog.UnionPhoneDialog;
import com.norterix.udistributestore.entity.ConfigStore;
import com.norterix.udistributestore.entity.Session;
import com.norterix.udistributestore.entity.model.ECart;
import com.norterix.udistributestore.entity.model.EDeveloperSetting;
import com.norterix.udistributestore.net.ProductClient;
import com.norterix.udistributestore.utils.AppPrefs;
import com.norterix.udistributestore.utils.CustomToast;
import com.norterix.udistributestore.utils.DialogManager;
import com.norterix.udistributestore.utils.EDialogUtils;
import com.norterix.udistributestore.utils.GoodsXmlUtil;
import com.norterix.udistributestore.utils.PriceFormatter;
import com.norterix.udistributestore.utils.PrefsHelper;
import com.norterix.udistributestore.weexapp.model.WeexConfig;

import java.io.File;
import java.util.List;

public class UIAccount_More extends BaseUI implements OnClickListener {

	/**
	 * Bound phone number, or empty when none is bound; refreshed from AppPrefs on create, on
	 * resume and before the phone-dependent clicks.
	 */
	private String phoneNumber;

	private TextView titleView;
	private ImageView backButton;
	private ImageView settingButton;
	/**
	 * Title-bar text that flips WeexConfig.WEEX_ENABLE on a long press; it is gray while enabled
	 * and white while disabled.
	 */
	private TextView wxToggleText;

	private View clearCacheView;
	private TextView cacheSizeText;

	private View sendToView;
	private TextView sendToText;

	private View bindPhoneView;
	private View bindPhoneLine;
	private View modifyPwdView;
	private View modifyPwdLine;
	private TextView bindPhoneText;
	private TextView bindPhoneAlertText;

	private View versionView;
	private TextView versionText;
	
	

	private View aboutUsView;

	private View deliveryInfoView;
	private View refundInfoView;
	private View callView;

	private View logoutButton;

	private LinearLayout payPwdLayout;
	/**
	 * Push registration id read at the end of initViews; the Logout task passes it to
	 * ProductClient.setPushDevice with flag 1.
	 */
	private String pushRegistrationId;
	private LinearLayout developerOptionsLayout;
	/**
	 * Result of the default async task, forwarded as an extra to the developer options screen; it
	 * stays null until that task has returned a result.
	 */
	private EDeveloperSetting developerSetting;


	/**
	 * Plays the slide-right-out animation on every close, including the back arrow and logout.
	 */
	@Override
	public void finish() {
		super.finish();
		// 动画
		overridePendingTransition(0, R.anim.base_slide_right_out);
	}

	@Override
	protected void onResume() {
		super.onResume();
		refreshAccountState();
	}

	/**
	 * Reloads the bound phone, redraws the account rows and restarts the developer-setting fetch;
	 * it is also the dismiss callback of the bind-phone dialog, so the rows update as soon as that
	 * dialog closes.
	 */
	private void refreshAccountState(){
		 phoneNumber = AppPrefs.getBindPhone(getApplicationContext());
		this.updateAccountViews();
		executeAsyncTask();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Sets the slide-in enter animation; finish plays the matching slide-out.
		overridePendingTransition(R.anim.base_slide_right_in, R.anim.base_slide_remain);
		super.onCreate(savedInstanceState);

		// phoneNumber has to be set before initViews, because initViews ends by calling
		// updateAccountViews, which reads it.
		phoneNumber = AppPrefs.getBindPhone(getApplicationContext());

		this.initViews();
	}

	private void initViews() {
		
		developerOptionsLayout = ((LinearLayout) findViewById(R.id.developer_options));
		logoutButton = findViewById(R.id.btnLogout_account);
		callView = findViewById(R.id.account_more_call);
		titleView = (TextView) findViewById(R.id.txt_titmain);
		backButton = (ImageView) findViewById(R.id.imgview_back);
		settingButton = (ImageView) findViewById(R.id.imgview_set);
		wxToggleText = (TextView) findViewById(R.id.txtview_set);
		wxToggleText.setText("wx");
		wxToggleText.setVisibility(View.VISIBLE);
		wxToggleText.setTextColor(this.getResources().getColor(WeexConfig.WEEX_ENABLE ? android.R.color.darker_gray : android.R.color.white));
		wxToggleText.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				// Each long press flips the flag; when the flag becomes enabled it also alternates
				// WEEXPAGE_TEST_ENABLE_LISTINDEX, so 0 becomes 1 and 1 becomes 0.
				WeexConfig.WEEX_ENABLE = !WeexConfig.WEEX_ENABLE;
				if(WeexConfig.WEEX_ENABLE) {
					WeexConfig.WEEXPAGE_TEST_ENABLE_LISTINDEX = (WeexConfig.WEEXPAGE_TEST_ENABLE_LISTINDEX + 1) % 2;
				}
				wxToggleText.setTextColor(UIAccount_More.this.getResources().getColor(WeexConfig.WEEX_ENABLE ? android.R.color.darker_gray : android.R.color.white));
				CustomToast.makeToast(mActivity, "wx " + (WeexConfig.WEEX_ENABLE ? "enable!" : "disable!"), Toast.LENGTH_SHORT).show();
				return true;
			}
		});
		versionText = (TextView) findViewById(R.id.tv_account_more_version);
		sendToText = (TextView) findViewById(R.id.tv_account_more_send_to);

		clearCacheView = findViewById(R.id.account_more_personal_clear_cache);
		cacheSizeText = (TextView) findViewById(R.id.tv_account_more_cache_size);

		sendToView = findViewById(R.id.account_more_personal_sendto);
		bindPhoneView = findViewById(R.id.account_more_personal_bind_phone);
		bindPhoneLine = findViewById(R.id.v_line_bind_phone);

		modifyPwdView = findViewById(R.id.account_more_personal_modify_pwd);
		modifyPwdLine = findViewById(R.id.v_line_modify_pwd);
		bindPhoneText = (TextView) findViewById(R.id.tv_account_more_bind_phone);
		bindPhoneAlertText = (TextView) findViewById(R.id.tv_account_more_bind_phone_alert);

		versionView = findViewById(R.id.account_more_version);

		aboutUsView = findViewById(R.id.account_more_about_us);
		deliveryInfoView = findViewById(R.id.account_more_about_delivery_info);
		refundInfoView = findViewById(R.id.account_more_about_refund_info);

		payPwdLayout = (LinearLayout) findViewById(R.id.account_more_personal_modify_paypwd);

		payPwdLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// 判断用户是否绑定了手机，如果没有绑定手机则需要去绑定
				phoneNumber = AppPrefs.getBindPhone(getApplicationContext());
				// A bound phone goes straight to phone verification. Otherwise a dialog asks to
				// bind first, and its confirm button picks the route by push token: an empty token
				// opens UnionPhoneDialog, and any other token opens UICompleteAccountInfo with
				// INTENT_TYPE 1.
				if (!TextUtils.isEmpty(phoneNumber)) {
					Redirect(UIPhoneVerification.class);
				} else {
					EDialogUtils.showDialog(mActivity, "提示", "设置支付密码前,请先绑定手机号", "绑定手机号", null,
							new OnClickListener() {
								@Override
								public void onClick(View arg0) {
									if (TextUtils.isEmpty(Session.getInstance().getPushToken())) {
										UnionPhoneDialog dialog = new UnionPhoneDialog(UIAccount_More.this);
										dialog.show();
									} else {
										Bundle bundle=new Bundle();
										bundle.putInt("INTENT_TYPE",1);
										Redirect(UICompleteAccountInfo.class, bundle);
									}

								}
					}, new OnClickListener() {
								@Override
								public void onClick(View arg0) {
								}
							});
				}
			}
		});

		// Delivery city for the send-to row; onActivityResult reloads it after the site picker
		// returns.
		sendToText.setText(AppPrefs.getCity(getApplicationContext()));

		titleView.setText("设置");
		versionText.setText(Session.getInstance().getAppVersion());

		settingButton.setVisibility(View.GONE);

		backButton.setOnClickListener(this);
		clearCacheView.setOnClickListener(this);
		sendToView.setOnClickListener(this);
		versionView.setOnClickListener(this);
		aboutUsView.setOnClickListener(this);
		deliveryInfoView.setOnClickListener(this);
		refundInfoView.setOnClickListener(this);
		callView.setOnClickListener(this);
		// The developer row is clickable from here on, but its visibility is only decided later in
		// onAsyncTaskEnd.
		developerOptionsLayout.setOnClickListener(this);

		this.updateAccountViews();

		// Lists and sizes the cache files off the UI thread, then posts the formatted megabyte
		// figure back. filterCacheSize runs inside the posted runnable because it sets the
		// clear-cache row's tag.
		new Thread(new Runnable() {

			@Override
			public void run() {
				final float cacheSize = getCacheSize();

				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						cacheSizeText.setText(
								PriceFormatter.formatPrice((filterCacheSize(cacheSize))) + "M");
					}
				});
			}
		}).start();

		pushRegistrationId = PushAgent.getInstance(this).getRegistrationId();
	}

	/** 计算缓存大小 */
	private float getCacheSize() {
		// Sums the byte lengths of the top-level entries in the image loader's disk-cache
		// directory. It returns 0 when the directory is null, cannot be listed or is empty.
		float cacheSize = 0.0f;

		if (ImageLoader.getInstance().getDiskCache().getDirectory() != null) {
			long size = 0;
			File[] files = ImageLoader.getInstance().getDiskCache().getDirectory().listFiles();

			if (files != null && files.length > 0) {
				for (int i = 0; i < files.length; i++) {
					size += files[i].length();
				}

				cacheSize = size;
			}
		}
		return cacheSize;
	}

	/** 过滤缓存大小 */
	private float filterCacheSize(float cacheSize) {
		// Converts bytes to megabytes and turns anything under 0.01 MB into 0. Whenever the result
		// is 0 it tags the clear-cache row with false, and onClick treats any non-null tag as
		// nothing to clear. Example: 5,242,880 bytes gives 5.0, while 8,000 bytes gives about
		// 0.0076, so the result is 0 and the tag is set. A nonzero result leaves the tag as it
		// was.
		float size = 0.0f;
		if (cacheSize == 0) {
			clearCacheView.setTag(false);
		} else {
			float sizeM = cacheSize / 1024.0f / 1024.0f;

			if (sizeM < 0.01) {
				clearCacheView.setTag(false);
			} else {
				size = sizeM;
			}
		}

		return size;
	}

	/**
	 * Shows the account rows only when the session has a user id, and attaches the logout,
	 * password and phone listeners only in that case. For a guest it hides the password, phone and
	 * pay-password rows, and makes logout invisible while it still takes up space.
	 */
	private void updateAccountViews() {
		Session session = Session.getInstance();
		if (session.hasUserId()) {
			logoutButton.setOnClickListener(this);
			modifyPwdView.setOnClickListener(this);
			if (!TextUtils.isEmpty(phoneNumber)) {
				bindPhoneView.setOnClickListener(this);
				// Masks the number to its first three and last four characters, so 12345678901
				// becomes 123****8901. The min and max bounds keep both substring calls in range
				// for numbers shorter than seven characters, where the two parts overlap.
				bindPhoneText.setText(phoneNumber.substring(0, Math.min(phoneNumber.length(), 3))
						+ "****" + phoneNumber.substring(Math.max(0, phoneNumber.length() - 4)));
				bindPhoneAlertText.setText("更改手机号码");
				bindPhoneView.setVisibility(View.VISIBLE);
			} else {
				bindPhoneView.setOnClickListener(this);
				// With no bound phone, the label follows the push token: an empty token means
				// binding a phone, and any other token means completing account info. This matches
				// the route taken by the bind-phone click.
				if (TextUtils.isEmpty(Session.getInstance().getPushToken())){
					bindPhoneAlertText.setText("绑定手机号码");
				}else {
					bindPhoneAlertText.setText("完善账户信息");
				}
			}
		} else {
			modifyPwdView.setVisibility(View.GONE);
			modifyPwdLine.setVisibility(View.GONE);
			bindPhoneView.setVisibility(View.GONE);
			bindPhoneLine.setVisibility(View.GONE);
			payPwdLayout.setVisibility(View.GONE);
			logoutButton.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 10 is the site picker started from the send-to row; only a RESULT_OK return
		// reloads the city.
		if ((resultCode == RESULT_OK) && (requestCode == 10)) {
			sendToText.setText(AppPrefs.getCity(getApplicationContext()));
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.imgview_back:
				this.finish();
				break;
			case R.id.account_more_call:
				// 拨打电话
				DialogManager.getInstance().showConfirmDialog(this, getString(R.string.dialog_tips),
						getString(R.string.dialog_tip_phone), "拨打", null,
						new OnClickListener() {
							@Override
							public void onClick(View v) {
								DialogManager.getInstance().dismissDialog();
								try {
									Intent call = new Intent(Intent.ACTION_DIAL, Uri
											.parse("tel:4000000000"));
									startActivity(call);
								} catch (Exception ex) {
								}
							}
						}, new OnClickListener() {
							@Override
							public void onClick(View v) {
							}
						});
				break;
			case R.id.account_more_personal_modify_pwd:// 修改密码
				// With a push token, the password editor opens only once AppPrefs reports the
				// account as completed; without a token it opens directly.
				if (!TextUtils.isEmpty(Session.getInstance().getPushToken())){
					if(AppPrefs.isAccountCompleted(getApplicationContext())){
						Intent login = new Intent();
						login.setClass(this, UIEditPwd.class);
						startActivity(login);
					}else {
						DialogManager.getInstance().showMessageDialog(this, getString(R.string.dialog_tips),
								getString(R.string.dialog_tip_unionedit), null);
					}
				}else {
					Intent login = new Intent();
					login.setClass(this, UIEditPwd.class);
					startActivity(login);
				}
				break;
			case R.id.account_more_personal_clear_cache:// 清除缓存
				// A non-null tag, set by filterCacheSize when the size came out as 0, means there
				// is nothing to clear.
				if (v.getTag() != null) {
					DialogManager.getInstance().showMessageDialog(this, getString(R.string.dialog_tips), "无缓存可清理", null);
					return;
				}

				// Clears and re-measures the cache on a worker thread, then updates the label and
				// shows the confirmation on the UI thread.
				new Thread(new Runnable() {
					@Override
					public void run() {
						ImageLoader.getInstance().clearDiskCache();
						final float cacheSize = getCacheSize();

						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								cacheSizeText.setText(PriceFormatter.formatPrice((filterCacheSize(cacheSize))) + "M");
								DialogManager.getInstance().showMessage(UIAccount_More.this, "提示", "缓存已清除！");
							}
						});
					}
				}).start();

				break;
			case R.id.account_more_personal_bind_phone:
				// 绑定手机号码
				// 判断用户是否绑定了手机，如果没有绑定手机则需要去绑定
				phoneNumber = AppPrefs.getBindPhone(getApplicationContext());
				// A bound phone leads to changing it; otherwise the route follows the push token,
				// the same rule updateAccountViews uses for the row's label.
				if (!TextUtils.isEmpty(phoneNumber)) {
					this.Redirect(UIChangeTelephone1.class);
				}else {
					if (TextUtils.isEmpty(Session.getInstance().getPushToken())){
						UnionPhoneDialog phoneDialog = new UnionPhoneDialog(UIAccount_More.this);
						// Refreshes the rows when the dialog closes, whether or not a phone was
						// bound.
						phoneDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
							@Override
							public void onDismiss(DialogInterface dialog) {
								refreshAccountState();
							}
						});
						phoneDialog.show();
					}else {
						this.Redirect(UICompleteAccountInfo.class);
					}
				}
				break;
			case R.id.account_more_personal_sendto:
				Intent addr = new Intent();
				addr.setClass(this, UISelectSites.class);
				addr.putExtra("city", AppPrefs.getCity(getApplicationContext()));
				// onActivityResult matches this request code 10.
				startActivityForResult(addr, 10);
				break;
			case R.id.account_more_about_us:
				Bundle bundle1 = new Bundle();
				bundle1.putString("PageUrl", "http://m.store.example/AppAbout/MobAppAbout.html");
				bundle1.putString("PageTitle", "关于我们");
				this.Redirect(UIWebPage.class, bundle1);
				break;
			case R.id.account_more_about_delivery_info:
				Bundle bundle2 = new Bundle();
				bundle2.putString("PageUrl", "http://m.store.example/AppAbout/DeliveryNotes.html");
				bundle2.putString("PageTitle", "配送说明");
				this.Redirect(UIWebPage.class, bundle2);
				break;
			case R.id.account_more_about_refund_info:
				Bundle bundle3 = new Bundle();
				bundle3.putString("PageUrl", "http://m.store.example/AppAbout/ReturnPolicy.html");
				bundle3.putString("PageTitle", "退换货说明");
				this.Redirect(UIWebPage.class, bundle3);
				break;
			case R.id.developer_options: {
				Intent developerOptions = new Intent(this,UIDeveloperOptions.class);
				// developerSetting is still null here if the setting fetch has not returned yet.
				developerOptions.putExtra("developer", developerSetting);
				startActivity(developerOptions);
				break;
			}
			case R.id.btnLogout_account: // 退出
				DialogManager.getInstance().showConfirmDialog(this, getString(R.string.dialog_tips),
						getString(R.string.dialog_exit_user), "登出", null, new OnClickListener() {
							@Override
							public void onClick(View v) {
								// Starts the server call in the background and clears local state
								// right away without waiting for it; the task reads
								// pushRegistrationId, which logout leaves untouched.
								executeAsyncTask("Logout");
								UIAccount_More.this.logout();
							}
						}, new OnClickListener() {
							@Override
							public void onClick(View v) {
							}
						});
				break;
			default:
				break;
		}
	}

	@Override
	protected int getLayoutResId() {
		setContentView(R.layout.account_more);
		return 0;
	}

	@Override
	public void onAsyncTaskStart(String taskId, Object[] params) {
		super.onAsyncTaskStart(taskId, params);
	}

	@Override
	public Object onAsyncTaskInBackground(String taskId, Object[] params) {
		// Any task id other than "Logout" fetches the developer setting.
		if (taskId.equals("Logout")) {
			return ProductClient.setPushDevice(pushRegistrationId, 1);
		} else {
			return ProductClient.getDeveloperSetting();
		}
	}

	@Override
	public void onAsyncTaskEnd(String taskId, String description, Object[] params, Object result) {
		// Only results whose description is not "Logout" are applied. The developer row shows only
		// when the flag equals "1"; a result of another type or a null flag is caught and leaves
		// the row as it was.
		if (result != null && !description.equals("Logout")) {
			try {
				developerSetting  = (EDeveloperSetting) result;
				if(developerSetting.getCanOpenDeveloperSetting().equals("1")){
					developerOptionsLayout.setVisibility(View.VISIBLE);
				}else {
					developerOptionsLayout.setVisibility(View.GONE);
				}
			} catch (Exception ex) {
			}
		}
	}

	/** 退出登录 */
	public void logout() {
		// Clears the bound phone and blanks the stored login fields in the "user" preferences.
		// commit writes them synchronously, so they are stored before the screen switch.
		AppPrefs.setBindPhone(getApplicationContext(), "");
		// 清空sharedPreferences中的用户信息
		SharedPreferences mySharedPreferences = getSharedPreferences("user", MODE_PRIVATE);
		Editor myeditor = mySharedPreferences.edit();
		myeditor.putBoolean("auto", false);
		myeditor.putString("userId", "");
		myeditor.putString("openId", "");
		myeditor.putString("channel", "");
		myeditor.putString("username", "");
		myeditor.putString("pwd", "");
		myeditor.putString("DisplayName", "");
		myeditor.commit();

		// 退出登录
		PrefsHelper.clearUserInfo(this);
		// Resets the in-memory session (user id, cart, user info, products), removes the saved
		// goods and clears ConfigStore.
		Session.getInstance().setUserId("");
		Session.getInstance().setCart((ECart) null);
		Session.getInstance().setUserInfo(null);
		// Records a "Logout" analytics event.
		MobclickAgent.onEvent(this, "Logout");
		GoodsXmlUtil.deleteGoods();
		Session.getInstance().setProducts(null);
		ConfigStore.clear(mActivity);

		UIMain.clearAccountIndicator(mActivity);
		// Broadcasts "change_activity" with ActivityCode 0 and IsFromMain false to any receiver
		// registered for that action, then opens UIMain and closes this screen.
		Intent intent = new Intent("change_activity");
		Bundle bundle = new Bundle();
		// 要切换的Activity界面
		bundle.putInt("ActivityCode", 0);
		bundle.putBoolean("IsFromMain", false);
		intent.putExtras(bundle);
		sendBroadcast(intent);

		// 退出登录到主界面
		this.Redirect(UIMain.class);
		this.finish();
	}
}
