package com.pos.sdk.card;

/** Stand-in for the WQ/SMPOS terminal SDK (stubs/): the card found by the card manager. */
public class PosCardInfo {
    public int mCardType;
    public byte[] mSerialNum;
    public byte[] mAttribute;
}
