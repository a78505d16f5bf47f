/*
 * Sends HTTP requests as events on the default EventBus and remembers the ids it issued. Each
 * addHttpRequest builds a request id, records it in mRequestIdArray, packs the action's method,
 * URL, retry count and body as JSON into the message Bundle, and posts the message.
 * onReceiveHttpResponseEvent then returns false for a response whose msgId is one of those ids and
 * true for anything else, until onDestroy clears the record.
 */
package com.brivinex.eke.activity.view.widget.onemulti.activity;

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

/**
 * 该类简化网络请求流程，记录本类发出的请求，生命周期结束时清除
 *
 */
public abstract class BaseHttpEventDispatchFragmentActivity<T extends FennonixApp> extends BaseEventDispatchFragmentActivity<T> {

    /**
     * Ids issued by this activity. Only the presence of a key is checked, and the value is always
     * true. Entries are added once per request and removed only by the clear in onDestroy.
     */
    private Map<Long, Boolean> mRequestIdArray;
    /**
     * Pre-incremented for each request, so the first request adds 1 to its id.
     */
    private long mRequestSeq = 0;

    {
        // Instance initializer, so the map exists before any constructor body or subclass code can
        // call addHttpRequest.
        mRequestIdArray = new HashMap<>(20);
    }

    protected void addHttpRequest(Map<String, String> body, Object actionEnum) {
        /**
         * 发送请求
         */
        HttpRequestEventMessage httpRequestEventMessage = HttpRequestEventMessage.obtain();
        httpRequestEventMessage.eventType = 2;
        httpRequestEventMessage.actionEnum = actionEnum;

        long requestTime = System.currentTimeMillis();
        // The id is current millis plus this activity's hashCode plus the action's hashCode plus a
        // per-activity count, so two requests of one action in the same millisecond get two ids.
        // actionEnum must be non-null and implement IHttpAction, or the cast below throws.
        long requestId = requestTime + this.hashCode() + actionEnum.hashCode() + (++mRequestSeq);

        // Recorded before the post so the id is already known when a matching response arrives.
        mRequestIdArray.put(requestId, true);

        IHttpAction action = (IHttpAction) httpRequestEventMessage.actionEnum;
        Bundle bundle = new Bundle();
        bundle.putInt("type", 1);
        // The Bundle carries type 1 and this JSON under "data". The id goes both into the JSON and
        // into msgId, which the response check reads.
        String data = JSONObject.toJSONString(new HttpRequestData(requestId, action.getHttpMethod(), true, action.getUrl(), action.getRetryCount(), body));
        bundle.putString("data", data);

        httpRequestEventMessage.msgId = requestId;
        // Only this overload also stores the id in obj.
        httpRequestEventMessage.obj = requestId;
        httpRequestEventMessage.setData(bundle);

        EventBus.getDefault().post(httpRequestEventMessage);
    }

    protected void addHttpRequest(Map<String, String> body, Object actionEnum, Bundle attachData) {
        /**
         * 发送请求
         */
        HttpRequestEventMessage httpRequestEventMessage = HttpRequestEventMessage.obtain();
        httpRequestEventMessage.eventType = 2;
        httpRequestEventMessage.actionEnum = actionEnum;

        long requestTime = System.currentTimeMillis();
        long requestId = requestTime + this.hashCode() + actionEnum.hashCode() + (++mRequestSeq);

        mRequestIdArray.put(requestId, true);

        IHttpAction action = (IHttpAction) httpRequestEventMessage.actionEnum;
        Bundle bundle = new Bundle();
        bundle.putInt("type", 1);
        String data = JSONObject.toJSONString(new HttpRequestData(requestId, action.getHttpMethod(), true, action.getUrl(), action.getRetryCount(), body));
        bundle.putString("data", data);

        httpRequestEventMessage.msgId = requestId;
        httpRequestEventMessage.setData(bundle);
        // Unlike the overload above, this one leaves obj unset and sends the caller's Bundle along
        // as the extra.
        httpRequestEventMessage.setExtra(attachData);

        EventBus.getDefault().post(httpRequestEventMessage);
    }

    @Override
    public boolean onReceiveHttpResponseEvent(HttpResponseEventMessage message) {
        // A missing message, or a msgId of 0 or less, can never match an issued id, so it is
        // answered true without a lookup.
        if (message == null || message.msgId <= 0L){
            return true;
        }

        // A hit answers false. Ids are not removed here, so a repeated response with the same id
        // matches again.
        if (mRequestIdArray.get(message.msgId) != null){
            return false;
        }

        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // After this, every response reaches the final true branch.
        mRequestIdArray.clear();
    }


}
