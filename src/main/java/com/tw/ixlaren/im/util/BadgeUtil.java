package com.tw.ixlaren.im.util;

import android.content.Context;
import android.content.Intent;

/**
 * The unread count on the launcher icon, set through the launchers' badge broadcast.
 */
public class BadgeUtil {

    public static void resetBadgeCount(Context context) {
        Intent intent = new Intent("android.intent.action.BADGE_COUNT_UPDATE");
        intent.putExtra("badge_count", 0);
        intent.putExtra("badge_count_package_name", context.getPackageName());
        context.sendBroadcast(intent);
    }
}
