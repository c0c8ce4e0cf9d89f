/*
 * Shows the account page: on every resume it switches the header between its logged-in and
 * logged-out forms, then fetches the user center data through ApiClient and binds the name,
 * avatar, wallet balance and service phone. The order, wallet, address and member entries check
 * Session login state and open the login screen when the user is logged out. A "user_logout"
 * broadcast received while logged in starts the "Logout" async task, which reports the push
 * registration id in the background, and clears saved credentials, session data and config before
 * redirecting to UIMain. The loaded EMyAccount is kept in a field that later clicks read, so those
 * clicks depend on a successful load.
 */
package com.norterix.udistributestore.app.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.norterix.udistributestore.app.R;
import com.norterix.udistributestore.app.UIAccountInfo;
import com.norterix.udistributestore.app.UIMain;
import com.norterix.udistributestore.app.UISettlementAddress;
import com.norterix.udistributestore.app.UIWebPage;
import com.norterix.udistributestore.app.base.BaseUI;
import com.norterix.udistributestore.app.login.UILogin;
import com.norterix.udistributestore.entity.ConfigStore;
import com.norterix.udistributestore.entity.Session;
import com.norterix.udistributestore.entity.model.ECart;
import com.norterix.udistributestore.entity.model.EMyAccount;
import com.norterix.udistributestore.entity.model.EUserBaseInfo;
import com.norterix.udistributestore.net.ApiClient;
import com.norterix.udistributestore.net.ResultCallback;
import com.norterix.udistributestore.net.ProductClient;
import com.norterix.udistributestore.utils.DialogManager;
import com.norterix.udistributestore.utils.PrefsHelper;
import com.norterix.udistributestore.utils.GoodsXmlUtil;
import com.norterix.udistributestore.utils.AppPrefs;
import com.norterix.udistributestore.utils.EDialogUtils;
import com.norterix.udistributestore.utils.TimeLogger;
import com.norterix.udistributestore.utils.ApiMessage.Head;
import com.norterix.udistributestore.weexapp.activity.WeexBlockModelPage;

import java.util.List;

public class MyAccountActivity extends BaseUI implements View.OnClickListener {
    private TextView phoneText;
    private SimpleDraweeView avatarView;
    private TextView realNameText;
    private TextView noLoginText;
    private ImageView memberImage;
    private TextView walletText;
    /**
     * Null until the user center request succeeds, and set back to null on a request error or
     * logout; the wallet, member, avatar and phone handlers read it.
     */
    private EMyAccount account;
    /**
     * Read once from PushAgent in initViews, then sent by the "Logout" background task.
     */
    private String registrationId;
    private IntentFilter logoutFilter;
    //传递到个人信息页的用户数据
    EUserBaseInfo userInfo = new EUserBaseInfo();
    private String tag = "MyAccountActivity";

    @Override
    protected int getLayoutResId() {
        setContentView(R.layout.activity_my_account);
        return 0;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();

        // Registered here and unregistered in onDestroy; the two calls must stay paired, because
        // unregistering a receiver that was never registered throws IllegalArgumentException.
        logoutFilter = new IntentFilter();
        logoutFilter.addAction("user_logout");
        registerReceiver(logoutReceiver, logoutFilter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(logoutReceiver);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to this page, so a login or logout done in another screen shows up
        // here without recreating the activity.
        refreshLoginState();
    }

    private void initViews() {
        findView(R.id.my_account_head_setup_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //设置页参数：AppVersion 程序版本，LoginStatus 0未登录 1已登录
                ArrayMap<String,String> map = new ArrayMap<String, String>();
                map.put("AppVersion", Session.getInstance().getAppVersion());
                map.put("LoginStatus",Session.getInstance().isLogin()?"1":"0");
                WeexBlockModelPage.startByReqData(mActivity,"setting",map);
            }
        });
        phoneText = (TextView) findView(R.id.account_customer_phone_text);
        avatarView = (SimpleDraweeView) findView(R.id.account_user_avatar);
        realNameText = (TextView) findView(R.id.account_user_realname);
        realNameText.setOnClickListener(this);
        avatarView.setOnClickListener(this);
        memberImage = (ImageView) findView(R.id.account_members_img);
        noLoginText = (TextView) findView(R.id.account_no_login);
        noLoginText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoLogin();
            }
        });
        findView(R.id.account_for_payment_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Session.getInstance().isLogin()) {
                    OrderListActivity.launch(MyAccountActivity.this, 1);
                } else {
                    gotoLogin();
                }
            }
        });
        findView(R.id.account_for_receiving_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Session.getInstance().isLogin()) {
                    OrderListActivity.launch(MyAccountActivity.this, 2);
                } else {
                    gotoLogin();
                }
            }
        });
        findView(R.id.account_order_list_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Session.getInstance().isLogin()) {
                    OrderListActivity.launch(MyAccountActivity.this, 0);
                } else {
                    gotoLogin();
                }
            }
        });
        findView(R.id.account_wallet_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Session.getInstance().isLogin()) {
                    // The native wallet page is used when the session has a "mywallet" block;
                    // otherwise the recharge URL from the last loaded balance info is opened, and
                    // nothing happens if no account has loaded yet.
                    if(Session.getInstance().hasWeexBlock("mywallet")){
                        //跳转到我的钱包
                        WeexBlockModelPage.startByReqData(mActivity,"mywallet",null);
                    }else{
                        //通过网页打开充值入口
                        EMyAccount.BalanceInfoBean balanceInfo = account != null ? account.getBalanceInfo() : null;
                        if (balanceInfo != null) {
                            UIWebPage.startActivityByLoadURL(mActivity, balanceInfo.getRechargeUrl());
                        }
                    }
                } else {
                    gotoLogin();
                }
            }
        });
        findView(R.id.account_receiving_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Session.getInstance().isLogin()) {
                    Intent i = new Intent();
                    i.setClass(mActivity, UISettlementAddress.class);
                    i.putExtra("IsAddressManager", true);
                    startActivity(i);
                } else {
                    gotoLogin();
                }
            }
        });
        findView(R.id.account_member_info_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The whole handler does nothing until an account has loaded, because the login
                // check sits inside the null check, so even a logged-out user needs a finished
                // request first.
                if (account != null) {
                    if (!Session.getInstance().isLogin()) {
                        //未登录
                        gotoLogin();
                    } else {
                        ReviewActivity.startReview(mActivity,Session.getInstance().isTestEnvironment());
                    }
                }
            }
        });
        findView(R.id.account_customer_phone_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callServicePhone();
            }
        });
        walletText = (TextView) findView(R.id.account_my_wallet_text);

        // Read once here, so the id sent at logout is whatever PushAgent reported when the page
        // was created.
        registrationId = PushAgent.getInstance(this).getRegistrationId();
    }

    /**
     * Sets header visibility from Session login state, then always requests fresh account data.
     * The member badge is chosen by the session's test-environment flag, not by anything in the
     * account data.
     */
    private void refreshLoginState() {
        if (Session.getInstance().isLogin()) {
            noLoginText.setVisibility(View.GONE);
            realNameText.setVisibility(View.VISIBLE);
            memberImage.setVisibility(View.VISIBLE);
            if (Session.getInstance().isTestEnvironment()) {
                //普通会员
                memberImage.setImageResource(R.drawable.account_head_members);
            } else {
                //非普通会员
                memberImage.setImageResource(R.drawable.account_head_no_members);
            }
        } else {
            //未登录
            noLoginText.setVisibility(View.VISIBLE);
            realNameText.setVisibility(View.GONE);
            memberImage.setVisibility(View.GONE);
        }
        // Called in both branches, so the user center request is also sent when logged out, and
        // the loading dialog appears whenever no account is held.
        loadAccountInfo();
    }

    @Override
    public void onClick(View v) {
        // Shared by the avatar and the real-name text. Any missing piece, including an account
        // that has not finished loading or a missing upload URL, sends the user to login instead
        // of the profile page.
        if (userInfo != null && account != null && account.getMobAppUploadHeadFileUrl() != null) {
            Intent i = new Intent();
            i.putExtra("baseuserinfo", userInfo);
            i.putExtra("uploadurl", account.getMobAppUploadHeadFileUrl());
            i.setClass(mActivity, UIAccountInfo.class);
            startActivity(i);
        } else {
            gotoLogin();
        }

    }

    @Override
    public void onAsyncTaskStart(String method, Object[] params) {
        super.onAsyncTaskStart(method, params);

    }

    @Override
    public Object onAsyncTaskInBackground(String method, Object[] params) {
        // Only "Logout" does work here: it calls setPushDevice with the registration id and 1.
        // Every other method name returns null, and onAsyncTaskEnd ignores the result.
        if (method.equals("Logout")) {
            return ProductClient.setPushDevice(registrationId, 1);
        }
        return null;
    }

    @Override
    public void onAsyncTaskEnd(String method, String code, Object[] params, Object object) {

    }

    /**
     * Clears local login state in a fixed order: stored phone and "user" preferences, token,
     * session user and cart, cached goods and products, config, then the verify time. It finishes
     * by broadcasting a tab change and redirecting to UIMain.
     */
    public void logout() {

        // Cleared first so a later loadAccountInfo treats the page as unloaded and shows the
        // loading dialog again.
        account = null;
        AppPrefs.setBindPhone(getApplicationContext(), "");
        SharedPreferences pref = getSharedPreferences("user", MODE_PRIVATE);
        SharedPreferences.Editor pref_editor = pref.edit();
        // Turning "auto" off and blanking the stored credentials keeps them from being reused on
        // the next start.
        pref_editor.putBoolean("auto", false);
        pref_editor.putString("userId", "");
        pref_editor.putString("openId", "");
        pref_editor.putString("channel", "");
        pref_editor.putString("username", "");
        pref_editor.putString("pwd", "");
        pref_editor.putString("DisplayName", "");
        // commit writes synchronously, so the cleared values are on disk before the redirect
        // below.
        pref_editor.commit();

        PrefsHelper.clearToken(this);

        Session.getInstance().setUserId("");
        Session.getInstance().setCart((ECart)null);
        MobclickAgent.onEvent(this, "Logout");
        GoodsXmlUtil.deleteGoods();
        Session.getInstance().setProducts(null);
        ConfigStore.clear(mActivity);
        // Stores a time one minute in the past; with the clock at 1,000,000 ms the stored value is
        // 940,000 ms.
        AppPrefs.setVerifyTime(this, System.currentTimeMillis() - 60 * 1000);

        Intent intent = new Intent("change_activity");
        Bundle bundle = new Bundle();
        // Same ActivityCode as the back-key broadcast, but IsFromMain is false here and true
        // there, which lets a listener tell a logout from a back press.
        bundle.putInt("ActivityCode", 0);
        bundle.putBoolean("IsFromMain", false);
        intent.putExtras(bundle);

        sendBroadcast(intent);
        Redirect(UIMain.class);
    }

    private BroadcastReceiver logoutReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Ignored unless the session still reports a login, so a broadcast that arrives when
            // the user is already logged out clears nothing.
            if (action != null && action.equals("user_logout") && Session.getInstance().isLogin()) {
                // The push-device task is queued before logout() clears the session; it runs on
                // its own and its result is not checked.
                executeAsyncTask("Logout");
                logout();
            }
        }
    };

    private void gotoLogin() {
        Intent loginIntent = new Intent(mActivity, UILogin.class);
        startActivity(loginIntent);
    }

    private View findView(@IdRes int id) {
        return findViewById(id);
    }

    private void loadAccountInfo() {
        // The dialog shows only when no account is held (first load, after an error or after
        // logout), so later resumes refresh silently over the existing data.
        if (account == null) {
            EDialogUtils.showLoadingDialog(mActivity);
        }
        ApiClient.requestWithObject("norterix.mapi.v1.usercenter.get", new Object(), new ResultCallback<EMyAccount>() {
            @Override
            public void onSuccess(EMyAccount o, Head h) {
                handleResult(o, h);
            }

            @Override
            public void onError(Exception e, int errorCode) {
                TimeLogger.logWarn(tag,"errorCode:" + errorCode + " " + e.getMessage());
                // Code 10001 selects the server_error_2 prefix; every other code uses
                // server_error_3, and ApiClient.toErrors supplies the text after the colon.
                if (errorCode == 10001) {
                    showShortText(getResources().getString(R.string.server_error_2) + ":" + ApiClient.toErrors(errorCode));
                } else {
                    showShortText(getResources().getString(R.string.server_error_3) + ":" + ApiClient.toErrors(errorCode));
                }
                // Dropping the stale account makes the next resume show the loading dialog and
                // blocks the handlers that need account data.
                account = null;
                EDialogUtils.dismissLoadingDialog();
            }

            public void handleResult(EMyAccount result, Head h) {
                EDialogUtils.dismissLoadingDialog();
                // Success requires head code "1" and a non-null body; the head's token then
                // replaces the session token. Any other outcome only shows the head message, and
                // only when it is non-empty.
                if ("1".equals(h.getCode()) && result != null) {
                    Session.getInstance().setToken(h.getToken());
                    bindAccount(result);
                } else if (!TextUtils.isEmpty(h.getMessage())) {
                    showShortText(h.getMessage());
                }
            }
        });
    }

    /**
     * Stores the result and copies display name, photo and sex into userInfo, the object passed to
     * UIAccountInfo, before filling the views.
     */
    private void bindAccount(EMyAccount result) {
        account = result;
        userInfo.setNickName(account.getDisplayName());
        userInfo.setPicture(account.getUserPhoto());
        userInfo.setSex(account.getSex());
        //显示钱包余额
        if (TextUtils.isEmpty(account.getBalanceInfo().getBalance())) {
            walletText.setVisibility(View.GONE);
        } else {
            walletText.setVisibility(View.VISIBLE);
            walletText.setText("¥" + account.getBalanceInfo().getBalance());
        }

        avatarView.setImageURI(account.getUserPhoto());
        realNameText.setText(account.getDisplayName());
        // Falls back to a fixed literal for display when the server sends no service number.
        phoneText.setText(TextUtils.isEmpty(account.getServiceNumber()) ? "4000000000" : account.getServiceNumber());
        // Same badge rule as refreshLoginState, applied again once the data arrives.
        if (Session.getInstance().isTestEnvironment()) {
            //普通会员
            memberImage.setImageResource(R.drawable.account_head_members);
        } else {
            //非普通会员
            memberImage.setImageResource(R.drawable.account_head_no_members);
        }
    }

    private void callServicePhone() {
        // Shows a confirm dialog; the positive button opens the dialer with the loaded account's
        // service number, and the negative listener is empty.
        DialogManager.getInstance().showDialog(mActivity, getString(R.string.dialog_tips), getString(R.string.dialog_tip_phone), "拨打", null,
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Any exception while building or starting the dial intent is caught and
                        // ignored, and the dialog then stays open because the dismiss call is
                        // skipped.
                        try{
                            Intent call = new Intent("android.intent.action.DIAL", Uri.parse("tel:" + account.getServiceNumber()));
                            DialogManager.getInstance().dismissDialog();
                            startActivity(call);
                        }catch (Exception e) {
                        }

                    }
                },
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                    }
                }

        );
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // The first back press is consumed: instead of finishing the activity it broadcasts a
        // change to ActivityCode 0 with IsFromMain true. Repeats from a held key fall through to
        // the default handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
            Intent intent = new Intent("change_activity");
            Bundle bundle = new Bundle();
            bundle.putInt("ActivityCode", 0);
            bundle.putBoolean("IsFromMain", true);
            intent.putExtras(bundle);
            sendBroadcast(intent);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
