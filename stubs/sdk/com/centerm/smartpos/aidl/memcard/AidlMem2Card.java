package com.centerm.smartpos.aidl.memcard;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;
import com.fennefen.stubs.devices.StandInCard;
import com.fennefen.stubs.devices.StandInCard.Kind;

/** Stand-in for the Centerm smart-POS service AIDL (stubs/):  the AT88SC102 reader, on the card {@link StandInCard} holds; addresses and lengths in bits. */
public interface AidlMem2Card extends IInterface {

    boolean open() throws RemoteException;

    boolean reset() throws RemoteException;

    byte[] read(int bitOffset, int bitLen) throws RemoteException;

    boolean write(int bitOffset, byte[] data) throws RemoteException;

    boolean verifyPassword(byte[] key) throws RemoteException;

    boolean changePassword(byte[] key) throws RemoteException;

    boolean eraseData(int bitOffset, int bitLen) throws RemoteException;

    class Stub extends Binder implements AidlMem2Card {

        /**
         * asInterface gives back only a binder that is this stub and null for any other, whereas
         * generated AIDL code would wrap a remote binder in a proxy.
         */
        public static AidlMem2Card asInterface(IBinder binder) {
            return binder instanceof AidlMem2Card ? (AidlMem2Card) binder : null;
        }

        StandInCard card() {
            return StandInCard.present(Kind.AT88SC102) ? StandInCard.current() : null;
        }

        public boolean open() {
            return true;
        }

        public boolean reset() {
            return card() != null;
        }

        public byte[] read(int bitOffset, int bitLen) {
            return card() == null ? null : card().read(0, bitOffset / 8, bitLen / 8);
        }

        public boolean write(int bitOffset, byte[] data) {
            return card() != null && card().write(0, bitOffset / 8, data.length, data);
        }

        public boolean verifyPassword(byte[] key) {
            return card() != null && card().verify(key);
        }

        public boolean changePassword(byte[] key) {
            return card() != null && card().changeKey(key);
        }

        public boolean eraseData(int bitOffset, int bitLen) {
            return card() != null && card().erase(0, bitOffset / 8, bitLen / 8);
        }

        public IBinder asBinder() {
            return this;
        }
    }
}
