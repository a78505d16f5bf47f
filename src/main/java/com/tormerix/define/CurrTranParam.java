/*
 * Mutable record of the current transaction, set and read through its accessors; the Context
 * passed to the constructor is not kept.
 */
package com.tormerix.define;

import android.content.Context;

/**
 * The transaction in progress: type, amount, card media, card number and options.
 */
public class CurrTranParam {

    private int type;
    /**
     * The amount stays a string as the caller gives it; no format is checked here.
     */
    private String amt;
    private InputPBOCInitData cardDevice;
    private String cardNumber;
    /**
     * Media code, 0 until set; its setter checks no range.
     */
    private int media;
    /**
     * Whether electronic cash is supported for this transaction; false until set.
     */
    private boolean bSupportEc;

    public CurrTranParam(Context context) {
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getAmt() {
        return amt;
    }

    public void setAmt(String amt) {
        this.amt = amt;
    }

    public InputPBOCInitData getCardDevice() {
        return cardDevice;
    }

    public void setCardDevice(InputPBOCInitData cardDevice) {
        this.cardDevice = cardDevice;
    }

    public void setCardNumber(String cardNumber) {
        this.cardNumber = cardNumber;
    }

    public String getCardNumber() {
        return cardNumber;
    }

    public void setMedia(int media) {
        this.media = media;
    }

    public int getMedia() {
        return media;
    }

    public boolean isbSupportEc() {
        return bSupportEc;
    }

    public void setbSupportEc(boolean bSupportEc) {
        this.bSupportEc = bSupportEc;
    }
}
