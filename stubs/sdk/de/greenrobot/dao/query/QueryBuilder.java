/*
 * Stand-in for greenDAO 2.2 (stubs/): builds a SELECT (or DELETE, COUNT) over one DAO's table
 * from conditions, order, limit and offset; all values go in as parameters.
 */
package de.greenrobot.dao.query;

import java.util.ArrayList;
import java.util.List;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;

public class QueryBuilder<T> {
    private final AbstractDao<T, ?> dao;
    private final List<WhereCondition> conditions = new ArrayList<WhereCondition>();
    private final StringBuilder orderBy = new StringBuilder();
    private Integer limit;
    private Integer offset;
    private boolean distinct;

    public QueryBuilder(AbstractDao<T, ?> dao) {
        this.dao = dao;
    }

    public static <T2> QueryBuilder<T2> internalCreate(AbstractDao<T2, ?> dao) {
        return new QueryBuilder<T2>(dao);
    }

    public QueryBuilder<T> where(WhereCondition cond, WhereCondition... condMore) {
        conditions.add(cond);
        for (WhereCondition condition : condMore) {
            conditions.add(condition);
        }
        return this;
    }

    public QueryBuilder<T> whereOr(WhereCondition cond1, WhereCondition cond2, WhereCondition... condMore) {
        conditions.add(or(cond1, cond2, condMore));
        return this;
    }

    public WhereCondition and(WhereCondition cond1, WhereCondition cond2, WhereCondition... condMore) {
        return new WhereCondition.Combined(" AND ", join(cond1, cond2, condMore));
    }

    public WhereCondition or(WhereCondition cond1, WhereCondition cond2, WhereCondition... condMore) {
        return new WhereCondition.Combined(" OR ", join(cond1, cond2, condMore));
    }

    private static WhereCondition[] join(WhereCondition cond1, WhereCondition cond2, WhereCondition[] condMore) {
        WhereCondition[] all = new WhereCondition[condMore.length + 2];
        all[0] = cond1;
        all[1] = cond2;
        System.arraycopy(condMore, 0, all, 2, condMore.length);
        return all;
    }

    public QueryBuilder<T> orderAsc(Property... properties) {
        return order(" ASC", properties);
    }

    public QueryBuilder<T> orderDesc(Property... properties) {
        return order(" DESC", properties);
    }

    private QueryBuilder<T> order(String direction, Property[] properties) {
        for (Property property : properties) {
            orderBy.append(orderBy.length() == 0 ? "" : ",").append("T.\"").append(property.columnName)
                    .append('"').append(direction);
        }
        return this;
    }

    public QueryBuilder<T> orderRaw(String rawOrder) {
        orderBy.append(orderBy.length() == 0 ? "" : ",").append(rawOrder);
        return this;
    }

    public QueryBuilder<T> limit(int limit) {
        this.limit = limit;
        return this;
    }

    public QueryBuilder<T> offset(int offset) {
        this.offset = offset;
        return this;
    }

    public QueryBuilder<T> distinct() {
        distinct = true;
        return this;
    }

    private void appendWhere(StringBuilder sql, String alias, List<Object> values) {
        for (int i = 0; i < conditions.size(); i++) {
            sql.append(i == 0 ? " WHERE " : " AND ");
            conditions.get(i).appendTo(sql, alias);
            conditions.get(i).appendValuesTo(values);
        }
    }

    public Query<T> build() {
        List<Object> values = new ArrayList<Object>();
        String select = dao.getSelectAll();
        StringBuilder sql = new StringBuilder(distinct ? select.replaceFirst("SELECT ", "SELECT DISTINCT ") : select);
        appendWhere(sql, "T", values);
        if (orderBy.length() > 0) {
            sql.append(" ORDER BY ").append(orderBy);
        }
        // An offset alone becomes LIMIT -1 OFFSET n here, which SQLite reads as no limit; greenDAO
        // throws an IllegalStateException when offset is set without limit.
        if (limit != null || offset != null) {
            sql.append(" LIMIT ?");
            values.add(limit != null ? limit : -1);
            if (offset != null) {
                sql.append(" OFFSET ?");
                values.add(offset);
            }
        }
        return new Query<T>(dao, sql.toString(), values);
    }

    public DeleteQuery<T> buildDelete() {
        List<Object> values = new ArrayList<Object>();
        String table = '"' + dao.getTablename() + '"';
        StringBuilder sql = new StringBuilder("DELETE FROM ").append(table);
        appendWhere(sql, table, values);
        return new DeleteQuery<T>(dao, sql.toString(), values);
    }

    public CountQuery<T> buildCount() {
        List<Object> values = new ArrayList<Object>();
        StringBuilder sql = new StringBuilder("SELECT COUNT(*) FROM \"").append(dao.getTablename()).append("\" T");
        appendWhere(sql, "T", values);
        return new CountQuery<T>(dao, sql.toString(), values);
    }

    public List<T> list() {
        return build().list();
    }

    public T unique() {
        return build().unique();
    }

    public T uniqueOrThrow() {
        return build().uniqueOrThrow();
    }

    public long count() {
        return buildCount().count();
    }
}
