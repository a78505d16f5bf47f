package com.ixreno.pos.sdk.blereader;

import java.util.List;

/**
 * What BLEReader reports to the app: scan results, the link and service state, characteristic
 * changes, the signal strength, the BLE-parameter change it asks the app to make (0 done), and
 * the firmware update's progress.
 */
public interface IBLEReader_Callback {

    void onLeScan(List<WDBluetoothDevice> lists);

    void onConnectGatt(int status, Object data);

    void onServicesDiscovered(int status, Object data);

    void onCharacteristicChanged(int status, Object data);

    void onReadRemoteRssi(int rssi);

    int onChangeBLEParameter();

    void onOTA(int status, Object data);
}
