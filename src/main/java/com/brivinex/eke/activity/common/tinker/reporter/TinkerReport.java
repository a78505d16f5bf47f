package com.brivinex.eke.activity.common.tinker.reporter;

import com.fennonix.lib.manager.common.utils.Logger;

/**
 * Records the patch events that the crash handler meets (to the log).
 */
public class TinkerReport {
    private static final String TAG = "Tinker.TinkerReport";

    public static void onXposedCrash() {
        Logger.e(TAG, "crash caused by Xposed, patches cleaned");
    }

    public static void onFastCrashProtect() {
        Logger.e(TAG, "crashed repeatedly right after start, patches cleaned");
    }
}
