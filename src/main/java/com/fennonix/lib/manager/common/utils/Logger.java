/*
 * Wraps android.util.Log so that verbose and debug output can be switched off in one place, while
 * info and error lines are always written. Each method passes the message through String.valueOf,
 * so a null message is logged as the text "null".
 */
package com.fennonix.lib.manager.common.utils;

import android.util.Log;

/**
 * Log output of the app; verbose and debug lines only while sIsDebug is set.
 */
public final class Logger {

    /**
     * This flag is public and mutable, so any caller can switch debug output at run time. It
     * starts out on.
     */
    public static boolean sIsDebug = true;

    public static void v(String tag, String msg) {
        if (sIsDebug) {
            Log.v(tag, String.valueOf(msg));
        }
    }

    public static void d(String tag, String msg) {
        if (sIsDebug) {
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void d(String tag, String msg, Throwable tr) {
        if (sIsDebug) {
            Log.d(tag, String.valueOf(msg), tr);
        }
    }

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
