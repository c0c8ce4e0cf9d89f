/*
 * Shows a coupon's refund tip, the promotion's description and a list of its products, with
 * confirm and cancel buttons reported to an optional ActionListener. onCreate sizes the list and
 * binds both texts. The product adapter is attached later, in onShow. Cancel notifies the listener
 * and then closes the dialog, while confirm only notifies and leaves the dialog open.
 */
package com.norterix.udistributestore.app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norterix.udistributestore.app.R;
import com.norterix.udistributestore.app.compat.CompatUtils;
import com.norterix.udistributestore.app.divider.DividerDecorations;
import com.norterix.udistributestore.entity.model.ECoupon;
import com.norterix.udistributestore.entity.model.EPromotionProductsWithDim;
import com.norterix.udistributestore.utils.ScreenUtils;

/**
 * 优惠券对话框
 */
public class CouponPromotionDialog extends Dialog implements DialogInterface.OnShowListener, View.OnClickListener {

	public void setListener(ActionListener listener) {
		this.listener = listener;
	}

	/**
	 * Both callbacks get the promotion as the first argument and the coupon as the second.
	 */
	public interface ActionListener {
		void onConfirm(Object coupon, ECoupon refund);
		void onCancel(Object coupon, ECoupon refund);
	}

	ActionListener listener;
	EPromotionProductsWithDim promotion;
	ECoupon coupon;
	int position;
	int count;

	public CouponPromotionDialog(Context context, int position, int count, EPromotionProductsWithDim promotion, ECoupon coupon) {
		super(context, R.style.Informing_Dialog);
		this.promotion = promotion;
		this.position = position;
		this.coupon = coupon;
		this.count = count;
		// Registers itself, so onShow below runs each time the dialog is displayed.
		this.setOnShowListener(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.couponprmtpd_dialog);

		RecyclerView listView = (RecyclerView) findViewById(R.id.list);
		listView.setLayoutManager(new LinearLayoutManager(getContext()));
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) listView.getLayoutParams();
		// 设置分隔线
		listView.addItemDecoration(
				new DividerDecorations.DividerBuilder(getContext())
						.setColor(Color.argb(0xff, 0xdd, 0xdd, 0xdd))
						.setHeight(R.dimen.half_dp)
						.build()
		);

		// With three or more products the list is 5/6 of its full height so it scrolls. E.g. 3
		// items give 84dp*3*2.5/3 = 210dp, or 2.5 rows.
		if (promotion.getCommoditys().size() >= 3) {
			params.height = (int) ((float) new ScreenUtils(getContext()).dpToPx(84.0f) * promotion.getCommoditys().size() * 2.5f / 3f);
		} else {
			// Below three the list is exactly one 84dp row per product: 2 items give 168dp, 0
			// items give 0.
			params.height = new ScreenUtils(getContext()).dpToPx(84.0f) * promotion.getCommoditys().size();
		}

		listView.setLayoutParams(params);
		findViewById(R.id.confirm).setOnClickListener(this);
		findViewById(R.id.cancel).setOnClickListener(this);
		bindRefundTip();
		bindDescription();

	}

	@Override
	public void onShow(DialogInterface dialog) {
		RecyclerView listView = (RecyclerView) findViewById(R.id.list);
		// A new adapter is built on each show from the promotion's current product list.
		PromotionProductAdapter adapter = new PromotionProductAdapter(this.getContext(), promotion.getCommoditys());
		listView.setAdapter(adapter);
		adapter.notifyDataSetChanged();
	}

	private void bindDescription() {
		TextView txtView = (TextView) findViewById(R.id.noticetxt);
		txtView.setText(promotion.getDescription());
	}

	private void bindRefundTip() {
		String t = coupon.getTipText();
		// pos is the index where the last three characters of the tip value begin.
		int pos = coupon.getTipValue().length() - 3;
		// A value longer than 7 characters gets its last three drawn smaller in red, e.g.
		// "1234567.50" gives s ".50". Otherwise the whole value is red. In both branches the value
		// replaces "@" in the tip text. replace() acts on every occurrence of s, not just the
		// final one.
		if (pos > 4) {
			String s = coupon.getTipValue().substring(pos);
			String r = "<font color=\"#ff6353\"><small>" + s + "</small></font>";
			Spanned html = CompatUtils.fromHtml(t.replace("@", coupon.getTipValue().replace(s, r)));
			TextView txtView = (TextView) findViewById(R.id.refundtxt);
			txtView.setText(html);
		} else {
			Spanned html = CompatUtils.fromHtml(t.replace("@", "<font color=\"#ff6353\">" + coupon.getTipValue() + "</font>"));
			TextView txtView = (TextView) findViewById(R.id.refundtxt);
			txtView.setText(html);
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.cancel) {
			// The listener is told before the dialog closes.
			if (listener != null) { listener.onCancel(promotion, coupon); }
			this.cancel();
		}
		if (v.getId() == R.id.confirm) {
			// Confirm does not close the dialog; the listener must dismiss it if needed.
			if (listener != null) { listener.onConfirm(promotion, coupon); }
		}
	}
}
