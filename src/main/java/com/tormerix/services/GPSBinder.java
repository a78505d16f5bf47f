/*
 * Bridges JavaScript callers to a separate location-service app through an explicit service intent
 * and broadcasts. The constructor starts that service; if starting throws, it marks GPS unusable
 * and throws a localized message instead. startGPS stores the callback, registers a receiver for
 * location broadcasts and broadcasts a start request. Each location broadcast fills one reused
 * GpsSource and hands it to the stored callback. closeGPS unregisters the receiver only when it is
 * registered, then broadcasts a stop request.
 */
package com.tormerix.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.webkit.JavascriptInterface;

import com.tormerix.aidl.OnGpsCallBack;
import com.tormerix.base.application.BaseService;
import com.tormerix.define.GpsSource;
import com.tormerix.language.LanguageUtils;
import com.tormerix.log.LogUtil;

public class GPSBinder extends BaseService {

    private GpsSource gps = null;
    /**
     * Cleared only when starting the location service throws; startGPS checks it.
     */
    private boolean ifCanGpsWork = true;
    private OnGpsCallBack gpsCallBack = null;
    /**
     * Lets closeGPS skip unregistering when nothing is registered, since unregisterReceiver throws
     * IllegalArgumentException for a receiver that is not registered.
     */
    private boolean receiverRegistered = false;

    public GPSBinder(Context ctx) throws Exception {
        LogUtil.si(this.getClass(),"创建GPS句柄");
        this.androidContext = ctx;
        initGPS();
    }

    @JavascriptInterface
    private void initGPS() throws Exception {
        LogUtil.si(this.getClass(),"初始化GPS服务");
        try {
            // The explicit package targets that single app. Any exception from startService is
            // caught and replaced by a localized message asking for the service app to be present.
            Intent gpsservice = new Intent();
            gpsservice.setAction("com.mdm.location.service");
            gpsservice.setPackage("com.mdm.location");
            androidContext.startService(gpsservice);
        } catch (Exception ex) {
            ifCanGpsWork = false;
            throw new Exception(LanguageUtils.getInstanse().getLanguageString("请确保GPS服务apk存在于系统当中！", "Please ensure that the GPS service apk exists in the system!"));
        }
    }

    @JavascriptInterface
    public void startGPS(OnGpsCallBack callBack) {
        LogUtil.si(this.getClass(),"启动GPS服务请求");
        if (!ifCanGpsWork) {
            callBack.onError(LanguageUtils.getInstanse().getLanguageString("GPS服务未安装，不能提供服务", "GPS service is not installed and cannot provide service"));
        }
        gpsCallBack = callBack;

        // The receiver is registered before the start broadcast goes out, so a location broadcast
        // sent in reply is not missed.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("bd.request.location");
        androidContext.registerReceiver(mReceiver, intentFilter);
        receiverRegistered = true;

        Intent it = new Intent();
        it.setAction("bd.start.location");
        androidContext.sendBroadcast(it);
    }

    @JavascriptInterface
    public void closeGPS() {
        LogUtil.si(this.getClass(),"关闭GPS服务");
        // closeGPS without a prior startGPS is allowed: the unregister is skipped and only the
        // stop broadcast is sent.
        if (receiverRegistered) {
            androidContext.unregisterReceiver(mReceiver);
            receiverRegistered = false;
        }
        Intent it = new Intent();
        it.setAction("bd.stop.location");
        androidContext.sendBroadcast(it);
    }

    private BroadcastReceiver mReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                String action = intent.getAction();
                LogUtil.si(this.getClass(),"获取GPS定位广播");
                if (action.equals("bd.request.location")) {
                    LogUtil.si(this.getClass(),intent.getStringExtra("latitude"));
                    LogUtil.si(this.getClass(),intent.getStringExtra("lontitude"));
                    LogUtil.si(this.getClass(),intent.getStringExtra("time"));
                    LogUtil.si(this.getClass(),intent.getStringExtra("radius"));
                    LogUtil.si(this.getClass(),intent.getStringExtra("msg"));
                    // One GpsSource is created on the first broadcast and overwritten by later
                    // ones, so the callback receives the same object each time, with fields copied
                    // from the extras as they arrive.
                    if (gps == null) gps = new GpsSource();
                    gps.setLatitude(intent.getStringExtra("latitude"));
                    gps.setLontitude(intent.getStringExtra("lontitude"));
                    gps.setTime(intent.getStringExtra("time"));
                    gps.setRadius(intent.getStringExtra("radius"));
                    gps.setMsg(intent.getStringExtra("msg"));
                    // Skipped when no callback has been stored yet.
                    if(gpsCallBack!=null)
                        gpsCallBack.onGetGps(gps);
                }
            }
        }
    };
}
