package com.tw.ixlaren.im;

import com.tw.ixlaren.ui.FieldServiceSession;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.tw.ixlaren.im.bean.Msg;
import com.tw.ixlaren.im.bean.XmppUtil;
import com.tw.ixlaren.im.db.ChatMsgDao;
import com.tw.ixlaren.im.service.MsfService;
import com.tw.ixlaren.im.util.HeartbeatPackage;
import com.tw.ixlaren.im.util.PreferencesUtils;
import com.tw.ixlaren.service.TWService;
import com.tw.ixlaren.ui.HjApplication;

import java.util.List;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.PacketCollector;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.filter.PacketTypeFilter;
import org.jivesoftware.smack.packet.Message;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

/** IM over XMPP: the IM service signs the user in, a peer's message lands in the chat store, and a reply reaches the peer. */
@RunWith(RobolectricTestRunner.class)
public class ChatOverXmppTest {

    private static Message chat(String json) {
        Message message = new Message();
        message.setType(Message.Type.chat);
        message.setBody(json);
        return message;
    }

    @Test
    public void engineerAndSiteChat() throws Exception {
        HjApplication.initHjApplication(RuntimeEnvironment.getApplication());
        TWService.getInstance().init(Robolectric.buildActivity(Activity.class).create().get());
        FieldServiceSession.register("username=13900000021&password=pa&role=engineer&companyid=35593&name=li");
        FieldServiceSession.register("username=13900000022&password=pb&role=site&companyid=35593&name=east");
        // What LoginActivity keeps for the chat sign-in.
        TWService.getInstance().getConfig().UserName = "13900000021";
        PreferencesUtils.putSharePre(RuntimeEnvironment.getApplication(), "username", "13900000021");
        PreferencesUtils.putSharePre(RuntimeEnvironment.getApplication(), "pwd", "pa");

        ServiceController<MsfService> service = Robolectric.buildService(MsfService.class).create().startCommand(0, 1);
        for (int i = 0; i < 100 && (HjApplication.xmppConnection == null || !HjApplication.xmppConnection.isAuthenticated()); i++) {
            Thread.sleep(100);
        }
        assertTrue("signed in", HjApplication.xmppConnection.isAuthenticated());
        // The heartbeat starts (and registers the message listener) right after the sign-in.
        for (int i = 0; i < 50 && HeartbeatPackage.mPingTimestamp == 0; i++) {
            Thread.sleep(100);
        }
        Thread.sleep(500);

        ConnectionConfiguration config = new ConnectionConfiguration("im.vendor.example", 5222);
        config.setSecurityMode(ConnectionConfiguration.SecurityMode.disabled);
        XMPPConnection peer = new XMPPConnection(config);
        peer.connect();
        peer.login("13900000022", "pb");
        PacketCollector inbox = peer.createPacketCollector(new PacketTypeFilter(Message.class));
        XmppUtil.sendMessage(peer, chat("{\"type\":\"general\",\"nickname\":\"east\",\"content\":\"配件到了\",\"ext\":{\"time\":\"2026-12-14 10:00:00\"}}"),
                "13900000021");

        List<Msg> stored = null;
        for (int i = 0; i < 50; i++) {
            stored = ChatMsgDao.getInstance().queryMsg("13900000022", "13900000021", 0);
            if (!stored.isEmpty()) {
                break;
            }
            Thread.sleep(100);
        }
        assertEquals(1, stored.size());
        assertEquals("配件到了", stored.get(0).getContent());

        XmppUtil.sendMessage(HjApplication.xmppConnection, chat("{\"type\":\"general\",\"content\":\"马上来取\"}"), "13900000022");
        Message reply = null;
        for (int i = 0; i < 5 && (reply == null || reply.getBody() == null || reply.getBody().isEmpty()); i++) {
            reply = (Message) inbox.nextResult(2000);
        }
        assertNotNull(reply);
        assertTrue(reply.getBody().contains("马上来取"));
        assertTrue(reply.getFrom().startsWith("13900000021@"));

        peer.disconnect();
        service.destroy();
    }
}
