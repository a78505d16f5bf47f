package com.fennonix.lib.manager.view.fragment;

import android.os.Bundle;

import com.fennonix.lib.manager.app.FennonixApp;
import com.fennonix.lib.manager.mq.HttpRequestEventMessage;
import com.fennonix.lib.manager.mq.HttpResponseEventMessage;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * 带http请求的事件分发基本框架实现类<br>
 * A fragment on the app's event bus while it exists: it sends {@link HttpRequestEventMessage}s,
 * and its @Subscribe onReceiveHttpResponseEvent goes on only with the answers to its own
 * requests (the base answers true for the others).
 *
 * @param <T> {@link FennonixApp}
 */
public abstract class BaseHttpEventDispatchFragment<T extends FennonixApp> extends BaseFragment<T> {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    protected void addHttpRequest(Map<String, String> params, Object actionEnum) {
        addHttpRequest(params, actionEnum, null);
    }

    protected void addHttpRequest(Map<String, String> params, Object actionEnum, Bundle bundle) {
        mSupport.addHttpRequest(this, params, actionEnum, bundle);
    }

    /** Whether the answer is not for this fragment (its subclasses go on only when it is). */
    public boolean onReceiveHttpResponseEvent(HttpResponseEventMessage msg) {
        return mSupport.isNotOurs(msg);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
        mSupport.clearRequests();
    }
}
