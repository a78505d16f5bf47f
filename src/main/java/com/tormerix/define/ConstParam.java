package com.tormerix.define;

/**
 * Codes of the card media a transaction reads from.
 */
public class ConstParam {
    public static final int BUSI_MAG = 1;
    public static final int BUSI_ICC = 2;
    public static final int BUSI_PICC = 3;
}
