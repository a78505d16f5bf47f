package com.sollanex.tkb.btjar.helper.ble;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;

import com.sollanex.tkb.btjar.base.IConnectCallBack;
import com.sollanex.tkb.btjar.bean.ScanDeviceBean;
import com.sollanex.tkb.btjar.exception.BTException;
import com.sollanex.tkb.btjar.exception.CardException;
import com.sollanex.tkb.btjar.utils.AppContextUtil;
import com.sollanex.tkb.btjar.utils.ByteUtil;
import com.sollanex.tkb.btjar.utils.CardErrorUtil;

import java.io.ByteArrayOutputStream;
import java.util.List;
import java.util.UUID;

/**
 * The GATT link to a BLE reader: commands go to the service's writable characteristic, answers
 * come back as notifications of its notifying one.
 */
public class BlueToothBleHelper {

    private static final UUID CLIENT_CHARACTERISTIC_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    private static BlueToothBleHelper instance;

    private BluetoothGatt gatt;
    private BluetoothGattCharacteristic writer;
    private boolean connected;
    private final ByteArrayOutputStream answer = new ByteArrayOutputStream();

    public static synchronized BlueToothBleHelper getInstance() {
        if (instance == null) {
            instance = new BlueToothBleHelper();
        }
        return instance;
    }

    public void connectDev(final ScanDeviceBean dev, final IConnectCallBack callBack) {
        gatt = dev.getDevice().connectGatt(AppContextUtil.getInstance(), false, new BluetoothGattCallback() {
            @Override
            public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
                if (newState == BluetoothProfile.STATE_CONNECTED) {
                    g.discoverServices();
                } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                    boolean was = connected;
                    connected = false;
                    if (was) {
                        callBack.gattDisconnect(dev);
                    } else {
                        callBack.connectError(new BTException(BTException.BLUETOOTH_ERROR_CODE_1004));
                    }
                }
            }

            @Override
            public void onServicesDiscovered(BluetoothGatt g, int status) {
                for (BluetoothGattService service : g.getServices()) {
                    BluetoothGattCharacteristic write = null;
                    BluetoothGattCharacteristic notify = null;
                    for (BluetoothGattCharacteristic c : service.getCharacteristics()) {
                        int p = c.getProperties();
                        if (write == null && (p & (BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE)) != 0) {
                            write = c;
                        }
                        if (notify == null && (p & BluetoothGattCharacteristic.PROPERTY_NOTIFY) != 0) {
                            notify = c;
                        }
                    }
                    if (write != null && notify != null) {
                        writer = write;
                        g.setCharacteristicNotification(notify, true);
                        BluetoothGattDescriptor d = notify.getDescriptor(CLIENT_CHARACTERISTIC_CONFIG);
                        if (d != null) {
                            d.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                            g.writeDescriptor(d);
                        }
                        connected = true;
                        callBack.gattConnect(dev);
                        return;
                    }
                }
                callBack.connectError(new BTException(BTException.BLUETOOTH_ERROR_CODE_1004));
            }

            @Override
            public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor descriptor, int status) {
                callBack.writeDescriptorStatus(status == BluetoothGatt.GATT_SUCCESS);
            }

            @Override
            public void onCharacteristicChanged(BluetoothGatt g, BluetoothGattCharacteristic c) {
                synchronized (answer) {
                    byte[] value = c.getValue();
                    answer.write(value, 0, value.length);
                    answer.notifyAll();
                }
            }
        });
    }

    public boolean isConnected() {
        return connected;
    }

    public void disConnected() {
        if (gatt != null) {
            gatt.disconnect();
        }
    }

    public void close() {
        if (gatt != null) {
            gatt.close();
            gatt = null;
        }
        connected = false;
    }

    public void unbindService() {
        writer = null;
    }

    public List<BluetoothGattService> getServices() {
        return gatt == null ? null : gatt.getServices();
    }

    /** Sends the command (hex) and waits up to timeout ms for the reader's answer (hex). */
    public String sendApdu(String apdu, int timeout, boolean isUnvarnishedSend, boolean isIDCard) throws CardException {
        if (!connected || gatt == null || writer == null) {
            throw new CardException("9999", CardErrorUtil.getErrorMsg("9999"));
        }
        synchronized (answer) {
            answer.reset();
            writer.setValue(ByteUtil.hexStr2Byte(apdu));
            if (!gatt.writeCharacteristic(writer)) {
                throw new CardException("1004", CardErrorUtil.getErrorMsg("1004"));
            }
            long end = System.currentTimeMillis() + timeout;
            try {
                while (answer.size() == 0 && System.currentTimeMillis() < end) {
                    answer.wait(Math.max(1, end - System.currentTimeMillis()));
                }
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            if (answer.size() == 0) {
                throw new CardException("6600", CardErrorUtil.getErrorMsg("6600"));
            }
            return ByteUtil.hexToStr(answer.toByteArray());
        }
    }
}
