/*
 * Holds the terminal and merchant identifiers the caller sets; only the terminal id is read back,
 * and the Context is not kept.
 */
package com.tormerix.define;

import android.content.Context;

/**
 * The terminal's merchant identity.
 */
public class TermParam {

    private String termId;
    private String merchantId;
    private String merchantName;

    public TermParam(Context context) {
    }

    public void setTermId(String termId) {
        this.termId = termId;
    }

    public void setMerchantId(String merchantId) {
        this.merchantId = merchantId;
    }

    public void setMerchantName(String merchantName) {
        this.merchantName = merchantName;
    }

    public String getTermId() {
        return termId;
    }
}
