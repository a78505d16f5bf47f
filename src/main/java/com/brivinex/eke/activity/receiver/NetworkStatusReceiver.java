/*
 * Reacts to system connectivity broadcasts. Each one is re-sent inside the app through
 * LocalBroadcastManager. Then, depending on whether NetUtil reports a usable network, it either
 * starts RemoteServerService, sends TCP message codes 5 and 4, and sets watch timer state 0, or
 * sends code 7 and sets timer state 1.
 */
package com.brivinex.eke.activity.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v4.content.LocalBroadcastManager;

import com.brivinex.eke.activity.common.utils.Util;
import com.fennonix.lib.manager.common.utils.Logger;
import com.fennonix.lib.manager.common.utils.NetUtil;
import com.fennonix.lib.manager.service.RemoteServerService;

/**
 * Description：网络状态broadcast
 *
 */
public class NetworkStatusReceiver extends BroadcastReceiver {

    /**
     * Created lazily from the first onReceive call's context and reused for later broadcasts.
     */
    private LocalBroadcastManager mBroadcastManager = null;

    @Override
    public void onReceive(Context context, Intent intent) {
        Logger.d("fennonix-im", "NetworkStatusReceiver->onReceive.");
        if (mBroadcastManager == null) {
            mBroadcastManager = LocalBroadcastManager.getInstance(context);
        }
        // 如果相等的话就说明网络状态发生了变化
        if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
            // The forwarded intent carries only the action and none of the original extras, so
            // in-app listeners must look up network state themselves.
            Intent intentNetWork = new Intent();
            intentNetWork.setAction(ConnectivityManager.CONNECTIVITY_ACTION);
            mBroadcastManager.sendBroadcast(intentNetWork);
            boolean isNetworkActive = NetUtil.isNetworkAvailable(context);
            if (isNetworkActive) {
                // Restart the background service and reconnect
                Intent networkChangedIntent = new Intent(context, RemoteServerService.class);
                context.startService(networkChangedIntent);
                Util.sendTcpMessage(5, null);
                Util.sendTcpMessage(4, null);
                Util.updateImWatchTimer(0);
            } else {
                Util.sendTcpMessage(7, null);
                Util.updateImWatchTimer(1);
            }
        }
    }
}
