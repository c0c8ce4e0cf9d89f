/*
 * Runs the login screen, which signs a user in with a phone number and SMS code, with an account
 * and password, or through QQ authorization, then stores the user and registers the push device.
 * UI handlers fill the username and password fields and start named async tasks.
 * onAsyncTaskInBackground turns each task name into a ProductClient call, and onAsyncTaskEnd acts
 * on the header code of the returned ApiMessage. A successful login saves the user to the "user"
 * preferences and Session, then runs "putmsgdevice". When that task completes, message 256 is
 * posted to the handler, which sets RESULT_OK and closes the screen. The QQ path runs from
 * onActivityResult through loginListener and requestQqUserInfo into the "union" task.
 */
package com.norterix.udistributestore.app.login;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.connect.UserInfo;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.yglibary.util.CryptoUtils2;
import com.norterix.udistributestore.EWidget.EDeleteEditText;
import com.norterix.udistributestore.app.R;
import com.norterix.udistributestore.app.UIWebPage;
import com.norterix.udistributestore.app.activity.ReviewActivity;
import com.norterix.udistributestore.app.base.BaseUI;
import com.norterix.udistributestore.entity.Session;
import com.norterix.udistributestore.entity.model.EUser;
import com.norterix.udistributestore.net.ProductClient;
import com.norterix.udistributestore.utils.ApiMessage;
import com.norterix.udistributestore.utils.AppPrefs;
import com.norterix.udistributestore.utils.CommonUtils;
import com.norterix.udistributestore.utils.DialogManager;
import com.norterix.udistributestore.utils.KeyboardUtils;
import com.norterix.udistributestore.utils.PrefsHelper;
import com.norterix.udistributestore.utils.ResponseParser;
import com.norterix.udistributestore.utils.TimeLogger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own TextWatcher, for the account field only, and its own click listener for
 * every clickable view wired in initView.
 */
public class UILogin extends BaseUI implements TextWatcher, View.OnClickListener {  //登录模块
    private static final String TAG = UILogin.class.getName();

    /**
     * QQ SDK client shared by all instances and only read in the code shown. onActivityResult
     * skips QQ handling while it is null.
     */
    public static Tencent tencent;
    public static String appId = "YOUR_QQ_APP_ID";
    private static String alipayAppId = "YOUR_ALIPAY_APP_ID";
    private static String alipayPid = "YOUR_ALIPAY_PID";
    private static String alipayMethod = "WAP_FAST_LOGIN";
    private static String alipayCallback = "authresult://com.android.auth.callback:80";

    //登录方式
    public final int modeQuick = 1;// 快速登录
    public final int modePassword = 2;// 密码登录

    private EDeleteEditText accountEdit;

    private EDeleteEditText pwdEdit;
    private TextView leftTab, middleTab, rightTab;
    private TextView sendCodeButton;
    private Button loginButton;
    private TextView registerText; //加入会员
    private TextView forgotPwdText;
    private ImageView backImage;
    private ImageView settingImage;
    private TextView titleText; //标题
    private boolean webLogin;

    /**
     * username and password are written on the UI side (doLogin, onClick, afterTextChanged,
     * switchMode) and read by onAsyncTaskInBackground. They must therefore hold the current input
     * before a task that uses them is started.
     */
    private String username = "";
    private String password = "";
    /**
     * Stays empty unless requestQqUserInfo sets it to "qq". trackLoginEvent maps it to an
     * analytics event name, and the "64" reply hands it to UIUnionLoginSetting.
     */
    private String loginType = "";
    private String pushRegId = "";
    private boolean sessionValid = true;
    private String openId = "";
    private String nickname = "";
    private String projectId = "app";
    /**
     * Non-null while a countdown runs. It is created in onClick and cleared by its own onFinish or
     * by a "send" reply with code "0". afterTextChanged treats null as permission to re-enable the
     * send button.
     */
    private SendCodeTimer sendCodeTimer;
    private String avatarUrl = "";
    /**
     * Only afterTextChanged reads this. doLogin picks the login request from the middle tab's
     * label instead.
     */
    private int loginMode = modeQuick; //默认是快速登录

    /**
     * Completes a login from another screen's result, mirroring the code "1" branch of
     * onAsyncTaskEnd but taking the area code from the caller. Nothing happens when areaCode is
     * empty. A body that fails to parse is only printed, and parseUser then runs on whatever data
     * the message holds.
     */
    private void finishLogin(String body, final String areaCode) {
        if (!TextUtils.isEmpty(areaCode)) {
            ApiMessage apiMessage = new ApiMessage();
            try {
                apiMessage.parse(new JSONObject(body));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            EUser user = ResponseParser.parseUser(apiMessage.getData());
            Session.getInstance().setAreaCode(areaCode);
            PrefsHelper.saveAreaCode(areaCode, this);
            this.saveUserInfo(user);
            this.trackLoginEvent(loginType);
            if (webLogin) {
                Session.getInstance().setLoggedIn(true);
            }
            executeAsyncTask("putmsgdevice");
        }
    }

    /**
     * Reads resultCode and authCode from the launching intent's data URI and shows them in a
     * toast. An intent without a data URI throws here, and the empty catch ignores it.
     */
    @Override
    protected void onResume() {
        super.onResume();
        try {
            String result = getIntent().getData().getQueryParameter("resultCode");
            String token = getIntent().getData().getQueryParameter("authCode");
            DialogManager.getInstance().showToast(getApplicationContext(), result + "," + token);

        } catch (Exception e) {

        }
    }

    /**
     * Every close plays the slide-out animation, including closes from the handler, onKeyDown and
     * onActivityResult.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, R.anim.base_slide_right_out);
    }

    /**
     * The entry animation is set before super.onCreate. initView must run before initData, because
     * initData writes the stored account into accountEdit.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        overridePendingTransition(R.anim.base_slide_right_in, R.anim.base_slide_remain);
        super.onCreate(savedInstanceState);
        initView();
        initData();
    }

    private void initView() {
        loginButton = (Button) findViewById(R.id.login_btnsure);
        titleText = (TextView) findViewById(R.id.txt_titmain);
        backImage = (ImageView) findViewById(R.id.imgview_back);
        settingImage = (ImageView) findViewById(R.id.imgview_set);

        titleText.setText(R.string.login_title);
        settingImage.setVisibility(View.GONE);
        settingImage.setImageResource(R.drawable.cart_edit);

        backImage.setOnClickListener(this);
        settingImage.setOnClickListener(this);

        accountEdit = (EDeleteEditText) findViewById(R.id.edtUer_login);
        pwdEdit = (EDeleteEditText) findViewById(R.id.edtPwd_login);
        forgotPwdText = (TextView) findViewById(R.id.login_layfindpwd);
        registerText = (TextView) findViewById(R.id.login_layregx);
        leftTab = (TextView) findViewById(R.id.txtview_login_left);
        middleTab = (TextView) findViewById(R.id.txtview_login_middle);
        rightTab = (TextView) findViewById(R.id.txtview_login_right);
        sendCodeButton = (TextView) findViewById(R.id.regex_txt_getviald);

        forgotPwdText.setOnClickListener(this);
        registerText.setOnClickListener(this);
        loginButton.setOnClickListener(this);
        backImage.setOnClickListener(this);
        leftTab.setOnClickListener(this);
        middleTab.setOnClickListener(this);
        rightTab.setOnClickListener(this);

        sendCodeButton.setOnClickListener(this);

        // The initial state matches quick mode, the default loginMode: the left tab and
        // forgot-password link are hidden and the send-code button starts disabled.
        leftTab.setVisibility(View.INVISIBLE);
        forgotPwdText.setVisibility(View.INVISIBLE);

        sendCodeButton.setEnabled(false);
        sendCodeButton.setBackgroundResource(R.drawable.shape_login_button_disable_bg);

        // Only the account field is watched, so edits to the code or password field never reach
        // afterTextChanged.
        accountEdit.addTextChangedListener(this);
    }

    /*
    切换登录方式
     */
    public void switchMode(int mode) {
        // Reconfigures the shared second field as either an SMS-code input or a password input.
        // Either way it clears its text, so input from one mode never carries into the other.
        // modePassword shows the left tab that leads back to modeQuick, and modeQuick shows the
        // right tab that leads to modePassword.
        switch (mode) {
            case modeQuick: //快速登录
                leftTab.setVisibility(View.INVISIBLE);
                rightTab.setVisibility(View.VISIBLE);
                middleTab.setText("快捷登录");
                sendCodeButton.setVisibility(View.VISIBLE);
                forgotPwdText.setVisibility(View.INVISIBLE);

                // setCompoundDrawables draws with the drawable's bounds exactly as given, so the
                // bounds are set to its minimum size first.
                Drawable drawable = getResources().getDrawable(R.drawable.login_icon_test);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                pwdEdit.setText("");
                pwdEdit.setInputType(InputType.TYPE_CLASS_PHONE);
                pwdEdit.setHint("请输入验证码");
                pwdEdit.setCompoundDrawables(drawable, null, null, null);
                loginMode = modeQuick;

                // When returning to quick mode, the send button is enabled for any non-empty
                // account. afterTextChanged, by contrast, requires eleven digits.
                username = accountEdit.getText().toString().trim();
                if (TextUtils.isEmpty(username)) {
                    sendCodeButton.setEnabled(false);
                    sendCodeButton.setBackgroundResource(R.drawable.shape_login_button_disable_bg);
                } else {
                    sendCodeButton.setEnabled(true);
                    sendCodeButton.setBackgroundResource(R.drawable.shape_login_button_bg);
                }
                break;
            case modePassword: //密码登录
                leftTab.setVisibility(View.VISIBLE);
                rightTab.setVisibility(View.INVISIBLE);
                middleTab.setText("密码登录");
                sendCodeButton.setVisibility(View.GONE);
                forgotPwdText.setVisibility(View.VISIBLE);

                Drawable drawable1 = getResources().getDrawable(R.drawable.login_icon_password);
                drawable1.setBounds(0, 0, drawable1.getMinimumWidth(), drawable1.getMinimumHeight());
                pwdEdit.setText("");
                pwdEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                pwdEdit.setHint("请输入密码");
                pwdEdit.setCompoundDrawables(drawable1, null, null, null);
                loginMode = modePassword;
                break;
        }
    }

    private void initData() {

        // webLogin makes a successful login also mark Session as logged in. projectId keeps "app"
        // unless the caller supplies a non-empty value.
        webLogin = getIntent().getBooleanExtra("WebLogin", false);

        String propJectId_IntegralMall = getIntent().getStringExtra("projectId");
        if (!TextUtils.isEmpty(propJectId_IntegralMall)) {
            projectId = propJectId_IntegralMall;
        }

        SharedPreferences preferences = getSharedPreferences("user",
                Activity.MODE_PRIVATE);
        String tname = preferences.getString("username", "");
        // The stored name was encrypted by saveUserInfo. If decryption fails, the account field is
        // left empty, and the cursor is placed after the restored text.
        if (!tname.equals("")) {
            try {
                String userName = CryptoUtils2.decrypt(tname);
                accountEdit.setText(userName);
                accountEdit.setSelection(userName.length());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Kept for the "putmsgdevice" task that runs after each successful login.
        pushRegId = PushAgent.getInstance(this).getRegistrationId();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.imgview_back:
                finish();
                break;
            case R.id.regex_txt_getviald: //发送验证码
                hideKeyboard();
                username = accountEdit.getText().toString().trim();
                // An empty account returns early. A badly formatted number only shows a toast and
                // falls through to break, so neither the request nor the countdown starts.
                if (username == null || username.equals("")) {
                    DialogManager.getInstance().showToast(this, getString(R.string.login_user_not_empty));
                    return;
                } else if (!CommonUtils.isMobileNumber(username)) {
                    DialogManager.getInstance().showToast(this, "手机格式不正确");
                } else {
                    executeAsyncTask("send");
                    KeyboardUtils.hideKeyboard(this);
                    // The send task starts before this check, and a countdown is only created when
                    // none is running. A 60000 ms timer with a 1000 ms interval yields roughly
                    // sixty ticks.
                    if (sendCodeTimer == null) {
                        sendCodeTimer = new SendCodeTimer(60 * 1000, 1000);
                        sendCodeTimer.start();
                    }
                }
                break;
            case R.id.txtview_login_left:
                switchMode(modeQuick);
                break;
            case R.id.txtview_login_right:
                switchMode(modePassword);
                break;
            case R.id.login_layfindpwd: //忘记密码
                Intent intent = new Intent();
                intent.setClass(this, UIGetPassword.class);
                startActivity(intent);
                break;
            case R.id.login_btnsure: //登录
                doLogin();
                break;
            case R.id.login_layregx: //加入会员
                intent = new Intent();
                intent.setClass(this, UIRegister.class);
                intent.putExtra("projectid", projectId);
                // Request code 120 is matched in onActivityResult, where an OK result without data
                // also closes this screen.
                startActivityForResult(intent, 120);
                break;
        }
    }

    private void hideKeyboard() {
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    /**
     * In quick mode, the send button is enabled only for an eleven-digit account and only while no
     * countdown runs. For example, ten digits disable it, and eleven digits during a countdown
     * leave the button as onTick set it. In password mode, typing never touches the button.
     */
    @Override
    public void afterTextChanged(Editable s) {
        if (loginMode != modePassword) {
            username = accountEdit.getText().toString().trim();
            if (CommonUtils.isElevenDigits(username)) {
                if (sendCodeTimer == null) {
                    sendCodeButton.setEnabled(true);
                    sendCodeButton.setBackgroundResource(R.drawable.shape_login_button_bg);
                }
            } else {
                sendCodeButton.setEnabled(false);
                sendCodeButton.setBackgroundResource(R.drawable.shape_login_button_disable_bg);
            }
        }
    }

    /**
     * Both inputs are trimmed. The request type is chosen by comparing the middle tab's text with
     * the quick-mode label that switchMode sets. The empty-field toast for the second field also
     * depends on that label: code versus password.
     */
    public void doLogin() {
        username = accountEdit.getText().toString().trim();
        password = pwdEdit.getText().toString().trim();
        if (username == null || username.equals("")) {
            DialogManager.getInstance().showToast(this, getString(R.string.login_user_not_empty));
        } else if (password == null || password.equals("")) {
            if (!middleTab.getText().equals("快捷登录")) {
                DialogManager.getInstance().showToast(this, getString(R.string.login_pwd_not_empty));
            } else {
                DialogManager.getInstance().showToast(this, getString(R.string.login_verify_not_empty));
            }
        } else {
            if (middleTab.getText().equals("快捷登录")) {
                executeAsyncTask("quick_login");
            } else {
                executeAsyncTask("login");
            }
        }
    }

    /**
     * Base QQ callback. A response that is not a JSONObject shows an error and dismisses the
     * dialog. Subclasses receive the parsed object through onAuthJson, which does nothing here.
     */
    class QqAuthListener implements IUiListener {

        @Override
        public void onComplete(Object response) {
            JSONObject jsonResponse;
            try {
                jsonResponse = ( JSONObject ) response;
            } catch ( Exception e ) {
                CommonUtils.showMessage(UILogin.this, "QQ Error");
                CommonUtils.dismissDialog();
                return;
            }
            onAuthJson(jsonResponse);
        }

        protected void onAuthJson(JSONObject jsonResponse) {

        }

        @Override
        public void onError(UiError e) {
            CommonUtils.showMessage(UILogin.this, "onError: " + e.errorDetail);
            CommonUtils.dismissDialog();
        }

        @Override
        public void onCancel() {
            CommonUtils.showMessage(UILogin.this, "onCancel: ");
            CommonUtils.dismissDialog();
        }
    }

    /**
     * Handles the QQ authorization result. Its onError and onCancel only log, so they don't
     * dismiss dialogs as the base class does.
     */
    IUiListener loginListener = new QqAuthListener() {
        @Override
        protected void onAuthJson(JSONObject jsonResponse) {
            Log.d("SDKQQAgentPref", "AuthorSwitch_SDK:" + SystemClock.elapsedRealtime());
            handleQqAuth(jsonResponse);
        }

        @Override
        public void onError(UiError e) {
            TimeLogger.logDebug(" onError" + e.toString());
        }

        @Override
        public void onCancel() {
            TimeLogger.logDebug(" onCancel");
        }
    };

    /**
     * Runs on the thread that created the activity. what 0 copies a "nickname" value into the
     * account field, and what 256 ends a successful login.
     */
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                JSONObject jsonObj = (JSONObject) msg.obj;
                if (jsonObj.has("nickname")) {
                    try {
                        accountEdit.setText(jsonObj.getString("nickname"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            } else if (msg.what == 256) {
                // 256 comes from notifyLoginDone after the push-device task. The result is set
                // before finish, so the caller sees RESULT_OK.
                setResult(RESULT_OK);

                // The environment was stored from the login response header in onAsyncTaskEnd.
                if (Session.getInstance().getEnvironment().equals("20")) {
                    ReviewActivity.startReview(mActivity, Session.getInstance().isTestEnvironment());
                }

                finish();
            }

        }
    };

    /**
     * Needs access_token, expires_in and openid. A missing key throws JSONException, which is
     * caught and printed. An empty value skips the request without showing the loading dialog.
     */
    private void handleQqAuth(JSONObject jsonResponse) {
        try {

            String token = jsonResponse.getString("access_token");
            String expires = jsonResponse.getString("expires_in");
            String openId = jsonResponse.getString("openid");

            if (!TextUtils.isEmpty(token) && !TextUtils.isEmpty(expires)
                    && !TextUtils.isEmpty(openId)) {
                tencent.setAccessToken(token, expires);
                tencent.setOpenId(openId);

                DialogManager.getInstance().showLoading(this, getString(R.string.login_logining));
                requestQqUserInfo();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets loginType to "qq" and always ends in the "union" task unless the user cancels. If
     * nickname or figureurl_qq_2 can't be read, both are reset to "". onError sends an empty
     * nickname but reuses whatever avatarUrl already holds.
     */
    private void requestQqUserInfo() {
        UserInfo qqInfo = new UserInfo(mActivity, tencent.getQQToken());
        loginType = "qq";
        qqInfo.getUserInfo(new IUiListener() {
            @Override
            public void onComplete(Object response) {
                try {
                    JSONObject json = (JSONObject) response;
                    nickname = json.getString("nickname");
                    avatarUrl = json.getString("figureurl_qq_2");
                } catch (Exception e) {
                    nickname = "";
                    avatarUrl = "";
                    e.printStackTrace();
                }
                executeAsyncTask("union", nickname, tencent.getOpenId(), loginType, avatarUrl);
            }

            @Override
            public void onError(UiError e) {
                executeAsyncTask("union", "", tencent.getOpenId(), loginType, avatarUrl);
            }

            @Override
            public void onCancel() {

            }
        });
    }

    @Override
    public void onAsyncTaskStart(String type, Object[] params) {
        // Only password and quick login show the loading dialog here; the QQ path shows it in
        // handleQqAuth. onAsyncTaskEnd dismisses the dialog for every task type.
        if (type.equals("login") || type.equals("quick_login")) {
            DialogManager.getInstance().showLoading( this, getString( R.string.login_logining ) );
        }
    }

    /**
     * Maps each task name to one ProductClient call and returns null for an unknown name.
     * onAsyncTaskEnd then treats that null as a login failure.
     */
    @Override
    public Object onAsyncTaskInBackground(String type, Object[] params) {
        Object result = null;
        if (type.equals("send")) { //发送验证码
            result = ProductClient.sendSmsCode(username, 7);
        } else if (type.equals("login")) { //登录
            result = ProductClient.loginUser(username, password, Session.getInstance().getShopId());
        } else if (type.equals("quick_login")) {
            result = ProductClient.quickLogin(username, password);
        } else if (type.equals("union")) {
            // The params order is fixed by the callers in requestQqUserInfo: nickname, openId,
            // account type, avatar. Copying them into fields lets the "64" branch of
            // onAsyncTaskEnd pass them on.
            nickname = params[0].toString();
            openId = params[1].toString();
            String accountType = params[2].toString();
            avatarUrl = params[3].toString();
            result = ProductClient.unionLogin(nickname, openId,
                    accountType, Session.getInstance().getShopId(), avatarUrl);
        } else if (type.equals("putmsgdevice")) {
            result = ProductClient.setPushDevice(pushRegId, 0);
        }

        return result;
    }

    /**
     * The handler finishes the screen after this; the user object is not passed along.
     */
    private void notifyLoginDone(EUser info) {
        handler.sendEmptyMessage(256);
    }

    @Override
    public void onAsyncTaskError(String method, String type, Exception ex) {
        super.onAsyncTaskError(method, type, ex);
        DialogManager.getInstance().dismissLoading();
    }

    /**
     * A null result shows the login-failure toast for every task type, including "send" and
     * "putmsgdevice". Any non-null "putmsgdevice" result completes the login, whatever its code.
     */
    @Override
    public void onAsyncTaskEnd(String method, String type, Object[] params,
                               Object result) {
        DialogManager.getInstance().dismissLoading();
        if (result == null) {
            DialogManager.getInstance().showToast(this, getString(R.string.login_fail));
        } else if (type.equals("putmsgdevice")) {
            notifyLoginDone(null);
        } else if (type.equals("send")) {
            ApiMessage apiMessage = (ApiMessage) result;
            // For a "send" reply, code "0" shows the server message, stops the countdown early and
            // resets the button so the code can be requested again. Other codes leave the
            // countdown running.
            if (apiMessage.getHeader().getCode().equals("0")) {
                DialogManager.getInstance().showToast(this, apiMessage.getHeader().getMessage());
                sendCodeButton.setEnabled(true);
                sendCodeButton.setText("发送验证码");
                sendCodeButton.setBackgroundResource(R.drawable.shape_login_button_bg);
                sendCodeTimer.cancel();
                sendCodeTimer = null;
            }
        } else {
            ApiMessage apiMessage = (ApiMessage) result;
            // Code "1" covers password, quick and union logins alike. It stores the user, area
            // code and environment, then chains into "putmsgdevice", whose completion closes the
            // screen.
            if (apiMessage.getHeader().getCode().equals("1")) {
                DialogManager.getInstance().showToast(this, "登陆成功");
                EUser info = ResponseParser.parseUser(apiMessage.getData());
                Session.getInstance().setAreaCode(apiMessage.getHeader().getAreaCode());
                Session.getInstance().setEnvironment(apiMessage.getHeader().getEnvironment());
                PrefsHelper.saveAreaCode( apiMessage.getHeader().getAreaCode(), this);
                this.saveUserInfo(info);
                this.trackLoginEvent(loginType);
                if (webLogin) {
                    Session.getInstance().setLoggedIn(true);
                }
                executeAsyncTask("putmsgdevice");
            } else if (apiMessage.getHeader().getCode().equals("512")) {
                // For code "512", the dialog's button opens UIWebPage with the ActivateUrl taken
                // from the response data.
                final String mPageUrl = apiMessage.getData().optString("ActivateUrl");
                DialogManager.getInstance().showDialog(this, getString(R.string.dialog_tips),
                        apiMessage.getHeader().getMessage(), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Bundle bundle = new Bundle();
                                bundle.putString("PageUrl", mPageUrl);
                                Redirect(UIWebPage.class, bundle);
                            }
                        });
            } else if (apiMessage.getHeader().getCode().equals("64")) {
                // For code "64", the QQ identity fields filled by the "union" task are handed to
                // UIUnionLoginSetting.
                UIUnionLoginSetting.launch(UILogin.this,
                        nickname, openId, loginType, avatarUrl);
            } else {
                DialogManager.getInstance().showToast(this, apiMessage.getHeader().getMessage());
            }
        }
    }

    /**
     * Writes the user to the "user" preferences that initData reads back. The password is stored
     * only when non-empty, so a QQ login, where password stays "", keeps any earlier stored value.
     * The commit sits in finally, so values written before an exception are still saved.
     */
    public void saveUserInfo(EUser user) {
        SharedPreferences.Editor ed = getSharedPreferences("user", Activity.MODE_PRIVATE).edit();
        try {
            if (!password.equals("")) {
                ed.putString("pwd", CryptoUtils2.encrypt(password));
            }
            ed.putString("username", CryptoUtils2.encrypt(user.getUserName()));
            ed.putString("userId", user.getUserId());
            ed.putString("openId", user.getOpenId());
            ed.putString("channel", user.getRegisterChannel());
            ed.putString("DisplayName", user.getDisplayName());
            ed.putString("DisplayNameForAccountActivity", user.getDisplayName());
            ed.putString("Mobile", user.getMobile());

            AppPrefs.setBindPhone(getApplicationContext(), user.getMobile());

            ed.putBoolean("auto", true);

            Session.getInstance().setPushToken(user.getOpenId());

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            ed.commit();
        }
    }

    public void trackLoginEvent(String loginType) {
        String flag = "Login";
        // "qq" becomes QQLogin and "weibo" becomes WeiBoLogin. Any other value, including the
        // empty string used by password and quick login, becomes Login.
        if (loginType.equals("qq")) {
            flag = "QQLogin";
        } else if (loginType.equals("weibo")) {
            flag = "WeiBoLogin";
        }

        MobclickAgent.onEvent(this, flag);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back cancels and closes the screen. The method returns false for every key, including
        // back.
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            setResult(RESULT_CANCELED);
            finish();
        }
        return false;
    }

    @Override
    protected void onDestroy() {
        // Drops queued messages so a pending 256 cannot call setResult or finish after
        // destruction.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // request code of the QQ login
        if (requestCode == 11101) {
            // QQ data is forwarded only on RESULT_OK and only when the client exists. Cancellation
            // shows a toast; other result codes are ignored.
            if (resultCode == Activity.RESULT_OK) {
                if (tencent != null) {
                    if (loginListener != null) {
                        Tencent.onActivityResultData(requestCode, resultCode, data,
                                loginListener);
                        Log.d(TAG, "-->onActivityResult handle logindata");
                    }
                }
            } else if (resultCode == Activity.RESULT_CANCELED) {
                showShortText("用户取消");

            }
        } else if (requestCode == 120) {
            // The register screen returning OK with no data closes this screen with OK as well. An
            // OK result that carries data keeps it open.
            if (resultCode == RESULT_OK && null == data) {
                setResult(RESULT_OK);
                finish();
            }
        } else if (requestCode == 130 && null != data) {
            String body = data.getStringExtra("intent_body");
            String areaCode = data.getStringExtra("intent_token");
            finishLogin(body, areaCode);

        }

        // The superclass sees every result, after the branches above.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected int getLayoutResId() {

        // The layout is set here directly; the return value is not a layout id.
        setContentView(R.layout.extra28_login);
        return 0;
    }

    /**
     * Counts down the send-code cooldown. Each tick locks the button and shows the seconds left;
     * onFinish unlocks it and clears the field so a new countdown can start.
     */
    class SendCodeTimer extends CountDownTimer {

        public SendCodeTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            sendCodeButton.setEnabled(true);
            sendCodeButton.setText("重新发送");
            sendCodeButton.setBackgroundResource(R.drawable.shape_login_button_bg);
            sendCodeTimer = null;
        }

        @Override
        public void onTick(long millisUntilFinished) {
            sendCodeButton.setEnabled(false);
            // Integer division drops the fraction, so for example 59400 ms left shows as 59.
            sendCodeButton.setText(millisUntilFinished / 1000 + "s后重新发送");
            sendCodeButton.setBackgroundResource(R.drawable.shape_login_button_disable_bg);
        }
    }
}
