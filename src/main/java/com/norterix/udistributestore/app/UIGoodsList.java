/*
 * Shows a paged list of goods for one category and appends 20-item pages fetched by background
 * tasks started through executeAsyncTask. Unless the "Channel" extra is true, it first opens a
 * sliding pane with a category menu, taken from the Session cache or from a category task. Picking
 * a category resets categoryId and reloads the list. Sort tabs, the display-mode toggle and
 * scrolling to the end all go through loadData. The paging state it shares (page, loadedPages,
 * categoryId, sortType, goods) is read by the background task when it runs and checked again in
 * the task callbacks.
 */
package com.norterix.udistributestore.app;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.widget.SlidingPaneLayout;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.etiennelawlor.quickreturn.library.listeners.QuickReturnListViewOnScrollListener;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.norterix.udistributestore.app.base.BaseCart;
import com.norterix.udistributestore.app.cartfour.CartFour;
import com.norterix.udistributestore.controls.BaseGoodsAdapter;
import com.norterix.udistributestore.controls.CstBottomBar;
import com.norterix.udistributestore.controls.CustomFrameLayout;
import com.norterix.udistributestore.controls.GoodsListAdapter;
import com.norterix.udistributestore.entity.EGoodListMod;
import com.norterix.udistributestore.entity.Session;
import com.norterix.udistributestore.entity.model.ECategoryChild;
import com.norterix.udistributestore.entity.model.ECategoryParent;
import com.norterix.udistributestore.entity.model.EGood;
import com.norterix.udistributestore.entity.model.EProduct;
import com.norterix.udistributestore.net.ProductClient;
import com.norterix.udistributestore.utils.AppPrefs;
import com.norterix.udistributestore.utils.DialogManager;
import com.norterix.udistributestore.utils.ScreenUtils;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import se.emilsjolander.stickylistheaders.ExpandableStickyListHeadersListView;
import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;
import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

/**
 * Handles the back and display-mode icons as their click listener and is passed to both goods
 * adapters as their cart listener.
 */
public class UIGoodsList extends BaseCart implements View.OnClickListener, BaseGoodsAdapter.OnAddToCartListener {
    /**
     * The one delayed action that pane open and close events post on goodsListView; it is kept so
     * each new pane event can cancel the pending one before posting its own.
     */
    Runnable panelRunnable;
    CstBottomBar bottomBar;
    TextView cartNumText;
    /**
     * Root content frame; onCreate casts it to CustomFrameLayout in pane mode, and findViews uses
     * its first global layout to measure the header and bottom bar.
     */
    View frameLayout;
    private TextView titleText;
    private View headerView;
    /**
     * Empty view added as the list's first header and sized to headerView after the first layout,
     * so the first good starts below the floating header; its Boolean tag records whether that
     * sizing has been done.
     */
    private View headerPlaceholder;
    /**
     * "More data" footer whose progress bar and text change between loading and end-of-list
     * states.
     */
    private View footerView;
    private View footerProgress;
    private TextView footerText;
    private ListView goodsListView;
    private TextView noDataText;

    private View priceSortButton;


    private View sellerSortButton;
    private View nameSortButton;
    private ImageView priceArrow;
    private ImageView sellerArrow;
    private ImageView nameArrow;
    private TextView sellerText;
    /**
     * Bar under the sort tabs, moved to 0, one third or two thirds of the screen width to mark the
     * active tab.
     */
    private View headerIndicator;
    private TextView nameSortText;
    private TextView priceSortText;

    int greenColor;
    int grayColor;

    /**
     * Points at dividedAdapter or plainAdapter, whichever chooseAdapter picked last; it is null
     * between resetList and the next chooseAdapter.
     */
    private BaseGoodsAdapter currentAdapter;
    /**
     * Both adapters are GoodsListAdapter instances created lazily by chooseAdapter and reused
     * after that; the display mode decides which one is current.
     */
    private BaseGoodsAdapter dividedAdapter;
    private BaseGoodsAdapter plainAdapter;

    private int brandColor = Color.parseColor("#008842");
    /**
     * One-based page number that the list task reads when it runs; set to 1 on refresh and worked
     * out from the row count when scrolling.
     */
    private int page = 1;
    /**
     * Page numbers (boxed Integers) already requested or still in flight, so the scroll listener
     * never asks for the same page twice; it is cleared whenever paging restarts.
     */
    private ArrayList<Object> loadedPages;
    /**
     * Task names that route the shared async callbacks; any other name apart from the add-to-cart
     * task fetches categories.
     */
    private final String listTaskName = "get_list";
    private final String categoryTaskName = "get_category";
    /**
     * Current category, read in the background task and compared in onAsyncTaskEnd with the id
     * captured when the request started.
     */
    private volatile String categoryId;
    /**
     * Sort code sent with each list request: 1 from the name tab, 2 or 3 alternately from the
     * price tab, 5 from the seller tab.
     */
    private int sortType = 1;
    /**
     * Every good loaded for the current category and sort, kept so refreshAdapter can rebuild the
     * list when the display mode changes.
     */
    private ArrayList<EGood> goods = new ArrayList<EGood>();

    /**
     * Starts at -1, is replaced by the stored value in findViews, then by the measured bar height
     * after the first layout.
     */
    int bottomBarHeight = -1;
    /**
     * Tag of the active sort tab (1, 2 or 4); it starts at 1 to match sortType 1.
     */
    int selectedTab = 1;
    String lastTimeHeader = "";
    /**
     * Index of the parent category loaded first in pane mode, taken from the "CagegoryAll" extra;
     * bindCategories falls back to 0 when it is out of range.
     */
    int categoryAllIndex;
    boolean useSlidingPane;
    /**
     * True shows the adapter with 1dp dividers, false the one without; toggled by the imgview_home
     * icon.
     */
    boolean isListMode = true;
    ExpandableStickyListHeadersListView menuList;
    SlidingPaneLayout slidingPane;
    /**
     * Hides and shows headerView and bottomBar as the list scrolls; its paused flag is set while
     * the category pane is open.
     */
    QuickReturnListViewOnScrollListener quickReturnListener;

    /*
     * Life Cycle Methods
     */

    @Override
    public void finish()
    {
        super.finish();
        // Plays the slide-out animation on every finish, including the ones from bottom bar tabs.
        overridePendingTransition(0, R.anim.base_slide_right_out);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        //启动当前UI 的动画
        overridePendingTransition(R.anim.base_slide_right_in, R.anim.base_slide_remain);

        // Everything below uses findViewById; getLayoutResId is the only place in this class that
        // sets the menu layout.
        super.onCreate(savedInstanceState);
        frameLayout = findViewById(R.id.goodlistview);
        useSlidingPane = getIntent().getBooleanExtra("Channel", false);
        // The flag is negated, so a missing or false "Channel" extra opens the category pane and
        // true shows only the category given in the intent.
        useSlidingPane = !useSlidingPane;
        initViews();

        if (useSlidingPane)
        {
            slidingPane = (SlidingPaneLayout) findViewById(R.id.slidingpanellayout);
            menuList = (ExpandableStickyListHeadersListView) findViewById(R.id.menulist);
            categoryAllIndex = getIntent().getIntExtra("CagegoryAll", 0);

            // On the first run, the drawer width is stored as 35% of the screen width (1080 px
            // gives 378 px) and a menu item size as (screen height − 75dp) / 10; later runs reuse
            // the stored values.
            if (AppPrefs.getMenuDrawerWidth(getApplicationContext()) == -1)
            {
                AppPrefs.setMenuDrawerWidth(getApplicationContext(), (int) (ScreenUtils.getInstance(getApplicationContext()).getScreenWidth() * 0.35));
                AppPrefs.setMenuItem(getApplicationContext(), (ScreenUtils.getInstance(getApplicationContext()).getScreenHeight() - ScreenUtils.getInstance(getApplicationContext()).dpToPx(75.0F)) / 10);
            }
            menuList.getLayoutParams().width = AppPrefs.getMenuDrawerWidth(getApplicationContext());
            // With cached categories this binds the menu and starts loading at once; otherwise it
            // waits for the category task.
            loadCategoryThenGoods();

            CustomFrameLayout cfl = (CustomFrameLayout) frameLayout;

            // While the pane is open, touches on the content frame are intercepted and the pane is
            // closed; closePane is posted so it runs after the current touch dispatch.
            cfl.setmOnInterceptTouchListener(new CustomFrameLayout.InterceptTouchListener() {
                @Override
                public boolean shouldIntercept() {
                    return slidingPane.isOpen();
                }

                @Override
                public void onIntercepted() {
                    slidingPane.post(new Runnable() {
                        @Override
                        public void run() {
                            slidingPane.closePane();
                        }
                    });
                }
            });

            slidingPane.setPanelSlideListener(new SlidingPaneLayout.PanelSlideListener() {
                @Override
                public void onPanelSlide(View view, float slideOffset) {
                }

                // Stops quick-return from reshowing the header while the menu covers the list,
                // then hides the header and bottom bar 400 ms later if the pane is still open.
                @Override
                public void onPanelOpened(View view) {
                    if (quickReturnListener != null) {
                        quickReturnListener.paused = true;
                    }
                    if (panelRunnable != null) {
                        goodsListView.removeCallbacks(panelRunnable);
                    }
                    goodsListView.postDelayed(panelRunnable = new Runnable() {
                        @Override
                        public void run() {
                            // The pane may have moved again during the 400 ms delay, so the
                            // runnable checks its state before touching any views.
                            if (slidingPane.isOpen()) {
                                // Position 0 is the placeholder header; selecting position 1 while
                                // the floating header is visible scrolls the placeholder out, so
                                // no empty gap is left where the hidden header was.
                                if (goodsListView.getFirstVisiblePosition() == 0) {
                                    if (goodsListView.getChildCount() >= 2) {
                                        if (headerView.getVisibility() == View.VISIBLE) {
                                            goodsListView.setSelection(1);
                                        }
                                    }
                                    if (quickReturnListener != null && headerView.getVisibility() == View.VISIBLE) {
                                        headerView.startAnimation(quickReturnListener.headerHideAnimation);
                                    }
                                } else {
                                    if (headerView.getVisibility() == View.VISIBLE && quickReturnListener != null) {
                                        headerView.startAnimation(quickReturnListener.headerHideAnimation);
                                    }
                                }
                                if (bottomBar.getVisibility() == View.VISIBLE && quickReturnListener != null) {
                                    bottomBar.startAnimation(quickReturnListener.footerHideAnimation);
                                }
                                // The placeholder is removed so the list does not keep space for a
                                // header that is now hidden.
                                if (headerPlaceholder != null && headerPlaceholder.getVisibility() == View.VISIBLE) {
                                    headerPlaceholder.setVisibility(View.GONE);
                                }
                            }
                        }
                    }, 400);
                }

                // Resumes quick-return and, 400 ms later if the pane is still closed, animates the
                // header and bottom bar back in when they are INVISIBLE.
                @Override
                public void onPanelClosed(View view) {
                    if (quickReturnListener != null) {
                        quickReturnListener.paused = false;
                    }
                    if (panelRunnable != null) {
                        goodsListView.removeCallbacks(panelRunnable);
                    }
                    goodsListView.postDelayed(panelRunnable = new Runnable() {
                        @Override
                        public void run() {
                            if (!slidingPane.isOpen())
                            {
                                if (headerView.getVisibility() == View.INVISIBLE)
                                {
                                    if (quickReturnListener != null)
                                    {
                                        headerView.startAnimation(quickReturnListener.headerShowAnimation);
                                    }

                                    // When the list is at the placeholder or the first good,
                                    // jumping back to 0 restores the space under the returning
                                    // header.
                                    if (goodsListView.getFirstVisiblePosition() == 1 || goodsListView.getFirstVisiblePosition() == 0) {
                                        goodsListView.setSelection(0);
                                    }
                                }
                                if (bottomBar.getVisibility() == View.INVISIBLE && quickReturnListener != null)
                                {
                                    bottomBar.startAnimation(quickReturnListener.footerShowAnimation);
                                }
                            }
                        }
                    }, 400);
                }
            });
            slidingPane.setParallaxDistance(80);
            // The pane starts open so the category menu is the first thing shown; the header and
            // bar are hidden straight away, without animation.
            slidingPane.openPane();

            hideHeaderViews();
            if (quickReturnListener != null) {
                quickReturnListener.paused = true;
            }
        }
        else {

            // A missing extras bundle or a non-numeric "GoodListSort" throws inside this try, and
            // the catch then skips loadData.
            try {
                // The intent key is itself read from a string resource, not a literal.
                categoryId = getIntent().getStringExtra(getResources().getString(R.string.Mak_CategoryId));
                titleText.setText("商品列表");
                String title = getIntent().getExtras().getString("GoodListTitle", "");
                if (!title.equals(""))
                    titleText.setText(title);

                if (!getIntent().getExtras().getString("GoodListSort", "").equals(""))
                    sortType = Integer.valueOf(getIntent().getExtras().getString("GoodListSort", ""));

                loadData(true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Sets the menu layout directly and returns 0 where a layout resource id is expected.
     */
    @Override
    protected int getLayoutResId()
    {
        setContentView(R.layout.menu);
        return 0;
    }

    private void initViews()
    {
        // Must run first: the click and scroll setup below use the views found here.
        findViews();
        bindSortClicks();
        // This also creates loadedPages, so it has to run before anything calls loadData.
        initScrollListener();

        grayColor = getResources().getColor(R.color.base_gray);
        greenColor = getResources().getColor(R.color.base_green);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Hides without animation. Header and bar are set to INVISIBLE, not GONE, because the
     * pane-close runnable only animates views that are INVISIBLE.
     */
    private void hideHeaderViews() {
        if (headerPlaceholder != null && headerPlaceholder.getVisibility() == View.VISIBLE)
            headerPlaceholder.setVisibility(View.GONE);
        if (headerView != null && headerView.getVisibility() == View.VISIBLE)
            headerView.setVisibility(View.INVISIBLE);
        if (bottomBar != null && bottomBar.getVisibility() == View.VISIBLE) {
            bottomBar.setVisibility(View.INVISIBLE);
        }
    }

    private void findViews()
    {
        bottomBar = (CstBottomBar) findViewById(R.id.layout_goodlist_cart);
        cartNumText = (TextView) bottomBar.findViewById(R.id.txt5CartNum_bottom_bar);

        headerView = findViewById(R.id.header);
        nameSortText = (TextView) findViewById(R.id.goodslist_head_tv_name);
        priceSortText = (TextView) findViewById(R.id.goodslist_head_tv_price);
        priceArrow = (ImageView) findViewById(R.id.btn2Price_goodlist_arrow);
        priceSortButton = findViewById(R.id.btn2Price_goodlist);
        nameArrow = (ImageView) findViewById(R.id.btn1Name_goodlist_arrow);
        nameSortButton = findViewById(R.id.btn1Name_goodlist);
        headerIndicator = findViewById(R.id.list_header_indicator);
        sellerArrow = (ImageView) findViewById(R.id.btn4Seller_goodlist_arrow);
        sellerSortButton = findViewById(R.id.btn4Seller_goodlist);
        sellerText = (TextView) findViewById(R.id.goodslist_head_tv_seller);
        noDataText = (TextView) findViewById(R.id.txtNoData_goodslist);
        goodsListView = (ListView) findViewById(R.id.list_goodslist);
        // The false tag means "not sized yet"; the layout listener below checks it and sets it to
        // true.
        headerPlaceholder = new View(getApplicationContext());
        LinearLayout container = new LinearLayout(getApplicationContext());
        headerPlaceholder.setTag(false);
        // Runs once, on the first layout where real sizes exist: it sizes the placeholder to the
        // header, saves the bottom bar and header heights to prefs, and then removes itself.
        frameLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (!(Boolean) headerPlaceholder.getTag()) {
                    LinearLayout.LayoutParams placeholderParams = new LinearLayout.LayoutParams(headerView.getWidth(), headerView.getHeight());
                    headerPlaceholder.setLayoutParams(placeholderParams);
                    headerPlaceholder.setTag(true);
                    AppPrefs.setGoodListBottom(getApplicationContext(), bottomBarHeight = bottomBar.getHeight());
                    if (footerView == null) {
                        footerView = View.inflate(getApplicationContext(), R.layout.goodlist_listview_moredata, null);
                        footerProgress = footerView.findViewById(R.id.progressBar1);
                        footerText = (TextView) footerView.findViewById(R.id.textView1);
                    }
                    AppPrefs.setGoodListHead(getApplicationContext(), headerView.getHeight());
                    frameLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
            }
        });
        container.addView(headerPlaceholder);
        // Added as a non-selectable header, so list position 0 is always the placeholder and the
        // first good is at position 1.
        goodsListView.addHeaderView(container, null, false);
        if (footerView == null) {
            // Uses the bar height saved by an earlier launch until the layout listener measures
            // the current one.
            bottomBarHeight = AppPrefs.getGoodListBottom(getApplicationContext());
            footerView = View.inflate(getApplicationContext(), R.layout.goodlist_listview_moredata, null);
            footerProgress = footerView.findViewById(R.id.progressBar1);
            footerText = (TextView) footerView.findViewById(R.id.textView1);
        }
        // The footer adds one more row to the list's item count; the scroll listener's page
        // formula relies on this.
        goodsListView.addFooterView(footerView, null, false);
        goodsListView.setHeaderDividersEnabled(false);
        goodsListView.setFooterDividersEnabled(false);

        titleText = (TextView) findViewById(R.id.txt_titmain);
        findViewById(R.id.imgview_back).setOnClickListener(this);
        ImageView homeImage = (ImageView) findViewById(R.id.imgview_home);
        homeImage.setOnClickListener(this);

        bottomBar.setOnButtonClickListener(new CstBottomBar.OnButtonClickListener() {

            // Tabs 0, 1, 2 and 4 broadcast "change_activity" with ActivityCode set to the tab
            // index and IsFromMain false, then go to UIMain; tab 3 opens CartFour directly, with
            // no broadcast.
            @Override
            public void onTabSelected(int index) {
                switch (index) {
                    case 0:
                        Intent intent1 = new Intent("change_activity");
                        Bundle bundle1 = new Bundle();
                        bundle1.putInt("ActivityCode", 0);
                        bundle1.putBoolean("IsFromMain", false);
                        intent1.putExtras(bundle1);
                        sendBroadcast(intent1);
                        Redirect(UIMain.class);
                        finish();
                        break;
                    case 1:
                        Intent intent2 = new Intent("change_activity");
                        Bundle bundle2 = new Bundle();
                        bundle2.putInt("ActivityCode", 1);
                        bundle2.putBoolean("IsFromMain", false);
                        intent2.putExtras(bundle2);
                        sendBroadcast(intent2);
                        Redirect(UIMain.class);
                        finish();
                        break;
                    case 2:
                        Intent intent3 = new Intent("change_activity");
                        Bundle bundle3 = new Bundle();
                        bundle3.putInt("ActivityCode", 2);
                        bundle3.putBoolean("IsFromMain", false);
                        intent3.putExtras(bundle3);
                        sendBroadcast(intent3);
                        Redirect(UIMain.class);
                        finish();
                        break;
                    case 3:
                        Redirect(CartFour.class);
                        finish();
                        break;
                    case 4:
                        Intent intent5 = new Intent("change_activity");
                        Bundle bundle5 = new Bundle();
                        bundle5.putInt("ActivityCode", 4);
                        bundle5.putBoolean("IsFromMain", false);
                        intent5.putExtras(bundle5);
                        sendBroadcast(intent5);
                        Redirect(UIMain.class);
                        finish();
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /*
     * Event Handling
     */

    /** Sort Clicks */

    private View.OnClickListener tabClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View sender)
        {
            // Sorting is ignored until a category is set, and also while the no-data text is
            // showing.
            if (TextUtils.isEmpty(categoryId)
                    || (noDataText != null && noDataText.getVisibility() == View.VISIBLE))
                return;

            // The tag is the Integer set in bindSortClicks; its string form is parsed back into
            // the tab index.
            int tabIndex = Integer.valueOf(sender.getTag().toString());
            // Re-clicking the name or seller tab does nothing; the price tab toggles its order
            if (selectedTab == tabIndex && (selectedTab == 1 || selectedTab == 4)) {
                return;
            }

            // A new sort restarts paging at page 1 and forgets which pages were requested.
            page = 1;
            loadedPages.clear();

            switch (tabIndex)
            {
                case 1: // by name
                    priceSortText.setTextColor(grayColor);
                    nameArrow.setVisibility(View.INVISIBLE);
                    priceArrow.setVisibility(View.INVISIBLE);
                    sellerArrow.setVisibility(View.INVISIBLE);
                    sellerText.setTextColor(grayColor);
                    nameSortText.setTextColor(greenColor);
                    com.nineoldandroids.view.ViewHelper.setTranslationX(headerIndicator, 0.0F);

                    sortType = 1;
                    loadData(true);
                    break;
                case 2: // by price
                    nameSortText.setTextColor(grayColor);
                    sellerText.setTextColor(grayColor);
                    nameArrow.setVisibility(View.INVISIBLE);
                    sellerArrow.setVisibility(View.INVISIBLE);
                    priceArrow.setVisibility(View.VISIBLE);
                    priceSortText.setTextColor(greenColor);

                    // Price clicks alternate the code: after 2 comes 3 (down arrow), after 3 comes
                    // 2 (up arrow), and after any other code comes 3. So name then price gives 3,
                    // then 2, then 3 again.
                    if (sortType == 2)
                    {
                        priceArrow.setImageResource(R.drawable.icon_arrow_green_down);
                        sortType = 3;
                    }
                    else if (sortType == 3)
                    {
                        priceArrow.setImageResource(R.drawable.icon_arrow_green_up);
                        sortType = 2;
                    }
                    else
                    {
                        priceArrow.setImageResource(R.drawable.icon_arrow_green_down);
                        sortType = 3;
                    }
                    loadData(true);
                    com.nineoldandroids.view.ViewHelper.setTranslationX(headerIndicator, ScreenUtils.getInstance(getApplicationContext()).getScreenWidth() / 3);
                    break;
                case 4: // by seller
                    nameSortText.setTextColor(grayColor);
                    priceSortText.setTextColor(grayColor);
                    nameArrow.setVisibility(View.INVISIBLE);
                    priceArrow.setVisibility(View.INVISIBLE);
                    sellerArrow.setVisibility(View.VISIBLE);
                    sellerText.setTextColor(greenColor);
                    com.nineoldandroids.view.ViewHelper.setTranslationX(headerIndicator, ScreenUtils.getInstance(getApplicationContext()).getScreenWidth() / 3 * 2);
                    sortType = 5;
                    loadData(true);
                    break;
                default:
                    break;
            }

            // Updated after the switch so the re-click check at the top compares against the
            // previous tab.
            selectedTab = tabIndex;
        }
    };

    private void bindSortClicks()
    {
        // Tags 1, 2 and 4 match the switch cases and the values stored in selectedTab.
        nameSortButton.setTag(1);
        priceSortButton.setTag(2);
        sellerSortButton.setTag(4);

        nameSortButton.setOnClickListener(tabClickListener);
        priceSortButton.setOnClickListener(tabClickListener);
        sellerSortButton.setOnClickListener(tabClickListener);
    }

	/* Scroll Clicks */

    private void initScrollListener()
    {
        // Created here, before any load, because onAsyncTaskStart and the scroll handler use it
        // without null checks.
        loadedPages = new ArrayList<Object>();

        AbsListView.OnScrollListener onScrollListener = new AbsListView.OnScrollListener()
        {
            public void onScrollStateChanged(AbsListView listView, int scrollState) {
            }

            public void onScroll(AbsListView listView, int firstVisibleItem, int visibleItemCount, int totalItemCount)
            {
                try
                {
                    // A visible count of 0 happens before the list has laid out rows; paging waits
                    // until rows exist.
                    if (visibleItemCount != 0)
                    {
                        if (firstVisibleItem + visibleItemCount == totalItemCount)
                        {
                            // Pages hold 20 goods; both modes' adapters show one per row
                            page = totalItemCount / 20 + 1;

                            // totalItemCount includes the header and footer rows. After one full
                            // page, 22 rows give 22/20+1 = 2; after a short first page of 5 goods,
                            // 7 rows give 1, which is already recorded, so loading stops.
                            if (loadedPages.contains(page))
                                return;

                            // Appends without the loading dialog; onAsyncTaskStart then records
                            // the page so repeated scroll events skip it.
                            loadData(false);
                        }
                    }
                }
                catch (Exception ex) {
                    Log.e("ERROR", "UIGoodsListLoader_onScroll()",ex);
                }
            }

        };
        PauseOnScrollListener pauseListener;
        // Image loading pauses during flings but not during ordinary scrolls; the paging listener
        // is wrapped as this listener's custom listener.
        pauseListener = new PauseOnScrollListener(ImageLoader.getInstance(), false, true, onScrollListener);
        quickReturnListener = new QuickReturnListViewOnScrollListener(getApplicationContext(), headerView, headerPlaceholder, bottomBar);
        quickReturnListener.registerExtraOnScrollListener(pauseListener);
        // The quick-return listener is the list's only scroll listener; the pause listener, which
        // wraps paging, is registered on it as an extra.
        goodsListView.setOnScrollListener(quickReturnListener);
    }

    /*
     * Helper Methods
     */

	/* Data */



    public void resetList()
    {
        // Called when fresh data has arrived, so old goods are dropped only when replacement data
        // is ready; it also stores categoryId in the intent under "categoryID".
        getIntent().putExtra("categoryID", categoryId);
        currentAdapter = null;
        goodsListView.setAdapter(null);
        page = 1;
        loadedPages.clear();
        goods.clear();
    }

    private void showLoading()
    {
        // Detaches the adapter and sets page back to 1 so the refresh task fetches the first page;
        // the footer is blanked until results arrive.
        goodsListView.setAdapter(null);
        page = 1;
        footerProgress.setVisibility(View.INVISIBLE);
        footerText.setText("");
        footerView.setPadding(0, 0, 0, 0);
        DialogManager.getInstance().showLoading(this, getString(R.string.dialog_loading));

    }

    /**
     * Rebuilds the list from the goods already loaded when the display mode flips; no request is
     * made, and loadedPages is left unchanged.
     */
    private void refreshAdapter()
    {
        currentAdapter = null;
        chooseAdapter();
        currentAdapter.addGoods(goods);
        goodsListView.setAdapter(currentAdapter);
    }

    private void chooseAdapter()
    {
        // List mode uses 1dp dividers and the other mode none; each mode keeps its own adapter,
        // which is reset on every reuse before goods are added.
        if (isListMode)
        {
            goodsListView.setDividerHeight(ScreenUtils.getInstance(getApplicationContext()).dpToPx(1.0F));
            if (dividedAdapter == null)
            {
                dividedAdapter = new GoodsListAdapter(this, cartNumText);
                // Brings the bottom bar back with the quick-return animation when it is hidden and
                // not in the middle of hiding.
                dividedAdapter.setShowBottomBarAction(new Runnable() {
                    @Override
                    public void run() {
                        if (bottomBar.getVisibility() == View.INVISIBLE && quickReturnListener != null && !quickReturnListener.footerHiding)
                            bottomBar.startAnimation(quickReturnListener.footerShowAnimation);
                    }
                });
                dividedAdapter.setCartListener(this);
            }
            dividedAdapter.reset();
            currentAdapter = dividedAdapter;
        }
        else
        {
            goodsListView.setDividerHeight(0);
            if (plainAdapter == null)
            {
                plainAdapter = new GoodsListAdapter(this, cartNumText);
                plainAdapter.setShowBottomBarAction(new Runnable() {
                    @Override
                    public void run() {
                        if (bottomBar.getVisibility() == View.INVISIBLE && !quickReturnListener.footerHiding && quickReturnListener != null)
                            bottomBar.startAnimation(quickReturnListener.footerShowAnimation);
                    }
                });
                plainAdapter.setCartListener(this);

            }
            plainAdapter.reset();
            currentAdapter = plainAdapter;
        }
    }

    private void loadData(boolean needRefresh)
    {
        try
        {
            noDataText.setVisibility(View.GONE);
            if (needRefresh)
                showLoading();

            // categoryId is captured in the params so onAsyncTaskEnd can drop results for a
            // category that changed while the request was running.
            executeAsyncTask(listTaskName, new Object[] { needRefresh, categoryId });
        }
        catch (Exception e)
        {
            DialogManager.getInstance().dismissLoading();
            executeAsyncTask(listTaskName, new Object[] { needRefresh, categoryId });
            if (Session.getInstance().isLaunched()) Log.e("ERROR", "UIGoodsList_LoadData(paramList, NeedRefresh) ", e);
        }
    }

    @Override
    public void onAsyncTaskStart(String taskName, Object[] params)
    {
        super.onAsyncTaskStart(taskName, params);
        // The page is recorded when the request starts, not when it finishes; cancel and error
        // remove it again so a later scroll can retry.
        if (listTaskName.equals(taskName))
            loadedPages.add(page);
    }

    @Override
    public Object onAsyncTaskInBackground(String taskName, Object[] params) throws UnsupportedEncodingException
    {
        // Adding to the cart sends a one-item product list and returns null, so onAsyncTaskEnd
        // ignores it.
        if ("REQUEST_ADD_TO_CART".equals(taskName))
        {
            List<EProduct> list = new ArrayList<EProduct>();
            list.add((EProduct) params[0]);
            ProductClient.addToCart(list);
            return null;
        }
        else if (listTaskName.equals(taskName))
            return ProductClient.getGoodList(categoryId, "", "", sortType, page);
        else
            return ProductClient.getCategoryList();
    }

    @Override
    public void onAsyncTaskEnd(String name, String taskName, Object[] params, Object result)
    {
        if (result != null)
        {
            // A list result applies only when the category captured at request time still matches
            // the current one; the category task result goes to onCategoryLoaded.
            if (listTaskName.equals(taskName) && categoryId.equals(params[1]))
                onGoodsLoaded(((EGoodListMod) result).getCommoditys(), (Boolean) params[0]);
            else if (categoryTaskName.equals(taskName))
                onCategoryLoaded((ArrayList<ECategoryParent>) result);
        }
    }

    @Override
    public void onAsyncTaskCancelled(String taskName)
    {
        super.onAsyncTaskCancelled(taskName);
        if (listTaskName.equals(taskName))
            loadedPages.remove(Integer.valueOf(page));
    }

    private void onCategoryLoaded(ArrayList<ECategoryParent> list)
    {
        DialogManager.getInstance().dismissLoading();
        if (list == null)
        {
            onGoodsLoaded(null, false);
        }
        else
        {
            // Cached in Session, so later opens of this screen bind the menu without running the
            // category task.
            Session.getInstance().setCategoryParents(list);
            bindCategories(list);
            // bindCategories has already set categoryId to the starting parent, so this loads that
            // category's first page.
            loadData(true);
        }
    }

    @Override
    public void onAsyncTaskError(String name, String taskName, Exception ex)
    {
        super.onAsyncTaskError(name, taskName, ex);
        // Same as on cancel: the failed page is forgotten so scrolling to the end can request it
        // again.
        if (listTaskName.equals(taskName))
            loadedPages.remove(Integer.valueOf(page));
    }

    /**
     * A refresh clears the old list and picks the adapter for the current mode; every result is
     * then appended to both goods and the adapter. Fewer than 20 goods switches the footer to its
     * end-of-list text. An empty first page shows the no-data text, which also blocks sorting and
     * mode changes.
     */
    public void onGoodsLoaded(ArrayList<EGood> list, boolean needRefresh)
    {
        if (list != null)
        {
            if (needRefresh)
            {
                resetList();
                // resetList cleared loadedPages and set page to 1, so page 1 is recorded again;
                // without this, the scroll listener would request page 1 a second time.
                loadedPages.add(page);
                chooseAdapter();
                goodsListView.setAdapter(currentAdapter);
                DialogManager.getInstance().dismissLoading();
                footerProgress.setVisibility(View.VISIBLE);
                footerText.setText("加载中...");
            }

            goods.addAll(list);
            currentAdapter.addGoods(list);
            currentAdapter.notifyDataSetChanged();

            if (list.size() < 20)
            {
                footerProgress.setVisibility(View.GONE);
                footerText.setText("没有更多了");
                footerView.setPadding(0, 0, 0, 0);
            }
            if (goods.size() == 0)
                noDataText.setVisibility(View.VISIBLE);
        }
        else if (goods.size() == 0)
        {
            noDataText.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
    }

    /* Category */

    private void loadCategoryThenGoods()
    {
        // With cached categories the goods load starts at once; otherwise a loading dialog stays
        // up until onCategoryLoaded runs.
        if ((Session.getInstance().getCategoryParents()) != null) {
            bindCategories(Session.getInstance().getCategoryParents());
            loadData(true);

        } else {
            DialogManager.getInstance().showLoading(this, getString(R.string.dialog_loading));
            executeAsyncTask(categoryTaskName);
        }
    }

    private void bindCategories(final ArrayList<ECategoryParent> leftLevelList)
    {
        // The pane lists each parent's children under a sticky header with the parent's name. The
        // parent at "CagegoryAll" is loaded first; a tapped header or child is loaded next.
        final ArrayList<ECategoryChild> rows = new ArrayList<ECategoryChild>();
        // parents[i] is the index of the parent of rows[i]; it is used as the sticky header id.
        // Parents A (two children) and B (one child) give rows [a1, a2, b1] and parents [0, 0, 1].
        // A parent with no children has no rows, so it gets no header.
        final ArrayList<Integer> parents = new ArrayList<Integer>();
        for (int i = 0; i < leftLevelList.size(); i++) {
            for (ECategoryChild child : leftLevelList.get(i).Childs) {
                rows.add(child);
                parents.add(i);
            }
        }
        menuList.setAdapter(new MenuAdapter(leftLevelList, rows, parents));
        menuList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                showCategory(rows.get(position));
            }
        });
        menuList.setOnHeaderClickListener(new StickyListHeadersListView.OnHeaderClickListener() {
            @Override
            public void onHeaderClick(StickyListHeadersListView l, View header, int itemPosition, long headerId, boolean currentlySticky) {
                // The header id is the parent's index, so tapping a header loads the parent
                // category itself.
                showCategory(leftLevelList.get((int) headerId));
            }
        });
        // With an empty list, categoryId and the title stay as they were.
        if (leftLevelList.size() > 0) {
            ECategoryParent first = leftLevelList.get(categoryAllIndex < leftLevelList.size() ? categoryAllIndex : 0);
            categoryId = first.CategoryId;
            titleText.setText(first.CategoryName);
        }
    }

    private void showCategory(ECategoryChild category)
    {
        categoryId = category.CategoryId;
        titleText.setText(category.CategoryName);
        ((BaseAdapter) menuList.getAdapter()).notifyDataSetChanged();
        loadData(true);
        // Closing the pane also runs onPanelClosed, which brings the header and bottom bar back
        // after 400 ms.
        slidingPane.closePane();
    }

    /**
     * Adapter for the category menu: each row is a child category, and its sticky header is the
     * row's parent, looked up through the parents index list.
     */
    private class MenuAdapter extends BaseAdapter implements StickyListHeadersAdapter
    {
        private final ArrayList<ECategoryParent> headers;
        private final ArrayList<ECategoryChild> rows;
        private final ArrayList<Integer> parents;

        MenuAdapter(ArrayList<ECategoryParent> headers, ArrayList<ECategoryChild> rows, ArrayList<Integer> parents)
        {
            this.headers = headers;
            this.rows = rows;
            this.parents = parents;
        }

        public int getCount() { return rows.size(); }

        public Object getItem(int position) { return rows.get(position); }

        public long getItemId(int position) { return position; }

        /**
         * Rows of the same parent share an id, so the sticky list groups them under one header.
         */
        public long getHeaderId(int position) { return parents.get(position); }

        public View getView(int position, View convertView, ViewGroup parent)
        {
            TextView row = menuText(convertView, rows.get(position));
            // A row is green when it is the category now loaded and gray otherwise; the color is
            // set again on every bind because views are recycled.
            row.setTextColor(rows.get(position).CategoryId.equals(categoryId) ? greenColor : grayColor);
            return row;
        }

        public View getHeaderView(int position, View convertView, ViewGroup parent)
        {
            TextView header = menuText(convertView, headers.get(parents.get(position)));
            header.setBackgroundColor(Color.parseColor("#E6E6E6"));
            // A header is green only when its parent category itself is selected; otherwise it is
            // black, even when one of its children is selected.
            header.setTextColor(headers.get(parents.get(position)).CategoryId.equals(categoryId) ? greenColor : Color.BLACK);
            return header;
        }

        private TextView menuText(View convertView, ECategoryChild category)
        {
            // A recycled view is assumed to be a TextView, which holds because this method creates
            // every row and header view.
            TextView text = convertView != null ? (TextView) convertView : new TextView(UIGoodsList.this);
            int padding = ScreenUtils.getInstance(getApplicationContext()).dpToPx(12.0F);
            text.setPadding(padding, padding, padding, padding);
            text.setText(category.CategoryName);
            return text;
        }
    }

    /*
     * Switch Methods
     */

    @Override
    public void onBackPressed()
    {
        // In pane mode with the pane closed, back reopens the category menu instead of leaving;
        // otherwise it exits with the slide-out animation.
        if (useSlidingPane && slidingPane != null && !slidingPane.isOpen()) {
            slidingPane.openPane();
        } else {
            super.onBackPressed();
            overridePendingTransition(0, R.anim.base_slide_right_out);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId())
        {
            case R.id.imgview_back:

                // Goes through onBackPressed so the back icon follows the same pane rule as the
                // hardware back key.
                onBackPressed();
                break;
            case R.id.imgview_home:
                // The imgview_home icon switches the display mode and shows the icon for the other
                // mode; like sorting, it is ignored with no category or with the no-data text
                // showing.
                if (TextUtils.isEmpty(categoryId)
                        || (noDataText != null && noDataText.getVisibility() == View.VISIBLE))
                    return;
                if (isListMode) {
                    isListMode = false;
                    ((ImageView)view).setImageResource(R.drawable.goodlist_v3_show_type_list);
                } else {
                    ((ImageView)view).setImageResource(R.drawable.goodlist_v3_show_type);
                    isListMode = true;
                }
                refreshAdapter();
                break;
            default:
                break;
        }
    }

    /*
     * Additional Implementations
     */

    @Override
    public TextView getCartNumView()
    {
        // Returns the bottom bar's cart count view, the same view that is passed to both goods
        // adapters.
        return cartNumText;
    }
}
