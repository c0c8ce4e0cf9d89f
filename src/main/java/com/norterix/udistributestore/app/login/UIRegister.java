/*
 * Drives one screen that either registers a new account or resets a password, chosen by the
 * boolean "isRegister" intent extra. Editing the phone field enables the get-code control once
 * CommonUtils.isElevenDigits accepts the text. Tapping that control validates the number and runs
 * the "send" async task, and a successful send starts a 60-second countdown that keeps the control
 * disabled. The confirm button copies the three fields into phone, code and pwd, runs checkInput,
 * then runs "regex" or "findpwd". Results come back in onAsyncTaskEnd, which after a successful
 * registration stores the token and user details and shows a success dialog.
 */
package com.norterix.udistributestore.app.login;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.yglibary.util.CryptoUtils2;
import com.norterix.udistributestore.app.R;
import com.norterix.udistributestore.app.UIWebPage;
import com.norterix.udistributestore.app.base.BaseUI;
import com.norterix.udistributestore.app.dialog.RegisterSuccessDialog;
import com.norterix.udistributestore.entity.Session;
import com.norterix.udistributestore.entity.model.EUser;
import com.norterix.udistributestore.net.ProductClient;
import com.norterix.udistributestore.utils.ApiMessage;
import com.norterix.udistributestore.utils.AppPrefs;
import com.norterix.udistributestore.utils.CommonUtils;
import com.norterix.udistributestore.utils.DialogManager;
import com.norterix.udistributestore.utils.KeyboardUtils;
import com.norterix.udistributestore.utils.PrefsHelper;
import com.norterix.udistributestore.utils.ResponseParser;

/**
 * 注册界面
 *
 */
public class UIRegister extends BaseUI implements TextWatcher, View.OnClickListener {
	/**
	 * Snapshots of the trimmed field text, taken in onClick and afterTextChanged and read later by
	 * checkInput, the background task and saveUser, so they hold what was typed at the last click
	 * or edit.
	 */
	private String phone, code, pwd;// 注册手机号,验证码,密码
	private Button okButton;// 确定按钮
	private ImageView backImage;// 返回按钮
	private ImageView setImage;// 设置按钮
	private EditText phoneEdit, pwdEdit, requestCodeEdit, validEdit;// 手机号编辑框,密码编辑框，推荐码，短信验证码
	private TextView getCodeText;// 获取验证码按钮
	private TextView titleText, protocolText;// 标题控件,协议控件

	/**
	 * Non-null only while a countdown runs; afterTextChanged checks it so typing cannot re-enable
	 * the get-code control mid-countdown, and onFinish and onDestroy set it back to null.
	 */
	private CodeCountDownTimer codeTimer;// 验证码定时器
	protected boolean isWebLogin;// 是否是网页登录
	private String projectId = "app";// 项目ID
	/**
	 * Selects the SMS request type, the task tag run on confirm, the title and which fields are
	 * shown.
	 */
	private boolean isRegister = true;// 是否是注册页面，true：注册，false，找回密码
	@Override
	public void finish() {
	    super.finish();
	    overridePendingTransition(0, R.anim.base_slide_right_out);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		overridePendingTransition(R.anim.base_slide_right_in,
				R.anim.base_slide_remain);
		super.onCreate(savedInstanceState);
		// Must be read before initViews, which hides the referral field and the agreement link
		// when this is false.
		isRegister = getIntent().getBooleanExtra("isRegister", true);
		initViews();

	}

	@Override
	protected int getLayoutResId() {
		// The view is set directly here, so 0 is returned rather than a layout id.
		setContentView(R.layout.extra28_register);
		return 0;
	}

	@Override
	protected void onDestroy() {
		// Cancels a running countdown so its onTick and onFinish stop updating views of a
		// destroyed activity.
		if (codeTimer != null) {
			codeTimer.cancel();
			codeTimer = null;
		}
		super.onDestroy();
	};

	/***
	 * 初始化控件
	 */
	private void initViews() {
		isWebLogin = getIntent().getBooleanExtra("WebLogin", false);
		// A missing or empty "projectid" extra keeps the default "app".
		if (!TextUtils.isEmpty(getIntent().getStringExtra("projectid")))
			projectId = getIntent().getStringExtra("projectid");
		KeyboardUtils.setupHideKeyboardOnTouch(this.findViewById(R.id.screen),
				this);

		// 标题
		titleText = (TextView) findViewById(R.id.txt_titmain);
		protocolText = (TextView) findViewById(R.id.textView_Display);
		// 返回
		backImage = (ImageView) findViewById(R.id.imgview_back);
		setImage = (ImageView) findViewById(R.id.imgview_set);
		setImage.setVisibility(View.GONE);
		setImage.setImageResource(R.drawable.cart_edit);
		backImage.setOnClickListener(this);
		setImage.setOnClickListener(this);
		// 手机号
		phoneEdit = (EditText) findViewById(R.id.regex_edt_phone);
		pwdEdit = (EditText) findViewById(R.id.regex_edt_pwd);// 密码
		requestCodeEdit = (EditText) findViewById(R.id.regex_edt_requestCode);// 推荐码
		validEdit = (EditText) findViewById(R.id.regex_edt_viald);// 验证码
		getCodeText = (TextView) findViewById(R.id.regex_txt_getviald);// 获取验证码按钮
		// Starts disabled; afterTextChanged enables it once the phone text passes the eleven-digit
		// check.
		getCodeText.setEnabled(false);
		okButton = (Button) findViewById(R.id.regex_btn_ok);// 确定按钮

		getCodeText.setOnClickListener(this);
		okButton.setOnClickListener(this);
		protocolText.setOnClickListener(this);
		phoneEdit.addTextChangedListener(this);
		// Password-recovery mode hides the referral code and the agreement link and relabels the
		// title, button and password hint.
		if (!isRegister) {// 找回密码
			requestCodeEdit.setVisibility(View.GONE);
			okButton.setText("    确    定    ");
			titleText.setText("找回密码");
			pwdEdit.setHint("新密码");
			protocolText.setVisibility(View.GONE);
		} else {// 注册
			titleText.setText("手机注册");
		}
		titleText.setTextColor(Color.parseColor("#69c9d1"));
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();

		}
		// Returns false for every key, so the event is reported as not handled even after Back has
		// finished the screen.
		return false;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imgview_back:// 返回按钮点击事件
			finish();
			break;
		case R.id.regex_txt_getviald:// 获取验证码
			KeyboardUtils.hideKeyboard(this);
			// Validated again with isMobileNumber before sending, while the enable check in
			// afterTextChanged uses isElevenDigits, so an enabled control can still reject the
			// number with a message.
			phone = phoneEdit.getText().toString().trim();// 手机号
			if (CommonUtils.isMobileNumber(phone))
				executeAsyncTask("send");
			else
				DialogManager.getInstance().showMessage(this, "手机格式不正确");
			break;
		case R.id.regex_btn_ok:// 注册确定按钮点击事件
			phone = phoneEdit.getText().toString().trim();// 手机号
			code = validEdit.getText().toString().trim();// 验证码
			pwd = pwdEdit.getText().toString().trim();// 密码
			// checkInput reads the three values copied just above, so these assignments must come
			// first.
			if (checkInput()) {
				if (isRegister)
					executeAsyncTask("regex");
				else
					executeAsyncTask("findpwd");
			}
			break;
		case R.id.textView_Display:// 阅读会员注册协议
			// Opens the membership agreement in UIWebPage, passing its address and title through
			// the "PageUrl" and "PageTitle" bundle keys.
			Bundle args_RegistrationAgreement = new Bundle();
			String RegistrationAgreement = "http://portal.example/aspx/article.aspx?type=2";
			args_RegistrationAgreement.putString("PageUrl", RegistrationAgreement);
			args_RegistrationAgreement.putString("PageTitle", "会员注册协议");
			Redirect(UIWebPage.class, args_RegistrationAgreement);
			break;
		case R.id.regex_txt_tip:
			finish();
			break;

		default:
			break;
		}

	}

	/***
	 * 检查数据格式是否正确
	 * 
	 * @return
	 */
	public boolean checkInput() {
		// Checks run in order and only the first failure is shown: phone format, empty code, empty
		// password, then the agreement checkbox. For example, a valid phone with an empty code
		// shows the empty-code message and returns false without looking at the password.
		boolean isCheck = false;
		CheckBox protocol = (CheckBox) findViewById(R.id.checkbox_read_protocol);
		if (!CommonUtils.isMobileNumber(phone))
			DialogManager.getInstance().showMessage(this, "请输入正确的手机号码");// 手机号格式验证
		else if (code.equals(""))
			DialogManager.getInstance().showMessage(this, "验证码不能为空");// 验证码不能为空
		else if (pwd.equals(""))
			DialogManager.getInstance().showMessage(this, "密码不能为空");// 密码不能为空
		else if (!protocol.isChecked())
			DialogManager.getInstance().showMessage(this, "请阅读会员注册协议");// 同不同意注册
		else
			isCheck = true;
		return isCheck;
	}

	/***
	 * 异步任务开始
	 */
	@Override
	public void onAsyncTaskStart(String tag, Object[] params) {
		// Only "send" and "regex" open a loading dialog; onAsyncTaskEnd and onAsyncTaskError
		// dismiss it.
		super.onAsyncTaskStart(tag, params);
		if (tag.equals("send"))
			// 发送验证码
			DialogManager.getInstance().showLoading(this,
					getString(R.string.dialog_regexsending));
		if (tag.equals("regex"))
			// 提交注册
			DialogManager.getInstance().showLoading(this,
					getString(R.string.dialog_regexloading));

	}

	/***
	 * 异步任务中执行
	 */
	@Override
	public Object onAsyncTaskInBackground(String action, Object[] params) {
		// Runs off the UI thread and returns the ApiMessage passed on to onAsyncTaskEnd, or null
		// for any other action; registration asks for SMS type 1, recovery uses sendSmsCodeType2.
		if (action.equals("send"))
			return isRegister ? ProductClient.sendSmsCode(
					phoneEdit.getText().toString().trim(), 1) : ProductClient
					.sendSmsCodeType2(phoneEdit.getText().toString().trim());
		// The referral code is sent as typed, possibly empty, together with the shop id held in
		// Session.
		if (action.equals("regex"))
			return ProductClient.register(phone, pwd, code, requestCodeEdit
					.getText().toString().trim(), Session.getInstance()
					.getShopId());
		// The same pwd value is passed as both the new password and its confirmation.
		if (action.equals("findpwd"))
			return ProductClient.resetPassword("userName", code, phone, pwd,
					pwd);

		return null;
	}

	/***
	 * 异步任务错误
	 */
	@Override
	public void onAsyncTaskError(String tag, String message, Exception exception) {
		super.onAsyncTaskError(tag, message, exception);
		DialogManager.getInstance().dismissDialog();
	}

	/***
	 * 异步任务结束
	 */
	@Override
	public void onAsyncTaskEnd(String tag, String action, Object[] params,
			Object result) {
		DialogManager.getInstance().dismissDialog();
		// A null result shows a network retry message; otherwise the action decides how the
		// ApiMessage is handled, with a head code of "1" meaning success.
		if (result != null) {
			ApiMessage am = null;

			if (action.equals("send")) {
				am = (ApiMessage) result;
				if (!am.getHead().getCode().equals("1"))
					DialogManager.getInstance().showMessage(this,
							am.getHead().getMessage());
				else {
					// Records the send time, then counts down 60000 ms in 1000 ms ticks, so the
					// control shows a whole-second count that drops each second until onFinish
					// re-enables it.
					AppPrefs.setVerifyTime(this, System.currentTimeMillis());
					// 发送验证码之后倒计时60秒，每秒刷新
					codeTimer = new CodeCountDownTimer(
							60000L,
							1000L);
					codeTimer.start();
				}
			}
			// After a successful reset, the confirmation dialog's button finishes the screen.
			if (action.equals("findpwd")) {
				am = (ApiMessage) result;
				if (!am.getHead().getCode().equals("1"))
					DialogManager.getInstance().showMessage(this,
							am.getHead().getMessage());
				else
					DialogManager.getInstance().showMessage(this,
							getString(R.string.dialog_tips), "恭喜你，密码找回成功！",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									finish();
								}
							});

			}

			if (action.equals("regex")) {
				am = (ApiMessage) result;
				if (am.getHead().getCode().equals("1")) {
					// Order on success: the token goes to Session and preferences, the user is
					// saved with the pwd from the last confirm click, the phone is bound, an
					// analytics event is logged, and only then the success dialog is shown.
					EUser user = ResponseParser.parseUser(am.getBody());
					Session.getInstance().setAreaCode(
							am.getHead().getToken());
					PrefsHelper.saveToken(am.getHead().getToken(), this);
					saveUser(user);
					AppPrefs.setBindPhone(UIRegister.this.mActivity,
							phone);
					MobclickAgent.onEvent(this, "Register");
					new RegisterSuccessDialog(mActivity).show();
				} else {
					DialogManager.getInstance().showMessage(this,
							am.getHead().getMessage());
				}
			}
		} else {
			DialogManager.getInstance().showMessage(this, "网络异常，请重试");
		}
	}

	/***
	 * 保存用户参数
	 * 
	 * @param user
	 */
	public void saveUser(EUser user) {
		// Writes login data to the private "user" preferences, encrypting password and user name
		// with CryptoUtils2 and setting "auto", which UISplash.loadUserSettings checks before
		// reusing these values on the next launch.
		SharedPreferences prefs = getSharedPreferences(
				"user", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		try {
			// An empty password is not written, so any earlier stored value is kept.
			if (!pwd.equals("")) {
				editor.putString("pwd", CryptoUtils2.encrypt(pwd));
			}
			editor.putString("username", CryptoUtils2.encrypt(user.getUserName()));
			editor.putString("userId", user.getUserId());
			editor.putString("openId", user.getOpenId());
			editor.putString("channel", user.getRegisterChannel());
			editor.putString("DisplayName", user.getDisplayName());
			editor.putBoolean("auto", true);
			Session.getInstance().setPushToken(user.getOpenId());
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Commits in finally, so if a step throws, the keys put before it are still saved.
			editor.commit();
		}

	}

	/***
	 * 验证码倒计时
	 * 
	 */
	class CodeCountDownTimer extends CountDownTimer {
		/**
		 * @param millisInFuture
		 *            倒计时总时长
		 * @param countDownInterval
		 *            倒计时每次减少的时间
		 */
		public CodeCountDownTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		// 计时完毕时触发
		@Override
		public void onFinish() {
			// Re-enables sending whatever the phone text now is, and clears codeTimer so
			// afterTextChanged may toggle the control again.
			getCodeText.setEnabled(true);
			getCodeText.setText("重新发送");
			getCodeText
					.setBackgroundResource(R.drawable.shape_login_button_bg);
			codeTimer = null;
		}

		// 计时过程显示
		@Override
		public void onTick(long millisUntilFinished) {
			getCodeText.setEnabled(false);
			// Integer division truncates, e.g. 42500 ms left shows "42s后重新发送".
			getCodeText.setText(millisUntilFinished / 1000 + "s后重新发送");
			getCodeText
					.setBackgroundResource(R.drawable.shape_login_button_disable_bg);
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

	@Override
	public void afterTextChanged(Editable s) {
		// Runs on every edit of the phone field, the only field with this watcher; invalid text
		// always disables the control, but valid text enables it only when no countdown is
		// running.
		phone = phoneEdit.getText().toString().trim();
		if (CommonUtils.isElevenDigits(phone)) {
			if (codeTimer == null) {
				getCodeText.setEnabled(true);
				getCodeText
						.setBackgroundResource(R.drawable.shape_login_button_bg);
			}
		} else {
			getCodeText.setEnabled(false);
			getCodeText
					.setBackgroundResource(R.drawable.shape_login_button_disable_bg);
		}
	}
}
