/*
 * Hosts one web page inside a tab and connects it to native app features through a JavaScript
 * bridge. createView reads the "url" argument and then calls findViews, which configures the
 * BridgeWebView, adds the city, city id and token to the URL, loads it, and registers the named
 * handlers the page can call for cart, navigation, login, sharing, payment and downloads. The page
 * drives native state through these handlers: it can set the title, header visibility,
 * pull-to-refresh, the share payload and how back behaves. The Session singleton carries a return
 * URL and a login flag between the login and register handlers and onResume, which reloads the
 * page when the user comes back.
 */
package com.norterix.udistributestore.app.threetab;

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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.GeolocationPermissions;
import android.webkit.JsResult;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.sso.UMSsoHandler;
import com.norterix.udistributestore.app.MyWebClient;
import com.norterix.udistributestore.app.R;
import com.norterix.udistributestore.app.UIMain;
import com.norterix.udistributestore.app.UIPromotionCategoryList;
import com.norterix.udistributestore.app.UISearchResult;
import com.norterix.udistributestore.app.UIWebPage;
import com.norterix.udistributestore.app.activity.CouponList4AllActivity;
import com.norterix.udistributestore.app.activity.OrderListActivity;
import com.norterix.udistributestore.app.base.BaseFragment;
import com.norterix.udistributestore.app.pay.PayManager;
import com.norterix.udistributestore.app.gooddetailsfour.UIGoodDetailsFour;
import com.norterix.udistributestore.app.jsbridge.BridgeWebView;
import com.norterix.udistributestore.app.jsbridge.DefaultHandler;
import com.norterix.udistributestore.app.jsbridge.JsCallback;
import com.norterix.udistributestore.app.jsbridge.BridgeHandler;
import com.norterix.udistributestore.app.login.UILogin;
import com.norterix.udistributestore.app.login.UIRegister;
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
 * Webpage presentation.<br>
 */
public class ThreeTabFragment extends BaseFragment implements View.OnClickListener {
    private TextView closeText;
    private ImageView backButton;
    private TextView titleText;
    private ProgressBar progressBar;
    private ImageView shareButton;
    /**
     * The bridge-enabled WebView that every handler, lifecycle call and key listener acts on. It
     * is assigned only in findViews, so it stays null until createView has run.
     */
    private BridgeWebView webView;
    private LinearLayout headerLayout;
    /**
     * Pull-to-refresh wrapper around the WebView. It starts disabled. The scroll listener, the
     * setpageproperty handler and onReceivedError switch it on and off, and whichever runs last
     * decides its state.
     */
    private SwipeRefreshLayout refreshLayout;
    //传值
    private String pageUrl = "";
    /**
     * Share payload saved by the showsharebutton handler when show is "1" and read by the share
     * button click. Hiding the button does not clear it.
     */
    private JSONObject shareObject;
    //第三方
    private MyWebClient webClient;
    /**
     * Created again on every gotopay call, so it always refers to the latest payment. onResume and
     * onActivityResult act on it only when it is non-null and in a particular pay status.
     */
    private PayManager payHelper;
    /**
     * Social service looked up under the "myshare" descriptor. It is used for SSO callbacks in
     * onActivityResult and is handed to each share helper.
     */
    private UMSocialService shareService = null;

    /**
     * Built in findViews with a key listener that consumes back and search keys while the dialog
     * has focus.
     */
    private AlertDialog alertDialog;
    /**
     * Back-button mode set by the page through setbackbuttonaction. "normal" follows WebView
     * history, "0" closes the activity, "1" loads backUrl once, and any other value (including ""
     * when type is missing) switches to tab 0.
     */
    private String backType = "normal";
    /**
     * Target URL used only when backType is "1". handleBack clears it after one use.
     */
    private String backUrl = "";
    /**
     * Set to false at the end of the first onResume. Later resumes therefore reload or notify the
     * page, while the first resume leaves the load that findViews started alone.
     */
    private boolean isFirstLoad = true;

    /**
     * Preferred factory. It stores the URL under the "url" key that readUrlArgument reads back in
     * createView.
     */
    public static ThreeTabFragment newInstance(String url) {
        ThreeTabFragment fragment = new ThreeTabFragment();
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Fetches the social service at construction, so shareService is non-null before any lifecycle
     * callback uses it.
     */
    public ThreeTabFragment() {
        shareService = UMServiceFactory.getUMSocialService("myshare");
    }

    /**
     * Needs the arguments bundle set by newInstance, because getArguments returns null for a
     * fragment built without one. A missing "url" key leaves pageUrl null, and findViews then only
     * shows a toast.
     */
    private void readUrlArgument() {
        pageUrl = getArguments().getString("url");
    }

    @Override
    public void initViews() {
    }

    @Override
    public void loadData() {
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated without a parent. readUrlArgument must come before findViews,
        // because findViews decides what to load from pageUrl.
        rootView = LayoutInflater.from(activity).inflate(R.layout.web_page_for_threetab, null);
        readUrlArgument();
        findViews();
        return rootView;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pauses the WebView and then calls the page's "onpagestop" handler. The page's reply is
        // ignored.
        webView.onPause();
        webView.callHandler("onpagestop", "页面已停止", new JsCallback() {
            @Override
            public void onResult(String msg) {

            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        webView.onResume();
        // Skipped on the first resume, since findViews has just started the initial load.
        if (!isFirstLoad) {
            if (Session.getInstance().isLoggedIn()) {
                // A non-empty cookie holds the return URL saved by gotologin or gotoregister. That
                // URL is loaded with user parameters and then cleared, so the next resume will not
                // load it again. With no return URL, the current page simply reloads to pick up
                // the new login state.
                if (!Session.getInstance().getCookie().equals("")) {
                    webView.loadUrl(appendUserParams(Session.getInstance().getCookie()));
                    Session.getInstance().setCookie("");
                } else {
                    webView.reload();
                }
                // The flag is reset so that only one reload happens per login or register round
                // trip.
                Session.getInstance().setLoggedIn(false);
            }
            // Runs on every resume after the first, whether or not a reload happened.
            webView.callHandler("onpageshow", "页面加载开始", new JsCallback() {
                @Override
                public void onResult(String msg) {

                }
            });
        }

        isFirstLoad = false;
        // Checked after isFirstLoad is updated. It reports the pay result only while payHelper is
        // in status 2.
        if (payHelper != null && payHelper.getPayStatus() == 2)
            payHelper.reportPayResult();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the WebView when the view hierarchy goes away. The null check covers the case
        // where findViews never assigned it.
        if (webView != null)
            webView.destroy();
    }

    /**
     * Builds a VIEW intent for the alipays scheme and asks the package manager to resolve it. A
     * non-null component means some installed app handles that scheme.
     */
    public static boolean isAlipayInstalled(Context ctx) {
        Uri uri = Uri.parse("alipays://platformapi/startApp");
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        ComponentName componentName = intent.resolveActivity(ctx.getPackageManager());
        return componentName != null;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Forwards the result to the chrome client, choosing between its two entry points by
        // whether the SDK level is below 21.
        if (webClient != null) {
            if (Build.VERSION.SDK_INT < 21)
                webClient.onActivityResult(resultCode, data);
            else
                webClient.onActivityResultInternal(resultCode, data);
        }

        // Looks up an SSO handler by the result code it receives. When one exists, it gets the
        // full result for authorization.
        UMSsoHandler ssoHandler = shareService.getConfig().getSsoHandler(resultCode);
        if (ssoHandler != null)
            ssoHandler.authorizeCallBack(requestCode, resultCode, data);

        // Payment results reach payHelper only while its status is 0.
        if (payHelper != null && payHelper.getPayStatus() == 0) {
            payHelper.onActivityResult(requestCode, resultCode, data);
        }
        // The superclass is called last, after every local consumer has seen the result.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Binds each name the page can call to a native action. Every handler parses its data with
     * parseJson, so malformed JSON gives an empty object and each optString lookup then returns
     * "".
     */
    public void registerJsHandlers(BridgeWebView webView) {
        //下载新版本应用
        webView.registerHandler("downloadupdate", new BridgeHandler() {
            @Override
            public void handle(String data, final JsCallback callback) {
                try {
                    // getString throws JSONException when downloadUrl is absent. That exception is
                    // caught below, so nothing is downloaded.
                    final String downloadUrl = parseJson(data).getString("downloadUrl");
                    // On a non-WiFi connection the download waits for the user to press the
                    // continue button. The cancel button has no listener, so cancelling just
                    // dismisses the dialog.
                    if (!ResponseParser.isWifiConnected(getActivity()))
                        EDialogUtils.showDialog(getActivity(), "提示", "下载安装包将产生流量，建议您在WiFi环境下操作", "继续下载", "取消", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        downloadApk(downloadUrl);
                                    }
                                }, null
                        );
                    else
                        downloadApk(downloadUrl);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        //添加到购物车
        webView.registerHandler("addcart", new BridgeHandler() {
            @Override
            public void handle(String data, final JsCallback callback) {
                try {
                    final JSONObject dataObject = parseJson(data);
                    int num = dataObject.optInt("num");
                    // An absent or non-numeric price makes Float.valueOf throw. The catch below
                    // swallows it and the JS callback is never called. maxlimit on the next lines
                    // works the same way through Integer.valueOf.
                    float price = Float.valueOf(dataObject.optString("price"));
                    // The id is lower-cased in the default locale before it is used as the cart
                    // key.
                    String goodsid = dataObject.optString("id").toLowerCase(Locale.getDefault());
                    String goodsname = dataObject.optString("name");
                    String categoryName = dataObject.optString("categoryname");
                    int maxlimit = Integer.valueOf(dataObject.optString("maxlimit"));
                    String acticid = dataObject.optString("activityid");
                    String commodityCode = dataObject.optString("commoditycode");
                    // When num is absent, optInt gives 0 and nothing happens. For example,
                    // {"num":2,"price":"9.9","maxlimit":"5",...} adds 2 units, with a limit of 5.
                    if (num > 0) {
                        EProduct cartProduct = new EProduct();
                        cartProduct.setCommodityCode(commodityCode);
                        cartProduct.setCommodityId(goodsid);
                        cartProduct.setCommodityName(goodsname);
                        cartProduct.setPrice(price);
                        cartProduct.setCategoryName(categoryName);
                        String error = CartManager
                                .getInstance()
                                .addCommodityWithMax(goodsid, num, price, maxlimit, commodityCode, categoryName);
                        // An empty error string from addCommodityWithMax means the add succeeded.
                        // Only then does the page receive a reply: the Gson form of a success
                        // object with code "1".
                        if (error.equals("")) {
                            DialogManager
                                    .getInstance()
                                    .showMessage(activity.getApplicationContext(),
                                            getString(R.string.all_addcartsuccess));
                            EAddToCartSuccess sucess = new EAddToCartSuccess();
                            sucess.setCode("1");
                            sucess.setMsg("加入购物车成功");
                            JSONObject des = new JSONObject(new Gson().toJson(sucess));
                            callback.onResult(des.toString());
                        } else {
                            // On failure the error text is shown as a toast, and the page's
                            // callback is left unanswered.
                            showShortToast(error);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        //H5主板中转商品列表页
        webView.registerHandler("showcommoditylist", new BridgeHandler() {
            @Override
            public void handle(String data, final JsCallback callback) {
                try {
                    JSONObject dataObject = parseJson(data);
                    String id = dataObject.optString("id");
                    String keyword = dataObject.optString("keyword");
                    String sort = dataObject.optString("sort");
                    String name = dataObject.optString("name");
                    //ID(category)为空，搜索关键词
                    Bundle bundle = new Bundle();
                    bundle.putString(getString(R.string.Mak_CategoryId), id);
                    bundle.putBoolean("Channel", true);
                    bundle.putString("GoodListTitle", name);
                    bundle.putString("GoodListSort", sort);
                    bundle.putString("CommodityName", keyword);
                    // A non-empty id opens the category list by id. Otherwise the search screen
                    // opens with the keyword and sort in the bundle, which is used only on this
                    // branch.
                    if (!id.equals("")) {
                        UIPromotionCategoryList.startWithCategoryId(activity, name, id);
                    } else {
                        openActivity(UISearchResult.class, bundle);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        //中转商品详情页
        webView.registerHandler("showcommoditydetail", new BridgeHandler() {
            @Override
            public void handle(String data, final JsCallback callback) {
                // There is no try block here. Malformed data still gives an empty object, which
                // opens the detail screen with empty ids.
                JSONObject dataObject = parseJson(data);
                String id = dataObject.optString("id");
                Bundle bundle = new Bundle();
                bundle.putString("CommodityId", id);
                bundle.putString("activityid", dataObject.optString("activityid"));
                bundle.putString("categoryID", dataObject.optString("categoryid"));
                bundle.putInt("referrerCode", 8);
                openActivity(UIGoodDetailsFour.class, bundle);
            }
        });

        //H5跳转购物车
        webView.registerHandler("gotocart", new BridgeHandler() {
            @Override
            public void handle(String data, final JsCallback callback) {
                // Does the same as switchTab(3), and also finishes the host activity after opening
                // the main screen.
                Intent it = new Intent("change_activity");
                Bundle b = new Bundle();
                b.putInt("ActivityCode", 3);
                b.putBoolean("IsFromMain", false);
                it.putExtras(b);
                activity.sendBroadcast(it);
                openActivity(UIMain.class);
                activity.finish();
            }
        });

        //H5跳转登录页面
        webView.registerHandler("gotologin", new BridgeHandler() {
            @Override
            public void handle(String data, final JsCallback callback) {
                // The user counts as logged in only with a user id and a non-empty area code. The
                // area code is also the token that appendUserParams adds to URLs.
                if (Session.getInstance().hasUserId() && !Session.getInstance().getAreaCode().equals(""))
                    switchTab(4);
                else {
                    String projectId = "";
                    // A non-empty returnurl is saved as the Session cookie for onResume to load
                    // later. A missing projectid falls back to "app".
                    if (data != null) {
                        try {
                            JSONObject parser = parseJson(data);
                            String returnUrl = parser.optString("returnurl");
                            projectId = parser.optString("projectid");
                            if (!returnUrl.equals(""))
                                Session.getInstance().setCookie(returnUrl);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    if (TextUtils.isEmpty(projectId))
                        projectId = "app";
                    Bundle b = new Bundle();
                    b.putBoolean("WebLogin", true);
                    b.putString("projectId", projectId);
                    openActivity(UILogin.class, b);
                }
            }
        });

        //H5跳转订单列表
        webView.registerHandler("gotoorderlist", new BridgeHandler() {
            @Override
            public void handle(String data, final JsCallback callback) {
                // When logged in, opens the order list and closes this activity. Otherwise opens
                // login without the web-login extras that gotologin passes.
                if (Session.getInstance().hasUserId() && !Session.getInstance().getAreaCode().equals("")) {
                    OrderListActivity.launch(activity, 0);
                    activity.finish();
                } else
                    openActivity(UILogin.class);
            }
        });

        //H5跳个人中心
        webView.registerHandler("gotousercenter", new BridgeHandler() {
            @Override
            public void handle(String data, final JsCallback callback) {
                switchTab(4);
            }
        });
        //H5返回主板首页
        webView.registerHandler("gotohome", new BridgeHandler() {
            @Override
            public void handle(String data, final JsCallback callback) {
                switchTab(0);
            }
        });
        //H5打开新页面打开url
        webView.registerHandler("openwindow", new BridgeHandler() {
            @Override
            public void handle(String data, final JsCallback callback) {
                // Opens the given URL in a separate web page screen. Any failure is ignored
                // without a trace.
                try {
                    JSONObject jsonObject = parseJson(data);
                    Bundle b = new Bundle();
                    b.putString("PageUrl", jsonObject.optString("url"));
                    openActivity(UIWebPage.class, b);
                } catch (Exception e) {
                }
            }
        });
        //关闭当前页面
        webView.registerHandler("closewindow", new BridgeHandler() {
            @Override
            public void handle(String data, final JsCallback callback) {
                activity.finish();
            }
        });
        //返回到主板首页
        webView.registerHandler("gototopwindow", new BridgeHandler() {
            @Override
            public void handle(String data, final JsCallback callback) {
                switchTab(0);
            }
        });
        //设置页面标题、刷新功能
        webView.registerHandler("setpageproperty", new BridgeHandler() {
            @Override
            public void handle(String data, final JsCallback callback) {
                // A refresh of "1" enables pull-to-refresh, any other non-empty value disables it,
                // and an absent value leaves it unchanged. The scroll listener can later override
                // this setting.
                JSONObject jsonObject = parseJson(data);
                String refresh = jsonObject.optString("refresh");
                if (!refresh.equals("")) {
                    if (refresh.equals("1")) {
                        refreshLayout.setEnabled(true);
                    } else {
                        refreshLayout.setEnabled(false);
                    }
                }
                String title = jsonObject.optString("title");
                if (!title.equals(""))
                    titleText.setText(jsonObject.optString("title"));
            }
        });

        //获取设备信息
        webView.registerHandler("getdeviceinfo", new BridgeHandler() {
            @Override
            public void handle(String data, final JsCallback callback) {
                // Replies with the JSON string from getDeviceInfo, which is "" if that string
                // could not be built.
                callback.onResult(getDeviceInfo());
            }
        });
        //隐藏页面原生导航栏
        webView.registerHandler("hidenavigationbar", new BridgeHandler() {
            @Override
            public void handle(String data, final JsCallback callback) {
                headerLayout.setVisibility(View.GONE);
            }
        });
        //显示页面原生导航栏
        webView.registerHandler("shownavigationbar", new BridgeHandler() {
            @Override
            public void handle(String data, final JsCallback callback) {
                headerLayout.setVisibility(View.VISIBLE);
            }
        });

        //显示原生标题栏分享按钮
        webView.registerHandler("showsharebutton", new BridgeHandler() {
            @Override
            public void handle(String data, final JsCallback callback) {
                // Only "1" shows the button. In that case the whole payload becomes the share
                // content for a later click on the button.
                String show = parseJson(data).optString("show");
                if (show.equals("1")) {
                    shareButton.setVisibility(View.VISIBLE);
                    shareObject = parseJson(data);
                } else {
                    shareButton.setVisibility(View.GONE);
                }
            }
        });

        //分享接口
        webView.registerHandler("sharecontent", new BridgeHandler() {
            @Override
            public void handle(String data, final JsCallback callback) {
                try {
                    JSONObject jo = parseJson(data);
                    String title = jo.optString("title");
                    String content = jo.optString("content");
                    String imgurl = jo.optString("imgurl");
                    String linkurl = jo.optString("linkurl");
                    share(title, content, imgurl, linkurl);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        //监听返回键
        webView.registerHandler("setbackbuttonaction", new BridgeHandler() {
            @Override
            public void handle(String data, final JsCallback callback) {
                JSONObject jo = parseJson(data);
                // Missing keys become "". For example, {} sets backType to "", which handleBack
                // sends to its final branch and so to tab 0.
                backType = jo.optString("type");
                backUrl = jo.optString("url");
            }
        });

        //跳转注册页面
        webView.registerHandler("gotoregister", new BridgeHandler() {
            @Override
            public void handle(String data, final JsCallback callback) {
                // Acts only when the user is not logged in by the same test gotologin uses. Unlike
                // gotologin, it also sets the login flag, so onResume will load the return URL.
                if (!Session.getInstance().hasUserId() || Session.getInstance().getAreaCode().equals("")) {
                    JSONObject jo = parseJson(data);
                    String returnUrl = jo.optString("returnurl");
                    String projectId = jo.optString("projectid");
                    if (!returnUrl.equals("")) {
                        Session.getInstance().setCookie(returnUrl);
                        Session.getInstance().setLoggedIn(true);
                    }
                    if (TextUtils.isEmpty(projectId))
                        projectId = "app";

                    Bundle bundle = new Bundle();
                    bundle.putBoolean("WebLogin", true);
                    bundle.putString("projectid", projectId);
                    openActivity(UIRegister.class, bundle);
                }
            }
        });
        webView.registerHandler("sharesession", new BridgeHandler() {
            @Override
            public void handle(String data, final JsCallback callback) {
                try {
                    JSONObject jo = parseJson(data);
                    String title = jo.optString("title");
                    String content = jo.optString("content");
                    String imgurl = jo.optString("imgurl");
                    String linkurl = jo.optString("linkurl");
                    // Channel "1" is passed for this handler and "2" for sharetimeline. The helper
                    // decides the target from the channel.
                    shareToPlatform("1", title, content, imgurl, linkurl);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        webView.registerHandler("sharetimeline", new BridgeHandler() {
            @Override
            public void handle(String data, final JsCallback callback) {
                try {
                    JSONObject jo = parseJson(data);
                    String title = jo.optString("title");
                    String content = jo.optString("content");
                    String imgurl = jo.optString("imgurl");
                    String linkurl = jo.optString("linkurl");
                    shareToPlatform("2", title, content, imgurl, linkurl);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        webView.registerHandler("gotocoupon", new BridgeHandler() {
            @Override
            public void handle(String data, final JsCallback callback) {
                try {
                    CouponList4AllActivity.launch(activity, 0);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        webView.registerHandler("gotopay", new BridgeHandler() {
            @Override
            public void handle(String data, final JsCallback callback) {
                try {
                    JSONObject jo = parseJson(data);
                    // Leading and trailing spaces are removed before the empty check, so an
                    // orderid of only spaces is rejected with a toast.
                    String orderId = jo.optString("orderid").trim();
                    if (orderId.equals(""))
                        showShortToast("OrderId cannot be empty");
                    else {
                        // The page's callback is stored in Session under "PayFunction", so it
                        // outlives this handler call.
                        Session.getInstance().putAttribute("PayFunction", callback);
                        payHelper = new PayManager(activity);
                        // On success, a non-empty URL from the pay manager is loaded into this
                        // WebView. A null or empty URL leaves the page unchanged.
                        payHelper.setCallback(new PayManager.PayCallback() {
                            @Override
                            public void onPaySuccess(String url) {
                                if (url != null && !url.isEmpty()) {
                                    webView.loadUrl(url);
                                }
                            }
                        });
                        payHelper.startPay(jo.optString("orderid"), jo.optString("returnurl"));
                    }
                } catch (Exception e) {
                }
            }
        });
    }

    /**
     * Builds a JSON object by string concatenation. The screen param is expected as
     * "name,version". For example, "Android,9" gives MobileOSName "Android" and MobileOSVer "9". A
     * value without a comma makes params[1] throw, and the catch below then returns "".
     */
    public String getDeviceInfo() {
        String deviceJson = "";
        try {
            String MobileOSName = "";
            String MobileOSVer = "";
            if (!Session.getInstance().getScreenParam().equals("")) {
                String[] params = Session.getInstance().getScreenParam().split(",");
                MobileOSName = params[0];
                MobileOSVer = params[1];
            }
            deviceJson = "{\"Token\":\"" + Session.getInstance().getAreaCode() + "\"," +
                    "\"AppVersion\":\"" + Session.getInstance().getAppVersion() + "\"," +
                    "\"MobileOSVer\":\"" + MobileOSVer + "\"," +
                    "\"MobileOSName\":\"" + MobileOSName + "\"," +
                    "\"NetworkType\":\"" + Session.getInstance().getNetworkType() + "\"," +
                    "\"UID\":\"" + ResponseParser.md5(Session.getInstance().getLoginUserId()) + "\"," +
                    "\"CityCode\":\"" + Session.getInstance().getChannelType() + "\"," +
                    "\"DistrictId\":\"" + Session.getInstance().getDistributorId() + "\"," +
                    "\"CityId\":\"" + Session.getInstance().getDeviceUuid() + "\"}";
        } catch (Exception e) {
            e.printStackTrace();
        }
        return deviceJson;
    }

    /**
     * Never throws on bad input. Malformed JSON is logged and an empty object is returned, so
     * callers fall back to default values.
     */
    public JSONObject parseJson(String json) {
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj = new JSONObject(json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObj;
    }

    /**
     * For store pages, adds the city, city id and URL-encoded token. For example, "page?a=1"
     * becomes "page?a=1&city=..&cityid=..&token=..", while "page" becomes "page?1=1&city=..". The
     * "1=1" placeholder makes each added parameter start with "&". If encoding fails, the method
     * returns "".
     */
    public String appendUserParams(String url) {
        // The city and the user's token go to the store's own pages only.
        if (!ApiUrls.isStorePage(url))
            return url;
        String tempUrl = "";
        try {
            String params = "&city=" + Session.getInstance().getChannelType() +
                    "&cityid=" + Session.getInstance().getDeviceUuid() +
                    "&token=" + URLEncoder.encode(Session.getInstance().getAreaCode(), "utf-8");
            tempUrl = url + (url.contains("?") ? params : "?1=1" + params);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return tempUrl;
    }

    public void handleBack() {
        if (backType.equals("normal")) {
            // In normal mode the WebView history is walked first, and the activity closes only
            // when there is no page to go back to.
            if (webView.canGoBack()) {
                webView.goBack();
            } else {
                activity.finish();
            }
        } else if (backType.equals("0")) {
            activity.finish();
        } else if (backType.equals("1")) {
            //返回到指定页面
            webView.loadUrl(backUrl);
            // The one-time redirect resets the mode, so the next back press follows history again.
            backType = "normal";
            backUrl = "";
        }
        //返回主板
        else {
            switchTab(0);
        }
    }

    /**
     * Sends the "change_activity" broadcast with the tab index, then opens the main screen. This
     * activity is not finished here.
     */
    public void switchTab(int index) {
        Intent it = new Intent("change_activity");
        Bundle b = new Bundle();
        b.putInt("ActivityCode", index);
        b.putBoolean("IsFromMain", false);
        it.putExtras(b);
        activity.sendBroadcast(it);
        openActivity(UIMain.class);
    }

    //AsyncTaskStart
    @Override
    public void onAsyncTaskStart(String arg0, Object[] arg1) {
        super.onAsyncTaskStart(arg0, arg1);
    }

    //AsyncTaskInBackground
    @Override
    public Object onAsyncTaskInBackground(String taskName, Object[] p) {
        // Only the "addToCart" task does any work. Its first parameter must be an EProduct, which
        // is wrapped in a single-item list. Every task returns null.
        if (taskName.equals("addToCart")) {
            List<EProduct> products = new ArrayList<EProduct>();
            products.add((EProduct) p[0]);
            ProductClient.addToCart(products);
        }
        return null;
    }

    //AsyncTaskEnd
    @Override
    public void onAsyncTaskEnd(String arg0, String arg1, Object[] arg2,
                               Object arg3) {
    }

    //onClick
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.webpage_txtclose:
                activity.finish();
                break;
            case R.id.imgview_back:
                handleBack();
                break;
            // The share button does nothing until showsharebutton has stored a payload with show
            // "1".
            case R.id.imgview_set:
                try {
                    if (shareObject != null) {
                        String title = shareObject.optString("title");
                        String content = shareObject.optString("content");
                        String imgurl = shareObject.optString("imgurl");
                        String linkUrl = shareObject.optString("linkurl");
                        share(title, content, imgurl, linkUrl);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Creates a new share helper for each call, built on the shared social service and this
     * WebView. Exceptions from sharing are logged and not passed on.
     */
    public void share(String title, String content, String imgUrl,
                      String linkUrl) {
        WeChatShareHelper tHelper = new WeChatShareHelper(shareService, activity, webView, "");
        try {
            tHelper.share(title, content, imgUrl, linkUrl);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same as share, but sends the content to the given channel.
     */
    public void shareToPlatform(String channel, String title, String content, String imgUrl, String linkUrl) {
        WeChatShareHelper tHelper = new WeChatShareHelper(shareService, activity, webView, "");
        try {
            tHelper.shareByChannel(channel, title, content, imgUrl, linkUrl);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Looks up every view, then configures and loads the WebView. It must run after
     * readUrlArgument and before any lifecycle callback that touches webView.
     */
    public void findViews() {
        titleText = (TextView) rootView.findViewById(R.id.txt_titmain);
        backButton = (ImageView) rootView.findViewById(R.id.imgview_back);
        shareButton = (ImageView) rootView.findViewById(R.id.imgview_set);
        headerLayout = (LinearLayout) rootView.findViewById(R.id.webpage_layheader);
        webView = (BridgeWebView) rootView.findViewById(R.id.webpage_webview);
        closeText = (TextView) rootView.findViewById(R.id.webpage_txtclose);
        progressBar = (ProgressBar) rootView.findViewById(R.id.webView_progress);
        refreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.web_view_swipe_refresh_layout);

        shareButton.setImageResource(R.drawable.im_goods_detail_share2);
        titleText.setTextSize(17);

        backButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        closeText.setOnClickListener(this);
        titleText.setText(R.string.app_name);

        // With a null URL only a toast appears. The WebView gets no clients, handlers or page.
        if (pageUrl == null) {
            showShortToast("地址信息有误");
        } else {
            TimeLogger.logDebug("UIWebPage:" + pageUrl);
            // A "hidenavbar=1" anywhere in the URL hides the native header. onUrlChanged repeats
            // this check for later URLs.
            if (pageUrl.contains("hidenavbar=1"))
                headerLayout.setVisibility(View.GONE);
            else
                headerLayout.setVisibility(View.VISIBLE);

            //硬件加速
            if (pageUrl.contains("isopenhwa")) {
                webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
                TimeLogger.logDebug("Mira UIWebPage:", "硬件加速已经开启");
            }

            // From KitKat on, images load immediately. On older versions image loading is deferred
            // until onPageFinished turns it back on.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
                webView.getSettings().setLoadsImagesAutomatically(true);
            else
                webView.getSettings().setLoadsImagesAutomatically(false);

            webView.setOnWebViewScrollChangedListener(new BridgeWebView.ScrollChangedListener() {
                @Override
                public void onScrollChanged(int l, int t, int oldl, int oldt) {
                    // Pull-to-refresh is enabled only while the page is scrolled to the top, so an
                    // upward swipe inside a scrolled page does not trigger a reload.
                    if (webView.getScrollY() == 0)
                        refreshLayout.setEnabled(true);
                    else
                        refreshLayout.setEnabled(false);
                }
            });
            webView.setOnWebViewClientListener(new BridgeWebView.ClientListener() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    boolean flag = false;
                    // Alipay links open in the external app when it is installed. An "alipay" URL
                    // without the "s" on a device without the app matches neither branch, so it
                    // returns false and the WebView loads it.
                    if ((url.startsWith("alipay") || url.startsWith("alipays:"))
                            && isAlipayInstalled(activity)) {
                        Intent it = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        activity.startActivity(it);
                        return true;
                    } else if (url.startsWith("alipays:") && !isAlipayInstalled(activity)) {
                        showShortToast("请先安装支付宝客户端！");
                        return true;
                    } else if (url.startsWith("tel:")) {
                        // The number is the text after the first colon. The dialer opens only when
                        // isNumericCode returns false, but true is returned either way, so the
                        // WebView never loads a tel URL.
                        String phoneNo = url.substring(url.indexOf(":") + 1);
                        if (!CommonUtils.isNumericCode(phoneNo)) {
                            Uri uri = Uri.parse("tel:" + phoneNo);
                            Intent intent = new Intent(Intent.ACTION_DIAL, uri);
                            startActivity(intent);
                        }
                        return true;
                    } else if (url.startsWith("mbspay:")) {
                        // The URL is handed to a VIEW intent only if a launch intent exists for
                        // that package. Either way, the WebView does not load the URL.
                        PackageManager packageManager = activity.getPackageManager();
                        Intent it = packageManager.getLaunchIntentForPackage("com.chinamworld.main");
                        if (it != null) {
                            it = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                            startActivity(it);
                        }
                        return true;
                    }
                    return flag;
                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    // the page title comes back through onJsAlert with this prefix
                    webView.loadUrl("javascript:alert(\"app_yiguotransform:\"+document.title);");

                    // Turns image loading back on after a deferred first load on older versions.
                    // After that it is a no-op.
                    if (!webView.getSettings().getLoadsImagesAutomatically())
                        webView.getSettings().setLoadsImagesAutomatically(true);
                }

                @Override
                public void onPageStarted(WebView webView, String url, Bitmap bitmap) {
                    // A new page load stops any spinner left from a pull-to-refresh.
                    refreshLayout.setRefreshing(false);
                }

                @Override
                public void onReceivedError(WebView webView, WebResourceRequest webResourceRequest, WebResourceError webResourceError) {
                    // After a load error, pull-to-refresh is enabled so the user can reload.
                    refreshLayout.setEnabled(true);
                }
            });
            webView.setDownloadListener(new DownloadListener() {
                @Override
                public void onDownloadStart(final String url, String userAgent, String contentDisposition, final String mimetype, long contentLength) {
                    // Applies the same WiFi confirmation to page-triggered downloads as the
                    // downloadupdate handler applies to updates.
                    if (!ResponseParser.isWifiConnected(getActivity()))
                        EDialogUtils.showDialog(getActivity(), "提示", "下载安装包将产生流量，建议您在WiFi环境下操作", "继续下载", "取消", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        downloadFile(url, mimetype);
                                    }
                                }, null
                        );
                    else
                        downloadFile(url, mimetype);
                }
            });
            WebSettings sets = webView.getSettings();
            sets.setJavaScriptEnabled(true);
            sets.setDatabaseEnabled(true);

            String dir = activity.getApplicationContext().getDir("database", Context.MODE_PRIVATE).getPath();
            // The geolocation database path is set only below Android N.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N)
                sets.setGeolocationDatabasePath(dir);
            sets.setGeolocationEnabled(true);
            sets.setDomStorageEnabled(true);

            String ua = webView.getSettings().getUserAgentString();
            // Appends " YPLP/" and the app version to the default User-Agent, so every request
            // from this WebView carries it.
            webView.getSettings().setUserAgentString(ua + " YPLP/" + Session.getInstance().getAppVersion());

            alertDialog = new AlertDialog.Builder(activity).create();
            // Back dismisses the dialog and is consumed. Search is consumed with no action. All
            // other keys pass through.
            alertDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    boolean flag = false;
                    switch (keyCode) {
                        case KeyEvent.KEYCODE_BACK:
                            dialog.dismiss();
                            flag = true;
                            return flag;
                        case KeyEvent.KEYCODE_SEARCH:
                            flag = true;
                    }
                    return flag;
                }
            });
            webView.setOnKeyListener(new View.OnKeyListener() {

                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {

                    // Only the key-down event of back is consumed and routed to handleBack. The
                    // matching key-up returns false.
                    if (event.getAction() == KeyEvent.ACTION_DOWN) {
                        switch (keyCode) {
                            case KeyEvent.KEYCODE_BACK:
                                handleBack();
                                return true;
                        }
                    }
                    return false;
                }
            });

            webView.setDefaultHandler(new DefaultHandler());
            // The first load happens before pull-to-refresh and the chrome client are configured.
            String webUrl = appendUserParams(pageUrl);
            webView.loadUrl(webUrl);

            refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    webView.reload();
                }
            });
            refreshLayout.setColorSchemeResources(R.color.base_green, R.color.base_green, R.color.base_green);
            // Disabled until one of the listeners above enables it.
            refreshLayout.setEnabled(false);

            webClient = new MyWebClient(getActivity()) {
                @Override
                public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                    boolean flag = false;
                    // Alerts carrying the prefix are taken as the page title. For example,
                    // "app_yiguotransform:A:B" splits at the first colon, which ends the prefix,
                    // and gives the title "A:B".
                    if (message.contains("app_yiguotransform:")) {
                        if (message.length() >= "app_yiguotransform:".length()) {
                            String title = message.substring(message.indexOf(':') + 1);
                            titleText.setText(title);
                        }
                        // Confirming the alert lets the script go on without showing a dialog.
                        result.confirm();
                        flag = true;
                    } else {
                        flag = super.onJsAlert(view, url, message, result);
                    }
                    return flag;
                }

                @Override
                public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
                    askGeolocation(activity, origin, callback);
                    super.onGeolocationPermissionsShowPrompt(origin, callback);
                }

                @Override
                public void onProgressChanged(WebView view, int newProgress) {
                    super.onProgressChanged(view, newProgress);
                    // The bar is hidden at 100 and shown again with the new value for any other
                    // progress value.
                    if (newProgress == 100) {
                        progressBar.setVisibility(View.GONE);
                    } else {
                        progressBar.setVisibility(View.VISIBLE);
                        progressBar.setProgress(newProgress);
                    }
                }
            };

            webView.setWebChromeClient(webClient);
            webView.setPageState(new BridgeWebView.PageStateListener() {
                @Override
                public void onUrlChanged(String url) {
                    // Checks the header for each new URL. A null URL shows the header.
                    if (url != null) {
                        if (url.contains("hidenavbar=1"))
                            headerLayout.setVisibility(View.GONE);
                        else
                            headerLayout.setVisibility(View.VISIBLE);
                    } else {
                        headerLayout.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onPageLoaded() {
                    // Tells the page it has finished loading through its "onpageloaded" handler.
                    // The reply is ignored.
                    webView.callHandler("onpageloaded", "页面加载完成", new JsCallback() {
                        @Override
                        public void onResult(String msg) {

                        }
                    });
                }
            });
            // Handlers are registered after the initial loadUrl has been issued.
            registerJsHandlers(webView);
        }
    }

    private void downloadApk(String downloadUrl) {
        // Queues the APK in the system download manager. The file goes to the app-specific
        // external Downloads folder as "install_<millis>.apk", where millis is the current time,
        // so repeated downloads get different names.
        DownloadManager downloadManager = (DownloadManager) getActivity().getSystemService(Context.DOWNLOAD_SERVICE);
        Uri uri = Uri.parse(downloadUrl);
        DownloadManager.Request request = new DownloadManager.Request(uri);
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        request.setVisibleInDownloadsUi(true);
        request.setMimeType("application/vnd.android.package-archive");
        String fileName = System.currentTimeMillis() + "";
        request.setTitle("install_" + fileName + ".apk");
        request.setDestinationInExternalFilesDir(getActivity(), Environment.DIRECTORY_DOWNLOADS, "install_" + fileName + ".apk");
        downloadManager.enqueue(request);
    }

    /**
     * Works like downloadApk, but takes the MIME type from the page. The second setTitle call
     * replaces "Downloading..." with "<millis>.<extension>", the same name used for the file.
     */
    private void downloadFile(final String url, final String mimetype) {
        DownloadManager downloadManager = (DownloadManager) getActivity().getSystemService(Context.DOWNLOAD_SERVICE);
        Uri uri = Uri.parse(url);
        DownloadManager.Request request = new DownloadManager.Request(uri);
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        request.setVisibleInDownloadsUi(true);
        request.setMimeType(mimetype);
        request.setTitle("Downloading...");
        String fileName = System.currentTimeMillis() + "";
        request.setTitle(fileName + "." + MimeTypeHelper.getInstance().getExtension(mimetype));
        request.setDestinationInExternalFilesDir(getActivity(), Environment.DIRECTORY_DOWNLOADS, fileName + "." + MimeTypeHelper.getInstance().getExtension(mimetype));
        downloadManager.enqueue(request);
    }
}
