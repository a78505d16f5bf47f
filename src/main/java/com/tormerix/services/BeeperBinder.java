/*
 * Exposes the beeper to WebView JavaScript through beep. Construction also stores the value
 * returned by getSpVersion in the shared GlobalTransData.
 */
package com.tormerix.services;

import android.content.Context;
import android.webkit.JavascriptInterface;

import com.tormerix.base.application.BaseService;
import com.tormerix.log.LogUtil;
import com.tormerix.utils.GlobalTransData;
import com.pos.sdk.accessory.PosAccessoryManager;

public class BeeperBinder extends BaseService {
    private PosAccessoryManager mPosAccessoryManager;

    public BeeperBinder(Context context){
        LogUtil.si(this.getClass(), "获取BeeperBinder");
        androidContext = context;
        mPosAccessoryManager = PosAccessoryManager.getDefault();

        GlobalTransData.getInstance().spVersion = PosAccessoryManager.getDefault().getSpVersion();
        LogUtil.si(this.getClass(), "spVersion = " + GlobalTransData.getInstance().spVersion);

    }

    @JavascriptInterface
    public void beep(int time, int frequency, int voice) throws Exception {
        LogUtil.si(this.getClass(), "beep");
        validateMinNumber(time, "time", 0);// [0,+无穷)
        validateMinNumber(frequency, "frequency", 0);// [0,+无穷)
        validateMinNumber(voice, "voice", 0);// [0,+无穷)

        mPosAccessoryManager.setBeep(true, frequency, time);
    }

}
