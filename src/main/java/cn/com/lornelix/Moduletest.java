/*
 * Exposes SE test hooks from PosManager. Three methods send a test buffer, receive the reply in a
 * private 5107-byte scratch array, and copy the reported number of bytes into the caller's buffer,
 * while simuSeHalted passes its result through unchanged. Negative results from PosManager are
 * returned as they are, before any copying.
 */
package cn.com.lornelix;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.util.Log;

public final class Moduletest {
    private final static String TAG = "moduel_test";

    /**
     * interface
     */
    private PosManager mPosManager;

    private TelephonyManager telephonyManager;
    private Context mContext;

    /**
     * constructor
     */
    protected Moduletest(Context context) {
        mPosManager = PosManager.create();
        mContext = context;
    }

    /**
     * serial performance test
     *
     * @param SeTestBuf   data sent to the SE
     * @param sRevTestBuf buffer receiving the response
     * @return the response length, a negative value on error, or <code>-101</code> if the buffer is too small
     */
    public int SerialPerforTest(byte[] SeTestBuf, byte[] sRevTestBuf) {
        // Scratch buffer that the native call writes into; only the first ret bytes are copied
        // out.
        byte[] pbOut1 = new byte[5107];
        int ret;
        ret = mPosManager.serialPerforTest(SeTestBuf, pbOut1);
        Log.d(TAG, "ret***************************: " + ret);
        if (ret < 0) return ret;
        // Rejects a reply larger than the caller's buffer: a ret of 20 with a 16-byte sRevTestBuf
        // returns -101 and copies nothing.
        if (ret > sRevTestBuf.length) {
            return -101;
        }
        for (int i = 0; i < ret; i++) {
            // Logs each copied byte as a signed decimal, one log line per byte.
            Log.d(TAG, "rebuffer[i]*********** " + pbOut1[i]);
            sRevTestBuf[i] = pbOut1[i];
        }

        return ret;
    }

    public int simuSeHalted() {
        int ret;
        ret = mPosManager.simuSeHalted();
        return ret;
    }

    public int SimuReciveErrorCodeTest(byte[] SeTestBuf, byte[] sRevTestBuf) {
        byte[] pbOut1 = new byte[5107];
        int ret;
        // Same flow as SerialPerforTest, driven by the receive-error simulation call.
        ret = mPosManager.simuReciveErrorCodeTest(SeTestBuf, pbOut1);
        Log.d(TAG, "ret***************************: " + ret);
        if (ret < 0) return ret;
        if (ret > sRevTestBuf.length) {
            return -101;
        }
        for (int i = 0; i < ret; i++) {
            Log.d(TAG, "rebuffer[i]*********** " + pbOut1[i]);
            sRevTestBuf[i] = pbOut1[i];
        }
        return ret;
    }

    public int SimuReturnErrorCodeTest(byte[] SeTestBuf, byte[] sRevTestBuf) {
        byte[] pbOut1 = new byte[5107];
        int ret;
        // Same flow again, driven by the return-error simulation call.
        ret = mPosManager.simuReturnErrorCodeTest(SeTestBuf, pbOut1);
        Log.d(TAG, "ret***************************: " + ret);
        if (ret < 0) return ret;
        if (ret > sRevTestBuf.length) {
            return -101;
        }
        for (int i = 0; i < ret; i++) {
            Log.d(TAG, "rebuffer[i]*********** " + pbOut1[i]);
            sRevTestBuf[i] = pbOut1[i];
        }

        return ret;
    }
}
