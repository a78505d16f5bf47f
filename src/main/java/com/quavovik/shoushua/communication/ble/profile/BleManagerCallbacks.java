package com.quavovik.shoushua.communication.ble.profile;

import android.bluetooth.BluetoothDevice;

/**
 * What a BLE manager reports about its link to the device.
 */
public interface BleManagerCallbacks {

    void onDeviceConnected();

    void onDeviceDisconnecting();

    void onDeviceDisconnected();

    void onLinklossOccur();

    void onServicesDiscovered(boolean optionalServicesFound);

    void onDeviceReady();

    void onBatteryValueReceived(int value);

    void onBondingRequired(BluetoothDevice device);

    void onBonded();

    void onBondError(BluetoothDevice device);

    void onError(String message, int errorCode);

    void onDeviceNotSupported();
}
