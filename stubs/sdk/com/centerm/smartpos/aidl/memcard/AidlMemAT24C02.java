package com.centerm.smartpos.aidl.memcard;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;
import com.fennefen.stubs.devices.StandInCard;
import com.fennefen.stubs.devices.StandInCard.Kind;

/** Stand-in for the Centerm smart-POS service AIDL (stubs/):  the AT24C02 reader, on the card {@link StandInCard} holds. */
public interface AidlMemAT24C02 extends IInterface {

    boolean open() throws RemoteException;

    /** 1 with a 24C card in the slot. */
    int status() throws RemoteException;

    /** Eight bytes from the address. */
    byte[] read(byte devLoc, byte addr) throws RemoteException;

    boolean write(byte devLoc, byte addr, byte[] data) throws RemoteException;

    class Stub extends Binder implements AidlMemAT24C02 {

        public static AidlMemAT24C02 asInterface(IBinder binder) {
            return binder instanceof AidlMemAT24C02 ? (AidlMemAT24C02) binder : null;
        }

        public boolean open() {
            return true;
        }

        public int status() {
            return StandInCard.present(Kind.AT24C) ? 1 : 0;
        }

        public byte[] read(byte devLoc, byte addr) {
            return StandInCard.present(Kind.AT24C) ? StandInCard.current().read(0, addr & 0xFF, 8) : null;
        }

        public boolean write(byte devLoc, byte addr, byte[] data) {
            return StandInCard.present(Kind.AT24C) && StandInCard.current().write(0, addr & 0xFF, data.length, data);
        }

        public IBinder asBinder() {
            return this;
        }
    }
}
