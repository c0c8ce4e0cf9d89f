/*
 * Opens a Weex page described by a WeexBlockVModel that Session holds under a page id, with
 * request parameters passed through a static map. startByReqData stores the parameters and starts
 * the Activity; onCreate looks up the model, puts the parameters in mConfigMap under
 * "WeexBlockInitParam", and then either renders the bundle URL at once or first calls the model's
 * API and adds the reply to mConfigMap. Render callbacks attach the Weex view and close the
 * loading dialog, and Weex scripts can change the title and set a right header icon whose clicks
 * call back into JavaScript.
 */
package com.norterix.udistributestore.weexapp.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.taobao.weex.IWXRenderListener;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.WXSDKManager;
import com.taobao.weex.appfram.storage.IWXStorageAdapter;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXRenderStrategy;
import com.norterix.udistributestore.app.R;
import com.norterix.udistributestore.app.UIWebPage;
import com.norterix.udistributestore.app.base.BaseUI;
import com.norterix.udistributestore.entity.Session;
import com.norterix.udistributestore.net.ApiClient;
import com.norterix.udistributestore.net.ResultCallback;
import com.norterix.udistributestore.utils.ApiMessage;
import com.norterix.udistributestore.utils.CustomToast;
import com.norterix.udistributestore.utils.EDialogUtils;
import com.norterix.udistributestore.utils.TimeLogger;
import com.norterix.udistributestore.weexapp.model.WeexBlockVModel;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * weex扩展页面
 *
 必须实现：
 (1)	实现finish()回退页面时的动画：    overridePendingTransition
 (2)	实现退出时销毁资源：mWXSDKInstance.onActivityDestroy();
 (3)	添加点击事件支持：implements View.OnClickListener
 */
public class WeexBlockModelPage extends BaseUI implements View.OnClickListener, IWXRenderListener {
    private static final String TAG = "WeexBlockModelPage";
    /**
     * The pattern is 19 characters long, so the cache check compares the first 17 characters of
     * the cached text with the version id.
     */
    private static SimpleDateFormat sDateFormatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
    /**
     * json参数params
     */
    private HashMap mConfigMap = new HashMap();
    private String mPageId = "";
    private String mAPICode = "";
    private String mHeadRightImageUrl = "";
    protected WXSDKInstance mWXSDKInstance;
    private WeexBlockVModel mWeexBlockVModel;
    private ViewGroup mContainer;
    private View mWAView;

    private ImageView mBackImg;
    private ImageView mHeadRightImg;
    private TextView mTitleText;

    /**
     * The script callback set by setTitleRightIcon and called when the right header icon is
     * clicked.
     */
    private JSCallback onclick_righticon;

    /**
     * @param ctx
     * @param pageId    id
     * @param reqParams 最终请求的参数
     */
    public static void startByReqData(Context ctx, String pageId, ArrayMap<String, String> reqParams) {
        // A page id with no model still starts the Activity, and onCreate then stops early. A
        // model whose bundle source is empty makes this return without launching anything.
        WeexBlockVModel weexBlockVModel = Session.getInstance().getWeexBlock(pageId);
        if (weexBlockVModel != null && TextUtils.isEmpty(weexBlockVModel.WeexBlockJsBundleSrc)) {
            return;
        }

        // The parameters go through a static field rather than the Intent, so a later call
        // replaces them before this Activity reads them.
        mReqMap = reqParams;
        Intent intent = new Intent(ctx, WeexBlockModelPage.class);
        // pageId must not be null, since toString would throw before the Activity is started.
        intent.putExtra("pageid", pageId.toString());
        ctx.startActivity(intent);
    }

    @Override
    public void finish() {
        // The exit animation is set after super.finish so it applies to this closing transition.
        super.finish();

        //退出页面的动画  页面右边  逆方向的动画  相当于跟进入动画互逆
        overridePendingTransition(0, R.anim.base_slide_right_out);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so the slide-in animation is used for the entry transition.
        overridePendingTransition(R.anim.base_slide_right_in, R.anim.base_slide_remain);

        TimeLogger.logDebug(TAG, "WeexBlockModelPage onCreate start");

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wxpage);
        mPageId = getIntent().getStringExtra("pageid");
        mWeexBlockVModel = Session.getInstance().getWeexBlock(mPageId);
        // With no model the method returns before a WXSDKInstance exists, which is why the
        // lifecycle methods check it for null.
        if (mWeexBlockVModel == null)
            return;
        targetUrl = mWeexBlockVModel.WeexBlockJsBundleSrc;

        mWXSDKInstance = new WXSDKInstance(this);
        mWXSDKInstance.registerRenderListener(this);

        initUI();

        mAPICode = mWeexBlockVModel.WeexBlockApiCode;
        // Added before either branch, so the launch parameters reach the bundle whether or not the
        // API is called.
        mConfigMap.put("WeexBlockInitParam", mReqMap);
        // With no API code the bundle URL is rendered at once; otherwise rendering waits for the
        // API reply.
        if (TextUtils.isEmpty(mAPICode)) {
            showLoadingDialog(true);
            mWXSDKInstance.renderByUrl("WeexTest", mWeexBlockVModel.WeexBlockJsBundleSrc, mConfigMap, null, WXRenderStrategy.APPEND_ONCE);
            mWXSDKInstance.onActivityCreate();
        } else {
            getWeexBlockModel_FromServer();
        }
    }

    private void initUI() {
        mBackImg = (ImageView) findViewById(R.id.imgview_back);
        mTitleText = (TextView) findViewById(R.id.txt_main);
        mHeadRightImg = (ImageView) findViewById(R.id.imgview_set);
        mBackImg.setOnClickListener(this);
        mHeadRightImg.setOnClickListener(this);
        // Needs mWeexBlockVModel to be set, which onCreate does before calling this method.
        mTitleText.setText(mWeexBlockVModel.WeexBlockPageName);
        mContainer = (ViewGroup) findViewById(R.id.container);
    }

    /**
     * Sends the launch parameters as a JSON body to the model's API code, then renders the bundle
     * on the UI thread whether the call succeeds or fails.
     */
    private void getWeexBlockModel_FromServer() {
        showLoadingDialog(true);
        ApiClient.requestWithJsonBody(mAPICode, map2JSONStr(mReqMap), new ResultCallback() {
            @Override
            public void onSuccess(Object obj, ApiMessage.Head head) {
                TimeLogger.logDebug(TAG, "requestData onSuccess: " + obj);
                // A RspCode other than "1" closes the dialog and shows RspMsg and the page is not
                // rendered, while a network error below still renders.
                if (!head.getRspCode().equals("1")) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showLoadingDialog(false);
                        }
                    });
                    CustomToast.makeToast(WeexBlockModelPage.this, head.getRspMsg(), Toast.LENGTH_LONG).showStyled();
                } else {
                    // The API result goes in under "weexBlockModel" and the model's version id
                    // under "WeexBlockVerId", next to the launch parameters.
                    mConfigMap.put("weexBlockModel", obj);
                    mConfigMap.put("WeexBlockVerId", mWeexBlockVModel.WeexBlockVerId);
                    TimeLogger.logDebug(TAG, "WeexBlockModelPage getWeexBlockModel_FromServer onSuccess stop");
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mWXSDKInstance.renderByUrl("WeexTest", mWeexBlockVModel.WeexBlockJsBundleSrc, mConfigMap, null, WXRenderStrategy.APPEND_ONCE);
                            mWXSDKInstance.onActivityCreate();
                        }
                    });
                }
            }

            @Override
            public void onError(Exception error, int id) {
                TimeLogger.logDebug(TAG, "requestData onError");
                // A failed request still renders the bundle, with only the launch parameters in
                // mConfigMap; the loading dialog is closed by the render callbacks.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mWXSDKInstance.renderByUrl("WeexTest", mWeexBlockVModel.WeexBlockJsBundleSrc, mConfigMap, null, WXRenderStrategy.APPEND_ONCE);
                        mWXSDKInstance.onActivityCreate();
                    }
                });
            }
        });
    }

    /**
     * Copies each entry as a string property, so {"a":"1"} gives {"a":"1"}. A null map gives "{}",
     * and an entry whose put throws is logged and skipped.
     */
    private static String map2JSONStr(ArrayMap<String, String> map) {
        JSONObject jsonObject = new JSONObject();
        if (map != null) {
            Set<Map.Entry<String, String>> entrySet = map.entrySet();
            for (Map.Entry<String, String> item : entrySet) {
                try {
                    jsonObject.put(item.getKey(), item.getValue());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return jsonObject.toString();
    }



    /**
     * Static and shared by all instances of this page; startByReqData writes it and onCreate reads
     * it.
     */
    private static ArrayMap<String, String> mReqMap;
    protected String find_weexjsbundle="";
    protected String targetUrl = "";
    /**
     * Renders the text cached under the URL when its first 17 characters equal mConfigMap's
     * "WeexBlockVerId", and renders the URL otherwise.
     */
    protected void findWeexBlockCacheByUrl(String url){
        targetUrl =url;
        IWXStorageAdapter mStorage= WXSDKManager.getInstance().getIWXStorageAdapter();
        if( mStorage!=null)
        {
            mStorage.getItem(url, new IWXStorageAdapter.OnResultReceivedListener() {

                @Override
                 public void onReceived(Map<String, Object> data) {
                    Log.d("onReceived", data.toString());
                    // A "result" of "failed" leaves find_weexjsbundle holding its earlier value;
                    // any other result takes the "data" entry.
                    if (!"failed".equals(data.get("result"))) {
                        find_weexjsbundle= (String) data.get( "data");
                    }

                    boolean isCacheTxtOfWeexBlock=false;
                    if((find_weexjsbundle!=null) && (find_weexjsbundle.length()>0)) {
                        String WeexBlockVerIdURL= (String)mConfigMap.get("WeexBlockVerId");

                        try {
                            //校验基于模型更新日期
                            String today=sDateFormatter.format(new Date());
                            // Example: a cached text "<17-char version id>function(){...}" matches
                            // when the id equals those first 17 characters. A text shorter than 17
                            // characters throws here, and the catch leaves the flag false.
                            if( (WeexBlockVerIdURL!=null) && (WeexBlockVerIdURL.equals(find_weexjsbundle.substring(0, today.length()-2 )))  )
                                isCacheTxtOfWeexBlock=true;
                            else
                                isCacheTxtOfWeexBlock=false;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                     if( isCacheTxtOfWeexBlock==true) {
                         WeexBlockModelPage.this.runOnUiThread(new Runnable() {
                             @Override
                             public void run() {
                                 Log.d("onReceived:", find_weexjsbundle);
                                 //初始化jsBundle
                                 String today=sDateFormatter.format(new Date());
                                 // Renders from index 17, after the version prefix, so only the
                                 // bundle code reaches Weex.
                                 mWXSDKInstance.render("WeexTest", find_weexjsbundle.substring(today.length()-2 ), mConfigMap, null, WXRenderStrategy.APPEND_ONCE);
                                 mWXSDKInstance.onActivityCreate();
                             }
                         });

                     }else{
                         WeexBlockModelPage.this.runOnUiThread(new Runnable() {
                             @Override
                             public void run() {
                                 //初始化jsBundle
                                 mWXSDKInstance.renderByUrl("WeexTest", targetUrl,  mConfigMap, null, WXRenderStrategy.APPEND_ONCE);
                                 mWXSDKInstance.onActivityCreate();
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
        // Detaches the view of an earlier render if it is still in the container, so each render
        // shows only one root view.
        if (mWAView != null && mContainer != null && mWAView.getParent() == mContainer) {
            mContainer.removeView(mWAView);
        }
        mWAView = view;
        mContainer.addView(mWAView);
        mContainer.requestLayout();
    }

    @Override
    public void onRenderSuccess(WXSDKInstance instance, int width, int height) {
        // Closes the dialog opened before rendering or before the API request.
        showLoadingDialog(false);
        TimeLogger.logDebug(TAG, "WeexBlockModelPage onRenderSuccess stop");
    }

    @Override
    public void onRefreshSuccess(WXSDKInstance instance, int width, int height) {
        showLoadingDialog(false);
    }

    @Override
    public void onException(WXSDKInstance instance, String errCode, String msg) {
        showLoadingDialog(false);
        // Only this error code falls back to a web page showing the bundle URL; other errors just
        // close the dialog.
        if(TextUtils.equals( errCode,"wx_targetfile_isof_html_error" )) {
            UIWebPage.startActivityByLoadURL( WeexBlockModelPage.this, targetUrl);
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
    protected int getLayoutResId() {
        return 0;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean iskeyDown=false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            iskeyDown=true;
        }
        // Returns true only for the Back key, which consumes that event after finishing.
        return iskeyDown;
    }

    public void showLoadingDialog(boolean b) {
        if (b) {
            EDialogUtils.showLoadingDialog(this);
        } else {
            EDialogUtils.dismissLoadingDialog();

        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Clicks are passed to the script with an empty string argument, and are ignored until
            // setTitleRightIcon has supplied a callback.
            case R.id.imgview_set:
                if (onclick_righticon != null)
                    onclick_righticon.invoke("");
                break;
            case R.id.imgview_back:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void setTitle(CharSequence title) {
        // A null title is ignored; any other title goes straight to the header text view.
        if (title != null)
            mTitleText.setText(title);
    }

    /**
     * Shows the right header icon, loads the image with memory and disk caching in RGB_565, and
     * makes its clicks call jsc, replacing any earlier callback. Nothing happens before the header
     * view has been found.
     */
    public void setTitleRightIcon(String imgurl, JSCallback jsc) {
        if (mHeadRightImg != null) {
            mHeadRightImg.setVisibility(View.VISIBLE);
            DisplayImageOptions option =  new DisplayImageOptions.Builder()
                    .cacheInMemory( true )
                    .cacheOnDisk( true )
                    .bitmapConfig(Bitmap.Config.RGB_565)//避免内存消耗
                    .build();
            ImageLoader.getInstance().displayImage(imgurl, mHeadRightImg, option);
            onclick_righticon = jsc;
            mHeadRightImg.setOnClickListener(this);
        }
    }
}
