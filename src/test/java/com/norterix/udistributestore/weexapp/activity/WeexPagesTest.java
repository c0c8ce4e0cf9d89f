/*
 * Two tests open a Weex page from the app, run the main looper until that page finishes, and then
 * check that the next started activity is UIWebPage with the expected PageUrl extra.
 */
package com.norterix.udistributestore.weexapp.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.norterix.udistributestore.app.AccountTest;
import com.norterix.udistributestore.app.R;
import com.norterix.udistributestore.app.UIWebPage;
import com.norterix.udistributestore.app.activity.MyAccountActivity;
import com.norterix.udistributestore.entity.ApiUrls;

import org.junit.Test;

import host.AppHost;

/** Weex is a stand-in without an engine: a page runs up to rendering, then opens its target as a web page. */
public class WeexPagesTest extends AccountTest {

    @Test
    public void theAccountTabsSettingPageOpensItsTargetAsAWebPage() throws Exception {
        storedLogin();
        MyAccountActivity tab = accountTab();
        WeexBlockModelPage page = open(tab.findViewById(R.id.my_account_head_setup_btn), WeexBlockModelPage.class);
        // runUntil idles the main looper every 20 ms and fails after 20 seconds; the web page is
        // started only once the page finishes.
        AppHost.runUntil("the fallback", page::isFinishing);
        Intent web = AccountTest.nextStarted();
        assertEquals(UIWebPage.class.getName(), web.getComponent().getClassName());
        // The expected URL is the backup base joined with the settings script path.
        assertEquals(ApiUrls.weexBackupUrl + "setting/build/page-setting.js", web.getStringExtra("PageUrl"));
    }

    @Test
    public void aBlockModelFromTheServerOpensItsTargetAsAWebPage() throws Exception {
        earlierRun();
        // The block model request goes to the local store server.
        UIWeexBlockPage.startByBlockModel_ReqUrl(startApp(), server.apiUrl());
        UIWeexBlockPage page = create(UIWeexBlockPage.class);
        AppHost.runUntil("the fallback", page::isFinishing);
        Intent web = AccountTest.nextStarted();
        // The actual URL is the assertion message, so a failure shows it.
        assertTrue(web.getStringExtra("PageUrl"), web.getStringExtra("PageUrl").endsWith("/pages/fruit.html"));
    }
}
