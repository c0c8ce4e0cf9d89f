/*
 * Shows one commodity and lets the user pick a spec, set a quantity, add it to the cart, share it,
 * or open its comments, detail page and freebie rules. On create, or on a new intent, the
 * commodity and category ids are read from the extras and an async "get" request is started
 * through the base class's request-code callbacks. When that request succeeds, bindGood renders
 * the price, promotion rows, spec grid, image pager, dot indicators and cart-button state, and a
 * "REQUEST_GET_RECOMMEND" request is then chained to fill the horizontal recommendation list. The
 * detailsView tag acts as a shared flag: the fling handler sets it, onClick ignores every click
 * while it is set, and onResume clears it. dispatchTouchEvent sends touches to a one-time guide
 * overlay while that overlay is shown; otherwise it feeds the fling detector with touches outside
 * the pager and the recommendation list.
 */
package com.norterix.udistributestore.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.GestureDetectorCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnticipateInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.sso.UMSsoHandler;
import com.norterix.udistributestore.app.base.BaseCart;
import com.norterix.udistributestore.app.cartfour.CartFour;
import com.norterix.udistributestore.controls.CstBottomBar;
import com.norterix.udistributestore.controls.GoodDetailImageAdapter;
import com.norterix.udistributestore.controls.InterestAdapter;
import com.norterix.udistributestore.controls.MyGridView;
import com.norterix.udistributestore.entity.Session;
import com.norterix.udistributestore.entity.model.EGood;
import com.norterix.udistributestore.entity.model.EProduct;
import com.norterix.udistributestore.entity.model.EShareMod;
import com.norterix.udistributestore.net.ProductClient;
import com.norterix.udistributestore.utils.AppPrefs;
import com.norterix.udistributestore.utils.DialogManager;
import com.norterix.udistributestore.utils.KeyboardUtils;
import com.norterix.udistributestore.utils.PriceFormatter;
import com.norterix.udistributestore.utils.ScreenUtils;
import com.norterix.udistributestore.utils.SlideAnimation;
import com.norterix.udistributestore.utils.WeChatShareHelper;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 商品详情页
 */
@Deprecated
public class UIGoodDetails extends BaseCart implements View.OnClickListener,
        AdapterView.OnItemClickListener {

    /**
     * Root view handed to KeyboardUtils so that touching it hides the soft keyboard.
     */
    View screenView;

    /**
     * Shows the image position as "page/total"; for example, the second of five photos shows
     * "2/5".
     */
    TextView indicatorText;

    /**
     * Holds a promotion icon only while the loaded good has a promotion with SaleFlag "4";
     * resetViews clears it.
     */
    ImageView sjzxIcon;

    TextView commentCountText;

    TextView positiveRateText;

    /**
     * Holds one dot ImageView per photo, rebuilt by initIndicators on every bind that has photos.
     */
    LinearLayout iconContainer;

    /**
     * Grid of spec labels; each entry maps to its own commodity id, and picking a different one
     * reloads the screen for that id.
     */
    MyGridView specGrid;

    TextView nameText;

    TextView subtitleText;

    TextView priceText;

    /**
     * Cart count view found inside the bottom bar and handed to the base class through
     * getCartNumView.
     */
    TextView cartNumText;

    /**
     * Container for all promotion rows; bindGood shows it when the good has any promotion and
     * hides it again when the only promotion has SaleFlag "4".
     */
    LinearLayout discountInfo;

    /**
     * Row for promotions with SaleFlag "1".
     */
    LinearLayout discountMjz;
    // 满减
    LinearLayout discountMj;
    // 满赠
    LinearLayout discountMz;
    // 优惠券
    LinearLayout discountYhq;
    /**
     * Row for promotions with SaleFlag "3".
     */
    LinearLayout discountXgyf;
    // 闪电送
    LinearLayout discountShandian;
    /**
     * Row for promotions with SaleFlag "5".
     */
    LinearLayout discountXsps;
    // 多份惠
    LinearLayout discountDuofen;
    // 优惠
    LinearLayout discountYouhui;

    TextView originText;

    /**
     * Whole origin row, hidden when the good has no producing area.
     */
    View originRow;

    /**
     * Delivery tip line, hidden when the good has no tip.
     */
    TextView deliveryText;

    TextView mjText;

    TextView mzText;

    TextView mjzText;

    TextView xspsText;

    TextView yhqText;

    TextView shandianText;

    TextView xgyfText;

    TextView duofenText;

    TextView youhuiText;

    TextView addToCartText;

    View cartIcon;

    /**
     * Each divider is shown together with its promotion row in bindGood and hidden again by
     * resetViews.
     */
    View dividerMjz;

    View dividerMz;

    View dividerMj;

    View dividerYhq;

    View dividerXgyf;

    View dividerXsps;

    View dividerSd;

    View dividerDf;

    View dividerYh;

    ViewPager viewPager;

    /**
     * Created on the first bind and reused afterwards, with photos swapped through setPhotos.
     */
    GoodDetailImageAdapter imageAdapter;

    /**
     * Opens the comment screen; disabled when the comment count is "0".
     */
    View commentView;

    /**
     * Opens the HTML detail screen, and its tag also serves as a click lock: a non-null tag makes
     * onClick ignore every click.
     */
    View detailsView;

    ImageView shareButton;

    ImageView returnIcon;

    View backView;

    View amountAddView;

    View amountSubView;

    /**
     * Quantity field read when adding to the cart and when opening the comment or detail screens.
     */
    EditText amountEdit;

    /**
     * Last commodity returned by "get"; it stays null until the first load succeeds, and the click
     * handlers attached by bindGood dereference it.
     */
    EGood good;

    ScrollView scrollView;

    /**
     * Id used for every request; set from the intent, from a picked spec, and from the loaded
     * good.
     */
    String currentId;

    /**
     * Id passed to the share helper; it follows currentId but is refreshed only from the intent
     * and when a good is bound.
     */
    String commodityId;

    /**
     * Share content of the loaded good; when it is null, shareGood does nothing.
     */
    EShareMod shareMod;

    /**
     * Defaults to "0" and is updated only when the loaded good has comments; it is forwarded to
     * the comment screen.
     */
    String commentCount = "0";

    /**
     * Dot views indexed by page position, so index i belongs to photo i.
     */
    ArrayList<ImageView> pointViews;

    /**
     * Non-null only while the guide overlay is shown; setting it to null switches
     * dispatchTouchEvent back to normal handling.
     */
    private View mGuideView;

    private ViewStub mGuideStub;

    /**
     * Horizontal list of recommended goods; its height is set to 0 when no recommendation is
     * returned.
     */
    private RecyclerView mGoodsRecommendedRv;

    /**
     * 商品规格适配器
     */
    class SpecAdapter extends BaseAdapter {

        /**
         * Context used only to inflate spec rows.
         */
        private Context context;

        /**
         * Each entry carries a "Spec" label and a "CommodityId"; the grid position indexes this
         * list directly.
         */
        private List<Map<String, String>> specs;

        public SpecAdapter(Context context, List<Map<String, String>> specs) {
            this.context = context;
            this.specs = specs;
        }

        @Override
        public int getCount() {
            // bindGood only creates this adapter with a non-null, non-empty list.
            return specs.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position rather than the map; onItemClick reads the row's commodity id
            // from the view tag instead.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Per-row cache of the label view and the row's commodity id, stored as the view tag and
         * read back by onItemClick.
         */
        class SpecViewHolder {

            TextView nameView;

            String commodityId;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            SpecViewHolder holder = new SpecViewHolder();
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(
                        R.layout.spec_item, parent, false);
                // The inflated root of spec_item is itself the TextView, so it is cast directly.
                holder.nameView = (TextView) convertView;
                convertView.setTag(holder);
            } else {
                holder = (SpecViewHolder) convertView.getTag();
            }

            Map<String, String> map = specs.get(position);
            holder.nameView.setText(map.get("Spec"));
            holder.commodityId = map.get("CommodityId");
            // The row whose id matches currentId gets the green text and the selected background;
            // every other row gets black text and the unselected background. A row without a
            // CommodityId makes this equals call throw.
            if (map.get("CommodityId").equals(currentId)) {
                holder.nameView
                        .setTextColor(getResources().getColor(R.color.base_green));
                holder.nameView
                        .setBackgroundResource(R.drawable.shape_detail_spec_item_selected);
            } else {
                holder.nameView.setTextColor(getResources().getColor(
                        R.color.Black));
                holder.nameView
                        .setBackgroundResource(R.drawable.shape_detail_spec_item_unselected);
            }
            // Every row is marked selected whatever it matches, so only the colour and background
            // set above mark the current spec.
            holder.nameView.setSelected(true);
            holder.nameView.requestFocus();
            return convertView;
        }

    }

    /**
     * Reloads the screen for the commodity in a newly delivered intent instead of opening another
     * screen.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Without setIntent, getIntent would still return the first intent and the old ids would
        // be read again.
        this.setIntent(intent);
        this.currentId = getIntent().getStringExtra("CommodityId");
        commodityId = currentId;
        this.categoryId = getIntent().getStringExtra("categoryID");
        // Clears the old good's views and listeners before the new "get" so that nothing acts on
        // stale data while it loads.
        resetViews();
        executeAsyncTask("get");
    }

    /**
     * Last quantity accepted by the +/- buttons; it starts at 1, and those buttons keep it between
     * 1 and 20. readAmount falls back to it.
     */
    private int amount = 1;

    /**
     * May be null; the recommendation request then sends an empty string in its place.
     */
    private String categoryId; // 分类id

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, R.anim.base_slide_right_out);
    }

    @Override
    protected void onDestroy() {
        // Detaches the pager's pages once the screen is gone.
        super.onDestroy();
        recycleViewPager(viewPager);
    }

    /**
     * Removes pager children one at a time, clearing the drawable callback of each child that is
     * an ImageView; any other kind of view, or a null root, is skipped.
     */
    void recycleViewPager(ViewGroup root) {
        if (root != null && root instanceof ViewPager) {
            ViewPager viewPager = (ViewPager) root;
            // Index 0 is used every time because each removal shifts the remaining children down.
            while (viewPager.getChildCount() > 0) {
                View child = viewPager.getChildAt(0);
                viewPager.removeViewAt(0);
                recycleImageView(child);
            }
        }
    }

    /**
     * Only a BitmapDrawable has its callback cleared, so it no longer points at the removed view;
     * the bitmap itself is left alone.
     */
    void recycleImageView(View view) {
        if (view != null && view instanceof ImageView) {
            Drawable drawable = ((ImageView) view).getDrawable();
            if (drawable != null && drawable instanceof BitmapDrawable) {
                drawable.setCallback(null);
            }
        }
    }

    /**
     * While the guide is shown, every event is consumed by returning true without calling super,
     * so the screen beneath does not react. A release inside the middle third of the width and
     * between 8/10 and 9.5/10 of the height dismisses the guide. On a 1080x1920 screen, width is
     * 360 and height is 192, so the hit box is x 360..720 and y 1536..1824.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (mGuideView != null) {// 显示引导页面
            if (MotionEvent.ACTION_UP == ev.getAction()) {
                ScreenUtils util = ScreenUtils.getInstance(getApplicationContext());
                int width = util.getScreenWidth() / 3;
                int height = util.getScreenHeight() / 10;
                if (ev.getX() <= width * 2 && ev.getX() >= width
                        && ev.getY() >= height * 8 && ev.getY() <= height * 9.5) {
                    // The preference is saved so initViews does not inflate the guide again on
                    // later visits.
                    AppPrefs.setGoodDetailGuide(getApplicationContext(), true);
                    mGuideView.setVisibility(View.GONE);
                    mGuideView = null;
                }
            }

        } else {
            // Otherwise the fling detector only sees touches outside the pager and the
            // recommendation list, so swiping through photos or recommendations does not close the
            // screen or open the details. super always receives the event.
            Rect rect = new Rect();
            Rect rect1 = new Rect();
            viewPager.getGlobalVisibleRect(rect);
            mGoodsRecommendedRv.getGlobalVisibleRect(rect1);

            if (!rect.contains((int) ev.getX(), (int) ev.getY())
                    &&
                    !rect1.contains((int) ev.getX(), (int) ev.getY())) {
                gestureDetector.onTouchEvent(ev);
            }

            return super.dispatchTouchEvent(ev);
        }
        return true;
    }

    @Override
    protected void onResume() {
        // Clears the click lock set by a fling, so clicks work again after returning from the
        // detail screen.
        super.onResume();
        detailsView.setTag(null);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // The enter animation is set before super.onCreate.
        overridePendingTransition(R.anim.base_slide_right_in,
                R.anim.base_slide_remain);
        super.onCreate(savedInstanceState);

        this.currentId = getIntent().getStringExtra("CommodityId");
        commodityId = currentId;
        this.categoryId = getIntent().getStringExtra("categoryID");

        // Views are looked up before the first request because the request's start and end
        // callbacks change scrollView and the bound views.
        initViews();
        executeAsyncTask("get");
        bindClickListeners();
        // The fling detector used by dispatchTouchEvent is created only after the views and the
        // first request.
        gestureDetector = new GestureDetectorCompat(getApplicationContext(),
                new Fling());
    }

    GestureDetectorCompat gestureDetector;

    private CstBottomBar bottomBar;

    /**
     * Null until the first non-empty recommendation list arrives.
     */
    private InterestAdapter recommendAdapter;

    /**
     * Finds all views and attaches the listeners that do not depend on data; data-dependent
     * listeners are attached later in bindGood.
     */
    void initViews() {
        screenView = findViewById(R.id.screen);
        indicatorText = (TextView) findViewById(R.id.tv_indicator);

        sjzxIcon = (ImageView) findViewById(R.id.goods_detail_sjzx);

        mGoodsRecommendedRv = (RecyclerView) findViewById(R.id.recyclerView_interest);
        mGoodsRecommendedRv.setLayoutManager(new LinearLayoutManager(
                getApplicationContext(), LinearLayoutManager.HORIZONTAL,
                false));

        commentCountText = (TextView) findViewById(R.id.gooddetail_tv_comment_count);

        positiveRateText = (TextView) findViewById(R.id.gooddetail_tv_comment_positive_rate);

        // The guide stub is inflated only when the guide preference is unset; a non-null
        // mGuideView then puts dispatchTouchEvent into guide mode.
        if (!AppPrefs.isGoodDetailGuide(getApplicationContext())) { // 引导页面
            mGuideStub = (ViewStub) findViewById(R.id.stub_guide);
            mGuideView = mGuideStub.inflate();
        }

        KeyboardUtils.setupHideKeyboardOnTouch(screenView,
                this);

        bottomBar = (CstBottomBar) findViewById(R.id.bottomBar);
        // Tabs 0, 1, 2 and 4 broadcast "change_activity" with ActivityCode set to the tab index
        // and IsFromMain set to false, then open UIMain and close this screen. Tab 3 opens
        // CartFour directly without a broadcast; any other index does nothing.
        bottomBar.setOnButtonClickListener(new CstBottomBar.OnButtonClickListener() {
            @Override
            public void onTabSelected(int index) {
                switch (index) {
                    case 0:
                        Intent intent = new Intent("change_activity");
                        Bundle b = new Bundle();
                        b.putInt("ActivityCode", 0);
                        b.putBoolean("IsFromMain", false);
                        intent.putExtras(b);
                        sendBroadcast(intent);
                        Redirect(UIMain.class);
                        finish();
                        break;
                    case 1:
                        intent = new Intent("change_activity");
                        b = new Bundle();
                        b.putInt("ActivityCode", 1);
                        b.putBoolean("IsFromMain", false);
                        intent.putExtras(b);
                        sendBroadcast(intent);
                        Redirect(UIMain.class);
                        finish();
                        break;
                    case 2:
                        intent = new Intent("change_activity");
                        b = new Bundle();
                        b.putInt("ActivityCode", 2);
                        b.putBoolean("IsFromMain", false);
                        intent.putExtras(b);
                        sendBroadcast(intent);
                        Redirect(UIMain.class);
                        finish();
                        break;
                    case 3:
                        Redirect(CartFour.class);
                        finish();
                        break;
                    case 4:
                        intent = new Intent("change_activity");
                        b = new Bundle();
                        b.putInt("ActivityCode", 4);
                        b.putBoolean("IsFromMain", false);
                        intent.putExtras(b);
                        sendBroadcast(intent);
                        Redirect(UIMain.class);
                        finish();
                        break;
                }
            }
        });

        specGrid = (MyGridView) findViewById(R.id.goods_details_specification);

        nameText = (TextView) findViewById(R.id.goods_details_name);

        subtitleText = (TextView) findViewById(R.id.goods_details_subtitle);

        priceText = (TextView) findViewById(R.id.goods_detail_price);

        // The count view belongs to the bottom bar, so it is looked up inside bottomBar rather
        // than the whole layout.
        cartNumText = (TextView) bottomBar
                .findViewById(R.id.txt5CartNum_bottom_bar);

        discountInfo = (LinearLayout) findViewById(R.id.goods_details_discount_info);

        discountMjz = (LinearLayout) findViewById(R.id.goods_details_discount_info_mjz);
        discountMj = (LinearLayout) findViewById(R.id.goods_details_discount_info_mj);
        discountMz = (LinearLayout) findViewById(R.id.goods_details_discount_info_mz);
        discountYhq = (LinearLayout) findViewById(R.id.goods_details_discount_info_yhq);
        discountXgyf = (LinearLayout) findViewById(R.id.goods_details_discount_info_xgyf);
        discountXsps = (LinearLayout) findViewById(R.id.goods_details_discount_info_xsps);
        discountShandian = (LinearLayout) findViewById(R.id.goods_details_discount_info_shandian);
        discountDuofen = (LinearLayout) findViewById(R.id.goods_details_discount_info_duofen);
        discountYouhui = (LinearLayout) findViewById(R.id.goods_details_discount_info_youhui);

        dividerMj = findViewById(R.id.divider_mj);
        dividerMz = findViewById(R.id.divider_mz);
        dividerMjz = findViewById(R.id.divider_mjz);
        dividerYhq = findViewById(R.id.divider_yhq);
        dividerXgyf = findViewById(R.id.divider_xgyf);
        dividerSd = findViewById(R.id.divider_sd);
        dividerXsps = findViewById(R.id.divider_xsps);
        dividerDf = findViewById(R.id.divider_df);
        dividerYh = findViewById(R.id.divider_yh);

        originText = (TextView) findViewById(R.id.goods_detail_orignal);
        deliveryText = (TextView) findViewById(R.id.goods_detail_stop_and_delivery_time);

        mjText = (TextView) findViewById(R.id.goods_detail_discount_detail_mj);
        mzText = (TextView) findViewById(R.id.goods_detail_discount_detail_mz);
        mjzText = (TextView) findViewById(R.id.goods_detail_discount_detail_mjz);
        yhqText = (TextView) findViewById(R.id.goods_detail_discount_detail_yhq);
        xgyfText = (TextView) findViewById(R.id.goods_detail_discount_detail_xgyf);
        xspsText = (TextView) findViewById(R.id.goods_detail_discount_detail_xsps);
        shandianText = (TextView) findViewById(R.id.goods_detail_discount_detail_shandian);
        duofenText = (TextView) findViewById(R.id.goods_detail_discount_detail_tv_duofen);
        youhuiText = (TextView) findViewById(R.id.goods_detail_discount_detail_tv_youhui);

        originRow = findViewById(R.id.v_goods_detail_orignal);

        addToCartText = (TextView) findViewById(R.id.goods_detail_add_to_cart_tv);

        cartIcon = bottomBar.findViewById(R.id.img5Cart_bottom_bar);

        viewPager = (ViewPager) findViewById(R.id.viewpager);

        // On each page change, the text reads position+1 over the adapter count, the new dot is
        // selected, and the dot recorded in currentPage is deselected before currentPage moves on.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                indicatorText.setText((position + 1) + "/"
                        + imageAdapter.getCount());
                selectIndicator(position);
                deselectIndicator(currentPage);
                currentPage = position;
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });

        returnIcon = (ImageView) findViewById(R.id.extra28_iv_return);

        commentView = findViewById(R.id.goods_details_show_users_comment);
        detailsView = findViewById(R.id.goods_details_show_more_details);

        amountAddView = findViewById(R.id.goods_detail_pro_amount_add);
        amountSubView = findViewById(R.id.goods_detail_pro_amount_sub);
        amountEdit = (EditText) findViewById(R.id.goods_detail_amount);

        backView = findViewById(R.id.iv_back);

        scrollView = (ScrollView) findViewById(R.id.scrollview);
        // Scrolls to the top after a 200 ms delay, so the scroll is not requested in the same pass
        // that builds the views.
        scrollView.postDelayed(new Runnable() {

            @Override
            public void run() {
                scrollView.fullScroll(ScrollView.FOCUS_UP);
            }
        }, 200);

        iconContainer = (LinearLayout) findViewById(R.id.goods_details_icon);

        shareButton = (ImageView) findViewById(R.id.goods_detail_share);
        // Sharing is wired here because it only needs shareMod, which stays null until a good
        // binds.
        shareButton.setOnClickListener(this);

    }

    /**
     * Puts the screen back into its empty state before another commodity loads, hiding every
     * promotion row, divider and the subtitle and restoring the placeholder captions. It removes
     * the detail, add-to-cart and comment listeners so they cannot act on the old good; bindGood
     * attaches them again.
     */
    void resetViews() {
        if (discountInfo.getVisibility() != View.GONE) {
            discountInfo.setVisibility(View.GONE);
        }

        if (discountMjz.getVisibility() != View.GONE) {
            discountMjz.setVisibility(View.GONE);
        }

        if (discountMj.getVisibility() != View.GONE) {
            discountMj.setVisibility(View.GONE);
        }

        if (discountMz.getVisibility() != View.GONE) {
            discountMz.setVisibility(View.GONE);
        }

        if (discountYhq.getVisibility() != View.GONE) {
            discountYhq.setVisibility(View.GONE);
        }

        if (discountXgyf.getVisibility() != View.GONE) {
            discountXgyf.setVisibility(View.GONE);
        }

        if (discountXsps.getVisibility() != View.GONE) {
            discountXsps.setVisibility(View.GONE);
        }

        if (discountShandian.getVisibility() != View.GONE) {
            discountShandian.setVisibility(View.GONE);
        }

        if (discountDuofen.getVisibility() != View.GONE) {
            discountDuofen.setVisibility(View.GONE);
        }

        if (discountYouhui.getVisibility() != View.GONE) {
            discountYouhui.setVisibility(View.GONE);
        }

        if (dividerMjz.getVisibility() != View.GONE) {
            dividerMjz.setVisibility(View.GONE);
        }

        if (dividerMj.getVisibility() != View.GONE) {
            dividerMj.setVisibility(View.GONE);
        }

        if (dividerMz.getVisibility() != View.GONE) {
            dividerMz.setVisibility(View.GONE);
        }

        if (dividerYhq.getVisibility() != View.GONE) {
            dividerYhq.setVisibility(View.GONE);
        }

        if (dividerXgyf.getVisibility() != View.GONE) {
            dividerXgyf.setVisibility(View.GONE);
        }

        if (dividerDf.getVisibility() != View.GONE) {
            dividerDf.setVisibility(View.GONE);
        }

        if (dividerYh.getVisibility() != View.GONE) {
            dividerYh.setVisibility(View.GONE);
        }

        dividerSd.setVisibility(View.GONE);

        sjzxIcon.setImageResource(0);
        // These placeholder captions stay until bindGood overwrites them.
        priceText.setText("价        格：");

        originText.setText("产        地：");

        nameText.setText("");

        subtitleText.setVisibility(View.GONE);

        deliveryText.setText("发  货  地："); // 发货地

        // The grid stays empty if the next good has no spec list, because bindGood sets an adapter
        // only for a non-empty list.
        specGrid.setAdapter(null);
        detailsView.setOnClickListener(null); // 点击查看商品详情
        addToCartText.setOnClickListener(null); // 添加到购物车
        // Existing recommendations are emptied so the old commodity's list is not shown during the
        // reload.
        if (recommendAdapter != null) {
            recommendAdapter.setData(new ArrayList<EGood>());
        }

        commentView.setOnClickListener(null); // 查看评论
    }

    /**
     * Renders a loaded good; a null good leaves the screen as it is. The price, promotions,
     * labels, specs, cart-button state and photos are all filled here, then the scroll view is
     * revealed.
     */
    void bindGood(EGood good) {
        if (good != null) {
            // A count of exactly "0" shows the no-comment captions in light gray, removes the
            // compound drawables and disables the comment row; any other count is shown in
            // parentheses and also stored in commentCount.
            if (good.getCommentCount().equals("0")) {
                commentCountText.setText("用户评价");
                positiveRateText.setText("暂无评价");
                positiveRateText.setTextColor(getResources().getColor(R.color.LightGray));
                positiveRateText.setCompoundDrawables(null, null, null, null);
                commentView.setEnabled(false);
            } else {
                commentCountText.setText("用户评价(" + (commentCount = good.getCommentCount()) + ")");
                // The positive rate is followed by a fixed label and styled by PriceFormatter with
                // light gray and the argument 2.
                PriceFormatter.getInstance().setColorFromEnd(positiveRateText, "" + good.getCommentPositiveRate()
                        +"好评", getResources().getColor(R.color.LightGray), 2);
                commentView.setEnabled(true);
            }
            shareMod = good.getShareMod();
            // With ShowOriginalPrice "1", the red main price and a gray original price separated
            // by two spaces are joined and set on priceText. Otherwise the formatter is passed
            // priceText itself and its return value is not used.
            if ("1".equals(good.getShowOriginalPrice())) {
                priceText
                        .setText(PriceFormatter.getInstance().formatMainPrice(
                                null,
                                "¥",
                                PriceFormatter.getInstance().styleAmount((CharSequence)
                                        PriceFormatter.formatPrice(good.getPrice().floatValue())),
                                getResources().getColor(R.color.Red))
                                .append(PriceFormatter
                                        .getInstance()
                                        .formatSubPrice(null,
                                                "  ",
                                                PriceFormatter.getInstance().styleAmount(
                                                        (CharSequence) ("¥" + PriceFormatter.formatPrice(
                                                                good.getOriginalPrice().floatValue()))),
                                                Color.GRAY)));
            } else {
                PriceFormatter.getInstance().formatMainPrice(priceText, "¥",
                        PriceFormatter.getInstance().styleAmount((CharSequence)
                                PriceFormatter.formatPrice(good.getPrice().floatValue())),
                        getResources().getColor(R.color.Red));
            }
            // The container is shown for any promotion; a lone SaleFlag "4" promotion hides it
            // again inside the loop.
            if (good.getPromotions().size() > 0) {
                discountInfo.setVisibility(View.VISIBLE);
            }
            // Each promotion goes to one row by SaleFlag: "1", "2", "3", "5", "7", "8", "9" and
            // "10" each have their own row, "4" only sets the icon, and any other flag uses the
            // general row. Two promotions with the same flag share a row, and the later text wins.
            // For example, flags "4" and "8" show the icon and the row for "8" inside a visible
            // container.
            for (int i = 0; i < good.getPromotions().size(); i++) {
                if ("1".equals(good.getPromotions().get(i).getSaleFlag())) {
                    mjzText.setText(good.getPromotions().get(i).getSaleText()
                            .trim());
                    discountMjz.setVisibility(View.VISIBLE);
                    dividerMjz.setVisibility(View.VISIBLE);
                } else if ("2".equals(good.getPromotions().get(i)
                        .getSaleFlag())) {
                    yhqText.setText(good.getPromotions().get(i).getSaleText()
                            .trim());
                    discountYhq.setVisibility(View.VISIBLE);
                    dividerYhq.setVisibility(View.VISIBLE);
                } else if ("3".equals(good.getPromotions().get(i)
                        .getSaleFlag())) {
                    xgyfText.setText(good.getPromotions().get(i).getSaleText()
                            .trim());
                    discountXgyf.setVisibility(View.VISIBLE);
                    dividerXgyf.setVisibility(View.VISIBLE);
                } else if ("4".equals(good.getPromotions().get(i)
                        .getSaleFlag())) {
                    sjzxIcon.setImageResource(R.drawable.promotion_icon_sjzx);
                    if (good.getPromotions().size() == 1) {
                        discountInfo.setVisibility(View.GONE);
                    }
                } else if ("5".equals(good.getPromotions().get(i)
                        .getSaleFlag())) {
                    xspsText.setText(good.getPromotions().get(i).getSaleText()
                            .trim());
                    discountXsps.setVisibility(View.VISIBLE);
                    dividerXsps.setVisibility(View.VISIBLE);
                } else if ("7".equals(good.getPromotions().get(i)
                        .getSaleFlag())) {
                    shandianText
                            .setText(good.getPromotions().get(i).getSaleText()
                                    .trim());
                    discountShandian.setVisibility(View.VISIBLE);
                    dividerSd.setVisibility(View.VISIBLE);
                } else if ("8".equals(good.getPromotions().get(i)
                        .getSaleFlag())) {
                    mjText.setText(good.getPromotions().get(i).getSaleText()
                            .trim());
                    discountMj.setVisibility(View.VISIBLE);
                    // Rows for flags "8", "9", "10" and the general row keep the promotion's
                    // RuleId as their tag; only the "8" and "9" rows have click listeners, which
                    // forward that id to the freebie screen.
                    discountMj.setTag(good.getPromotions().get(i).getRuleId());
                    dividerMj.setVisibility(View.VISIBLE);
                } else if ("9".equals(good.getPromotions().get(i)
                        .getSaleFlag())) {
                    mzText.setText(good.getPromotions().get(i).getSaleText()
                            .trim());
                    discountMz.setVisibility(View.VISIBLE);
                    discountMz.setTag(good.getPromotions().get(i).getRuleId());
                    dividerMz.setVisibility(View.VISIBLE);
                } else if ("10".equals(good.getPromotions().get(i)
                        .getSaleFlag())) {// 多份惠
                    duofenText.setText(good.getPromotions().get(i).getSaleText()
                            .trim());
                    discountDuofen.setVisibility(View.VISIBLE);
                    discountDuofen
                            .setTag(good.getPromotions().get(i).getRuleId());
                    dividerDf.setVisibility(View.VISIBLE);
                } else {
                    youhuiText.setText(good.getPromotions().get(i).getSaleText().trim());
                    discountYouhui.setVisibility(View.VISIBLE);
                    discountYouhui.setTag(good.getPromotions().get(i).getRuleId());
                    dividerYh.setVisibility(View.VISIBLE);
                }
            }

            if (good.isCanNoReasonToReturn()) { // 支持无理由退货
                returnIcon
                        .setImageResource(R.drawable.gooddetail_v3_exchange_icon_support);
            } else {
                returnIcon.setImageDrawable(null);
            }

            // An empty or null producing area hides the whole origin row instead of leaving a bare
            // caption.
            if (TextUtils.isEmpty(good.getProducingArea())) {
                originRow.setVisibility(View.GONE);
            } else {
                originRow.setVisibility(View.VISIBLE);
                originText.setText(good.getProducingArea());
            }

            nameText.setText(good.getCommodityName());

            if (!TextUtils.isEmpty(good.getSubTitle())) {
                subtitleText.setVisibility(View.VISIBLE);
                subtitleText.setText(good.getSubTitle());
            } else
                subtitleText.setVisibility(View.GONE);

            if (!TextUtils.isEmpty(good.getDeliveryTips())) {
                deliveryText.setText(good.getDeliveryTips());
                deliveryText.setVisibility(View.VISIBLE);
            } else {
                deliveryText.setVisibility(View.GONE);
            }

            // The loaded id replaces currentId and commodityId, so later requests and sharing use
            // the commodity that was actually returned.
            currentId = good.getCommodityId();
            commodityId = currentId;
            // The field shows the last stepper value rather than resetting to 1.
            amountEdit.setText("" + amount);

            if (good.getSepcList() != null && good.getSepcList().size() > 0) {
                specGrid.setAdapter(new SpecAdapter(this, good.getSepcList()));
                specGrid.setOnItemClickListener(this);
            }
            // These listeners are attached only after a good is loaded, because their handlers
            // read fields of good.
            detailsView.setOnClickListener(this);
            amountAddView.setOnClickListener(this);
            amountSubView.setOnClickListener(this);
            commentView.setOnClickListener(this);
            // 按商品状态设置加入购物车按钮
            if ("1".equals(good.getState())) {
                addToCartText.setOnClickListener(this); // 添加到购物车
                addToCartText.setBackgroundResource(R.drawable.im_gooddetail_add);
            } else if ("2".equals(good.getState())
                    || "4".equals(good.getState())) {
                addToCartText
                        .setBackgroundResource(R.drawable.gooddetail_v3_offline);
            } else if ("128".equals(good.getState())) {
                addToCartText
                        .setBackgroundResource(R.drawable.gooddetail_v3_stockout);
            } else {
                addToCartText.setOnClickListener(this); // 添加到购物车
                addToCartText.setBackgroundResource(R.drawable.im_gooddetail_add);
            }

            // The first bind creates the adapter and sets the text to "1/N". Later binds clear the
            // pager's children, swap the photos, and jump to page 0 without animation.
            if (imageAdapter == null) {
                viewPager.setAdapter(imageAdapter = new GoodDetailImageAdapter(
                        good.getBigPhotoList()));
                indicatorText.setText("1/" + imageAdapter.getCount());
            } else {
                viewPager.removeAllViews();
                imageAdapter.setPhotos(good.getBigPhotoList());
                viewPager.setCurrentItem(0, false);
            }

            // Dots are rebuilt only when there is at least one photo.
            if (good.getBigPhotoList() != null
                    && good.getBigPhotoList().size() > 0) {
                initIndicators(good.getBigPhotoList().size());
            }

            // A height of 0 or less, which includes MATCH_PARENT and WRAP_CONTENT, is replaced
            // with the screen width to make the pager square; a 1080 px wide screen gets a 1080 px
            // tall pager.
            if (viewPager.getLayoutParams().height <= 0) {
                viewPager.getLayoutParams().height = ScreenUtils.getInstance(getApplicationContext()).getScreenWidth();
            }
            // The content has changed size, so the view scrolls back to the top after 200 ms and
            // is then made visible, having been hidden by onAsyncTaskStart.
            scrollView.postDelayed(new Runnable() {

                @Override
                public void run() {
                    scrollView.fullScroll(ScrollView.FOCUS_UP);
                }
            }, 200);

            scrollView.setVisibility(View.VISIBLE);
        }

    }

    /**
     * 初始化指示器
     */
    public void initIndicators(int size) {
        // A fresh list replaces the old dots, so selectIndicator and deselectIndicator index only
        // the current photo set. Each dot gets 5 px of horizontal padding, and the first dot is
        // selected.
        pointViews = new ArrayList<ImageView>();
        iconContainer.removeAllViews();
        for (int i = 0; i < size; i++) {
            ImageView point = new ImageView(this);
            point.setImageResource(R.drawable.im_gooddetail_point);
            point.setPadding(5, 0, 5, 0);
            iconContainer.addView(point);
            pointViews.add(point);
        }

        selectIndicator(0);
    }

    /**
     * Index of the page whose dot is currently selected, so onPageSelected can deselect it.
     */
    int currentPage = 0;

    /**
     * An index outside the dot list, or a list not yet built, is caught and logged instead of
     * crashing the page listener.
     */
    public void selectIndicator(int selectPosition) {
        try {
            pointViews.get(selectPosition).setSelected(true);
        } catch (Exception e) {
            Log.e("ERROR", e.getMessage());
        }
    }

    /**
     * Same guarded lookup as selectIndicator, clearing the selected state instead.
     */
    public void deselectIndicator(int selectPosition) {
        try {
            pointViews.get(selectPosition).setSelected(false);
        } catch (Exception e) {
            Log.e("ERROR", e.getMessage());
        }
    }

    /**
     * 分享商品
     */
    public void shareGood() {
        // The share helper is built from the social service, this activity and commodityId.
        // Nothing is shared until shareMod is loaded, and any exception from the share call is
        // printed and swallowed.
        WeChatShareHelper shareHelper = new WeChatShareHelper(socialService, this, null, commodityId);

        if (shareMod != null) {
            try {
                shareHelper.share(
                        shareMod.getShareTitle(),
                        shareMod.getShareContent(),
                        shareMod.getSharePicture(),
                        shareMod.getShareUrl());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Social service under the "myshare" descriptor; onActivityResult also uses it to hand sign-in
     * results back.
     */
    UMSocialService socialService = UMServiceFactory.getUMSocialService("myshare");

    /**
     * Reads the commodity id stored on the tapped row; tapping the spec already shown does
     * nothing. A different spec clears the screen and loads that id, and commodityId catches up
     * when the new good binds.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        SpecAdapter.SpecViewHolder holder = (SpecAdapter.SpecViewHolder) view.getTag();
        if (!currentId.equals(holder.commodityId)) {
            resetViews();
            currentId = holder.commodityId;
            executeAsyncTask("get");
        }
    }

    /**
     * Detects horizontal swipes: one whose speed is more than twice its vertical speed. For
     * example, vx 3000 and vy 1000 give a ratio of 3 and qualify; vy 0 gives infinity and
     * qualifies; 0 over 0 gives NaN and does not.
     */
    class Fling extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2,
                               float velocityX, float velocityY) {

            if (Math.abs(velocityX) / Math.abs(velocityY) > 2) {
                if (e1 != null && e2 != null) {
                    // A left-to-right swipe sets the click lock and closes the screen; a
                    // right-to-left swipe opens the details once.
                    if (e1.getX() < e2.getX()) { // 返回
                        detailsView.setTag(0);
                        finish();
                    } else { // 下一页
                        // performClick runs while the tag is still null, so onClick handles it,
                        // and the tag is set afterwards to block repeats until onResume. A pager
                        // without an adapter means no good has bound yet, and the swipe is
                        // ignored.
                        if (detailsView.getTag() == null
                                && viewPager.getAdapter() != null) {
                            detailsView.performClick();
                            detailsView.setTag(0);
                        }
                    }
                }
            }

            return super.onFling(e1, e2, velocityX, velocityY);
        }

    }

    /**
     * Listeners for views that stay valid across reloads; the rule rows only act once bindGood has
     * tagged them.
     */
    void bindClickListeners() {
        backView.setOnClickListener(this);
        discountMj.setOnClickListener(this);
        discountMz.setOnClickListener(this);
    }

    @Override
    public void onAsyncTaskStart(String requestCode, Object[] arguments) {
        super.onAsyncTaskStart(requestCode, arguments);
        if (requestCode.equals("get")) {
            DialogManager.getInstance().showLoading(this,
                    getString(R.string.dialog_loading));
            scrollView.setVisibility(View.INVISIBLE);
        }

    }

    /**
     * Runs off the main thread, choosing the work by request code. "get" fetches currentId with
     * the session's network type. The recommendation request sends categoryId, or "" when that is
     * null, along with currentId. Add-to-cart posts a one-item list and returns null, so
     * onAsyncTaskEnd ignores it.
     */
    @Override
    public Object onAsyncTaskInBackground(String requestCode,
                                          Object[] arguments)
            throws UnsupportedEncodingException {
        Object result = null;
        if (requestCode.equals("get")) {
            result = ProductClient.getCommodity(currentId, Session
                    .getInstance().getNetworkType());
        } else if ("REQUEST_GET_RECOMMEND".equals(requestCode)) {
            result = ProductClient.getRecommendList(categoryId == null ? ""
                    : categoryId, currentId);
        } else if ("REQUEST_ADD_TO_CART".equals(requestCode)) { // 添加到购物车
            List<EProduct> products = new ArrayList<EProduct>();
            // The cart call takes a list of EProduct, and the loaded good is added to it as one.
            products.add(good);
            ProductClient.addToCart(products);
        }

        return result;
    }

    @Override
    public void onAsyncTaskCancelled(String requestCode) {
        super.onAsyncTaskCancelled(requestCode);
        DialogManager.getInstance().dismissLoading();
    }

    @Override
    public void onAsyncTaskError(String requestCode, String error, Exception e) {
        super.onAsyncTaskError(requestCode, error, e);
        DialogManager.getInstance().dismissLoading();
    }

    /**
     * Dismisses the loader for every request and ignores null results. A loaded good is stored,
     * bound, and followed by the recommendation request, so recommendations always follow a
     * successful "get". Any exception while binding is printed and shown as a toast.
     */
    @Override
    public void onAsyncTaskEnd(String resultCode, String requestCode,
                               Object[] arguments, Object result) {
        DialogManager.getInstance().dismissLoading();
        if (result != null) {
            try {
                if (requestCode.equals("get")) {
                    good = (EGood) result;
                    bindGood(good);
                    loadRecommend();
                } else if ("REQUEST_GET_RECOMMEND".equals(requestCode)) {
                    // The recommendation request's result is cast to a list of goods without a
                    // check.
                    bindRecommend((ArrayList<EGood>) result);
                }
            } catch (Exception e) {
                e.printStackTrace();
                DialogManager.getInstance().showToast(getApplicationContext(),
                        e.getMessage());
            }
        }

    }

    private void loadRecommend() {
        executeAsyncTask("REQUEST_GET_RECOMMEND");
    }

    /**
     * An empty list collapses the list to 0 height. The first non-empty list creates the adapter
     * and sets the height to screen width / 2.5 (1080 px gives 432). Later lists only replace the
     * data.
     */
    private void bindRecommend(ArrayList<EGood> data) {
        if (data.size() != 0) {
            if (recommendAdapter == null) {
                recommendAdapter = new InterestAdapter(data, new InterestAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(View v, String commodityId) {
                        Bundle bundle = new Bundle();
                        bundle.putString("CommodityId", commodityId);
                        bundle.putString("categoryID", categoryId);
                        Redirect(UIGoodDetails.class, bundle);
                    }

                });
                mGoodsRecommendedRv.setAdapter(recommendAdapter);
                mGoodsRecommendedRv.getLayoutParams().height = (int)
                        (ScreenUtils.getInstance(getApplicationContext()).getScreenWidth() / 2.5f);
            } else {
                recommendAdapter.setData(data);
            }
        } else {
            mGoodsRecommendedRv.getLayoutParams().height = 0;
        }
    }

    /**
     * Animates a copy of the current photo from the pager to the cart icon; it returns at once if
     * any argument is null. The copy, half the size of the first pager child, starts 8 px from the
     * left and half its height below the child's top, clamped to 0. It then slides to the cart's
     * centre while shrinking to 1% over 1200 ms.
     */
    void flyToCart(View start, View target, final Activity context) {
        if (start == null || target == null || context == null)
            return;
        final ImageView iView = new ImageView(context);
        // The current page is found by a tag equal to its position index, and its drawable is
        // copied through its constant state so the overlay does not share it with the page.
        iView.setImageDrawable(((ImageView) viewPager.findViewWithTag(viewPager
                .getCurrentItem())).getDrawable().getConstantState().newDrawable());
        ((ViewGroup) (context.getWindow().getDecorView()))
                .addView(iView);
        int[] originPos = new int[2];
		/*-------------开始的图片位于viewpager的坐标-----------*/
        ((ImageView) viewPager.getChildAt(0))
                .getLocationInWindow(originPos);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ((ImageView) viewPager.getChildAt(0)).getWidth() / 2,
                ((ImageView) viewPager.getChildAt(0)).getHeight() / 2);
        originPos[0] = 8;
        // For example, a 1080x1080 child at window y 200 gives a 540x540 overlay at top 740 and
        // left 8; with the cart's centre at (900, 1800), the slide is 892 by 1060.
        originPos[1] = originPos[1] + params.height;
        if (originPos[1] < 0) {
            originPos[1] = 0;
        }
        params.leftMargin = originPos[0];
        params.topMargin = originPos[1];
        params.gravity = Gravity.TOP | Gravity.LEFT;
        iView.setLayoutParams(params);

		/*-------------结束的图片位于购物车的坐标-----------*/
        int[] targetPos = new int[2];
        target.getLocationInWindow(targetPos);
        targetPos[0] += (target.getWidth() / 2);
        targetPos[1] += (target.getHeight() / 2);
        AnimationSet set = new AnimationSet(true);
        set.setDuration(1200);
        SlideAnimation slideAnim = new SlideAnimation(0, targetPos[0]
                - originPos[0], 0, targetPos[1] - originPos[1]);
        ScaleAnimation endAnim = new ScaleAnimation(1, 0.01f, 1, 0.01f);
        // The anticipate interpolator lets the shrink briefly overshoot the other way before it
        // collapses.
        endAnim.setInterpolator(new AnticipateInterpolator());
        slideAnim.setDuration(1200);
        endAnim.setDuration(1200);
        set.addAnimation(endAnim);
        set.addAnimation(slideAnim);
        set.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The "refresh_cart" broadcast is sent only after the animation ends, so the count
                // updates when the image arrives.
                sendBroadcast(new Intent("refresh_cart"));
                // The overlay is removed in a posted runnable rather than inside the animation
                // callback itself.
                new Handler().post(new Runnable() {

                    @Override
                    public void run() {
                        iView.setVisibility(View.GONE);
                        ((ViewGroup) (context.getWindow()
                                .getDecorView()))
                                .removeView(iView);
                    }
                });
            }
        });
        iView.startAnimation(set);
    }

    /**
     * The whole switch is skipped while detailsView has a tag, which blocks clicks between a fling
     * and the next onResume.
     */
    @Override
    public void onClick(View v) {
        if (detailsView.getTag() == null) {
            switch (v.getId()) {
                case R.id.goods_detail_share: // 分享
                    shareGood();
                    break;
                case R.id.iv_back: // 返回
                    finish();
                    break;
                case R.id.goods_detail_add_to_cart_tv: // 添加到购物车
                    // An empty field only shows the not-less-than-one toast. A count above
                    // MaxCount, or one for which Session.checkStock returns true, shows the
                    // max-count alert; for example, MaxCount 10 and an entry of 12 show 10. A
                    // count of 0 or less shows the toast. Text that is not a number or does not
                    // fit an int lands in the catch, which writes 20 into the field.
                    if (amountEdit.getText().toString().trim().equals("")) {
                        DialogManager.getInstance().showToast(getApplicationContext(),
                                getString(R.string.cart_notlessthanone));
                    } else {
                        try {
                            int c = Integer.valueOf(amountEdit.getText().toString()
                                    .trim());
                            if (c > 0) {
                                if (c > good.getMaxCount()
                                        || Session
                                        .getInstance()
                                        .checkStock(good.getCommodityId(), c)) {
                                    DialogManager.getInstance().showAlert(
                                            UIGoodDetails.this,
                                            getString(R.string.dialog_tips),
                                            String.format(
                                                    getString(R.string.product_maxcount),
                                                    "" + good.getMaxCount()));
                                } else {
                                    // The count is set on the good before the duplicate check and
                                    // before the request, so the background add posts this
                                    // quantity.
                                    good.setCount(c);
                                    // If the session already holds this product, an alert is shown
                                    // and nothing is added.
                                    if (Session.getInstance().hasProduct(good)) {
                                        DialogManager
                                                .getInstance()
                                                .showAlert(UIGoodDetails.this,
                                                        getString(R.string.dialog_tips),
                                                        getString(R.string.cart_different_standard));
                                        break;
                                    }
                                    // The server request is started before the local session is
                                    // updated, and neither waits for the other.
                                    executeAsyncTask("REQUEST_ADD_TO_CART");
                                    Session.getInstance().addProduct(good);
                                    // With pages in the pager the animation sends the refresh
                                    // broadcast at its end; without them the broadcast goes out at
                                    // once.
                                    if (viewPager.getChildCount() > 0) {
                                        flyToCart(nameText, cartIcon, this);
                                    } else {
                                        sendBroadcast(new Intent("refresh_cart"));
                                    }
                                }
                            } else {
                                if (c > 20) {
                                    DialogManager.getInstance().showAlert(
                                            UIGoodDetails.this,
                                            getString(R.string.dialog_tips),
                                            String.format(
                                                    getString(R.string.product_maxcount),
                                                    "" + good.getMaxCount()));
                                }
                                if(c < 1)
                                    DialogManager.getInstance().showToast(getApplicationContext(),
                                            getString(R.string.cart_notlessthanone));

                            }
                        } catch (Exception e) {
                            amountEdit.setText(20+"");
                            e.printStackTrace();
                        }

                    }
                    break;
                // Decrements only above 1, so "1" stays 1 and "5" becomes 4; text that does not
                // parse is left unchanged.
                case R.id.goods_detail_pro_amount_sub:// 减
                    try {
                        amount = Integer.valueOf(amountEdit.getText().toString());
                        if (amount > 1) {
                            amount = amount - 1;
                            amountEdit.setText("" + amount);
                        }
                    } catch (Exception e) {

                    }
                    break;
                // Increments only below 20, so "20" stays 20; text that does not parse is left
                // unchanged.
                case R.id.goods_detail_pro_amount_add:// 加
                    try {
                        amount = Integer.valueOf(amountEdit.getText().toString());
                        if (amount < 20) {
                            amount = amount + 1;
                            amountEdit.setText("" + amount);
                        }
                    } catch (Exception e) {

                    }
                    break;
                // Passes the commodity's id, state, limits, price, code, category and comment
                // count to the comment screen.
                case R.id.goods_details_show_users_comment: { // 查看用户评论
                    Bundle b = new Bundle();
                    b.putString("COMMENT_COUNT", this.commentCount);
                    b.putString("CommodityId", currentId);
                    // Empty or non-numeric text falls back to the last known amount.
                    b.putInt("CommodityCount", readAmount());
                    b.putString("CommodityState", good.getState());
                    b.putInt("CommodityMaxCount", good.getMaxCount());
                    b.putFloat("CommodityPrice", good.getPrice());
                    b.putString("CommodityCode", good.getCommodityCode());
                    b.putString("CommodityCategoryName",
                            good.getCategoryName());
                    // The original price is sent with the full-width yen sign only when
                    // ShowOriginalPrice is "1"; otherwise an empty string is sent.
                    if ("1".equals(good.getShowOriginalPrice())) {
                        b.putString(
                                "CommodityOrignalPrice",
                                "\uffe5"
                                        + PriceFormatter.formatPrice(
                                        good.getOriginalPrice().floatValue()));
                    } else {
                        b.putString("CommodityOrignalPrice", "");
                    }
                    Intent intent1 = new Intent();
                    intent1.setClass(UIGoodDetails.this, UIGoodsComment.class);
                    if (b != null) {
                        intent1.putExtras(b);
                    }
                    startActivity(intent1);
                    break;
                }
                // Passes the description and the same purchase fields to the HTML detail screen;
                // the fling handler also opens this branch through performClick.
                case R.id.goods_details_show_more_details: {
                    Bundle b = new Bundle();
                    b.putString("CommodityDetail", good.getDescription());
                    b.putString("CommodityState", good.getState());
                    b.putString("CommodityId", currentId);
                    b.putInt("CommodityMaxCount", good.getMaxCount());
                    b.putFloat("CommodityPrice", good.getPrice());
                    b.putInt("CommodityCount", readAmount());
                    b.putString("CommodityCode", good.getCommodityCode());
                    b.putString("CommodityCategoryName",
                            good.getCategoryName());
                    Intent intent0 = new Intent();
                    intent0.setClass(UIGoodDetails.this,
                            UIGoodsDetailInHtml.class);
                    if (b != null) {
                        intent0.putExtras(b);
                    }
                    startActivity(intent0);
                    break;
                }
                case R.id.goods_details_discount_info_mz:
                case R.id.goods_details_discount_info_mj: {
                    // The tag is the RuleId set in bindGood; an untagged row does nothing.
                    if (v.getTag() != null) {
                        Intent intent = new Intent();
                        Bundle b = new Bundle();
                        b.putString("CommodityRuleId", (String) v.getTag());
                        if (b != null) {
                            intent.putExtras(b);
                        }
                        // 赠品
                        intent.setClass(UIGoodDetails.this,
                                UICategoryFreebie.class);
                        startActivity(intent);
                    }
                    break;
                }
            }
        }
    }

    /**
     * Lets the base cart class update the bottom bar's count.
     */
    @Override
    public TextView getCartNumView() {
        return cartNumText;
    }

    /**
     * Parses the trimmed field, so " 3 " gives 3; an empty or non-numeric entry returns the last
     * stepper value instead.
     */
    private int readAmount() {
        try {
            return Integer.valueOf(amountEdit.getText().toString().trim());
        } catch (NumberFormatException e) {
            return amount;
        }
    }

    /**
     * Looks up a sign-in handler for this result code from the social service's config and
     * forwards the result only when one exists, then calls super.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        /**使用SSO授权必须添加如下代码 */
        UMSsoHandler ssoHandler = socialService.getConfig().getSsoHandler(
                resultCode);
        if(ssoHandler != null){
            ssoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Sets the content view directly as a side effect and returns 0 instead of a layout id;
     * initViews relies on this layout being in place.
     */
    @Override
    protected int getLayoutResId() {
        setContentView(R.layout.goods_details_daihai);
        return 0;
    }

}
