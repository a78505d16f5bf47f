/*
 * Posts chat and business notifications to the status bar, throttling sound and vibration and
 * briefly waking the screen. The public notify and init methods first check isShowNotification.
 * They then build an Intent and text and pass them to baseNotifyUserInfo, which uses a
 * channel-based builder on Android O and later and a compat builder before that. Static state is
 * shared by all calls: sLastNotifyTime silences alerts within 2 seconds of the previous one, and
 * the lazily created PowerManager and wake lock, with mLastWakeTime, limit screen wakeups to one
 * per 5 seconds.
 */
package com.brivinex.eke.activity.common.notify;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.support.v4.app.NotificationCompat;
import android.text.SpannableString;

import com.fennefen.xls.R;
import com.brivinex.eke.activity.app.GuideAppLike;
import com.brivinex.eke.activity.common.chat.ParseUtil;
import com.brivinex.eke.activity.common.utils.FaceConversionUtil;
import com.brivinex.eke.activity.common.utils.Util;
import com.brivinex.eke.activity.controller.BossMainTabActivity;
import com.brivinex.eke.activity.controller.ChatCustomerActivity;
import com.brivinex.eke.activity.controller.SaleMainTabActivity;
import com.brivinex.eke.activity.db.dao.ChatInfo;
import com.brivinex.eke.activity.db.dao.GroupMember;
import com.brivinex.eke.activity.model.vo.CustomerVo;
import com.fennonix.lib.manager.common.utils.SharedUtil;

/**
 * 消息通知
 */
public class FennonixNotificationManager {

    /**
     * Time in ms of the last notification passed through showNotifySound; 0 means none yet, so the
     * first notification always alerts.
     */
    private static long sLastNotifyTime = 0L;

    /**
     * Time of the last wake attempt accepted by lightScreen; 0 until the first call, which
     * therefore always passes the 5-second check.
     */
    private static volatile long mLastWakeTime = 0L;
    /**
     * Created together with mPowerManager on the first lightScreen call and dropped by release.
     */
    private static PowerManager.WakeLock mWakeLock = null;
    private static PowerManager mPowerManager = null;

    /**
     * 通知单聊的对象
     *
     * @param notifyId
     * @param context
     * @param intent
     * @param customer
     * @param title
     */
    public static void notifySingleInfo(int notifyId, Context context, Intent intent, CustomerVo customer, String title) {
        if (isShowNotification(context)) {
            // Fallback heading used when no customer is given.
            String notifyTitle = "示例用户";
            if (null != customer) {
                notifyTitle = Util.getDisplayName(customer);
            }
            baseNotifyUserInfo(notifyId, context, intent, notifyTitle, title);
        }
    }

    /**
     * 通知群聊的对象
     *
     * @param notifyId
     * @param context
     * @param intent
     * @param memberName
     * @param keyword
     */
    public static void notifyGroupInfo(int notifyId, Context context, Intent intent, String memberName, String keyword) {
        if (isShowNotification(context)) {
            String notifyTitle = context.getString(R.string.system_group_name);
            // Shown as "memberName : keyword", e.g. a sender name and a message keyword joined with " : ".
            String title = memberName + " : " + keyword;
            baseNotifyUserInfo(notifyId, context, intent, notifyTitle, title);
        }
    }

    /**
     * Passes the caller's heading and text through unchanged; only the isShowNotification check
     * applies.
     */
    public static void notifyBizInfo(int notifyId, Context context, Intent intent, String notifyTitle, String title) {
        if (isShowNotification(context)) {
            baseNotifyUserInfo(notifyId, context, intent, notifyTitle, title);
        }
    }

    /**
     * 发送通知
     *
     * @param notifyId
     * @param context
     * @param intent
     * @param notifyTitle
     * @param title
     */
    private static void baseNotifyUserInfo(int notifyId, Context context, Intent intent, String notifyTitle, String title) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The parameter named title becomes the notification body, and notifyTitle becomes its
        // heading.
        SpannableString expressionString = FaceConversionUtil.getExpressionString(context, title);
        // Using notifyId as the request code gives each conversation its own PendingIntent.
        // FLAG_UPDATE_CURRENT replaces the extras of an existing one with the same id, so a
        // repeated notification opens with the newest intent.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, notifyId, intent, PendingIntent.FLAG_UPDATE_CURRENT);


        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            // id 需要唯一, 自定义
            final String id = context.getString(com.umeng.umzid.R.string.app_name);
            NotificationChannel mChannel = null;

            // Creating a channel whose id already exists does nothing on the platform, so running
            // this on every notification does not duplicate channels; HIGH importance lets the
            // notification pop up.
            mChannel = new NotificationChannel(id, context.getString(com.umeng.umzid.R.string.app_name), NotificationManager.IMPORTANCE_HIGH);
            notificationManager.createNotificationChannel(mChannel);

            Notification.Builder builder = new Notification.Builder(context, id);
            builder.setContentTitle(notifyTitle)
                    .setAutoCancel(true)
                    .setContentText(expressionString)
                    .setTicker("你有一条新消息！")
                    .setWhen(System.currentTimeMillis())
                    .setOngoing(false)
                    .setSmallIcon(R.drawable.ic_launcher);
            // Called before build so the defaults and group set there are included. lightScreen
            // also runs here after some init methods already called it, but its 5-second window
            // keeps the second call from acquiring again.
            showNotifySound(builder);
            lightScreen(context);
            builder.setContentIntent(pendingIntent);
            // Posting with the same id replaces the earlier notification for that conversation
            // instead of stacking a new one.
            notificationManager.notify(notifyId, builder.build());

        } else {

            NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
            builder.setContentTitle(notifyTitle)
                    .setAutoCancel(true)
                    .setContentText(expressionString)
                    .setTicker("你有一条新消息！")
                    .setWhen(System.currentTimeMillis())
                    .setOngoing(false)
                    .setSmallIcon(R.drawable.ic_notification);
            showNotifySound(builder);
            lightScreen(context);
            builder.setContentIntent(pendingIntent);
            notificationManager.notify(notifyId, builder.build());
        }
    }

    /**
     * 2秒内的连续通知不再响铃振动
     */
    private static void showNotifySound(Notification.Builder builder) {
        // Example: last notify at t=10000 and now t=11500 gives 1500 <= 2000, so defaults are
        // cleared; at t=12500 the gap is 2500 and sound, vibration and lights apply. The timestamp
        // is updated on every call, so a stream arriving every 1.5 s stays silent after the first.
        if (sLastNotifyTime != 0L && (System.currentTimeMillis() - sLastNotifyTime <= 2000L)) {
            builder.setDefaults(0);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // Channel importance overrides defaults; a non-summary child with summary-only
                // alerting stays quiet.
                builder.setGroup("fennonixQuiet").setGroupAlertBehavior(Notification.GROUP_ALERT_SUMMARY);
            }
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                builder.setVisibility(Notification.VISIBILITY_PUBLIC);
            }
            builder.setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE | Notification.DEFAULT_LIGHTS);
        }
        sLastNotifyTime = System.currentTimeMillis();
    }

    /**
     * Compat-builder variant with the same 2-second rule but without the group settings.
     */
    private static void showNotifySound(NotificationCompat.Builder builder) {
        if (sLastNotifyTime != 0L && (System.currentTimeMillis() - sLastNotifyTime <= 2000L)) {
            builder.setDefaults(0);
        } else {
            builder.setVisibility(Notification.VISIBILITY_PUBLIC);
            builder.setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE | Notification.DEFAULT_LIGHTS);
        }
        sLastNotifyTime = System.currentTimeMillis();
    }

    /**
     * 亮屏操作，保持5S左右
     */
    private static void lightScreen(Context context) {
        // The power manager and wake lock are created once and cached; after release they are
        // rebuilt here on the next call.
        if (null == mPowerManager) {
            // "power" is the value of Context.POWER_SERVICE.
            mPowerManager = ((PowerManager) context.getSystemService("power"));
            mWakeLock = mPowerManager.newWakeLock(PowerManager.ACQUIRE_CAUSES_WAKEUP
                    | PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "fennonixWakeLock");
        }
        long nowTime = System.currentTimeMillis();
        // Example: a wake at t=0 blocks calls at t=3000, and a call at t=6000 passes.
        // mLastWakeTime is updated even when the screen is already on, so the window counts from
        // the last accepted attempt.
        if (mLastWakeTime == 0L || (nowTime - mLastWakeTime > 5000L)) {
            mLastWakeTime = nowTime;
            if (!mPowerManager.isScreenOn()) {
                // The timed acquire lets go by itself after 5000 ms, so no matching release call
                // is needed.
                mWakeLock.acquire(5000L);
            }
        }
    }

    /**
     * 消息释放
     */
    public static void release() {
        // Only drops the cached references; a lock acquired with a timeout still expires on its
        // own.
        mPowerManager = null;
        mWakeLock = null;
    }

    /**
     * 清空所有消息
     *
     * @param context
     */
    public static void clearAll(Context context) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Removes every notification this app has posted, not only chat ones.
        notificationManager.cancelAll();
    }

    /**
     * 群聊消息通知
     *
     * @param context
     * @param chatInfo
     * @param result
     */
    public static void initGroupNotify(Context context, ChatInfo chatInfo, GroupMember result) {
        if (isShowNotification(context)) {
            lightScreen(context);
            Bundle bundle = new Bundle();
            // The group id goes under the key data. The tab index depends on the login: 2 for the
            // sales main tab, 1 for the boss main tab.
            bundle.putLong("data", chatInfo.getGroupId());
            Intent intent;
            if (!Util.isBossLogin(context)) {
                intent = new Intent(context, SaleMainTabActivity.class);
                bundle.putInt("index", 2);
            } else {
                intent = new Intent(context, BossMainTabActivity.class);
                // When the stored role value equals 5, it is forwarded as the loginRole extra.
                if (SharedUtil.getInt(context, "current_login_role_issales_manager") == 5) {
                    intent.putExtra("loginRole", 5);
                }
                bundle.putInt("index", 1);
            }
            // The processed copy supplies both the notification id and the keyword text below.
            ChatInfo chatDate = Util.processFaceChar(GuideAppLike.sFaceMap, chatInfo);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtras(bundle);
            // The long group id is turned into an int by Util.convertLongToInt and used as the
            // notification and request id, so each group reuses one notification slot.
            notifyGroupInfo(Util.convertLongToInt(chatDate.getGroupId()), context, intent, result.getName(), ParseUtil.getChatKeyWord(context, chatDate));
        }
    }

    /**
     * 唤醒聊天的消息通知
     *
     * @param context
     * @param chatInfo
     * @param result
     */
    public static void initWakeNotify(Context context, ChatInfo chatInfo, CustomerVo result) {
        if (isShowNotification(context)) {
            Intent intent;
            if (!Util.isBossLogin(context)) {
                intent = new Intent(context, SaleMainTabActivity.class);
            } else {
                intent = new Intent(context, BossMainTabActivity.class);
                if (SharedUtil.getInt(context, "current_login_role_issales_manager") == 5) {
                    intent.putExtra("loginRole", 5);
                }
            }
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // The sender id becomes the notification id through its decimal string, and an id
            // outside int range makes parseInt throw NumberFormatException. This path passes the
            // unprocessed chatInfo and no extras.
            notifySingleInfo(Integer.parseInt(String.valueOf(chatInfo.getFrom())), context, intent, result, ParseUtil.getChatKeyWord(context, chatInfo));
        }
    }

    /**
     * 一对一聊天消息通知
     *
     * @param context
     * @param chatInfo
     * @param result
     */
    public static void initChatNotify(Context context, ChatInfo chatInfo, CustomerVo result) {
        if (isShowNotification(context)) {
            lightScreen(context);
            ChatInfo chatDate = Util.processFaceChar(GuideAppLike.sFaceMap, chatInfo);
            long nowCustomerId = SharedUtil.getLong(context, "now_talking_customer");
            // Skips the notification only when ChatCustomerActivity is on top and already talking
            // to this sender. Example: from=42 with now_talking_customer=42 and that screen on top
            // gives no notification; from=43 still notifies.
            if (!(Util.getTopActivity(context, ChatCustomerActivity.class) && chatDate.getFrom() == nowCustomerId)) {
                Intent intent = new Intent(context, ChatCustomerActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                Bundle bundle = new Bundle();
                bundle.putSerializable("customer_info", result);
                // A sender id of 8 gets type 8; every other sender gets type 0.
                bundle.putInt("type", chatDate.getFrom() == 8 ? 8 : 0);
                intent.putExtras(bundle);
                notifySingleInfo(Integer.parseInt(String.valueOf(chatDate.getFrom())), context, intent, result, ParseUtil.getChatKeyWord(context, chatDate));
            }
        }
    }


    /**
     * 首页接受通知的消息通知
     *
     * @param context
     * @param id
     * @param title
     * @param content
     * @param intent
     */
    private static void makeNotification(Context context, int id, String title, String content, Intent intent) {
        // Always uses the compat builder whatever the API level, never calls lightScreen, and
        // shares the 2-second sound throttle with the chat notifications.
        NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context);
        PendingIntent pendingIntent = PendingIntent.getActivity(context, id, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        mBuilder.setContentTitle(title)
                .setAutoCancel(true)
                .setContentText(content)
                .setTicker("你有新通知！")
                .setWhen(System.currentTimeMillis())
                .setOngoing(false)
                .setSmallIcon(R.drawable.ic_notification);
        showNotifySound(mBuilder);
        mBuilder.setContentIntent(pendingIntent);
        mNotificationManager.notify(id, mBuilder.build());
    }


    private static boolean isShowNotification(Context context) {
        // Boss logins always get notifications; other logins follow the is_notification_prompt
        // preference, which is treated as true when unset.
        return (Util.isBossLogin(context) || SharedUtil.getBoolean(context, "is_notification_prompt", true));
    }


}
