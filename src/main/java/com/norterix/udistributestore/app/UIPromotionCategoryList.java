package com.norterix.udistributestore.app;

import android.content.Context;
import android.content.Intent;

/**
 * 促销/优惠券分类商品列表: UIGoodsList in its fixed-category mode ("Channel" true) for one category id.
 */
public class UIPromotionCategoryList extends UIGoodsList {

    public static void startWithCategoryId(Context context, String title, String categoryId) {
        // "Channel" true puts UIGoodsList in its fixed-category mode; the category id's key is the
        // string R.string.Mak_CategoryId.
        context.startActivity(new Intent(context, UIPromotionCategoryList.class).putExtra("Channel", true)
                .putExtra("GoodListTitle", title).putExtra(context.getString(R.string.Mak_CategoryId), categoryId));
    }

    /** The goods of the coupon's category; the list takes no coupon code. */
    public static void startWithCoupon(Context context, String categoryName, String categoryId, String couponCode) {
        // categoryName becomes the list title.
        startWithCategoryId(context, categoryName, categoryId);
    }
}
