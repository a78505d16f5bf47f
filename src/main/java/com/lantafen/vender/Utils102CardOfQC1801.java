/*
 * Runs one networked charge of a 1801 card. It checks the lock nibble and gets the user key from
 * ReadPassWord, using the card number and protection bytes. It then reads 16 header bytes plus 34
 * zone 1 bytes into a hex string, sends the request, and writes the reply back. ReadPassWord may
 * also return a replacement user key: getUserKey records it in isNeedCPW and newUserKey, and
 * WriteCardData installs it only after every data write succeeds. onHttpResponse, passed as the
 * request listener, sets mLogicWriteInfo, mWriteLogId and mbGetWriteInfoOK for StartCharge.
 */
package com.lantafen.vender;

import com.lantafen.utils.UtilsBeanCharge;
import com.lantafen.utils.UtilsCard;
import com.lantafen.utilsEnum.EnumECode;
import com.cdqckj.pwd.ReadPassWord;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

// 1801燃气卡(需联网)
public class Utils102CardOfQC1801 extends AbsChargeCardOfLogic implements IHttpListener {
    private static final String TAG            = "QC1801Card";    // 日志
    private              boolean isNeedCPW     = false; // 是否需要修改用户密钥
    private              byte[]  userKey       = new byte[2]; // 用户密钥
    private              byte[]  newUserKey    = new byte[2]; // 修改的用户密钥
    /**
     * Filled only through GetEzKey in ReadCardData; no key for it is taken from the server reply.
     */
    private              byte[]  ez1Key        = new byte[6]; // EZ加密1对应的密钥

    public Utils102CardOfQC1801(UtilsBeanCharge object) {
        super(object);
    }

    /**
     * A failed card check ends before any request is made. Once the request is sent, a notice
     * always follows, with false when no valid write data came back or the write failed.
     */
    @Override
    public boolean StartCharge() {
        // 写卡结果
        boolean bChargeRtn = false;
        do {
            if (!IsCardAvailable()) {
                break;
            }
            if (!getUserKey())
                break;
            if (!ReadCardData())
                break;
            // 网络请求
            sendChargeRequest(getPostObject(), this);
            //服务器返回合法数据后情况下，写卡
            if (mbGetWriteInfoOK)
                bChargeRtn = WriteCardData();
            // 发送通知服务器结果
            sendNoticeRequest(getNoticeObject(bChargeRtn));
        } while (false);
        return bChargeRtn;
    }

    // 判断卡是否可以操作
    public boolean IsCardAvailable() {
        boolean result = false;
        do {
            // 判断卡的锁卡标志
            byte[] bCounter = new byte[1];

            if (!mOpCard.ReadDataOf102Card(0, 0x0C, bCounter.length, bCounter)) {
                EnumECode.postMessageToWnd(mhWnd, EnumECode.ECHG_102_READ_FAILED);
                break;
            }

            // The lock byte at zone 0 offset 0x0C passes only when its high nibble is non-zero, so
            // 0x0F is reported as locked.
            int nCounter = bCounter[0] & 0xF0 & 0xFF;
            if (nCounter == 0x0) {
                EnumECode.postMessageToWnd(mhWnd, EnumECode.ECHG_102_CARD_LOCKED);
                break;
            }
            result = true;
        } while (false);
        return result;
    }

    //判断卡芯中是否有余气
    private boolean IsSubmit() {
        boolean result = false;
        do {
            byte[] bBalance = new byte[2];
            boolean bReadRtn = mOpCard.ReadDataOf102Card(1, 0x05, bBalance.length, bBalance);
            if (!bReadRtn) {
                EnumECode.postMessageToWnd(mhWnd, EnumECode.ECHG_102_READ_FAILED);
                break;
            }
            // The two balance bytes at zone 1 offset 5 are read as one hex number, so 01 2C
            // becomes "012C", which is 300; only a zero balance returns true.
            int nBalance = Integer.parseInt(new String(UtilsCard.byteToHexStringWOT(bBalance)
                    .getBytes()), 16);
            if (nBalance == 0) {
                result = true;
            } else {
                String msg = String.format("燃气卡内有余气，气量为%d,请先上表再购气", nBalance);
                EnumECode.postMessageToWnd(mhWnd, EnumECode.setUNDDesc(msg));
            }
        } while (false);
        return result;
    }

    // 获取卡号
    private String GetCardNo() {
        // Returns the 4 bytes at zone 0 offset 0x11 as hex text, or an empty string after a failed
        // read.
        byte[] bCardNo = new byte[4];
        boolean bReadRtn = mOpCard.ReadDataOf102Card(0, 0x11, bCardNo.length, bCardNo);
        String strCardNo = "";
        do {
            if (!bReadRtn) {
                EnumECode.postMessageToWnd(mhWnd, EnumECode.ECHG_102_READ_FAILED);
                break;
            }

            strCardNo = new String(UtilsCard.byteToHexStringWOT(bCardNo).getBytes());
        } while (false);
        return strCardNo;
    }

    /**
     * 通过密钥算法库取用户密钥，1801卡可能需要修改为新密钥
     */
    public boolean getUserKey() {//取用户密钥
        boolean result = false;
        byte[] cardNumber = new byte[8]; //卡号
        byte[] pwAndcounter = new byte[]{(byte) 0xFF, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF};
        byte[] cardProtectData = new byte[8]; // 卡保护数据
        byte[] keyBytes = new byte[6];// 密钥算法返回的密钥数组

        do {
            //读出卡号
            if (!mOpCard.ReadDataOf102Card(0, 2, 8, cardNumber)) {
                EnumECode.postMessageToWnd(mhWnd, EnumECode.ECHG_102_READ_FAILED);
                break;
            }
            //读出卡保护数据
            if (!mOpCard.ReadDataOf102Card(0, 14, 8, cardProtectData)) {
                EnumECode.postMessageToWnd(mhWnd, EnumECode.ECHG_102_READ_FAILED);
                break;
            }
            // The 20-byte library input is 8 card-number bytes from zone 0 offset 2, four 0xFF
            // bytes, and 8 protection bytes from offset 14, passed as hex text.
            byte[] QCData = new byte[20]; // 密钥算法所需参数
            System.arraycopy(cardNumber, 0, QCData, 0, cardNumber.length);
            System.arraycopy(pwAndcounter, 0, QCData, cardNumber.length, pwAndcounter.length);
            System.arraycopy(cardProtectData, 0, QCData, cardNumber.length + pwAndcounter.length,
                    cardProtectData.length);
            //调用密钥算法
            String temp = UtilsCard.byteToHexStringWOT(QCData);
            int i = ReadPassWord.ReadPassWord(temp, keyBytes);
            // Result 0 accepts the current key, and result 1 also requests a key change, taking
            // the new key from keyBytes 3 and 4. Any other result fails. In both accepted cases
            // the current key is keyBytes 0 and 1.
            if (i == 0 || i == 1) {
                if (i == 1) {
                    isNeedCPW = true;
                    newUserKey[0] = keyBytes[3];
                    newUserKey[1] = keyBytes[4];
                } else if (i == 0) {
                    isNeedCPW = false;
                }
                userKey[0] = keyBytes[0];
                userKey[1] = keyBytes[1];
                result = true;
            } else {
                EnumECode.postMessageToWnd(mhWnd, EnumECode.ECHG_102_USERKEY_GET_FAILED);
                break;
            }
        } while (false);
        return result;
    }

    //读取客户卡数据
    public boolean ReadCardData() {
        boolean result = false; // 函数结果
        byte[] data22 = new byte[22];
        byte[] data34 = new byte[34];
        byte[] data16 = new byte[16];
        byte[] qinCData50 = new byte[50];
        do {
            // The user key must be accepted before the zone reads below succeed.
            if (!mOpCard.Verify102UserKey(2, userKey)) {
                EnumECode.postMessageToWnd(mhWnd, EnumECode.ECHG_102_USERKEY_VERIFY_FAILED);
                break;
            }

            if (!mOpCard.ReadDataOf102Card(0, 0, 22, data22)) {
                EnumECode.postMessageToWnd(mhWnd, EnumECode.ECHG_102_READ_FAILED);
                break;
            }
            // data16 keeps the same two 8-byte ranges that getUserKey reads: offsets 2 to 9 and 14
            // to 21 of the 22-byte header.
            System.arraycopy(data22, 2, data16, 0, 8);
            System.arraycopy(data22, 14, data16, 8, 8);


            if (!mOpCard.ReadDataOf102Card(1, 0, 34, data34)) {
                EnumECode.postMessageToWnd(mhWnd, EnumECode.ECHG_102_READ_FAILED);
                break;
            }
            // 设置加密算法一的密钥
            if (!mOpCard.GetEzKey(1, ez1Key.length, ez1Key)) {
                EnumECode.postMessageToWnd(mhWnd, EnumECode.ECHG_102_READ_FAILED);
                break;
            }

            // The 50-byte request is the 16 header bytes followed by the 34 zone 1 bytes read from
            // offset 0.
            System.arraycopy(data16, 0, qinCData50, 0, data16.length);
            System.arraycopy(data34, 0, qinCData50, data16.length, data34.length);

            mLogicReadInfo = new String(UtilsCard.byteToHexStringWOT(qinCData50).getBytes());
            result = true;
        } while (false);
        return result;
    }

    //写客户卡数据
    public boolean WriteCardData() {
        boolean result = false; // 函数结果
        do {
            // Null or fewer than 50 bytes is rejected here.
            byte[] bWriteCardData = UtilsCard.hexString2HexBytes(mLogicWriteInfo.trim());
            if ((bWriteCardData == null) || bWriteCardData.length < 50) {
                EnumECode.postMessageToWnd(mhWnd, EnumECode.ECHG_102_WRITE_ILLEGAL);
                break;
            }
            // The reply mirrors the request layout. Bytes 0 to 7 replace the card number at zone 0
            // offset 2, and bytes 8 to 15 are not written. Bytes 16 to 49 go to zone 1, and
            // anything past byte 49 is ignored.
            byte[] qcCNW = new byte[8];
            System.arraycopy(bWriteCardData, 0, qcCNW, 0, qcCNW.length);
            byte[] qcOne34 = new byte[34];
            System.arraycopy(bWriteCardData, 16, qcOne34, 0, qcOne34.length);
            // The public-zone card number is erased and rewritten before zone 1 is touched, so a
            // later failure leaves it already changed.
            if (!mOpCard.EarseEzData(0, 2, 8)) {
                EnumECode.postMessageToWnd(mhWnd, EnumECode.ECHG_102_ZONE_PUBLIC_ERASE_FAILED);
                break;
            }
            if (!mOpCard.WriteDataOf102Card(0, 2, 8, qcCNW)) {
                EnumECode.postMessageToWnd(mhWnd, EnumECode.ECHG_102_ZONE_PUBLIC_WRITE_FAILED);
                break;
            }
            // 校验密钥往加密区一写入数据
            if (!mOpCard.Verify102EzKey(1, ez1Key.length, ez1Key)) {
                EnumECode.postMessageToWnd(mhWnd, EnumECode.ECHG_102_ZONE_ONE_VERIFY_FAILED);
                break;
            }

            if (!mOpCard.EarseEzData(1, 0, 62)) {
                EnumECode.postMessageToWnd(mhWnd, EnumECode.ECHG_102_ZONE_ONE_ERASE_FAILED);
                break;
            }

            if (!mOpCard.WriteDataOf102Card(1, 0x00, 0x22, qcOne34)) {
                EnumECode.postMessageToWnd(mhWnd, EnumECode.ECHG_102_ZONE_ONE_WRITE_FAILED);
                break;
            }

            //判断是否需要修改用户密钥
            if (isNeedCPW) {
                // The key change runs last and only after getUserKey got result 1. If it fails,
                // the data stay written but the charge reports false.
                if (!mOpCard.Update102UserKey(newUserKey.length, newUserKey)) {
                    EnumECode.postMessageToWnd(mhWnd, EnumECode.ECHG_102_USERKEY_CHANGE_FAILED);
                    break;
                }
            }
            EnumECode.postMessageToWnd(mhWnd, EnumECode.CHARGE_SUCCEED);
            result = true;
        } while (false);
        return result;
    }

    /**
     * Status 1 takes only the write data and log id, not any keys, and sets mbGetWriteInfoOK.
     * Other statuses show msg, or a generic error when it is blank. A missing field or bad text
     * throws JSONException, shown by its message.
     */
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
                int nStatus = gasInfo.getInt("status");
                switch (nStatus) {
                    case 1:
                        JSONObject data = gasInfo.getJSONObject("data");
                        mLogicWriteInfo = data.getString("toWriteOrdersAutoResult");
                        mWriteLogId = data.getString("writeLogId");
                        // 服务器返回合法数据
                        mbGetWriteInfoOK = true;
                        break;
                    default:
                        String msg = gasInfo.getString("msg").trim();
                        if (msg == null || msg.equals("")) {
                            EnumECode.postMessageToWnd(mhWnd, EnumECode.EC_SERVER_DATA_ERROR);
                            break;
                        }
                        // 服务器返回提示信息
                        EnumECode.postMessageToWnd(mhWnd, EnumECode.setUNDDesc(msg));
                        break;
                }
            } catch (JSONException e) {
                // The trimmed message is used only for the blank check; the post below sends the
                // untrimmed text.
                String msg = e.getMessage().trim();
                if (msg == null || msg.equals("")) {
                    EnumECode.postMessageToWnd(mhWnd, EnumECode.EC_JSON_ERROR);
                    break;
                }
                EnumECode.postMessageToWnd(mhWnd, EnumECode.setUNDDesc(e.getMessage()));
            }
        } while (false);
    }

    /**
     * Shows the exception's message, or the generic server-exception code when that message is
     * null or empty.
     */
    @Override
    public void onHttpException(Exception e) {
        do {
            if (e.getMessage() == null || e.getMessage().equals("")) {
                EnumECode.postMessageToWnd(mhWnd, EnumECode.EC_SERVER_EXP);
                break;
            }

            // 服务器请求错误
            EnumECode.postMessageToWnd(mhWnd, EnumECode.setUNDDesc(e.getMessage()));
        } while (false);
    }
}
