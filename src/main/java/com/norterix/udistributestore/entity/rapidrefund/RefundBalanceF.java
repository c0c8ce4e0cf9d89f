/*
 * Holds the balance part of a refund method screen as four strings: a has-balance flag, an amount,
 * a type name and a type text. RefundMethodsF keeps one in its BalanceRefund field, and the
 * setters store values without checks.
 */
package com.norterix.udistributestore.entity.rapidrefund;

import java.io.Serializable;

public class RefundBalanceF implements Serializable {
    /**
     * The flag is text, not a boolean, and it stays null until its setter runs.
     */
    String IsHasBalanceRefund;
    String RefundAmount;
    String RefundTypeName;
    String RefundTypeText;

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

    public String getRefundTypeName() {
        return RefundTypeName;
    }

    public void setRefundTypeName(String refundTypeName) {
        RefundTypeName = refundTypeName;
    }

    public String getRefundTypeText() {
        return RefundTypeText;
    }

    public void setRefundTypeText(String refundTypeText) {
        RefundTypeText = refundTypeText;
    }
}
