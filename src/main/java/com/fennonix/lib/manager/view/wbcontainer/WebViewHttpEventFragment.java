/*
 * Joins the web view host to EventBus HTTP messaging. It registers on the default bus in onCreate
 * and unregisters in onDestroy, posts request messages tagged with generated ids from
 * addHttpRequest, and answers each response event by checking the id against those it recorded.
 * The id table is a HashMap emptied on destroy, so lookups after that treat every response as
 * foreign.
 */
package com.fennonix.lib.manager.view.wbcontainer;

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
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * WebViewHttp基本框架实现类<br>
 * <br>
 * 主要功能：
 * <ul>
 *   <li>在onCreate中注册EventBus，在onDestroy中注销</li>
 *   <li>提供了addHttpRequest方法发送请求数据</li>
 * </ul>
 *
 * @param <T> {@link FennonixApp}
 */
public abstract class WebViewHttpEventFragment<T extends FennonixApp> extends WebViewFragment {
    /**
     * Recorded request ids. Boxed Long keys are looked up by value, and 20 is only an initial
     * capacity.
     */
    private Map<Long, Boolean> mRequestIdArray = new HashMap<>(20);
    private long mRequestSeq = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering stops further deliveries; the table is emptied afterwards.
        EventBus.getDefault().unregister(this);
        mRequestIdArray.clear();
    }

    protected void addHttpRequest(Map<String, String> params, Object actionEnum) {
        HttpRequestEventMessage requestEventMessage = HttpRequestEventMessage.obtain();
        requestEventMessage.eventType = 2;
        requestEventMessage.actionEnum = actionEnum;
        // Id = clock + this.hashCode() + actionEnum.hashCode() + pre-incremented counter; e.g.
        // 5000 + 100 + 7 + 1 = 5108. A null actionEnum throws here before anything is recorded.
        long msgId = System.currentTimeMillis() + this.hashCode() + actionEnum.hashCode() + (++mRequestSeq);
        mRequestIdArray.put(msgId, true);
        // actionEnum must implement IHttpAction; its method, URL and retry count fill the
        // serialised HttpRequestData, which carries the same id.
        IHttpAction action = (IHttpAction) requestEventMessage.actionEnum;
        Bundle data = new Bundle();
        data.putInt("type", 1);
        data.putString("data", JSONObject.toJSONString(
                new HttpRequestData(msgId, action.getHttpMethod(), true, action.getUrl(), action.getRetryCount(), params)));
        requestEventMessage.msgId = msgId;
        requestEventMessage.setData(data);
        EventBus.getDefault().post(requestEventMessage);
    }

    /**
     * Like the two-argument form, plus an empty "extra" string in the data and the caller's Bundle
     * attached as the message extra.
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
     * Delivered on the posting thread at default priority, without sticky replay. Returns false
     * only for a positive id recorded by this instance; null messages, zero or negative ids and
     * unknown ids return true.
     */
    @Subscribe(priority = 0, sticky = false, threadMode = ThreadMode.POSTING)
    public boolean onReceiveHttpResponseEvent(HttpResponseEventMessage msg) {
        if (msg == null) {
            return true;
        } else if (msg.msgId <= 0) {
            return true;
        } else {
            return mRequestIdArray.get(msg.msgId) == null;
        }
    }

}
