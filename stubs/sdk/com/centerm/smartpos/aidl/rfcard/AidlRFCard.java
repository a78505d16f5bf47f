package com.centerm.smartpos.aidl.rfcard;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;
import com.fennefen.stubs.devices.StandInCard;
import com.fennefen.stubs.devices.StandInCard.Kind;

/** Stand-in for the Centerm smart-POS service AIDL (stubs/):  the contactless CPU-card reader, on the card {@link StandInCard} holds. */
public interface AidlRFCard extends IInterface {

    boolean open() throws RemoteException;

    /** 1 for a CPU card in the field, 0 for none. */
    int readCardType() throws RemoteException;

    byte[] reset() throws RemoteException;

    byte[] send(byte[] apdu) throws RemoteException;

    class Stub extends Binder implements AidlRFCard {

        public static AidlRFCard asInterface(IBinder binder) {
            return binder instanceof AidlRFCard ? (AidlRFCard) binder : null;
        }

        public boolean open() {
            return true;
        }

        public int readCardType() {
            return StandInCard.present(Kind.CPU) ? 1 : 0;
        }

        public byte[] reset() {
            return StandInCard.present(Kind.CPU) ? StandInCard.current().atr() : null;
        }

        public byte[] send(byte[] apdu) {
            return StandInCard.present(Kind.CPU) ? StandInCard.current().transmit(apdu) : null;
        }

        public IBinder asBinder() {
            return this;
        }
    }
}
