/*
 * Activity for the store's home screen, built from a server-configured list of banners. On
 * creation it first binds the copy of the home data cached as JSON in the "home_info" preferences.
 * It then requests the home API, rebinds when the response differs from what is already shown, and
 * saves the new JSON. Each banner's type string selects both a row layout and a bind routine in
 * the multi-type list adapter. Floating, popup, bottom, head and foot ads are bound from the same
 * response. Location updates look up the current city and may offer to switch the delivery city.
 * State is shared through the Session singleton and the "Setting", "home_info" and "user"
 * preference files.
 */
package com.norterix.udistributestore.app;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.listener.OnItemClickListener;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.github.jdsjlzx.interfaces.OnRefreshListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.google.gson.Gson;
import android.util.Log;
import com.umeng.analytics.MobclickAgent;
import com.norterix.udistributestore.EWidget.CountdownView;
import com.norterix.udistributestore.EWidget.ENoticeView;
import com.norterix.udistributestore.EWidget.LoadingDialog;
import com.norterix.udistributestore.EWidget.WrapMoreView;
import com.norterix.udistributestore.app.activity.ReviewActivity;
import com.norterix.udistributestore.app.base.BaseCart;
import com.norterix.udistributestore.app.dialog.LocationDialog;
import com.norterix.udistributestore.app.cartfour.CartFour;
import com.norterix.udistributestore.app.gooddetailsfour.DraweeBannerHolder;
import com.norterix.udistributestore.app.login.UILogin;
import com.norterix.udistributestore.controls.CstBottomBar;
import com.norterix.udistributestore.entity.ConfigStore;
import com.norterix.udistributestore.entity.Session;
import com.norterix.udistributestore.entity.model.ECart;
import com.norterix.udistributestore.entity.model.EHomeBanner;
import com.norterix.udistributestore.entity.model.EHomeBannerAll;
import com.norterix.udistributestore.entity.model.EHomeBannerItem;
import com.norterix.udistributestore.entity.model.EMyAccount;
import com.norterix.udistributestore.net.ApiClient;
import com.norterix.udistributestore.net.ProductClient;
import com.norterix.udistributestore.net.ResultCallback;
import com.norterix.udistributestore.utils.AppPrefs;
import com.norterix.udistributestore.utils.ApiMessage;
import com.norterix.udistributestore.utils.DialogManager;
import com.norterix.udistributestore.utils.GoodsXmlUtil;
import com.norterix.udistributestore.utils.PrefsHelper;
import com.norterix.udistributestore.utils.ScreenUtils;
import com.norterix.udistributestore.utils.TimeLogger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 类名 UIHomePage
 * 用途 首页
 */
public class UIHomePage extends BaseCart implements OnClickListener, AMapLocationListener {
    /**
     * City label in the top bar. Every place that writes it applies the same rule: a name of four
     * or more characters is shown as is at 11sp, and a shorter one is shown at 14sp padded with
     * two spaces on each side. For example, "北京" becomes "  北京  ", while "乌鲁木齐" stays unpadded at
     * 11sp.
     */
    private TextView cityTextView;   // 城市
    /**
     * Gson JSON of the home data last bound, or of the cached copy read at start; an empty string
     * when nothing is cached. handleHomeInfo compares each response against it to skip an
     * unchanged rebind, and onResume treats an empty value as a reason to fetch.
     */
    private String homeJson;

    private LRecyclerView homeRecyclerView;
    /**
     * Multi-type adapter over the banner list. bindBanners creates it once, when loadCount is 0;
     * later binds only replace its data.
     */
    private com.zhy.base.adapter.recyclerview.MultiItemCommonAdapter bannerAdapter;
    /**
     * Finger Y position where a pull past the list end began. The foot-banner touch listener sets
     * it together with the bottom-image layout params below.
     */
    private float touchStartY;
    private ViewGroup.LayoutParams bottomImgLayoutParams;
    /**
     * Wrapper that homeRecyclerView receives as its adapter instead of bannerAdapter itself.
     */
    private LRecyclerViewAdapter lRecyclerViewAdapter;
    /**
     * Badge view cached by getCartNumView from the bottom bar. onResume declares its own local
     * variable with the same name and a different view id.
     */
    private TextView cartNumTextView;

    /**
     * Login state seen at the last onResume, or at construction. A mismatch on resume means the
     * login state has changed since then, and the home data is fetched again.
     */
    private boolean wasLoggedIn = Session.getInstance().isLogin();
    boolean isResumed = true;

    /**
     * Once the close button sets this, the condition in bindBottomAd fails for every later
     * response in this activity instance, so the bottom ad stays hidden.
     */
    boolean bottomAdClosed = false;              //底部广告点击之后不在弹出

    /**
     * Created in initLocation and stopped in onPause. A new client is created on resume only when
     * the session's home item is flagged as loading.
     */
    private AMapLocationClient locationClient;//高德定位

    /**
     * True from onPause (unless the one-shot skip flag is set) until onResume. While it is set,
     * the home request's error callback returns before showing any toast.
     */
    private boolean isPaused = false;

    /**
     * Compared in onCityLocated so that a city the user cancelled is not offered again. Only the
     * most recently declined id is kept.
     */
    private String declinedCityId;//用户拒绝切换的城市id

    /**
     * onCreate sets the content view itself with setContentView.
     */
    @Override
    protected int getLayoutResId() {
        return 0;
    }

    /**
     * Floating activity image. bindFloatingBanner stores its banner item in the view tag, and
     * onClick opens that item through Redict.
     */
    private SimpleDraweeView floatingAdView;

    /**
     * Sets up the home list and its helpers. This must run before loadLocalHome, which binds data
     * into homeRecyclerView.
     */
    private void initViews() {
        floatingAdView = (SimpleDraweeView) findViewById(R.id.iv_activities);
        floatingAdView.setOnClickListener(this);

        homeRecyclerView = (LRecyclerView) findViewById(R.id.activity_home_page_recyclerView);
        homeRecyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
        // Pull-to-refresh runs the home request again. finishRefresh closes the indicator on
        // success, on error and when the data is unchanged.
        homeRecyclerView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                requestHomeInfo();
            }
        });
        // The back-to-top button smoothly scrolls the list to the first item.
        findViewById(R.id.activity_home_page_top_pic).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                homeRecyclerView.smoothScrollToPosition(0);
            }
        });
        findViewById(R.id.home_title_bar_layout).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        homeRecyclerView.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
            }
        });


        //滑动超过两屏后显示回到顶部按钮
        homeRecyclerView.setLScrollListener(new LRecyclerView.LScrollListener() {
            @Override
            public void onScrollUp() {

            }

            @Override
            public void onScrollDown() {

            }

            @Override
            public void onScrolled(int distanceX, int distanceY) {
                // The threshold is twice the screen height compared with distanceY as the list
                // reports it. For example, on a 1920 px tall screen the button shows above 3840
                // and becomes invisible again at or below it.
                if (distanceY > ScreenUtils.getInstance(mActivity).getScreenHeight() * 2) {
                    findViewById(R.id.activity_home_page_top_pic).setVisibility(View.VISIBLE);
                } else {
                    findViewById(R.id.activity_home_page_top_pic).setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void onScrollStateChanged(int state) {

            }
        });

        // Load more is turned off because the home feed arrives in a single response; the
        // load-more listener above has an empty body.
        homeRecyclerView.setLoadMoreEnabled(false);
        // Stops the scrolling notice in any recycled row that contains one. bindBanner1000000
        // calls setNotices again when such a row is rebound.
        homeRecyclerView.setRecyclerListener(new RecyclerView.RecyclerListener() {
            @Override
            public void onViewRecycled(RecyclerView.ViewHolder holder) {
                if (holder != null && holder.isRecyclable() && holder.itemView != null
                        && holder.itemView.findViewById(R.id.home_banner_1000000_ComponentNavs_eNoticeView) != null
                        && holder.itemView.findViewById(R.id.home_banner_1000000_ComponentNavs_eNoticeView) instanceof ENoticeView) {
                    ((ENoticeView) (holder.itemView.findViewById(R.id.home_banner_1000000_ComponentNavs_eNoticeView))).stopScrolling();
                }
            }
        });
    }

    /**
     * 功能 检测登录
     */
    private boolean loginChecked = false;

    /**
     * If the user is not logged in during onCreate, nothing happens and the flag stays false;
     * nothing else in this class calls it again.
     */
    private void checkLoginOnce() {
        if (!loginChecked && Session.getInstance().isLogin()) {
            loginChecked = true;
            requestUserAccount();
        }
    }

    /**
     * 功能 初始化最上面的购物车和城市
     */
    private void initTopBar() {
        // The cart icon opens the CartFour screen.
        findViewById(R.id.home_cart).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                Redirect(CartFour.class);
            }
        });
        ((ViewStub) findViewById(R.id.vsSite_top_bar)).inflate();
        // The city label sits in a ViewStub inflated just above, so it can only be found after
        // that inflate; for the same reason initTopBar must run only once.
        cityTextView = (TextView) findViewById(R.id.txtSite_top_bar);//城市
        // Reads the saved city name from the "Setting" file, under the key that saveCitySelection
        // writes. When no city is saved the value is empty, which falls into the short-name
        // branch: 14sp with padding only.
        SharedPreferences settings = getSharedPreferences("Setting", MODE_PRIVATE);
        String city = settings.getString("city", "");
        //判断城市名是否大于四个字符
        if (city.length() >= 4) {
            cityTextView.setTextSize(11);
        } else {
            cityTextView.setTextSize(14);
            city = "  " + city + "  ";
        }
        cityTextView.setText(city);
        cityTextView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request code 10 is matched in onActivityResult, which relabels the city from the
                // returned "city" extra. The current label text, padding included, is passed to
                // the picker.
                Intent intent = new Intent();
                intent.setClass(mActivity, UISelectSites.class);
                intent.putExtra("city", cityTextView.getText().toString());
                startActivityForResult(intent, 10);
            }
        });
        findViewById(R.id.home_title_bar_search).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the search screen; no result comes back from it.
                Intent intent = new Intent(mActivity, UISearchWhenSearchTabIsWebView.class);
                startActivity(intent);
            }
        });
    }


    /**
     * Call order matters here. initViews creates the list that loadLocalHome binds into, and
     * initTopBar finds cityTextView before onResume and saveCitySelection write to it. The cached
     * data is bound with loadCount 0, which creates the adapter, before the server response
     * arrives.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_homepage);

        // Runs before the views are set up. The account callback later touches the verify-reminder
        // views, which setContentView has already created by then.
        checkLoginOnce();

        initViews();
        initTopBar();

        initVerifyReminder();

        // Starts periodic location updates, which feed onLocationChanged and the city-switch
        // prompt.
        initLocation();

        loadLocalHome();//加载本地首页

        // Runs the saved-credential check in the background; its result is handled in
        // onAsyncTaskEnd.
        autoLogin();

        // Fetches fresh data even when a cached copy was just bound.
        requestHomeInfo();//请求服务器首页
    }

    /**
     * 功能 初始化审核提醒
     */
    private void initVerifyReminder() {
        // Called from onCreate and again on every onResume, so the reminder's visibility follows
        // the session environment as it changes, and the click listeners are set again each time.
        updateVerifyReminder();
        findViewById(R.id.homeverify_remiderbtn).setOnClickListener(this);
        findViewById(R.id.verify_reminder).setOnClickListener(this);
    }

    private void updateVerifyReminder() {
        // The reminder banner and its icon are hidden in the test environment and shown otherwise.
        if (Session.getInstance().isTestEnvironment()) {
            findViewById(R.id.verify_reminder).setVisibility(View.GONE);
            findViewById(R.id.verify_remindericon).setVisibility(View.GONE);
        } else {
            findViewById(R.id.verify_reminder).setVisibility(View.VISIBLE);
            findViewById(R.id.verify_remindericon).setVisibility(View.VISIBLE);
        }
    }

    /**
     * 功能 获取用户账户信息
     */
    public void requestUserAccount() {
        // Sends an empty object as the request body. Errors are ignored, so the reminder keeps
        // whatever visibility it had.
        ApiClient.requestWithObject("norterix.mapi.v1.usercenter.get", new Object(), new ResultCallback<EMyAccount>() {
            @Override
            public void onSuccess(EMyAccount obj, ApiMessage.Head head) {
                handleAccount(obj, head);
            }

            @Override
            public void onError(Exception error, int errorCode) {

            }

            public void handleAccount(EMyAccount account, ApiMessage.Head head) {
                // Only response code "1" with a non-null account changes anything: the head's user
                // state becomes the session environment, then the reminder visibility is
                // recomputed from it.
                if ("1".equals(head.getRspCode()) && account != null) {
                    //更改环境
                    Session.getInstance().setEnvironment(head.getUserState());
                    updateVerifyReminder();
                }
            }
        });
    }

    /**
     * 初始化定位
     */
    private void initLocation() {
        // Each call creates a new client. onPause stops the current one, and onResume calls this
        // method again only when the session's home item is marked as loading.
        locationClient = new AMapLocationClient(this);
        AMapLocationClientOption locationOption = new AMapLocationClientOption();
        locationClient.setLocationListener(this);
        //设置定位模式为高精度模式
        locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        // Updates arrive every 10 000 ms, that is every 10 s. setNeedAddress(true) makes each
        // result carry the city and province names that onLocationChanged reads.
        locationOption.setInterval(10000L);
        locationOption.setNeedAddress(true);
        locationOption.setWifiActiveScan(true);
        //设置定位参数
        locationClient.setLocationOption(locationOption);
        //启动定位
        locationClient.startLocation();
    }

    /**
     * Uses the credentials saved in the "user" file. logout blanks both of them, so after a logout
     * this method does nothing until new credentials are saved. The check runs as the background
     * task "detec".
     */
    public void autoLogin() {
        //自动登录
        SharedPreferences pref = getSharedPreferences("user", MODE_PRIVATE);//读取保存的登录信息
        String userName = pref.getString("username", "");
        String password = pref.getString("pwd", "");
        // Both the name and the password must be non-empty; one missing value skips the check.
        if (!userName.equals("") && !password.equals("")) {//判断是否有历史登录数据
            executeAsyncTask("detec", new String[]{userName, password});
        }
    }

    /**
     * Extras are added only when a bundle is given; a null bundle starts the activity with a bare
     * intent.
     */
    @Override
    public void Redirect(Class<?> newActivityClass, Bundle bundle) {
        Intent intent = new Intent(this, newActivityClass);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
    }

    /**
     * Opens the banner item stored in the view's tag. A null view, or a view with no tag, is
     * ignored.
     */
    public void Redict(View view) {
        if (view != null && view.getTag() != null) {
            ((EHomeBannerItem) view.getTag()).startActivity(mActivity);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Unless the one-shot config flag equals "true", this closes the refresh indicator, marks
        // the page paused and cancels the in-flight home request by its method name. When the flag
        // is set, it is removed instead, so it covers a single pause.
        if (!"true".equals(ConfigStore.getString(this, "CONFIG_SKIP_HOME_CANCEL"))) {
            finishRefresh();
            isPaused = true;
            ApiClient.cancel("norterix.mapi.v4.app.home.get");
        } else {
            ConfigStore.remove(this, "CONFIG_SKIP_HOME_CANCEL");
        }
        isResumed = false;
        // Location updates stop on every pause, whichever branch ran above.
        locationClient.stopLocation();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    /**
     * 功能 确定是否刷新数据
     */
    private boolean needRefreshFloating = true;
    /**
     * Set at the end of loadLocalHome. Until then bindPopupAd and bindBottomAd do nothing, so the
     * cached data bound at start shows no popup or bottom ad; only later binds, from server
     * responses, do.
     */
    private boolean bannersInitialized = false;//是否初始化数据了

    @Override
    protected void onResume() {
        isPaused = false;
        isResumed = true;
        super.onResume();
        // When data is already bound: a pending notification forces a full rebind, because
        // loadCount 1 bypasses the unchanged-data check in handleHomeInfo. A changed login state
        // refetches, and so does data older than 120 s. For example, lastRefreshTime 1000 and a
        // current time of 1121 give 121 > 120. With no data bound, the home data is requested
        // unconditionally.
        if (!TextUtils.isEmpty(homeJson)) {
            if (Session.getInstance().isNotified()) {
                Session.getInstance().setNotified(false);
                loadCount = 1;
                needRefreshFloating = true;
                requestHomeInfo();
            } else if (Session.getInstance().isLogin() != wasLoggedIn) {
                requestHomeInfo();
            } else if ((lastRefreshTime > 0) && ((System.currentTimeMillis() / 1000) - lastRefreshTime) > 120) {
                requestHomeInfo();
            }
        } else {
            requestHomeInfo();
        }
        // Remembers the current login state for the next resume's comparison.
        wasLoggedIn = Session.getInstance().isLogin();
        // Restarts location when the session's home item asks for it, then clears that request so
        // the next resume does not restart it again.
        if (Session.getInstance().getHomeItem() != null && Session.getInstance().getHomeItem().getIsLoading()) {
            initLocation();
            Session.getInstance().getHomeItem().setIsLoading(false);
        }

        // Relabels from the session city using the same size rule. A null session city leaves the
        // label blank.
        String city = "";
        //用来更新首页位置信息
        if (Session.getInstance().getCity() != null) {
            city = Session.getInstance().getCity();
            if (city.length() >= 4) {
                cityTextView.setTextSize(11);
            } else {
                cityTextView.setTextSize(14);
                city = "  " + city + "  ";
            }
        }
        cityTextView.setText(city);

        initVerifyReminder();

        // Cart badge: hidden when the session cart count is zero or below, otherwise shows that
        // count. This local variable uses a different view id from the cartNumTextView field.
        TextView cartNumTextView = (TextView) findViewById(R.id.txt_homecartnum);
        if (Session.getInstance().getCartCount() <= 0) {
            cartNumTextView.setVisibility(View.GONE);
        } else {
            cartNumTextView.setVisibility(View.VISIBLE);
            cartNumTextView.setText(Session.getInstance().getCartCount() + "");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Lazily looks up the badge inside the bottom bar stored in the session under "cstBottomBar"
     * and caches it. It returns null while that bar is absent and tries the lookup again on the
     * next call.
     */
    @Override
    public TextView getCartNumView() {
        if (cartNumTextView != null) {
            return cartNumTextView;
        } else {
            CstBottomBar bar = (CstBottomBar) Session.getInstance().getAttribute("cstBottomBar");
            if (bar != null) {
                cartNumTextView = (TextView) bar.findViewById(R.id.txt5CartNum_bottom_bar);
            }
            return cartNumTextView;
        }
    }

    @Override
    public void onClick(View v) {
        // Both reminder views open the login screen when the user is logged out and the review
        // screen otherwise. Every other id, the floating ad included, opens the tagged banner item
        // through Redict.
        switch (v.getId()) {
            case R.id.verify_reminder://更多方式去认证
            case R.id.homeverify_remiderbtn://点击去认证
                if (!Session.getInstance().isLogin()) {
                    Intent intent = new Intent();
                    intent.setClass(mActivity, UILogin.class);
                    startActivity(intent);
                } else {
                    ReviewActivity.startReview(mActivity, false);
                }
                break;
            case R.id.iv_activities:
                Redict(v);
                break;
            default:
                Redict(v);
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return false;
    }

    @Override
    public void onAsyncTaskStart(String taskName, Object[] params) {
        super.onAsyncTaskStart(taskName, params);
    }

    @Override
    public Object onAsyncTaskInBackground(String taskName, Object[] params) {
        // Dispatches by task name. "detec" checks the saved credentials, "location" looks up the
        // city for a province and city pair, and "headerImg" loads an image from a URL. Any other
        // name yields null, which onAsyncTaskEnd reports as a data error.
        Object result = null;
        if (taskName.equals("detec"))//检测自动登录
            result = ProductClient.autoLogin((String) params[0], (String) params[1]);
        else if (taskName.equals("location"))
            result = ProductClient.getCityInfo((String) params[0], (String) params[1]);
        else if (taskName.equals("headerImg")) {
            result = ProductClient.loadDrawableFromUrl((String) params[0]);
        }
        return result;
    }

    /**
     * 首次加载刷新后缓存首页 数据和时间戳
     */
    private int lastRefreshTime = (int) (System.currentTimeMillis() / 1000);
    /**
     * Pull-past-end state for the foot banner. canPullDown allows a new pull to start, and
     * isPulling stays true while the finger stretches the bottom image; ACTION_UP resets both.
     */
    private boolean canPullDown = true;
    private boolean isPulling = false;

    /**
     * 0 means the banner adapter does not exist yet; bindBanners creates it in that case and adds
     * one after every bind. The value 1 also turns off the unchanged-data skip in handleHomeInfo,
     * and onResume relies on that to force a rebind.
     */
    private int loadCount = 0; // 刷新次数


    /**
     * Fetches the home layout; results go through handleHomeInfo and onError below. It is called
     * from onCreate, onResume, pull-to-refresh and saveCitySelection.
     */
    private void requestHomeInfo() {
        TimeLogger.logDebug("Blin UIHomePage", "getHomeInfo run--------------------------");
        ApiClient.request("norterix.mapi.v4.app.home.get", new ResultCallback<EHomeBannerAll>() {
            @Override
            public void onSuccess(EHomeBannerAll data, ApiMessage.Head head) {
                handleHomeInfo(data, head);
            }

            @Override
            public void onError(Exception error, int errorCode) {
                TimeLogger.logInfo("Blin UIHomePage", "errorCode:" + errorCode + "   " + error.getMessage());
                finishRefresh();
                // If nothing has been bound yet, this binds null so the list still receives an
                // empty adapter and loadCount moves on to 1.
                if (loadCount == 0) {
                    bindMainViews(null, loadCount);
                }
                if (isPaused) return;
                if (error != null) {
                    Log.e("Blin UIHomePage", error.toString() + " , errorCode = " + errorCode);
                }
                // Error code 10001 produces no toast. Other codes show the server error text
                // followed by ApiClient's description of the code.
                if (errorCode != 10001) {
                    showShortText(getResources().getString(R.string.server_error_3) + ":" + ApiClient.toErrors(errorCode));
                }
            }

            public void handleHomeInfo(EHomeBannerAll data, ApiMessage.Head head) {
                // lastRefreshTime takes the device's current second before the response code is
                // checked. So even a response with a failure code restarts the 120 s staleness
                // window and the countdown base used by bindBanner1000001.
                lastRefreshTime = Integer.parseInt(currentTimestamp(head.getPostTime()));
                if (head.getRspCode() != null && "1".equals(head.getRspCode())) {
                    // Skips rebinding when the response serialises to the same JSON as the bound
                    // data, except when loadCount is 1. Trace: the cached bind leaves loadCount at
                    // 1, so the first server response rebinds even if identical and moves it to 2;
                    // later identical responses are skipped.
                    if (homeJson != null && new Gson().toJson(data).equals(homeJson) && loadCount != 1) {
                        TimeLogger.logInfo("Blin UIHomePage", "getinfo list_jsonresult no change and no necessary to update!!!");
                        finishRefresh();
                    } else {
                        bindMainViews(data, loadCount);
                    }
                } else if (!TextUtils.isEmpty(head.getRspMsg())) {
                    showShortText(head.getRspMsg());
                    finishRefresh();
                }
            }
        });
    }

    /**
     * Returns the device's current time in whole seconds as a decimal string; handleHomeInfo
     * parses it back with Integer.parseInt.
     */
    public static String currentTimestamp(String utcTimestamp) {
        long ts = System.currentTimeMillis() / 1000;
        return String.valueOf(ts);
    }

    @Override
    public void onAsyncTaskCancelled(String taskName) {
        // Both failure callbacks for background tasks close the refresh indicator before the base
        // class handles them.
        TimeLogger.logInfo("Blin UIHomePage", "onAsyncTaskCancelled taskName:" + taskName);
        finishRefresh();
        super.onAsyncTaskCancelled(taskName);
    }

    @Override
    public void onAsyncTaskError(String device_id, String taskName, Exception e) {
        TimeLogger.logInfo("Blin UIHomePage", "onAsyncTaskError taskName:" + taskName);
        finishRefresh();
        super.onAsyncTaskError(device_id, taskName, e);
    }

    @Override
    public void onAsyncTaskEnd(String deviceId, String taskName, Object[] old, Object result) {
        // A null result from any task shows a generic error dialog. For "detec", code "4" shows
        // the server message and logs out. For "location", code "1" with a City object in the body
        // hands that object to onCityLocated. Any exception raised here is only printed.
        TimeLogger.logInfo("Blin UIHomePage", "onAsyncTaskEnd taskName:" + taskName);
        try {
            finishRefresh();
            if (result != null) {
                if (taskName.equals("detec")) {
                    ApiMessage json = (ApiMessage) result;
                    if (json.getHead().getRspCode().equals("4")) {
                        DialogManager.getInstance().showMessage(this, json.getHead().getRspMsg());
                        logout();
                    }
                }
                if (taskName.equals("location")) {
                    ApiMessage json = (ApiMessage) result;
                    if (json.getHead().getRspCode().equals("1")) {
                        JSONObject obj = json.getBody().optJSONObject("City");
                        if (obj != null) {
                            if (obj.optString("Id") != null && obj.optString("Code") != null) {
                                onCityLocated(obj);
                            }
                        }
                    }
                }
            } else {
                DialogManager.getInstance().showMessage(this, "获取数据异常，请重试");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Clears the bound phone and blanks the saved credentials and identity fields in the "user"
     * file, which stops autoLogin from running again. It then clears the token, area code, cart,
     * push token and saved goods from storage and session, and records a "Logout" analytics event.
     */
    public void logout() {
        AppPrefs.setBindPhone(getApplicationContext(), "");
        SharedPreferences user = getSharedPreferences("user", MODE_PRIVATE);
        SharedPreferences.Editor editor = user.edit();
        editor.putBoolean("auto", false);
        editor.putString("userId", "");
        editor.putString("openId", "");
        editor.putString("channel", "");
        editor.putString("username", "");
        editor.putString("pwd", "");
        editor.putString("DisplayName", "");
        // commit writes synchronously, so the blank credentials are stored before the session
        // state below is cleared.
        editor.commit();
        //清除token
        PrefsHelper.clearToken(this);
        //清除区域码
        Session.getInstance().setAreaCode("");
        //退出登录清除购物车
        Session.getInstance().setCart((ECart) null);
        Session.getInstance().setPushToken(null);
        //退出登录清除商品
        GoodsXmlUtil.deleteGoods();
        Session.getInstance().setProducts((List) null);

        MobclickAgent.onEvent(this, "Logout");
    }

    /**
     * Nothing happens when the session device uuid and the located city id match either of two
     * fixed pairs; both sides of those comparisons are lowercased first. The later check against
     * the session id and declinedCityId compares the strings exactly.
     */
    public void onCityLocated(JSONObject obj) {
        if ((Session.getInstance().getDeviceUuid().toLowerCase()
                .equals("98373b1b-201c-4753-b540-14bb1cd6564e") &&
                obj.optString("Id").toLowerCase()
                        .equals("312d0556-0671-4f2e-8bac-7b8873b5a03a"))
                ||
                (Session.getInstance()
                        .getDeviceUuid().toLowerCase()
                        .equals("15b6c4e6-69f2-4001-a631-62c0c36102b1") &&
                        obj.optString("Id").toLowerCase()
                                .equals("eabbe02f-59e0-46e6-90e7-cd8a89dbb98f"))) {

        } else {
            // The prompt appears only when the located city id differs from the stored one and
            // has not been declined before.
            // saveCitySelection stores the chosen id into Session, so after confirming, the same
            // location does not prompt again.
            if (!(Session.getInstance().getDeviceUuid().equals(obj.optString("Id"))) && !obj.optString("Id").equals(declinedCityId)) {
                // Passes the name, id, site code and show-district flag read from the City object.
                confirmCityChange(obj.optString("Name"), obj.optString("Id"), obj.optString("Code"), obj.optString("IsShowDis"));
            }
        }
    }

    /**
     * 功能 测试新功能广播
     */
    public void sendRefreshNewsBroadcast(EHomeBannerAll allBanners) {
        // Sends the refresh-news action only when data is non-null; the data itself is not put in
        // the intent.
        if (allBanners != null) {
            Intent intent = new Intent();
            intent.setAction("com.norterix.udistributestore.app.action.ACTION_REFRESH_NEWS");
            sendBroadcast(intent);
        }
    }

    /**
     * 功能 根据服务器返回更改界面风格
     */
    public void updateTopStyle(EHomeBannerAll allBanners) {
        // Style "0" gives a solid colour with alpha 217 out of 255. Any other non-empty style
        // gives a background image, with a separate image below KitKat. Null data or an empty
        // style leaves the title bar unchanged.
        if (allBanners != null && !TextUtils.isEmpty(allBanners.getTopImgStyle())) {
            if (allBanners.getTopImgStyle().equals("0")) {
                findViewById(R.id.home_page_title).setBackgroundColor(Color.argb(217, 105, 201, 209));
            } else {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                    findViewById(R.id.home_page_title).setBackgroundResource(R.mipmap.top_bg_newyear_2);
                } else {
                    findViewById(R.id.home_page_title).setBackgroundResource(R.mipmap.top_bg_newyear);
                }
            }
            // Below KitKat the title bar also loses its padding and is set to 40 dp tall.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                findViewById(R.id.home_page_title).setPadding(0, 0, 0, 0);
                ViewGroup.LayoutParams linearParams = findViewById(R.id.home_page_title).getLayoutParams(); //取标题栏当前的布局参数
                linearParams.height = ScreenUtils.getInstance(mActivity).dpToPx(40.0f); // 高度设为40dp
                findViewById(R.id.home_page_title).setLayoutParams(linearParams); //使设置好的布局参数应用到控件
            }
        }
    }


    /**
     * Builds the list adapter on the first bind and swaps its data afterwards, then binds the
     * head, foot, popup and bottom ads and caches non-null data.
     */
    public void bindBanners(final EHomeBannerAll all, int loadCount) {
        if (loadCount == 0) {
            com.zhy.base.adapter.recyclerview.MultiItemTypeSupport<EHomeBanner> provider = new com.zhy.base.adapter.recyclerview.MultiItemTypeSupport<EHomeBanner>() {
                @Override
                public int getLayoutId(int viewtype) {
                    // Any view type not listed, including 0 from an unparsable type, falls back to
                    // the single-image layout.
                    int rleid = R.layout.home_banner_1000002;
                    switch (viewtype) {
                        case 1000000:
                            rleid = R.layout.home_banner_1000000;
                            break;
                        case 1000001:
                            rleid = R.layout.home_banner_1000001;
                            break;
                        case 1000003:
                            rleid = R.layout.home_banner_1000003;
                            break;
                        case 1000004:
                            rleid = R.layout.home_banner_1000004;
                            break;
                        case 1000005:
                            rleid = R.layout.home_banner_1000005;
                            break;
                        case 1000006:
                            rleid = R.layout.home_banner_1000006;
                            break;
                        case 1000012:
                            rleid = R.layout.home_banner_1000012;
                            break;
                        case 2000001:
                            rleid = R.layout.home_banner_2000001;
                            break;
                    }

                    return rleid;
                }

                @Override
                public int getItemViewType(int position, EHomeBanner t) {
                    // A banner type that is not a number is logged and yields view type 0. That
                    // row gets the fallback layout, but bindItem binds nothing into it because its
                    // type string matches no case.
                    int rel = 0;
                    try {
                        rel = Integer.parseInt(t.getBannerType());
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                    return rel;
                }
            };
            // An empty list is used when there is no data yet, so the adapter is created in both
            // cases.
            List<EHomeBanner> data = new ArrayList<>();
            bannerAdapter = new com.zhy.base.adapter.recyclerview.MultiItemCommonAdapter<EHomeBanner>(mActivity, all != null ? all.getBanners() : data, provider) {
                @Override
                public void convert(com.zhy.base.adapter.ViewHolder holder, EHomeBanner temp) {
                    bindItem(holder, temp);
                }
            };
            // homeRecyclerView receives the wrapper, and only this first bind sets the adapter.
            lRecyclerViewAdapter = new LRecyclerViewAdapter(bannerAdapter);
            homeRecyclerView.setAdapter(lRecyclerViewAdapter);

        } else {
            // Later binds replace the data on the existing adapter; null data passes null to
            // setDatas.
            bannerAdapter.setDatas(all == null ? null : all.getBanners());
        }

        // These four run on every bind, and each one does nothing for null data.
        bindHeadBanner(all);
        bindFootBanner(all);
        bindPopupAd(all);
        bindBottomAd(all);

        // Counts every bind, including the null bind made from onError.
        this.loadCount = this.loadCount + 1;

        // Non-null data becomes the new comparison base and is cached in "home_info", where
        // loadLocalHome reads it at the next start.
        if (all != null) {
            homeJson = new Gson().toJson(all);
            saveHomeJson(homeJson);
        }
    }

    //底部广告
    private void bindBottomAd(final EHomeBannerAll all) {
        // Shows the first bottom picture banner when it has a picture URL and the user has not
        // closed the ad in this instance. Does nothing before bannersInitialized is set, or for
        // null data.
        if (all != null) {
            if (bannersInitialized) {

                if (all.getBottomPicBanners() != null && all.getBottomPicBanners().getItems() != null
                        && all.getBottomPicBanners().getItems().size() > 0 && !bottomAdClosed
                        && !TextUtils.isEmpty(all.getBottomPicBanners().getItems().get(0).getPictureUrl())) {
                    findViewById(R.id.activity_home_page_bottom_ad).setVisibility(View.VISIBLE);

                    ((SimpleDraweeView) findViewById(R.id.activity_home_page_bottom_ad_pic)).setImageURI(all.getBottomPicBanners().getItems().get(0).getPictureUrl());
                    findViewById(R.id.activity_home_page_bottom_ad_pic).setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            all.getBottomPicBanners().getItems().get(0).startActivity(mActivity);
                        }
                    });
                    findViewById(R.id.activity_home_page_bottom_ad_close_btn).setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            bottomAdClosed = true;
                            hideBottomAd();
                        }
                    });

                    final ViewGroup.LayoutParams bottomImgParams = findViewById(R.id.activity_home_page_bottom_ad).getLayoutParams();
                    // Height is 13% of the screen width; for example, a screen 1080 px wide gives
                    // 140 px.
                    bottomImgParams.height = (int) (ScreenUtils.getInstance(mActivity).getScreenWidth() * 0.13);
                    findViewById(R.id.activity_home_page_bottom_ad).setLayoutParams(bottomImgParams);

                    // Frequency "10" shows the ad once per banner id across runs, remembered in
                    // "home_info". Frequency "20" shows it once per id while Session's code map
                    // holds that id, and not for the same id twice in a row here. Any other
                    // frequency, or missing settings, leaves the ad visible on every bind. The
                    // view is made visible first and hidden afterwards when the rule says it was
                    // already shown.
                    if (all.getBottomPicBanners().getSettings() != null) {
                        if ("10".equals(all.getBottomPicBanners().getSettings().getDisplayFrequency())) {
                            if (isBottomAdNotShown(all.getBottomPicBanners().getItems().get(0).getBannerId())) {

                                saveBottomAdShown(all.getBottomPicBanners().getItems().get(0).getBannerId());
                            } else {
                                findViewById(R.id.activity_home_page_bottom_ad).setVisibility(View.GONE);
                            }
                        } else if ("20".equals(all.getBottomPicBanners().getSettings().getDisplayFrequency())) {
                            // The code map is shared with the popup's "20" rule, so an id marked
                            // by either one blocks the other.
                            if (!lastBottomBannerId.equals(all.getBottomPicBanners().getItems().get(0).getBannerId())
                                    && isBannerNotShown(all.getBottomPicBanners().getItems().get(0).getBannerId())) {
                                lastBottomBannerId = all.getBottomPicBanners().getItems().get(0).getBannerId();
                                markBannerShown(lastBottomBannerId);

                            } else {
                                findViewById(R.id.activity_home_page_bottom_ad).setVisibility(View.GONE);
                            }
                        }
                    }
                } else {
                    findViewById(R.id.activity_home_page_bottom_ad).setVisibility(View.GONE);
                }

            }

        }
    }

    /**
     * Animates the ad's height from its current value to 0 over 500 ms. For example, starting at
     * 140 the height is 70 at progress 0.5 and 0 at 1.0. The view stays VISIBLE at zero height.
     */
    public void hideBottomAd() {
        final ViewGroup.LayoutParams bottomImgParams = findViewById(R.id.activity_home_page_bottom_ad).getLayoutParams();
        final float startHeight = bottomImgParams.height;
        ValueAnimator anim = ObjectAnimator.ofFloat(0.0f, 1.f).setDuration(500);
        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                float cValue = (Float) valueAnimator.getAnimatedValue();
                bottomImgParams.height = (int) (startHeight - (cValue * (startHeight - 0)));
                findViewById(R.id.activity_home_page_bottom_ad).setLayoutParams(bottomImgParams);
            }
        });
        anim.start();
    }

    /**
     * Last banner ids shown under frequency "20". They start empty, so any non-empty first id
     * passes the not-equal check.
     */
    private String lastPopupBannerId = "";
    private String lastBottomBannerId = "";

    /**
     * Popup dialogs shown so far; dismissPopups cancels those still showing and empties the list.
     */
    private ArrayList<Dialog> popupDialogs = new ArrayList<>();

    //弹出广告
    private void bindPopupAd(final EHomeBannerAll all) {
        // Builds a centred dialog with the first popup banner's picture; touching outside cancels
        // it. Unlike the bottom ad, it is shown only when settings are present with frequency "10"
        // or "20". In any other case the dialog is built but never shown.
        if (all != null) {
            if (bannersInitialized) {

                if (all.getPopupBanners() != null && all.getPopupBanners().getItems() != null && all.getPopupBanners().getItems().size() > 0) {

                    View popupView = LayoutInflater.from(mActivity).inflate(R.layout.home_page_popup_layout, null);
                    final Dialog dialog = new LoadingDialog.LoadingDialogBuilder(mActivity)
                            .setContentView(popupView)
                            .setSize(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).build();
                    dialog.getWindow().setGravity(Gravity.CENTER);
                    dialog.setCanceledOnTouchOutside(true);

                    popupView.findViewById(R.id.home_page_popup_close).setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dismissPopups();
                        }
                    });

                    ((SimpleDraweeView) popupView.findViewById(R.id.home_page_popup_pic)).setImageURI(all.getPopupBanners().getItems().get(0).getPictureUrl());
                    popupView.findViewById(R.id.home_page_popup_pic).setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            // Closes the popups before opening the banner's target.
                            dismissPopups();
                            all.getPopupBanners().getItems().get(0).startActivity(mActivity);
                        }
                    });

                    if (all.getPopupBanners().getSettings() != null) {
                        if ("10".equals(all.getPopupBanners().getSettings().getDisplayFrequency())) {
                            if (isPopupNotShown(all.getPopupBanners().getItems().get(0).getBannerId())) {
                                savePopupShown(all.getPopupBanners().getItems().get(0).getBannerId());

                                // Recorded so that dismissPopups, from the close button or the
                                // city-change confirmation, can close it.
                                dialog.show();
                                popupDialogs.add(dialog);
                            }
                        } else if ("20".equals(all.getPopupBanners().getSettings().getDisplayFrequency())) {
                            if (!lastPopupBannerId.equals(all.getPopupBanners().getItems().get(0).getBannerId())
                                    && isBannerNotShown(all.getPopupBanners().getItems().get(0).getBannerId())) {
                                lastPopupBannerId = all.getPopupBanners().getItems().get(0).getBannerId();
                                markBannerShown(lastPopupBannerId);

                                dialog.show();
                                popupDialogs.add(dialog);
                            }
                        }

                    }
                }
            }

        }
    }

    private void dismissPopups() {
        // Cancels each tracked dialog that is still showing; ones already closed by an outside
        // touch are skipped, then the list is cleared.
        for (Dialog dialog : popupDialogs) {
            if (dialog != null && dialog.isShowing()) {

                dialog.cancel();
            }
        }
        popupDialogs.clear();
    }

    private void bindFootBanner(EHomeBannerAll all) {
        // Null data changes nothing, so an earlier touch listener stays in place.
        if (all != null) {
            if (all.getFootBanners() != null && all.getFootBanners().getItems() != null && all.getFootBanners().getItems().size() > 0) {
                final ViewGroup.LayoutParams bottomImgParams = findViewById(R.id.activity_home_page_bottom_pic).getLayoutParams();
                // Foot picture height is 36.2% of the screen width; for example, 1080 px gives 390
                // px.
                bottomImgParams.height = (int) (ScreenUtils.getInstance(mActivity).getScreenWidth() * 0.362);
                findViewById(R.id.activity_home_page_bottom_pic).setLayoutParams(bottomImgParams);
                ((SimpleDraweeView) findViewById(R.id.activity_home_page_bottom_pic)).setImageURI(all.getFootBanners().getItems().get(0).getPictureUrl());

                // The listener returns false in every case, so the list still receives and handles
                // the same touches.
                homeRecyclerView.setOnTouchListener(new OnTouchListener() {
                    @Override
                    public boolean onTouch(View view, MotionEvent motionEvent) {
                        switch (motionEvent.getAction()) {
                            case MotionEvent.ACTION_UP:
                                hideBottomImg();
                                canPullDown = true;
                                isPulling = false;
                                break;
                            case MotionEvent.ACTION_MOVE:
                                // A pull starts on the first move after the list can no longer
                                // scroll down. canPullDown keeps later moves from resetting the
                                // start point until ACTION_UP.
                                if (!homeRecyclerView.canScrollVertically(1) && canPullDown) {
                                    touchStartY = motionEvent.getY();
                                    bottomImgLayoutParams = findViewById(R.id.activity_home_page_bottom_img).getLayoutParams();
                                    canPullDown = false;
                                    isPulling = true;
                                }

                                if (isPulling) {
                                    TimeLogger.logDebug("Blin UIHomePage", "已经滚动到底部:" + (motionEvent.getY() - touchStartY));
                                    // Height follows the upward distance scaled by 0.6 and
                                    // truncated by the int compound assignment. For example, a
                                    // start Y of 1500 with the finger at 1300 gives 200, then 120
                                    // px. Moving below the start gives a negative value, which is
                                    // clamped to 1.
                                    int structureHeight = (int) (touchStartY - motionEvent.getY());
                                    structureHeight *= 0.6;
                                    bottomImgLayoutParams.height = structureHeight > 0 ? structureHeight : 1;
                                    findViewById(R.id.activity_home_page_bottom_img).setLayoutParams(bottomImgLayoutParams);
                                    // Breaks only while pulling; otherwise control falls through
                                    // to default, which also breaks.
                                    break;
                                }
                            default:
                                break;
                        }
                        return false;
                    }
                });
            } else {
                // Without foot banners the pull listener is removed.
                homeRecyclerView.setOnTouchListener(null);
            }
        }
    }

    /**
     * Shrinks the stretched image back to 1 px over 200 ms, using height = start − v × (start −
     * 1). For example, a start of 121 gives 61 at v = 0.5 and 1 at the end.
     */
    public void hideBottomImg() {
        final ViewGroup.LayoutParams bottomImgParams = findViewById(R.id.activity_home_page_bottom_img).getLayoutParams();
        final float startHeight = bottomImgParams.height;
        ValueAnimator anim = ObjectAnimator.ofFloat(0.0f, 1.f).setDuration(200);
        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                float cValue = (Float) valueAnimator.getAnimatedValue();
                bottomImgParams.height = (int) (startHeight - (cValue * (startHeight - 1)));
                findViewById(R.id.activity_home_page_bottom_img).setLayoutParams(bottomImgParams);
            }
        });
        anim.start();
    }

    private void bindHeadBanner(EHomeBannerAll all) {
        if (all != null) {
            // Gives the list's top image the first head banner's picture, sized to the screen
            // width, or clears it with null and 0 when there are none.
            if (all.getHeadBanners() != null && all.getHeadBanners().getItems() != null && all.getHeadBanners().getItems().size() > 0) {
                homeRecyclerView.setTopImageUrl(all.getHeadBanners().getItems().get(0).getPictureUrl(), ScreenUtils.getInstance(mActivity).getScreenWidth());
            } else {
                homeRecyclerView.setTopImageUrl(null, 0);
            }
        }
    }

    private void bindItem(com.zhy.base.adapter.ViewHolder holder, EHomeBanner temp) {
        // initTopAndBottomLine runs for every row, then the banner type string picks the binder.
        // Types without a case get only those lines.
        temp.initTopAndBottomLine(holder);
        switch (temp.getBannerType()) {
            case "2000001":
                bindBanner2000001(holder, temp);
                break;
            case "1000000":
                bindBanner1000000(holder, temp);
                break;
            case "1000001":
                bindBanner1000001(holder, temp);
                break;
            case "1000002":
                bindBanner1000002(holder, temp);
                break;
            case "1000003":
                bindBanner1000003(holder, temp);
                break;
            case "1000004":
                bindBanner1000004(holder, temp);
                break;
            case "1000005":
                bindBanner1000005(holder, temp);
                break;
            case "1000006":
                bindBanner1000006(holder, temp);
                break;
            case "1000012":
                bindBanner1000012(holder, temp);
                break;
        }
    }

    private void bindBanner1000012(com.zhy.base.adapter.ViewHolder holder, EHomeBanner temp) {
        // Six picture slots, filled in item order.
        int[] images = new int[]{R.id.home_banner_1000012_ad1, R.id.home_banner_1000012_ad2,
                R.id.home_banner_1000012_ad3, R.id.home_banner_1000012_ad4, R.id.home_banner_1000012_ad5, R.id.home_banner_1000012_ad6};
        TextView title = (TextView) holder.getConvertView().findViewById(R.id.home_banner_1000012_title);
        title.setText(temp.getBannerName());
        // With no items, the whole block is hidden; the title above is set in both cases.
        if (temp != null && temp.getItems() != null && temp.getItems().size() > 0) {
            if (temp.getMoreBanner() != null && temp.getMoreBanner().size() > 0) {
                LinearLayout jump = (LinearLayout) holder.getConvertView().findViewById(R.id.home_banner_1000012jump);
                // The more link carries the first more banner in its tag and opens it on click.
                jump.setTag(temp.getMoreBanner().get(0));
                jump.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ((EHomeBannerItem) view.getTag()).startActivity(mActivity);
                    }
                });
            }
            // Holders are reused, so every slot is first cleared (empty URI, no tag, no-op click)
            // before the current items are placed. Slots beyond the item count stay blank.
            for (int id = 0; id < 6; id++) {
                SimpleDraweeView img = (SimpleDraweeView) holder.getConvertView().findViewById(images[id]);
                img.setImageURI("");
                img.setTag(null);
                img.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {

                    }
                });
            }
            int index = 0;
            for (EHomeBannerItem item : temp.getItems()) {
                // Items after the sixth are dropped. index advances only when the slot view
                // exists, so a missing slot view gives its item to the next slot.
                if (index >= images.length) break;
                SimpleDraweeView img = (SimpleDraweeView) holder.getConvertView().findViewById(images[index]);
                if (img != null) {
                    img.setImageURI(item.getPictureUrl());
                    img.setTag(item);
                    img.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            ((EHomeBannerItem) view.getTag()).startActivity(mActivity);
                        }
                    });
                    index++;
                }
            }
        } else {
            holder.setVisible(R.id.home_banner_1000012, false);
        }
    }

    private void bindBanner2000001(com.zhy.base.adapter.ViewHolder holder, EHomeBanner temp) {
        // Title-only row; a null banner hides it.
        if (temp != null) {
            ((TextView) holder.getView(R.id.home_banner_2000001_textview)).setText(temp.getBannerName());
        } else {
            holder.setVisible(R.id.home_banner_2000001_item, false);
        }
    }

    private void bindBanner1000006(final com.zhy.base.adapter.ViewHolder holder, final EHomeBanner temp) {
        // Requires a non-null head banner list and at least one item; otherwise the whole row is
        // hidden. The head picture opens the first head banner, and an empty head list hides just
        // the picture.
        if (temp.getHeadBanner() != null && temp.getItems() != null && temp.getItems().size() > 0) {
            if (temp.getHeadBanner() != null && temp.getHeadBanner().size() > 0) {
                ((SimpleDraweeView) holder.getView(R.id.home_banner_1000006_img)).setImageURI(temp.getHeadBanner().get(0).getPictureUrl());
                holder.setOnClickListener(R.id.home_banner_1000006_img, new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        temp.getHeadBanner().get(0).startActivity(mActivity);
                    }
                });
            } else {
                holder.setVisible(R.id.home_banner_1000006_img, false);
            }
            RecyclerView rv = (RecyclerView) holder.getView(R.id.home_banner_1000006_list);
            // A new layout manager and adapter are set on every bind of this row. Each horizontal
            // card shows the item's picture, tag icon, name, spec and price with a "¥" prefix.
            LinearLayoutManager linearLayout = new LinearLayoutManager(this);
            linearLayout.setOrientation(LinearLayoutManager.HORIZONTAL);
            rv.setLayoutManager(linearLayout);
            rv.setAdapter(new com.zhy.base.adapter.recyclerview.CommonAdapter<EHomeBannerItem>(mActivity, R.layout.item_home_banner_1000006_list, temp.getItems()) {
                @Override
                public void convert(com.zhy.base.adapter.ViewHolder holder, final EHomeBannerItem item) {
                    ((SimpleDraweeView) holder.getView(R.id.item_home_banner_1000006_list_img)).setImageURI(item.getPictureUrl());
                    ((SimpleDraweeView) holder.getView(R.id.item_home_banner_1000006_list_img_icon)).setImageURI(item.getCommodityTagPicture());
                    holder.setText(R.id.item_home_banner_1000006_list_name, item.getCommodityName());
                    holder.setText(R.id.item_home_banner_1000006_list_count, item.getSpec());
                    holder.setText(R.id.item_home_banner_1000006_list_price, "¥" + item.getCommodityPrice());
                    holder.setOnClickListener(R.id.item_home_banner_1000006_item, new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            item.startActivity(mActivity);
                        }
                    });
                }
            });

            // With a more banner, releasing a drag on the wrap view opens it; without one,
            // dragging is turned off.
            if (temp.getMoreBanner() != null && temp.getMoreBanner().size() > 0) {
                WrapMoreView wrap = (WrapMoreView) holder.getView(R.id.home_banner_1000006_list_more);
                wrap.setDragListener(new WrapMoreView.OnReleaseListener() {
                    @Override
                    public void onRelease() {
                        temp.getMoreBanner().get(0).startActivity(mActivity);
                    }
                });
            } else {
                ((WrapMoreView) holder.getView(R.id.home_banner_1000006_list_more)).setNoScroll(true);
            }
        } else {
            holder.setVisible(R.id.home_banner_1000006_item, false);
        }
    }

    private void bindBanner1000005(com.zhy.base.adapter.ViewHolder holder, final EHomeBanner temp) {
        // The title shows only when the banner name is non-empty.
        if (!TextUtils.isEmpty(temp.getBannerName())) {
            holder.setVisible(R.id.home_banner_1000005_title, true);
            holder.setText(R.id.home_banner_1000005_title, temp.getBannerName());
        } else {
            holder.setVisible(R.id.home_banner_1000005_title, false);
        }

        if (temp.getItems() != null && temp.getItems().size() > 0) {
            holder.setVisible(R.id.home_banner_1000005, true);

            RecyclerView rv = (RecyclerView) holder.getView(R.id.home_banner_1000005_list);
            // Items are laid out in a two-column grid, each cell opening its item.
            rv.setLayoutManager(new GridLayoutManager(mActivity, 2));
            rv.setAdapter(new com.zhy.base.adapter.recyclerview.CommonAdapter<EHomeBannerItem>(mActivity, R.layout.item_home_banner_1000005, temp.getItems()) {
                @Override
                public void convert(com.zhy.base.adapter.ViewHolder holder1, final EHomeBannerItem item) {

                    // Pic type "1" shows a picture-only tile. Anything else, including null, hides
                    // that tile and shows the product card with tag icon, name, "¥" price and
                    // spec.
                    if (item.getPicType() != null && item.getPicType().equals("1")) {
                        holder1.setVisible(R.id.item_home_banner_1000005_img2, true);
                        ((SimpleDraweeView) holder1.getView(R.id.item_home_banner_1000005_img2)).setImageURI(item.getPictureUrl());
                        holder1.setOnClickListener(R.id.item_home_banner_1000005_img2, new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                item.startActivity(mActivity);
                            }
                        });
                    } else {
                        holder1.setVisible(R.id.item_home_banner_1000005_img2, false);
                        ((SimpleDraweeView) holder1.getView(R.id.item_home_banner_1000005_img)).setImageURI(item.getPictureUrl());
                        ((SimpleDraweeView) holder1.getView(R.id.item_home_banner_1000005_img_icon)).setImageURI(item.getCommodityTagPicture());
                        holder1.setText(R.id.item_home_banner_1000005_name, item.getCommodityName());
                        holder1.setText(R.id.item_home_banner_1000005_price, "¥" + item.getCommodityPrice());
                        holder1.setText(R.id.item_home_banner_1000005_spec, item.getSpec());
                        holder1.setOnClickListener(R.id.item_home_banner_1000005_item, new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                item.startActivity(mActivity);
                            }
                        });
                    }
                }
            });
        } else {
            holder.setVisible(R.id.home_banner_1000005, false);
        }
    }

    private void bindBanner1000004(com.zhy.base.adapter.ViewHolder holder, final EHomeBanner temp) {
        // A vertical list of product rows under an optional title; with no items the whole block
        // is hidden.
        if (temp.getItems() != null && temp.getItems().size() > 0) {
            if (!TextUtils.isEmpty(temp.getBannerName())) {
                holder.setVisible(R.id.home_banner_1000004_title, true);
                holder.setText(R.id.home_banner_1000004_title, temp.getBannerName());
            } else {
                holder.setVisible(R.id.home_banner_1000004_title, false);
            }
            RecyclerView rv = (RecyclerView) holder.getView(R.id.home_banner_1000004_list);
            rv.setLayoutManager(new LinearLayoutManager(mActivity));
            // The tag marks a list that already has its divider, so rebinding a recycled row does
            // not add a second decoration.
            if (rv.getTag() == null) {
                rv.addItemDecoration(new ListDividerDecoration(mActivity, LinearLayoutManager.VERTICAL));
                rv.setTag(Boolean.TRUE);
            }
            rv.setAdapter(new com.zhy.base.adapter.recyclerview.CommonAdapter<EHomeBannerItem>(mActivity, R.layout.item_home_banner_1000004_item, temp.getItems()) {
                @Override
                public void convert(com.zhy.base.adapter.ViewHolder holder1, final EHomeBannerItem item) {
                    ((SimpleDraweeView) holder1.getView(R.id.item_home_banner_1000004_item_img)).setImageURI(item.getPictureUrl());
                    ((SimpleDraweeView) holder1.getView(R.id.item_home_banner_1000004_item_img_icon)).setImageURI(item.getCommodityTagPicture());
                    holder1.setText(R.id.item_home_banner_1000004_item_title, item.getCommodityName());
                    holder1.setText(R.id.item_home_banner_1000004_item_sub_title, item.getSubTitle());
                    holder1.setText(R.id.item_home_banner_1000004_item_count, item.getSpec());
                    // An empty slogan makes the coupon label INVISIBLE, which keeps its space in
                    // the row.
                    if (!TextUtils.isEmpty(item.getSaleSlogan())) {
                        holder1.setVisible(R.id.item_home_banner_1000004_item_coupon, true);
                        holder1.setText(R.id.item_home_banner_1000004_item_coupon, item.getSaleSlogan());
                    } else {
                        holder1.getView(R.id.item_home_banner_1000004_item_coupon).setVisibility(View.INVISIBLE);
                    }
                    holder1.setText(R.id.item_home_banner_1000004_item_price, item.getCommodityPrice());
                    holder1.setOnClickListener(R.id.item_home_banner_1000004_item, new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            item.startActivity(mActivity);
                        }
                    });
                }
            });
        } else {
            holder.setVisible(R.id.home_banner_1000004, false);
        }
    }

    private void bindBanner1000003(com.zhy.base.adapter.ViewHolder holder, final EHomeBanner temp) {
        // Two pictures side by side. The second is filled only when a second item exists, but both
        // pictures get the size below.
        if (temp.getItems() != null && temp.getItems().size() > 0) {
            holder.setVisible(R.id.home_banner_1000003, true);

            if (temp.getItems().get(0) != null) {

                ((SimpleDraweeView) holder.getView(R.id.home_banner_1000003_img1)).setImageURI(temp.getItems().get(0).getPictureUrl());
                holder.setOnClickListener(R.id.home_banner_1000003_img1, new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        temp.getItems().get(0).startActivity(mActivity);
                    }
                });
            }
            if (temp.getItems().size() > 1 && temp.getItems().get(1) != null) {
                ((SimpleDraweeView) holder.getView(R.id.home_banner_1000003_img2)).setImageURI(temp.getItems().get(1).getPictureUrl());
                holder.setOnClickListener(R.id.home_banner_1000003_img2, new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        temp.getItems().get(1).startActivity(mActivity);
                    }
                });
            }

            // Each picture is half the width left after 24 px, with a height ratio of 0.739. For
            // example, a screen 1080 px wide gives a width of 528 and a height of 390.
            ViewGroup.LayoutParams imgParams = holder.getView(R.id.home_banner_1000003_img1).getLayoutParams();
            imgParams.width = (ScreenUtils.getInstance(mActivity).getScreenWidth() - 24) / 2;
            imgParams.height = (int) (imgParams.width * 0.739);
            holder.getView(R.id.home_banner_1000003_img1).setLayoutParams(imgParams);

            imgParams = holder.getView(R.id.home_banner_1000003_img2).getLayoutParams();
            imgParams.width = (ScreenUtils.getInstance(mActivity).getScreenWidth() - 24) / 2;
            imgParams.height = (int) (imgParams.width * 0.739);
            holder.getView(R.id.home_banner_1000003_img2).setLayoutParams(imgParams);
        } else {
            holder.setVisible(R.id.home_banner_1000003, false);
        }
    }

    private void bindBanner1000002(com.zhy.base.adapter.ViewHolder holder, final EHomeBanner temp) {
        // A single full-width picture that opens the first item.
        if (temp.getItems() != null && temp.getItems().size() > 0) {
            holder.setVisible(R.id.home_banner_1000002, true);
            ((SimpleDraweeView) holder.getView(R.id.home_banner_1000002_img)).setImageURI(temp.getItems().get(0).getPictureUrl());

            holder.setOnClickListener(R.id.home_banner_1000002_img, new OnClickListener() {
                @Override
                public void onClick(View view) {
                    temp.getItems().get(0).startActivity(mActivity);
                }
            });

            if (temp.getSettings() != null) {
                // Height follows the configured picture aspect ratio at full screen width. For
                // example, PicHeight 300 and PicWidth 750 on a 1080 px screen give 0.4 × 1080 =
                // 432 px. Without settings the layout's own height is kept.
                double sub = Double.parseDouble(temp.getSettings().getPicHeight()) / Double.parseDouble(temp.getSettings().getPicWidth());
                ViewGroup.LayoutParams imgParams = holder.getView(R.id.home_banner_1000002_img).getLayoutParams();
                imgParams.height = (int) (sub * ScreenUtils.getInstance(mActivity).getScreenWidth());
                holder.getView(R.id.home_banner_1000002_img).setLayoutParams(imgParams);
            }
        } else {
            holder.setVisible(R.id.home_banner_1000002, false);
        }
    }

    private void bindBanner1000001(com.zhy.base.adapter.ViewHolder holder, final EHomeBanner temp) {
        if (temp.getItems() != null && temp.getItems().size() > 0) {


            // Row title, plus the head banner's name as the sale name when one exists.
            holder.setText(R.id.home_banner_1000001_name, temp.getBannerName());
            if (temp.getHeadBanner() != null && temp.getHeadBanner().size() > 0) {
                holder.setText(R.id.home_banner_1000001_SeckillName, temp.getHeadBanner().get(0).getBannerName());
            }

            if (temp.getSettings() != null) {
                // Remaining seconds = the configured countdown minus the seconds since
                // lastRefreshTime. For example, 600 configured and the row bound 45 s after the
                // last response gives 555. A non-numeric value is only logged and leaves the
                // countdown unchanged.
                int time = (int) (System.currentTimeMillis() / 1000);
                try {
                    if (temp.getSettings().getCountdownSeconds() != null && !TextUtils.isEmpty(temp.getSettings().getCountdownSeconds())) {
                        ((CountdownView) holder.getView(R.id.home_banner_1000001_time)).setSeconds(Integer.parseInt(temp.getSettings().getCountdownSeconds()) - ((time - lastRefreshTime) / 1));
                    }
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                ((CountdownView) holder.getView(R.id.home_banner_1000001_time)).setTimeToZeroListener(new CountdownView.OnTimeToZeroListener() {
                    @Override
                    public void onTimeToZero() {
                        // When the countdown reaches zero, the home list is forced into a refresh.
                        homeRecyclerView.forceToRefresh();
                    }
                });

                // The status text is replaced only when the settings give a non-empty one.
                if (!TextUtils.isEmpty(temp.getSettings().getSecondKillStatus())) {
                    holder.setText(R.id.home_banner_1000001_state, temp.getSettings().getSecondKillStatus());
                }

            }


            RecyclerView rv = (RecyclerView) holder.getView(R.id.home_banner_1000001_list);
            // Horizontal list of items showing name, spec, "¥" price and picture; a new manager
            // and adapter are set on every bind.
            LinearLayoutManager linearLayout = new LinearLayoutManager(this);
            linearLayout.setOrientation(LinearLayoutManager.HORIZONTAL);
            rv.setLayoutManager(linearLayout);
            rv.setAdapter(new com.zhy.base.adapter.recyclerview.CommonAdapter<EHomeBannerItem>(mActivity, R.layout.item_home_banner_1000001_list, temp.getItems()) {
                @Override
                public void convert(com.zhy.base.adapter.ViewHolder holder, final EHomeBannerItem item) {
                    holder.setText(R.id.item_home_banner_1000001_list_name, item.getCommodityName());
                    holder.setText(R.id.item_home_banner_1000001_list_count, item.getSpec());
                    holder.setText(R.id.item_home_banner_1000001_list_price, "¥" + item.getCommodityPrice());
                    ((SimpleDraweeView) holder.getView(R.id.item_home_banner_1000001_list_img)).setImageURI(item.getPictureUrl());
                    holder.setOnClickListener(R.id.item_home_banner_1000001_list_item, new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            item.startActivity(mActivity);
                        }
                    });
                }
            });


            // With a head banner, tapping anywhere on the row opens it.
            if (temp.getHeadBanner() != null && temp.getHeadBanner().size() > 0) {
                holder.setOnClickListener(R.id.home_banner_1000001, new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        temp.getHeadBanner().get(0).startActivity(mActivity);
                    }
                });
            }
            // Same more-banner rule as type 1000006: releasing the drag opens it, and without one
            // dragging is turned off.
            if (temp.getMoreBanner() != null && temp.getMoreBanner().size() > 0) {
                WrapMoreView wrap = (WrapMoreView) holder.getView(R.id.home_banner_1000001_list_more);
                wrap.setDragListener(new WrapMoreView.OnReleaseListener() {
                    @Override
                    public void onRelease() {
                        temp.getMoreBanner().get(0).startActivity(mActivity);
                    }
                });
            } else {
                ((WrapMoreView) holder.getView(R.id.home_banner_1000001_list_more)).setNoScroll(true);
            }
        } else {
            holder.setVisible(R.id.home_banner_1000001, false);
        }
    }

    private void bindBanner1000000(com.zhy.base.adapter.ViewHolder holder, final EHomeBanner temp) {

        // Row with up to four parts: carousel, single ad picture, nav icon grid and scrolling
        // notices. Each part is hidden independently when its data is missing.
        final ArrayList<EHomeBannerItem> carouselPictures = temp.getCarouselPictures();
        if (carouselPictures != null && carouselPictures.size() > 0) {
            holder.setVisible(R.id.home_banner_1000000_AdPictures, true);
            List<String> urls = new ArrayList<>();
            for (EHomeBannerItem ei : carouselPictures) {
                urls.add(ei.getPictureUrl());
            }
            ConvenientBanner banner = (ConvenientBanner) holder.getView(R.id.home_banner_1000000_AdPictures);
            banner = banner.setPages(new CBViewHolderCreator() {
                @Override
                public Object createHolder() {
                    return new DraweeBannerHolder();
                }
            }, urls);
            // With fewer than two pictures the carousel cannot be swiped. Turning: a turning
            // banner with fewer than two pictures stops, and any banner not turning starts with a
            // 3000 ms period, so a turning banner with two or more pictures is left as it is.
            if (urls.size() < 2) {
                banner.setManualPageable(false);
            } else {
                banner.setManualPageable(true);
            }
            //是否自动滚动
            if (banner.getCanTurn() && urls.size() < 2) {
                banner.stopTurning();
            } else if (!banner.getCanTurn()) {
                banner.startTurning(3000L);
            }
            banner.setPageIndicator(new int[]{R.mipmap.dot, R.mipmap.dot_selected});
            // The click position indexes carouselPictures directly, which matches the order in
            // which urls was built.
            banner.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(int position) {
                    carouselPictures.get(position).startActivity(mActivity);
                }
            });
            ViewGroup.LayoutParams params = banner.getLayoutParams();
            // Carousel height is 56.3% of the screen width; for example, 608 px on a 1080 px
            // screen.
            params.height = (int) (ScreenUtils.getInstance(mActivity).getScreenWidth() * 0.563f);
            banner.setLayoutParams(params);
        } else {
            holder.setVisible(R.id.home_banner_1000000_AdPictures, false);
        }

        // Single ad picture loaded through a Fresco controller with auto-played animations, so
        // animated images play. A URL that fails to parse is ignored. Height is 30.6% of the
        // screen width, 330 px at 1080.
        SimpleDraweeView sd = (SimpleDraweeView) holder.getView(R.id.home_banner_1000000_CarouselPictures);
        if (temp.getAdPictures() != null && temp.getAdPictures().size() > 0) {
            holder.setVisible(R.id.home_banner_1000000_CarouselPictures, true);
            final EHomeBannerItem ei = temp.getAdPictures().get(0);
            sd.setTag(ei);
            try {
                Uri uri = Uri.parse(ei.getPictureUrl());
                sd.setController(Fresco.newDraweeControllerBuilder().setUri(uri).setAutoPlayAnimations(true).build());
            } catch (Exception e) {
            }
            ViewGroup.LayoutParams params = sd.getLayoutParams();
            params.height = (int) (ScreenUtils.getInstance(mActivity).getScreenWidth() * 0.306);
            sd.setLayoutParams(params);

            sd.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    ((EHomeBannerItem) view.getTag()).startActivity(mActivity);
                }
            });
        } else {
            holder.setVisible(R.id.home_banner_1000000_CarouselPictures, false);
        }

        // Nav icons need more than three entries. The grid has four columns, and the box is 0.44
        // of the screen width for eight or more icons and 0.22 for four to seven.
        if (temp.getComponentNavs() != null && temp.getComponentNavs().size() > 3) {
            holder.setVisible(R.id.home_banner_1000000_icons, true);
            // Background picture and colour come from settings. Color.parseColor throws on a bad
            // string, and that is caught and logged.
            if (temp.getSettings() != null) {
                try {
                    ((SimpleDraweeView) holder.getView(R.id.home_banner_1000000_ComponentNavs_bg)).setImageURI(temp.getSettings().getNavBackGroundImg());
                    if (temp.getSettings().getNavBackgroundColor() != null)
                        holder.setBackgroundColor(R.id.home_banner_1000000_icons, Color.parseColor(temp.getSettings().getNavBackgroundColor()));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            RecyclerView rv = (RecyclerView) holder.getView(R.id.home_banner_1000000_ComponentNavs_rv);
            rv.setLayoutManager(new GridLayoutManager(mActivity, 4));
            rv.setAdapter(new com.zhy.base.adapter.recyclerview.CommonAdapter<EHomeBannerItem>(mActivity, R.layout.item_home_nav_icon, temp.getComponentNavs()) {
                @Override
                public void convert(com.zhy.base.adapter.ViewHolder holder, final EHomeBannerItem t) {
                    holder.setOnClickListener(R.id.item_home_nav_icon, new OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            t.startActivity(mActivity);
                        }
                    });
                    holder.setText(R.id.item_home_nav_icon_text, t.getBannerName());
                    ((SimpleDraweeView) holder.getView(R.id.item_home_nav_icon_sd)).setImageURI(t.getPictureUrl());
                    // Text colour per icon comes from settings; a null or invalid colour string is
                    // caught and logged.
                    try {
                        if (temp.getSettings() != null)
                            holder.setTextColor(R.id.item_home_nav_icon_text, Color.parseColor(temp.getSettings().getNavColor()));
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                }
            });
            ViewGroup.LayoutParams vg = holder.getView(R.id.home_banner_1000000_icons).getLayoutParams();
            if (temp.getComponentNavs().size() >= 8) {
                vg.height = (int) (ScreenUtils.getInstance(mActivity).getScreenWidth() * 0.44);
            } else if (temp.getComponentNavs().size() >= 4) {
                vg.height = (int) (ScreenUtils.getInstance(mActivity).getScreenWidth() * 0.22);
            }
            holder.getView(R.id.home_banner_1000000_icons).setLayoutParams(vg);
        } else {
            holder.setVisible(R.id.home_banner_1000000_icons, false);
        }

        if (temp.getFastReports() != null && temp.getFastReports().size() > 0) {
            // Fast reports go to the scrolling notice view. A bad colour, or missing settings,
            // falls back to #333333. Tapping a notice opens its item.
            int noticeColor = 0;
            try {
                noticeColor = Color.parseColor(temp.getSettings().getLettersTitleColor());
            } catch (Exception e1) {
                e1.printStackTrace();
                noticeColor = Color.parseColor("#333333");
            }
            ENoticeView eNoticeView = (ENoticeView) holder.getView(R.id.home_banner_1000000_ComponentNavs_eNoticeView);
            eNoticeView.setNoticeColor(noticeColor);
            eNoticeView.setNotices(temp.getFastReports(), true);
            eNoticeView.setOnNoticeClickListener(new ENoticeView.OnNoticeClickListener() {
                @Override
                public void onNoticeClick(EHomeBannerItem data) {
                    data.startActivity(mActivity);
                }
            });
        } else {
            // Without reports the whole notice area is hidden.
            holder.setVisible(R.id.home_banner_1000000_ComponentNavs_fastReport, false);
        }


    }


    /**
     * 功能 绑定控件
     */
    public void bindMainViews(EHomeBannerAll allBanners, int loadCount) {
        // An exception in any step is logged and skips all the steps after it, finishRefresh
        // included.
        try {
            //测试新功能
            sendRefreshNewsBroadcast(allBanners);
            //标题栏样式
            updateTopStyle(allBanners);
            //悬浮活动页
            bindFloatingBanner(allBanners);
            // 绑定Banners
            bindBanners(allBanners, loadCount);
            //关闭刷新
            finishRefresh();
            TimeLogger.logInfo("Blin UIHomePage", "bindMainViews done");
        } catch (Exception e) {
            e.printStackTrace();
            TimeLogger.logWarn("Blin UIHomePage", e.getMessage());
        }
    }

    /**
     * 功能 修改城市提示框
     */
    private void confirmCityChange(final String cityname, final String cguid, final String siteKey, final String IsShowDis) {
        // Asks whether the located city should become the delivery city.
        final LocationDialog dialog = new LocationDialog(this);
        dialog.setCancelListener(new OnClickListener() {
            public void onClick(View arg0) {
                // Cancel remembers this id so that onCityLocated does not offer it again.
                declinedCityId = cguid;
                dialog.dismiss();
            }
        });
        dialog.setOkListener(new OnClickListener() {
            public void onClick(View arg0) {
                // Confirming first closes any popup ads still tracked.
                if (popupDialogs != null && popupDialogs.size() > 0) {
                    dismissPopups();
                }
                // When the show-district flag is "1", the user picks a site on the site screen
                // instead; it is started without a request code, so onActivityResult receives
                // nothing from it. Otherwise the session's categories and distributor are reset,
                // the stored distributor id in "Setting" is blanked, and the city is saved.
                if (IsShowDis != null && IsShowDis.equals("1")) {
                    Intent intent = new Intent(mActivity, UISelectSites.class);
                    startActivity(intent);
                } else {
                    Session.getInstance().setCategoryParents((ArrayList) null);
                    Session.getInstance().setAllFlags(true);
                    Session.getInstance().setDistributorId("");
                    Session.getInstance().setCity(cityname);
                    //清空加盟商id
                    SharedPreferences city = getSharedPreferences("Setting", MODE_PRIVATE);
                    SharedPreferences.Editor editor = city.edit();
                    editor.putString("distristId", "");
                    editor.commit();
                    saveCitySelection(cityname, cguid, siteKey);
                }
                dialog.dismiss();
            }
        });
        dialog.setMessage("您当前在 " + cityname + " ，是否设为收货城市？");
        dialog.show();
    }

    /**
     * 功能 悬浮活动页绑定数据并判断需不需要刷新
     */
    private void bindFloatingBanner(EHomeBannerAll allBanners) {
        // Hides the floating image on each non-null bind, then shows the first floating banner
        // when it has a picture and needRefreshFloating is set. Null data leaves the image
        // untouched.
        if (allBanners != null) {
            floatingAdView.setVisibility(View.GONE);
            if (allBanners.getFloatingBanners() != null && allBanners.getFloatingBanners().getItems() != null
                    && allBanners.getFloatingBanners().getItems().size() > 0 && !TextUtils.isEmpty(allBanners.getFloatingBanners().getItems().get(0).getPictureUrl()) && needRefreshFloating) {
                floatingAdView.setVisibility(View.VISIBLE);
                floatingAdView.setTag(allBanners.getFloatingBanners().getItems().get(0));
                floatingAdView.setImageURI(allBanners.getFloatingBanners().getItems().get(0).getPictureUrl());
            }
        }
    }

    /**
     * 功能 刷新完成
     */
    private void finishRefresh() {
        // Ends the pull-to-refresh state. It is called from the request and task callbacks, from
        // bindMainViews and from onPause.
        homeRecyclerView.refreshComplete();
        TimeLogger.logDebug("Blin UIHomePage", "refreshComplete");
    }

    /**
     * 功能 加载本地数据
     */
    public void loadLocalHome() {
        // Binds the cached JSON with loadCount 0 so the adapter is created from it. A parse
        // failure is printed and skipped. bannersInitialized becomes true afterwards in every
        // case, so popup and bottom ads are skipped for this cached bind and handled for later
        // ones.
        try {
            SharedPreferences settings = getSharedPreferences("home_info", MODE_PRIVATE);
            homeJson = settings.getString("home_json", "");
            if (!homeJson.equals("")) {
                EHomeBannerAll allBanners = new Gson().fromJson(homeJson, EHomeBannerAll.class);
                bindMainViews(allBanners, loadCount);
                TimeLogger.logDebug("Blin UIHomePage", "第一次加载本地数据成功！");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        bannersInitialized = true;
    }

    /**
     * Overwrites the cached home JSON that loadLocalHome reads at the next start.
     */
    public void saveHomeJson(String json) {
        SharedPreferences user = getSharedPreferences("home_info", MODE_PRIVATE);
        SharedPreferences.Editor editor = user.edit();
        try {
            editor.putString("home_json", json);
            editor.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only the key's presence matters, since isPopupNotShown tests it with contains. The bottom ad
     * uses its own key prefix in the same file.
     */
    public void savePopupShown(String id) {
        SharedPreferences user = getSharedPreferences("home_info", MODE_PRIVATE);
        SharedPreferences.Editor editor = user.edit();
        try {
            editor.putString("home_popup_ad_id" + id, "1");//不管他是啥，我就要存一个id就好了。
            editor.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void saveBottomAdShown(String id) {
        SharedPreferences user = getSharedPreferences("home_info", MODE_PRIVATE);
        SharedPreferences.Editor editor = user.edit();
        try {
            editor.putString("home_popup_ad_id_bottom" + id, "1");//不管他是啥，我就要存一个id就好了。
            editor.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * True when this popup id has never been recorded in "home_info".
     */
    public boolean isPopupNotShown(String id) {
        SharedPreferences user = getSharedPreferences("home_info", MODE_PRIVATE);
        return !user.contains("home_popup_ad_id" + id);
    }

    /**
     * True when this bottom-ad id has never been recorded in "home_info".
     */
    public boolean isBottomAdNotShown(String id) {
        SharedPreferences user = getSharedPreferences("home_info", MODE_PRIVATE);
        return !user.contains("home_popup_ad_id_bottom" + id);
    }

    /**
     * In-memory record in Session's static code map, so frequency "20" ads can show again once
     * that map is gone, for example in a new process.
     */
    public void markBannerShown(String bannerId) {
        Session.getCodeMap().put(bannerId, 1);//不管他是啥，我就要存一个id就好了。
    }

    /**
     * True when neither the popup nor the bottom ad has marked this id in the code map.
     */
    public boolean isBannerNotShown(String id) {
        return !Session.getCodeMap().containsKey(id);
    }

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        // Runs for each update with error code 0, about every 10 s. replace strips the "市" and "省"
        // suffixes, so "杭州市" becomes "杭州", before the province and city go to the "location" task.
        if (aMapLocation != null && aMapLocation.getErrorCode() == 0) {
            String city = aMapLocation.getCity().replace("市", "");
            String province = aMapLocation.getProvince().replace("省", "");
            executeAsyncTask("location", new String[]{province, city});
        }
    }

    /**
     * 功能 保存选择的城市信息
     */
    private void saveCitySelection(String cityName, String cguid, String siteKey) {
        // Stores the name, site key and id in "Setting", where initTopBar reads "city" back at the
        // next start. It makes the id the session device uuid, which onCityLocated compares
        // against, and the site key the channel type. It then relabels with the size rule and
        // refetches the home data with the floating ad allowed again.
        SharedPreferences city = getSharedPreferences("Setting", MODE_PRIVATE);
        SharedPreferences.Editor editor = city.edit();
        editor.putString("city", cityName);
        editor.putString("SiteKey", siteKey);
        editor.putString("Cguid", cguid);
        editor.commit();
        Session.getInstance().setDeviceUuid(cguid);
        Session.getInstance().setChannelType(siteKey);
        //保存成功之后改变城市名
        if (cityName.length() >= 4) {
            cityTextView.setTextSize(11);
        } else {
            cityTextView.setTextSize(14);
            cityName = "  " + cityName + "  ";
        }
        cityTextView.setText(cityName);
        needRefreshFloating = true;
        //完成修改城市请求首页
        requestHomeInfo();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 10 is the city picker opened from the top bar. On RESULT_OK a returned "city" extra
        // relabels with the size rule, and a missing extra blanks the label.
        switch (requestCode) {
            case 10: // 选择城市返回
                if (resultCode == RESULT_OK) {
                    String cityName = "";
                    if (data.getStringExtra("city") != null) {
                        cityName = data.getStringExtra("city");
                        //判断城市名是否大于四个字符
                        if (data.getStringExtra("city").length() >= 4) {
                            cityTextView.setTextSize(11);
                        } else {
                            cityTextView.setTextSize(14);
                            cityName = "  " + cityName + "  ";
                        }
                    }
                    cityTextView.setText(cityName);
                }
                break;
            default:
                break;
        }
    }

    /**
     * 横纵滚动分割线
     */
    public class ListDividerDecoration extends RecyclerView.ItemDecoration {
        private final int[] divider = new int[]{android.R.attr.listDivider};

        /**
         * Fills the divider strips with the app's base line colour.
         */
        private final Paint dividerPaint;
        private int orientation;

        /**
         * orientation must be LinearLayoutManager.HORIZONTAL or VERTICAL; any other value throws
         * from setOrientation.
         */
        public ListDividerDecoration(Context mContext, int orientation) {
            TypedArray a = mContext.obtainStyledAttributes(divider);
            a.recycle();
            setOrientation(orientation);
            dividerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            dividerPaint.setColor(com.norterix.udistributestore.app.compat.CompatUtils.getColor(UIHomePage.this.mActivity.getResources(), R.color.v4_base_line));
            dividerPaint.setStyle(Paint.Style.FILL);
        }

        public void setOrientation(int orientation) {
            if (orientation != LinearLayoutManager.HORIZONTAL && orientation != LinearLayoutManager.VERTICAL) {
                throw new IllegalArgumentException("invalid orientation");
            }
            this.orientation = orientation;
        }

        @Override
        public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
            // Vertical lists get horizontal strips between rows; any other orientation goes to
            // drawHorizontal.
            if (orientation == LinearLayoutManager.VERTICAL) {
                drawVertical(c, parent);
            } else {
                drawHorizontal(c, parent);
            }
        }

        /**
         * Draws a 1 px strip across the padded width, just below each child's bottom margin, for
         * every visible child except the last.
         */
        public void drawVertical(Canvas c, RecyclerView parent) {
            final int left = parent.getPaddingLeft();
            final int right = parent.getWidth() - parent.getPaddingRight();

            final int childCount = parent.getChildCount();
            for (int i = 0; i < childCount - 1; i++) {
                final View child = parent.getChildAt(i);
                RecyclerView temp = new RecyclerView(parent.getContext());
                RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) child.getLayoutParams();
                final int top = child.getBottom() + layoutParams.bottomMargin;
                if (dividerPaint != null)
                    c.drawRect(left, top, right, top + 1, dividerPaint);

            }
        }

        /**
         * For every visible child except the last, draws from the child's right edge plus its
         * right margin, within the padded height.
         */
        public void drawHorizontal(Canvas c, RecyclerView parent) {
            final int top = parent.getPaddingTop();
            final int bottom = parent.getHeight() - parent.getPaddingBottom();

            final int childCount = parent.getChildCount();
            for (int i = 0; i < childCount - 1; i++) {
                final View child = parent.getChildAt(i);
                final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
                final int left = child.getRight() + params.rightMargin;
                if (dividerPaint != null)
                    c.drawRect(left, top, top + 1, bottom - 2, dividerPaint);
            }
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // Reserves 1 px below each item in vertical lists, or to its right in horizontal ones,
            // as room for the strips that onDraw paints.
            if (orientation == LinearLayoutManager.VERTICAL) {
                outRect.set(0, 0, 0, 1);
            } else {
                outRect.set(0, 0, 1, 0);
            }
        }
    }

}
