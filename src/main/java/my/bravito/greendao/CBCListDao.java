/*
 * Maps CBCList objects to and from the CBCLIST table for greenDAO. Each field has a Property whose
 * ordinal is its column's index in a cursor row; one more than that is its index when bound to a
 * statement. createTable and dropTable build and remove the schema. bindValues writes an entity
 * into a statement, readEntity and readKey read one back from a cursor, and updateKeyAfterInsert
 * copies the new row id into the entity.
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
 * DAO for table "CBCLIST".
*/
public class CBCListDao extends AbstractDao<CBCList, Long> {

    public static final String TABLENAME = "CBCLIST";

    /**
     * Properties of entity CBCList.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Id is the only primary key and maps to column _id; the other columns use the upper-case
         * form of their field name.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Volumeno = new Property(1, String.class, "volumeno", false, "VOLUMENO");
        public final static Property Volumename = new Property(2, String.class, "volumename", false, "VOLUMENAME");
        public final static Property Userid = new Property(3, String.class, "userid", false, "USERID");
        public final static Property Cblb = new Property(4, String.class, "cblb", false, "CBLB");
        public final static Property Ny = new Property(5, String.class, "ny", false, "NY");
    };


    public CBCListDao(DaoConfig config) {
        super(config);
    }
    
    public CBCListDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists the statement succeeds, and does nothing, when the table is already
        // there.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "'CBCLIST' (" + //
                "'_id' INTEGER PRIMARY KEY," + // 0: id
                "'VOLUMENO' TEXT," + // 1: volumeno
                "'VOLUMENAME' TEXT," + // 2: volumename
                "'USERID' TEXT," + // 3: userid
                "'CBLB' TEXT," + // 4: cblb
                "'NY' TEXT);"); // 5: ny
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // Same SQL as above, for greenDAO's Database wrapper instead of a plain SQLiteDatabase.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "'CBCLIST' (" + //
                "'_id' INTEGER PRIMARY KEY," + // 0: id
                "'VOLUMENO' TEXT," + // 1: volumeno
                "'VOLUMENAME' TEXT," + // 2: volumename
                "'USERID' TEXT," + // 3: userid
                "'CBLB' TEXT," + // 4: cblb
                "'NY' TEXT);"); // 5: ny
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists a missing table is not an error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'CBCLIST'";
        db.execSQL(sql);
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'CBCLIST'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(DatabaseStatement stmt, CBCList entity) {
        // Clearing first makes every field left unbound below go in as NULL, even on a statement
        // that held values before.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // With no id the _id parameter stays NULL, and SQLite assigns the next row id to the
        // INTEGER PRIMARY KEY column.
        if (id != null) {
            // SQLite bind indices start at 1, so ordinal 0 binds at 1; volumeno, ordinal 1, binds
            // at 2, and so on up to ny at 6.
            stmt.bindLong(1, id);
        }
 
        String volumeno = entity.getVolumeno();
        if (volumeno != null) {
            stmt.bindString(2, volumeno);
        }
 
        String volumename = entity.getVolumename();
        if (volumename != null) {
            stmt.bindString(3, volumename);
        }
 
        String userid = entity.getUserid();
        if (userid != null) {
            stmt.bindString(4, userid);
        }
 
        String cblb = entity.getCblb();
        if (cblb != null) {
            stmt.bindString(5, cblb);
        }
 
        String ny = entity.getNy();
        if (ny != null) {
            stmt.bindString(6, ny);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor row, so the key sits at offset
        // and ny at offset + 5.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public CBCList readEntity(Cursor cursor, int offset) {
        // Each column is checked with isNull first, so a NULL stays null in the entity rather than
        // becoming 0 or an empty value.
        CBCList entity = new CBCList( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // volumeno
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // volumename
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // userid
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // cblb
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5) // ny
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, CBCList entity, int offset) {
        // Fills an existing object in place, in the same column order as the form that builds a
        // new object.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setVolumeno(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setVolumename(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setUserid(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setCblb(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setNy(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(CBCList entity, long rowId) {
        // rowId is SQLite's row id for the insert, which equals _id because that column is the
        // INTEGER PRIMARY KEY.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(CBCList entity) {
        // A null entity has no key, so null comes back instead of an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // Tells AbstractDao that CBCList rows may be updated.
        return true;
    }
    
}
