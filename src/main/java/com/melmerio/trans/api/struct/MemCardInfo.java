package com.melmerio.trans.api.struct;

/**
 * Which memory-card slot a call works on (0 is the user slot).
 */
public class MemCardInfo {
    public int CardNo;

    public int getCardNo() {
        return CardNo;
    }
}
