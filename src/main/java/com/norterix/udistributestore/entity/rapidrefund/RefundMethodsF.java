/*
 * Holds an order's refund choices: identity, amounts and states as strings, a list of refund
 * reasons, and the balance and online-pay refund parts. Only getRefundTypeText has logic: it walks
 * the option list of OnLinePayRefund and returns the name of the option whose type matches its
 * argument. Every other member stores or returns a field unchanged, so amounts stay text and any
 * unset field is null.
 */
package com.norterix.udistributestore.entity.rapidrefund;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;

public class RefundMethodsF implements Serializable {
    //退款方式
    String OrderId;
    String OrderCode;
    String SerialNumber;
    String UserId;
    String UserName;
    /**
     * TotalPrice, PayAmount, DiscountAmount, ActuallyPayAmount and RefundTotalAmount are all text,
     * and nothing here parses them or checks them against each other.
     */
    String TotalPrice;
    String Freight;  //运费
    String PayAmount;
    String DiscountAmount;
    String ActuallyPayAmount;
    String OrderSource;
    String OrderSourceText;
    String OrderState;
    String OrderStateText;
    /**
     * This is a list here, while RefundResultF keeps its reason as a single string.
     */
    ArrayList<String> RefundReason;
    String RefundTotalAmount;
    RefundBalanceF BalanceRefund;  //余额退款
    RefundOnlinePayF OnLinePayRefund; // 在线支付退款

    // 在线支付退款选项中查找该退款类型的名称，找不到时返回空串
    public String getRefundTypeText(String butieTuikuanType) {
        // Each of these guards returns an empty string before the loop starts: an empty or null
        // type, a missing online-pay part, or a missing option list.
        if (TextUtils.isEmpty(butieTuikuanType)) return "";
        if (OnLinePayRefund == null) return "";
        if (OnLinePayRefund.getRefundOption() == null) return "";
        // An empty list skips the loop and falls through to the final empty return.
        if (OnLinePayRefund.getRefundOption().size() > 0) {
            // The first option whose RefundType equals the argument wins, so duplicate types
            // resolve to the earliest one. Because equals is called on the argument, an option
            // with a null RefundType just fails to match. The method returns RefundTypeName, not
            // RefundTypeText, and that value may itself be null. Example: with options typed "1"
            // named "A" and "2" named "B", an argument of "2" gives "B" and an argument of "3"
            // gives "".
            for (RefundOptionF refundOptionF : OnLinePayRefund.getRefundOption()) {
                if (butieTuikuanType.equals(refundOptionF.getRefundType())) {
                    return refundOptionF.getRefundTypeName();
                }
            }
            return "";
        }
        return "";
    }

    public String getOrderId() {
        return OrderId;
    }

    public void setOrderId(String orderId) {
        OrderId = orderId;
    }

    public String getOrderCode() {
        return OrderCode;
    }

    public void setOrderCode(String orderCode) {
        OrderCode = orderCode;
    }

    public String getSerialNumber() {
        return SerialNumber;
    }

    public void setSerialNumber(String serialNumber) {
        SerialNumber = serialNumber;
    }

    public String getUserId() {
        return UserId;
    }

    public void setUserId(String userId) {
        UserId = userId;
    }

    public String getUserName() {
        return UserName;
    }

    public void setUserName(String userName) {
        UserName = userName;
    }

    public String getTotalPrice() {
        return TotalPrice;
    }

    public void setTotalPrice(String totalPrice) {
        TotalPrice = totalPrice;
    }

    public String getFreight() {
        return Freight;
    }

    public void setFreight(String freight) {
        Freight = freight;
    }

    public String getPayAmount() {
        return PayAmount;
    }

    public void setPayAmount(String payAmount) {
        PayAmount = payAmount;
    }

    public String getDiscountAmount() {
        return DiscountAmount;
    }

    public void setDiscountAmount(String discountAmount) {
        DiscountAmount = discountAmount;
    }

    public String getActuallyPayAmount() {
        return ActuallyPayAmount;
    }

    public void setActuallyPayAmount(String actuallyPayAmount) {
        ActuallyPayAmount = actuallyPayAmount;
    }

    public String getOrderSource() {
        return OrderSource;
    }

    public void setOrderSource(String orderSource) {
        OrderSource = orderSource;
    }

    public String getOrderSourceText() {
        return OrderSourceText;
    }

    public void setOrderSourceText(String orderSourceText) {
        OrderSourceText = orderSourceText;
    }

    public String getOrderState() {
        return OrderState;
    }

    public void setOrderState(String orderState) {
        OrderState = orderState;
    }

    public String getOrderStateText() {
        return OrderStateText;
    }

    public void setOrderStateText(String orderStateText) {
        OrderStateText = orderStateText;
    }

    public ArrayList<String> getRefundReason() {
        return RefundReason;
    }

    /**
     * The list reference is stored and returned as it is, so changes made through the returned
     * list show up in this object.
     */
    public void setRefundReason(ArrayList<String> refundReason) {
        RefundReason = refundReason;
    }

    public String getRefundTotalAmount() {
        return RefundTotalAmount;
    }

    public void setRefundTotalAmount(String refundTotalAmount) {
        RefundTotalAmount = refundTotalAmount;
    }

    public RefundBalanceF getBalanceRefund() {
        return BalanceRefund;
    }

    public void setBalanceRefund(RefundBalanceF balanceRefund) {
        BalanceRefund = balanceRefund;
    }

    public RefundOnlinePayF getOnLinePayRefund() {
        return OnLinePayRefund;
    }

    public void setOnLinePayRefund(RefundOnlinePayF onLinePayRefund) {
        OnLinePayRefund = onLinePayRefund;
    }
}
