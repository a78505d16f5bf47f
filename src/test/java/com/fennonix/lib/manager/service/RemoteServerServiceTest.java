/*
 * Starts RemoteServerService under Robolectric and feeds it Bundles in the shape the bus uses:
 * type 1 with HttpRequestData JSON, or type 2 with TcpRequestData JSON. Answers come back on the
 * default EventBus to Answers, which parses each message into a response object and queues it so
 * tests can wait on the queue. HTTP calls idle the main looper while they poll; IM answers are
 * awaited with a ten-second poll. Ids come from a per-test counter so each HTTP answer can be
 * matched to its request.
 */
package com.fennonix.lib.manager.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.alibaba.fastjson.JSONObject;
import com.brivinex.eke.activity.controller.MallSession;
import com.brivinex.eke.activity.http.UserHttpAction;
import com.fennonix.lib.manager.http.IHttpAction;
import com.fennonix.lib.manager.im.NettyClient;
import com.fennonix.lib.manager.model.vo.HttpRequestData;
import com.fennonix.lib.manager.model.vo.HttpResponseData;
import com.fennonix.lib.manager.model.vo.ServerInfo;
import com.fennonix.lib.manager.model.vo.TcpRequestData;
import com.fennonix.lib.manager.model.vo.TcpResponseData;
import com.fennonix.lib.manager.mq.InterHttpEventMessage;
import com.fennonix.lib.manager.mq.InterTcpEventMessage;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ServiceController;

import com.fennonix.lib.manager.common.utils.Md5Encryptor;

import java.io.DataOutputStream;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * The bus's HTTP and IM requests through RemoteServerService, the mall server stand-ins and the
 * IM stand-in, with the answers coming back as InterHttp/InterTcp events (as GuideAppLike reads them).
 */
@RunWith(RobolectricTestRunner.class)
public class RemoteServerServiceTest {

    /**
     * A subscriber on the default bus whose blocking queues accept events from any thread and keep
     * them until a test polls.
     */
    public static class Answers {
        final BlockingQueue<HttpResponseData> http = new LinkedBlockingQueue<>();
        final BlockingQueue<TcpResponseData> tcp = new LinkedBlockingQueue<>();

        @Subscribe
        public void onHttp(InterHttpEventMessage message) {
            http.add(JSONObject.parseObject(message.getData(), HttpResponseData.class));
        }

        @Subscribe
        public void onTcp(InterTcpEventMessage message) {
            tcp.add(JSONObject.parseObject(message.getData(), TcpResponseData.class));
        }
    }

    private final Answers answers = new Answers();
    private ServiceController<RemoteServerService> service;
    /**
     * JUnit makes a new instance for each test, so request ids start again at 1 in every test.
     */
    private long nextId = 1;

    @Before
    public void setUp() {
        // Registering here and unregistering in tearDown keeps this test's subscriber from
        // collecting another test's events.
        EventBus.getDefault().register(answers);
        service = Robolectric.buildService(RemoteServerService.class).create();
        // The IM client is one per process: an earlier test's sign-in must not carry over.
        NettyClient.getInstance(service.get()).release();
    }

    @After
    public void tearDown() {
        com.fennefen.xls.AppStateReset.endImClient();
        EventBus.getDefault().unregister(answers);
        service.destroy();
    }

    /** As the bus hands a request on: a Bundle {type 1, data: HttpRequestData JSON}. */
    private HttpResponseData http(IHttpAction action, String... params) throws InterruptedException {
        Map<String, String> map = new HashMap<>();
        // Params come as name, value pairs: ("username", "a", "password", "b") gives {username=a,
        // password=b}, and an odd count would throw on the last name.
        for (int i = 0; i < params.length; i += 2) {
            map.put(params[i], params[i + 1]);
        }
        long id = nextId++;
        Bundle bus = new Bundle();
        bus.putInt("type", 1);
        bus.putString("data", JSONObject.toJSONString(new HttpRequestData(id, action.getHttpMethod(), true,
                action.getUrl(), action.getRetryCount(), map)));
        // The request id doubles as the startId, narrowed to int.
        service.withIntent(new Intent().putExtras(bus)).startCommand(0, (int) id);
        // Up to 500 rounds of a looper idle plus a 20 ms poll, about ten seconds in all; the id
        // check fails the test if an answer to a different request turns up first.
        for (int i = 0; i < 500; i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            HttpResponseData answer = answers.http.poll(20, TimeUnit.MILLISECONDS);
            if (answer != null) {
                assertEquals(id, answer.getId());
                return answer;
            }
        }
        throw new AssertionError("no answer for " + action);
    }

    private void tcp(int type, String info) {
        Bundle bus = new Bundle();
        bus.putInt("type", 2);
        // IM requests take ids from the same counter, but this method waits for nothing; callers
        // poll answers.tcp themselves, and startId is always 1.
        bus.putString("data", JSONObject.toJSONString(new TcpRequestData(nextId++, type, info)));
        service.withIntent(new Intent().putExtras(bus)).startCommand(0, 1);
    }

    /** A salesperson added as the mall's back office adds staff, then signed in as SignInFragment does. */
    private JSONObject login(String mobile) throws Exception {
        MallSession.post("https://mall.vendor.example/standin/staff", "application/json", "{\"mobile\":\"" + mobile
                + "\",\"password\":\"pw" + mobile + "\",\"name\":\"店员\",\"roles\":\"2\"}");
        HttpResponseData answer = http(UserHttpAction.SALES_LOGIN, "username", mobile,
                "password", Md5Encryptor.getMD5("pw" + mobile + "{PASSWORD_SALT}"));
        assertEquals(0, answer.getStatus());
        return JSONObject.parseObject(answer.getData());
    }

    @Test
    public void loginGoesToTheMallServerAndItsErrorsComeBackAsStatuses() throws Exception {
        JSONObject login = login("13800000001");
        assertNotNull(login.getString("token"));
        assertEquals("im.mall.example", login.getString("imServer"));

        HttpResponseData wrong = http(UserHttpAction.SALES_LOGIN, "username", "13800000001", "password", "x");
        // A wrong password comes back as status 1 with the server's message in data, against
        // status 0 for a good login.
        assertEquals(1, wrong.getStatus());
        assertTrue(wrong.getData().contains("密码错误"));
        // The server has no such path: HTTP 404, which Volley reports as a client error.
        assertEquals(801, http(UserHttpAction.REGISTER).getStatus());
    }

    @Test
    public void imClientSignsInWithTheLoginAnswerAndReceivesChat() throws Exception {
        JSONObject me = login("13800000002");
        JSONObject customer = login("13800000003");
        // Host, port and token come from this login's answer.
        ServerInfo info = new ServerInfo(me.getString("imServer"), Integer.parseInt(me.getString("imPort")),
                me.getString("token"), 0L, (short) 2, (short) 1);
        tcp(1, JSONObject.toJSONString(info));
        // Unlike the HTTP calls, no looper is idled here; the poll alone waits for the sign-in
        // answer.
        TcpResponseData auth = answers.tcp.poll(10, TimeUnit.SECONDS);
        assertNotNull("no auth answer", auth);
        assertEquals(2, auth.getType());
        assertEquals(0, JSONObject.parseObject(auth.getData()).getJSONObject("content").getIntValue("status"));

        // The customer's own client, signed in to the same IM server, writes to the sales person.
        try (Socket customerClient = new Socket(me.getString("imServer"), info.getPort())) {
            DataOutputStream out = new DataOutputStream(customerClient.getOutputStream());
            // Signs the customer's socket in with its own token as type 1 before sending type 13,
            // the chat, to the salesperson's loginSalesId.
            frame(out, "{\"type\":1,\"fromRole\":3,\"content\":{\"token\":\"" + customer.getString("token") + "\"}}");
            frame(out, "{\"type\":13,\"fromRole\":3,\"to\":" + me.getString("loginSalesId")
                    + ",\"toRole\":2,\"contentType\":0,\"content\":\"在吗\"}");
            TcpResponseData chat = answers.tcp.poll(10, TimeUnit.SECONDS);
            assertNotNull("no chat pushed", chat);
            assertEquals(13, chat.getType());
            JSONObject message = JSONObject.parseObject(chat.getData());
            // The pushed message carries the customer's loginSalesId as from, which shows the
            // server relays it with the sender's id.
            assertEquals(customer.getLongValue("loginSalesId"), message.getLongValue("from"));
            assertEquals("在吗", message.getString("content"));
        }
    }

    /**
     * Frames each message as a four-byte big-endian length and then the UTF-8 body, flushed so it
     * is sent at once; "{}" goes as length 2 followed by its two bytes.
     */
    private static void frame(DataOutputStream out, String json) throws Exception {
        byte[] body = json.getBytes(StandardCharsets.UTF_8);
        out.writeInt(body.length);
        out.write(body);
        out.flush();
    }
}
