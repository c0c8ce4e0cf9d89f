/*
 * Plain ViewHolder for coupon cards; CouponAdapter looks up child views with findViewById on every
 * bind.
 */
package com.norterix.udistributestore.app.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;

class CouponViewHolder extends RecyclerView.ViewHolder {
    public CouponViewHolder(View itemView) {
        super(itemView);
    }

}
