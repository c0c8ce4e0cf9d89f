/*
 * Shows the store's goods as one tab and one pager page per top-level category, loading the
 * category list and each page's goods through named background tasks. The tasks run through the
 * base class's startAsyncTask. The work step reads the request parameters, and the end step hands
 * goods to the matching page fragment or rebuilds the pages from a new category list. Three maps
 * keyed by category id remember each category's chosen child id, last page number and sort type
 * between tab switches. Broadcasts change the sort and re-run the current list request, or flag a
 * city change that onResume acts on by rebuilding the screen.
 */
package com.norterix.udistributestore.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norterix.udistributestore.app.base.BaseFragmentCart;
import com.norterix.udistributestore.app.fragment.GoodsCategoryPageListFragment;
import com.norterix.udistributestore.controls.CstBottomBar;
import com.norterix.udistributestore.controls.CstTopBar;
import com.norterix.udistributestore.entity.EGoodListMod;
import com.norterix.udistributestore.entity.Session;
import com.norterix.udistributestore.entity.model.ECategoryParent;
import com.norterix.udistributestore.net.ProductClient;
import com.norterix.udistributestore.utils.CartManager;
import com.norterix.udistributestore.utils.DialogManager;
import com.norterix.udistributestore.utils.EDialogUtils;
import com.norterix.udistributestore.utils.TimeLogger;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Stack;

/**
 * 分类列表：TabLayout + ViewPager + FragmentStatePagerAdapter
 */
@Deprecated
public class UIGoodsCategoryList extends BaseFragmentCart implements View.OnClickListener, GoodsCategoryPageListFragment.CategoryPageCallback, GoodsCategoryPageListFragment.CategoryFilterListener {

    /**
     * Log tag; the name is also reused in every TimeLogger call.
     */
    private String TAG = "UIGoodsCategoryList";
    View contentView;
    CstBottomBar bottomBar;

    private RelativeLayout headerLayout;
    private ImageView topIcon;
    // 购物车 数量
    TextView cartNumText;

    private View dividerLine;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private GoodsListFragmentAdapter pagerAdapter;
    /**
     * Filled only by onCategoryChanged; created lazily, so it stays null until the first child
     * selection and every reader checks for that.
     */
    private Map<String, String> childIdMap;// <categoryId, chilId>
    /**
     * Written after each list result with the fragment's page number and read by loadMore to
     * decide whether to request the next page.
     */
    private Map<String, Integer> pageNumMap;// <categoryId,pagenum>
    /**
     * Written from the sort broadcast for the category of the last list request; it only feeds the
     * top bar's displayed sort when a tab is selected.
     */
    private Map<String, Integer> sortTypeMap;// <categoryId,sorttype>

    /**
     * Task name for a goods list request; its params are always {Boolean refresh, String
     * categoryId, String childId, Integer page}, in that order.
     */
    private final String getListTask = "get_list";
    private final String getCategoryTask = "get_category";

    /**
     * Sort sent with every goods request, whatever the category; only the sort broadcast changes
     * it.
     */
    private int sortType = 1;

    String defaultChildId = "";
    /**
     * Index of the last selected tab; the listener also uses it to index both categories and the
     * session's category list.
     */
    int selectedTabPosition = 0;

    int greenColor;
    int grayColor;

    /**
     * Sets the layout itself and returns 0 instead of a resource id.
     */
    @Override
    protected int getLayoutResId() {
        Log.i(TAG, "getLayoutResId");
        setContentView(R.layout.goodscategory_page);
        return 0;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.i(TAG, "onCreate");
        // Called before super.onCreate so the slide-in transition is set as the activity opens.
        this.overridePendingTransition(R.anim.base_slide_right_in, R.anim.base_slide_remain);
        super.onCreate(savedInstanceState);
        // Fills categories from any cached session list, but no pages appear yet, because getCount
        // stays 0 until buildPageFragments runs when the category task ends.
        loadCategoriesFromSession();
        initViews();
        startAsyncTask(getCategoryTask);
        DialogManager.getInstance().showLoading(this, getString(R.string.dialog_loading));

        // The same receiver is registered once per action, so both broadcasts reach one onReceive
        // that branches on the action.
        registerReceiver(receiver, new IntentFilter("change_sorttype"));
        registerReceiver(receiver, new IntentFilter("change_city"));
    }

    @Override
    protected void onResume() {
        Log.i(TAG, "onResume");
        super.onResume();

        // A change_city broadcast only sets the flag; the rebuild waits for the screen to come
        // back, then clears every per-category map, re-inflates the layout and fetches categories
        // again.
        if (locationChanged) {
            locationChanged = false;
            if (childIdMap != null) childIdMap.clear();
            if (pageNumMap != null) pageNumMap.clear();
            if (sortTypeMap != null) sortTypeMap.clear();
            categories.clear();

            setContentView(R.layout.goodscategory_page);
            initViews();
            startAsyncTask(getCategoryTask);
        }

        // Views left over from cart animations are removed on every resume.
        clearCartAnimations();

        // The bottom bar is refreshed each resume because the cart total and message count may
        // have changed on another screen.
        bottomBar.applyConfig(CartManager.getInstance().getTotalQuantityText());
        bottomBar.setAccountIndicatorVisible(UIMain.getMessageCount(this) > 0);
    }

    @Override
    public void onPause() {
        Log.i(TAG, "onPause");
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        Log.i(TAG, "onDestroy");
        // Unregistered before super.onDestroy so no broadcast reaches a destroyed activity.
        unregisterReceiver(receiver);
        super.onDestroy();
    }

    @Override
    public void finish() {
        Log.i(TAG, "finish");
        super.finish();
    }

    /**
     * 初始化界面
     */
    private void initViews() {
        Log.i(TAG, "initContentView");

        initControls();
        bindEvents();

        // Colors are read after the controls are set up, on every initViews call, including the
        // rebuild in onResume.
        grayColor = getResources().getColor(R.color.base_gray);
        greenColor = getResources().getColor(R.color.base_green);
    }

    /**
     * 初始化相关控件，不是Fragment的控件
     */
    private void initControls() {
        Log.i(TAG, "InitControls");

        headerLayout = (RelativeLayout) findViewById(R.id.im_header_goodslist_new);
        // Hidden here; the same view is handed to every page fragment through setHeaderLayout.
        headerLayout.setVisibility(View.GONE);

        contentView = findViewById(R.id.goodscategory_listview);
        topIcon = (ImageView) contentView.findViewById(R.id.iv_top_uilist);

        bottomBar = (CstBottomBar) contentView.findViewById(R.id.layout_goodlist_cart);
        cartNumText = (TextView) bottomBar.findViewById(R.id.txt5CartNum_bottom_bar);

        // Marks index 1 as this screen's slot, which is why bottomBarListener does nothing for
        // index 1.
        bottomBar.setSelectIndexStatePro(1);
        bottomBar.setOnButtonClickListener(bottomBarListener);

        dividerLine = findViewById(R.id.goodscategory1_dividerline);
        tabLayout = (TabLayout) findViewById(R.id.goodscategory1_tablayout);
        viewPager = (ViewPager) findViewById(R.id.goodscategory_viewpager);

        // Both buttons route to onClick, which acts only on the back id.
        findViewById(R.id.imgview_back).setOnClickListener(this);
        ((ImageView) findViewById(R.id.imgview_home)).setOnClickListener(this);

    }

    /**
     * 绑定事件
     */
    private void bindEvents() {
        Log.i(TAG, "InitControlsEvent");

        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // The position is stored before the empty check, so it reflects the tab even when
                // no category exists.
                selectedTabPosition = tab.getPosition();

                if (categories == null || categories.size() == 0)
                    return;

                // Tab position and category index match because tabs are built from the adapter,
                // whose titles come from categories in the same order.
                String categoryId = categories.get(selectedTabPosition).CategoryId;
                TimeLogger.logInfo(TAG, "tabswitch categoryid :" + categoryId);

                // A fragment made here when none is found is not added to pageFragments, so
                // findPageFragment in onAsyncTaskEnd cannot see it.
                GoodsCategoryPageListFragment pagelistfragment = findPageFragment(categoryId);
                if (pagelistfragment == null) {
                    TimeLogger.logInfo(TAG, "pagelistfragment== null rebuid...pos:" + tab.getPosition());

                    pagelistfragment = new GoodsCategoryPageListFragment();
                    pagelistfragment.setCategoryId(categoryId);
                    pagelistfragment.setCategoryFilterListener((GoodsCategoryPageListFragment.CategoryFilterListener) UIGoodsCategoryList.this);
                    pagelistfragment.setCategoryPageCallback((GoodsCategoryPageListFragment.CategoryPageCallback) UIGoodsCategoryList.this);
                    pagelistfragment.setCartNumView(cartNumText);
                    pagelistfragment.setHeaderLayout(headerLayout);
                    pagelistfragment.setBottomBar(bottomBar);
                }


                if (pagelistfragment != null) {
                    // Reads the session list at the tab position, so the session list and
                    // categories must stay in the same order; loadCategoriesFromSession copies one
                    // into the other.
                    pagelistfragment.setChildCategories(Session.getInstance().getCategoryParents().get(selectedTabPosition).Childs);

                    String pagecategoryid = pagelistfragment.getCategoryId();
                    // The remembered child id, or "" when none was chosen, so the request falls
                    // back to the parent category in resolveCategoryId.
                    String pagechildrenid = getChildId(pagecategoryid);
                    pagelistfragment.setChildId(pagechildrenid);

                    // The top bar is fetched from a session attribute, and is skipped when no bar
                    // has been stored there.
                    CstTopBar bar = (CstTopBar) Session.getInstance().getAttribute("CstTopBar");
                    if (bar != null) {
                        bar.setSortType(getSortType(pagecategoryid));
                    }

                    // Each tab switch reloads page 1 with refresh set, replacing the page's
                    // current list.
                    startAsyncTask(getListTask, new Object[]{true, pagecategoryid, pagechildrenid, 1});
                    // Any open loading dialog is dismissed first so only one is shown for the new
                    // request.
                    DialogManager.getInstance().dismissLoading();
                    DialogManager.getInstance().showLoading(UIGoodsCategoryList.this, getString(R.string.dialog_loading));
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });

        //viewpager child fragmentList adapter
        pagerAdapter = new GoodsListFragmentAdapter(getSupportFragmentManager());
        // The adapter starts with no pages; they appear when the category task ends and calls
        // notifyDataSetChanged.
        viewPager.setAdapter(pagerAdapter);

        //change listener viewpager和tablayout互相关联
        tabLayout.setTabsFromPagerAdapter(pagerAdapter);
        //关联tab
        TabLayout.TabLayoutOnPageChangeListener listener = new TabLayout.TabLayoutOnPageChangeListener(tabLayout);
        //viewpage关联的listener,用于监听!
        viewPager.addOnPageChangeListener(listener);
        //viewpage关联的另一个listener
        viewPager.addOnPageChangeListener(mPageChangeListener);
        //将viewpage关联到tablayout
        try {
            // Any exception from linking the tabs to the pager is caught and dropped, so the rest
            // of the setup still runs.
            tabLayout.setupWithViewPager(viewPager);
        } catch (Exception e) {
        }

    }

    @Override
    public void onAsyncTaskStart(String taskName, Object[] params) {
        TimeLogger.logDebug(TAG, "onAsyncTaskStart taskName:" + taskName);
        super.onAsyncTaskStart(taskName, params);
    }

    /**
     * Runs off the UI thread; the returned object is handed to onAsyncTaskEnd together with the
     * same params.
     */
    @Override
    public Object onAsyncTaskInBackground(String taskName, Object[] params) throws UnsupportedEncodingException {
        Object result = null;
        TimeLogger.logDebug(TAG, "onAsyncTaskInBackground taskName:" + taskName);

        if (getListTask.equals(taskName)) {
            boolean needrefresh_flg = (Boolean) params[0];

            // Saved as the current request so a later sort broadcast can repeat it with the new
            // sort.
            currentCategoryId = (String) params[1];
            currentChildId = (String) params[2];
            int currpage = (Integer) params[3];
            Log.i(TAG, "onAsyncTaskInBackground needrefresh_flg:" + needrefresh_flg
                    + " category_name:" + currentCategoryId + " currpagenum:" + currpage);

            // Example: category "12" with child "34" queries "34"; with child "" or "ALL" it
            // queries "12".
            String realcategoryid = resolveCategoryId(currentCategoryId, currentChildId);
            result = ProductClient.getGoodList(realcategoryid, "", "", sortType, currpage);
        } else if (getCategoryTask.equals(taskName)) {
            // Returns the new parent category list, which onAsyncTaskEnd casts to
            // ArrayList<ECategoryParent>.
            result = ProductClient.getCategoryList();
        }
        return result;
    }

    @Override
    public void onAsyncTaskEnd(String taskName, String taskNameDone, Object[] params, Object result) {
        TimeLogger.logDebug(TAG, "onAsyncTaskEnd taskName:" + taskNameDone);

        // Dismissed first so the dialog closes even when the result is null.
        DialogManager.getInstance().dismissLoading();
        // A null result from either task is only logged; no page or category list changes.
        if (result == null) {
            TimeLogger.logDebug(TAG, " result null");
        }
        else if(getListTask.equals(taskNameDone)) {
            Log.i(TAG, "onAsyncTaskEnd 2");

            boolean needrefresh = (Boolean) params[0];
            String categoryId = (String) params[1];
            String childId = (String) params[2];
            EGoodListMod response = (EGoodListMod) result;

            int currpage = (Integer) params[3];

            TimeLogger.logInfo(TAG, "getlist done Categoryid :" + categoryId + " childid:" + childId);

            String realCategoryId = resolveCategoryId(categoryId, childId);


            // The result goes to the fragment whose category matches the request, even if the user
            // has since switched tabs.
            GoodsCategoryPageListFragment pageListFragment = findPageFragment(categoryId);
            if (pageListFragment != null) {
                // A refresh replaces the page's goods; otherwise the result is appended, as
                // loadMore requests.
                if (needrefresh) {
                    pageListFragment.setGoodList(response, realCategoryId);
                } else {
                    pageListFragment.appendGoodList(response);
                }

                // Records the page count after the fragment has taken the result; loadMore
                // compares its next page against this.
                putPageNum(categoryId, pageListFragment.getPageNum());
            }
        } else if (getCategoryTask.equals(taskNameDone)) {
            Log.i(TAG, "onAsyncTaskEnd 3");
            ArrayList<ECategoryParent> parents = (ArrayList<ECategoryParent>) result;
            // Keep this order. categories is copied from the session, the fragments are built from
            // categories, and only then is the adapter told. getCount counts the pages that both
            // categories and pageFragments hold, as getPageTitle reads one and getItem the other.
            Session.getInstance().setCategoryParents(parents);
            loadCategoriesFromSession();
            buildPageFragments();
            pagerAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Replaces pageFragments with one new fragment per category, in the same order, each wired to
     * this activity's callbacks and shared views.
     */
    private void buildPageFragments() {
        if (categories != null) {
            GoodsCategoryPageListFragment pageListFragment;
            // A new list is made on each call, so fragments from an earlier category load are
            // dropped.
            pageFragments = new ArrayList<GoodsCategoryPageListFragment>();

            for (ECategoryParent cateory : categories) {
                pageListFragment = new GoodsCategoryPageListFragment();
                pageListFragment.setCategoryId(cateory.CategoryId);
                pageListFragment.setChildCategories(cateory.Childs);

                pageListFragment.setCategoryFilterListener((GoodsCategoryPageListFragment.CategoryFilterListener) this);
                pageListFragment.setCategoryPageCallback((GoodsCategoryPageListFragment.CategoryPageCallback) this);
                pageListFragment.setCartNumView(cartNumText);
                pageListFragment.setHeaderLayout(headerLayout);
                pageListFragment.setBottomBar(bottomBar);

                pageFragments.add(pageListFragment);
            }

            // With an empty category list the tabs and divider are hidden.
            int visible = categories.size() == 0 ? View.GONE : View.VISIBLE;
            dividerLine.setVisibility(visible);
            tabLayout.setVisibility(visible);
        }
    }

    /**
     * Closes the loading dialog so it does not stay up after a cancelled task.
     */
    @Override
    public void onAsyncTaskCancelled(String taskName) {
        TimeLogger.logDebug(TAG, "onAsyncTaskCancelled taskName:" + taskName);

        DialogManager.getInstance().dismissLoading();
        super.onAsyncTaskCancelled(taskName);
    }

    /**
     * Closes the loading dialog before the base class handles the error.
     */
    @Override
    public void onAsyncTaskError(String taskName, String taskNameError, Exception err) {
        TimeLogger.logDebug(TAG, "onAsyncTaskError taskName:" + taskNameError);

        DialogManager.getInstance().dismissLoading();
        super.onAsyncTaskError(taskName, taskNameError, err);
    }

    /**
     * Set by the change_city broadcast and cleared in onResume once the rebuild starts.
     */
    private boolean locationChanged = false;
    private void loadCategoriesFromSession() {
        // Nothing changes when the session has no list, so categories keeps what it had; otherwise
        // every per-category map is cleared along with it, since ids from an old list no longer
        // apply.
        if (Session.getInstance().getCategoryParents() != null) {
            if (childIdMap != null) childIdMap.clear();
            if (pageNumMap != null) pageNumMap.clear();
            if (sortTypeMap != null) sortTypeMap.clear();
            categories.clear();

            categories.addAll(Session.getInstance().getCategoryParents());
        }
    }

    // 一级分类列表
    private ArrayList<ECategoryParent> categories = new ArrayList<ECategoryParent>();
    // viewpager 的 fragment 列表
    private List<GoodsCategoryPageListFragment> pageFragments = new ArrayList<GoodsCategoryPageListFragment>();

    @Override
    public void onClick(View view) {

        // Only the back button acts; any other id, including the home image wired in initControls,
        // falls to default.
        switch (view.getId()) {
            case R.id.imgview_back:
                onBackPressed();
                break;
            default:
                break;
        }
    }

    String initialPageNum = "1";

    /**
     * Only logs pager events; tab syncing comes from the TabLayout listener added beside it.
     */
    private ViewPager.OnPageChangeListener mPageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageSelected(int arg0) {
            Log.i(TAG, "mPageChangeListener onPageSelected arg0: " + arg0);
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
            Log.i(TAG, "mPageChangeListener onPageScrolled arg0: " + arg0 + " arg1 " + arg1 + " arg2 " + arg2);
        }

        @Override
        public void onPageScrollStateChanged(int arg0) {
            Log.i(TAG, "mPageChangeListener onPageScrollStateChanged arg0: " + arg0);
        }
    };

    /**
     * /////////////////////////////////////
     * All About Page Fragment
     */
    private void putChildId(String categoryId, String childId) {
        // The map is created on the first put.
        if (childIdMap == null)
            childIdMap = new HashMap<String, String>();
        childIdMap.put(categoryId, childId);
    }

    /**
     * Returns "" when the map is missing or has no entry, never null.
     */
    private String getChildId(String categoryId) {
        String childId = "";

        if (childIdMap != null) {
            childId = childIdMap.get(categoryId);
            if (childId == null)
                childId = "";
        }

        return childId;
    }

    /**
     * Stores the sort chosen for one category, creating the map on first use.
     */
    private void putSortType(String categoryId, int katValue) {
        TimeLogger.logDebug(TAG, "addCategoryListMapWithSortType categoryid:" + categoryId);

        if (sortTypeMap == null)
            sortTypeMap = new HashMap<String, Integer>();

        sortTypeMap.put(categoryId, katValue);
    }

    /**
     * Returns 0 for a category with no stored sort.
     */
    private int getSortType(String categoryId) {
        TimeLogger.logDebug(TAG, "getCategoryListSortTypeById categoryid:" + categoryId);

        if (sortTypeMap != null) {
            Integer result = sortTypeMap.get(categoryId);
            if (result != null)
                return result.intValue();
        }

        return 0;
    }

    /**
     * Stores the page count of a category after each list result.
     */
    private void putPageNum(String categoryId, int pageNum) {
        TimeLogger.logDebug(TAG, "addCategoryListMapWithPagenum categoryid:" + categoryId);

        if (pageNumMap == null)
            pageNumMap = new HashMap<String, Integer>();

        pageNumMap.put(categoryId, pageNum);
    }

    /**
     * Returns 0 for a category with no recorded page, so loadMore always requests the next page
     * for it.
     */
    private int getPageNum(String categoryId) {
        TimeLogger.logDebug(TAG, "getCategoryListPageNumById categoryid:" + categoryId);

        if (pageNumMap != null) {
            Integer result = pageNumMap.get(categoryId);
            if (result != null)
                return result.intValue();
        }

        return 0;
    }

    /**
     * Serves pages from pageFragments and titles from categories, and limits the count to the
     * shorter of the two lists so neither index can run past its list.
     */
    public class GoodsListFragmentAdapter extends FragmentStatePagerAdapter {
        public GoodsListFragmentAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            Log.i(TAG, "getPageTitle position:" + position);
            // An empty categories list gives "" instead of calling get on it.
            return categories != null && categories.size() != 0?
                    categories.get(position).CategoryName : "";
        }

        @Override
        public Fragment getItem(int arg0) {
            // Assumes arg0 is below getCount, which keeps it inside pageFragments.
            return pageFragments.get(arg0);
        }

        @Override
        public int getCount() {
            // Example: right after onCreate, categories may hold 5 cached entries while
            // pageFragments is still empty, so the count is 0 until buildPageFragments runs.
            return categories != null ? Math.min(categories.size(), pageFragments.size()) : 0;
        }
    }

    /**
     * 按分类id查找对应的fragment
     */
    private GoodsCategoryPageListFragment findPageFragment(String categoryId) {
        TimeLogger.logDebug(TAG, "getCategoryListFragment categoryid:" + categoryId);

        // Linear search returning the first fragment with an equal category id, or null when none
        // matches.
        GoodsCategoryPageListFragment result = null;
        for (GoodsCategoryPageListFragment pagelistfragment : pageFragments) {
            if (pagelistfragment.getCategoryId().equals(categoryId)) {
                result = pagelistfragment;
                break;
            }
        }

        return result;
    }

    ////////////////////////////////////////
    /// fragment view category list callbacks
    ////////////////////////////////////////
    @Override
    public TextView getCartNumView() {
        // Gives fragments the bottom bar's cart count view.
        return cartNumText;
    }

    @Override
    public boolean loadMore(String categoryId) {
        TimeLogger.logDebug(TAG, "OnCategoryPagelistLoadMore categoryid:" + categoryId);

        GoodsCategoryPageListFragment pagelistfragment = findPageFragment(categoryId);
        if (pagelistfragment != null) {
            // The next page is the fragment's current page plus one.
            int pagenum = pagelistfragment.getPageNum();
            pagenum++;
            // Example: fragment page 2 and stored page 2 gives next page 3, and 2 <= 3 so page 3
            // is requested with refresh false, which appends.
            if (getPageNum(categoryId) <= pagenum) {
                //分页请求数据
                startAsyncTask(getListTask
                        , new Object[]{
                        false,//needrefresh_flg
                        categoryId,
                        pagelistfragment.getChildId(),
                        pagenum});
            }
        }

        // Returns false in every case, whether or not a request was started.
        return false;
    }

    @Override
    public void onCategoryChanged(String categoryId, String childId) {
        TimeLogger.logDebug(TAG, "OnCaterogyItemSelected categoryid:" + categoryId);

        // childId must not be null, since equals is called on it; re-selecting the remembered
        // child does nothing.
        if (!childId.equals(getChildId(categoryId))) {
            putChildId(categoryId, childId);

            GoodsCategoryPageListFragment pageListFragment = findPageFragment(categoryId);
            if (pageListFragment != null) {
                // The request uses the fragment's own child id, not the childId argument.
                String realChildId = pageListFragment.getChildId();
                // The list is emptied before page 1 is requested as a refresh.
                pageListFragment.resetList();

                TimeLogger.logInfo(TAG, "getlist categoryid :" + categoryId + " childid:" + realChildId);
                startAsyncTask(getListTask
                        , new Object[]{
                        true,//needrefresh_flg
                        categoryId,
                        realChildId,
                        1});
                DialogManager.getInstance().showLoading(this, getString(R.string.dialog_loading));
            }
        }
    }

    /**
     * Category and child of the most recent list request, written in onAsyncTaskInBackground and
     * reused by the sort broadcast.
     */
    private String currentCategoryId = "";
    private String currentChildId = "";

    /**
     * 如果选择子类目，返回子类目，否则返回父类目
     */
    private String resolveCategoryId(String categoryId, String childCategoryId) {
        TimeLogger.logDebug(TAG, "checkValidCategoryId parent:" + categoryId + " child:" + childCategoryId);

        // A null or empty child counts as no child chosen.
        boolean choosedChild = (childCategoryId != null && !childCategoryId.isEmpty());
        // "ALL" in any case, or "全部", also means no child, so the parent id is used.
        if (choosedChild && (childCategoryId.equalsIgnoreCase("ALL")
                || childCategoryId.equalsIgnoreCase("全部"))) {
            choosedChild = false;
        }

        return choosedChild ? childCategoryId : categoryId;
    }

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // 如果收到类型为change_sorttype的广播，执行排序
            String action = intent.getAction();
            // Only the two actions registered in onCreate arrive here, so action is one of them.
            if (action.equals("change_sorttype")) {
                Bundle bundle = intent.getExtras();
                if (bundle != null) {
                    // Without extras the previous sortType stays, but the list is still reloaded
                    // below.
                    sortType = bundle.getInt("sorttype");
                    TimeLogger.logDebug(TAG, "sort selection :" + sortType);
                    // Also stored in the session under SORTTYPE_INIT.
                    Session.getInstance().putAttribute("SORTTYPE_INIT", sortType);
                    // Saved for the category of the last request, so the top bar shows it when
                    // that tab is selected again.
                    putSortType(currentCategoryId, sortType);
                }

                // Repeats the last request from page 1 as a refresh, so the new sortType takes
                // effect.
                startAsyncTask(getListTask
                        , new Object[]{
                        true,//needrefresh_flg
                        currentCategoryId,
                        currentChildId,
                        1});

                // Dismissed then shown again so only one loading dialog is visible.
                EDialogUtils.dismissLoadingDialog();
                EDialogUtils.showLoadingDialog(activity);
            } else if (action.equals("change_city")) {
                //切换城市只设置重新刷新 不急这个时候刷新数据
                String cityIds = intent.getStringExtra("SELECTED_LOCATION_NAMES");
                TimeLogger.logInfo(TAG, "changecity : " + cityIds);
                // Only raises the flag; onResume does the rebuild.
                locationChanged = true;
            }
        }
    };

    private void clearCartAnimations() {

        // The session's stack holds views added to the window for cart animations.
        Stack<View> GesturesView = Session.getInstance().getStack();
        TimeLogger.logInfo(TAG, "clrCartAnimateView size:" + Session.getInstance().getStack().size());
        if (!GesturesView.isEmpty()) {
            Enumeration<View> enum2 = GesturesView.elements();
            for (; enum2.hasMoreElements(); ) {
                View viewtemp = enum2.nextElement();

                try {
                    // Each view is removed from the activity's decor view; a failure is printed
                    // and the loop goes on to the next view.
                    ViewGroup parentView = (ViewGroup) activity.getWindow().getDecorView();
                    parentView.removeView(viewtemp);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            // Cleared after removal so the same views are not processed on the next resume.
            GesturesView.clear();
        }
    }

    ////////////////////////////////////////
    /// bottom bar implement callback
    ////////////////////////////////////////
    private CstBottomBar.OnButtonClickListener bottomBarListener = new CstBottomBar.OnButtonClickListener() {
        @Override
        public void onTabSelected(int tabIndex) {
            TimeLogger.logDebug(TAG, "OnButtonClick Do index:" + tabIndex);
            // Indexes 0, 2, 3 and 4 broadcast change_activity with that index as ActivityCode and
            // IsFromMain false, then close this screen; index 1 is this screen and does nothing.
            switch (tabIndex) {
                case 0:
                    Intent intent0 = new Intent("change_activity");
                    Bundle b0 = new Bundle();
                    b0.putInt("ActivityCode", 0);
                    b0.putBoolean("IsFromMain", false);
                    intent0.putExtras(b0);
                    sendBroadcast(intent0);
                    finish();
                    break;
                case 1:
                    break;
                case 2:
                    Intent intent2 = new Intent("change_activity");
                    Bundle b2 = new Bundle();
                    b2.putInt("ActivityCode", 2);
                    b2.putBoolean("IsFromMain", false);
                    intent2.putExtras(b2);
                    sendBroadcast(intent2);
                    finish();
                    break;
                case 3:
                    Intent intent3 = new Intent("change_activity");
                    Bundle b3 = new Bundle();
                    b3.putInt("ActivityCode", 3);
                    b3.putBoolean("IsFromMain", false);
                    intent3.putExtras(b3);
                    sendBroadcast(intent3);
                    finish();
                    break;
                case 4:
                    Intent intent4 = new Intent("change_activity");
                    Bundle b4 = new Bundle();
                    b4.putInt("ActivityCode", 4);
                    b4.putBoolean("IsFromMain", false);
                    intent4.putExtras(b4);
                    sendBroadcast(intent4);
                    finish();
                    break;
            }
        }
    };

}
