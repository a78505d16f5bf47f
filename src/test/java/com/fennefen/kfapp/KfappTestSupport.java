package com.fennefen.kfapp;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.fennefen.kfapp.utils.Config;
import com.fennefen.kfapp.utils.Urls;
import com.fennefen.xls.ScreenTools;
import com.google.gson.JsonArray;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.util.concurrent.Callable;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import org.robolectric.RuntimeEnvironment;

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
}
