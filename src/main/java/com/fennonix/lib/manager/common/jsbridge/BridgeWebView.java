/*
 * Runs a two-way message bridge between an H5 page and native code. init turns on JavaScript,
 * installs a client that runs PAGE_BRIDGE_JS after each load, and exposes a postMessage object
 * under NATIVE_NAME. Native calls leave through postToPage as evaluated script. Page messages
 * arrive through postMessage, are moved to the main thread, and handleMessageFromPage either
 * settles a pending native callback or passes them to a handler along with a reply function.
 * Callback ids tie each response to its caller.
 */
package com.fennonix.lib.manager.common.jsbridge;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The web view of the H5 pages with the bridge between page and app. The page calls
 * {@code WebViewJavascriptBridge.callHandler(name, data, callback)} (or {@code send(data,
 * callback)} for the default handler); the app's handler answers through its CallBackFunction.
 * The app calls the page's handlers with callHandler. Messages are JSON
 * {handlerName, data, callbackId} one way and {responseId, responseData} the other; the page
 * side is put into each page when it has loaded (BridgeWebViewClient).
 */
public class BridgeWebView extends WebView implements WebViewJavascriptBridge {
    static final String NATIVE_NAME = "fennonixNativeBridge";
    /**
     * A second injection into the same page is a no-op, because the script returns at once if
     * window.WebViewJavascriptBridge already exists. The ready event tells page code it may now
     * register handlers. Page callback ids start with js_ and native ones with native_.
     */
    static final String PAGE_BRIDGE_JS = "(function(){if(window.WebViewJavascriptBridge)return;"
            + "var handlers={},callbacks={},uid=0;"
            + "function post(m,cb){if(cb){var id='js_'+(++uid);callbacks[id]=cb;m.callbackId=id;}"
            + NATIVE_NAME + ".postMessage(JSON.stringify(m));}"
            + "window.WebViewJavascriptBridge={"
            + "registerHandler:function(n,h){handlers[n]=h;},"
            + "callHandler:function(n,d,cb){post({handlerName:n,data:d},cb);},"
            + "send:function(d,cb){post({data:d},cb);},"
            + "_handleMessageFromNative:function(m){if(m.responseId){var c=callbacks[m.responseId];"
            + "delete callbacks[m.responseId];if(c)c(m.responseData);return;}"
            + "var h=handlers[m.handlerName];var reply=function(r){if(m.callbackId)"
            + "post({responseId:m.callbackId,responseData:r});};if(h)h(m.data,reply);else reply('');}};"
            + "document.dispatchEvent(new Event('WebViewJavascriptBridgeReady'));})();";

    private final Map<String, BridgeHandler> mHandlers = new HashMap<>();
    /**
     * Pending native calls, keyed by callbackId. An entry is removed when the page answers, so
     * each callback runs at most once.
     */
    private final Map<String, CallBackFunction> mResponseCallbacks = new HashMap<>();
    /**
     * JavascriptInterface methods run on a WebView background thread. This handler moves page
     * messages onto the main thread before they are processed.
     */
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private BridgeHandler mDefaultHandler = new DefaultHandler();
    private BridgeWebViewClient mBridgeWebViewClient;
    /**
     * Counter that is joined with the current time to build native callback ids.
     */
    private long mUniqueId = 0;

    public BridgeWebView(Context context) {
        super(context);
        init();
    }

    public BridgeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    private void init() {
        getSettings().setJavaScriptEnabled(true);
        mBridgeWebViewClient = new BridgeWebViewClient(this);
        setWebViewClient(mBridgeWebViewClient);
        addJavascriptInterface(new Object() {
            @JavascriptInterface
            public void postMessage(final String message) {
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        handleMessageFromPage(message);
                    }
                });
            }
        }, NATIVE_NAME);
    }

    public BridgeWebViewClient getBridgeWebViewClient() {
        return mBridgeWebViewClient;
    }

    /** URL prefixes this view loads itself; other links go to the system (all load if empty). */
    public void setCanLoadUrlList(List<String> canLoadUrlList) {
        // The list is copied, so later changes to the caller's list do not change which URLs load
        // here.
        mBridgeWebViewClient.setCanLoadUrlList(new ArrayList<>(canLoadUrlList));
    }

    public void setDefaultHandler(BridgeHandler handler) {
        mDefaultHandler = handler;
    }

    public void registerHandler(String handlerName, BridgeHandler handler) {
        // A null handler is ignored, so any earlier registration under that name stays in place.
        if (handler != null) {
            mHandlers.put(handlerName, handler);
        }
    }

    public void callHandler(String handlerName, String data, CallBackFunction callBack) {
        JSONObject message = new JSONObject();
        message.put("handlerName", handlerName);
        message.put("data", data);
        postToPage(message, callBack);
    }

    @Override
    public void send(String data) {
        send(data, null);
    }

    @Override
    public void send(String data, CallBackFunction responseCallback) {
        JSONObject message = new JSONObject();
        message.put("data", data);
        postToPage(message, responseCallback);
    }

    private void postToPage(JSONObject message, CallBackFunction callBack) {
        if (callBack != null) {
            // Example: the third callback, made when currentTimeMillis is 1700, gets the id
            // native_3_1700.
            String callbackId = "native_" + (++mUniqueId) + "_" + System.currentTimeMillis();
            mResponseCallbacks.put(callbackId, callBack);
            message.put("callbackId", callbackId);
        }
        // The message goes in as a JSON object literal to the page's _handleMessageFromNative.
        // That function only exists after PAGE_BRIDGE_JS has run, so a call made before the page
        // finishes loading has no bridge to reach.
        evaluateJavascript("WebViewJavascriptBridge._handleMessageFromNative(" + message.toJSONString() + ");", null);
    }

    /** One message from the page: an answer to an app call, or a call of an app handler. */
    void handleMessageFromPage(String json) {
        JSONObject message = JSONObject.parseObject(json);
        String responseId = message.getString("responseId");
        // A responseId marks the page's answer to an earlier native call. An unknown or
        // already-used id is dropped.
        if (responseId != null) {
            CallBackFunction callBack = mResponseCallbacks.remove(responseId);
            if (callBack != null) {
                callBack.onCallBack(message.getString("responseData"));
            }
            return;
        }
        final String callbackId = message.getString("callbackId");
        // The reply posts back to the page only when the page sent a callbackId; otherwise
        // whatever the handler answers is discarded.
        CallBackFunction reply = new CallBackFunction() {
            @Override
            public void onCallBack(String data) {
                if (callbackId != null) {
                    JSONObject response = new JSONObject();
                    response.put("responseId", callbackId);
                    response.put("responseData", data);
                    postToPage(response, null);
                }
            }
        };
        String handlerName = message.getString("handlerName");
        // A missing handlerName comes from a page send() and goes to the default handler, and an
        // unregistered name also falls back to it. If the default has been set to null, the
        // message is dropped.
        BridgeHandler handler = handlerName == null ? mDefaultHandler : mHandlers.get(handlerName);
        if (handler == null) {
            handler = mDefaultHandler;
        }
        if (handler != null) {
            handler.handler(message.getString("data"), reply);
        }
    }
}
