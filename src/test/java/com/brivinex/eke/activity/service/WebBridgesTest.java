package com.brivinex.eke.activity.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.brivinex.eke.activity.controller.WebViewUIActivity;
import com.fennefen.xls.R;
import com.fennonix.lib.manager.common.jsbridge.BridgeWebView;
import com.fennonix.lib.manager.common.utils.SharedUtil;

import java.lang.reflect.Method;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

/**
 * The mall's H5 screen (WebViewUIActivity with NormalWebViewFragment): the page calls the app's
 * bridge handlers and the app calls the page's; the screen hands what the page delivers to
 * WebviewService through its AIDL binder (the web process's bridge to the app).
 */
@RunWith(RobolectricTestRunner.class)
public class WebBridgesTest {

    private Application app;

    /** The system binds the screen to the real WebviewService. */
    @Before
    public void webviewServiceRuns() {
        app = RuntimeEnvironment.getApplication();
        WebviewService service = Robolectric.buildService(WebviewService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, WebviewService.class),
                service.onBind(new Intent(app, WebviewService.class)));
    }

    private BridgeWebView openPage(WebViewUIActivity[] screen) {
        Intent intent = new Intent(app, WebViewUIActivity.class)
                .putExtra("name", "NormalWebViewFragment")
                .putExtra("data", "http://mall.shop.example//h5/storeData.html");
        screen[0] = Robolectric.buildActivity(WebViewUIActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        BridgeWebView page = screen[0].findViewById(R.id.base_webview);
        // the page has loaded (as the engine tells the view's client)
        shadowOf(page).getWebViewClient().onPageFinished(page, shadowOf(page).getLastLoadedUrl());
        return page;
    }

    /** What the page's side of the bridge posts to the app (its window.fennonixNativeBridge). */
    private static void pageCalls(BridgeWebView page, String message) throws Exception {
        Object nativeBridge = shadowOf(page).getJavascriptInterface("fennonixNativeBridge");
        Method post = nativeBridge.getClass().getMethod("postMessage", String.class);
        post.setAccessible(true);
        post.invoke(nativeBridge, message);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The message the app last handed to the page's side of the bridge. */
    private static JSONObject toPage(ShadowWebView page) {
        String js = page.getLastEvaluatedJavascript();
        String prefix = "WebViewJavascriptBridge._handleMessageFromNative(";
        assertTrue(js, js.startsWith(prefix) && js.endsWith(");"));
        return JSONObject.parseObject(js.substring(prefix.length(), js.length() - 2));
    }

    @Test
    public void thePageSetsTheMenuAndTheMenuCallsThePageBack() throws Exception {
        WebViewUIActivity[] screen = new WebViewUIActivity[1];
        BridgeWebView page = openPage(screen);
        ShadowWebView shadow = shadowOf(page);
        assertTrue(shadow.getLastEvaluatedJavascript().contains("window.WebViewJavascriptBridge={"));

        pageCalls(page, "{\"handlerName\":\"setMenu\",\"data\":\"{\\\"text\\\":\\\"门店数据\\\",\\\"action\\\":\\\"popUpMenu\\\"}\"}");
        TextView menu = screen[0].findViewById(R.id.right_text_view);
        assertEquals(View.VISIBLE, menu.getVisibility());
        assertEquals("门店数据", menu.getText().toString());

        menu.performClick();
        JSONObject call = toPage(shadow);
        assertEquals("popUpMenu", call.getString("handlerName"));
        assertEquals("test", call.getString("data"));
        assertTrue(call.getString("callbackId").startsWith("native_"));

        // A handler the app does not have still answers the page's callback (empty).
        pageCalls(page, "{\"handlerName\":\"noSuchHandler\",\"data\":\"x\",\"callbackId\":\"js_7\"}");
        JSONObject answer = toPage(shadow);
        assertEquals("js_7", answer.getString("responseId"));
        assertEquals("", answer.getString("responseData"));
    }

    @Test
    public void aPhoneThePageDeliversReachesTheAppThroughWebviewService() throws Exception {
        BridgeWebView page = openPage(new WebViewUIActivity[1]);
        pageCalls(page, "{\"handlerName\":\"deliverPhoneEv\",\"data\":\"{\\\"phone\\\":\\\"13600010402\\\"}\"}");
        assertEquals("13600010402", SharedUtil.getString(app, "customer_card_phone_number"));
    }

    /** The signed-in salesperson submits a task on the page (no photos asked): its callback page loads from the mall over https. */
    @Test
    public void aSubmittedTaskLoadsItsCallbackPageOverHttps() throws Exception {
        SharedUtil.putString(app, "current_user_info", "{\"token\":\"t106\"}");
        BridgeWebView page = openPage(new WebViewUIActivity[1]);
        pageCalls(page, "{\"handlerName\":\"submitTaskUrl\",\"data\":\"{\\\"taskId\\\":\\\"7\\\",\\\"uploadPic\\\":false,"
                + "\\\"callbackUrl\\\":\\\"/sales/guideTaskDetail.htm\\\",\\\"salesTaskId\\\":\\\"9\\\"}\"}");
        assertEquals("https://mall.shop.example//sales/guideTaskDetail.htm", shadowOf(page).getLastLoadedUrl());
    }

    @Test
    public void aPageThatFailsToLoadShowsTheRetryScreen() {
        WebViewUIActivity[] screen = new WebViewUIActivity[1];
        BridgeWebView page = openPage(screen);
        String url = shadowOf(page).getLastLoadedUrl();
        // the engine tells the view's client the page could not be reached
        shadowOf(page).getWebViewClient().onPageStarted(page, url, null);
        shadowOf(page).getWebViewClient().onReceivedError(page, -2, "net::ERR_NAME_NOT_RESOLVED", url);
        assertEquals(View.VISIBLE, screen[0].findViewById(R.id.wrong_views).getVisibility());
        assertEquals(View.GONE, page.getVisibility());

        screen[0].findViewById(R.id.try_again_tv).performClick();
        assertEquals(View.GONE, screen[0].findViewById(R.id.wrong_views).getVisibility());
        assertEquals(View.VISIBLE, page.getVisibility());
    }
}
