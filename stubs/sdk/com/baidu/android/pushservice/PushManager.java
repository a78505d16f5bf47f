/*
 * Stand-in for the Baidu push SDK (stubs/): no push service runs here, so startWork binds no
 * channel (com.baidu.push.Utils.channelId stays unset) and no message ever arrives.
 */
package com.baidu.android.pushservice;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class PushManager {
    private static final Map<Integer, CustomPushNotificationBuilder> builders = new HashMap<>();
    private static String apiKey;

    public static void startWork(Context context, int loginType, String key) {
        apiKey = key;
    }

    public static void setNotificationBuilder(Context context, int id, CustomPushNotificationBuilder builder) {
        builders.put(id, builder);
    }
}
