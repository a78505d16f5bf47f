package com.brivinex.eke.activity.common.tinker;

/**
 * Helpers for the patch crash handler.
 */
public class TinkerUtils {

    /** Whether the crash passed through the Xposed framework (it hooks the app's classes). */
    public static boolean isXposedExists(Throwable thr) {
        for (Throwable t = thr; t != null; t = t.getCause()) {
            for (StackTraceElement element : t.getStackTrace()) {
                if (element.getClassName().startsWith("de.robv.android.xposed")) {
                    return true;
                }
            }
        }
        return false;
    }
}
