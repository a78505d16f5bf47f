package com.melmerio.trans.api.struct;

/**
 * The IC card's answer: its data, the status word and whether it was read whole.
 */
public class ApduResp {
    public short lenOut;
    public byte[] dataOut = new byte[512];
    public byte sWA;
    public byte sWB;
    public byte readCardDataOk;
}
