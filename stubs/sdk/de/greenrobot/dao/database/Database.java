/*
 * Stand-in for greenDAO 2.2 (stubs/): the database abstraction that generated DAOs and the
 * DaoMaster write their SQL against; StandardDatabase backs it with Android's SQLiteDatabase.
 */
package de.greenrobot.dao.database;

import android.database.Cursor;

public interface Database {
    Cursor rawQuery(String sql, String[] selectionArgs);

    void execSQL(String sql);

    void execSQL(String sql, Object[] bindArgs);

    void beginTransaction();

    void endTransaction();

    boolean inTransaction();

    void setTransactionSuccessful();

    DatabaseStatement compileStatement(String sql);

    boolean isDbLockedByCurrentThread();

    void close();

    Object getRawDatabase();
}
