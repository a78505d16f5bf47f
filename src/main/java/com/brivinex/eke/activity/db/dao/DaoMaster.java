/*
 * Defines the schema for ten DAO classes and how an older database file is migrated up to version
 * 8. The static create and drop helpers and the private updateX_Y steps each come in two overloads
 * with the same SQL: one for a raw SQLiteDatabase and one for greenDAO's Database wrapper.
 * Constructing a DaoMaster registers every DAO so that newSession can hand their configs to a
 * DaoSession. The nested open helpers create all tables on a fresh file. The two Dev helpers map
 * an (oldVersion, newVersion) pair to an ordered chain of update steps.
 */
package com.brivinex.eke.activity.db.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.fennonix.lib.manager.common.utils.Logger;

import de.greenrobot.dao.AbstractDaoMaster;
import de.greenrobot.dao.database.Database;
import de.greenrobot.dao.database.EncryptedDatabaseOpenHelper;
import de.greenrobot.dao.database.StandardDatabase;
import de.greenrobot.dao.identityscope.IdentityScopeType;

/**
 * Master of DAO (schema version 8): knows all DAOs.
 */
public class DaoMaster extends AbstractDaoMaster {
    /**
     * SQLiteOpenHelper compares this with the version stored in the file and then calls onCreate
     * or onUpgrade. Raising it needs a matching branch for the new value in both onUpgrade
     * switches, or that upgrade runs no step.
     */
    public static final int SCHEMA_VERSION = 8;

    /** Creates underlying database table using DAOs. */
    public static void createAllTables(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true, each CREATE skips a table that is already there; with false, it
        // throws on any existing table. A new DAO has to be added to both createAllTables
        // overloads, both dropAllTables overloads and the constructor's registration list.
        DesignOperationDao.createTable(db, ifNotExists);
        CustomerBeanDao.createTable(db, ifNotExists);
        CustomerChatRecordDao.createTable(db, ifNotExists);
        ChatInfoDao.createTable(db, ifNotExists);
        FittingRoomDetailDao.createTable(db, ifNotExists);
        MoreCustomerChatDao.createTable(db, ifNotExists);
        MateBeanDao.createTable(db, ifNotExists);
        NotifyCategoryDao.createTable(db, ifNotExists);
        NotifyDetailDao.createTable(db, ifNotExists);
        GroupMemberDao.createTable(db, ifNotExists);
    }
    
    /** Drops underlying database table using DAOs. */
    public static void dropAllTables(SQLiteDatabase db, boolean ifExists) {
        // With ifExists true, missing tables are tolerated. Each drop discards all rows of that
        // table.
        DesignOperationDao.dropTable(db, ifExists);
        CustomerBeanDao.dropTable(db, ifExists);
        CustomerChatRecordDao.dropTable(db, ifExists);
        ChatInfoDao.dropTable(db, ifExists);
        FittingRoomDetailDao.dropTable(db, ifExists);
        MoreCustomerChatDao.dropTable(db, ifExists);
        MateBeanDao.dropTable(db, ifExists);
        NotifyCategoryDao.dropTable(db, ifExists);
        NotifyDetailDao.dropTable(db, ifExists);
        GroupMemberDao.dropTable(db, ifExists);
    }
    /** Creates underlying database table using DAOs. */
    public static void createAllTables(Database db, boolean ifNotExists) {
        // Called from EncryptedOpenHelper.onCreate with the wrapped encrypted handle. Keep this
        // list identical to the SQLiteDatabase overload.
        DesignOperationDao.createTable(db, ifNotExists);
        CustomerBeanDao.createTable(db, ifNotExists);
        CustomerChatRecordDao.createTable(db, ifNotExists);
        ChatInfoDao.createTable(db, ifNotExists);
        FittingRoomDetailDao.createTable(db, ifNotExists);
        MoreCustomerChatDao.createTable(db, ifNotExists);
        MateBeanDao.createTable(db, ifNotExists);
        NotifyCategoryDao.createTable(db, ifNotExists);
        NotifyDetailDao.createTable(db, ifNotExists);
        GroupMemberDao.createTable(db, ifNotExists);

    }
    /** Drops underlying database table using DAOs. */
    public static void dropAllTables(Database db, boolean ifExists) {
        // Mirror of the SQLiteDatabase overload for the Database wrapper; the two lists must stay
        // in step.
        DesignOperationDao.dropTable(db, ifExists);
        CustomerBeanDao.dropTable(db, ifExists);
        CustomerChatRecordDao.dropTable(db, ifExists);
        ChatInfoDao.dropTable(db, ifExists);
        FittingRoomDetailDao.dropTable(db, ifExists);
        MoreCustomerChatDao.dropTable(db, ifExists);
        MateBeanDao.dropTable(db, ifExists);
        NotifyCategoryDao.dropTable(db, ifExists);
        NotifyDetailDao.dropTable(db, ifExists);
        GroupMemberDao.dropTable(db, ifExists);
    }

    /**
     * 更新
     *
     * @param db DB
     */
    private static void update2_3(final SQLiteDatabase db) {
        // ALTER TABLE ADD COLUMN throws if a column of that name already exists, so this step must
        // run only against a version-2 file. Rows already in CHAT_INFO get NULL in both new
        // columns.
        String sql1 = String.format("ALTER TABLE %s ADD COLUMN %s INTEGER", "CHAT_INFO", ChatInfoDao.Properties.CreateTime.columnName);
        String sql2 = String.format("ALTER TABLE %s ADD COLUMN %s INTEGER", "CHAT_INFO", ChatInfoDao.Properties.LabelName.columnName);
        db.execSQL(sql1);
        db.execSQL(sql2);

        // Without IF NOT EXISTS this fails if the index already exists. SQLite also rejects it if
        // two existing rows share the same OwnId, Other and Type, e.g. two records with identical
        // values in all three.
        String sql = String.format("CREATE UNIQUE INDEX %s ON %s (\"%s\", \"%s\", \"%s\")", "IDX_CUSTOMER_CHAT_RECORD_OWN_ID_OTHER_TYPE", "CUSTOMER_CHAT_RECORD", CustomerChatRecordDao.Properties.OwnId.columnName, CustomerChatRecordDao.Properties.Other.columnName, CustomerChatRecordDao.Properties.Type.columnName);
        db.execSQL(sql);
        // Passing true makes this a no-op if GROUP_MEMBER is already present.
        GroupMemberDao.createTable(db, true);
    }


    /**
     * 更新
     *
     * @param db DB
     */
    private static void update1_2(final SQLiteDatabase db) {
        // The table is emptied before it is widened, so after this step FITTING_ROOM_DETAIL has no
        // rows and no row carries NULL in the four new columns.
        String sql = String.format("DELETE FROM %s", "FITTING_ROOM_DETAIL");
        db.execSQL(sql);


        // Column names are read from the DAO's Properties, while the table names are written as
        // literal strings. The two TEXT columns come first, then the two INTEGER ones.
        String sql5 = String.format("ALTER TABLE %s ADD COLUMN %s TEXT", "FITTING_ROOM_DETAIL", FittingRoomDetailDao.Properties.Norms1Name.columnName);
        String sql6 = String.format("ALTER TABLE %s ADD COLUMN %s TEXT", "FITTING_ROOM_DETAIL", FittingRoomDetailDao.Properties.Norms2Name.columnName);
        String sql7 = String.format("ALTER TABLE %s ADD COLUMN %s INTEGER", "FITTING_ROOM_DETAIL", FittingRoomDetailDao.Properties.SalesId.columnName);
        String sql8 = String.format("ALTER TABLE %s ADD COLUMN %s INTEGER", "FITTING_ROOM_DETAIL", FittingRoomDetailDao.Properties.StoreId.columnName);
        db.execSQL(sql5);
        db.execSQL(sql6);
        db.execSQL(sql7);
        db.execSQL(sql8);
    }

    private static void update3_4(final SQLiteDatabase db) {
        // Removes every row from both notification tables but leaves their columns as they are.
        String sql = String.format("DELETE FROM %s", "NOTIFY_CATEGORY");
        db.execSQL(sql);
        String sql2 = String.format("DELETE FROM %s", "NOTIFY_DETAIL");
        db.execSQL(sql2);
    }

    private static void update4_5(final SQLiteDatabase db) {
        // Dropping and then creating rebuilds CUSTOMER_BEAN from the current DAO definition and
        // loses all of its rows. The rebuilt table already has every current column, which is why
        // paths through this step never call update5_6.
        CustomerBeanDao.dropTable(db, true);
        CustomerBeanDao.createTable(db, true);
    }

    private static void update5_6(final SQLiteDatabase db) {
        // Only called when oldVersion is 5. Any path through update4_5 already has TagCount from
        // the rebuild, and adding it again would throw as a duplicate column.
        String sql = String.format("ALTER TABLE %s ADD COLUMN %s INTEGER", "CUSTOMER_BEAN", CustomerBeanDao.Properties.TagCount.columnName);
        db.execSQL(sql);
    }

    private static void update7_8(final SQLiteDatabase db) {
        // Every path that ends at 8 runs this step last. Existing fitting-room rows get NULL for
        // LimitDelivery.
        String sql = String.format("ALTER TABLE %s ADD COLUMN %s INTEGER", "FITTING_ROOM_DETAIL", FittingRoomDetailDao.Properties.LimitDelivery.columnName);
        db.execSQL(sql);
    }

    /**
     * Same statements as the SQLiteDatabase overload, run through the Database wrapper that
     * EncryptedDevOpenHelper passes in. Each pair of overloads must be changed together.
     */
    private static void update2_3(final Database db) {
        String sql1 = String.format("ALTER TABLE %s ADD COLUMN %s INTEGER", "CHAT_INFO", ChatInfoDao.Properties.CreateTime.columnName);
        String sql2 = String.format("ALTER TABLE %s ADD COLUMN %s INTEGER", "CHAT_INFO", ChatInfoDao.Properties.LabelName.columnName);
        db.execSQL(sql1);
        db.execSQL(sql2);

        String sql = String.format("CREATE UNIQUE INDEX %s ON %s (\"%s\", \"%s\", \"%s\")", "IDX_CUSTOMER_CHAT_RECORD_OWN_ID_OTHER_TYPE", "CUSTOMER_CHAT_RECORD", CustomerChatRecordDao.Properties.OwnId.columnName, CustomerChatRecordDao.Properties.Other.columnName, CustomerChatRecordDao.Properties.Type.columnName);
        db.execSQL(sql);
        GroupMemberDao.createTable(db, true);
    }

    /**
     * Like its SQLiteDatabase twin, this deletes the rows before the four ALTERs.
     */
    private static void update1_2(final Database db) {
        String sql = String.format("DELETE FROM %s", "FITTING_ROOM_DETAIL");
        db.execSQL(sql);


        String sql5 = String.format("ALTER TABLE %s ADD COLUMN %s TEXT", "FITTING_ROOM_DETAIL", FittingRoomDetailDao.Properties.Norms1Name.columnName);
        String sql6 = String.format("ALTER TABLE %s ADD COLUMN %s TEXT", "FITTING_ROOM_DETAIL", FittingRoomDetailDao.Properties.Norms2Name.columnName);
        String sql7 = String.format("ALTER TABLE %s ADD COLUMN %s INTEGER", "FITTING_ROOM_DETAIL", FittingRoomDetailDao.Properties.SalesId.columnName);
        String sql8 = String.format("ALTER TABLE %s ADD COLUMN %s INTEGER", "FITTING_ROOM_DETAIL", FittingRoomDetailDao.Properties.StoreId.columnName);
        db.execSQL(sql5);
        db.execSQL(sql6);
        db.execSQL(sql7);
        db.execSQL(sql8);
    }

    /**
     * Clears both notification tables through the wrapper; columns are unchanged.
     */
    private static void update3_4(final Database db) {
        String sql = String.format("DELETE FROM %s", "NOTIFY_CATEGORY");
        db.execSQL(sql);
        String sql2 = String.format("DELETE FROM %s", "NOTIFY_DETAIL");
        db.execSQL(sql2);
    }

    /**
     * Rebuilds CUSTOMER_BEAN, so callers skip update5_6 after it.
     */
    private static void update4_5(final Database db) {
        CustomerBeanDao.dropTable(db, true);
        CustomerBeanDao.createTable(db, true);
    }

    /**
     * Must not follow update4_5, or the column would be added twice.
     */
    private static void update5_6(final Database db) {
        String sql = String.format("ALTER TABLE %s ADD COLUMN %s INTEGER", "CUSTOMER_BEAN", CustomerBeanDao.Properties.TagCount.columnName);
        db.execSQL(sql);
    }

    private static void update7_8(final Database db) {
        String sql = String.format("ALTER TABLE %s ADD COLUMN %s INTEGER", "FITTING_ROOM_DETAIL", FittingRoomDetailDao.Properties.LimitDelivery.columnName);
        db.execSQL(sql);
    }

    /**
     * Wraps the raw SQLite handle in StandardDatabase and delegates to the Database constructor,
     * so both entry points register the same DAOs.
     */
    public DaoMaster(SQLiteDatabase db) {
        this(new StandardDatabase(db));
    }

    public DaoMaster(Database db) {
        // Each registerDaoClass call adds that DAO's config to daoConfigMap, which every session
        // made by newSession receives. A DAO left out here has no entry in any session.
        super(db, SCHEMA_VERSION);
        registerDaoClass(DesignOperationDao.class);
        registerDaoClass(CustomerBeanDao.class);
        registerDaoClass(CustomerChatRecordDao.class);
        registerDaoClass(ChatInfoDao.class);
        registerDaoClass(FittingRoomDetailDao.class);
        registerDaoClass(MoreCustomerChatDao.class);
        registerDaoClass(MateBeanDao.class);
        registerDaoClass(NotifyCategoryDao.class);
        registerDaoClass(NotifyDetailDao.class);
        registerDaoClass(GroupMemberDao.class);
    }
    
    @Override
    public DaoSession newSession() {
        // Session identity scope means that, within one session, loading the same key again
        // returns the cached entity object.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }
    
    @Override
    public DaoSession newSession(IdentityScopeType type) {
        // Lets the caller choose the scope, for example IdentityScopeType.None to turn off that
        // entity caching.
        return new DaoSession(db, type, daoConfigMap);
    }
    
    /**
     * Calls {@link #createAllTables(android.database.sqlite.SQLiteDatabase, boolean)} in {@link #onCreate(SQLiteDatabase db)} -
     */
    public static abstract class OpenHelper extends SQLiteOpenHelper {

        /**
         * Opening happens lazily: Android calls onCreate or the subclass's onUpgrade on the first
         * getReadableDatabase or getWritableDatabase call, not here. onUpgrade stays abstract for
         * subclasses.
         */
        public OpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            Logger.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
            // Passing false is enough because Android calls onCreate only for a file with no
            // stored version, where no table exists yet.
            createAllTables(db, false);
        }
    }
    
    /** Runs the step-by-step schema migrations on upgrade; failures are printed and rethrown. */
    public static class DevOpenHelper extends OpenHelper {
        public DevOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // One try wraps every step. If a step throws, the later steps in that path are
            // skipped, and the exception is rethrown, so Android does not record newVersion as
            // the file's version.
            try {
                // Each case spells out the full chain for each target and ends in break, with no
                // fall-through. An oldVersion with no case, or a newVersion with no branch, runs
                // nothing. Example: old 4, new 8 runs update4_5 and then update7_8.
                switch (oldVersion) {
                    case 7:
                        if (newVersion == 8) {
                            update7_8(db);
                        }
                        break;
                    // No step sits between 6 and 7, so 6 and 7 share a schema and each needs only
                    // update7_8 to reach 8.
                    case 6:
                        if (newVersion == 8) {
                            update7_8(db);
                        }
                        break;
                    case 5:
                        // 6 and 7 share a branch because no step exists between them.
                        if (newVersion == 6 || newVersion == 7) {
                            update5_6(db);
                        } else if (newVersion == 8) {
                            update5_6(db);
                            update7_8(db);
                        }
                        break;
                    case 4:
                        if (newVersion == 5) {
                            update4_5(db);
                        } else if (newVersion == 6 || newVersion == 7) {
                            update4_5(db);
                        } else if (newVersion == 8) {
                            update4_5(db);
                            update7_8(db);
                        }
                        break;
                    case 3:
                        // From 3, the notification tables are cleared first and the customer table
                        // is rebuilt next.
                        if (newVersion == 4) {
                            update3_4(db);
                        } else if (newVersion == 5) {
                            update3_4(db);
                            update4_5(db);
                        } else if (newVersion == 6 || newVersion == 7) {
                            update3_4(db);
                            update4_5(db);
                        } else if (newVersion == 8) {
                            update3_4(db);
                            update4_5(db);
                            update7_8(db);
                        }
                        break;
                    case 2:
                        if (newVersion == 3) {
                            // update2_3 leads every chain from 2 because it adds the CHAT_INFO
                            // columns and the unique index that later versions assume.
                            update2_3(db);
                        } else if (newVersion == 4) {
                            update2_3(db);
                            update3_4(db);
                        } else if (newVersion == 5) {
                            update2_3(db);
                            update3_4(db);
                            update4_5(db);
                        } else if (newVersion == 6 || newVersion == 7) {
                            update2_3(db);
                            update3_4(db);
                            update4_5(db);
                        } else if (newVersion == 8) {
                            update2_3(db);
                            update3_4(db);
                            update4_5(db);
                            update7_8(db);
                        }
                        break;
                    // Example: going from 1 to 8 runs five steps. It clears and widens
                    // FITTING_ROOM_DETAIL, changes chat tables, clears notifications, rebuilds
                    // CUSTOMER_BEAN (which then has TagCount), and adds LimitDelivery.
                    case 1:
                        if (newVersion == 2) {
                            update1_2(db);
                        } else if (newVersion == 3) {
                            update1_2(db);
                            update2_3(db);
                        } else if (newVersion == 4) {
                            update1_2(db);
                            update2_3(db);
                            update3_4(db);
                        } else if (newVersion == 5) {
                            update1_2(db);
                            update2_3(db);
                            update3_4(db);
                            update4_5(db);
                        } else if (newVersion == 6 || newVersion == 7) {
                            update1_2(db);
                            update2_3(db);
                            update3_4(db);
                            update4_5(db);
                        } else if (newVersion == 8) {
                            update1_2(db);
                            update2_3(db);
                            update3_4(db);
                            update4_5(db);
                            update7_8(db);
                        }
                        break;
                }


            } catch (Exception e) {
                e.printStackTrace();
                // Wrapping in RuntimeException lets a checked exception leave onUpgrade, which
                // declares none, so opening the database fails instead of carrying on.
                throw new RuntimeException(e);
            }
        }
    }

    /**
     * Calls {@link #createAllTables(Database, boolean)} in {@link #onCreate(Database db)}.
     */
    public static abstract class EncryptedOpenHelper extends EncryptedDatabaseOpenHelper {

        public EncryptedOpenHelper(Context context, String name) {
            // Both constructors forward to the encrypted base helper; the second passes the
            // caller's cursorFactory and loadNativeLibs through unchanged.
            super(context, name,1);
        }

        public EncryptedOpenHelper(Context context, String name, Object cursorFactory, boolean loadNativeLibs) {
            super(context, name, cursorFactory,1, loadNativeLibs);
        }

        @Override
        public void onCreate(Database db) {
            Log.i("greenDAO", "Creating tables for schema version " + 1);
            // Uses the Database overload, so the same DAO create statements run through the
            // encrypted handle. As in OpenHelper, false expects a file with no tables.
            createAllTables(db, false);
        }
    }

    /**
     * Same migration table as DevOpenHelper, but each step calls its Database overload.
     */
    public static class EncryptedDevOpenHelper extends EncryptedOpenHelper {
        public EncryptedDevOpenHelper(Context context, String name) {
            super(context, name);
        }

        public EncryptedDevOpenHelper(Context context, String name, Object cursorFactory, boolean loadNativeLibs) {
            super(context, name, cursorFactory, loadNativeLibs);
        }

        @Override
        public void onUpgrade(Database db, int oldVersion, int newVersion) {
            // As in DevOpenHelper, an exception skips the remaining steps and is printed and rethrown.
            try {
                // Keep this switch identical to DevOpenHelper's. A step added to one and not the
                // other leaves plain and encrypted files on different schemas.
                switch (oldVersion) {
                    case 7:
                        if (newVersion == 8) {
                            update7_8(db);
                        }
                        break;
                    case 6:
                        if (newVersion == 8) {
                            update7_8(db);
                        }
                        break;
                    case 5:
                        // As in the plain helper, 5 to 6 or 7 needs only the TagCount column.
                        if (newVersion == 6 || newVersion == 7) {
                            update5_6(db);
                        } else if (newVersion == 8) {
                            update5_6(db);
                            update7_8(db);
                        }
                        break;
                    case 4:
                        if (newVersion == 5) {
                            update4_5(db);
                        } else if (newVersion == 6 || newVersion == 7) {
                            update4_5(db);
                        } else if (newVersion == 8) {
                            update4_5(db);
                            update7_8(db);
                        }
                        break;
                    case 3:
                        // Going from 3 to 8 runs three steps, the same chain as the plain helper.
                        if (newVersion == 4) {
                            update3_4(db);
                        } else if (newVersion == 5) {
                            update3_4(db);
                            update4_5(db);
                        } else if (newVersion == 6 || newVersion == 7) {
                            update3_4(db);
                            update4_5(db);
                        } else if (newVersion == 8) {
                            update3_4(db);
                            update4_5(db);
                            update7_8(db);
                        }
                        break;
                    case 2:
                        if (newVersion == 3) {
                            update2_3(db);
                        } else if (newVersion == 4) {
                            update2_3(db);
                            update3_4(db);
                        } else if (newVersion == 5) {
                            update2_3(db);
                            update3_4(db);
                            update4_5(db);
                        } else if (newVersion == 6 || newVersion == 7) {
                            update2_3(db);
                            update3_4(db);
                            update4_5(db);
                        } else if (newVersion == 8) {
                            update2_3(db);
                            update3_4(db);
                            update4_5(db);
                            update7_8(db);
                        }
                        break;
                    // Example: old 1, new 3 runs update1_2 and then update2_3, in version order,
                    // just like case 1 in DevOpenHelper.
                    case 1:
                        if (newVersion == 2) {
                            update1_2(db);
                        } else if (newVersion == 3) {
                            update1_2(db);
                            update2_3(db);
                        } else if (newVersion == 4) {
                            update1_2(db);
                            update2_3(db);
                            update3_4(db);
                        } else if (newVersion == 5) {
                            update1_2(db);
                            update2_3(db);
                            update3_4(db);
                            update4_5(db);
                        } else if (newVersion == 6 || newVersion == 7) {
                            update1_2(db);
                            update2_3(db);
                            update3_4(db);
                            update4_5(db);
                        } else if (newVersion == 8) {
                            update1_2(db);
                            update2_3(db);
                            update3_4(db);
                            update4_5(db);
                            update7_8(db);
                        }
                        break;
                }


            } catch (Exception e) {
                // Printed and rethrown exactly as in DevOpenHelper.
                e.printStackTrace();
                throw new RuntimeException(e);
            }
        }
    }
}
