package com.melmerio.appsdk.api.interfaces;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * Stand-in for the melmerio app SDK Wi-Fi probe callback (stubs/): the AIDL interface through
 * which the probe reports a device it heard (its info, signal strength and time).
 */
public interface ITaskCallback extends IInterface {
    void getWifiProbeCallback(String probeinfo, String rssi, long time) throws RemoteException;

    abstract class Stub extends Binder implements ITaskCallback {
        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
