/*
 * Owns the SQLite file behind the chat DAOs and creates its four tables on first open. ChatMsgDao
 * and SessionDao both take their writable database from the single instance here, so they share
 * one connection.
 */
package com.tw.ixlaren.im.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.tw.ixlaren.ui.HjApplication;

/**
 * The chat database: messages (table_msg), conversations (table_session), system notices
 * (table_sys_notice) and blocked senders (table_blacklist). One helper serves the process; callers
 * without a context of their own get the application's (HjApplication).
 */
public class DBHelper extends SQLiteOpenHelper {

    private static final String NAME = "fwpt_im.db";
    private static final int VERSION = 1;
    private static DBHelper instance;

    private DBHelper(Context context) {
        super(context, NAME, null, VERSION);
    }

    public static synchronized DBHelper getInstance(Context context) {
        if (instance == null) {
            // The context is used only on the first call; later calls return the existing helper
            // and ignore their argument. The application context is kept so the singleton holds no
            // activity.
            instance = new DBHelper(context != null ? context.getApplicationContext() : HjApplication.getContext());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // onCreate runs only when the database file does not exist yet, so edits to these
        // statements reach installed copies only through a VERSION change and onUpgrade.
        db.execSQL("create table table_msg (msg_id integer primary key autoincrement, msg_from text,"
                + " msg_to text, msg_nickname text, msg_type text, msg_content text, msg_time text,"
                + " msg_iscoming integer, msg_isreaded text, msg_bak1 text, msg_bak2 text, msg_bak3 text,"
                + " msg_bak4 text, msg_bak5 text, msg_bak6 text)");
        // session_messagenum defaults to 0 for rows inserted without it.
        db.execSQL("create table table_session (session_id integer primary key autoincrement,"
                + " session_from text, session_to text, session_nickname text, session_type text,"
                + " session_content text, session_time text, session_isdispose text,"
                + " session_messagenum integer default 0)");
        db.execSQL("create table table_sys_notice (sys_notice_id integer primary key autoincrement,"
                + " sys_notice_from text, sys_notice_to text, sys_notice_type text, sys_notice_content text,"
                + " sys_notice_time text, sys_notice_isdispose text)");
        db.execSQL("create table table_blacklist (black_id integer primary key autoincrement, black_user text)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
