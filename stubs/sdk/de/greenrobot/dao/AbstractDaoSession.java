/*
 * Stand-in for greenDAO 2.2 (stubs/): the generated DaoSession's base; finds the DAO of an
 * entity class and runs the entity-typed calls through it.
 */
package de.greenrobot.dao;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import de.greenrobot.dao.database.Database;
import de.greenrobot.dao.query.QueryBuilder;

public class AbstractDaoSession {
    private final Database db;
    private final Map<Class<?>, AbstractDao<?, ?>> entityToDao = new HashMap<Class<?>, AbstractDao<?, ?>>();

    public AbstractDaoSession(Database db) {
        this.db = db;
    }

    protected <T> void registerDao(Class<T> entityClass, AbstractDao<T, ?> dao) {
        entityToDao.put(entityClass, dao);
    }

    public <T> long insert(T entity) {
        return daoOf(entity).insert(entity);
    }

    public <T> long insertOrReplace(T entity) {
        return daoOf(entity).insertOrReplace(entity);
    }

    public <T> void refresh(T entity) {
        daoOf(entity).refresh(entity);
    }

    public <T> void update(T entity) {
        daoOf(entity).update(entity);
    }

    public <T> void delete(T entity) {
        daoOf(entity).delete(entity);
    }

    @SuppressWarnings("unchecked")
    public <T> void deleteAll(Class<T> entityClass) {
        ((AbstractDao<T, ?>) getDao(entityClass)).deleteAll();
    }

    @SuppressWarnings("unchecked")
    public <T, K> T load(Class<T> entityClass, K key) {
        return ((AbstractDao<T, K>) getDao(entityClass)).load(key);
    }

    @SuppressWarnings("unchecked")
    public <T> List<T> loadAll(Class<T> entityClass) {
        return ((AbstractDao<T, ?>) getDao(entityClass)).loadAll();
    }

    @SuppressWarnings("unchecked")
    public <T> List<T> queryRaw(Class<T> entityClass, String where, String... selectionArgs) {
        return ((AbstractDao<T, ?>) getDao(entityClass)).queryRaw(where, selectionArgs);
    }

    @SuppressWarnings("unchecked")
    public <T> QueryBuilder<T> queryBuilder(Class<T> entityClass) {
        return ((AbstractDao<T, ?>) getDao(entityClass)).queryBuilder();
    }

    /** The DAO of an entity class (raw, so that callers can pass that class's entities). */
    @SuppressWarnings("rawtypes")
    public AbstractDao getDao(Class<? extends Object> entityClass) {
        AbstractDao<?, ?> dao = entityToDao.get(entityClass);
        if (dao == null) {
            throw new DaoException("No DAO registered for " + entityClass);
        }
        return dao;
    }

    @SuppressWarnings("unchecked")
    private <T> AbstractDao<T, ?> daoOf(T entity) {
        return (AbstractDao<T, ?>) getDao(entity.getClass());
    }

    public Collection<AbstractDao<?, ?>> getAllDaos() {
        return Collections.unmodifiableCollection(entityToDao.values());
    }

    public Database getDatabase() {
        return db;
    }

    public void runInTx(Runnable runnable) {
        db.beginTransaction();
        try {
            runnable.run();
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    public <V> V callInTx(Callable<V> callable) throws Exception {
        db.beginTransaction();
        try {
            V result = callable.call();
            db.setTransactionSuccessful();
            return result;
        } finally {
            db.endTransaction();
        }
    }
}
