/*
 * Adapts the IDevices interface to a Bluetooth contact card reader, reached through a
 * PeripheralProxy that InitDevice obtains. Memory-card calls for the 24, 442, 102 and 1608 card
 * families pass straight to the proxy and return its result. Gas CPU-card work goes to three
 * card-stream helpers (CN, TX, ZR), each built around this same singleton. Each helper call
 * catches CardException, posts an error code to the caller's Handler, and returns a fallback value
 * instead of throwing. All device state lives in static fields, so every caller in the process
 * shares one proxy and one set of helpers.
 */
package com.lantafen.BaseDevice;

import android.content.Context;
import android.os.Handler;

import com.quavovik.shoushua.jiaohang.PeripheralProxy;
import com.lantafen.BasePBOC.CardException;
import com.lantafen.utilsEnum.EnumECode;
import com.sollanex.tkb.btjar.gasutils.Card1608Util;
import com.sollanex.tkb.btjar.utils.ByteUtil;

import java.util.Hashtable;

/**
 * 接触式设备  蓝牙吸盘
 */
public class DeviceOfHTXX implements IDevices {
    private static final String TAG = "DeviceHTXX";

    /**
     * Stays null until InitDevice runs; CloseDevice and the forwarding methods use it without a
     * null check, so InitDevice must be called first.
     */
    public static PeripheralProxy mPeripheralProxy = null;
    private static Card1608Util mCardUtil1608 = null;//1608读写
    /**
     * Set together with the TX and ZR helpers in getInstance; the CN helper serves the CNQL/CNJE
     * read and write methods.
     */
    private static CPUCardStreamCN mCpuCN = null;//CN卡读/写
    private static CPUCardStreamTX mCpuTX = null;//TX卡读/写
    private static CPUCardStreamZR mCpuZR = null;//ZR卡读/写

    private byte onResetByte442[] = {(byte) 0x63, (byte) 0x03};//442
    private byte onResetByteRed[] = {(byte) 0x63, (byte) 0x02};//102
    private byte onResetByteWhite[] = {(byte) 0x63, (byte) 0x00};//24
    /**
     * Its hex-string form is sent through htxxSendApduLogic at the start of WriteCPUCommonFile.
     */
    private byte offReset[] = {(byte) 0x6E, (byte) 0x00};//下电

    /**
     * Timeout for the logic-card send in WriteCPUCommonFile; it equals the fixed 3000 that
     * getCPUCardFactory passes to each probe.
     */
    private int waitTime = 3000;

    /**
     * Private so the only instance is the one held by DeviceObjectUtil.
     */
    private DeviceOfHTXX() {
    }

    /**
     * If any of the three helpers is null, all three are rebuilt, not only the missing one; later
     * calls skip creation and return the same instance.
     */
    public static final DeviceOfHTXX getInstance() {
        if (mCpuCN == null || mCpuTX == null || mCpuZR == null) {
            // Reading DeviceObjectUtil.INSTANCE here triggers holder-class initialization, so each
            // helper receives the exact object this method returns.
            mCpuCN = new CPUCardStreamCN(DeviceObjectUtil.INSTANCE);
            mCpuTX = new CPUCardStreamTX(DeviceObjectUtil.INSTANCE);
            mCpuZR = new CPUCardStreamZR(DeviceObjectUtil.INSTANCE);
        }
        return DeviceObjectUtil.INSTANCE;
    }

    /**
     * Holder idiom: the JVM initializes this nested class on first access, which creates INSTANCE
     * lazily and only once.
     */
    private static class DeviceObjectUtil {
        private static final DeviceOfHTXX INSTANCE = new DeviceOfHTXX();
    }

    @Override
    public boolean InitDevice(Context context) {
        // Only fetches the proxy singleton for the given context; nothing here connects, and the
        // method reports true in every case.
        mPeripheralProxy = PeripheralProxy.getInstance(context);
        return true;
    }

    @Override
    public void CloseDevice() {
        // The card is deactivated before the link is dropped; the reverse order would leave no
        // connection to carry the deactivate command.
        mPeripheralProxy.CardDeActive();
        mPeripheralProxy.disConnectDevice();
    }

    @Override
    public String GetTerminalID() {
        // Returns a fixed twelve-zero string whatever reader is attached; GetTerminalIDEx returns
        // the same value.
        return "000000000000";
    }

    @Override
    public String GetTerminalIDEx() {
        return "000000000000";
    }

    @Override
    public boolean CardTesting() {
        return mPeripheralProxy.CardTesting();
    }

    private byte checkCard(byte[] bCardReset) {
        return (byte) 0xff;
    }

    @Override
    public boolean CheckCard24() {
        return mPeripheralProxy.CheckCard24();
    }

    @Override
    public boolean ReadDataOf24Card(int nAddr, int nDataLen, byte[] dataR) {
        return mPeripheralProxy.ReadDataOf24Card(nAddr, nDataLen, dataR);
    }

    @Override
    public boolean WriteDataOf24Card(int nAddr, int nDataLen, byte[] dataW) {
        return mPeripheralProxy.WriteDataOf24Card(nAddr, nDataLen, dataW);
    }

    @Override
    public boolean CheckCard442() {
        return mPeripheralProxy.CheckCard442();
    }

    @Override
    public boolean ReadDataOf442Card(int nAddr, int nDataLen, byte[] bData) {
        return mPeripheralProxy.ReadDataOf442Card(nAddr, nDataLen, bData);
    }

    @Override
    public boolean WriteDataOf442Card(int nAddr, int nDataLen, byte[] bData) {
        return mPeripheralProxy.WriteDataOf442Card(nAddr, nDataLen, bData);
    }

    @Override
    public boolean ReadCounter(byte[] iData) {
        return mPeripheralProxy.ReadCounter(iData);
    }

    @Override
    public boolean VerifyPSW(int nKeyLen, byte[] bKey) {
        return mPeripheralProxy.VerifyPSW(nKeyLen, bKey);
    }

    @Override
    public boolean UpdatePSW(int nKeyLen, byte[] bKey) {
        return mPeripheralProxy.UpdatePSW(nKeyLen, bKey);
    }

    @Override
    public boolean CheckCard102() {
        return mPeripheralProxy.CheckCard102();
    }

    @Override
    public boolean ReadDataOf102Card(int iSecNo, int iAddr, int len, byte[] dataBuff) {
        return mPeripheralProxy.ReadDataOf102Card(iSecNo, iAddr, len, dataBuff);
    }

    @Override
    public boolean WriteDataOf102Card(int iSecNo, int iAddr, int len, byte[] dataBuff) {
        return mPeripheralProxy.WriteDataOf102Card(iSecNo, iAddr, len, dataBuff);
    }

    @Override
    public boolean Verify102UserKey(int len, byte[] bKey) {
        return mPeripheralProxy.Verify102UserKey(len, bKey);
    }

    @Override
    public boolean Update102UserKey(int len, byte[] bKey) {
        return mPeripheralProxy.Update102UserKey(len, bKey);
    }

    @Override
    public boolean GetEzKey(int iSecNo, int len, byte[] bKey) {
        return mPeripheralProxy.GetEzKey(iSecNo, len, bKey);
    }

    @Override
    public boolean Verify102EzKey(int iSecNo, int len, byte[] bKey) {
        return mPeripheralProxy.Verify102EzKey(iSecNo, len, bKey);
    }

    @Override
    public boolean EarseEzData(int iSecNo, int iAddr, int len) {
        return mPeripheralProxy.EarseEzData(iSecNo, iAddr, len);
    }

    @Override
    public boolean CheckCard1608() {
        return mPeripheralProxy.CheckCard1608();
    }

    @Override
    public boolean ReadDataOf1608Card(int iSecNo, int iSecAddr, int nLen, byte[] dataOut) {
        return mPeripheralProxy.ReadDataOf1608Card(iSecNo, iSecAddr, nLen, dataOut);
    }

    @Override
    public boolean WriteDataOf1608Card(int iSecNo, int iSecAddr, int nLen, byte[] dataIn) {
        return mPeripheralProxy.WriteDataOf1608Card(iSecNo, iSecAddr, nLen, dataIn);
    }

    @Override
    public boolean Verify1608ReadKey(int iSecNo, int keyLen, byte[] KeyBytes) {
        return mPeripheralProxy.Verify1608ReadKey(iSecNo, keyLen, KeyBytes);
    }

    @Override
    public boolean Verify1608WriteKey(int iSecNo, int keyLen, byte[] KeyBytes) {
        return mPeripheralProxy.Verify1608WriteKey(iSecNo, keyLen, KeyBytes);
    }

    @Override
    public boolean Get1608ConfigZoneData(int iSecAddr, int nLen, byte[] dataOut) {
        return mPeripheralProxy.Get1608ConfigZoneData(iSecAddr, nLen, dataOut);
    }

    /**
     * Probes the inserted card by sending SELECT commands in a fixed order and returns the number
     * of the first one that ends in 9000. The result is 1 to 4, or 0 when no select succeeds.
     * Example: if the DF01 select returns 6A82 and the 3F02 select returns 9000, the result is 2
     * and the last two probes are never sent.
     */
    @Override
    public int getCPUCardFactory() {
        // 依次选择各类卡的应用目录，以选择成功的目录判断卡片类型
        int intCPU = 0;
        String re;
        // Each probe uses the CPU send path with timeout 3000 and non-transparent mode. A
        // disconnected reader yields null, which counts as a failed select.
        re = htxxSendApduCPU("00A4000002DF01", 3000, false);
        if (SelectCardOK(re)) {
            intCPU = 1;
        } else {
            re = htxxSendApduCPU("00A40000023F02", 3000, false);
            if (SelectCardOK(re)) {
                intCPU = 2;
            } else {
                re = htxxSendApduCPU("00A40000023F01", 3000, false);
                if (SelectCardOK(re)) {
                    intCPU = 3;
                } else {
                    // Selects by DF name (P1 = 04) with a 16-byte name instead of the 2-byte file
                    // IDs used by the earlier probes.
                    re = htxxSendApduCPU("00A4040010424A47415347464350554B414249414F", 3000, false);
                    if (SelectCardOK(re)) {
                        intCPU = 4;
                    }
                }
            }
        }
        return intCPU;
    }

    /**
     * Checks the status word at the end of a hex response. "...9000" passes, while "6A82", "" and
     * null fail; strings shorter than four characters are rejected before substring so it cannot
     * throw.
     */
    private boolean SelectCardOK(String re) {
        return ((re != null) && !re.equals("") &&
                (re.length() >= 4) &&
                re.substring(re.length() - 4).equals("9000"));
    }

    @Override
    public boolean CheckCardCPU() {
        return mPeripheralProxy.CheckCardCpu();
    }

    @Override
    public String ResetCPUCard(Handler mhWnd) {
        // The Handler argument is ignored and the proxy receives null, so reset progress is never
        // posted to the caller.
        return mPeripheralProxy.ResetCPUCard(null);
    }

    @Override
    public String SendApdu(String apdu, int nOverTime, boolean isUnvarnishedSend) {
        // Goes through htxxSendApduCPU, so a disconnected reader or any send exception gives null
        // instead of an exception.
        return htxxSendApduCPU(apdu, nOverTime, isUnvarnishedSend);
    }

    @Override
    public Hashtable<String, String> ReadCPUCardInfo(Handler mhWnd) {
        Hashtable<String, String> mapReadCardData = null;
        try {
            // Reads card data through the ZR helper. On CardException the exception message is
            // posted to mhWnd and null is returned.
            mapReadCardData = mCpuZR.ReadCPUCardInfo();
        } catch (CardException e) {
            EnumECode.postMessageToWnd(mhWnd, EnumECode.setUNDDesc(e.getMessage()));
        }
        return mapReadCardData;
    }

    @Override
    public String InitWriteCPUCardGas(Handler mhWnd, int GASNum, String TerminalID) {
        // Boxes and unboxes GASNum; the value reaching the helper is unchanged.
        int nGasCount = Integer.valueOf(GASNum);
        String mWriteInfo = null;
        try {
            mWriteInfo = mCpuZR.InitWriteCPUCardGas(nGasCount, TerminalID);
        } catch (CardException e) {
            EnumECode.postMessageToWnd(mhWnd, EnumECode.setUNDDesc(e.getMessage()));
        }
        return mWriteInfo;
    }

    @Override
    public int WriteCPUCardGas(Handler mhWnd, String mDateMac2, String mWriteCardKey, String mNewGasRandom) {
        // 999 remains the result only when the helper throws; otherwise the helper's own return
        // code is passed back.
        int nRtnWriteCode = 999;
        try {
            nRtnWriteCode = mCpuZR.WriteCPUCardGas(mDateMac2, mWriteCardKey, mNewGasRandom);
        } catch (CardException e) {
            EnumECode.postMessageToWnd(mhWnd, EnumECode.ECHG_CPU_WRITE_EXCEPTION);
        }
        return nRtnWriteCode;
    }

    @Override
    public boolean WriteCPUCommonFile(Handler mhWnd, int nOffset, String data, String WriteCardKey) {
        boolean bCommonRtn = false;
        try {
            // Sends the offReset command before the common-file write and ignores its response.
            // Because htxxSendApduLogic returns null instead of throwing, a failed send here does
            // not stop the write attempt.
            htxxSendApduLogic(ByteUtil.hexToStr(offReset), waitTime, false);
            mCpuZR.WriteCommonFile(nOffset, data, WriteCardKey);
            bCommonRtn = true;
        } catch (CardException e) {
            EnumECode.postMessageToWnd(mhWnd, EnumECode.EISS_CPU_NOTWRITE15);
        }
        return bCommonRtn;
    }

    @Override
    public boolean GetCDNAndRandom(Handler mhWnd, String[] strCSN) {
        boolean bCDNRtn = false;
        try {
            String mCsnRandom = mCpuZR.getCDNAndRandom();
            // The caller must pass an array of length at least one; the CSN-and-random string goes
            // into element 0, and an empty array would throw outside the CardException catch.
            strCSN[0] = mCsnRandom;
            bCDNRtn = true;
        } catch (CardException e) {
            EnumECode.postMessageToWnd(mhWnd, EnumECode.EISS_CPU_CSN);
        }
        return bCDNRtn;
    }

    @Override
    public boolean WriteCPU0AFile(Handler mhWnd, int backfillAddr, String datas, String mOldKey) {
        boolean b0ARtn = false;
        try {
            // true is returned only if Write0AFile completes without CardException; any failure
            // posts EISS_CPU_WRITE0A.
            mCpuZR.Write0AFile(backfillAddr, datas, mOldKey);
            b0ARtn = true;
        } catch (CardException e) {
            EnumECode.postMessageToWnd(mhWnd, EnumECode.EISS_CPU_WRITE0A);
        }
        return b0ARtn;
    }

    @Override
    public int GetBalance(Handler mhWnd) {
        int nBalance = 0;
        try {
            // Integer division by 100 truncates: a card value of 12345 becomes 123. A failure also
            // returns 0, which callers cannot tell apart from a zero balance except by the Handler
            // message.
            nBalance = mCpuZR.getBalance() / 100;
        } catch (CardException e) {
            EnumECode.postMessageToWnd(mhWnd, EnumECode.ECHG_CPU_WRITE_CORRECT_ERR);
        }
        return nBalance;
    }

    @Override
    public String GetPayRandom(Handler mhWnd) {
        String strRandom = "";
        try {
            // On CardException the empty string from the initializer is returned and
            // ECHG_CPU_WRITE_CORRECT_ERR is posted, the same code GetBalance uses.
            strRandom = mCpuZR.getPayRandom();
        } catch (CardException e) {
            EnumECode.postMessageToWnd(mhWnd, EnumECode.ECHG_CPU_WRITE_CORRECT_ERR);
        }
        return strRandom;
    }

    @Override
    public Hashtable<String, String> CNQLReadCardInfo(Handler mhWnd) {
        Hashtable<String, String> mapReadCardData = null;
        try {
            // CN-helper counterpart of ReadCPUCardInfo, with the same null-on-failure contract.
            mapReadCardData = mCpuCN.cnqlReadCardInfo();
        } catch (CardException e) {
            EnumECode.postMessageToWnd(mhWnd, EnumECode.setUNDDesc(e.getMessage()));
        }
        return mapReadCardData;
    }

    @Override
    public boolean CNQLWriteCardInfo(Handler mhWnd, String DAMK, String strKeyMac2, String ASJEBytes) {
        boolean bWriteRtn = false;
        try {
            // true means the helper returned without CardException; the helper gives no other
            // result back here.
            mCpuCN.cnqlWriteCardInfo(DAMK, strKeyMac2, ASJEBytes);
            bWriteRtn = true;
        } catch (CardException e) {
            EnumECode.postMessageToWnd(mhWnd, EnumECode.setUNDDesc(e.getMessage()));
        }
        return bWriteRtn;
    }

    @Override
    public Hashtable<String, String> CNJEReadCardInfo(Handler mhWnd) {
        Hashtable<String, String> mapReadCardData = null;
        try {
            mapReadCardData = mCpuCN.cnjeReadCardInfo();
        } catch (CardException e) {
            EnumECode.postMessageToWnd(mhWnd, EnumECode.setUNDDesc(e.getMessage()));
        }
        return mapReadCardData;
    }

    @Override
    public boolean CNJEWriteCardInfo(Handler mhWnd, int amount, String terminalID, String DAMK, String loadKey, String tradeDate, String tradeTime) {
        boolean bWriteRtn = false;
        try {
            // The amount, terminal ID, keys, date and time are passed through unchanged;
            // conversion and MAC work happen inside the CN helper.
            mCpuCN.cnjeWriteCardInfo(amount, terminalID, DAMK, loadKey, tradeDate, tradeTime);
            bWriteRtn = true;
        } catch (CardException e) {
            EnumECode.postMessageToWnd(mhWnd, EnumECode.setUNDDesc(e.getMessage()));
        }
        return bWriteRtn;
    }

    @Override
    public Hashtable<String, String> TXQLReadCardInfo(Handler mhWnd) {
        Hashtable<String, String> mapReadCardData = null;
        try {
            // Same pattern as the CN readers but backed by the TX helper.
            mapReadCardData = mCpuTX.txqlReadCardInfo();
        } catch (CardException e) {
            EnumECode.postMessageToWnd(mhWnd, EnumECode.setUNDDesc(e.getMessage()));
        }
        return mapReadCardData;
    }

    @Override
    public boolean TXQLWriteCardInfo(Handler mhWnd, int amount, String terminalID, String DAMK, String loadKey, String tradeDate, String tradeTime) {
        boolean bWriteRtn = false;
        try {
            // Same parameters and false-on-failure contract as CNJEWriteCardInfo, routed to the TX
            // helper.
            mCpuTX.txqlWriteCardInfo(amount, terminalID, DAMK, loadKey, tradeDate, tradeTime);
            bWriteRtn = true;
        } catch (CardException e) {
            EnumECode.postMessageToWnd(mhWnd, EnumECode.setUNDDesc(e.getMessage()));
        }
        return bWriteRtn;
    }

    @Override
    public Hashtable<String, String> TXJEReadCardInfo(Handler mhWnd) {
        Hashtable<String, String> mapReadCardData = null;
        try {
            // Returns the TX helper's table, or null after posting the exception message.
            mapReadCardData = mCpuTX.txjeReadCardInfo();
        } catch (CardException e) {
            EnumECode.postMessageToWnd(mhWnd, EnumECode.setUNDDesc(e.getMessage()));
        }
        return mapReadCardData;
    }

    @Override
    public boolean TXJEWriteCardInfo(Handler mhWnd, int amount, String terminalID, String DAMK, String loadKey, String tradeDate, String tradeTime) {
        boolean bWriteRtn = false;
        try {
            // Same parameters and false-on-failure contract as TXQLWriteCardInfo, routed to the TX
            // helper's JE write.
            mCpuTX.txjeWriteCardInfo(amount, terminalID, DAMK, loadKey, tradeDate, tradeTime);
            bWriteRtn = true;
        } catch (CardException e) {
            EnumECode.postMessageToWnd(mhWnd, EnumECode.setUNDDesc(e.getMessage()));
        }
        return bWriteRtn;
    }

    /**
     * 发送CPU APDU
     *
     * @param apdu              指令
     * @param nOverTime         超时时间
     * @param isUnvarnishedSend 是否透传
     * @return 卡片响应，设备未连接或出错时为null
     */
    public String htxxSendApduCPU(String apdu, int nOverTime, boolean isUnvarnishedSend) {
        String recv = null;
        // The early return fires only when a proxy exists but is disconnected. With a null proxy,
        // the call below throws NullPointerException, which the catch turns into a null result.
        if (mPeripheralProxy != null && !mPeripheralProxy.isConnected()) {
            return null;
        }
        try {
            recv = mPeripheralProxy.SendAPDUCardCpu(apdu, nOverTime, isUnvarnishedSend);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return recv;
    }

    /**
     * 发送逻辑加密卡APDU
     *
     * @param apdu              指令
     * @param nOverTime         超时时间
     * @param isUnvarnishedSend 是否透传
     * @return 卡片响应，设备未连接或出错时为null
     */
    public String htxxSendApduLogic(String apdu, int nOverTime, boolean isUnvarnishedSend) {
        String recv = null;
        if (mPeripheralProxy != null && !mPeripheralProxy.isConnected()) {
            return null;
        }
        try {
            // Uses the same proxy method as htxxSendApduCPU, so the logic and CPU paths send
            // commands identically and differ only in name.
            recv = mPeripheralProxy.SendAPDUCardCpu(apdu, nOverTime, isUnvarnishedSend);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return recv;
    }
}
