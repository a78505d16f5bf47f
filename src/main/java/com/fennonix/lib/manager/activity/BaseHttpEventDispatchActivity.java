/*
 * Sends HTTP work over EventBus instead of calling the network directly. Each addHttpRequest wraps
 * the request in a pooled HttpRequestEventMessage with a generated id and remembers that id in a
 * per-activity map. onReceiveHttpResponseEvent checks a response's msgId against the map, so the
 * screen can skip responses that it did not request. onDestroy empties the map.
 */
package com.fennonix.lib.manager.activity;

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
 * @description: 界面与异步网络请求消息调度的基础Activity抽象类
 */
public abstract class BaseHttpEventDispatchActivity<T extends FennonixApp> extends BaseEventDispatchActivity<T> {

    /**
     * http请求id缓存器
     */
    private Map<Long, Boolean> mRequestIdArray = new HashMap<Long, Boolean>(20);
    /**
     * Counter added into every id, so consecutive requests from this activity differ even when the
     * time and hash terms match.
     */
    private long mRequestSeq = 0;

    /**
     * 添加Http请求
     * @param params Http请求参数数组
     * @param httpType Http请求类型（IHttpAction枚举类的实现）
     */
    protected void addHttpRequest(Map<String, String> params, Object httpType) {
        // 新建Http请求消息实体，并设置消息类型和Http响应分发类型
        HttpRequestEventMessage eventMessage = HttpRequestEventMessage.obtain();
        eventMessage.eventType = 2;
        // httpType must be non-null and implement IHttpAction: its hashCode feeds the id, and the
        // cast below fails otherwise.
        eventMessage.actionEnum = httpType;

        // 生成唯一请求id，并将其加入缓存
        long requestId = System.currentTimeMillis() + hashCode() + httpType.hashCode() + (++mRequestSeq);
        // The id is the time plus two hash codes plus a per-activity count. For example,
        // 1000 + 7 + 3 + 1 = 1011. Two requests of the same type in one millisecond get two ids.
        mRequestIdArray.put(requestId, true);

        // 解析请求参数
        IHttpAction action = (IHttpAction) eventMessage.actionEnum;
        // The bundle carries type 1 and a fastjson string of HttpRequestData holding the id,
        // method, a true flag, the URL, the retry count and params.
        Bundle busData = new Bundle();
        busData.putInt("type", 1);
        busData.putString("data",
                JSONObject.toJSONString(new HttpRequestData(requestId,
                action.getHttpMethod(),
                true,
                action.getUrl(),
                action.getRetryCount(),
                params)));

        // 将请求id设置得消息体内
        eventMessage.msgId = requestId;
        // This overload also puts the id in obj; the Bundle-taking overload below leaves obj unset
        // and attaches its args as extra instead.
        eventMessage.obj = requestId;
        eventMessage.setData(busData);

        // 将消息发送到消息总线
        EventBus.getDefault().post(eventMessage);
    }

    /**
     * 添加Http请求
     * @param params Http请求参数数组
     * @param httpType Http请求类型（IHttpAction枚举类的实现）
     * @param args 利用Bundle传递附加参数
     */
    protected void addHttpRequest(Map<String, String> params, Object httpType, Bundle args) {
        // 新建Http请求消息实体，并设置消息类型和Http响应分发类型
        HttpRequestEventMessage eventMessage = HttpRequestEventMessage.obtain();
        eventMessage.eventType = 2;
        eventMessage.actionEnum = httpType;

        // 生成唯一请求id，并将其加入缓存
        long requestId = System.currentTimeMillis() + hashCode() + httpType.hashCode() + (++mRequestSeq);
        // The time term is in the trillions of milliseconds, far beyond any int hash code, so
        // generated ids stay positive and pass the msgId check in onReceiveHttpResponseEvent.
        mRequestIdArray.put(requestId, true);

        // 解析请求参数
        IHttpAction action = (IHttpAction) eventMessage.actionEnum;
        Bundle busData = new Bundle();
        busData.putInt("type", 1);
        busData.putString("data",
                JSONObject.toJSONString(new HttpRequestData(requestId,
                        action.getHttpMethod(),
                        true,
                        action.getUrl(),
                        action.getRetryCount(),
                        params)));

        // 将请求id设置得消息体内
        eventMessage.msgId = requestId;
        eventMessage.setData(busData);
        // args rides along unchanged beside the JSON body, for whoever handles the response.
        eventMessage.setExtra(args);
        // 将消息发送到消息总线
        EventBus.getDefault().post(eventMessage);
    }

    /**
     * True means the message is not this screen's: null, a msgId of zero or less, or an unknown
     * id. Ids stay in the map after their response arrives, so a repeat response with the same id
     * also returns false until onDestroy.
     */
    @Override
    public boolean onReceiveHttpResponseEvent(HttpResponseEventMessage message) {
        // 消息为空或不是本界面发起的请求时返回true
        return message == null || message.msgId <= 0 || mRequestIdArray.get(message.msgId) == null;
    }

    @Override
    protected void onDestroy() {
        // The map is emptied only here, after the parent's teardown.
        super.onDestroy();
        // 清空http请求id缓存器
        mRequestIdArray.clear();
    }
}
