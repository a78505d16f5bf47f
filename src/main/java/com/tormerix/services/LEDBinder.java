/*
 * Lets JavaScript turn a hardware LED on or off, or set it flashing, through the accessory manager
 * obtained in the constructor, after the index is checked against a fixed set of four values.
 */
package com.tormerix.services;

import android.content.Context;
import android.webkit.JavascriptInterface;

import com.tormerix.base.application.BaseService;
import com.tormerix.log.LogUtil;
import com.pos.sdk.accessory.PosAccessoryManager;

public class LEDBinder extends BaseService {
    private PosAccessoryManager mPosAccessoryManager;

    public LEDBinder(Context ctx) {
        androidContext = ctx;
        mPosAccessoryManager = PosAccessoryManager.getDefault();
    }

    /**
     * The allow-list both methods pass to validateInclude before touching the LED.
     */
    private static final int[] ledTypes = new int[]{16, 32, 128, 64};

    @JavascriptInterface
    public boolean enableLedIndex(int idx, boolean onoff) throws Exception {
        LogUtil.si(this.getClass(),"led");
        validateInclude(idx, "idx", ledTypes);

        mPosAccessoryManager.setLed(idx, onoff);

        return true;
    }

    @JavascriptInterface
    public boolean enableLedIndex(int idx, int onTimeMs, int offTimeMs) throws Exception {
        LogUtil.si(this.getClass(),"led");
        validateInclude(idx, "idx", ledTypes);

        mPosAccessoryManager.setLedFlash(idx, onTimeMs, offTimeMs);

        return true;
    }

}
