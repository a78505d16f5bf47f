/*
 * Sends chat content to customers over Volley and turns each reply or failure into an
 * HttpResponseEventMessage for the caller's OnHttpResponse. The single-customer share2Customer and
 * both share2CustomerList overloads build a form parameter map. They pass it, with an IHttpAction
 * that supplies method and URL, to the generic share2Customer, which queues the request through
 * RequestManager. Replies pass through handleResponse, which reduces the body to a numeric status
 * plus a data string, and then through statusToEventType, whose EventStatusEnum ordinal becomes
 * the event type. Only the single-customer path also writes the returned chat log and a chat
 * record list entry to the local database before calling back.
 */
package com.brivinex.eke.activity.common.utils;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.android.volley.AuthFailureError;
import com.android.volley.ClientError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.brivinex.eke.activity.db.TalkMessageDbHelper;
import com.brivinex.eke.activity.db.dao.ChatInfo;
import com.brivinex.eke.activity.http.MessageHttpAction;
import com.brivinex.eke.activity.model.dto.BatchMsgInfo;
import com.brivinex.eke.activity.model.vo.CustomerVo;
import com.brivinex.eke.activity.model.vo.SalesBean;
import com.brivinex.eke.activity.model.vo.SalesCouponVo;
import com.fennonix.lib.manager.common.utils.Logger;
import com.fennonix.lib.manager.http.IHttpAction;
import com.fennonix.lib.manager.http.RequestManager;
import com.fennonix.lib.manager.model.vo.HttpResponseData;
import com.fennonix.lib.manager.mq.EventStatusEnum;
import com.fennonix.lib.manager.mq.HttpResponseEventMessage;

import de.greenrobot.dao.AbstractDaoSession;

import java.util.HashMap;
import java.util.Map;

public class ShareHttpUtil {

    /**
     * 发送消息给单个客户，并更新本地聊天记录
     */
    public static void share2Customer(final Context context,
                                      final AbstractDaoSession daoSession,
                                      String token,
                                      final CustomerVo customerVo,
                                      final Map<String, Object> contentMap,
                                      final OnHttpResponse onHttpResponse) {

        // Without a sales bean carrying a sales object, the method returns before any request, and
        // onHttpResponse is never called, so the caller gets no event at all in this case.
        SalesBean salesBean = Util.getSalesBean(context);
        if (salesBean == null || salesBean.getSales() == null) {
            return;
        }

        final long salesId = salesBean.getSales().getId();
        // contentMap must hold an Integer under "type". A missing key fails on unboxing and
        // another number type fails the cast, both before anything is sent.
        final int contentType = (int) contentMap.get("type");
        final String content = JSONObject.toJSONString(contentMap);
        // Taken before sending, so the stored chat log and the chat record list share one
        // timestamp: the send time, not the reply time.
        final long createTime = System.currentTimeMillis();

        Map<String, String> params = new HashMap<>();
        params.put("token", token);
        params.put("fromRole", String.valueOf(2));
        params.put("to", String.valueOf(customerVo.getId()));
        params.put("toRole", String.valueOf(3));
        params.put("content", content);
        params.put("contentType", String.valueOf(contentType));

        // This wrapper listener is never null, so the generic share2Customer always calls it and
        // the local writes below run for success and failure alike.
        share2Customer(context, MessageHttpAction.SEND_MSG, params, null, new ShareHttpUtil.OnHttpResponse() {
            @Override
            public void onResponse(HttpResponseEventMessage eventMessage) {
                String result = (String) eventMessage.obj;
                // Only a SUCCESS event (status 0) carries the server's "result" string in obj.
                // Other events carry the raw body or an error, so they are not parsed.
                JSONObject jsonObject = eventMessage.eventType == EventStatusEnum.SUCCESS.ordinal() ? JSONObject.parseObject(result) : null;
                if (jsonObject != null) {
                    // The "chatlog" field is mapped onto ChatInfo and stored with insertOrReplace,
                    // so a row with the same key is overwritten rather than duplicated.
                    ChatInfo tempChatInfo = JSONObject.parseObject(jsonObject.getString("chatlog"), ChatInfo.class);
                    if (tempChatInfo != null) {
                        tempChatInfo.setCreateTime(createTime);
                        daoSession.insertOrReplace(tempChatInfo);
                    }
                }

                // Runs even when the send failed or the reply had no chat log.
                TalkMessageDbHelper.updateChatRecordList(daoSession, content, contentType, customerVo, null, salesId, 0, false, createTime);

                if (onHttpResponse != null) {
                    onHttpResponse.onResponse(eventMessage);
                }
            }
        });
    }

    /**
     * Sends one message to many customers. batchMsgInfo.getType() picks the target: 1 for selected
     * customers, 2 for a tag, 3 for a filter.
     */
    public static void share2CustomerList(final Context context,
                                          String token, @NonNull BatchMsgInfo batchMsgInfo, @NonNull Map<String, Object> contentMap, final OnHttpResponse onHttpResponse) {

        int contentType = (int) contentMap.get("type");
        String content = JSONObject.toJSONString(contentMap);

        IHttpAction iHttpAction = null;
        Map<String, String> params = new HashMap<>();
        params.put("token", token);
        params.put("content", content);
        params.put("contentType", String.valueOf(contentType));
        params.put("fromRole", String.valueOf(2));
        params.put("toRole", String.valueOf(3));

        int batchType = batchMsgInfo.getType();

        switch (batchType) {
            // 按选中的客户群发
            case 1:

                String customerIdList = batchMsgInfo.getCustomerIdList();
                String excludeIdList = batchMsgInfo.getExcludeIdList();
                short selectAll = batchMsgInfo.getSelectAll();
                long storeId = batchMsgInfo.getStoreId();

                if (!TextUtils.isEmpty(customerIdList)) {
                    params.put("customerIdList", customerIdList);
                }
                if (!TextUtils.isEmpty(excludeIdList)) {
                    params.put("excludeIdList", excludeIdList);
                }
                // selectAll is sent only as "1". Any other value leaves the key out rather than
                // sending it.
                if (selectAll == 1) {
                    params.put("selectAll", "1");
                }
                // A storeId of -1 leaves the key out. Any other value, e.g. 15, is sent as "15".
                if (storeId != -1) {
                    params.put("storeId", String.valueOf(storeId));
                }

                // Case 1 always picks an action, even when none of the optional selection keys
                // were added.
                iHttpAction = MessageHttpAction.SELECT_BATCH_SEND_MSG;

                break;

            // 按标签群发
            case 2:
                String tagName = batchMsgInfo.getTagName();

                if (!TextUtils.isEmpty(tagName)) {
                    params.put("tagName", tagName);
                    iHttpAction = MessageHttpAction.SEND_MORE_CUSTOMER_BY_TAG;
                }

                break;

            // 按筛选条件群发
            case 3:
                String filter = batchMsgInfo.getFilter();
                if (!TextUtils.isEmpty(batchMsgInfo.getFilter())) {
                    params.put("filter", filter);
                    iHttpAction = MessageHttpAction.FILTER_BATCH_SEND_MSG;
                }

                break;
        }

        // Null here means an unknown batch type or an empty tag or filter. The method then ends
        // with no request and no callback.
        if (iHttpAction != null) {
            Logger.v("ShareHttpUtil", "params: " + params.toString());
            Logger.v("ShareHttpUtil", "iHttpAction: " + iHttpAction.toString());

            // The wrapper only forwards the event; batch sends write no local chat records.
            share2Customer(context, iHttpAction, params, null, new OnHttpResponse() {
                @Override
                public void onResponse(HttpResponseEventMessage eventMessage) {
                    if (onHttpResponse != null) {
                        onHttpResponse.onResponse(eventMessage);
                    }
                }
            });
        }
    }

    /**
     * Routes exactly like the overload above, plus a couponCount taken from couponVo.getAmount().
     * couponVo must be non-null, since it is read before any check.
     */
    public static void share2CustomerList(final Context context,
                                          String token, @NonNull BatchMsgInfo batchMsgInfo, @NonNull Map<String, Object> contentMap,
                                          SalesCouponVo couponVo, final OnHttpResponse onHttpResponse) {

        int contentType = (int) contentMap.get("type");
        String content = JSONObject.toJSONString(contentMap);

        IHttpAction iHttpAction = null;
        Map<String, String> params = new HashMap<>();
        params.put("token", token);
        params.put("content", content);
        params.put("contentType", String.valueOf(contentType));
        params.put("couponCount", String.valueOf(couponVo.getAmount()));
        params.put("fromRole", String.valueOf(2));
        params.put("toRole", String.valueOf(3));

        int batchType = batchMsgInfo.getType();

        switch (batchType) {
            // 按选中的客户群发
            case 1:

                String customerIdList = batchMsgInfo.getCustomerIdList();
                String excludeIdList = batchMsgInfo.getExcludeIdList();
                short selectAll = batchMsgInfo.getSelectAll();
                long storeId = batchMsgInfo.getStoreId();

                if (!TextUtils.isEmpty(customerIdList)) {
                    params.put("customerIdList", customerIdList);
                }
                if (!TextUtils.isEmpty(excludeIdList)) {
                    params.put("excludeIdList", excludeIdList);
                }
                if (selectAll == 1) {
                    params.put("selectAll", "1");
                }
                if (storeId != -1) {
                    params.put("storeId", String.valueOf(storeId));
                }

                iHttpAction = MessageHttpAction.SELECT_BATCH_SEND_MSG;

                break;

            // 按标签群发
            case 2:
                String tagName = batchMsgInfo.getTagName();

                if (!TextUtils.isEmpty(tagName)) {
                    params.put("tagName", tagName);
                    iHttpAction = MessageHttpAction.SEND_MORE_CUSTOMER_BY_TAG;
                }

                break;

            // 按筛选条件群发
            case 3:
                String filter = batchMsgInfo.getFilter();
                if (!TextUtils.isEmpty(batchMsgInfo.getFilter())) {
                    params.put("filter", filter);
                    iHttpAction = MessageHttpAction.FILTER_BATCH_SEND_MSG;
                }

                break;
        }

        if (iHttpAction != null) {
            Logger.v("ShareHttpUtil", "params: " + params.toString());
            Logger.v("ShareHttpUtil", "iHttpAction: " + iHttpAction.toString());

            share2Customer(context, iHttpAction, params, null, new OnHttpResponse() {
                @Override
                public void onResponse(HttpResponseEventMessage eventMessage) {
                    if (onHttpResponse != null) {
                        onHttpResponse.onResponse(eventMessage);
                    }
                }
            });
        }
    }

    /**
     * 分享到客户
     *
     * @param context        上下文
     * @param iHttpAction    请求方式
     * @param params         请求参数
     * @param extraData      额外的数据（通过setData附加到eventMessage）
     * @param onHttpResponse 请求结果回调
     */
    public static void share2Customer(final Context context,
                                      final IHttpAction iHttpAction,
                                      final Map<String, String> params,
                                      final Bundle extraData,
                                      final OnHttpResponse onHttpResponse) {

        final RequestManager requestManager = RequestManager.getInstance(context);
        // Both listeners build the same kind of event, tagged with iHttpAction and extraData, so
        // one OnHttpResponse can tell apart the requests it receives.
        StringRequest request = new StringRequest(iHttpAction.getHttpMethod(), iHttpAction.getUrl(), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // With a null onHttpResponse the reply is not even parsed.
                if (onHttpResponse != null) {

                    HttpResponseData httpResponseData = handleResponse(response);

                    HttpResponseEventMessage eventMessage = new HttpResponseEventMessage();
                    // Example: the body {"status":"0","result":"x"} gives status 0, event SUCCESS
                    // and obj "x".
                    eventMessage.eventType = (statusToEventType(httpResponseData.getStatus())).ordinal();
                    eventMessage.actionEnum = iHttpAction;
                    if (extraData != null) {
                        eventMessage.setData(extraData);
                    }
                    eventMessage.obj = httpResponseData.getData();

                    onHttpResponse.onResponse(eventMessage);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (onHttpResponse != null) {

                    HttpResponseData httpResponseData;
                    // Volley failures are folded into local codes: ServerError gives 800,
                    // ClientError gives 801, any other error (such as a timeout or no connection)
                    // gives 700, and a null error gives 900. statusToEventType maps all of them to
                    // ERROR.
                    if (error != null) {
                        if (error instanceof ServerError) {
                            httpResponseData = new HttpResponseData(800, "服务端内部错误");
                        } else if (error instanceof ClientError) {
                            httpResponseData = new HttpResponseData(801, "错误的请求地址");
                        } else {
                            httpResponseData = new HttpResponseData(700, "网络连接不正常");
                        }
                    } else {
                        httpResponseData = new HttpResponseData(900, "未知的数据请求错误");
                    }

                    HttpResponseEventMessage eventMessage = new HttpResponseEventMessage();

                    eventMessage.eventType = (statusToEventType(httpResponseData.getStatus())).ordinal();
                    eventMessage.actionEnum = iHttpAction;
                    if (extraData != null) {
                        eventMessage.setData(extraData);
                    }
                    eventMessage.obj = httpResponseData.getData();

                    onHttpResponse.onResponse(eventMessage);
                }
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Volley sends this map as the URL-encoded form body for methods that carry a
                // body, such as POST. For GET it is not sent.
                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return super.getHeaders();
            }
        };

        // The first timeout is 10 s, with one retry. Volley's backoff adds timeout × multiplier,
        // so the retry waits 20 s, about 30 s in all before the error listener fires.
        request.setRetryPolicy(new DefaultRetryPolicy(10000, 1, 1f));
        requestManager.doRequest(request);
    }

    /**
     * 处理返回的数据
     *
     * @param response 服务端返回的原始字符串
     */
    private static HttpResponseData handleResponse(String response) {

        HttpResponseData httpResponseData = null;

        // A null or empty body gives status 1000.
        if (!TextUtils.isEmpty(response)) {

            try {
                JSONObject resultData = JSONObject.parseObject(response);

                // A body that parses but is empty or lacks "status" leaves the result null, which
                // the check below turns into 600.
                if (resultData != null && !resultData.isEmpty() && resultData.containsKey("status")) {

                    String status = resultData.getString("status");

                    // Only status "0" unwraps the "result" field. Every other status keeps the
                    // whole raw body as data, so callers still get the server's full reply.
                    if ("0".equals(status)) {
                        httpResponseData = new HttpResponseData(0, resultData.getString("result"));
                    } else if ("401".equals(status)) {
                        httpResponseData = new HttpResponseData(401, response);

                    } else if ("404".equals(status)) {
                        httpResponseData = new HttpResponseData(404, response);
                    } else if ("403".equals(status)) {
                        httpResponseData = new HttpResponseData(403, response);
                    } else {
                        // A non-numeric status throws NumberFormatException here, and the catch
                        // turns it into 600.
                        httpResponseData = new HttpResponseData(Integer.parseInt(status), response);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                // Any exception while parsing, including a body that is not a JSON object, ends as
                // 600.
                httpResponseData = new HttpResponseData(600, "错误的数据格式");
            }
            // 返回内容缺少status字段时按数据格式错误处理
            if (httpResponseData == null) {
                httpResponseData = new HttpResponseData(600, "错误的数据格式");
            }
        } else {
            httpResponseData = new HttpResponseData(1000, "服务端返回数据为空");
        }
        return httpResponseData;
    }

    /**
     * Splits outcomes three ways. Status 0 is SUCCESS. The local codes 600, 700, 800, 801, 900 and
     * 1000, plus status 502, are ERROR. Every other status, e.g. 401 or 404 read from the body, is
     * NOT_ZERO, which the single-customer path treats as not successful and does not parse.
     */
    private static EventStatusEnum statusToEventType(int status) {
        EventStatusEnum eventStatusEnum;
        switch (status) {
            case 800:
                eventStatusEnum = EventStatusEnum.ERROR;
                break;
            case 0:
                eventStatusEnum = EventStatusEnum.SUCCESS;
                break;
            case 900:
                eventStatusEnum = EventStatusEnum.ERROR;
                break;
            case 801:
                eventStatusEnum = EventStatusEnum.ERROR;
                break;
            case 700:
                eventStatusEnum = EventStatusEnum.ERROR;
                break;
            case 600:
                eventStatusEnum = EventStatusEnum.ERROR;
                break;
            case 1000:
                eventStatusEnum = EventStatusEnum.ERROR;
                break;
            case 502:
                eventStatusEnum = EventStatusEnum.ERROR;
                break;
            default:
                eventStatusEnum = EventStatusEnum.NOT_ZERO;
        }
        return eventStatusEnum;
    }

    /**
     * Receives the event of every finished request. eventType holds an EventStatusEnum ordinal, so
     * compare it against ordinal(), as the single-customer share2Customer does.
     */
    public interface OnHttpResponse {
        void onResponse(HttpResponseEventMessage eventMessage);
    }
}
