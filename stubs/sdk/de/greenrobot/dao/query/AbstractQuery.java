/*
 * Stand-in for greenDAO 2.2 (stubs/): a built query's SQL and its parameters as strings.
 */
package de.greenrobot.dao.query;

import java.util.List;

import de.greenrobot.dao.AbstractDao;

abstract class AbstractQuery<T> {
    protected final AbstractDao<T, ?> dao;
    protected final String sql;
    protected final String[] parameters;

    AbstractQuery(AbstractDao<T, ?> dao, String sql, List<Object> values) {
        this.dao = dao;
        this.sql = sql;
        this.parameters = new String[values.size()];
        for (int i = 0; i < parameters.length; i++) {
            parameters[i] = toString(values.get(i));
        }
    }

    private static String toString(Object value) {
        Object converted = value;
        if (value instanceof java.util.Date) {
            converted = ((java.util.Date) value).getTime();
        } else if (value instanceof Boolean) {
            converted = ((Boolean) value) ? 1 : 0;
        }
        return converted != null ? converted.toString() : null;
    }

    /** Replaces the value of the index-th "?" (from 0). */
    public AbstractQuery<T> setParameter(int index, Object parameter) {
        // There is no owner-thread check here; greenDAO throws a DaoException when another thread
        // uses the query.
        parameters[index] = toString(parameter);
        return this;
    }
}
