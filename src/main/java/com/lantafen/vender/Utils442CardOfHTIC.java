/*
 * Runs a gas-card top-up on a 442 card. StartCharge checks the card counter, reads two card
 * regions into mLogicReadInfo as one hex string, and sends a charge request with this object as
 * the listener. If onHttpResponse has set mbGetWriteInfoOK by then, it verifies the block password
 * and writes the returned data back. onHttpResponse fills mLogicWriteInfo, m_keyOne and
 * mWriteLogId, which WriteCardData then uses, so the request must finish before the write. Each
 * failure posts an EnumECode message to mhWnd and returns false, and a notice with the outcome is
 * sent whenever the card was read.
 */
package com.lantafen.vender;

import com.lantafen.utils.UtilsBeanCharge;
import com.lantafen.utils.UtilsCard;
import com.lantafen.utilsEnum.EnumECode;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class Utils442CardOfHTIC extends AbsChargeCardOfLogic  implements IHttpListener{
    private static final String TAG = "HTCard";
    /**
     * Hex text of the block password from the response's key1 field. It stays empty until a
     * status-1 response arrives, and WriteCardData converts it for VerifyPSW.
     */
    private String m_keyOne="";//One key块密码
    public Utils442CardOfHTIC(UtilsBeanCharge bean) {
        super(bean);
    }

    @Override
    public boolean StartCharge() {
        boolean bChargeRtn = false;
        // The do/while(false) is a block that break can leave early: a failed check or read skips
        // the request, the write and the notice.
        do {
            if (!IsCardAvailable()) {
                break;
            }
            if (!ReadCardData()) {
                break;
            }
            // mbGetWriteInfoOK is read as soon as this call returns, so the card is written only
            // if onHttpResponse has already set the flag by then.
            sendChargeRequest(getPostObject(), this);
            if (mbGetWriteInfoOK) {
                bChargeRtn = WriteCardData();
            }
            // The notice carries bChargeRtn, which stays false when no write data arrived or any
            // write step failed.
            sendNoticeRequest(getNoticeObject(bChargeRtn));
        } while (false);
        return bChargeRtn;
    }

    public boolean IsCardAvailable() {
        boolean result = false;
        byte[] bCounter = new byte[1];//验真次数判断扇区
        // A failed counter read returns false before bCounter[0] is looked at.
        result = mOpCard.ReadCounter(bCounter);
        if(!result)
        {
            EnumECode.postMessageToWnd(mhWnd,EnumECode.ECHG_442_READ_ERR_COUNTER_FAILED);
            // 表示读取扇区失败
            return result;
        }
        // Only a counter of exactly zero is treated as locked; any other value passes.
        if (bCounter[0] == 0)
        {

            EnumECode.postMessageToWnd(mhWnd,EnumECode.ECHG_442_CARD_LOCKED);
            // 表示卡被锁了
            result = false;
            return result;
        }
        result = true;
        return result;
    }

    private boolean IsSubmit() {
        boolean result = false;
        byte[] bBuyFlag = new byte[1]; // 读取买气标识
        // One flag byte is read from card address 0x40.
        boolean bReadRtn = mOpCard.ReadDataOf442Card(0x40, 1, bBuyFlag);
        if (!bReadRtn)
        {
            // 表示读取扇区失败
            EnumECode.postMessageToWnd(mhWnd,EnumECode.ECHG_442_READ_FAILED);
            return result;
        } else {
            String strBalance;
            // 表示读取扇区成功，判断读取买气标识是否需要表格上传
            strBalance = new String(UtilsCard.byteToHexStringWOT(bBuyFlag).getBytes());
            // 读取的标识
            if (strBalance.trim().compareToIgnoreCase("00") == 0) {
                // 燃气卡内有余气,请先上表再购气
                String msg = "\u71c3\u6c14\u5361\u5185\u6709\u4f59\u6c14,\u8bf7\u5148\u4e0a\u8868\u518d\u8d2d\u6c14";
                EnumECode.postMessageToWnd(mhWnd,EnumECode.setUNDDesc(msg));
                return result;
            } else if(strBalance.trim().compareToIgnoreCase("68") == 0){
                result = true;
                return result;
            }else{
                //燃气卡有问题，请到移步营业厅处理
                String msg = "\u71c3\u6c14\u5361\u6709\u95ee\u9898\uff0c\u8bf7\u5230\u79fb\u6b65\u8425\u4e1a\u5385\u5904\u7406";
                EnumECode.postMessageToWnd(mhWnd,EnumECode.setUNDDesc(msg));
                return result;
            }
        }
    }

    @SuppressWarnings("unused")
    private String GetCardNo() {
        byte[] bCardNo = new byte[5]; // 燃气卡卡号
        // 读取数据
        boolean bReadRtn = mOpCard.ReadDataOf442Card(0x23, 5, bCardNo);
        String cardNo;
        if (!bReadRtn) {
            EnumECode.postMessageToWnd(mhWnd,EnumECode.ECHG_442_READ_FAILED);
            cardNo = "";

        } else {
            cardNo = new String(UtilsCard.byteToHexStringWOT(bCardNo).getBytes());

        }
        return cardNo;
    }

    public boolean ReadCardData() {
        boolean result = false;
        // 将燃气卡数据读取出来
        byte[] readBufferOne = new byte[0x60];
        byte[] readBufferTwo = new byte[0x80];
        byte[] readBufferTotal = new byte[0xe0];

        // 依据实际燃气卡格式来定
        boolean bReadRtn= mOpCard.ReadDataOf442Card(0x20, 0x60, readBufferOne);
        if (!bReadRtn)
        {
            EnumECode.postMessageToWnd(mhWnd,EnumECode.ECHG_442_READ_FAILED);
            return result;
        }
        // The second region is 0x80 bytes from 0x80, so the two reads together cover 0x20 through
        // 0xFF with no gap.
        bReadRtn= mOpCard.ReadDataOf442Card(0x80, 0x80, readBufferTwo);
        if (!bReadRtn)
        {
            EnumECode.postMessageToWnd(mhWnd,EnumECode.ECHG_442_READ_FAILED);
            return result;
        }
        // The regions are joined in card order: bytes 0 to 0x5F come from 0x20, and bytes 0x60 to
        // 0xDF come from 0x80, 224 bytes in all.
        System.arraycopy(readBufferOne,0,readBufferTotal,0,readBufferOne.length);
        System.arraycopy(readBufferTwo,0,readBufferTotal,readBufferOne.length,readBufferTwo.length);
        // mLogicReadInfo is replaced only when both reads succeed.
        mLogicReadInfo = new String(
                UtilsCard.byteToHexStringWOT(readBufferTotal).getBytes());
        result = true;
        return result;
    }

    public boolean WriteCardData() {
        boolean result = false;
        // Both strings come from onHttpResponse. A null conversion result, or write data shorter
        // than 0x60 bytes, is rejected before the card is touched.
        byte[] bWriteCardData = UtilsCard.hexString2HexBytes(mLogicWriteInfo.trim());
        byte[] bKeyOne = UtilsCard.hexString2HexBytes(m_keyOne.trim());
        if (bWriteCardData == null || bWriteCardData.length < 0x60 || bKeyOne == null) {
            EnumECode.postMessageToWnd(mhWnd,EnumECode.ECHG_442_WRITE_ILLEGAL);
            return result;
        }
        byte[] bWriteCardDataOne = new byte[0x60];
        // Only the first 0x60 bytes are written back; the write data must hold at least that many
        // bytes, as checked above.
        System.arraycopy(bWriteCardData, 0, bWriteCardDataOne, 0, 0x60);

        // 燃气卡进行校验的处理,校验第一块物理块块密码的正确性
        // 验证密码
        boolean bComparePswRtn = mOpCard.VerifyPSW((byte) 03, bKeyOne);
        if (!bComparePswRtn) {
            EnumECode.postMessageToWnd(mhWnd,EnumECode.ECHG_442_VERIFY_FAILED);
            return result;
        }
        // Only 0x20 to 0x7F is written back; the 0x80 region read earlier is not rewritten here.
        bComparePswRtn= mOpCard.WriteDataOf442Card(0x20, 0x60, bWriteCardDataOne);
       if (!bComparePswRtn) {
            // 表示写卡失败
            EnumECode.postMessageToWnd(mhWnd,EnumECode.ECHG_442_WRITE_FAILED);
            return result;
        }
        EnumECode.postMessageToWnd(mhWnd,EnumECode.CHARGE_SUCCEED);
        result = true;
        return result;
    }

    @Override
    public void onHttpResponse(String response) {
        // A null response leaves mbGetWriteInfoOK false, so StartCharge skips the write but still
        // sends the notice.
        if (response == null) {
            EnumECode.postMessageToWnd(mhWnd,EnumECode.EC_SERVER_DATA_NULL);
            return;
        }
        JSONTokener jsonParser = new JSONTokener(response);
        try {
            JSONObject gasInfo = new JSONObject(jsonParser);
            int nStatus = gasInfo.getInt("status");
            // Only status 1 counts as success. Any other status shows the server's msg text, or a
            // generic error when that text is empty.
            switch (nStatus) {
                case 1:
                    JSONObject data = gasInfo.getJSONObject("data");
                    mLogicWriteInfo = data.getString("toWriteOrdersAutoResult");
                    m_keyOne = data.getString("key1");
                    mWriteLogId = data.getString("writeLogId");
                    // The flag is set last, so a missing field throws before it is set and leaves
                    // it unset.
                    mbGetWriteInfoOK=true;
                    break;
                default:
                    String msg = gasInfo.getString("msg").trim();
                    if (msg != null && !msg.equals("")) {
                        EnumECode.postMessageToWnd(mhWnd,EnumECode.setUNDDesc(msg));
                    } else {
                        EnumECode.postMessageToWnd(mhWnd,EnumECode.EC_SERVER_DATA_ERROR);
                    }
                    break;
            }
        } catch (JSONException e) {
            // Malformed JSON or a missing key ends up here, and the exception text is shown when
            // it is non-empty.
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
        // A transport failure posts the exception text, or a generic server error when there is
        // none; no write data is set.
        if (e.getMessage() != null && !e.getMessage().equals("")) {
            EnumECode.postMessageToWnd(mhWnd, EnumECode.setUNDDesc(e.getMessage()));
        } else {
            EnumECode.postMessageToWnd(mhWnd, EnumECode.EC_SERVER_EXP);
        }
    }
}
