/*
 * Ties the seven table DAOs together: the static helpers create or drop every table in one fixed
 * order, and the constructor registers each DAO class so the base class can build its
 * configuration map. Sessions are made from the wrapped database and that map, by default with a
 * session-wide identity scope. The nested helpers hook this into SQLiteOpenHelper: onCreate builds
 * all tables for a new database, and DevOpenHelper rebuilds them from scratch when the schema
 * version rises.
 */
package my.bravito.greendao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import de.greenrobot.dao.AbstractDaoMaster;
import de.greenrobot.dao.database.Database;
import de.greenrobot.dao.database.StandardDatabase;
import de.greenrobot.dao.identityscope.IdentityScopeType;

/**
 * Master of DAO (schema version 1): knows all DAOs.
*/
public class DaoMaster extends AbstractDaoMaster {
    /**
     * Passed both to the base class and to SQLiteOpenHelper; raising it makes SQLiteOpenHelper
     * call onUpgrade for databases stored with a lower version.
     */
    public static final int SCHEMA_VERSION = 1;

    /** Creates underlying database table using DAOs. */
    public static void createAllTables(SQLiteDatabase db, boolean ifNotExists) {
        // ifNotExists is forwarded unchanged, so with false a repeated call throws at the first
        // table that already exists.
        CBCMesDao.createTable(db, ifNotExists);
        CBCListDao.createTable(db, ifNotExists);
        COMMDao.createTable(db, ifNotExists);
        SecurityCheckTaskDao.createTable(db, ifNotExists);
        SecurityCheckCountDao.createTable(db, ifNotExists);
        SecurityCheckInfoDao.createTable(db, ifNotExists);
        SecurityCheckEquipDao.createTable(db, ifNotExists);
    }

    /** Drops underlying database table using DAOs. */
    public static void dropAllTables(SQLiteDatabase db, boolean ifExists) {
        // With ifExists true, a missing table is skipped instead of causing an exception.
        CBCMesDao.dropTable(db, ifExists);
        CBCListDao.dropTable(db, ifExists);
        COMMDao.dropTable(db, ifExists);
        SecurityCheckTaskDao.dropTable(db, ifExists);
        SecurityCheckCountDao.dropTable(db, ifExists);
        SecurityCheckInfoDao.dropTable(db, ifExists);
        SecurityCheckEquipDao.dropTable(db, ifExists);
    }

    /** Creates underlying database table using DAOs. */
    public static void createAllTables(Database db, boolean ifNotExists) {
        CBCMesDao.createTable(db, ifNotExists);
        CBCListDao.createTable(db, ifNotExists);
        COMMDao.createTable(db, ifNotExists);
        SecurityCheckTaskDao.createTable(db, ifNotExists);
        SecurityCheckCountDao.createTable(db, ifNotExists);
        SecurityCheckInfoDao.createTable(db, ifNotExists);
        SecurityCheckEquipDao.createTable(db, ifNotExists);
    }

    /** Drops underlying database table using DAOs. */
    public static void dropAllTables(Database db, boolean ifExists) {
        CBCMesDao.dropTable(db, ifExists);
        CBCListDao.dropTable(db, ifExists);
        COMMDao.dropTable(db, ifExists);
        SecurityCheckTaskDao.dropTable(db, ifExists);
        SecurityCheckCountDao.dropTable(db, ifExists);
        SecurityCheckInfoDao.dropTable(db, ifExists);
        SecurityCheckEquipDao.dropTable(db, ifExists);
    }

    public DaoMaster(SQLiteDatabase db) {
        // Wraps the Android database in StandardDatabase so both constructors share one
        // registration path.
        this(new StandardDatabase(db));
    }

    public DaoMaster(Database db) {
        super(db, SCHEMA_VERSION);
        // Registration has to finish before any session is made, since newSession hands over the
        // map these calls fill.
        registerDaoClass(CBCMesDao.class);
        registerDaoClass(CBCListDao.class);
        registerDaoClass(COMMDao.class);
        registerDaoClass(SecurityCheckTaskDao.class);
        registerDaoClass(SecurityCheckCountDao.class);
        registerDaoClass(SecurityCheckInfoDao.class);
        registerDaoClass(SecurityCheckEquipDao.class);
    }
    
    @Override
    public DaoSession newSession() {
        // Session scope: within one session an entity with a given key is loaded once and the same
        // object is handed back on later loads.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }
    
    @Override
    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }
    
    /**
     * Abstract because onUpgrade is left to subclasses, as SQLiteOpenHelper requires.
     */
    public static abstract class OpenHelper extends SQLiteOpenHelper {

        public OpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
            // false is enough here because SQLiteOpenHelper calls onCreate when the database is
            // first created, before any of these tables exist.
            createAllTables(db, false);
        }
    }
    
    /** WARNING: Drops all table on Upgrade! Use only during development. */
    public static class DevOpenHelper extends OpenHelper {
        public DevOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");
            // All seven tables are dropped and rebuilt, so every stored row is lost; IF EXISTS
            // keeps a table the old schema lacked from failing the drop.
            dropAllTables(db, true);
            onCreate(db);
        }
    }

}
