/*
 * Wraps another RecyclerView adapter in the LRecyclerViewAdapter base class without adding or
 * overriding any behaviour.
 */
package com.norterix.udistributestore.app.fragment;

import android.support.v7.widget.RecyclerView;

import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;

// 优惠券列表的包装适配器
class CouponWrapperAdapter extends LRecyclerViewAdapter {

    public CouponWrapperAdapter(RecyclerView.Adapter adapter) {
        super(adapter);
    }
}
