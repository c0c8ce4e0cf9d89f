/*
 * Builds an EOrderInfo either from a single product or from the selected contents of the session
 * cart, stores it in the Session singleton, and then opens SettlementActivity. The Intent carries
 * no data, so the order must be in Session before the activity starts. That is why each settle
 * method prepares the order first.
 */
package com.norterix.udistributestore.utils;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.norterix.udistributestore.app.activity.SettlementActivity;
import com.norterix.udistributestore.entity.Session;
import com.norterix.udistributestore.entity.model.EMemberGroup;
import com.norterix.udistributestore.entity.model.EOrderInfo;
import com.norterix.udistributestore.entity.model.EProduct;

import java.util.ArrayList;

public class SettlementNavigator {
	Context context;

	public SettlementNavigator(Context context) {
		this.context = context;
	}

	public void settleProduct(EProduct product) {
		prepareProductOrder(product);
		Intent intent = new Intent();
		intent.setClass(context, SettlementActivity.class);
		context.startActivity(intent);
	}

	public void settleCart() {
		// If the session has no cart, prepareCartOrder returns without storing anything, so the
		// activity opens with whatever order info Session already held.
		prepareCartOrder();
		Intent intent = new Intent();
		intent.setClass(context, SettlementActivity.class);
		context.startActivity(intent);
	}

	public void prepareProductOrder(EProduct product) {
		EOrderInfo o = new EOrderInfo();
		// The total and the pay amount are the same count-times-price product, turned into a
		// string by concatenation; no discount is applied to a single product.
		o.setTotalPrice(product.getCount() * product.getPrice() + "");
		o.setPayAmount(product.getCount() * product.getPrice() + "");
		o.getCommoditys().add(product);
		Session.getInstance().setOrderInfo(o);
	}

	public void prepareCartOrder() {
		if (Session.getInstance().getCart() == null) {
			return;
		}
		EOrderInfo o = new EOrderInfo();
		o.setGiftRules(Session.getInstance().getCart().getGiftRules());
		o.setGifts(Session.getInstance().getCart().getGifts());
		o.setTotalPrice(Session.getInstance().getCart().getTotalPrice());
		o.setDiscount(Session.getInstance().getCart().getDiscount());
		o.setPayAmount(Session.getInstance().getCart().getPayAmount());
		o.setCoupon(Session.getInstance().getCart().getCoupon());
		o.setCouponList(Session.getInstance().getCart().getCouponList());
		o.setPromotionGroups(Session.getInstance().getCart().getPromotionGroups());
		// Only lines whose selected flag is exactly the string "1" go into the order; a null or
		// empty list adds nothing.
		if ((Session.getInstance().getCart().getCommoditys() != null) && (Session.getInstance().getCart().getCommoditys().size() > 0)) {
			for (EProduct product : Session.getInstance().getCart().getCommoditys()) {
				if (TextUtils.equals(product.getSelected(), "1")) {
					o.getCommoditys().add(product);
				}
			}
		}

		// setPromotionCommoditys is called only when the cart has promotion items; an empty
		// selection still sets an empty list.
		if ((Session.getInstance().getCart().getPromotionCommoditys() != null) && (Session.getInstance().getCart().getPromotionCommoditys().size() > 0)) {
			ArrayList<EProduct> products = new ArrayList<>();
			for (EProduct product : Session.getInstance().getCart().getPromotionCommoditys()) {
				if (TextUtils.equals(product.getSelected(), "1")) {
					products.add(product);
				}
			}
			o.setPromotionCommoditys(products);
		}

		if (Session.getInstance().getCart().getUser() != null) {
			o.setAcct(Session.getInstance().getCart().getUser());
		}

		if ((Session.getInstance().getCart().getMemberGroups() != null) && (Session.getInstance().getCart().getMemberGroups().size() > 0)) {
			ArrayList<EMemberGroup> products = new ArrayList<>();
			for (EMemberGroup memberGroup : Session.getInstance().getCart().getMemberGroups()) {
				String isExpire = memberGroup.getIsExpire();
				String isSelected = memberGroup.getSelected();
				// A group is kept only when it is not expired ("0") and selected ("1"); calling
				// equals on the literal also handles a null flag without throwing.
				if (("0".equals(isExpire)) && ("1".equals(isSelected))) {
					// This clears the commodities on the cart's own group object, because the
					// order receives the same instance, not a copy.
					memberGroup.setCommoditys(null);
					products.add(memberGroup);
				}
			}
			o.setMemberGroups(products);
		}
		Session.getInstance().setOrderInfo(o);
	}
}
