/*
 * Thin wrappers over android.util.Log that always use the tag "kfapp"; String.valueOf turns a null
 * message into "null".
 */
package com.fennefen.kfapp.utils;

import android.util.Log;

/**
 * 日志输出
 */
public class LogUtil {
    public static final String TAG = "kfapp";

    public static void i(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        // tag is prepended to the message text, not used as the log tag.
        Log.i(TAG, tag + String.valueOf(msg));
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }
}
