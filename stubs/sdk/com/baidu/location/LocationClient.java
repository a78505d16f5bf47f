/*
 * Stand-in for the Baidu location SDK (stubs/): a client on a device that gets no fix, so its
 * listeners are kept but never called, unless a test's own call gives the device one
 * (setDeviceFix): then each start() hands that fix to the listeners on the main thread.
 */
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
    private static BDLocation deviceFix;

    private final List<BDLocationListener> listeners = new ArrayList<>();
    private LocationClientOption option;
    private boolean started;

    public LocationClient(Context context) {
    }

    /** Where the device is from now on (null: no fix). */
    public static void setDeviceFix(BDLocation fix) { deviceFix = fix; }

    public void registerLocationListener(BDLocationListener listener) { listeners.add(listener); }
    public void unRegisterLocationListener(BDLocationListener listener) { listeners.remove(listener); }
    public void setLocOption(LocationClientOption option) { this.option = option; }

    public void start() {
        started = true;
        final BDLocation fix = deviceFix;
        if (fix != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    for (BDLocationListener listener : new ArrayList<>(listeners)) {
                        if (started) {
                            listener.onReceiveLocation(fix);
                        }
                    }
                }
            });
        }
    }

    public void stop() { started = false; }
    public boolean isStarted() { return started; }
}
