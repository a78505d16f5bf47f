package com.fennefen.manager.utils;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.support.annotation.NonNull;

import com.fennefen.manager.model.OrderItemBean;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Process-wide wrapper over one preferences file. The first Context passed in fixes the file, and
 * every later call shares it.
 */
public class Prefs {
    private static final String preferencesName = "default_sharedpreferences";

    private static final String LENGTH = "_length";

    private static final double DEFAULT_DOUBLE_VALUE = -1;
    private static final long DEFAULT_LONG_VALUE = -1;
    private static final float DEFAULT_FLOAT_VALUE = -1;
    private static final int DEFAULT_INT_VALUE = -1;
    private static final boolean DEFAULT_BOOLEAN_VALUE = false;
    private static final String DEFAULT_STRING_VALUE = "";

    private static SharedPreferences sharedPreferences;
    private static Prefs prefsInstance;

    /**
     * @param context Context to obtain {@link Application} context through
     */
    private Prefs(@NonNull Context context) {
        if (sharedPreferences == null) {
            // The application context is stored so the static field does not keep an activity
            // alive.
            sharedPreferences = context.getApplicationContext().getSharedPreferences(preferencesName, Context.MODE_PRIVATE);
        }
    }

    /**
     * @param context calling context used to initialize the singleton
     * @return the singleton
     */
    public static Prefs with(@NonNull Context context) {
        if (prefsInstance == null) {
            prefsInstance = new Prefs(context);
        }

        return prefsInstance;
    }

    /**
     * @param what
     * @return an empty string if no value is associated with that key
     */
    public String get(String what) {
        return sharedPreferences.getString(what, DEFAULT_STRING_VALUE);
    }

    public String get(String what, String defaultString) {
        return sharedPreferences.getString(what, defaultString);
    }

    public void set(String where, String what) {
        sharedPreferences.edit().putString(where, what).apply();
    }

    public int getInt(String what) {
        return sharedPreferences.getInt(what, DEFAULT_INT_VALUE);
    }

    public int getInt(String what, int defaultInt) {
        return sharedPreferences.getInt(what, defaultInt);
    }

    public void setInt(String where, int what) {
        sharedPreferences.edit().putInt(where, what).apply();
    }

    public double getDouble(String what) {
        // A double is stored as the raw bits of a long, e.g. 1.5 is kept as 0x3FF8000000000000. A
        // missing key returns -1.
        return !contains(what) ? DEFAULT_DOUBLE_VALUE : Double.longBitsToDouble(getLong(what));
    }

    public double getDouble(String what, double defaultDouble) {
        return contains(what) ? Double.longBitsToDouble(getLong(what)) : defaultDouble;
    }

    public void setDouble(String where, double what) {
        // Raw bits keep NaN payloads and -0.0 exactly; read it back only through getDouble, not
        // getLong.
        setLong(where, Double.doubleToRawLongBits(what));
    }

    public float setFloat(String what) {
        return sharedPreferences.getFloat(what, DEFAULT_FLOAT_VALUE);
    }

    public float egtFloat(String what, float defaultFloat) {
        return sharedPreferences.getFloat(what, defaultFloat);
    }

    public void setFloat(String where, float what) {
        sharedPreferences.edit().putFloat(where, what).apply();
    }

    public long getLong(String what) {
        return sharedPreferences.getLong(what, DEFAULT_LONG_VALUE);
    }

    public long getLong(String what, long defaultLong) {
        return sharedPreferences.getLong(what, defaultLong);
    }

    public void setLong(String where, long what) {
        sharedPreferences.edit().putLong(where, what).apply();
    }

    public boolean getBoolean(String what) {
        return sharedPreferences.getBoolean(what, DEFAULT_BOOLEAN_VALUE);
    }

    public boolean getBoolean(String what, boolean defaultBoolean) {
        return sharedPreferences.getBoolean(what, defaultBoolean);
    }

    public void setBoolean(String where, boolean what) {
        sharedPreferences.edit().putBoolean(where, what).apply();
    }

    /**
     * Uses {@link SharedPreferences.Editor#putStringSet(String, Set<String>)}
     * <p/>
     * Only in AndroidSDK 11+
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void putStringSet(String key, Set<String> value) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            sharedPreferences.edit().putStringSet(key, value).apply();
        } else {
            putOrderedStringSet(key, value);
        }
    }

    /**
     * Ordered set to use SharedPreferences in older SDKs.
     * Set {@link #putStringSet(String, java.util.Set)} is unsupported if min SDK is < 11
     *
     * @param key
     * @param value
     */
    public void putOrderedStringSet(String key, Set<String> value) {
        int index = 0;

        int stringSetLength = 0;
        // Reads the old length before it is overwritten so leftover indexed entries can be
        // removed.
        if (sharedPreferences.contains(key + LENGTH)) {
            // First read what the value was
            stringSetLength = getInt(key + LENGTH);
        }

        // Layout: key_length holds the count and key[0]..key[n-1] hold the values in iteration
        // order.
        setInt(key + LENGTH, value.size()); // Store the new length

        // Write the current set values
        for (String aValue : value) {
            set(key + "[" + index + "]", aValue);
            index++;
        }
        // Erase any old set values that are no longer part of the Set
        for (; index < stringSetLength; index++) {
            // Removes stale entries, e.g. old length 5 and new size 3 removes key[3] and key[4].
            remove(key + "[" + index + "]");
        }
    }

    /**
     * Restore preferences as a set, from indexed entries on older SDKs.
     * {@see #getOrderedStringSet(String, java.util.Set)}
     *
     * @param key
     * @param defValue the default set of Strings to return
     * @return the restored set of strings
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public Set<String> getStringSet(String key, Set<String> defValue) {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB ? sharedPreferences
                .getStringSet(key, defValue) : getOrderedStringSet(key,
                defValue);
    }

    public Set<String> getOrderedStringSet(String key, Set<String> defValue) {
        // Check if ordered Set was used
        if (contains(key + LENGTH)) {

            // A LinkedHashSet keeps the stored index order; equal values collapse, and a missing
            // index reads as "".
            Set<String> set = new LinkedHashSet<>();
            // Restore a previously used Set
            int stringSetLength = getInt(key + LENGTH);
            // A negative stored length yields an empty set, not the default.
            if (stringSetLength >= 0) {

                for (int index = 0; index < stringSetLength; index++) {
                    set.add(get(key + "[" + index + "]"));
                }
            }
            return set;
        }
        return defValue;
    }

    /**
     * Remove a value from the preferences.
     * If the original value was an ordered set
     * of Strings the rest of the values will be removed, too.
     */
    public void remove(String key) {
        // Check if ordered Set was used
        if (contains(key + LENGTH)) {
            // Restore a previously used Set
            int stringSetLength = getInt(key + LENGTH);
            if (stringSetLength >= 0) {

                // Clears the length entry and every indexed entry before the plain key, so no
                // orphaned key[i] remain.
                sharedPreferences.edit().remove(key + LENGTH).apply();

                for (int index = 0; index < stringSetLength; index++) {
                    sharedPreferences.edit().remove(key + "[" + index + "]").apply();
                }
            }
        }
        sharedPreferences.edit().remove(key).apply();
    }

    public boolean contains(String key) {
        return sharedPreferences.contains(key);
    }

    /**
     * Clears all data
     */
    public void clear() {
        sharedPreferences.edit().clear().apply();
    }

    public void setOrderBean(String key,OrderItemBean orderBean){
        Gson gson = new Gson();
        String strJson = gson.toJson(orderBean);
        sharedPreferences.edit().putString(key,strJson).apply();
    }

    public OrderItemBean getOrderBean(String key){
        OrderItemBean bean = null;
        // Returns null when nothing is stored under the key.
        String str = sharedPreferences.getString(key,null);
        if (str != null){
            Gson gson = new Gson();
            Type type = new TypeToken<OrderItemBean>(){}.getType();
            bean = gson.fromJson(str,type);
        }
        return bean;
    }
}
