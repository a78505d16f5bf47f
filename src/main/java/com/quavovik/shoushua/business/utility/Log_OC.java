package com.quavovik.shoushua.business.utility;

import android.util.Log;

/**
 * The SDK's log, switched on and off as a whole.
 */
public class Log_OC {

    public static boolean enabled = true;

    public static void v(String tag, String msg) {
        if (enabled) {
            Log.v(tag, String.valueOf(msg));
        }
    }

    public static void d(String tag, String msg) {
        if (enabled) {
            Log.d(tag, String.valueOf(msg));
        }
    }
}
