package cn.com.lornelix;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import javax.security.auth.x500.X500Principal;

/**
 * This class is used through a content provider to control the HSM of the smart POS.
 */
public class HSM {

    private final static String TAG = "HSM";

    /**
     * Upper bound for generateRandom. Longer requests return null before the hardware is opened,
     * and exactly 1024 bytes is still allowed.
     */
    private static final int MAX_DATA_LEN = 1024;

    /**
     * Passed through unchanged under the bundle key "certType".
     */
    public static final int CERT_TYPE_TERMINAL_OWNER = 1;
    public static final int CERT_TYPE_PUBLIC_KEY = 2;
    public static final int CERT_TYPE_APP_ROOT = 3;
    public static final int CERT_TYPE_COMM_ROOT = 4;

    /**
     * Passed through unchanged under the bundle key "dataFormat".
     */
    public static final int CERT_FORMAT_PEM = 0;
    public static final int CERT_FORMAT_DER = 1;

    private static final String HSM_CONTENT_URL = "content://com.melmerio.smartpos.hsm";

    private Context mContext;

    private ContentResolver mContentResolver;

    public HSM(Context context) {
        mContext = context;
        // The resolver is fetched once here and reused by every call, so a null context fails at
        // construction rather than at the first SE operation.
        if (context == null) {
            throw new RuntimeException("Context null");
        }
        mContentResolver = context.getContentResolver();
    }

    /**
     * @return true if the SE status is 8194, 8196 or 36873,
     * otherwise return false
     */
    public boolean isTampered() {
        PosManager mPosManager = PosManager.create();
        int status = mPosManager.get_se_status();
        // Only these three status codes count as tampered. Any other value, including an error
        // code from get_se_status, reads as not tampered.
        return status == 8194 || status == 8196 || status == 36873;
    }

    /**
     * generate random data
     *
     * @param length The length of the random number to be generated
     * @return byte[] the random data or null
     */
    public byte[] generateRandom(int length) {
        byte[] ret = null;
        if (length > MAX_DATA_LEN) {
            Log.e(TAG, "pls keep length <= " + MAX_DATA_LEN);
            return ret;
        }
        PosManager mPosManager = PosManager.create();
        Gm gm = mPosManager.gm();
        // getRand is only attempted after open reports a non-negative result, so a failed open
        // yields null.
        if (mPosManager.gm().open(null, 0) >= 0)// hardware-encrypt
        {
            byte[] tmpBuf = new byte[length];
            // The buffer is handed out only when getRand reports success. A failure returns null
            // rather than a zero-filled array.
            if (gm.getRand(length, tmpBuf) >= 0) {
                ret = tmpBuf;
            }
        }
        return ret;
    }

    /**
     * inject private key to SE
     *
     * @param keyBuffer the private key
     * @param keyFormat the key buffer's format
     * @return true if injection successful, otherwise return false
     */
    public boolean injectPrivateKey(byte[] keyBuffer, int keyFormat) {
        // The aliases are fixed, so every call targets the same pair, "client2048" and "pk2048".
        // keyFormat travels as "dataFormat", like the certificate format.
        return injectPublicKeyCertificate("client2048", "pk2048", keyBuffer, keyFormat);
    }

    /**
     * inject public key to SE
     *
     * @param alias            the public key's alias
     * @param aliasPrivateKey  the private key's alias
     * @param bufCert          the public key that to be injected
     * @param bufCertAsn1Level the data format of the public key(CERT_FORMAT_PEM or CERT_FORMAT_DER)
     * @return true if the public key is injected successful, otherwise return false
     */
    public boolean injectPublicKeyCertificate(String alias, String aliasPrivateKey, byte[] bufCert, int bufCertAsn1Level) {
        Bundle bundle = new Bundle();
        bundle.putString("alias", alias);
        bundle.putString("aliasPrivateKey", aliasPrivateKey);
        bundle.putByteArray("bufCert", bufCert);
        bundle.putInt("dataFormat", bufCertAsn1Level);
        // Bundle.getBoolean gives false when "ret" is absent, so a missing answer reads the same
        // as a refusal.
        Bundle result = mContentResolver.call(Uri.parse(HSM_CONTENT_URL), "injectPublicKeyCertificate", null, bundle);
        return result.getBoolean("ret");
    }

    /**
     * inject certificate to SE
     *
     * @param certType   certificate type as below:
     *                   CERT_TYPE_TERMINAL_OWNER -- 1
     *                   CERT_TYPE_PUBLIC_KEY -- 2
     *                   CERT_TYPE_APP_ROOT -- 3
     *                   CERT_TYPE_COMM_ROOT -- 4
     * @param alias      certificate's alias
     * @param bufCert    certificate that be injected
     * @param certformat the certificate's format as below:
     *                   CERT_FORMAT_PEM -- 0
     *                   CERT_FORMAT_DER -- 1
     * @return true if the cert is injected successful, otherwise return false
     */
    public boolean injectRootCertificate(int certType, String alias, byte[] bufCert, int certformat) {
        Bundle bundle = new Bundle();
        bundle.putInt("certType", certType);
        bundle.putString("alias", alias);
        bundle.putByteArray("bufCert", bufCert);
        bundle.putInt("dataFormat", certformat);
        Bundle result = mContentResolver.call(Uri.parse(HSM_CONTENT_URL), "injectRootCertificate", null, bundle);
        return result.getBoolean("ret");
    }

    /**
     * query certificates or a key
     *
     * @param certType(CERT_TYPE_TERMINAL_OWNER,CERT_TYPE_PUBLIC_KEY,CERT_TYPE_APP_ROOT,CERT_TYPE_COMM_ROOT)
     * @return String[] alias if exists
     */
    public String[] queryCertificates(int certType) {
        Bundle bundle = new Bundle();
        bundle.putInt("certType", certType);
        Bundle result = mContentResolver.call(Uri.parse(HSM_CONTENT_URL), "queryCertificates", null, bundle);
        // getStringArray gives null when "ret" is absent, so null can mean either no answer or no
        // aliases returned.
        return result.getStringArray("ret");
    }

    /**
     * delete certificate
     *
     * @param certType(CERT_TYPE_TERMINAL_OWNER,CERT_TYPE_PUBLIC_KEY,CERT_TYPE_APP_ROOT,CERT_TYPE_COMM_ROOT)
     * @return true if deleted successful, otherwise return false
     */
    public boolean deleteCertificate(int certType, String alias) {
        Bundle bundle = new Bundle();
        bundle.putInt("certType", certType);
        bundle.putString("alias", alias);
        Bundle result = mContentResolver.call(Uri.parse(HSM_CONTENT_URL), "deleteCertificate", null, bundle);
        return result.getBoolean("ret");
    }

    /**
     * get certificate
     *
     * @param certAsn1Level(CERT_FORMAT_DER,CERT_FORMAT_PEM)
     * @param certType(CERT_TYPE_TERMINAL_OWNER,CERT_TYPE_PUBLIC_KEY,CERT_TYPE_APP_ROOT,CERT_TYPE_COMM_ROOT)
     * @return certificate in byte[] format, If the operation failed, the byte[] is null
     */
    public byte[] getCertificate(int certType, String alias, int certAsn1Level) {
        Bundle bundle = new Bundle();
        bundle.putInt("certType", certType);
        bundle.putString("alias", alias);
        bundle.putInt("dataFormat", certAsn1Level);
        Bundle result = mContentResolver.call(Uri.parse(HSM_CONTENT_URL), "getCertificate", null, bundle);
        // Null here means the provider returned no "ret" byte array.
        return result.getByteArray("ret");
    }

    /**
     * generate key pair in SE
     *
     * @param aliasPrivateKey priv key's alias to be generated
     * @param keyType         the key algorithm
     * @param keyLength       length of the key generated by SE
     * @return true if generate operation successful, otherwise return false
     */
    public boolean generateKeyPair(String aliasPrivateKey, int keyType, int keyLength) {
        Bundle bundle = new Bundle();
        bundle.putString("aliasPrivateKey", aliasPrivateKey);
        // keyType is sent under "algorithm" and keyLength under "keySize". These key names are
        // what the provider sees.
        bundle.putInt("algorithm", keyType);
        bundle.putInt("keySize", keyLength);
        Bundle result = mContentResolver.call(Uri.parse(HSM_CONTENT_URL), "generateKeyPair", null, bundle);
        return result.getBoolean("ret");
    }

    /**
     * delete a key pair from SE
     *
     * @param aliasPrivateKey private key's alias to be deleted
     * @return true if delete operaion successful, otherwise return false
     */
    public boolean deleteKeyPair(String aliasPrivateKey) {
        Bundle bundle = new Bundle();
        bundle.putString("aliasPrivateKey", aliasPrivateKey);
        Bundle result = mContentResolver.call(Uri.parse(HSM_CONTENT_URL), "deleteKeyPair", null, bundle);
        return result.getBoolean("ret");
    }

    /**
     * encrypt the plain data using private key that generated from SE
     *
     * @param algorithm       the algorithm to use
     * @param aliasPrivateKey The private key that generated from SE to encrypt
     * @param bufPlain        The plain data to be encrypted
     * @return byte[] the encrypted data or null
     */
    public byte[] encrypt(int algorithm, String aliasPrivateKey, byte[] bufPlain) {
        Bundle bundle = new Bundle();
        bundle.putString("aliasPrivateKey", aliasPrivateKey);
        bundle.putInt("algorithm", algorithm);
        bundle.putByteArray("bufPlain", bufPlain);
        Bundle result = mContentResolver.call(Uri.parse(HSM_CONTENT_URL), "encrypt", null, bundle);
        return result.getByteArray("ret");
    }

    /**
     * decrypt the encrypted data using private key that generated from SE
     *
     * @param algorithm       the algorithm to use
     * @param aliasPrivateKey The private key that generated from SE to decrypt
     * @param bufCipher       The encrypted data to be decrypted
     * @return byte[] the plain data or null
     */
    public byte[] decrypt(int algorithm, String aliasPrivateKey, byte[] bufCipher) {
        Bundle bundle = new Bundle();
        bundle.putString("aliasPrivateKey", aliasPrivateKey);
        bundle.putInt("algorithm", algorithm);
        bundle.putByteArray("bufCipher", bufCipher);
        Bundle result = mContentResolver.call(Uri.parse(HSM_CONTENT_URL), "decrypt", null, bundle);
        return result.getByteArray("ret");
    }

    /**
     * generate CSR from SE
     *
     * @param aliasPrivateKey The private key that generated from SE to to be signed
     * @param x500Principal   X500Principal of the user
     * @return byte[] CSR
     */
    public byte[] generateCSR(String aliasPrivateKey, X500Principal x500Principal) {
        Bundle bundle = new Bundle();
        bundle.putString("aliasPrivateKey", aliasPrivateKey);
        // Only the subject name string is sent, in X500Principal's default RFC 2253 form, encoded
        // with the platform default charset (UTF-8 on Android).
        bundle.putByteArray("x500Principal", x500Principal.getName().getBytes());
        Bundle result = mContentResolver.call(Uri.parse(HSM_CONTENT_URL), "generateCSR", null, bundle);
        return result.getByteArray("ret");
    }

    /**
     * get free space of SE
     *
     * @return free space
     */
    public long getFreeSpace() {
        Bundle bundle = new Bundle();
        Bundle result = mContentResolver.call(Uri.parse(HSM_CONTENT_URL), "getFreeSpace", null, bundle);
        // Bundle.getLong gives 0 when "ret" is absent, so 0 can mean either a full SE or no
        // answer.
        return result.getLong("ret");
    }

    /**
     * clear all content of SE
     */
    public void resetKeyStore() {
        Bundle bundle = new Bundle();
        // The result bundle is ignored, so the caller gets no indication of whether the store was
        // cleared.
        mContentResolver.call(Uri.parse(HSM_CONTENT_URL), "resetKeyStore", null, bundle);
    }
}
