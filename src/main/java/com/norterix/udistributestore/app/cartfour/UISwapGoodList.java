/*
 * Lists the swap commodities of the ActivityGroup that arrives in the "ActivityGroup" intent
 * extra. The title bar and the list are set up only when that extra is present. Each row shows a
 * product's image, name, description, prices, promotion quantity and a state icon. Tapping the add
 * icon asks Session whether the swap limit allows another unit and, if it does, adds the product
 * through CartManager. Tapping anywhere else on the row opens the product's detail screen.
 */
package com.norterix.udistributestore.app.cartfour;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.norterix.udistributestore.app.R;
import com.norterix.udistributestore.app.base.BaseUI;
import com.norterix.udistributestore.app.gooddetailsfour.UIGoodDetailsFour;
import com.norterix.udistributestore.entity.Session;
import com.norterix.udistributestore.entity.model.ActivityGroup;
import com.norterix.udistributestore.entity.model.EProduct;
import com.norterix.udistributestore.utils.CartManager;
import com.norterix.udistributestore.utils.PriceFormatter;

/**
 * 类描述：购物车换购商品列表页面
 */
public class UISwapGoodList extends BaseUI {

    /**
     * Read from the intent in onCreate. It is null when the extra is missing.
     */
    ActivityGroup activityGroup;
    RecyclerView recyclerView;

    @Override
    protected int getLayoutResId() {

        setContentView(R.layout.activity_cart_swap_good_list);

        return 0;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        activityGroup = (ActivityGroup)getIntent().getSerializableExtra("ActivityGroup");

        // Without the extra neither setup step runs, so the screen shows the bare layout: no
        // title, no list, and a back button with no click handler.
        if(activityGroup!=null){
            initTitleBar();
            initRecyclerView();
        }

    }

    private void initTitleBar(){

        TextView titleTv = (TextView) findViewById(R.id.txt_titmain);
        ImageView iv_img_back = (ImageView)this.findViewById(R.id.imgview_back);


        // Uses a fixed default title when the group's title is null or empty.
        titleTv.setText((null != activityGroup.getTitle() && !activityGroup.getTitle().equals(""))?activityGroup.getTitle():"特惠换购");
        iv_img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UISwapGoodList.this.finish();
            }
        });


    }

    private void initRecyclerView(){
        recyclerView = (RecyclerView) findViewById(R.id.activity_cart_swap_good_list_recycler);

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(mActivity,LinearLayoutManager.VERTICAL,false);
        recyclerView.setLayoutManager(mLayoutManager);


        // CommonAdapter binds each EProduct from the group's commodity list to goodslist_item_new
        // by calling convert for each row.
        recyclerView.setAdapter(new com.zhy.base.adapter.recyclerview.CommonAdapter<EProduct>(mActivity,R.layout.goodslist_item_new,activityGroup.getCommoditys()) {


            @Override
            public void convert(com.zhy.base.adapter.ViewHolder holder, final EProduct o) {

                SimpleDraweeView image = (SimpleDraweeView) holder.getView(R.id.img_goodslist_item_icon);
                image.setImageURI(o.getSmallPic());
                holder.setText(R.id.good_list_item_name_tv, o.getCommodityName());
                holder.setText(R.id.good_list_item_sell_spec, o.getDescription());
                // With no cost price, the second price part is a single space, so only the current
                // price appears. Otherwise the cost price is shown as the second part, formatted
                // the same way.
                if (o.getCostPrice() == null || o.getCostPrice().equals("")) {
                    PriceFormatter.getInstance().setPriceSpans((TextView) holder.getView(R.id.good_list_item_price_tv),
                            PriceFormatter.getInstance().formatSmallDecimal("¥" + PriceFormatter.formatPrice(o.getPrice().floatValue())),
                            " ",
                            "", mActivity.getResources().getColor(R.color.Red));
                } else {
                    PriceFormatter.getInstance().setPriceSpans((TextView) holder.getView(R.id.good_list_item_price_tv),
                            PriceFormatter.getInstance().formatSmallDecimal("¥" + PriceFormatter.formatPrice(o.getPrice().floatValue())),
                            PriceFormatter.getInstance().formatSmallDecimal(" ¥" + PriceFormatter.formatPrice(o.getCostPrice().floatValue())),
                            "", mActivity.getResources().getColor(R.color.Red));

                }
                // The quantity badge appears only when the promotion amount is above 1: "3" shows
                // "x3", while "1" or null hides it. The amount must be numeric, or parseInt
                // throws.
                if (o.getPromotionAmount() != null && Integer.parseInt(o.getPromotionAmount()) > 1) {
                    holder.setText(R.id.good_list_item_sell_num, "x" + o.getPromotionAmount());
                    holder.setVisible(R.id.good_list_item_sell_num, true);
                } else {
                    holder.setVisible(R.id.good_list_item_sell_num, false);
                }
                // State codes pick the icon: "1" and "4" show the add icon, "2" the offline icon,
                // "128" the stock-out icon, and any other code the add icon.
                if ("1".equals(o.getState()) || "4".equals(o.getState())) {
                    holder.setImageResource(R.id.good_list_item_add_to_cart_iv, R.drawable.im_goodlist_add);
                } else if ("2".equals(o.getState())) {
                    holder.setImageResource(R.id.good_list_item_add_to_cart_iv, R.drawable.goodlist_v3_offline_list);
                } else if ("128".equals(o.getState())) {
                    holder.setImageResource(R.id.good_list_item_add_to_cart_iv, R.drawable.goodlist_v3_stockout_list);
                } else {
                    holder.setImageResource(R.id.good_list_item_add_to_cart_iv, R.drawable.im_goodlist_add);
                }

                holder.setOnClickListener(R.id.good_list_item_add_to_cart_iv, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Session decides from the product ID and its maximum count whether
                        // another unit may be added. When it refuses, the message is built from
                        // the product_maxswap string with that maximum count.
                        if(!Session.getInstance().canAddSwapCommodity(o.getCommodityId(),o.getMaxCount())){
                            showShortText(String.format(mActivity.getString(R.string.product_maxswap),o.getMaxCount()));
                        }else {
                            showShortText("添加购物车成功！");
                            CartManager.getInstance().addPromotionCommodity(o);
                        }
                    }
                });

                // Tapping the whole row opens the details screen with referrer code 3.
                holder.setOnClickListener(R.id.all_part, new View.OnClickListener(){

                    @Override
                    public void onClick(View v) {

                        openGoodDetails(o.getCommodityId(),3);

                    }
                });
            }
        });

    }


    /**
     * Starts UIGoodDetailsFour with the commodity ID under "CommodityId" and the referrer code
     * under "referrerCode".
     */
    private void openGoodDetails(String commodityId,int referrerCode) {
        Intent intent = new Intent(mActivity, UIGoodDetailsFour.class);
        intent.putExtra("CommodityId",commodityId);
        intent.putExtra("referrerCode", referrerCode);
        startActivity(intent);
    }


}
