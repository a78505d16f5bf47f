package com.brivinex.eke.activity.controller;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.alibaba.fastjson.JSONObject;
import com.fennonix.lib.manager.common.utils.SharedUtil;
import com.fennonix.lib.manager.service.RemoteServerService;
import com.fennefen.xls.ScreenTools;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import androidx.test.runner.lifecycle.ActivityLifecycleMonitorRegistry;
import androidx.test.runner.lifecycle.Stage;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

/**
 * What the mall screen tests share: the stand-in's back-office endpoints, the host app's single
 * sign-on call, and the app's services run as the system runs them (each HTTP request the app hands to
 * RemoteServerService is started, the answer comes back on the main looper).
 */
public final class MallSession {

    /** The services running for the application of the test, by class name. */
    private static final Map<String, ServiceController<? extends Service>> services = new HashMap<>();
    private static Application servicesOf;
    private static ComponentName listed;
    private static int startId;

    private MallSession() {
    }

    /** POSTs a JSON body to one of the stand-in's own endpoints (http://host/path), answer's result. */
    static JSONObject standIn(String host, String path, Object... keyValues) throws Exception {
        JSONObject body = new JSONObject(true);
        for (int i = 0; i < keyValues.length; i += 2) {
            body.put((String) keyValues[i], keyValues[i + 1]);
        }
        return JSONObject.parseObject(post("http://" + host + path, "application/json", body.toJSONString()))
                .getJSONObject("result");
    }

    /** One of the app's own actions (form parameters, as the request bus sends them), its whole answer. */
    static JSONObject action(String url, Object... keyValues) throws Exception {
        StringBuilder form = new StringBuilder();
        for (int i = 0; i < keyValues.length; i += 2) {
            form.append(form.length() == 0 ? "" : "&").append(keyValues[i]).append('=')
                    .append(URLEncoder.encode(String.valueOf(keyValues[i + 1]), "UTF-8"));
        }
        return JSONObject.parseObject(post(url, "application/x-www-form-urlencoded", form.toString()));
    }

    /** The signed-in salesperson's token and store id, as the login left them on the phone. */
    static String token() {
        return JSONObject.parseObject(SharedUtil.getString(RuntimeEnvironment.getApplication(), "current_user_info"))
                .getString("token");
    }

    static long storeId() {
        return JSONObject.parseObject(SharedUtil.getString(RuntimeEnvironment.getApplication(), "sales_bean_data"))
                .getJSONObject("store").getLongValue("id");
    }

    /** A store (with the STORE settings given, keys and values) and a member of its staff (roles "2" sales, "1" boss), as the back office adds them. */
    public static JSONObject storeWithStaff(String code, String mobile, String name, String roles, Object... store) throws Exception {
        Object[] fields = java.util.Arrays.copyOf(new Object[] {"name", "门店" + code, "code", code, "bossMobile", mobile}, 6 + store.length);
        System.arraycopy(store, 0, fields, 6, store.length);
        JSONObject added = standIn("mall.example", "/standin/store", fields);
        standIn("mall.example", "/standin/staff", "mobile", mobile, "password", "pw" + mobile, "name", name,
                "realName", name, "roles", roles, "storeCode", code);
        return added;
    }

    /** A store whose manager (position 5, a salesperson too) is the staff member MOBILE, and the store's target settings (JSON list). */
    public static void storeManager(String code, String mobile, String name, String settings) throws Exception {
        standIn("mall.example", "/standin/store", "name", "门店" + code, "code", code, "bossMobile", mobile);
        standIn("mall.example", "/standin/staff", "mobile", mobile, "password", "pw" + mobile, "name", name,
                "realName", name, "roles", "2", "storeCode", code, "position", 5);
        standIn("shop-backend.example", "/standin/quota-setting", "storeCode", code, "settings",
                com.alibaba.fastjson.JSONArray.parseArray(settings));
    }

    /** The host app's single sign-on (HomeFragment.startGoFennonix): the login JSON it hands to the mall. */
    public static String singleSignOn(String mobile) throws Exception {
        String form = "mobile=" + mobile + "&timestamp=1700000000&sign=" + URLEncoder.encode("s1gn", "UTF-8")
                + "&enc=false&clientType=2";
        JSONObject answer = JSONObject.parseObject(post("http://mall.vendor.example//sales/singleSignOn.json",
                "application/x-www-form-urlencoded", form));
        return answer.getString("result");
    }

    /** Runs the app's services and the main looper, its clock going on as the real one does, until the condition holds (or about 30 s pass). */
    static boolean runUntil(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 1500; i++) {
            // the IM connection (RemoteServerService's type 2) is not what these screens test
            runServices(false);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            ScreenTools.assertTapTargetsHaveArea();
            if (condition.call()) {
                return true;
            }
            Thread.sleep(20);
        }
        return false;
    }

    /**
     * The host's part, as a device does it: each service the app started runs, one instance a
     * service (made anew once it stopped itself), and Android lists the app's task with the screen
     * in front on top. RemoteServerService's IM commands (type 2) run only with IM.
     */
    public static void runServices(boolean im) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        if (servicesOf != app) {
            servicesOf = app;
            services.clear();
            listed = null;
        }
        Activity top = null;
        for (Activity each : ActivityLifecycleMonitorRegistry.getInstance().getActivitiesInStage(Stage.RESUMED)) {
            top = each;
        }
        if (top != null && !top.getComponentName().equals(listed)) {
            listed = top.getComponentName();
            ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
            task.topActivity = listed;
            shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
        }
        for (Intent next; (next = shadowOf(app).getNextStartedService()) != null; ) {
            String name = next.getComponent() == null ? null : next.getComponent().getClassName();
            if (name == null || !im && RemoteServerService.class.getName().equals(name) && next.getIntExtra("type", 0) != 1) {
                continue;
            }
            ServiceController<? extends Service> running = services.get(name);
            if (running != null && shadowOf(running.get()).isStoppedBySelf()) {
                running.destroy();
                running = null;
            }
            if (running == null) {
                services.put(name, running = Robolectric.buildService(Class.forName(name).asSubclass(Service.class), next).create());
            }
            running.withIntent(next).startCommand(0, ++startId);
        }
    }

    /** Ends the services running, as the app's exit does. */
    public static void stopServices() {
        for (ServiceController<? extends Service> each : services.values()) {
            each.destroy();
        }
        services.clear();
    }

    /** The screen the activity starts next, once the bus has answered what it asked. */
    static Intent nextScreen(final Activity activity) throws Exception {
        final Intent[] next = new Intent[1];
        runUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                next[0] = shadowOf(activity).getNextStartedActivity();
                return next[0] != null;
            }
        });
        return next[0];
    }

    public static String post(String url, String type, String body) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", type);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(body.getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = connection.getInputStream()) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                bytes.write(buffer, 0, n);
            }
            return new String(bytes.toByteArray(), StandardCharsets.UTF_8);
        }
    }
}
