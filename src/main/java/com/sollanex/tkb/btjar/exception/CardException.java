/*
 * Checked exception for card commands that carries a string error code, and optionally the hex
 * command and the hex reply involved. Only the four-argument constructor sets those two; the other
 * constructors leave them null.
 */
package com.sollanex.tkb.btjar.exception;

public class CardException extends Exception {
    private static final long serialVersionUID = 1L;
    private String mErrorCode;
    private String apduHex;
    private String recvHex;

    /**
     * The code comes first here but last in the constructors that take a cause. In this codebase,
     * codes such as "9998" are paired with messages from CardErrorUtil.
     */
    public CardException(String errorCode, String msg) {
        super(msg);
        mErrorCode = errorCode;
    }

    public CardException(String msg, Throwable throwable, String errorCode) {
        super(msg, throwable);
        this.mErrorCode = errorCode;
    }

    public CardException(Throwable throwable, String errorCode) {
        super(throwable);
        this.mErrorCode = errorCode;
    }

    public CardException(String errorCode, String msg, String apduHex, String recvHex) {
        super(msg);
        mErrorCode = errorCode;
        this.apduHex = apduHex;
        this.recvHex = recvHex;
    }

    /**
     * No message is passed, so getMessage returns null and only getErrorCode describes the
     * failure.
     */
    public CardException(String errorCode) {
        mErrorCode = errorCode;
    }

    public String getErrorCode() {
        return mErrorCode;
    }

    public String getApduHex() {
        return apduHex;
    }

    public String getRecvHex() {
        return recvHex;
    }
}
