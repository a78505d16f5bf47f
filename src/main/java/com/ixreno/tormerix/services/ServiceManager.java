/*
 * A lazily created singleton that holds an Android Context set by init. It hands out one
 * DeviceInfoBinder, BeeperBinder and CardBinder, each built on its first request and reused
 * afterwards. Call init before the first getter, because each binder keeps the context current
 * when it is built.
 */
package com.ixreno.tormerix.services;

import android.content.Context;
import android.webkit.JavascriptInterface;

import com.ixreno.tormerix.base.application.BaseService;

public class ServiceManager extends BaseService {
    private static final String TAG ="ServiceManager";
    public static final String SDK_VERSION = "1.0.5.20190911.1";
    public static final String SP_VERSION = "";

    private static ServiceManager instence = null;

    /**
     * Creates the instance on the first call and returns that same instance on every later call.
     */
    @JavascriptInterface
    public static ServiceManager getInstence() {
        if (instence == null) {
            instence = new ServiceManager();
        }
        return instence;
    }


    @JavascriptInterface
    public void init(Context context) {
        this.androidContext = context;
    }

    private DeviceInfoBinder deviceinfo = null;
    private BeeperBinder beep = null;
    private CardBinder card = null;

    /**
     *  Device information related
     * @return {@link DeviceInfoBinder}
     */
    @JavascriptInterface
    public DeviceInfoBinder getDeviceinfo()throws Exception {
        // The cached binder is returned as is, so a later init with another context does not reach
        // it; the other two getters behave the same way.
        if (this.deviceinfo != null)
            return this.deviceinfo;
        this.deviceinfo = new DeviceInfoBinder(this.androidContext);
        return this.deviceinfo;
    }

    /**
     * @return {@link BeeperBinder}
     */
    @JavascriptInterface
    public BeeperBinder getBeeper()throws Exception {
        if (this.beep != null)
            return this.beep;
        this.beep = new BeeperBinder(this.androidContext);
        return this.beep;
    }


    /**
     * @return {@link CardBinder}
     */
    @JavascriptInterface
    public CardBinder getCard()throws Exception {
        if (this.card != null)
            return this.card;
        this.card = new CardBinder(this.androidContext);
        return this.card;
    }

}
