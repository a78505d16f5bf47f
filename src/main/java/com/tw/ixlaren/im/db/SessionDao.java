/*
 * Keeps the conversation list in table_session, one row per peer and own user, and derives unread
 * figures from table_msg, which ChatMsgDao writes. isContent tells whether a pair already has a
 * row, so a caller can choose between insertSession and updateSession. For both, values maps a
 * Session bean onto the columns. Two counters live side by side: session_messagenum is stored and
 * reset by cleanMessage, while notReadCount is recounted from unread table_msg rows on every
 * query. Each instance opens no database of its own but uses the shared DBHelper one.
 */
package com.tw.ixlaren.im.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.tw.ixlaren.im.bean.Session;

import java.util.ArrayList;
import java.util.List;

/**
 * The chat conversations (table_session), one row per pair of peer (from) and own user (to),
 * with the last message and the count of messages received since the conversation was last
 * opened.
 */
public class SessionDao {
    private final SQLiteDatabase db;

    public SessionDao(Context context) {
        db = DBHelper.getInstance(context).getWritableDatabase();
    }

    public boolean isContent(String from, String to) {
        Cursor c = db.rawQuery("select count(*) from table_session where session_from = ? and session_to = ?",
                new String[] {from, to});
        try {
            // count(*) always returns one row, so this is true exactly when the pair already has a
            // conversation row.
            return c.moveToFirst() && c.getInt(0) > 0;
        } finally {
            c.close();
        }
    }

    /** A new conversation counts the messages received in it so far (its first one, when it comes from the peer). */
    public long insertSession(Session session) {
        ContentValues values = values(session);
        // Overrides the bean's messageNum that values put in. For example, three unread messages
        // from the peer to this user already in table_msg make the new row start at 3.
        values.put("session_messagenum", unread(session.getFrom(), session.getTo()));
        return db.insert("table_session", null, values);
    }

    public long updateSession(Session session) {
        // Writes every column from the bean, messageNum included, so a bean holding 0 resets the
        // stored count; returns the number of rows changed.
        return db.update("table_session", values(session), "session_from = ? and session_to = ?",
                new String[] {session.getFrom(), session.getTo()});
    }

    private static ContentValues values(Session session) {
        ContentValues values = new ContentValues();
        values.put("session_from", session.getFrom());
        values.put("session_to", session.getTo());
        values.put("session_nickname", session.getNickname());
        values.put("session_type", session.getType());
        values.put("session_content", session.getContent());
        values.put("session_time", session.getTime());
        values.put("session_isdispose", session.getIsdispose());
        values.put("session_messagenum", session.getMessageNum());
        return values;
    }

    /** The user's conversations, newest first, each with its count of unread messages. */
    public List<Session> queryAllSessions(String user) {
        List<Session> list = new ArrayList<Session>();
        // session_time is text, so rows are ordered by string comparison. That matches time order
        // only for formats that sort as text, such as yyyy-MM-dd HH:mm:ss.
        Cursor c = db.rawQuery("select * from table_session where session_to = ? order by session_time desc",
                new String[] {user});
        while (c.moveToNext()) {
            Session session = new Session();
            session.setId(c.getString(c.getColumnIndex("session_id")));
            session.setFrom(c.getString(c.getColumnIndex("session_from")));
            session.setTo(c.getString(c.getColumnIndex("session_to")));
            session.setNickname(c.getString(c.getColumnIndex("session_nickname")));
            session.setType(c.getString(c.getColumnIndex("session_type")));
            session.setContent(c.getString(c.getColumnIndex("session_content")));
            session.setTime(c.getString(c.getColumnIndex("session_time")));
            session.setIsdispose(c.getString(c.getColumnIndex("session_isdispose")));
            session.setMessageNum(c.getInt(c.getColumnIndex("session_messagenum")));
            // Counted with one extra query per row, over messages from this peer to the user.
            session.setNotReadCount(String.valueOf(unread(session.getFrom(), user)));
            list.add(session);
        }
        c.close();
        return list;
    }

    private int unread(String from, String to) {
        Cursor c = db.rawQuery("select count(*) from table_msg where msg_from = ? and msg_to = ? and msg_isreaded = '0'",
                new String[] {from, to});
        try {
            return c.moveToFirst() ? c.getInt(0) : 0;
        } finally {
            c.close();
        }
    }

    /** The messages received from this peer since its conversation was last opened. */
    public int queryMessageNum(String from) {
        // Sums over every row from this peer, whatever the own user. With no matching row the sum
        // is null, which the cursor reads as 0.
        Cursor c = db.rawQuery("select sum(session_messagenum) from table_session where session_from = ?",
                new String[] {from});
        try {
            return c.moveToFirst() ? c.getInt(0) : 0;
        } finally {
            c.close();
        }
    }

    /** The user's unread chat messages, all conversations together. */
    public int queryAllNum(String user) {
        Cursor c = db.rawQuery("select count(*) from table_msg where msg_to = ? and msg_isreaded = '0'",
                new String[] {user});
        try {
            return c.moveToFirst() ? c.getInt(0) : 0;
        } finally {
            c.close();
        }
    }

    public void cleanMessage(String from) {
        ContentValues values = new ContentValues();
        values.put("session_messagenum", 0);
        // Resets the count on every row from this peer, for any own user.
        db.update("table_session", values, "session_from = ?", new String[] {from});
    }

    public void updateSessionToDisPose(String from) {
        ContentValues values = new ContentValues();
        values.put("session_isdispose", "1");
        db.update("table_session", values, "session_from = ?", new String[] {from});
    }

    public long deleteSession(Session session) {
        // Returns how many rows were removed; the peer's messages in table_msg stay.
        return db.delete("table_session", "session_from = ? and session_to = ?",
                new String[] {session.getFrom(), session.getTo()});
    }
}
