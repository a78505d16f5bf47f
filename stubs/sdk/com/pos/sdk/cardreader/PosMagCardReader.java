package com.pos.sdk.cardreader;

/** Stand-in for the WQ/SMPOS terminal SDK (stubs/): the Mag card reader; no such card is ever presented, so detect finds none. */
public class PosMagCardReader {

    public int open() {
        return 0;
    }

    public int close() {
        return 0;
    }

    public int detect() {
        return -1;
    }

    /** No card was swiped: no track data. */
    public byte[] getTraceData(int track) {
        return null;
    }}
