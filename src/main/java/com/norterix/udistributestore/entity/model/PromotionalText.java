/*
 * Wraps one promotional text string behind a getter and setter, with no processing.
 */
package com.norterix.udistributestore.entity.model;

public class PromotionalText {
    private String PromotionalText;//多行商品信息文案集合

    public String getPromotionalText() {
        return PromotionalText;
    }

    public void setPromotionalText(String promotionalText) {
        PromotionalText = promotionalText;
    }
}
