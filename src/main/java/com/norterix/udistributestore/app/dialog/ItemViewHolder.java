/*
 * A bare RecyclerView holder that only wraps an item view; the adapter looks up child views
 * itself.
 */
package com.norterix.udistributestore.app.dialog;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 优惠券item视图
 */
class ItemViewHolder extends RecyclerView.ViewHolder {
	public ItemViewHolder(View v) {super(v);}
}
