package com.melmerio.appsdk.api.interfaces;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * Stand-in for the melmerio app SDK scan callback (stubs/): the AIDL interface through which the
 * scan service reports a code, a failure, or a button press.
 */
public interface IScanResult extends IInterface {
    void onScanSuccessed(String code) throws RemoteException;

    void onScanFailed(int errCode, String errMsg) throws RemoteException;

    void onButtonClick(String codes) throws RemoteException;

    abstract class Stub extends Binder implements IScanResult {
        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
