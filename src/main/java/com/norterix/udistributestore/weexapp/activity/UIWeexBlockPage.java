/*
 * Shows a Weex page whose data model is fetched from a URL passed in the launching Intent.
 * onCreate posts an ApiMessage to that URL; a successful reply is parsed into WeexBlockVModel and
 * its raw Body JSON and version id go into mConfigMap. The bundle source from that model is then
 * looked up in Weex storage, and the cached text is rendered when its prefix matches the version
 * id; otherwise the bundle is rendered by URL. Render callbacks attach the produced view to the
 * container and close the loading dialog, and the Activity lifecycle is forwarded to the one
 * WXSDKInstance.
 */
package com.norterix.udistributestore.weexapp.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.google.gson.Gson;
import com.taobao.weex.IWXRenderListener;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.WXSDKManager;
import com.taobao.weex.appfram.storage.IWXStorageAdapter;
import com.taobao.weex.appfram.storage.WXSQLiteOpenHelper;
import com.taobao.weex.common.WXRenderStrategy;
import com.norterix.udistributestore.app.R;
import com.norterix.udistributestore.app.UIWebPage;
import com.norterix.udistributestore.utils.ApiMessage;
import com.norterix.udistributestore.utils.CustomToast;
import com.norterix.udistributestore.utils.DialogManager;
import com.norterix.udistributestore.utils.EDialogUtils;
import com.norterix.udistributestore.weexapp.model.WeexBlockVModel;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as both the Weex render listener and the click listener, so the Weex instance reports
 * render results straight back to this Activity.
 */
public class UIWeexBlockPage extends AppCompatActivity implements View.OnClickListener, IWXRenderListener {

    /**
     * Options passed to every render call; the response handler fills it, and the cache check
     * later reads its "WeexBlockVerId" entry.
     */
    private HashMap mConfigMap;

    protected  WXSDKInstance mWXSDKInstance;
    private ViewGroup mContainer;
    private View mWAView;

    /**
     * mConfigMap is created here rather than in onCreate, so it exists before any network callback
     * can write to it.
     */
    public UIWeexBlockPage(){
        super();
        mConfigMap = new HashMap();
    }

    /**
     * While true, a matching cached bundle is rendered; the constant is still checked together
     * with the version match below.
     */
    protected static final boolean WEEXBLOCK_CACHE_ENABLE=true;
    private String jsonmodel_requrl="";
    /**
     * The URL travels under the extra key "WeexBlockVModel_requrl", which onCreate reads back;
     * without it no request is made and nothing is rendered.
     */
    public  static void startByBlockModel_ReqUrl(Context ctx, String reqeurl_jsonmodel) {
        Intent intent = new Intent(ctx, UIWeexBlockPage.class);
        intent.putExtra("WeexBlockVModel_requrl", reqeurl_jsonmodel);
        ctx.startActivity(intent);
    }

    /**
     * Holds the parsed Body of the last successful response; its bundle source and version id
     * drive the cache lookup.
     */
    private WeexBlockVModel WeexBlockVModel;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wxpage);

        // A missing extra gives null and skips the request, leaving the page empty apart from the
        // layout.
        jsonmodel_requrl = getIntent().getStringExtra("WeexBlockVModel_requrl");
        if(jsonmodel_requrl != null){
            getWeexBlockVModel_FromServer(jsonmodel_requrl);
        }


        // The instance is built in the same onCreate call after the request is issued, and the
        // response path later renders through it.
        mWXSDKInstance = new WXSDKInstance(this);
        mWXSDKInstance.registerRenderListener(this);

        initUI();
    }

    private void initUI() {
        mContainer = (ViewGroup) findViewById(R.id.container);
    }

    /**
     * Shows a loading dialog, posts an ApiMessage carrying a fixed API code to the given URL, and
     * on success hands the model's bundle source to findWeexBlockCacheByUrl.
     */
    private void getWeexBlockVModel_FromServer(String reqeurl_jsonmodel) {
        //1 根据model请求url及model请求参数获取
        DialogManager.getInstance().showLoadingDialog(this, getString(R.string.dialog_uploading));
        ApiMessage apiMessage = new ApiMessage();
        apiMessage.getHead().setApiCode("norterix.mapi.v3.app.goods.fruit");
        OkHttpUtils.postString().url( reqeurl_jsonmodel)
                .content(apiMessage.toJson())
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // This dialog belongs to DialogManager and is closed in both callbacks;
                        // the render dialog opened later comes from EDialogUtils.
                        DialogManager.getInstance().dismissLoadingDialog();
                        CustomToast.makeToast(UIWeexBlockPage.this, "WeexBlockVModel load fail", Toast.LENGTH_LONG).showStyled();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        DialogManager.getInstance().dismissLoadingDialog();

                        // A null or empty body counts as a failed load, with the same toast as a
                        // network error.
                        if(response == null || response.equals("")){
                            CustomToast.makeToast(UIWeexBlockPage.this, "WeexBlockVModel load fail", Toast.LENGTH_LONG).showStyled();
                            return ;
                        }
                        try {
                            //2 创建所需model
                            //2.1 获取模型json
                            //2.2 解析
                            JSONObject obj = new JSONObject(response);
                            JSONObject jsonObj_Head = obj.getJSONObject("Head");
                            String RspCode = jsonObj_Head.getString("RspCode");
                            // Only a Head.RspCode of "1" counts as success; any other code shows
                            // Head.RspMsg and renders nothing.
                            if (RspCode.equals("1")) {
                                JSONObject jsonObj_Body = obj.getJSONObject("Body");
                                String json_Body = jsonObj_Body.toString();
                                //转换成相应实体类
                                WeexBlockVModel = new Gson().fromJson(json_Body, WeexBlockVModel.class);

                                //2.3 添加到weex的json更新参数
                                mConfigMap.put("WeexBlockVModel",json_Body);
                                // The version id has to be stored before the cache lookup starts,
                                // because the storage callback compares the cached text against
                                // this entry.
                                mConfigMap.put("WeexBlockVerId", WeexBlockVModel.WeexBlockVerId);
                                //2.4 更新weex界面
                                findWeexBlockCacheByUrl(WeexBlockVModel.WeexBlockJsBundleSrc);

                            } else {
                                String RspMsg = jsonObj_Head.getString("RspMsg");
                                CustomToast.makeToast(UIWeexBlockPage.this, RspMsg, Toast.LENGTH_LONG).showStyled();
                            }
                        } catch (JSONException e) {
                            // A malformed reply is only logged; the request dialog is already
                            // closed and nothing is rendered.
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Filled from storage; a lookup whose result is "failed" leaves the value from an earlier
     * lookup unchanged.
     */
    protected String find_weexjsbundle="";
    /**
     * Remembered so the URL render path and the HTML fallback in onException use the same address.
     */
    protected String targetUrl = "";
    /**
     * Reads the cached text stored under the URL as key. The first length-of-today-minus-two
     * characters must equal the version id, and the text after them is rendered as the bundle; any
     * other outcome renders the URL directly.
     */
    protected void findWeexBlockCacheByUrl(String url){
        targetUrl = url;
        IWXStorageAdapter mStorage= WXSDKManager.getInstance().getIWXStorageAdapter();
        if( mStorage!=null)
        {
            mStorage.getItem(url, new IWXStorageAdapter.OnResultReceivedListener() {

                @Override
                 public void onReceived(Map<String, Object> data) {
                    Log.d("onReceived", data.toString());
                    // Storage reports failure through a "result" entry of "failed"; any other
                    // result takes the "data" entry as the cached text.
                    if (!"failed".equals(data.get("result"))) {
                        find_weexjsbundle= (String) data.get( "data");
                    }

                    boolean isCacheTxtOfWeexBlock=false;
                    if((find_weexjsbundle!=null) && (find_weexjsbundle.length()>0)) {
                        // Gets the value the response handler put in mConfigMap, so it is null
                        // when this method runs before a successful load.
                        String WeexBlockVerIdURL= (String)mConfigMap.get("WeexBlockVerId");

                        try {
                            //校验基于模型更新日期
                            String today=WXSQLiteOpenHelper.sDateFormatter.format(new Date());
                            // A cached text shorter than the prefix makes substring throw; the
                            // catch below then leaves the flag false and the URL path is taken.
                            if( (WeexBlockVerIdURL!=null) && (WeexBlockVerIdURL.equals(find_weexjsbundle.substring(0, today.length()-2 )))  )
                                isCacheTxtOfWeexBlock=true;
                            else
                                isCacheTxtOfWeexBlock=false;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                     // Both render paths run on the UI thread, since the storage callback may
                     // arrive on another thread.
                     if( isCacheTxtOfWeexBlock==true && WEEXBLOCK_CACHE_ENABLE) {

                         UIWeexBlockPage.this.runOnUiThread(new Runnable() {
                             @Override
                             public void run() {
                                 Log.d("onReceived:", find_weexjsbundle);
                                 //初始化jsBundle
                                 String today=WXSQLiteOpenHelper.sDateFormatter.format(new Date());
                                 // Skips the version prefix, the same length compared above, so
                                 // only the bundle code after it reaches the renderer.
                                 mWXSDKInstance.render("WeexTest", find_weexjsbundle.substring(today.length()-2 ), mConfigMap, null, -1, -1, WXRenderStrategy.APPEND_ASYNC);
                                 mWXSDKInstance.onActivityCreate();

                                 // Opened after rendering starts and closed by onRenderSuccess,
                                 // onRefreshSuccess or onException.
                                 showLoadingDialog(true);
                             }
                         });

                     }else{
                         UIWeexBlockPage.this.runOnUiThread(new Runnable() {
                             @Override
                             public void run() {
                                 //初始化jsBundle
                                 mWXSDKInstance.renderByUrl("WeexTest", targetUrl,  mConfigMap, null, -1, -1, WXRenderStrategy.APPEND_ASYNC);
                                 mWXSDKInstance.onActivityCreate();

                                 showLoadingDialog(true);
                             }
                         });
                     }
                 }
            });
            // must close
            mStorage.close();
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onViewCreated(WXSDKInstance instance, View view) {
        // Removes the view from an earlier render, if it is still attached, so a second render
        // replaces the content instead of stacking it.
        if (mWAView != null && mContainer != null && mWAView.getParent() == mContainer) {
            mContainer.removeView(mWAView);
        }
        mWAView = view;
        mContainer.addView(mWAView);
        mContainer.requestLayout();
    }

    @Override
    public void onRenderSuccess(WXSDKInstance instance, int width, int height) {
        showLoadingDialog(false);
    }

    @Override
    public void onRefreshSuccess(WXSDKInstance instance, int width, int height) {
        showLoadingDialog(false);
    }

    @Override
    public void onException(WXSDKInstance instance, String errCode, String msg) {
        showLoadingDialog(false);
        // Every exception closes the dialog, but only this error code opens targetUrl in a web
        // page and closes this Activity.
        if(TextUtils.equals( errCode,"wx_targetfile_isof_html_error" )) {
            UIWebPage.startActivityByLoadURL( UIWeexBlockPage.this, targetUrl);
            finish();
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        if (mWXSDKInstance != null) {
            mWXSDKInstance.onActivityResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mWXSDKInstance != null) {
            mWXSDKInstance.onActivityPause();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (mWXSDKInstance != null) {
            mWXSDKInstance.onActivityStop();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mWXSDKInstance != null) {
            mWXSDKInstance.onActivityDestroy();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        // Returns false even after the Back key has finished the Activity.
        return false;
    }

    public void showLoadingDialog(boolean b) {
        if (b) {
            EDialogUtils.showLoadingDialog(this);
        } else {
            EDialogUtils.dismissLoadingDialog();

        }
    }

    /**
     * Only the back image is handled, and it closes the page.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgview_back:
                finish();
                break;
            default:
                break;
        }
    }
}
