/*
 * Maps SecurityCheckTask to a SQLite table for greenDAO's AbstractDao. The static createTable and
 * dropTable methods build or remove the schema. bindValues writes an entity's fields into a
 * prepared statement by position, readKey and readEntity rebuild the key or the entity from a
 * cursor row, and updateKeyAfterInsert copies the generated row id back into the entity. One
 * column order (0 id through 6 isjiean) is shared by the Properties ordinals, the CREATE TABLE
 * text, the bind slots (ordinal plus one) and the cursor offsets, so a column change has to touch
 * all of them together.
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
 * DAO for table "T_SECURITY_CHECK_TASK".
*/
public class SecurityCheckTaskDao extends AbstractDao<SecurityCheckTask, Long> {

    /**
     * The SQL strings below spell the table name out instead of using this constant, so renaming
     * the table means changing both.
     */
    public static final String TABLENAME = "T_SECURITY_CHECK_TASK";

    /**
     * Properties of entity SecurityCheckTask.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Only this property is flagged as primary key. The first argument is the ordinal, which
         * equals the cursor offset that readKey and readEntity use for this column.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Rwbh = new Property(1, String.class, "rwbh", false, "RWBH");
        public final static Property Rwms = new Property(2, String.class, "rwms", false, "RWMS");
        public final static Property Jhqssj = new Property(3, String.class, "jhqssj", false, "JHQSSJ");
        public final static Property Jhzzsj = new Property(4, String.class, "jhzzsj", false, "JHZZSJ");
        public final static Property Userid = new Property(5, String.class, "userid", false, "USERID");
        public final static Property Isjiean = new Property(6, String.class, "isjiean", false, "ISJIEAN");
    };


    /**
     * Without a DaoSession, unlike the overload below.
     */
    public SecurityCheckTaskDao(DaoConfig config) {
        super(config);
    }
    
    public SecurityCheckTaskDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true, running this against an existing table is not an error; with
        // false, SQLite fails if the table is already there.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // "_id INTEGER PRIMARY KEY" makes the column SQLite's rowid alias, so an insert that
        // leaves it NULL gets a fresh id, which updateKeyAfterInsert then reads back.
        db.execSQL("CREATE TABLE " + constraint + "'T_SECURITY_CHECK_TASK' (" + //
                "'_id' INTEGER PRIMARY KEY," + // 0: id
                "'RWBH' TEXT," + // 1: rwbh
                "'RWMS' TEXT," + // 2: rwms
                "'JHQSSJ' TEXT," + // 3: jhqssj
                "'JHZZSJ' TEXT," + // 4: jhzzsj
                "'USERID' TEXT," + // 5: userid
                "'ISJIEAN' TEXT);"); // 6: isjiean
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // Same SQL as the SQLiteDatabase overload above, run through greenDAO's Database wrapper;
        // the two texts have to stay identical.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "'T_SECURITY_CHECK_TASK' (" + //
                "'_id' INTEGER PRIMARY KEY," + // 0: id
                "'RWBH' TEXT," + // 1: rwbh
                "'RWMS' TEXT," + // 2: rwms
                "'JHQSSJ' TEXT," + // 3: jhqssj
                "'JHZZSJ' TEXT," + // 4: jhzzsj
                "'USERID' TEXT," + // 5: userid
                "'ISJIEAN' TEXT);"); // 6: isjiean
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists true, dropping a table that is absent is not an error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'T_SECURITY_CHECK_TASK'";
        db.execSQL(sql);
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'T_SECURITY_CHECK_TASK'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(DatabaseStatement stmt, SecurityCheckTask entity) {
        // The statement is reused between entities and null fields are skipped below, so without
        // clearing, a slot could keep the previous entity's value; a cleared slot binds as NULL.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // A null id stays unbound, so on insert SQLite assigns a new row id.
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String rwbh = entity.getRwbh();
        if (rwbh != null) {
            // Bind slots are 1-based: column ordinal n goes to slot n + 1, e.g. rwbh (ordinal 1)
            // to slot 2.
            stmt.bindString(2, rwbh);
        }
 
        String rwms = entity.getRwms();
        if (rwms != null) {
            stmt.bindString(3, rwms);
        }
 
        String jhqssj = entity.getJhqssj();
        if (jhqssj != null) {
            stmt.bindString(4, jhqssj);
        }
 
        String jhzzsj = entity.getJhzzsj();
        if (jhzzsj != null) {
            stmt.bindString(5, jhzzsj);
        }
 
        String userid = entity.getUserid();
        if (userid != null) {
            stmt.bindString(6, userid);
        }
 
        String isjiean = entity.getIsjiean();
        if (isjiean != null) {
            stmt.bindString(7, isjiean);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the entity's first column, counted from offset, so with offset 3 the id is
        // read from cursor column 3.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public SecurityCheckTask readEntity(Cursor cursor, int offset) {
        // Each column is tested with isNull first, so a NULL becomes a null field rather than
        // whatever getLong or getString return for NULL.
        SecurityCheckTask entity = new SecurityCheckTask( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // rwbh
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // rwms
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // jhqssj
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // jhzzsj
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // userid
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6) // isjiean
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, SecurityCheckTask entity, int offset) {
        // Overwrites every field of the given object, nulls included, instead of allocating a new
        // entity.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setRwbh(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setRwms(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setJhqssj(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setJhzzsj(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setUserid(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setIsjiean(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(SecurityCheckTask entity, long rowId) {
        // rowId is what the insert returned; storing it in the entity means later updates and
        // deletes of the same object find its row.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(SecurityCheckTask entity) {
        // A null entity yields a null key instead of throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // true tells AbstractDao that stored entities of this type may be updated in place.
        return true;
    }
    
}
