package com.tormerix.aidl;

/**
 * Hears the PIN pad: the PIN block (and whether a PIN was entered), a cancel, an error.
 */
public interface OnPinInputListener {
    void onConfirm(byte[] pinBlock, boolean hasPin) throws android.os.RemoteException;

    void onCancel() throws android.os.RemoteException;

    void onError(int code) throws android.os.RemoteException;
}
