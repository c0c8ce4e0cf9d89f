/*
 * Holds a shipping tip as three strings. IsFreeFreight is a text flag, not a boolean, so callers
 * compare it as a string.
 */
package com.norterix.udistributestore.entity.model;

/**
 * 运费提示
 */
public class EShippingTip {
    private String IsFreeFreight;
    private String TipText;
    private String TipValue;

    public String getIsFreeFreight() {
        return IsFreeFreight;
    }

    public void setIsFreeFreight(String isFreeFreight) {
        IsFreeFreight = isFreeFreight;
    }

    public String getTipText() {
        return TipText;
    }

    public void setTipText(String tipText) {
        TipText = tipText;
    }

    public String getTipValue() {
        return TipValue;
    }

    public void setTipValue(String tipValue) {
        TipValue = tipValue;
    }
}
