/*
 * Removes a coupon, matched by coupon code, from the order in Session. If it is the order's
 * selected coupon, that coupon is cleared; otherwise the first entry with that code is removed
 * from the order's coupon list.
 */
package com.norterix.udistributestore.utils;

import com.norterix.udistributestore.entity.Session;
import com.norterix.udistributestore.entity.model.ECoupon;

import java.util.List;

/**
 * 卡券的相关工具类
 *
 */
public class CouponUtils {
	
    /**
     * 优惠券删除
     * @param coupon 优惠券
     */
    public static void removeCoupon(ECoupon coupon){
    	if(null != coupon){
    		// The selected coupon is checked first, and a match there returns without touching the
    		// list.
    		if(Session.getInstance().getOrderInfo().getCoupon() != null && coupon.getCouponCode().equals(Session.getInstance().getOrderInfo().getCoupon().getCouponCode())){
        		//优惠券
        		Session.getInstance().getOrderInfo().setCoupon(null);
        		return;
        	}
    		//优惠券列表
    		List<ECoupon> couponList = Session.getInstance().getOrderInfo().getCouponList();
    		if(couponList != null && couponList.size()>0){
    			for(ECoupon activerOrBomCoup : couponList) {
    				if(activerOrBomCoup.getCouponCode().equals(coupon.getCouponCode())){
    					couponList.remove(activerOrBomCoup);
    					// Breaking right after remove stops the for-each loop from going on over
    					// the changed list, which would throw ConcurrentModificationException.
    					break;
    				}
    			}
    		}
    	}
    }

}
