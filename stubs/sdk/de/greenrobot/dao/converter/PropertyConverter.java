/*
 * Stand-in for greenDAO 2.2 (stubs/): converts an entity property to and from its column value.
 */
package de.greenrobot.dao.converter;

public interface PropertyConverter<P, D> {
    P convertToEntityProperty(D databaseValue);

    D convertToDatabaseValue(P entityProperty);
}
