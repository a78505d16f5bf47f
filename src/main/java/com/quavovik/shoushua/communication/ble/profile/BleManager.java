package com.quavovik.shoushua.communication.ble.profile;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothProfile;
import android.content.Context;

import java.util.Queue;
import java.util.UUID;

/**
 * A GATT link to one device: connects, discovers the services, runs the profile's set-up
 * requests (enabling indications) and hands writes and indications to the profile's callback.
 */
public abstract class BleManager<E extends BleManagerCallbacks> {

    private static final UUID CLIENT_CHARACTERISTIC_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    protected final Context mContext;
    protected E mCallbacks;
    private BluetoothGatt mBluetoothGatt;
    private boolean mConnected;

    public BleManager(final Context context) {
        mContext = context;
    }

    public void setGattCallbacks(E callbacks) {
        mCallbacks = callbacks;
    }

    /** The profile: which services it needs, its set-up requests and what it does with data. */
    protected abstract BleManagerGattCallback getGattCallback();

    public void connect(final BluetoothDevice device) {
        if (mConnected) {
            return;
        }
        if (mBluetoothGatt != null) {
            mBluetoothGatt.close();
        }
        mBluetoothGatt = device.connectGatt(mContext, false, getGattCallback());
    }

    public boolean disconnect() {
        if (mConnected && mBluetoothGatt != null) {
            mCallbacks.onDeviceDisconnecting();
            mBluetoothGatt.disconnect();
            return true;
        }
        return false;
    }

    public void close() {
        if (mBluetoothGatt != null) {
            mBluetoothGatt.close();
            mBluetoothGatt = null;
        }
        mConnected = false;
    }

    protected final boolean writeCharacteristic(final BluetoothGattCharacteristic characteristic) {
        return mBluetoothGatt != null && characteristic != null && mBluetoothGatt.writeCharacteristic(characteristic);
    }

    /** A set-up step run after the services are found. */
    public static final class Request {
        final BluetoothGattCharacteristic characteristic;

        private Request(BluetoothGattCharacteristic characteristic) {
            this.characteristic = characteristic;
        }

        public static Request newEnableIndicationsRequest(final BluetoothGattCharacteristic characteristic) {
            return new Request(characteristic);
        }
    }

    protected abstract class BleManagerGattCallback extends BluetoothGattCallback {

        private Queue<Request> mInitQueue;

        protected abstract Queue<Request> initGatt(BluetoothGatt gatt);

        protected abstract boolean isRequiredServiceSupported(BluetoothGatt gatt);

        protected abstract void onDeviceDisconnected();

        protected void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
        }

        protected void onCharacteristicIndicated(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
        }

        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            if (status == BluetoothGatt.GATT_SUCCESS && newState == BluetoothProfile.STATE_CONNECTED) {
                mConnected = true;
                mCallbacks.onDeviceConnected();
                gatt.discoverServices();
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                boolean wasConnected = mConnected;
                mConnected = false;
                onDeviceDisconnected();
                if (status != BluetoothGatt.GATT_SUCCESS && wasConnected) {
                    mCallbacks.onLinklossOccur();
                } else {
                    mCallbacks.onDeviceDisconnected();
                }
            } else if (status != BluetoothGatt.GATT_SUCCESS) {
                mCallbacks.onError("Error on connection state change", status);
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            if (status != BluetoothGatt.GATT_SUCCESS) {
                mCallbacks.onError("Error on discovering services", status);
                return;
            }
            if (!isRequiredServiceSupported(gatt)) {
                mCallbacks.onDeviceNotSupported();
                disconnect();
                return;
            }
            mCallbacks.onServicesDiscovered(false);
            mInitQueue = initGatt(gatt);
            nextRequest(gatt);
        }

        private void nextRequest(BluetoothGatt gatt) {
            Request request = mInitQueue == null ? null : mInitQueue.poll();
            if (request == null) {
                mInitQueue = null;
                mCallbacks.onDeviceReady();
                return;
            }
            gatt.setCharacteristicNotification(request.characteristic, true);
            BluetoothGattDescriptor descriptor = request.characteristic.getDescriptor(CLIENT_CHARACTERISTIC_CONFIG);
            if (descriptor == null) {
                nextRequest(gatt);
                return;
            }
            descriptor.setValue(BluetoothGattDescriptor.ENABLE_INDICATION_VALUE);
            gatt.writeDescriptor(descriptor);
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            nextRequest(gatt);
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            if (status == BluetoothGatt.GATT_SUCCESS) {
                onCharacteristicWrite(gatt, characteristic);
            } else {
                mCallbacks.onError("Error on writing characteristic", status);
            }
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            onCharacteristicIndicated(gatt, characteristic);
        }
    }
}
