/*
 * Maps DesignOperation objects to rows of the DESIGN_OPERATION table, which has nine columns, the
 * first being an INTEGER PRIMARY KEY named _id. Static methods create or drop the table. The base
 * DAO calls bindValues to write an entity into a prepared statement, and the two readEntity
 * methods to turn a cursor row back into one. Column order is the same in the table SQL, the
 * Properties ordinals, the bind positions (ordinal plus one) and the cursor offsets, so a column
 * that is added or moved must be changed in all of them together.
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
 * DAO for table "DESIGN_OPERATION".
*/
public class DesignOperationDao extends AbstractDao<DesignOperation, Long> {

    public static final String TABLENAME = "DESIGN_OPERATION";

    /**
     * Properties of entity DesignOperation.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Arguments are ordinal, Java type, property name, whether it is the primary key, and
         * column name; the ordinal must match the column's place in createTable and its cursor
         * offset.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property OwnId = new Property(1, Long.class, "ownId", false, "OWN_ID");
        public final static Property CommentGmtCreate = new Property(2, Long.class, "commentGmtCreate", false, "COMMENT_GMT_CREATE");
        public final static Property CommentName = new Property(3, String.class, "commentName", false, "COMMENT_NAME");
        public final static Property SharePhotoPic = new Property(4, String.class, "sharePhotoPic", false, "SHARE_PHOTO_PIC");
        public final static Property CommentType = new Property(5, String.class, "commentType", false, "COMMENT_TYPE");
        public final static Property SharePhotoId = new Property(6, Long.class, "sharePhotoId", false, "SHARE_PHOTO_ID");
        /**
         * State is held as Integer but is written to its INTEGER column through bindLong and read
         * back with getInt.
         */
        public final static Property State = new Property(7, Integer.class, "state", false, "STATE");
        public final static Property Memo = new Property(8, String.class, "memo", false, "MEMO");
    };


    /**
     * Builds the DAO from the config alone, with no owning session.
     */
    public DesignOperationDao(DaoConfig config) {
        super(config);
    }
    
    public DesignOperationDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // For example, ifNotExists true gives CREATE TABLE IF NOT EXISTS 'DESIGN_OPERATION' (...),
        // which does nothing when the table already exists; with false, execSQL fails in that
        // case.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "'DESIGN_OPERATION' (" + //
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'OWN_ID' INTEGER," + // 1: ownId
                "'COMMENT_GMT_CREATE' INTEGER," + // 2: commentGmtCreate
                "'COMMENT_NAME' TEXT," + // 3: commentName
                "'SHARE_PHOTO_PIC' TEXT," + // 4: sharePhotoPic
                "'COMMENT_TYPE' TEXT," + // 5: commentType
                "'SHARE_PHOTO_ID' INTEGER," + // 6: sharePhotoId
                "'STATE' INTEGER," + // 7: state
                "'MEMO' TEXT);"); // 8: memo
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // Same SQL as the SQLiteDatabase overload, sent through the library's Database wrapper;
        // the two strings must stay identical.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "'DESIGN_OPERATION' (" + //
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'OWN_ID' INTEGER," + // 1: ownId
                "'COMMENT_GMT_CREATE' INTEGER," + // 2: commentGmtCreate
                "'COMMENT_NAME' TEXT," + // 3: commentName
                "'SHARE_PHOTO_PIC' TEXT," + // 4: sharePhotoPic
                "'COMMENT_TYPE' TEXT," + // 5: commentType
                "'SHARE_PHOTO_ID' INTEGER," + // 6: sharePhotoId
                "'STATE' INTEGER," + // 7: state
                "'MEMO' TEXT);"); // 8: memo
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists false and no such table, SQLite reports an error and execSQL throws.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'DESIGN_OPERATION'";
        db.execSQL(sql);
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'DESIGN_OPERATION'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(DatabaseStatement stmt, DesignOperation entity) {
        // The statement is reused across entities, so bindings are cleared first; otherwise a null
        // field would keep the previous entity's value instead of becoming NULL.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // A null field is left unbound and is stored as NULL; a null id on insert lets SQLite
        // choose the next rowid for the INTEGER PRIMARY KEY column.
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Long ownId = entity.getOwnId();
        if (ownId != null) {
            stmt.bindLong(2, ownId);
        }
 
        Long commentGmtCreate = entity.getCommentGmtCreate();
        if (commentGmtCreate != null) {
            stmt.bindLong(3, commentGmtCreate);
        }
 
        String commentName = entity.getCommentName();
        if (commentName != null) {
            stmt.bindString(4, commentName);
        }
 
        String sharePhotoPic = entity.getSharePhotoPic();
        if (sharePhotoPic != null) {
            stmt.bindString(5, sharePhotoPic);
        }
 
        String commentType = entity.getCommentType();
        if (commentType != null) {
            stmt.bindString(6, commentType);
        }
 
        Long sharePhotoId = entity.getSharePhotoId();
        if (sharePhotoId != null) {
            stmt.bindLong(7, sharePhotoId);
        }
 
        Integer state = entity.getState();
        if (state != null) {
            stmt.bindLong(8, state);
        }
 
        String memo = entity.getMemo();
        if (memo != null) {
            stmt.bindString(9, memo);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first selected column, so it sits at the offset itself; a NULL there
        // yields a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public DesignOperation readEntity(Cursor cursor, int offset) {
        // Offset is the index of this entity's first column in the cursor row, and each NULL
        // column becomes a null field; for example, with offset 3, id comes from column 3 and memo
        // from column 11.
        DesignOperation entity = new DesignOperation( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // ownId
            cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2), // commentGmtCreate
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // commentName
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // sharePhotoPic
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // commentType
            cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6), // sharePhotoId
            cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7), // state
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8) // memo
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, DesignOperation entity, int offset) {
        // Refills an existing object in place, overwriting every field; fields whose column is
        // NULL are set to null rather than left as they were.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setOwnId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setCommentGmtCreate(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
        entity.setCommentName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setSharePhotoPic(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setCommentType(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setSharePhotoId(cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6));
        entity.setState(cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7));
        entity.setMemo(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(DesignOperation entity, long rowId) {
        // _id is declared INTEGER PRIMARY KEY, which SQLite treats as the rowid, so the new row's
        // rowid is the entity's key and is written back to it.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(DesignOperation entity) {
        // Returns null both for a null entity and for one that has not yet been given an id.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // Always true, so the base DAO treats DesignOperation entities as updateable.
        return true;
    }
    
}
