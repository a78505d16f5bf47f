package com.melmerio.trans.api;

import android.content.Context;
import android.os.SystemClock;

/**
 * System calls of the trans API: set-up with the app's context and work directory, waits, and
 * millisecond timers.
 */
public class SystemApi {

    private static Context context;
    private static String workDir;
    private static final java.util.List<Long> timers = new java.util.ArrayList<>();

    /** Keeps the context and the work directory (bytes of its path); 0 on success. */
    public static int SystemInit_Api(int mode, byte[] path, Context ctx) {
        context = ctx;
        workDir = new String(path);
        return 0;
    }

    public static void Delay_Api(int ms) {
        SystemClock.sleep(ms);
    }

    /** Starts a timer; its id for TimerCheck_Api. */
    public static synchronized int TimerSet_Api() {
        timers.add(SystemClock.elapsedRealtime());
        return timers.size() - 1;
    }

    /** 1 once the timer has run for ms milliseconds, else 0. */
    public static synchronized int TimerCheck_Api(int id, int ms) {
        return SystemClock.elapsedRealtime() - timers.get(id) >= ms ? 1 : 0;
    }
}
