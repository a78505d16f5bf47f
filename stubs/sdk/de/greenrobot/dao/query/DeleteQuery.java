/*
 * Stand-in for greenDAO 2.2 (stubs/): a built DELETE; entities already cached stay cached.
 */
package de.greenrobot.dao.query;

import java.util.List;

import de.greenrobot.dao.AbstractDao;

public class DeleteQuery<T> extends AbstractQuery<T> {

    DeleteQuery(AbstractDao<T, ?> dao, String sql, List<Object> values) {
        super(dao, sql, values);
    }

    @Override
    public DeleteQuery<T> setParameter(int index, Object parameter) {
        super.setParameter(index, parameter);
        return this;
    }

    public void executeDeleteWithoutDetachingEntities() {
        dao.getDatabase().execSQL(sql, parameters);
    }
}
