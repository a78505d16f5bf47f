/*
 * Charges a 442-type IC card whose data is taken from address 8 onward. StartCharge checks the
 * card's counter, reads 248 bytes into hex text, and posts a charge request with this object as
 * listener. When onHttpResponse has accepted the reply, it writes the returned data back and may
 * change the card password. In this class only the response callback fills mLogicWriteInfo,
 * m_keyOne, m_keyTwo and mWriteLogId and raises mbGetWriteInfoOK, so WriteCardData depends on it
 * having run. In StartCharge the charge request is followed by a notice request carrying the write
 * result, and failures are posted to mhWnd as EnumECode messages.
 */
package com.lantafen.vender;

import com.lantafen.utils.UtilsBeanCharge;
import com.lantafen.utils.UtilsCard;
import com.lantafen.utilsEnum.EnumECode;

import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 442卡充值
 *
 */
public class Utils442CardOfCY extends AbsChargeCardOfLogic implements IHttpListener {

    private static final String TAG = "ZZCY442Card";

    //密钥1
    private String m_keyOne = "";
    //密钥2
    private String m_keyTwo = "";

    public Utils442CardOfCY(UtilsBeanCharge object) {
        super(object);
    }


    @Override
    public boolean StartCharge() {
        boolean bChargeRtn = false;

        // Each check can break out of the do/while(false); a failure before the charge request
        // means no request and no notice are sent.
        do {
            //判断IC卡是否有效
            if (!IsCardAvailable()) {
                break;
            }
            //读IC卡
            if (!ReadCardData()) {
                break;
            }
            //充值信息（读卡）完成
            //发出充值请求
            sendChargeRequest(getPostObject(), this);
            //如果充值的写卡信息正常
            if (mbGetWriteInfoOK) {
                bChargeRtn = WriteCardData();
            }
            //发出通知请求
            sendNoticeRequest(getNoticeObject(bChargeRtn));
        } while (false);
        return bChargeRtn;
    }

    /**
     * 判断IC卡是否可用
     * @return 结果
     */
    public boolean IsCardAvailable() {
        boolean result = false;
        byte[] bCounter = new byte[1];
        do {
            // ReadCounter fills one byte; a failed read or a zero counter stops the charge before
            // reading data.
            if (!mOpCard.ReadCounter(bCounter)) {
                EnumECode.postMessageToWnd(mhWnd, EnumECode.ECHG_442_READ_ERR_COUNTER_FAILED);
                break;
            }
            // Only exactly zero is treated as locked; any nonzero byte passes.
            if (bCounter[0] == 0x00) {
                EnumECode.postMessageToWnd(mhWnd, EnumECode.ECHG_442_CARD_LOCKED);
                break;
            }
            result = true;
        } while (false);
        return result;
    }

    /**
     * 读卡
     *
     * @return 卡片读取情况
     */
    public boolean ReadCardData() {
        boolean result = false;
        byte[] readBufferOne = new byte[120];
        byte[] readBufferTwo = new byte[128];
        byte[] readBufferTotal = new byte[120 + 128];

        do {
            // Addresses 0–7 are skipped; this reads 8–127, and the next call reads 128–255.
            if (!mOpCard.ReadDataOf442Card(8, 120, readBufferOne)) {
                EnumECode.postMessageToWnd(mhWnd, EnumECode.ECHG_442_READ_FAILED);
                break;
            }

            if (!mOpCard.ReadDataOf442Card(128, 128, readBufferTwo)) {
                EnumECode.postMessageToWnd(mhWnd, EnumECode.ECHG_442_READ_FAILED);
                break;
            }

            System.arraycopy(readBufferOne, 0, readBufferTotal, 0, readBufferOne.length);
            // Every card address a ends up at buffer index a − 8, so 8→0, 127→119, 128→120 and
            // 255→247, and the 248 bytes form one unbroken range.
            System.arraycopy(readBufferTwo, 0, readBufferTotal, readBufferOne.length, readBufferTwo.length);
            // If either read above failed, mLogicReadInfo keeps its previous value.
            mLogicReadInfo = new String(UtilsCard.byteToHexStringWOT(readBufferTotal).getBytes());
            result = true;
        } while (false);

        return result;
    }

    /**
     * 写卡
     *
     * @return 卡片写卡情况
     */
    public boolean WriteCardData() {
        boolean result = false;
        do {
            byte[] bWriteCardData = UtilsCard.hexString2HexBytes(mLogicWriteInfo.trim());
            // The threshold is 256, not 248, because the write layout below indexes up to byte
            // 255.
            if (bWriteCardData == null || bWriteCardData.length < 256) {
                EnumECode.postMessageToWnd(mhWnd, EnumECode.ECHG_442_WRITE_ILLEGAL);
                break;
            }
            byte[] bKeyOne = UtilsCard.hexString2HexBytes(m_keyOne.trim());
            // The key checks reject only a null decode; key length is left to VerifyPSW and
            // UpdatePSW.
            if (bKeyOne == null) {
                EnumECode.postMessageToWnd(mhWnd, EnumECode.ECHG_442_WRITE_ILLEGAL);
                break;
            }
            byte[] bKeyTwo = UtilsCard.hexString2HexBytes(m_keyTwo.trim());
            if (bKeyTwo == null) {
                EnumECode.postMessageToWnd(mhWnd, EnumECode.ECHG_442_WRITE_ILLEGAL);
                break;
            }

            // The write data still uses a 256-byte layout, unlike the 248-byte read. Bytes 0–119
            // go to address 8 and bytes 128–255 to address 128, so bytes 120–127 are never
            // written. The array must decode to at least 256 bytes; shorter data is refused above.
            byte[] bWriteCardDataOne = new byte[120];
            byte[] bWriteCardDataTwo = new byte[128];
            System.arraycopy(bWriteCardData, 0, bWriteCardDataOne, 0,
                    120);
            System.arraycopy(bWriteCardData, 128, bWriteCardDataTwo, 0, 128);

            // key1 must be verified before either write; a failed verify stops with nothing
            // written.
            if (!mOpCard.VerifyPSW(3, bKeyOne)) {
                EnumECode.postMessageToWnd(mhWnd, EnumECode.ECHG_442_VERIFY_FAILED);
                break;
            }

            // The addresses and lengths match the two read ranges, so the write covers the same
            // 8–255 region that ReadCardData reads.
            if (!mOpCard.WriteDataOf442Card(8, 120, bWriteCardDataOne)) {
                EnumECode.postMessageToWnd(mhWnd, EnumECode.ECHG_442_WRITE_FAILED);
                break;
            }

            // If this write fails, addresses 8–127 have already been written and the method
            // returns false.
            if (!mOpCard.WriteDataOf442Card(128, 128, bWriteCardDataTwo)) {
                EnumECode.postMessageToWnd(mhWnd, EnumECode.ECHG_442_WRITE_FAILED);
                break;
            }

            // The keys are compared as decoded bytes after trimming; equal keys skip UpdatePSW. If
            // UpdatePSW fails, the data is already written, yet the method returns false without a
            // success message.
            if (!Arrays.equals(bKeyOne, bKeyTwo)) {
                if (!mOpCard.UpdatePSW(3, bKeyTwo)) {
                    EnumECode.postMessageToWnd(mhWnd, EnumECode.ECHG_442_CHANGE_FAILED);
                    break;
                }
            }

            // 写卡成功
            EnumECode.postMessageToWnd(mhWnd, EnumECode.CHARGE_SUCCEED);
            result = true;
        } while (false);

        return result;
    }

    @Override
    public void onHttpResponse(String response) {
        do {

            if (response == null) {
                EnumECode.postMessageToWnd(mhWnd, EnumECode.EC_SERVER_DATA_NULL);
                break;
            }

            try {
                JSONTokener jsonParser = new JSONTokener(response);
                JSONObject gasInfo = new JSONObject(jsonParser);

                // Status 1 carries the write data; any other status reports "msg", and a missing
                // key or bad JSON is caught as JSONException.
                int nStatus = gasInfo.getInt("status");
                switch (nStatus) {
                    case 1:
                        JSONObject data = gasInfo.getJSONObject("data");

                        mLogicWriteInfo = data.getString("toWriteOrdersAutoResult");
                        m_keyOne = data.getString("key1");
                        m_keyTwo = data.getString("key2");
                        mWriteLogId = data.getString("writeLogId");
                        // Raised only after all four getString calls succeed, so a reply missing
                        // any key leaves the flag unset by this response.
                        mbGetWriteInfoOK = true;
                        break;

                    default:
                        // A missing "msg" key throws here and is handled by the catch block.
                        String msg = gasInfo.getString("msg").trim();
                        if (msg == null || msg.equals("")) {
                            // 出现异常, 服务器的数据没有错误提示信息, 是一种异常数据
                            EnumECode.postMessageToWnd(mhWnd, EnumECode.EC_SERVER_DATA_ERROR);
                        } else {
                            // 出现错误, 打印错误码
                            EnumECode.postMessageToWnd(mhWnd, EnumECode.setUNDDesc(msg));
                        }
                        break;
                }
            } catch (JSONException e) {
                String msg = e.getMessage().trim();
                if (msg == null || msg.equals("")) {
                    EnumECode.postMessageToWnd(mhWnd, EnumECode.EC_JSON_ERROR);
                } else {
                    EnumECode.postMessageToWnd(mhWnd, EnumECode.setUNDDesc(e.getMessage()));
                }
            }
        } while (false);
    }

    @Override
    public void onHttpException(Exception e) {
        // An exception with no message maps to EC_SERVER_EXP; otherwise its text goes through
        // setUNDDesc.
        if (e.getMessage() == null || e.getMessage().equals("")) {
            EnumECode.postMessageToWnd(mhWnd, EnumECode.EC_SERVER_EXP);
        } else {
            EnumECode.postMessageToWnd(mhWnd, EnumECode.setUNDDesc(e.getMessage()));
        }
    }
}
