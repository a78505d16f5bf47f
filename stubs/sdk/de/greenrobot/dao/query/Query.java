/*
 * Stand-in for greenDAO 2.2 (stubs/): a built SELECT; list() runs it, unique() wants 0 or 1 row.
 */
package de.greenrobot.dao.query;

import java.util.List;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.DaoException;

public class Query<T> extends AbstractQuery<T> {

    Query(AbstractDao<T, ?> dao, String sql, List<Object> values) {
        super(dao, sql, values);
    }

    public Query<T> forCurrentThread() {
        // Returns the same instance; greenDAO returns a copy bound to the calling thread.
        return this;
    }

    @Override
    public Query<T> setParameter(int index, Object parameter) {
        super.setParameter(index, parameter);
        return this;
    }

    public List<T> list() {
        return dao.loadAllAndCloseCursor(dao.getDatabase().rawQuery(sql, parameters));
    }

    public T unique() {
        List<T> list = list();
        if (list.size() > 1) {
            throw new DaoException("Expected unique result, but count was " + list.size());
        }
        return list.isEmpty() ? null : list.get(0);
    }

    public T uniqueOrThrow() {
        T entity = unique();
        if (entity == null) {
            throw new DaoException("No entity found for query");
        }
        return entity;
    }
}
