/*
 * Maps SecurityCheckInfo objects to and from rows of the SQLite table SECURITY_CHECK_INFO by
 * extending greenDAO's AbstractDao with Long keys. The static createTable and dropTable methods
 * build or remove the schema with plain SQL, for either an Android SQLiteDatabase or greenDAO's
 * Database wrapper. On writes, the base class prepares an insert or update statement and calls
 * bindValues to fill it; on reads it calls readKey or readEntity with a cursor and the offset
 * where this entity's columns begin. Column order must agree in four places: the Properties
 * ordinals, the CREATE TABLE list, the bind parameter numbers (ordinal plus one) and the cursor
 * offsets. After an insert, updateKeyAfterInsert copies the new row id into the entity.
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
 * DAO for table "SECURITY_CHECK_INFO".
*/
public class SecurityCheckInfoDao extends AbstractDao<SecurityCheckInfo, Long> {

    /**
     * The SQL strings below spell out the quoted table name themselves rather than using this
     * constant. Renaming the table means editing those literals as well.
     */
    public static final String TABLENAME = "SECURITY_CHECK_INFO";

    /**
     * Properties of entity SecurityCheckInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Property arguments are, in order: ordinal, Java type, field name, primary-key flag and
         * column name. Only Id has the flag set, and it maps to "_id". The ordinal equals the
         * cursor offset used in readEntity and is one less than the bind index used in bindValues.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Rwbh = new Property(1, String.class, "rwbh", false, "RWBH");
        public final static Property Custcode = new Property(2, String.class, "custcode", false, "CUSTCODE");
        public final static Property Custname = new Property(3, String.class, "custname", false, "CUSTNAME");
        public final static Property Addr = new Property(4, String.class, "addr", false, "ADDR");
        public final static Property Quarterno = new Property(5, String.class, "quarterno", false, "QUARTERNO");
        public final static Property Streetno = new Property(6, String.class, "streetno", false, "STREETNO");
        public final static Property Districtno = new Property(7, String.class, "districtno", false, "DISTRICTNO");
        public final static Property Lxdh = new Property(8, String.class, "lxdh", false, "LXDH");
        public final static Property Contrno = new Property(9, String.class, "contrno", false, "CONTRNO");
        public final static Property Jhqssj = new Property(10, String.class, "jhqssj", false, "JHQSSJ");
        public final static Property Jhzzsj = new Property(11, String.class, "jhzzsj", false, "JHZZSJ");
        public final static Property Sccbds = new Property(12, String.class, "sccbds", false, "SCCBDS");
        public final static Property Sccbsj = new Property(13, String.class, "sccbsj", false, "SCCBSJ");
        public final static Property Scajsj = new Property(14, String.class, "scajsj", false, "SCAJSJ");
        public final static Property Lastmoney = new Property(15, String.class, "lastmoney", false, "LASTMONEY");
        /**
         * A camel-case field name becomes upper case with an underscore at each word break, so
         * qtyBalance maps to QTY_BALANCE. Single-word names are simply upper-cased.
         */
        public final static Property QtyBalance = new Property(16, String.class, "qtyBalance", false, "QTY_BALANCE");
        public final static Property QtyMeterBalance = new Property(17, String.class, "qtyMeterBalance", false, "QTY_METER_BALANCE");
        public final static Property Doname = new Property(18, String.class, "doname", false, "DONAME");
        public final static Property Dotype = new Property(19, String.class, "dotype", false, "DOTYPE");
        public final static Property Ajcs = new Property(20, String.class, "ajcs", false, "AJCS");
        public final static Property Bds = new Property(21, String.class, "bds", false, "BDS");
        public final static Property Icyl = new Property(22, String.class, "icyl", false, "ICYL");
        public final static Property Yfdj = new Property(23, String.class, "yfdj", false, "YFDJ");
        public final static Property Yt = new Property(24, String.class, "yt", false, "YT");
        public final static Property Zt = new Property(25, String.class, "zt", false, "ZT");
        public final static Property Isxg = new Property(26, String.class, "isxg", false, "ISXG");
        public final static Property Xgyy = new Property(27, String.class, "xgyy", false, "XGYY");
        public final static Property Ycyy = new Property(28, String.class, "ycyy", false, "YCYY");
        public final static Property Problem = new Property(29, String.class, "problem", false, "PROBLEM");
        public final static Property Repairflag = new Property(30, String.class, "repairflag", false, "REPAIRFLAG");
        public final static Property Noticeno = new Property(31, String.class, "noticeno", false, "NOTICENO");
        public final static Property Yhbz = new Property(32, String.class, "yhbz", false, "YHBZ");
        public final static Property Updatetime = new Property(33, String.class, "updatetime", false, "UPDATETIME");
        /**
         * Scbz holds the highest ordinal. A new column would need ordinal 35, bind index 36 and
         * cursor offset 35, plus a schema change. createTable with ifNotExists set does not add
         * columns to a table that already exists.
         */
        public final static Property Scbz = new Property(34, String.class, "scbz", false, "SCBZ");
    };


    /**
     * Builds the DAO without a DaoSession, so only the base-class behaviour driven by DaoConfig
     * applies.
     */
    public SecurityCheckInfoDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * Passes the session on to AbstractDao, which keeps it for session-level operations.
     */
    public SecurityCheckInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true the SQL begins "CREATE TABLE IF NOT EXISTS 'SECURITY_CHECK_INFO'
        // (". That is a no-op on an existing table even if its columns differ. With false, SQLite
        // raises an error if the table already exists.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Declaring '_id' INTEGER PRIMARY KEY makes that column an alias of SQLite's rowid. An
        // insert with the id left unbound therefore gets a fresh rowid, which is the value later
        // passed to updateKeyAfterInsert. No column has a NOT NULL constraint, which matches
        // bindValues leaving null fields unbound.
        db.execSQL("CREATE TABLE " + constraint + "'SECURITY_CHECK_INFO' (" + //
                "'_id' INTEGER PRIMARY KEY," + // 0: id
                "'RWBH' TEXT," + // 1: rwbh
                "'CUSTCODE' TEXT," + // 2: custcode
                "'CUSTNAME' TEXT," + // 3: custname
                "'ADDR' TEXT," + // 4: addr
                "'QUARTERNO' TEXT," + // 5: quarterno
                "'STREETNO' TEXT," + // 6: streetno
                "'DISTRICTNO' TEXT," + // 7: districtno
                "'LXDH' TEXT," + // 8: lxdh
                "'CONTRNO' TEXT," + // 9: contrno
                "'JHQSSJ' TEXT," + // 10: jhqssj
                "'JHZZSJ' TEXT," + // 11: jhzzsj
                "'SCCBDS' TEXT," + // 12: sccbds
                "'SCCBSJ' TEXT," + // 13: sccbsj
                "'SCAJSJ' TEXT," + // 14: scajsj
                "'LASTMONEY' TEXT," + // 15: lastmoney
                "'QTY_BALANCE' TEXT," + // 16: qtyBalance
                "'QTY_METER_BALANCE' TEXT," + // 17: qtyMeterBalance
                "'DONAME' TEXT," + // 18: doname
                "'DOTYPE' TEXT," + // 19: dotype
                "'AJCS' TEXT," + // 20: ajcs
                "'BDS' TEXT," + // 21: bds
                "'ICYL' TEXT," + // 22: icyl
                "'YFDJ' TEXT," + // 23: yfdj
                "'YT' TEXT," + // 24: yt
                "'ZT' TEXT," + // 25: zt
                "'ISXG' TEXT," + // 26: isxg
                "'XGYY' TEXT," + // 27: xgyy
                "'YCYY' TEXT," + // 28: ycyy
                "'PROBLEM' TEXT," + // 29: problem
                "'REPAIRFLAG' TEXT," + // 30: repairflag
                "'NOTICENO' TEXT," + // 31: noticeno
                "'YHBZ' TEXT," + // 32: yhbz
                "'UPDATETIME' TEXT," + // 33: updatetime
                "'SCBZ' TEXT);"); // 34: scbz
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // Does the same as the SQLiteDatabase overload, but through greenDAO's Database interface.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // This DDL text duplicates the one in the other overload. Both must be edited together
        // when a column changes, or the two paths will create different tables.
        db.execSQL("CREATE TABLE " + constraint + "'SECURITY_CHECK_INFO' (" + //
                "'_id' INTEGER PRIMARY KEY," + // 0: id
                "'RWBH' TEXT," + // 1: rwbh
                "'CUSTCODE' TEXT," + // 2: custcode
                "'CUSTNAME' TEXT," + // 3: custname
                "'ADDR' TEXT," + // 4: addr
                "'QUARTERNO' TEXT," + // 5: quarterno
                "'STREETNO' TEXT," + // 6: streetno
                "'DISTRICTNO' TEXT," + // 7: districtno
                "'LXDH' TEXT," + // 8: lxdh
                "'CONTRNO' TEXT," + // 9: contrno
                "'JHQSSJ' TEXT," + // 10: jhqssj
                "'JHZZSJ' TEXT," + // 11: jhzzsj
                "'SCCBDS' TEXT," + // 12: sccbds
                "'SCCBSJ' TEXT," + // 13: sccbsj
                "'SCAJSJ' TEXT," + // 14: scajsj
                "'LASTMONEY' TEXT," + // 15: lastmoney
                "'QTY_BALANCE' TEXT," + // 16: qtyBalance
                "'QTY_METER_BALANCE' TEXT," + // 17: qtyMeterBalance
                "'DONAME' TEXT," + // 18: doname
                "'DOTYPE' TEXT," + // 19: dotype
                "'AJCS' TEXT," + // 20: ajcs
                "'BDS' TEXT," + // 21: bds
                "'ICYL' TEXT," + // 22: icyl
                "'YFDJ' TEXT," + // 23: yfdj
                "'YT' TEXT," + // 24: yt
                "'ZT' TEXT," + // 25: zt
                "'ISXG' TEXT," + // 26: isxg
                "'XGYY' TEXT," + // 27: xgyy
                "'YCYY' TEXT," + // 28: ycyy
                "'PROBLEM' TEXT," + // 29: problem
                "'REPAIRFLAG' TEXT," + // 30: repairflag
                "'NOTICENO' TEXT," + // 31: noticeno
                "'YHBZ' TEXT," + // 32: yhbz
                "'UPDATETIME' TEXT," + // 33: updatetime
                "'SCBZ' TEXT);"); // 34: scbz
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists true the statement is "DROP TABLE IF EXISTS 'SECURITY_CHECK_INFO'", which
        // does nothing when the table is absent. With false, SQLite raises an error if the table
        // is missing. Either way every stored row is lost.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'SECURITY_CHECK_INFO'";
        db.execSQL(sql);
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // Same statement as the SQLiteDatabase overload, run through the Database wrapper.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'SECURITY_CHECK_INFO'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(DatabaseStatement stmt, SecurityCheckInfo entity) {
        // The base class may reuse one prepared statement for many entities, so old bindings must
        // be cleared first. Without this call, a null field would keep the previous entity's value
        // instead of becoming NULL.
        stmt.clearBindings();
 
        // SQLite parameters are numbered from 1, so the id with ordinal 0 binds to parameter 1. A
        // null id leaves the parameter as NULL, and on insert SQLite then assigns a new rowid.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        // Every String field follows the same pattern. A non-null value is bound as text at
        // ordinal plus one, and null is left unbound so the column becomes NULL. An empty string
        // is not null, so it is stored as '' and stays distinct from NULL.
        String rwbh = entity.getRwbh();
        if (rwbh != null) {
            stmt.bindString(2, rwbh);
        }
 
        String custcode = entity.getCustcode();
        if (custcode != null) {
            stmt.bindString(3, custcode);
        }
 
        String custname = entity.getCustname();
        if (custname != null) {
            stmt.bindString(4, custname);
        }
 
        String addr = entity.getAddr();
        if (addr != null) {
            stmt.bindString(5, addr);
        }
 
        String quarterno = entity.getQuarterno();
        if (quarterno != null) {
            stmt.bindString(6, quarterno);
        }
 
        String streetno = entity.getStreetno();
        if (streetno != null) {
            stmt.bindString(7, streetno);
        }
 
        String districtno = entity.getDistrictno();
        if (districtno != null) {
            stmt.bindString(8, districtno);
        }
 
        String lxdh = entity.getLxdh();
        if (lxdh != null) {
            stmt.bindString(9, lxdh);
        }
 
        String contrno = entity.getContrno();
        if (contrno != null) {
            stmt.bindString(10, contrno);
        }
 
        String jhqssj = entity.getJhqssj();
        if (jhqssj != null) {
            stmt.bindString(11, jhqssj);
        }
 
        String jhzzsj = entity.getJhzzsj();
        if (jhzzsj != null) {
            stmt.bindString(12, jhzzsj);
        }
 
        String sccbds = entity.getSccbds();
        if (sccbds != null) {
            stmt.bindString(13, sccbds);
        }
 
        String sccbsj = entity.getSccbsj();
        if (sccbsj != null) {
            stmt.bindString(14, sccbsj);
        }
 
        String scajsj = entity.getScajsj();
        if (scajsj != null) {
            stmt.bindString(15, scajsj);
        }
 
        String lastmoney = entity.getLastmoney();
        if (lastmoney != null) {
            stmt.bindString(16, lastmoney);
        }
 
        // qtyBalance has ordinal 16, so it binds to parameter 17.
        String qtyBalance = entity.getQtyBalance();
        if (qtyBalance != null) {
            stmt.bindString(17, qtyBalance);
        }
 
        String qtyMeterBalance = entity.getQtyMeterBalance();
        if (qtyMeterBalance != null) {
            stmt.bindString(18, qtyMeterBalance);
        }
 
        String doname = entity.getDoname();
        if (doname != null) {
            stmt.bindString(19, doname);
        }
 
        String dotype = entity.getDotype();
        if (dotype != null) {
            stmt.bindString(20, dotype);
        }
 
        String ajcs = entity.getAjcs();
        if (ajcs != null) {
            stmt.bindString(21, ajcs);
        }
 
        String bds = entity.getBds();
        if (bds != null) {
            stmt.bindString(22, bds);
        }
 
        String icyl = entity.getIcyl();
        if (icyl != null) {
            stmt.bindString(23, icyl);
        }
 
        String yfdj = entity.getYfdj();
        if (yfdj != null) {
            stmt.bindString(24, yfdj);
        }
 
        String yt = entity.getYt();
        if (yt != null) {
            stmt.bindString(25, yt);
        }
 
        String zt = entity.getZt();
        if (zt != null) {
            stmt.bindString(26, zt);
        }
 
        String isxg = entity.getIsxg();
        if (isxg != null) {
            stmt.bindString(27, isxg);
        }
 
        String xgyy = entity.getXgyy();
        if (xgyy != null) {
            stmt.bindString(28, xgyy);
        }
 
        String ycyy = entity.getYcyy();
        if (ycyy != null) {
            stmt.bindString(29, ycyy);
        }
 
        String problem = entity.getProblem();
        if (problem != null) {
            stmt.bindString(30, problem);
        }
 
        String repairflag = entity.getRepairflag();
        if (repairflag != null) {
            stmt.bindString(31, repairflag);
        }
 
        String noticeno = entity.getNoticeno();
        if (noticeno != null) {
            stmt.bindString(32, noticeno);
        }
 
        String yhbz = entity.getYhbz();
        if (yhbz != null) {
            stmt.bindString(33, yhbz);
        }
 
        String updatetime = entity.getUpdatetime();
        if (updatetime != null) {
            stmt.bindString(34, updatetime);
        }
 
        // Parameter 35 is the last placeholder. The statements prepared by the base class must
        // have exactly thirty-five columns in Properties order for these indices to line up.
        String scbz = entity.getScbz();
        if (scbz != null) {
            stmt.bindString(35, scbz);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads the key from the first column of this entity's block. The offset is non-zero when
        // other columns come earlier in the row; for example, with offset 5 the key is read from
        // cursor column 5. A NULL key returns null instead of a number.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public SecurityCheckInfo readEntity(Cursor cursor, int offset) {
        // Creates a new entity by reading thirty-five consecutive cursor columns starting at
        // offset and passing them by position to the full constructor. Each isNull check turns SQL
        // NULL into Java null instead of relying on what the cursor's getters return for NULL.
        SecurityCheckInfo entity = new SecurityCheckInfo( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // rwbh
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // custcode
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // custname
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // addr
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // quarterno
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // streetno
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // districtno
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // lxdh
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // contrno
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // jhqssj
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // jhzzsj
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // sccbds
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // sccbsj
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // scajsj
            cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // lastmoney
            cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16), // qtyBalance
            cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17), // qtyMeterBalance
            cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18), // doname
            cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19), // dotype
            cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20), // ajcs
            cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21), // bds
            cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22), // icyl
            cursor.isNull(offset + 23) ? null : cursor.getString(offset + 23), // yfdj
            cursor.isNull(offset + 24) ? null : cursor.getString(offset + 24), // yt
            cursor.isNull(offset + 25) ? null : cursor.getString(offset + 25), // zt
            cursor.isNull(offset + 26) ? null : cursor.getString(offset + 26), // isxg
            cursor.isNull(offset + 27) ? null : cursor.getString(offset + 27), // xgyy
            cursor.isNull(offset + 28) ? null : cursor.getString(offset + 28), // ycyy
            cursor.isNull(offset + 29) ? null : cursor.getString(offset + 29), // problem
            cursor.isNull(offset + 30) ? null : cursor.getString(offset + 30), // repairflag
            cursor.isNull(offset + 31) ? null : cursor.getString(offset + 31), // noticeno
            cursor.isNull(offset + 32) ? null : cursor.getString(offset + 32), // yhbz
            cursor.isNull(offset + 33) ? null : cursor.getString(offset + 33), // updatetime
            cursor.isNull(offset + 34) ? null : cursor.getString(offset + 34) // scbz
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, SecurityCheckInfo entity, int offset) {
        // Overwrites every field of an existing instance in place, using the same offsets as the
        // method above. A column that is NULL sets its field to null, so any earlier in-memory
        // value is discarded rather than kept.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setRwbh(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setCustcode(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setCustname(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setAddr(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setQuarterno(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setStreetno(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setDistrictno(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setLxdh(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setContrno(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setJhqssj(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setJhzzsj(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setSccbds(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setSccbsj(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setScajsj(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setLastmoney(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setQtyBalance(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        entity.setQtyMeterBalance(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
        entity.setDoname(cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18));
        entity.setDotype(cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19));
        entity.setAjcs(cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20));
        entity.setBds(cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21));
        entity.setIcyl(cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22));
        entity.setYfdj(cursor.isNull(offset + 23) ? null : cursor.getString(offset + 23));
        entity.setYt(cursor.isNull(offset + 24) ? null : cursor.getString(offset + 24));
        entity.setZt(cursor.isNull(offset + 25) ? null : cursor.getString(offset + 25));
        entity.setIsxg(cursor.isNull(offset + 26) ? null : cursor.getString(offset + 26));
        entity.setXgyy(cursor.isNull(offset + 27) ? null : cursor.getString(offset + 27));
        entity.setYcyy(cursor.isNull(offset + 28) ? null : cursor.getString(offset + 28));
        entity.setProblem(cursor.isNull(offset + 29) ? null : cursor.getString(offset + 29));
        entity.setRepairflag(cursor.isNull(offset + 30) ? null : cursor.getString(offset + 30));
        entity.setNoticeno(cursor.isNull(offset + 31) ? null : cursor.getString(offset + 31));
        entity.setYhbz(cursor.isNull(offset + 32) ? null : cursor.getString(offset + 32));
        entity.setUpdatetime(cursor.isNull(offset + 33) ? null : cursor.getString(offset + 33));
        entity.setScbz(cursor.isNull(offset + 34) ? null : cursor.getString(offset + 34));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(SecurityCheckInfo entity, long rowId) {
        // rowId is the rowid SQLite assigned to the insert. Storing it here means the caller's
        // object carries its key afterwards; for example, the first insert with a null id into an
        // empty table receives 1.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(SecurityCheckInfo entity) {
        // A null entity yields a null key instead of throwing. An entity that was never inserted
        // and has a null id also yields null.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // Returning true lets the base class run update statements for this entity type. Every
        // column has a setter, so rows can be changed after they are loaded.
        return true;
    }
    
}
