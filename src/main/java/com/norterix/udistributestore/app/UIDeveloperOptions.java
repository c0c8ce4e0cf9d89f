/*
 * Shows a hidden developer screen that reads an EDeveloperSetting passed in the launching intent,
 * labels three radio buttons with its servers, and prints user, device and push details into
 * expandable text views. onCreate runs initTitleBar, initViews and fillInfo in that order, so
 * listeners exist before developerSetting is loaded, and the server listener and
 * getCurrentServerIndex read developerSetting only later. Choosing a server rewrites the static
 * ApiUrls.mapiUrl and the Session channel, which is state shared with the rest of the app. The
 * three test buttons share this activity's onClick and drive the loading dialog in EDialogUtils.
 */
package com.norterix.udistributestore.app;

import android.content.Context;
import android.widget.Toast;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.umeng.message.PushAgent;
import com.yglibary.util.CryptoUtils2;
import com.norterix.udistributestore.EWidget.ExpandableTextView;
import com.norterix.udistributestore.app.R;
import com.norterix.udistributestore.app.base.BaseUI;
import com.norterix.udistributestore.entity.ApiUrls;
import com.norterix.udistributestore.entity.Session;
import com.norterix.udistributestore.entity.model.EDeveloperSetting;
import com.norterix.udistributestore.entity.model.ESever;
import com.norterix.udistributestore.utils.EDialogUtils;
import com.norterix.udistributestore.utils.EToast;
import com.norterix.udistributestore.utils.TimeLogger;

/**
 * 开发者选项
 */
public class UIDeveloperOptions extends BaseUI implements View.OnClickListener {
    /**
     * Time of the last title tap that counted toward the countdown; a gap above 2000 ms restarts
     * the sequence.
     */
    private long lastClickTime = 0l;
    /**
     * Taps still needed before the hidden message appears; a fresh first tap sets it to 4, and it
     * goes back to 5 after the message.
     */
    private int clickCountdown = 5;
    /**
     * Tracks whether locationPanel is visible so the toggle knows which way to flip.
     */
    private boolean locationExpanded = false;
    /**
     * Loaded in fillInfo from the intent; the code reads entries 0, 1 and 2 of its server list
     * directly.
     */
    private EDeveloperSetting developerSetting;
    private RadioGroup serverGroup;
    private ExpandableTextView userInfoView, deviceInfoView, pushInfoView;
    private TextView locationToggle;
    private LinearLayout locationPanel;
    private Button testBtn1, testBtn2, testBtn3;//测试按钮
    private EToast toast;//测试吐司

    /**
     * Calls setContentView itself and returns 0 instead of a layout id.
     */
    @Override
    protected int getLayoutResId() {
        setContentView(R.layout.activity_developer_options);
        return 0;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initTitleBar();
        initViews();
        fillInfo();
    }

    private void initTitleBar() {
        TextView txt_titmain = findViewById(R.id.txt_titmain);
        ImageView imgview_back = findViewById(R.id.imgview_back);
        txt_titmain.setText("开发者选项");
        txt_titmain.setClickable(true);

        imgview_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        txt_titmain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Trace: five taps, each less than 2 s after the one before, count 4, 3, 2, 1, 0,
                // and the fifth tap reaches zero and shows the message; a tap after a longer pause
                // restarts at 4.
                if (System.currentTimeMillis() - lastClickTime > 2000) {
                    clickCountdown = 4;
                    showShortText("再按" + clickCountdown + "次试试");
                    lastClickTime = System.currentTimeMillis();

                } else {
                    clickCountdown--;
                    if (clickCountdown == 0) {
                        // Reset to 5 without updating lastClickTime, so a tap within 2 s of the
                        // last counted tap continues from 5 down to 4 rather than restarting at 4.
                        clickCountdown = 5;
                        showShortText("隐藏功能被发现啦O(∩_∩)O哈哈~然后呢~并没啥用");

                    } else {
                        lastClickTime = System.currentTimeMillis();
                        showShortText("再按" + clickCountdown + "次试试");
                    }
                }
            }
        });
    }

    private void initViews() {
        userInfoView = findViewById(R.id.developer_user);
        deviceInfoView = findViewById(R.id.developer_device);
        pushInfoView = findViewById(R.id.developer_push);

        //位置设置展开收起
        locationToggle = findViewById(R.id.location_tv);
        // The listener reads locationPanel only when tapped, so assigning it a few lines later
        // still works.
        locationToggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (locationExpanded) {
                    locationPanel.setVisibility(View.GONE);
                    locationExpanded = false;
                } else {
                    locationPanel.setVisibility(View.VISIBLE);
                    locationExpanded = true;
                }
            }
        });
        locationPanel = findViewById(R.id.developer_location);

        //切换服务器 RadioGroup监听
        serverGroup = findViewById(R.id.developer_group);
        serverGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                try {
                    // Radio positions map to the server list out of order: button 1 uses entry 2,
                    // button 2 uses entry 0 and button 3 uses entry 1, matching the labels set in
                    // fillInfo and the indices returned by getCurrentServerIndex.
                    switch (checkedId) {
                        case R.id.developer_btn1:
                            // Skips the switch when the current URL already belongs to this
                            // server.
                            if (getCurrentServerIndex() != 0) {
                                if (switchServer(developerSetting.getSevers().get(2).getServerURL())) {
                                    showShortText("已经切换到" + developerSetting.getSevers().get(2).getServerName());
                                } else {
                                    showShortText("设置出错啦");
                                    clearState();
                                }
                            }
                            break;
                        case R.id.developer_btn2:
                            if (getCurrentServerIndex() != 1) {
                                if (switchServer(developerSetting.getSevers().get(0).getServerURL())) {
                                    showShortText("已经切换到" + developerSetting.getSevers().get(0).getServerName());
                                } else {
                                    showShortText("设置出错啦");
                                    clearState();
                                }
                            }
                            break;
                        case R.id.developer_btn3:
                            if (getCurrentServerIndex() != 2) {
                                if (switchServer(developerSetting.getSevers().get(1).getServerURL())) {
                                    showShortText("已经切换到" + developerSetting.getSevers().get(1).getServerName());
                                } else {
                                    showShortText("设置出错啦");
                                    clearState();
                                }
                            }
                            break;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    showShortText("服务端配置出错!");
                    TimeLogger.logInfo(developerSetting.toString());
                }
            }
        });

        //测试面板
        testBtn1 = findViewById(R.id.developer_btn_t1);
        testBtn2 = findViewById(R.id.developer_btn_t2);
        testBtn3 = findViewById(R.id.developer_btn_t3);
        testBtn1.setOnClickListener(this);
        testBtn2.setOnClickListener(this);
        testBtn3.setOnClickListener(this);
    }

    private void fillInfo() {
        // Reads the setting stored under the key developer; the server labels and the radio
        // listener depend on it.
        developerSetting = (EDeveloperSetting) getIntent().getSerializableExtra("developer");

        try {
            //显示服务器名称
            ((RadioButton) serverGroup.getChildAt(0)).setText(developerSetting.getSevers().get(2).getServerName());
            ((RadioButton) serverGroup.getChildAt(1)).setText(developerSetting.getSevers().get(0).getServerName());
            ((RadioButton) serverGroup.getChildAt(2)).setText(developerSetting.getSevers().get(1).getServerName());
        } catch (Exception e) {
            e.printStackTrace();
            TimeLogger.logInfo(developerSetting.toString());
        }

        //用户账号密码信息
        String userInfo = null;
        try {
            userInfo = "用户信息" +
                    "\n\nUserId : " + Session.getInstance().getLoginUserId() +
                    "\nUserNmae : " + Session.getInstance().getUsername() +
                    "\nPhoneNumber : " + CryptoUtils2.decrypt(this.getSharedPreferences("user", MODE_PRIVATE).getString("username", "")) +
                    "\nPassWord : " + (TextUtils.isEmpty(this.getSharedPreferences("user", MODE_PRIVATE).getString("pwd", "")) ? "" : "******") +
                    "\n友盟版本渠道 : " + getMetaDataString(mActivity, "UMENG_CHANNEL") +
                    "\nGrowingIO渠道 : " + getMetaDataString(mActivity, "com.growingio.android.GConfig.Channel");
        } catch (Exception e) {
            e.printStackTrace();
        }
        userInfoView.setText(userInfo);

        //设备信息
        String deviceInfo = "设备信息" +
                "\n\nDeviceId : " + Session.getInstance().getReferrer() +
                "\nMobileOSVer : " + Session.getInstance().getScreenParam() +
                "\nNetworkType : " + Session.getInstance().getNetworkType() +
                "\nIMEI : " + Session.getInstance().getPlatformId();
        deviceInfoView.setText(deviceInfo);

        //推送信息
        String pushInfo = "推送信息" +
                "\n\nDeviceToken : " + PushAgent.getInstance(mActivity).getRegistrationId() +
                "\nChannel : " + PushAgent.getInstance(mActivity).getMessageChannel() +
                "\n推送开关 : " + PushAgent.getInstance(mActivity).isPushCheck();
        pushInfoView.setText(pushInfo);

        clearState();
    }

    /**
     * 获取渠道名
     */
    public static String getMetaDataString(Context context, String metaKey) {
        String metaData = null;
        // Returns null when the context is missing or the key is empty, and also when the package
        // manager, application info or metadata bundle is absent, or when the value under the key
        // is not a string.
        if (context == null || TextUtils.isEmpty(metaKey)) {
            return null;
        }
        try {
            PackageManager packageManager = context.getPackageManager();
            if (null != packageManager) {
                // GET_META_DATA is needed for applicationInfo.metaData to be filled; a lookup
                // failure is logged and null is returned.
                ApplicationInfo applicationInfo = packageManager.getApplicationInfo(context.getPackageName(),
                        PackageManager.GET_META_DATA);
                if (null != applicationInfo) {
                    if (null != applicationInfo.metaData) {
                        metaData = applicationInfo.metaData.getString(metaKey);
                    }
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return metaData;
    }

    /**
     * Maps the active URL back to a radio position by substring match: 0 if mapiUrl contains entry
     * 2's URL, 1 for entry 0, 2 for entry 1, otherwise -1. Because switchServer appends &sign=,
     * contains is used rather than equals.
     */
    private int getCurrentServerIndex() {
        return ApiUrls.mapiUrl.contains(developerSetting.getSevers().get(2).getServerURL()) ? 0 :
                ApiUrls.mapiUrl.contains(developerSetting.getSevers().get(0).getServerURL()) ? 1 :
                        ApiUrls.mapiUrl.contains(developerSetting.getSevers().get(1).getServerURL()) ? 2 : -1;
    }

    //切换服务器
    private boolean switchServer(String serverUrl) {
        // Every later read of ApiUrls.mapiUrl sees the new base with &sign= appended, and the same
        // string goes to the Session channel.
        ApiUrls.mapiUrl = serverUrl + "&sign=";
        Session.getInstance().setChannel(ApiUrls.mapiUrl);
        return true;
    }

    // 目前没有需要清理的状态
    private void clearState() {
    }

    int selectedIndex = 0;

    @Override
    public void onClick(View v) {
        // A new EToast is built on every tap of any test button.
        toast = EToast.makeText(mActivity,"测试啦啦啦啦~", Toast.LENGTH_SHORT);
        switch (v.getId()) {
            // Test buttons 1 and 2 show and dismiss the shared loading dialog, so its behaviour
            // can be checked by hand.
            case R.id.developer_btn_t1:
                EDialogUtils.showLoadingDialog(mActivity);
                break;
            case R.id.developer_btn_t2:
                EDialogUtils.dismissLoadingDialog();
                break;
            case R.id.developer_btn_t3:

                break;
        }
    }
}
