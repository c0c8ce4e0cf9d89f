/*
 * Binds each promotion product to a row showing its icon, name and price. The price is prefixed
 * with a small yen sign, and its last three characters are drawn smaller. The list passed to the
 * constructor is kept as given, so its size drives getItemCount.
 */
package com.norterix.udistributestore.app.dialog;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.norterix.udistributestore.app.R;
import com.norterix.udistributestore.app.compat.CompatUtils;
import com.norterix.udistributestore.entity.model.EPromotionProductWithDim;

import java.util.ArrayList;

/**
 * 优惠商品Adapter
 */

class PromotionProductAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

	private ArrayList<EPromotionProductWithDim> items;
	Context context;

	public PromotionProductAdapter(Context context, ArrayList<EPromotionProductWithDim> products) {
		this.items = products;
		this.context = context;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

		// Inflated with a null root, so the item layout's root layout params are not taken from
		// the parent.
		ViewGroup v = (ViewGroup) LayoutInflater.from(context)
				.inflate(R.layout.couoponprmtpd_item, null, true);

		return new ItemViewHolder(v);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		EPromotionProductWithDim p = items.get(position);
		// The tag is set before the null check, so a null item still leaves the row tagged with
		// null.
		holder.itemView.setTag(p);
		if (p == null || holder.itemView == null) { return; }

		SimpleDraweeView imgView = findViewInHolder(holder, R.id.prd_icon);
		imgView.setImageURI(p.getCommodityUrl());

		TextView txtView = findViewInHolder(holder, R.id.title);
		txtView.setText(p.getCommodityName());

		txtView = findViewInHolder(holder, R.id.price);
		// The price needs at least three characters, or substring gets a negative index and
		// throws. E.g. "128.00" gives s ".00", shown as ¥128 with ".00" smaller.
		int pos = p.getCommodityPrice().length() - 3;
		String s = p.getCommodityPrice().substring(pos);
		String r = "<small>" + s + "</small>";
		// replace() shrinks every occurrence of s in the price, not just the final one.
		Spanned html = CompatUtils.fromHtml("<small>¥</small>" + p.getCommodityPrice().replace(s, r));
		txtView.setText(html);
	}

	@Override
	public int getItemCount() {
		return items.size();
	}

	/**
	 * The cast is unchecked, so a mismatched target type throws ClassCastException where the
	 * result is assigned.
	 */
	private <T extends View> T findViewInHolder(RecyclerView.ViewHolder holder, int id) {
		return (T) holder.itemView.findViewById(id);
	}
}
