package com.ixreno.tormerix.services;

import android.content.Context;
import android.webkit.JavascriptInterface;

import com.ixreno.tormerix.base.application.BaseService;

/**
 * Binder handed out by ServiceManager.getBeeper; it keeps only the Android context passed to its
 * constructor.
 */
public class BeeperBinder extends BaseService {
    public BeeperBinder(Context context) {
        androidContext = context;
    }

    /**
     * 蜂鸣器，暂未实现
     * @param time_ms  哔声持续时间，单位是毫秒
     * @param frequency  哔声频率，暂时没有使用
     * @param voice 哔声大小，暂时没有使用
     * @throws Exception
     */
    @JavascriptInterface
    public void beep(int time_ms, int frequency, int voice)throws Exception
    {

    }
}
