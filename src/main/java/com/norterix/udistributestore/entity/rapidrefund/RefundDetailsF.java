/*
 * Pairs the balance and online-pay parts of a refund result, and RefundResultF holds it in
 * RefundDetails. Each part stays null until its setter is called, so check it before reading
 * through it.
 */
package com.norterix.udistributestore.entity.rapidrefund;

import java.io.Serializable;

public class RefundDetailsF implements Serializable {
    RefundBalanceResultF BalanceRefund;
    RefundOnlinePayResultF OnLinePayRefund;

    public RefundBalanceResultF getBalanceRefund() {
        return BalanceRefund;
    }

    public void setBalanceRefund(RefundBalanceResultF balanceRefund) {
        BalanceRefund = balanceRefund;
    }

    public RefundOnlinePayResultF getOnLinePayRefund() {
        return OnLinePayRefund;
    }

    public void setOnLinePayRefund(RefundOnlinePayResultF onLinePayRefund) {
        OnLinePayRefund = onLinePayRefund;
    }
}
