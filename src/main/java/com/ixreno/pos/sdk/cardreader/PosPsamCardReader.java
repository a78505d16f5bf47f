package com.ixreno.pos.sdk.cardreader;

import android.os.IBinder;

/**
 * The Psam card reader slot of the reader SDK; the BLE readers have none, so it only stands in the
 * manager's list of readers.
 */
public class PosPsamCardReader {

    protected PosPsamCardReader(IBinder cb) {
    }
}
