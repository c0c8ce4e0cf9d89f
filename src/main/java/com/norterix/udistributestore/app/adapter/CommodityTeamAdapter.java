/*
 * Shows commodities grouped by category in a RecyclerView with sticky category headers, and lets
 * the user add an item to the cart from its row. setCategories flattens every category's
 * commodities into one list in category order; adapter positions index that list, and
 * getCategoryIndex maps a position back to its category by walking the category sizes, which
 * yields both the header id and the header text. Each row shows name, price, sale state and
 * promotions; the add button records the commodity in CartManager, then plays a fly-to-cart
 * animation toward parentView and reports its end to the listener.
 */
package com.norterix.udistributestore.app.adapter;

import android.content.Context;
import android.widget.Toast;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.norterix.udistributestore.app.compat.CompatUtils;
import com.norterix.udistributestore.app.R;
import com.norterix.udistributestore.stickyheader.StickyHeaderAdapter;
import com.norterix.udistributestore.entity.model.GoodsCategoryCommoditysEnity;
import com.norterix.udistributestore.entity.model.GoodsCommodityTeamEntity;
import com.norterix.udistributestore.utils.AddToCartHelper;
import com.norterix.udistributestore.utils.CartManager;
import com.norterix.udistributestore.utils.CustomToast;
import com.norterix.udistributestore.utils.ImageLoader2;
import com.norterix.udistributestore.utils.PriceFormatter;

import java.util.ArrayList;
import java.util.List;

public class CommodityTeamAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
        implements StickyHeaderAdapter<RecyclerView.ViewHolder> {

    private Context context;

    private LayoutInflater inflater;
    private OnCommodityTeamClickListener listener;

    /**
     * Flattened commodities of all categories, in category order; getCategoryIndex relies on this
     * order matching categories.
     */
    private List<GoodsCommodityTeamEntity> items = new ArrayList<>();
    /**
     * Null until setCategories runs, so the header methods must not be called before it.
     */
    private List<GoodsCategoryCommoditysEnity> categories;
    /**
     * Target view handed to the add-to-cart animation.
     */
    private View parentView;
    private AddToCartHelper cartHelper;

    public CommodityTeamAdapter(Context context, View parentView) {
        this.context = context;
        this.parentView = parentView;
        this.inflater = LayoutInflater.from(this.context);
        this.cartHelper = new AddToCartHelper();
    }

    /**
     * Rebuilds items from scratch, so a second call replaces rather than appends; categories must
     * be non-null. It does not notify the adapter itself.
     */
    public void setCategories(List<GoodsCategoryCommoditysEnity> categories) {
        this.categories = categories;
        items.clear();
        for (int i = 0; i < this.categories.size(); i++) {
            if (items != null)
                items.addAll(this.categories.get(i).getCommoditys());
        }
    }
    public List<GoodsCategoryCommoditysEnity> getCategories(){
        return categories;
    }


    @Override
    public int getItemCount() {
        // Counts flattened commodities, not categories; 0 before setCategories.
        return items.size();
    }

    @Override
    public long getHeaderId(int position) {
        Log.d("---", "getHeaderid----postion" + getCategoryIndex(position));
        // Rows of the same category share one id, which groups them under one sticky header.
        return getCategoryIndex(position);
    }

    /**
     * Walks categories, adding each one's commodity count to a running end position until that end
     * passes position. With sizes [3, 0, 2], position 3 gives ends 3, 3 and 5, so the index is 2
     * and the empty category is skipped; position 2 stops after the first, giving 0. A position
     * past the last category yields the last index, and an empty categories list yields -1.
     */
    public int getCategoryIndex(int position) {
        int index = 0;
        int tempPosition = 0;
        int id = -1;
        while (index < categories.size() && position >= tempPosition) {
            tempPosition += categories.get(index).getCommoditys().size();
            index++;
            id++;
        }
        return id;
    }

    @Override
    public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
        return createHeaderViewHolder(parent);
    }

    public HeaderViewHolder createHeaderViewHolder(ViewGroup parent) {
        View mView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.header_team_list, parent, false);
        return new HeaderViewHolder(mView);
    }

    @Override
    public void bindHeader(RecyclerView.ViewHolder cheader, int position) {
        View views = cheader.itemView;
        TextView textView = (TextView) views;
        // The header layout's root is cast directly to TextView and shows the name of the category
        // the position falls in.
        textView.setText(categories.get(getCategoryIndex(position)).getCategoryName());
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    public CommodityViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_category_commodity_team, parent, false);
        // Row clicks report whatever commodity onBindViewHolder last stored in the row's tag.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemAddClick(v, (GoodsCommodityTeamEntity) v.getTag());
                }
            }
        });
        return new CommodityViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder recyclerHolder, final int position) {
        final CommodityViewHolder commodityHolder = (CommodityViewHolder) recyclerHolder;
        commodityHolder.nameView.setText(items.get(position).getCommodityName());
        commodityHolder.subtitleView.setText(items.get(position).getSubTitle());
        // The spec follows a slash, so "500g" is shown as "/ 500g".
        commodityHolder.specView.setText("/ " + items.get(position).getSpec());


        PriceFormatter.getInstance().setDecimalRelativeSize(
                commodityHolder.priceView, "¥" + items.get(position).getCommodityPrice(),
                0.8f, 1);
        // The commodity sits in the button's tag so the click handler reads the row's current item
        // instead of a captured position.
        commodityHolder.addButton.setTag(items.get(position));
        // On click one unit is added through CartManager with price and max limit parsed from the
        // commodity's strings; a non-numeric value throws NumberFormatException. A null or empty
        // returned error means the add succeeded.
        commodityHolder.addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 加入购物车
                String error = CartManager.getInstance().addCommodityWithMax(((GoodsCommodityTeamEntity) v.getTag()).getCommodityId(),
                        1, Float.parseFloat(((GoodsCommodityTeamEntity) v.getTag()).getCommodityPrice()),
                        Integer.parseInt(((GoodsCommodityTeamEntity) v.getTag()).getMaxLimitCount()),
                        ((GoodsCommodityTeamEntity) v.getTag()).getCommodityCode(),
                        "分类名称");

                // Only on success does the image fly from the row toward parentView, and the
                // listener hears onAddAnimationEnd when it finishes.
                if (TextUtils.isEmpty(error)) {
                    cartHelper.addToCart(context, ((GoodsCommodityTeamEntity) v.getTag()).getSmallPic(),
                            commodityHolder.imageView, parentView)
                            .setAnimationEndListener(new AddToCartHelper.AnimationEndListener() {
                                @Override
                                public void onAnimationEnd() {
                                    if (listener != null)
                                        listener.onAddAnimationEnd();
                                }
                            });
                } else {
                    // A failure message from CartManager is shown as a long styled toast and
                    // nothing is animated.
                    CustomToast.makeToast(context, error, Toast.LENGTH_LONG).showStyled();
                }
            }
        });

        if (items.get(position).getSmallPic() != null) {
            ImageLoader2.loadImage(Uri.parse(items.get(position).getSmallPic()), commodityHolder.imageView);
        }
        commodityHolder.itemView.setTag(items.get(position));
        // Holders are recycled, so the cover and button are reset before the state check;
        // otherwise a row that once showed a sold-out item would keep its cover.
        commodityHolder.soldOutCover.setVisibility(View.GONE);
        commodityHolder.addButton.setEnabled(true);
        // State "1" is the only on-sale state; "2" shows the shelved image and any other value the
        // sold-out image, both with a disabled, greyed add button. A null state throws here.
        if (!items.get(position).getState().equals("1")) {
            commodityHolder.soldOutCover.setVisibility(View.VISIBLE);
            commodityHolder.addButton.setImageResource(R.drawable.im_cart_add02);
            commodityHolder.addButton.setEnabled(false);
            switch (items.get(position).getState()) {
                case "2":
                    commodityHolder.soldOutCover.setImageResource(R.drawable.img_shelved);
                    break;
                default:
                    commodityHolder.soldOutCover.setImageResource(R.drawable.img_soldout);
                    break;
            }
        } else {
            commodityHolder.addButton.setImageResource(R.drawable.ic_cart_add);
        }
        //init promotions layout
        if (items.get(position).getPromotions() != null &&
                items.get(position).getPromotions().size() > 0) {
            commodityHolder.promotionsLayout.setVisibility(View.VISIBLE);
            bindPromotions(commodityHolder, position);
        } else {
            // Hidden when the list is null or empty so a recycled row does not show the previous
            // item's promotions.
            commodityHolder.promotionsLayout.setVisibility(View.GONE);
        }
    }

    private void bindPromotions(CommodityViewHolder holder, int pos) {
        //init promotions layout
        holder.promotionsLayout.removeAllViews();
        // The layout is emptied first because a recycled holder still holds the previous item's
        // promotion rows; one row is then added per promotion.
        for (int i = 0; i < items.get(pos).getPromotions().size(); i++) {
            // Inflated without a parent, so the root's layout attributes from XML are not applied
            // when it is added.
            View item = inflater.inflate(R.layout.item_promotion_layout, null);
            TextView tagView = (TextView) item.findViewById(R.id.item_promotion_tag);
            TextView promptView = (TextView) item.findViewById(R.id.item_promotion_prompt);

            // Sale flag "500" gets the above_donate colour and mz background; every other flag
            // gets the above_sub colour and mj background.
            if ("500".equals(items.get(pos).getPromotions().get(i).getSaleFlag())) {
                tagView.setTextColor(CompatUtils.getColor(context, R.color.above_donate));
                tagView.setBackgroundResource(R.drawable.shape_goods_promotion_mz_bg);
            } else {
                tagView.setTextColor(CompatUtils.getColor(context, R.color.above_sub));
                tagView.setBackgroundResource(R.drawable.shape_goods_promotion_mj_bg);
            }

            tagView.setText(items.get(pos).getPromotions().get(i).getSaleText());
            promptView.setText(items.get(pos).getPromotions().get(i).getPromotionsTypeText());
            holder.promotionsLayout.addView(item);
        }
    }

    public void setOnCommodityTeamClickListener(OnCommodityTeamClickListener listener) {
        this.listener = listener;
    }

    /**
     * Caches the row's child views, looked up once per inflated row.
     */
    private static class CommodityViewHolder extends RecyclerView.ViewHolder {

        TextView nameView;
        TextView subtitleView;
        TextView priceView;
        TextView specView;
        ImageView addButton;
        SimpleDraweeView imageView;
        ImageView soldOutCover;
        LinearLayout promotionsLayout;

        public CommodityViewHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.ebox_home_commodity_name);
            subtitleView = (TextView) itemView.findViewById(R.id.ebox_commodity_prompt_text);
            priceView = (TextView) itemView.findViewById(R.id.ebox_commodity_price_text);
            specView = (TextView) itemView.findViewById(R.id.ebox_commodity_standard_text);
            addButton = (ImageView) itemView.findViewById(R.id.ebox_add_commodity_btn);
            imageView = (SimpleDraweeView) itemView.findViewById(R.id.ebox_home_commodity_img);
            soldOutCover = (ImageView) itemView.findViewById(R.id.ebox_home_commodity_cover);
            promotionsLayout = (LinearLayout) itemView.findViewById(R.id.ebox_promotions_layout);
        }
    }

    private class HeaderViewHolder extends RecyclerView.ViewHolder {
        public HeaderViewHolder(View headerView) {
            super(headerView);
        }
    }

    public interface OnCommodityTeamClickListener {
        void onItemAddClick(View v, GoodsCommodityTeamEntity commodity);
        void onAddAnimationEnd();
    }

    /**
     * Delegates to the cart helper's refresh; the adapter keeps no cart state of its own.
     */
    public void refreshCart() {
        if (cartHelper != null)
            cartHelper.refresh();
    }
}
