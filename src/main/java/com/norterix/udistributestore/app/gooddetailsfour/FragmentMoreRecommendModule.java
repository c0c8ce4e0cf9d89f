/*
 * Shows a titled list of goods, each row with an image, name, price, a struck-through original
 * price and an add-to-cart button; releasing a touch on a row opens UIGoodDetailsFour for that
 * commodity. The fragment and its inner RecommendAdapter share the goods field, and the adapter
 * reads it again on every bind. createView attaches the layout manager before loadData attaches
 * the adapter. updateGoods swaps the list and refreshes it, so it needs loadData to have run
 * first. The background task hook sends the passed good to ProductClient.addToCart.
 */
package com.norterix.udistributestore.app.gooddetailsfour;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.norterix.udistributestore.app.R;
import com.norterix.udistributestore.app.base.BaseFragment;
import com.norterix.udistributestore.entity.model.EGood;
import com.norterix.udistributestore.entity.model.EProduct;
import com.norterix.udistributestore.net.ProductClient;
import com.norterix.udistributestore.utils.PriceFormatter;
import com.norterix.udistributestore.utils.CartManager;

import java.util.ArrayList;
import java.util.List;

public class FragmentMoreRecommendModule extends BaseFragment {
    private RecyclerView recyclerView;
    private RecyclerView.LayoutManager layoutManager;
    private RecommendAdapter adapter;
    /**
     * Shared with the adapter, which reads this field directly in getItemCount and bindItem rather
     * than keeping its own copy.
     */
    private ArrayList<EGood> goods = new ArrayList<>();
    private OnItemClickListener itemClickListener;
    private TextView titleView;
    private String title;
    private OnItemTouchListener itemTouchListener;

    /**
     * With this constructor the list stays empty, the title falls back to the default heading and
     * the layout manager falls back to a horizontal one.
     */
    @SuppressLint("ValidFragment")
    public FragmentMoreRecommendModule() {

    }

    /**
     * Keeps the caller's list reference as is, so changes the caller makes to it appear at the
     * next bind or notify.
     */
    @SuppressLint("ValidFragment")
    public FragmentMoreRecommendModule(RecyclerView.LayoutManager layoutManager, ArrayList<EGood> goods, String title) {
        this.title = title;
        this.layoutManager = layoutManager;
        this.goods = goods;
    }

    /**
     * 简单样式适配器
     */
    class RecommendAdapter extends RecyclerView.Adapter<RecommendAdapter.RecommendViewHolder> {

        @Override
        public void onBindViewHolder(RecommendViewHolder holder, int position) {
            bindItem(holder, position);
        }

        @Override
        public RecommendViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createItemViewHolder(parent, viewType);
        }

        @Override
        public int getItemCount() {
            return goods.size();
        }

        /**
         * 绑定每个Item
         */
        public void bindItem(RecommendViewHolder holder, final int position) {

            holder.nameView.setText(goods.get(position).getCommodityName());
            holder.priceView.setText(goods.get(position).getPrice() + "");
            // The original price is shown only when it is non-null and its string form differs
            // from the price's; equal prices give an empty field.
            holder.originalPriceView.setText(goods.get(position).getOriginalPrice() != null && !String.valueOf(goods.get(position).getOriginalPrice()).equals(String.valueOf(goods.get(position).getPrice())) ? goods.get(position).getOriginalPrice() + "" : "");
            holder.image.setImageURI(Uri.parse(goods.get(position).getSmallPic()));
            holder.nameView.setText(goods.get(position).getCommodityName());
            //添加到购物车点击事件
            holder.addToCartView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(goods.get(position));
                    }
                    // Adds one unit, capped by the good's max count. An empty returned message
                    // shows the fixed success toast; any other text is shown as the toast instead.
                    String message = CartManager.getInstance().addCommodityWithMax(goods.get(position).getCommodityId(), 1, goods.get(position).getPrice().floatValue(), goods.get(position).getMaxCount(), goods.get(position).getCommodityCode(), goods.get(position).getCategoryName());
                    if (message.equals("")) {
                        showShortToast("添加商品成功！");
                    } else {
                        showShortToast(message);
                    }
                }
            });

            // Same condition as the text assignment above; only then is the original price
            // restyled as a strike-through price in gray with a "¥ " prefix.
            if (goods.get(position).getOriginalPrice() != null && !String.valueOf(goods.get(position).getOriginalPrice()).equals(String.valueOf(goods.get(position).getPrice()))) {
                PriceFormatter.getInstance().setStrikePrice(holder.originalPriceView, "", "¥ " + goods.get(position).getOriginalPrice(), getResources().getColor(R.color.gray_btn));

            }
             /*点击事件*/
            holder.itemLayout.setTag(goods.get(position));
            // Returns false, so the touch still goes on to the view's other handlers. Navigation
            // fires on any ACTION_UP reaching the row, with no check on how far the finger moved.
            holder.itemLayout.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        if (itemTouchListener != null) {
                            itemTouchListener.onItemTouch(v);
                        }
                        Bundle bundle = new Bundle();
                        // The detail screen gets this row's commodity id, the categoryID copied
                        // from the hosting activity's intent, and a fixed referrerCode of 4.
                        bundle.putString("CommodityId", goods.get(position).getCommodityId());
                        bundle.putString("categoryID", activity.getIntent().getStringExtra("categoryID"));
                        bundle.putInt("referrerCode", 4);
                        Intent intent = new Intent();
                        intent.setClass(activity, UIGoodDetailsFour.class);
                        if (bundle != null) {
                            intent.putExtras(bundle);
                        }
                        activity.startActivity(intent);
                    }
                    return false;
                }
            });
        }

        /**
         * 创建每个Item
         */
        public RecommendViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
            // Inflated with a null parent, so the layout_ attributes on the item layout's root
            // element are not applied to the row.
            return new RecommendViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_recommend_good, null));
        }

        /**
         * 简单样式Item的ViewHolder
         */
        class RecommendViewHolder extends RecyclerView.ViewHolder {
            public SimpleDraweeView image;
            public TextView nameView;
            public TextView priceView;
            public TextView originalPriceView;
            public ImageView addToCartView;
            public LinearLayout itemLayout;

            public RecommendViewHolder(View v) {
                super(v);
                image = (SimpleDraweeView) v.findViewById(R.id.item_recommend_good_img);
                nameView = (TextView) v.findViewById(R.id.item_recommend_good_name);
                priceView = (TextView) v.findViewById(R.id.item_recommend_good_price);
                originalPriceView = (TextView) v.findViewById(R.id.item_recommend_good_original_price);
                addToCartView = (ImageView) v.findViewById(R.id.item_recommend_good_add_to_cart);
                itemLayout = (LinearLayout) v.findViewById(R.id.item_recommend_good_item);
            }
        }
    }


    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_more_recommend_module, null);
        titleView = (TextView) rootView.findViewById(R.id.fragment_more_recommend_title);
        // A null title shows the fixed default heading.
        titleView.setText(title == null ? "更多推荐" : title);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.fragment_more_recommend_recyclerView);
        // Without an injected layout manager the list scrolls horizontally.
        recyclerView.setLayoutManager(layoutManager != null ? layoutManager : new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        return rootView;
    }

    @Override
    public void initViews() {
    }

    @Override
    public void loadData() {
        // The adapter only exists after this runs; updateGoods calls it and relies on this order.
        adapter = new RecommendAdapter();
        recyclerView.setAdapter(adapter);
    }

    /**
     * The listener runs before the cart add in each add-to-cart click.
     */
    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * 添加到购物车点击事件监听器
     */
    interface OnItemClickListener {
        void onItemClick(EGood good);
    }

    interface OnItemTouchListener {
        void onItemTouch(View v);
    }

    @Override
    public void onAsyncTaskStart(String id, Object[] param) {
        super.onAsyncTaskStart(id, param);
    }

    @Override
    public Object onAsyncTaskInBackground(String id, Object[] param) {
        List<EProduct> products = new ArrayList<>();
        products.add((EGood) param[0]);
        return ProductClient.addToCart(products);
    }

    @Override
    public void onAsyncTaskEnd(String id, String action, Object[] param, Object result) {
        super.onAsyncTaskEnd(id, action, param, result);
    }

    /**
     * Replaces the shared reference and redraws every row, since the adapter has no per-item
     * change information.
     */
    public void updateGoods(ArrayList<EGood> goods) {
        this.goods = goods;
        adapter.notifyDataSetChanged();
    }


}
