/*
 * Exposes contact IC card operations to JavaScript: presence check, reset, card info, APDU
 * exchange and a polling detect loop. Each call fetches the ICC reader from
 * PosCardReaderManager.getDefault(null) and returns an error code or null when it is missing. Card
 * presence is judged from BLEReader's ICC_Reset result, where -100 and 1 through 5 count as a
 * card. The isCardInster field is written only by the method of the same name.
 */
package com.ixreno.tormerix.services;

import android.content.Context;
import android.webkit.JavascriptInterface;

import com.ixreno.tormerix.base.application.BaseService;
import com.ixreno.tormerix.define.ApduResult;
import com.ixreno.tormerix.interfaces.OnDetectListener;
import com.ixreno.pos.sdk.blereader.BLEReader;
import com.ixreno.pos.sdk.card.PosCardInfo;
import com.ixreno.pos.sdk.cardreader.PosCardReaderInfo;
import com.ixreno.pos.sdk.cardreader.PosCardReaderManager;
import com.ixreno.pos.sdk.cardreader.PosIccCardReaderBLE;
import com.ixreno.pos.sdk.utils.PosByteArray;

import java.sql.Date;
import java.util.List;

public class CardBinder extends BaseService {
    private String nowCardString = "";
    private boolean isCardInster = false;
    private OnDetectListener callbacklistener = null;
    final byte slot = 0;
    /**
     * Not annotated, so JavaScript cannot call it; returns true without touching the reader.
     */
    public boolean selectCpu() {
        return true;
    }
    public CardBinder(Context context) {
        androidContext = context;
    }

    /**
     * 判断接触式卡是否存在;
     * @return  true:存在；false:不存在；
     */
    @JavascriptInterface
    public boolean isCardInster()
    {
        // Return value; it becomes true only when the reader opens after a card is seen.
        final boolean[] bissign = {false};
        int cardtype = BLEReader.getInstance().ICC_Reset(null,null); //判断接触IC卡是否存在
        int ret = -1010;
        // An ICC_Reset result of -100 or 1 through 5 means a card is present (ret 0); any other
        // value gives -1010.
        switch (cardtype)
        {
            case -100:
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:{
                ret=0;
            }break;
            default:{
                ret=-1010;
            }break;
        }
        if(ret != 0)
        {
            isCardInster = false;
        }else {
            // Runs at most once; the break gives an early exit when no reader is available.
            while (true)
            {
                PosIccCardReaderBLE cardReader = PosCardReaderManager.getDefault(null).getIccCardReader();
                if (cardReader == null) break;
                ret = cardReader.open();
                // One retry: a failed open is followed by close and a second open.
                if(ret != 0){
                    cardReader.close();
                    ret = cardReader.open();
                }
                if(ret != 0)
                {
                    isCardInster = false;
                }else
                {
                    isCardInster = true;
                    bissign[0] = true;
                }
                break;
            }
        }
        return bissign[0];
    }

    /**
     * 重置IC卡
     * @return  负数是失败
     */
    @JavascriptInterface
    public int resetCard()
    {
        int ret = -1;
        PosIccCardReaderBLE cardReader = PosCardReaderManager.getDefault(null).getIccCardReader();
        if (cardReader == null) {
            ret = -1;
        }else {
            // Passes the reader's reset code straight through; negative means failure.
            ret = cardReader.reset();
        }
        return ret;
    }

    /**
     * 获取接触式IC卡的信息
     * @param timeout_ms  暂时没有使用
     * @param cardInfo  返回卡的信息
     * @return
     *               0 : 成功
     *             -1  : 参数错误
     *             -2  : 获取IC卡reader失败
     *             -3  : 获取卡的信息失败
     */
    @JavascriptInterface
    public int getCardInfo(int timeout_ms, PosCardInfo cardInfo)
    {
        if(cardInfo == null)
            return -1;
        PosIccCardReaderBLE cardReader = PosCardReaderManager.getDefault(null).getIccCardReader();
        if (cardReader == null )
        {
            return -2;
        }

        PosCardReaderInfo cardReaderInfo = null;
        cardReaderInfo = cardReader.getCardReaderInfo();
        if(cardReaderInfo == null) return -3;

        cardInfo.mCategory = cardReaderInfo.mCategory;
        // Reader card type 2 becomes 0x00 and every other value becomes 0x01.
        if(cardReaderInfo.mCardType == 2){cardInfo.mCardType = 0x00;}
        else {cardInfo.mCardType = 0x01;}
        cardInfo.mCardChannel = cardReaderInfo.mCardChannel;
        if(cardReaderInfo.mSerialNum != null)
        {
            // The serial is copied, so later writes to the reader's array do not reach cardInfo. A
            // null serial leaves cardInfo's field as it was; the attribute below is handled the
            // same way.
            byte[] SerialNum = new byte[cardReaderInfo.mSerialNum.length];
            System.arraycopy(cardReaderInfo.mSerialNum,0,SerialNum,0,cardReaderInfo.mSerialNum.length);
            cardInfo.mSerialNum = SerialNum;
        }
        if(cardReaderInfo.mAttribute != null)
        {
            byte[] Attribute = new byte[cardReaderInfo.mAttribute.length];
            System.arraycopy(cardReaderInfo.mAttribute,0,Attribute,0,cardReaderInfo.mAttribute.length);
            cardInfo.mAttribute = Attribute;
        }
        return 0;
    }

    /**
     * 获取卡的信息列表，目前只包含接触式IC卡的信息
     * @param cardInfoList  返回所有卡信息的列表（集合）
     * @return
     *             0   : 成功
     *             -1  : 参数错误
     *             其他 : getCardInfo 的错误码
     */
    @JavascriptInterface
    public int getCardInfoList(List<PosCardInfo> cardInfoList)
    {
        int ret = -1;
        // Single pass: a null list gives -1; otherwise getCardInfo's code is returned, and the
        // card is appended only on 0.
        while (true)
        {
            if(cardInfoList == null)
                break;

            //获取接触卡信息
            PosCardInfo cardInfo = new PosCardInfo();
            ret = getCardInfo(0, cardInfo);
            if(ret==0)
            {
                cardInfoList.add(cardInfo);
                break;
            }

            break;
        }
        return ret;
    }

    /**
     * 移除卡，关闭接触式IC卡reader
     * @return  cardReader.close()的返回，找不到reader时返回-1
     */
    @JavascriptInterface
    public int removeCard()
    {
        int ret=-1;
        PosIccCardReaderBLE cardReader = PosCardReaderManager.getDefault(null).getIccCardReader();
        if (cardReader == null) {
            ret = -1;
        } else {
            ret = cardReader.close();
        }
        return ret;
    }

    /**
     * 监测是否有接触式IC卡存在
     * @param timeout_ms 超时时间
     * @param listener  回调
     */
    @JavascriptInterface
    public void openCPUAndDetect(long timeout_ms , OnDetectListener listener)
    {
        int ret = -1;
        callbacklistener = listener;
        // Closes any open reader first so the open below starts from a closed state.
        removeCard();
        PosIccCardReaderBLE cardReader = PosCardReaderManager.getDefault(null).getIccCardReader();

        if (cardReader == null ) {
            // ret is still -1 here, so that is the code passed to onError.
            if(listener != null){listener.onError(ret,"get IccCardReader failed");}
            return;
        }
        ret = cardReader.open();
        if(ret == 0) {
            // Only the millisecond values are used, to measure elapsed time.
            Date timestart =new Date(System.currentTimeMillis());
            Date timecur = new Date(System.currentTimeMillis());
            while (true)
            {
                int cardtype = BLEReader.getInstance().ICC_Reset(null,null);
                switch (cardtype)
                {
                    case -100:
                    case 1:
                    case 2:
                    case 3:
                    case 4:
                    case 5:{
                        ret=0;
                    }break;
                    default:{
                        ret=-1010;
                    }break;
                }
                // No card: sleep 100 ms, then compare elapsed time with timeout_ms. With a 1000 ms
                // timeout and instant reset calls, roughly eleven sleeps pass before cost exceeds
                // 1000 and onError(1) fires. The loop blocks the calling thread throughout.
                if(ret !=0)
                {
                    // An interrupt during the sleep is printed and polling continues.
                    try {
                        Thread.sleep(100);
                    }catch (Exception e)
                    {
                        e.printStackTrace();
                    }

                    timecur= new Date(System.currentTimeMillis());
                    long cost = timecur.getTime() - timestart.getTime();
                    if(cost > timeout_ms)
                    {
                        if(listener != null)
                            listener.onError(1, "Find card timeout");
                        break;
                    }else
                        continue;
                }
                // Once a card is seen, a reset result of 0 reports onSuccess(0) and any other
                // result reports onError(2); either way the loop ends.
                int rc = resetCard();
                if( rc != 0)
                {
                    if(listener != null)
                        listener.onError(2, "Find card error, reset failed");
                }
                else
                {
                    if(listener != null)
                        listener.onSuccess(0);
                }
                break;
            }
        }else
        {
            if(listener != null){listener.onError(-2, "open IccCardReader failed");}
        }
    }


    /**
     *
     * @param apdu  需要传给卡的Apdu
     * @return    apdu ，为空表 传输失败，否则可获取ApduResult对象中的所有信息
     */
    @JavascriptInterface
    public ApduResult transmitApduToCard(byte[] apdu)
    {
        if(apdu == null){
            return null;
        }
        PosIccCardReaderBLE cardReader = PosCardReaderManager.getDefault(null).getIccCardReader();
        if (cardReader == null ) {
            return null;
        }
        PosByteArray respAPDU = new PosByteArray();
        PosByteArray sw = new PosByteArray();
        // Any non-zero result from the reader yields null and no response.
        if (0 != cardReader.transmitApdu(apdu, respAPDU, sw))
        {
            return null;
        }
        // The setters receive the same response and status word that were passed to the
        // constructor.
        ApduResult apduResult = new ApduResult(respAPDU,sw);
        apduResult.setSw(sw);
        apduResult.setRep(respAPDU);
        return apduResult;
    }


    /**
     * 设置RF模块相关寄存器值，暂未实现
     * @param rfregA A型寄存器值
     * @param rfregB B型寄存器值
     */
    @JavascriptInterface
    public void setRFRegister(int rfregA, int rfregB)
    {

    }
}
