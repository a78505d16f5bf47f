package com.melmerio.trans.api;

import android.os.SystemClock;

/**
 * Stand-in for the melmerio trans API's keypad (stubs/): nobody presses a key, so a wait lasts
 * its timeout and answers 0 (no key).
 */
public class KeyApi {

    public static int WaitKey_Api(int timeoutMs) {
        SystemClock.sleep(timeoutMs);
        return 0;
    }
}
