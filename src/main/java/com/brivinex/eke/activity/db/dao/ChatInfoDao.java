/*
 * Maps ChatInfo to the CHAT_INFO table for greenDAO. Properties gives each field its column
 * ordinal and name; createTable and dropTable run the DDL; bindValues and both readEntity methods
 * convert between objects and rows by those same ordinals. Statement slots count from 1 while
 * cursor columns are read at offset plus the ordinal, so property n binds to slot n+1. The key is
 * the row id in _id, copied back into the entity after insert, and rows may be updated in place.
 */
package com.brivinex.eke.activity.db.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.database.Database;
import de.greenrobot.dao.database.DatabaseStatement;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "CHAT_INFO". One chat message, sent or received.
*/
public class ChatInfoDao extends AbstractDao<ChatInfo, Long> {

    /**
     * Used by queries; the DDL below writes the name out again, so a rename must change every
     * place.
     */
    public static final String TABLENAME = "CHAT_INFO";

    /**
     * Properties of entity ChatInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Ordinal 0, flagged true, is the primary key _id; each ordinal must equal the cursor
         * offset used in readEntity and the bind slot minus one.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property MsgId = new Property(1, Long.class, "msgId", false, "MSG_ID");
        public final static Property Type = new Property(2, Short.class, "type", false, "TYPE");
        public final static Property ContentType = new Property(3, Short.class, "contentType", false, "CONTENT_TYPE");
        public final static Property Content = new Property(4, String.class, "content", false, "CONTENT");
        /**
         * FROM and TO are SQL keywords, which is why the DDL puts every column name in quotes.
         */
        public final static Property From = new Property(5, Long.class, "from", false, "FROM");
        public final static Property FromRole = new Property(6, Short.class, "fromRole", false, "FROM_ROLE");
        public final static Property To = new Property(7, Long.class, "to", false, "TO");
        public final static Property ToRole = new Property(8, Short.class, "toRole", false, "TO_ROLE");
        public final static Property GroupId = new Property(9, Long.class, "groupId", false, "GROUP_ID");
        public final static Property Owner = new Property(10, Long.class, "owner", false, "OWNER");
        public final static Property SendTime = new Property(11, Long.class, "sendTime", false, "SEND_TIME");
        public final static Property State = new Property(12, Integer.class, "state", false, "STATE");
        public final static Property Status = new Property(13, Integer.class, "status", false, "STATUS");
        public final static Property CreateTime = new Property(14, Long.class, "createTime", false, "CREATE_TIME");
        public final static Property LabelName = new Property(15, String.class, "labelName", false, "LABEL_NAME");
    };

    public ChatInfoDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * The session form ties the DAO to the session that owns it; the config carries the table's
     * properties and statements.
     */
    public ChatInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true, the statement reads CREATE TABLE IF NOT EXISTS 'CHAT_INFO' (...),
        // so running it on an existing database does nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // INTEGER PRIMARY KEY makes _id SQLite's rowid, so a row inserted without an id is given a
        // fresh one.
        db.execSQL("CREATE TABLE " + constraint + "'CHAT_INFO' (" + //
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'MSG_ID' INTEGER," + // 1: msgId
                "'TYPE' INTEGER," + // 2: type
                "'CONTENT_TYPE' INTEGER," + // 3: contentType
                "'CONTENT' TEXT," + // 4: content
                "'FROM' INTEGER," + // 5: from
                "'FROM_ROLE' INTEGER," + // 6: fromRole
                "'TO' INTEGER," + // 7: to
                "'TO_ROLE' INTEGER," + // 8: toRole
                "'GROUP_ID' INTEGER," + // 9: groupId
                "'OWNER' INTEGER," + // 10: owner
                "'SEND_TIME' INTEGER," + // 11: sendTime
                "'STATE' INTEGER," + // 12: state
                "'STATUS' INTEGER," + // 13: status
                "'CREATE_TIME' INTEGER," + // 14: createTime
                "'LABEL_NAME' TEXT);"); // 15: labelName
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // Same DDL as the SQLiteDatabase form, for the Database wrapper; the two must change
        // together.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "'CHAT_INFO' (" + //
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'MSG_ID' INTEGER," + // 1: msgId
                "'TYPE' INTEGER," + // 2: type
                "'CONTENT_TYPE' INTEGER," + // 3: contentType
                "'CONTENT' TEXT," + // 4: content
                "'FROM' INTEGER," + // 5: from
                "'FROM_ROLE' INTEGER," + // 6: fromRole
                "'TO' INTEGER," + // 7: to
                "'TO_ROLE' INTEGER," + // 8: toRole
                "'GROUP_ID' INTEGER," + // 9: groupId
                "'OWNER' INTEGER," + // 10: owner
                "'SEND_TIME' INTEGER," + // 11: sendTime
                "'STATE' INTEGER," + // 12: state
                "'STATUS' INTEGER," + // 13: status
                "'CREATE_TIME' INTEGER," + // 14: createTime
                "'LABEL_NAME' TEXT);"); // 15: labelName
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // IF EXISTS keeps dropping a missing table from being an error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'CHAT_INFO'";
        db.execSQL(sql);
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // Same statement as the SQLiteDatabase form; both must change together.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'CHAT_INFO'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(DatabaseStatement stmt, ChatInfo entity) {
        // Bindings are cleared first because the statement is reused; without this, a null field
        // would keep the previous entity's value.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // Null fields are left unbound, and an unbound parameter is NULL in SQLite; a null id
        // therefore lets SQLite pick the row id.
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Long msgId = entity.getMsgId();
        if (msgId != null) {
            stmt.bindLong(2, msgId);
        }
 
        Short type = entity.getType();
        if (type != null) {
            // Short and Integer values widen to long for bindLong.
            stmt.bindLong(3, type);
        }
 
        Short contentType = entity.getContentType();
        if (contentType != null) {
            stmt.bindLong(4, contentType);
        }
 
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(5, content);
        }
 
        Long from = entity.getFrom();
        if (from != null) {
            stmt.bindLong(6, from);
        }
 
        Short fromRole = entity.getFromRole();
        if (fromRole != null) {
            stmt.bindLong(7, fromRole);
        }
 
        Long to = entity.getTo();
        if (to != null) {
            stmt.bindLong(8, to);
        }
 
        Short toRole = entity.getToRole();
        if (toRole != null) {
            stmt.bindLong(9, toRole);
        }
 
        Long groupId = entity.getGroupId();
        if (groupId != null) {
            stmt.bindLong(10, groupId);
        }
 
        Long owner = entity.getOwner();
        if (owner != null) {
            stmt.bindLong(11, owner);
        }
 
        Long sendTime = entity.getSendTime();
        if (sendTime != null) {
            stmt.bindLong(12, sendTime);
        }
 
        Integer state = entity.getState();
        if (state != null) {
            stmt.bindLong(13, state);
        }
 
        Integer status = entity.getStatus();
        if (status != null) {
            stmt.bindLong(14, status);
        }
 
        Long createTime = entity.getCreateTime();
        if (createTime != null) {
            stmt.bindLong(15, createTime);
        }
 
        String labelName = entity.getLabelName();
        if (labelName != null) {
            // Slot 16, the last column; the in-memory fields avatar, name and contentObject are
            // never bound.
            stmt.bindString(16, labelName);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // A NULL _id gives a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public ChatInfo readEntity(Cursor cursor, int offset) {
        // The full constructor's parameters must follow column order 0 to 15; avatar, name and
        // contentObject stay null.
        ChatInfo entity = new ChatInfo( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0),
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1),
            cursor.isNull(offset + 2) ? null : cursor.getShort(offset + 2),
            cursor.isNull(offset + 3) ? null : cursor.getShort(offset + 3),
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4),
            cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5),
            cursor.isNull(offset + 6) ? null : cursor.getShort(offset + 6),
            cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7),
            cursor.isNull(offset + 8) ? null : cursor.getShort(offset + 8),
            cursor.isNull(offset + 9) ? null : cursor.getLong(offset + 9),
            cursor.isNull(offset + 10) ? null : cursor.getLong(offset + 10),
            cursor.isNull(offset + 11) ? null : cursor.getLong(offset + 11),
            cursor.isNull(offset + 12) ? null : cursor.getInt(offset + 12),
            cursor.isNull(offset + 13) ? null : cursor.getInt(offset + 13),
            cursor.isNull(offset + 14) ? null : cursor.getLong(offset + 14),
            cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15)
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, ChatInfo entity, int offset) {
        // Overwrites every stored field of an existing object, nulls included, and leaves the
        // in-memory fields as they were.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setMsgId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setType(cursor.isNull(offset + 2) ? null : cursor.getShort(offset + 2));
        entity.setContentType(cursor.isNull(offset + 3) ? null : cursor.getShort(offset + 3));
        entity.setContent(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setFrom(cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5));
        entity.setFromRole(cursor.isNull(offset + 6) ? null : cursor.getShort(offset + 6));
        entity.setTo(cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7));
        entity.setToRole(cursor.isNull(offset + 8) ? null : cursor.getShort(offset + 8));
        entity.setGroupId(cursor.isNull(offset + 9) ? null : cursor.getLong(offset + 9));
        entity.setOwner(cursor.isNull(offset + 10) ? null : cursor.getLong(offset + 10));
        entity.setSendTime(cursor.isNull(offset + 11) ? null : cursor.getLong(offset + 11));
        entity.setState(cursor.isNull(offset + 12) ? null : cursor.getInt(offset + 12));
        entity.setStatus(cursor.isNull(offset + 13) ? null : cursor.getInt(offset + 13));
        entity.setCreateTime(cursor.isNull(offset + 14) ? null : cursor.getLong(offset + 14));
        entity.setLabelName(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(ChatInfo entity, long rowId) {
        // Runs after an insert with the new row id, so the caller's object carries its key
        // afterwards.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(ChatInfo entity) {
        // A null entity has no key; an entity not yet inserted returns its null id.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // true allows update() to rewrite rows of this table.
        return true;
    }
    
}
