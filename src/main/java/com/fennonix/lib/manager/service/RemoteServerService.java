/*
 * Runs commands that arrive as service starts. onStartCommand reads a JSON "data" string and an
 * int "type" from each intent. HTTP commands become HttpRequestData and go to Volley through
 * RequestManager. Either the success listener (via handleResponse) or the error listener turns the
 * outcome into an HttpResponseData, and postResponse tags it with the request's id and posts it on
 * EventBus. IM commands become TcpRequestData and run on the single-thread executor against the
 * NettyClient singleton; onDestroy stops that executor from taking new commands.
 */
package com.fennonix.lib.manager.service;

import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.IBinder;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.android.volley.AuthFailureError;
import com.android.volley.ClientError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.fennonix.lib.manager.app.BaseConstants;
import com.fennonix.lib.manager.common.utils.Logger;
import com.fennonix.lib.manager.common.utils.RemoteSharedUtil;
import com.fennonix.lib.manager.http.RequestManager;
import com.fennonix.lib.manager.im.NettyClient;
import com.fennonix.lib.manager.model.vo.HttpRequestData;
import com.fennonix.lib.manager.model.vo.HttpResponseData;
import com.fennonix.lib.manager.model.vo.ServerInfo;
import com.fennonix.lib.manager.model.vo.TcpRequestData;
import com.fennonix.lib.manager.mq.InterHttpEventMessage;

import org.greenrobot.eventbus.EventBus;

import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The app's HTTP and IM engine. Each start carries a bus Bundle: "type" 1 with an HttpRequestData
 * (run through Volley, answered with an InterHttpEventMessage), or "type" 2 with a TcpRequestData
 * (a command for the IM connection, BaseConstants.TcpRequestType).
 */
public class RemoteServerService extends Service {
    private static final String TAG = BaseConstants.LogTags.IM;

    /** IM commands may block (connect, reconnect), so they run one after another off the main thread. */
    private final ExecutorService mTcpExecutor = Executors.newSingleThreadExecutor();

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means the service cannot be bound, so start intents are the only way to
        // drive it.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            String data = intent.getStringExtra(BaseConstants.MessageFieldName.DATA);
            // A missing type reads as 0, which matches neither branch, so the intent is ignored;
            // so is an empty or missing data string.
            int type = intent.getIntExtra(BaseConstants.MessageFieldName.TYPE, 0);
            if (!TextUtils.isEmpty(data)) {
                if (type == BaseConstants.MessageFieldValue.C_HTTP) {
                    doHttpRequest(JSONObject.parseObject(data, HttpRequestData.class));
                } else if (type == BaseConstants.MessageFieldValue.C_TCP) {
                    // The JSON is parsed on the thread that delivered the start, so only the
                    // NettyClient call waits in the executor's queue.
                    final TcpRequestData request = JSONObject.parseObject(data, TcpRequestData.class);
                    mTcpExecutor.execute(new Runnable() {
                        @Override
                        public void run() {
                            doTcpRequest(request);
                        }
                    });
                }
            }
        }
        // START_STICKY lets the system recreate the service after it is killed, delivering a null
        // intent, which the null check above passes over.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        mTcpExecutor.shutdown();
        super.onDestroy();
    }

    private void doHttpRequest(final HttpRequestData data) {
        // Volley sends a DELETE with no body, so its parameters go in its URL.
        String url = data.getUrl();
        // Only DELETE gets its parameters in the query. For example, "/items" with {id=7} becomes
        // "/items?id=7", with the values encoded by Uri.Builder. Other methods hand their
        // parameters to Volley through getParams.
        if (data.getMethod() == Request.Method.DELETE && data.getParams() != null) {
            Uri.Builder withParams = Uri.parse(url).buildUpon();
            for (Map.Entry<String, String> param : data.getParams().entrySet()) {
                withParams.appendQueryParameter(param.getKey(), param.getValue());
            }
            url = withParams.build().toString();
        }
        StringRequest request = new StringRequest(data.getMethod(), url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                postResponse(data.getId(), handleResponse(response));
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                HttpResponseData responseData;
                // ClientError (4xx) is a kind of ServerError, so it is asked about first.
                if (error instanceof ClientError) {
                    responseData = new HttpResponseData(BaseConstants.HttpResponseStatus.S_URL_ERROR, "错误的请求地址");
                } else if (error instanceof ServerError) {
                    responseData = new HttpResponseData(BaseConstants.HttpResponseStatus.S_SERVER_ERROR, "服务端内部错误");
                } else if (error != null) {
                    responseData = new HttpResponseData(BaseConstants.HttpResponseStatus.S_NETWORK_ERROR, "网络连接不正常");
                } else {
                    responseData = new HttpResponseData(BaseConstants.HttpResponseStatus.S_UNKNOWN_ERROR, "未知的数据请求错误");
                }
                // Each error path ends here, so the sender always gets exactly one answer carrying
                // its request id.
                postResponse(data.getId(), responseData);
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                return data.getParams();
            }
        };
        // The first attempt times out after 10 seconds. A multiplier of 1 doubles the timeout on
        // each retry: with a retry count of 2, the attempts wait 10, 20 and 40 seconds.
        request.setRetryPolicy(new DefaultRetryPolicy(10000, data.getRetry(), 1f));
        RequestManager.getInstance(this).doRequest(request);
    }

    /** The server answers {status, result, errmsg}: status "0" gives the result, others the whole answer. */
    private static HttpResponseData handleResponse(String response) {
        if (TextUtils.isEmpty(response)) {
            return new HttpResponseData(BaseConstants.HttpResponseStatus.EMPTY_RESPONSE_ERROR, "服务端返回数据为空");
        }
        try {
            JSONObject result = JSONObject.parseObject(response);
            // A body that is not a JSON object, or has no "status" key, falls through to the
            // parse-error answer below.
            if (result != null && result.containsKey("status")) {
                String status = result.getString("status");
                // On success, only the "result" field is passed on as a string, and it is null
                // when the key is absent.
                if ("0".equals(status)) {
                    return new HttpResponseData(BaseConstants.HttpResponseStatus.S_OK, result.getString("result"));
                }
                // Any other status becomes the answer's code, and the whole body is passed on so
                // the receiver can read errmsg. For example, {"status":"3"} gives code 3, while a
                // non-numeric status throws inside the try and ends as S_DATA_PARSE_ERROR.
                return new HttpResponseData(Integer.parseInt(status), response);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new HttpResponseData(BaseConstants.HttpResponseStatus.S_DATA_PARSE_ERROR, "错误的数据格式");
    }

    private static void postResponse(long id, HttpResponseData data) {
        // The id is set here so that both success and error answers are matched the same way by
        // their receivers.
        data.setId(id);
        EventBus.getDefault().post(new InterHttpEventMessage(JSONObject.toJSONString(data)));
    }

    private void doTcpRequest(TcpRequestData request) {
        // This runs on the executor thread, one command at a time, so a blocking connect delays
        // the commands queued after it.
        Logger.d(TAG, "RemoteServerService->doTcpRequest, type : " + request.getType());
        NettyClient client = NettyClient.getInstance(this);
        switch (request.getType()) {
            case BaseConstants.TcpRequestType.INIT_CONN:
                // INIT_CONN saves the server info and clears the user-terminated flag, both in
                // shared storage and in NettyClient.sIsTerminated, before initialize receives the
                // same info parsed as a ServerInfo.
                RemoteSharedUtil.putString(this, BaseConstants.SharedKeys.SERVICE_INFO_KEY, request.getInfo());
                RemoteSharedUtil.putBoolean(this, BaseConstants.SharedKeys.IS_USER_TERMINATED, false);
                NettyClient.sIsTerminated.set(false);
                client.initialize(JSONObject.parseObject(request.getInfo(), ServerInfo.class));
                break;
            case BaseConstants.TcpRequestType.CLOSE_CONN:
                client.close();
                break;
            case BaseConstants.TcpRequestType.RECONNECT_CONN:
                client.reconnect(true);
                break;
            case BaseConstants.TcpRequestType.CHECK_IM_STATUS:
                client.checkChannelStatus();
                break;
            case BaseConstants.TcpRequestType.NOTIFY_RESTART:
                client.notifyRestart();
                break;
            case BaseConstants.TcpRequestType.SEND_MSG:
                // For SEND_MSG, the info string is the payload written to the connection as is.
                client.write(request.getInfo());
                break;
            case BaseConstants.TcpRequestType.STOP_SERVICE_NO_RESTART:
                client.release();
                break;
            // Unknown command types do nothing.
            default:
                break;
        }
    }
}
