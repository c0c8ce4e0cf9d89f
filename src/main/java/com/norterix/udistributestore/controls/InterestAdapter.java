/*
 * Lists recommended goods in a RecyclerView. Each cell is inflated from interest_item and holds an
 * image, a name and a price, all sized to one 3.6th of the screen width. The goods are copied into
 * the adapter's own list, and setData replaces that list and refreshes the view. Binding writes
 * the name, builds a styled price with a "/unit" suffix, starts the image load and tags the item
 * view with its position. A click reads that tag and reports the good's commodity id to the
 * listener.
 */
package com.norterix.udistributestore.controls;

import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.norterix.udistributestore.app.R;
import com.norterix.udistributestore.entity.Session;
import com.norterix.udistributestore.entity.model.EGood;
import com.norterix.udistributestore.utils.PriceFormatter;
import com.norterix.udistributestore.utils.ScreenUtils;

import java.util.ArrayList;

/**
 * 喜爱更多item
 **/
public class InterestAdapter extends RecyclerView.Adapter {

    /**
     * May be null, in which case clicks are ignored.
     */
    private OnItemClickListener listener;
    /**
     * The adapter's own copy, so later changes to the caller's list do not show up until setData
     * is called.
     */
    private ArrayList<EGood> goods = new ArrayList<>();
    // 价格字体颜色
    private int highlightColor;
    /**
     * Unlike the comment thumbnails, images here are cached both in memory and on disk.
     */
    private DisplayImageOptions displayOptions;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindGood((ViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createGoodViewHolder(parent, viewType);
    }

    public InterestAdapter(ArrayList<EGood> goods, OnItemClickListener listener) {
        // A null list throws NullPointerException in addAll.
        this.goods.addAll(goods);
        this.listener = listener;

        // The color is resolved once here through Session's resources and reused on every bind.
        highlightColor = Session.getInstance().getResources().getColor(R.color.Red);

        displayOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .showImageForEmptyUri(R.drawable.im_list_loading)
                .showImageOnLoading(R.drawable.im_list_loading)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
    }

    /**
     * 设置数据
     */
    public void setData(ArrayList<EGood> goods) {
        // Clearing before adding replaces the list instead of appending; a null argument throws in
        // addAll after the list is already cleared.
        this.goods.clear();
        this.goods.addAll(goods);
        notifyDataSetChanged();
    }


    @Override
    public int getItemCount() {
        return goods.size();
    }

    /**
     * 绑定数据
     */
    public void bindGood(ViewHolder holder, int position) {
        EGood eGood = goods.get(position);
        holder.name.setText(eGood.getCommodityName());
        // The price is converted to float, formatted, prefixed with "¥" and passed through
        // formatSmallDecimal. It is joined by a space to "/" plus the unit, and highlightColor is
        // applied to it.
        PriceFormatter.getInstance().setPriceSpans(holder.price,
                PriceFormatter.getInstance().formatSmallDecimal("¥" + PriceFormatter.formatPrice(goods.get(position).getPrice().floatValue())),
                " ",
                "/" + goods.get(position).getUnit(),
                highlightColor);

        // The click listener on this view reads this tag back as an index into goods.
        holder.itemView.setTag(position);

        ImageLoader.getInstance().displayImage(eGood.getSmallPic(), holder.image, displayOptions);
    }

    /**
     * 创建ViewHolder
     */
    public ViewHolder createGoodViewHolder(ViewGroup parent, final int viewType) {

        ViewHolder holder = new ViewHolder(ViewGroup.inflate(parent.getContext(), R.layout.interest_item, null));

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getTag() != null || v.getTag() instanceof Integer) {
                    int index = (int) v.getTag();
                    if (null != listener) {
                        // The index is the position when the cell was bound; the commodity id is
                        // looked up in goods at click time.
                        listener.onItemClick(v, goods.get(index).getCommodityId());
                    }
                }
            }
        });

        // On a screen 1080 px wide, (int)(1080 / 3.6F) gives 300, so each image is 300×300 px, and
        // about 3.6 cells fit across the screen.
        int width = (int) (ScreenUtils.from(parent.getContext()).getScreenWidth() / 3.6F);

        // Changes the layout params that came from inflation, so interest_item must give the
        // image, name and price views layout params.
        holder.image.getLayoutParams().height = width;
        holder.image.getLayoutParams().width = width;

        // The name and price get the image's width, so the text columns line up under the picture.
        holder.name.getLayoutParams().width = width;
        holder.price.getLayoutParams().width = width;

        return holder;
    }


    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView image;
        TextView name;
        TextView price;

        public ViewHolder(View itemView) {
            super(itemView);

            image = (ImageView) itemView.findViewById(R.id.interest_item_image);
            name = (TextView) itemView.findViewById(R.id.interest_item_name);
            price = (TextView) itemView.findViewById(R.id.interest_item_price);
        }
    }


    /**
     * Implemented by the owner of the adapter; it receives the clicked item view and that good's
     * commodity id.
     */
    public interface OnItemClickListener {
        /**
         * item被点击
         *
         * @param commodityId 商品ID
         */
        void onItemClick(View v, String commodityId);
    }


}
