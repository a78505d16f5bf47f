/*
 * Holds one payment record as seven String fields with plain getters and setters and no
 * validation; every field starts null. BALANCE, LATERFEE, RECEIVABLE and RECEIVED are text, so any
 * sum or comparison needs parsing by the caller, and nothing here checks that they agree.
 */
package com.fennefen.kfapp.entity;

public class PaymentRecordsEntity {
    /**
     * No month format is enforced; RECORDMONTH keeps whatever text the caller sets.
     */
    private String RECORDMONTH;

    public String getBALANCE() {
        return BALANCE;
    }

    public void setBALANCE(String BALANCE) {
        this.BALANCE = BALANCE;
    }

    public String getLATERFEE() {
        return LATERFEE;
    }

    public void setLATERFEE(String LATERFEE) {
        this.LATERFEE = LATERFEE;
    }

    public String getRECEIVABLE() {
        return RECEIVABLE;
    }

    public void setRECEIVABLE(String RECEIVABLE) {
        this.RECEIVABLE = RECEIVABLE;
    }

    /**
     * Declared between the accessors; field position has no effect.
     */
    private String BALANCE;
    private String LATERFEE;
    private String RECEIVABLE;

    public String getCUSTCODE() {
        return CUSTCODE;
    }

    public void setCUSTCODE(String CUSTCODE) {
        this.CUSTCODE = CUSTCODE;
    }

    private String CUSTCODE;

    public String getRECEIVED() {
        return RECEIVED;
    }

    public void setRECEIVED(String RECEIVED) {
        this.RECEIVED = RECEIVED;
    }

    private String RECEIVED;

    public String getRECORDMONTH() {
        return RECORDMONTH;
    }

    public void setRECORDMONTH(String RECORDMONTH) {
        this.RECORDMONTH = RECORDMONTH;
    }

    public String getCOMPCODE() {
        return COMPCODE;
    }

    public void setCOMPCODE(String COMPCODE) {
        this.COMPCODE = COMPCODE;
    }

    private String COMPCODE;
}
