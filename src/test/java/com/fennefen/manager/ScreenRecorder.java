package com.fennefen.manager;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.fennefen.manager.common.InjectDataRepository;
import com.fennefen.manager.networking.BaseService;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.robolectric.RuntimeEnvironment;

/**
 * A screen's view interface that records what its presenter shows on it, for tests that drive a
 * presenter through BaseService and Retrofit to the server stand-in.
 */
public final class ScreenRecorder<V> implements InvocationHandler {
    public final V view;
    private final List<Object[]> calls = new ArrayList<>();

    public ScreenRecorder(Class<V> type) {
        view = type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, this));
    }

    /** The portal's service as the Dagger graph makes it. */
    public static BaseService service() {
        return new BaseService(InjectDataRepository.getDataRepositoryComponent(RuntimeEnvironment.getApplication()).getRestClient());
    }

    /** Posts a form to the portal stand-in's own endpoint /stand-in/PATH. */
    public static String standIn(String path, String... form) throws Exception {
        FormBody.Builder body = new FormBody.Builder();
        for (int i = 0; i < form.length; i += 2) {
            body.add(form[i], form[i + 1]);
        }
        Request request = new Request.Builder().url("http://portal.example/stand-in/" + path).post(body.build()).build();
        return new OkHttpClient().newCall(request).execute().body().string();
    }

    @Override
    public synchronized Object invoke(Object proxy, Method method, Object[] args) {
        if (method.getDeclaringClass() == Object.class) {
            return "equals".equals(method.getName()) ? proxy == args[0] : "hashCode".equals(method.getName()) ? 0 : "screen";
        }
        calls.add(new Object[]{method.getName(), args == null ? new Object[0] : args});
        return null;
    }

    /** Runs the main looper until the presenter calls NAME on the view; returns its arguments. */
    public Object[] await(String name) throws InterruptedException {
        for (int i = 0; i < 1500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            synchronized (this) {
                for (Object[] call : calls) {
                    if (call[0].equals(name) || call[0].equals("showError")) {
                        calls.remove(call);
                        if (!call[0].equals(name)) {
                            fail("showError: " + ((Object[]) call[1])[0]);
                        }
                        return (Object[]) call[1];
                    }
                }
            }
            Thread.sleep(20);
        }
        fail("no " + name);
        return null;
    }

    /** The message the presenter shows as an error. */
    public String awaitError() throws InterruptedException {
        for (int i = 0; i < 1500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            synchronized (this) {
                for (Object[] call : calls) {
                    if (call[0].equals("showError")) {
                        calls.remove(call);
                        return (String) ((Object[]) call[1])[0];
                    }
                }
            }
            Thread.sleep(20);
        }
        fail("no error shown");
        return null;
    }
}
