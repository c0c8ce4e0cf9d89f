/*
 * Collects a payment password from a custom keyboard into a PwdInputViewForOrder, saves its
 * CryptoUtils2 signature on the session's last order info, and gives the input view to a listener.
 * title and type are set only through setTitle and setType, and they must be set before
 * onCreateView, because initViews reads type and the reset dialog reads title. Type "5" locks
 * input and opens a reset dialog. Any other type connects the keyboard and the input view to this
 * fragment. Both forgot-password paths notify the listener before opening UIPhoneVerification.
 */
package com.norterix.udistributestore.bottomsheet.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.yglibary.util.CryptoUtils2;
import com.norterix.udistributestore.EWidget.EKeyboard;
import com.norterix.udistributestore.EWidget.PwdInputView;
import com.norterix.udistributestore.EWidget.PwdInputViewForOrder;
import com.norterix.udistributestore.app.R;
import com.norterix.udistributestore.app.UIPhoneVerification;
import com.norterix.udistributestore.app.dialog.informing.InformingBuilder;
import com.norterix.udistributestore.entity.Session;
import com.norterix.udistributestore.entity.model.Keyboard;

public class BottomPaymentPasswordFragment extends BottomBaseFragment implements EKeyboard.OnKeyboardCallback, PwdInputView.PwdInputCallback {
    private EKeyboard keyboard;
    private PaymentPasswordListener listener;
    private PwdInputViewForOrder pwdInputView;
    private String title;
    private String type;
    /**
     * Holds the keyed characters. It starts empty, is mirrored into the input view after every
     * key, and is cleared when input completes.
     */
    private String inputBuffer = "";

    public static BottomPaymentPasswordFragment newInstance(String title, String type) {
        BottomPaymentPasswordFragment fragment = new BottomPaymentPasswordFragment();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_bottom_payment_password, container, false);
        initViews(view);
        return view;
    }

    private void initViews(View view) {
        pwdInputView = (PwdInputViewForOrder) view.findViewById(R.id.setting_pwd_input);
        view.findViewById(R.id.forget_password_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is notified before the verification screen opens.
                if (listener != null) listener.onForgetPassword();
                openActivity(UIPhoneVerification.class);
            }
        });
        keyboard = (EKeyboard) view.findViewById(R.id.setting_pwd_keyboard);

        // Type "5": input is disabled and the user is asked to reset the password
        if ("5".equals(type)) {
            // Detaching the callbacks means key presses neither fill the buffer nor reach
            // onInputComplete.
            keyboard.setOnKeyboardCallBackListener(null);
            pwdInputView.setInputCallBack(null);
            pwdInputView.setOnKeyListener(null);
            pwdInputView.setBackgroundColor(Color.parseColor("#E8E8E8"));
            showResetDialog();
        } else {
            keyboard.setOnKeyboardCallBackListener(this);
            pwdInputView.setInputCallBack(this);
        }
    }

    private void showResetDialog() {
        // Uses the base class's activity. title becomes the dialog text. Only the confirm action
        // does anything: it notifies the listener and then opens UIPhoneVerification.
        new InformingBuilder(activity).setType(3)
                .setConfirmText("重置密码")
                .setContent(title)
                .setListener(new InformingBuilder.InformingListener() {
                    @Override
                    public void onViewClick(View view, Object obj) {

                    }

                    @Override
                    public void onConfirm(Object obj) {
                        if (listener != null) listener.onForgetPassword();
                        Intent intent = new Intent();
                        intent.setClass(activity, UIPhoneVerification.class);
                        activity.startActivity(intent);
                    }

                    @Override
                    public void onCancelClick(Object obj) {

                    }

                    @Override
                    public void onDismiss(Object obj) {

                    }

                    @Override
                    public void onShow(Object obj) {

                    }
                })
                .build().show();
    }

    public void setListener(PaymentPasswordListener listener) {
        this.listener = listener;
    }

    @Override
    public void onKeyClick(Keyboard key, String segment) {
        // Delete leaves an empty buffer unchanged. A buffer longer than six characters is cut to
        // its first five, so "1234567" becomes "12345", while "1234" becomes "123". Any other key
        // appends its segment.
        if (key.isDelete()) {
            if (inputBuffer.length() > 0) {
                if (inputBuffer.length() > 6) {
                    inputBuffer = inputBuffer.substring(0, 5);
                } else {
                    inputBuffer = inputBuffer.substring(0, inputBuffer.length() - 1);
                }
            }
        } else {
            inputBuffer += segment;
        }
        // The view is updated after every key, including deletes that change nothing.
        pwdInputView.setResult(inputBuffer);
    }

    @Override
    public void onInputComplete(String password) {
        try {
            // The buffer is cleared before signing, so the next entry starts empty even if signing
            // throws. On an exception the stack trace is printed, no password is stored, and the
            // listener is still called.
            inputBuffer = "";
            Session.getInstance().getLastOrderInfo().setPayPwd(CryptoUtils2.sign(password));
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (listener != null) {
            // The digits are cleared only when a listener is set, and then just before the
            // listener receives the view.
            pwdInputView.clearDigits();
            listener.onPasswordCompleted(pwdInputView);
        }
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Must be called before onCreateView. Only "5" changes behaviour.
     */
    public void setType(String type) {
        this.type = type;
    }

    public interface PaymentPasswordListener {
        void onPasswordCompleted(PwdInputViewForOrder view);

        void onForgetPassword();
    }
}
