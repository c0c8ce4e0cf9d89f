/*
 * Covers the account settings screen UIAccount_More with helpers from AccountTest. storedLogin or
 * earlierRun set the starting state and settings opens the screen, while tap, tapStarts,
 * assertStarts and assertSaid drive and check it. The tests cover the rows that open other
 * screens, clearing the image cache, logging out, and the developer options that switch the API
 * server.
 */
package com.norterix.udistributestore.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.norterix.udistributestore.entity.ApiUrls;
import com.norterix.udistributestore.entity.Session;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.Test;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import host.AppHost;

public class UIAccountMoreTest extends AccountTest {

    @Test
    public void settingsRowsOpenTheirScreens() throws Exception {
        storedLogin();
        UIAccount_More more = settings();
        List<String> texts = AppHost.visibleTexts(more);
        // The bound phone shows with its middle four digits masked.
        assertTrue(texts.toString(), texts.contains("广州市") && texts.contains("138****8000") && texts.contains("更改手机号码"));
        Intent about = tapStarts(more.findViewById(R.id.account_more_about_us));
        assertEquals("关于我们", about.getStringExtra("PageTitle"));
        assertStarts(more.findViewById(R.id.account_more_personal_sendto), UISelectSites.class);
        assertStarts(more.findViewById(R.id.account_more_personal_bind_phone), UIChangeTelephone1.class);
        assertStarts(more.findViewById(R.id.account_more_personal_modify_pwd), UIEditPwd.class);
        assertStarts(more.findViewById(R.id.account_more_personal_modify_paypwd), UIPhoneVerification.class);
        // Developer options stay hidden unless the server turns them on, as the last test does.
        assertEquals(View.GONE, more.findViewById(R.id.developer_options).getVisibility());
    }

    @Test
    public void clearsTheImageCacheOnlyWhenThereIsOne() throws Exception {
        // Started with earlierRun instead of storedLogin; the change-password row is hidden in
        // this state.
        earlierRun();
        File dir = ImageLoader.getInstance().getDiskCache().getDirectory();
        dir.mkdirs();
        File picture = new File(dir, "picture");
        // A 64 KB file in the image loader's disk cache directory gives the screen something to
        // clear.
        try (FileOutputStream out = new FileOutputStream(picture)) {
            out.write(new byte[64 * 1024]);
        }
        UIAccount_More more = settings();
        assertEquals(View.GONE, more.findViewById(R.id.account_more_personal_modify_pwd).getVisibility());
        tap(more, R.id.account_more_personal_clear_cache);
        assertSaid(more, "缓存已清除！");
        assertFalse(picture.exists());
        // A second clear finds nothing left and says so instead.
        tap(more, R.id.account_more_personal_clear_cache);
        assertSaid(more, "无缓存可清理");
    }

    @Test
    public void logsOut() throws Exception {
        storedLogin();
        UIAccount_More more = settings();
        tap(more, R.id.btnLogout_account);
        // Logout asks first. Confirming ends the session, blanks the stored password and finishes
        // the screen.
        tapDialog("登出");
        assertFalse(Session.getInstance().isLogin());
        assertEquals("", more.getSharedPreferences("user", 0).getString("pwd", ""));
        assertTrue(more.isFinishing());
    }

    @Test
    public void developerOptionsSwitchTheApiServer() throws Exception {
        // Turned on at the server before login; the row shows only once the settings screen has
        // the server's answer, hence the wait.
        server.openDeveloperOptions();
        storedLogin();
        UIAccount_More more = settings();
        AppHost.runUntil("the developer row", () -> more.findViewById(R.id.developer_options).isShown());
        UIDeveloperOptions dev = open(more.findViewById(R.id.developer_options), UIDeveloperOptions.class);
        List<String> texts = AppHost.visibleTexts(dev);
        assertTrue(texts.toString(), texts.contains("测试环境") && String.valueOf(texts).contains("PassWord : ******"));
        // ApiUrls.mapiUrl is a static field, so a switch changes it for the whole app. It is saved
        // here to check that button 2 restores it.
        String production = ApiUrls.mapiUrl;
        tap(dev, R.id.developer_btn3);
        assertSaid(dev, "已经切换到测试环境");
        assertTrue(ApiUrls.mapiUrl, ApiUrls.mapiUrl.contains("/test/MobileApi.aspx"));
        // The session's channel follows the switched url.
        assertEquals(ApiUrls.mapiUrl, Session.getInstance().getChannel());
        tap(dev, R.id.developer_btn2);
        assertEquals(production, ApiUrls.mapiUrl);
    }
}
