/*
 * Holds the balance part of a finished refund as four plain strings, and the setters store values
 * unchanged. RefundDetailsF keeps one in its BalanceRefund field, beside the online-pay
 * counterpart.
 */
package com.norterix.udistributestore.entity.rapidrefund;

import java.io.Serializable;

public class RefundBalanceResultF implements Serializable {
    String IsHasBalanceRefund;
    /**
     * The amount is text, so parse it before any arithmetic; it is null if it was never set.
     */
    String RefundAmount;
    String PaymentName;
    String PaymentNameTips;

    public String getIsHasBalanceRefund() {
        return IsHasBalanceRefund;
    }

    public void setIsHasBalanceRefund(String isHasBalanceRefund) {
        IsHasBalanceRefund = isHasBalanceRefund;
    }

    public String getRefundAmount() {
        return RefundAmount;
    }

    public void setRefundAmount(String refundAmount) {
        RefundAmount = refundAmount;
    }

    public String getPaymentName() {
        return PaymentName;
    }

    public void setPaymentName(String paymentName) {
        PaymentName = paymentName;
    }

    public String getPaymentNameTips() {
        return PaymentNameTips;
    }

    public void setPaymentNameTips(String paymentNameTips) {
        PaymentNameTips = paymentNameTips;
    }
}
