/*
 * Holds the answer of a coupon check: a can-use flag kept as text, plus tip text and value. It is
 * Serializable, and all three Strings start null.
 */
package com.norterix.udistributestore.entity.model;

import java.io.Serializable;

/**
 * 优惠券验证Model
 */
public class ECouponValidate implements Serializable{

    private String IsCanUse;

    public String getIsCanUse() {
        return IsCanUse;
    }

    public void setIsCanUse(String value) {
        this.IsCanUse = value;
    }

    private String TipText;

    public String getTipText() {
        return TipText;
    }

    public void setTipText(String value) {
        this.TipText = value;
    }

    private String TipValue;

    public String getTipValue() {
        return TipValue;
    }

    public void setTipValue(String value) {
        this.TipValue = value;
    }

}
