/*
 * Maps CustomerBean entities to the CUSTOMER_BEAN SQLite table for greenDAO's AbstractDao, which
 * drives inserts, loads and updates through the overrides here. Writes go through bindValues,
 * which binds each non-null field to the statement parameter one above its Properties ordinal.
 * Reads go through readEntity, which takes each column at the cursor offset plus that same
 * ordinal. The customer object is not a column type, so a CustomerPropertyConverter turns it into
 * a string on the way in and back into a CustomerVo on the way out. The ordinals, the createTable
 * column order and the bind and read sequences must stay in step.
 */
package com.brivinex.eke.activity.db.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.brivinex.eke.activity.common.db.CustomerPropertyConverter;
import com.brivinex.eke.activity.model.vo.CustomerVo;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.database.Database;
import de.greenrobot.dao.database.DatabaseStatement;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "CUSTOMER_BEAN". The signed-in sales person's customers, the customer kept as JSON.
*/
public class CustomerBeanDao extends AbstractDao<CustomerBean, Long> {

    public static final String TABLENAME = "CUSTOMER_BEAN";

    /**
     * Properties of entity CustomerBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Ordinal 0 is the primary key and maps to _id; each ordinal is also the column's position
         * in the created table, so adding a property in the middle means renumbering every later
         * ordinal and the bind and read indices.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property OwnId = new Property(1, Long.class, "ownId", false, "OWN_ID");
        /**
         * Declared as String because the column holds the converted text, while the entity field
         * itself is a CustomerVo.
         */
        public final static Property CustomerVo = new Property(2, String.class, "customerVo", false, "CUSTOMER_VO");
        public final static Property LastActiveTime = new Property(3, Long.class, "lastActiveTime", false, "LAST_ACTIVE_TIME");
        public final static Property UpdateTime = new Property(4, Long.class, "updateTime", false, "UPDATE_TIME");
        public final static Property TagCount = new Property(5, Integer.class, "tagCount", false, "TAG_COUNT");
    };

    /**
     * One converter per DAO instance, shared by bindValues and both readEntity overloads.
     */
    private final CustomerPropertyConverter customerVoConverter = new CustomerPropertyConverter();

    public CustomerBeanDao(DaoConfig config) {
        super(config);
    }
    
    public CustomerBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Declaring _id as INTEGER PRIMARY KEY makes it SQLite's rowid, so an insert with no id
        // bound gets a fresh id from SQLite, which updateKeyAfterInsert copies back into the
        // entity.
        db.execSQL("CREATE TABLE " + constraint + "'CUSTOMER_BEAN' (" + //
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'OWN_ID' INTEGER," + // 1: ownId
                "'CUSTOMER_VO' TEXT," + // 2: customerVo
                "'LAST_ACTIVE_TIME' INTEGER," + // 3: lastActiveTime
                "'UPDATE_TIME' INTEGER," + // 4: updateTime
                "'TAG_COUNT' INTEGER);"); // 5: tagCount
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // Same SQL as the SQLiteDatabase overload; a schema change has to be made in both.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "'CUSTOMER_BEAN' (" + //
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'OWN_ID' INTEGER," + // 1: ownId
                "'CUSTOMER_VO' TEXT," + // 2: customerVo
                "'LAST_ACTIVE_TIME' INTEGER," + // 3: lastActiveTime
                "'UPDATE_TIME' INTEGER," + // 4: updateTime
                "'TAG_COUNT' INTEGER);"); // 5: tagCount
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists false, dropping a table that is not there makes execSQL throw.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'CUSTOMER_BEAN'";
        db.execSQL(sql);
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'CUSTOMER_BEAN'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(DatabaseStatement stmt, CustomerBean entity) {
        // The statement is reused across entities, so clearing first makes every parameter skipped
        // below for a null field NULL instead of the value left over from the previous entity.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Long ownId = entity.getOwnId();
        if (ownId != null) {
            stmt.bindLong(2, ownId);
        }
 
        CustomerVo customerVo = entity.getCustomerVo();
        if (customerVo != null) {
            // A null CustomerVo never reaches the converter; the CUSTOMER_VO parameter simply
            // stays NULL.
            stmt.bindString(3, customerVoConverter.convertToDatabaseValue(customerVo));
        }
 
        Long lastActiveTime = entity.getLastActiveTime();
        if (lastActiveTime != null) {
            stmt.bindLong(4, lastActiveTime);
        }
 
        Long updateTime = entity.getUpdateTime();
        if (updateTime != null) {
            stmt.bindLong(5, updateTime);
        }
 
        Integer tagCount = entity.getTagCount();
        if (tagCount != null) {
            stmt.bindLong(6, tagCount);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Only the first column relative to offset is read, so the _id column must come first in
        // the selected range.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public CustomerBean readEntity(Cursor cursor, int offset) {
        // Arguments follow the full CustomerBean constructor's parameter order; a NULL CUSTOMER_VO
        // gives a null customer without calling the converter.
        CustomerBean entity = new CustomerBean( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0),
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1),
            cursor.isNull(offset + 2) ? null : customerVoConverter.convertToEntityProperty(cursor.getString(offset + 2)),
            cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3),
            cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4),
            cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5)
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, CustomerBean entity, int offset) {
        // Refreshes an existing instance in place, with the same column positions and null
        // handling as the constructing overload.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setOwnId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setCustomerVo(cursor.isNull(offset + 2) ? null : customerVoConverter.convertToEntityProperty(cursor.getString(offset + 2)));
        entity.setLastActiveTime(cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3));
        entity.setUpdateTime(cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4));
        entity.setTagCount(cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(CustomerBean entity, long rowId) {
        // Example: a bean saved with id null into a table whose largest rowid is 4 normally
        // receives rowid 5, which becomes both its id and the returned key.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(CustomerBean entity) {
        // A null entity yields a null key rather than an exception.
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
