package com.tormerix.exception;

/**
 * A service call that was refused: not initialised, or an argument out of range.
 */
public class AidlServiceException extends Exception {

    public AidlServiceException(String message) {
        super(message);
    }
}
