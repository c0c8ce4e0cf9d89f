/*
 * Holds the online-pay part of a refund method screen: a has-refund flag, a text, an amount, the
 * selectable refund options and a default refund type. RefundMethodsF.getRefundTypeText searches
 * RefundOption by type to find an option's display name.
 */
package com.norterix.udistributestore.entity.rapidrefund;

import java.io.Serializable;
import java.util.ArrayList;

public class RefundOnlinePayF implements Serializable {
    String IsHasOnLineRefund;
    String OnLinePayText;
    String OnLinePayRefundAmount;
    /**
     * This list may be null or empty, and the lookup in RefundMethodsF returns an empty string in
     * both cases. The setter and getter pass the reference through without copying it.
     */
    ArrayList<RefundOptionF> RefundOption;
    String DefaultRefundType;

    public String getIsHasOnLineRefund() {
        return IsHasOnLineRefund;
    }

    public void setIsHasOnLineRefund(String isHasOnLineRefund) {
        IsHasOnLineRefund = isHasOnLineRefund;
    }

    public String getOnLinePayText() {
        return OnLinePayText;
    }

    public void setOnLinePayText(String onLinePayText) {
        OnLinePayText = onLinePayText;
    }

    public String getOnLinePayRefundAmount() {
        return OnLinePayRefundAmount;
    }

    public void setOnLinePayRefundAmount(String onLinePayRefundAmount) {
        OnLinePayRefundAmount = onLinePayRefundAmount;
    }

    public ArrayList<RefundOptionF> getRefundOption() {
        return RefundOption;
    }

    public void setRefundOption(ArrayList<RefundOptionF> refundOption) {
        RefundOption = refundOption;
    }

    public String getDefaultRefundType() {
        return DefaultRefundType;
    }

    public void setDefaultRefundType(String defaultRefundType) {
        DefaultRefundType = defaultRefundType;
    }
}
