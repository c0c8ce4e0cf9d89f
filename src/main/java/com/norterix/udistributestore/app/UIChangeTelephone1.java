/*
 * First step of changing the bound phone number: an SMS code is sent to the number saved in
 * AppPrefs, and the code the user types is checked. When the stored number is empty or fails the
 * eleven-digit check, initViews stops with a dialog. Otherwise it shows the number's last four
 * characters and sends a code, unless the last send was under 60 seconds ago. The "send" and
 * "verifysmscode" tasks share phoneNumber, and sends also drive the countdown timer. A successful
 * check opens UIChangeTelephone2 and closes this screen.
 */
package com.norterix.udistributestore.app;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.norterix.udistributestore.app.base.BaseUI;
import com.norterix.udistributestore.net.ProductClient;
import com.norterix.udistributestore.utils.ApiMessage;
import com.norterix.udistributestore.utils.AppPrefs;
import com.norterix.udistributestore.utils.CommonUtils;
import com.norterix.udistributestore.utils.DialogManager;
import com.norterix.udistributestore.utils.EDialogUtils;

public class UIChangeTelephone1 extends BaseUI implements View.OnClickListener {
    private TextView sendCodeText;
    private TextView phoneHint;
    private EditText phoneEdit;
    private TextView okButton;
    private TextView changeButton;
    private String phoneNumber;
    private TextView titleText;
    
    /**
     * Plays the slide-right-out animation on every close, including the back key and the redirect
     * after verification.
     */
    @Override
    public void finish() {
    	super.finish();
    	overridePendingTransition(0, R.anim.base_slide_right_out);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	overridePendingTransition(R.anim.base_slide_right_in, R.anim.base_slide_remain);
    	super.onCreate(savedInstanceState);
    	phoneNumber = AppPrefs.getBindPhone(getApplicationContext());
    	initTitle();
    	initViews();
    }
    
    private void initTitle() {
    	//view
    	titleText= (TextView)findViewById(R.id.txt_titmain);
    	//logical
    	titleText.setText("更换手机号");
    	ItemOnclick();
    }

	private void ItemOnclick() {
		//左上角返回
		findViewById(R.id.imgview_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		//右上角图标设置
		findViewById(R.id.imgview_set).setVisibility(View.GONE);
		
	}


	@Override
	protected void onResume() {
		super.onResume();
	}
    
    @Override
    protected void onDestroy() {
    	// Cancels the countdown so its ticks stop touching the views of a destroyed activity; the
    	// field is null when no countdown was started.
    	if(countDownTimer!=null){
    		countDownTimer.cancel();
    	}
    	super.onDestroy();
    }
    
    @Override
    public void onPause() {
    	super.onPause();
    }
    
    private void initViews() {
	    phoneEdit = (EditText) findViewById(R.id.verifiPhone_edt_viald);
	    sendCodeText = (TextView) findViewById(R.id.verifiPhone_txt_getviald);
	    phoneHint = (TextView) findViewById(R.id.verifiPhone_4end_text);
	    okButton = (TextView) findViewById(R.id.verification_phone_btn_ok);
	    okButton.setEnabled(false);
	    okButton.setOnClickListener(this);
	    changeButton = (TextView) findViewById(R.id.verifiPhone_change_btn);
		changeButton.setText(Html.fromHtml("若已绑定手机号无法接收到验证码，请联系客服"+"<br />"+"<font color='#008842'>400-000-0000</font>"));
	    changeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				showCallDialog();//拨打客服电话
			}
		});
	    sendCodeText.setOnClickListener(this);
		// For an empty or non-eleven-digit number no code is sent: the hint shows the raw value,
		// and a dialog offers the dialer or, on cancel, closes the screen.
		if (TextUtils.isEmpty(phoneNumber)
				|| !CommonUtils.isElevenDigits(phoneNumber)) {
			phoneHint.setText(Html.fromHtml(getResources().getString(
					R.string.change_telephone_promtp, phoneNumber)));
			EDialogUtils.showDialog(mActivity, "提示", "你绑定的手机号码不正确，请先联系客服更改手机号码", "拨打电话", "取消",
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							try{
								
								Intent phoneIntent = new Intent("android.intent.action.DIAL",Uri.parse("tel:" + "4000000000"));
								DialogManager.getInstance().dismissDialog();
								startActivity(phoneIntent);
						   }catch (Exception e) {
						     }
						}
					}, new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							finish();
						}
					}, false);
		} else {
			// substring(7, 11) takes the last four characters of the eleven-character number.
			phoneHint.setText(Html.fromHtml(getResources().getString(
					R.string.change_telephone_promtp, phoneNumber.substring(7, 11))));
			// Time since the last successful send, kept in AppPrefs; e.g. a send 20000 ms ago
			// starts a 40000 ms countdown instead of a new send, so reopening the screen does not
			// restart the lockout.
			long time = System.currentTimeMillis() - AppPrefs.getVerifyTime(this);
			if (time < 60000)// 在60s以内
			{
				countDownTimer = new SmsCountDownTimer(60000 - time, 1000);
				countDownTimer.start();
			} else// 在60s之外
			{
				executeAsyncTask("send");
			}
		}
		phoneEdit.addTextChangedListener(phoneWatcher);
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
	// Back goes through finish() so the slide-out animation runs; super is never called, and false
	// is returned for every key.
	if (keyCode == KeyEvent.KEYCODE_BACK) {
	    finish();
	}
	return false;
    }
    
    /**
     * Disables the send button while running and shows the whole seconds left, e.g. 39999 ms shows
     * 39; onFinish enables the button again.
     */
    class SmsCountDownTimer extends CountDownTimer {
		public SmsCountDownTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}
	
	
		@Override
		public void onFinish() {
			sendCodeText.setEnabled(true);
			sendCodeText.setText("发送验证码");
		}
	
	
		@Override
		public void onTick(long millisUntilFinished) {
			sendCodeText.setEnabled(false);
			sendCodeText.setText(millisUntilFinished / 1000 + "s后重新发送");
		}
    }
    
    private SmsCountDownTimer countDownTimer;
    
    @Override
    public void onClick(View v) {
	switch (v.getId()) {
	case R.id.verifiPhone_txt_getviald:
		executeAsyncTask("send");
	    break;
	case R.id.verification_phone_btn_ok:
		executeAsyncTask("verifysmscode");
	    break;
	default:
	    break;
	}
    }
    
    /**
     * The OK button is enabled only while the code field has text, and it starts disabled, so it
     * cannot submit an empty code.
     */
    private TextWatcher phoneWatcher = new TextWatcher() {
	
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}
	
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}
	
	@Override
	public void afterTextChanged(Editable s) {
	    if (TextUtils.isEmpty(phoneEdit.getText().toString())) {
		okButton.setEnabled(false);
	    } else {
		okButton.setEnabled(true);
	    }
	
	}
    };
    
    @Override
    public void onAsyncTaskStart(String asyncTaskName, Object[] params) {
    	super.onAsyncTaskStart(asyncTaskName, params);
    	if (asyncTaskName.equals("send")) {
			DialogManager.getInstance().showLoading(this, getString(R.string.dialog_regexsending));
		} else if (asyncTaskName.equals("verifysmscode")) {
			DialogManager.getInstance().showLoading(this, getString(R.string.dialog_regexsending));
		}
    }
    
    @Override
    public Object onAsyncTaskInBackground(String asyncTaskName, Object[] params) {
    	Object result = null;
    	if (asyncTaskName.equals("send")) {
			result = ProductClient.sendSmsCode(phoneNumber, 5);
		} else if (asyncTaskName.equals("verifysmscode")){
			result = ProductClient.verifySmsCode(phoneNumber, phoneEdit.getText().toString());
		}
    	return result;
    }
    
    @Override
    public void onAsyncTaskError(String asyncTaskName, String methodName,
    		Exception ex) {
    	super.onAsyncTaskError(asyncTaskName, methodName, ex);
    	DialogManager.getInstance().hideLoading();
    }
    
    /**
     * A null result from either task shows the network message; otherwise header code "1" takes
     * the success branch. A failed verify clears the field, which also disables OK through
     * phoneWatcher.
     */
    @Override
    public void onAsyncTaskEnd(String asyncTaskName, String methodName,
    		Object[] params, Object result) {
    	DialogManager.getInstance().hideLoading();
    	if (null != result) {
    		if (methodName.equals("verifysmscode")) {
    			ApiMessage returnMsg = (ApiMessage) result;
    			if (returnMsg.getHeader().getCode().equals("1")) {
    				Redirect(UIChangeTelephone2.class);
    				finish();
    			} else {
    				phoneEdit.setText("");
    				showShortText(returnMsg.getHeader().getMessage());
    			}
    		}
    		if(methodName.equals("send")) {
		    	ApiMessage returnMsg = (ApiMessage) result;
		    	if (!returnMsg.getHeader().getCode().equals("1")) {
		    		DialogManager.getInstance().showMessage(this, returnMsg.getHeader().getMessage());
		    	} else {
		    		// The send time is stored before the full 60 s countdown starts, so a reopened
		    		// screen resumes the time that is left.
		    		AppPrefs.setVerifyTime(this, System.currentTimeMillis());
		    		countDownTimer = new SmsCountDownTimer(60000, 1000);
		    		countDownTimer.start();
		    	}
    		}
    	} else {
    		DialogManager.getInstance().showMessage(this, "网络异常，请重试");
    	}
    }
    
    /**
     * ACTION_DIAL opens the dialer with the number filled in but does not place the call; the
     * negative button does nothing.
     */
    private void showCallDialog() {
    	DialogManager.getInstance().showConfirmDialog(this, getString(R.string.dialog_tips),
        		getString(R.string.dialog_tip_phone), "拨打", null,
        		new View.OnClickListener() {
        			@Override
        			public void onClick(View v) {
        				try{
        					Intent phoneIntent = new Intent("android.intent.action.DIAL",
        							Uri.parse("tel:" + "4000000000"));
        					DialogManager.getInstance().dismissDialog();
        					startActivity(phoneIntent);
        				} catch (Exception ex) {
        					
        				}
        			}
        		}, new View.OnClickListener() {
        			@Override
        			public void onClick(View v) {
        				
        			}
        		});
    }
	/**
	 * Sets the content view here and returns 0 instead of a layout id.
	 */
	@Override
	protected int getLayoutResId() {
		setContentView(R.layout.activity_change_telephone1);
		return 0;
	}
}
