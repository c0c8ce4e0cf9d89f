/*
 * Groups two coupon lists. Each starts as an empty ArrayList, so the getters return a non-null
 * list until a setter replaces it; the fields are also public and can be reassigned directly.
 */
package com.norterix.udistributestore.entity.model;

import java.util.ArrayList;
import java.util.List;

public class EMoreCoupn {
    public List<ECoupon> coupons=new ArrayList<>();
    public List<ECoupon> vicopns=new ArrayList<>();

    public List<ECoupon> getCoupons() {
        return coupons;
    }

    public void setCoupons(List<ECoupon> coupons) {
        this.coupons = coupons;
    }

    public List<ECoupon> getVicopns() {
        return vicopns;
    }

    public void setVicopns(List<ECoupon> vicopns) {
        this.vicopns = vicopns;
    }
}
