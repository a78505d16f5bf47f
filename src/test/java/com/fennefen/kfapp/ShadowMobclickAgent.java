package com.fennefen.kfapp;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

import java.util.Map;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The umeng analytics jars do not load on a desktop JVM (their classes fail bytecode
 * verification), so the service screens' tests record no page or event statistics.
 */
@Implements(MobclickAgent.class)
public class ShadowMobclickAgent {

    @Implementation
    protected static void onResume(Context context) {
    }

    @Implementation
    protected static void onPause(Context context) {
    }

    @Implementation
    protected static void onEvent(Context context, String eventId, Map<String, String> map) {
    }
}
