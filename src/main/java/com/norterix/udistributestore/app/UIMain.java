/*
 * Runs the app's main screen as an ActivityGroup with a top bar, a bottom tab bar and a content
 * frame that shows one child activity at a time through the LocalActivityManager. Bottom-bar
 * clicks, the "change_activity" broadcast, deep links and one onActivityResult case all pass a
 * bundle with an "ActivityCode" int into selectTab, which rebuilds the content and bar states.
 * onCreate must run initViews and fetch the local activity manager before its first selectTab
 * call, because selectTab uses the bars and the manager. State is shared through the Session
 * singleton (both bars, the search page URL, the deep-link URI and a pending message) and through
 * SharedPreferences files holding the city and message counts.
 */
package com.norterix.udistributestore.app;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.LocalActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.DrawableRes;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.norterix.udistributestore.app.activity.GoodsCategoryListActivity;
import com.norterix.udistributestore.app.activity.GoodsZoneCategoryListActivity;
import com.norterix.udistributestore.app.activity.MyAccountActivity;
import com.norterix.udistributestore.app.cartfour.CartFour;
import com.norterix.udistributestore.app.gooddetailsfour.UIGoodDetailsFour;
import com.norterix.udistributestore.app.login.UIStartAD;
import com.norterix.udistributestore.app.threetab.ThreeTabWebViewActivity;
import com.norterix.udistributestore.controls.CstBottomBar;
import com.norterix.udistributestore.controls.CstTopBar;
import com.norterix.udistributestore.entity.ApiUrls;
import com.norterix.udistributestore.entity.ConfigStore;
import com.norterix.udistributestore.entity.Enums;
import com.norterix.udistributestore.entity.Session;
import com.norterix.udistributestore.tracking.UserLogCollector;
import com.norterix.udistributestore.update.AppInitializer;
import com.norterix.udistributestore.utils.CartManager;
import com.norterix.udistributestore.utils.DialogManager;
import com.norterix.udistributestore.utils.KeyboardUtils;
import com.norterix.udistributestore.utils.ScreenUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class UIMain extends ActivityGroup {
    /**
     * Marker annotation with no members. Its only use is on setTopMarginStyle's first parameter,
     * which takes View visibility constants.
     */
    public @interface Visibility {
    }
    protected FrameLayout topContainer;
    protected FrameLayout contentContainer;
    protected FrameLayout bottomContainer;
    private CstTopBar topBar;
    private View topMarginView;
    /**
     * 最后点击back键时的系统时间
     */
    private long lastBackPressTime;
    private LocalActivityManager localActivityManager;
    private View dividerLine;
    /**
     * Starts at -1, which matches none of the tab codes 0 to 4, so the first selectTab call is
     * never skipped as a repeat.
     */
    private int currentTab = -1;
    private int defaultTabCode = 89;
    private CstBottomBar bottomBar;

    /**
     * Registered in onCreate for "change_activity" and "change_city", and unregistered in exitApp.
     */
    private BroadcastReceiver changeReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            // The registered filters only let these two actions through.
            String action = intent.getAction();
            // 切换导航主页面（首页、分类、购物车、搜索、我的）
            if (action.equals("change_activity")) {
                Bundle bundle = intent.getExtras();
                if (bundle != null) {
                    selectTab(bundle);
                }
            }
            // 修改城市名称
            else if ("change_city".equals(action)) {
                // The receiver is registered in onCreate before initViews creates the bar, so a
                // broadcast arriving in that gap finds topBar null.
                if (topBar != null)
                    topBar.setSite(intent.getStringExtra("SELECTED_LOCATION_NAMES"));
            }
        }
    };

    /**
     * Asks a running UIMain's receiver to switch to tab 3, the cart, and then opens UIMain.
     * IsFromMain is put in the bundle, but selectTab never reads it.
     */
    public static void startMainAtCart(Context context) {
        Intent changeIntent = new Intent("change_activity");
        Bundle tabBundle = new Bundle();
        tabBundle.putInt("ActivityCode", 3);
        tabBundle.putBoolean("IsFromMain", false);
        changeIntent.putExtras(tabBundle);
        context.sendBroadcast(changeIntent);
        // 打开主窗口
        Intent intent = new Intent(context, UIMain.class);
        context.startActivity(intent);
    }
    /**
     * 初始化视图
     */
    private void initViews() {
        // The application context is used only to inflate the two bars.
        Context c = getApplicationContext();
        topMarginView = findViewById(R.id.main_top_margin);
        dividerLine = findViewById(R.id.main_line);
        topContainer = (FrameLayout) findViewById(R.id.flayTop_main);
        contentContainer = (FrameLayout) findViewById(R.id.flayContent_main);
        bottomContainer = (FrameLayout) findViewById(R.id.flayBottomMenu_main);
        // 添加顶部通栏
        topBar = (CstTopBar) View.inflate(c, R.layout.top_bar, null);
        // Stored in Session under "CstTopBar" so other screens can reach the same bar instance.
        Session.getInstance().putAttribute("CstTopBar", topBar);
        topBar.setSiteOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent siteIntent;
                siteIntent = new Intent();
                siteIntent.setClass(UIMain.this, UISelectSites.class);
                siteIntent.putExtra("city", topBar.getSite());
                // Request code 10 comes back to onActivityResult, which copies the returned "city"
                // extra into the bar's site label.
                startActivityForResult(siteIntent, 10);
            }
        });
        topBar.setAccountSettingOnClick(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                Intent intent = new Intent();
                                                intent.setClass(UIMain.this, UIAccount_More.class);
                                                startActivity(intent);
                                            }
                                        }
        );
        topBar.setOnSearchEditTextClickListener(new CstTopBar.SearchEditTextClickListener() {
            @Override
            public void onSearchClick(View view) {
                Intent intent = new Intent(UIMain.this, UISearchWhenSearchTabIsWebView.class);
                startActivity(intent);
            }
        });

        topContainer.addView(topBar);
        // 添加底部通栏
        bottomBar = (CstBottomBar) View.inflate(c, R.layout.bottom_bar_v4, null);
        /**
         * 将底部栏指向于Session
         */
        Session.getInstance().putAttribute("cstBottomBar", bottomBar);
        // Each bar index from 0 to 4 becomes the same ActivityCode. Any other index builds a
        // bundle but never calls selectTab.
        bottomBar.setOnButtonClickListener(new CstBottomBar.OnButtonClickListener() {
            @Override
            public void onTabSelected(int index) {
                Bundle bundle = new Bundle();
                bundle.putBoolean("IsFromMain", false);
                switch (index) {
                    case 0:
                        bundle.putInt("ActivityCode", 0);
                        selectTab(bundle);
                        break;
                    case 1:
                        bundle.putInt("ActivityCode", 1);
                        selectTab(bundle);
                        break;
                    case 2:
                        bundle.putInt("ActivityCode", 2);
                        selectTab(bundle);
                        break;
                    case 3:
                        bundle.putInt("ActivityCode", 3);
                        selectTab(bundle);
                        break;
                    case 4:
                        bundle.putInt("ActivityCode", 4);
                        selectTab(bundle);
                        break;
                }
            }
        });
        bottomContainer.addView(bottomBar);
    }

    /**
     * Pushes the cart's quantity text into the bottom bar. It runs on every real tab switch and in
     * onResume, and it needs initViews to have set bottomBar.
     */
    public void refreshMessageBadge() {
        bottomBar.applyConfig((CartManager.getInstance()).getTotalQuantityText());
    }

    /**
     * 切换Header的顶部的样式
     *
     * @param headerTopType
     */
    private void setTopMarginStyle(@Visibility final int headerTopType, @DrawableRes final int backgroundResId) {
        // This matches onCreate, which sets the translucent status flag only from KitKat on. Below
        // KitKat the margin view is always hidden, whatever arguments are passed.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            topMarginView.setVisibility(View.GONE);
            return;
        }

        // headerTopType goes straight to setVisibility, so it must be View.VISIBLE, INVISIBLE or
        // GONE.
        topMarginView.setVisibility(headerTopType);
        topMarginView.setBackgroundResource(backgroundResId);
    }

    /**
     * A missing "ActivityCode" reads as 0. Each case clears the content frame, starts a child
     * under its string id, adds that child's decor view and marks the bottom bar. The method ends
     * by setting the top bar mode to the current tab.
     */
    public void selectTab(Bundle bundle) {
        int tabCode = bundle.getInt("ActivityCode");
        // 切换到处于选中状态的Tab时，不刷新视图
        if (tabCode == currentTab) return;
        refreshMessageBadge();
        // Resets the bar and the divider to visible; the tab cases below hide them where needed.
        topBar.setVisibility(View.VISIBLE);
        dividerLine.setVisibility(View.VISIBLE);
        // An unknown code such as 7 matches only default. currentTab and the content stay the
        // same, but the bar and the divider are left visible, and setBarMode gets the old tab.
        switch (tabCode) {
            case 0:
                // 切换到主页
                topContainer.setVisibility(View.GONE);
                topBar.setVisibility(View.GONE);
                dividerLine.setVisibility(View.GONE);
                setTopMarginStyle(View.GONE, R.color.White);
                currentTab = 0;
                contentContainer.removeAllViews();
                // The string id names the child in the LocalActivityManager. onKeyDown compares
                // getCurrentId with this home id to decide how back behaves.
                contentContainer.addView(localActivityManager.startActivity(
                        getString(R.string.Act_Home),
                        new Intent(UIMain.this, UIHomePage.class)).getDecorView());
                bottomBar.setSelectIndexStatePro(0);
                break;
            case 1:
                // 切换到分类
                topContainer.setVisibility(View.GONE);
                topBar.setVisibility(View.GONE);
                dividerLine.setVisibility(View.GONE);
                setTopMarginStyle(View.GONE, R.color.White);
                currentTab = 1;
                contentContainer.removeAllViews();
                Intent categoryIntent = new Intent(this, GoodsZoneCategoryListActivity.class);
                contentContainer.addView(localActivityManager.startActivity(getString(R.string.Act_Category), categoryIntent).getDecorView());
                bottomBar.setSelectIndexStatePro(1);
                break;
            case 2:
                // The search tab shows the margin in both branches, unlike the other tabs.
                setTopMarginStyle(View.VISIBLE, R.color.White);
                // 切换到搜索
                currentTab = 2;
                contentContainer.removeAllViews();
                // An empty search URL in Session selects the native UISearch page with the top
                // container shown. Any other URL loads that page in ThreeTabWebViewActivity and
                // hides the top bar, the divider and the container.
                if (Session.getInstance().getSearchPageUrl().equals("")) {
                    contentContainer.addView(localActivityManager
                            .startActivity(getString(R.string.Act_Search),
                                    new Intent(UIMain.this, UISearch.class))
                            .getDecorView());
                    // After removeAllViews, child 0 is the search decor view that was just added,
                    // so touches on it hide the keyboard.
                    KeyboardUtils.setupHideKeyboardOnTouch(contentContainer.getChildAt(0), this);
                    topContainer.setVisibility(View.VISIBLE);
                } else {
                    topBar.setVisibility(View.GONE);
                    dividerLine.setVisibility(View.GONE);
                    topContainer.setVisibility(View.GONE);
                    Intent intent = new Intent(this, ThreeTabWebViewActivity.class);
                    intent.putExtra("isvisibilitytitle", true);
                    intent.putExtra("ISHOME", true);
                    intent.putExtra("PageUrl", Session.getInstance().getSearchPageUrl());
                    contentContainer.addView(localActivityManager
                            .startActivity(getString(R.string.Act_Search),
                                    intent)
                            .getDecorView());

                }
                bottomBar.setSelectIndexStatePro(2);
                break;
            case 3:
                // 切换到购物车
                topContainer.setVisibility(View.GONE);
                topBar.setVisibility(View.GONE);
                dividerLine.setVisibility(View.GONE);
                setTopMarginStyle(View.GONE, R.color.White);
                currentTab = 3;
                contentContainer.removeAllViews();
                Intent cartIntent = new Intent(this, CartFour.class);
                contentContainer.addView(localActivityManager.startActivity(getString(R.string.Act_Cart), cartIntent).getDecorView());
                bottomBar.setSelectIndexStatePro(3);
                break;
            case 4:
                // 切换到帐户
                currentTab = 4;
                setTopMarginStyle(View.GONE, R.color.White);
                contentContainer.removeAllViews();
                contentContainer.addView(localActivityManager.startActivity(getString(R.string.Act_Account),
                        new Intent(this, MyAccountActivity.class)).getDecorView());
                bottomBar.setSelectIndexStatePro(4);
                // The bar's mode 4 (title "我的" and the gear that opens UIAccount_More) is this tab's.
                topContainer.setVisibility(View.VISIBLE);
            // Case 4 has no break and falls into default, which only breaks.
            default:
                break;
        }
        // Bar mode numbers follow the tab codes.
        topBar.setBarMode(currentTab);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ConfigStore.putString(this, "CONFIG_SKIP_VERSION_FLUSH", Session.getInstance().getAppVersion());
        // A window feature has to be requested before any content is set, so this comes ahead of
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);

        // 开启硬件加速
        try {
            // Failures are swallowed so that a window flag problem cannot stop startup.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                getWindow()
                        .setFlags(
                                WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                                WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
            }
        } catch (Exception ex) {
        }

        // 透明状态栏
        try {
            // The vendor helpers fail quietly on other devices: the MIUI one returns false after
            // printing a trace, and the Meizu one returns false.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                        WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

                setMiuiStatusBarDarkMode(this, true);
                setMeizuStatusBarDarkMode(this, true);
            }
        } catch (Exception ex) {
        }

        // 友盟推送
        PushAgent.getInstance(this).onAppStart();

        // 应用启动初始化
        AppInitializer initTask = new AppInitializer(this);
        initTask.checkForUpdate();

        // 注册广播接收器，接收主Activity的通讯信息
        IntentFilter filter = new IntentFilter();
        // The same receiver object is registered twice, once for each filter, before the views
        // exist.
        filter.addAction("change_activity");
        this.registerReceiver(changeReceiver, filter);
        filter = new IntentFilter();
        filter.addAction("change_city");
        this.registerReceiver(changeReceiver, filter);

        setContentView(R.layout.main);
        if (ScreenUtils.getInstance(this.getApplicationContext()) == null) {
            new ScreenUtils(this);
        }
        initViews();
        // This must be set before selectTab below, because every tab case starts its child through
        // this manager.
        localActivityManager = getLocalActivityManager();
        Bundle tabBundle = new Bundle();
        tabBundle.putBoolean("IsFromMain", false);
        tabBundle.putInt("ActivityCode", Enums.ActivityCode.HOME.getValue());
        selectTab(tabBundle);

        // Only one path runs. With a deep link, the city picker and the start ad are skipped, and
        // any exception thrown while routing the link is dropped.
        if (Session.getInstance().getDeepLinkUri() != null) {
            try {
                handleDeepLink();
            } catch (Exception ex) {
            }
        } else
            showStartupDialogs();
    }

    /**
     * An empty saved "city" in the "Setting" file opens the site picker with request 10.
     * Otherwise, if Session holds a home item, one with no drawable clears the
     * CONFIG_SKIP_HOME_CANCEL flag, and one with a drawable opens UIStartAD with request 11 and
     * sets the flag to "true". If there is no home item, nothing happens.
     */
    public void showStartupDialogs() {
        SharedPreferences sp = getSharedPreferences("Setting", Context.MODE_PRIVATE);
        String city = sp.getString("city", "");
        if (city.equals("")) {
            // 第一次使用该程序选择送货城市
            Intent intent = new Intent();
            intent.setClass(this, UISelectSites.class);
            intent.putExtra("city", topBar.getSite());

            startActivityForResult(intent, 10);
        } else if (Session.getInstance().getHomeItem() != null) {
            if (Session.getInstance().getHomeItem().getDrawable() == null) {
                ConfigStore.remove(this, "CONFIG_SKIP_HOME_CANCEL");
            } else {
                // 启动广告图片
                Intent intent = new Intent();
                intent.setClass(this, UIStartAD.class);
                startActivityForResult(intent, 11);
                ConfigStore.putString(this, "CONFIG_SKIP_HOME_CANCEL", "true");
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK results reach the switch. Request code R.id.Act_Account reselects tab 4,
        // which selectTab skips if it is already current.
        if (resultCode == Activity.RESULT_OK)
            switch (requestCode) {
                case 10: {
                    topBar.setSite(data.getStringExtra("city"));
                }
                break;
                case R.id.Act_Account: {
                    if (resultCode == Activity.RESULT_OK) {
                        Bundle tabBundle = new Bundle();
                        tabBundle.putBoolean("IsFromMain", false);
                        tabBundle.putInt("ActivityCode", 4);
                        selectTab(tabBundle);
                    }
                }
                break;
            }
        // This check sits outside the result check, so isFromStartAd is set after the ad screen
        // closes with any result, including cancel.
        if (requestCode == 11) {
            Session.getInstance().putAttribute("isFromStartAd", true);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first down event of a back press counts. On the home child, a press more than
        // 2000 ms after the last prompt shows the prompt again; otherwise the app exits. For
        // example, with the last prompt at 0, a press at 10000 prompts and stores 10000, and a
        // press at 11500 (1500 ms later) calls exitApp. On any other child, the bottom bar is
        // asked to select index 0.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {
            if (localActivityManager.getCurrentId().equals(getString(R.string.Act_Home))) {
                long currentTime = System.currentTimeMillis();
                if (currentTime - lastBackPressTime > 2000) {
                    DialogManager.getInstance().showMessage(this, "再次点击将退出客户端");
                    lastBackPressTime = currentTime;
                    return true;
                } else
                    exitApp();
            } else
                bottomBar.selectTab(0);

            return true;
        }

        // Other keys return false without calling super.
        return false;
    }

    @Override
    public boolean onMenuOpened(int featureId, Menu menu) {
        // Returning false stops the options menu panel from being shown.
        return false;
    }

    /**
     * unregisterReceiver throws if the receiver is not registered, for example on a second call,
     * so it is wrapped in a try.
     */
    public void exitApp() {
        try {
            if (changeReceiver != null) {
                unregisterReceiver(changeReceiver);
            }
        }
        catch (Exception ex){}

        UserLogCollector.stopTimer();
        // Clears Session, including the bars stored there in initViews.
        Session.getInstance().clear();
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        refreshMessageBadge();
        // The message is shown only once, because it is reset to "" before the dialog opens.
        String msg = Session.getInstance().getPendingMessage();
        if (msg != null && !msg.equals("")) {
            Session.getInstance().setPendingMessage("");
            DialogManager.getInstance().showDialog(this, getResources().getString(R.string.dialog_tips), msg);
        }

    }

    @Override
    protected void onDestroy() {
        // The analytics call runs before the process is killed. Killing the process ends the whole
        // app, not just this activity.
        super.onDestroy();
        MobclickAgent.onKillProcess(this.getApplicationContext());
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(0);
    }

    /**
     * Deep Link 的逻辑处理
     */
    private void handleDeepLink() {
        // The screen is chosen by the URI host; an unmatched host does nothing. The URI stays in
        // Session after this runs. For example, search?strwhere=shoes opens UISearchResult with
        // CommodityName "shoes".
        Uri uri = Session.getInstance().getDeepLinkUri();
        Bundle bundle = new Bundle();
        if (uri != null) {
            if ("usercenter".equals(uri.getHost())) {
                Bundle tabBundle = new Bundle();
                tabBundle.putBoolean("IsFromMain", true);
                tabBundle.putInt("ActivityCode", Enums.ActivityCode.ACCOUNT.getValue());
                selectTab(tabBundle);
            } else if ("categorylist".equals(uri.getHost())) {
                // A categoryid that is missing or empty ignores the link. A missing title is
                // passed as "".
                if (uri.getQueryParameter("categoryid") != null
                        && !"".equals(uri.getQueryParameter("categoryid"))) {
                    UIPromotionCategoryList
                            .startWithCategoryId(
                                    this,
                                    uri.getQueryParameter("title") == null ? ""
                                            : uri.getQueryParameter("title"),
                                    uri.getQueryParameter("categoryid")

                            );
                }
            } else if ("commoditydetail".equals(uri.getHost())) {
                if (uri.getQueryParameter("commodityid") != null
                        && !"".equals(uri.getQueryParameter("commodityid"))) {
                    bundle.putString("CommodityId",
                            uri.getQueryParameter("commodityid"));
                    // The "commentid" parameter is what gets stored under "categoryID"; it can be
                    // null.
                    bundle.putString("categoryID",
                            uri.getQueryParameter("commentid"));
                    bundle.putInt("referrerCode", 0);
                    startActivityWithExtras(UIGoodDetailsFour.class, bundle);
                }
            } else if ("search".equals(uri.getHost())) {
                if (uri.getQueryParameter("strwhere") != null
                        && !"".equals(uri.getQueryParameter("strwhere"))) {
                    bundle.putString("CommodityName",
                            uri.getQueryParameter("strwhere"));
                    startActivityWithExtras(UISearchResult.class, bundle);
                }
            } else if ("shopcart".equals(uri.getHost())) {
                Bundle tabBundle = new Bundle();
                tabBundle.putBoolean("IsFromMain", true);
                tabBundle.putInt("ActivityCode", 3);
                selectTab(tabBundle);
            } else if ("huabeipay".equals(uri.getHost()) && ApiUrls.isStorePage(uri.getQueryParameter("redirecturl"))) {
                Intent intent = new Intent();
                intent.setClass(this, UIWebPage.class);
                intent.putExtra("PageUrl", uri.getQueryParameter("redirecturl"));
                startActivity(intent);
            }
        }
    }

    /**
     * 通用打开新界面
     *
     * @param destActivity 新Activity的class对象
     * @param extras       要传递的参数，可以为null
     */
    public void startActivityWithExtras(Class<?> destActivity, Bundle extras) {
        // When extras is null, the intent is started without extras.
        Intent intent = new Intent(this, destActivity);
        if (extras != null) {
            intent.putExtras(extras);
        }
        startActivity(intent);
    }

    /**
     * 设置状态栏深色浸色样式
     *
     * @param dark 是否把状态栏字体及图标颜色设置为深色
     * @return boolean 成功执行返回true
     */
    public static boolean setMiuiStatusBarDarkMode(Activity activity, boolean dark) {
        // Reads the dark-mode flag constant from MiuiWindowManager$LayoutParams by reflection,
        // then calls the window's setExtraFlags(value, mask) with the flag as the mask. The value
        // is the flag when dark and 0 when not, so the call sets or clears only that bit. Any
        // reflection failure, such as the class being absent, returns false.
        boolean result = true;
        Class<? extends Window> clazz = activity.getWindow().getClass();
        try {
            Class<?> layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
            Field field = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
            // The field is static, so the object argument is ignored.
            int darkModeFlag = field.getInt(layoutParams);
            Method extraFlagField = clazz.getMethod("setExtraFlags", int.class, int.class);
            extraFlagField.invoke(activity.getWindow(), dark ? darkModeFlag : 0, darkModeFlag);
        } catch (Exception e) {
            result = false;
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 设置状态栏深色浸色样式
     *
     * @param dark 是否把状态栏字体及图标颜色设置为深色
     */
    public static boolean setMeizuStatusBarDarkMode(Activity activity, boolean dark) {
        // Uses reflection to read a private static bit and the instance field meizuFlags from
        // WindowManager.LayoutParams, then sets or clears that bit. For example, flags 0b0100 with
        // bit 0b0001 become 0b0101 when dark and stay 0b0100 when light. It returns false for a
        // null activity or on any failure.
        boolean result = false;
        if (activity != null) {
            try {
                WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
                Field darkFlag = WindowManager.LayoutParams.class
                        .getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON");
                Field meizuFlags = WindowManager.LayoutParams.class
                        .getDeclaredField("meizuFlags");
                darkFlag.setAccessible(true);
                meizuFlags.setAccessible(true);
                int bit = darkFlag.getInt(null);
                int value = meizuFlags.getInt(lp);
                if (dark) {
                    value |= bit;
                } else {
                    value &= ~bit;
                }
                meizuFlags.setInt(lp, value);
                // The modified attributes are passed back so the window applies the change.
                activity.getWindow().setAttributes(lp);
                result = true;
            } catch (Exception e) {
            }
        }
        return result;
    }


    /**
     * Clears the entire "account_indicate" file, so both counters read by getMessageCount go back
     * to 0.
     */
    public static void clearAccountIndicator(Context context) {
        SharedPreferences sp = context.getSharedPreferences("account_indicate", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.clear();
        editor.commit();
    }

    /**
     * Null or empty values are ignored. A non-numeric value such as "12a" makes parseInt throw,
     * the exception is dropped and the old count stays. Only "msgcount" is written here.
     */
    public static void setMessageCount(Context context, String value) {
        if (!TextUtils.isEmpty(value)) {
            try {
                int intq = Integer.parseInt(value);
                SharedPreferences sp = context.getSharedPreferences("account_indicate", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sp.edit();
                editor.putInt("msgcount", intq);
                editor.commit();
            } catch (Exception ex) {

            }
        }
    }

    /**
     * Sums the two counters, each defaulting to 0. For example, msgcount 3 and msgcount_huanxin 2
     * give 5.
     */
    public static int getMessageCount(Context context) {
        SharedPreferences sp = context.getSharedPreferences("account_indicate", Context.MODE_PRIVATE);
        int result = sp.getInt("msgcount", 0);
        result += sp.getInt("msgcount_huanxin", 0);
        return result;
    }
}
