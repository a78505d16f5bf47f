/*
 * Writes info and error lines to the Android log under the tag "btjar".
 */
package com.sollanex.tkb.btjar.utils;

import android.util.Log;

/**
 * The reader library's log.
 */
public class L {

    private static final String TAG = "btjar";

    public static void i(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    /**
     * A null or empty tag falls back to "btjar"; a null message logs as "null".
     */
    public static void e(String tag, String msg) {
        Log.e(tag == null || tag.isEmpty() ? TAG : tag, String.valueOf(msg));
    }
}
