/*
 * Wraps a bound remote HSM service behind the same method set as the content-provider client, plus
 * two calls (tamper status and random bytes) that go straight to PosManager. The constructor
 * starts an asynchronous bind, and ihsmAidlInterface stays null until onServiceConnected stores
 * the binder proxy. Until then every remote method returns its default (false, null, or the 80 MiB
 * constant for getFreeSpace) or does nothing. Each remote method follows one pattern: check the
 * proxy, call it, and on RemoteException print the stack trace and return the default. A
 * disconnect clears the proxy and rebinds, so calls fall back to the defaults until the service
 * comes back.
 */
package cn.com.lornelix;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import cn.com.lornelix.hsm.IHSMAidlInterface;

import javax.security.auth.x500.X500Principal;

/**
 * This class is used by aidl to control the HSM of the smart POS.
 */

public class HsmAIDL {

    private final static String TAG = "HSM";

    /**
     * Upper bound for generateRandom; a request for 1025 bytes is logged and gets null.
     */
    private static final int MAX_DATA_LEN = 1024;

    public static final int CERT_TYPE_TERMINAL_OWNER = 1;
    public static final int CERT_TYPE_PUBLIC_KEY = 2;
    public static final int CERT_TYPE_APP_ROOT = 3;
    public static final int CERT_TYPE_COMM_ROOT = 4;

    public static final int CERT_FORMAT_PEM = 0;
    public static final int CERT_FORMAT_DER = 1;

    /**
     * Value getFreeSpace reports while no service is bound: 80 * 1024 * 1024 = 83,886,080.
     */
    private static final long MAX_SAFEMODE_SIZE = 80 * 1024 * 1024L;

    private Context mContext;

    /**
     * Null until the bind completes and again after a disconnect; each remote method checks it
     * before calling.
     */
    private IHSMAidlInterface ihsmAidlInterface;

    public HsmAIDL(final Context context) {

        mContext = context;
        // setPackage narrows the action to a single package, which makes the intent explicit
        // enough for bindService.
        Intent intent = new Intent();
        intent.setAction("cn.com.lornelix.hsm");
        intent.setPackage("cn.com.systemserverapp");
        // BIND_AUTO_CREATE starts the service if needed, but the connection callback arrives later
        // on the main thread, so the proxy is not usable within this constructor.
        context.bindService(intent, new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
                ihsmAidlInterface = IHSMAidlInterface.Stub.asInterface(iBinder);
            }

            @Override
            public void onServiceDisconnected(ComponentName componentName) {
                // Cleared before rebinding so later callers get the unbound defaults instead of a
                // dead proxy while the new bind is pending.
                ihsmAidlInterface = null;
                // rebind so the service is reconnected
                mContext.bindService(intent, this, Context.BIND_AUTO_CREATE);
            }
        }, Context.BIND_AUTO_CREATE);
    }

    /**
     * Instance initializers run before the constructor body, so mPosManager is ready even though
     * it is declared below the constructor.
     */
    private PosManager mPosManager = PosManager.create();

    public boolean isTampered() {
        // Reads the SE status from PosManager directly, independent of the bound service; only the
        // three listed codes count as tampered.
        int status = mPosManager.get_se_status();
        return status == 8194 || status == 8196 || status == 36873;
    }

    public byte[] generateRandom(int length) {
        byte[] ret = null;
        if (length > MAX_DATA_LEN) {
            Log.e(TAG, "pls keep length <= " + MAX_DATA_LEN);
            return ret;
        }
        Gm gm = mPosManager.gm();
        // Random bytes come from the local Gm device rather than the service, so this works before
        // the bind completes; a negative open or getRand result leaves ret null.
        if (mPosManager.gm().open(null, 0) >= 0) {
            byte[] tmpBuf = new byte[length];
            if (gm.getRand(length, tmpBuf) >= 0) {
                ret = tmpBuf;
            }
        }
        return ret;
    }

    /**
     * Forwards to the service's injectPublicKeyCertificate with the fixed aliases "client2048" and
     * "pk2048", so the caller chooses only the key data and format.
     */
    public boolean injectPrivateKey(byte[] keyBuffer, int keyFormat) {
        boolean ret = false;
        if (ihsmAidlInterface == null) return ret;
        try {
            ret = ihsmAidlInterface.injectPublicKeyCertificate(
                    "client2048", "pk2048", keyBuffer, keyFormat);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return ret;
    }

    public boolean injectPublicKeyCertificate(String alias, String aliasPrivateKey, byte[] bufCert, int bufCertAsn1Level) {
        boolean ret = false;
        if (ihsmAidlInterface == null) return ret;
        try {
            ret = ihsmAidlInterface.injectPublicKeyCertificate(alias, aliasPrivateKey, bufCert, bufCertAsn1Level);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return ret;
    }

    public boolean injectRootCertificate(int certType, String alias, byte[] bufCert, int certformat) {
        boolean ret = false;
        if (ihsmAidlInterface == null) return ret;
        try {
            ret = ihsmAidlInterface.injectRootCertificate(certType, alias, bufCert, certformat);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return ret;
    }

    public String[] queryCertificates(int certType) {
        // Returns null both when unbound and when the remote call throws RemoteException.
        String[] ret = null;
        if (ihsmAidlInterface == null) return ret;
        try {
            ret = ihsmAidlInterface.queryCertificates(certType);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return ret;
    }

    public boolean deleteCertificate(int certType, String alias) {
        boolean ret = false;
        if (ihsmAidlInterface == null) return ret;
        try {
            ret = ihsmAidlInterface.deleteCertificate(certType, alias);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return ret;
    }

    public byte[] getCertificate(int certType, String alias, int certAsn1Level) {
        byte[] ret = null;
        if (ihsmAidlInterface == null) return ret;
        try {
            ret = ihsmAidlInterface.getCertificate(certType, alias, certAsn1Level);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return ret;
    }

    public boolean generateKeyPair(String aliasPrivateKey, int keyType, int keyLength) {
        boolean ret = false;
        if (ihsmAidlInterface == null) return ret;
        try {
            ret = ihsmAidlInterface.generateKeyPair(aliasPrivateKey, keyType, keyLength);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return ret;
    }

    public boolean deleteKeyPair(String aliasPrivateKey) {
        boolean ret = false;
        if (ihsmAidlInterface == null) return ret;
        try {
            ret = ihsmAidlInterface.deleteKeyPair(aliasPrivateKey);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return ret;
    }

    public byte[] encrypt(int algorithm, String aliasPrivateKey, byte[] bufPlain) {
        byte[] ret = null;
        if (ihsmAidlInterface == null) return ret;
        try {
            ret = ihsmAidlInterface.encrypt(algorithm, aliasPrivateKey, bufPlain);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return ret;
    }

    public byte[] decrypt(int algorithm, String aliasPrivateKey, byte[] bufCipher) {
        byte[] ret = null;
        if (ihsmAidlInterface == null) return ret;
        try {
            ret = ihsmAidlInterface.decrypt(algorithm, aliasPrivateKey, bufCipher);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return ret;
    }

    public byte[] generateCSR(String aliasPrivateKey, X500Principal subject) {
        byte[] ret = null;
        if (ihsmAidlInterface == null) return ret;
        try {
            // getName() gives the RFC 2253 form of the subject, encoded with the platform default
            // charset (UTF-8 on Android) before it crosses the binder.
            ret = ihsmAidlInterface.generateCSR(aliasPrivateKey, subject.getName().getBytes());
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return ret;
    }

    public long getFreeSpace() {
        long ret = MAX_SAFEMODE_SIZE;
        if (ihsmAidlInterface == null) return ret;
        // Once bound, the default drops to 0, so a RemoteException yields 0 rather than the large
        // unbound value.
        ret = 0L;
        try {
            ret = ihsmAidlInterface.getFreeSpace();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return ret;
    }

    public void resetKeyStore() {
        // Does nothing when unbound, and there is no return value to tell the caller the store was
        // not reset.
        if (ihsmAidlInterface == null) return;
        try {
            ihsmAidlInterface.resetKeyStore();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }
}
