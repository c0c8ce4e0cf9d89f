/*
 * Holds the outcome of a refund: order and user identity, a state with its text, a result title
 * and tips, a refund number, an apply date, a type name and a reason. It also holds a nested
 * RefundDetailsF with the balance and online-pay parts, and a quickness-refund flag with a URL.
 * Every member just stores or returns a field, so values pass through unchanged and any field
 * never set stays null. The fields are package-private, so other classes in this package can also
 * read them directly.
 */
package com.norterix.udistributestore.entity.rapidrefund;

import java.io.Serializable;

public class RefundResultF implements Serializable {
    String OrderId;
    String OrderCode;
    String SerialNumber;
    String UserId;
    String UserName;
    /**
     * The state and its text are separate fields that nothing here keeps in step, so setting one
     * leaves the other unchanged.
     */
    String RefundState;
    String RefundStateText;
    String RefundResultTitle;
    String RefundResultTips;
    String RefundNumber;    //: "退款编号",
    /**
     * The date is kept as a string with no parsing, so its format is whatever the setter received.
     */
    String ApplyDate;
    String RefundTypeName;
    /**
     * This is a single string here, whereas RefundMethodsF holds its reasons as a list.
     */
    String RefundReason;
    /**
     * This is null until set, so check it before reading its balance or online-pay part.
     */
    RefundDetailsF RefundDetails;
    String IsHasQuicknessRefund;
    /**
     * The URL is stored as given, without validation, and apart from the flag above; nothing here
     * clears it when the flag changes.
     */
    String QuicknessRefundURL;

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

    public String getRefundResultTitle() {
        return RefundResultTitle;
    }

    public void setRefundResultTitle(String refundResultTitle) {
        RefundResultTitle = refundResultTitle;
    }

    public String getRefundResultTips() {
        return RefundResultTips;
    }

    public void setRefundResultTips(String refundResultTips) {
        RefundResultTips = refundResultTips;
    }

    public String getRefundNumber() {
        return RefundNumber;
    }

    public void setRefundNumber(String refundNumber) {
        RefundNumber = refundNumber;
    }

    public String getApplyDate() {
        return ApplyDate;
    }

    public void setApplyDate(String applyDate) {
        ApplyDate = applyDate;
    }

    public String getRefundTypeName() {
        return RefundTypeName;
    }

    public void setRefundTypeName(String refundTypeName) {
        RefundTypeName = refundTypeName;
    }

    public String getRefundReason() {
        return RefundReason;
    }

    public void setRefundReason(String refundReason) {
        RefundReason = refundReason;
    }

    public RefundDetailsF getRefundDetails() {
        return RefundDetails;
    }

    public void setRefundDetails(RefundDetailsF refundDetails) {
        RefundDetails = refundDetails;
    }

    public String getIsHasQuicknessRefund() {
        return IsHasQuicknessRefund;
    }

    public void setIsHasQuicknessRefund(String isHasQuicknessRefund) {
        IsHasQuicknessRefund = isHasQuicknessRefund;
    }

    public String getQuicknessRefundURL() {
        return QuicknessRefundURL;
    }

    public void setQuicknessRefundURL(String quicknessRefundURL) {
        QuicknessRefundURL = quicknessRefundURL;
    }
}
