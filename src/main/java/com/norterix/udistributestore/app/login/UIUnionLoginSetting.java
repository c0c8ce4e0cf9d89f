/*
 * Runs the phone-binding flow that follows a third-party login. It is started for a result, and it
 * copies the login's nickname, openid, channel and avatar into one EUnionLogin object that the
 * fragments receive. The step field records which fragment is showing: 0 for the verify form, 1
 * for setting a password, 2 for choosing an account, and 3 for verifying the password once an
 * account is picked. onVerifySucceeded moves between fragments by the response code. Code "1"
 * returns the body and token to the caller and closes. Both the back image and hardware Back go
 * through handleBack, which steps back toward the first fragment or closes the screen.
 */
package com.norterix.udistributestore.app.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.norterix.udistributestore.app.R;
import com.norterix.udistributestore.app.base.BaseFragmentUI;
import com.norterix.udistributestore.app.fragment.UnionLoginSelectAccountFragment;
import com.norterix.udistributestore.app.fragment.UnionLoginSettingFragment;
import com.norterix.udistributestore.app.fragment.UnionLoginSettingPasswordFragment;
import com.norterix.udistributestore.entity.EUnionLogin;
import com.norterix.udistributestore.entity.model.EAccount;
import com.norterix.udistributestore.utils.ApiMessage;
import com.norterix.udistributestore.utils.TimeLogger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class UIUnionLoginSetting extends BaseFragmentUI implements UnionLoginSelectAccountFragment.OnAccountSelectedListener, UnionLoginSettingFragment.OnVerifyListener {

    /**
     * Request code 130 is the same value this screen later passes to setResult on success, so the
     * caller can match the two.
     */
    public static void launch(Activity activity, String nickName, String openid, String registerChannel, String avatar) {
        Intent intent = new Intent(activity, UIUnionLoginSetting.class);
        intent.putExtra("nickName", nickName);
        intent.putExtra("openid", openid);
        intent.putExtra("registerChannel", registerChannel);
        intent.putExtra("avatar", avatar);
        activity.startActivityForResult(intent, 130);
    }

    private ImageView backButton;
    private TextView titleText;

    private UnionLoginSettingFragment loginFragment;
    private UnionLoginSettingPasswordFragment passwordFragment;
    private UnionLoginSelectAccountFragment accountFragment;
    /**
     * This one instance is given to the login and password fragments, and onAccountSelected writes
     * the chosen user id into it.
     */
    private EUnionLogin loginInfo = new EUnionLogin();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        overridePendingTransition(R.anim.base_slide_right_in, R.anim.base_slide_remain);
        super.onCreate(savedInstanceState);
        // Extras are read before addLoginFragment so loginInfo is filled when it is handed to the
        // first fragment.
        readIntentExtras();
        initViews();
        addLoginFragment();
    }

    private void readIntentExtras() {
        if (getIntent() != null) {
            loginInfo.setNickName(getIntent().getStringExtra("nickName"));
            loginInfo.setOpenId(getIntent().getStringExtra("openid"));
            loginInfo.setRegisterChannel(getIntent().getStringExtra("registerChannel"));
            loginInfo.setAvatar(getIntent().getStringExtra("avatar"));
        }
    }

    private void addLoginFragment() {
        // The null check keeps a second login fragment from being added on top of the first.
        if (loginFragment == null) {
            loginFragment = UnionLoginSettingFragment.newInstance();
            loginFragment.setListener(this);
            loginFragment.setUnionLogin(loginInfo);
            getSupportFragmentManager()
                    .beginTransaction()
                    .add(R.id.fragment_content, loginFragment, loginFragment.getClass().getSimpleName())
                    .commit();
        }
    }

    protected void initViews() {
        backButton = (ImageView) findViewById(R.id.imgview_back);
        titleText = (TextView) findViewById(R.id.txt_titmain);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleBack();
            }
        });
        titleText.setText("绑定手机号");
    }

    protected void handleBack() {
        // Steps 1 and 2 hide their own fragment and show the login fragment again. From step 3
        // only the step value changes back to 2; no fragment or title is switched.
        if (step == 0) {
            finish();
        } else if (step == 1) {
            setTitle("绑定手机号");
            getSupportFragmentManager().beginTransaction().hide(passwordFragment).show(loginFragment).commit();
            step = 0;
        } else if (2 == step) {
            setTitle("绑定手机号");
            getSupportFragmentManager().beginTransaction().hide(accountFragment).show(loginFragment).commit();
            step = 0;
        } else if (3 == step) {
            step = 2;
        }
    }

    @Override
    public void onBackPressed() {
        handleBack();
    }

    /**
     * The null check lets this overload be called before initViews has found the title view.
     */
    public void setTitle(String title) {
        if (titleText != null) {
            titleText.setText(title);
        }
    }

    @Override
    public void finish() {
        // Every close, including the one after a successful bind, plays the slide-out animation.
        super.finish();
        overridePendingTransition(0, R.anim.base_slide_right_out);
    }

    /**
     * Sets the content view directly and reports 0 instead of passing a layout id back.
     */
    @Override
    protected int getLayoutResId() {
        setContentView(R.layout.activity_union_login_setting);
        return 0;
    }

    @Override
    public void onVerifySucceeded(String body, ApiMessage.Head head) {
        // Code "128" asks for a password. The password fragment is created and added the first
        // time only; later it is hidden or shown rather than added again.
        if ("128".equals(head.getRspCode())) {
            setTitle("设置密码");
            step = 1;
            if (passwordFragment == null) {
                passwordFragment = UnionLoginSettingPasswordFragment.newInstance();
                passwordFragment.setUnionLogin(loginInfo);
                getSupportFragmentManager()
                        .beginTransaction()
                        .hide(loginFragment)
                        .add(R.id.fragment_content, passwordFragment, passwordFragment.getClass().getSimpleName())
                        .commit();
            } else {
                getSupportFragmentManager()
                        .beginTransaction()
                        .hide(loginFragment)
                        .show(passwordFragment)
                        .commit();
            }
        } else if ("1".equals(head.getRspCode())) {
            // Code "1" means the bind succeeded; the result code 130 carries the response body and
            // the token from the header.
            showLongText("恭喜绑定成功");
            Intent extra = new Intent();
            extra.putExtra("intent_body", body);
            extra.putExtra("intent_token", head.getToken());
            setResult(130, extra);
            finish();
        } else if ("0".equals(head.getRspCode())) {
            showLongText(head.getRspMsg());
        } else if ("256".equals(head.getRspCode())) {
            // Code "256" carries the candidate accounts as JSON under the body's UserInfo field,
            // which Gson turns into a list of EAccount for the selection fragment.
            setTitle("选择示例商城账号");
            step = 2;
            if (accountFragment == null) {
                try {
                    JSONObject jsonObject = new JSONObject(body);
                    String s1 = jsonObject.optString("UserInfo");
                    Gson gson = new Gson();
                    accountFragment = UnionLoginSelectAccountFragment.newInstance((ArrayList) gson.fromJson(s1, new TypeToken<List<EAccount>>() {
                    }.getType()));
                    accountFragment.setListener(this);
                    getSupportFragmentManager()
                            .beginTransaction()
                            .hide(loginFragment)
                            .add(R.id.fragment_content, accountFragment, accountFragment.getClass().getSimpleName())
                            .commit();
                    // Returns early because the add above already shows the new fragment, so the
                    // show transaction below is only for later "256" responses.
                    return;
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // Reached when the account fragment already exists; it is shown again instead of
            // rebuilt from the new body.
            getSupportFragmentManager()
                    .beginTransaction()
                    .hide(loginFragment)
                    .show(accountFragment)
                    .commit();
        }
    }

    @Override
    public void onAccountSelected(EAccount info, int index) {
        // Only records the chosen user id and moves to step 3 with a new title; no fragment is
        // switched here.
        loginInfo.setUserId(info.getUserId());
        TimeLogger.logDebug("union", "选中的userid:" + info.getUserId());
        setTitle("验证密码");
        step = 3;
    }

    /**
     * Starts at 0, the login fragment; handleBack and the callbacks keep it between 0 and 3.
     */
    int step = 0;
}
