/*
 * Stand-in for the Baidu location SDK (stubs/): a client on a device that gets no fix, so its
 * listeners are kept but never called.
 */
package com.baidu.location;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
    private final List<BDLocationListener> listeners = new ArrayList<>();
    private LocationClientOption option;
    private boolean started;

    public LocationClient(Context context) {
    }

    public void registerLocationListener(BDLocationListener listener) { listeners.add(listener); }
    public void setLocOption(LocationClientOption option) { this.option = option; }
    public void start() { started = true; }
    public void stop() { started = false; }
    public boolean isStarted() { return started; }
}
