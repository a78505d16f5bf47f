/*
 * Counts started activities to tell whether the app is in the foreground, and notifies listeners
 * only when the count goes from 0 to 1 and from 1 back to 0. get() lazily creates one instance per
 * Application, registers it for lifecycle callbacks and caches it; remove() undoes both. The
 * counter mStarted is its only state. Listeners sit in a copy-on-write list, so they can be added
 * or removed during a notification.
 */
package com.brivinex.eke.activity.common.listener;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Tells whether the app is in the foreground (one of its activities started) or the background,
 * and tells listeners when that changes. One per Application.
 */
public class Foreground implements Application.ActivityLifecycleCallbacks {
    /**
     * Weak keys let an Application be collected without an explicit remove.
     */
    private static final Map<Application, Foreground> sInstances = new WeakHashMap<>();

    private final List<OnForegroundListener> mListeners = new CopyOnWriteArrayList<>();
    private int mStarted = 0;

    public interface OnForegroundListener {
        void onBecameForeground();

        void onBecameBackground();
    }

    public static synchronized Foreground get(Application application) {
        Foreground foreground = sInstances.get(application);
        if (foreground == null) {
            foreground = new Foreground();
            // Only starts after this call are counted. An activity that had already started when
            // get() first ran leaves mStarted one short.
            application.registerActivityLifecycleCallbacks(foreground);
            sInstances.put(application, foreground);
        }
        return foreground;
    }

    public static synchronized void remove(Application application) {
        Foreground foreground = sInstances.remove(application);
        if (foreground != null) {
            application.unregisterActivityLifecycleCallbacks(foreground);
        }
    }

    public boolean isForeground() {
        return mStarted > 0;
    }

    public boolean isBackground() {
        return mStarted <= 0;
    }

    public void addOnForegroundListener(OnForegroundListener listener) {
        mListeners.add(listener);
    }

    public void removeOnForegroundListener(OnForegroundListener listener) {
        mListeners.remove(listener);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // The post-increment compares the old value, so only the start that lifts the count from 0
        // to 1 notifies. A second activity starting over a first does not.
        if (mStarted++ == 0) {
            for (OnForegroundListener listener : mListeners) {
                listener.onBecameForeground();
            }
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // The mStarted > 0 guard keeps the count from going negative on an uncounted stop. Only
        // the stop that brings it to 0 notifies.
        if (mStarted > 0 && --mStarted == 0) {
            for (OnForegroundListener listener : mListeners) {
                listener.onBecameBackground();
            }
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
