/*
 * Reads and writes NotifyDetail objects in a fourteen-column SQLite table through greenDAO's
 * AbstractDao, keyed by the nullable Long in _id. The static createTable and dropTable helpers set
 * up or remove the schema, and the table must exist before any insert or query. On insert,
 * AbstractDao has bindValues copy each non-null field into a prepared statement, then passes the
 * new rowid to updateKeyAfterInsert. On load, readKey and readEntity pull values from a cursor
 * starting at a given offset. One column order, 0 to 13, is shared by the Properties ordinals, the
 * CREATE TABLE text, the bind indices (ordinal plus one) and the cursor offsets.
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
 * DAO for table "NOTIFY_DETAIL". The notifications pushed to the owner.
*/
public class NotifyDetailDao extends AbstractDao<NotifyDetail, Long> {

    /**
     * Matches the table name hard-coded in the four SQL strings below, so all of them must change
     * together.
     */
    public static final String TABLENAME = "NOTIFY_DETAIL";

    /**
     * Properties of entity NotifyDetail.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * The first argument is the column position. For example, CreateTime at 10 sits in cursor
         * column offset + 10 and at statement index 11. Id alone carries the primary-key flag and
         * maps to _id; the other properties map to upper-case column names.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property OwnId = new Property(1, Long.class, "ownId", false, "OWN_ID");
        public final static Property DestId = new Property(2, Long.class, "destId", false, "DEST_ID");
        public final static Property SrcId = new Property(3, Long.class, "srcId", false, "SRC_ID");
        public final static Property SrcImage = new Property(4, String.class, "srcImage", false, "SRC_IMAGE");
        public final static Property Type = new Property(5, Integer.class, "type", false, "TYPE");
        public final static Property CategoryType = new Property(6, Integer.class, "categoryType", false, "CATEGORY_TYPE");
        public final static Property Content = new Property(7, String.class, "content", false, "CONTENT");
        public final static Property BizInfo = new Property(8, String.class, "bizInfo", false, "BIZ_INFO");
        public final static Property Extra = new Property(9, String.class, "extra", false, "EXTRA");
        public final static Property CreateTime = new Property(10, Long.class, "createTime", false, "CREATE_TIME");
        public final static Property Status = new Property(11, Integer.class, "status", false, "STATUS");
        public final static Property IsShowDetail = new Property(12, Integer.class, "isShowDetail", false, "IS_SHOW_DETAIL");
        public final static Property NewCount = new Property(13, Integer.class, "newCount", false, "NEW_COUNT");
    };

    public NotifyDetailDao(DaoConfig config) {
        super(config);
    }
    
    public NotifyDetailDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true the statement begins CREATE TABLE IF NOT EXISTS 'NOTIFY_DETAIL',
        // so repeating it does nothing. With false, SQLite raises an error when the table is
        // already there.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // TEXT columns hold the String fields, and INTEGER columns hold both the Long and the
        // Integer fields.
        db.execSQL("CREATE TABLE " + constraint + "'NOTIFY_DETAIL' (" + //
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'OWN_ID' INTEGER," + // 1: ownId
                "'DEST_ID' INTEGER," + // 2: destId
                "'SRC_ID' INTEGER," + // 3: srcId
                "'SRC_IMAGE' TEXT," + // 4: srcImage
                "'TYPE' INTEGER," + // 5: type
                "'CATEGORY_TYPE' INTEGER," + // 6: categoryType
                "'CONTENT' TEXT," + // 7: content
                "'BIZ_INFO' TEXT," + // 8: bizInfo
                "'EXTRA' TEXT," + // 9: extra
                "'CREATE_TIME' INTEGER," + // 10: createTime
                "'STATUS' INTEGER," + // 11: status
                "'IS_SHOW_DETAIL' INTEGER," + // 12: isShowDetail
                "'NEW_COUNT' INTEGER);"); // 13: newCount
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // Same schema as the SQLiteDatabase overload, sent through greenDAO's Database
        // abstraction; the two must stay identical.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "'NOTIFY_DETAIL' (" + //
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'OWN_ID' INTEGER," + // 1: ownId
                "'DEST_ID' INTEGER," + // 2: destId
                "'SRC_ID' INTEGER," + // 3: srcId
                "'SRC_IMAGE' TEXT," + // 4: srcImage
                "'TYPE' INTEGER," + // 5: type
                "'CATEGORY_TYPE' INTEGER," + // 6: categoryType
                "'CONTENT' TEXT," + // 7: content
                "'BIZ_INFO' TEXT," + // 8: bizInfo
                "'EXTRA' TEXT," + // 9: extra
                "'CREATE_TIME' INTEGER," + // 10: createTime
                "'STATUS' INTEGER," + // 11: status
                "'IS_SHOW_DETAIL' INTEGER," + // 12: isShowDetail
                "'NEW_COUNT' INTEGER);"); // 13: newCount
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists false, dropping a missing table makes SQLite raise an error. Every row is
        // lost either way.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'NOTIFY_DETAIL'";
        db.execSQL(sql);
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'NOTIFY_DETAIL'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(DatabaseStatement stmt, NotifyDetail entity) {
        // Statement objects can be reused across entities, so old values are cleared first.
        // Otherwise a null field would keep whatever the previous entity bound at that index
        // instead of storing NULL.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // A null id leaves parameter 1 unbound, which SQLite treats as NULL. For an INTEGER
        // PRIMARY KEY, that makes SQLite pick the next rowid.
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Long ownId = entity.getOwnId();
        if (ownId != null) {
            stmt.bindLong(2, ownId);
        }
 
        Long destId = entity.getDestId();
        if (destId != null) {
            stmt.bindLong(3, destId);
        }
 
        Long srcId = entity.getSrcId();
        if (srcId != null) {
            stmt.bindLong(4, srcId);
        }
 
        String srcImage = entity.getSrcImage();
        if (srcImage != null) {
            // Strings go through bindString, and a null string left unbound is stored as NULL.
            stmt.bindString(5, srcImage);
        }
 
        Integer type = entity.getType();
        if (type != null) {
            // Integer values widen to long for bindLong; readEntity narrows them back with getInt.
            stmt.bindLong(6, type);
        }
 
        Integer categoryType = entity.getCategoryType();
        if (categoryType != null) {
            stmt.bindLong(7, categoryType);
        }
 
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(8, content);
        }
 
        String bizInfo = entity.getBizInfo();
        if (bizInfo != null) {
            stmt.bindString(9, bizInfo);
        }
 
        String extra = entity.getExtra();
        if (extra != null) {
            stmt.bindString(10, extra);
        }
 
        Long createTime = entity.getCreateTime();
        if (createTime != null) {
            stmt.bindLong(11, createTime);
        }
 
        Integer status = entity.getStatus();
        if (status != null) {
            stmt.bindLong(12, status);
        }
 
        Integer isShowDetail = entity.getIsShowDetail();
        if (isShowDetail != null) {
            stmt.bindLong(13, isShowDetail);
        }
 
        Integer newCount = entity.getNewCount();
        if (newCount != null) {
            // Index 14 is the last of the fourteen columns. Adding a column means a new index 15
            // here, a new CREATE TABLE entry, a Property with ordinal 14 and a cursor read at
            // offset + 14.
            stmt.bindLong(14, newCount);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the key column at offset + 0. A NULL value gives a null key rather than the 0
        // that getLong would return.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public NotifyDetail readEntity(Cursor cursor, int offset) {
        // offset marks where this entity's columns begin in the cursor row. Each isNull check
        // keeps NULL as null instead of letting getLong or getInt return 0.
        NotifyDetail entity = new NotifyDetail( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0),
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1),
            cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2),
            cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3),
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4),
            cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5),
            cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6),
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7),
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8),
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9),
            cursor.isNull(offset + 10) ? null : cursor.getLong(offset + 10),
            cursor.isNull(offset + 11) ? null : cursor.getInt(offset + 11),
            cursor.isNull(offset + 12) ? null : cursor.getInt(offset + 12),
            cursor.isNull(offset + 13) ? null : cursor.getInt(offset + 13)
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, NotifyDetail entity, int offset) {
        // Refreshes an existing object in place. A NULL column sets its field to null, erasing the
        // old value.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setOwnId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setDestId(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
        entity.setSrcId(cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3));
        entity.setSrcImage(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setType(cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5));
        entity.setCategoryType(cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6));
        entity.setContent(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setBizInfo(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setExtra(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setCreateTime(cursor.isNull(offset + 10) ? null : cursor.getLong(offset + 10));
        entity.setStatus(cursor.isNull(offset + 11) ? null : cursor.getInt(offset + 11));
        entity.setIsShowDetail(cursor.isNull(offset + 12) ? null : cursor.getInt(offset + 12));
        entity.setNewCount(cursor.isNull(offset + 13) ? null : cursor.getInt(offset + 13));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(NotifyDetail entity, long rowId) {
        // If an entity is inserted with a null id and SQLite assigns rowid 42, this sets id to 42
        // and returns it as the key.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(NotifyDetail entity) {
        // A null entity yields a null key instead of a NullPointerException.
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
