/*
 * Full-screen dialog that binds a mobile number to the current account through a server-verified
 * SMS code. The get-code button validates the number and asks the server to check it. On success
 * it chains a second request that sends the code and starts a 60-second resend countdown. The bind
 * button then requires a sent code, a typed code and, when the password row is shown, a matching
 * stored password before submitting. Each request runs in VerifyRequestTask, whose result handler
 * picks the next step by the task name it recorded, and the send time is kept in AppPrefs so a
 * reopened dialog resumes the remaining countdown.
 */
package com.norterix.udistributestore.app.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.norterix.udistributestore.app.R;
import com.norterix.udistributestore.app.UISettingPayPassword;
import com.norterix.udistributestore.app.activity.SettlementActivity;
import com.norterix.udistributestore.entity.Session;
import com.norterix.udistributestore.net.ProductClient;
import com.norterix.udistributestore.utils.ApiMessage;
import com.norterix.udistributestore.utils.AppPrefs;
import com.norterix.udistributestore.utils.DialogManager;

/**
 * 关联手机账户弹框
 */
public class UnionPhoneDialog extends Dialog implements View.OnClickListener{
    private Activity activity;
    /**
     * Request keys passed to VerifyRequestTask.execute. Both executeTask and onPostExecute compare
     * against these to choose the call and the result handling, so a new request needs a branch in
     * both.
     */
    private final String taskGetCode = "Task_Get_Code";
    private final String taskUnionPhone = "Task_Union_Phone";
    private final String taskCheckPhone = "Task_Check_Phone";
    private Handler handler;
    EditText etPhone;
    EditText etVerifyCode;
    EditText etPassword;
    TextView getCodeView;
    TextView unionView;
    TextView titleView;
    View skipView;
    View passwordLayout;

    /**
     * Running resend countdown, replaced on each successful send.
     */
    private CodeCountDownTimer codeTimer;
    /**
     * Set only after the server accepts a send-code request, and the bind button refuses to submit
     * while it is false. It is not persisted, so a reopened dialog needs a new send before
     * binding.
     */
    private boolean codeSent = false;

    public UnionPhoneDialog(Activity context) {
        // Uses a full-screen no-title theme with a transparent window background, so the layout
        // itself draws the visible panel.
        super(context, android.R.style.Theme_Black_NoTitleBar);
        this.activity = context;
        this.getWindow().setWindowAnimations(R.style.AlertWindowStyleTop);
        this.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setBackgroundDrawable(new ColorDrawable(0));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.extra28_union_phone_detail);
        initViews();
    }


    /**
     * Called after a successful bind. It records the bound number and backdates the send time by a
     * full 60 seconds, so initViews in a later dialog finds elapsed >= 60000 and starts no
     * countdown.
     */
    void savePhoneState()
    {
        AppPrefs.setVerifyTime(activity, System.currentTimeMillis()- 60000);
        AppPrefs.setBindPhone(activity, etPhone.getText().toString().trim());
    }

    private void initViews() {
        etPhone = (EditText)findViewById(R.id.et_union_phone);
        etVerifyCode = (EditText)findViewById(R.id.et_union_mobile_verify_code);
        getCodeView = (TextView) findViewById(R.id.tv_union_phone_get_verify_code);
        passwordLayout = findViewById(R.id.v_bind_phone_pwd);
        unionView = (TextView) findViewById(R.id.tv_union_phone_union);
        skipView = findViewById(R.id.union_phone_skip);
        titleView = (TextView) findViewById(R.id.txt_titmain);
        etPassword = (EditText)findViewById(R.id.et_union_mobile_login_pwd);

        getCodeView.setOnClickListener(this);
        skipView.setOnClickListener(this);
        unionView.setOnClickListener(this);
        findViewById(R.id.screen).setOnClickListener(this);

        // The password row is shown only when the session has no push token. validatePhone and the
        // bind click use the same token and visibility test to decide whether a password is
        // required.
        passwordLayout.setVisibility(View.VISIBLE);
        if (!TextUtils.isEmpty(Session.getInstance().getPushToken())) {
            if (passwordLayout.getVisibility() == View.VISIBLE) passwordLayout.setVisibility(View.GONE);
        } else {
            if (passwordLayout.getVisibility() == View.GONE) passwordLayout.setVisibility(View.VISIBLE);
        }
        // Resumes a countdown from an earlier send. If the code was sent 20000 ms ago, elapsed is
        // 20000 and a timer for the remaining 40000 ms starts with one-second ticks.
        long elapsed = System.currentTimeMillis() - AppPrefs.getVerifyTime(activity);
        long gap = 60000L;
        if (elapsed < gap)
        {
            codeTimer = new CodeCountDownTimer(gap - elapsed, 1000L);
            codeTimer.start();
        }
    }

    /**
     * Returns whichever of the three inputs currently receives keyboard input, or null, so
     * hideKeyboard knows whose window token to use.
     */
    View getFocusedInput()
    {
        if (etPhone.isInputMethodTarget())
            return etPhone;
        if (etVerifyCode.isInputMethodTarget())
            return etVerifyCode;
        if (etPassword.isInputMethodTarget())
            return etPassword;
        return null;
    }

    void hideKeyboard()
    {
        View focusedInput = getFocusedInput();
        if (focusedInput != null) {
            if (focusedInput.getWindowToken() != null) {
                InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                // Flag 2 is InputMethodManager.HIDE_NOT_ALWAYS. The token check skips views that
                // are not attached to a window.
                imm.hideSoftInputFromWindow(focusedInput.getWindowToken(), 2);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        // Tapping the background area only hides the keyboard.
        case R.id.screen:
            hideKeyboard();
            break;
            case R.id.tv_union_phone_get_verify_code:
                hideKeyboard();
                // Only the number's format is checked here. The server check runs first, and
                // onPostExecute starts the actual send-code request only if that check succeeds.
                if (validatePhone(true)) {
                    new VerifyRequestTask().execute(taskCheckPhone);
                }
                break;
            case R.id.tv_union_phone_union:
                hideKeyboard();
                if (validatePhone(false)) {
                    // Local gate before the bind request: the code must have been sent in this
                    // dialog and typed in. When the password row is visible, the typed password
                    // must also match the stored one.
                    if (!codeSent) {
                        DialogManager.getInstance().showMessage(activity, "请先发送验证码");
                        return;
                    } else if (TextUtils.isEmpty(etVerifyCode.getText().toString().trim())) {
                        DialogManager.getInstance().showMessage(activity, "请输入正确的验证码");
                        return;
                    }
                    if (passwordLayout.getVisibility() == View.VISIBLE && !checkPassword()) {
                        DialogManager.getInstance().showMessage(activity, "密码错误");
                        return;
                    }
                    new VerifyRequestTask().execute(taskUnionPhone);
                }
                break;
            case R.id.union_phone_skip:
                hideKeyboard();
                dismiss();
                break;
            default:
                break;
        }
    }

    /**
     * Encrypts the typed password with CryptoUtils2 and compares it to the value under key pwd in
     * the private user preferences. An encryption exception is logged and counts as a mismatch.
     */
    private boolean checkPassword() {
        boolean check = false;
        SharedPreferences sff = activity.getSharedPreferences("user", Context.MODE_PRIVATE);
        String pwd = sff.getString("pwd", "");
        String passwordInput = etPassword.getText().toString().trim();
        try {
        	if(com.yglibary.util.CryptoUtils2.encrypt(passwordInput).equals(pwd)){
        		check = true;
        	}
        } catch (Exception e) {
            e.printStackTrace();
        }
        return check;
    }

    @Override
    public void dismiss() {
        // Stops the countdown first, so its later ticks do not update the button of a closed
        // dialog.
        if (codeTimer != null) codeTimer.cancel();
        if (handler != null) handler.sendEmptyMessage(256);
        super.dismiss();
    }

    /**
     * Shows one error message and returns false at the first failed check: empty, not 11
     * characters, or not starting with 13 to 19. For example, 12345678901 fails the prefix test.
     * With forCode true the password is skipped; otherwise a password is required only when the
     * session has no push token.
     */
    public boolean validatePhone(boolean forCode) {
        String phone = etPhone.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            DialogManager.getInstance().showMessage(activity, "请输入正确的手机号码");
        } else if (phone.length() != 11) {
            DialogManager.getInstance().showMessage(activity, "请输入正确的手机号码");
        } else if (!(phone.startsWith("13") || phone.startsWith("14") || phone.startsWith("15") || phone.startsWith("16") || phone.startsWith("17") || phone.startsWith("18") || phone.startsWith("19"))) {
            DialogManager.getInstance().showMessage(activity, "请输入正确的手机号码");
        } else if (forCode) {
            return true;
        } else if (TextUtils.isEmpty(Session.getInstance().getPushToken()) && TextUtils.isEmpty(etPassword.getText().toString().trim())) {
            DialogManager.getInstance().showMessage(activity, "请输入密码");
        } else {
            return true;
        }
        return false;
    }

    /**
     * Runs one named server request off the main thread behind a progress indicator. taskName is
     * recorded in the background so that onPostExecute can cast the ApiMessage result and branch
     * on it.
     */
    private class VerifyRequestTask extends AsyncTask<String, Void, Object> {
        String taskName;

        @Override
        protected Object doInBackground(String... params) {
            return executeTask(params);
        }

        @Override
        protected void onPreExecute() {
            DialogManager.getInstance().showProgress(activity, "加载中...");
            super.onPreExecute();
        }

        /**
         * Only the first name is read. An unknown name, or an exception from ProductClient, yields
         * null, which onPostExecute reports as a network error.
         */
        protected Object executeTask(String... taskNames) {
            try {
                if (taskGetCode.equals(taskNames[0])) {
                    taskName = taskGetCode;
                    return ProductClient.sendSmsCodeType3(etPhone.getText().toString().trim());
                } else if (taskUnionPhone.equals(taskNames[0])) {
                    taskName = taskUnionPhone;
                    return ProductClient.modifyMobile(etPhone.getText().toString().trim(), etVerifyCode.getText().toString().trim());
                } else if (taskCheckPhone.equals(taskNames[0])) {
                    taskName = taskCheckPhone;
                    return ProductClient.checkRegister(etPhone.getText().toString().trim());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Object result) {
            DialogManager.getInstance().dismissProgress();
            // A head code of "1" counts as success for every request; any other code shows the
            // server's own message.
            if (result != null) {
                if (taskGetCode.equals(taskName)) {
                    ApiMessage apiMessage = (ApiMessage) result;
                    if (!apiMessage.getHead().getCode().equals("1")) {
                        DialogManager.getInstance().showMessage(activity, apiMessage.getHead().getMessage());
                    } else {
                        // Unlocks the bind button's code check for this dialog.
                        codeSent = true;
                        // 保存验证码的获取时间
                        AppPrefs.setVerifyTime(activity, System.currentTimeMillis());
                        // 倒计时
                        codeTimer = new CodeCountDownTimer(60000, 1000);
                        codeTimer.start();
                    }
                } else if (taskUnionPhone.equals(taskName)) {
                    ApiMessage apiMessage = (ApiMessage) result;
                    if (!apiMessage.getHead().getCode().equals("1")) {
                        DialogManager.getInstance().showMessage(activity, apiMessage.getHead().getMessage());
                    } else {
                        // The password is checked again even when its row was hidden. Only a match
                        // saves the number and closes the dialog.
                        if (checkPassword())
                        {
                        	savePhoneState();
                            dismiss();
                            // 结算页跳转到设置支付密码页面
                            if (activity instanceof SettlementActivity) {
                                activity.startActivity(new Intent(activity, UISettingPayPassword.class));
                            }
                        }
                        else
                        	DialogManager.getInstance().showMessage(activity, "密码错误！");
                    }
                } else if (taskCheckPhone.equals(taskName)) {
                    ApiMessage apiMessage = (ApiMessage) result;
                    if (!apiMessage.getHead().getCode().equals("1")) {
                        DialogManager.getInstance().showMessage(activity, apiMessage.getHead().getMessage());
                    } else {
                        // A successful number check triggers the send-code request, so one tap on
                        // get-code produces two requests in sequence.
                        new VerifyRequestTask().execute(taskGetCode);
                    }
                }
            } else {
                DialogManager.getInstance().showMessage(activity, "网络异常，请重试");
            }
        }
    }

    /**
     * Drives the get-code button's label. While running, the button is disabled and shows a
     * seconds countdown; when finished, it is re-enabled in red as a resend prompt.
     */
    class CodeCountDownTimer extends CountDownTimer {

        public CodeCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            getCodeView.setEnabled(true);
            getCodeView.setText("重新发送");
            getCodeView.setTextColor(activity.getResources().getColor(R.color.Red));
        }

        @Override
        public void onTick(long millisUntilFinished) {
            getCodeView.setEnabled(false);
            getCodeView.setTextColor(activity.getResources().getColor(R.color.Black));
            // Whole seconds come from integer division, so 45999 ms remaining shows 45s.
            getCodeView.setText((millisUntilFinished / 1000) + "s后重新发送");
        }
    }
}
