/*
 * Collects phone, SMS code and password to complete an account, then sends either the code request
 * or the completion request in the background. Clicks copy the trimmed inputs into fields,
 * validate them and start a named task, and the background step reads those fields rather than the
 * views. A successful code request records the send time in AppPrefs and starts a 60-second
 * countdown. initViews resumes that countdown from the stored time when the screen is reopened. A
 * successful completion stores the phone as the bound number and redirects according to the
 * INTENT_TYPE extra.
 */
package com.norterix.udistributestore.app;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.norterix.udistributestore.app.base.BaseUI;
import com.norterix.udistributestore.net.ProductClient;
import com.norterix.udistributestore.utils.ApiMessage;
import com.norterix.udistributestore.utils.AppPrefs;
import com.norterix.udistributestore.utils.DialogManager;
import com.norterix.udistributestore.utils.KeyboardUtils;

public class UICompleteAccountInfo extends BaseUI implements View.OnClickListener {

    /**
     * Snapshots of the inputs taken on click; validation and the background requests both use
     * these, so edits made after the click do not change a request already started.
     */
    private String mobile;
    private String verifyCode;
    private String password;
    private String repeatPassword;

    private EditText mobileEdit;
    private EditText passwordEdit;
    private EditText repeatPasswordEdit;
    private EditText verifyCodeEdit;
    private Button getVerifyCodeButton;
    private Button submitButton;

    /**
     * A value of 1 sends the user on to the pay-password screen after success; any other value,
     * including the default 0, goes to the success screen.
     */
    private int intentType = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        intentType = intent.getIntExtra("INTENT_TYPE", 0);
        initTitleBar();
        initViews();
    }

    private void initTitleBar() {
        TextView titleText = (TextView) findViewById(R.id.txt_titmain);
        ImageView leftImageView = (ImageView) findViewById(R.id.imgview_back);
        ImageView rightImageView = (ImageView) findViewById(R.id.imgview_set);
        titleText.setText("完善账户信息");
        rightImageView.setVisibility(View.INVISIBLE);
        leftImageView.setOnClickListener(this);
    }

    private void initViews() {
        KeyboardUtils.setupHideKeyboardOnTouch(findViewById(R.id.screen), this);
        mobileEdit = (EditText) findViewById(R.id.et_complete_account_info_mobile);
        passwordEdit = (EditText) findViewById(R.id.et_complete_account_info_pwd);
        repeatPasswordEdit = (EditText) findViewById(R.id.et_complete_account_info_repwd);
        verifyCodeEdit = (EditText) findViewById(R.id.et_complete_account_info_verify_code);
        getVerifyCodeButton = (Button) findViewById(R.id.btn_complete_account_info_get_verify_code);
        submitButton = (Button) findViewById(R.id.btn_complete_account_info_submit);
        getVerifyCodeButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        // Prefilled with the bound number, which the user may change before sending.
        mobileEdit.setText(AppPrefs.getBindPhone(getApplicationContext()));
        // Milliseconds since the last successful code request.
        long l = System.currentTimeMillis() - AppPrefs.getVerifyTime(this);
        if (l < 60 * 1000) {
            // Resumes only the remaining time: a code sent 15000 ms ago gives a 45000 ms timer, so
            // the button stays disabled for the rest of that minute.
            countDownTimer = new VerifyCodeCountDownTimer(60 * 1000 - l, 1000);
            countDownTimer.start();
        }
    }

    @Override
    protected int getLayoutResId() {
        setContentView(R.layout.complete_account_info);
        return 0;
    }

    @Override
    public void onAsyncTaskStart(String taskName, Object[] args) {
        super.onAsyncTaskStart(taskName, args);
        // The same loading dialog serves both tasks, and onAsyncTaskEnd dismisses it.
        DialogManager.getInstance().showLoading(this, getString(R.string.dialog_loading));
    }

    @Override
    public Object onAsyncTaskInBackground(String taskName, Object[] args) {
        if (REQUEST_VERIFY_CODE.equals(taskName))
            return ProductClient.sendSmsCodeType4(mobile);
        if (REQUEST_COMPLETE_INFO.equals(taskName))
            return ProductClient.updateUnionLogin(mobile, verifyCode, password,
                    repeatPassword);
        return null;
    }

    @Override
    public void onAsyncTaskEnd(String taskId, String taskName, Object[] args,
                               Object result) {
        // Dismissed before the null check so the dialog does not stay up on any path.
        DialogManager.getInstance().dismissLoading();
        if (result == null) {
            // A null result ends here with no message shown.
            return;
        }
        if (REQUEST_VERIFY_CODE.equals(taskName)) {
            ApiMessage message = (ApiMessage) result;
            if (message.getHeader().getState().equals("1")) {
                // Stored so initViews can resume the countdown if the screen is opened again
                // within the minute.
                AppPrefs.setVerifyTime(this, System.currentTimeMillis());
                countDownTimer = new VerifyCodeCountDownTimer(60 * 1000, 1000);
                countDownTimer.start();
            } else {
                DialogManager.getInstance().showToast(this, message.getHeader().getMessage());
            }
        } else if (REQUEST_COMPLETE_INFO.equals(taskName)) {
            ApiMessage message = (ApiMessage) result;
            if (message.getHeader().getState().equals("1")) {
                // Saved before redirecting so the next screen can read the updated number.
                AppPrefs.setBindPhone(getApplicationContext(), mobile);
                if (1 == intentType) {
                    Redirect(UISettingPayPassword.class);
                } else {
                    Redirect(UICompleteAccountInfoSuccess.class);
                }
                // The form is closed after either redirect.
                finish();
            } else {
                DialogManager.getInstance().showToast(this, message.getHeader().getMessage());
            }
        }
    }

    protected final static String REQUEST_VERIFY_CODE = "REQUEST_VERIFY_CODE";
    protected final static String REQUEST_COMPLETE_INFO = "REQUEST_COMPLETE_INFO";

    public boolean isMobileValid() {
        // Checks only that the value is 11 characters long and starts with 13 through 19. A value
        // starting with 12 fails, and so does one 10 characters long; an empty value fails at the
        // first test.
        if (!TextUtils.isEmpty(mobile)
                && mobile.length() == 11
                && (mobile.startsWith("13") || mobile.startsWith("14")
                || mobile.startsWith("15") || mobile.startsWith("16")
                || mobile.startsWith("17") || mobile.startsWith("18") || mobile
                .startsWith("19"))) {
            return true;
        } else
            return false;
    }

    public boolean validateForm() {
        // Checks run in order and stop at the first failure, so each tap shows at most one toast.
        if (!isMobileValid()) {
            DialogManager.getInstance().showToast(this, "请输入正确的手机号码");
            return false;
        }
        if (TextUtils.isEmpty(verifyCode)) {
            DialogManager.getInstance().showToast(this, "验证码不能为空");
            return false;
        }
        if (TextUtils.isEmpty(password) || TextUtils.isEmpty(repeatPassword)) {
            DialogManager.getInstance().showToast(this, "密码不能为空");
            return false;
        }
        // Both values were trimmed in onClick, so surrounding spaces do not count as a mismatch.
        if (!password.equals(repeatPassword)) {
            DialogManager.getInstance().showToast(this, "两次密码不一致");
            return false;
        }
        return true;
    }

    @Override
    protected void onDestroy() {
        if (countDownTimer != null)
            countDownTimer.cancel();
        super.onDestroy();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.imgview_back:
                finish();
                break;
            case R.id.btn_complete_account_info_get_verify_code:
                // Only the phone is captured here, because the code request needs nothing else.
                mobile = mobileEdit.getText().toString().trim();
                if (isMobileValid()) {
                    executeAsyncTask(REQUEST_VERIFY_CODE);
                } else {
                    DialogManager.getInstance().showToast(this, "手机格式不正确");
                }
                break;
            case R.id.btn_complete_account_info_submit:
                mobile = mobileEdit.getText().toString().trim();
                verifyCode = verifyCodeEdit.getText().toString().trim();
                password = passwordEdit.getText().toString().trim();
                repeatPassword = repeatPasswordEdit.getText().toString().trim();
                if (validateForm()) {
                    executeAsyncTask(REQUEST_COMPLETE_INFO);
                }
                break;
        }
    }

    class VerifyCodeCountDownTimer extends CountDownTimer {

        public VerifyCodeCountDownTimer(long millisInFuture,
                                        long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            getVerifyCodeButton.setEnabled(true);
            getVerifyCodeButton.setText("重新发送");
        }

        @Override
        public void onTick(long millisUntilFinished) {
            getVerifyCodeButton.setEnabled(false);
            // Shows whole seconds remaining, floored by integer division.
            getVerifyCodeButton.setText(millisUntilFinished / 1000 + "s后重新发送");
        }

    }

    /**
     * Shared by initViews and the verify-code success path; each start replaces the reference, and
     * onDestroy cancels the current one.
     */
    private VerifyCodeCountDownTimer countDownTimer;

}
