package com.sollanex.tkb.btjar.helper.classic;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.sollanex.tkb.btjar.base.IConnectCallBack;
import com.sollanex.tkb.btjar.base.IScanBlueTooth;
import com.sollanex.tkb.btjar.bean.ScanDeviceBean;
import com.sollanex.tkb.btjar.utils.AppContextUtil;

import java.util.ArrayList;

/**
 * Classic Bluetooth discovery for readers, and the bonding steps of the device being paired.
 */
public class ScanClaHelper {

    private static ScanClaHelper instance;

    private IScanBlueTooth scanListener;
    private IConnectCallBack connectListener;
    private Context registeredIn;

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
            if (device == null) {
                return;
            }
            if (BluetoothDevice.ACTION_FOUND.equals(intent.getAction())) {
                int rssi = intent.getShortExtra(BluetoothDevice.EXTRA_RSSI, Short.MIN_VALUE);
                if (scanListener != null) {
                    scanListener.scanBlueTooth(new ArrayList<ScanDeviceBean>(), new ScanDeviceBean(device, rssi, null, false), null);
                }
            } else if (connectListener != null) {
                ScanDeviceBean bean = new ScanDeviceBean(device, 0, null, false);
                switch (device.getBondState()) {
                    case BluetoothDevice.BOND_BONDING: connectListener.devBonding(bean); break;
                    case BluetoothDevice.BOND_BONDED: connectListener.devBonded(bean); break;
                    default: connectListener.devBondNone(bean); break;
                }
            }
        }
    };

    public static synchronized ScanClaHelper getInstrance() {
        if (instance == null) {
            instance = new ScanClaHelper();
        }
        return instance;
    }

    public void scan(IScanBlueTooth scanListener, IConnectCallBack connectListener) {
        this.scanListener = scanListener;
        this.connectListener = connectListener;
        Context context = AppContextUtil.getInstance();
        if (registeredIn != context) {
            IntentFilter filter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
            filter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
            context.registerReceiver(receiver, filter);
            registeredIn = context;
        }
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter != null) {
            adapter.startDiscovery();
        }
    }

    public void stopScan() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter != null) {
            adapter.cancelDiscovery();
        }
    }

    public void unregisterReceiver() {
        if (registeredIn != null) {
            registeredIn.unregisterReceiver(receiver);
            registeredIn = null;
        }
    }
}
