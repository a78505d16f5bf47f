/*
 * Maps MateBean objects to the MATE_BEAN table through greenDAO's AbstractDao. createTable and
 * dropTable manage the schema, and bindValues fills insert and update statements. readEntity and
 * readKey rebuild objects from cursor rows, and updateKeyAfterInsert stores the new row id. Every
 * one of these assumes the column order id, ownId, name, avatar.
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
 * DAO for table "MATE_BEAN". The colleagues of the signed-in sales person.
*/
public class MateBeanDao extends AbstractDao<MateBean, Long> {

    public static final String TABLENAME = "MATE_BEAN";

    /**
     * Properties of entity MateBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * The ordinal is the cursor offset, and the ordinal plus one is the bind index; Avatar,
         * ordinal 3, is read at offset + 3 and bound at index 4.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property OwnId = new Property(1, Long.class, "ownId", false, "OWN_ID");
        public final static Property Name = new Property(2, String.class, "name", false, "NAME");
        public final static Property Avatar = new Property(3, String.class, "avatar", false, "AVATAR");
    };

    public MateBeanDao(DaoConfig config) {
        super(config);
    }
    
    public MateBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // As INTEGER PRIMARY KEY, _id is the SQLite rowid, so a row inserted without an id gets
        // one assigned. With ifNotExists true a repeat call is a no-op instead of an error.
        db.execSQL("CREATE TABLE " + constraint + "'MATE_BEAN' (" + //
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'OWN_ID' INTEGER," + // 1: ownId
                "'NAME' TEXT," + // 2: name
                "'AVATAR' TEXT);"); // 3: avatar
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "'MATE_BEAN' (" + //
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'OWN_ID' INTEGER," + // 1: ownId
                "'NAME' TEXT," + // 2: name
                "'AVATAR' TEXT);"); // 3: avatar
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // Removes the table with all its rows; without IF EXISTS a missing table is an error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'MATE_BEAN'";
        db.execSQL(sql);
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'MATE_BEAN'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(DatabaseStatement stmt, MateBean entity) {
        // Clearing first turns every parameter skipped below for a null field into SQL NULL,
        // rather than leaving a value from the previous entity.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Long ownId = entity.getOwnId();
        if (ownId != null) {
            stmt.bindLong(2, ownId);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(3, name);
        }
 
        String avatar = entity.getAvatar();
        if (avatar != null) {
            stmt.bindString(4, avatar);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the _id column at offset; NULL gives null, not 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public MateBean readEntity(Cursor cursor, int offset) {
        // The offset is where this entity's columns begin in the row, so with offset 2 ownId comes
        // from column 3; each SQL NULL maps to null.
        MateBean entity = new MateBean( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0),
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1),
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2),
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3)
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, MateBean entity, int offset) {
        // Overwrites all four fields of an existing object, nulls included.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setOwnId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setAvatar(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(MateBean entity, long rowId) {
        // Copies the rowid chosen on insert into the entity, so later key lookups through this
        // object see the stored row.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(MateBean entity) {
        // A null entity yields a null key.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // Returning true lets the base class update these entities.
        return true;
    }
    
}
