/*
 * Stand-in for greenDAO 2.2 (stubs/): the base of the generated DAOs. It builds the table's SQL
 * from the DaoConfig and runs it on the Database; the generated subclass reads and binds rows.
 */
package de.greenrobot.dao;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import de.greenrobot.dao.database.Database;
import de.greenrobot.dao.database.DatabaseStatement;
import de.greenrobot.dao.identityscope.IdentityScope;
import de.greenrobot.dao.internal.DaoConfig;
import de.greenrobot.dao.query.QueryBuilder;

public abstract class AbstractDao<T, K> {
    protected final DaoConfig config;
    protected final Database db;
    protected final IdentityScope<K, T> identityScope;
    protected final AbstractDaoSession session;
    private final String quotedTable;
    private final String selectAll;

    public AbstractDao(DaoConfig config) {
        this(config, null);
    }

    @SuppressWarnings("unchecked")
    public AbstractDao(DaoConfig config, AbstractDaoSession daoSession) {
        this.config = config;
        this.session = daoSession;
        this.db = config.db;
        this.identityScope = (IdentityScope<K, T>) config.getIdentityScope();
        this.quotedTable = '"' + config.tablename + '"';
        this.selectAll = "SELECT " + columnList("T.", config.allColumns) + " FROM " + quotedTable + " T";
    }

    // ---- implemented by the generated DAO ----

    protected abstract T readEntity(Cursor cursor, int offset);

    protected abstract K readKey(Cursor cursor, int offset);

    protected abstract void readEntity(Cursor cursor, T entity, int offset);

    protected abstract void bindValues(DatabaseStatement stmt, T entity);

    protected abstract K updateKeyAfterInsert(T entity, long rowId);

    protected abstract K getKey(T entity);

    protected abstract boolean isEntityUpdateable();

    protected boolean hasKey(T entity) {
        return getKey(entity) != null;
    }

    /** Hook for generated DAOs whose entities keep their session. */
    protected void attachEntity(T entity) {
    }

    // ---- table facts ----

    public AbstractDaoSession getSession() {
        return session;
    }

    public Database getDatabase() {
        return db;
    }

    public String getTablename() {
        return config.tablename;
    }

    public Property[] getProperties() {
        return config.properties;
    }

    public Property getPkProperty() {
        return config.pkProperty;
    }

    public String[] getAllColumns() {
        return config.allColumns;
    }

    public String[] getPkColumns() {
        return config.pkColumns;
    }

    public String[] getNonPkColumns() {
        return config.nonPkColumns;
    }

    /** "SELECT T."A",T."B" FROM "TABLE" T", for queries. */
    public String getSelectAll() {
        return selectAll;
    }

    // ---- insert ----

    public long insert(T entity) {
        return executeInsert(entity, "INSERT INTO ");
    }

    public long insertOrReplace(T entity) {
        return executeInsert(entity, "INSERT OR REPLACE INTO ");
    }

    public void insertInTx(Iterable<T> entities) {
        executeInsertInTx(entities, "INSERT INTO ");
    }

    @SafeVarargs
    public final void insertInTx(T... entities) {
        insertInTx(Arrays.asList(entities));
    }

    public void insertOrReplaceInTx(Iterable<T> entities) {
        executeInsertInTx(entities, "INSERT OR REPLACE INTO ");
    }

    @SafeVarargs
    public final void insertOrReplaceInTx(T... entities) {
        insertOrReplaceInTx(Arrays.asList(entities));
    }

    private String insertSql(String verb) {
        StringBuilder marks = new StringBuilder();
        for (int i = 0; i < config.allColumns.length; i++) {
            marks.append(i == 0 ? "?" : ",?");
        }
        return verb + quotedTable + " (" + columnList("", config.allColumns) + ") VALUES (" + marks + ")";
    }

    private long executeInsert(T entity, String verb) {
        DatabaseStatement stmt = db.compileStatement(insertSql(verb));
        try {
            return insertWith(stmt, entity);
        } finally {
            stmt.close();
        }
    }

    private void executeInsertInTx(Iterable<T> entities, String verb) {
        db.beginTransaction();
        DatabaseStatement stmt = db.compileStatement(insertSql(verb));
        try {
            for (T entity : entities) {
                insertWith(stmt, entity);
            }
            db.setTransactionSuccessful();
        } finally {
            stmt.close();
            db.endTransaction();
        }
    }

    private long insertWith(DatabaseStatement stmt, T entity) {
        bindValues(stmt, entity);
        long rowId = stmt.executeInsert();
        // A row id of -1 throws here, where greenDAO's insert passes it on to updateKeyAfterInsert
        // without a check.
        if (rowId == -1) {
            throw new DaoException("Insert into " + config.tablename + " failed");
        }
        K key = updateKeyAfterInsert(entity, rowId);
        attachEntity(key, entity);
        return rowId;
    }

    // ---- update ----

    public void update(T entity) {
        DatabaseStatement stmt = db.compileStatement(updateSql());
        try {
            updateWith(stmt, entity);
        } finally {
            stmt.close();
        }
    }

    public void updateInTx(Iterable<T> entities) {
        db.beginTransaction();
        DatabaseStatement stmt = db.compileStatement(updateSql());
        try {
            for (T entity : entities) {
                updateWith(stmt, entity);
            }
            db.setTransactionSuccessful();
        } finally {
            stmt.close();
            db.endTransaction();
        }
    }

    @SafeVarargs
    public final void updateInTx(T... entities) {
        updateInTx(Arrays.asList(entities));
    }

    private String updateSql() {
        StringBuilder builder = new StringBuilder("UPDATE ").append(quotedTable).append(" SET ");
        for (int i = 0; i < config.allColumns.length; i++) {
            builder.append(i == 0 ? "" : ",").append('"').append(config.allColumns[i]).append("\"=?");
        }
        return builder.append(" WHERE ").append(pkClause()).toString();
    }

    private void updateWith(DatabaseStatement stmt, T entity) {
        if (!isEntityUpdateable()) {
            throw new DaoException(config.tablename + " entities are not updateable");
        }
        K key = requireKey(entity);
        bindValues(stmt, entity);
        bindKey(stmt, config.allColumns.length + 1, key);
        stmt.execute();
        attachEntity(key, entity);
    }

    // ---- delete ----

    public void delete(T entity) {
        deleteByKey(requireKey(entity));
    }

    public void deleteByKey(K key) {
        DatabaseStatement stmt = db.compileStatement(deleteSql());
        try {
            deleteWith(stmt, key);
        } finally {
            stmt.close();
        }
    }

    public void deleteInTx(Iterable<T> entities) {
        List<K> keys = new ArrayList<K>();
        for (T entity : entities) {
            keys.add(requireKey(entity));
        }
        deleteByKeyInTx(keys);
    }

    @SafeVarargs
    public final void deleteInTx(T... entities) {
        deleteInTx(Arrays.asList(entities));
    }

    public void deleteByKeyInTx(Iterable<K> keys) {
        db.beginTransaction();
        DatabaseStatement stmt = db.compileStatement(deleteSql());
        try {
            for (K key : keys) {
                deleteWith(stmt, key);
            }
            db.setTransactionSuccessful();
        } finally {
            stmt.close();
            db.endTransaction();
        }
    }

    @SafeVarargs
    public final void deleteByKeyInTx(K... keys) {
        deleteByKeyInTx(Arrays.asList(keys));
    }

    public void deleteAll() {
        db.execSQL("DELETE FROM " + quotedTable);
        if (identityScope != null) {
            identityScope.clear();
        }
    }

    private String deleteSql() {
        return "DELETE FROM " + quotedTable + " WHERE " + pkClause();
    }

    private void deleteWith(DatabaseStatement stmt, K key) {
        if (key == null) {
            throw new DaoException("Key may not be null");
        }
        stmt.clearBindings();
        bindKey(stmt, 1, key);
        stmt.execute();
        if (identityScope != null) {
            identityScope.remove(key);
        }
    }

    // ---- load ----

    public T load(K key) {
        if (key == null) {
            return null;
        }
        if (identityScope != null) {
            T cached = identityScope.get(key);
            if (cached != null) {
                return cached;
            }
        }
        List<T> list = loadAllAndCloseCursor(db.rawQuery(selectAll + " WHERE T." + pkClause(),
                new String[]{key.toString()}));
        // Returns the first matching row; greenDAO throws a DaoException when the key matches more
        // than one.
        return list.isEmpty() ? null : list.get(0);
    }

    public List<T> loadAll() {
        return loadAllAndCloseCursor(db.rawQuery(selectAll, null));
    }

    /** Rows selected by the given text after the SELECT, e.g. "WHERE T."NAME"=?". */
    public List<T> queryRaw(String where, String... selectionArgs) {
        return loadAllAndCloseCursor(db.rawQuery(selectAll + " " + where, selectionArgs));
    }

    public QueryBuilder<T> queryBuilder() {
        return new QueryBuilder<T>(this);
    }

    public long count() {
        DatabaseStatement stmt = db.compileStatement("SELECT COUNT(*) FROM " + quotedTable);
        try {
            return stmt.simpleQueryForLong();
        } finally {
            stmt.close();
        }
    }

    /** Reads the entity's row again into the same object. */
    public void refresh(T entity) {
        K key = requireKey(entity);
        Cursor cursor = db.rawQuery(selectAll + " WHERE T." + pkClause(), new String[]{key.toString()});
        try {
            if (!cursor.moveToFirst()) {
                throw new DaoException("Entity does not exist in the database anymore: " + key);
            }
            readEntity(cursor, entity, 0);
            attachEntity(key, entity);
        } finally {
            cursor.close();
        }
    }

    public void detach(T entity) {
        if (identityScope != null) {
            // Removes whatever the scope holds for the key and returns nothing; greenDAO's detach
            // returns a boolean and removes the entry only when it maps to this very entity.
            identityScope.remove(requireKey(entity));
        }
    }

    public void detachAll() {
        if (identityScope != null) {
            identityScope.clear();
        }
    }

    /** All rows of a cursor over getSelectAll's columns; the cursor is closed. */
    public List<T> loadAllAndCloseCursor(Cursor cursor) {
        try {
            List<T> list = new ArrayList<T>(cursor.getCount());
            while (cursor.moveToNext()) {
                list.add(loadCurrent(cursor));
            }
            return list;
        } finally {
            cursor.close();
        }
    }

    private T loadCurrent(Cursor cursor) {
        if (identityScope != null && config.pkProperty != null) {
            K key = readKey(cursor, 0);
            if (key != null) {
                T cached = identityScope.get(key);
                if (cached != null) {
                    return cached;
                }
                T entity = readEntity(cursor, 0);
                attachEntity(key, entity);
                return entity;
            }
        }
        T entity = readEntity(cursor, 0);
        attachEntity(entity);
        return entity;
    }

    private void attachEntity(K key, T entity) {
        if (identityScope != null && key != null) {
            identityScope.put(key, entity);
        }
        attachEntity(entity);
    }

    private K requireKey(T entity) {
        K key = getKey(entity);
        if (key == null) {
            throw new DaoException("Entity has no key: " + entity);
        }
        return key;
    }

    private String pkClause() {
        if (config.pkProperty == null) {
            throw new DaoException(config.tablename + " has no single primary key");
        }
        return '"' + config.pkProperty.columnName + "\"=?";
    }

    private static void bindKey(DatabaseStatement stmt, int index, Object key) {
        // Any Number key binds as a long, so a Double key of 2.5 binds 2 and an Integer key binds
        // as an integer; greenDAO binds only Long keys as longs and every other key as its text.
        if (key instanceof Number) {
            stmt.bindLong(index, ((Number) key).longValue());
        } else {
            stmt.bindString(index, key.toString());
        }
    }

    private static String columnList(String prefix, String[] columns) {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < columns.length; i++) {
            builder.append(i == 0 ? "" : ",").append(prefix).append('"').append(columns[i]).append('"');
        }
        return builder.toString();
    }
}
