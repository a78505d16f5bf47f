package com.tw.ixlaren.im;

import static com.tw.ixlaren.ui.FieldServiceSession.field;
import static com.tw.ixlaren.ui.FieldServiceSession.post;
import static com.tw.ixlaren.ui.FieldServiceSession.shown;
import static com.tw.ixlaren.ui.FieldServiceSession.started;
import static com.tw.ixlaren.ui.FieldServiceSession.tap;
import static com.tw.ixlaren.ui.FieldServiceSession.tab;
import static com.tw.ixlaren.ui.FieldServiceSession.touch;
import static com.tw.ixlaren.ui.FieldServiceSession.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.tw.ixlaren.R;
import com.tw.ixlaren.im.bean.XmppUtil;
import com.tw.ixlaren.im.service.MsfService;
import com.tw.ixlaren.im.util.HeartbeatPackage;
import com.tw.ixlaren.ui.ChatActivity;
import com.tw.ixlaren.ui.HjApplication;
import com.tw.ixlaren.ui.HomeActivity;
import com.tw.ixlaren.ui.JumpActivity;
import com.tw.ixlaren.ui.LoginActivity;
import com.tw.ixlaren.ui.TabBarHost;
import com.tw.ixlaren.ui.TabbarActivity;
import com.tw.ixlaren.ui.TalkerListActivity;

import java.time.Duration;
import java.util.Collections;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.PacketCollector;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.filter.PacketTypeFilter;
import org.jivesoftware.smack.packet.Message;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;

/**
 * IM over XMPP from the tabs: after a password login or the host app's jump, the chat service
 * signs the user in, a peer's message shows on the home tab and opens the chat, and the reply
 * typed there reaches the peer.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = TabBarHost.class)
public class ChatOverXmppTest {

    private ServiceController<MsfService> service;
    private XMPPConnection peer;

    @After
    public void signOut() throws InterruptedException {
        if (peer != null) {
            // Smack 3.2.1's packet writer can miss disconnect's wake-up and then never ends the
            // stream, so disconnect would wait for ever on the reader; the peer is only the test's
            // other end, so its disconnect is given ten seconds on a thread of its own.
            Thread bye = new Thread(peer::disconnect, "peer-disconnect");
            bye.setDaemon(true);
            bye.start();
            bye.join(10000);
        }
        if (service != null) {
            service.destroy();
        }
    }

    /** Registers an account as the registration page (url_register) does. */
    private static void register(String form) throws Exception {
        post("http://fwintf.vendor.example/m/register/index.jhtml", "application/x-www-form-urlencoded", form);
    }

    /** The home tab of the tab bar the screen opens; the chat service it starts, run as the system runs it, signed in. */
    private HomeActivity homeTab(Activity from) throws Exception {
        TabbarActivity tabs = Robolectric.buildActivity(TabbarActivity.class, started(from)).setup().get();
        HomeActivity home = (HomeActivity) tab(tabs, 0);
        Application app = RuntimeEnvironment.getApplication();
        // the tab bar is the screen on top
        ActivityManager.RunningTaskInfo top = new ActivityManager.RunningTaskInfo();
        top.topActivity = new ComponentName(app, TabbarActivity.class);
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(top));
        long start = System.currentTimeMillis();
        waitFor("the chat service started", () -> shadowOf(app).peekNextStartedService() != null);
        service = Robolectric.buildService(MsfService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        waitFor("signed in on the chat server", () -> HjApplication.xmppConnection != null && HjApplication.xmppConnection.isAuthenticated());
        // the heartbeat starts right after the sign-in and registers the message listener
        waitFor("the heartbeat", () -> HeartbeatPackage.mPingTimestamp >= start);
        Thread.sleep(500);
        return home;
    }

    /** A peer signed in on the chat server who writes the texts to the user; its inbox. */
    private PacketCollector peerWrites(String mobile, String password, String to, String... texts) throws Exception {
        ConnectionConfiguration config = new ConnectionConfiguration("im.vendor.example", 5222);
        config.setSecurityMode(ConnectionConfiguration.SecurityMode.disabled);
        peer = new XMPPConnection(config);
        peer.connect();
        peer.login(mobile, password);
        PacketCollector inbox = peer.createPacketCollector(new PacketTypeFilter(Message.class));
        for (String text : texts) {
            Message message = new Message();
            message.setType(Message.Type.chat);
            message.setBody("{\"type\":\"general\",\"nickname\":\"east\",\"content\":\"" + text + "\",\"ext\":{\"time\":\"2026-12-14 10:00:00\"}}");
            XmppUtil.sendMessage(peer, message, to);
        }
        return inbox;
    }

    /** Types the reply in the chat and sends it; the peer receives it from the user. */
    private static void replyReaches(ChatActivity chat, PacketCollector inbox, String from) {
        field(chat.getWindow().getDecorView(), "请输入消息内容").setText("马上来取");
        tap(chat.getWindow().getDecorView(), "发送");
        Message reply = null;
        for (int i = 0; i < 5 && (reply == null || reply.getBody() == null || reply.getBody().isEmpty()); i++) {
            reply = (Message) inbox.nextResult(2000);
        }
        assertNotNull("the reply", reply);
        assertTrue(reply.getBody().contains("马上来取"));
        assertTrue(reply.getFrom().startsWith(from + "@"));
    }

    @Test
    public void afterThePasswordLoginAPeersMessageIsARowThatOpensTheChat() throws Exception {
        HjApplication.initHjApplication(RuntimeEnvironment.getApplication());
        register("username=13900000021&password=pa&role=engineer&companyid=35593&name=li");
        register("username=13900000022&password=pb&role=site&companyid=35593&name=east");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((CheckBox) login.findViewById(R.id.cb_site)).setChecked(true);
        ((EditText) login.findViewById(R.id.et_user)).setText("13900000021");
        ((EditText) login.findViewById(R.id.et_pass)).setText("pa");
        login.findViewById(R.id.btn_logon).performClick();
        HomeActivity home = homeTab(login);

        PacketCollector inbox = peerWrites("13900000022", "pb", "13900000021", "配件到了", "在门口");
        // the badge stands in the 消息 tile
        TextView badge = ((View) shown(home.getWindow().getDecorView(), "消息").getParent()).findViewById(R.id.tv_im_num);
        assertNotNull("the 消息 tile's count", badge);
        waitFor("the home badge", () -> badge.getVisibility() == View.VISIBLE && "2".equals(badge.getText().toString()));

        tap(home.getWindow().getDecorView(), "消息");
        TalkerListActivity talkers = Robolectric.buildActivity(TalkerListActivity.class, started(home)).setup().get();
        View window = talkers.getWindow().getDecorView();
        ListView rows = talkers.findViewById(R.id.lv_news);
        waitFor("the peer's row", () -> shown(window, "east") != null);
        assertEquals(1, rows.getAdapter().getCount());
        // the row counts both messages, as the home badge does
        TextView count = rows.getChildAt(0).findViewById(R.id.tv_num);
        assertTrue(count.isShown());
        assertEquals("2", count.getText().toString());

        // a finger drawn sideways across the row opens no chat
        Rect at = new Rect();
        assertTrue(shown(window, "east").getGlobalVisibleRect(at));
        long t = SystemClock.uptimeMillis();
        window.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, at.exactCenterX(), at.exactCenterY(), 0));
        window.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, at.exactCenterX() + 80, at.exactCenterY(), 0));
        window.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, at.exactCenterX() + 160, at.exactCenterY(), 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertNull("a chat opened by a sideways drag", shadowOf(talkers).peekNextStartedActivity());

        // a finger on the row opens that peer's chat
        touch(window, "east");
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, started(talkers)).setup().get();
        ListView messages = chat.findViewById(R.id.message_chat_listview);
        assertEquals(2, messages.getAdapter().getCount());
        replyReaches(chat, inbox, "13900000021");

        // the chat service stops and its connection is gone: a text sent now is noted as not sent
        service.destroy();
        service = null;
        field(chat.getWindow().getDecorView(), "请输入消息内容").setText("还在吗");
        tap(chat.getWindow().getDecorView(), "发送");
        // the user scrolls down to the newest rows
        waitFor("the not-sent note", () -> {
            messages.setSelection(messages.getAdapter().getCount() - 1);
            return shown(messages, chat.getString(R.string.login_err2)) != null;
        });
    }

    @Test
    public void afterTheHostAppsJumpAPeersMessageIsANotificationThatOpensTheChat() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        HjApplication.initHjApplication(app);
        register("username=13900000025&password=pe&role=engineer&companyid=35595&name=zhou");
        register("username=13900000026&password=pf&role=site&companyid=35595&name=north");
        // the phone keeps the engineer's earlier sign-in on the field-service login (LoginActivity.saveShare)
        app.getSharedPreferences("fwpts_data", Context.MODE_PRIVATE).edit()
                .putString("username", "13900000025").putString("userpass", "pe").commit();
        // what the host app's home tab opens for an engineer (HomeFragment.jumpToTw)
        Intent sso = new Intent(app, JumpActivity.class).putExtra("mMobile", "13900000025").putExtra("isEngineer", 1);
        JumpActivity jump = Robolectric.buildActivity(JumpActivity.class, sso).setup().get();
        homeTab(jump);

        PacketCollector inbox = peerWrites("13900000026", "pf", "13900000025", "几点到");
        NotificationManager notices = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        waitFor("the notification", () -> shadowOf(notices).getNotification(1) != null);
        Notification notice = shadowOf(notices).getNotification(1);
        Intent open = shadowOf(notice.contentIntent).getSavedIntent();
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, open).setup().get();
        ListView messages = chat.findViewById(R.id.message_chat_listview);
        assertEquals(1, messages.getAdapter().getCount());
        replyReaches(chat, inbox, "13900000025");
    }
}
