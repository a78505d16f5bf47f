/*
 * Maps SecurityCheckCount objects to and from the SECURITY_CHECK_COUNT table for greenDAO's
 * AbstractDao. The eight columns keep one order throughout: Properties ordinals, the CREATE TABLE
 * statement, bindValues indices (ordinal plus one) and cursor positions (offset plus ordinal).
 * Integer fields are bound with bindLong and read back with getInt, with NULL kept as null both
 * ways. The key is the SQLite row id, written into the entity after each insert by
 * updateKeyAfterInsert.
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
 * DAO for table "SECURITY_CHECK_COUNT".
*/
public class SecurityCheckCountDao extends AbstractDao<SecurityCheckCount, Long> {

    public static final String TABLENAME = "SECURITY_CHECK_COUNT";

    /**
     * Properties of entity SecurityCheckCount.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Only Id carries the primary-key flag; the six Integer properties map to INTEGER columns
         * and Rwbh to a TEXT column.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Rwbh = new Property(1, String.class, "rwbh", false, "RWBH");
        public final static Property Hg = new Property(2, Integer.class, "hg", false, "HG");
        public final static Property Bhg = new Property(3, Integer.class, "bhg", false, "BHG");
        public final static Property Jj = new Property(4, Integer.class, "jj", false, "JJ");
        public final static Property Wrz = new Property(5, Integer.class, "wrz", false, "WRZ");
        public final static Property Dfby = new Property(6, Integer.class, "dfby", false, "DFBY");
        public final static Property Wj = new Property(7, Integer.class, "wj", false, "WJ");
    };


    public SecurityCheckCountDao(DaoConfig config) {
        super(config);
    }
    
    public SecurityCheckCountDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // The trailing space lets the prefix sit directly before the table name; with ifNotExists
        // false the statement fails if the table already exists.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // _id is INTEGER PRIMARY KEY, so SQLite uses it as the row id and assigns one when it is
        // inserted as NULL.
        db.execSQL("CREATE TABLE " + constraint + "'SECURITY_CHECK_COUNT' (" + //
                "'_id' INTEGER PRIMARY KEY," + // 0: id
                "'RWBH' TEXT," + // 1: rwbh
                "'HG' INTEGER," + // 2: hg
                "'BHG' INTEGER," + // 3: bhg
                "'JJ' INTEGER," + // 4: jj
                "'WRZ' INTEGER," + // 5: wrz
                "'DFBY' INTEGER," + // 6: dfby
                "'WJ' INTEGER);"); // 7: wj
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // Same statement as the overload above, issued through greenDAO's Database wrapper; the
        // two must be changed together.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "'SECURITY_CHECK_COUNT' (" + //
                "'_id' INTEGER PRIMARY KEY," + // 0: id
                "'RWBH' TEXT," + // 1: rwbh
                "'HG' INTEGER," + // 2: hg
                "'BHG' INTEGER," + // 3: bhg
                "'JJ' INTEGER," + // 4: jj
                "'WRZ' INTEGER," + // 5: wrz
                "'DFBY' INTEGER," + // 6: dfby
                "'WJ' INTEGER);"); // 7: wj
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // Without IF EXISTS, dropping a missing table makes execSQL throw.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'SECURITY_CHECK_COUNT'";
        db.execSQL(sql);
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'SECURITY_CHECK_COUNT'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(DatabaseStatement stmt, SecurityCheckCount entity) {
        // The statement is reused, and null fields are left unbound, so clearing first makes them
        // go in as NULL rather than carry the previous entity's values.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // Bind indices are one-based: id (ordinal 0) binds at 1, wj (ordinal 7) at 8.
            stmt.bindLong(1, id);
        }
 
        String rwbh = entity.getRwbh();
        if (rwbh != null) {
            stmt.bindString(2, rwbh);
        }
 
        Integer hg = entity.getHg();
        if (hg != null) {
            // The Integer is unboxed and widened to long for bindLong; a hg of 5 binds as 5 at
            // index 3.
            stmt.bindLong(3, hg);
        }
 
        Integer bhg = entity.getBhg();
        if (bhg != null) {
            stmt.bindLong(4, bhg);
        }
 
        Integer jj = entity.getJj();
        if (jj != null) {
            stmt.bindLong(5, jj);
        }
 
        Integer wrz = entity.getWrz();
        if (wrz != null) {
            stmt.bindLong(6, wrz);
        }
 
        Integer dfby = entity.getDfby();
        if (dfby != null) {
            stmt.bindLong(7, dfby);
        }
 
        Integer wj = entity.getWj();
        if (wj != null) {
            stmt.bindLong(8, wj);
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
    public SecurityCheckCount readEntity(Cursor cursor, int offset) {
        // Column i is read from offset + i; with offset 0, hg comes from column 2 and wj from
        // column 7. getInt runs only on non-NULL columns, so a NULL count stays null rather than
        // becoming 0.
        SecurityCheckCount entity = new SecurityCheckCount( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // rwbh
            cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2), // hg
            cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3), // bhg
            cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4), // jj
            cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5), // wrz
            cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6), // dfby
            cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7) // wj
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, SecurityCheckCount entity, int offset) {
        // Overwrites all eight fields, the id included, so a reused object keeps nothing from its
        // previous row.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setRwbh(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setHg(cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2));
        entity.setBhg(cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3));
        entity.setJj(cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4));
        entity.setWrz(cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5));
        entity.setDfby(cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6));
        entity.setWj(cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(SecurityCheckCount entity, long rowId) {
        // An entity inserted with a null id comes back holding its assigned row id, and the same
        // value is returned.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(SecurityCheckCount entity) {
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
        // Tells AbstractDao that entities of this type may be updated.
        return true;
    }
    
}
