/*
 * Declares the calls of a binder service that works on certificates and key pairs kept under
 * aliases: it can inject, list, read and delete certificates, create and delete key pairs, encrypt
 * and decrypt with a named private key, build a signing request, report free space and reset the
 * store. Any call can throw RemoteException. Stub.asInterface turns a binder into this interface
 * by looking it up under DESCRIPTOR.
 */
package cn.com.lornelix.hsm;

import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * The terminal's HSM service interface (certificates and key pairs kept in the secure element),
 * reached through the system-app service.
 */
public interface IHSMAidlInterface extends IInterface {

    /**
     * Key that a binder registers this interface under; asInterface passes it to
     * queryLocalInterface.
     */
    String DESCRIPTOR = "cn.com.lornelix.hsm.IHSMAidlInterface";

    boolean injectPublicKeyCertificate(String alias, String aliasPrivateKey, byte[] cert, int asn1Level) throws RemoteException;

    boolean injectRootCertificate(int certType, String alias, byte[] cert, int format) throws RemoteException;

    String[] queryCertificates(int certType) throws RemoteException;

    boolean deleteCertificate(int certType, String alias) throws RemoteException;

    byte[] getCertificate(int certType, String alias, int asn1Level) throws RemoteException;

    boolean generateKeyPair(String aliasPrivateKey, int keyType, int keyLength) throws RemoteException;

    boolean deleteKeyPair(String aliasPrivateKey) throws RemoteException;

    byte[] encrypt(int algorithm, String aliasPrivateKey, byte[] plain) throws RemoteException;

    byte[] decrypt(int algorithm, String aliasPrivateKey, byte[] cipher) throws RemoteException;

    byte[] generateCSR(String aliasPrivateKey, byte[] subject) throws RemoteException;

    long getFreeSpace() throws RemoteException;

    void resetKeyStore() throws RemoteException;

    abstract class Stub extends android.os.Binder implements IHSMAidlInterface {

        /** The service's interface when it lives in this process; the remote one is the terminal's. */
        public static IHSMAidlInterface asInterface(IBinder binder) {
            // A null binder yields null, not an exception.
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            // A missing local interface, or one of another type, also yields null, so callers must
            // check the result before making any call.
            return local instanceof IHSMAidlInterface ? (IHSMAidlInterface) local : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
