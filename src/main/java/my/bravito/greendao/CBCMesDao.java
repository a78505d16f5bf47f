/*
 * Maps CBCMes objects to rows of the SQLite table CBCMES through greenDAO's AbstractDao, which
 * calls the overrides here to move values in each direction. Properties gives each field one
 * ordinal, and that ordinal fixes three things: the column's position in the CREATE TABLE
 * statement, its cursor offset in readKey and both readEntity methods, and, plus one, its bind
 * index in bindValues. The static createTable and dropTable helpers manage the schema, each for
 * both the raw SQLiteDatabase and greenDAO's Database wrapper. After an insert,
 * updateKeyAfterInsert writes the new row id into the entity, and getKey reads it back.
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
 * DAO for table "CBCMES".
*/
public class CBCMesDao extends AbstractDao<CBCMes, Long> {

    /**
     * Table name for the SQL in this class. createTable and dropTable spell 'CBCMES' inline rather
     * than reading this constant, so renaming the table means changing all of them.
     */
    public static final String TABLENAME = "CBCMES";

    /**
     * Properties of entity CBCMes.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Ordinal 0 and the primary-key flag true mark id as the key. Its column is _id rather
         * than an upper-case name like the others, and readKey and readEntity read it at offset +
         * 0.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * Each Property gives an ordinal, Java type, field name, primary-key flag and column name.
         * Ordinals run from 0 to 37 with no gaps and must match the column order in createTable
         * and the offsets in readEntity.
         */
        public final static Property Volumeno = new Property(1, String.class, "volumeno", false, "VOLUMENO");
        public final static Property Volumeorder = new Property(2, String.class, "volumeorder", false, "VOLUMEORDER");
        public final static Property Custcode = new Property(3, String.class, "custcode", false, "CUSTCODE");
        public final static Property Meterseq = new Property(4, String.class, "meterseq", false, "METERSEQ");
        /**
         * Each column name is the field name in upper case, with an underscore before each inner
         * capital, so custcode_meterSeq becomes CUSTCODE_METER_SEQ. meterType, contrNo, icSpace,
         * qtyBalance and qtyMeterBalance follow the same rule.
         */
        public final static Property Custcode_meterSeq = new Property(5, String.class, "custcode_meterSeq", false, "CUSTCODE_METER_SEQ");
        public final static Property Custname = new Property(6, String.class, "custname", false, "CUSTNAME");
        public final static Property Addr = new Property(7, String.class, "addr", false, "ADDR");
        public final static Property Quarterno = new Property(8, String.class, "quarterno", false, "QUARTERNO");
        public final static Property Streetno = new Property(9, String.class, "streetno", false, "STREETNO");
        public final static Property Meterno = new Property(10, String.class, "meterno", false, "METERNO");
        public final static Property MeterType = new Property(11, String.class, "meterType", false, "METER_TYPE");
        public final static Property Meterspec = new Property(12, String.class, "meterspec", false, "METERSPEC");
        public final static Property Custtype = new Property(13, String.class, "custtype", false, "CUSTTYPE");
        public final static Property Custstatus = new Property(14, String.class, "custstatus", false, "CUSTSTATUS");
        public final static Property Gasuse = new Property(15, String.class, "gasuse", false, "GASUSE");
        public final static Property Specid = new Property(16, String.class, "specid", false, "SPECID");
        public final static Property ContrNo = new Property(17, String.class, "contrNo", false, "CONTR_NO");
        public final static Property Boiler = new Property(18, String.class, "boiler", false, "BOILER");
        public final static Property Maxcomputer = new Property(19, String.class, "maxcomputer", false, "MAXCOMPUTER");
        public final static Property IcSpace = new Property(20, String.class, "icSpace", false, "IC_SPACE");
        public final static Property Lastrecord = new Property(21, String.class, "lastrecord", false, "LASTRECORD");
        public final static Property Lastcurqty = new Property(22, String.class, "lastcurqty", false, "LASTCURQTY");
        public final static Property Lastmoney = new Property(23, String.class, "lastmoney", false, "LASTMONEY");
        public final static Property Blance = new Property(24, String.class, "blance", false, "BLANCE");
        public final static Property Currentprice = new Property(25, String.class, "currentprice", false, "CURRENTPRICE");
        public final static Property Currecord = new Property(26, String.class, "currecord", false, "CURRECORD");
        public final static Property Currecordtype = new Property(27, String.class, "currecordtype", false, "CURRECORDTYPE");
        public final static Property Curqty = new Property(28, String.class, "curqty", false, "CURQTY");
        public final static Property Timecurrecord = new Property(29, String.class, "timecurrecord", false, "TIMECURRECORD");
        public final static Property Reason = new Property(30, String.class, "reason", false, "REASON");
        public final static Property Doname = new Property(31, String.class, "doname", false, "DONAME");
        public final static Property Dotime = new Property(32, String.class, "dotime", false, "DOTIME");
        public final static Property Createby = new Property(33, String.class, "createby", false, "CREATEBY");
        public final static Property Ny = new Property(34, String.class, "ny", false, "NY");
        public final static Property QtyBalance = new Property(35, String.class, "qtyBalance", false, "QTY_BALANCE");
        public final static Property QtyMeterBalance = new Property(36, String.class, "qtyMeterBalance", false, "QTY_METER_BALANCE");
        public final static Property Scbz = new Property(37, String.class, "scbz", false, "SCBZ");
    };


    /**
     * Builds the DAO from a DaoConfig alone, with no DaoSession passed.
     */
    public CBCMesDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * Also passes a DaoSession to AbstractDao. Neither constructor does anything beyond handing
     * its arguments to the superclass.
     */
    public CBCMesDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true, the statement becomes CREATE TABLE IF NOT EXISTS 'CBCMES' (...),
        // so calling it on an existing table does nothing instead of raising an SQLite error. With
        // false, a second call fails.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Declares _id as INTEGER PRIMARY KEY, which in SQLite aliases the rowid, so an insert
        // with id left NULL gets the next row id. Every other column is TEXT with no NOT NULL,
        // UNIQUE or default, so both duplicate values and nulls are accepted in them.
        db.execSQL("CREATE TABLE " + constraint + "'CBCMES' (" + //
                "'_id' INTEGER PRIMARY KEY," + // 0: id
                "'VOLUMENO' TEXT," + // 1: volumeno
                "'VOLUMEORDER' TEXT," + // 2: volumeorder
                "'CUSTCODE' TEXT," + // 3: custcode
                "'METERSEQ' TEXT," + // 4: meterseq
                "'CUSTCODE_METER_SEQ' TEXT," + // 5: custcode_meterSeq
                "'CUSTNAME' TEXT," + // 6: custname
                "'ADDR' TEXT," + // 7: addr
                "'QUARTERNO' TEXT," + // 8: quarterno
                "'STREETNO' TEXT," + // 9: streetno
                "'METERNO' TEXT," + // 10: meterno
                "'METER_TYPE' TEXT," + // 11: meterType
                "'METERSPEC' TEXT," + // 12: meterspec
                "'CUSTTYPE' TEXT," + // 13: custtype
                "'CUSTSTATUS' TEXT," + // 14: custstatus
                "'GASUSE' TEXT," + // 15: gasuse
                "'SPECID' TEXT," + // 16: specid
                "'CONTR_NO' TEXT," + // 17: contrNo
                "'BOILER' TEXT," + // 18: boiler
                "'MAXCOMPUTER' TEXT," + // 19: maxcomputer
                "'IC_SPACE' TEXT," + // 20: icSpace
                "'LASTRECORD' TEXT," + // 21: lastrecord
                "'LASTCURQTY' TEXT," + // 22: lastcurqty
                "'LASTMONEY' TEXT," + // 23: lastmoney
                "'BLANCE' TEXT," + // 24: blance
                "'CURRENTPRICE' TEXT," + // 25: currentprice
                "'CURRECORD' TEXT," + // 26: currecord
                "'CURRECORDTYPE' TEXT," + // 27: currecordtype
                "'CURQTY' TEXT," + // 28: curqty
                "'TIMECURRECORD' TEXT," + // 29: timecurrecord
                "'REASON' TEXT," + // 30: reason
                "'DONAME' TEXT," + // 31: doname
                "'DOTIME' TEXT," + // 32: dotime
                "'CREATEBY' TEXT," + // 33: createby
                "'NY' TEXT," + // 34: ny
                "'QTY_BALANCE' TEXT," + // 35: qtyBalance
                "'QTY_METER_BALANCE' TEXT," + // 36: qtyMeterBalance
                "'SCBZ' TEXT);"); // 37: scbz
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // Issues the same SQL as the SQLiteDatabase overload, but through greenDAO's Database
        // interface. The two column lists must be edited together, or the tables they create will
        // differ.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "'CBCMES' (" + //
                "'_id' INTEGER PRIMARY KEY," + // 0: id
                "'VOLUMENO' TEXT," + // 1: volumeno
                "'VOLUMEORDER' TEXT," + // 2: volumeorder
                "'CUSTCODE' TEXT," + // 3: custcode
                "'METERSEQ' TEXT," + // 4: meterseq
                "'CUSTCODE_METER_SEQ' TEXT," + // 5: custcode_meterSeq
                "'CUSTNAME' TEXT," + // 6: custname
                "'ADDR' TEXT," + // 7: addr
                "'QUARTERNO' TEXT," + // 8: quarterno
                "'STREETNO' TEXT," + // 9: streetno
                "'METERNO' TEXT," + // 10: meterno
                "'METER_TYPE' TEXT," + // 11: meterType
                "'METERSPEC' TEXT," + // 12: meterspec
                "'CUSTTYPE' TEXT," + // 13: custtype
                "'CUSTSTATUS' TEXT," + // 14: custstatus
                "'GASUSE' TEXT," + // 15: gasuse
                "'SPECID' TEXT," + // 16: specid
                "'CONTR_NO' TEXT," + // 17: contrNo
                "'BOILER' TEXT," + // 18: boiler
                "'MAXCOMPUTER' TEXT," + // 19: maxcomputer
                "'IC_SPACE' TEXT," + // 20: icSpace
                "'LASTRECORD' TEXT," + // 21: lastrecord
                "'LASTCURQTY' TEXT," + // 22: lastcurqty
                "'LASTMONEY' TEXT," + // 23: lastmoney
                "'BLANCE' TEXT," + // 24: blance
                "'CURRENTPRICE' TEXT," + // 25: currentprice
                "'CURRECORD' TEXT," + // 26: currecord
                "'CURRECORDTYPE' TEXT," + // 27: currecordtype
                "'CURQTY' TEXT," + // 28: curqty
                "'TIMECURRECORD' TEXT," + // 29: timecurrecord
                "'REASON' TEXT," + // 30: reason
                "'DONAME' TEXT," + // 31: doname
                "'DOTIME' TEXT," + // 32: dotime
                "'CREATEBY' TEXT," + // 33: createby
                "'NY' TEXT," + // 34: ny
                "'QTY_BALANCE' TEXT," + // 35: qtyBalance
                "'QTY_METER_BALANCE' TEXT," + // 36: qtyMeterBalance
                "'SCBZ' TEXT);"); // 37: scbz
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists false, dropping a table that is not there raises an SQLite error. Either
        // way all rows are lost, and nothing here recreates the table.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'CBCMES'";
        db.execSQL(sql);
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // Database-wrapper twin of the overload above, with identical SQL.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'CBCMES'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(DatabaseStatement stmt, CBCMes entity) {
        // greenDAO reuses its insert and update statements across entities, so without this call a
        // null field would keep the previous entity's bound value. After clearBindings, every
        // parameter not bound below is NULL.
        stmt.clearBindings();
 
        // A null id is left unbound and therefore NULL, which on insert lets SQLite assign the key
        // through _id. A set id is inserted as given, and a duplicate conflicts with the existing
        // row under the primary key.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        // Each field binds at its Properties ordinal plus one, because statement parameters count
        // from 1 while ordinals count from 0: volumeno has ordinal 1 and binds at index 2.
        String volumeno = entity.getVolumeno();
        if (volumeno != null) {
            stmt.bindString(2, volumeno);
        }
 
        String volumeorder = entity.getVolumeorder();
        if (volumeorder != null) {
            stmt.bindString(3, volumeorder);
        }
 
        String custcode = entity.getCustcode();
        if (custcode != null) {
            stmt.bindString(4, custcode);
        }
 
        String meterseq = entity.getMeterseq();
        if (meterseq != null) {
            stmt.bindString(5, meterseq);
        }
 
        String custcode_meterSeq = entity.getCustcode_meterSeq();
        if (custcode_meterSeq != null) {
            stmt.bindString(6, custcode_meterSeq);
        }
 
        // Only a Java null is skipped. An empty string is bound as empty TEXT, not as NULL.
        String custname = entity.getCustname();
        if (custname != null) {
            stmt.bindString(7, custname);
        }
 
        String addr = entity.getAddr();
        if (addr != null) {
            stmt.bindString(8, addr);
        }
 
        String quarterno = entity.getQuarterno();
        if (quarterno != null) {
            stmt.bindString(9, quarterno);
        }
 
        String streetno = entity.getStreetno();
        if (streetno != null) {
            stmt.bindString(10, streetno);
        }
 
        String meterno = entity.getMeterno();
        if (meterno != null) {
            stmt.bindString(11, meterno);
        }
 
        String meterType = entity.getMeterType();
        if (meterType != null) {
            stmt.bindString(12, meterType);
        }
 
        String meterspec = entity.getMeterspec();
        if (meterspec != null) {
            stmt.bindString(13, meterspec);
        }
 
        String custtype = entity.getCusttype();
        if (custtype != null) {
            stmt.bindString(14, custtype);
        }
 
        String custstatus = entity.getCuststatus();
        if (custstatus != null) {
            stmt.bindString(15, custstatus);
        }
 
        String gasuse = entity.getGasuse();
        if (gasuse != null) {
            stmt.bindString(16, gasuse);
        }
 
        String specid = entity.getSpecid();
        if (specid != null) {
            stmt.bindString(17, specid);
        }
 
        String contrNo = entity.getContrNo();
        if (contrNo != null) {
            stmt.bindString(18, contrNo);
        }
 
        String boiler = entity.getBoiler();
        if (boiler != null) {
            stmt.bindString(19, boiler);
        }
 
        String maxcomputer = entity.getMaxcomputer();
        if (maxcomputer != null) {
            stmt.bindString(20, maxcomputer);
        }
 
        String icSpace = entity.getIcSpace();
        if (icSpace != null) {
            stmt.bindString(21, icSpace);
        }
 
        String lastrecord = entity.getLastrecord();
        if (lastrecord != null) {
            stmt.bindString(22, lastrecord);
        }
 
        String lastcurqty = entity.getLastcurqty();
        if (lastcurqty != null) {
            stmt.bindString(23, lastcurqty);
        }
 
        String lastmoney = entity.getLastmoney();
        if (lastmoney != null) {
            stmt.bindString(24, lastmoney);
        }
 
        // The same skip-if-null pattern repeats for every remaining String field. Moving one of
        // these blocks without changing its index would write its value into a neighbouring
        // column.
        String blance = entity.getBlance();
        if (blance != null) {
            stmt.bindString(25, blance);
        }
 
        String currentprice = entity.getCurrentprice();
        if (currentprice != null) {
            stmt.bindString(26, currentprice);
        }
 
        String currecord = entity.getCurrecord();
        if (currecord != null) {
            stmt.bindString(27, currecord);
        }
 
        String currecordtype = entity.getCurrecordtype();
        if (currecordtype != null) {
            stmt.bindString(28, currecordtype);
        }
 
        // Values go in through bindString exactly as held, and SQLite applies no numeric
        // conversion to TEXT columns, so "007" is stored and read back as "007".
        String curqty = entity.getCurqty();
        if (curqty != null) {
            stmt.bindString(29, curqty);
        }
 
        String timecurrecord = entity.getTimecurrecord();
        if (timecurrecord != null) {
            stmt.bindString(30, timecurrecord);
        }
 
        String reason = entity.getReason();
        if (reason != null) {
            stmt.bindString(31, reason);
        }
 
        String doname = entity.getDoname();
        if (doname != null) {
            stmt.bindString(32, doname);
        }
 
        String dotime = entity.getDotime();
        if (dotime != null) {
            stmt.bindString(33, dotime);
        }
 
        String createby = entity.getCreateby();
        if (createby != null) {
            stmt.bindString(34, createby);
        }
 
        String ny = entity.getNy();
        if (ny != null) {
            stmt.bindString(35, ny);
        }
 
        String qtyBalance = entity.getQtyBalance();
        if (qtyBalance != null) {
            stmt.bindString(36, qtyBalance);
        }
 
        String qtyMeterBalance = entity.getQtyMeterBalance();
        if (qtyMeterBalance != null) {
            stmt.bindString(37, qtyMeterBalance);
        }
 
        // scbz, at ordinal 37, is the last parameter, at index 38. The statement therefore has 38
        // placeholders: one for id and thirty-seven for the String fields.
        String scbz = entity.getScbz();
        if (scbz != null) {
            stmt.bindString(38, scbz);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the key from a row whose CBCMES columns start at offset, so the same code
        // works when those columns are not the first ones in the cursor. A NULL _id yields null,
        // not whatever getLong would produce for NULL.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public CBCMes readEntity(Cursor cursor, int offset) {
        // Builds a new entity by passing each column positionally to the full constructor, and
        // each NULL column becomes a Java null. With offset 0, scbz comes from cursor column 37;
        // with offset 5 it comes from column 42.
        CBCMes entity = new CBCMes( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // volumeno
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // volumeorder
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // custcode
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // meterseq
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // custcode_meterSeq
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // custname
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // addr
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // quarterno
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // streetno
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // meterno
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // meterType
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // meterspec
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // custtype
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // custstatus
            cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // gasuse
            cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16), // specid
            cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17), // contrNo
            cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18), // boiler
            cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19), // maxcomputer
            cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20), // icSpace
            cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21), // lastrecord
            cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22), // lastcurqty
            cursor.isNull(offset + 23) ? null : cursor.getString(offset + 23), // lastmoney
            cursor.isNull(offset + 24) ? null : cursor.getString(offset + 24), // blance
            cursor.isNull(offset + 25) ? null : cursor.getString(offset + 25), // currentprice
            cursor.isNull(offset + 26) ? null : cursor.getString(offset + 26), // currecord
            cursor.isNull(offset + 27) ? null : cursor.getString(offset + 27), // currecordtype
            cursor.isNull(offset + 28) ? null : cursor.getString(offset + 28), // curqty
            cursor.isNull(offset + 29) ? null : cursor.getString(offset + 29), // timecurrecord
            cursor.isNull(offset + 30) ? null : cursor.getString(offset + 30), // reason
            cursor.isNull(offset + 31) ? null : cursor.getString(offset + 31), // doname
            cursor.isNull(offset + 32) ? null : cursor.getString(offset + 32), // dotime
            cursor.isNull(offset + 33) ? null : cursor.getString(offset + 33), // createby
            cursor.isNull(offset + 34) ? null : cursor.getString(offset + 34), // ny
            cursor.isNull(offset + 35) ? null : cursor.getString(offset + 35), // qtyBalance
            cursor.isNull(offset + 36) ? null : cursor.getString(offset + 36), // qtyMeterBalance
            cursor.isNull(offset + 37) ? null : cursor.getString(offset + 37) // scbz
        );
        // The returned object holds only the extracted values, so it stays usable after the cursor
        // moves on or is closed.
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, CBCMes entity, int offset) {
        // Overwrites every field of an existing object from the row, setting a field to null
        // wherever its column is NULL, so no value from before the call survives. The offsets
        // match those in the constructor-based readEntity.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setVolumeno(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setVolumeorder(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setCustcode(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setMeterseq(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setCustcode_meterSeq(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setCustname(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setAddr(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setQuarterno(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setStreetno(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setMeterno(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setMeterType(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setMeterspec(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setCusttype(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setCuststatus(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setGasuse(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setSpecid(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        entity.setContrNo(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
        entity.setBoiler(cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18));
        entity.setMaxcomputer(cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19));
        entity.setIcSpace(cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20));
        entity.setLastrecord(cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21));
        entity.setLastcurqty(cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22));
        entity.setLastmoney(cursor.isNull(offset + 23) ? null : cursor.getString(offset + 23));
        entity.setBlance(cursor.isNull(offset + 24) ? null : cursor.getString(offset + 24));
        entity.setCurrentprice(cursor.isNull(offset + 25) ? null : cursor.getString(offset + 25));
        entity.setCurrecord(cursor.isNull(offset + 26) ? null : cursor.getString(offset + 26));
        entity.setCurrecordtype(cursor.isNull(offset + 27) ? null : cursor.getString(offset + 27));
        entity.setCurqty(cursor.isNull(offset + 28) ? null : cursor.getString(offset + 28));
        entity.setTimecurrecord(cursor.isNull(offset + 29) ? null : cursor.getString(offset + 29));
        entity.setReason(cursor.isNull(offset + 30) ? null : cursor.getString(offset + 30));
        entity.setDoname(cursor.isNull(offset + 31) ? null : cursor.getString(offset + 31));
        entity.setDotime(cursor.isNull(offset + 32) ? null : cursor.getString(offset + 32));
        entity.setCreateby(cursor.isNull(offset + 33) ? null : cursor.getString(offset + 33));
        entity.setNy(cursor.isNull(offset + 34) ? null : cursor.getString(offset + 34));
        entity.setQtyBalance(cursor.isNull(offset + 35) ? null : cursor.getString(offset + 35));
        entity.setQtyMeterBalance(cursor.isNull(offset + 36) ? null : cursor.getString(offset + 36));
        // Last column read. Any column added later needs a matching line here as well as in the
        // constructor-based readEntity.
        entity.setScbz(cursor.isNull(offset + 37) ? null : cursor.getString(offset + 37));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(CBCMes entity, long rowId) {
        // rowId is the value SQLite returned for the insert. It is stored in the entity and
        // returned boxed as the key, so an entity inserted with a null id answers getId with, say,
        // 7 when SQLite assigned row id 7.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(CBCMes entity) {
        // Returns null both for a null entity and for an entity whose id is still null, so a
        // caller cannot tell the two cases apart from the result alone.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // True because the entity has a setter for every column, including setId, which
        // updateKeyAfterInsert and the in-place readEntity depend on.
        return true;
    }
    
}
