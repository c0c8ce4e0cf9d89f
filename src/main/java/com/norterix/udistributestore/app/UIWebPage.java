/*
 * Shows one web page in a full-screen activity built on a BridgeWebView, with a header bar,
 * pull-to-refresh and a share button. The target address comes from the "PageUrl" intent extra and
 * passes through getFullAddress, which adds the city, city id and token for store pages before the
 * page loads. initData wires the WebView clients, settings and listeners, then webCallNative
 * registers the named bridge handlers that the page calls to reach native screens, the cart,
 * sharing, downloads and payment. Handlers share state with the back logic (typePage/typeUrl), the
 * share button (jsShare) and the lifecycle methods through Session, whose returnurl cookie and
 * logged-in flag make onResume reload the page. onResume and onActivityResult also pass payment
 * results to the PayManager that "gotopay" created.
 */
package com.norterix.udistributestore.app;

import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.DownloadListener;
import android.webkit.GeolocationPermissions;
import android.webkit.JsResult;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.sso.UMSsoHandler;
import com.norterix.udistributestore.app.activity.CouponList4AllActivity;
import com.norterix.udistributestore.app.activity.OrderListActivity;
import com.norterix.udistributestore.app.base.BaseUI;
import com.norterix.udistributestore.app.gooddetailsfour.UIGoodDetailsFour;
import com.norterix.udistributestore.app.jsbridge.BridgeHandler;
import com.norterix.udistributestore.app.jsbridge.BridgeWebView;
import com.norterix.udistributestore.app.jsbridge.DefaultHandler;
import com.norterix.udistributestore.app.jsbridge.JsCallback;
import com.norterix.udistributestore.app.login.UILogin;
import com.norterix.udistributestore.app.login.UIRegister;
import com.norterix.udistributestore.app.pay.PayManager;
import com.norterix.udistributestore.entity.ApiUrls;
import com.norterix.udistributestore.entity.MimeTypeHelper;
import com.norterix.udistributestore.entity.Session;
import com.norterix.udistributestore.entity.model.EAddToCartSuccess;
import com.norterix.udistributestore.entity.model.EProduct;
import com.norterix.udistributestore.net.ProductClient;
import com.norterix.udistributestore.utils.CartManager;
import com.norterix.udistributestore.utils.CommonUtils;
import com.norterix.udistributestore.utils.DialogManager;
import com.norterix.udistributestore.utils.EDialogUtils;
import com.norterix.udistributestore.utils.ResponseParser;
import com.norterix.udistributestore.utils.TimeLogger;
import com.norterix.udistributestore.utils.WeChatShareHelper;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 加载web
 */

public class UIWebPage extends BaseUI implements View.OnClickListener {

    /**
     * Header bar; hidden when the current URL contains "hidenavbar=1" or the page calls
     * "hidenavigationbar", and shown again otherwise.
     */
    private LinearLayout layheader;// 头部
    private TextView txttitle;
    private ImageView imgback;//
    private ImageView imgset;
    private TextView txtclose;
    /**
     * Loads the page and carries the two-way bridge: the page calls handlers registered in
     * webCallNative, and native code calls page handlers such as "onpagestop", "onpageshow" and
     * "onpageloaded".
     */
    private BridgeWebView webView;
    /**
     * Starts disabled; the scroll listener enables it only at scroll offset 0, and
     * "setpageproperty" can also switch it on or off.
     */
    private SwipeRefreshLayout web_view_swipe_refresh_layout;// 刷新控件
    // 初始化友盟
    private UMSocialService mController = UMServiceFactory
            .getUMSocialService("myshare");
    private AlertDialog progressDialog;

    /**
     * Kept in a field so onActivityResult can forward results to it.
     */
    private MyWebClient mWebChromeClient;
    /**
     * Created only by the "gotopay" handler; stays null until then, which is why the lifecycle
     * methods check it for null.
     */
    private PayManager payManager;

    /**
     * Raw address from the intent; initData loads getFullAddress(url), not this value directly.
     */
    private String url = "";// 地址
    /**
     * Read by webgoBack; any value other than "normal", "0" or "1", including the empty string
     * from a missing "type", sends back presses to the home tab.
     */
    private String typePage = "normal"; // normal:正常框架模式，0:返回上一页，1:返回到指定页
    /**
     * Target for typePage "1"; cleared after it is loaded once.
     */
    private String typeUrl = "";// 返回的指定的页面
    /**
     * When false, onResume may reload the page after login and always sends "onpageshow" to it.
     */
    private boolean isHome = false;// 是否选择首页跳转进入页面
    /**
     * Set to false when the intent carries "PageTitle", so later document titles from onJsAlert do
     * not replace the fixed title; "setpageproperty" still replaces it.
     */
    private boolean bChangeTitle = true;// 是否需要改变标题
    /**
     * Payload saved by "showsharebutton" when it shows the button; onClick reads its title,
     * content, imgurl and linkurl and does nothing while it is null.
     */
    private JSONObject jsShare;

    /**
     * Sets only "PageUrl", so the page opens with isHome false and keeps its title updated from
     * the document.
     */
    public static void startActivityByLoadURL(Context context, String pageURl) {
        Intent intent = new Intent(context, UIWebPage.class);
        intent.putExtra("PageUrl", pageURl);
        context.startActivity(intent);
    }

    /**
     * Everything runs in initData, which uses findViewById and so needs the content view already
     * set; getLayoutResId calls setContentView.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initData();
    }

    /**
     * 跳出页面时调用网页的handler
     */
    @Override
    public void onPause() {
        // Pauses the WebView, then tells the page through its "onpagestop" handler; the reply is
        // ignored.
        super.onPause();
        webView.onPause();
        webView.callHandler("onpagestop", "页面已停止", new JsCallback() {

            @Override
            public void onResult(String data) {

            }
        });
    }

    /**
     * 初始化数据
     */
    public void initData() {

        // A single catch covers all setup; any exception stops the remaining wiring and is only
        // printed.
        try {
            txttitle = (TextView) findViewById(R.id.txt_titmain);
            imgback = (ImageView) findViewById(R.id.imgview_back);
            imgset = (ImageView) findViewById(R.id.imgview_set);
            layheader = (LinearLayout) findViewById(R.id.webpage_layheader);
            webView = (BridgeWebView) findViewById(R.id.webpage_webview);
            //添加下载监听,调用系统下载功能.
            webView.setDownloadListener(new DownloadListener() {
                @Override
                public void onDownloadStart(final String url, String userAgent, String contentDisposition, final String mimetype, long contentLength) {
                    // When not on Wi-Fi, the user must confirm before the system download starts;
                    // choosing cancel downloads nothing.
                    if (!ResponseParser.isWifiConnected(UIWebPage.this)) {
                        EDialogUtils.showDialog(UIWebPage.this, "提示", "下载安装包将产生流量，建议您在WiFi环境下操作", "继续下载", "取消", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                downloadFile(url, mimetype);
                            }
                        }, null);
                    } else {
                        downloadFile(url, mimetype);
                    }

                }
            });
            txtclose = (TextView) findViewById(R.id.webpage_txtclose);
            web_view_swipe_refresh_layout = (SwipeRefreshLayout) findViewById(R.id.web_view_swipe_refresh_layout);

            // The settings icon is reused as the share button; its click handler in onClick shares
            // the stored jsShare payload.
            imgset.setImageResource(R.drawable.im_goods_detail_share2);
            txttitle.setTextSize(17);

            imgback.setOnClickListener(this);
            imgset.setOnClickListener(this);
            txtclose.setOnClickListener(this);
            txttitle.setText(R.string.app_name);

            // "ISHOME" defaults to false, so pages opened without it take the onResume reload
            // path.
            isHome = getIntent().getBooleanExtra("ISHOME", false);
            url = getIntent().getStringExtra("PageUrl");
            // A title given by the caller is shown at once and locks out titles read from the
            // page.
            if (getIntent().hasExtra("PageTitle")) {
                String title = getIntent().getStringExtra("PageTitle");
                txttitle.setText(title);
                bChangeTitle = false;
            }
            // A missing address shows a message and asks the activity to finish; finish does not
            // return, so the code below still runs with url null.
            if (url == null) {
                showShortText("地址信息有误");
                this.finish();
            }
            TimeLogger.logDebug("UIWebPage:" + url);
            // The query flag decides the header's first visibility; onUrlChanged repeats the same
            // test for each later address.
            if (url.contains("hidenavbar=1")) {
                layheader.setVisibility(View.GONE);
            } else {
                layheader.setVisibility(View.VISIBLE);
            }
            //地址带isopenhwa时开启硬件加速
            if (url.contains("isopenhwa")) {
                webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
                TimeLogger.logDebug("Blin UIWebPage:","硬件加速已经开启");
            }

            //低于4.4时先不自动加载图片,页面加载完成后再开启
            if (Build.VERSION.SDK_INT >= 19) {
                webView.getSettings().setLoadsImagesAutomatically(true);
            } else {
                webView.getSettings().setLoadsImagesAutomatically(false);
            }
            webView.setOnWebViewScrollChangedListener(new BridgeWebView.ScrollChangedListener() {

                @Override
                public void onScrollChanged(int l, int t, int oldl, int oldt) {

                    // Pull-to-refresh is allowed only at the very top, so a downward swipe in the
                    // middle of the page scrolls the content instead of reloading it.
                    if (webView.getScrollY() == 0) {
                        web_view_swipe_refresh_layout.setEnabled(true);
                    } else {
                        web_view_swipe_refresh_layout.setEnabled(false);
                    }
                }
            });
            webView.setOnWebViewClientListener(new BridgeWebView.ClientListener() {

                // Returning true stops the WebView from loading the URL itself; false lets it
                // load. Example: "alipays:x" with a handler app installed opens that app; without
                // one, a toast is shown and the URL is dropped. An "alipay…" URL that is not
                // "alipays:" and has no handler falls through to false.
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    // 处理支付宝客户端问题
                    if (url.startsWith("alipay")
                            || url.startsWith("alipays:")) {
                        if (checkAliPayInstalled(mActivity)) {

                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                            mActivity.startActivity(intent);

                            return true;
                        }
                    }
                    if (url.startsWith("alipays:") && !checkAliPayInstalled(mActivity)) {
                        showShortText("请先安装支付宝客户端！");
                        return true;
                    }

                    // The number is the text after the first colon; the dialer opens only when
                    // CommonUtils.isNumericCode returns false for it, and the URL is always
                    // consumed.
                    if (url.startsWith("tel:")) {
                        String mobile = url.substring(url.indexOf(":") + 1);
                        if (!CommonUtils.isNumericCode(mobile)) {
                            Uri telurl = Uri.parse("tel:" + mobile);
                            Intent telintent = new Intent(Intent.ACTION_DIAL,
                                    telurl);
                            startActivity(telintent);
                        }
                        return true;
                    }
                    // Opened with ACTION_VIEW only if the package named in the code has a launch
                    // intent; otherwise it is silently consumed.
                    if (url.startsWith("mbspay:")) {
                        PackageManager lPackage = getPackageManager();
                        Intent lApplicationIntent = lPackage.getLaunchIntentForPackage("com.chinamworld.main");
                        if (lApplicationIntent != null) {
                            Intent intent = new Intent(Intent.ACTION_VIEW,
                                    Uri.parse(url));
                            startActivity(intent);
                        }
                        return true;
                    }
                    return false;
                }

                // The alert it triggers starts with the "app_yiguotransform:" marker, which
                // onJsAlert catches to set the header title.
                @Override
                public void onPageFinished(WebView view, String url) {
                    //通过js弹框取得页面标题；若图片未自动加载，页面加载完成后开启图片加载。
                    webView.loadUrl("javascript:alert(\"app_yiguotransform:\"+document.title);");
                    if (!webView.getSettings().getLoadsImagesAutomatically()) {
                        webView.getSettings().setLoadsImagesAutomatically(true);
                    }
                }

                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    // 加载页面停止刷新进度条
                    web_view_swipe_refresh_layout.setRefreshing(false);
                }

                @Override
                public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                }
            });
            // JavaScript must be on for the bridge and the title alert; geolocation data is kept
            // in the app's private "database" directory.
            WebSettings myWebSettings = webView.getSettings();
            myWebSettings.setJavaScriptEnabled(true);
            myWebSettings.setDatabaseEnabled(true);
            myWebSettings.setGeolocationDatabasePath(getApplicationContext().getDir("database", Context.MODE_PRIVATE).getPath());
            myWebSettings.setGeolocationEnabled(true);
            myWebSettings.setDomStorageEnabled(true);
            myWebSettings.setAllowFileAccess(true);
            //在UA后追加应用版本号
            String origUA = webView.getSettings().getUserAgentString();
            // Appends " YPLP/" and the app version to the WebView's default user agent, so every
            // request the page makes carries the version.
            webView.getSettings().setUserAgentString(origUA + " YPLP/" + Session.getInstance().getAppVersion());

            progressDialog = new AlertDialog.Builder(this).create();
            progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    switch (keyCode) {
                        case KeyEvent.KEYCODE_BACK:
                            dialog.dismiss();
                            return true;
                        case KeyEvent.KEYCODE_SEARCH:
                            return true;
                        default:
                            return false;
                    }
                }
            });

            // The hardware back key goes through webgoBack, so setbackbuttonaction rules apply;
            // only ACTION_DOWN is handled, and the key is consumed.
            webView.setOnKeyListener(new View.OnKeyListener() {

                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    if (event.getAction() == KeyEvent.ACTION_DOWN) {
                        //按下返回键
                        if (keyCode == KeyEvent.KEYCODE_BACK) {
                            //后退
                            webgoBack();
                            return true;
                        }
                    }

                    return false;
                }
            });
            webView.setDefaultHandler(new DefaultHandler());

            // Store pages get session parameters added here; other addresses load unchanged.
            String tmpUrl = getFullAddress(url);
            webView.loadUrl(tmpUrl);

            //添加刷新功能
            web_view_swipe_refresh_layout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    // Reload keeps the current address; the spinner is cleared by onPageStarted
                    // when the new load begins.
                    webView.reload();
                }
            });
            web_view_swipe_refresh_layout.setColorScheme(R.color.base_green, R.color.base_green, R.color.base_green);
            // Off until the first scroll event or a "setpageproperty" call with refresh "1".
            web_view_swipe_refresh_layout.setEnabled(false);

            // Alerts holding the marker become the title and are confirmed at once, so no dialog
            // appears. Example: "app_yiguotransform:My Cart" sets the title "My Cart" (text after
            // the first colon), unless bChangeTitle is false. Other alerts go to MyWebClient.
            mWebChromeClient = new MyWebClient(this) {
                @Override
                public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                    int norterixLen = "app_yiguotransform:".length();
                    if (message.contains("app_yiguotransform:")) {
                        norterixLen = "app_yiguotransform:".length();
                        if (message.length() >= norterixLen) {
                            if (bChangeTitle) {
                                txttitle.setText(message.substring(message.indexOf(':') + 1));
                            }
                        }
                        result.confirm();
                        return true;
                    } else {
                        return super.onJsAlert(view, url, message, result);
                    }
                }

                @Override
                public void onGeolocationPermissionsShowPrompt(String origin,
                                                               GeolocationPermissions.Callback callback) {
                    // The origin and callback go to askGeolocation before the base class handles
                    // the prompt.
                    askGeolocation(UIWebPage.this, origin, callback);
                    super.onGeolocationPermissionsShowPrompt(origin, callback);
                }
            };
            webView.setWebChromeClient(mWebChromeClient);
            // A null address shows the header; otherwise the "hidenavbar=1" flag hides it, as in
            // initData.
            webView.setPageState(new BridgeWebView.PageStateListener() {

                @Override
                public void onUrlChanged(String url) {
                    if (url != null) {
                        if (url.contains("hidenavbar=1")) {
                            layheader.setVisibility(View.GONE);
                        } else {
                            layheader.setVisibility(View.VISIBLE);
                        }
                    } else {
                        layheader.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onPageLoaded() {
                    // Tells the page it has loaded through its "onpageloaded" handler; the reply
                    // is ignored.
                    webView.callHandler("onpageloaded", "页面加载完成",
                            new JsCallback() {

                                @Override
                                public void onResult(String data) {

                                }
                            });
                }
            });
            // 网页交互
            webCallNative(webView);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 网页交互
    public void webCallNative(final BridgeWebView webView) {
        // 添加购物车
        webView.registerHandler("addcart", new BridgeHandler() {

            // Needs num, price and maxlimit; a missing price or maxlimit makes the number parsing
            // throw, and the catch drops the request. With num 0 or less nothing happens.
            // CartManager returns "" on success, which shows a toast and answers the page with the
            // serialized EAddToCartSuccess (code "1"). Any other string is shown as the reason and
            // the page gets no reply.
            @Override
            public void handle(String data, JsCallback jsCallback) {
                try {
                    JSONObject jsBase = getJson(data);
                    int number = jsBase.optInt("num");
                    float price = Float.valueOf(jsBase.optString("price"));
                    String strId = jsBase.optString("id").toLowerCase(Locale.getDefault());
                    String strName = jsBase.optString("name");
                    String classname = jsBase.optString("categoryname");
                    int maxlimit = Integer.valueOf(jsBase.optString("maxlimit"));
                    jsBase.optString("activityid");
                    String commodityCode = jsBase.optString("commoditycode");
                    if (number > 0) {
                        EProduct product = new EProduct();
                        product.setCommodityId(strId);
                        product.setCommodityName(strName);
                        product.setPrice(price);
                        product.setCategoryName(classname);

                        String canAdd = CartManager.getInstance().addCommodityWithMax(strId, number, price, maxlimit, commodityCode, classname);
                        if (canAdd.equals("")) {
                            DialogManager.getInstance().showToast(getApplicationContext(), getString(R.string.all_addcartsuccess));
                            EAddToCartSuccess success = new EAddToCartSuccess();
                            success.setCode("1");
                            success.setMsg("加入购物车成功");
                            Gson gson = new Gson();
                            String json = gson.toJson(success);
                            JSONObject jsonObject = new JSONObject(json);
                            jsCallback.onResult(jsonObject.toString());
                        } else {
                            showShortText(canAdd);
                        }

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // 是否开始下载
        webView.registerHandler("downloadupdate", new BridgeHandler() {

            // Reads "downloadUrl" with getString, so a missing key throws JSONException and
            // nothing is downloaded; off Wi-Fi the user must confirm first.
            @Override
            public void handle(String data, JsCallback jsCallback) {
                try {
                    final String url = getJson(data).getString("downloadUrl");
                    if (!ResponseParser.isWifiConnected(UIWebPage.this)) {
                        EDialogUtils.showDialog(UIWebPage.this, "提示", "下载安装包将产生流量，建议您在WiFi环境下操作", "继续下载", "取消", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                downloadInstall(url);
                            }
                        }, null);
                    } else {
                        downloadInstall(url);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        // 进入商品列表
        webView.registerHandler("showcommoditylist", new BridgeHandler() {

            // An empty id opens the search results with keyword, sort and title in the bundle; a
            // non-empty id opens the category list with only the name and id, leaving the bundle
            // unused.
            @Override
            public void handle(String data, JsCallback jsCallback) {
                try {
                    JSONObject jsBase = getJson(data);
                    String strId = jsBase.optString("id");
                    String strkeyword = jsBase.optString("keyword");
                    String strsort = jsBase.optString("sort");
                    String strname = jsBase.optString("name");

                    Bundle bundle = new Bundle();
                    bundle.putString(getString(R.string.Mak_CategoryId), strId);
                    bundle.putBoolean("Channel", true);// 标记来源频道
                    bundle.putString("GoodListTitle", strname);
                    bundle.putString("GoodListSort", strsort);
                    bundle.putString("CommodityName", strkeyword);

                    if (strId.equals("")) {
                        Redirect(UISearchResult.class, bundle);
                    } else {
                        UIPromotionCategoryList.startWithCategoryId(mActivity, strname, strId);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // 进入商品详情
        webView.registerHandler("showcommoditydetail", new BridgeHandler() {

            // Opens goods detail with id, activityid and categoryid; missing keys become empty
            // strings, and referrerCode is always 8.
            @Override
            public void handle(String data, JsCallback jsCallback) {
                JSONObject jsBase = getJson(data);
                String strId = jsBase.optString("id");
                Bundle bundle = new Bundle();
                bundle.putString("CommodityId", strId);
                bundle.putString("activityid", jsBase.optString("activityid"));
                bundle.putString("categoryID", jsBase.optString("categoryid"));
                bundle.putInt("referrerCode", 8);
                Redirect(UIGoodDetailsFour.class, bundle);
            }
        });
        // 进入商品购物车
        webView.registerHandler("gotocart", new BridgeHandler() {

            // Broadcasts "change_activity" with ActivityCode 3, opens UIMain and closes this page,
            // like goMain but ending with finish.
            @Override
            public void handle(String data, JsCallback jsCallback) {
                Intent filter = new Intent("change_activity");
                Bundle bundle1 = new Bundle();
                bundle1.putInt("ActivityCode", 3);
                bundle1.putBoolean("IsFromMain", false);
                filter.putExtras(bundle1);
                sendBroadcast(filter);
                Redirect(UIMain.class);
                finish();
            }
        });
        // 进入登录页面
        webView.registerHandler("gotologin", new BridgeHandler() {

            // With a user id and a non-empty area code, goes to the user center tab. Otherwise it
            // saves a non-empty "returnurl" as the Session cookie and opens login with the project
            // id, or "app" when none is given.
            @Override
            public void handle(String data, JsCallback jsCallback) {
                // Logged in here means both a user id and a non-empty area code; the same test
                // guards the order list and register handlers.
                if (Session.getInstance().hasUserId() && !Session.getInstance().getAreaCode().equals("")) {
                    goMain(4);
                } else {
                    String projectId = "";
                    if (data != null) {
                        try {
                            JSONObject jsBase = getJson(data);
                            String strReturn = jsBase.optString("returnurl");
                            projectId = jsBase.optString("projectid");
                            if (!strReturn.equals("")) {
                                Session.getInstance().setCookie(strReturn);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    if (TextUtils.isEmpty(projectId)) {
                        projectId = "app";
                    }
                    Bundle bundle1 = new Bundle();
                    bundle1.putBoolean("WebLogin", true);
                    bundle1.putString("projectId", projectId);
                    Redirect(UILogin.class, bundle1);
                }
            }
        });
        // 进入订单列表
        webView.registerHandler("gotoorderlist", new BridgeHandler() {

            // Logged-in users go to the order list and this page closes; others get login without
            // a return address.
            @Override
            public void handle(String data, JsCallback jsCallback) {
                if (Session.getInstance().hasUserId() && !Session.getInstance().getAreaCode().equals("")) {
                    OrderListActivity.launch(mActivity, 0);
                    finish();
                } else {
                    Redirect(UILogin.class);
                }
            }
        });
        // 进入用户中心
        webView.registerHandler("gotousercenter", new BridgeHandler() {
            @Override
            public void handle(String data, JsCallback jsCallback) {
                goMain(4);
            }
        });
        // 进入首页
        webView.registerHandler("gotohome", new BridgeHandler() {
            @Override
            public void handle(String data, JsCallback jsCallback) {
                goMain(0);
            }
        });
        // 打开新窗口
        webView.registerHandler("openwindow", new BridgeHandler() {

            // Opens another instance of this activity for "url"; a missing key gives an empty
            // address, and failures are silently ignored.
            @Override
            public void handle(String data, JsCallback jsCallback) {
                try {
                    JSONObject jsBase = getJson(data);
                    Bundle bundle = new Bundle();
                    bundle.putString("PageUrl", jsBase.optString("url"));
                    Redirect(UIWebPage.class, bundle);
                } catch (Exception e) {
                }
            }
        });
        // 关闭当前窗口
        webView.registerHandler("closewindow", new BridgeHandler() {

            @Override
            public void handle(String data, JsCallback jsCallback) {
                finish();
            }
        });
        // 刷新到首页
        webView.registerHandler("gototopwindow", new BridgeHandler() {
            @Override
            public void handle(String data, JsCallback jsCallback) {
                goMain(0);
            }
        });
        // 设置当前页面属性
        webView.registerHandler("setpageproperty", new BridgeHandler() {

            // refresh "1" enables pull-to-refresh, any other non-empty value disables it, and a
            // missing key leaves it as is; a non-empty title replaces the header title.
            @Override
            public void handle(String data, JsCallback jsCallback) {
                JSONObject jsBase = getJson(data);
                String strRefresh = jsBase.optString("refresh");
                if (!strRefresh.equals("")) {
                    if (strRefresh.equals("1")) {
                        web_view_swipe_refresh_layout.setEnabled(true);
                    } else {
                        web_view_swipe_refresh_layout.setEnabled(false);
                    }
                }
                if (!jsBase.optString("title").equals("")) {
                    txttitle.setText(jsBase.optString("title"));
                }
            }
        });
        // 获取设备信息
        webView.registerHandler("getdeviceinfo", new BridgeHandler() {

            // Answers the page with the JSON string from getDeviceInfo, which is empty if building
            // it failed.
            @Override
            public void handle(String data, JsCallback jsCallback) {
                jsCallback.onResult(getDeviceInfo());
            }
        });
        // 隐藏导航条
        webView.registerHandler("hidenavigationbar", new BridgeHandler() {

            @Override
            public void handle(String data, JsCallback jsCallback) {
                layheader.setVisibility(View.GONE);
            }
        });
        // 显示导航条
        webView.registerHandler("shownavigationbar", new BridgeHandler() {

            @Override
            public void handle(String data, JsCallback jsCallback) {
                layheader.setVisibility(View.VISIBLE);
            }
        });
        // 显示分享按钮
        webView.registerHandler("showsharebutton", new BridgeHandler() {

            // A payload with show "1" is stored for the share button; any other value hides the
            // button but keeps the last stored payload.
            @Override
            public void handle(String data, JsCallback jsCallback) {
                // 分享按钮 是否显示
                if (getJson(data).optString("show").equals("1")) {
                    imgset.setVisibility(View.VISIBLE);
                    jsShare = getJson(data);
                } else {
                    imgset.setVisibility(View.GONE);
                }
            }
        });
        // 分享内容 默认
        webView.registerHandler("sharecontent", new BridgeHandler() {

            @Override
            public void handle(String data, JsCallback jsCallback) {
                try {
                    JSONObject jsBase = getJson(data);
                    umengShare(jsBase.optString("title"),
                            jsBase.optString("content"),
                            jsBase.optString("imgurl"),
                            jsBase.optString("linkurl"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // 为页面返回绑定方式
        webView.registerHandler("setbackbuttonaction", new BridgeHandler() {

            // Both fields are overwritten every time; missing keys set them to "", which webgoBack
            // treats as a jump to the home tab.
            @Override
            public void handle(String data, JsCallback jsCallback) {
                JSONObject jsBase = getJson(data);
                typePage = jsBase.optString("type");
                typeUrl = jsBase.optString("url");
            }
        });
        // 进入注册页面
        webView.registerHandler("gotoregister", new BridgeHandler() {

            // Logged-in users are ignored. Otherwise a non-empty return address is saved and the
            // logged-in flag is set, so onResume will load that address; the project id defaults
            // to "app".
            @Override
            public void handle(String data, JsCallback jsCallback) {
                if (Session.getInstance().hasUserId() && !Session.getInstance().getAreaCode().equals("")) {
                } else {
                    JSONObject jsBase = getJson(data);
                    String strUrl = jsBase.optString("returnurl");
                    String strId = jsBase.optString("projectid");// 传递过来的项目ID

                    // 保存返回地址
                    if (!strUrl.equals("")) {
                        Session.getInstance().setCookie(strUrl);
                        Session.getInstance().setLoggedIn(true);
                    }
                    if (TextUtils.isEmpty(strId)) {
                        strId = "app";
                    }
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("WebLogin", true);
                    bundle.putString("projectid", strId);
                    Redirect(UIRegister.class, bundle);
                }
            }
        });
        // 微信，朋友圈分享
        webView.registerHandler("sharesession", new BridgeHandler() {

            // Channel "1" selects the session share of WeChatShareHelper; "sharetimeline" below
            // uses "2".
            @Override
            public void handle(String data, JsCallback jsCallback) {
                try {
                    JSONObject jsBase = getJson(data);
                    umengShare("1", jsBase.optString("title"),
                            jsBase.optString("content"),
                            jsBase.optString("imgurl"),
                            jsBase.optString("linkurl"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // 微信，朋友圈分享
        webView.registerHandler("sharetimeline", new BridgeHandler() {

            @Override
            public void handle(String data, JsCallback jsCallback) {
                try {
                    JSONObject jsBase = getJson(data);
                    umengShare("2", jsBase.optString("title"),
                            jsBase.optString("content"),
                            jsBase.optString("imgurl"),
                            jsBase.optString("linkurl"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // 进入优惠券页面
        webView.registerHandler("gotocoupon", new BridgeHandler() {

            @Override
            public void handle(String data, JsCallback jsCallback) {
                try {
                    CouponList4AllActivity.launch(mActivity, 0);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
        // 进入支付页面
        webView.registerHandler("gotopay", new BridgeHandler() {

            // A blank orderid, after trimming, is rejected with a toast. The page's callback is
            // stored in Session under "PayFunction" before payment starts, and a non-empty result
            // from onPaySuccess is loaded into the WebView.
            @Override
            public void handle(String data, JsCallback jsCallback) {
                try {
                    JSONObject jsBase = getJson(data);
                    // 支付接口
                    String orderId = jsBase.optString("orderid").trim();
                    if (orderId.equals("")) {
                        showShortText("OrderId cannot be empty");
                        return;
                    }
                    // Every call replaces payManager, so only the latest payment gets results from
                    // onResume and onActivityResult.
                    Session.getInstance().putAttribute("PayFunction", jsCallback);
                    payManager = new PayManager(mActivity);
                    payManager.setCallback(new PayManager.PayCallback() {
                        @Override
                        public void onPaySuccess(String result) {
                            if (result != null && !result.isEmpty()) {
                                webView.loadUrl(result);
                            }
                        }
                    });
                    payManager.startPay(jsBase.optString("orderid"),
                            jsBase.optString("returnurl"));
                } catch (Exception e) {
                }
            }
        });
    }

    /**
     * 获取终端信息
     *
     * @return
     */
    public String getDeviceInfo() {
        // Returns a JSON object built by string concatenation. ScreenParam is split on commas into
        // name and version, e.g. "Android,9" gives MobileOSName "Android" and MobileOSVer "9". A
        // value with no comma throws on arr[1] and the method returns "". UID is the MD5 of the
        // login user id.
        String jsonBase = "";
        try {
            String strOSVer = "";
            String strOSName = "";
            if (!Session.getInstance().getScreenParam().equals("")) {
                String[] arr = Session.getInstance().getScreenParam().split(",");
                strOSName = arr[0];
                strOSVer = arr[1];
            }
            jsonBase = "{\"Token\":\"" + Session.getInstance().getAreaCode() + "\",\"AppVersion\":\"" + Session.getInstance().getAppVersion() + "\",\"MobileOSVer\":\"" + strOSVer + "\",\"MobileOSName\":\"" + strOSName
                    + "\",\"NetworkType\":\"" + Session.getInstance().getNetworkType() + "\",\"UID\":\"" + ResponseParser.md5(Session.getInstance().getLoginUserId())
                    + "\",\"CityCode\":\"" + Session.getInstance().getChannelType() + "\",\"DistrictId\":\"" + Session.getInstance().getDistributorId() + "\","
                    + "\"CityId\":\"" + Session.getInstance().getDeviceUuid() + "\"" + "}";
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonBase;
    }

    /**
     * json解析
     */
    public JSONObject getJson(String data) {
        // Malformed text yields an empty JSONObject, so every optString on it returns "" and
        // handlers see all keys as missing.
        try {
            return new JSONObject(data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return new JSONObject();
    }

    /**
     * 获取url信息
     */
    public String getFullAddress(String strPath) {
        // The city and the user's token go to the store's own pages only.
        if (!ApiUrls.isStorePage(strPath))
            return strPath;
        // Stays "" if URL encoding throws, so the caller would load an empty address.
        String strAddr = "";
        try {
            // Adds "?1=1" so every parameter below can start with "&". Example: "/p" becomes
            // "/p?1=1&city=C&cityid=U&token=T", while "/p?a=2" becomes
            // "/p?a=2&city=C&cityid=U&token=T".
            String strHeader = "?1=1";
            if (strPath.contains("?")) {
                strHeader = "";
            }
            // city comes from getChannelType, cityid from getDeviceUuid and token from the
            // URL-encoded area code; these are the same Session values getDeviceInfo reports.
            strAddr = strPath
                    + strHeader
                    + "&city="
                    + Session.getInstance().getChannelType()
                    + "&cityid="
                    + Session.getInstance().getDeviceUuid()
                    + "&token="
                    + URLEncoder.encode(Session.getInstance().getAreaCode(),
                    "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return strAddr;
    }

    /**
     * 加载页面
     */
    public void goMain(int intIndex) {
        // Handlers pass 0 for the home tab and 4 for the user center; the index travels in the
        // "change_activity" broadcast and UIMain is then opened. This page is not finished here.
        Intent filter = new Intent("change_activity");
        Bundle bundle = new Bundle();
        bundle.putInt("ActivityCode", intIndex); // 传一个值到首页
        bundle.putBoolean("IsFromMain", false);
        filter.putExtras(bundle);
        sendBroadcast(filter);

        Redirect(UIMain.class);
    }

    /**
     * 按返回方式处理返回：正常回退网页，关闭页面，加载指定页或跳到首页
     */
    public void webgoBack() {
        // Example: after setbackbuttonaction {"type":"1","url":"/x"}, the first back press loads
        // "/x" and resets to normal, so the next press walks the WebView history and finishes when
        // there is none.
        if (typePage.equals("normal")) {
            if (webView.canGoBack()) {
                webView.goBack();
            } else {
                finish();
            }
        } else if (typePage.equals("0")) {
            finish();
        } else if (typePage.equals("1")) {
            webView.loadUrl(typeUrl);
            typePage = "normal";
            typeUrl = "";
        } else {
            goMain(0);
        }
    }

    @Override
    public void onAsyncTaskStart(String taskName, Object[] para) {
        super.onAsyncTaskStart(taskName, para);
    }

    /**
     * Task "addToCart" expects para[0] to be an EProduct and sends it to ProductClient as a
     * one-item list; every task returns null.
     */
    @Override
    public Object onAsyncTaskInBackground(String taskName, Object[] para) {

        if (taskName.equals("addToCart")) {
            List<EProduct> list = new ArrayList<>();
            list.add((EProduct) para[0]);
            ProductClient.addToCart(list);
        }
        return null;
    }

    @Override
    public void onAsyncTaskEnd(String taskName, String errMsg,
                               Object[] callbackPara, Object result) {

    }

    /**
     * Header clicks: the share icon uses the stored jsShare payload, back follows webgoBack, and
     * close finishes the page.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgview_set:
                try {
                    if (jsShare != null) {
                        umengShare(jsShare.optString("title"),
                                jsShare.optString("content"),
                                jsShare.optString("imgurl"),
                                jsShare.optString("linkurl"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.imgview_back:
                webgoBack();
                break;
            case R.id.webpage_txtclose:
                finish();
                break;
        }

    }

    /**
     * 分享
     *
     * @param
     */
    public void umengShare(String strTitle, String strText, String strImgUrl,
                           String strLink) {
        // A new share helper is built for each call with the shared mController; share errors are
        // printed and not passed to the page.
        WeChatShareHelper umShare = new WeChatShareHelper(mController, UIWebPage.this, webView,
                "");
        try {
            umShare.share(strTitle, strText, strImgUrl, strLink);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 分享
     *
     * @param
     */
    public void umengShare(String strChannel, String strTitle, String strText,
                           String strImgUrl, String strLink) {
        // Same as the four-argument version, but passes the channel string ("1" or "2" from the
        // bridge) to shareByChannel.
        WeChatShareHelper umShare = new WeChatShareHelper(mController, UIWebPage.this, webView,
                "");
        try {
            umShare.shareByChannel(strChannel, strTitle, strText, strImgUrl,
                    strLink);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Resumes the WebView paused in onPause before any reload.
     */
    @Override
    protected void onResume() {
        super.onResume();
        webView.onResume();
        // 未经过首页进入时，按登录状态重新加载页面
        if (!isHome) {
            // Set after login or register flows; a saved return address is loaded once with
            // session parameters and then cleared, otherwise the page reloads. The flag is cleared
            // in both cases, so this happens once per login.
            if (Session.getInstance().isLoggedIn()) {
                if (!Session.getInstance().getCookie().equals("")) {
                    webView.loadUrl(getFullAddress(Session.getInstance().getCookie()));
                    Session.getInstance().setCookie("");
                } else {
                    webView.reload();
                }
                Session.getInstance().setLoggedIn(false);
            }
            webView.callHandler("onpageshow", "页面加载开始", new JsCallback() {
                @Override
                public void onResult(String data) {

                }
            });
        }
        // Status 2 triggers reportPayResult; any other status is left alone.
        if (payManager!=null && payManager.getPayStatus()== 2) {
            payManager.reportPayResult();
        }
    }

    /**
     * Destroys the WebView after the activity; the null check covers initData failing before the
     * view was found.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (webView != null) {
            webView.destroy();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // The result goes to onActivityResult below Lollipop and to onActivityResultInternal on
        // Lollipop and later.
        if (mWebChromeClient != null) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                mWebChromeClient.onActivityResult(resultCode, data);
            } else {
                mWebChromeClient.onActivityResultInternal(resultCode, data);
            }
        }

        // The Umeng SSO handler is looked up with resultCode and, if present, given the full
        // result for the share login flow.
        UMSsoHandler ssoHandler = mController.getConfig().getSsoHandler(
                resultCode);
        if (ssoHandler != null) {
            ssoHandler.authorizeCallBack(requestCode, resultCode, data);
        }

        // Results are forwarded to payManager only while its status is 0; super is called last,
        // after all of these.
        if (payManager!=null && payManager.getPayStatus()== 0) {
            payManager.onActivityResult(requestCode, resultCode, data);
        }

        super.onActivityResult(requestCode, resultCode, data);
    }


    public static boolean checkAliPayInstalled(Context context) {

        Uri uri = Uri.parse("alipays://platformapi/startApp");
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        ComponentName componentName = intent.resolveActivity(context.getPackageManager());
        return componentName != null;

    }

    /**
     * Enqueues the download in the app's external Downloads directory with a completion
     * notification. The title and file name are the current millisecond time plus the extension
     * from MimeTypeHelper, e.g. "12345.pdf" for a PDF type at time 12345.
     */
    private void downloadFile(String url, String mimetype) {
        DownloadManager manager = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
        Uri uri = Uri.parse(url);
        DownloadManager.Request request = new DownloadManager.Request(uri);
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        request.setVisibleInDownloadsUi(true);
        request.setMimeType(mimetype);
        long timeStamp = System.currentTimeMillis();
        request.setTitle(timeStamp + "." + MimeTypeHelper.getInstance().getExtension(mimetype));
        request.setDestinationInExternalFilesDir(this, Environment.DIRECTORY_DOWNLOADS, timeStamp + "." + MimeTypeHelper.getInstance().getExtension(mimetype));
        manager.enqueue(request);
    }

    /**
     * Uses the fixed APK MIME type and names the file "install_<millis>.apk", e.g.
     * "install_12345.apk", in the app's external Downloads directory.
     */
    private void downloadInstall(String url) {
        DownloadManager manager = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
        Uri uri = Uri.parse(url);
        DownloadManager.Request request = new DownloadManager.Request(uri);
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        request.setVisibleInDownloadsUi(true);
        String mimetype = "application/vnd.android.package-archive";
        request.setMimeType(mimetype);
        long timeStamp = System.currentTimeMillis();
        request.setTitle("install_" + timeStamp + ".apk");
        request.setDestinationInExternalFilesDir(this, Environment.DIRECTORY_DOWNLOADS, "install_" + timeStamp + ".apk");
        manager.enqueue(request);
    }

    /**
     * Requests hardware acceleration on API 11 and later, sets the webpage layout itself and
     * returns 0 whether or not that succeeded.
     */
    @Override
    protected int getLayoutResId() {
        try {
            if (Build.VERSION.SDK_INT >= 11) {
                getWindow().setFlags(
                        WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                        WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
            }
            setContentView(R.layout.webpage);
            return 0;
        } catch (Exception e) {
        }
        return 0;
    }
}
