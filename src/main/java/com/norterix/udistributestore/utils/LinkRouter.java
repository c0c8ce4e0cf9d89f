/*
 * Maps a numeric link type to an activity and its extras, then starts it; both public entries end
 * in open. Banner items supply a separate code, url and title. startLinkByType passes its url as
 * both code and url, with no title. Unknown types, type 3 without a url, and a logged-in type 5
 * whose code names neither list all open nothing.
 */
package com.norterix.udistributestore.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.norterix.udistributestore.app.R;
import com.norterix.udistributestore.app.UISearchResult;
import com.norterix.udistributestore.app.UIWebPage;
import com.norterix.udistributestore.app.activity.CouponList4AllActivity;
import com.norterix.udistributestore.app.activity.GoodsCategoryListActivity;
import com.norterix.udistributestore.app.activity.OrderListActivity;
import com.norterix.udistributestore.app.gooddetailsfour.UIGoodDetailsFour;
import com.norterix.udistributestore.app.login.UILogin;
import com.norterix.udistributestore.entity.Session;
import com.norterix.udistributestore.entity.model.EHomeBannerItem;

/**
 * Opens the screen for a link type, as the start ad and the push messages map them:
 * 1 goods detail, 2 category list, 3 web page, 4 search result, 5 coupon or order list (logged in).
 */
public class LinkRouter {

    public static void handleBannerItem(Context context, EHomeBannerItem item) {
        try {
            // A missing or non-numeric link type makes parseInt throw; the exception is logged and
            // nothing opens.
            open(context, Integer.parseInt(item.getLinkType()), item.getLinkCode(), item.getLinkUrl(), item.getBannerName());
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }

    /** A message carries only a link: it is the code for the types that need one. */
    public static void startLinkByType(Context context, int type, String url) {
        open(context, type, url, url, null);
    }

    private static void open(Context context, int type, String code, String url, String title) {
        Bundle bundle = new Bundle();
        Class<?> target;
        switch (type) {
            case 1:
                bundle.putString("CommodityId", code);
                bundle.putInt("referrerCode", 0);
                target = UIGoodDetailsFour.class;
                break;
            case 2:
                // This key comes from a string resource, unlike the literal keys in the other
                // cases.
                bundle.putString(context.getString(R.string.Mak_CategoryId), code);
                bundle.putBoolean("Channel", true);
                bundle.putString("GoodListTitle", title);
                target = GoodsCategoryListActivity.class;
                break;
            case 3:
                // A null or empty url opens nothing for a web page link.
                if (TextUtils.isEmpty(url))
                    return;
                bundle.putString("PageUrl", url);
                bundle.putString("PageTitle", title);
                target = UIWebPage.class;
                break;
            case 4:
                bundle.putString("CommodityName", code);
                target = UISearchResult.class;
                break;
            case 5:
                // Logged in, the coupon or order list is launched directly with 0 and the method
                // returns. Logged out, the login screen opens with no extras, whatever the code.
                if (Session.getInstance().hasUserId()) {
                    if ("couponlist".equals(code))
                        CouponList4AllActivity.launch(context, 0);
                    else if ("orderlist".equals(code))
                        OrderListActivity.launch(context, 0);
                    return;
                }
                target = UILogin.class;
                break;
            default:
                return;
        }
        Intent intent = new Intent(context, target).putExtras(bundle);
        // A non-activity context, such as the application or a service handling a push, needs
        // NEW_TASK to start an activity.
        if (!(context instanceof Activity))
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
