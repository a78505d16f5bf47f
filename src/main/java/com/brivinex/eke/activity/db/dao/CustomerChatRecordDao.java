/*
 * Persists CustomerChatRecord beans in CUSTOMER_CHAT_RECORD for greenDAO's AbstractDao, which
 * calls bindValues to write an entity into a prepared statement and readEntity to rebuild one from
 * a query cursor. Table column i, Property ordinal i, statement parameter i+1 and cursor position
 * offset+i all refer to the same field, and the four have to change together. Besides the table,
 * createTable adds a unique index over owner, other party and type. Null fields are stored as SQL
 * NULL and read back as null.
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
 * DAO for table "CUSTOMER_CHAT_RECORD". The last message and unread count of each conversation.
*/
public class CustomerChatRecordDao extends AbstractDao<CustomerChatRecord, Long> {

    public static final String TABLENAME = "CUSTOMER_CHAT_RECORD";

    /**
     * Properties of entity CustomerChatRecord.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Ordinals double as column positions for readEntity and, plus one, as bind positions for
         * bindValues.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property OwnId = new Property(1, Long.class, "ownId", false, "OWN_ID");
        public final static Property Other = new Property(2, Long.class, "other", false, "OTHER");
        public final static Property Type = new Property(3, Integer.class, "type", false, "TYPE");
        public final static Property OtherName = new Property(4, String.class, "otherName", false, "OTHER_NAME");
        public final static Property OtherAvatar = new Property(5, String.class, "otherAvatar", false, "OTHER_AVATAR");
        public final static Property OtherComment = new Property(6, String.class, "otherComment", false, "OTHER_COMMENT");
        public final static Property RealName = new Property(7, String.class, "realName", false, "REAL_NAME");
        public final static Property GroupId = new Property(8, Long.class, "groupId", false, "GROUP_ID");
        public final static Property Content = new Property(9, String.class, "content", false, "CONTENT");
        public final static Property ContentType = new Property(10, Integer.class, "contentType", false, "CONTENT_TYPE");
        public final static Property SendTime = new Property(11, Long.class, "sendTime", false, "SEND_TIME");
        public final static Property UnReadSum = new Property(12, Integer.class, "unReadSum", false, "UN_READ_SUM");
    };

    public CustomerChatRecordDao(DaoConfig config) {
        super(config);
    }
    
    public CustomerChatRecordDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // The same prefix is reused for the index, so with ifNotExists true neither statement
        // fails when the objects already exist; with false the CREATE TABLE throws first if the
        // table is already there.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // A second statement then makes (OWN_ID, OTHER, TYPE) unique: a plain insert whose three
        // values all match a stored row fails with a constraint error, while SQLite treats NULLs
        // as distinct, so rows with a null in any of the three never collide.
        db.execSQL("CREATE TABLE " + constraint + "'CUSTOMER_CHAT_RECORD' (" + //
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'OWN_ID' INTEGER," + // 1: ownId
                "'OTHER' INTEGER," + // 2: other
                "'TYPE' INTEGER," + // 3: type
                "'OTHER_NAME' TEXT," + // 4: otherName
                "'OTHER_AVATAR' TEXT," + // 5: otherAvatar
                "'OTHER_COMMENT' TEXT," + // 6: otherComment
                "'REAL_NAME' TEXT," + // 7: realName
                "'GROUP_ID' INTEGER," + // 8: groupId
                "'CONTENT' TEXT," + // 9: content
                "'CONTENT_TYPE' INTEGER," + // 10: contentType
                "'SEND_TIME' INTEGER," + // 11: sendTime
                "'UN_READ_SUM' INTEGER);"); // 12: unReadSum
        // Add Indexes
        db.execSQL("CREATE UNIQUE INDEX " + constraint + "IDX_CUSTOMER_CHAT_RECORD_OWN_ID_OTHER_TYPE ON CUSTOMER_CHAT_RECORD" +
                " (\"OWN_ID\",\"OTHER\",\"TYPE\");");
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // Duplicate of the SQLiteDatabase overload, index included; the two have to be kept
        // identical.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "'CUSTOMER_CHAT_RECORD' (" + //
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'OWN_ID' INTEGER," + // 1: ownId
                "'OTHER' INTEGER," + // 2: other
                "'TYPE' INTEGER," + // 3: type
                "'OTHER_NAME' TEXT," + // 4: otherName
                "'OTHER_AVATAR' TEXT," + // 5: otherAvatar
                "'OTHER_COMMENT' TEXT," + // 6: otherComment
                "'REAL_NAME' TEXT," + // 7: realName
                "'GROUP_ID' INTEGER," + // 8: groupId
                "'CONTENT' TEXT," + // 9: content
                "'CONTENT_TYPE' INTEGER," + // 10: contentType
                "'SEND_TIME' INTEGER," + // 11: sendTime
                "'UN_READ_SUM' INTEGER);"); // 12: unReadSum
        // Add Indexes
        db.execSQL("CREATE UNIQUE INDEX " + constraint + "IDX_CUSTOMER_CHAT_RECORD_OWN_ID_OTHER_TYPE ON CUSTOMER_CHAT_RECORD" +
                " (\"OWN_ID\",\"OTHER\",\"TYPE\");");
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // In SQLite, dropping the table also removes its unique index.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'CUSTOMER_CHAT_RECORD'";
        db.execSQL(sql);
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'CUSTOMER_CHAT_RECORD'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(DatabaseStatement stmt, CustomerChatRecord entity) {
        // Needed because the statement is reused: a parameter skipped for a null field must end up
        // NULL, not keep the previous entity's value.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // A null id leaves _id unbound, so SQLite picks the next rowid on insert.
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Long ownId = entity.getOwnId();
        if (ownId != null) {
            stmt.bindLong(2, ownId);
        }
 
        Long other = entity.getOther();
        if (other != null) {
            stmt.bindLong(3, other);
        }
 
        Integer type = entity.getType();
        if (type != null) {
            // Integer values are widened to long, since SQLite has one integer storage class.
            stmt.bindLong(4, type);
        }
 
        String otherName = entity.getOtherName();
        if (otherName != null) {
            stmt.bindString(5, otherName);
        }
 
        String otherAvatar = entity.getOtherAvatar();
        if (otherAvatar != null) {
            stmt.bindString(6, otherAvatar);
        }
 
        String otherComment = entity.getOtherComment();
        if (otherComment != null) {
            stmt.bindString(7, otherComment);
        }
 
        String realName = entity.getRealName();
        if (realName != null) {
            stmt.bindString(8, realName);
        }
 
        Long groupId = entity.getGroupId();
        if (groupId != null) {
            stmt.bindLong(9, groupId);
        }
 
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(10, content);
        }
 
        Integer contentType = entity.getContentType();
        if (contentType != null) {
            stmt.bindLong(11, contentType);
        }
 
        Long sendTime = entity.getSendTime();
        if (sendTime != null) {
            stmt.bindLong(12, sendTime);
        }
 
        Integer unReadSum = entity.getUnReadSum();
        if (unReadSum != null) {
            // unReadSum is bound at the last position, 13, matching ordinal 12.
            stmt.bindLong(13, unReadSum);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Only the column at offset is inspected, so a query must place _id first within the
        // entity's column range.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public CustomerChatRecord readEntity(Cursor cursor, int offset) {
        // Builds the bean positionally; columns 4 to 7 are all strings, so a shift in order would
        // put names, avatars and comments into the wrong fields without any error.
        CustomerChatRecord entity = new CustomerChatRecord( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0),
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1),
            cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2),
            cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3),
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4),
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5),
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6),
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7),
            cursor.isNull(offset + 8) ? null : cursor.getLong(offset + 8),
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9),
            cursor.isNull(offset + 10) ? null : cursor.getInt(offset + 10),
            cursor.isNull(offset + 11) ? null : cursor.getLong(offset + 11),
            cursor.isNull(offset + 12) ? null : cursor.getInt(offset + 12)
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, CustomerChatRecord entity, int offset) {
        // Refreshes an existing instance in place with the same positions and null handling as the
        // constructing overload.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setOwnId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setOther(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
        entity.setType(cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3));
        entity.setOtherName(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setOtherAvatar(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setOtherComment(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setRealName(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setGroupId(cursor.isNull(offset + 8) ? null : cursor.getLong(offset + 8));
        entity.setContent(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setContentType(cursor.isNull(offset + 10) ? null : cursor.getInt(offset + 10));
        entity.setSendTime(cursor.isNull(offset + 11) ? null : cursor.getLong(offset + 11));
        entity.setUnReadSum(cursor.isNull(offset + 12) ? null : cursor.getInt(offset + 12));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(CustomerChatRecord entity, long rowId) {
        // Example: inserting a record without an id into a table whose largest rowid is 5 normally
        // gets rowid 6, which becomes the entity's id and the returned key.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(CustomerChatRecord entity) {
        // A null entity gives a null key instead of throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        return true;
    }
    
}
