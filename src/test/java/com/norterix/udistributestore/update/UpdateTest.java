/*
 * Tests of the update check made when the app starts. Each test first sets the version the test
 * server offers and whether it is forced, then starts the app and finds the update dialog among
 * all dialogs shown. The first test follows a normal update through its download. The second
 * checks that a forced update cannot be dismissed and that a version not newer is not offered.
 */
package com.norterix.udistributestore.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.norterix.udistributestore.app.R;
import com.norterix.udistributestore.app.UIMain;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;

import host.AppHost;
import host.AppTest;

public class UpdateTest extends AppTest {

    @Test
    public void aNewerVersionOffersTheUpdateAndDownloadsIt() throws Exception {
        server.offerVersion("2.0", false);
        UIMain main = startApp();
        Dialog dialog = updateDialog();
        assertTrue(dialog.isShowing());
        assertEquals("新增优惠券\n修复已知问题", text(dialog, R.id.update_txt_content));
        assertEquals("发现新版本 V2.0", text(dialog, R.id.update_txt_title));
        // A normal update shows its cancel button, so the user can skip it.
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.update_txt_cancel).getVisibility());

        // Confirming downloads the package into the app's files directory. The wait ends once the
        // latest dialog is no longer a showing progress dialog.
        dialog.findViewById(R.id.update_txt_comfirm).performClick();
        File apk = new File(main.getFilesDir(), "UpdatePackage.apk");
        AppHost.runUntil("the download", () -> !(ShadowDialog.getLatestDialog() instanceof ProgressDialog)
                || !ShadowDialog.getLatestDialog().isShowing());
        // The file must hold exactly the body the test server sends.
        assertEquals("store app update placeholder", new String(Files.readAllBytes(apk.toPath()), "UTF-8"));
        // a package not signed like the installed app is not handed to the installer
        for (Intent started; (started = Shadows.shadowOf(main).getNextStartedActivity()) != null; ) {
            assertNotEquals(Intent.ACTION_VIEW, started.getAction());
        }
    }

    @Test
    public void aForcedUpdateCannotBeDismissedAndAnOlderOneIsNotOffered() {
        server.offerVersion("2.0", true);
        startApp();
        Dialog dialog = updateDialog();
        // A forced update hides the cancel button and its dialog is not cancelable.
        assertEquals(View.GONE, dialog.findViewById(R.id.update_txt_cancel).getVisibility());
        assertFalse(Shadows.shadowOf(dialog).isCancelable());

        // Clearing the record of shown dialogs and draining the start queue means the second
        // startApp's dialogs and screens are checked on their own.
        ShadowDialog.reset();
        while (Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // the first start's screens
        }
        // A forced offer of 0.9 is treated as older than the installed app, so no update dialog
        // appears even though it is forced.
        server.offerVersion("0.9", true);
        startApp();
        assertNull(updateDialog());
    }

    /** The update dialog among those the start showed (the home page may show its pop-up ad too). */
    private static Dialog updateDialog() {
        // Matching by the title view finds the update dialog even when another dialog was shown
        // after it. The method returns null when no shown dialog has that view.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.findViewById(R.id.update_txt_title) != null) {
                return dialog;
            }
        }
        return null;
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }
}
