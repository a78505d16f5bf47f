/*
 * Reads each option from the wrapped Intent's extras on every call, so later changes to the Intent
 * show through; an absent extra gives the default written in that call.
 */
package com.tormerix.define;

import android.content.Intent;

/**
 * The caller's start parameters of a PBOC transaction, read from its Intent: amount, search
 * timeout, the card media to search and the transaction options.
 */
public class InputPBOCInitData {

    private final Intent intent;

    /**
     * A null Intent is accepted here but makes every getter throw NullPointerException.
     */
    public InputPBOCInitData(Intent intent) {
        this.intent = intent;
    }

    public long getAmount() {
        // An absent amount reads as 0; it is a long in whatever unit the caller used.
        return intent.getLongExtra("amount", 0);
    }

    public int getTimeout() {
        return intent.getIntExtra("timeout", 60);
    }

    public boolean isMagCardUsed() {
        return intent.getBooleanExtra("isMagCardUsed", true);
    }

    public boolean isICCardUsed() {
        return intent.getBooleanExtra("isICCardUsed", true);
    }

    /**
     * M1 cards are off unless asked for, while magnetic, contact and contactless searches are on
     * by default.
     */
    public boolean isM1CardUsed() {
        return intent.getBooleanExtra("isM1CardUsed", false);
    }

    public boolean isRFCardUsed() {
        return intent.getBooleanExtra("isRFCardUsed", true);
    }

    public boolean isECSupport() {
        return intent.getBooleanExtra("isECSupport", false);
    }

    public boolean isQPBOCSupport() {
        return intent.getBooleanExtra("isQPBOCSupport", true);
    }

    public boolean isEMV_LOAD_SPEC() {
        return intent.getBooleanExtra("isEMV_LOAD_SPEC", false);
    }

    public boolean isEMV_LOAD_UNSPEC() {
        return intent.getBooleanExtra("isEMV_LOAD_UNSPEC", false);
    }
}
