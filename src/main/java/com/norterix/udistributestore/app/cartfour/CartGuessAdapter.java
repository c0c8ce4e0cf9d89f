/*
 * Adapter for a list of recommended commodities. Each row shows an image, the name, a price with
 * the currency sign and the last three characters in a smaller style, and a struck-through
 * original price. Unless the adapter is told to hide it, each row also shows a cart button.
 * Pressing it adds one unit of that commodity through CartManager and then passes the commodity ID
 * to the optional listener.
 */
package com.norterix.udistributestore.app.cartfour;

import android.content.Context;
import android.graphics.Paint;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.norterix.udistributestore.app.R;
import com.norterix.udistributestore.app.compat.CompatUtils;
import com.norterix.udistributestore.entity.model.Commodity;
import com.norterix.udistributestore.utils.CartManager;
import com.norterix.udistributestore.utils.PriceFormatter;
import com.norterix.udistributestore.utils.TimeLogger;

import java.util.ArrayList;

public class CartGuessAdapter extends BaseAdapter {

    /**
     * Held by reference, not copied: changes the caller makes to this list show up the next time
     * rows are bound.
     */
    private ArrayList<Commodity> commodities;
    private Context context;
    private OnItemAddListener listener;

    /**
     * Read each time getView runs, so a change takes effect only for rows bound afterwards.
     */
    private boolean hideCartButton = false;

    public CartGuessAdapter(ArrayList<Commodity> commodities, Context context, OnItemAddListener listener) {
        this.commodities = commodities;
        this.context = context;
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return commodities.size();
    }

    @Override
    public Object getItem(int i) {
        return commodities.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {

        // View holder pattern: a new row is inflated once and its child views are cached in the
        // tag, and recycled rows reuse them through getTag.
        ViewHolder holder = null;

        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_cart_guess_commodity, null);
            holder = new ViewHolder();
            holder.image = (SimpleDraweeView) view.findViewById(R.id.item_cart_guess_pic);
            holder.nameView = (TextView) view.findViewById(R.id.item_cart_guess_gooods_name);
            holder.priceView = (TextView) view.findViewById(R.id.item_cart_guess_now_price);
            holder.cartButton = (ImageView) view.findViewById(R.id.item_cart_guess_goods_cartbtn);
            holder.marketPriceView = (TextView) view.findViewById(R.id.item_cart_marketprice_text);
            holder.marketPriceView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        holder.image.setImageURI(commodities.get(i).getSmallPic());
        holder.nameView.setText(commodities.get(i).getCommodityName());
        // For example, a formatted price of "12.50" gives "¥12.50" (length 6): the span at 0–1
        // styles "¥", the span at 1–3 styles "12", and the span at 3–6 styles ".50". These ranges
        // need priceText to be at least four characters long.
        String priceText = "¥" + PriceFormatter.formatPrice(commodities.get(i).getCommodityPrice());
        SpannableStringBuilder sp = new SpannableStringBuilder();
        sp.append(priceText);
        sp.setSpan(new TextAppearanceSpan(context, R.style.CartRMBTextStyle), 0, 1, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        sp.setSpan(new TextAppearanceSpan(context, R.style.CartPriceTextStyle), 1, priceText.length() - 3, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        sp.setSpan(new TextAppearanceSpan(context, R.style.CartRMBTextStyle), priceText.length() - 3, priceText.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        holder.priceView.setText(sp);
        // INVISIBLE keeps the button's space in the layout, so rows do not shift when the button
        // is hidden.
        if (hideCartButton) {
            holder.cartButton.setVisibility(View.INVISIBLE);
        } else {
            // The tag carries the commodity ID, and the click handler reads it back from the
            // clicked view to pass to the listener.
            holder.cartButton.setTag(commodities.get(i).getCommodityId());
            holder.cartButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    TimeLogger.logDebug("Orin GuessYouLikeAdapter ：", "猜你喜欢加入购物车动作！");

                    // Adds a quantity of 1 together with the commodity's maximum count, code and
                    // category. The price string must parse as a float, or Float.parseFloat throws
                    // before anything is added.
                    CartManager.getInstance().addCommodityWithMax(commodities.get(i).getCommodityId(),
                            1, Float.parseFloat(commodities.get(i).getCommodityPrice()),
                            commodities.get(i).getMaxLimitCount(), commodities.get(i).getCommodityCode(), commodities.get(i).getCategoryName());

                    // The listener is optional and runs only after the cart has been updated.
                    if (listener != null) {
                        listener.onItemAdded((String) view.getTag());
                    }
                }
            });
        }

        holder.marketPriceView.setText("¥" + commodities.get(i).getOriginalPrice());
        if (holder.marketPriceView.getPaint() != null) {
            holder.marketPriceView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        }
        // Only a flag of "1" uses the visible market-price color. Otherwise the text is still set
        // and laid out, and only its color resource changes.
        if (TextUtils.equals(commodities.get(i).getShowOriginalPrice(), "1")) {
            setTextColorById(holder.marketPriceView, R.color.ebox_commodity_marketprice_color);
        } else {
            setTextColorById(holder.marketPriceView, R.color.ebox_commodity_marketprice_color_invisible);
        }
        return view;
    }

    class ViewHolder {
        public SimpleDraweeView image;
        public TextView nameView;
        public TextView priceView;
        public ImageView cartButton;

        public TextView marketPriceView;
    }

    public interface OnItemAddListener {
        void onItemAdded(String commodityId);
    }

    public void setHideCartButton(boolean hideCartButton) {
        this.hideCartButton = hideCartButton;
    }

    /**
     * Does nothing when the view or its context is null, and looks up the color through
     * CompatUtils.
     */
    private void setTextColorById(TextView textView, int colorId) {
        if ((null != textView) && (null != textView.getContext())) {
            textView.setTextColor(CompatUtils.getColor(textView.getContext().getResources(), colorId));
        }
    }
}
