package com.clj.fastble.data;

import android.bluetooth.BluetoothDevice;

/** Stand-in for the FastBle library (stubs/; JCenter/JitPack only, not on Maven Central): a scanned BLE device. */
public class BleDevice {

    private final BluetoothDevice device;

    public BleDevice(BluetoothDevice device) {
        this.device = device;
    }

    public BluetoothDevice getDevice() {
        return device;
    }
}
