/*
 * Runs a password-recovery screen: the user enters a phone number, requests an SMS code, then
 * submits the code with a new password twice. Each phone edit re-checks the number and enables the
 * get-code control only when it is eleven digits and no resend countdown is running. Clicks run
 * the "send" or "findpwd" scene through BaseUI's async-task hooks: a start hook, a background call
 * to ProductClient, and an end hook. Those hooks share the phone, code and password fields, which
 * onClick fills before starting a task. A successful send starts a 60-second ResendTimer, and a
 * successful reset closes the screen once its dialog is acknowledged.
 */
package com.norterix.udistributestore.app.login;

import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.norterix.udistributestore.app.R;
import com.norterix.udistributestore.app.base.BaseUI;
import com.norterix.udistributestore.net.ProductClient;
import com.norterix.udistributestore.utils.ApiMessage;
import com.norterix.udistributestore.utils.AppPrefs;
import com.norterix.udistributestore.utils.CommonUtils;
import com.norterix.udistributestore.utils.DialogManager;
import com.norterix.udistributestore.utils.KeyboardUtils;

 /**
  * Registers itself as both the phone field's TextWatcher and the click listener for the back
  * image, the edit image, the get-code control and the OK button.
  */
 public   class UIGetPassword extends BaseUI implements TextWatcher, View.OnClickListener
    {

    	

    	/**
    	 * Taken from the boolean "WebLogin" intent extra in initViews, and false when the extra is
    	 * absent.
    	 */
    	protected boolean webLogin;

    	private ImageView backImage;
    	private ImageView setImage;

    	private TextView titleText;
    	private EditText phoneEdit;
    	private EditText verifyCodeEdit;
    	private EditText requestCodeEdit;
    	private EditText pwdEdit;
    	private EditText confirmPwdEdit;
    	private TextView getCodeText;
    	private Button okButton;

    	/**
    	 * Null means no countdown is running; afterTextChanged checks this before re-enabling the
    	 * get-code control, and onFinish and onDestroy set it back to null.
    	 */
    	private ResendTimer resendTimer; // 验证码可以重新发送的定时器

    	/**
    	 * These four are copies of trimmed field text taken in onClick; validateInput and the
    	 * background "findpwd" call read these copies rather than the views.
    	 */
    	private String phone;
    	private String verifyCode;
    	private String password;
    	private String confirmPassword;
    	/**
    	 * Keeps "app" unless the intent carries a non-empty "projectid" extra.
    	 */
    	private String projectId = "app";

    	@Override
    	public void finish() {
    		super.finish();
    		// Matches the slide-in set in onCreate so the screen leaves toward the right.
    		overridePendingTransition(0, R.anim.base_slide_right_out); // 无进入动画，右出场动画

    	}


    	/**
    	 * 验证码重新发送的倒计时
    	 */
    	class ResendTimer extends CountDownTimer
    	{
    		/**
    		 * Called here with 60000 and 1000, so onTick fires about once a second for one minute.
    		 */
    		public ResendTimer(long millisInFuture, long countDownInterval)
    		{
    			super(millisInFuture, countDownInterval);
    		}

    		@Override
    		public void onFinish()
    		{
    			getCodeText.setEnabled(true); // 倒计时结束后恢复可点击
    			getCodeText.setText("重新发送");
    			getCodeText.setBackgroundResource(R.drawable.shape_login_button_bg);
    			// Clearing the reference lets afterTextChanged enable the control again on the
    			// next phone edit.
    			resendTimer = null;
    		}

    		@Override
    		public void onTick(long millisUntilFinished)
    		{
    			getCodeText.setEnabled(false);
    			// Integer division drops the remainder; for example 59400 ms left shows as 59.
    			getCodeText.setText(millisUntilFinished / 1000 + "s后重新发送");
    			getCodeText.setBackgroundResource(R.drawable.shape_login_button_disable_bg);
    		}
    	}

    	@Override
    	protected void onCreate(Bundle savedInstanceState)
    	{

    		// Slides the new screen in from the right while the previous one stays in place.
    		overridePendingTransition(R.anim.base_slide_right_in, R.anim.base_slide_remain);
    		super.onCreate(savedInstanceState);

    		initViews();
    	}
    
    	@Override
    	protected void onResume() {
    		super.onResume();
    	}
    	@Override
    	protected void onDestroy()
    	{
    		// Cancelling stops later ticks from updating views of a destroyed activity.
    		if (resendTimer != null) {
    			resendTimer.cancel();
    			resendTimer = null;
    		}

    		super.onDestroy();
    	}

    	@Override
    	public void onPause() {
    		super.onPause();
    	}

    	private void initViews()
    	{
    		webLogin=getIntent().getBooleanExtra("WebLogin", false);
    		// The extra is fetched twice: once for the emptiness test and once for the assignment.
    		if(!TextUtils.isEmpty(getIntent().getStringExtra("projectid")))
    			this.projectId=getIntent().getStringExtra("projectid");
    		KeyboardUtils.setupHideKeyboardOnTouch(findViewById(R.id.screen), this);
    		titleText = (TextView) findViewById(R.id.txt_titmain);

    		backImage = (ImageView) findViewById(R.id.imgview_back);
    		setImage = (ImageView) findViewById(R.id.imgview_set);
    		setImage.setVisibility(View.GONE);
    		setImage.setImageResource(R.drawable.cart_edit);

    		backImage.setOnClickListener(this);
    		setImage.setOnClickListener(this);

    		phoneEdit = (EditText) findViewById(R.id.regex_edt_phone);

    		pwdEdit = (EditText) findViewById(R.id.regex_edt_pwd);
    		confirmPwdEdit = (EditText) findViewById(R.id.regex_edt_cofimpwd);
    		requestCodeEdit = (EditText) findViewById(R.id.regex_edt_requestCode);
    		verifyCodeEdit = (EditText) findViewById(R.id.regex_edt_viald);
    		getCodeText = (TextView) findViewById(R.id.regex_txt_getviald);
    		okButton = (Button) findViewById(R.id.regex_btn_ok);
    		getCodeText.setOnClickListener(this);

    		okButton.setOnClickListener(this);
    		// Stays disabled until afterTextChanged sees an eleven-digit number.
    		getCodeText.setEnabled(false);
    		getCodeText.setBackgroundResource(R.drawable.shape_login_button_disable_bg);
    		phoneEdit.addTextChangedListener(this);
    		// The invitation-code field is hidden, and nothing shown here reads it.
    		requestCodeEdit.setVisibility(View.GONE);
    		okButton.setText("    确    定    ");
    		titleText.setText("找回密码");
    		titleText.setTextColor(Color.parseColor("#69c9d1"));
    	}


    	@Override
    	public boolean onKeyDown(int keyCode, KeyEvent event) {
    		// Closes the screen on Back, but returns false for every key, including Back.
    		if (keyCode == KeyEvent.KEYCODE_BACK)
    			finish();
    		return false;
    	}

    	@Override
    	public void beforeTextChanged(CharSequence s, int start, int count, int after)
    	{
    	}

    	@Override
    	public void onTextChanged(CharSequence s, int start, int before, int count)
    	{
    	}

    	@Override
    	public void afterTextChanged(Editable s)
    	{
    		// Runs after every change to the phone field, because it is the only field this
    		// watcher is attached to.
    		phone = phoneEdit.getText().toString().trim();
    		if (
    				CommonUtils.isElevenDigits(phone))
    		{// 判断输入的手机号位数
    			// A number that becomes valid during a countdown leaves the control disabled, and
    			// onTick keeps it that way.
    			if (resendTimer == null) { // 倒计时未进行时才可点击
    				getCodeText.setEnabled(true);
    				getCodeText.setBackgroundResource(R.drawable.shape_login_button_bg);
    			}

    		} else {
    			getCodeText.setEnabled(false);
    			getCodeText.setBackgroundResource(R.drawable.shape_login_button_disable_bg);
    		}
    	}

    	@Override
    	public void onClick(View v)
    	{
    		switch (v.getId()) {
    		case R.id.imgview_back:
    			finish();
    			break;
    		case R.id.regex_txt_getviald:
    			KeyboardUtils.hideKeyboard(this);
    			phone = phoneEdit.getText().toString().trim();

    			// The eleven-digit test only gated the control; the send request also needs
    			// isMobileNumber to accept the number, or else a format message is shown instead.
    			if (CommonUtils.isMobileNumber(phone)) {
    				executeAsyncTask("send");
    			}else
    				DialogManager.getInstance().showMessage(this, "手机格式不正确");
    			break;
    		case R.id.regex_btn_ok:
    			// These fields must be filled before executeAsyncTask, because the background
    			// "findpwd" branch reads them instead of the EditTexts.
    			phone = phoneEdit.getText().toString().trim();
    			verifyCode = verifyCodeEdit.getText().toString().trim();
    			password = pwdEdit.getText().toString().trim();
    			confirmPassword = confirmPwdEdit.getText().toString().trim();
    			if (validateInput()) 
    				executeAsyncTask("findpwd");
    			break;
    		case R.id.regex_txt_tip:
    			finish(); 
    			break;
    		default:
    			break;
    		}
    	}

    	public boolean validateInput()
    	{
    		// The checks run in order, and only the first failing one shows its message, so the
    		// result is true only when all of them pass.
    		boolean flag = false;
    		if (!CommonUtils.isMobileNumber(phone))
    			DialogManager.getInstance().showMessage(this, "请输入正确的手机号码");
    		else if (verifyCode.equals(""))
    			DialogManager.getInstance().showMessage(this, "验证码不能为空");
    		else if (password.equals("") && confirmPassword.equals(""))
    			DialogManager.getInstance().showMessage(this, "密码不能为空");
    		else if (!password.equals(confirmPassword))
    			DialogManager.getInstance().showMessage(this, "两次密码不一致");
    		else
    			flag = true;
    		return flag;

    	}


    	@Override
    	public void onAsyncTaskStart(String scene, Object[] args)
    	{
    		super.onAsyncTaskStart(scene, args);
    		// Only "send" and "regex" open a loading dialog, so "findpwd" runs without one.
    		if (scene.equals("send")) {
    			DialogManager.getInstance().showLoading(this, getString(R.string.dialog_regexsending));
    		}
    		if (scene.equals("regex")) {
    			DialogManager.getInstance().showLoading(this, getString(R.string.dialog_regexloading));
    		}
    	}

    	@Override
    	public Object onAsyncTaskInBackground(final String scene, Object[] args)
    	{
    		if (scene.equals("send")) {
    			// Reads the phone straight from the view, while "findpwd" uses the copies taken in
    			// onClick.
    			return ProductClient.sendSmsCodeType2(phoneEdit.getText().toString().trim());
    		}
    		if (scene.equals("check")) {
    			return ProductClient.checkRegister(phoneEdit.getText().toString().trim());
    		}
    		if (scene.equals("findpwd")) {
    			return ProductClient.resetPassword("userName", verifyCode, phone, password, confirmPassword);
    		}
    		// Any other scene returns null, which onAsyncTaskEnd reports as a network error.
    		return null;
    	}

    	@Override
    	public void onAsyncTaskError(String scene, String error, Exception e)
    	{
    		super.onAsyncTaskError(scene, error, e);
    		// Closes any loading dialog left open by onAsyncTaskStart.
    		DialogManager.getInstance().dismissLoading();
    	}

    	@Override
    	public void onAsyncTaskEnd(final String key, String scene, Object[] args, Object out)
    	{

    		DialogManager.getInstance().dismissLoading();
    		// A code of "1" in the result head means success; any other code shows the server's
    		// message.
    		if (out != null) {
         if(scene.equals("check")){
         	ApiMessage result = (ApiMessage) out;
         	if (!result.getHead().getCode().equals("1"))
                DialogManager.getInstance().showMessage(UIGetPassword.this, result.getHead().getMessage());
         	
         }
    			if (scene.equals("send")) {
    				ApiMessage result = (ApiMessage) out;
    				if (!result.getHead().getCode().equals("1"))
    					DialogManager.getInstance().showMessage(UIGetPassword.this, result.getHead().getMessage());
    				else
    				{
    	 			
    					// Stores the send time, then starts the one-minute countdown, which
    					// disables the get-code control from its first tick.
    					AppPrefs.setVerifyTime(UIGetPassword.this, System.currentTimeMillis());
    					resendTimer = new ResendTimer(60000, 1000);
    					resendTimer.start();
    		
    				}
    			}

    			if (scene.equals("findpwd")) {
    				ApiMessage result = (ApiMessage) out;
    				if (!result.getHead().getCode().equals("1")) 
    					DialogManager.getInstance().showMessage(UIGetPassword.this, result.getHead().getMessage());
    					else{
    						// The screen stays open until this dialog is confirmed, and then
    						// finish closes it.
    						DialogManager.getInstance().showMessage(UIGetPassword.this, getString(R.string.dialog_tips), "恭喜你，密码找回成功！", new DialogInterface.OnClickListener() {
    							
    							@Override
    							public void onClick(DialogInterface dialog, int which) {
    								finish();
    							}
    						});

    					}

    			}

    		}else {
    			// A null result from any scene lands here.
    			DialogManager.getInstance().showMessage(UIGetPassword.this, "网络异常，请重试");
    		}
    	}


		@Override
		protected int getLayoutResId() {
			// Sets the content view directly and returns 0 rather than a layout id.
			setContentView(R.layout.extra28_get_password);
			return 0;
		}


    }
