package com.fennonix.lib.manager.common.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.fennonix.lib.manager.model.vo.AppVersionInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * The update dialog: a newer version on the server is offered with its release notes, and
 * "立即更新" downloads the package from the server and hands it to the installer; the same
 * version only says so; a compulsory update can't be dismissed.
 */
@RunWith(RobolectricTestRunner.class)
public class UpdateUtilsTest {

    /**
     * The release notes are fixed so the dialog's content text can be asserted; the version code
     * and compulsory flag are what each test varies.
     */
    private static AppVersionInfo version(String code, boolean compulsory, String url) {
        AppVersionInfo info = new AppVersionInfo();
        info.setVersion(code);
        info.setCompulsory(compulsory);
        info.setReleaseNotes("修复若干问题");
        info.setUrl(url);
        return info;
    }

    /** Puts a release of the given revision on the update stand-in and gives its bytes. */
    private static byte[] publish(String rev, String content) throws Exception {
        byte[] apk = content.getBytes("UTF-8");
        HttpURLConnection publish = (HttpURLConnection) new URL("http://app.vendor.example/standin/release?rev=" + rev).openConnection();
        publish.setDoOutput(true);
        publish.getOutputStream().write(apk);
        assertEquals(200, publish.getResponseCode());
        return apk;
    }

    /** Waits up to five seconds for the download to hand the package to the installer. */
    private static Intent installerStarted(Activity activity) throws InterruptedException {
        Intent install = null;
        // 500 rounds with a 10 ms sleep give the five seconds. Each round first idles the main
        // looper, so work posted there runs before the started-activity check.
        for (int i = 0; i < 500 && install == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            install = shadowOf(activity.getApplication()).getNextStartedActivity();
            Thread.sleep(10);
        }
        return install;
    }

    @Test
    public void newerVersionIsDownloadedAndInstalled() throws Exception {
        byte[] apk = publish("7", "PK-new-release");

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        new UpdateUtils(activity).showUpdateDialog(
                version("7", false, "http://app.vendor.example/cloud_service/cloud_service.apk"), true);
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("修复若干问题", dialog.getContentView().getText().toString());
        assertEquals("立即更新", dialog.getActionButton(DialogAction.POSITIVE).getText().toString());

        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        Intent install = installerStarted(activity);
        assertNotNull("no installer started", install);
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The Intent's data path is the downloaded file; its length matching the published bytes,
        // 14 for "PK-new-release", shows the whole package was written.
        File downloaded = new File(install.getData().getPath());
        assertEquals(apk.length, downloaded.length());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void compulsoryUpdateDialogClosesOnceThePackageIsDownloaded() throws Exception {
        publish("8", "PK-compulsory");

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        new UpdateUtils(activity).showUpdateDialog(
                version("8", true, "http://app.vendor.example/cloud_service/cloud_service.apk"), (UpdateUtils.UpdateCallBack) null);
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        // Right after the click the compulsory dialog stays up; the extra looper idle after the
        // installer starts lets its closing run before the check.
        assertTrue(dialog.isShowing());
        Intent install = installerStarted(activity);
        assertNotNull("no installer started", install);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void sameVersionOnlySaysSoAndCompulsoryCannotBeDismissed() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        UpdateUtils updateUtils = new UpdateUtils(activity);
        // Version "1" gets no dialog; the test expects only the toast.
        updateUtils.showUpdateDialog(version("1", false, "http://app.vendor.example/x.apk"), true);
        assertEquals("已是最新版本", ShadowToast.getTextOfLatestToast());

        updateUtils.showUpdateDialog(version("9", true, "http://app.vendor.example/x.apk"), false);
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals("退出应用", dialog.getActionButton(DialogAction.NEGATIVE).getText().toString());
        // Back leaves a compulsory dialog showing, while its negative button offers leaving the
        // app instead.
        dialog.onBackPressed();
        assertTrue(dialog.isShowing());
    }
}
