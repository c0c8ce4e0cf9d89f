/*
 * Groups a coupon's display text and tag with the list of Commodity items it covers; the list is
 * not created here, so it stays null until setCommoditys runs and callers must check before
 * looping.
 */
package com.norterix.udistributestore.entity.model;

import java.util.ArrayList;

/**
 * 优惠券商品Model
 */
public class ECouponCommodity {

    private String CouponText;

    public String getCouponText() {
        return CouponText;
    }

    public void setCouponText(String value) {
        this.CouponText = value;
    }

    private String CouponTag;

    public String getCouponTag() {
        return CouponTag;
    }

    public void setCouponTag(String value) {
        this.CouponTag = value;
    }

    private ArrayList<Commodity> Commoditys;

    public ArrayList<Commodity> getCommoditys() {
        return Commoditys;
    }

    public void setCommoditys(ArrayList<Commodity> value) {
        this.Commoditys = value;
    }
}
