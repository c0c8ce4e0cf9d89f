/*
 * Card recharge screen: the user enters a card number and password, both are checked for being
 * non-empty, and one async task sends the trimmed values to the server. On a reply with header
 * code "1" the CardMoney amount is passed under "Recharge" to the success screen and this screen
 * closes; any other code shows the server message. The base-class task callbacks ignore the task
 * id, because this screen starts only one kind of task.
 */
package com.norterix.udistributestore.app;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.norterix.udistributestore.EWidget.EDeleteEditText;
import com.norterix.udistributestore.app.base.BaseUI;
import com.norterix.udistributestore.net.ProductClient;
import com.norterix.udistributestore.utils.ApiMessage;
import com.norterix.udistributestore.utils.DialogManager;
import com.norterix.udistributestore.utils.KeyboardUtils;

/**
 * 卡券充值
 */
public class UIRecharge extends BaseUI implements OnClickListener {
    @Override
    protected int getLayoutResId() {
        setContentView(R.layout.recharge);
        return 0;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initTitleBar();
        initViews();
    }

    private EDeleteEditText cardNumInput;
    private EDeleteEditText cardPwdInput;
    Button chargeButton;
    View illustrateView;

    /**
     * 初始化标题
     */
    private void initTitleBar() {
        TextView titleBar = (TextView) findViewById(R.id.txt_titmain);
        ImageView back = (ImageView) findViewById(R.id.imgview_back);
        ImageView rightBar = (ImageView) findViewById(R.id.imgview_set);

        titleBar.setText("卡券充值");
        rightBar.setVisibility(View.INVISIBLE);

        back.setOnClickListener(this);
    }

    private void initViews() {

        KeyboardUtils.setupHideKeyboardOnTouch(findViewById(R.id.screen), this);

        cardNumInput = (EDeleteEditText) findViewById(R.id.recharge_card_num);
        cardPwdInput = (EDeleteEditText) findViewById(R.id.recharge_card_pwd);
        chargeButton = (Button) findViewById(R.id.recharge_charge);
        illustrateView = findViewById(R.id.recharge_illustrate);

        illustrateView.setOnClickListener(this);
        chargeButton.setOnClickListener(this);

        // cardDescUrl comes from the "CardDesc" extra and may be null or empty, in which case the
        // description link does nothing.
        cardDescUrl = getIntent().getStringExtra("CardDesc");
    }

    /**
     * Holds the message for the first failed check; it is only read after validateInputs returns
     * false.
     */
    String errorMessage = "";

    String cardDescUrl = "";

    /**
     * The card number is checked first, so with both fields empty only the card-number message is
     * set.
     */
    private boolean validateInputs() {
        boolean valid = true;
        if (TextUtils.isEmpty(cardNumInput.getText().toString().trim())) {
            valid = false;
            errorMessage = "请输入卡号";
        } else if (TextUtils.isEmpty(cardPwdInput.getText().toString().trim())) {
            valid = false;
            errorMessage = "请输入密码";
        }

        return valid;
    }

    @Override
    public void onAsyncTaskStart(String responseTag, Object[] params) {
        super.onAsyncTaskStart(responseTag, params);
        DialogManager.getInstance().showLoading(UIRecharge.this, getString(R.string.dialog_recharge));
    }

    @Override
    public Object onAsyncTaskInBackground(String responseTag, Object[] params) {
        // The fields are read and trimmed again when the task runs, the same way validation read
        // them.
        return ProductClient.rechargeCard(cardNumInput.getText().toString()
                .trim(), cardPwdInput.getText().toString().trim());
    }

    @Override
    public void onAsyncTaskEnd(String responseTag, String taskId,
                               Object[] params, Object result) {
        DialogManager.getInstance().dismissLoading();
        // A null result or one that is not an ApiMessage only closes the loading dialog, with no
        // message shown.
        if (result != null && result instanceof ApiMessage) {
            ApiMessage msg = (ApiMessage) result;

            if ("1".equals(msg.getHeader().getCode())) {

                // CardMoney is read as a string and handed on as is, without checking it.
                String recharge = msg.getData().optString("CardMoney");

                Bundle bundle = new Bundle();
                bundle.putString("Recharge", recharge);
                Redirect(UIRechargeSuccess.class, bundle);
                finish();
            } else {
                DialogManager.getInstance().showToast(UIRecharge.this, msg.getHeader().getMessage());
            }
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgview_back:
                finish();
                break;
            case R.id.recharge_illustrate:
                // TextUtils.isEmpty treats null and empty the same, so a missing extra leaves the
                // tap without effect.
                if (!TextUtils.isEmpty(cardDescUrl)) {
                    Bundle bundle = new Bundle();
                    bundle.putString("PageUrl", cardDescUrl);
                    bundle.putString("PageTitle", "充值说明");
                    Redirect(UIWebNew.class, bundle);
                }
                break;
            case R.id.recharge_charge:
                // The task only starts when both fields passed; otherwise the validation message
                // is shown.
                if (validateInputs()) {
                    executeAsyncTask();
                } else {
                    DialogManager.getInstance().showToast(UIRecharge.this, errorMessage);
                }
                break;
        }
    }
}
