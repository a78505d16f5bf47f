package com.centerm.smartpos.aidl.sys;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;
import com.centerm.smartpos.aidl.memcard.AidlMem1608;
import com.centerm.smartpos.aidl.memcard.AidlMem2Card;
import com.centerm.smartpos.aidl.memcard.AidlMemAT24C02;
import com.centerm.smartpos.aidl.memcard.AidlMemCard;
import com.centerm.smartpos.aidl.memcard.AidlVerticalMemCard;
import com.centerm.smartpos.aidl.rfcard.AidlRFCard;

/** Stand-in for the Centerm smart-POS service AIDL (stubs/):  the device manager that hands out the card readers by device id. */
public interface AidlDeviceManager extends IInterface {

    IBinder getDevice(int type) throws RemoteException;

    class Stub extends Binder implements AidlDeviceManager {

        public static AidlDeviceManager asInterface(IBinder binder) {
            return binder instanceof AidlDeviceManager ? (AidlDeviceManager) binder : null;
        }

        @Override
        public IBinder getDevice(int type) {
            switch (type) {
                case 8199: return new AidlRFCard.Stub();
                case 8218: return new AidlMemCard.Stub();
                case 8219: return new AidlMem2Card.Stub();
                case 8220: return new AidlMem1608.Stub();
                case 8221: return new AidlMemAT24C02.Stub();
                case 8224: return new AidlVerticalMemCard.Stub();
                default: return null;
            }
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
