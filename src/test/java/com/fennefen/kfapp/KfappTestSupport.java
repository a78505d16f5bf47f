package com.fennefen.kfapp;

import static com.fennefen.manager.ManagerScreens.tap;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.fennefen.kfapp.activity.readmeter.TakePhotoActivity;
import com.fennefen.kfapp.utils.Config;
import com.fennefen.kfapp.utils.Urls;
import com.fennefen.xls.ScreenTools;
import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.tw.ixlaren.ui.FieldServiceSession;
import com.tw.ixlaren.ui.OnSiteOrderTest.MediaScanner;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.Callable;
import java.util.function.Consumer;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Starts the service module the way the app does, and reaches the kfapp stand-in server. */
public final class KfappTestSupport {
    private KfappTestSupport() {
    }

    /** The module's init as ManagerApp calls it, and a login as LoginPageActivity sets it. */
    public static void start(String compcode, String userid) {
        MyApplication.getInstance().initKFApplication(RuntimeEnvironment.getApplication());
        Config.COMPCODE = compcode;
        Config.USERID = userid;
        Config.USER_NAME = "测试员";
    }

    /** Adds records of a kind to the stand-in server (its admin endpoint). */
    public static void seed(String kind, String jsonArray) throws IOException {
        Request request = new Request.Builder().url(Urls.HOST + "/kfapp/admin/" + kind)
                .post(RequestBody.create(MediaType.parse("application/json"), jsonArray)).build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            response.body().string();
        }
    }

    /** The records of a kind that the stand-in server holds. */
    public static JsonArray records(String kind) throws IOException {
        Request request = new Request.Builder().url(Urls.HOST + "/kfapp/admin/" + kind).build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            return JsonParser.parseString(response.body().string()).getAsJsonArray();
        }
    }

    /** Runs the main looper until the condition holds (requests answer on other threads). */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 30000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            ScreenTools.assertTapTargetsHaveArea();
            if (condition.call()) {
                return;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("timed out waiting");
    }

    /** Picks an item of the latest popup menu. */
    public static void pickPopupItem(int position) {
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView list = (ListView) popup.getContentView();
        list.performItemClick(null, position, position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Takes photos through the form's 拍照: on the photo screen it opens, each 拍照 goes to the
     * device's camera app, which writes its picture to the output it is given (a file the media
     * store names) and answers OK; then 完成 leads back to the form.
     */
    public static void takePhotos(ActivityController<? extends Activity> form, int count) throws Exception {
        takePhotos(form, count, photos -> { });
    }

    /** Takes photos as takePhotos(FORM, COUNT) does, doing THEN on the photo screen before its 完成. */
    public static void takePhotos(ActivityController<? extends Activity> form, int count, Consumer<TakePhotoActivity> then) throws Exception {
        Robolectric.setupContentProvider(MediaScanner.class, MediaStore.AUTHORITY);
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "com.android.camera";
        camera.activityInfo.name = "com.android.camera.Camera";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
        tap(form.get().getWindow().getDecorView(), "拍照");
        Intent photoScreen = shadowOf(form.get()).getNextStartedActivity();
        form.pause().stop();
        ActivityController<TakePhotoActivity> photos = Robolectric.buildActivity(TakePhotoActivity.class, photoScreen).setup();
        for (int i = 0; i < count; i++) {
            Thread.sleep(1000); // the photos are named by the second they are taken in
            tap(photos.get().getWindow().getDecorView(), "拍照");
            Intent shot = shadowOf(photos.get()).getNextStartedActivityForResult().intent;
            Cursor output = form.get().getContentResolver().query((Uri) shot.getParcelableExtra(MediaStore.EXTRA_OUTPUT),
                    new String[] {MediaStore.MediaColumns.DATA}, null, null, null);
            output.moveToFirst();
            try (FileOutputStream out = new FileOutputStream(output.getString(0))) {
                Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
            shadowOf(photos.get()).receiveResult(shot, Activity.RESULT_OK, new Intent());
        }
        shadowOf(Looper.getMainLooper()).idle();
        then.accept(photos.get());
        tap(photos.get().getWindow().getDecorView(), "完成");
        photos.pause().stop().destroy();
        form.restart().resume();
    }

    /** Types into the shown edit field whose hint reads HINT, as a user finds it on the screen. */
    public static void type(View root, String hint, String text) {
        FieldServiceSession.field(root, hint).setText(text);
    }

    /** The shown edit field under V whose hint reads HINT; null if none. */
    public static EditText hinted(View v, String hint) {
        return (EditText) FieldServiceSession.shown(v, hint, true);
    }

    /**
     * The screen INTENT shows, as Android takes it: when the manifest gives its screen launch mode singleTask,
     * RUNNING (that screen, left for the one that started INTENT) is handed INTENT and resumed; else a new screen is made from it.
     */
    public static Activity follow(ActivityController<? extends Activity> running, Intent intent) throws Exception {
        if (RuntimeEnvironment.getApplication().getPackageManager().getActivityInfo(intent.getComponent(), 0).launchMode
                == ActivityInfo.LAUNCH_SINGLE_TASK) {
            return running.newIntent(intent).restart().resume().get();
        }
        return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
    }

    /** SCREEN left for another and returned to twice (its LIST shown anew each time), then one tap on the list's first row: how many screens that opens. */
    public static int openedByOneTapAfterTwoReturns(ActivityController<?> screen, RecyclerView list) throws Exception {
        for (int i = 0; i < 2; i++) {
            Object shown = list.getAdapter();
            screen.pause().stop().restart().start().resume();
            waitFor(() -> list.getAdapter() != shown && list.getChildCount() > 0);
        }
        View row = list.getChildAt(0);
        long t = SystemClock.uptimeMillis();
        float x = row.getX() + row.getWidth() / 2f;
        float y = row.getY() + row.getHeight() / 2f;
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        int opened = 0;
        while (shadowOf(screen.get()).getNextStartedActivity() != null) {
            opened++;
        }
        return opened;
    }
}
