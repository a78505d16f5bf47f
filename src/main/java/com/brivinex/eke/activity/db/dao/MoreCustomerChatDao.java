/*
 * Stores MoreCustomerChat objects in the MORE_CUSTOMER_CHAT table via greenDAO's AbstractDao. The
 * static methods create or drop the table. The base class calls bindValues when writing,
 * readEntity and readKey when loading, and updateKeyAfterInsert after an insert. All of these
 * share the column order id, ownId, msg, sendTime, so a change to one must be mirrored in the
 * Properties, the CREATE TABLE text and both readEntity overloads.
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
 * DAO for table "MORE_CUSTOMER_CHAT". Messages sent to several customers at once.
*/
public class MoreCustomerChatDao extends AbstractDao<MoreCustomerChat, Long> {

    public static final String TABLENAME = "MORE_CUSTOMER_CHAT";

    /**
     * Properties of entity MoreCustomerChat.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Ordinals give cursor offsets, and bind indexes are one higher, so SendTime is read at
         * offset + 3 and bound at index 4.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property OwnId = new Property(1, Long.class, "ownId", false, "OWN_ID");
        public final static Property Msg = new Property(2, String.class, "msg", false, "MSG");
        public final static Property SendTime = new Property(3, Long.class, "sendTime", false, "SEND_TIME");
    };

    public MoreCustomerChatDao(DaoConfig config) {
        super(config);
    }
    
    public MoreCustomerChatDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // INTEGER PRIMARY KEY makes _id the rowid, which SQLite assigns when an insert leaves it
        // NULL. SEND_TIME is an integer column to match the Long field.
        db.execSQL("CREATE TABLE " + constraint + "'MORE_CUSTOMER_CHAT' (" + //
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'OWN_ID' INTEGER," + // 1: ownId
                "'MSG' TEXT," + // 2: msg
                "'SEND_TIME' INTEGER);"); // 3: sendTime
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "'MORE_CUSTOMER_CHAT' (" + //
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'OWN_ID' INTEGER," + // 1: ownId
                "'MSG' TEXT," + // 2: msg
                "'SEND_TIME' INTEGER);"); // 3: sendTime
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // Removes the table and its rows; with ifExists false a missing table raises an error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'MORE_CUSTOMER_CHAT'";
        db.execSQL(sql);
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'MORE_CUSTOMER_CHAT'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(DatabaseStatement stmt, MoreCustomerChat entity) {
        // Needed because parameters for null fields are skipped below; after clearing they are
        // NULL rather than the previous entity's values.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Long ownId = entity.getOwnId();
        if (ownId != null) {
            stmt.bindLong(2, ownId);
        }
 
        String msg = entity.getMsg();
        if (msg != null) {
            stmt.bindString(3, msg);
        }
 
        // A null send time leaves index 4 NULL, which readEntity turns back into null rather than
        // 0.
        Long sendTime = entity.getSendTime();
        if (sendTime != null) {
            stmt.bindLong(4, sendTime);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key comes from the first entity column; NULL maps to null.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public MoreCustomerChat readEntity(Cursor cursor, int offset) {
        // Columns are read relative to offset, so with offset 5 msg comes from column 7; each SQL
        // NULL becomes a Java null.
        MoreCustomerChat entity = new MoreCustomerChat( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0),
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1),
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2),
            cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3)
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, MoreCustomerChat entity, int offset) {
        // Reuses an existing object, overwriting all four fields, including with null.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setOwnId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setMsg(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setSendTime(cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(MoreCustomerChat entity, long rowId) {
        // Writes the rowid chosen on insert into the entity; an entity with a null id inserted as
        // row 12 then returns 12 from getId().
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(MoreCustomerChat entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // Returning true permits updates of these rows through the base class.
        return true;
    }
    
}
