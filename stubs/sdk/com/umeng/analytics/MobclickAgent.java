package com.umeng.analytics;

import android.content.Context;
import java.util.Map;

/**
 * Stand-in for the umeng analytics SDK (stubs/): the served jars don't load on a desktop JVM
 * (their classes fail bytecode verification), and an analytics service is not rebuilt here, so
 * pages, events and errors are reported nowhere.
 */
public class MobclickAgent {

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }

    public static void onEvent(Context context, String eventId) {
    }

    public static void onEvent(Context context, String eventId, Map<String, String> attributes) {
    }

    public static void reportError(Context context, String error) {
    }

    public static void onKillProcess(Context context) {
    }
}
