/*
 * Reads and writes the chat messages in table_msg through one process-wide instance whose database
 * comes from the shared DBHelper. The read helper turns rows into Msg beans for every list query
 * and closes the cursor it is given. Read state is the text "1" or "0", so the unread queries
 * compare against the string '0'. insert sets that state, and updateOnReadMsg later flips a peer's
 * messages to "1". The class also answers whether a user sits in table_blacklist.
 */
package com.tw.ixlaren.im.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.tw.ixlaren.im.bean.Msg;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The stored chat messages (table_msg).
 */
public class ChatMsgDao {

    /** How many messages one page of the chat history holds. */
    private static final int PAGE = 20;
    private static ChatMsgDao instance;
    private final SQLiteDatabase db;

    private ChatMsgDao() {
        // Passing null makes DBHelper fall back to the application context when the helper has not
        // been built yet; if it was built earlier, that instance is reused.
        db = DBHelper.getInstance(null).getWritableDatabase();
    }

    public static synchronized ChatMsgDao getInstance() {
        if (instance == null) {
            instance = new ChatMsgDao();
        }
        return instance;
    }

    /**
     * Stores a message and returns its id. An outgoing message (isSend) counts as read; an
     * incoming one is unread unless the caller set otherwise; isNotify is the caller's to act on.
     */
    public int insert(Msg msg, boolean isSend, boolean isNotify) {
        ContentValues values = new ContentValues();
        values.put("msg_from", msg.getFromUser());
        values.put("msg_to", msg.getToUser());
        values.put("msg_nickname", msg.getNickName());
        values.put("msg_type", msg.getType());
        values.put("msg_content", msg.getContent());
        values.put("msg_time", msg.getDate());
        values.put("msg_iscoming", msg.getIsComing());
        // Example: an incoming message with isReaded empty is stored as "0", and one with isReaded
        // "1" stays "1"; any sent message is stored as "1" whatever the bean holds.
        values.put("msg_isreaded", isSend ? "1" : (TextUtils.isEmpty(msg.getIsReaded()) ? "0" : msg.getIsReaded()));
        values.put("msg_bak1", msg.getBak1());
        values.put("msg_bak2", msg.getBak2());
        values.put("msg_bak3", msg.getBak3());
        values.put("msg_bak4", msg.getBak4());
        values.put("msg_bak5", msg.getBak5());
        values.put("msg_bak6", msg.getBak6());
        // SQLiteDatabase.insert returns the new row id, or -1 on failure, and the cast narrows it
        // to int.
        return (int) db.insert("table_msg", null, values);
    }

    /** One page of the conversation between the peer and me, oldest first, skipping offset newer ones. */
    public List<Msg> queryMsg(String peer, String me, int offset) {
        // Takes the newest rows first so that limit and offset page backwards through history:
        // offset 0 gives the latest 20 messages and offset 20 the 20 before those. The reverse
        // below puts each page in display order.
        Cursor c = db.rawQuery("select * from table_msg where (msg_from = ? and msg_to = ?) or (msg_from = ? and msg_to = ?)"
                + " order by msg_id desc limit ? offset ?",
                new String[] {peer, me, me, peer, String.valueOf(PAGE), String.valueOf(offset)});
        List<Msg> list = read(c);
        Collections.reverse(list);
        return list;
    }

    /** The messages exchanged with the peer that are still unread. */
    public List<Msg> queryMemMsg(String peer, String me) {
        return read(db.rawQuery("select * from table_msg where msg_from = ? and msg_to = ? and msg_isreaded = '0'"
                + " order by msg_id", new String[] {peer, me}));
    }

    public void updateOnReadMsg(String peer) {
        ContentValues values = new ContentValues();
        values.put("msg_isreaded", "1");
        // Matches on sender only, so every message this peer sent is marked read, whatever msg_to
        // holds.
        db.update("table_msg", values, "msg_from = ?", new String[] {peer});
    }

    /** Deletes the messages exchanged with this peer. */
    public void deleteMsgById(String peer) {
        // Removes both directions: the rows the peer sent and the rows sent to the peer.
        db.delete("table_msg", "msg_from = ? or msg_to = ?", new String[] {peer, peer});
    }

    /** Deletes one message. */
    public void deleteMsg(int msgId) {
        db.delete("table_msg", "msg_id = ?", new String[] {String.valueOf(msgId)});
    }

    public void deleteTableData() {
        db.delete("table_msg", null, null);
    }

    public boolean queryIsBlackList(String user) {
        Cursor c = db.rawQuery("select count(*) from table_blacklist where black_user = ?", new String[] {user});
        try {
            // count(*) always yields one row, so this is true once at least one blacklist entry
            // names the user.
            return c.moveToFirst() && c.getInt(0) > 0;
        } finally {
            c.close();
        }
    }

    private static List<Msg> read(Cursor c) {
        List<Msg> list = new ArrayList<Msg>();
        while (c.moveToNext()) {
            Msg msg = new Msg();
            msg.setMsgId(c.getInt(c.getColumnIndex("msg_id")));
            msg.setFromUser(c.getString(c.getColumnIndex("msg_from")));
            msg.setToUser(c.getString(c.getColumnIndex("msg_to")));
            msg.setNickName(c.getString(c.getColumnIndex("msg_nickname")));
            msg.setType(c.getString(c.getColumnIndex("msg_type")));
            msg.setContent(c.getString(c.getColumnIndex("msg_content")));
            msg.setDate(c.getString(c.getColumnIndex("msg_time")));
            msg.setIsComing(c.getInt(c.getColumnIndex("msg_iscoming")));
            msg.setIsReaded(c.getString(c.getColumnIndex("msg_isreaded")));
            msg.setBak1(c.getString(c.getColumnIndex("msg_bak1")));
            msg.setBak2(c.getString(c.getColumnIndex("msg_bak2")));
            msg.setBak3(c.getString(c.getColumnIndex("msg_bak3")));
            msg.setBak4(c.getString(c.getColumnIndex("msg_bak4")));
            msg.setBak5(c.getString(c.getColumnIndex("msg_bak5")));
            msg.setBak6(c.getString(c.getColumnIndex("msg_bak6")));
            list.add(msg);
        }
        c.close();
        return list;
    }
}
