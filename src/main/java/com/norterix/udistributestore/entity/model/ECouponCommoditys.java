/*
 * Wraps a list of ECouponCommodity groups; the list starts null and the getter returns whatever
 * the setter last stored.
 */
package com.norterix.udistributestore.entity.model;

import java.util.ArrayList;

public class ECouponCommoditys {


    private ArrayList<ECouponCommodity> CouponCommoditys;

    public ArrayList<ECouponCommodity> getCouponCommoditys() {
        return CouponCommoditys;
    }

    public void setCouponCommoditys(ArrayList<ECouponCommodity> value) {
        this.CouponCommoditys = value;
    }
}
