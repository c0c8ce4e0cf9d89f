/*
 * Carries an order's refund status as four strings with plain accessors. It is Serializable
 * without a declared serialVersionUID, so the runtime computes one from the class shape and
 * changing its fields changes that value.
 */
package com.norterix.udistributestore.entity.model;

import java.io.Serializable;

/**
 * 订单退款
 */

public class EOrderRefundInfo implements Serializable{
	/**
	 * Fields are package-private, so classes in the same package can read them without the
	 * getters.
	 */
	String IsHasRefund;
    String RefundNumber;
    String RefundState;
    String RefundStateText;

    public String getIsHasRefund() {
        return IsHasRefund;
    }

    public void setIsHasRefund(String isHasRefund) {
        IsHasRefund = isHasRefund;
    }

    public String getRefundState() {
        return RefundState;
    }

    public void setRefundState(String refundState) {
        RefundState = refundState;
    }

    public String getRefundStateText() {
        return RefundStateText;
    }

    public void setRefundStateText(String refundStateText) {
        RefundStateText = refundStateText;
    }

    public String getRefundNumber() {
        return RefundNumber;
    }

    public void setRefundNumber(String refundNumber) {
        RefundNumber = refundNumber;
    }



}
