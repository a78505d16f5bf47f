package com.tw.ixlaren.im.bean;

import org.jivesoftware.smack.Chat;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.packet.Message;

/**
 * Sends a chat message to a user of the chat server.
 */
public class XmppUtil {

    public static void sendMessage(XMPPConnection connection, Message message, String toUser) throws XMPPException {
        String to = toUser.contains("@") ? toUser : toUser + "@" + Const.XMPP_HOST;
        Chat chat = connection.getChatManager().createChat(to, null);
        chat.sendMessage(message);
    }
}
