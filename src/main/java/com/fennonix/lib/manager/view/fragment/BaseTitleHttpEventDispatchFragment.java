/*
 * Lets title-bar fragments post HTTP requests on the default EventBus and recognise the responses
 * they asked for. Each addHttpRequest call builds an id, records it in a per-instance table,
 * serialises a request description to JSON inside a Bundle and posts a pooled request message.
 * onReceiveHttpResponseEvent checks a response's id against that table. onDestroy empties the
 * table, so no id matches after destruction.
 */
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
 *
 * 带http请求的事件分发基本框架实现类<br>
 * <br>
 * 主要功能：
 * <ul>
 *   <li>负责发送{@link HttpRequestEventMessage}消息，并过滤不属于本界面的{@link HttpResponseEventMessage}消息</li>
 * </ul>
 *
 *
 * @param <T> {@link FennonixApp}
 */
public abstract class BaseTitleHttpEventDispatchFragment<T extends FennonixApp> extends BaseTitleEventDispatchFragment<T> {
    /**
     * Ids of requests posted by this instance. Only presence matters. Entries stay until onDestroy
     * clears them, so one id keeps matching any number of responses.
     */
    private LongSparseArray<Boolean> mRequestIdArray = new LongSparseArray<>();
    /**
     * Counter folded into every id, so two requests for the same action in the same millisecond
     * still get different ids.
     */
    private long mRequestSeq = 0;

    protected void addHttpRequest(Map<String, String> params, Object actionEnum) {
        HttpRequestEventMessage requestEventMessage = HttpRequestEventMessage.obtain();
        requestEventMessage.eventType = 2;
        requestEventMessage.actionEnum = actionEnum;
        // The id sums the clock, this fragment's hash, the action's hash and the pre-incremented
        // counter; e.g. 1000 + 20 + 3 + 1 gives 1024. actionEnum must be non-null here.
        long msgId = System.currentTimeMillis() + this.hashCode() + actionEnum.hashCode() + (++mRequestSeq);
        mRequestIdArray.put(msgId, true);
        // The cast requires actionEnum to implement IHttpAction; its method, URL and retry count
        // fill the serialised HttpRequestData.
        IHttpAction action = (IHttpAction) requestEventMessage.actionEnum;
        Bundle data = new Bundle();
        data.putInt("type", 1);
        data.putString("data", JSONObject.toJSONString(
                new HttpRequestData(msgId, action.getHttpMethod(), true, action.getUrl(), action.getRetryCount(), params)));
        // The same id is written into the JSON payload and onto the message itself.
        requestEventMessage.msgId = msgId;
        requestEventMessage.setData(data);
        EventBus.getDefault().post(requestEventMessage);
    }

    /**
     * Same as the two-argument form, but also stores an empty "extra" string in the data Bundle
     * and attaches the caller's Bundle as the message extra.
     */
    protected void addHttpRequest(Map<String, String> params, Object actionEnum, Bundle bundle) {
        HttpRequestEventMessage requestEventMessage = HttpRequestEventMessage.obtain();
        requestEventMessage.eventType = 2;
        requestEventMessage.actionEnum = actionEnum;
        long msgId = System.currentTimeMillis() + this.hashCode() + actionEnum.hashCode() + (++mRequestSeq);
        mRequestIdArray.put(msgId, true);
        IHttpAction action = (IHttpAction) requestEventMessage.actionEnum;
        Bundle data = new Bundle();
        data.putInt("type", 1);
        data.putString("data", JSONObject.toJSONString(
                new HttpRequestData(msgId, action.getHttpMethod(), true, action.getUrl(), action.getRetryCount(), params)));
        data.putString("extra", "");
        requestEventMessage.msgId = msgId;
        requestEventMessage.setData(data);
        requestEventMessage.setExtra(bundle);
        EventBus.getDefault().post(requestEventMessage);
    }

    /**
     * Returns false only for a positive id that this instance recorded. Null messages, ids of zero
     * or below, and unknown ids all return true, which per the class doc marks the response as not
     * belonging to this screen.
     */
    @Override
    public boolean onReceiveHttpResponseEvent(HttpResponseEventMessage msg) {
        if (msg == null) {
            return true;
        } else if (msg.msgId <= 0) {
            return true;
        } else {
            return mRequestIdArray.get(msg.msgId) == null;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cleared after the superclass teardown, so every later lookup returns null.
        mRequestIdArray.clear();
    }
}
