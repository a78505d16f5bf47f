/*
 * Maps SecurityCheckEquip objects to and from the SECURITY_CHECK_EQUIP table for greenDAO's
 * AbstractDao, with all nineteen columns stored as TEXT. One column order runs through the whole
 * file: Properties ordinals 0 to 18, the CREATE TABLE statement, bindValues indices 1 to 19 and
 * cursor positions offset + 0 to offset + 18. The key is the caller-supplied primKey string, so
 * after an insert the row id is ignored and the entity is left as it was. Null fields are written
 * as NULL and NULL columns read back as null.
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
 * DAO for table "SECURITY_CHECK_EQUIP".
*/
public class SecurityCheckEquipDao extends AbstractDao<SecurityCheckEquip, String> {

    /**
     * Table name used by greenDAO; it must match the name in the CREATE and DROP statements below.
     */
    public static final String TABLENAME = "SECURITY_CHECK_EQUIP";

    /**
     * Properties of entity SecurityCheckEquip.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Only PrimKey carries the primary-key flag; it maps to PRIM_KEY, a TEXT column, which is
         * why the DAO's key type is String.
         */
        public final static Property PrimKey = new Property(0, String.class, "primKey", true, "PRIM_KEY");
        public final static Property Rwbh = new Property(1, String.class, "rwbh", false, "RWBH");
        public final static Property Custcode = new Property(2, String.class, "custcode", false, "CUSTCODE");
        public final static Property Jlid = new Property(3, String.class, "jlid", false, "JLID");
        public final static Property Lb = new Property(4, String.class, "lb", false, "LB");
        public final static Property Sblx = new Property(5, String.class, "sblx", false, "SBLX");
        public final static Property Sbmc = new Property(6, String.class, "sbmc", false, "SBMC");
        public final static Property Ywzydg = new Property(7, String.class, "ywzydg", false, "YWZYDG");
        public final static Property Syqk = new Property(8, String.class, "syqk", false, "SYQK");
        public final static Property Ywgj = new Property(9, String.class, "ywgj", false, "YWGJ");
        public final static Property Qmx = new Property(10, String.class, "qmx", false, "QMX");
        public final static Property Lqbw = new Property(11, String.class, "lqbw", false, "LQBW");
        public final static Property Ywyd = new Property(12, String.class, "ywyd", false, "YWYD");
        public final static Property Wajsm = new Property(13, String.class, "wajsm", false, "WAJSM");
        public final static Property Bz = new Property(14, String.class, "bz", false, "BZ");
        public final static Property Sfwh = new Property(15, String.class, "sfwh", false, "SFWH");
        public final static Property Shbw = new Property(16, String.class, "shbw", false, "SHBW");
        public final static Property Otheryh = new Property(17, String.class, "otheryh", false, "OTHERYH");
        /**
         * The last ordinal, 18; it has to equal the column's position in CREATE TABLE and its
         * cursor offset, and be one less than its bind index 19.
         */
        public final static Property Yfdj = new Property(18, String.class, "yfdj", false, "YFDJ");
    };


    /**
     * Config-only constructor: no DaoSession is handed to the base class.
     */
    public SecurityCheckEquipDao(DaoConfig config) {
        super(config);
    }
    
    public SecurityCheckEquipDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // The trailing space lets the prefix sit directly before the table name; with ifNotExists
        // false the statement fails if the table already exists.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // PRIM_KEY is TEXT PRIMARY KEY, so unlike an INTEGER PRIMARY KEY it is not the SQLite row
        // id; each row still gets a separate hidden row id.
        db.execSQL("CREATE TABLE " + constraint + "'SECURITY_CHECK_EQUIP' (" + //
                "'PRIM_KEY' TEXT PRIMARY KEY," + // 0: primKey
                "'RWBH' TEXT," + // 1: rwbh
                "'CUSTCODE' TEXT," + // 2: custcode
                "'JLID' TEXT," + // 3: jlid
                "'LB' TEXT," + // 4: lb
                "'SBLX' TEXT," + // 5: sblx
                "'SBMC' TEXT," + // 6: sbmc
                "'YWZYDG' TEXT," + // 7: ywzydg
                "'SYQK' TEXT," + // 8: syqk
                "'YWGJ' TEXT," + // 9: ywgj
                "'QMX' TEXT," + // 10: qmx
                "'LQBW' TEXT," + // 11: lqbw
                "'YWYD' TEXT," + // 12: ywyd
                "'WAJSM' TEXT," + // 13: wajsm
                "'BZ' TEXT," + // 14: bz
                "'SFWH' TEXT," + // 15: sfwh
                "'SHBW' TEXT," + // 16: shbw
                "'OTHERYH' TEXT," + // 17: otheryh
                "'YFDJ' TEXT);"); // 18: yfdj
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // Same statement as the overload above, issued through greenDAO's Database wrapper; the
        // two must be changed together.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "'SECURITY_CHECK_EQUIP' (" + //
                "'PRIM_KEY' TEXT PRIMARY KEY," + // 0: primKey
                "'RWBH' TEXT," + // 1: rwbh
                "'CUSTCODE' TEXT," + // 2: custcode
                "'JLID' TEXT," + // 3: jlid
                "'LB' TEXT," + // 4: lb
                "'SBLX' TEXT," + // 5: sblx
                "'SBMC' TEXT," + // 6: sbmc
                "'YWZYDG' TEXT," + // 7: ywzydg
                "'SYQK' TEXT," + // 8: syqk
                "'YWGJ' TEXT," + // 9: ywgj
                "'QMX' TEXT," + // 10: qmx
                "'LQBW' TEXT," + // 11: lqbw
                "'YWYD' TEXT," + // 12: ywyd
                "'WAJSM' TEXT," + // 13: wajsm
                "'BZ' TEXT," + // 14: bz
                "'SFWH' TEXT," + // 15: sfwh
                "'SHBW' TEXT," + // 16: shbw
                "'OTHERYH' TEXT," + // 17: otheryh
                "'YFDJ' TEXT);"); // 18: yfdj
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // Without IF EXISTS, dropping a missing table makes execSQL throw.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'SECURITY_CHECK_EQUIP'";
        db.execSQL(sql);
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'SECURITY_CHECK_EQUIP'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(DatabaseStatement stmt, SecurityCheckEquip entity) {
        // The statement is reused, and each null field below is left unbound, so clearing first
        // makes those fields go in as NULL instead of keeping the previous entity's strings.
        stmt.clearBindings();
 
        String primKey = entity.getPrimKey();
        if (primKey != null) {
            // primKey binds at index 1 to fill PRIM_KEY; when it is null nothing is bound, and
            // after clearBindings it goes in as NULL.
            stmt.bindString(1, primKey);
        }
 
        String rwbh = entity.getRwbh();
        if (rwbh != null) {
            // Each later field follows the same pattern at ordinal plus one, for example custcode
            // (ordinal 2) at 3 and yfdj (ordinal 18) at 19.
            stmt.bindString(2, rwbh);
        }
 
        String custcode = entity.getCustcode();
        if (custcode != null) {
            stmt.bindString(3, custcode);
        }
 
        String jlid = entity.getJlid();
        if (jlid != null) {
            stmt.bindString(4, jlid);
        }
 
        String lb = entity.getLb();
        if (lb != null) {
            stmt.bindString(5, lb);
        }
 
        String sblx = entity.getSblx();
        if (sblx != null) {
            stmt.bindString(6, sblx);
        }
 
        String sbmc = entity.getSbmc();
        if (sbmc != null) {
            stmt.bindString(7, sbmc);
        }
 
        String ywzydg = entity.getYwzydg();
        if (ywzydg != null) {
            stmt.bindString(8, ywzydg);
        }
 
        String syqk = entity.getSyqk();
        if (syqk != null) {
            stmt.bindString(9, syqk);
        }
 
        String ywgj = entity.getYwgj();
        if (ywgj != null) {
            stmt.bindString(10, ywgj);
        }
 
        String qmx = entity.getQmx();
        if (qmx != null) {
            stmt.bindString(11, qmx);
        }
 
        String lqbw = entity.getLqbw();
        if (lqbw != null) {
            stmt.bindString(12, lqbw);
        }
 
        String ywyd = entity.getYwyd();
        if (ywyd != null) {
            stmt.bindString(13, ywyd);
        }
 
        String wajsm = entity.getWajsm();
        if (wajsm != null) {
            stmt.bindString(14, wajsm);
        }
 
        String bz = entity.getBz();
        if (bz != null) {
            stmt.bindString(15, bz);
        }
 
        String sfwh = entity.getSfwh();
        if (sfwh != null) {
            stmt.bindString(16, sfwh);
        }
 
        String shbw = entity.getShbw();
        if (shbw != null) {
            stmt.bindString(17, shbw);
        }
 
        String otheryh = entity.getOtheryh();
        if (otheryh != null) {
            stmt.bindString(18, otheryh);
        }
 
        String yfdj = entity.getYfdj();
        if (yfdj != null) {
            // Index 19 is the last parameter, one per column; adding a column needs a new
            // Property, a bind here and a read in both readEntity overloads, all at the same
            // position.
            stmt.bindString(19, yfdj);
        }
    }

    /** @inheritdoc */
    @Override
    public String readKey(Cursor cursor, int offset) {
        // Reads the key as text from the first column of this entity's block; a NULL column gives
        // null.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public SecurityCheckEquip readEntity(Cursor cursor, int offset) {
        // Column i is read from offset + i; with offset 19, sblx (ordinal 5) comes from cursor
        // column 24 and yfdj from column 37. getString runs only on non-NULL columns, so a NULL
        // stays null.
        SecurityCheckEquip entity = new SecurityCheckEquip( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // primKey
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // rwbh
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // custcode
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // jlid
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // lb
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // sblx
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // sbmc
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // ywzydg
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // syqk
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // ywgj
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // qmx
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // lqbw
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // ywyd
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // wajsm
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // bz
            cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // sfwh
            cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16), // shbw
            cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17), // otheryh
            cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18) // yfdj
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, SecurityCheckEquip entity, int offset) {
        // Overwrites all nineteen fields, the key included, so the passed object ends up matching
        // this row alone.
        entity.setPrimKey(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setRwbh(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setCustcode(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setJlid(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setLb(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setSblx(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setSbmc(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setYwzydg(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setSyqk(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setYwgj(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setQmx(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setLqbw(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setYwyd(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setWajsm(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setBz(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setSfwh(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setShbw(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        entity.setOtheryh(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
        entity.setYfdj(cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18));
     }
    
    /** @inheritdoc */
    @Override
    protected String updateKeyAfterInsert(SecurityCheckEquip entity, long rowId) {
        // The row id is ignored: the text key is already in the entity, so it is returned
        // unchanged and the entity is not modified.
        return entity.getPrimKey();
    }
    
    /** @inheritdoc */
    @Override
    public String getKey(SecurityCheckEquip entity) {
        // A null entity gives a null key rather than an exception.
        if(entity != null) {
            return entity.getPrimKey();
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
