package com.clj.fastble.callback;

import com.clj.fastble.exception.BleException;

/** Stand-in for the FastBle library (stubs/; JCenter/JitPack only, not on Maven Central): a characteristic subscription and its notifications. */
public abstract class BleNotifyCallback {

    public abstract void onNotifySuccess();

    public abstract void onNotifyFailure(BleException exception);

    public abstract void onCharacteristicChanged(byte[] data);
}
