/*
 * Polls the card readers for a magnetic stripe, ICC, PICC or M1 card and reports the first one
 * found to an EMV core event listener. The flags set by the constructors or setters decide which
 * readers detect opens, which ones the polling thread checks, and which ones stopDetect closes.
 * detect returns at once, and the search runs on its own thread until a card is found, the timeout
 * in seconds passes, or remove is called. The thread never closes readers; the caller does that
 * with stopDetect.
 */
package com.tormerix.services;

import com.tormerix.log.LogUtil;
import com.tormerix.utils.GlobalTransData;
import com.pos.sdk.cardreader.PosCardReaderManager;
import com.pos.sdk.cardreader.PosIccCardReader;
import com.pos.sdk.cardreader.PosMagCardReader;
import com.pos.sdk.cardreader.PosMifareCardReader;
import com.pos.sdk.cardreader.PosPiccCardReader;
import com.pos.sdk.emvcore.PosEmvCoreManager;

public class CardReader {

    private boolean ifMagCard = false; // 此变量用于设置是否支持磁条卡
    private boolean ifIccCard = false; // 此变量用于设置是否支持ICC卡
    private boolean ifPiccCard = false; // 此变量用于设置是否支持PICC卡
    private boolean ifM1Card = false; // 此变量用于设置是否支持M1卡
    private long beginTime = 0;// 寻卡开始时间
    private int timeout = 60;// 寻卡超时时间（默认60s）

    private PosMagCardReader magCardReader = null; // 磁条卡读卡器
    private PosIccCardReader iccCardReader = null;
    private PosPiccCardReader piccCardReader = null;
    private PosMifareCardReader mifareCardReader = null;
    /**
     * Listener from the latest detect call; the polling thread reports the detected card type to
     * it.
     */
    private PosEmvCoreManager.EventListener listener = null;

    /**
     * Volatile because remove sets it on the caller's thread while the polling thread reads it on
     * each pass.
     */
    private volatile boolean ifStop = false;

    /**
     * 默认无参构造函数 默认无参构造函数，此类型需要用户在之后用set接口设置支持的卡片类型
     */
    public CardReader(){
        this.ifMagCard = false;
        this.ifIccCard = false;
        this.ifPiccCard = false;
        this.ifM1Card = false;
        this.ifStop = false;
        // All four readers are fetched using the context held in GlobalTransData, which is read at
        // construction.
        magCardReader = PosCardReaderManager.getDefault(GlobalTransData.getInstance().mContext).getMagCardReader();
        iccCardReader = PosCardReaderManager.getDefault(GlobalTransData.getInstance().mContext).getIccCardReader();
        piccCardReader = PosCardReaderManager.getDefault(GlobalTransData.getInstance().mContext).getPiccCardReader();
        mifareCardReader = PosCardReaderManager.getDefault(GlobalTransData.getInstance().mContext).getMifareCardReader();
    }

    /**
     * 构造函数 以boolean类型的参数指定寻卡的类型。
     *
     * @param ifMag
     *            true表示允许寻磁条卡，false表示不允许寻磁条卡。
     * @param ifIcc
     *            true表示允许寻ICC卡，false表示不允许寻ICC卡。
     * @param ifPicc
     *            true表示允许寻PICC卡，false表示不允许寻PICC卡。
     * @param ifM1
     *            true表示允许寻M1卡，false表示不允许寻M1卡。
     */
    public CardReader(boolean ifMag, boolean ifIcc, boolean ifPicc,
                      boolean ifM1) {
        this.ifMagCard = ifMag;
        this.ifIccCard = ifIcc;
        this.ifPiccCard = ifPicc;
        this.ifM1Card = ifM1;
        this.ifStop = false;
        magCardReader = PosCardReaderManager.getDefault(GlobalTransData.getInstance().mContext).getMagCardReader();
        iccCardReader = PosCardReaderManager.getDefault(GlobalTransData.getInstance().mContext).getIccCardReader();
        piccCardReader = PosCardReaderManager.getDefault(GlobalTransData.getInstance().mContext).getPiccCardReader();
        mifareCardReader = PosCardReaderManager.getDefault(GlobalTransData.getInstance().mContext).getMifareCardReader();
    }

    /**
     * 构造函数 以boolean类型的参数指定寻卡的类型，并指定寻卡超时时间。
     *
     * @param ifMag
     *            true表示允许寻磁条卡，false表示不允许寻磁条卡。
     * @param ifIcc
     *            true表示允许寻ICC卡，false表示不允许寻ICC卡。
     * @param ifPicc
     *            true表示允许寻PICC卡，false表示不允许寻PICC卡。
     * @param ifM1
     *            true表示允许寻M1卡，false表示不允许寻M1卡。
     * @param timeout
     *            设置寻卡超时时间，单位为s（秒）。
     */
    public CardReader(boolean ifMag, boolean ifIcc, boolean ifPicc,
                      boolean ifM1, int timeout) {
        this.ifMagCard = ifMag;
        this.ifIccCard = ifIcc;
        this.ifPiccCard = ifPicc;
        this.ifM1Card = ifM1;
        this.timeout = timeout;
        this.ifStop = false;
        magCardReader = PosCardReaderManager.getDefault(GlobalTransData.getInstance().mContext).getMagCardReader();
        iccCardReader = PosCardReaderManager.getDefault(GlobalTransData.getInstance().mContext).getIccCardReader();
        piccCardReader = PosCardReaderManager.getDefault(GlobalTransData.getInstance().mContext).getPiccCardReader();
        mifareCardReader = PosCardReaderManager.getDefault(GlobalTransData.getInstance().mContext).getMifareCardReader();
    }

    public int getTimeout() {
        return timeout;
    }

    /**
     * The polling thread reads timeout on each pass, so a change during detection moves the
     * deadline measured from beginTime.
     */
    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    /**
     * 设置磁条卡是否可寻
     *
     * @param ifMag
     *            true表示允许寻磁条卡，false表示不允许寻磁条卡。
     */
    public void setMag(boolean ifMag) {
        LogUtil.si(this.getClass(), "设置支持磁条卡");
        this.ifMagCard = ifMag;
    }

    /**
     * 设置ICC卡是否可寻
     *
     * @param ifIcc
     *            true表示允许寻ICC卡，false表示不允许寻ICC卡。
     */
    public void setIcc(boolean ifIcc) {
        LogUtil.si(this.getClass(), "设置支持IC卡");
        this.ifIccCard = ifIcc;
    }

    /**
     * 设置PICC卡是否可寻
     *
     * @param ifPicc
     *            true表示允许寻PICC卡，false表示不允许寻PICC卡。
     */
    public void setPicc(boolean ifPicc) {
        LogUtil.si(this.getClass(), "设置支持PICC卡");
        this.ifPiccCard = ifPicc;
    }

    /**
     * 设置M1卡是否可寻
     *
     * @param ifM1
     *            true表示允许寻M1卡，false表示不允许寻M1卡。
     */
    public void setM1(boolean ifM1) {
        LogUtil.si(this.getClass(), "设置支持M1卡");
        this.ifM1Card = ifM1;
    }

    /**
     *
     * @param listen 事件监听listener
     * @return int 0代表正确，其他为错误
     */
    public int detect(PosEmvCoreManager.EventListener listen) {
        listener = listen;

        // With no type enabled, the magnetic, ICC and PICC flags are switched on but M1 stays off;
        // these flags persist for later detect and stopDetect calls.
        if (!this.ifMagCard && !this.ifIccCard && !this.ifPiccCard
                && !this.ifM1Card) {
            LogUtil.si(this.getClass(), "没有需要寻的卡，使用默认选项");
            this.ifMagCard = true;
            this.ifIccCard = true;
            this.ifPiccCard = true;
        }
        // Clearing ifStop here means a remove made before detect has no effect on this search.
        this.ifStop = false;
        beginTime = System.currentTimeMillis();
        if (ifMagCard) {
            LogUtil.si(this.getClass(), "打开mag");
            magCardReader.open();
        }
        if (ifIccCard) {
            LogUtil.si(this.getClass(), "打开icc");
            iccCardReader.open();
        }
        if (ifPiccCard) {
            LogUtil.si(this.getClass(), "打开picc");
            piccCardReader.open();
        }
        if (ifM1Card) {
            LogUtil.si(this.getClass(), "打开m1");
            mifareCardReader.open();
        }
        // Each pass checks the enabled readers in the order magnetic, ICC, PICC, M1 and stops at
        // the first detect that returns 0, reporting type codes 4, 1, 2 and 8. With timeout 60,
        // the loop runs until more than 60000 ms have passed. A timeout or remove ends the loop
        // with no callback.
        new Thread(new Runnable() {
            @Override
            public void run() {
                while (!isTimeout(beginTime, timeout * 1000)) {
                    if (ifStop) {
                        //用户结束动作
                        break;
                    }
                    if (ifMagCard) {
                        int magret = magCardReader.detect();
                        if (magret == 0) {
                            LogUtil.si(this.getClass(), "检测到磁条卡");
                            listener.onCardDetected(null, 4);
                            break;
                        }
                    }
                    if (ifIccCard) {
                        int iccret = iccCardReader.detect();
                        if (iccret == 0) {
                            LogUtil.si(this.getClass(), "检测到ICC卡");
                            listener.onCardDetected(null, 1);
                            break;
                        }
                    }
                    if (ifPiccCard) {
                        int piccret = piccCardReader.detect();
                        if (piccret == 0) {
                            LogUtil.si(this.getClass(), "检测到PICC卡");
                            listener.onCardDetected(null, 2);
                            break;
                        }
                    }
                    if (ifM1Card) {
                        int m1ret = mifareCardReader.detect();
                        if (m1ret == 0) {
                            LogUtil.si(this.getClass(), "检测到M1卡");
                            listener.onCardDetected(null, 8);
                            break;
                        }
                    }
                }
            }
        }).start();
        // Always 0, returned before any card is found; results arrive only through the listener.
        return 0;
    }

    /**
     * Closes only the readers whose flags are set at call time; the PICC reader gets removeCard
     * before close.
     */
    public void stopDetect() {
        if (ifMagCard) {
            LogUtil.si(this.getClass(), "关闭mag");
            magCardReader.close();
        }
        if (ifIccCard) {
            LogUtil.si(this.getClass(), "关闭icc");
            iccCardReader.close();
        }
        if (ifPiccCard) {
            LogUtil.si(this.getClass(), "关闭picc");
            piccCardReader.removeCard();
            piccCardReader.close();
        }
        if (ifM1Card) {
            LogUtil.si(this.getClass(), "关闭m1");
            mifareCardReader.close();
        }
    }

    /**
     * 获取磁条卡指定磁道的数据。
     *
     * @param track 磁道
     * @return byte[] 磁道数据
     */
    public byte[] getMagData(int track) {
        return magCardReader.getTraceData(track);
    }

    /**
     * Ends the polling loop at its next pass; the readers stay open until stopDetect.
     */
    public void remove() {
        this.ifStop = true;
    }

    /**
     * True once strictly more than timeout milliseconds have passed since beginTime.
     */
    private boolean isTimeout(long beginTime, int timeout){
        return (System.currentTimeMillis()-beginTime > timeout);
    }
}
