/*
 * Shows every goods line of the order held in Session as one vertical list of sections, each
 * holding its own nested product list. loadItems flattens the order into the mixed items list: one
 * Commoditys block for ordinary goods plus gifts, one entry per member group, each coupon
 * commodity, then one EOrderSwapCommodity block for promotion goods. initRecyclerView then maps
 * each entry's class to a view type and layout, and convert sends it to the matching bind method.
 * Each bind method fills the section header and gives the section's inner RecyclerView its own
 * adapter, whose rows go through bindProduct or bindVipProduct. items must be filled before
 * initRecyclerView, because the adapter is built over that list.
 */
package com.norterix.udistributestore.app.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.norterix.udistributestore.app.R;
import com.norterix.udistributestore.app.base.BaseActivity;
import com.norterix.udistributestore.app.cartfour.WrapContentLinearLayoutManager;
import com.norterix.udistributestore.app.compat.CompatUtils;
import com.norterix.udistributestore.app.gooddetailsfour.UIGoodDetailsFour;
import com.norterix.udistributestore.entity.Session;
import com.norterix.udistributestore.entity.model.Commodity;
import com.norterix.udistributestore.entity.model.Commoditys;
import com.norterix.udistributestore.entity.model.ECouponCommodity;
import com.norterix.udistributestore.entity.model.EMemberGroup;
import com.norterix.udistributestore.entity.model.EOrderSwapCommodity;
import com.norterix.udistributestore.entity.model.EProduct;
import com.norterix.udistributestore.utils.CartManager;
import com.norterix.udistributestore.utils.PriceFormatter;

import java.util.ArrayList;
import java.util.List;

/**
 * 订单商品列表
 */
public class OrderCommodityListActivity extends BaseActivity {
    /**
     * Mixed section entries (Commoditys, EMemberGroup, ECouponCommodity, EOrderSwapCommodity) in
     * display order; built once by loadItems and passed to the outer adapter.
     */
    private ArrayList<Object> items;
    private RecyclerView commodityList;

    /**
     * Sets the content view here with setContentView and returns 0 instead of a layout id.
     */
    @Override
    protected int getLayoutResId() {
        setContentView(R.layout.activity_order_commodity_list);
        return 0;
    }

    public static void launch(Context context) {
        context.startActivity(new Intent(context, OrderCommodityListActivity.class));
    }

    @Override
    public void onCreate(Bundle savedInstanceState, PersistableBundle persistentState) {
        super.onCreate(savedInstanceState, persistentState);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order matters: loadItems must run before initRecyclerView, since the adapter is
        // created over the items list.
        super.onCreate(savedInstanceState);

        initTitleBar();
        loadItems();
        initRecyclerView();
    }

    private void initTitleBar() {
        TextView tv = (TextView) findViewById(R.id.txt_titmain);
        tv.setText("订单商品");

        findViewById(R.id.imgview_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @SuppressWarnings("unchecked")
    private void loadItems() {
        // Section order in the list follows the order of the steps below: goods and gifts, member
        // groups, coupon goods, swap goods.
        items = new ArrayList<>();
        // Ordinary commodities and gifts are merged into this one list, so both show in a single
        // header-less section.
        List<EProduct> commodityList = new ArrayList<>();
        // commoditys
        if (Session.getInstance().getOrderInfo().getCommoditys() != null &&
                Session.getInstance().getOrderInfo().getCommoditys().size() > 0) {
            commodityList.addAll(Session.getInstance().getOrderInfo().getCommoditys());
        }

        // gifts
        if (Session.getInstance().getOrderInfo().getGifts() != null &&
                Session.getInstance().getOrderInfo().getGifts().size() > 0) {
            commodityList.addAll(Session.getInstance().getOrderInfo().getGifts());
        }
        // if commodities > 0
        if (commodityList.size() > 0) {
            Commoditys commoditys = new Commoditys();
            // The cast succeeds because commodityList was created as an ArrayList above.
            commoditys.setComditys((ArrayList<EProduct>)commodityList);
            items.add(commoditys);
        }
        // memberGroups
        if (Session.getInstance().getOrderInfo().getMemberGroups() != null &&
                Session.getInstance().getOrderInfo().getMemberGroups().size() > 0) {
            // Each member group becomes its own section with its own title and gift list.
            for (EMemberGroup memberGroup : Session.getInstance().getOrderInfo().getMemberGroups()) {
                items.add(memberGroup);
            }
        }
        // couponCommoditys
        if (Session.getInstance().getOrderInfo().getCouponCommoditys() != null &&
                Session.getInstance().getOrderInfo().getCouponCommoditys().size() > 0) {
            // Each coupon commodity becomes a separate section with its own coupon header.
            items.addAll(Session.getInstance().getOrderInfo().getCouponCommoditys());
        }
        // swapCommoditys
        if (Session.getInstance().getOrderInfo().getPromotionCommoditys() != null &&
                Session.getInstance().getOrderInfo().getPromotionCommoditys().size() > 0) {
            // All promotion goods are wrapped into one swap section rather than one section per
            // product.
            EOrderSwapCommodity swapCommodity = new EOrderSwapCommodity();
            // The raw cast requires getPromotionCommoditys to return an ArrayList instance; any
            // other List type throws ClassCastException here.
            swapCommodity.setProducts((ArrayList)Session.getInstance().getOrderInfo().getPromotionCommoditys());
            items.add(swapCommodity);
        }
    }

    /**
     * View types returned by getItemViewType; each comment names the item class that maps to it.
     */
    private static final int TYPE_COMMODITIES = 1; // Commoditys
    private static final int TYPE_GIFTS = 2; // EMemberGroup
    private static final int TYPE_COUPON_COMMODITY = 3; // ECouponCommodity
    private static final int TYPE_SWAP_COMMODITIES = 4; // EOrderSwapCommodity

    private void initRecyclerView() {
        commodityList = (RecyclerView) findViewById(R.id.activity_order_commodity_list);
        commodityList.setLayoutManager(new WrapContentLinearLayoutManager(mActivity, WrapContentLinearLayoutManager.VERTICAL, false));
        // MultiItemCommonAdapter asks getItemViewType for each entry, inflates the layout from
        // getLayoutId for that type, then calls convert with the entry.
        commodityList.setAdapter(new com.zhy.base.adapter.recyclerview.MultiItemCommonAdapter<Object>(mActivity, items, new com.zhy.base.adapter.recyclerview.MultiItemTypeSupport<Object>() {
            @Override
            public int getLayoutId(int i) {
                // Coupon, swap and unknown types fall through to the default, so they reuse the
                // ordinary goods layout and its title and inner list views.
                int layout = R.layout.item_order_commodity_list;
                switch (i) {
                    case TYPE_COMMODITIES:
                        layout = R.layout.item_order_commodity_list;
                        break;
                    case TYPE_GIFTS:
                        layout = R.layout.item_activity_order_list_vip;
                        break;
                    default:
                        break;
                }
                return layout;
            }

            @Override
            public int getItemViewType(int position, Object item) {
                // Chooses the type from the item's runtime class; an entry of any other class gets
                // type 0 and therefore the ordinary goods layout.
                return item instanceof Commoditys ? TYPE_COMMODITIES :
                        item instanceof EMemberGroup ? TYPE_GIFTS :
                                item instanceof ECouponCommodity ? TYPE_COUPON_COMMODITY :
                                        item instanceof EOrderSwapCommodity ? TYPE_SWAP_COMMODITIES :
                                                0;
            }
        }) {
            @Override
            public void convert(com.zhy.base.adapter.ViewHolder holder, Object item) {
                // commoditys
                if (item instanceof Commoditys) {
                    // The dispatch mirrors getItemViewType, so each bind method only ever sees the
                    // layout that matches its ids; an unknown item is left unbound.
                    bindCommodities(holder, (Commoditys) item);
                }
                // gifts
                else if (item instanceof EMemberGroup) {
                    bindMemberGroup(holder, (EMemberGroup) item);
                }
                // couponCommoditys
                else if (item instanceof ECouponCommodity) {
                    bindCouponCommodity(holder, (ECouponCommodity) item);
                }
                // swapCommoditys
                else if (item instanceof EOrderSwapCommodity) {
                    bindSwapCommodity(holder, (EOrderSwapCommodity) item);
                }
            }
        });
    }

    /**
     * 绑定优惠券商品
     * @param holder
     * @param item
     */
    private void bindCouponCommodity(com.zhy.base.adapter.ViewHolder holder, ECouponCommodity item) {
        // Coupon sections show the header that ordinary goods hide, filled with the coupon tag and
        // text.
        holder.setVisible(R.id.item_order_commodity_list_title, true);
        holder.setText(R.id.item_order_commodity_list_title_icon, item.getCouponTag());
        holder.setText(R.id.item_order_commodity_list_title_content, item.getCouponText());
        RecyclerView pList = (RecyclerView) holder.getView(R.id.item_order_commodity_list);
        pList.setLayoutManager(new WrapContentLinearLayoutManager(mActivity, WrapContentLinearLayoutManager.VERTICAL, false));
        // Coupon rows come as Commodity, so each is turned into an EProduct by CartManager before
        // the shared row binding.
        pList.setAdapter(new com.zhy.base.adapter.recyclerview.CommonAdapter<Commodity>(mActivity, R.layout.item_activity_order_commodity_list, item.getCommoditys()) {
            @Override
            public void convert(com.zhy.base.adapter.ViewHolder holder, Commodity item) {
                bindProduct(holder, CartManager.getInstance().toProduct(item));
            }
        });
    }

    /**
     * 绑定特惠换购商品
     * @param holder
     * @param item
     */
    private void bindSwapCommodity(com.zhy.base.adapter.ViewHolder holder, EOrderSwapCommodity item) {
        // Swap sections share the ordinary layout but show its header with fixed swap text.
        holder.setVisible(R.id.item_order_commodity_list_title, true);
        // The header views are looked up first, and their text is set only when they exist in the
        // inflated layout.
        if (holder.getView(R.id.item_order_commodity_list_title_icon) != null) {
            holder.setText(R.id.item_order_commodity_list_title_icon, "特惠换购");
        }
        if (holder.getView(R.id.item_order_commodity_list_title_content) != null) {
            holder.setText(R.id.item_order_commodity_list_title_content, "已满足");
        }
        RecyclerView cList = (RecyclerView) holder.getView(R.id.item_order_commodity_list);
        cList.setLayoutManager(new WrapContentLinearLayoutManager(mActivity, WrapContentLinearLayoutManager.VERTICAL, false));
        cList.setAdapter(new com.zhy.base.adapter.recyclerview.CommonAdapter<EProduct>(mActivity, R.layout.item_activity_order_commodity_list, item.getProducts()) {
            @Override
            public void convert(com.zhy.base.adapter.ViewHolder holder, EProduct item) {
                bindProduct(holder, item);
            }
        });
    }

    /**
     * 绑定会员商品组（赠品）
     * @param holder
     * @param item
     */
    private void bindMemberGroup(com.zhy.base.adapter.ViewHolder holder, EMemberGroup item) {
        // The title is only set when the VIP layout has the title view; the gift list view below
        // is used without such a check.
        if (holder.getView(R.id.item_cart_vip_gift_title) != null) {
            holder.setText(R.id.item_cart_vip_gift_title, item.getTitle());
        }
        RecyclerView gList = (RecyclerView) holder.getView(R.id.item_cart_vip_gift_list);
        gList.setLayoutManager(new WrapContentLinearLayoutManager(mActivity, WrapContentLinearLayoutManager.VERTICAL, false));
        // Member group rows use the ordinary row layout but are bound by bindVipProduct, which
        // always hides the label.
        gList.setAdapter(new com.zhy.base.adapter.recyclerview.CommonAdapter<Commodity>(mActivity, R.layout.item_activity_order_commodity_list, item.getCommoditys()) {
            @Override
            public void convert(com.zhy.base.adapter.ViewHolder holder, Commodity item) {
                bindVipProduct(holder, CartManager.getInstance().toProduct(item));
            }
        });
    }

    /**
     * 绑定普通商品
     * @param holder
     * @param item
     */
    private void bindCommodities(com.zhy.base.adapter.ViewHolder holder, Commoditys item) {
        // Ordinary goods have no section header, so the title view is hidden for this shared
        // layout.
        holder.setVisible(R.id.item_order_commodity_list_title, false);
        RecyclerView cList = (RecyclerView) holder.getView(R.id.item_order_commodity_list);
        cList.setLayoutManager(new WrapContentLinearLayoutManager(mActivity, WrapContentLinearLayoutManager.VERTICAL, false));
        // Rows come from the merged goods and gifts list built in loadItems.
        cList.setAdapter(new com.zhy.base.adapter.recyclerview.CommonAdapter<EProduct>(mActivity, R.layout.item_activity_order_commodity_list, item.getComditys()) {
            @Override
            public void convert(com.zhy.base.adapter.ViewHolder holder, EProduct item) {
                bindProduct(holder, item);
            }
        });
    }


    /**
     * 绑定商品（公共方法）
     * @param item
     */
    private void bindProduct(com.zhy.base.adapter.ViewHolder holder, EProduct item) {
        holder.setText(R.id.item_activity_order_commodity_name, item.getCommodityName());
        ((SimpleDraweeView) holder.getView(R.id.item_activity_order_commodity_icon))
                .setImageURI(item.getSmallPic());
        // The label view shows only for a non-empty label; hiding it otherwise also clears a label
        // left on a recycled row.
        if (!TextUtils.isEmpty(item.getCommodityLabel())) {
            holder.setVisible(R.id.item_activity_order_commodity_label, true);
            holder.setText(R.id.item_activity_order_commodity_label, item.getCommodityLabel());
        } else {
            holder.setVisible(R.id.item_activity_order_commodity_label, false);
        }
        holder.setText(R.id.item_activity_order_commodity_amount, "× " + item.getCommodityAmount());
        TextView price = (TextView) holder.getView(R.id.item_activity_order_commodity_price);
        // The price text is split into three styled ranges: the currency sign, the main digits,
        // and the last three characters. For ¥12.50 (length 6) the ranges are [0,1) "¥", [1,3)
        // "12" and [3,6) ".50". The string needs at least four characters, or the middle range
        // ends before it starts and setSpan throws.
        String str = "¥" + PriceFormatter.formatPrice(item.getCommodityPrice());
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
        spannableStringBuilder.append(str);
        spannableStringBuilder.setSpan(new TextAppearanceSpan(mActivity, R.style.CartRMBTextStyle),
                0,
                1,
                Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        spannableStringBuilder.setSpan(new TextAppearanceSpan(mActivity, R.style.CartPriceTextStyle),
                1,
                str.length() - 3,
                Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        spannableStringBuilder.setSpan(new TextAppearanceSpan(mActivity, R.style.CartRMBTextStyle),
                str.length() - 3,
                str.length(),
                Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        price.setText(spannableStringBuilder);
        // The struck-through original price shows only when the flag is exactly "1";
        // TextUtils.equals also returns false for a null flag, which hides it.
        if (TextUtils.equals(item.getShowOriginalPrice(), "1")) {
            holder.setVisible(R.id.item_activity_order_commodity_price_2, true);
            PriceFormatter.getInstance().setStrikePrice(
                    (TextView) holder.getView(R.id.item_activity_order_commodity_price_2),
                    "",
                    "¥" + PriceFormatter.formatPrice(item.getOriginalPrice()),
                    CompatUtils.getColor(mActivity, R.color.v4_cart_gray)
            );
        } else {
            holder.setVisible(R.id.item_activity_order_commodity_price_2, false);
        }
        // 促销组类型为 300 时显示促销文案
        if (item.getCommodityPromotionInfos() != null && item.getCommodityPromotionInfos().size() > 0
                && TextUtils.equals(
                item.getCommodityPromotionInfos().get(0).getGroupType(), "300")) {
            // Only the first promotion entry is checked, and only its first promotional text is
            // shown.
            holder.setVisible(R.id.item_activity_order_commodity_bottom, true);
            holder.setText(R.id.item_activity_order_commodity_bottom_context,
                    item.getCommodityPromotionInfos() != null && item.getCommodityPromotionInfos().size() > 0 ?
                            item.getCommodityPromotionInfos().get(0).getPromotionalTexts()[0]
                            : "");
        } else {
            holder.setVisible(R.id.item_activity_order_commodity_bottom, false);
        }

        // The commodity id is stored as a tag on the row view, so the listener reads the id of the
        // item bound last, even after the row is recycled for another product.
        holder.setTag(R.id.item_activity_order_commodity, (Object) item.getCommodityId());
        holder.setOnClickListener(R.id.item_activity_order_commodity, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the goods detail page for the tapped row's commodity id, passing 6 as the
                // third argument.
                UIGoodDetailsFour.start(mActivity, (String) v.getTag(), 6);
            }
        });
    }

    /**
     * 绑定会员商品组专用的商品
     * @param holder
     * @param item
     */
    private void bindVipProduct(com.zhy.base.adapter.ViewHolder holder, EProduct item) {
        // Same row binding as bindProduct except the commodity label, which is always hidden here.
        holder.setText(R.id.item_activity_order_commodity_name, item.getCommodityName());
        ((SimpleDraweeView) holder.getView(R.id.item_activity_order_commodity_icon))
                .setImageURI(item.getSmallPic());
        holder.setVisible(R.id.item_activity_order_commodity_label, false);
        holder.setText(R.id.item_activity_order_commodity_amount, "× " + item.getCommodityAmount());
        TextView price = (TextView) holder.getView(R.id.item_activity_order_commodity_price);
        // Same three-range price styling as bindProduct; the formatted price must again be at
        // least four characters long.
        String str = "¥" + PriceFormatter.formatPrice(item.getCommodityPrice());
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
        spannableStringBuilder.append(str);
        spannableStringBuilder.setSpan(new TextAppearanceSpan(mActivity, R.style.CartRMBTextStyle),
                0,
                1,
                Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        spannableStringBuilder.setSpan(new TextAppearanceSpan(mActivity, R.style.CartPriceTextStyle),
                1,
                str.length() - 3,
                Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        spannableStringBuilder.setSpan(new TextAppearanceSpan(mActivity, R.style.CartRMBTextStyle),
                str.length() - 3,
                str.length(),
                Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        price.setText(spannableStringBuilder);
        // The original price is struck through and shown only when the flag equals "1".
        if (TextUtils.equals(item.getShowOriginalPrice(), "1")) {
            holder.setVisible(R.id.item_activity_order_commodity_price_2, true);
            PriceFormatter.getInstance().setStrikePrice(
                    (TextView) holder.getView(R.id.item_activity_order_commodity_price_2),
                    "",
                    "¥" + PriceFormatter.formatPrice(item.getOriginalPrice()),
                    CompatUtils.getColor(mActivity, R.color.v4_cart_gray)
            );
        } else {
            holder.setVisible(R.id.item_activity_order_commodity_price_2, false);
        }
        // 促销组类型为 300 时显示促销文案
        if (item.getCommodityPromotionInfos() != null && item.getCommodityPromotionInfos().size() > 0
                && TextUtils.equals(
                item.getCommodityPromotionInfos().get(0).getGroupType(), "300")) {
            // As in bindProduct, only the first promotion entry and its first text are used.
            holder.setVisible(R.id.item_activity_order_commodity_bottom, true);
            holder.setText(R.id.item_activity_order_commodity_bottom_context,
                    item.getCommodityPromotionInfos() != null && item.getCommodityPromotionInfos().size() > 0 ?
                            item.getCommodityPromotionInfos().get(0).getPromotionalTexts()[0]
                            : "");
        } else {
            holder.setVisible(R.id.item_activity_order_commodity_bottom, false);
        }

        // The tag and listener pair opens the detail page for the bound item's id, as in
        // bindProduct.
        holder.setTag(R.id.item_activity_order_commodity, (Object) item.getCommodityId());
        holder.setOnClickListener(R.id.item_activity_order_commodity, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UIGoodDetailsFour.start(mActivity, (String) v.getTag(), 6);
            }
        });
    }
}
