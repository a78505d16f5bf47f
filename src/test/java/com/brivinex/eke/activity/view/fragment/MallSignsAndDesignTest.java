/*
 * Covers two flows: the boss's attendance list filtered by store, and a design post whose picture
 * comes from the camera when the phone has no pictures. Each test seeds staff and stores, signs in
 * through mall.enter, and gets the intent for a tool from mall.bossTool or mall.deskTool.
 * Robolectric starts no activity by itself, so each next screen is built by hand from the recorded
 * intent. Its result is handed back with receiveResult, the way the system would when it finishes.
 * mall.runUntil waits for the asynchronous loads between steps.
 */
package com.brivinex.eke.activity.view.fragment;

import static com.brivinex.eke.activity.view.fragment.MallDesksTest.recycler;
import static com.brivinex.eke.activity.view.fragment.MallDesksTest.textShown;
import static com.brivinex.eke.activity.view.fragment.MallSession.fragment;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.provider.MediaStore;
import android.view.View;
import android.widget.GridView;

import com.brivinex.eke.activity.controller.BossMainTabActivity;
import com.brivinex.eke.activity.controller.ImageChooserActivity;
import com.brivinex.eke.activity.controller.SaleMainTabActivity;
import com.brivinex.eke.activity.controller.SignInManagerActivity;
import com.brivinex.eke.activity.controller.StoreSelectorActivity;
import com.brivinex.eke.activity.controller.business.ShareDesignControlActivity;
import com.brivinex.eke.activity.view.fragment.ShareDesign.DesignListFragment;
import com.brivinex.eke.activity.view.fragment.ShareDesign.PushDesignFragment;
import com.fennefen.xls.R;

import java.io.OutputStream;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The boss's attendance of one store or all, and a design's picture taken with the camera on a phone with no pictures. */
@RunWith(RobolectricTestRunner.class)
public class MallSignsAndDesignTest {

    /**
     * A fresh session per test method, closed in tearDown.
     */
    private final MallSession mall = new MallSession();

    @After
    public void tearDown() {
        mall.close();
    }

    /** 签到管理 lists the staff of all the boss's stores; a store picked in 全部门店 lists its own staff only. */
    @Test
    public void attendanceListsTheStorePickedOrAllTheBossStores() throws Exception {
        MallSession.addStaff("S48S01", "13600484001", "S48S周", "1");
        MallSession.post("https://mall.vendor.example/standin/staff", "{\"mobile\":\"13600484002\",\"password\":\"pw\",\"name\":\"S48S吴\","
                + "\"realName\":\"S48S吴\",\"roles\":\"2\",\"storeCode\":\"S48S01\"}");
        MallSession.post("https://mall.vendor.example/standin/store", "{\"name\":\"S48S东店\",\"code\":\"S48S02\",\"bossMobile\":\"13600484001\"}");
        MallSession.post("https://mall.vendor.example/standin/staff", "{\"mobile\":\"13600484003\",\"password\":\"pw\",\"name\":\"S48S郑\","
                + "\"realName\":\"S48S郑\",\"roles\":\"2\",\"storeCode\":\"S48S02\"}");
        BossMainTabActivity main = mall.enter("13600484001", BossMainTabActivity.class);
        // bossTool gives the intent the boss workspace would start for the tool with this label,
        // so the attendance screen is built from that intent.
        final SignInManagerActivity signs = Robolectric.buildActivity(SignInManagerActivity.class, mall.bossTool(main, "签到管理")).setup().get();
        final View screen = signs.getWindow().getDecorView();
        // "/3" counts everyone across both stores; both salespeople must be listed before the
        // filter is tried.
        mall.runUntil(() -> textShown(recycler(screen), "S48S郑") && textShown(recycler(screen), "S48S吴")
                && textShown(screen, "/3"));

        MallSession.tap(screen, signs.getString(R.string.all_stores));
        Intent toStores = shadowOf(signs).getNextStartedActivity();
        StoreSelectorActivity stores = Robolectric.buildActivity(StoreSelectorActivity.class, toStores).setup().get();
        mall.runUntil(() -> MallSession.onScreen(stores.getWindow().getDecorView(), "S48S东店") != null);
        MallSession.tap(stores.getWindow().getDecorView(), "S48S东店");
        // The selector's own result code and intent are passed back, as if the system had
        // delivered them when the selector finished.
        shadowOf(signs).receiveResult(toStores, shadowOf(stores).getResultCode(), shadowOf(stores).getResultIntent());
        // "/1" and the east store's name confirm the filter was applied, not just the list
        // reloaded.
        mall.runUntil(() -> textShown(screen, "/1") && MallSession.onScreen(screen, "S48S东店") != null);
        assertTrue(textShown(recycler(screen), "S48S郑"));
        // The salesperson of the first store must now be missing, which proves the list was
        // narrowed rather than kept whole.
        assertFalse(textShown(recycler(screen), "S48S吴"));
    }

    /**
     * 晒图's + on a phone with no pictures: the chooser's camera cell fills a grid cell; the picture the
     * camera takes opens the new post.
     */
    @Test
    public void theCameraCellTakesTheNewPostsPicture() throws Exception {
        MallSession.addStaff("S48D01", "13600484011", "S48D陈晓", "2");
        SaleMainTabActivity main = mall.enter("13600484011", SaleMainTabActivity.class);
        final ShareDesignControlActivity screen = Robolectric.buildActivity(ShareDesignControlActivity.class, mall.deskTool(main, "晒图"))
                .setup().get();
        mall.runUntil(() -> fragment(screen, DesignListFragment.class).getView() != null);
        // Both permissions are granted beforehand so the chooser goes straight to its grid instead
        // of asking.
        shadowOf(mall.application).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        // the phone's storage is mounted, the one the app's folders were read from once a process
        // (BaseConstants), and the file provider reads its roots from it anew
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageDirectory(
                java.nio.file.Paths.get(com.fennonix.lib.manager.app.BaseConstants.SDCARD_ROOT));
        // FileProvider keeps its per-authority path data in the static sCache, which outlives a
        // test in the same JVM; clearing it makes the provider rebuild from the directory just
        // set.
        org.robolectric.util.ReflectionHelpers.<java.util.Map<?, ?>>getStaticField(
                android.support.v4.content.FileProvider.class, "sCache").clear();
        fragment(screen, DesignListFragment.class).getView().findViewById(R.id.right_image_view).performClick();
        Intent toChooser = shadowOf(screen).getNextStartedActivity();
        final ImageChooserActivity chooser = Robolectric.buildActivity(ImageChooserActivity.class, toChooser).setup().get();
        final GridView cells = chooser.findViewById(R.id.menu_grid_view);
        // With no pictures on the phone the grid holds only the camera cell, hence exactly one
        // child.
        mall.runUntil(() -> cells.getChildCount() == 1);
        View camera = cells.getChildAt(0).findViewById(R.id.icon_image_view);
        assertTrue(camera.isShown() && camera.getGlobalVisibleRect(new Rect()));
        // The cell's icon must fill the whole column width and be visible on screen, not collapsed
        // to zero size.
        assertEquals(cells.getColumnWidth(), camera.getWidth());
        camera.performClick();

        Intent toCamera = shadowOf(chooser).getNextStartedActivity();
        // The camera cell must ask for a capture; the uri it wants the picture in is read from
        // EXTRA_OUTPUT below.
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, toCamera.getAction());
        // the camera writes its picture where it is asked to
        try (OutputStream out = mall.application.getContentResolver().openOutputStream(
                (android.net.Uri) toCamera.getParcelableExtra(MediaStore.EXTRA_OUTPUT))) {
            // A 64×48 bitmap saved as JPEG at quality 90 gives the chooser a real, decodable file
            // at the requested uri.
            Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // With EXTRA_OUTPUT the picture is already at the uri, so RESULT_OK is passed with no data
        // intent.
        shadowOf(chooser).receiveResult(toCamera, Activity.RESULT_OK, null);
        // The chooser finishes itself on the camera result, and its own result is then forwarded
        // to the design screen.
        assertTrue(chooser.isFinishing());
        shadowOf(screen).receiveResult(toChooser, shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());
        // The test passes once the new-post fragment has been added and has its view.
        mall.runUntil(() -> fragment(screen, PushDesignFragment.class) != null && fragment(screen, PushDesignFragment.class).getView() != null);
    }
}
