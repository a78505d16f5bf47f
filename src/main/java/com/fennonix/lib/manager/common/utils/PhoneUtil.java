/*
 * Gives static, stateless answers about the device, the app and its processes, each read fresh
 * from the system on every call. The package lookups share one private helper that turns "not
 * found" into null, and the public getters turn that null into "" or 0. The process lookups share
 * a helper that always returns a list, never null. This lets them loop over it without checks and
 * return null or -1 when nothing matches.
 */
package com.fennonix.lib.manager.common.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.TypedValue;

import java.util.List;

/**
 * Facts about the device, the screen, this app and its processes.
 */
public final class PhoneUtil {

    /**
     * These values are the raw pixel sizes from the resources' DisplayMetrics.
     */
    public static int getScreenWith(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int sp2px(Context context, float sp) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // Adding 0.5 before the int cast rounds to the nearest pixel for positive sizes. For
        // example, 14sp at a scaled density of 2.75 gives 38.5, and 38.5 + 0.5 truncates to 39.
        return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, metrics) + 0.5f);
    }

    private static PackageInfo packageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            // If the app's own package cannot be found, this returns null, and the getters below
            // report "" or 0.
            return null;
        }
    }

    public static String getVersionName(Context context) {
        PackageInfo info = packageInfo(context);
        return info == null ? "" : info.versionName;
    }

    public static int getVersionCode(Context context) {
        PackageInfo info = packageInfo(context);
        return info == null ? 0 : info.versionCode;
    }

    public static String getAppPackageName(Context context) {
        return context.getPackageName();
    }

    public static String getAndroidId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static String getPhoneModel() {
        return Build.MODEL;
    }

    public static String getPhoneBrand() {
        return Build.BRAND;
    }

    public static String getManufacturerAndModel() {
        return Build.MANUFACTURER + " " + Build.MODEL;
    }

    public static boolean isTelephonyEnabled(Context context) {
        TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // This is true only when a SIM is present and ready. A missing telephony service counts as
        // false.
        return manager != null && manager.getSimState() == TelephonyManager.SIM_STATE_READY;
    }

    /** The name of the process this code runs in, or null if the system does not list it. */
    public static String getProcessName(Context context) {
        int pid = android.os.Process.myPid();
        // The loop compares each running process's pid with this process's pid, so the name comes
        // from the system's list.
        for (ActivityManager.RunningAppProcessInfo info : runningProcesses(context)) {
            if (info.pid == pid) {
                return info.processName;
            }
        }
        return null;
    }

    /** The id of the app's process with the given name, or -1. */
    public static int getProcessIdByPkgName(Context context, String processName) {
        for (ActivityManager.RunningAppProcessInfo info : runningProcesses(context)) {
            // This returns the pid of the first process whose name matches exactly.
            if (info.processName.equals(processName)) {
                return info.pid;
            }
        }
        return -1;
    }

    private static List<ActivityManager.RunningAppProcessInfo> runningProcesses(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> list = manager == null ? null : manager.getRunningAppProcesses();
        // An empty list stands in for a missing service or a null answer, so both lookups simply
        // find nothing.
        return list == null ? java.util.Collections.<ActivityManager.RunningAppProcessInfo>emptyList() : list;
    }
}
