package com.norterix.udistributestore.utils;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.webkit.WebView;

import com.umeng.socialize.controller.UMSocialService;

/**
 * 分享: the Umeng share service here is a stand-in that shares nothing, so the title, text and link are handed
 * to Android's share sheet (a text share carries no picture). Channel "1" (WeChat friends) and "2"
 * (moments) go straight to WeChat when it is installed.
 */
public class WeChatShareHelper {
    private static final String WECHAT = "com.tencent.mm";
    private final Activity activity;

    /** service, webView and id are the share SDK's context; the share sheet needs none of them. */
    public WeChatShareHelper(UMSocialService service, Activity activity, WebView webView, String id) {
        // Only the activity is kept.
        this.activity = activity;
    }

    public void share(String title, String text, String imageUrl, String link) {
        activity.startActivity(Intent.createChooser(content(title, text, link), "分享到"));
    }

    public void shareByChannel(String channel, String title, String text, String imageUrl, String link) {
        // The same text intent, limited to the WeChat package.
        Intent intent = content(title, text, link).setPackage(WECHAT);
        // A null resolveActivity means WeChat is not installed; then, and for any other channel,
        // the chooser opens instead.
        if (("1".equals(channel) || "2".equals(channel)) && intent.resolveActivity(activity.getPackageManager()) != null)
            activity.startActivity(intent);
        else
            share(title, text, imageUrl, link);
    }

    private static Intent content(String title, String text, String link) {
        // Text and link are joined by a newline; if either one is empty, only the other is sent.
        // For "Sale" and "L", the body is "Sale\nL".
        String body = TextUtils.isEmpty(link) ? text : TextUtils.isEmpty(text) ? link : text + "\n" + link;
        return new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_SUBJECT, title).putExtra(Intent.EXTRA_TEXT, body);
    }
}
