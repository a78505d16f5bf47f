/*
 * Stores one notice row per sender and recipient pair in table_sys_notice, using a writable
 * database taken from the shared DBHelper. Callers check isContent before choosing insertSession
 * or updateSession, so each pair keeps a single row that is overwritten with the latest content
 * and time. queryAllSessions reads a recipient's rows newest first and, for each one, counts that
 * sender's unread rows in table_msg, so it runs one extra query per session. A flag column marks a
 * row as handled ("1") or not ("0").
 */
package com.tw.ixlaren.im.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.tw.ixlaren.im.bean.Session;

import java.util.ArrayList;
import java.util.List;

public class SessionDao2 {
	/**
	 * Opened in the constructor and kept for the life of the object; no method here closes it.
	 */
	private SQLiteDatabase db;

	public SessionDao2(Context context) {
		db = DBHelper.getInstance(context).getWritableDatabase();
	}

	public SessionDao2(Context context, int version) {
		db = DBHelper.getInstance(context).getWritableDatabase();
	}

	// 是否已存在该会话
	public boolean isContent(String belong, String userid) {
		// Matches belong against the sender column and userid against the recipient column.
		Cursor c = db.query("table_sys_notice", new String[] { "*" },
				"sys_notice_from = ? and sys_notice_to = ?", new String[] {
						belong, userid }, null, null, null);
		boolean flag = false;
		// The result is true when any row matches; the loop only walks the cursor to its end.
		while (c.moveToNext()) {
			flag = true;
		}
		c.close();
		return flag;
	}

	// 插入
	public long insertSession(Session session) {
		ContentValues values = new ContentValues();
		values.put("sys_notice_from", session.getFrom());
		values.put("sys_notice_time", session.getTime());
		values.put("sys_notice_content", session.getContent());
		values.put("sys_notice_to", session.getTo());
		values.put("sys_notice_type", session.getType());
		values.put("sys_notice_isdispose", session.getIsdispose());
		// Returns the new row id, or -1 when SQLite reports a failure.
		return db.insert("table_sys_notice", null, values);
	}

	public List<Session> queryAllSessions(String user_id) { // 查询所有会话
		List<Session> list = new ArrayList<Session>();
		// The ordering clause rides on the selection string, so SQLite receives "WHERE
		// sys_notice_to = ? order by SYS_NOTICE_TIME desc" and returns the newest rows first.
		Cursor c = db.query("table_sys_notice", new String[] { "*" },
				"sys_notice_to = ? order by SYS_NOTICE_TIME desc",
				new String[] { user_id }, null, null, null);
		while (c.moveToNext()) {
			Session session = new Session();
			String _id = c.getInt(c.getColumnIndex("sys_notice_id")) + "";
			String _from = c.getString(c.getColumnIndex("sys_notice_from"));
			String _time = c.getString(c
					.getColumnIndex("sys_notice_time"));
			String _content = c.getString(c
					.getColumnIndex("sys_notice_content"));
			String _type = c.getString(c.getColumnIndex("sys_notice_type"));
			String _to = c.getString(c.getColumnIndex("sys_notice_to"));
			String _isdispose = c.getString(c
					.getColumnIndex("sys_notice_isdispose"));

			// 查询未读消息数
			int notReadCount = 0;
			// Unread count per session: rows in table_msg sent by this session's sender to user_id
			// with msg_isreaded 0; three such rows give "3".
			Cursor countcursor = db
					.rawQuery(
							"select count(*) from table_msg where msg_from = ? and msg_isreaded = 0 AND msg_to = ?",
							new String[] { _from, user_id });
			if (countcursor.moveToFirst())
				notReadCount = countcursor.getInt(0);
			countcursor.close();
			session.setId(_id);
			session.setNotReadCount(notReadCount + "");
			session.setFrom(_from);
			session.setTime(_time);
			session.setContent(_content);
			session.setTo(_to);
			session.setType(_type);
			session.setIsdispose(_isdispose);
			list.add(session);
		}
		c.close();
		return list;
	}

	// 修改，更新会话
	public long updateSession(Session session) {
		ContentValues values = new ContentValues();
		values.put("sys_notice_type", session.getType());
		values.put("sys_notice_time", session.getTime());
		values.put("sys_notice_content", session.getContent());
		// Every update marks the row unhandled again, whatever flag the Session carries.
		values.put("sys_notice_isdispose", "0");

		// Despite the variable name, the result is the number of rows changed, which is 0 when no
		// row exists for that sender and recipient.
		long rowid = db.update("table_sys_notice", values,
				"sys_notice_from = ? and sys_notice_to = ?", new String[] {
						session.getFrom(), session.getTo() });
		return rowid;
	}

	public void updateSessionToDisPose(String friend) {
		ContentValues values = new ContentValues();
		values.put("sys_notice_isdispose", "1");
		// Marks every row from this sender as handled, whatever its recipient.
		db.update("table_sys_notice", values, "sys_notice_from = ? ",
				new String[] { friend });

	}

	/**
	 * Deletes the notice rows of all recipients, not just the current user's.
	 */
	public void clearAll() {
		db.delete("table_sys_notice", null, null);
	}

	// 删除会话
	public long deleteSession(Session session) {
		// Returns the number of rows deleted.
		long rowid = db.delete("table_sys_notice",
				"sys_notice_from=? and sys_notice_to=?",
				new String[] { session.getFrom(), session.getTo() });
		return rowid;
	}

	// 删除会话
	public long deleteSession(String from, String to) {
		long rowid = db.delete(
				"table_sys_notice",
				"sys_notice_from=? and sys_notice_to=?", new String[] { from, to });
		return rowid;
	}
}
