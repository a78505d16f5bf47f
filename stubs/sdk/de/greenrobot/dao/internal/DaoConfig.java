/*
 * Stand-in for greenDAO 2.2 (stubs/): what a DAO knows of its table (name, properties, columns,
 * key) read from the generated DAO class, plus the session's identity scope.
 */
package de.greenrobot.dao.internal;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.DaoException;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.database.Database;
import de.greenrobot.dao.identityscope.IdentityScope;
import de.greenrobot.dao.identityscope.IdentityScopeType;

public final class DaoConfig implements Cloneable {
    public final Database db;
    public final String tablename;
    public final Property[] properties;
    public final String[] allColumns;
    public final String[] pkColumns;
    public final String[] nonPkColumns;
    /** The single primary key property, or null if the table has none or several. */
    public final Property pkProperty;
    public final boolean keyIsNumeric;
    private IdentityScope<?, ?> identityScope;

    public DaoConfig(Database db, Class<? extends AbstractDao<?, ?>> daoClass) {
        this.db = db;
        try {
            this.tablename = (String) daoClass.getField("TABLENAME").get(null);
            this.properties = readProperties(daoClass);
        } catch (Exception e) {
            throw new DaoException("Could not read the table of " + daoClass.getName(), e);
        }
        allColumns = new String[properties.length];
        List<String> pks = new ArrayList<String>();
        List<String> others = new ArrayList<String>();
        Property lastPk = null;
        for (int i = 0; i < properties.length; i++) {
            Property property = properties[i];
            allColumns[i] = property.columnName;
            if (property.primaryKey) {
                pks.add(property.columnName);
                lastPk = property;
            } else {
                others.add(property.columnName);
            }
        }
        pkColumns = pks.toArray(new String[pks.size()]);
        nonPkColumns = others.toArray(new String[others.size()]);
        pkProperty = pkColumns.length == 1 ? lastPk : null;
        // Only long, int and their boxed types count as numeric here; greenDAO also counts short,
        // byte and their boxed types.
        keyIsNumeric = pkProperty != null && (pkProperty.type == Long.class || pkProperty.type == long.class
                || pkProperty.type == Integer.class || pkProperty.type == int.class);
    }

    public DaoConfig(DaoConfig source) {
        db = source.db;
        tablename = source.tablename;
        properties = source.properties;
        allColumns = source.allColumns;
        pkColumns = source.pkColumns;
        nonPkColumns = source.nonPkColumns;
        pkProperty = source.pkProperty;
        keyIsNumeric = source.keyIsNumeric;
    }

    private static Property[] readProperties(Class<?> daoClass) throws Exception {
        Class<?> propertiesClass = Class.forName(daoClass.getName() + "$Properties", true, daoClass.getClassLoader());
        List<Property> list = new ArrayList<Property>();
        for (Field field : propertiesClass.getDeclaredFields()) {
            if (Modifier.isStatic(field.getModifiers()) && field.getType() == Property.class) {
                field.setAccessible(true);
                list.add((Property) field.get(null));
            }
        }
        Property[] result = new Property[list.size()];
        for (Property property : list) {
            if (property.ordinal < 0 || property.ordinal >= result.length || result[property.ordinal] != null) {
                throw new DaoException("Bad property ordinal " + property.ordinal + " in " + daoClass.getName());
            }
            result[property.ordinal] = property;
        }
        return result;
    }

    @Override
    public DaoConfig clone() {
        return new DaoConfig(this);
    }

    public IdentityScope<?, ?> getIdentityScope() {
        return identityScope;
    }

    public void setIdentityScope(IdentityScope<?, ?> identityScope) {
        this.identityScope = identityScope;
    }

    /** Session: entities are cached by key; None: no cache. */
    public void initIdentityScope(IdentityScopeType type) {
        // Any key type gets the same object-keyed scope here; greenDAO picks a long-keyed scope
        // when keyIsNumeric is true and an object-keyed one otherwise.
        identityScope = type == IdentityScopeType.Session ? new IdentityScope<Object, Object>() : null;
    }
}
