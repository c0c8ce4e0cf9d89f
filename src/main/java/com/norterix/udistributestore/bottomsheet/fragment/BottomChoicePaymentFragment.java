/*
 * Payment-method bottom sheet for the current order. onCreateView binds views, resets the
 * session's lastOrderInfo to its order info and calls refreshCashInfo, which posts lastOrderInfo
 * as XML to the cash refresh API. A successful response replaces lastOrderInfo, after which
 * showOrderInfo draws the amount, the discount text and the payment rows. Turning the
 * prepaid-deposit switch edits lastOrderInfo and refreshes again, so the server recalculates with
 * the new choice. The pay button either goes through the prepaid-deposit and pay-password checks
 * or reports a pay group; every outcome reaches the host only through the PaymentCallback set with
 * setPaymentListener.
 */
package com.norterix.udistributestore.bottomsheet.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.norterix.udistributestore.app.R;
import com.norterix.udistributestore.app.UICompleteAccountInfo;
import com.norterix.udistributestore.app.UIPhoneVerification;
import com.norterix.udistributestore.app.dialog.UnionPhoneDialog;
import com.norterix.udistributestore.app.dialog.informing.InformingBuilder;
import com.norterix.udistributestore.entity.Session;
import com.norterix.udistributestore.entity.model.EOrderInfo;
import com.norterix.udistributestore.entity.model.EPayPassword;
import com.norterix.udistributestore.net.ApiClient;
import com.norterix.udistributestore.net.ResultCallback;
import com.norterix.udistributestore.utils.ApiMessage;
import com.norterix.udistributestore.utils.AppPrefs;
import com.norterix.udistributestore.utils.EDialogUtils;
import com.norterix.udistributestore.utils.TimeLogger;
import com.norterix.udistributestore.utils.XmlMessageBuilder;

/**
 * 选择支付方式
 */

public class BottomChoicePaymentFragment extends BottomBaseFragment {

    /**
     * Host that receives refresh failures, pay-group choices and pay-password results; it may be
     * null, and every call site checks for that before using it.
     */
    private PaymentCallback paymentListener;

    /**
     * Built from the activity in bindViews and used to inflate every payment row.
     */
    private LayoutInflater layoutInflater;
    /**
     * Holds the payment rows; it is emptied before each rebuild and after a failed refresh.
     */
    private LinearLayout paymentAddLayout;
    /**
     * paymentButton stays disabled while a refresh is pending and after one fails; only a
     * successful refresh enables it.
     */
    private TextView paymentButton, paymentDealText, favorableText;

    /**
     * Takes no arguments; the order data is read from Session instead.
     */
    public static BottomChoicePaymentFragment newInstance() {
        BottomChoicePaymentFragment fragment = new BottomChoicePaymentFragment();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // bindViews must run before refreshCashInfo, because it sets up paymentButton and resets
        // lastOrderInfo, which becomes the request body.
        final View view = inflater.inflate(R.layout.fragment_bottom_choice_payment, container, false);
        TimeLogger.logDebug("bottom", "BottomChoicePaymentFragment---onCreateView");
        bindViews(view);
        refreshCashInfo();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        TimeLogger.logDebug("bottom", "BottomChoicePaymentFragment---onResume");
    }

    /**
     * 请求支付密码信息
     */
    private void requestPayPasswordInfo() {
        // The loading dialog is dismissed in both the success and error paths.
        EDialogUtils.showLoadingDialog(getActivity());
        // Sends only the API code; the response is parsed as EPayPassword.
        ApiClient.request("norterix.mapi.user.paypwd.getinfo",
                new ResultCallback<EPayPassword>() {
                    @Override
                    public void onSuccess(EPayPassword obj, ApiMessage.Head head) {
                        handleResult(obj, head);
                    }

                    @Override
                    public void onError(Exception e, int errorCode) {
                        EDialogUtils.dismissLoadingDialog();
                        showToast(getString(R.string.dialog_refresh_failed));
                    }

                    public void handleResult(EPayPassword info, ApiMessage.Head head) {
                        EDialogUtils.dismissLoadingDialog();
                        // Response code "1" means success; any other code shows the server's
                        // message and stops there.
                        if ("1".equals(head.getRspCode())) {
                            handlePayPasswordInfo(info);
                        } else {
                            showToast(head.getRspMsg());
                        }
                    }
                });
    }

    private void handlePayPasswordInfo(EPayPassword info) {
        // "0" means no pay password has been set yet; any other value, null included, goes to the
        // else branch.
        if ("0".equals(info.getIsHasPayPwd())) {
            /*当前用户还未设置支付密码*/
            final String bindPhone = AppPrefs.getBindPhone(activity.getApplicationContext());
            if (!TextUtils.isEmpty(bindPhone)) {
                new InformingBuilder(activity).setType(3).setConfirmText("去设置").
                        setContent("您还未设置支付密码，为了您账户安全，快去设置支付密码吧~")
                        .setListener(new InformingBuilder.InformingListener() {
                            @Override
                            public void onViewClick(View view, Object obj) {

                            }

                            @Override
                            public void onConfirm(Object obj) {
                                // The phone here is non-empty, so checkAccountBinding opens
                                // UIPhoneVerification.
                                checkAccountBinding(bindPhone);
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
                        }).build().show();
            } else {
                new InformingBuilder(activity).setType(3).setConfirmText("去绑定").
                        setContent(getResources().getString(R.string.verifi_nosetting_dialog_prompt1))
                        .setListener(new InformingBuilder.InformingListener() {
                            @Override
                            public void onViewClick(View view, Object obj) {

                            }

                            @Override
                            public void onConfirm(Object obj) {
                                // The phone here is empty, so checkAccountBinding chooses between
                                // the union-phone dialog and UICompleteAccountInfo.
                                checkAccountBinding(bindPhone);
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
                        }).build().show();
            }
        } else {
            // When a pay password exists, the error count and return message are passed to the
            // host.
            if (paymentListener != null) {
                paymentListener.onPayPasswordError(info.getPayPwdErrorTime(), info.getReturnMsg());
            }
        }
    }

    /*检测账号是否绑定*/
    private void checkAccountBinding(String bindPhone) {
        // With no bound phone, an empty session push token opens UnionPhoneDialog, and otherwise
        // UICompleteAccountInfo opens with INTENT_TYPE 1.
        if (TextUtils.isEmpty(bindPhone)) {
            if (TextUtils.isEmpty(Session.getInstance().getPushToken())) {
                new UnionPhoneDialog(activity).show();
            } else {
                Bundle bundle = new Bundle();
                bundle.putInt("INTENT_TYPE", 1);
                openActivity(UICompleteAccountInfo.class, bundle);
            }
        } else {
            openActivity(UIPhoneVerification.class);
        }
    }

    /**
     * 获取收银台信息
     */
    private void refreshCashInfo() {
        // Disabled first so the button can't act on an order that is still being recalculated;
        // only the success branch turns it back on.
        paymentButton.setEnabled(false);
        EDialogUtils.showLoadingDialog(getActivity());
        // The head carries the API code, username and user id; the body is the session's
        // lastOrderInfo serialized to XML.
        XmlMessageBuilder builder = new XmlMessageBuilder();
        builder.getHead().setApiCode("norterix.mapi.v4.cash.refresh");
        // The city code comes from the channel type (the site key).
        builder.getHead().setCityCode(
                Session.getInstance().getChannelType());
        builder.getHead().setUserName(
                Session.getInstance().getUsername());
        builder.getHead().setUserId(
                Session.getInstance().getLoginUserId());
        // The body is lastOrderInfo with any switch changes already applied, so the server prices
        // the order with the user's current choices.
        ApiClient.requestWithBody("norterix.mapi.v4.cash.refresh", builder.toXml(Session.getInstance().getLastOrderInfo()),
                new ResultCallback<EOrderInfo>() {
                    @Override
                    public void onSuccess(EOrderInfo obj, ApiMessage.Head head) {
                        handleRefresh(obj, head);
                    }

                    @Override
                    public void onError(Exception e, int errorCode) {
                        // On a network error the rows are cleared, the button stays off and the
                        // host is told with isFinish true.
                        EDialogUtils.dismissLoadingDialog();
                        showToast(getString(R.string.dialog_refresh_failed));
                        e.printStackTrace();
                        paymentButton.setEnabled(false);
                        paymentAddLayout.removeAllViews();
                        if (paymentListener != null) {
                            paymentListener.onRefreshFailed(true);
                        }
                    }

                    public void handleRefresh(EOrderInfo info, ApiMessage.Head head) {
                        EDialogUtils.dismissLoadingDialog();
                        if ("1".equals(head.getRspCode())) {
                            // A non-empty token in the response head is stored as the session's
                            // area code.
                            if (!TextUtils.isEmpty(head.getToken())) {
                                Session.getInstance().setAreaCode(head.getToken());
                            }

                            // The response replaces lastOrderInfo, so later switch clicks and the
                            // pay button read the recalculated order.
                            Session.getInstance().setLastOrderInfo(info);

                            paymentButton.setEnabled(true);
                            showOrderInfo(info);
                        } else {
                            paymentButton.setEnabled(false);
                            paymentAddLayout.removeAllViews();

                            showToast(head.getRspMsg());

                            if (paymentListener != null) {
                                paymentListener.onRefreshFailed(true);
                            }
                        }
                    }
                });
    }

    private void showOrderInfo(final EOrderInfo orderInfo) {
        // TextUtils.isEmpty also covers null, so a missing discount text hides the banner.
        if (TextUtils.isEmpty(orderInfo.getOnlinePayDiscountText())) {
            favorableText.setVisibility(View.GONE);
        } else {
            favorableText.setVisibility(View.VISIBLE);
            favorableText.setText(orderInfo.getOnlinePayDiscountText());
        }
        /*待支付金额*/
        paymentDealText.setText("¥" + orderInfo.getPayAmount());
        // Cleared before rebuilding so repeated refreshes don't stack duplicate rows.
        paymentAddLayout.removeAllViews();

        // With one pay group, only the first pay way of group 0 is shown. With no pay group or no
        // pay way in group 0, no payment row is shown.
        if (orderInfo.getPayGroups() != null && orderInfo.getPayGroups().size() > 1) {
            /*支付方式不单一的情况*/
            buildPaymentItems(orderInfo);
        } else if (orderInfo.getPayGroups() != null && !orderInfo.getPayGroups().isEmpty()
                && orderInfo.getPayGroups().get(0).getPayWays() != null
                && !orderInfo.getPayGroups().get(0).getPayWays().isEmpty()) {
            /*支付方式单一的情况下只显示对应的支付方式*/
            View paymentView = layoutInflater.inflate(R.layout.item_payment_layout, null);
            // In the single-way case the arrow image is hidden and no click listener is set, so
            // the row only displays the way's name.
            paymentView.findViewById(R.id.img_btn).setVisibility(View.GONE);
            ((TextView) paymentView.findViewById(R.id.payment_way_text))
                    .setText(orderInfo.getPayGroups().get(0).getPayWays().get(0).getPaymentName());
            paymentAddLayout.addView(paymentView);
        }

        // The listener is replaced on every refresh, and it reads Session's lastOrderInfo at click
        // time rather than the orderInfo parameter.
        paymentButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If the prepaid deposit is in use, an invoice chosen by the user first triggers
                // the no-invoice warning; without one the pay-password check starts at once.
                if ("1".equals(Session.getInstance().getLastOrderInfo().getPrepaidDeposit().getIsUsePrepaidDeposit())) {
                    if ("1".equals(Session.getInstance().getLastOrderInfo().getInvoice().getIsUserChoose())) {
                        confirmPrepaidDeposit();
                    } else {
                        requestPayPasswordInfo();
                    }
                } else {
                    if (paymentListener != null) {
                        // Without the prepaid deposit, the host gets pay-group code 3.
                        paymentListener.onPayGroupSelected(3);
                    }
                }
            }
        });
    }

    /* 接收预存款支付是否不可开具发票提示*/
    private void confirmPrepaidDeposit() {
        // A two-button dialog: only confirm continues to the pay-password request, and cancel
        // leaves things unchanged.
        new InformingBuilder(activity).setType(2).setConfirmText("继续支付").setCancelText("取消")
                .setContent("预存款支付的金额将不可开具发票，是否继续?")
                .setListener(new InformingBuilder.InformingListener() {
                    @Override
                    public void onViewClick(View view, Object obj) {

                    }

                    @Override
                    public void onConfirm(Object obj) {
                        requestPayPasswordInfo();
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
                }).build().show();
    }

    /**
     * 组装支付控件
     */
    private void buildPaymentItems(final EOrderInfo orderInfo) {
        View paymentView;
        /*在线支付不享优惠的提示*/
        if (!TextUtils.isEmpty(orderInfo.getOnlinePayNoDiscountNote())) {
            paymentView = layoutInflater.inflate(R.layout.include_configuration_prompt_textview, null);
            TextView settlementTipsText = (TextView) paymentView.findViewById(R.id.settlement_tips_text);
            settlementTipsText.setTextColor(Color.parseColor("#ff6353"));
            settlementTipsText.setText(orderInfo.getOnlinePayNoDiscountNote());
            paymentAddLayout.addView(paymentView);
        }

        /*预存款*/
        paymentView = layoutInflater.inflate(R.layout.item_payment_prepaid_layout, null);
        TextView prepaidMoneyText = (TextView) paymentView.findViewById(R.id.prepaid_money_text);
        final ToggleButton switchButton = (ToggleButton) paymentView.findViewById(R.id.prepaid_money_switch_btn);
        // Builds "可用¥" plus the balance; the span starts at index 2, so "¥" and the amount turn
        // red while "可用" keeps the default color. For balance "12.50" the text is "可用¥12.50" and
        // characters 2 through 7 are red.
        SpannableString spannableString = new SpannableString("可用¥" + orderInfo.getAcct().getBalance());
        ForegroundColorSpan redColor = new ForegroundColorSpan(Color.parseColor("#ff6353"));
        spannableString.setSpan(redColor, 2, spannableString.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        // If the deposit can be used, the switch is enabled and mirrors isUsePrepaidDeposit.
        // Otherwise it is unchecked; with no tip it is also disabled and says no deposit is
        // available, and with a tip it stays enabled so a click can show that tip.
        if ("1".equals(orderInfo.getPrepaidDeposit().getIsCanUsePrepaidDeposit())) {
            prepaidMoneyText.setText(spannableString);
            switchButton.setEnabled(true);
            if ("1".equals(orderInfo.getPrepaidDeposit().getIsUsePrepaidDeposit())) {
                switchButton.setChecked(true);
            } else {
                switchButton.setChecked(false);
            }
        } else {
            if (TextUtils.isEmpty(orderInfo.getPrepaidDeposit().getPrepaidDepositTip())) {
                prepaidMoneyText.setText("您当前无预存款可用");
                switchButton.setEnabled(false);
            } else {
                switchButton.setEnabled(true);
                prepaidMoneyText.setText(spannableString);
            }
            switchButton.setChecked(false);
        }
        // The offline-pay flag is read once per build and used by the switch listener and both
        // pay-group rows.
        final boolean isOfflinePay = "1".equals(orderInfo.getIsSelectedOfflinePay());
        switchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When a tip is present, the click is undone and the tip is shown, with no
                // refresh.
                if (!TextUtils.isEmpty(orderInfo.getPrepaidDeposit().getPrepaidDepositTip())) {
                    switchButton.setChecked(false);
                    showToast(orderInfo.getPrepaidDeposit().getPrepaidDepositTip());
                } else {
                    // Switching on clears the payments list if offline pay was selected, then
                    // deselects offline pay and marks the deposit used; switching off only marks
                    // it unused. Both paths refresh so the server reprices the order.
                    if (((ToggleButton) v).isChecked()) {
                        if (isOfflinePay) {
                            Session.getInstance().getLastOrderInfo().getPayments().clear();
                        }
                        Session.getInstance().getLastOrderInfo().setIsSelectedOfflinePay("0");
                        Session.getInstance().getLastOrderInfo().getPrepaidDeposit().setIsUsePrepaidDeposit("1");
                    } else {
                        Session.getInstance().getLastOrderInfo().getPrepaidDeposit().setIsUsePrepaidDeposit("0");
                    }
                    refreshCashInfo();
                }
            }
        });
        paymentAddLayout.addView(paymentView);

        /*在线支付*/
        if (orderInfo.getPayGroups().size() > 1) {
            paymentView = layoutInflater.inflate(R.layout.item_payment_layout, null);
            ((TextView) paymentView.findViewById(R.id.payment_type_text)).setText(orderInfo.getPayGroups().get(1).getGroupTitle());
            // The chosen payment text goes on the online row only when offline pay isn't selected;
            // if the deposit is also used, it is shown only when isMultiPayment is "1".
            if (!isOfflinePay) {
                if ("1".equals(orderInfo.getPrepaidDeposit().getIsUsePrepaidDeposit())) {
                    if ("1".equals(orderInfo.getIsMultiPayment())) {
                        ((TextView) paymentView.findViewById(R.id.payment_way_text)).setText(orderInfo.getPaymentText());
                    }
                } else {
                    ((TextView) paymentView.findViewById(R.id.payment_way_text)).setText(orderInfo.getPaymentText());
                }

            }
            paymentView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (paymentListener != null) {
                        paymentListener.onPayGroupSelected(0);
                    }
                }
            });
            paymentAddLayout.addView(paymentView);
        }

        /*线下支付*/
        if (orderInfo.getPayGroups().size() > 2) {
            paymentView = layoutInflater.inflate(R.layout.item_payment_layout, null);
            ((TextView) paymentView.findViewById(R.id.payment_type_text)).setText(orderInfo.getPayGroups().get(2).getGroupTitle());
            if (isOfflinePay) {
                ((TextView) paymentView.findViewById(R.id.payment_way_text)).setText(orderInfo.getPaymentText());
            }
            paymentView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (paymentListener != null) {
                        paymentListener.onPayGroupSelected(1);
                    }
                }
            });
            paymentAddLayout.addView(paymentView);
        }
    }

    private void bindViews(View view) {
        layoutInflater = LayoutInflater.from(getActivity());
        paymentAddLayout = (LinearLayout) view.findViewById(R.id.payment_add_layout);
        paymentButton = (TextView) view.findViewById(R.id.payment_btn);
        paymentDealText = (TextView) view.findViewById(R.id.payment_deal_text);
        favorableText = (TextView) view.findViewById(R.id.payment_favorable_text);
        paymentButton.setEnabled(false);

        // lastOrderInfo is reset to the session's order info each time the view is created, so the
        // first refresh sends that order.
        Session.getInstance().setLastOrderInfo(Session.getInstance().getOrderInfo());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        TimeLogger.logDebug("bottom", "BottomChoicePaymentFragment--onDestroyView");
        /*取消收银台请求*/
        ApiClient.cancel("norterix.mapi.v4.cash.refresh");
        /*取消支付密码请求*/
        ApiClient.cancel("norterix.mapi.user.paypwd.getinfo");
        /*取消提交订单*/
        ApiClient.cancel("norterix.mapi.v3.order.add");
    }

    /**
     * 重新加载收银台
     */
    public void reloadPayments() {
        // Empties the list at once, so no old rows show while the reload runs.
        paymentAddLayout.removeAllViews();
        refreshCashInfo();
    }


    public void setPaymentListener(PaymentCallback paymentListener) {
        this.paymentListener = paymentListener;
    }

    /**
     * onPayGroupSelected gets 0 from the pay-group-1 row, 1 from the pay-group-2 row, and 3 from
     * the pay button when no prepaid deposit is used.
     */
    public interface PaymentCallback {
        void onRefreshFailed(boolean isFinish);

        void onPayGroupSelected(int result);

        void onPayPasswordError(String times, String errorMsg);
    }
}
