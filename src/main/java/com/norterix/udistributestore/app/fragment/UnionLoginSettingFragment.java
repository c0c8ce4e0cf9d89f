/*
 * Handles the phone-verification step of a union login. The user enters a phone number, asks for
 * an SMS code, types the code and submits. requestSmsCode encrypts the number and writes it into
 * the shared EUnionLogin. submitUnionLogin later sends that stored mobile together with the
 * encrypted code and the other EUnionLogin fields, then passes the response body and head to the
 * OnVerifyListener. setUnionLogin has to be called before the user submits, because
 * submitUnionLogin reads its fields directly.
 */
package com.norterix.udistributestore.app.fragment;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.util.ArrayMap;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.norterix.udistributestore.EWidget.EDeleteEditText;
import com.norterix.udistributestore.app.R;
import com.norterix.udistributestore.app.base.BaseFragment;
import com.norterix.udistributestore.entity.EUnionLogin;
import com.norterix.udistributestore.net.ApiClient;
import com.norterix.udistributestore.net.ResultCallback;
import com.norterix.udistributestore.utils.ApiMessage;
import com.norterix.udistributestore.utils.CommonUtils;
import com.norterix.udistributestore.utils.EDialogUtils;

public class UnionLoginSettingFragment extends BaseFragment {

    private EDeleteEditText phoneEdit;
    private EditText codeEdit;
    private TextView okButton;
    private TextView getCodeButton;

    /**
     * Written by requestSmsCode (the encrypted mobile) and read in full by submitUnionLogin.
     */
    private EUnionLogin unionLogin;

    /**
     * A new timer is created and started on each successful code request.
     */
    private ResendCountDownTimer resendTimer;
    OnVerifyListener listener;
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    public static UnionLoginSettingFragment newInstance(){
        UnionLoginSettingFragment f = new UnionLoginSettingFragment();
        return f;
    }

    public UnionLoginSettingFragment() {

    }


    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_union_login_setting, container, false);
        phoneEdit = (EDeleteEditText) findView(R.id.telephone_edit);
        codeEdit = (EditText) findView(R.id.verifiPhone_edt_viald);
        codeEdit.addTextChangedListener(inputWatcher);
        getCodeButton = (TextView) findView(R.id.verifiPhone_txt_getviald);
        getCodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The number must pass CommonUtils.isMobileNumber before any request is made;
                // otherwise only a toast is shown.
                if (CommonUtils.isMobileNumber(phoneEdit.getText().toString())) {
                    requestSmsCode();
                } else {
                    showLongToast("您填写的手机号码有误");
                }
            }
        });
        okButton = (TextView) findView(R.id.verification_phone_btn_ok);
        // Stays disabled until inputWatcher sees a long enough code.
        okButton.setEnabled(false);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitUnionLogin();
            }
        });
        return rootView;
    }

    public View findView(int id){
        return rootView.findViewById(id);
    }

    @Override
    public void initViews() {

    }

    @Override
    public void loadData() {

    }

    private TextWatcher inputWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Enables OK from four characters up; for example, "123" keeps it disabled and "1234"
            // enables it.
            if (s.length() > 3) {
                okButton.setEnabled(true);
            } else {
                okButton.setEnabled(false);
            }
        }
    };

    public void setUnionLogin(EUnionLogin unionLogin) {
        this.unionLogin = unionLogin;
    }

    public void setListener(OnVerifyListener listener) {
        this.listener = listener;
    }

    public interface OnVerifyListener {
        void onVerifySucceeded(String body, ApiMessage.Head head);
    }

    private void requestSmsCode() {
        EDialogUtils.showLoadingDialog(activity);
        ArrayMap<String, String> params = new ArrayMap<>();
        try {
            String mobile = com.yglibary.crypto.CryptoUtils.encrypt(phoneEdit.getText().toString());
            params.put("SmsType", "6");
            params.put("Mobile", mobile);
            if (unionLogin != null) {
                // The encrypted value, not the typed number, is stored, so verification later
                // sends exactly what the code request sent.
                unionLogin.setMobile(mobile);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        ApiClient.requestWithParams("norterix.mapi.user.smscode", params, new ResultCallback() {
            @Override
            public void onError(Exception e, int type) {
                EDialogUtils.dismissLoadingDialog();
                // Re-enables the button after a failed request so that the user can try again.
                getCodeButton.setEnabled(true);
            }

            @Override
            public void onSuccess(Object response, ApiMessage.Head head) {
                EDialogUtils.dismissLoadingDialog();
                // A response code of "1" counts as success and starts the resend countdown; any
                // other code shows the server's message.
                if (head.getRspCode() != null && head.getRspCode().equals("1")) {
                    // Sixty seconds in total, ticking once per second.
                    resendTimer = new ResendCountDownTimer(60000, 1000);
                    resendTimer.start();
                } else {
                    showLongToast(head.getRspMsg());
                }
            }
        });
    }

    /**
     * Drives the resend button: each tick disables it and shows the seconds left, and onFinish
     * enables it again with its original label.
     */
    class ResendCountDownTimer extends CountDownTimer {

        public ResendCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            getCodeButton.setEnabled(true);
            getCodeButton.setText("发送验证码");
        }

        @Override
        public void onTick(long millisUntilFinished) {
            getCodeButton.setEnabled(false);
            // Integer division drops the fraction; for example, 59500 ms shows as 59.
            getCodeButton.setText(millisUntilFinished / 1000 + "s后重新发送");
        }
    }

    private void submitUnionLogin() {
        EDialogUtils.showLoadingDialog(activity);
        ArrayMap<String, String> params = new ArrayMap<>();
        try {
            params.put("RegisterChannel", unionLogin.getRegisterChannel());
            // Only the SMS code is encrypted here; Mobile is already in encrypted form from
            // requestSmsCode.
            params.put("SmsCode", com.yglibary.crypto.CryptoUtils.encrypt(codeEdit.getText().toString()));
            params.put("OpenId", unionLogin.getOpenId());
            params.put("NickName", unionLogin.getNickName());
            params.put("Mobile", unionLogin.getMobile());
            params.put("Avatar", unionLogin.getAvatar());
        } catch (Exception e) {
            e.printStackTrace();
        }
        ApiClient.requestWithParams("norterix.mapi.user.unionlogin.verifysmscode", params, new ResultCallback() {
            @Override
            public void onError(Exception e, int type) {
                EDialogUtils.dismissLoadingDialog();
            }

            @Override
            public void onSuccess(Object response, ApiMessage.Head head) {
                EDialogUtils.dismissLoadingDialog();
                if (listener != null) {
                    // Called on any server reply without checking the response code, so the
                    // listener has to inspect head itself.
                    listener.onVerifySucceeded((String) response, head);
                }
            }
        });
    }

}
