/*
 * Handles the final union-login step, where the user sets a password. The password field rejects
 * whitespace, a checkbox switches between masked and plain text, and OK is enabled only for 6 to
 * 16 characters. submitPassword encrypts the password and sends it with the fields of the
 * EUnionLogin set through setUnionLogin. On response code "1", it returns the response body and
 * token to the hosting activity with result code 130 and finishes that activity. Any other code
 * shows the server message instead.
 */
package com.norterix.udistributestore.app.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.norterix.udistributestore.app.R;
import com.norterix.udistributestore.app.base.BaseFragment;
import com.norterix.udistributestore.entity.EUnionLogin;
import com.norterix.udistributestore.input.WhitespaceFilter;
import com.norterix.udistributestore.net.ApiClient;
import com.norterix.udistributestore.net.ResultCallback;
import com.norterix.udistributestore.utils.ApiMessage;
import com.norterix.udistributestore.utils.EDialogUtils;

public class UnionLoginSettingPasswordFragment extends BaseFragment {

    private EditText passwordEdit;
    private CheckBox showPasswordCheckBox;
    private TextView okButton;

    /**
     * Must be set through setUnionLogin before the user submits; submitPassword reads every field
     * from it.
     */
    private EUnionLogin unionLogin;
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    public static UnionLoginSettingPasswordFragment newInstance(){
        UnionLoginSettingPasswordFragment f = new UnionLoginSettingPasswordFragment();
        return f;
    }

    public UnionLoginSettingPasswordFragment() {

    }


    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_union_login_setting_password, container, false);
        passwordEdit = (EditText) findView(R.id.password_edit);
        showPasswordCheckBox = (CheckBox) findView(R.id.hidepwd_showpwd_checkbox);
        showPasswordCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Checked shows the password as plain text, and unchecked masks it again.
                if (isChecked) {
                    passwordEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    passwordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
            }
        });
        final InputFilter[] forbidden = passwordEdit.getFilters();
        // The new array is one slot longer; the first existing filter stays at index 0 and the
        // whitespace filter goes next, or at index 0 if the field had no filters.
        InputFilter[] allowed = new InputFilter[forbidden.length + 1];
        int next = 0;
        if (forbidden.length > 0) {
            allowed[0] = forbidden[0];
            next = 1;
        }
        allowed[next] = new WhitespaceFilter();
        passwordEdit.setFilters(allowed);
        passwordEdit.addTextChangedListener(passwordWatcher);
        okButton = (TextView) findView(R.id.verification_phone_btn_ok);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitPassword();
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

    private TextWatcher passwordWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Seventeen or more characters show a toast and disable OK, 6 to 16 enable it, and 0
            // to 5 disable it; for example, "abcde" stays disabled and "abcdef" enables it.
            if (s != null && s.length() > 16) {
                // Runs after every edit while the text is over 16 characters, so the toast repeats
                // as the user keeps typing.
                showLongToast("密码限6-16个字母、数字、符号");
                okButton.setEnabled(false);
            } else if (s.length() > 5) {
                okButton.setEnabled(true);
            } else {
                okButton.setEnabled(false);
            }
        }
    };

    private void submitPassword() {
        EDialogUtils.showLoadingDialog(activity);
        ArrayMap<String, String> params = new ArrayMap<>();
        try {
            params.put("RegisterChannel", unionLogin.getRegisterChannel());
            // Only the password is encrypted here; the other values go out exactly as stored in
            // unionLogin.
            params.put("UnionLoginPwd", com.yglibary.crypto.CryptoUtils.encrypt(passwordEdit.getText().toString()));
            params.put("OpenId", unionLogin.getOpenId());
            params.put("NickName", unionLogin.getNickName());
            params.put("Mobile", unionLogin.getMobile());
            params.put("Avatar", unionLogin.getAvatar());
        } catch (Exception e) {
            e.printStackTrace();
        }
        ApiClient.requestWithParams("norterix.mapi.user.unionlogin.setpwd", params, new ResultCallback() {
            @Override
            public void onError(Exception e, int type) {
                EDialogUtils.dismissLoadingDialog();
            }

            @Override
            public void onSuccess(Object response, ApiMessage.Head head) {
                EDialogUtils.dismissLoadingDialog();
                // Putting the literal first means a null response code simply counts as failure.
                if ("1".equals(head.getRspCode())) {
                    showLongToast("恭喜绑定成功");
                    Intent intent = new Intent();
                    // The hosting activity receives the response body and the token from the
                    // response head as extras under result code 130.
                    intent.putExtra("intent_body", (String) response);
                    intent.putExtra("intent_token", head.getToken());
                    // getActivity returns null if the fragment was detached before the response
                    // arrived, and then the result is dropped.
                    if (getActivity() != null) {
                        getActivity().setResult(130, intent);
                        getActivity().finish();
                    }
                } else {
                    showLongToast(head.getRspMsg());
                }
            }
        });
    }

    public void setUnionLogin(EUnionLogin unionLogin) {
        this.unionLogin = unionLogin;
    }
}
