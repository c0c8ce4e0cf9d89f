/*
 * Shows one product's detail screen and lets the user pick a spec, set a quantity, add to cart,
 * settle at once or share. onCreate binds views and listeners, sizes the banner, then reads the
 * intent and starts the "get" task. onAsyncTaskEnd binds the returned EGood and then requests
 * recommendations, so the two network calls always run in that order. A SectionLayout holds two
 * pages: page 0 is scrollView1 with the banner and basic info, and page 1 is a tab area whose
 * frame swaps between an image-text fragment and a full appraise fragment by hide and show. A
 * daemon thread sends mHandler a message every 800 ms, and mHandler switches the title bar and
 * pageIndex by checking whether show_listener is on screen.
 */
package com.norterix.udistributestore.app.gooddetailsfour;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.google.android.flexbox.FlexboxLayout;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.norterix.udistributestore.EWidget.EScrollView;
import com.norterix.udistributestore.EWidget.EScrollView2;
import com.norterix.udistributestore.app.R;
import com.norterix.udistributestore.app.UICategoryFreebie;
import com.norterix.udistributestore.app.UIMain;
import com.norterix.udistributestore.app.UIPromotionCategoryList;
import com.norterix.udistributestore.app.UIWebPage;
import com.norterix.udistributestore.app.base.BaseFragmentUI;
import com.norterix.udistributestore.app.cartfour.CartFour;
import com.norterix.udistributestore.app.login.UILogin;
import com.norterix.udistributestore.entity.Session;
import com.norterix.udistributestore.entity.model.EComment;
import com.norterix.udistributestore.entity.model.EGood;
import com.norterix.udistributestore.entity.model.EHomeItem;
import com.norterix.udistributestore.entity.model.EProduct;
import com.norterix.udistributestore.entity.model.EPromotion;
import com.norterix.udistributestore.entity.model.EShareMod;
import com.norterix.udistributestore.net.ProductClient;
import com.norterix.udistributestore.utils.DialogManager;
import com.norterix.udistributestore.utils.WeChatShareHelper;
import com.norterix.udistributestore.utils.PriceFormatter;
import com.norterix.udistributestore.utils.CartManager;
import com.norterix.udistributestore.utils.SettlementNavigator;
import com.norterix.udistributestore.utils.EDialogUtils;
import com.norterix.udistributestore.utils.TimeLogger;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

/**
 * 新的商品详情页(结构化)
 *
 */
public class UIGoodDetailsFour extends BaseFragmentUI implements View.OnClickListener, SectionLayout.LockObserver {

    /**
     * Id sent with the "get" request. A spec click overwrites it before reloading, and a
     * successful load replaces it with the id the server returns, so spec highlighting compares
     * against the server's form.
     */
    private String commodityId;
    /**
     * Copy of the last loaded id. share() reads it, so sharing names the product on screen even
     * while a spec reload is still pending.
     */
    private String lastCommodityId;
    /**
     * Null until the first "get" succeeds. The add-to-cart and buy-now handlers check it, but the
     * quantity handlers read getMaxCount() from it directly.
     */
    private EGood good;
    private List<String> bannerUrls;
    private String categoryId;
    /**
     * Slot 9 is overwritten with the coupon id when one is passed. referrerCode is then set to 9,
     * the same index.
     */
    private String[] pageUrls = new String[]{"page.home", "page.search", "page.categorylist", "page.commditylist",
            "page.commdity", "page.cart", "page.settle", "page.usercenter", "", ""};
    /**
     * Set from the "referrerCode" extra, or from the bundle when the extra is absent. A coupon id
     * forces it to 9.
     */
    private int referrerCode = 0;
    private EScrollView scrollView1;
    private EScrollView2 scrollView2;
    private TextView titleView;
    private TextView priceView;
    private TextView timesView;
    private TextView originalPriceView;
    private ConvenientBanner banner;
    private TextView addToCartButton;
    /**
     * Captured from the layout before any state text replaces it. This lets bindGoodData restore
     * the original label when a reloaded spec is on sale again after a sold-out one.
     */
    private CharSequence addToCartLabel;

    private LinearLayout specLayout;
    private FlexboxLayout flexboxLayout;
    private TextView dateText;
    private TextView txt_local;
    private LinearLayout dateLayout;
    private LinearLayout preferenceLayout;
    private LinearLayout privateLayout;
    private TextView privateTitle;
    private TextView privateHint;
    private TextView privateButton;
    private TextView buyNowButton;
    private ArrayList<Integer> recentCouponIds = new ArrayList<Integer>();
    private FrameLayout appraiseFrame;
    private ImageView appraiseArrow;
    private TextView appraiseTitle;
    private LinearLayout appraiseLayout;

    private EditText countEdit;
    private ImageView reduceButton;
    private ImageView addButton;

    /**
     * Filled once in initScrollAndBanner. widthPixels is the resting size of the square banner and
     * the target of the shrink animation.
     */
    private DisplayMetrics metrics;
    /**
     * Polling thread started by the first bindGoodData. onDestroy, the back button and the back
     * key interrupt it through a local copy after clearing the field.
     */
    private Thread t;
    /**
     * Finger Y recorded when a pull starts while scrollView1 is at the top. Each later move
     * measures the stretch from this point.
     */
    private float startY = 0;
    /**
     * True while a pull-to-zoom is in progress, so startY is not reset on every move. ACTION_UP
     * clears it.
     */
    private Boolean isDrag = false;
    /**
     * Read from the "activityid" extra and passed unchanged to FragmentImageText.
     */
    private String activityId = "";
    private TextView show_listener;
    private TextView cart_count_tv;
    private View frameLayoutCartInclude;
    private ImageView imgBackTop;
    private View imgCutHome;
    private ImageView img_cart_anim;
    private Animation cartAnim;
    private RelativeLayout cart_four_out;

    /**
     * The layout is set in onCreate through setContentView, not through this id.
     */
    @Override
    protected int getLayoutResId() {
        return 0;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_four_good_details);
        fragmentManager = getSupportFragmentManager();
        ft = fragmentManager.beginTransaction();

        initViews();
        initListeners();
        initScrollAndBanner();
        readIntentData();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The field is cleared before interrupt so other code sees no running thread. The thread's
        // sleep loop ends on InterruptedException.
        if (t != null) {
            Thread tmp = t;
            t = null;
            tmp.interrupt();
        }
        cancelAsyncTask("get");
        cancelAsyncTask("REQUEST_GET_RECOMMEND");
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Looks up the views that exist before any product is loaded. The minus button starts disabled
     * with no listener; the plus handler turns it on once the count goes above 1.
     */
    private void initViews() {
        custom_point = findViewById(R.id.activity_four_good_details_custom_point);
        custom_service = findViewById(R.id.activity_four_good_details_custom_service);
        cart_four_out = ((RelativeLayout) findViewById(R.id.cart_four_out));
        img_cart_anim = (ImageView) findViewById(R.id.cart_anim_icon);
        imgCutHome = findViewById(R.id.activity_four_good_details_home_btn);
        cart_count_tv = (TextView) findViewById(R.id.activity_four_good_details_txt5CartNum_bottom_bar);
        frameLayoutCartInclude = findViewById(R.id.img5Cart_bottom_bar);
        imgBackTop = (ImageView) findViewById(R.id.activity_four_good_details_top_btn);
        show_listener = (TextView) findViewById(R.id.show_listener);
        appraiseLayout = (LinearLayout) findViewById(R.id.activity_four_good_details_appraise);
        frameLayoutRefresh = (FrameLayout) findViewById(R.id.activity_four_good_details_appraise_moregoods);
        img_sjzx = (ImageView) findViewById(R.id.activity_four_gooddetails_sjzx_icon);
        addToCartButton = (TextView) findViewById(R.id.addToCart);
        // Reads the label now so it can be restored after "off shelf" or "out of stock" text
        // replaces it.
        addToCartLabel = addToCartButton.getText();
        buyNowButton = (TextView) findViewById(R.id.buyRightNow);
        appraiseFrame = (FrameLayout) findViewById(R.id.activity_four_good_details_appraise_frame);
        mTabLayout = (TabLayout) findViewById(R.id.tabLayout);

        frameLayout1 = (FrameLayout) findViewById(R.id.activity_four_good_details_frame2);
        titleLayout2 = (LinearLayout) findViewById(R.id.activity_four_good_details_title2);

        titleLayout2.setVisibility(View.GONE);
        backImg = (ImageView) findViewById(R.id.iv_back);
        backImg2 = (ImageView) findViewById(R.id.titel2_back);
        shareImg = (ImageView) findViewById(R.id.goods_detail_share);
        shareImg2 = (ImageView) findViewById(R.id.titel2_share);
        // Two-page container. Index 0 is the basic-info scroll and index 1 the tab area, as
        // setTitleBarMode shows.
        sectionLayout = (SectionLayout) findViewById(R.id.activity_four_gooddetails_sectionlayout);

        banner = (ConvenientBanner) findViewById(R.id.convenientBanner);
        reduceButton = (ImageView) findViewById(R.id.imgReduce_cart_item);
        reduceButton.setEnabled(false);
        reduceButton.setOnClickListener(null);
        addButton = (ImageView) findViewById(R.id.imgAdd_cart_item);
        countEdit = (EditText) findViewById(R.id.cart_item_tv_count_status);

        privateLayout = (LinearLayout) findViewById(R.id.activity_four_good_detail_private);
        privateTitle = (TextView) findViewById(R.id.activity_four_good_detail_private_title);
        privateHint = (TextView) findViewById(R.id.activity_four_good_detail_private_hint);
        privateButton = (TextView) findViewById(R.id.activity_four_good_detail_private_btn);
        shareImg2.setVisibility(View.GONE);            // 顶部的分享按钮去掉
    }

    /**
     * Loads the fly-to-cart animation, hooks the SectionLayout callbacks and routes every button
     * click to onClick.
     */
    private void initListeners() {

        // 初始化购物车动画
        cartAnim = AnimationUtils.loadAnimation(this, R.anim.cart_anim);
        cartAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                img_cart_anim.setVisibility(View.GONE);
                if (!CartManager.getInstance().getTotalQuantityText().equals("")) {
                    cart_count_tv.setVisibility(View.VISIBLE);
                    cart_count_tv.setText(CartManager.getInstance().getTotalQuantityText());
                } else {
                    cart_count_tv.setVisibility(View.INVISIBLE);
                }
            }
        });

        // SectionLayout asks isLocked() before it changes page, so this activity can block the
        // change.
        sectionLayout.setLockObserver(this);
        sectionLayout.setOnSectionPageChangeListener(new SectionLayout.OnPageChangeListener() {

            @Override
            public void onPageChanged(int index) {

                // 是否切换到图文tab
                if (!hasTabSwitched && 1 == index) {
                    hasTabSwitched = true;
                }

                // 状态栏
                applyStatusBarMode(index);

                // 标题栏
                setTitleBarMode(index);

            }
        });

        imgCutHome.setOnClickListener(this);
        frameLayoutCartInclude.setOnClickListener(this);
        imgBackTop.setOnClickListener(this);
        backImg.setOnClickListener(this);
        backImg2.setOnClickListener(this);
        shareImg.setOnClickListener(this);
        shareImg2.setOnClickListener(this);

        addToCartButton.setOnClickListener(this);
        buyNowButton.setOnClickListener(this);
        custom_service.setOnClickListener(this);
        privateButton.setOnClickListener(this);

    }

    /**
     * 读取Intent获取的数据
     */
    private void readIntentData() {

        // Shows the badge now if the cart already has items, without waiting for an animation to
        // end.
        if (!CartManager.getInstance().getTotalQuantityText().equals("")) {
            cart_count_tv.setVisibility(View.VISIBLE);
            cart_count_tv.setText(CartManager.getInstance().getTotalQuantityText());
        }

        // If the "CommodityId" extra is missing, the trim call throws. The catch then shows an
        // error dialog whose close button finishes the activity.
        try {
            commodityId = getIntent().getStringExtra("CommodityId").trim();
            if (commodityId == null || commodityId.equals("")) {
                commodityId = getIntent().getExtras().getString("CommodityId");
            }
            lastCommodityId = commodityId;

        } catch (Exception e) {
            DialogManager.getInstance().showDialog(activity, getString(R.string.good_detail_error_title), getString(R.string.good_detail_error_details), getString(R.string.good_detail_error_close), null, new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    UIGoodDetailsFour.this.finish();
                }
            }, null);

        }

        // Falls back to the bundle with a default of "", so categoryId is normally non-null when
        // the recommend request builds its query.
        categoryId = getIntent().getStringExtra("categoryID");
        if (categoryId == null || categoryId.equals("")) {
            categoryId = getIntent().getExtras().getString("categoryID", "");
        }

        // -1 marks a missing extra. The bundle's getInt then gives 0 when the key is absent there
        // as well.
        referrerCode = getIntent().getIntExtra("referrerCode", -1);
        if (referrerCode == -1) {
            referrerCode = getIntent().getExtras().getInt("referrerCode");
        }
        // A coupon overrides any referrer code passed in. For example, startWithCoupon leaves
        // referrerCode at 0 from the fallback, and this branch changes it to 9.
        if (getIntent().getExtras().getString("couponId") != null) {
            pageUrls[9] = getIntent().getExtras().getString("couponId");
            referrerCode = 9;
        }

        activityId = getIntent().getStringExtra("activityid");

        if (countEdit != null) {
            String content = countEdit.getText().toString();
            if (!TextUtils.isEmpty(content)) {
                // 将光标移至文字末尾
                countEdit.setSelection(content.length());
            }
        }

        // Triggers onAsyncTaskStart, then onAsyncTaskInBackground, then onAsyncTaskEnd for tag
        // "get". Spec clicks send the same tag again.
        executeAsyncTask("get");
    }

    /**
     * 初始化滚动条和banner
     */
    private void initScrollAndBanner() {
        metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);

        scrollView1 = (EScrollView) findViewById(R.id.activity_four_good_details_scroll1);
        scrollView2 = (EScrollView2) findViewById(R.id.activity_four_good_details_scroll2);
        scrollView2.enablePassThrough();

        // Still true here, because onCreate calls this before any load finishes and only
        // bindGoodData clears the flag.
        if (firstload) {
            scrollView2.setOnEScrollChangeListener(new EScrollView2.OnScrollChangeListener() {
                @Override
                public void onScrollChanged(View scrollView, int x, int scrollY, int oldx, int oldy) {
                    // The back-to-top button appears once scrollView2 has scrolled 1080 px or
                    // more, and only while the image-text fragment is current. On the appraise
                    // fragment it keeps whatever state it had.
                    if (scrollY >= 1080) {
                        if (nowFragment == mFragmentImageText) {
                            imgBackTop.setVisibility(View.VISIBLE);
                        }
                    } else {
                        if (nowFragment == mFragmentImageText) {
                            imgBackTop.setVisibility(View.GONE);
                        }
                    }
                }
            });
        }
        // Width and height both take the screen width, so the banner is square.
        // animateBannerToDefault returns it to this size.
        ViewGroup.LayoutParams params = banner.getLayoutParams();
        params.width = metrics.widthPixels;
        params.height = metrics.widthPixels;
        banner.setLayoutParams(params);
        // Pull-to-zoom on the banner. Example: the pull starts at y=200 and the finger moves to
        // y=500, so offset is (500-200)*0.3 = 90 and the banner becomes width+90 on each side.
        // Returning true consumes that move so the scroll view does not also scroll.
        scrollView1.setOnTouchListener(new View.OnTouchListener() {    //scrollView的下拉显示大图，MotionEvent:touch的事件的对象；action:事件的种类，其拥有属性有touch下和touch后和touch中

            @Override
            @SuppressLint({"ClickableViewAccessibility", "NewApi"})
            public boolean onTouch(View v, MotionEvent event) {
                ViewGroup.LayoutParams params = banner.getLayoutParams();
                switch (event.getAction()) {// 根据事件的种类来判断是哪一个事件
                    case MotionEvent.ACTION_MOVE:
                        // A new pull can only start when scrollView1 is at the very top. Otherwise
                        // the move is left to the scroll view.
                        if (!isDrag) {
                            // 拖动时得到的Scroll的位置不为0时，事件不可用
                            if (scrollView1.getScrollY() == 0) {
                                startY = event.getY();    //起点
                            } else {
                                break;
                            }
                        }
                        // 滑动的距离
                        int offset = (int) ((event.getY() - startY) * 0.3); //getY():距离最顶部的值             //event.getY()起点，拖动后的Y点。offset：滑动的距离——拖动的路程*0.3来产生阻尼效果
                        // 大于0将banner放大
                        if (offset >= 0) {
                            isDrag = true;
                            params.width = metrics.widthPixels + offset;
                            params.height = metrics.widthPixels + offset;
                            banner.setLayoutParams(params);
                            return true;
                        }

                        break;
                    // Releasing ends the drag and shrinks the banner back. Any stretch smaller
                    // than the screen never happens, because negative offsets are ignored.
                    case MotionEvent.ACTION_UP:
                        isDrag = false;
                        animateBannerToDefault();
                        break;
                    default:
                        break;
                }

                return false;
            }
        });

    }

    /**
     * Shrinks the banner from its current size to the screen width over 200 ms. Each frame sets
     * size = start - (start - end) * v as v goes from 0 to 1. Example: start 1170, end 1080, v =
     * 0.5 gives 1125.
     */
    public void animateBannerToDefault() {
        final ViewGroup.LayoutParams params = banner.getLayoutParams();
        final float start_w = banner.getLayoutParams().width;   // 获取banner的宽和高
        final float start_h = banner.getLayoutParams().height;
        final float end_w = metrics.widthPixels;        // 得到屏幕的宽和高
        final float end_h = metrics.widthPixels;
        ValueAnimator xValueAnimator = ObjectAnimator.ofFloat(0, 1).setDuration(200);  //改变一个浮点属性，将0,1这两个值改变成指定的点——例如下拉时，0到了1——这个变化计算时间的专门工具类
        xValueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float anim = (Float) animation.getAnimatedValue();    // 获取改变后的里值
                params.width = (int) (start_w - ((start_w - end_w) * anim));  //动态赋值宽度
                params.height = (int) (start_h - (anim * (start_h - end_h)));   //动态赋值长度
                banner.setLayoutParams(params);    //给banner赋值
            }
        });
        xValueAnimator.start();
    }

    @Override
    public void onAsyncTaskStart(String tag, Object[] params) {
        super.onAsyncTaskStart(tag, params);

        if (tag.equals("get")) {
            EDialogUtils.showLoadingDialog(activity);
        }
    }

    @Override
    public Object onAsyncTaskInBackground(String tag, Object[] params) throws UnsupportedEncodingException {

        Object obj = null;
        if (tag.equals("get")) {
            obj = ProductClient.getCommodity(commodityId, Session.getInstance().getNetworkType());
        } else if ("REQUEST_GET_RECOMMEND".equals(tag)) {
            // A null categoryId becomes "" so the recommend request always gets a string.
            obj = ProductClient.getRecommendList(categoryId == null ? "" : categoryId, commodityId);
        } else if ("REQUEST_ADD_TO_CART".equals(tag)) {
            // The add-to-cart request marks the product selected and sends it as a one-item list.
            List<EProduct> products = new ArrayList<EProduct>();
            good.setSelected("1");
            products.add(good);
            obj = ProductClient.addToCart(products);
        }
        return obj;
    }

    @Override
    public void onAsyncTaskEnd(String message, String tag, Object[] params, Object result) {

        EDialogUtils.dismissLoadingDialog();
        try {
            if (result != null && result instanceof EGood)
            {
                if (tag.equals("get")) {
                    // commodityId and lastCommodityId are replaced by the server's id, so the spec
                    // chips and the share call match the loaded product.
                    good = (EGood) result;
                    commodityId = good.getCommodityId();
                    lastCommodityId = commodityId;
                    try {
                        scrollView1.setVisibility(View.VISIBLE);
                        // The tabs are built before the data is bound. Recommendations are
                        // requested only after binding, because they depend on commodityId being
                        // final.
                        initTabs();
                        bindGoodData();
                        requestRecommend();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else if ("REQUEST_GET_RECOMMEND".equals(tag)) {

                if (result != null && result instanceof ArrayList<?>) {
                    showRecommend((ArrayList<EGood>) result);
                }

            } else if (result != null && result instanceof String) {
                showShortText(result + "");
                // The activity closes 1500 ms after the message is shown.
                Handler handler = new Handler() {
                };
                handler.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        UIGoodDetailsFour.this.finish();
                    }
                }, 1500);
            }
        } catch (Exception e) {
            e.printStackTrace();
            TimeLogger.logInfo(e.getMessage());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Minus button. Example: 2 becomes 1; the plus button is re-enabled if 1 is below the
            // maximum, and the minus button is disabled because the count reached 1. An empty
            // field does nothing.
            case R.id.imgReduce_cart_item:
                if (TextUtils.isEmpty(countEdit.getText().toString())) {
                    break;
                }
                int count = Integer.parseInt(countEdit.getText().toString()) - 1;
                countEdit.setText(count + "");
                // 将光标移至文字末尾
                countEdit.setSelection(countEdit.getText().toString().length());
                if (count < good.getMaxCount()) {
                    addButton.setImageResource(R.drawable.im_cart_add);
                    addButton.setEnabled(true);
                    addButton.setOnClickListener(this);
                }
                if (count <= 1) {
                    reduceButton.setImageResource(R.drawable.im_cart_pre02);
                    reduceButton.setEnabled(false);
                    reduceButton.setOnClickListener(null);
                }

                break;
            case R.id.imgAdd_cart_item:
                // Plus button. Example: 1 becomes 2, which re-enables the minus button. No upper
                // bound is applied here; the maximum is checked only when the add-to-cart button
                // is pressed.
                if (TextUtils.isEmpty(countEdit.getText().toString())) {
                    break;
                }
                int count2 = Integer.parseInt(countEdit.getText().toString()) + 1;

                countEdit.setText(count2 + "");
                // 将光标移至文字末尾
                countEdit.setSelection(countEdit.getText().toString().length());
                if (count2 >= good.getMaxCount()) {

                }
                if (count2 > 1) {
                    reduceButton.setImageResource(R.drawable.im_cart_pre);
                    reduceButton.setEnabled(true);
                    reduceButton.setOnClickListener(this);
                }
                break;
            case R.id.activity_four_good_detail_private_btn:
                // The tag holds the link URL that bindGoodData stored from the package info.
                // Without a tag nothing happens.
                if (v.getTag() != null) {
                    openWebPage((String) v.getTag());
                }
                break;
            // The appraise header jumps to the full reviews. scrollToAppraise is cleared first so
            // the page change that follows skips the image-text behaviour log in onLeaveImageTab.
            // scrollView1 is moved to the marker view's screen position before the fragment swap.
            case R.id.activity_four_good_details_appraise:
                scrollToAppraise = false;
                // 让顶部为不可见
                int[] location = new int[2];
                show_listener.getLocationOnScreen(location);
                scrollView1.scrollTo(location[0], location[1]);

                // The full appraise fragment is created once and reused. Later jumps only hide the
                // current fragment and show it. Pass-through is turned off while it is shown.
                if (nowFragment != flyFragment) {
                    scrollView2.disablePassThrough();
                    if (flyFragment == null) {

                        fragmentManager.beginTransaction().hide(nowFragment).commit();
                        flyFragment = new FragmentAppraiseModule2(null, null, commodityId);
                        fragmentManager.beginTransaction().add(R.id.activity_four_good_details_frame2, flyFragment).commit();
                        flyFragment.setRefreshCallback(new FragmentAppraiseModule2.RefreshCallback() {

                            @Override
                            public void onDataChanged() {
                                // Posting to the handler delays the scroll and the page change
                                // until the new fragment's data has been laid out.
                                mHandler.post(new Runnable() {

                                    @Override
                                    public void run() {
                                        scrollView1.fullScroll(130);
                                        sectionLayout.setPagePosition(1);
                                    }
                                });

                            }

                        });
                    } else {
                        fragmentManager.beginTransaction().hide(nowFragment).show(flyFragment).commit();
                    }
                    nowFragment = flyFragment;
                }

                // 让顶部为不可见
                mHandler.post(new Runnable() {

                    @Override
                    public void run() {
                        scrollView1.fullScroll(130);// 传递参数130为FOCUS_DOWN向下滑动，此选项会滚动到底部

                        scrollToAppraise = false;
                        sectionLayout.setPagePosition(1);
                        scrollToAppraise = false;
                        mTabLayout.getTabAt(1).select();
                    }
                });


                break;
            case R.id.goods_detail_share:
            case R.id.titel2_share:
                share();
                break;
            case R.id.iv_back:
            case R.id.titel2_back:

                Rect globalRect = new Rect();
                show_listener.getGlobalVisibleRect(globalRect);
                if (globalRect.top > 0) {
                    try {
                        if (t != null) {
                            Thread tmp = t;
                            t = null;
                            tmp.interrupt();
                        }
                    } catch (Exception ex) {

                    }
                    finish();
                } else {

                    sectionLayout.setPagePosition(0);
                    scrollView1.scrollTo(0, 0);
                }
                break;
            case R.id.activity_four_good_details_top_btn:
                // Back to top resets both the page and both scroll views, so page 0 opens at its
                // top.
                if (scrollView1 != null) {
                    sectionLayout.setPagePosition(0);
                    scrollView2.scrollTo(0, 0);
                    scrollView1.scrollTo(0, 0);
                }
                break;
            case R.id.activity_four_good_details_home_btn:
                // Broadcasts "change_activity" with ActivityCode 0 before opening UIMain, then
                // closes this screen.
                Intent intent = new Intent("change_activity");
                Bundle bundle = new Bundle();
                bundle.putInt("ActivityCode", 0);
                bundle.putBoolean("IsFromMain", false);
                intent.putExtras(bundle);
                sendBroadcast(intent);
                Redirect(UIMain.class);
                finish();
                break;
            case R.id.img5Cart_bottom_bar:
                Redirect(CartFour.class);
                finish();
                break;

            // When canAddToCart is "0", this button settles immediately, which requires a user id
            // and an area code and otherwise opens login. Example: maxCount 5 and a count of 6
            // show the max-count dialog and stop. For any other value the count goes to the local
            // cart through addToCartWithCount.
            case R.id.addToCart:
                if (good != null) {
                    if (TextUtils.isEmpty(countEdit.getText().toString().trim())) {
                        DialogManager.getInstance().showToast(getApplicationContext(), "请输入商品数量");
                        return;
                    }
                    int cartCount = Integer.parseInt(countEdit.getText().toString().trim());
                    if (TextUtils.equals(good.getCanAddToCart(), "0")) { //0可以立即购／/1不可以立即购买

                        if (Session.getInstance().hasUserId()
                                && !TextUtils.isEmpty(Session.getInstance().getAreaCode())) {
                            if (cartCount > good.getMaxCount()) {
                                DialogManager.getInstance().showDialog(activity, getString(R.string.dialog_tips), String.format(getString(R.string.product_maxcount), (good.getMaxCount()) + ""));
                                return;
                            }
                            // These fields are the settlement input: the typed amount, action 3,
                            // and the product marked selected and selectable.
                            good.setCommodityAmount(countEdit.getText().toString().trim());
                            good.setAction(3);
                            good.setSelected("1");
                            good.setCanSelect("1");
                            new SettlementNavigator(this).settleProduct(good);
                        } else {
                            startActivity(new Intent(activity, UILogin.class));
                        }
                    } else {
                        addToCartWithCount(cartCount);
                    }
                }
                break;
            case R.id.buyRightNow:
                // Settles directly with the typed amount. The login and maximum checks of the
                // add-to-cart path are not repeated here.
                if (good != null) {
                    good.setCommodityAmount(countEdit.getText().toString().trim());
                    good.setAction(3);
                    good.setSelected("1");
                    good.setCanSelect("1");
                    new SettlementNavigator(this).settleProduct(good);
                }

                break;
        }
    }

    /**
     * Opens UIWebPage with the URL under the "PageUrl" key.
     */
    private void openWebPage(final String url) {
        Bundle bundle = new Bundle();
        bundle.putString("PageUrl", url);
        Redirect(UIWebPage.class, bundle);
    }

    /**
     * Both pages set a translucent status bar with dark icons on API 19 and above. They differ in
     * fitsSystemWindows: false on page 0 so the banner draws under the status bar, and true on
     * page 1 so the tab area is padded below it. Failures from the vendor-specific calls are
     * ignored.
     */
    private void applyStatusBarMode(int index) {
        if (0 == index) {
            View vg = ((ViewGroup) this.findViewById(android.R.id.content)).getChildAt(0);
            if (vg != null && Build.VERSION.SDK_INT >= 19) {
                vg.setFitsSystemWindows(false);
                vg.setBackgroundResource(R.drawable.shape_actionbar_bg);
            }
            try {
                if (Build.VERSION.SDK_INT >= 19) {
                    getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                    //设置状态栏图标、字体黑色
                    UIMain.setMiuiStatusBarDarkMode(activity, true);
                    // 设置状态栏图标黑色和字体图标为深色
                    UIMain.setMeizuStatusBarDarkMode(activity, true);
                }
            } catch (Exception e) {
            }
        } else if (1 == index) {
            onLeaveImageTab();
            // 状态栏深色图标
            View vg = ((ViewGroup) this.findViewById(android.R.id.content)).getChildAt(0);
            if (vg != null && Build.VERSION.SDK_INT >= 19) {
                vg.setFitsSystemWindows(true);
                vg.setBackgroundResource(R.drawable.shape_actionbar_bg);
            }

            try {
                if (Build.VERSION.SDK_INT >= 19) {
                    getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                    //设置状态栏图标、字体黑色
                    UIMain.setMiuiStatusBarDarkMode(activity, true);

                    // 设置状态栏图标黑色和字体图标为深色
                    UIMain.setMeizuStatusBarDarkMode(activity, true);
                }
            } catch (Exception e) {
            }
        }

    }

    /**
     * Page 0 shows the info scroll and the floating back button and hides the second title bar.
     * Page 1 does the opposite, using INVISIBLE so scrollView1 keeps its layout. Each visibility
     * is set only when it differs, because the polling handler calls this every 800 ms.
     */
    private void setTitleBarMode(int index) {
        if (0 == index) {
            if (scrollView1.getVisibility() != View.VISIBLE) {
                scrollView1.setVisibility(View.VISIBLE);
            }
            if (backImg.getVisibility() != View.VISIBLE) {
                backImg.setVisibility(View.VISIBLE);
            }
            if (shareImg.getVisibility() != View.VISIBLE) {
                shareImg.setVisibility(View.GONE);
            }
            if (titleLayout2.getVisibility() != View.GONE) {
                titleLayout2.setVisibility(View.GONE);
            }
        } else if (1 == index) {
            if (scrollView1.getVisibility() != View.INVISIBLE) {
                scrollView1.setVisibility(View.INVISIBLE);
            }
            if (backImg.getVisibility() != View.GONE) {
                backImg.setVisibility(View.GONE);
            }
            if (shareImg.getVisibility() != View.GONE) {
                shareImg.setVisibility(View.GONE);
            }
            if (titleLayout2.getVisibility() != View.VISIBLE) {
                titleLayout2.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Sends the image-text behaviour log when the image-text fragment is current and the page
     * change was not started by an appraise jump. The flag is then reset to true, so only the
     * first page change after a jump skips the log.
     */
    private void onLeaveImageTab() {
        if (mFragmentImageText != null) {
            if (scrollToAppraise) {
                if (nowFragment instanceof FragmentImageText) {
                    mFragmentImageText.sendBehaviorLog();
                }
            }
        }
        scrollToAppraise = true;
    }


    //添加商品图文、评价标题
    private void initTabs() {
        if (!specChange) {
            fragmentManager.beginTransaction().add(R.id.activity_four_good_details_frame2, mFragmentImageText = new FragmentImageText(good.getDescription(), good.getCommodityId(), activityId)).commit();
            nowFragment = mFragmentImageText;

            try {
                mTabLayout.setTabsFromPagerAdapter(new GoodDetailsPagerAdapter());
            } catch (Exception e) {
                e.printStackTrace();
            }
            // This ViewPager is never added to the layout. It only gives the TabLayout its two
            // titles through setupWithViewPager.
            ViewPager viewPager = new ViewPager(activity);
            viewPager.setAdapter(new GoodDetailsPagerAdapter());
            mTabLayout.setupWithViewPager(viewPager);

            mTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                @Override
                public void onTabSelected(TabLayout.Tab e) {
                    // Tab 0 shows the image-text fragment with pass-through on. Tab 1 shows the
                    // full appraise fragment with pass-through off, creating it on first use. Both
                    // move SectionLayout to page 1, and reselecting the current tab does nothing.
                    TimeLogger.logDebug("Alex TabLayout", "TabLayout " + e.getPosition());
                    if (e.getPosition() == 0) {
                        scrollView2.enablePassThrough();
                        if (nowFragment != mFragmentImageText) {
                            fragmentManager.beginTransaction().show(mFragmentImageText).hide(nowFragment).commit();
                            nowFragment = mFragmentImageText;
                            sectionLayout.setPagePosition(1);
                        }
                    } else {
                        scrollView2.disablePassThrough();
                        if (nowFragment != flyFragment) {
                            if (flyFragment == null) {
                                fragmentManager.beginTransaction().hide(nowFragment).commit();
                                // The appraise fragment takes the commodityId current at creation.
                                // A later spec switch reuses this same instance.
                                flyFragment = new FragmentAppraiseModule2(null, null, commodityId);
                                fragmentManager.beginTransaction().add(R.id.activity_four_good_details_frame2, flyFragment).commit();
                                flyFragment.setRefreshCallback(new FragmentAppraiseModule2.RefreshCallback() {

                                    @Override
                                    public void onDataChanged() {
                                        sectionLayout.setPagePosition(1);
                                    }

                                });
                            } else {
                                fragmentManager.beginTransaction().show(flyFragment).hide(nowFragment).commit();
                            }
                            nowFragment = flyFragment;
                            sectionLayout.setPagePosition(1);
                        }
                    }
                }

                @Override
                public void onTabUnselected(TabLayout.Tab e) {
                }

                @Override
                public void onTabReselected(TabLayout.Tab e) {

                }
            });

        }
    }

    /**
     * 绑定商品数据
     */
    private void bindGoodData() {


        if (firstload) {
            firstload = false;
            t = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        while (true) {
                            Thread.sleep(800);
                            mHandler.sendEmptyMessage(1);
                        }

                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            });
            t.setDaemon(true);
            t.start();
        }
        titleView = (TextView) findViewById(R.id.activity_four_gooddetails_title);
        timesView = (TextView) findViewById(R.id.activity_four_gooddetails_sub_title);
        priceView = (TextView) findViewById(R.id.activity_four_gooddetails_price);
        originalPriceView = (TextView) findViewById(R.id.activity_four_gooddetails_original_price);
        reduceButton = (ImageView) findViewById(R.id.imgReduce_cart_item);
        addButton = (ImageView) findViewById(R.id.imgAdd_cart_item);
        countEdit = (EditText) findViewById(R.id.cart_item_tv_count_status);
        dateLayout = (LinearLayout) findViewById(R.id.activity_four_gooddetails_date);
        txt_local = (TextView) findViewById(R.id.activity_four_gooddetails_location_tv);
        dateText = (TextView) findViewById(R.id.activity_four_gooddetails_date_tv);
        preferenceLayout = (LinearLayout) findViewById(R.id.preference_module);
        specLayout = (LinearLayout) findViewById(R.id.activity_four_good_details_line);
        flexboxLayout = (FlexboxLayout) findViewById(R.id.activity_four_good_details_flex);
        appraiseArrow = (ImageView) findViewById(R.id.activity_four_good_details_appraise_arrow);
        appraiseTitle = (TextView) findViewById(R.id.activity_four_good_details_appraise_title);

        // Kept for share(). When it is null, share() does nothing.
        shareMod = good.getShareMod();

        // With a maximum of 1 the plus button shows its disabled image and gets no listener, so
        // the count cannot rise above the starting value.
        if (good.getMaxCount() == 1) {
            addButton.setImageResource(R.drawable.im_cart_add02);
        } else {
            addButton.setOnClickListener(this);
        }

        ArrayList<EHomeItem> list1 = good.getBigPhotoList();
        // Only the picture URLs are collected. The banner is left untouched when the list is null
        // or empty.
        if (list1 != null && list1.size() > 0) {
            bannerUrls = new ArrayList<String>();
            for (EHomeItem eHomeItem : list1) {
                bannerUrls.add(eHomeItem.getPictureUrl());
            }

            banner.setPages(new com.bigkoo.convenientbanner.holder.CBViewHolderCreator() {

                public DraweeBannerHolder createHolder() {
                    return new DraweeBannerHolder();
                }
            }, bannerUrls).setPageIndicator(new int[]{R.drawable.images_scroll, R.drawable.images_scroll_pre});
        }

        titleView.setText(good.getCommodityName());


        // The original price is struck through only when the flag is "1". The current price is
        // shown in both cases.
        if ("1".equals(good.getShowOriginalPrice())) {
            originalPriceView.setVisibility(View.VISIBLE);
            PriceFormatter.getInstance().setStrikePrice(originalPriceView, "", "¥ " + PriceFormatter.formatPrice(good.getOriginalPrice().floatValue()), getResources().getColor(R.color.gray_btn));
            priceView.setText("" + PriceFormatter.formatPrice(good.getPrice().floatValue()));
        } else {

            originalPriceView.setVisibility(View.GONE);
            priceView.setText("" + PriceFormatter.formatPrice(good.getPrice().floatValue()));
        }

        if (!TextUtils.isEmpty(good.getSubTitle())) {
            timesView.setVisibility(View.VISIBLE);
            timesView.setText(good.getSubTitle());
        } else {
            timesView.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(good.getDeliveryTips())) {
            dateText.setText(good.getDeliveryTips());
            txt_local.setText(good.getProducingArea());
            dateLayout.setVisibility(View.GONE);
        } else {
            dateLayout.setVisibility(View.GONE);
        }

        // Spec chips are rebuilt from scratch each time, so the highlighted chip always follows
        // the latest commodityId.
        if (good.getSepcList() != null && good.getSepcList().size() > 0) {
            specLayout.setVisibility(View.VISIBLE);
            flexboxLayout.removeAllViews();
            addSpecViews(R.layout.item_spec);
        } else {
            specLayout.setVisibility(View.GONE);
        }

        // Promotion rows are cleared first, because a spec reload calls this again on the same
        // container.
        if (good.getPromotions() != null && good.getPromotions().size() > 0) {
            preferenceLayout.setVisibility(View.VISIBLE); // 促销标签
            preferenceLayout.removeAllViews();
            addPromotionViews(R.layout.preferential_layout);
        } else {
            preferenceLayout.setVisibility(View.GONE); // 促销标签
        }

        // State "1" restores the saved label and enables both buttons. "2" and "4" show the
        // off-shelf text, and "128" the out-of-stock text, with both buttons disabled. Any other
        // state leaves the buttons as the previous product set them.
        if ("1".equals(good.getState())) {
            addToCartButton.setText(addToCartLabel);
            addToCartButton.setClickable(true);
            addToCartButton.setEnabled(true);
            buyNowButton.setEnabled(true);

            if (TextUtils.equals(good.getCanAddToCart(), "0")) { //0可以立即购／/1不可以立即购买

            }
        } else if ("2".equals(good.getState()) || "4".equals(good.getState())) {
            addToCartButton.setText(getString(R.string.good_detail_good_xiajia));
            addToCartButton.setClickable(false);
            addToCartButton.setEnabled(false);
            buyNowButton.setEnabled(false);
        } else if ("128".equals(good.getState())) {//商品无货
            addToCartButton.setText(getString(R.string.good_detail_good_wuhuo));
            addToCartButton.setClickable(false);
            addToCartButton.setEnabled(false);
            buyNowButton.setEnabled(false);

        }

        // The package texts are filled in, and the button's tag carries the link URL that onClick
        // opens.
        if (good.getPackageInfo() != null) {

            privateLayout.setVisibility(View.GONE);
            privateTitle.setText(good.getPackageInfo().getTagDesc());
            privateHint.setText(good.getPackageInfo().getTitle());
            privateButton.setText(good.getPackageInfo().getLinkText());
            privateButton.setTag(good.getPackageInfo().getLinkUrl());
        } else {
            privateLayout.setVisibility(View.GONE);
        }
        // The cursor goes to the end so that typing appends to the current count.
        String content = countEdit.getText().toString();
        if (!TextUtils.isEmpty(content)) {
            // 将光标移至文字末尾
            countEdit.setSelection(content.length());
        }

        // With no vote count the header is not clickable and the preview frame is hidden. Only the
        // hint text changes, depending on whether the nested votes report a count above 0. With a
        // vote count the header becomes clickable and shows the good-vote count in red, with a
        // preview built from the comments when there are any.
        if (good.getVoteCount() == null || good.getVoteCount().equals("0") || good.getVoteCount().equals("")) {
            if (good.getVotes() != null && good.getVotes().getVoteCount() != null && Integer.parseInt(good.getVotes().getVoteCount()) > 0) {


                appraiseArrow.setVisibility(View.INVISIBLE);
                appraiseTitle.setText(getString(R.string.good_detail_good_vote_none));
                appraiseTitle.setTextColor(getResources().getColor(R.color.base_gray));
                appraiseLayout.setClickable(false);
                appraiseFrame.setVisibility(View.GONE);
            } else {
                appraiseArrow.setVisibility(View.INVISIBLE);
                appraiseTitle.setText(getString(R.string.good_detail_vote_none));
                appraiseTitle.setTextColor(getResources().getColor(R.color.base_gray));
                appraiseLayout.setClickable(false);
                appraiseFrame.setVisibility(View.GONE);
            }
        } else {
            appraiseLayout.setOnClickListener(this);
            appraiseTitle.setText(PriceFormatter.getInstance().buildColoredText(appraiseTitle, (getString(R.string.good_detail_good_vote)), getResources().getColor(R.color.base_gray), "(" + good.getVoteGoodCount() + ")", getResources().getColor(R.color.Red)));
            appraiseFrame.setVisibility(View.VISIBLE);
            if (good.getVotes() != null && good.getVotes().getComments().size() > 0) {
                showAppraise(good.getVotes().getComments());
            }
        }
    }

    /**
     * 添加规格View
     *
     * @param id 规格项布局
     */
    private void addSpecViews(final int id) {
        for (int i = 0; i < good.getSepcList().size(); i++) {
            View view = LayoutInflater.from(activity).inflate(id, null);
            view.setTag(good.getSepcList().get(i).get("CommodityId"));
            TextView textView = (TextView) view.findViewById(R.id.item_spec_tv);
            if (good.getSepcList().get(i).get("CommodityId").trim().equalsIgnoreCase(commodityId)) {
                textView.setTextColor(getResources().getColor(R.color.textcolor_69c9d1));
                textView.setBackgroundResource(R.drawable.shape_spec_selected_bg);
            } else {
                textView.setTextColor(getResources().getColor(R.color.textcolor_636973));
                textView.setBackgroundResource(R.drawable.shape_spec_unselected_bg);
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        specChange = true;
                        commodityId = String.valueOf(v.getTag());
                        executeAsyncTask("get");
                    }
                });
            }

            // Every label is marked selected and focused whether or not it is highlighted; only
            // the colors set above tell them apart.
            textView.setSelected(true);
            textView.requestFocus();
            textView.setText(" " + good.getSepcList().get(i).get("Spec") + " ");
            flexboxLayout.addView(view);
        }
    }

    /**
     * 添加优惠View
     *
     * @param id 优惠项布局
     */
    private void addPromotionViews(final int id) {

        for (int i = 0; i < good.getPromotions().size(); i++) {
            View view = LayoutInflater.from(activity).inflate(id, null);
            view.setTag(good.getPromotions().get(i));
            TextView tagView = (TextView) view.findViewById(R.id.preference_pic);
            ImageView arrowView = (ImageView) view.findViewById(R.id.preference_arrow);
            TextView contentView = (TextView) view.findViewById(R.id.preference_text);
            bindPromotionTag(Integer.parseInt(good.getPromotions().get(i).getSaleFlag() == null ? "0"
                    : good.getPromotions().get(i).getSaleFlag()), tagView, arrowView, view);

            contentView.setText(good.getPromotions().get(i).getSaleText().trim());
            preferenceLayout.addView(view);
        }
    }

    private void onViewBound(View v) {
    }

    /**
     * 设置优惠标签
     */
    private void bindPromotionTag(int saleFlag, TextView tagView, ImageView arrowView, View view) {
        if (0 != saleFlag) {
            if (8 == saleFlag) {// 满减
                bindFreebieClick(view);
                onViewBound(view);
            } else if (9 == saleFlag) {// 满赠
                onViewBound(view);
                bindFreebieClick(view);
            } else if (12 == saleFlag) {
                onViewBound(view);
                bindPromotionClick(view);
            } else if (13 == saleFlag) {
                onViewBound(view);
                bindPromotionClick(view);
            } else if (4 == saleFlag) {
                img_sjzx.setVisibility(View.VISIBLE);
                view.setVisibility(View.GONE);

            } else {
                arrowView.setVisibility(View.INVISIBLE);
                view.setClickable(false);
            }
        } else {
            arrowView.setVisibility(View.INVISIBLE);
            view.setClickable(false);
        }
        // The default label sits first in the switch, but Java still matches the numbered cases
        // before falling back to it.
        switch (saleFlag) {
            default:
                tagView.setVisibility(View.VISIBLE);
                tagView.setBackgroundResource(R.drawable.shape_cart_group_xg_bg);
                tagView.setTextColor(activity.getResources().getColor(R.color.xg));
                tagView.setText(getString(R.string.good_detail_yh));
                break;
            case 1:
                tagView.setBackgroundResource(R.drawable.shape_cart_group_mz_bg);
                tagView.setVisibility(View.VISIBLE);
                tagView.setTextColor(activity.getResources().getColor(R.color.mz));
                tagView.setText(getString(R.string.good_detail_mz));
                break;
            case 2:
                tagView.setBackgroundResource(R.drawable.shape_cart_group_yhq_bg);
                tagView.setVisibility(View.VISIBLE);
                tagView.setTextColor(activity.getResources().getColor(R.color.lj));
                tagView.setText(getString(R.string.good_detail_lj));
                break;
            case 3:
                tagView.setBackgroundResource(R.drawable.shape_cart_group_xg_bg);
                tagView.setVisibility(View.VISIBLE);
                tagView.setTextColor(activity.getResources().getColor(R.color.xg));
                tagView.setText(getString(R.string.good_detail_xg));
                break;
            case 4:
                break;
            case 5:
                // Flag 5 shows a separate badge view in the row and leaves tagView as the layout
                // defines it.
                view.findViewById(R.id.preference_pic_xsps).setVisibility(View.VISIBLE);
                break;
            case 6:
                tagView.setVisibility(View.VISIBLE);
                tagView.setBackgroundResource(R.drawable.shape_cart_group_yh_bg);
                tagView.setTextColor(activity.getResources().getColor(R.color.yh));
                tagView.setText(getString(R.string.good_detail_zh));
                break;
            case 7:
                tagView.setVisibility(View.VISIBLE);
                tagView.setBackgroundResource(R.drawable.shape_cart_group_sdg_bg);
                tagView.setTextColor(activity.getResources().getColor(R.color.sdg));
                tagView.setText(getString(R.string.good_detail_sdgw));
                break;
            case 8:// 满减
                tagView.setVisibility(View.VISIBLE);
                tagView.setBackgroundResource(R.drawable.shape_cart_group_mj_bg);
                tagView.setTextColor(activity.getResources().getColor(R.color.mj));
                tagView.setText(getString(R.string.good_detail_mj));
                break;
            case 9:// 满赠
                tagView.setVisibility(View.VISIBLE);
                tagView.setBackgroundResource(R.drawable.shape_cart_group_mz_bg);
                tagView.setTextColor(activity.getResources().getColor(R.color.mz));
                tagView.setText(getString(R.string.good_detail_manz));
                break;
            case 10:
                tagView.setVisibility(View.VISIBLE);
                tagView.setBackgroundResource(R.drawable.shape_cart_group_mj_bg);
                tagView.setTextColor(activity.getResources().getColor(R.color.mj));
                tagView.setText(getString(R.string.good_detail_df));
                break;
            case 12:
                tagView.setVisibility(View.VISIBLE);
                tagView.setBackgroundResource(R.drawable.shape_cart_group_mj_bg);
                tagView.setTextColor(activity.getResources().getColor(R.color.mj));
                tagView.setText(getString(R.string.good_detail_manzhe));
                break;
            case 13:
                tagView.setBackgroundResource(R.drawable.shape_cart_group_mz_bg);
                tagView.setVisibility(View.VISIBLE);
                tagView.setTextColor(activity.getResources().getColor(R.color.mz));
                tagView.setText(getString(R.string.good_detail_maizen));
                break;
        }

    }

    /**
     * 满赠绑定事件
     */
    private void bindFreebieClick(View view) {
        view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (v.getTag() != null) {
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    bundle.putString("CommodityRuleId", ((EPromotion) v.getTag()).getRuleId());
                    if (bundle != null)
                        intent.putExtras(bundle);
                    intent.setClass(activity, UICategoryFreebie.class);
                    startActivity(intent);
                }

            }
        });
    }

    /**
     * 促销绑定事件
     */
    private void bindPromotionClick(View view) {
        view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (v.getTag() != null) {
                    UIPromotionCategoryList.startWithCategoryId(activity, ((EPromotion) v.getTag()).getPromotionsTypeText(), ((EPromotion) v.getTag()).getRuleId());
                }

            }
        });
    }

    /**
     * Adds to the local cart through CartManager, which also receives the maximum. An empty result
     * means success and starts the fly-to-cart animation, whose end handler refreshes the badge; a
     * non-empty result is shown as the error text.
     */
    private void addToCartWithCount(int count) {
        if (count > 0) {
            String result = CartManager.getInstance().addCommodityWithMax(
                    good.getCommodityId(),
                    count,
                    good.getPrice().floatValue(),
                    good.getMaxCount(),
                    good.getCommodityCode(),
                    good.getCategoryName());

            if (result.equals("")) {
                img_cart_anim.setVisibility(View.VISIBLE);
                img_cart_anim.startAnimation(cartAnim);
            } else {
                showShortText(result);
            }
        } else {
            if (count > 20) {
                DialogManager.getInstance().showDialog(
                        activity,
                        getString(R.string.dialog_tips),
                        String.format(getString(R.string.product_maxcount), (good.getMaxCount()) + ""));
            }
            // A count of zero or less ends here with the not-less-than-one toast.
            if (count < 1) {
                DialogManager.getInstance().showToast(getApplicationContext(), getString(R.string.cart_notlessthanone));
            }
        }
    }

    /**
     * Share service obtained under the "myshare" key and handed to WeChatShareHelper on each
     * share.
     */
    private UMSocialService mController = UMServiceFactory.getUMSocialService("myshare");    //分享模块相关

    private EShareMod shareMod;

    //分享模块相关
    public void share() {
        WeChatShareHelper shareLogic = new WeChatShareHelper(mController, this, null, lastCommodityId);
        if (shareMod != null) {
            try {
                shareLogic.share(shareMod.getShareTitle(), shareMod.getShareContent(), shareMod.getSharePicture(), shareMod.getShareUrl());
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * True by default. Appraise jumps clear it so that the next move to page 1 skips the
     * image-text log, and onLeaveImageTab sets it back to true.
     */
    private boolean scrollToAppraise = true;

    /**
     * Called only after a successful "get", so categoryId and the final commodityId are set.
     */
    private void requestRecommend() {
        executeAsyncTask("REQUEST_GET_RECOMMEND");
    }

    /**
     * An empty list collapses the recommend container to height 0. The first non-empty list adds
     * the fragment; after a spec switch the same fragment is updated in place. Clicking an item
     * refreshes the cart badge, hiding it when the cart is empty.
     */
    private void showRecommend(ArrayList<EGood> recomDetail) {
        if (recomDetail.size() != 0) {
            if (specChange) {
                // 如果有sku切换，就刷新推荐商品
                mRecommendFragment.updateGoods(recomDetail);
            } else {
                fragmentManager.beginTransaction().add(R.id.activity_four_good_details_appraise_moregoods, mRecommendFragment = new FragmentMoreRecommendModule(null, recomDetail, getString(R.string.good_detail_more))).commit();
                mRecommendFragment.setOnItemClickListener(new FragmentMoreRecommendModule.OnItemClickListener() {
                    @Override
                    public void onItemClick(EGood g) {
                        if (!CartManager.getInstance().getTotalQuantityText().equals("")) {
                            cart_count_tv.setVisibility(View.VISIBLE);
                            cart_count_tv.setText(CartManager.getInstance().getTotalQuantityText());
                        } else {
                            cart_count_tv.setVisibility(View.INVISIBLE);
                        }
                    }
                });
            }
        } else {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) frameLayoutRefresh.getLayoutParams();
            params.height = 0;
            frameLayoutRefresh.setLayoutParams(params);
        }
    }

    public FragmentManager fragmentManager;
    private FragmentTransaction ft;
    private FragmentImageText mFragmentImageText;
    private FragmentAppraiseModule2 flyFragment;
    /**
     * The fragment shown in frame2, either the image-text fragment or the full appraise fragment.
     * Tab and appraise handlers hide it before showing the other one.
     */
    private Fragment nowFragment;

    /**
     * Adds the review preview only for the first product and only when there are comments. Its
     * "more" link does the same jump as the appraise header but runs right away, without posting
     * to the handler.
     */
    private void showAppraise(ArrayList<EComment> comments) {

        if (comments != null && comments.size() != 0 && !specChange) {
            fragmentManager.beginTransaction().add(R.id.activity_four_good_details_appraise_frame, mAppraiseFragment = new FragmentAppraiseModule(null, comments)).commit();
            mAppraiseFragment.setOnMoreClickListener(new FragmentAppraiseModule.OnMoreClickListener() {

                @Override
                public void onMoreClick() {
                    scrollToAppraise = false;
                    // 让顶部为不可见
                    int[] location = new int[2];
                    show_listener.getLocationOnScreen(location);
                    scrollView1.scrollTo(location[0], location[1]);
                    if (nowFragment != flyFragment) {
                        if (flyFragment == null) {
                            fragmentManager.beginTransaction().hide(nowFragment).commit();
                            flyFragment = new FragmentAppraiseModule2(null, null, commodityId);
                            fragmentManager.beginTransaction().add(R.id.activity_four_good_details_frame2, flyFragment).commit();
                            flyFragment.setRefreshCallback(new FragmentAppraiseModule2.RefreshCallback() {

                                @Override
                                public void onDataChanged() {
                                    sectionLayout.setPagePosition(1);
                                }

                            });
                        } else {
                            fragmentManager.beginTransaction().hide(nowFragment).show(flyFragment).commit();
                        }
                        nowFragment = flyFragment;
                    }
                    scrollToAppraise = false;
                    sectionLayout.setPagePosition(1);
                    scrollToAppraise = false;
                    mTabLayout.getTabAt(1).select();
                }
            });
        }
    }

    private FragmentMoreRecommendModule mRecommendFragment;
    private FragmentAppraiseModule mAppraiseFragment;

    private FrameLayout frameLayout1;
    private FrameLayout frameLayoutRefresh;

    private SectionLayout sectionLayout;
    private ImageView backImg, backImg2, img_sjzx, shareImg, shareImg2;
    private LinearLayout titleLayout2;
    private TabLayout mTabLayout;
    /**
     * Tab titles, read by the pager adapter for both the count and the labels.
     */
    private String[] tabTitles = new String[]{"图文详情", "商品评价"};
    /**
     * Set to true by a spec chip click and never set back to false in this class. From then on,
     * initTabs and showAppraise skip, and showRecommend updates instead of adding.
     */
    private boolean specChange = false;
    private boolean hasTabSwitched = false;
    private boolean firstload = true;
    /**
     * Written by mHandler: 0 while the marker view is on screen, 1 otherwise. isLocked reads it
     * only to decide whether to log.
     */
    private int pageIndex = 0;
    private View custom_point;
    private View custom_service;


    /**
     * Handles the polling thread's ticks and also runs the posted runnables. Each tick treats a
     * marker top above 0 as page 0 visible: it restores the page 0 title bar if scrollView1 was
     * hidden. Otherwise it applies the page 1 title bar. The title bar changes only on Lollipop
     * and above, but pageIndex is updated on all versions.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            Rect globalRect = new Rect();
            show_listener.getGlobalVisibleRect(globalRect);
            TimeLogger.logDebug("globalRect.top:" + globalRect.top);
            TimeLogger.logDebug("scrollView1.getVisibility():" + scrollView1.getVisibility());
            if (globalRect.top > 0) {
                if (scrollView1.getVisibility() == View.INVISIBLE) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        setTitleBarMode(0);
                    }
                }
                pageIndex = 0;
            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    setTitleBarMode(1);
                }
                pageIndex = 1;
            }
        }
    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key follows the same rule as the back buttons: leave when the first page is
        // visible, otherwise return to page 0 and the top.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Rect globalRect = new Rect();
            show_listener.getGlobalVisibleRect(globalRect);
            if (globalRect.top > 0) {
                try {
                    if (t != null) {
                        Thread tmp = t;
                        t = null;
                        tmp.interrupt();
                    }
                } catch (Exception ex) {

                }
                finish();
            } else {
                sectionLayout.setPagePosition(0);
                scrollView1.scrollTo(0, 0);
            }
        }
        // Every key event, not only back, is reported as handled.
        return true;
    }

    @Override
    public boolean isLocked() {

        if (pageIndex == 1) {
            TimeLogger.logDebug("sectionlayout.getCurrentIndex():" + sectionLayout.getCurrentIndex());
            TimeLogger.logDebug("scrollView2.isTouchLocked():" + scrollView2.isPassThrough());
            TimeLogger.logDebug("mFragmentImageText.isTop():" + mFragmentImageText.isAtTop());
            TimeLogger.logDebug("nowFragment == mFragmentImageText:" + (nowFragment == mFragmentImageText));
            TimeLogger.logDebug("mFragmentImageText.isShown:" + mFragmentImageText.isShown());
            TimeLogger.logDebug("pageIndex:" + pageIndex);
        }
        if (mFragmentImageText != null && sectionLayout.getCurrentIndex() == 1 && scrollView2.isPassThrough()
                && !mFragmentImageText.isAtTop()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Opens this screen for a product with a referrer code, which readIntentData reads back from
     * the intent.
     */
    public static void start(Context context, String CommodityId, int referrerCode) {
        Intent intent = new Intent(context, UIGoodDetailsFour.class);
        intent.putExtra("CommodityId", CommodityId);
        intent.putExtra("referrerCode", referrerCode);
        context.startActivity(intent);
    }

    /**
     * No referrer code is passed. readIntentData therefore falls back to 0 and then sets 9 because
     * a coupon is present.
     */
    public static void startWithCoupon(Context context, String CommodityId, String couponid) {
        Intent intent = new Intent(context, UIGoodDetailsFour.class);
        intent.putExtra("CommodityId", CommodityId);
        intent.putExtra("couponId", couponid);
        context.startActivity(intent);
    }

    /**
     * Supplies only the tab count and titles. Its pages are plain TextViews in a ViewPager that is
     * never shown.
     */
    class GoodDetailsPagerAdapter extends PagerAdapter {
        @Override
        public CharSequence getPageTitle(int position) {
            return tabTitles[position];
        }
        @Override
        public int getCount() {
            return tabTitles.length;
        }

        @Override
        public Object instantiateItem(View container, int position) {
            TextView textView = new TextView(activity);
            textView.setTextSize(30);
            textView.setText(tabTitles[position]);
            textView.setTextColor(getResources().getColor(R.color.textcolor_69c9d1));
            ((ViewPager) container).addView(textView);
            return textView;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            TextView textView = new TextView(activity);
            textView.setTextSize(30);
            textView.setText(tabTitles[position]);
            textView.setTextColor(getResources().getColor(R.color.textcolor_69c9d1));
            container.addView(textView);
            return textView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            ((ViewPager) container).removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }

}
