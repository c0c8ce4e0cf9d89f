/*
 * Lets the user replace the bound phone number with a new one that is verified by SMS code.
 * Tapping the get-code button checks the number locally and runs a registration check. Only when
 * that check returns a success state does it chain the code request. A successful code request
 * sets codeSent and starts a 60-second resend countdown. The confirm button needs codeSent and a
 * non-empty code before it submits the change, and a successful change stores the number in
 * AppPrefs and closes the screen. All three requests share one loading dialog that is shown at
 * start and dismissed at the end or on error.
 */
package com.norterix.udistributestore.app;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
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

/**
 * 手机验证界面
 * 
 */
public class UIChangeTelephone2 extends BaseUI implements View.OnClickListener {
    private TextView titleText;

    private EditText codeEdit;
    private TextView getCodeButton;
    /**
     * Created anew on each successful code request; onDestroy cancels whichever instance is
     * current.
     */
    private CodeCountDownTimer countDownTimer;
    private EditText phoneEdit;

    /**
     * Set only after the server accepts a code request and never reset, so later confirm taps pass
     * this check even after the countdown has ended.
     */
    private boolean codeSent = false;

    @Override
    public void finish() {
        super.finish();
        // The exit slide pairs with the entry transition set in onCreate.
        overridePendingTransition(0, R.anim.base_slide_right_out);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Entry slides in from the right while the previous screen stays in place.
        overridePendingTransition(R.anim.base_slide_right_in,
                R.anim.base_slide_remain);
        super.onCreate(savedInstanceState);
        initTitleBar();
        initViews();
    }

    private void initTitleBar() {
        titleText = (TextView) findViewById(R.id.txt_titmain);
        titleText.setText("更改手机号");
        findViewById(R.id.imgview_back).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
        findViewById(R.id.imgview_set).setVisibility(View.GONE);
    }

    @Override
    protected int getLayoutResId() {
        setContentView(R.layout.activity_change_telephone2);
        return 0;
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onDestroy() {
        // Cancelling stops further ticks from writing to the button once the activity is gone.
        if (countDownTimer != null)
            countDownTimer.cancel();
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    private void initViews() {
        codeEdit = (EditText) findViewById(R.id.verifiPhone_edt_viald);
        getCodeButton = (TextView) findViewById(R.id.verifiPhone_txt_getviald);
        phoneEdit = (EditText) findViewById(R.id.new_telephone_edit);
        findViewById(R.id.verification_phone_btn_ok).setOnClickListener(this);
        getCodeButton.setOnClickListener(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back goes through finish so the slide-out animation runs.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {

        case R.id.verifiPhone_txt_getviald:
            // The number is checked locally first, so malformed input never triggers a request.
            if (!CommonUtils.isMobileNumber(phoneEdit.getText().toString())) {
                showShortText("请输入正确的手机号码");
                return;
            }
            // Starts with the registration check, not the code request; TASK_GET_CODE runs only
            // from onAsyncTaskEnd when the check succeeds.
            executeAsyncTask(TASK_GET_CHECK_PHONE);
            break;
        case R.id.verification_phone_btn_ok:
            // A code must have been sent before the empty-code check is reached, so the user gets
            // the more basic prompt first.
            if (!codeSent) {
                DialogManager.getInstance().showToast(mActivity, "请先发送验证码");
                return;
            }
            if (TextUtils.isEmpty(codeEdit.getText().toString().trim())) {
                DialogManager.getInstance().showToast(mActivity, "请输入验证码");
                return;
            }
            executeAsyncTask(TASK_UNION);
        default:
            break;
        }
    }

    @Override
    public void onAsyncTaskStart(String taskName, Object[] args) {
        super.onAsyncTaskStart(taskName, args);
        if (taskName.equals(TASK_GET_CODE)) {
            EDialogUtils.showLoadingDialog(mActivity);
        } else if (taskName.equals(TASK_UNION)) {
            EDialogUtils.showLoadingDialog(mActivity);
        } else if (taskName.equals(TASK_GET_CHECK_PHONE)) {
            EDialogUtils.showLoadingDialog(mActivity);
        }
    }

    @Override
    public Object onAsyncTaskInBackground(String taskId, Object[] args) {
        // Fields are read here, when the task runs, so each request uses whatever the phone and
        // code inputs hold at that moment.
        if (taskId.equals(TASK_GET_CODE)) {
            return ProductClient.sendSmsCodeType3(phoneEdit.getText()
                    .toString().trim());
        } else if (taskId.equals(TASK_UNION)) {
            return ProductClient.modifyMobile(phoneEdit.getText().toString()
                    .trim(), codeEdit.getText().toString().trim());

        } else if (taskId.equals(TASK_GET_CHECK_PHONE)) {
            return ProductClient.checkRegister(phoneEdit.getText().toString()
                    .trim());
        }
        return null;
    }

    @Override
    public void onAsyncTaskError(String taskId, String tag, Exception ex) {
        super.onAsyncTaskError(taskId, tag, ex);
        EDialogUtils.dismissLoadingDialog();
    }

    protected final static String TASK_GET_CODE = "Task_Get_Code";
    protected final static String TASK_UNION = "Task_Union_Phone";
    protected final static String TASK_GET_CHECK_PHONE = "Task_Check_Phone";

    @Override
    public void onAsyncTaskEnd(String taskId, String tag, Object[] args,
            Object result) {
        EDialogUtils.dismissLoadingDialog();
        // A null result is reported as a network error before any cast to ApiMessage.
        if (result == null) {
            DialogManager.getInstance().showToast(mActivity, "网络异常，请重试");
            return;
        }
        if (tag.equals(TASK_GET_CODE)) {
            ApiMessage message = (ApiMessage) result;
            // A header state of "1" means success; any other state shows the server's message and
            // leaves codeSent and the timer unchanged.
            if (!message.getHeader().getState().equals("1")) {
                DialogManager.getInstance().showToast(mActivity, message.getHeader().getMessage());
            } else {
                codeSent = true;
                // 60000 ms with a 1000 ms interval gives about sixty ticks, and the button stays
                // disabled until onFinish.
                countDownTimer = new CodeCountDownTimer(60000, 1000);
                countDownTimer.start();
            }
        } else if (tag.equals(TASK_UNION)) {
            ApiMessage message = (ApiMessage) result;
            if (!message.getHeader().getState().equals("1")) {
                DialogManager.getInstance().showToast(mActivity, message.getHeader().getMessage());
            } else {
                DialogManager.getInstance().showToast(mActivity, "更改成功！");
                // Saved before finish so anything that reads the bound phone from AppPrefs sees
                // the new number.
                savePhone();
                finish();
            }
        } else if (tag.equals(TASK_GET_CHECK_PHONE)) {
            ApiMessage message = (ApiMessage) result;
            if (!message.getHeader().getState().equals("1")) {
                DialogManager.getInstance().showToast(mActivity, message.getHeader().getMessage());
            } else {
                // The check passed, so the actual SMS request is chained, and its start shows the
                // loading dialog again.
                executeAsyncTask(TASK_GET_CODE);
            }
        }
    }

    void savePhone() {
        AppPrefs.setBindPhone(mActivity, phoneEdit.getText().toString().trim());
    }

    /**
     * An inner class, so it can reach getCodeButton directly.
     */
    class CodeCountDownTimer extends CountDownTimer {

        public CodeCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        // 结束时调用
        @Override
        public void onFinish() {
            getCodeButton.setEnabled(true);
            getCodeButton.setText("重新发送");
        }

        // 计时过程显示，重写该方法
        @Override
        public void onTick(long millisUntilFinished) {
            getCodeButton.setEnabled(false);
            // Integer division floors the remaining time, so 59980 ms shows as 59s.
            getCodeButton.setText(millisUntilFinished / 1000 + "s后重新发送");
        }

    }
}
