/*
 * Carries an order id, a reason and a refund type as three strings. Unlike the other classes in
 * this package, its fields are private, so all access goes through the getters and setters.
 */
package com.norterix.udistributestore.entity.rapidrefund;

import java.io.Serializable;

public class RefundRequestF implements Serializable {
    private String OrderId;
    private String Reason;
    private String RefundType;

    public String getOrderId() {
        return OrderId;
    }

    public void setOrderId(String orderId) {
        OrderId = orderId;
    }

    public String getReason() {
        return Reason;
    }

    public void setReason(String reason) {
        Reason = reason;
    }

    public String getRefundType() {
        return RefundType;
    }

    public void setRefundType(String refundType) {
        RefundType = refundType;
    }
}
