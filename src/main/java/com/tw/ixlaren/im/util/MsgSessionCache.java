package com.tw.ixlaren.im.util;

import com.tw.ixlaren.im.bean.Msg;
import com.tw.ixlaren.im.bean.Session;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The chat state kept in memory while the app runs: the messages received from each peer and not
 * yet read, the last conversation the user wrote in per peer, the counts of system and friend
 * notices, and the peers' head images.
 */
public class MsgSessionCache {

    private static MsgSessionCache instance;

    private final Map<String, List<Msg>> unread = new HashMap<String, List<Msg>>();
    private final Map<String, Session> sent = new HashMap<String, Session>();
    private final Map<String, String> headImgs = new HashMap<String, String>();
    private int sysMsg;
    private int friendMsg;

    public static synchronized MsgSessionCache getInstance() {
        if (instance == null) {
            instance = new MsgSessionCache();
        }
        return instance;
    }

    public synchronized void receiveMsg(Msg msg) {
        List<Msg> list = unread.get(msg.getFromUser());
        if (list == null) {
            list = new ArrayList<Msg>();
            unread.put(msg.getFromUser(), list);
        }
        list.add(msg);
    }

    public synchronized void sendMsg(Session session) {
        sent.put(session.getFrom(), session);
    }

    /** The peer's messages count as read. */
    public synchronized void setReadMsg(String peer) {
        unread.remove(peer);
    }

    /** Leaving the peer's chat: what was written there is no longer pending. */
    public synchronized void setUnReadMsg(String peer) {
        sent.remove(peer);
    }


    public synchronized void clearReadMsg() {
        unread.clear();
        sent.clear();
    }

    public synchronized void setSysdMsg() {
        sysMsg++;
    }

    public synchronized void clearSysmsg() {
        sysMsg = 0;
    }

    public synchronized void setFriendMsg() {
        friendMsg++;
    }

    public synchronized String getHeadImg(String user) {
        return headImgs.get(user);
    }
}
