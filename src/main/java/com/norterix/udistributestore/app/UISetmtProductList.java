/*
 * Shows a read-only list of the current order's items from the Session's order info: commodities,
 * then gifts, then promotion commodities, concatenated in that order. loadProducts builds the list
 * once during onCreate and hands it to ProductAdapter, which renders each EProduct with name,
 * count, price, optional description and image. Rows are disabled and their count controls hidden;
 * the back button closes the screen.
 */
package com.norterix.udistributestore.app;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.norterix.udistributestore.EWidget.GiftItemImageView;
import com.norterix.udistributestore.app.base.BaseUI;
import com.norterix.udistributestore.entity.Session;
import com.norterix.udistributestore.entity.model.EProduct;

import java.util.ArrayList;
import java.util.List;

public class UISetmtProductList extends BaseUI implements View.OnClickListener {

    private ListView productList;
    private TextView titleText;
    private ImageView backButton;
    private ImageView settingButton;
    /**
     * Disk-cached image options using the loading placeholder for empty URIs and while loading,
     * decoding bitmaps as RGB_565.
     */
    private DisplayImageOptions imageOptions = new DisplayImageOptions.Builder().cacheOnDisk(true).showImageForEmptyUri(R.drawable.im_list_loading).
            showImageOnLoading(R.drawable.im_list_loading).bitmapConfig(Bitmap.Config.RGB_565).build();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
        loadProducts();
    }

    private void initViews() {
        titleText = (TextView) findViewById(R.id.txt_titmain);
        backButton = (ImageView) findViewById(R.id.imgview_back);
        settingButton = (ImageView) findViewById(R.id.imgview_set);
        titleText.setText(R.string.title_setmtprodlist);
        settingButton.setVisibility(View.GONE);
        productList = (ListView) findViewById(R.id.prodlist_listview);
        backButton.setOnClickListener(this);
    }

    /**
     * Null or empty groups are skipped. Example: two commodities, one gift and no promotion items
     * give three rows, the gift last.
     */
    public void loadProducts() {
        List<EProduct> items = new ArrayList<EProduct>();
        if (Session.getInstance().getOrderInfo().getCommoditys() != null && Session.getInstance().getOrderInfo().getCommoditys().size() > 0) {
            items.addAll(Session.getInstance().getOrderInfo().getCommoditys());
        }
        if (Session.getInstance().getOrderInfo().getGifts() != null && Session.getInstance().getOrderInfo().getGifts().size() > 0) {
            items.addAll(Session.getInstance().getOrderInfo().getGifts());
        }
        if (Session.getInstance().getOrderInfo().getPromotionCommoditys() != null && Session.getInstance().getOrderInfo().getPromotionCommoditys().size() > 0) {
            items.addAll(Session.getInstance().getOrderInfo().getPromotionCommoditys());
        }
        ProductAdapter adapter = new ProductAdapter(this, items);
        productList.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgview_back:
                finish();
                break;
        }
    }

    class ProductAdapter extends BaseAdapter {
        private Context context;
        private List<?> products;

        public ProductAdapter(Context context, List<?> products) {
            this.context = context;
            this.products = products;
        }

        @Override
        public int getCount() {
            return products.size();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public boolean isEnabled(int position) {
            // Every row is disabled, so rows cannot be clicked or selected.
            return false;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ProductHolder holder = null;
            // A new row inflates the layout and caches its views in a ProductHolder; a recycled
            // row reuses the holder from its tag.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.cart_item_withgift, null);
                holder = new ProductHolder();
                holder.nameText = (TextView) convertView.findViewById(R.id.txtTitle_cart_item);
                holder.productImage = (GiftItemImageView) convertView.findViewById(R.id.img_cart_item);
                holder.descText = (TextView) convertView.findViewById(R.id.txtdesp_cart_item);
                holder.countText = (TextView) convertView.findViewById(R.id.txtCount_cart_item);
                holder.priceText = (TextView) convertView.findViewById(R.id.txtPrice_cart_item);
                holder.countLayout = (LinearLayout)convertView.findViewById(R.id.cart_item_laycount) ;
                convertView.setTag(holder);
            } else {
                holder = (ProductHolder) convertView.getTag();
            }
            // Every item is cast to EProduct, matching what loadProducts collects from the order
            // info.
            EProduct product=(EProduct)products.get(position);
            holder.nameText.setText(product.getCommodityName());
            // Shown as "x " and the count, e.g. "x 3".
            holder.countText.setText("x " + String.valueOf(product.getCount()));
            holder.priceText.setText(product.getPrice().toString());
            holder.commodityId=product.getCommodityId();
            // The image view is tagged with the small-picture URL before setImage is given the
            // same value.
            holder.productImage.setTag(product.getSmallPic());
            // The description is written when non-empty and cleared otherwise, so a recycled
            // row does not keep an earlier description.
            if (!product.getDescription().equals("")) {
                holder.descText.setText("(" + product.getDescription() + ")");
            } else {
                holder.descText.setText("");
            }
            // The count controls are hidden in every row, since this list only displays items.
            holder.countLayout.setVisibility(View.GONE);
            holder.productImage.setImage(product.getSmallPic());
            return convertView;
        }
    }

    class ProductHolder {
        String commodityId;
        TextView nameText;
        TextView descText;
        TextView countText;
        LinearLayout countLayout;
        TextView priceText;
        GiftItemImageView productImage;
    }

    @Override
    protected int getLayoutResId() {
        // Sets the content view here itself; the returned 0 is not a layout id.
        setContentView(R.layout.setmtprodlist);
        return 0;
    }
}
