package com.taobao.weex;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.taobao.weex.common.WXRenderStrategy;

import java.util.Map;

/**
 * Plain stand-in for the Weex SDK's WXSDKInstance (not served). There is no engine: a bundle by URL is reported
 * as not renderable ("wx_targetfile_isof_html_error", the code on which callers open the URL as a web page
 * instead), and a bundle given as text fails to render.
 */
public class WXSDKInstance {
    private final Handler main = new Handler(Looper.getMainLooper());
    private IWXRenderListener listener;

    public WXSDKInstance(Context context) {
    }

    public void registerRenderListener(IWXRenderListener listener) {
        this.listener = listener;
    }

    private void fail(final String code, final String msg) {
        main.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) listener.onException(WXSDKInstance.this, code, msg);
            }
        });
    }

    public void render(String pageName, String template, Map<String, Object> options, String jsonInitData,
                       int width, int height, WXRenderStrategy flag) {
        fail("wx_create_instance_error", "no Weex engine");
    }

    public void render(String pageName, String template, Map<String, Object> options, String jsonInitData,
                       WXRenderStrategy flag) {
        render(pageName, template, options, jsonInitData, -1, -1, flag);
    }

    public void renderByUrl(String pageName, String url, Map<String, Object> options, String jsonInitData,
                            int width, int height, WXRenderStrategy flag) {
        fail("wx_targetfile_isof_html_error", "no Weex engine for " + url);
    }

    public void renderByUrl(String pageName, String url, Map<String, Object> options, String jsonInitData,
                            WXRenderStrategy flag) {
        renderByUrl(pageName, url, options, jsonInitData, -1, -1, flag);
    }

    public void onActivityCreate() {
    }

    public void onActivityResume() {
    }

    public void onActivityPause() {
    }

    public void onActivityStop() {
    }

    public void onActivityDestroy() {
        listener = null;
    }
}
