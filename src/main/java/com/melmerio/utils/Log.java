package com.melmerio.utils;

/**
 * Debug log of the trans API and the pinpad update: one line to logcat under the tag "melmerio".
 */
public class Log {

    private static final String TAG = "melmerio";

    public static void writeLog(String msg) {
        android.util.Log.d(TAG, msg);
    }
}
