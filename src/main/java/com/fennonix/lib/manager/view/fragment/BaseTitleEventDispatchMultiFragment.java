package com.fennonix.lib.manager.view.fragment;

import android.os.Bundle;

import com.fennonix.lib.manager.app.FennonixApp;
import com.fennonix.lib.manager.mq.HttpResponseEventMessage;

import org.greenrobot.eventbus.EventBus;

/**
 * A multi-view title fragment on the app's event bus while it exists: its @Subscribe methods (at
 * least onReceiveHttpResponseEvent) get the answers to the requests it sent.
 *
 * @param <T> {@link FennonixApp}
 */
public abstract class BaseTitleEventDispatchMultiFragment<T extends FennonixApp> extends BaseTitleMultiFragment<T> {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /** Whether the answer is not for this fragment (its subclasses go on only when it is). */
    public abstract boolean onReceiveHttpResponseEvent(HttpResponseEventMessage message);
}
