package com.pos.sdk.cardreader;

/** Stand-in for the WQ/SMPOS terminal SDK (stubs/): what a reader reports about the card it reset. */
public class PosCardReaderInfo {
    public byte[] mAttribute;
    public int mCardChannel;
    public int mCardType;
    public int mCategory;
    public byte[] mSerialNum;
}
