/*
 * Describes one selectable refund option with four strings: a type key, a display name, a text and
 * a recommend flag. RefundMethodsF matches RefundType exactly and case-sensitively, and reads
 * RefundTypeName from the first match.
 */
package com.norterix.udistributestore.entity.rapidrefund;

public class RefundOptionF {
    String RefundType;
    String RefundTypeName;
    String RefundTypeText;
    String IsRecommend;

    /**
     * An option whose type is null never matches a lookup, because the comparison calls equals on
     * the value being searched for.
     */
    public String getRefundType() {
        return RefundType;
    }

    public void setRefundType(String refundType) {
        RefundType = refundType;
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

    public String getIsRecommend() {
        return IsRecommend;
    }

    public void setIsRecommend(String isRecommend) {
        IsRecommend = isRecommend;
    }
}
