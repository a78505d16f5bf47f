/*
 * Stand-in for greenDAO 2.2 (stubs/): a built SELECT COUNT(*).
 */
package de.greenrobot.dao.query;

import android.database.Cursor;

import java.util.List;

import de.greenrobot.dao.AbstractDao;

public class CountQuery<T> extends AbstractQuery<T> {

    CountQuery(AbstractDao<T, ?> dao, String sql, List<Object> values) {
        super(dao, sql, values);
    }

    public long count() {
        Cursor cursor = dao.getDatabase().rawQuery(sql, parameters);
        try {
            // No row gives 0 here; greenDAO throws a DaoException.
            return cursor.moveToFirst() ? cursor.getLong(0) : 0;
        } finally {
            cursor.close();
        }
    }
}
