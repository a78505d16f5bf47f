package com.fennefen.xls;

import com.brivinex.eke.activity.app.GuideAppLike;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import org.greenrobot.eventbus.EventBus;
import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;

/**
 * Robolectric makes a new Application for every test in one process, while the app installs its
 * default EventBus once per process (a second install throws): forget it before each test, and
 * stop the previous test's keep-alive timer, which would otherwise post on the bus in between.
 * ARouter, too, is set up once per process: let the new Application set it up again, so that its
 * jumps start from this test's Application.
 */
public class AppStateReset implements TestEnvironmentLifecyclePlugin {

    @Override
    public void onSetupApplicationState() {
        try {
            GuideAppLike previous = GuideAppLike.getInstance();
            if (previous != null) {
                Method stop = GuideAppLike.class.getDeclaredMethod("stoptWatchTimer");
                stop.setAccessible(true);
                stop.invoke(previous);
            }
            Field bus = EventBus.class.getDeclaredField("defaultInstance");
            bus.setAccessible(true);
            bus.set(null, null);
            Field router = Class.forName("com.alibaba.android.arouter.launcher.ARouter").getDeclaredField("hasInit");
            router.setAccessible(true);
            router.set(null, false);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
