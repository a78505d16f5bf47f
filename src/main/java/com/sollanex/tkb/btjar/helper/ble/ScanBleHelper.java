package com.sollanex.tkb.btjar.helper.ble;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;

import com.sollanex.tkb.btjar.base.IScanBlueTooth;
import com.sollanex.tkb.btjar.bean.ScanDeviceBean;
import com.sollanex.tkb.btjar.utils.BleUtil;

import java.util.ArrayList;

/**
 * BLE scan for readers: each device seen once goes to the listener and into BleUtil.devs.
 */
public class ScanBleHelper {

    private static ScanBleHelper instance;

    private IScanBlueTooth listener;

    private final BluetoothAdapter.LeScanCallback callback = new BluetoothAdapter.LeScanCallback() {
        @Override
        public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
            ScanDeviceBean bean = new ScanDeviceBean(device, rssi, scanRecord, true);
            synchronized (BleUtil.devs) {
                if (BleUtil.isBleDev(bean)) {
                    return;
                }
                BleUtil.devs.add(bean);
            }
            if (listener != null) {
                listener.scanBlueTooth(new ArrayList<ScanDeviceBean>(), bean, null);
            }
        }
    };

    public static synchronized ScanBleHelper getInstrance() {
        if (instance == null) {
            instance = new ScanBleHelper();
        }
        return instance;
    }

    public void scan(IScanBlueTooth listener) {
        this.listener = listener;
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter != null) {
            adapter.startLeScan(callback);
        }
    }

    public void stopScan() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter != null) {
            adapter.stopLeScan(callback);
        }
    }
}
