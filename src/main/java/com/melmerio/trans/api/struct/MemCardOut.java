package com.melmerio.trans.api.struct;

/**
 * What a memory-card call hands back: the bytes and their count.
 */
public class MemCardOut {
    public byte[] OutBufHex = new byte[1024];
    public int OutLen;

    public byte[] getOutBufHex() {
        return OutBufHex;
    }

    public void setOutBufHex(byte[] outBufHex) {
        OutBufHex = outBufHex;
    }

    public void setOutLen(int outLen) {
        OutLen = outLen;
    }
}
