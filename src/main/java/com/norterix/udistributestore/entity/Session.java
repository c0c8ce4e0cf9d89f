/*
 * Serves as the Android application object and the process-wide session. onCreate starts timing,
 * registers Weex modules and a fixed table of Weex blocks, and applies a hot patch when the
 * manifest switch is on. It then sets up Fresco, the API client, Universal Image Loader and Umeng
 * push, whose notification clicks open screens through startActivityInNewTask. Screens reach this
 * object through getInstance, which onCreate points at the application context. They share its
 * in-memory state: request settings, flags, cart, orders and a locally saved product list. The
 * user id, username, distributor and city live in the "user" and "Setting" SharedPreferences
 * files, so they outlast a restart, and server time is kept as an offset from the device clock.
 */
package com.norterix.udistributestore.entity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.multidex.MultiDexApplication;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.alipay.euler.andfix.patch.PatchManager;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.taobao.weex.InitConfig;
import com.taobao.weex.WXSDKEngine;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;
import com.umeng.message.UTrack;
import com.umeng.message.UmengMessageHandler;
import com.umeng.message.UmengNotificationClickHandler;
import com.umeng.message.entity.UMessage;
import com.yglibary.util.CryptoUtils2;
import com.norterix.udistributestore.app.AppToBackReceiver;
import com.norterix.udistributestore.app.R;
import com.norterix.udistributestore.app.UIMain;
import com.norterix.udistributestore.app.UISearchResult;
import com.norterix.udistributestore.app.UIWebPage;
import com.norterix.udistributestore.app.activity.GoodsCategoryListActivity;
import com.norterix.udistributestore.app.datacenter.DataCenterPrefs;
import com.norterix.udistributestore.app.gooddetailsfour.UIGoodDetailsFour;
import com.norterix.udistributestore.entity.model.ECart;
import com.norterix.udistributestore.entity.model.ECategoryParent;
import com.norterix.udistributestore.entity.model.EHomeItem;
import com.norterix.udistributestore.entity.model.EOrderDetail;
import com.norterix.udistributestore.entity.model.EOrderInfo;
import com.norterix.udistributestore.entity.model.EProduct;
import com.norterix.udistributestore.entity.model.EUser;
import com.norterix.udistributestore.net.ApiClient;
import com.norterix.udistributestore.update.AppVersionInfo;
import com.norterix.udistributestore.utils.CartManager;
import com.norterix.udistributestore.utils.DialogManager;
import com.norterix.udistributestore.utils.EDialogUtils;
import com.norterix.udistributestore.utils.GoodsXmlUtil;
import com.norterix.udistributestore.utils.TimeLogger;
import com.norterix.udistributestore.weexapp.adapter.WeexappImageAdapter;
import com.norterix.udistributestore.weexapp.model.WeexBlockPageMap;
import com.norterix.udistributestore.weexapp.model.WeexBlockVModel;
import com.norterix.udistributestore.weexapp.model.WeexConfig;
import com.norterix.udistributestore.weexapp.module.UtiGoodOPModule;
import com.norterix.udistributestore.weexapp.module.UtiHttpModule;
import com.norterix.udistributestore.weexapp.module.UtiOrderOPModule;
import com.norterix.udistributestore.weexapp.module.NorterixEventModule;

import java.io.File;
import java.io.IOException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Stack;

import org.json.JSONException;
import org.json.JSONObject;

public class Session extends MultiDexApplication {

    /**
     * Built once at class load from the external storage root plus data/<package>/patch/. It ends
     * with a separator so applyPatch can append a file name directly, and applyPatch creates the
     * directory when it is missing.
     */
    static final String patchDirectory = Environment.getExternalStorageDirectory()
            + File.separator + "data" + File.separator + "com.norterix.udistributestore"
            + File.separator + "patch" + File.separator;
    private String address = ""; // 存放地址
    /**
     * These four have no initial value. getChannelType, getCity and getDeviceUuid substitute and
     * store a default when the field is null or empty; getPushToken can return null.
     */
    private String channelType, city, deviceUuid, pushToken; // 声明城市和channel变量
    private String appVersion;
    private AppVersionInfo deviceConfig;
    private String environment = ""; // Application环境
    private boolean launched = false;
    private String launchArgument = "";
    /**
     * setAllFlags writes synced, offline and notified together with forceFlag.
     */
    private boolean synced = false; // 同步标识
    private boolean offline = false; // 离线标识
    private boolean notified = false; // 通知标识
    private String platformId; // 平台ID
    private String referrer = ""; // 上一页面
    private String screenParam = ""; // 屏尺寸
    // 简单购物车
    private List<EProduct> products;
    /**
     * Created lazily by putAttribute and set back to null by clear(), so every reader must accept
     * null.
     */
    private HashMap<String, Object> attributes;
    private ArrayList<Activity> activities; // Activities
    private boolean loggedIn = false; // 登录标识
    /**
     * Raw Stack: getStack recreates it if it is null, and clear() empties it in place rather than
     * replacing it.
     */
    private Stack stack = new Stack();
    private boolean forceFlag = false;
    private long timestamp = 0;
    public int pageIndex = 0;
    public String sourceTag = "";
    public String sourceChannel = "";
    private AppToBackReceiver appToBackReceiver = new AppToBackReceiver(); // 退到后台接收
    /**
     * Starts as an empty ECart, but setCart may store null, which is why checkPromotionStock and
     * canAddSwapCommodity test for it.
     */
    private ECart cart = new ECart(); // 普通
    private EOrderDetail orderDetail;
    private String shopId = ""; // 店铺ID
    private int pageSize = 72; // 分页单位
    private ArrayList<ECategoryParent> categoryParents; // 分类
    private boolean pending = false;
    /**
     * retryCount and timeoutSeconds keep these defaults until their setters change them.
     */
    private int retryCount = 5; // 重试次数
    private int timeoutSeconds = 30; // 连接超时秒数
    private String pageTag; // 页面分析标签信息
    private EHomeItem homeItem;
    private String token = "";
    private String pendingMessage = ""; // 推送文本, UIMain显示
    private boolean refreshRequired = false;
    private String cookie = "";
    /**
     * Reported by getNetworkType until setNetworkType replaces it.
     */
    private String networkType = "2g";
    /**
     * Assigned lazily by getInstance, then overwritten in onCreate with the real application
     * context.
     */
    private static Session sInstance = null;
    /**
     * Milliseconds to add to the device clock to get server time; 0 until setServerTime parses a
     * value.
     */
    private long timeOffset = 0;
    private Uri deepLinkUri;
    private EOrderInfo currentOrderInfo;
    private EOrderInfo settledOrderInfo;
    private String channel;
    private String areaCode;
    private String distributorId = "";// 配送商ID
    /**
     * Derived only in setEnvironment and read by isTestEnvironment; never set directly.
     */
    private boolean test_code_represent = false;

    /**
     * Built by loadWeexBlocks and searched by getWeexBlock; it stays null when Weex is disabled.
     */
    private WeexBlockPageMap weexBlockPageMap;


    public String getAddress() {
        return address;
    }

    /**
     * Static, so it is shared by every Session instance. getCodeMap hands out the live map, and
     * nothing in this class fills it.
     */
    private static Map<String, Integer> codeMap = new ArrayMap<>();

    public void setAddress(String address) {
        this.address = address;
    }

    /**
     * Synchronized lazy creation. After onCreate has run it returns the application instance,
     * because onCreate assigns sInstance.
     */
    public static synchronized Session getInstance() {
        if (sInstance == null) {
            sInstance = new Session();
        }
        return sInstance;
    }

    /**
     * A later put with the same key replaces the earlier value; the map is created on first use.
     */
    public void putAttribute(String key, Object obj) {
        if (attributes == null) {
            attributes = new HashMap<String, Object>();
        }
        attributes.put(key, obj);
    }

    /**
     * Returns null both for an absent key and after clear() has dropped the map.
     */
    public Object getAttribute(String key) {
        return (attributes == null) ? null : attributes.get(key);
    }

    public Stack getStack() {

        if (stack == null) {
            stack = new Stack();
        }
        return stack;

    }

    /**
     * The patch file name comes from the installed versionName, so for versionName 4.0 the file is
     * <patchDirectory>patch-4.0.apatch. The PatchManager is initialised with that same version.
     * Name-lookup and I/O failures are printed and swallowed so that startup continues without a
     * patch.
     */
    private void applyPatch() {
        try {
            PackageManager manager = this.getPackageManager();
            PackageInfo info;
            info = manager.getPackageInfo(getPackageName(), 0);
            String versionName = info.versionName;
            PatchManager patchManager = new PatchManager(this);
            patchManager.init(versionName);
            File directory = new File(patchDirectory);
            if (!directory.exists()) {
                directory.mkdirs();
            }

            File patch = new File(patchDirectory + "patch-" + versionName + ".apatch");
            try {
                if (patch.exists()) {
                    // The same path as the patch File built above; it is added only when that file
                    // exists.
                    patchManager.addPatch(patchDirectory + "patch-" + versionName +
                            ".apatch");
                }
                // Runs whether or not a file was just added, so loading is not skipped when no new
                // patch is present.
                patchManager.loadPatch();
            } catch (IOException e) {
                e.printStackTrace();
            }

        } catch (PackageManager.NameNotFoundException e1) {
            e1.printStackTrace();
        }


    }

    @Override
    protected void attachBaseContext(Context paramContext) {
        // Timing starts before the base context attaches, so every TimeLogger.logElapsed call in
        // onCreate measures from this point.
        TimeLogger.startTiming();
        super.attachBaseContext(paramContext);
        TimeLogger.logElapsed("after session attached");
    }

    @Override
    public void onCreate() {

        super.onCreate();
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityStopped(Activity activity) {

            }

            @Override
            public void onActivityStarted(Activity activity) {

            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

            }

            @Override
            public void onActivityResumed(Activity activity) {

            }

            @Override
            public void onActivityPaused(Activity activity) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {

            }

            @Override
            public void onActivityCreated(Activity activity, Bundle bundle) {

            }
        });
        //数据中心打点时间戳初始化
        DataCenterPrefs.initPlanPrefs(this);

        // Gated by the WeexConfig.WEEX_ENABLE flag. The module names registered below are the
        // names Weex JS bundles use to reach these native module classes.
        if (WeexConfig.WEEX_ENABLE) {
            WXSDKEngine.initialize(this,
                    new InitConfig.Builder()
                            .setImgAdapter(new WeexappImageAdapter())
                            .build());

            // register module;
            try {
                WXSDKEngine.registerModule("yg_goodop", UtiGoodOPModule.class);
                WXSDKEngine.registerModule("event", NorterixEventModule.class);
                WXSDKEngine.registerModule("yg_http", UtiHttpModule.class);
                WXSDKEngine.registerModule("yg_orderop", UtiOrderOPModule.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (WeexConfig.WEEX_ENABLE) {
                // Fills the block table that getWeexBlock and hasWeexBlock search; without this
                // call those lookups always return null.
                loadWeexBlocks();
            }
        }

        try {
            PackageManager packageManager = this.getPackageManager();
            // 1. 在运行时AndroidManifest.xml中获得这个application
            ApplicationInfo appInfo =
                    packageManager.getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
            // 2. 在<application>节点下读取<meta-data>的数据
            Bundle metaData = appInfo.metaData;
            boolean isSwitchOn;

            // The meta-data key name comes from a string resource. Bundle.getBoolean returns false
            // when the key is absent, so the patch is skipped unless the manifest enables it.
            isSwitchOn = metaData.getBoolean(getResources().getString(R.string.switch_of_patch));
            if (isSwitchOn)
                applyPatch();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        TimeLogger.logElapsed("start application");
        MobclickAgent.setDebugMode(false);
        // Makes getInstance return this application object from here on, replacing any instance
        // getInstance created earlier.
        sInstance = (Session) getApplicationContext();
        Fresco.initialize(this);

        EDialogUtils.getInstance();
        ApiClient.init();
        File cacheDir = StorageUtils.getCacheDirectory(getApplicationContext());
        // Two loader threads below normal priority, processed first-in first-out. The memory LRU
        // holds 2 * 1024 * 1024 = 2,097,152 bytes and keeps one decoded size per image. The disk
        // cache lives in the app cache directory, with limits of 80 * 1024 * 1024 = 83,886,080
        // bytes and 300 files.
        ImageLoaderConfiguration config =
                new ImageLoaderConfiguration.Builder(getApplicationContext())
                        .threadPriority(Thread.NORM_PRIORITY - 1).threadPoolSize(2)
                        .memoryCache(new com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache(2 * 1024 * 1024))
                        .diskCacheSize(80 * 1024 * 1024).diskCacheFileCount(300)
                        .diskCache(new com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache(cacheDir))
                        .denyCacheImageMultipleSizesInMemory()
                        .imageDownloader(new BaseImageDownloader(getApplicationContext()))
                        .tasksProcessingOrder(QueueProcessingType.FIFO)
                        .build();

        // 显示图片的配置
        ImageLoader.getInstance().init(config);

        PushAgent mPushAgent = PushAgent.getInstance(this);
        mPushAgent.setDebugMode(false);
        mPushAgent.setNotificationPlaySound(1);
        // new Handler() binds to the looper of the thread that calls dealWithCustomMessage, and
        // the runnable runs there. It sets the main-screen message count to "1", records the
        // message as clicked, and toasts msg.custom.
        mPushAgent.setMessageHandler(new UmengMessageHandler() {
            @Override
            public void dealWithCustomMessage(final Context context, final UMessage msg) {
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        UIMain.setMessageCount(Session.this, "1");
                        UTrack.getInstance(getApplicationContext()).trackMsgClick(msg);
                        Toast.makeText(context, msg.custom, Toast.LENGTH_LONG).show();
                    }
                });
            }
        });


        // Routing is driven by the JSON in extra "YGAction". PushLinkType defaults to -1 when
        // absent, and any value outside 0–4 matches no case, so nothing opens. For example,
        // {"PushLinkType":1,"PushLinkCode":"88"} opens UIGoodDetailsFour with CommodityId "88" and
        // referrerCode 8. Malformed JSON shows the parser message in a dialog.
        mPushAgent.setNotificationClickHandler(new UmengNotificationClickHandler() {

            @Override
            public void dealWithCustomAction(Context context, UMessage msg) {
                Map<String, String> actionMap = msg.extra;
                if (actionMap != null && actionMap.get("YGAction") != null) {
                    try {
                        String action = actionMap.get("YGAction");
                        String PushInfo = msg.text;
                        JSONObject ActionObj = new JSONObject(action);
                        int PushLinkType = ActionObj.optInt("PushLinkType", -1);
                        String PushLinkCode = ActionObj.optString("PushLinkCode");
                        String PushLinkUrl = ActionObj.optString("PushLinkUrl");
                        String PushLinkTitle = ActionObj.optString("PushLinkTitle");
                        Bundle bundle = new Bundle();
                        switch (PushLinkType) {
                            case 0://首页
                                // Stores the notification text before the main screen starts, so
                                // it can be read back through getPendingMessage.
                                setPendingMessage(PushInfo);
                                startActivityInNewTask(UIMain.class, bundle);
                                break;
                            case 1://普通商品详情
                                bundle.putString("CommodityId", PushLinkCode);
                                bundle.putInt("referrerCode", 8);
                                startActivityInNewTask(UIGoodDetailsFour.class, bundle);
                                break;
                            case 2:// 商品分类列表
                                // The bundle key is a string resource, so it must match the key
                                // GoodsCategoryListActivity reads.
                                bundle.putString(getString(R.string.Mak_CategoryId), PushLinkCode);
                                bundle.putBoolean("Channel", true);//从外部跳转进来的
                                startActivityInNewTask(GoodsCategoryListActivity.class, bundle);
                                break;
                            case 3://H5页面
                                bundle.putString("PageUrl", PushLinkUrl);
                                bundle.putString("PageTitle", PushLinkTitle);
                                startActivityInNewTask(UIWebPage.class, bundle);
                                break;
                            case 4:// 搜索结果页面
                                bundle.putString("CommodityName", PushLinkCode);
                                startActivityInNewTask(UISearchResult.class, bundle);
                                break;

                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        DialogManager.getInstance().showMessage(context, e.getMessage());
                    }

                }

            }

            @Override
            public void openActivity(Context arg0, UMessage arg1) {
                super.openActivity(arg0, arg1);
            }
        });

        mPushAgent.register(new IUmengRegisterCallback() {
            @Override
            public void onSuccess(String deviceToken) {

            }

            @Override
            public void onFailure(String s, String s1) {

            }

        });
        TimeLogger.logElapsed("after init");
    }

    /**
     * The context here is the Application, not an Activity, which is why the new-task flag is
     * added. extra may be null, in which case the intent carries no extras.
     */
    protected void startActivityInNewTask(Class<?> cls, Bundle extra) {
        Intent intent = new Intent();
        intent.setClass(Session.this, cls);
        if (extra != null) {
            intent.putExtras(extra);
        }
        // 从Application启动Activity需要新任务
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        startActivity(intent);
    }

    /**
     * Reads "distristId" from the "Setting" prefs only while the field is empty and caches the
     * result. setDistributorId changes only the field, so a value set there is not persisted.
     */
    public String getDistributorId() {
        if (TextUtils.isEmpty(distributorId)) {
            SharedPreferences distributorsp = this.getSharedPreferences("Setting",
                    MODE_PRIVATE);
            distributorId = distributorsp.getString("distristId", "");
        }
        return distributorId;
    }

    public String getEnvironment() {
        return environment;
    }

    public void setDistributorId(String distributorId) {
        this.distributorId = distributorId;
    }

    public void setDeepLinkUri(Uri uri) {
        this.deepLinkUri = uri;
    }

    public Uri getDeepLinkUri() {
        return this.deepLinkUri;
    }

    public String getReferrer() {
        return referrer;
    }

    public void setReferrer(String referrer) {
        this.referrer = referrer;
    }

    /**
     * Never returns null: a null field becomes "". setPlatformId ignores null, so the current
     * value is kept.
     */
    public String getPlatformId() {
        if (platformId == null) {
            platformId = "";
        }
        return platformId;
    }

    public boolean isTestEnvironment() {
        return test_code_represent;
    }

    public void setPlatformId(String platformId) {
        if (platformId != null)
            this.platformId = platformId;
    }

    /**
     * Returns a fixed fallback while no version has been set; setAppVersion(null) brings the
     * fallback back on the next call.
     */
    public String getAppVersion() {
        if (appVersion == null) {
            appVersion = "3.1.0";
        }
        return appVersion;
    }

    public void setAppVersion(String version) {
        this.appVersion = version;
    }

    public String getScreenParam() {
        return screenParam;
    }

    public void setScreenParam(String screenParam) {
        this.screenParam = screenParam;
    }

    /**
     * Normalises a null area code to "" and stores it, so callers always get a non-null string.
     */
    public String getAreaCode() {
        if (areaCode == null) {
            areaCode = "";
        }
        return areaCode;
    }

    public void setAreaCode(String areaCode) {
        this.areaCode = areaCode;
    }

    public boolean isNotified() {
        return notified;
    }

    public void setNotified(boolean notified) {
        this.notified = notified;
    }

    public boolean isSynced() {
        return synced;
    }

    public void setSynced(boolean synced) {
        this.synced = synced;
    }

    public boolean isOffline() {
        return offline;
    }

    public void setOffline(boolean offline) {
        this.offline = offline;
    }

    /**
     * A null argument is stored as "". The test flag is true only for the exact string "10"; any
     * other value, including "", clears it.
     */
    public void setEnvironment(String environment) {
        if (environment == null) {
            environment = "";
        }
        this.environment = environment;
        if (environment != null && environment.equals("10")) {
            this.test_code_represent = true;
        } else {
            test_code_represent = false;
        }

    }

    /**
     * A null or empty channel type is replaced by "1", and that value is stored.
     */
    public String getChannelType() {
        if (channelType == null || channelType.equals(""))
            channelType = "1";
        return channelType;
    }

    public void setChannelType(String channelType) {
        this.channelType = channelType;
    }

    public void setCity(String city) {
        this.city = city;
    }

    /**
     * When no city is set, reads "city" from the "Setting" prefs with 上海 as the default, then
     * caches it. setCity does not write the prefs.
     */
    public String getCity() {
        if (city == null || city.equals(""))
            city = getSharedPreferences("Setting", MODE_PRIVATE).getString("city", "上海");
        return city;
    }

    /**
     * Parses serverTime as yyyy-MM-dd HH:mm:ss in the device's default time zone and stores server
     * millis minus localTime. For example, if the parsed time is 60,000 ms after localTime, the
     * offset becomes 60,000. A parse failure leaves the previous offset in place.
     */
    public void setServerTime(String serverTime, long localTime) {
        SimpleDateFormat format = (SimpleDateFormat) DateFormat.getDateInstance();
        format.applyPattern("yyyy-MM-dd HH:mm:ss");
        try {
            Date serverSt = format.parse(serverTime);
            timeOffset = serverSt.getTime() - localTime;

        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    /**
     * Adds timeOffset to the current device clock and formats the result with the same pattern
     * setServerTime parses, so the output can be fed back in. A new formatter is built on each
     * call.
     */
    public String getServerTime() {
        long serverTmp = System.currentTimeMillis() + timeOffset;
        Date serverDate = new Date();
        serverDate.setTime(serverTmp);
        SimpleDateFormat format = (SimpleDateFormat) DateFormat.getDateInstance();
        format.applyPattern("yyyy-MM-dd HH:mm:ss");
        return format.format(serverDate);
    }

    public AppToBackReceiver getAppToBackReceiver() {
        return appToBackReceiver;
    }

    /**
     * When no id is set, falls back to a fixed constant and keeps it in the field for later calls.
     */
    public String getDeviceUuid() {
        if (deviceUuid == null || deviceUuid.equals("")) {
            deviceUuid = "312d0556-0671-4f2e-8bac-7b8873b5a03a";
        }
        return deviceUuid;
    }

    public void setDeviceUuid(String deviceUuid) {
        this.deviceUuid = deviceUuid;
    }

    public String getPushToken() {
        return pushToken;
    }

    public void setPushToken(String pushToken) {
        this.pushToken = pushToken;
    }

    public boolean isLaunched() {
        return launched;
    }

    /**
     * One boolean drives all four flags: forceFlag, notified, offline and synced all receive the
     * same value.
     */
    public void setAllFlags(boolean forceFlag) {

        this.forceFlag = forceFlag;
        notified = offline = synced = forceFlag;

    }

    /**
     * Defaults to ApiUrls.mapiUrl when unset or empty, and stores it.
     */
    public String getChannel() {
        if (channel == null || channel.equals("")) {
            channel = ApiUrls.mapiUrl;
        }
        return channel;

    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }

    public int getTimeoutSeconds() {
        return timeoutSeconds;
    }

    public void setTimeoutSeconds(int timeoutSeconds) {
        this.timeoutSeconds = timeoutSeconds;
    }

    public void setPageTag(String pageTag) {
        this.pageTag = pageTag;
    }

    public String getPageTag() {
        return pageTag;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public AppVersionInfo getDeviceConfig() {
        return deviceConfig;
    }

    public void setDeviceConfig(AppVersionInfo config) {
        this.deviceConfig = config;
    }

    public String getNetworkType() {
        return networkType;
    }

    public void setNetworkType(String networkType) {
        this.networkType = networkType;
    }

    public String getCookie() {
        return cookie;
    }

    public void setCookie(String cookie) {
        this.cookie = cookie;
    }

    /**
     * An in-memory flag changed only through setLoggedIn. It is independent of the prefs-based
     * isLogin, so the two can disagree.
     */
    public boolean isLoggedIn() {
        return loggedIn;
    }

    /** A user is logged in on this device when prefs hold his id. */
    public boolean isLogin() {
        return hasUserId();
    }

    public void setUserId(String userId) {
        // commit() writes the prefs file synchronously on the calling thread, so the id is saved
        // before this returns.
        getSharedPreferences("user", MODE_PRIVATE).edit().putString("userId", userId).commit();
    }

    public void setUserInfo(EUser user) {
        // A null user stores "", which hasUserId and isLogin treat as logged out.
        setUserId(user == null ? "" : user.getUserId());
    }

    public String getPendingMessage() {
        return pendingMessage;
    }

    public void setPendingMessage(String message) {
        pendingMessage = message;
    }

    public String getSearchPageUrl() {
        // Returns the same field as getAddress.
        return address;
    }

    public boolean isRefreshRequired() {
        return refreshRequired;
    }

    public void setRefreshRequired(boolean refreshRequired) {
        this.refreshRequired = refreshRequired;
    }

    /** Drops what this run kept in memory (the bars put as attributes, the fly-to-cart views). */
    public void clear() {
        // Setting attributes to null lets putAttribute recreate the map on next use; the stack is
        // emptied rather than replaced.
        attributes = null;
        getStack().clear();
    }

    public void setLoggedIn(Boolean loggedIn) {
        this.loggedIn = loggedIn;
    }

    public String getShopId() {
        return shopId;
    }

    public void setShopId(String shopId) {
        this.shopId = shopId;
    }

    // 用户
    public String getUsername() {
        // The name is stored encrypted under "username" in the "user" prefs and decrypted with
        // CryptoUtils2. An empty stored value, or any exception during the read or decryption,
        // yields "".
        String username = "";
        try {
            SharedPreferences sp = getSharedPreferences("user", MODE_PRIVATE);
            String usernameTmp = sp.getString("username", "");
            if (usernameTmp.equals("")) {
                username = "";
            } else {
                username = CryptoUtils2.decrypt(usernameTmp);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return username;
    }

    /** The logged-in user's id ("" for none); named so as not to clash with Context.getUserId(). */
    public String getLoginUserId() {
        // Reads prefs on every call with no caching, so a setUserId takes effect on the next call.
        SharedPreferences sp = getSharedPreferences("user", MODE_PRIVATE);
        return sp.getString("userId", "");
    }

    public EHomeItem getHomeItem() {
        return homeItem;
    }

    public void setHomeItem(EHomeItem homeItem) {
        this.homeItem = homeItem;
    }

    public synchronized ArrayList<ECategoryParent> getCategoryParents() {
        return categoryParents;
    }

    public void setCategoryParents(ArrayList<ECategoryParent> categoryParents) {
        this.categoryParents = categoryParents;
    }

    public EOrderDetail getOrderDetail() {
        return orderDetail;
    }

    public void setOrderDetail(EOrderDetail orderDetail) {
        this.orderDetail = orderDetail;
    }

    public void setProducts(List<EProduct> products) {
        this.products = products;
    }

    public boolean hasProduct(EProduct product) {
        return false;
    }

    /**
     * Merges by commodity id: a matching entry gets its count increased, so stored 2 plus added 3
     * gives 5, and it is marked selected and selectable. Otherwise a copy of the listed fields is
     * appended. The action is 0 when a user id is stored and 1 otherwise. An exception is logged
     * only when isLaunched() is true.
     */
    public void addProduct(EProduct product) {
        try {
            if (products == null) {
                products = new ArrayList<EProduct>();
            }

            for (int i = 0; i < products.size(); i++) {
                EProduct item = products.get(i);
                if (item.getCommodityId().equals(product.getCommodityId())) {
                    item.setCount(item.getCount() + product.getCount());
                    item.setAction(Session.getInstance().hasUserId() ? 0 : 1);
                    item.setSelected("1");
                    item.setCanSelect("1");
                    products.set(i, item);
                    return;
                }
            }

            EProduct modGoods = new EProduct();
            modGoods.setCommodityId(product.getCommodityId());
            modGoods.setCommodityName(product.getCommodityName());
            modGoods.setCount(product.getCount());
            modGoods.setPrice(product.getPrice());
            modGoods.setSmallPic(product.getSmallPic());
            modGoods.setMaxCount(product.getMaxCount());

            modGoods.setAction(Session.getInstance().hasUserId() ? 0 : 1);
            modGoods.setSelected("1");
            modGoods.setCanSelect("1");
            products.add(modGoods);
        } catch (Exception ex) {
            if (Session.getInstance().isLaunched()) {
                Log.e("ERROR", "Session_AddGoods(EGood modGoods) ", ex);
            }
        } finally {
            // Runs in finally, so the list is saved even when the merge threw partway through.
            GoodsXmlUtil.saveGoods(products);
        }
    }

    /**
     * 返回值为Boolean True 代表可用库存不足 False代表充足
     */
    public Boolean checkPromotionStock(String skuId, int qty) {
        // Null cart, null skuId or qty 0 returns false. Having no promotion commodities returns
        // true. When the sku is found, only its first entry counts: with count 3, qty 5 gives true
        // and qty 2 gives false. No match returns true.
        Boolean result = false;
        if (cart == null || skuId == null || qty == 0) {
            return result;
        }
        if (cart.getPromotionCommoditys() == null || cart.getPromotionCommoditys().size() == 0) {
            return true;
        } else {
            for (int i = 0; i < cart.getPromotionCommoditys().size(); i++) {
                if (skuId.equals(cart.getPromotionCommoditys().get(i).getCommodityId())) {
                    if (cart.getPromotionCommoditys().get(i).getCount() < qty) {
                        result = true;
                    }

                    return result;
                }
            }
            return true;

        }

    }

    /** False when the cart already holds maxCount of this swap (promotion) commodity. */
    public boolean canAddSwapCommodity(String commodityId, int maxCount) {
        // For example, with maxCount 2 and the cart holding 2 of that commodity it returns false,
        // and with 1 it returns true. A null cart or promotion list always allows the add.
        if (cart != null && cart.getPromotionCommoditys() != null) {
            for (EProduct p : cart.getPromotionCommoditys()) {
                if (commodityId.equals(p.getCommodityId()) && p.getCount() >= maxCount) {
                    return false;
                }
            }
        }
        return true;
    }

    public Boolean checkStock(String skuId, int qty) {
        // Applies the default limit of 20 when the product has no positive maxCount of its own.
        return checkCartLimit(skuId, qty, 20);
    }

    /**
     * Checks only the in-memory products list and returns true when the add would exceed the
     * limit. A positive maxCount on the matching item replaces limit. For example, count 18 plus
     * qty 3 with maxCount 0 gives 21 > 20, so true; with maxCount 25 the result is false. A null
     * list or any exception gives false.
     */
    public Boolean checkCartLimit(String skuId, int qty, int limit) {
        Boolean result = false;

        try {

            if (products != null) {
                int integer = 0;
                for (int i = 0; i < products.size(); i++) {
                    EProduct modGoods = products.get(i);
                    if (skuId.equals(modGoods.getCommodityId())) {
                        integer = Integer.valueOf(modGoods.getCount());
                        // 限购数量不大于0时沿用默认限购
                        limit = modGoods.getMaxCount() > 0 ? modGoods.getMaxCount() : limit;
                        if (integer + qty > limit) {
                            result = true;

                        }
                    }

                }
            }
        } catch (Exception ex) {
            if (Session.getInstance().isLaunched()) {
                Log.e("ERROR", "Session_UpdateGoods(HashMap<Integer, String> map)", ex);
            }
        }
        return result;
    }

    public int getCartCount() {
        int result = 0;
        try {
            // The quantity comes from CartManager as text, so a non-numeric text, or any failure,
            // yields 0.
            String totalQuantity = CartManager.getInstance().getTotalQuantityText();
            result = Integer.parseInt(totalQuantity);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return result;
    }

    public ECart getCart() {
        return cart;
    }

    public void setCart(ECart cart) {
        this.cart = cart;
    }

    public EOrderInfo getOrderInfo() {
        return currentOrderInfo;
    }

    public void setOrderInfo(EOrderInfo info) {
        currentOrderInfo = info;
    }

    public boolean hasUserId() {
        // True when the "user" prefs hold a non-empty userId; setUserId("") makes it false.
        return !getLoginUserId().equals("");
    }

    /**
     * Finishes every activity that others added to getActivities, then empties the list so later
     * calls do not finish them again.
     */
    public void finishActivities() {

        ArrayList<Activity> activities = getActivities();

        for (Activity activity : activities) {
            activity.finish();
        }
        activities.clear();

    }

    public ArrayList<Activity> getActivities() {
        if (activities == null) {
            activities = new ArrayList<Activity>();
        }
        return activities;
    }

    public static Map<String, Integer> getCodeMap() {
        return codeMap;
    }


    /**
     * The map and its list are created only once, but every call appends all entries again and
     * resets the load path to ApiUrls.weexBackupUrl. Because getWeexBlock returns the first match,
     * repeated entries do not change lookups.
     */
    public void loadWeexBlocks() {
        if (weexBlockPageMap == null) {
            weexBlockPageMap = new WeexBlockPageMap();
            weexBlockPageMap.weexpage_list = new ArrayList<WeexBlockVModel>();
        }
        weexBlockPageMap.weexpage_loadpath = ApiUrls.weexBackupUrl;

        WeexBlockVModel newblock = new WeexBlockVModel();
        newblock.WeexBlockId = "orderdetail";
        newblock.WeexBlockPageName = "订单详情";
        newblock.WeexBlockVerId = "20170223";
        newblock.WeexBlockJsBundleSrc = "orderdetail/page-orderdetail.js";
        // Only this block carries an API code; the others leave WeexBlockApiCode unset.
        newblock.WeexBlockApiCode = "norterix.mapi.v4.order.get";

        weexBlockPageMap.weexpage_list.add(newblock);


        newblock = new WeexBlockVModel();
        newblock.WeexBlockId = "ucoindetail";
        newblock.WeexBlockPageName = "U币详情";
        newblock.WeexBlockVerId = "20170223";
        newblock.WeexBlockJsBundleSrc = "ucoindetail/page-ucoindetail.js";
        weexBlockPageMap.weexpage_list.add(newblock);

        newblock = new WeexBlockVModel();
        newblock.WeexBlockId = "weexblockmodel_pagetest";
        newblock.WeexBlockPageName = "weex测试页面";
        newblock.WeexBlockVerId = "20170223";
        newblock.WeexBlockJsBundleSrc = "addcart4.js";
        weexBlockPageMap.weexpage_list.add(newblock);

        newblock = new WeexBlockVModel();
        newblock.WeexBlockId = "brandwall";
        newblock.WeexBlockPageName = "品牌墙";
        newblock.WeexBlockVerId = "20170508";
        newblock.WeexBlockJsBundleSrc = "brandwall/build/page-brandwall.js";
        weexBlockPageMap.weexpage_list.add(newblock);

        //设置
        newblock = new WeexBlockVModel();
        newblock.WeexBlockId = "setting";
        newblock.WeexBlockPageName = "设置";
        newblock.WeexBlockVerId = "20170508";
        newblock.WeexBlockJsBundleSrc = "setting/build/page-setting.js";
        weexBlockPageMap.weexpage_list.add(newblock);


        //我的钱包
        newblock = new WeexBlockVModel();
        newblock.WeexBlockId = "mywallet";
        newblock.WeexBlockPageName = "我的钱包";
        newblock.WeexBlockVerId = "20170508";
        newblock.WeexBlockJsBundleSrc = "mywallet/build/page-mywallet.js";
        // Entries with WeexBlockIgnoreFlg set stay in the list, but getWeexBlock returns null for
        // them, so hasWeexBlock reports them as unavailable.
        newblock.WeexBlockIgnoreFlg="1";
        weexBlockPageMap.weexpage_list.add(newblock);

        //提交审核
        newblock = new WeexBlockVModel();
        newblock.WeexBlockId = "accountchecking";
        newblock.WeexBlockPageName = "提交审核";
        newblock.WeexBlockVerId = "20170508";
        newblock.WeexBlockJsBundleSrc = "checkacount/build/page-checking.js";
        newblock.WeexBlockIgnoreFlg="1";
        weexBlockPageMap.weexpage_list.add(newblock);

        //提交审核
        newblock = new WeexBlockVModel();
        newblock.WeexBlockId = "accountcheckfail";
        newblock.WeexBlockPageName = "提交审核";
        newblock.WeexBlockVerId = "20170508";
        newblock.WeexBlockJsBundleSrc = "checkacount/build/page-checkfail.js";
        newblock.WeexBlockIgnoreFlg="1";
        weexBlockPageMap.weexpage_list.add(newblock);
    }


    /**
     * Returns a new model, so callers cannot alter the table, and prefixes the bundle path with
     * the load path: for example, load path P plus "setting/build/page-setting.js" gives P +
     * "setting/build/page-setting.js". It returns null for an empty id, a missing table, an empty
     * load path, no match or an ignored block.
     */
    public WeexBlockVModel getWeexBlock(String blockId) {
        if (TextUtils.isEmpty(blockId)) {
            return null;
        }
        if (weexBlockPageMap == null || weexBlockPageMap.weexpage_list == null) {
            return null;
        }
        if (TextUtils.isEmpty(weexBlockPageMap.weexpage_loadpath)) {
            return null;
        }

        for (WeexBlockVModel model : weexBlockPageMap.weexpage_list) {
            if (blockId.equals(model.WeexBlockId)) {
                WeexBlockVModel returnmodel = new WeexBlockVModel();

                if (!TextUtils.isEmpty(model.WeexBlockIgnoreFlg)) {
                    if (model.WeexBlockIgnoreFlg == "1") {
                        return null;
                    }
                }
                returnmodel.WeexBlockId = model.WeexBlockId;
                returnmodel.WeexBlockPageName = model.WeexBlockPageName;
                returnmodel.WeexBlockVerId = model.WeexBlockVerId;
                returnmodel.WeexBlockJsBundleSrc = weexBlockPageMap.weexpage_loadpath + model.WeexBlockJsBundleSrc;
                returnmodel.WeexBlockApiCode = model.WeexBlockApiCode;
                return returnmodel;
            }
        }

        return null;
    }

    public boolean hasWeexBlock(String blockId) {
        // Returns false when Weex is disabled, even if the table was filled. Otherwise it reports
        // whether getWeexBlock yields a usable block.
        if (!WeexConfig.WEEX_ENABLE) {
            return false;
        }

        WeexBlockVModel weexBlockVModel = getWeexBlock(blockId);
        return weexBlockVModel != null;
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    public void setSourceChannel(String sourceChannel) {
        this.sourceChannel = sourceChannel;
    }

    public String getSourceTag() {
        return sourceTag;
    }

    public void setSourceTag(String sourceTag) {
        this.sourceTag = sourceTag;
    }

    public EOrderInfo getLastOrderInfo() {
        // Held apart from currentOrderInfo, so getOrderInfo and getLastOrderInfo can refer to
        // different orders.
        return settledOrderInfo;
    }

    public void setLastOrderInfo(EOrderInfo info) {
        settledOrderInfo = info;
    }

}
