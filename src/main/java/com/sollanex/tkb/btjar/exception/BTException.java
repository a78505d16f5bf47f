/*
 * Checked exception for Bluetooth card operations that carries an integer error code beside the
 * usual message and cause. The public constants are the code values. Every constructor requires a
 * code, and setmErrorCode can replace it later.
 */
package com.sollanex.tkb.btjar.exception;

/**
 * 蓝牙卡操作抛出的异常
 *
 */
public class BTException extends Exception {

    private static final long serialVersionUID = 1L;

    /*异常对应码*/
    public static final int BLUETOOTH_ERROR_CODE_1000 = 1000;
    public static final int BLUETOOTH_ERROR_CODE_1001 = 1001;
    public static final int BLUETOOTH_ERROR_CODE_1002 = 1002;
    public static final int BLUETOOTH_ERROR_CODE_1003 = 1003;
    public static final int BLUETOOTH_ERROR_CODE_1004 = 1004;

    private int mErrorCode;

    public int getmErrorCode() {
        return mErrorCode;
    }

    public void setmErrorCode(int mErrorCode) {
        this.mErrorCode = mErrorCode;
    }

    /**
     * Message and cause stay null, so only the code identifies the failure.
     */
    public BTException(int code) {
        super();
        this.mErrorCode = code;
    }

    public BTException(String detailMessage, int code) {
        super(detailMessage);
        this.mErrorCode = code;
    }

    public BTException(String detailMessage, Throwable throwable, int code) {
        super(detailMessage, throwable);
        this.mErrorCode = code;
    }

    public BTException(Throwable throwable, int code) {
        super(throwable);
        this.mErrorCode = code;
    }

}
