package com.pos.sdk.cardreader;

/** Stand-in for the WQ/SMPOS terminal SDK (stubs/): the Picc card reader; no such card is ever presented, so detect finds none. */
public class PosPiccCardReader {

    public int open() {
        return 0;
    }

    public int close() {
        return 0;
    }

    public int detect() {
        return -1;
    }

    public int removeCard() {
        return 0;
    }}
