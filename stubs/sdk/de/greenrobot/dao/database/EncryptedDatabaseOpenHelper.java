/*
 * Stand-in for greenDAO 2.2 (stubs/): the encrypted (SQLCipher) open helper. No cipher library
 * is available here, so the file is a plain SQLite database; the password is not used.
 */
package de.greenrobot.dao.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public abstract class EncryptedDatabaseOpenHelper {
    private final SQLiteOpenHelper delegate;

    public EncryptedDatabaseOpenHelper(Context context, String name, int version) {
        this(context, name, null, version, true);
    }

    public EncryptedDatabaseOpenHelper(Context context, String name, Object cursorFactory, int version,
                                       boolean loadNativeLibs) {
        // The cursorFactory and loadNativeLibs arguments are ignored here; greenDAO passes the
        // factory to SQLCipher's open helper and, when asked, loads SQLCipher's native libraries
        // first.
        delegate = new SQLiteOpenHelper(context, name, null, version) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                EncryptedDatabaseOpenHelper.this.onCreate(new StandardDatabase(db));
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                EncryptedDatabaseOpenHelper.this.onUpgrade(new StandardDatabase(db), oldVersion, newVersion);
            }
        };
    }

    public Database getWritableDatabase(String password) {
        return new StandardDatabase(delegate.getWritableDatabase());
    }

    public Database getReadableDatabase(String password) {
        return new StandardDatabase(delegate.getReadableDatabase());
    }

    public void onCreate(Database db) {
    }

    public void onUpgrade(Database db, int oldVersion, int newVersion) {
    }

    public void close() {
        delegate.close();
    }
}
