/*
 * Backs a list of goods rows. The list of EGood is filled by addGoods and emptied by clearGoods,
 * and getView binds each row through a recycled ViewHolder: image, mark icon, name, subtitle,
 * unit, promotion labels, price and cart icon state. Tapping a row opens UIGoodDetailsFour for
 * that commodity. Tapping the cart icon either opens the same detail screen or adds one unit
 * through CartManager, and then shows an error, flies a copy of the row image to the cart view, or
 * toasts and broadcasts "refresh_cart". init must run before anything else because it creates the
 * list and resolves the highlight color.
 */
package com.norterix.udistributestore.controls;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnticipateInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.drawee.view.SimpleDraweeView;
import android.util.Log;
import com.norterix.udistributestore.app.compat.CompatUtils;
import com.norterix.udistributestore.app.R;
import com.norterix.udistributestore.app.fragment.GoodsCategoryPageListFragment;
import com.norterix.udistributestore.app.gooddetailsfour.UIGoodDetailsFour;
import com.norterix.udistributestore.entity.Session;
import com.norterix.udistributestore.entity.model.EGood;
import com.norterix.udistributestore.entity.model.EPromotion;
import com.norterix.udistributestore.utils.DialogManager;
import com.norterix.udistributestore.utils.PriceFormatter;
import com.norterix.udistributestore.utils.CartManager;
import com.norterix.udistributestore.utils.CustomToast;
import com.norterix.udistributestore.utils.SlideAnimation;

import java.util.ArrayList;
import java.util.List;

public class GoodsListAdapter2 extends BaseGoodsAdapter {
    private String logTag = "BBBB AdpLV_GoodsList_Adapter";
    private GoodsCategoryPageListFragment.CategoryFilterListener categoryListener = null;
    private GoodsCategoryPageListFragment.CategoryPageCallback categoryCallback = null;
    /**
     * Resolved once in init from R.color.Red and passed to every setPriceSpans call as the price
     * highlight.
     */
    private int highlightColor = 0;
    /**
     * Null only before init runs; addGoods and clearGoods check for null, but getCount, getItem
     * and getView do not.
     */
    private ArrayList<EGood> goods;
    private Activity activity;

    private View cartView;
    /**
     * Sent as the "categoryID" extra when a row opens the detail screen.
     */
    private String categoryId = "";

    public GoodsListAdapter2(Activity activity, View cartView) {
        init(activity, cartView);
    }

    /**
     * Called from the constructor; calling it again replaces the list with a new empty one, so
     * goods added earlier are dropped.
     */
    public void init(Activity activity, View cartView) {
        this.activity = activity;
        this.cartView = cartView;
        goods = new ArrayList<EGood>();
        highlightColor = CompatUtils.getColor(this.activity.getResources(), R.color.Red);
    }

    @Override
    public void addGoods(ArrayList<EGood> goods) {
        if (this.goods != null) {
            this.goods.addAll(goods);
        }
    }

    @Override
    public void clearGoods() {
        if (this.goods != null) {
            this.goods.clear();
        }
    }

    @Override
    public int getCount() {
        Log.i(logTag, "list size :" + goods.size());
        return goods.size();
    }

    @Override
    public Object getItem(int index) {
        Log.i(logTag, "getItem index :" + index);
        // Throws IndexOutOfBoundsException for an index outside 0..getCount()-1.
        return goods.get(index);
    }

    @Override
    public long getItemId(int index) {

        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Log.i(logTag, "getView position :" + position);
        try {

            ViewHolder holder;
            View view;

            // A convertView without a tag is not reused, including the blank View returned from
            // the catch block below, so such rows get a freshly inflated layout.
            if (convertView != null && convertView.getTag() != null) {
                view = convertView;
                holder = (ViewHolder) view.getTag();
            } else {
                view = View.inflate(parent.getContext(), R.layout.searchgoodslist_item, null);
                holder = new ViewHolder();
                holder.allPart = view.findViewById(R.id.all_part);
                holder.labelLayout = view.findViewById(R.id.good_list_item_label_layout);
                holder.icon = (SimpleDraweeView) view.findViewById(R.id.img_goodslist_item_icon);
                holder.markIcon = (SimpleDraweeView) view.findViewById(R.id.img_goodslist_item_mark);
                holder.addToCartIcon = (ImageView) view.findViewById(R.id.good_list_item_add_to_cart_iv);
                holder.sjzxLabel = view.findViewById(R.id.good_list_item_label_sjzx);
                holder.xspsLabel = view.findViewById(R.id.good_list_item_label_xsps);
                holder.label0 = (TextView) view.findViewById(R.id.good_list_item_label_0);
                holder.label1 = (TextView) view.findViewById(R.id.good_list_item_label_1);
                holder.label2 = (TextView) view.findViewById(R.id.good_list_item_label_2);
                holder.label3 = (TextView) view.findViewById(R.id.good_list_item_label_3);
                holder.label4 = (TextView) view.findViewById(R.id.good_list_item_label_4);
                holder.label5 = (TextView) view.findViewById(R.id.good_list_item_label_5);
                holder.nameText = (TextView) view.findViewById(R.id.good_list_item_name_tv);
                holder.sellPointText = (TextView) view.findViewById(R.id.good_list_item_sell_point);
                holder.sellSpecText = (TextView) view.findViewById(R.id.good_list_item_sell_spec);
                holder.priceText = (TextView) view.findViewById(R.id.good_list_item_price_tv);
                holder.clickListener = new GoodsItemClickListener(position);
                holder.allPart.setOnClickListener(holder.clickListener);
                // One shared listener serves every row; it finds the row's data through the holder
                // stored as the icon's tag in the state branch below.
                holder.addToCartIcon.setOnClickListener(addToCartListener);
                view.setTag(holder);

            }

            holder.addToCartIcon.setEnabled(true);
            // States "2" and "128" disable the cart icon; state "1", "4" and unknown states keep it
            // enabled, matching the add image and holder tag set below.
            // This enabled flag must be reset before every bind because the view is recycled.
            if (goods.get(position) == null || "2".equals(goods.get(position).getState())
                    || "128".equals(goods.get(position).getState())) {
                holder.addToCartIcon.setEnabled(false);
            }
            if (holder.clickListener != null) {
                holder.clickListener.setPosition(position);
            }
            // addToCartListener reads this to find the good, so it must be refreshed on each bind,
            // like the click listener's position.
            holder.position = position;
            holder.icon.setImageURI(Uri.parse(goods.get(position).getSmallPic()));
            if (goods.get(position).getCommodityTagPicture() != null) {
                if (!"".equals(goods.get(position).getCommodityTagPicture())) {
                    holder.markIcon.setVisibility(View.VISIBLE);
                    holder.markIcon.setImageURI(Uri.parse(goods.get(position).getCommodityTagPicture()));
                } else {
                    holder.markIcon.setVisibility(View.INVISIBLE);
                }
            }
            holder.nameText.setText(goods.get(position).getCommodityName());
            // TextUtils.isEmpty treats both null and "" as empty, so either hides the subtitle
            // line.
            if (!TextUtils.isEmpty(goods.get(position).getSubTitle())) {
                holder.sellPointText.setText(goods.get(position).getSubTitle());
                holder.sellPointText.setVisibility(View.VISIBLE);
            } else {
                holder.sellPointText.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(goods.get(position).getUnit())) {
                // For example, a unit of "box" is shown as "(box)".
                holder.sellSpecText.setText("(" + goods.get(position).getUnit() + ")");
                holder.sellSpecText.setVisibility(View.VISIBLE);
            } else {
                holder.sellSpecText.setVisibility(View.GONE);
            }
            // Called on every bind; bindPromotions first hides every label so a recycled row shows
            // none of the previous item's promotions.
            bindPromotions(holder, goods.get(position).getPromotions());

            if ("1".equals(goods.get(position).getState())
                    || "4".equals(goods.get(position).getState())) {
                // A null tag makes addToCartListener return at once, so for states "2" and "128" a
                // tap does nothing even apart from the disabled flag.
                holder.addToCartIcon.setTag(holder);
                holder.addToCartIcon.setImageResource(R.drawable.search_goodlist_add);
            } else if ("2".equals(goods.get(position).getState())) {
                holder.addToCartIcon.setTag(null);
                holder.addToCartIcon.setImageResource(R.drawable.goodlist_v3_offline_list);
            } else if ("128".equals(goods.get(position).getState())) {
                holder.addToCartIcon.setTag(null);
                holder.addToCartIcon.setImageResource(R.drawable.goodlist_v3_stockout_list);
            } else {
                holder.addToCartIcon.setTag(holder);
                holder.addToCartIcon.setImageResource(R.drawable.search_goodlist_add);
            }

            // 显示原价
            if (goods.get(position).getShowOriginalPrice().equals("1")) {

                // With the original-price flag "1", the second span is the original price with a
                // leading space; otherwise a single space is passed in its place.
                PriceFormatter.getInstance().setPriceSpans(holder.priceText,
                        PriceFormatter.getInstance().formatSmallDecimal(
                                "¥" + PriceFormatter.formatPrice(goods.get(position).getPrice().floatValue())),
                        PriceFormatter.getInstance().formatSmallDecimal(
                                " ¥" + PriceFormatter.formatPrice(goods.get(position).getOriginalPrice().floatValue())),
                        "", highlightColor);
            } else {
                PriceFormatter.getInstance().setPriceSpans(holder.priceText,
                        PriceFormatter.getInstance().formatSmallDecimal(
                                "¥" + PriceFormatter.formatPrice(goods.get(position).getPrice().floatValue())),
                        " ", "", highlightColor);
            }

            // Any exception thrown while binding, such as a null field on the good, ends in the
            // catch block instead of reaching the list.
            return view;
        } catch (Exception e) {
            e.printStackTrace();
            // The blank View has no tag, so it is never reused as a convertView by the branch
            // above.
            return new View(this.activity);
        }
    }


    /**
     * Caches the row's child views so a recycled row is rebound without repeated findViewById
     * lookups; position is the adapter index last bound to the row.
     */
    public class ViewHolder {
        View allPart;
        View labelLayout;
        SimpleDraweeView icon;
        SimpleDraweeView markIcon;
        ImageView addToCartIcon;
        TextView label0;
        TextView label1;
        TextView label2;
        TextView label3;
        TextView label4;
        TextView label5;
        TextView nameText;
        TextView sellPointText;//卖点
        TextView sellSpecText;//销售规格
        TextView priceText;
        View sjzxLabel;
        View xspsLabel;
        int position;
        GoodsItemClickListener clickListener;
    }

    public class GoodsItemClickListener implements View.OnClickListener {
        /**
         * Mutable because the same listener stays with a recycled row and is moved to each newly
         * bound index.
         */
        private int position;

        public GoodsItemClickListener(int pos) {
            position = pos;
        }

        public void setPosition(int pos) {
            position = pos;
        }

        @Override
        public void onClick(View v) {

            Log.i(logTag, "onClick pos:" + position);
            // Reads the list at click time, so the item is the one currently at this index.
            EGood good = goods.get(position);
            switch (v.getId()) {
                case R.id.all_part:
                case R.id.good_list_item_label_layout:
                    Intent intentGoodDetailWeb = new Intent();
                    intentGoodDetailWeb.putExtra("CommodityId", good.getCommodityId());
                    intentGoodDetailWeb.putExtra("categoryID", categoryId);
                    // The same referrer value, 3, is passed when addToCartListener opens the
                    // detail screen.
                    intentGoodDetailWeb.putExtra("referrerCode", 3);
                    intentGoodDetailWeb.setClass(activity, UIGoodDetailsFour.class);
                    activity.startActivity(intentGoodDetailWeb);
                    break;
                default:
                    break;
            }

        }
    }

    // bind all promotions
    void bindPromotions(ViewHolder holder, List<EPromotion> promotions) {
        // Fills up to six text labels in promotion order, while flags "4" and "5" turn on the two
        // fixed labels instead of taking a text slot. For example, flags ["4", "1", "2"] show the
        // sjzx label, label0 with the mz background and manzeng color, and label1 with the mj
        // background and manjian color.
        TextView[] valueView = {holder.label0, holder.label1, holder.label2, holder.label3, holder.label4, holder.label5};
        View[] labels = {holder.sjzxLabel, holder.xspsLabel};
        // Counts only the text slots used; promotions with flag "4" or "5" do not advance it.
        int index = 0;
        EPromotion[] list = new EPromotion[valueView.length];
        // All six text labels and both flag labels are hidden first so a recycled row shows
        // none of the previous item's promotions.
        for (int i = 0; i < valueView.length; i++) {
            valueView[i].setVisibility(View.GONE);
        }
        labels[1].setVisibility(View.GONE);
        labels[0].setVisibility(View.GONE);
        if (promotions != null) {
            int size = promotions.size();
            // Both dimensions are read on every call but are not used further in this method.
            int labelSpacing = activity.getResources().getDimensionPixelOffset(R.dimen.padding_2dp);

            int maxWidth = activity.getResources().getDimensionPixelOffset(R.dimen.padding_12dp);

            for (int i = 0; i < size; i++) {
                EPromotion promotion = promotions.get(i);
                // Skips null promotions and null flags, which also keeps the flag from reaching
                // getPromotionTextColor, since that method has no null check.
                if (promotion != null && promotion.getSaleFlag() != null) {
                    int resId = getPromotionBackground(promotion.getSaleFlag());
                    int textColor = getPromotionTextColor(promotion.getSaleFlag());

                    // getPromotionBackground returns a drawable id for every non-null flag, so
                    // this test only filters a zero result.
                    if (resId > 0) {
                        if (promotion.getSaleFlag().equals("4") || promotion.getSaleFlag().equals("5")) {
                            if (promotion.getSaleFlag().equals("4")) {
                                labels[0].setVisibility(View.VISIBLE);
                            } else if (promotion.getSaleFlag().equals("5")) {
                                labels[1].setVisibility(View.VISIBLE);
                            }
                        } else {
                            valueView[index].setText(promotion.getPromotionsTypeText());

                            if (textColor > 0) {
                                valueView[index].setTextColor(CompatUtils.getColor(activity.getResources(), textColor));

                                valueView[index].setBackgroundResource(resId);
                                valueView[index].setVisibility(View.VISIBLE);

                            }

                            // The slot is used up even when the label was left hidden, so a later
                            // promotion goes into the next label.
                            index++;
                            if (index == valueView.length) {
                                // Stops at six text labels, since there are no more views to fill;
                                // any remaining promotions, including flags "4" and "5", are not
                                // examined.
                                break;
                            }
                        }
                    }
                }
            }

        }
    }

    /**
     * Groups flags into three backgrounds: "1", "9" and "13" use the mz shape; "2", "8", "10" and
     * "12" use the mj shape; any other non-null flag falls back to the xg shape; null gives 0.
     */
    private int getPromotionBackground(String saleFlag) {
        if (saleFlag == null) {
            return 0;
        } else if (saleFlag.equals("1") || saleFlag.equals("9") || saleFlag.equals("13")) {
            return R.drawable.shape_cart_group_mz_bg;

        } else if (saleFlag.equals("2") || saleFlag.equals("8") || saleFlag.equals("10") || saleFlag.equals("12")) {
            return R.drawable.shape_cart_group_mj_bg;
        }
        return R.drawable.shape_cart_group_xg_bg;
    }

    /**
     * Uses the same three flag groups as getPromotionBackground, so a label's text color always
     * matches its background; it calls equals on saleFlag directly, so it needs a non-null flag.
     */
    private int getPromotionTextColor(String saleFlag) {
        if (saleFlag.equals("1") || saleFlag.equals("9") || saleFlag.equals("13")) {
            return R.color.manzeng_color;

        } else if (saleFlag.equals("2") || saleFlag.equals("8") || saleFlag.equals("10") || saleFlag.equals("12")) {
            return R.color.manjian_color;
        }
        return R.color.xiangou_color;
    }

    private View.OnClickListener addToCartListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            // The tag is the row's ViewHolder, or null for the offline and out-of-stock states, in
            // which case the tap is ignored.
            ViewHolder holder = (ViewHolder) view.getTag();
            if (holder == null) return;
            // A can-add flag of "0" sends the user to the detail screen instead of adding to the
            // cart.
            if (TextUtils.equals(goods.get(holder.position).getCanAddToCart(), "0")) {
                UIGoodDetailsFour.start(activity, goods.get(holder.position).getCommodityId(), 3);
            } else {
                EGood good = goods.get(holder.position);
                // Adds one unit at the good's current price, capped by its max count; the returned
                // text is empty on success and otherwise holds the message shown in the dialog.
                String errText = CartManager.getInstance().addCommodityWithMax(good.getCommodityId(), 1,
                        good.getPrice().floatValue(),
                        good.getMaxCount(),
                        good.getCommodityCode(),good.getCategoryName());
                if (!errText.isEmpty()) {
                    DialogManager.getInstance().showMessage(activity, errText);
                } else if (cartView != null) {
                    if (holder.icon != null) {
                        flyToCart(holder.icon, cartView, activity);
                    }
                } else {
                    CustomToast.makeToast(activity, R.string.addcartok, Toast.LENGTH_SHORT).showStyled();
                    activity.sendBroadcast(new Intent("refresh_cart"));
                }
            }
        }
    };

    /**
     * Animates a copy of the row image from its spot in the window toward the cart view, and
     * broadcasts "refresh_cart" when the animation finishes. fromView must be a SimpleDraweeView
     * because its current drawable is copied.
     */
    void flyToCart(View fromView, View toView, final Activity activity) {
        if (fromView == null || toView == null || activity == null) {
            return;
        }

        // flyingView is added to activity window.
        final ImageView flyingView = new ImageView(activity);
        // The copy shows the drawable as currently displayed, so an image still loading is copied
        // in its present state.
        flyingView.setImageDrawable(((SimpleDraweeView) fromView).getDrawable().getCurrent());

        int[] startLoc = new int[2];
        fromView.getLocationInWindow(startLoc);
        FrameLayout.LayoutParams lpDot = new FrameLayout.LayoutParams(fromView.getWidth(), fromView.getHeight());
        // Shifts the copy 8 px to the right of the source image's left edge in window coordinates.
        startLoc[0] = startLoc[0] + 8;
        lpDot.leftMargin = startLoc[0];
        lpDot.topMargin = startLoc[1];
        lpDot.gravity = Gravity.TOP | Gravity.LEFT;

        flyingView.setLayoutParams(lpDot);

        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        // The copy is placed on the window's decor view so it can move over the list and any bars
        // without being clipped by the row.
        decor.addView(flyingView);
        // Matched by the single pop in onAnimationEnd once the view is removed.
        Session.getInstance().getStack().push(flyingView);

        int[] endLoc = new int[2];
        toView.getLocationInWindow(endLoc);
        Rect rect = new Rect();
        toView.getGlobalVisibleRect(rect);
        // The result of getLocationInWindow is replaced by the center of the cart view's visible
        // rectangle.
        endLoc[0] = rect.centerX();
        endLoc[1] = rect.centerY();

        // A centerX of 0 means the rect stayed empty, as when the cart view has no visible area;
        // the target then becomes 70% across the window and 10 px above its bottom. For example,
        // right 1080 and bottom 1920 give (756, 1910).
        if (endLoc[0] == 0) {
            // cart button on bottom bar. not visible/visibility gone
            decor.getGlobalVisibleRect(rect);
            endLoc[0] = rect.right * 7 / 10;
            endLoc[1] = rect.bottom - 10;
        }
        AnimationSet animSet = new AnimationSet(true);
        animSet.setDuration(1200);

        // The slide is given as offsets from the start point, so the copy travels by the
        // difference between target and start on each axis.
        SlideAnimation slideAnim = new SlideAnimation(0, endLoc[0] - startLoc[0], 0, endLoc[1] - startLoc[1]);
        slideAnim.setDuration(1200);
        // Shrinks to 1% of its size; the anticipate interpolator first grows the image slightly
        // before it shrinks.
        ScaleAnimation scaleAnim = new ScaleAnimation(1, 0.01f, 1, 0.01f);
        scaleAnim.setDuration(1200);
        scaleAnim.setInterpolator(new AnticipateInterpolator());
        animSet.addAnimation(scaleAnim);
        animSet.addAnimation(slideAnim);

        animSet.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // The action from getAnimationEndAction, if any, runs when the animation starts,
                // not when it ends.
                if (getAnimationEndAction() != null) getAnimationEndAction().run();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // animation end
                GoodsListAdapter2.this.activity.sendBroadcast(new Intent("refresh_cart"));
                // Removal is posted to the handler rather than done directly inside the animation
                // callback.
                final Handler flyingHandler = new Handler();
                flyingHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        flyingView.setVisibility(View.GONE);
                        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
                        decor.removeView(flyingView);
                        // The check keeps pop from throwing on an empty stack.
                        if (!Session.getInstance().getStack().isEmpty()) {

                            Session.getInstance().getStack().pop();
                        }
                    }
                });
            }
        });

        flyingView.startAnimation(animSet);
    }
}
