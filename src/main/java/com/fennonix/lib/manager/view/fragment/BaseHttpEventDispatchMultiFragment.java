package com.fennonix.lib.manager.view.fragment;

import android.os.Bundle;
import android.support.v4.util.LongSparseArray;

import com.alibaba.fastjson.JSONObject;
import com.fennonix.lib.manager.app.FennonixApp;
import com.fennonix.lib.manager.http.IHttpAction;
import com.fennonix.lib.manager.model.vo.HttpRequestData;
import com.fennonix.lib.manager.mq.HttpRequestEventMessage;
import com.fennonix.lib.manager.mq.HttpResponseEventMessage;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * 多视图带http请求的事件分发基本框架实现类<br>
 * A multi-view fragment on the app's event bus while it exists: it sends {@link HttpRequestEventMessage}s,
 * and its @Subscribe onReceiveHttpResponseEvent goes on only with the answers to its own
 * requests (the base answers true for the others).
 *
 * @param <T> {@link FennonixApp}
 */
public abstract class BaseHttpEventDispatchMultiFragment<T extends FennonixApp> extends BaseMultiFragment<T> {

    private LongSparseArray<Boolean> mRequestIdArray = new LongSparseArray<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    protected void addHttpRequest(Map<String, String> params, Object actionEnum) {
        addHttpRequest(params, actionEnum, null);
    }

    protected void addHttpRequest(Map<String, String> params, Object actionEnum, Bundle bundle) {
        HttpRequestEventMessage requestEventMessage = HttpRequestEventMessage.obtain();
        requestEventMessage.eventType = 2;
        requestEventMessage.actionEnum = actionEnum;
        long msgId = System.currentTimeMillis() + this.hashCode() + actionEnum.hashCode();
        mRequestIdArray.put(msgId, true);
        IHttpAction action = (IHttpAction) actionEnum;
        Bundle data = new Bundle();
        data.putInt("type", 1);
        data.putString("data", JSONObject.toJSONString(
                new HttpRequestData(msgId, action.getHttpMethod(), true, action.getUrl(), action.getRetryCount(), params)));
        requestEventMessage.msgId = msgId;
        requestEventMessage.setData(data);
        if (bundle != null) {
            requestEventMessage.setExtra(bundle);
        }
        EventBus.getDefault().post(requestEventMessage);
    }

    /** Whether the answer is not for this fragment (its subclasses go on only when it is). */
    public boolean onReceiveHttpResponseEvent(HttpResponseEventMessage msg) {
        return msg == null || msg.msgId <= 0 || mRequestIdArray.get(msg.msgId) == null;
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
        mRequestIdArray.clear();
    }
}
