/*
 * Sends HTTP requests as EventBus messages and recognises only the responses to requests this
 * instance sent. addHttpRequest builds a request id, records it in mRequestIdArray, serialises an
 * HttpRequestData built from the IHttpAction's method, URL, retry count and params into the
 * bundle's "data" entry and posts the message. onReceiveHttpResponseEvent returns true, meaning
 * not ours, for a null message, a non-positive id or an id not recorded here, and false otherwise
 * so subclasses go on to handle it. Recorded ids are cleared in onDestroy.
 */
package com.brivinex.eke.activity.controller;

import android.os.Bundle;

import com.alibaba.fastjson.JSONObject;
import com.fennonix.lib.manager.app.FennonixApp;
import com.fennonix.lib.manager.http.IHttpAction;
import com.fennonix.lib.manager.model.vo.HttpRequestData;
import com.fennonix.lib.manager.mq.HttpRequestEventMessage;
import com.fennonix.lib.manager.mq.HttpResponseEventMessage;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public abstract class BaseHttpEventDispatchWebViewActivity<T extends FennonixApp> extends BaseEventDispatchWebViewActivity<T> {
    /**
     * Ids issued by this instance; in the code shown entries are added per request and cleared
     * only in onDestroy.
     */
    private Map<Long, Boolean> mRequestIdArray = new HashMap<>(20);
    /**
     * Raised before each request so ids differ even when the other terms repeat.
     */
    private long mRequestSeq = 0;


    protected void addHttpRequest(Map<String, String> params, Object actionEnum) {

        HttpRequestEventMessage msg = HttpRequestEventMessage.obtain();
        msg.eventType = 2;
        msg.actionEnum = actionEnum;
        // Id is current time plus this object's hash plus the action's hash plus a per-instance
        // count, so the same action sent twice from this instance in one millisecond gets two ids.
        long requestID = System.currentTimeMillis() + hashCode() + actionEnum.hashCode() + (++mRequestSeq);
        mRequestIdArray.put(requestID, true);
        // The action object must implement IHttpAction, otherwise this cast throws
        // ClassCastException.
        IHttpAction action = (IHttpAction) msg.actionEnum;
        Bundle data = new Bundle();
        data.putInt("type", 1);
        data.putString("data",
                JSONObject.toJSONString(
                        new HttpRequestData(
                                requestID,
                                action.getHttpMethod(),
                                true,
                                action.getUrl(),
                                action.getRetryCount(),
                                params)));
        msg.msgId = requestID;
        msg.obj = requestID;
        msg.setData(data);
        EventBus.getDefault().post(msg);
    }

    /**
     * Same as the method above, but it attaches the extra bundle and leaves msg.obj unset.
     */
    protected void addHttpRequest(Map<String, String> params, Object actionEnum, Bundle extra) {
        HttpRequestEventMessage msg = HttpRequestEventMessage.obtain();
        msg.eventType = 2;
        msg.actionEnum = actionEnum;
        long requestID = System.currentTimeMillis() + hashCode() + actionEnum.hashCode() + (++mRequestSeq);
        mRequestIdArray.put(requestID, true);
        IHttpAction action = (IHttpAction) msg.actionEnum;
        Bundle data = new Bundle();
        data.putInt("type", 1);
        data.putString("data",
                JSONObject.toJSONString(
                        new HttpRequestData(
                                requestID,
                                action.getHttpMethod(),
                                true,
                                action.getUrl(),
                                action.getRetryCount(),
                                params)));
        msg.msgId = requestID;
        msg.setData(data);
        msg.setExtra(extra);
        EventBus.getDefault().post(msg);
    }

    @Override
    public boolean onReceiveHttpResponseEvent(HttpResponseEventMessage msg) {
        if (msg == null
                || msg.msgId <= 0
                || mRequestIdArray.get(msg.msgId) == null) {
            return true;
        }
        return false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mRequestIdArray.clear();
    }
}
