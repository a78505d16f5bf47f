/*
 * Handles callbacks from the Xiaomi push SDK and logs each one. Clicking a notification opens
 * SplashActivity. When a notification arrives, it starts RemoteServerService and sends TCP message
 * code 4. A successful register command result stores its first argument in shared preferences
 * under push_token_id, and a failed one is only logged.
 */
package com.brivinex.eke.activity.receiver;

import android.content.Context;
import android.content.Intent;

import com.brivinex.eke.activity.common.utils.Util;
import com.brivinex.eke.activity.controller.SplashActivity;
import com.fennonix.lib.manager.common.utils.Logger;
import com.fennonix.lib.manager.common.utils.SharedUtil;
import com.fennonix.lib.manager.service.RemoteServerService;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import java.util.List;

/**

 * Description：小米推送
 *
 */
public class XiaomiPushReceiver extends PushMessageReceiver {

    @Override
    public void onReceiveMessage(Context context, MiPushMessage miPushMessage) {
        super.onReceiveMessage(context, miPushMessage);
        Logger.d("fennonix-im", "XiaomiPushReceiver->onReceiveMessage, message : " + miPushMessage.toString());
    }

    /**
     * Pass-through messages are only logged and get no further handling here.
     */
    @Override
    public void onReceivePassThroughMessage(Context context, MiPushMessage miPushMessage) {
        super.onReceivePassThroughMessage(context, miPushMessage);
        Logger.d("fennonix-im", "XiaomiPushReceiver->onReceivePassThroughMessage, message : " + miPushMessage.toString());
    }

    @Override
    public void onNotificationMessageClicked(Context context, MiPushMessage miPushMessage) {
        super.onNotificationMessageClicked(context, miPushMessage);
        Logger.d("fennonix-im", "XiaomiPushReceiver->onNotificationMessageClicked, message : " + miPushMessage.toString());
        Intent intent = new Intent(context, SplashActivity.class);
        // Android requires this flag when an activity is started from a context that is not an
        // Activity, as in this receiver callback.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    public void onNotificationMessageArrived(Context context, MiPushMessage miPushMessage) {
        super.onNotificationMessageArrived(context, miPushMessage);
        Logger.d("fennonix-im", "XiaomiPushReceiver->onNotificationMessageArrived, message : " + miPushMessage.toString());
        Intent engineIntent = new Intent(context, RemoteServerService.class);
        context.startService(engineIntent);
        Util.sendTcpMessage(4, null);
    }

    @Override
    public void onCommandResult(Context context, MiPushCommandMessage message) {
        Logger.v("fennonix-im", "XiaomiPushReceiver->onCommandResult : " + message.toString());
        String command = message.getCommand();
        List<String> arguments = message.getCommandArguments();
        // Only the first argument is kept. If the argument list is null or empty, cmdArg is null,
        // and a successful register then stores null as the token.
        String cmdArg = ((arguments != null && arguments.size() > 0) ? arguments.get(0) : null);
        // Results of any command other than register are logged above and otherwise ignored.
        if ("register".equals(command)) {
            // A result code of 0 counts as success. Any other value is logged as a failure and
            // leaves the stored token unchanged.
            if (message.getResultCode() == 0L) {
                Logger.d("fennonix-im", "XiaomiPushReceiver->onCommandResult, cmdArg : " + cmdArg);
                SharedUtil.putString(context, "push_token_id", cmdArg);
            } else {
                Logger.e("fennonix-im", "XiaomiPushReceiver->onCommandResult, register fail.");
            }
        }
    }
}
