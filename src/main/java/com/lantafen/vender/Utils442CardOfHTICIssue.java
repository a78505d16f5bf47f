/*
 * Issues a 442 gas card. OpenCard checks the card counter, sends an open request with this object
 * as the listener, and writes the returned data if onHttpResponse has set mbGetWriteInfoOK by the
 * time the call returns. No card data is read first and no notice is sent. WriteCardData verifies
 * with the fixed mKeyOriginal, writes 0x60 bytes at 0x20, and then changes the password to the
 * server's key when the two differ. Failures post an EnumECode message to mhWnd and return false.
 */
package com.lantafen.vender;

import com.lantafen.utils.UtilsBeanOpenLogic;
import com.lantafen.utils.UtilsCard;
import com.lantafen.utilsEnum.EnumECode;

import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class Utils442CardOfHTICIssue extends AbsIssueCardOfLogic implements IHttpListener {
    private static final String TAG = "HTCard";
    /**
     * The card is verified with this password before writing, and it is compared with m_keyNew to
     * decide whether the password must be changed.
     */
    private String mKeyOriginal = "FFFFFF";
    /**
     * Filled from the response's key field; it is empty until a status-1 response arrives.
     */
    private String m_keyNew = "";

    public Utils442CardOfHTICIssue(UtilsBeanOpenLogic bean) {
        super(bean);
    }
    @Override
    public boolean OpenCard() {
        boolean bChargeRtn = false;
        // The do/while(false) lets a failed counter check skip both the request and the write.
        do {
            if (!IsCardAvailable()) {
                break;
            }
            sendChargeRequest(getPostObject(), this);
            if (mbGetWriteInfoOK) {
                bChargeRtn = WriteCardData();
            }
        } while (false);
        return bChargeRtn;
    }

    public boolean IsCardAvailable() {
        boolean result = false;
        byte[] bCounter = new byte[1];//验真次数判断扇区
        // A failed counter read returns false before the counter value is checked.
        boolean blt = mOpCard.ReadCounter(bCounter);
        if (!blt) {
            EnumECode.postMessageToWnd(mhWnd, EnumECode.ECHG_442_READ_ERR_COUNTER_FAILED);
            // 表示读取扇区失败
            return result;
        }
        // Only a counter of exactly zero is treated as locked.
        if (bCounter[0] == 0) {

            EnumECode.postMessageToWnd(mhWnd, EnumECode.ECHG_442_CARD_LOCKED);
            // 表示卡被锁了
            return result;
        }
        result = true;
        return result;
    }

    public boolean WriteCardData() {
        boolean result = false;
        byte[] bWriteCardData = UtilsCard.hexString2HexBytes(mLogicWriteInfo.trim());
        byte[] bKeyOriginal = UtilsCard.hexString2HexBytes(mKeyOriginal.trim());
        byte[] bKeyNew = UtilsCard.hexString2HexBytes(m_keyNew.trim());
        // Only the write data and the new key are checked for null here, and the write data for
        // its 0x60 bytes.
        if (bWriteCardData == null || bWriteCardData.length < 0x60 || bKeyNew == null) {
            EnumECode.postMessageToWnd(mhWnd, EnumECode.ECHG_442_WRITE_ILLEGAL);
            return result;
        }
        byte[] bWriteCardDataOne = new byte[0x60];
        // Any bytes past 0x60 are not written.
        System.arraycopy(bWriteCardData, 0, bWriteCardDataOne, 0, 0x60);

        // 燃气卡进行校验的处理,校验第一块物理块块密码的正确性
        // 验证原始密码
        boolean bComparePswRtn = mOpCard.VerifyPSW((byte) 03, bKeyOriginal);
        if (!bComparePswRtn) {
            EnumECode.postMessageToWnd(mhWnd, EnumECode.ECHG_442_VERIFY_FAILED);
            return result;
        }
        bComparePswRtn = mOpCard.WriteDataOf442Card(0x20, 0x60, bWriteCardDataOne);
        if (!bComparePswRtn) {
            // 表示写卡失败
            EnumECode.postMessageToWnd(mhWnd, EnumECode.ECHG_442_WRITE_FAILED);
            return result;
        }

        //如果密码不相同写入新密码
        if (!Arrays.equals(bKeyOriginal, bKeyNew)) {
            boolean brt = mOpCard.UpdatePSW((byte) 0x03, bKeyNew);
            if (!brt) {
                EnumECode.postMessageToWnd(mhWnd, EnumECode.ECHG_442_CHANGE_FAILED);
                return result;
            }
        }
        EnumECode.postMessageToWnd(mhWnd, EnumECode.ISSUE_SUCCEED);
        result = true;
        return result;
    }

    @Override
    public void onHttpResponse(String response) {
        // A null response leaves mbGetWriteInfoOK unset, so OpenCard returns false without
        // writing.
        if (response == null) {
            EnumECode.postMessageToWnd(mhWnd, EnumECode.EC_SERVER_DATA_NULL);
            return;
        }
        JSONTokener jsonParser = new JSONTokener(response);
        try {
            JSONObject gasInfo = new JSONObject(jsonParser);
            int nStatus = gasInfo.getInt("status");
            switch (nStatus) {
                case 1:
                    JSONObject data = gasInfo.getJSONObject("data");
                    // This response uses the fields buffer and key, not the charge response's
                    // names, and no write log id is stored.
                    mLogicWriteInfo = data.getString("buffer");
                    m_keyNew = data.getString("key");
                    mbGetWriteInfoOK = true;
                    break;
                default:
                    String msg = gasInfo.getString("msg").trim();
                    if (msg != null && !msg.equals("")) {
                        EnumECode.postMessageToWnd(mhWnd, EnumECode.setUNDDesc(msg));
                    } else {
                        EnumECode.postMessageToWnd(mhWnd, EnumECode.EC_SERVER_DATA_ERROR);
                    }
                    break;
            }
        } catch (JSONException e) {
            // Malformed JSON or a missing field ends up here; the exception text is shown when it
            // is non-empty.
            String msg = e.getMessage().trim();
            if (msg != null && !msg.equals("")) {
                EnumECode.postMessageToWnd(mhWnd, EnumECode.setUNDDesc(e.getMessage()));
            } else {
                EnumECode.postMessageToWnd(mhWnd, EnumECode.EC_JSON_ERROR);
            }
        }
    }

    @Override
    public void onHttpException(Exception e) {
        // A transport failure posts its message, or a generic server error when the message is
        // empty.
        if (e.getMessage() != null && !e.getMessage().equals("")) {
            EnumECode.postMessageToWnd(mhWnd, EnumECode.setUNDDesc(e.getMessage()));
        } else {
            EnumECode.postMessageToWnd(mhWnd, EnumECode.EC_SERVER_EXP);
        }
    }
}
