/*
 * Maps COMM objects to and from the COMM table for greenDAO's AbstractDao. One column order runs
 * through the whole file and must agree everywhere: the Properties ordinals, the CREATE TABLE
 * statement, the bindValues indices (ordinal plus one) and the cursor positions (offset plus
 * ordinal). After an insert the new row id goes to updateKeyAfterInsert, which stores it in the
 * entity.
 */
package my.bravito.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.database.Database;
import de.greenrobot.dao.database.DatabaseStatement;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "COMM".
*/
public class COMMDao extends AbstractDao<COMM, Long> {

    public static final String TABLENAME = "COMM";

    /**
     * Properties of entity COMM.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Each Property gives ordinal, Java type, field name, primary-key flag and column name;
         * only Id carries the flag, mapped to the _id column.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Codetype = new Property(1, String.class, "codetype", false, "CODETYPE");
        public final static Property Code = new Property(2, String.class, "code", false, "CODE");
        public final static Property Description = new Property(3, String.class, "description", false, "DESCRIPTION");
    };


    public COMMDao(DaoConfig config) {
        super(config);
    }
    
    public COMMDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // The trailing space lets the prefix sit directly before the table name; with ifNotExists
        // false the statement fails if COMM already exists.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // _id is INTEGER PRIMARY KEY, so SQLite uses it as the row id and assigns one when the id
        // is inserted as NULL.
        db.execSQL("CREATE TABLE " + constraint + "'COMM' (" + //
                "'_id' INTEGER PRIMARY KEY," + // 0: id
                "'CODETYPE' TEXT," + // 1: codetype
                "'CODE' TEXT," + // 2: code
                "'DESCRIPTION' TEXT);"); // 3: description
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "'COMM' (" + //
                "'_id' INTEGER PRIMARY KEY," + // 0: id
                "'CODETYPE' TEXT," + // 1: codetype
                "'CODE' TEXT," + // 2: code
                "'DESCRIPTION' TEXT);"); // 3: description
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'COMM'";
        db.execSQL(sql);
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'COMM'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(DatabaseStatement stmt, COMM entity) {
        // The statement is reused, and a null field is simply not bound, so clearing first makes
        // it go in as NULL instead of keeping the previous entity's value.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // Bind indices are one-based: id (ordinal 0) binds at 1, description (ordinal 3) at 4.
            stmt.bindLong(1, id);
        }
 
        String codetype = entity.getCodetype();
        if (codetype != null) {
            stmt.bindString(2, codetype);
        }
 
        String code = entity.getCode();
        if (code != null) {
            stmt.bindString(3, code);
        }
 
        String description = entity.getDescription();
        if (description != null) {
            stmt.bindString(4, description);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // A NULL _id gives null, so an absent key is not confused with row id 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public COMM readEntity(Cursor cursor, int offset) {
        // Column i of this entity is read from offset + i; with offset 4, description comes from
        // cursor column 7.
        COMM entity = new COMM( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // codetype
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // code
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3) // description
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, COMM entity, int offset) {
        // Overwrites every field, the id included, so a reused object keeps nothing from its
        // previous row.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setCodetype(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setCode(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setDescription(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(COMM entity, long rowId) {
        // An entity inserted with a null id comes back holding its assigned row id, and the same
        // value is returned.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(COMM entity) {
        // A null entity gives a null key rather than an exception.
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
