package com.clj.fastble.callback;

import com.clj.fastble.exception.BleException;

/** Stand-in for the FastBle library (stubs/; JCenter/JitPack only, not on Maven Central): the outcome of a characteristic write. */
public abstract class BleWriteCallback {

    public abstract void onWriteSuccess(int current, int total, byte[] justWrite);

    public abstract void onWriteFailure(BleException exception);
}
