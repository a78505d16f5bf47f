package com.fennefen.manager.common;

import android.util.Log;

/**
 * The manager's debug log, under one tag.
 */
public class GasLogger {

    private static final String TAG = "GasLogger";

    public static void d(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }
}
