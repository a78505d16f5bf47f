package com.melmerio.appsdk.api.interfaces;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * Stand-in for the melmerio app SDK switch callback (stubs/): the AIDL interface through which a
 * service reports the status of a switch (open/close) it was asked for.
 */
public interface ISwitchCallback extends IInterface {
    void swich(int status, String message) throws RemoteException;

    abstract class Stub extends Binder implements ISwitchCallback {
        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
