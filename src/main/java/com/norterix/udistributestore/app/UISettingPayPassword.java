/*
 * A two-step screen for setting a pay password. The step field is shared by the input callback and
 * the OK button listener, and it decides which password slot a completed entry fills and what a
 * click does. At step 0 the first entry is stored, and the click clears the field and moves to
 * step 1. At step 1 the two entries are compared; on a match the password is encrypted and sent to
 * the paypwd.set API. A response code of "1" closes the screen, while a mismatch or any other code
 * resets everything to step 0.
 */
package com.norterix.udistributestore.app;

import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.yglibary.util.CryptoUtils2;
import com.norterix.udistributestore.EWidget.PwdInputView;
import com.norterix.udistributestore.app.base.BaseUI;
import com.norterix.udistributestore.net.ApiClient;
import com.norterix.udistributestore.net.ResultCallback;
import com.norterix.udistributestore.utils.ApiMessage;

public class UISettingPayPassword extends BaseUI{

	private TextView titleText;
	private PwdInputView pwdInput;
	private TextView okButton;
	private TextView tipText;
	/**
	 * Stays null until the first entry completes; secondPassword starts as an empty string, so the
	 * equals call at submit time always has a non-null receiver.
	 */
	private String      firstPassword;
	private String      secondPassword      = "";
	private int         step                = 0;                                                                                  /* 0:第一次输入密码, 1:第二次输入密码 */

	@Override
	public void finish(){
		super.finish();
		overridePendingTransition( 0 , R.anim.base_slide_right_out );
	}

	@Override
	protected void onCreate( final Bundle savedInstanceState ){
		// Slides this screen in from the right; finish reverses this with a slide-right-out exit.
		overridePendingTransition( R.anim.base_slide_right_in , R.anim.base_slide_remain );
		super.onCreate( savedInstanceState );
		initTitleBar();
		initViews();
	}

	@Override
	protected int getLayoutResId(){
		// The layout is installed directly with setContentView, and 0 is returned.
		setContentView( R.layout.activity_setting_pay_password );
		return 0;
	}

	private void initTitleBar(){
		titleText = (TextView) findViewById( R.id.txt_titmain );
		titleText.setText( "设置支付密码" );
		findViewById( R.id.imgview_back ).setOnClickListener( new View.OnClickListener(){

			@Override
			public void onClick( final View v ){
				finish();
			}
		} );
		findViewById( R.id.imgview_set ).setVisibility( View.GONE );
	}

	@Override
	protected void onResume(){
		super.onResume();
	}

	@Override
	public void onPause(){
		super.onPause();
	}

	private void initViews(){
		tipText = (TextView) findViewById( R.id.setting_paypwd_text );
		pwdInput = (PwdInputView) findViewById( R.id.setting_pwd_input );
		okButton = (TextView) findViewById( R.id.setting_paypwd_btn_ok );
		// OK remains disabled until the password view reports a completed entry, so neither step
		// can advance on partial input.
		okButton.setEnabled( false );
		pwdInput.setInputCallBack( new PwdInputView.PwdInputCallback(){

			@Override
			public void onInputComplete( String pwd ){
				// Which slot is filled depends only on the current step, so a re-entry at the same
				// step overwrites the earlier value.
				if ( step == 0 ){
					firstPassword = pwd;
				} else{
					secondPassword = pwd;
				}
				okButton.setEnabled( true );
			}
		} );
		okButton.setOnClickListener( new View.OnClickListener(){

			@Override
			public void onClick( View v ){
				if ( step == 0 ){
					// Clearing the field and disabling OK here forces a fresh, complete second
					// entry before the submit click is possible.
					pwdInput.clear();
					okButton.setText( "提交" );
					tipText.setText( getResources().getString( R.string.setting_pay_pwd_again ) );
					okButton.setEnabled( false );
					step = 1;
				} else{ /* 正式提交密码 */
					// Input is closed before comparing, so the submitted value is the last
					// completed entry.
					pwdInput.finishInput();
					if ( secondPassword.equals( firstPassword ) ){
						ArrayMap<String, String> params = new ArrayMap<>();
						try{
							params.put( "PayPwd" , CryptoUtils2.encrypt( secondPassword ) );
						}
						catch ( Exception e ){
							e.printStackTrace();
						}
						ApiClient.requestWithParams( "norterix.mapi.user.paypwd.set" ,
								params ,
								new ResultCallback(){

									@Override
									public void onSuccess( Object result , ApiMessage.Head head ){
										// Only "1" counts as success; any other code shows the
										// server message and restarts from the first entry.
										if ( head.getRspCode().equals( "1" ) ){
											showShortText( "设置成功" );
											finish();
										} else{
											showErrorAndReset( head.getRspMsg() );
										}
									}

									@Override
									public void onError( Exception exception , int what ){}
								} );
					} else{
						showErrorAndReset( "两次密码输入不同，请重新输入" );
					}
				}
			}
		} );
	}

	/**
	 * Returns the UI to its step-0 state; firstPassword is not cleared but is overwritten when the
	 * next entry completes.
	 */
	private void showErrorAndReset( String err ){
		showShortText( err );
		step = 0;
		pwdInput.clear();
		okButton.setText( "下一步" );
		tipText.setText( getResources().getString( R.string.setting_pay_pwd ) );
		okButton.setEnabled( false );
	}

	@Override
	public boolean onKeyDown( final int keyCode , final KeyEvent event ){
		// Back finishes with the custom exit animation, and false is returned for every key.
		if ( keyCode == KeyEvent.KEYCODE_BACK ){
			finish();
		}
		return false;
	}

}
