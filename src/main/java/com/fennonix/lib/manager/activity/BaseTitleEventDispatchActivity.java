package com.fennonix.lib.manager.activity;

import android.os.Bundle;

import com.fennonix.lib.manager.app.FennonixApp;
import com.fennonix.lib.manager.mq.HttpResponseEventMessage;

import org.greenrobot.eventbus.EventBus;

/**
 * A screen on the app's event bus while it exists: its @Subscribe methods (at least
 * onReceiveHttpResponseEvent) get the answers to the requests it sent.
 */
public abstract class BaseTitleEventDispatchActivity<T extends FennonixApp> extends BaseTitleActivity<T> {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /** Whether the answer is not for this screen (its subclasses go on only when it is). */
    public abstract boolean onReceiveHttpResponseEvent(HttpResponseEventMessage message);
}
