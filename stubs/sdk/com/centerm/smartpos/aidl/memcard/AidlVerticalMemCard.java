package com.centerm.smartpos.aidl.memcard;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/** Stand-in for the Centerm smart-POS service AIDL (stubs/):  the SLE4442 reader of the vertical slot, which holds no card. */
public interface AidlVerticalMemCard extends IInterface {

    boolean open() throws RemoteException;

    boolean reset() throws RemoteException;

    byte[] read(byte addr, byte count) throws RemoteException;

    boolean write(byte addr, byte value) throws RemoteException;

    class Stub extends Binder implements AidlVerticalMemCard {

        public static AidlVerticalMemCard asInterface(IBinder binder) {
            return binder instanceof AidlVerticalMemCard ? (AidlVerticalMemCard) binder : null;
        }

        public boolean open() {
            return true;
        }

        public boolean reset() {
            return false;
        }

        public byte[] read(byte addr, byte count) {
            return null;
        }

        public boolean write(byte addr, byte value) {
            return false;
        }

        public IBinder asBinder() {
            return this;
        }
    }
}
