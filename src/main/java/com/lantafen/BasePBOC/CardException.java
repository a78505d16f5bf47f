/*
 * Exception for card operations that carries a string error code alongside the message. It can
 * optionally carry the hex of the sent APDU and of the received response, so a handler can log the
 * exchange. Fields a constructor does not set read back as null through their getters.
 */
package com.lantafen.BasePBOC;

/**
 * @Description 卡片操作异常
 * <p>
 */
public class CardException extends Exception {
    private static final long serialVersionUID = 1L;
    private String mErrorCode;
    private String apduHex;
    private String recvHex;

    public CardException(String code, String msg) {
        super(msg);
        mErrorCode = code;

    }

    public CardException(String message, Throwable throwable, String errorCode) {
        super(message, throwable);
        mErrorCode = errorCode;
    }

    public CardException(Throwable throwable, String errorCode) {
        super(throwable);
        mErrorCode = errorCode;
    }

    public CardException(String errorCode, String message, String apduHex, String recvHex) {
        super(message);
        this.mErrorCode = errorCode;
        this.apduHex = apduHex;
        this.recvHex = recvHex;
    }

    /**
     * The message stays null here, so callers needing text must derive it from the code.
     */
    public CardException(String errorCode) {
        this.mErrorCode = errorCode;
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
