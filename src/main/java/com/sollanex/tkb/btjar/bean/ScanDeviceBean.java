package com.sollanex.tkb.btjar.bean;

import android.bluetooth.BluetoothDevice;

/**
 * A reader found by a scan: the device, its signal strength and advertisement, and the link kind.
 */
public class ScanDeviceBean {

    private final BluetoothDevice device;
    private final int rssi;
    private final byte[] scanRecord;
    private boolean isBle;

    public ScanDeviceBean(BluetoothDevice device, int rssi, byte[] scanRecord, boolean isBle) {
        this.device = device;
        this.rssi = rssi;
        this.scanRecord = scanRecord;
        this.isBle = isBle;
    }

    public BluetoothDevice getDevice() {
        return device;
    }

    public int getRssi() {
        return rssi;
    }

    public byte[] getScanRecord() {
        return scanRecord;
    }

    public boolean isBle() {
        return isBle;
    }

    public void setIsBle(boolean isBle) {
        this.isBle = isBle;
    }
}
