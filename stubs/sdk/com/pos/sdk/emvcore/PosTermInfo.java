package com.pos.sdk.emvcore;

/** Stand-in for the WQ/SMPOS terminal SDK (stubs/): the terminal's identity as the EMV kernel keeps it. */
public class PosTermInfo {
    public byte[] TermId;
    public byte[] MerchId;
    public byte[] MerchName;
}
