/*
 * Groups a list of promotion-group products under a description and tip strings. The fields are
 * package-private, and Commoditys stays null until setCommoditys is called.
 */
package com.norterix.udistributestore.entity.model;

import java.util.ArrayList;

/**
 * 优惠组实体类
 */
public class EPromotionProductsWithDim {

    String Description;
    String TipValue;
    String TipText;
    ArrayList<EPromotionProductWithDim> Commoditys;

    /**
     * Returns the stored list itself, so changes made through it show up in this object.
     */
    public ArrayList<EPromotionProductWithDim> getCommoditys() {
        return Commoditys;
    }

    public void setCommoditys(ArrayList<EPromotionProductWithDim> commoditys) {
        Commoditys = commoditys;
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

    public String getDescription() {
        return Description;
    }

    public void setDescription(String description) {
        Description = description;
    }
}
