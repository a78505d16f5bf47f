package com.brivinex.eke.activity.common.tinker;

import com.brivinex.eke.activity.app.GuideUncaughtExceptionHandler;
import com.fennonix.lib.manager.app.TinkerManager;

/**
 * The mall's TinkerManager: adds the crash handler that clears patches after repeated crashes.
 */
public class GuideTinkerManager extends TinkerManager {

    public static void initFastCrashProtect() {
        Thread.setDefaultUncaughtExceptionHandler(new GuideUncaughtExceptionHandler());
    }
}
