package com.tormerix.aidl;

/**
 * Hears a scan: its text, and the end of scanning.
 */
public interface OnBarcodeCallBack {
    void onScanResult(String result) throws android.os.RemoteException;

    void onFinish() throws android.os.RemoteException;
}
