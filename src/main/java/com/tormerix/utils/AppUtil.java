package com.tormerix.utils;

/**
 * System properties (through the platform's hidden android.os.SystemProperties) and the marks of
 * a transaction's start and end.
 */
public class AppUtil {

    private static volatile boolean inTrans;

    public static String getProp(String key, String def) {
        try {
            Class<?> c = Class.forName("android.os.SystemProperties");
            return (String) c.getMethod("get", String.class, String.class).invoke(null, key, def);
        } catch (Exception e) {
            return def;
        }
    }

    public static void setProp(String key, String value) {
        try {
            Class<?> c = Class.forName("android.os.SystemProperties");
            c.getMethod("set", String.class, String.class).invoke(null, key, value);
        } catch (Exception e) {
            // not allowed to this app
        }
    }

    public static void TransStart() {
        inTrans = true;
    }

    public static void TransEnd() {
        inTrans = false;
    }

    public static boolean isInTrans() {
        return inTrans;
    }
}
