package com.tormerix.commu.exception;

/**
 * A set-up step of the communication layer that failed, with its code.
 */
public class InitException extends Exception {

    private final int code;

    public InitException(int code, String message) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
