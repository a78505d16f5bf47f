package com.tw.ixlaren.im.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The IM account (user name and password) that the login keeps for the chat connection.
 */
public class PreferencesUtils {

    private static final String FILE = "im_data";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(FILE, Context.MODE_PRIVATE);
    }

    public static void putSharePre(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).commit();
    }

    public static String getSharePreStr(Context context, String key) {
        return prefs(context).getString(key, "");
    }
}
