package com.melmerio.trans.api.struct;

/**
 * A command APDU for the IC card reader: CLA INS P1 P2, the data and the expected length.
 */
public class ApduSend {
    public byte[] Command = new byte[4];
    public short Lc;
    public byte[] DataIn = new byte[512];
    public short Le;
}
