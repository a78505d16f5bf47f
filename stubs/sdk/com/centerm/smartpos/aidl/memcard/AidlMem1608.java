package com.centerm.smartpos.aidl.memcard;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;
import com.fennefen.stubs.devices.StandInCard;
import com.fennefen.stubs.devices.StandInCard.Kind;

/** Stand-in for the Centerm smart-POS service AIDL (stubs/):  the AT88SC1608 reader, on the card {@link StandInCard} holds. */
public interface AidlMem1608 extends IInterface {

    boolean open() throws RemoteException;

    boolean reset() throws RemoteException;

    byte[] read(byte zone, byte offset, int len) throws RemoteException;

    boolean write(byte zone, byte offset, byte[] data) throws RemoteException;

    /** readKey 1 checks the zone's read key, 0 its write key. */
    boolean verifyPsw(byte zone, byte readKey, byte[] key) throws RemoteException;

    class Stub extends Binder implements AidlMem1608 {

        /**
         * asInterface accepts only a binder that is this stub and gives null for any other, where
         * generated AIDL code would wrap a remote binder in a proxy.
         */
        public static AidlMem1608 asInterface(IBinder binder) {
            return binder instanceof AidlMem1608 ? (AidlMem1608) binder : null;
        }

        StandInCard card() {
            return StandInCard.present(Kind.AT88SC1608) ? StandInCard.current() : null;
        }

        public boolean open() {
            return true;
        }

        public boolean reset() {
            return card() != null;
        }

        public byte[] read(byte zone, byte offset, int len) {
            return card() == null ? null : card().read(zone, offset & 0xFF, len);
        }

        public boolean write(byte zone, byte offset, byte[] data) {
            return card() != null && card().write(zone, offset & 0xFF, data.length, data);
        }

        public boolean verifyPsw(byte zone, byte readKey, byte[] key) {
            return card() != null && card().verifyZoneKey(zone, readKey == 0, key);
        }

        public IBinder asBinder() {
            return this;
        }
    }
}
