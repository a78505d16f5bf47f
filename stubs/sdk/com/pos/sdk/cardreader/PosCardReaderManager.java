package com.pos.sdk.cardreader;

import android.content.Context;

/** Stand-in for the WQ/SMPOS terminal SDK (stubs/): the terminal's card readers. */
public class PosCardReaderManager {

    private static PosCardReaderManager instance;

    private final PosMemoryCardReader memory = new PosMemoryCardReader();
    private final PosIccCardReader icc = new PosIccCardReader();
    private final PosMagCardReader mag = new PosMagCardReader();
    private final PosPiccCardReader picc = new PosPiccCardReader();
    private final PosMifareCardReader mifare = new PosMifareCardReader();

    public static synchronized PosCardReaderManager getDefault(Context context) {
        if (instance == null) {
            instance = new PosCardReaderManager();
        }
        return instance;
    }

    public PosMemoryCardReader getMemoryCardReader() {
        return memory;
    }

    public PosIccCardReader getIccCardReader() {
        return icc;
    }

    public PosMagCardReader getMagCardReader() {
        return mag;
    }

    public PosPiccCardReader getPiccCardReader() {
        return picc;
    }

    public PosMifareCardReader getMifareCardReader() {
        return mifare;
    }
}
