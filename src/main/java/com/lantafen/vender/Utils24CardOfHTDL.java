/*
 * Charges a 24-type IC card. StartCharge reads 128 bytes from address 0 as hex text and confirms
 * that the card number appears in it. It then posts a charge request with this object as the HTTP
 * listener, and writes server data back only if onHttpResponse has flagged that data as ready. The
 * response callback fills mLogicWriteInfo, m_keyOne and mWriteLogId, which WriteCardData then
 * uses, so the request must come before the write. Failures are reported by posting EnumECode
 * messages to mhWnd.
 */
package com.lantafen.vender;

import com.lantafen.utils.UtilsBeanCharge;
import com.lantafen.utils.UtilsCard;
import com.lantafen.utilsEnum.EnumECode;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 24卡充值
 *
 */
public class Utils24CardOfHTDL extends AbsChargeCardOfLogic implements IHttpListener {

    private static final String TAG = "HTDL24Card";

    //密钥1
    private String m_keyOne = "";

    public Utils24CardOfHTDL(UtilsBeanCharge object) {
        super(object);
    }

    @Override
    public boolean StartCharge() {
        boolean bChargeRtn = false;

        // The do/while(false) gives each failed step a break to the return; a break before
        // sendChargeRequest means neither the charge nor the notice request is sent.
        do {
            //读IC卡
            if (!ReadCardData()) {
                break;
            }
            //匹配数据
            if (mLogicReadInfo.indexOf(mCardNo) == -1) {
                EnumECode.postMessageToWnd(mhWnd, EnumECode.EC_CARD_NO_ERROR);
                break;
            }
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
     * 读卡（从地址0读取128个字节）
     *@return 卡片读取情况
     */
    public boolean ReadCardData() {
        boolean result = false;
        byte[] readBuffer = new byte[128];
        do {
            if (!mOpCard.ReadDataOf24Card(0, 128, readBuffer)) {
                EnumECode.postMessageToWnd(mhWnd, EnumECode.ECHG_24_READ_ERR);
                break;
            }
            // Each read replaces mLogicReadInfo, so the card-number match looks at the card just
            // read.
            mLogicReadInfo = new String(UtilsCard.byteToHexStringWOT(readBuffer).getBytes());
            result = true;
        } while (false);

        return result;
    }

    /**
     * 写卡
     * @return 卡片写卡情况
     */
    public boolean WriteCardData() {
        boolean result = false;

        do {
            //充值数据和密钥合并
            String finalWriteData = mLogicWriteInfo + "00" + m_keyOne;
            // The length check is on the decoded bytes, so the write data, the "00" pair and key1
            // together must decode to at least 128 bytes.
            byte[] bWriteCardData = UtilsCard.hexString2HexBytes(finalWriteData.trim());
            if (bWriteCardData == null || bWriteCardData.length < 128) {
                EnumECode.postMessageToWnd(mhWnd, EnumECode.ECHG_24_WRITE_ILLEGAL);
                break;
            }
            byte[] dataW = new byte[256];
            // Only the first 128 decoded bytes are copied, so anything past byte 127 of the
            // combined data never reaches the card.
            System.arraycopy(bWriteCardData, 0, dataW, 0, 128);
            boolean bWriteRtn = mOpCard.WriteDataOf24Card(0, 128, dataW);
            if (!bWriteRtn) {
                EnumECode.postMessageToWnd(mhWnd, EnumECode.ECHG_24_WRITE_ERR);
                break;
            }
            EnumECode.postMessageToWnd(mhWnd, EnumECode.CHARGE_SUCCEED);
            result = true;
        } while (false);

        return result;
    }

    @Override
    public void onHttpResponse(String response) {
        if (response == null) {
            EnumECode.postMessageToWnd(mhWnd, EnumECode.EC_SERVER_DATA_NULL);
            return;
        }

        try {
            JSONTokener jsonParser = new JSONTokener(response);
            JSONObject gasInfo = new JSONObject(jsonParser);

            // Status 1 carries the write data; any other value reports "msg", and a missing key or
            // non-JSON body raises JSONException, which is caught below.
            int nStatus = gasInfo.getInt("status");
            switch (nStatus) {
                case 1:
                    JSONObject data = gasInfo.getJSONObject("data");
                    mLogicWriteInfo = data.getString("toWriteOrdersAutoResult");
                    m_keyOne = data.getString("key1");
                    mWriteLogId = data.getString("writeLogId");
                    // The flag is raised last, so if any getString above throws first, this
                    // response does not mark the write data as ready.
                    mbGetWriteInfoOK = true;
                    break;
                default:
                    // getString throws if "msg" is absent, which sends control to the catch block
                    // below.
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
    }

    @Override
    public void onHttpException(Exception e) {
        // An exception with no message maps to the generic EC_SERVER_EXP; otherwise its text is
        // passed through setUNDDesc and posted.
        if (e.getMessage() == null || e.getMessage().equals("")) {
            EnumECode.postMessageToWnd(mhWnd, EnumECode.EC_SERVER_EXP);
        } else {
            EnumECode.postMessageToWnd(mhWnd, EnumECode.setUNDDesc(e.getMessage()));
        }
    }
}
