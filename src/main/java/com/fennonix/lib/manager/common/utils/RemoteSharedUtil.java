/*
 * Reads and writes one preferences file that is opened with MODE_MULTI_PROCESS, so that values
 * written in one process can be read in another. The file is fetched anew on every call, which
 * lets the system reload it if another process has changed it.
 */
package com.fennonix.lib.manager.common.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.fennonix.lib.manager.app.BaseConstants;

/**
 * Preferences shared between the app's processes (the IM service runs beside the screens).
 */
public final class RemoteSharedUtil {

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences(BaseConstants.REMOTE_SHARED_FILE_NAME, Context.MODE_MULTI_PROCESS);
    }

    public static String getString(Context context, String key) {
        // A missing key reads as null.
        return preferences(context).getString(key, null);
    }

    public static void putString(Context context, String key, String value) {
        // commit writes synchronously before returning, so the value is already on disk when
        // another process reloads the file.
        preferences(context).edit().putString(key, value).commit();
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return preferences(context).getBoolean(key, defValue);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        preferences(context).edit().putBoolean(key, value).commit();
    }
}
