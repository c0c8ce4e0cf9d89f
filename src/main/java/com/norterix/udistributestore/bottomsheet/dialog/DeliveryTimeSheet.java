/*
 * Runs payment selection and order submission in a bottom sheet. The sheet opens on a
 * payment-choice page, and callbacks from its fragments push a cash-on-delivery, online-payment or
 * payment-password page onto guideCallback's page stack or submit directly. submitOrder posts the
 * session's last order info as XML through ApiClient and branches on the response code: "1" clears
 * the cart and order and opens the success screen, 507 and 506 show password dialogs, and any
 * other code is toasted. Closing the sheet asks for confirmation unless the choice fragment has
 * reported a failed refresh.
 */
package com.norterix.udistributestore.bottomsheet.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.view.View;

import com.umeng.analytics.MobclickAgent;
import com.norterix.udistributestore.EWidget.PwdInputViewForOrder;
import com.norterix.udistributestore.app.UIOrderSuccee;
import com.norterix.udistributestore.app.UIPhoneVerification;
import com.norterix.udistributestore.app.dialog.informing.InformingBuilder;
import com.norterix.udistributestore.bottomsheet.BottomSheetBuilder;
import com.norterix.udistributestore.bottomsheet.GuideCallback;
import com.norterix.udistributestore.bottomsheet.GuideItem;
import com.norterix.udistributestore.bottomsheet.GuideListener;
import com.norterix.udistributestore.bottomsheet.fragment.BottomChoicePaymentFragment;
import com.norterix.udistributestore.bottomsheet.fragment.BottomDeliveryPaymentFragment;
import com.norterix.udistributestore.bottomsheet.fragment.BottomOnlinePaymentFragment;
import com.norterix.udistributestore.bottomsheet.fragment.BottomPaymentPasswordFragment;
import com.norterix.udistributestore.entity.Session;
import com.norterix.udistributestore.entity.model.ECart;
import com.norterix.udistributestore.entity.model.EOrderInfo;
import com.norterix.udistributestore.net.ApiClient;
import com.norterix.udistributestore.net.ResultCallback;
import com.norterix.udistributestore.utils.ApiMessage;
import com.norterix.udistributestore.utils.CustomToast;
import com.norterix.udistributestore.utils.EDialogUtils;
import com.norterix.udistributestore.utils.GoodsXmlUtil;
import com.norterix.udistributestore.utils.XmlMessageBuilder;

/**
 * 选择支付方式并提交订单
 */
public class DeliveryTimeSheet implements GuideListener,
        BottomChoicePaymentFragment.PaymentCallback,
        BottomDeliveryPaymentFragment.PaymentWayListener,
        BottomOnlinePaymentFragment.OnlinePaymentListener,
        BottomPaymentPasswordFragment.PaymentPasswordListener {


    GuideCallback guideCallback;
    private Activity activity;
    BottomChoicePaymentFragment choicePaymentFragment;
    BottomDeliveryPaymentFragment deliveryPaymentFragment;
    BottomOnlinePaymentFragment onlinePaymentFragment;
    BottomPaymentPasswordFragment paymentPasswordFragment;
    /**
     * Set only through onRefreshFailed; while true, the right button and background tap dismiss at
     * once instead of showing the abandon dialog.
     */
    private boolean refreshFailed = false;
    /**
     * Copied from needDelete; when true, abandoning the sheet reports true to
     * addressSelectListener.
     */
    private boolean notifyOnDelete = false;
    private AddressSelectListener addressSelectListener;

    /**
     * The last password input handed over by onPasswordCompleted; showResetDialog disables it
     * after a 506 response. It stays null when the order is submitted without a password.
     */
    PwdInputViewForOrder pwdInputView;

    public DeliveryTimeSheet(Activity activity, int height, boolean needDelete) {
        this.activity = activity;
        this.notifyOnDelete = needDelete;
        choicePaymentFragment = BottomChoicePaymentFragment.newInstance();
        // The choice fragment reports through PaymentCallback: onPayGroupSelected,
        // onPayPasswordError, onRefreshFailed and onPaymentChanged.
        choicePaymentFragment.setPaymentListener(this);
        guideCallback = new BottomSheetBuilder(activity, 0)
                .setHeight(height)
                .setListener(this)
                .addOnShowListener(new DialogInterface.OnShowListener() {
                    @Override
                    public void onShow(DialogInterface dialog) {
                        // The first page is added only once the dialog is showing; later pages
                        // stack on top of it.
                        if (guideCallback != null)
                            guideCallback.addPage(choicePaymentFragment, new GuideItem()
                                    .setButtonVisibility(true, false)
                                    .setTitle("选择支付方式"));
                    }
                })
                .build();

        guideCallback.showGuide();
    }

    @Override
    public void onContentAttached(View view) {

    }

    @Override
    public void onPageSelected(Fragment fragment) {

    }

    @Override
    public void onLeftButtonClick(GuideCallback callback, int page) {
        // Pops the top page, returning to the page beneath it.
        callback.removePage();
    }

    @Override
    public void onRightButtonClick(GuideCallback callback, int page) {
        if (refreshFailed)
            callback.dismissWithAnimation();
        else
            showAbandonDialog();
    }

    @Override
    public void onPageRemoved(Fragment fragment) {
    }

    @Override
    public void onBackgroundClick(GuideCallback callback, int page) {
        if (refreshFailed) {
            callback.dismissWithAnimation();
        } else
            showAbandonDialog();
    }


    public void setAddressSelectListener(AddressSelectListener addressSelectListener) {
        this.addressSelectListener = addressSelectListener;
    }

    @Override
    public void onPayGroupSelected(int type) {
        // Type 1 pushes the delivery page, type 0 the online page, and type 3 submits at once. Any
        // other value does nothing.
        if (1 == type) {
            // Created on first use and reused afterwards; the listener is reattached each time
            // before the page is pushed again.
            if (deliveryPaymentFragment == null) {
                deliveryPaymentFragment = BottomDeliveryPaymentFragment.newInstance();
            }
            deliveryPaymentFragment.setListener(this);
            if (guideCallback != null)
                guideCallback.addPage(deliveryPaymentFragment, new GuideItem()
                        .setButtonVisibility(false, true)
                        .setTitle("货到付款"));
        } else if (0 == type) {
            if (onlinePaymentFragment == null) {
                onlinePaymentFragment = BottomOnlinePaymentFragment.newInstance();
            }
            onlinePaymentFragment.setListener(this);
            if (guideCallback != null)
                guideCallback.addPage(onlinePaymentFragment, new GuideItem()
                        .setButtonVisibility(false, true)
                        .setTitle("在线支付"));
        } else if (3 == type) {
            submitOrder();
        }
    }

    @Override
    public void onPayPasswordError(String type, String cash) {
        // Created once with the first cash and type. The setters below then update it on every
        // call, so later calls show their own values.
        if (paymentPasswordFragment == null) {
            paymentPasswordFragment = BottomPaymentPasswordFragment.newInstance(cash, type);
        }
        paymentPasswordFragment.setTitle(cash);
        paymentPasswordFragment.setType(type);
        paymentPasswordFragment.setListener(this);
        if (guideCallback != null)
            guideCallback.addPage(paymentPasswordFragment, new GuideItem()
                    .setButtonVisibility(false, true)
                    .setTitle("输入支付密码"));
    }

    @Override
    public void onRefreshFailed(boolean failed) {
        // Only this callback changes refreshFailed, so the choice fragment alone decides whether
        // leaving needs confirmation.
        this.refreshFailed = failed;
    }

    @Override
    public void onPaymentChanged() {
        // Pops the sub-page and reloads the choice page so that it shows the changed payment
        // settings.
        guideCallback.removePage();
        choicePaymentFragment.reloadPayments();
    }

    @Override
    public void onPaymentWayChanged() {
        guideCallback.removePage();
        choicePaymentFragment.reloadPayments();
    }

    private void submitOrder() {

        // The loading dialog is dismissed in both onError and onSuccess, so every finished request
        // closes it.
        EDialogUtils.showLoadingDialog(activity);
        final XmlMessageBuilder builder = new XmlMessageBuilder();
        builder.getHead().setApiCode("norterix.mapi.v3.order.add");
        // The head is filled from the session: the city code from the channel type, then the user
        // name and the login user id.
        builder.getHead().setCityCode(Session.getInstance().getChannelType());
        builder.getHead().setUserName(Session.getInstance().getUsername());
        builder.getHead().setUserId(Session.getInstance().getLoginUserId());
        // The body is the XML of the session's last order info, and the API code is passed again
        // as the request name.
        ApiClient.requestRaw(
                "norterix.mapi.v3.order.add",
                builder.toXml(Session.getInstance().getLastOrderInfo()),
                new ResultCallback() {
                    @Override
                    public void onError(Exception e, int id) {
                        EDialogUtils.dismissLoadingDialog();
                        CustomToast.showMessage("请求异常", activity);
                    }

                    @Override
                    public void onSuccess(Object response, ApiMessage.Head header) {
                        EDialogUtils.dismissLoadingDialog();
                        ApiMessage message = new ApiMessage((String) response);
                        if (message.getHead() != null) {
                            String errorCode = message.getHead().getRspCode();
                            // "1" means the order was created; its id is read from the response
                            // body's OrderId field.
                            if ("1".equals(errorCode)) {
                                if (!"1".equals(Session.getInstance().getLastOrderInfo().getIsMultiPayment()) && "1".equals(Session.getInstance().getLastOrderInfo().getPrepaidDeposit().getIsUsePrepaidDeposit())) {
                                }
                                openOrderSuccess(message.getBody().optString("OrderId"));
                            } else if ("507".equals(errorCode)) {
                                showRetryDialog(message.getHead().getRspMsg());
                            } else if ("506".equals(errorCode)) {
                                showResetDialog();
                            } else {
                                CustomToast.showMessage(message.getHead().getRspMsg(), activity);
                            }
                        } else {
                            CustomToast.showMessage("请求异常", activity);
                        }
                    }
                });
    }

    /**
     * 支付密码错误
     */
    private void showRetryDialog(String content) {



        // Only the confirm (forgot password) handler acts, opening the phone verification screen;
        // the other handlers are empty.
        InformingBuilder builder = new InformingBuilder(activity);
        builder.setType(2)
                .setCancelText("重新输入")
                .setConfirmText("忘记密码")
                .setContent(content)
                .setListener(new InformingBuilder.InformingListener() {
                    @Override
                    public void onViewClick(View view, Object tag) {

                    }

                    @Override
                    public void onConfirm(Object tag) {
                        Intent intent = new Intent();
                        intent.setClass(activity, UIPhoneVerification.class);
                        activity.startActivity(intent);
                    }

                    @Override
                    public void onCancelClick(Object tag) {

                    }

                    @Override
                    public void onDismiss(Object tag) {

                    }

                    @Override
                    public void onShow(Object tag) {

                    }
                }).build().show();

    }

    /**
     * 提示重置支付密码
     */
    private void showResetDialog() {

        // Clearing the callback and key listener stops this input from triggering another
        // submission, and the grey background shows it is disabled.
        if (pwdInputView != null) {
            pwdInputView.setInputCallBack(null);
            pwdInputView.setOnKeyListener(null);
            pwdInputView.setBackgroundColor(Color.parseColor("#E8E8E8"));
        }

        InformingBuilder builder = new InformingBuilder(activity);
        builder.setType(3)
                .setConfirmText("重置密码")
                .setContent("忘记密码？快去重新设置吧")
                .setListener(new InformingBuilder.InformingListener() {
                    @Override
                    public void onViewClick(View view, Object tag) {

                    }

                    @Override
                    public void onConfirm(Object tag) {
                        // Confirming opens phone verification to reset the password, the same
                        // screen the retry dialog's forgot-password button opens.
                        Intent intent = new Intent();
                        intent.setClass(activity, UIPhoneVerification.class);
                        activity.startActivity(intent);
                    }

                    @Override
                    public void onCancelClick(Object tag) {

                    }

                    @Override
                    public void onDismiss(Object tag) {

                    }

                    @Override
                    public void onShow(Object tag) {

                    }
                }).build().show();

    }

    /**
     * The confirm handler is empty, so that choice just keeps the sheet open. Only the cancel
     * handler leaves, by dismissing the sheet and, when notifyOnDelete is set, reporting true.
     */
    private void showAbandonDialog() {

        InformingBuilder builder = new InformingBuilder(activity);
        builder.setType(2)
                .setConfirmText("要要要")
                .setCancelText("忍痛放弃")
                .setContent("真的不要了么？")
                .setListener(new InformingBuilder.InformingListener() {

                    @Override
                    public void onViewClick(View view, Object tag) {

                    }

                    @Override
                    public void onConfirm(Object tag) {
                    }

                    @Override
                    public void onCancelClick(Object tag) {
                        guideCallback.dismissWithAnimation();
                        if (notifyOnDelete && addressSelectListener != null) {
                            addressSelectListener.onAddressSelected(true);
                        }
                    }

                    @Override
                    public void onDismiss(Object tag) {

                    }

                    @Override
                    public void onShow(Object tag) {

                    }
                }).build().show();

    }

    /**
     * Records the CreateOrder analytics event, deletes the stored goods and clears the session's
     * cart and last order info before starting the success screen with the order id and
     * IS_FROM_SETTLEMENT set to true. The sheet is dismissed and the activity finished last.
     */
    public void openOrderSuccess(String orderId) {
        MobclickAgent.onEvent(activity, "CreateOrder");
        GoodsXmlUtil.deleteGoods();
        Session.getInstance().setCart((ECart) null);
        Session.getInstance().setLastOrderInfo((EOrderInfo) null);
        Intent intent = new Intent();
        intent.putExtra("OrderId", orderId);
        intent.putExtra("IS_FROM_SETTLEMENT", true);
        intent.setClass(activity, UIOrderSuccee.class);
        activity.startActivity(intent);
        guideCallback.dismissWithAnimation();
        activity.finish();
    }

    @Override
    public void onPasswordCompleted(PwdInputViewForOrder inputView) {
        // Kept so that a 506 response to this submission can disable the input.
        pwdInputView = inputView;
        submitOrder();
    }

    @Override
    public void onForgetPassword() {
        // Pops the password page and leaves the user on the page beneath it.
        guideCallback.removePage();
    }

}
