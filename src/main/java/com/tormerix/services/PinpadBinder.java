package com.tormerix.services;

import android.content.Context;

import com.tormerix.base.application.BaseService;

/**
 * The PIN pad binder of the POS service; PIN entry reaches the app through
 * PinpadBroadcastReceiver.
 */
public class PinpadBinder extends BaseService {

    public PinpadBinder(Context context) {
        androidContext = context;
    }
}
