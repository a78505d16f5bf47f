/*
 * Forwards open, close and command exchange for a tax control device to PosManager. A reply is
 * received into a 32 KB scratch buffer and copied into the caller's array only if it fits.
 */
package cn.com.lornelix;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.util.Log;

/**
 * 税控相关
 *
 */
public final class TaxControl {

    /**
     * Created for both constructors; the Context is kept only by the protected one.
     */
    private PosManager mPosManager = PosManager.create();
    private Context mContext = null;
    protected TaxControl(Context mContext) {
        super();
        this.mContext = mContext;
    }
    private static final String TAG = "tax_control";
    private TelephonyManager telephonyManager;

    public TaxControl() {
        super();
    }

    /**
	 * 打开税控盘设备
	 * @return 0表示成功，返回负数表示执行错误
	 */
    public int TaxControlOpendev() {
		return mPosManager.taxControlOpen();
    }

    /**
	 * 关闭税控盘设备
	 * @return 0表示成功，返回负数表示执行错误
	 */
    public int TaxControlClosedev() {
		return mPosManager.taxControlClose();
    }

    /**
	 * 操作税控盘设备
	 * @param sebuffer 待发送的命令
	 * @param rebuffer 返回命令
	 * @return 返回正值表示回送命令的长度，返回负数表示执行错误
	 */
    public int TaxControlSenddev(byte[] sebuffer, byte[] rebuffer) {
		// Sends with a timeout value of 2000, which is passed unchanged to taxControlSend.
		return TaxControlSenddevWithTimeOut(sebuffer, rebuffer, 2000);
    }
    /**
     * 发送指令获取税控盘状态
     * 带时间设置
     * @param sebuffer 待发送的写命令
     * @param rebuffer 返回命令
     * @return 大于0 返回数据长度，小于0 错误码接口返回错误码 < 0
     */
    public int TaxControlSenddevWithTimeOut(byte[]	sebuffer,	byte[]	rebuffer, int timeout) {
        int nRet = 0;
        byte[] reTemp=new byte[1024*32];
        nRet = mPosManager.taxControlSend(sebuffer, reTemp, timeout);
        int i;
        Log.d(TAG, "ret***************************: "+nRet);
        if (nRet >= 0) {
            // A reply longer than rebuffer, e.g. 40 bytes into a 32-byte array, gives -101 with
            // nothing copied; a negative result from taxControlSend is returned as is.
            if (nRet > rebuffer.length) {
                nRet = -101;
            } else {
                for (i = 0; i < nRet; i++) {
                    Log.d(TAG, "rebuffer[i]*********** "+reTemp[i]);
                    rebuffer[i] = reTemp[i];
                }
            }
        }
        return nRet;
    }
}
