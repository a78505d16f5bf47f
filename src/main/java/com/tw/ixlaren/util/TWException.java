package com.tw.ixlaren.util;

/**
 * <p>
 * <b>CPC exceptions.</b>
 * </p>
 * 
 */
public class TWException extends Exception
{
    /**
     * Codes 0 to 6 are local outcomes and SERVER is 1000. Code is a plain int, so these are not
     * enforced.
     */
    public static final int OK = 0;
    public static final int CANCEL = 1;
    public static final int FILE = 2;
    public static final int CONNECTION = 3;
    public static final int URL_INVAILD = 4;
    public static final int STORE = 5;
    public static final int OLD_VERSION = 6;
    public static final int SERVER = 1000;
    private static final long serialVersionUID = 1L;
    /**
     * Error description codes.
     */
    public int Code;

    /**
     * Create a new Exception with a description code.
     * 
     * @param code a description code
     */
    public TWException(int code)
    {
        Code = code;
    }

    /**
     * Create a new Exception with a string message.
     * 
     * @param message a message description of the error
     */
    public TWException(String message)
    {
        // Code stays 0, the same as OK, because int fields default to zero.
        super(message);
    }

    /**
     * Create a new Exception with a description code
     * and a string message.
     * 
     * @param code a description code
     * @param message a message description of the error
     */
    public TWException(int code, String message)
    {
        super(message);
        Code = code;
    }
    
    /**
     * Create a new Exception with a description code
     * and a Throwable.
     * 
     * @param code a description code
     * @param thr a Throwable
     */
    public TWException(int code, Throwable thr)
    {
        // The Throwable becomes the cause, and its toString() becomes this exception's message.
        super(thr);
        Code = code;
    }

}
