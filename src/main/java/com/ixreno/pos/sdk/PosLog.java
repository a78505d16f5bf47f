/*
 * Passes each message to android.util.Log at debug, warning or error level, with String.valueOf
 * turning a null message into "null".
 */
package com.ixreno.pos.sdk;

import android.util.Log;

/**
 * The reader SDK's log.
 */
public class PosLog {

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void w(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
