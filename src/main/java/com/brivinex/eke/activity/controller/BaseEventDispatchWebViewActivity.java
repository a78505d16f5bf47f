package com.brivinex.eke.activity.controller;

import android.os.Bundle;

import com.fennonix.lib.manager.app.FennonixApp;
import com.fennonix.lib.manager.mq.HttpResponseEventMessage;

import org.greenrobot.eventbus.EventBus;

/**
 * A web page screen that is on the EventBus while it lives, so that HTTP responses reach
 * {@link #onReceiveHttpResponseEvent}.
 */
public abstract class BaseEventDispatchWebViewActivity<T extends FennonixApp> extends BaseWebViewActivity<T> {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    public abstract boolean onReceiveHttpResponseEvent(HttpResponseEventMessage msg);
}
