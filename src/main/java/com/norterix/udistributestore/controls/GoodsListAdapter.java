/*
 * Binds a list of EGood into goods rows showing the image, tag icon, name, subtitle, unit,
 * promotion labels, a cart icon chosen by state, and the price. Tapping a row opens the goods
 * detail page with the current categoryId. Tapping the cart icon either opens the detail page or
 * adds one unit through CartManager. On success, a copy of the image flies to cartTargetView when
 * one was given; otherwise a toast is shown and refresh_cart is broadcast. Rows are recycled, so
 * each holder and click listener is re-pointed at the current position on every bind.
 */
package com.norterix.udistributestore.controls;

import android.app.Activity;
import android.widget.Toast;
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

import com.facebook.drawee.view.SimpleDraweeView;
import android.util.Log;
import com.norterix.udistributestore.app.compat.CompatUtils;
import com.norterix.udistributestore.app.R;
import com.norterix.udistributestore.app.fragment.GoodsCategoryPageListFragment;
import com.norterix.udistributestore.app.gooddetailsfour.UIGoodDetailsFour;
import com.norterix.udistributestore.entity.Session;
import com.norterix.udistributestore.entity.model.EGood;
import com.norterix.udistributestore.entity.model.EPromotion;
import com.norterix.udistributestore.utils.CartManager;
import com.norterix.udistributestore.utils.CustomToast;
import com.norterix.udistributestore.utils.DialogManager;
import com.norterix.udistributestore.utils.PriceFormatter;
import com.norterix.udistributestore.utils.SlideAnimation;

import java.util.ArrayList;
import java.util.List;

/**
 * Description    : 页面商品item的展示类
 */
public class GoodsListAdapter extends BaseGoodsAdapter {
    private String logTag = "BBBB AdpLV_GoodsList_Adapter";

    private Activity activity;
    private ArrayList<EGood> goodsList;
    private String sourceName;

    private GoodsCategoryPageListFragment.CategoryFilterListener pageListener = null;
    private GoodsCategoryPageListFragment.CategoryPageCallback pageCallback = null;
    /**
     * Sent as categoryID with every detail-page intent; only appendGoods sets it, so it keeps the
     * last id passed there.
     */
    private String categoryId = "";
    /**
     * Resolved once in init and passed to every price span.
     */
    private int redColor;
    /**
     * The view that added goods fly to; when it is null, adding shows a toast and broadcasts
     * refresh_cart at once instead of animating.
     */
    private View cartTargetView;

    // 用来保存Item视图的控件，防止多次调用findViewById(),从而提高性能
    public class GoodsViewHolder {
        /**
         * 所有内容View
         **/
        View rootView;

        /**
         * 包含Tag的Layout
         **/
        View labelLayout;
        /**
         * 商品图标
         **/
        SimpleDraweeView icon;
        /**
         * 标签图标
         **/
        SimpleDraweeView markIcon;
        /**
         * 加到购物车的图标（某些状态有不同图标）
         **/
        ImageView cartIcon;

        /**
         * 标签（SaleFlag为4时显示）
         **/
        View sjzxLabel;
        /**
         * 标签（SaleFlag为5时显示）
         **/
        View xspsLabel;
        /**
         * 限购、满赠、满减等促销标签
         **/
        TextView promotionLabel0;
        TextView promotionLabel1;
        TextView promotionLabel2;
        TextView promotionLabel3;
        TextView promotionLabel4;
        TextView promotionLabel5;
        /**
         * 商品名称
         **/
        TextView nameText;
        /**
         * 卖点
         **/
        TextView sellPointText;
        /**
         * 规格
         **/
        TextView specText;
        /**
         * 售价文本
         **/
        TextView priceText;

        /**
         * The position this holder is bound to now, rewritten on every getView; the cart click
         * reads it to find the goods.
         */
        int position;
        // 点击监听
        GoodsItemClickListener itemClickListener;
    }

    public GoodsListAdapter(Activity activity, View cartView) {
        init(activity, cartView);
    }

    public GoodsListAdapter(Activity activity, String name, View cartView,
                            GoodsCategoryPageListFragment.CategoryFilterListener listener
            , GoodsCategoryPageListFragment.CategoryPageCallback callback) {
        init(activity, cartView);
        sourceName = name;
        pageListener = listener;
        pageCallback = callback;
    }

    /**
     * Both constructors call this first. It must run before the other methods, since they read
     * goodsList and activity directly.
     */
    public void init(Activity activity, View cartView) {
        this.activity = activity;
        this.cartTargetView = cartView;
        goodsList = new ArrayList<EGood>();
        redColor = CompatUtils.getColor(activity.getResources(), R.color.Red);
    }

    /**
     * 添加一组商品到现有列表，并记录分类ID。
     */
    public void appendGoods(ArrayList<EGood> newlist, String id) {
        // categoryId is replaced even when newlist is null. None of the list methods here call
        // notifyDataSetChanged, so the list view sees changes only when it is notified.
        categoryId = id;
        if (goodsList != null && newlist != null) {
            goodsList.addAll(newlist);
        }
    }

    @Override
    public void addGoods(ArrayList<EGood> newlist) {
        if (goodsList != null) {
            goodsList.addAll(newlist);
        }
    }

    @Override
    public void clearGoods() {
        if (goodsList != null)
            goodsList.clear();
    }

    /**
     * 返回列表的商品数目。
     */
    @Override
    public int getCount() {

        Log.i(logTag, "list size :" + goodsList.size());

        return goodsList.size();
    }

    /**
     * 返回一个索引所在的商品。
     */
    @Override
    public Object getItem(int position) {
        Log.i(logTag, "getItem index :" + position);
        return goodsList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * 返回商品item的View
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Log.i(logTag, "getView position :" + position);
        GoodsViewHolder viewHolder;

        try {
            // 如果view没有view，就获取view，创建holder
            if (convertView == null || convertView.getTag() == null) {

                convertView = View.inflate(parent.getContext(), R.layout.goodslist_item_new, null);

                viewHolder = new GoodsViewHolder();

                viewHolder.rootView = convertView.findViewById(R.id.all_part);
                viewHolder.labelLayout = convertView.findViewById(R.id.good_list_item_label_layout);
                viewHolder.icon = (SimpleDraweeView) convertView.findViewById(R.id.img_goodslist_item_icon);
                viewHolder.markIcon = (SimpleDraweeView) convertView.findViewById(R.id.img_goodslist_item_mark);
                viewHolder.cartIcon = (ImageView) convertView.findViewById(R.id.good_list_item_add_to_cart_iv);

                viewHolder.sjzxLabel = convertView.findViewById(R.id.good_list_item_label_sjzx);
                viewHolder.xspsLabel = convertView.findViewById(R.id.good_list_item_label_xsps);
                viewHolder.promotionLabel0 = (TextView) convertView.findViewById(R.id.good_list_item_label_0);
                viewHolder.promotionLabel1 = (TextView) convertView.findViewById(R.id.good_list_item_label_1);
                viewHolder.promotionLabel2 = (TextView) convertView.findViewById(R.id.good_list_item_label_2);
                viewHolder.promotionLabel3 = (TextView) convertView.findViewById(R.id.good_list_item_label_3);
                viewHolder.promotionLabel4 = (TextView) convertView.findViewById(R.id.good_list_item_label_4);
                viewHolder.promotionLabel5 = (TextView) convertView.findViewById(R.id.good_list_item_label_5);

                viewHolder.nameText = (TextView) convertView.findViewById(R.id.good_list_item_name_tv);
                viewHolder.sellPointText = (TextView) convertView.findViewById(R.id.good_list_item_sell_point);
                viewHolder.specText = (TextView) convertView.findViewById(R.id.good_list_item_sell_spec);
                viewHolder.priceText = (TextView) convertView.findViewById(R.id.good_list_item_price_tv);

                // Listeners are attached once per inflated row. The item listener keeps its own
                // position, updated below on each bind, while all cart icons share one listener
                // that finds its row through the icon's tag.
                viewHolder.itemClickListener = new GoodsItemClickListener(position);
                viewHolder.rootView.setOnClickListener(viewHolder.itemClickListener);
                viewHolder.cartIcon.setOnClickListener(addToCartListener);
                convertView.setTag(viewHolder);


                // 设置ITEM的实际内容
            } else {
                viewHolder = (GoodsViewHolder) convertView.getTag();
            }
            if (viewHolder.itemClickListener != null)
                viewHolder.itemClickListener.setPosition(position);
            viewHolder.position = position;
            // 显示商品图片
            viewHolder.icon.setImageURI(Uri.parse(goodsList.get(position).getSmallPic()));
            // 显示图标
            if (goodsList.get(position).getCommodityTagPicture() != null) {
                if (!"".equals(goodsList.get(position).getCommodityTagPicture())) {
                    viewHolder.markIcon.setVisibility(View.VISIBLE);
                    viewHolder.markIcon.setImageURI(Uri.parse(goodsList.get(position).getCommodityTagPicture()));
                } else {
                    viewHolder.markIcon.setVisibility(View.INVISIBLE);
                }
            }
            viewHolder.nameText.setText(goodsList.get(position).getCommodityName());
            // Subtitle and unit views are set to GONE when empty, so the row closes up. A unit is
            // shown in brackets, so 500g becomes (500g).
            if (!TextUtils.isEmpty(goodsList.get(position).getSubTitle())) {
                viewHolder.sellPointText.setText(goodsList.get(position).getSubTitle());
                viewHolder.sellPointText.setVisibility(View.VISIBLE);
            } else {
                viewHolder.sellPointText.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(goodsList.get(position).getUnit())) {
                viewHolder.specText.setText("(" + goodsList.get(position).getUnit() + ")");
                viewHolder.specText.setVisibility(View.VISIBLE);
            } else {
                viewHolder.specText.setVisibility(View.GONE);
            }

            // Promotion labels are reset and refilled on every bind, since the row may still show
            // a previous item's labels.
            showPromotions(viewHolder, goodsList.get(position).getPromotions());

            //加入购物车

            if ("1".equals(goodsList.get(position).getState()) || "4".equals(goodsList.get(position).getState())) {
                viewHolder.cartIcon.setTag(viewHolder);
                viewHolder.cartIcon.setImageResource(R.drawable.im_goodlist_add);
            } else if ("2".equals(goodsList.get(position).getState())) {
                viewHolder.cartIcon.setTag(null);
                viewHolder.cartIcon.setImageResource(R.drawable.goodlist_v3_offline_list);
            } else if ("128".equals(goodsList.get(position).getState())) {
                viewHolder.cartIcon.setTag(null);
                viewHolder.cartIcon.setImageResource(R.drawable.goodlist_v3_stockout_list);
            } else {
                viewHolder.cartIcon.setTag(viewHolder);
                viewHolder.cartIcon.setImageResource(R.drawable.im_goodlist_add);
            }


            // 判断是否原价
            if (goodsList.get(position).getShowOriginalPrice().equals("1")) {
                PriceFormatter.getInstance().setPriceSpans(viewHolder.priceText,
                        PriceFormatter.getInstance().formatSmallDecimal("¥" + PriceFormatter.formatPrice(goodsList.get(position).getPrice().floatValue())),
                        PriceFormatter.getInstance().formatSmallDecimal(" ¥" + PriceFormatter.formatPrice(goodsList.get(position).getOriginalPrice().floatValue())),
                        "",
                        redColor);
            } else {

                PriceFormatter.getInstance().setPriceSpans(viewHolder.priceText,
                        PriceFormatter.getInstance().formatSmallDecimal("¥" + PriceFormatter.formatPrice(goodsList.get(position).getPrice().floatValue())),
                        " ",
                        "",
                        redColor);
            }
        } catch (Exception e) {
            convertView = new View(activity);
            e.printStackTrace();
        }

        return convertView;
    }

    /**
     * One instance lives with each inflated row and is re-pointed at the current position on every
     * bind, so a tap opens the goods shown now.
     */
    public class GoodsItemClickListener implements View.OnClickListener {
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

            EGood goods = goodsList.get(position);
            // Only taps on the row root or the label layout open the detail page. That page
            // receives the commodity id, the categoryId last passed to appendGoods, and referrer
            // code 3.
            switch (v.getId()) {
                case R.id.all_part:
                case R.id.good_list_item_label_layout:
                    Intent intent = new Intent();
                    intent.putExtra("CommodityId", goods.getCommodityId());
                    intent.putExtra("categoryID", categoryId);
                    intent.putExtra("referrerCode", 3);
                    intent.setClass(activity, UIGoodDetailsFour.class);
                    activity.startActivity(intent);
                    break;
                default:
                    break;
            }
        }
    }

    private View.OnClickListener addToCartListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            // A null tag marks goods in state 2 or 128, and their taps are ignored.
            GoodsViewHolder holder = (GoodsViewHolder) v.getTag();
            if (holder != null) {
                // Goods whose canAddToCart is 0 open the detail page with referrer 3 instead of
                // being added.
                if (TextUtils.equals(goodsList.get(holder.position).getCanAddToCart(), "0")) {
                    UIGoodDetailsFour.start(activity, goodsList.get(holder.position).getCommodityId(),
                            3);
                } else {
                    EGood good = goodsList.get(holder.position);

                    // Adds one unit and passes along the price, max count, code and category name.
                    // An empty returned string means success; any other string is shown as the
                    // dialog message.
                    String strError = CartManager.getInstance().addCommodityWithMax(good.getCommodityId(), 1,
                            good.getPrice().floatValue(), good.getMaxCount(), good.getCommodityCode(), good.getCategoryName());
                    if (!strError.isEmpty()) {
                        DialogManager.getInstance().showDialog(activity, strError);
                    } else {
                        // 加到购物车动画
                        if(cartTargetView != null) {
                        	if(holder.icon != null) {
                        		flyToCart(holder.icon, cartTargetView, activity);
                        	}
                        }else {
                        	CustomToast.makeToast(activity, R.string.addcartok, Toast.LENGTH_SHORT).showStyled();
                            activity.sendBroadcast(new Intent("refresh_cart"));
                        }
                    }
                }
            }
        }
    };

    /**
     * There are two kinds of label. Flags 4 and 5 switch on the fixed sjzxLabel or xspsLabel and
     * use no text slot. Every other flag fills the next of six text labels in list order, with
     * text from getPromotionsTypeText and a background and colour picked by flag. For example,
     * flags 4, 1 and 2 show sjzxLabel, then label 0 in the mz style and label 1 in the mj style.
     */
    void showPromotions(GoodsViewHolder holder, List<EPromotion> pmsmap) {
        TextView[] labelTextView = new TextView[]{holder.promotionLabel0, holder.promotionLabel1, holder.promotionLabel2, holder.promotionLabel3, holder.promotionLabel4, holder.promotionLabel5};
        View[] labelView = new View[]{holder.sjzxLabel, holder.xspsLabel};
        EPromotion[] ePlist = new EPromotion[labelTextView.length];
        // Everything is hidden first because the row is recycled; only labels for this goods are
        // made visible again.
        for (int i = 0; i < labelTextView.length; i++) {
            labelTextView[i].setVisibility(View.GONE);
        }
        labelView[1].setVisibility(View.GONE);
        labelView[0].setVisibility(View.GONE);
        if (pmsmap != null) {
            int labelCount = pmsmap.size(); //促销数
            int labelIndex = 0;
            int marginRight = activity.getResources().getDimensionPixelOffset(R.dimen.padding_2dp);
            int labmarginRight = activity.getResources().getDimensionPixelOffset(R.dimen.padding_12dp);
            for (int i = 0; (i < labelCount); i++) {
                EPromotion ePromotion = pmsmap.get(i);

                // Null promotions, and those without a sale flag, are skipped without using a
                // slot.
                if (ePromotion == null || ePromotion.getSaleFlag() == null) {
                    continue;
                }
                int lableBg = getPromotionBackground(ePromotion.getSaleFlag());
                int lableColor = getPromotionTextColor(ePromotion.getSaleFlag());
                if (lableBg > 0) {
                    if (ePromotion.getSaleFlag().equals("4") || ePromotion.getSaleFlag().equals("5")) {
                        if (ePromotion.getSaleFlag().equals("4")) {
                            labelView[0].setVisibility(View.VISIBLE);
                        } else {
                            labelView[1].setVisibility(View.VISIBLE);
                        }
                    }else {
	                    labelTextView[labelIndex].setText(ePromotion.getPromotionsTypeText());
	                    if (lableColor > 0) {
	                        labelTextView[labelIndex].setTextColor(CompatUtils.getColor(activity.getResources(), lableColor));
	                        labelTextView[labelIndex].setBackgroundResource(lableBg);
	                        labelTextView[labelIndex].setVisibility(View.VISIBLE);
	                    }
	                    labelIndex++;
	                    // Stops once all six text labels are filled; any later promotions are not
	                    // shown.
	                    if (labelIndex == labelTextView.length) {
	                        break;
	                    }
                    }
                }
            }
        }
    }



    /**
     * Maps a sale flag to a label background. Flags 1, 9 and 13 get the mz shape; 2, 8, 10 and 12
     * get the mj shape; any other non-null flag gets the xg shape. Null gives 0, which
     * showPromotions treats as no label.
     */
    private int getPromotionBackground(String flag) {
        if (flag == null) {
            return 0;
        }
        int lableColor = R.drawable.shape_cart_group_xg_bg;
        if (flag.equals("1") || flag.equals("9") || flag.equals("13")) {
            lableColor = R.drawable.shape_cart_group_mz_bg;
        } else if (flag.equals("2") || flag.equals("8") || flag.equals("10") || flag.equals("12")) {
            lableColor = R.drawable.shape_cart_group_mj_bg;
        }
        return lableColor;
    }

    /**
     * Uses the same flag groups as getPromotionBackground to return the matching text colour. The
     * flag must not be null, which showPromotions checks before calling.
     */
    private int getPromotionTextColor(String flag) {
        int lableColor = R.color.xiangou_color;
        if (flag.equals("1") || flag.equals("9") || flag.equals("13")) {
            lableColor = R.color.manzeng_color;
        } else if (flag.equals("2") || flag.equals("8") || flag.equals("10") || flag.equals("12")) {
            lableColor = R.color.manjian_color;
        }
        return lableColor;
    }

    /**
     * Animates a copy of the goods image from its place in the row to the cart target. The copy is
     * added on top of the window's decor view and pushed on the Session stack, then removed and
     * popped once the animation ends.
     */
    void flyToCart(final View src, final View dst, final Activity activity) {
        if (src == null || dst == null || activity == null)
            return;
        // 最外面执行动画渲染的
        final ImageView imgCart = new ImageView(activity);
        // 设置目标Image
        imgCart.setImageDrawable(((SimpleDraweeView) src).getDrawable().getCurrent());

        int[] srcLoc = new int[2];
        src.getLocationInWindow(srcLoc);
        // 设置LayoutParams
        FrameLayout.LayoutParams lpst = new FrameLayout.LayoutParams(src.getWidth(), src.getHeight());
        // The copy starts 8 px to the right of the source image's window position, so a source at
        // (100, 500) is placed with margins 108 and 500.
        srcLoc[0] += 8;
        lpst.leftMargin = srcLoc[0];
        lpst.topMargin = srcLoc[1];
        lpst.gravity = Gravity.TOP | Gravity.LEFT;
        imgCart.setLayoutParams(lpst);

        // 将目标image放在最外面
        ViewGroup viewGroup = (ViewGroup) activity.getWindow().getDecorView();
        viewGroup.addView(imgCart);

        Session.getInstance().getStack().push(imgCart);
        // 获取购物车的绝对位置
        int[] cartLoc = new int[2];
        dst.getLocationInWindow(cartLoc);
        Rect rectDst = new Rect();
        dst.getGlobalVisibleRect(rectDst);
        // The target point is the centre of the cart view's visible rectangle in global
        // coordinates.
        cartLoc[0] = rectDst.centerX(); // x
        cartLoc[1] = rectDst.centerY(); // y

        // A centre x of 0 is taken as not found. The fallback uses 70% of the decor width and a
        // point 10 px above its bottom, giving (756, 1910) for a 1080 by 1920 window.
        if (cartLoc[0] == 0) {// 未取到购物车位置时，使用窗口右下方的位置
            View rootView = activity.getWindow().getDecorView();
            rootView.getGlobalVisibleRect(rectDst);
            cartLoc[0] = rectDst.right * 7 / 10;
            cartLoc[1] = rectDst.bottom - 10;
        }

        AnimationSet set = new AnimationSet(true);

        set.setDuration(1200);
        // 位移动画：移动到购物车的位置
        SlideAnimation translate = new SlideAnimation(0, cartLoc[0] - srcLoc[0],
                0, cartLoc[1] - srcLoc[1]);
        translate.setDuration(1200);

        // 缩放动画：缩小到原来的1%
        ScaleAnimation scale = new ScaleAnimation(1.0f, 0.01f, 1.0f, 0.01f);
        scale.setDuration(1200);
        // 先回缩再加速
        scale.setInterpolator(new AnticipateInterpolator());
        set.addAnimation(scale);
        set.addAnimation(translate);

        set.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
                // Runs the action from getAnimationEndAction, if one is set, as soon as the
                // animation starts.
                if (getAnimationEndAction() != null) {
                    getAnimationEndAction().run();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            /**
             * 动画结束，则把动画的图片释放掉
             * */
            @Override
            public void onAnimationEnd(Animation animation) {
                // The cart is told to refresh only now, after the copy has reached it.
                GoodsListAdapter.this.activity.sendBroadcast(new Intent("refresh_cart"));
                // 让图片不可见
                new Handler().post(new Runnable() {

                    @Override
                    public void run() {
                        imgCart.setVisibility(View.GONE);
                        // 移除动画图片
                        ViewGroup viewGroup = (ViewGroup) activity.getWindow().getDecorView();
                        viewGroup.removeView(imgCart);
                        // Pops only when the stack holds something, matching the push made when
                        // the copy was added.
                        if (!Session.getInstance().getStack().isEmpty()) {
                            Session.getInstance().getStack().pop();
                        }

                    }
                });
            }
        });
        imgCart.startAnimation(set);
    }

}
