/*
 * Tests of the profile screen. Each starts from a stored login and the account tab, waits for the
 * account name, and opens the profile by tapping the avatar. `saved` reads the fake server's user
 * record, so each change is checked where it was stored. The tests cover nickname edits and their
 * rules, a one-time birthday, and avatar upload with the 3 MB limit.
 */
package com.norterix.udistributestore.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;

import com.norterix.udistributestore.app.activity.MyAccountActivity;
import com.norterix.udistributestore.utils.ImageUtils;

import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileOutputStream;

import host.AppHost;

public class UIAccountInfoTest extends AccountTest {

    private UIAccountInfo profile() throws Exception {
        storedLogin();
        MyAccountActivity tab = accountTab();
        AppHost.runUntil("the account", () -> AppHost.visibleTexts(tab).contains("演示用户"));
        return open(tab.findViewById(R.id.account_user_avatar), UIAccountInfo.class);
    }

    private String saved(String key) {
        // optString returns "" for a missing key, so an empty result means the field was never
        // saved.
        return user().optString(key);
    }

    @Test
    public void changesTheNickname() throws Exception {
        UIAccountInfo info = profile();
        tap(info, R.id.accountinfo_name);
        // The nickname editor replaces the title inside the same activity; after saving, the title
        // goes back to the profile title.
        assertEquals("修改昵称", text(info, R.id.txt_titmain));
        type(info, R.id.nickname_input, "果园小店");
        tap(info, R.id.ok);
        AppHost.runUntil("the new nickname", () -> "果园小店".equals(saved("NickName")));
        AppHost.settle(300);
        assertEquals("个人资料", text(info, R.id.txt_titmain));
        assertEquals("果园小店", text(info, R.id.accountinfo_name));
        assertEquals("果园小店", saved("DisplayName"));
    }

    @Test
    public void nicknameRules() throws Exception {
        UIAccountInfo info = profile();
        tap(info, R.id.accountinfo_name);
        // OK is disabled on entry, and again once the current nickname is typed back.
        assertFalse(info.findViewById(R.id.ok).isEnabled());
        type(info, R.id.nickname_input, "小店");
        tap(info, R.id.ok);
        // Two characters are below the 4 to 20 character range, so the length rule fails first.
        assertSaid(info, "昵称不合法，昵称必须是4-20位字符");
        type(info, R.id.nickname_input, "果园!!小店");
        tap(info, R.id.ok);
        // The punctuation is rejected by a separate format check, even though the length of
        // "果园!!小店" is within range.
        assertSaid(info, "输入格式有误");
        type(info, R.id.nickname_input, "演示用户");
        assertFalse(info.findViewById(R.id.ok).isEnabled());
        assertEquals("", saved("NickName"));
    }

    @Test
    public void setsTheBirthdayOnce() throws Exception {
        UIAccountInfo info = profile();
        tap(info, R.id.accountinfo_btnbirthday);
        ViewGroup picker = (ViewGroup) ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // The DatePicker is found by its place relative to the 确定 button: two parents up, then
        // that group's second child. A change to the dialog layout breaks this lookup.
        DatePicker wheels = (DatePicker) ((ViewGroup) ((ViewGroup) find(picker, "确定").getParent()).getParent()).getChildAt(1);
        // DatePicker months count from zero, so month 4 is May, which is why the saved value is
        // 1990-05-03.
        wheels.updateDate(1990, 4, 3);
        tapDialog("确定");
        // A second dialog warns that the birthday cannot be changed after it is set; once it is
        // confirmed and saved, the birthday row is disabled.
        assertTrue(shows(info, "生日设置后不能修改，确定保存吗？"));
        tapDialog("确定");
        AppHost.runUntil("the birthday", () -> "1990-05-03".equals(saved("Birthday")));
        AppHost.settle(300);
        assertFalse(info.findViewById(R.id.accountinfo_birthday).isEnabled());
    }

    @Test
    public void uploadsAnAvatarFromTheGalleryAndRefusesBigPhotos() throws Exception {
        UIAccountInfo info = profile();
        tap(info, R.id.user_btnavator);
        View camera = popupItem("拍照");
        Intent shot = tapStarts(camera);
        try (FileOutputStream out = new FileOutputStream(ImageUtils.getImageFile("image.jpg"))) {
            // 3 * 1024 * 1024 + 1 = 3,145,729 bytes, one byte over the limit.
            out.write(new byte[3 * 1024 * 1024 + 1]);
        }
        // The camera result carries an empty intent; the screen takes the shot from image.jpg,
        // which was filled just before.
        Shadows.shadowOf(info).receiveResult(shot, Activity.RESULT_OK, new Intent());
        assertSaid(info, "选择的图片超过3M,请重新选择！");

        tap(info, R.id.user_btnavator);
        View gallery = popupItem("从相册选择");
        Intent pick = tapStarts(gallery);
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        pickPhoto(info, pick);
        later(100);
        // After the gallery pick, a crop dialog opens, and its confirm button sends the upload.
        Dialog crop = ShadowDialog.getLatestDialog();
        tap(crop.findViewById(R.id.cut_pic_confirm));
        assertSaid(info, "上传成功");
        // The saved URL is passed as the assertion message, so a failure shows what was stored.
        assertTrue(saved("UserPhoto"), saved("UserPhoto").contains("/img/"));
    }
}
