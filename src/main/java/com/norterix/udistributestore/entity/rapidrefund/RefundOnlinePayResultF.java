/*
 * Holds the online-pay part of a finished refund as four strings, and RefundDetailsF keeps it
 * beside the balance result. Unlike RefundOnlinePayF, it carries a payment name and tips instead
 * of a list of options.
 */
package com.norterix.udistributestore.entity.rapidrefund;

import java.io.Serializable;

public class RefundOnlinePayResultF implements Serializable {
    String IsHasOnLineRefund;
    String PaymentName;
    /**
     * The amount is text and stays null until set, so parse it before any arithmetic.
     */
    String OnLinePayRefundAmount;
    String PaymentNameTips;

    public String getIsHasOnLineRefund() {
        return IsHasOnLineRefund;
    }

    public void setIsHasOnLineRefund(String isHasOnLineRefund) {
        IsHasOnLineRefund = isHasOnLineRefund;
    }

    public String getPaymentName() {
        return PaymentName;
    }

    public void setPaymentName(String paymentName) {
        PaymentName = paymentName;
    }

    public String getOnLinePayRefundAmount() {
        return OnLinePayRefundAmount;
    }

    public void setOnLinePayRefundAmount(String onLinePayRefundAmount) {
        OnLinePayRefundAmount = onLinePayRefundAmount;
    }

    public String getPaymentNameTips() {
        return PaymentNameTips;
    }

    public void setPaymentNameTips(String paymentNameTips) {
        PaymentNameTips = paymentNameTips;
    }
}
