/*
 * Reports device identity to JavaScript: the OS serial number, the SDK version string held in
 * ServiceManager and the reader firmware version from BLEReader.
 */
package com.ixreno.tormerix.services;

import android.content.Context;
import android.os.Build;
import android.webkit.JavascriptInterface;

import com.ixreno.tormerix.base.application.BaseService;
import com.ixreno.pos.sdk.blereader.BLEReader;

public class DeviceInfoBinder extends BaseService{
    public DeviceInfoBinder(Context context) {
        androidContext = context;
    }


    /**
     * 获取序列号
     * @return String 序列号
     */
    @JavascriptInterface
    public String getSN() throws Exception
    {
        return Build.SERIAL;
    }

    /**
     * 获取sdk版本
     * @return
     * @throws Exception
     */
    @JavascriptInterface
    public String getSDKVersion() throws Exception
    {
        return ServiceManager.SDK_VERSION;
    }

    /**
     * 获取sp版本
     * @return
     * @throws Exception
     */
    @JavascriptInterface
    public String getSPVerson() throws Exception
    {
        int ver = BLEReader.getInstance().getFirmwareVersion();
        // A zero or negative version gives an empty string; e.g. 3 gives "3".
        return ( ver > 0 ? ""+ver : "");
    }
}
