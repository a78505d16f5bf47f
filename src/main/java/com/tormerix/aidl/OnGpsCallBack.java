package com.tormerix.aidl;

import com.tormerix.define.GpsSource;

/**
 * Hears a position fix or why none came.
 */
public interface OnGpsCallBack {
    void onGetGps(GpsSource gps);

    void onError(String message);
}
