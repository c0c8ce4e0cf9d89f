/*
 * Lets the user change the account password: three inputs are checked locally, then BaseUI's async
 * task flow sends them to ProductClient.modifyPassword. onAsyncTaskStart shows a progress dialog,
 * onAsyncTaskInBackground makes the request with trimmed values, and onAsyncTaskEnd dismisses the
 * dialog and handles the ApiMessage. On a response code of "1" the new password is stored
 * encrypted in the user preferences and the screen closes; otherwise the server's message is
 * shown.
 */
package com.norterix.udistributestore.app;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.yglibary.util.CryptoUtils2;
import com.norterix.udistributestore.app.R;
import com.norterix.udistributestore.app.base.BaseUI;
import com.norterix.udistributestore.net.ProductClient;
import com.norterix.udistributestore.utils.ApiMessage;
import com.norterix.udistributestore.utils.DialogManager;
import com.norterix.udistributestore.utils.KeyboardUtils;

/**
 * 修改密码
 */
public class UIEditPwd extends BaseUI implements View.OnClickListener {
    private TextView titleView;
    private ImageView backButton, settingImage;
    private EditText oldPwdInput, newPwdInput, confirmPwdInput;
    private Button submitButton;

    /**
     * Sets the content view directly and returns 0 instead of a layout id.
     */
    @Override
    protected int getLayoutResId() {
        setContentView(R.layout.editpwd);
        return 0;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
    }

    private void initViews() {
        // Touching outside the inputs on the root screen view hides the soft keyboard.
        KeyboardUtils.setupHideKeyboardOnTouch(findViewById(R.id.screen), this);//软键盘处理

        titleView = findViewById(R.id.txt_titmain);
        backButton = findViewById(R.id.imgview_back);
        settingImage = findViewById(R.id.imgview_set);
        oldPwdInput = findViewById(R.id.editpwd_edt_old);
        newPwdInput = findViewById(R.id.editpwd_edt_new);
        confirmPwdInput = findViewById(R.id.editpwd_edt_confirm);
        submitButton = findViewById(R.id.editpwd_btn_ok);

        titleView.setText(R.string.account_pwd);
        backButton.setOnClickListener(this);
        // The settings icon in the shared title bar is hidden on this screen.
        settingImage.setVisibility(View.GONE);
        submitButton.setOnClickListener(this);
    }

    /**
     * Checks run in order and stop at the first failure: any blank field, then a new or confirm
     * value shorter than 6 after trimming, then a mismatch. Only the minimum length is enforced
     * here, so 'abc12' fails and 'abc123' passes.
     */
    public void validateAndSubmit() {
        if (oldPwdInput.getText().toString().trim().equals("") ||
                newPwdInput.getText().toString().trim().equals("") ||
                confirmPwdInput.getText().toString().trim().equals("")) {
            DialogManager.getInstance().showMessage(getApplicationContext(), "密码不能为空");

        } else if (newPwdInput.getText().toString().trim().length() < 6 ||
                confirmPwdInput.getText().toString().trim().length() < 6) {
            DialogManager.getInstance().showMessage(getApplicationContext(), "密码为6-16个字母、数字,区分大小写");

        } else if (!newPwdInput.getText().toString().trim().equals(confirmPwdInput.getText().toString().trim())) {
            DialogManager.getInstance().showMessage(getApplicationContext(), "两次新密码不相同");

        } else {
            // Reached only when all three checks pass.
            executeAsyncTask();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.imgview_back:
                finish();
                break;
            case R.id.editpwd_btn_ok:
                validateAndSubmit();
                break;
            default:
                break;
        }
    }

    /**
     * Writes the encrypted new password under the same pwd key that UIDeveloperOptions inspects;
     * commit writes synchronously, and any encryption error is only logged.
     */
    public void savePassword() {
        try {
            SharedPreferences.Editor editor = getSharedPreferences("user", MODE_PRIVATE).edit();
            editor.putString("pwd", CryptoUtils2.encrypt(newPwdInput.getText().toString().trim()));
            editor.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onAsyncTaskStart(String taskName, Object[] params) {
        super.onAsyncTaskStart(taskName, params);
        DialogManager.getInstance().showProgressDialog(this, getString(R.string.dialog_uploading));
    }

    @Override
    public Object onAsyncTaskInBackground(String taskName, Object[] params) {
        // Reads the inputs again at request time and sends them trimmed, the same form that passed
        // validation.
        return ProductClient.modifyPassword(oldPwdInput.getText().toString().trim(), newPwdInput.getText().toString().trim(),
                confirmPwdInput.getText().toString().trim());
    }

    @Override
    public void onAsyncTaskEnd(String taskName, String status, Object[] params, Object result) {
        DialogManager.getInstance().dismissProgressDialog();
        // A null result only dismisses the dialog; no message appears and the screen stays open.
        if (result != null) {
            ApiMessage commonResponse = (ApiMessage) result;
            // "1" in the response head counts as success; any other code shows the server's
            // message and leaves the inputs in place for another try.
            if (commonResponse.getHead().getCode().equals("1")) {
                // The password is saved locally before finish, only after the server has accepted
                // the change.
                savePassword();
                DialogManager.getInstance().showMessage(getApplicationContext(), "修改成功");
                finish();

            } else {
                DialogManager.getInstance().showMessage(getApplicationContext(), commonResponse.getHead().getMessage());
            }
        }
    }
}
