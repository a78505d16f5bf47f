package com.tormerix.database.exception;

/** A fault in reading the database description or in building its tables. */
public class BwDatabaseException extends RuntimeException {
	private static final long serialVersionUID = 1L;

	public BwDatabaseException(String message) {
		super(message);
	}
}
