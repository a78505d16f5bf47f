/*
 * Maps NotifyCategory objects to rows of a six-column SQLite table through greenDAO's AbstractDao,
 * keyed by the nullable Long stored in _id. The static createTable and dropTable helpers manage
 * the schema, and the table must exist before any insert or query. On insert, AbstractDao has
 * bindValues copy the entity into a prepared statement and then hands the new rowid to
 * updateKeyAfterInsert. On load, it calls readKey and readEntity with a cursor offset. The
 * Properties ordinals, the CREATE TABLE column order, the bind indices and the cursor offsets all
 * follow one shared column order.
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
 * DAO for table "NOTIFY_CATEGORY". Unread counts per notification type.
*/
public class NotifyCategoryDao extends AbstractDao<NotifyCategory, Long> {

    /**
     * Same name as the one written literally into the CREATE and DROP statements below, so a
     * rename must change all of them together.
     */
    public static final String TABLENAME = "NOTIFY_CATEGORY";

    /**
     * Properties of entity NotifyCategory.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * The first argument is the column's position. For example, Content at 4 is bound at
         * statement index 5 and read from cursor column offset + 4. Id is the one property flagged
         * as primary key, and it maps to _id.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property OwnId = new Property(1, Long.class, "ownId", false, "OWN_ID");
        public final static Property Type = new Property(2, Integer.class, "type", false, "TYPE");
        public final static Property NewCount = new Property(3, Integer.class, "newCount", false, "NEW_COUNT");
        public final static Property Content = new Property(4, String.class, "content", false, "CONTENT");
        public final static Property CreateTime = new Property(5, Long.class, "createTime", false, "CREATE_TIME");
    };

    public NotifyCategoryDao(DaoConfig config) {
        super(config);
    }
    
    public NotifyCategoryDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // True gives CREATE TABLE IF NOT EXISTS, so a repeated call does nothing. False makes
        // SQLite fail if the table already exists.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "'NOTIFY_CATEGORY' (" + //
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'OWN_ID' INTEGER," + // 1: ownId
                "'TYPE' INTEGER," + // 2: type
                "'NEW_COUNT' INTEGER," + // 3: newCount
                "'CONTENT' TEXT," + // 4: content
                "'CREATE_TIME' INTEGER);"); // 5: createTime
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // Same SQL as the SQLiteDatabase overload, issued through greenDAO's Database wrapper; the
        // two must be changed together.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "'NOTIFY_CATEGORY' (" + //
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'OWN_ID' INTEGER," + // 1: ownId
                "'TYPE' INTEGER," + // 2: type
                "'NEW_COUNT' INTEGER," + // 3: newCount
                "'CONTENT' TEXT," + // 4: content
                "'CREATE_TIME' INTEGER);"); // 5: createTime
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'NOTIFY_CATEGORY'";
        db.execSQL(sql);
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'NOTIFY_CATEGORY'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(DatabaseStatement stmt, NotifyCategory entity) {
        // Clears values left on a reused statement by an earlier entity. Without this, a null
        // field here would keep the previous entity's value instead of being stored as NULL.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // A null id leaves _id unbound, so SQLite stores NULL into the INTEGER PRIMARY KEY and
        // assigns the next rowid itself.
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Long ownId = entity.getOwnId();
        if (ownId != null) {
            stmt.bindLong(2, ownId);
        }
 
        Integer type = entity.getType();
        if (type != null) {
            stmt.bindLong(3, type);
        }
 
        Integer newCount = entity.getNewCount();
        if (newCount != null) {
            stmt.bindLong(4, newCount);
        }
 
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(5, content);
        }
 
        Long createTime = entity.getCreateTime();
        if (createTime != null) {
            stmt.bindLong(6, createTime);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Only column offset + 0 is read. The isNull check makes a NULL _id give a null key rather
        // than 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public NotifyCategory readEntity(Cursor cursor, int offset) {
        // offset is where this entity's six columns start in the cursor row, so they need not
        // begin at column 0. Each NULL column becomes a null field.
        NotifyCategory entity = new NotifyCategory( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0),
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1),
            cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2),
            cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3),
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4),
            cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5)
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, NotifyCategory entity, int offset) {
        // Overwrites every field of an existing entity in place, and a NULL column sets its field
        // to null.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setOwnId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setType(cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2));
        entity.setNewCount(cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3));
        entity.setContent(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setCreateTime(cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(NotifyCategory entity, long rowId) {
        // If an entity with a null id is inserted and SQLite assigns rowid 7, this stores 7 on the
        // entity and returns it as the key.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(NotifyCategory entity) {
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
