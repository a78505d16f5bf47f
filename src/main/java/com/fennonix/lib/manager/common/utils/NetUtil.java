/*
 * Reads the active network from ConnectivityManager and reports either whether it is connected or
 * which kind it is. Both methods treat a missing service, no active network and a network that is
 * not yet connected the same way: as offline.
 */
package com.fennonix.lib.manager.common.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.fennonix.lib.manager.app.BaseConstants;

/**
 * The device's network state.
 */
public final class NetUtil {

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The system can return null for the service, and getActiveNetworkInfo returns null when
        // there is no network. Both cases fall through to the offline answer.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** BaseConstants.NetworkType: TYPE_WIFI, TYPE_3G, TYPE_2G (mobile), or 0 when offline. */
    public static int getNetworkType(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return 0;
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return BaseConstants.NetworkType.TYPE_WIFI;
        }
        // Every connected network that is not Wi-Fi reaches this switch. Only the four listed
        // mobile subtypes count as 2G. Any other subtype, including unknown, reports TYPE_3G.
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
                return BaseConstants.NetworkType.TYPE_2G;
            default:
                return BaseConstants.NetworkType.TYPE_3G;
        }
    }
}
