package com.centerm.smartpos.aidl.memcard;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;
import com.fennefen.stubs.devices.StandInCard;
import com.fennefen.stubs.devices.StandInCard.Kind;

/** Stand-in for the Centerm smart-POS service AIDL (stubs/):  the SLE4442 reader of the horizontal slot, on the card {@link StandInCard} holds. */
public interface AidlMemCard extends IInterface {

    boolean open() throws RemoteException;

    boolean reset() throws RemoteException;

    byte[] read(byte addr, byte count) throws RemoteException;

    boolean write(byte addr, byte value) throws RemoteException;

    /** The security memory: error counter, then the PSC. */
    byte[] readSecurityData() throws RemoteException;

    boolean verify(byte len, byte[] key) throws RemoteException;

    boolean changePassword(byte[] key) throws RemoteException;

    class Stub extends Binder implements AidlMemCard {

        public static AidlMemCard asInterface(IBinder binder) {
            return binder instanceof AidlMemCard ? (AidlMemCard) binder : null;
        }

        StandInCard card() {
            return StandInCard.present(Kind.SLE4442) ? StandInCard.current() : null;
        }

        public boolean open() {
            return true;
        }

        public boolean reset() {
            return card() != null;
        }

        public byte[] read(byte addr, byte count) {
            return card() == null ? null : card().read(0, addr & 0xFF, count & 0xFF);
        }

        public boolean write(byte addr, byte value) {
            return card() != null && card().write(0, addr & 0xFF, 1, new byte[] {value});
        }

        public byte[] readSecurityData() {
            if (card() == null) {
                return null;
            }
            int counter = card().errorCounter();
            return new byte[] {(byte) ((1 << counter) - 1), 0, 0, 0};
        }

        public boolean verify(byte len, byte[] key) {
            return card() != null && card().verify(key);
        }

        public boolean changePassword(byte[] key) {
            return card() != null && card().changeKey(key);
        }

        public IBinder asBinder() {
            return this;
        }
    }
}
