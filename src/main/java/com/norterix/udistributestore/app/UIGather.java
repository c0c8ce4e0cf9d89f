/*
 * Shows products fetched for an amount passed in the intent, lets the user tick products and set
 * their counts, and adds the ticked ones to the cart. onCreate sets up the title bar, reads the
 * amount and starts the "get" task. The async task callbacks then show a progress dialog, run the
 * ProductClient call named by the task, and either fill the list through GatherAdapter or report
 * failure. Clicks on row checkboxes and count buttons go to addProduct, removeProduct and
 * updateCount, which edit the shared selectedProducts map and call refreshPrice to redraw the
 * total and the free-shipping shortfall. The add button sends that map's products in an
 * "addToCart" task, and its result decides which CartManager call stores them before the screen
 * closes.
 */
package com.norterix.udistributestore.app;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;
import com.norterix.udistributestore.app.base.BaseUI;
import com.norterix.udistributestore.app.gooddetailsfour.UIGoodDetailsFour;
import com.norterix.udistributestore.entity.Session;
import com.norterix.udistributestore.entity.model.EProduct;
import com.norterix.udistributestore.net.ProductClient;
import com.norterix.udistributestore.utils.DialogManager;
import com.norterix.udistributestore.utils.PriceFormatter;
import com.norterix.udistributestore.utils.CartManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class UIGather extends BaseUI implements android.view.View.OnClickListener {
    private TextView titleView;
    private ImageView backButton;
    private ImageView settingButton;

    private Button addButton;
    private TextView tipView;
    private ListView listView;
    private TextView priceView;
    /**
     * Amount string from the "Gather" extra. refreshPrice parses it with Float.valueOf, so it must
     * hold a number by the time any selection changes.
     */
    private String gatherAmount;
    /**
     * Products the user has ticked, keyed by commodity id, so ticking the same id again replaces
     * the entry instead of adding a second one. The total, the cart request and the cart writes
     * all read from this map.
     */
    private Map<String, EProduct> selectedProducts = new HashMap<String, EProduct>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initViews runs before loadData so the title bar is ready first. Both look up views in
        // the layout that getLayoutResId sets.
        initViews();
        loadData();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void initViews() {
        titleView = (TextView) findViewById(R.id.txt_titmain);
        backButton = (ImageView) findViewById(R.id.imgview_back);
        settingButton = (ImageView) findViewById(R.id.imgview_set);
        // The title falls back to the default string resource when this extra is missing or empty.
        String gatherTitle = this.getIntent().getStringExtra("Gather_Title");
        if (TextUtils.isEmpty(gatherTitle))
            titleView.setText(R.string.title_gather);
        else
            titleView.setText(gatherTitle);
        backButton.setOnClickListener(this);
        // The settings icon is hidden on this screen and gets no listener.
        settingButton.setVisibility(View.GONE);
    }

    public void loadData() {
        priceView = (TextView) findViewById(R.id.gather_price);
        tipView = (TextView) findViewById(R.id.gather_tip);
        addButton = (Button) findViewById(R.id.gather_add);
        listView = (ListView) findViewById(R.id.gather_listview);
        addButton.setOnClickListener(this);
        gatherAmount = this.getIntent().getStringExtra("Gather");
        // Before anything is ticked, the shortfall shown is the whole amount passed in.
        // refreshPrice replaces this text after each selection change.
        tipView.setText("还差" + PriceFormatter.formatPrice(gatherAmount) + "元免邮费");
        // Starts the product fetch, which onAsyncTaskInBackground maps to
        // ProductClient.getJiasProducts with the same amount.
        this.executeAsyncTask("get");
    }

    @Override
    public void onClick(View target) {
        switch (target.getId()) {
            case R.id.imgview_back:
                finish();
                break;
            case R.id.gather_add:
                this.addToCart();
                break;
            default:
                break;
        }
    }

    @Override
    public void onAsyncTaskStart(String taskName, Object[] params) {
        super.onAsyncTaskStart(taskName, params);
        // Both tasks use the same progress dialog, and onAsyncTaskEnd dismisses it before it looks
        // at the result.
        DialogManager.getInstance().showProgress(this, getString(R.string.dialog_refresh));
    }

    @Override
    public Object onAsyncTaskInBackground(String taskName, Object[] params) {
        // getSelectedList takes a snapshot of the ticked products when the background work runs.
        // An unknown task name yields null, which onAsyncTaskEnd matches to neither branch.
        if ("addToCart".equals(taskName))
            return ProductClient.addToCart(this.getSelectedList());
        else if ("get".equals(taskName))
            return ProductClient.getJiasProducts(gatherAmount);
        return null;
    }

    @Override
    public void onAsyncTaskEnd(String sender, String taskName, Object[] params,
                               Object taskResult) {
        DialogManager.getInstance().dismissProgress();
        if ("get".equals(taskName)) {
            // A null result shows the refresh-failed message and leaves the list unfilled.
            if (taskResult == null) {
                DialogManager.getInstance().showMessage(this,
                        getString(R.string.dialog_refresh_failed));
            } else {
                showList(taskResult);
            }
        } else if ("addToCart".equals(taskName)) {
            if (taskResult == null) {
                DialogManager.getInstance().showMessage(this,
                        getString(R.string.dialog_refresh_failed));
            } else {
                // The add result must be a String. "1" selects CartManager.addCommodity, and any
                // other string selects the local add with the extra argument 20.
                if (((String) taskResult).equals("1"))
                    this.addAllToCart();
                else
                    this.addAllToCartWithLimit();
            }
        }
    }

    /**
     * Marks each ticked product as selected and selectable, records it in CartManager, logs the
     * analytics event, shows a toast and closes the screen. With an empty map nothing happens and
     * the screen stays open.
     */
    private void addAllToCart() {
        if (selectedProducts != null && selectedProducts.size() > 0) {
            Set<String> keySet = selectedProducts.keySet();
            Iterator<String> it = keySet.iterator();
            while (it.hasNext()) {
                EProduct item = selectedProducts.get(it.next());
                item.setSelected("1");
                item.setCanSelect("1");
                CartManager.getInstance().addCommodity(item.getCommodityId(),
                        item.getCount(), item.getPrice().floatValue(), item.getCommodityCode(),
                        item.getCategoryName());
            }
            MobclickAgent.onEvent(this, "JIAS");
            UIGather.this.showShortText("商品已加入购物车");
            finish();
        }
    }

    /**
     * Same steps as addAllToCart, except each product goes through addCommodityLocal with 20 as an
     * extra argument.
     */
    private void addAllToCartWithLimit() {
        if (selectedProducts != null && selectedProducts.size() > 0) {
            Set<String> keySet = selectedProducts.keySet();
            Iterator<String> it = keySet.iterator();
            while (it.hasNext()) {
                EProduct item = selectedProducts.get(it.next());
                item.setSelected("1");
                item.setCanSelect("1");
                CartManager.getInstance().addCommodityLocal(
                        item.getCommodityId(), item.getCount(), item.getPrice().floatValue(), 20,
                        item.getCommodityCode(), item.getCategoryName());
            }
            MobclickAgent.onEvent(this, "JIAS");
            UIGather.this.showShortText("商品已加入购物车");
            finish();
        }
    }

    /**
     * 获得选中的商品列表
     */
    private ArrayList<EProduct> getSelectedList() {
        // Always returns a list, which is empty when nothing is ticked, so the add request is
        // never given null.
        ArrayList<EProduct> array = new ArrayList<EProduct>();
        if (selectedProducts != null && selectedProducts.size() > 0) {
            Set<String> keySet = selectedProducts.keySet();
            Iterator<String> it = keySet.iterator();
            while (it.hasNext()) {
                EProduct item = selectedProducts.get(it.next());
                array.add(item);
            }
        }
        return array;
    }

    /**
     * 显示列表
     */
    public void showList(Object taskResult) {
        try {
            @SuppressWarnings("unchecked")
            List<EProduct> items = (List<EProduct>) taskResult;
            // A null or empty list leaves any adapter already set in place and shows a retry
            // message.
            if (items != null && items.size() > 0) {
                listView.setAdapter(new GatherAdapter(this, items));
            } else {
                DialogManager.getInstance().showMessage(this, "无法获取到数据，请重试");
            }
        } catch (Exception e) {
            e.printStackTrace();
            DialogManager.getInstance().showMessage(this, e.getMessage());
        }
    }

    /**
     * 增加选中商品
     *
     * @param item
     */
    public void addProduct(EProduct item) {
        // Ticking a product whose commodity id is already present overwrites the earlier entry.
        // The total is redrawn either way.
        selectedProducts.put(item.getCommodityId(), item);
        this.refreshPrice();
    }

    /**
     * 去除选中商品
     *
     * @param item
     */
    public void removeProduct(EProduct item) {
        // Removing an id that is not in the map changes nothing, but the total is still redrawn.
        selectedProducts.remove(item.getCommodityId());
        this.refreshPrice();
    }

    /**
     * 更新商品数量
     *
     * @param commodityId
     * @param count
     */
    public void updateCount(String commodityId, int count) {
        // Only a product already in the map gets the new count. For an unticked product the count
        // stays in the row's edit box until the checkbox copies it. The total is recomputed in
        // both cases.
        if (selectedProducts != null && selectedProducts.size() > 0) {
            Set<String> keySet = selectedProducts.keySet();
            Iterator<String> it = keySet.iterator();
            while (it.hasNext()) {
                String key = it.next();
                if (key.equals(commodityId)) {
                    EProduct item = selectedProducts.get(key);
                    item.setCount(count);
                }
            }
        }
        this.refreshPrice();
    }

    /**
     * 添加至购物车
     */
    public void addToCart() {
        // With nothing ticked, the request is not sent and a prompt to choose products is shown
        // instead.
        if (selectedProducts != null && selectedProducts.size() > 0) {
            this.executeAsyncTask("addToCart");
        } else {
            DialogManager.getInstance().showMessage(this, "请选商品");
        }
    }

    /**
     * 重新计算价格
     */
    public void refreshPrice() {
        // Sums count times price over the ticked products, which gives 0 when none are ticked.
        float totalPrice = 0;
        if (selectedProducts != null && selectedProducts.size() > 0) {
            Set<String> keySet = selectedProducts.keySet();
            Iterator<String> it = keySet.iterator();
            while (it.hasNext()) {
                EProduct item = selectedProducts.get(it.next());
                float count = item.getCount();
                float price = item.getPrice();
                totalPrice = totalPrice + (count * price);
            }
        }

        // minimum is 100 minus the passed amount, so the test means total < amount, and the
        // shortfall shown equals amount minus total. Example: amount "30" and total 12 give
        // minimum 70, and 82 < 100, so the shortfall is 18. At a total of 30 the sum reaches 100
        // and the free-shipping text appears.
        float minimum = 100 - Float.valueOf(this.gatherAmount);
        if (minimum + totalPrice < 100)
            tipView.setText("还差"
                    + PriceFormatter.formatPrice(100 - minimum - totalPrice)
                    + "元免邮费");
        else
            tipView.setText("您已免邮费");
        // The price text is refreshed on every call, including 0 when nothing is ticked.
        priceView.setText("¥ " + PriceFormatter.formatPrice(totalPrice));
    }

    @Override
    protected int getLayoutResId() {
        // Sets the content view here before returning 0. Every findViewById in initViews and
        // loadData depends on this layout.
        setContentView(R.layout.gather);
        return 0;
    }

    /**
     * 凑单商品列表适配器
     */
    class GatherAdapter extends BaseAdapter {
        private List<EProduct> products;
        /**
         * Holds one entry per position, all false at the start, so checkedStates.get never returns
         * null for a valid position.
         */
        private Map<Integer, Boolean> checkedStates;
        private Context context;
        private LayoutInflater inflater;
        private DisplayImageOptions imageOptions;

        @SuppressLint("UseSparseArrays")
        public GatherAdapter(Context context, List<EProduct> products) {
            this.context = context;
            this.inflater = LayoutInflater.from(context);
            this.products = products;
            this.checkedStates = new HashMap<Integer, Boolean>();
            for (int i = 0; i < products.size(); i++) {
                checkedStates.put(i, false);
            }
            // Images are cached in memory and on disk and decoded as RGB_565. The loading
            // placeholder is shown while loading, on failure and for an empty URI.
            this.imageOptions = new DisplayImageOptions.Builder().cacheInMemory(true)
                    .cacheOnDisk(true).considerExifParams(true)
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .showImageOnLoading(R.drawable.im_list_loading)
                    .showImageOnFail(R.drawable.im_list_loading)
                    .showImageForEmptyUri(R.drawable.im_list_loading).build();
        }

        @Override
        public int getCount() {
            return products.size();
        }

        @Override
        public Object getItem(int position) {
            return products.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the row id.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ItemHolder holder = null;
            final EProduct product;
            View view = null;
            try {
                // A recycled row reuses the ItemHolder stored in its view tag. A new row inflates
                // the layout and caches its child views there.
                if (convertView != null) {
                    view = convertView;
                    holder = (ItemHolder) view.getTag();
                } else {
                    view = inflater.inflate(R.layout.gather_item, null);
                    holder = new ItemHolder();
                    holder.titleView = (TextView) view.findViewById(R.id.gather_item_txttitle);
                    holder.image = (ImageView) view.findViewById(R.id.gather_item_img);
                    holder.checkBox = (CheckBox) view.findViewById(R.id.gather_item_cbk);
                    holder.priceView = (TextView) view.findViewById(R.id.gather_item_txtprice);
                    holder.descriptionView = (TextView) view
                            .findViewById(R.id.gather_item_txtdesp);
                    holder.previewButton = (ImageView) view.findViewById(R.id.gather_item_pre);
                    holder.countEdit = (EditText) view.findViewById(R.id.gather_item_txtcount);
                    holder.addCountButton = (ImageView) view.findViewById(R.id.gather_item_add);
                    holder.itemLayout = (RelativeLayout) view.findViewById(R.id.gather_item_retiy);
                    view.setTag(holder);
                }
                product = products.get(position);
                holder.titleView.setText(product.getCommodityName());
                holder.priceView.setText(product.getPrice().toString());
                // The description line is set when non-empty and cleared otherwise, so a recycled
                // row does not keep the previous product's description.
                if (!product.getDescription().equals(""))
                    holder.descriptionView.setText("(" + product.getDescription() + ")");
                else
                    holder.descriptionView.setText("");
                holder.commodityId = product.getCommodityId();
                // Tags the image view with the image URI of the product now bound to it.
                holder.image.setTag(product.getSmallPic());
                holder.countEdit.setText(String.valueOf(product.getCount()));
                ImageLoader.getInstance().displayImage(product.getSmallPic(), holder.image,
                        imageOptions);
                final ItemHolder finalHolder = holder;
                // Listeners are attached again on every bind, so each one captures the product and
                // holder of the current position, not the row's earlier product.
                holder.addCountButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // An empty box shows the not-less-than-one message instead of being
                        // parsed.
                        if (finalHolder.countEdit.getText().toString().equals("")) {
                            DialogManager.getInstance().showMessage(context,
                                    context.getString(R.string.cart_notlessthanone));
                        } else {
                            int currentCount = Integer.valueOf(finalHolder.countEdit.getText()
                                    .toString());
                            int maxCount = product.getMaxCount();
                            // The count goes up only when the new count stays within getMaxCount
                            // and Session.checkStock returns false; otherwise the max-count
                            // message is shown. Example: count 3 with max 3 gives 4 > 3, so the
                            // message appears and the count stays at 3.
                            if ((currentCount + 1) <= maxCount
                                    && !Session.getInstance().checkStock(
                                    finalHolder.commodityId, 1)) {
                                finalHolder.countEdit.setText(String.valueOf(currentCount + 1));
                                // updateCount changes the map entry only if this product is
                                // ticked. The edit box keeps the new count either way.
                                UIGather.this
                                        .updateCount(finalHolder.commodityId, currentCount + 1);
                            } else {
                                DialogManager.getInstance().showMessage(
                                        context,
                                        context.getString(R.string.dialog_tips),
                                        String.format(
                                                context.getString(R.string.product_maxcount), ""
                                                        + maxCount));
                            }
                        }
                    }
                });
                holder.previewButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String temp = finalHolder.countEdit.getText().toString();
                        if (temp.equals("")) {
                            DialogManager.getInstance().showMessage(context,
                                    context.getString(R.string.cart_notlessthanone));
                        } else {
                            int currentCount = Integer.valueOf(finalHolder.countEdit.getText()
                                    .toString());
                            // This button never takes the count below 1, and a click at 1 does
                            // nothing.
                            if (currentCount > 1) {
                                temp = String.valueOf(currentCount - 1);
                                finalHolder.countEdit.setText(temp);
                                UIGather.this.updateCount(finalHolder.commodityId,
                                        currentCount - 1);
                            }
                        }
                    }
                });
                // The listener is set before setChecked so that, when the stored state differs
                // from the recycled box, the change fires for this row's product and position. If
                // the earlier listener were still attached, it would tick or untick the previous
                // product and position instead.
                holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView,
                                                 boolean isChecked) {
                        EProduct item = product;
                        // The count typed in the edit box is copied onto the product before it is
                        // added or removed; an empty box, which Integer.valueOf cannot read, keeps
                        // the product's count.
                        if (!finalHolder.countEdit.getText().toString().equals(""))
                            item.setCount(Integer.valueOf(finalHolder.countEdit.getText()
                                    .toString()));
                        if (isChecked) {
                            UIGather.this.addProduct(item);
                            // Ticks are stored by position so that setChecked can restore them
                            // when the row is bound again.
                            checkedStates.put(position, true);
                        } else {
                            UIGather.this.removeProduct(item);
                            checkedStates.put(position, false);
                        }
                    }
                });
                holder.checkBox.setChecked(checkedStates.get(position));
                holder.image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Bundle paraBundle = new Bundle();
                        paraBundle.putString("CommodityId", product.getCommodityId());
                        paraBundle.putInt("referrerCode", 3);
                        // Image clicks and row clicks both open the detail screen with the
                        // commodity id and referrer code 3.
                        Redirect(UIGoodDetailsFour.class, paraBundle);
                    }
                });
                holder.itemLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Bundle paraBundle = new Bundle();
                        paraBundle.putString("CommodityId", product.getCommodityId());
                        paraBundle.putInt("referrerCode", 3);
                        Redirect(UIGoodDetailsFour.class, paraBundle);
                    }
                });
            } catch (Exception e) {
                // Errors during binding are logged only once Session reports the app as launched.
                // The row is returned as far as it got bound, or null if inflation itself failed.
                if (Session.getInstance().isLaunched())
                    Log.e("ERROR", "AdpLV_Cart_getView", e);
            }
            return view;
        }
    }

    /**
     * 列表项视图
     */
    class ItemHolder {
        EditText countEdit;
        public TextView titleView;
        TextView priceView;
        ImageView previewButton;
        ImageView addCountButton;
        CheckBox checkBox;
        public ImageView image;
        public String commodityId;
        TextView descriptionView;
        RelativeLayout itemLayout;
    }
}
