/*
 * Drives the IM message listener directly with hand-built chat packets, then checks what the chat
 * and session DAOs report. The application is initialised and MsfService created first, because
 * showMessage is handed that service with each packet. Three packets follow from one peer: a text
 * body, an image body and an empty body. The assertions read the stored history and the session's
 * unread counts, then mark the peer's messages read and check that the counts drop to zero.
 */
package com.tw.ixlaren.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.tw.ixlaren.im.bean.Msg;
import com.tw.ixlaren.im.bean.Session;
import com.tw.ixlaren.im.db.ChatMsgDao;
import com.tw.ixlaren.im.db.SessionDao;
import com.tw.ixlaren.im.listenter.MsgListener;
import com.tw.ixlaren.im.service.MsfService;
import com.tw.ixlaren.ui.HjApplication;

import java.util.List;

import org.jivesoftware.smack.packet.Message;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A chat message arriving while the IM service runs: stored, counted, and listed as a conversation. */
@RunWith(RobolectricTestRunner.class)
public class ChatReceiveTest {

    /**
     * Builds a chat-type Smack message. The sender may carry a resource after the slash, yet the
     * queries below find all three packets under the bare name before '@'.
     */
    private static Message chat(String from, String to, String json) {
        Message message = new Message(to, Message.Type.chat);
        message.setFrom(from);
        message.setBody(json);
        return message;
    }

    @Test
    public void incomingMessagesBecomeAnUnreadConversationUntilOpened() {
        HjApplication.initHjApplication(RuntimeEnvironment.getApplication());
        MsfService service = Robolectric.buildService(MsfService.class).create().get();
        MsgListener listener = MsgListener.getInstance();

        listener.showMessage(service, chat("zhang@im.vendor.example/phone", "wang@im.vendor.example",
                "{\"type\":\"general\",\"nickname\":\"张工\",\"content\":\"到现场了吗\",\"ext\":{\"time\":\"2026-12-14 09:00:00\"}}"));
        listener.showMessage(service, chat("zhang@im.vendor.example/phone", "wang@im.vendor.example",
                "{\"type\":\"img\",\"nickname\":\"张工\",\"url\":\"http://img.example/a.jpg\",\"ext\":{\"time\":\"2026-12-14 09:01:00\"}}"));
        // An empty body from the same peer: the history assertions expect it to leave no row, so
        // the count stays at two.
        listener.showMessage(service, chat("zhang@im.vendor.example", "wang@im.vendor.example", ""));

        // History is looked up by peer and own user name, the parts before '@'. The rows come back
        // in arrival order: the text first, then the image.
        List<Msg> history = ChatMsgDao.getInstance().queryMsg("zhang", "wang", 0);
        assertEquals(2, history.size());
        assertEquals("到现场了吗", history.get(0).getContent());
        // For an image message the stored content is the picture's url, not text.
        assertEquals("msg_type_img", history.get(1).getType());
        assertEquals("http://img.example/a.jpg", history.get(1).getContent());

        SessionDao sessions = new SessionDao(service);
        List<Session> list = sessions.queryAllSessions("wang");
        assertEquals(1, list.size());
        assertEquals("张工", list.get(0).getNickname());
        // The unread count is a string: two stored messages, none opened yet.
        assertEquals("2", list.get(0).getNotReadCount());
        // queryMessageNum counts per peer and queryAllNum per owning user; with one peer both give
        // 2.
        assertEquals(2, sessions.queryMessageNum("zhang"));
        assertEquals(2, sessions.queryAllNum("wang"));

        // Opening the chat (ChatActivity) marks the peer's messages read.
        ChatMsgDao.getInstance().updateOnReadMsg("zhang");
        // After marking read, the owner's total falls to 0 and the peer has no messages left in
        // memory.
        assertEquals(0, sessions.queryAllNum("wang"));
        assertTrue(ChatMsgDao.getInstance().queryMemMsg("zhang", "wang").isEmpty());
    }
}
