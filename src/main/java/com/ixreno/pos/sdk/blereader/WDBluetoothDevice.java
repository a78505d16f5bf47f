/*
 * Holds one Bluetooth scan result: the device, its signal strength and a private copy of its
 * advertising bytes.
 */
package com.ixreno.pos.sdk.blereader;

import android.bluetooth.BluetoothDevice;

public class WDBluetoothDevice {
    public BluetoothDevice device; // bluetooth device
    public int rssi; // Received Signal Strength Indication
    public byte[] scanRecord; // advertise content

    public WDBluetoothDevice(BluetoothDevice device, int rssi, byte[] scanRecord) {
        this.device = device;
        this.setRssi(rssi);
        this.setScanRecord(scanRecord);
    }

    public void setRssi(int rssi) {
        this.rssi = rssi;
    }

    public void setScanRecord(byte[] scanRecord) {
        // A null or empty record leaves the field unchanged, so it stays null when this happens in
        // the constructor.
        if (scanRecord != null && scanRecord.length > 0) {
            this.scanRecord = new byte[scanRecord.length];
            System.arraycopy(scanRecord, 0, this.scanRecord, 0,
                    scanRecord.length);
        }
    }
}
