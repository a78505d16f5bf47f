/*
 * Wraps the app's private preferences file in a new SecurePreferences on every call, and all typed
 * getters and setters go through that wrapper. Writes use apply, which updates memory at once and
 * saves to disk later, so they are meant for this process only. The signed-in user is stored as
 * JSON text and parsed with fastjson. The "new" flags are kept per sales person by putting the
 * sales id in front of the key.
 */
package com.fennonix.lib.manager.common.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;

import com.fennonix.lib.manager.app.BaseConstants;
import com.fennonix.lib.manager.model.vo.BaseUser;
import com.fennonix.lib.manager.security.SecurePreferences;

/**
 * The app's own preferences (BaseConstants.MAIN_SHARED_FILE_NAME). Missing numbers read as 0,
 * missing text as null.
 */
public final class SharedUtil {

    public static SecurePreferences getDefaultSharedPreferences(Context context) {
        // A new wrapper is created on each call. No instance is kept between calls.
        return new SecurePreferences(context.getSharedPreferences(BaseConstants.MAIN_SHARED_FILE_NAME, Context.MODE_PRIVATE));
    }

    /** The signed-in user, from the login answer kept under "current_user_info"; null if none. */
    public static BaseUser getCurrentUser(Context context) {
        String json = getString(context, BaseConstants.SharedKeys.CURRENT_USER_INFO);
        // If the key is missing or empty, the result is null. Otherwise the stored JSON is mapped
        // onto the fields of BaseUser.
        return TextUtils.isEmpty(json) ? null : JSONObject.parseObject(json, BaseUser.class);
    }

    public static String getString(Context context, String key) {
        return getDefaultSharedPreferences(context).getString(key, null);
    }

    public static void putString(Context context, String key, String value) {
        getDefaultSharedPreferences(context).edit().putString(key, value).apply();
    }

    public static int getInt(Context context, String key) {
        return getDefaultSharedPreferences(context).getInt(key, 0);
    }

    public static void putInt(Context context, String key, int value) {
        getDefaultSharedPreferences(context).edit().putInt(key, value).apply();
    }

    public static long getLong(Context context, String key) {
        return getDefaultSharedPreferences(context).getLong(key, 0L);
    }

    public static void putLong(Context context, String key, long value) {
        getDefaultSharedPreferences(context).edit().putLong(key, value).apply();
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return getDefaultSharedPreferences(context).getBoolean(key, defValue);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        getDefaultSharedPreferences(context).edit().putBoolean(key, value).apply();
    }

    /** Whether the signed-in sales person has something new under this index (a red dot). */
    public static boolean getNewIndex(Context context, String key, long salesId) {
        // The key is the sales id, an underscore, then the index. For example, sales id 42 with
        // key "order" reads "42_order", so each sales person's flags stay separate.
        return getBoolean(context, salesId + "_" + key, false);
    }

    public static void putNewIndex(Context context, String key, long salesId, boolean isNew) {
        putBoolean(context, salesId + "_" + key, isNew);
    }
}
