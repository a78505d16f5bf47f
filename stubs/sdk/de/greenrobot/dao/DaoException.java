/*
 * Stand-in for greenDAO 2.2 (stubs/): the unchecked exception of DAO misuse.
 */
package de.greenrobot.dao;

public class DaoException extends RuntimeException {
    public DaoException(String message) {
        super(message);
    }

    public DaoException(String message, Throwable cause) {
        super(message, cause);
    }
}
