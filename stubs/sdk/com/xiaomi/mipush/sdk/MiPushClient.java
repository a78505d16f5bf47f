/*
 * Stand-in for the Xiaomi push SDK (stubs/): this device has no push service, so a
 * registration is kept but never answered.
 */
package com.xiaomi.mipush.sdk;

import android.content.Context;

public class MiPushClient {
    private static String appId;

    public static void registerPush(Context context, String id, String key) {
        appId = id;
    }
}
