/*
 * Stand-in for greenDAO 2.2 (stubs/): a piece of a WHERE clause with its bound values.
 */
package de.greenrobot.dao.query;

import java.util.Collections;
import java.util.Date;
import java.util.List;

import de.greenrobot.dao.Property;

public interface WhereCondition {

    void appendTo(StringBuilder builder, String tableAlias);

    void appendValuesTo(List<Object> values);

    /** A condition on one property: "ALIAS."COLUMN"" followed by the operator text. */
    class PropertyCondition implements WhereCondition {
        public final Property property;
        public final String op;
        private final Object[] values;

        public PropertyCondition(Property property, String op) {
            this(property, op, new Object[0]);
        }

        public PropertyCondition(Property property, String op, Object value) {
            this(property, op, new Object[]{value});
        }

        public PropertyCondition(Property property, String op, Object[] values) {
            this.property = property;
            this.op = op;
            this.values = values;
        }

        @Override
        public void appendTo(StringBuilder builder, String tableAlias) {
            if (tableAlias != null) {
                builder.append(tableAlias).append('.');
            }
            builder.append('"').append(property.columnName).append('"').append(op);
        }

        @Override
        public void appendValuesTo(List<Object> valuesOut) {
            for (Object value : values) {
                valuesOut.add(toDatabaseValue(value));
            }
        }

        /**
         * In this stub the conversion depends only on the value's own class: a Date becomes its
         * milliseconds and a Boolean becomes 1 or 0. greenDAO also checks each value against the
         * property's type and throws a DaoException on a mismatch, such as a non-Date value for a
         * Date property. This stub has no such check, so a value of the wrong type goes into the
         * query unchanged.
         */
        static Object toDatabaseValue(Object value) {
            if (value instanceof Date) {
                return ((Date) value).getTime();
            }
            if (value instanceof Boolean) {
                return ((Boolean) value) ? 1 : 0;
            }
            return value;
        }
    }

    /** Raw SQL text with its own values. */
    class StringCondition implements WhereCondition {
        private final String string;
        private final Object[] values;

        public StringCondition(String string, Object... values) {
            this.string = string;
            this.values = values;
        }

        @Override
        public void appendTo(StringBuilder builder, String tableAlias) {
            builder.append(string);
        }

        @Override
        public void appendValuesTo(List<Object> valuesOut) {
            Collections.addAll(valuesOut, values);
        }
    }

    /** Conditions joined by AND or OR, in parentheses. */
    class Combined implements WhereCondition {
        private final String combineOp;
        private final WhereCondition[] conditions;

        Combined(String combineOp, WhereCondition[] conditions) {
            this.combineOp = combineOp;
            this.conditions = conditions;
        }

        @Override
        public void appendTo(StringBuilder builder, String tableAlias) {
            builder.append('(');
            for (int i = 0; i < conditions.length; i++) {
                if (i > 0) {
                    builder.append(combineOp);
                }
                conditions[i].appendTo(builder, tableAlias);
            }
            builder.append(')');
        }

        @Override
        public void appendValuesTo(List<Object> valuesOut) {
            for (WhereCondition condition : conditions) {
                condition.appendValuesTo(valuesOut);
            }
        }
    }
}
