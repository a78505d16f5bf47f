/*
 * A started, not bound, service. On its first start it builds one location client, asks it for an
 * address-bearing fix every 60000 ms, and copies each address into the shared TWBiz.location until
 * the service is destroyed.
 */
package com.tw.ixlaren.badumap;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.tw.ixlaren.biz.TWBiz;

/**
 * Keeps the engineer's current address in TWBiz.location while the home screens run, for the
 * orders' on-door step.
 */
public class GetLocationService extends Service {

    private LocationClient mClient;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Later start commands also reach here; the null check keeps a single client and a single
        // listener.
        if (mClient == null) {
            mClient = new LocationClient(getApplicationContext());
            LocationClientOption option = new LocationClientOption();
            option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
            option.setCoorType("bd09ll");
            option.setIsNeedAddress(true);
            option.setScanSpan(60000);
            mClient.setLocOption(option);
            mClient.registerLocationListener(new BDLocationListener() {
                @Override
                public void onReceiveLocation(BDLocation location) {
                    // A fix without an address leaves the last address in place.
                    if (location != null && location.getAddrStr() != null) {
                        TWBiz.location = location.getAddrStr();
                    }
                }
            });
            mClient.start();
        }
        // If the system kills the service, it recreates it and calls this again with a null
        // intent, which the code never reads.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        if (mClient != null) {
            mClient.stop();
        }
        super.onDestroy();
    }
}
