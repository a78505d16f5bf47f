/*
 * Runs one charge of a 102 memory card. It checks the lock nibble, then derives and checks a
 * two-byte user key from the card header. It reads zones 1 and 2 into a hex string, sends it with
 * the inherited sendChargeRequest, and writes the server's reply back to the card. onHttpResponse
 * is the listener passed to that request: it fills mLogicWriteInfo, mWriteLogId and both zone
 * keys, and sets mbGetWriteInfoOK for StartCharge to test. userKey, ez1Key and ez2Key are shared
 * instance state, so getUserKey must run before ReadCardData, and the reply must arrive before
 * WriteCardData.
 */
package com.lantafen.vender;

import com.lantafen.BasePBOC.Hex;
import com.lantafen.utils.UtilsBeanCharge;
import com.lantafen.utils.UtilsCard;
import com.lantafen.utilsEnum.EnumECode;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class Utils102CardOfKing extends AbsChargeCardOfLogic implements IHttpListener {

    private static final String TAG      = "KingCard"; // 日志
    /**
     * Two-byte user key built by getUserKey from header bytes 2 and 3, and presented by
     * ReadCardData before any zone read.
     */
    private              byte[] userKey  = new byte[2];
    /**
     * Zone 1 key: passed to GetEzKey in ReadCardData, replaced by key1 from the server reply when
     * that is non-empty, then used by WriteCardData to verify before erasing zone 1.
     */
    private              byte[] ez1Key   = new byte[6];
    private              byte[] ez2Key   = new byte[4];

    public Utils102CardOfKing(UtilsBeanCharge object) {
        super(object);
    }

    /**
     * Each check gates the next, and a failed card check ends before any request is made. Once the
     * request is sent, a notice always follows, carrying false when the write was skipped or
     * failed.
     */
    @Override
    public boolean StartCharge() {
        boolean bChargeRtn = false;
        do {
            if (!IsCardAvailable())
                break;
            if (!getUserKey())
                break;
            if (!ReadCardData())
                break;

            // 网络请求
            sendChargeRequest(getPostObject(), this);

            //服务器返回合法数据后情况下，写卡
            if (mbGetWriteInfoOK) {
                // The flag is read as soon as sendChargeRequest returns, so only a value set by
                // onHttpResponse before that return is seen here.
                bChargeRtn = WriteCardData();
            }
            // 发送通知服务器结果
            sendNoticeRequest(getNoticeObject(bChargeRtn));
        } while (false);
        return bChargeRtn;
    }

    // 判断卡是否可以操作
    public boolean IsCardAvailable() {
        boolean result = false;
        do {
            byte[] bCounter = new byte[1];
            if (!mOpCard.ReadDataOf102Card(0, 12, bCounter.length, bCounter)) {
                EnumECode.postMessageToWnd(mhWnd, EnumECode.ECHG_102_READ_FAILED);
                break;
            }

            // Only the high nibble of the zone 0 byte at offset 12 counts: 0x3F gives 0x30 and
            // passes, while 0x0F gives 0 and the card is reported locked.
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
        // Returns true only when the 4-byte balance copies at zone 1 offsets 0x02 and 0x0A differ;
        // equal copies are reported to the user as gas still on the card.
        boolean result = false;
        do {
            byte[] bBalance = new byte[4];
            byte[] bBalanceEx = new byte[4];
            boolean bReadRtn = mOpCard.ReadDataOf102Card(1, 0x02, bBalance.length, bBalance);
            if (!bReadRtn) {
                EnumECode.postMessageToWnd(mhWnd, EnumECode.ECHG_102_READ_FAILED);
                break;
            }
            bReadRtn = mOpCard.ReadDataOf102Card(1, 0x0A, bBalanceEx.length, bBalanceEx);
            if (!bReadRtn) {
                EnumECode.postMessageToWnd(mhWnd, EnumECode.ECHG_102_READ_FAILED);
                break;
            }

            String strBalance = Hex.byteArrayToString(bBalance);
            String strBalanceEx = Hex.byteArrayToString(bBalanceEx);
            if (strBalance.trim().compareToIgnoreCase(strBalanceEx.trim()) == 0) {
                // The balance text is parsed as a decimal integer, so a non-digit character makes
                // Integer.valueOf throw NumberFormatException.
                int nBalance = Integer.valueOf(strBalance);
                String msg = String.format("燃气卡内有余气，气量为%d,请先上表再购气", nBalance);
                EnumECode.postMessageToWnd(mhWnd, EnumECode.setUNDDesc(msg));
            } else {
                result = true;
            }

        } while (false);
        return result;
    }

    private boolean getUserKey() {//取用户密钥
        // Reads the 8-byte header at zone 0 offset 0x0E. The card is accepted only if byte 0 has a
        // high nibble of 1 or 2, and bytes 2 and 3 equal values derived from bytes 6 and 7.
        boolean result = false;
        byte[] buffer = new byte[8];
        do {
            byte[] temp = new byte[2];
            if (!mOpCard.ReadDataOf102Card(0, 0x0E, 0x08, buffer)) {
                EnumECode.postMessageToWnd(mhWnd, EnumECode.ECHG_102_READ_FAILED);
                break;
            }
            if (((buffer[0] & 0xf0) != 0x10) && ((buffer[0] & 0xf0) != 0x20)) {
                EnumECode.postMessageToWnd(mhWnd, EnumECode.ECHG_102_NOT_KING_CARD);
                break;
            }

            //校验卡类型
            int buffer6_int = UtilsCard.Byte2Int(buffer[6]);
            int buffer7_int = UtilsCard.Byte2Int(buffer[7]);
            int i = buffer[6] >> 4;
            // Expected byte 2 takes the high nibble of byte 6 plus 4 as its high nibble, then adds
            // Byte2Int(byte 6) mod 16 plus 3. Byte 3 is built the same way from byte 7, with
            // offsets 2 and 1.
            temp[0] = (byte) (((i + 4) << 4) + buffer6_int % 16 + 3);
            temp[1] = (byte) ((((buffer[7] >> 4) + 2) << 4) + buffer7_int % 16 + 1);

            if ((buffer[2] != temp[0]) || (buffer[3] != temp[1])) {
                EnumECode.postMessageToWnd(mhWnd, EnumECode.ECHG_102_NOT_KING_CARD);
                break;
            }

            //校验成功，计算用户密钥
            userKey[0] = (byte) (((buffer[3] & 0xf0) >> 4 & 0x0f) + ((buffer[3] & 0x0f) << 4 & 0xf0));
            userKey[1] = buffer[2];
            result = true;
        } while (false);
        return result;
    }

    // 设置加密算法1用到的密钥
    private void getEz1Key(String keyOne) {
        // A null or empty key leaves ez1Key unchanged. Otherwise the first six bytes of the
        // string's default-charset encoding are copied, so the string must encode to at least six
        // bytes or arraycopy throws; getEz2Key does the same with four bytes.
        do {
            if (keyOne == null || keyOne.equals(""))
                break;
            System.arraycopy(keyOne.getBytes(), 0, ez1Key, 0, ez1Key.length);
        } while (false);
    }

    // 设置加密算法2用到的密钥
    private void getEz2Key(String keyTwo) {
        do {
            if (keyTwo == null || keyTwo.equals(""))
                break;
            System.arraycopy(keyTwo.getBytes(), 0, ez2Key, 0, ez2Key.length);
        } while (false);
    }

    //读取客户卡数据
    public boolean ReadCardData() {
        boolean result = false;
        // 用于存放卡片数据
        byte[] tempONE = new byte[154 - 100];
        byte[] tempTWO = new byte[24];
        // 54 zone 1 bytes plus 24 zone 2 bytes make 78, the exact length WriteCardData requires
        // back from the server.
        byte[] readBuffer = new byte[tempONE.length + tempTWO.length];

        do {
            if (!mOpCard.Verify102UserKey(userKey.length, userKey)) {
                EnumECode.postMessageToWnd(mhWnd, EnumECode.ECHG_102_USERKEY_VERIFY_FAILED);
                break;
            }

            // The zone 1 read starts at offset 1 and takes 0x36 = 54 bytes; the zone 2 read below
            // takes 0x18 = 24 bytes, also from offset 1.
            if (!mOpCard.ReadDataOf102Card(1, 1, 0x36, tempONE)) {
                EnumECode.postMessageToWnd(mhWnd, EnumECode.ECHG_102_READ_FAILED);
                break;
            }

            if (!mOpCard.ReadDataOf102Card(2, 1, 0x18, tempTWO)) {
                EnumECode.postMessageToWnd(mhWnd, EnumECode.ECHG_102_READ_FAILED);
                break;
            }

            // 设置加密算法一的密钥
            if (!mOpCard.GetEzKey(1, ez1Key.length, ez1Key)) {
                EnumECode.postMessageToWnd(mhWnd, EnumECode.ECHG_102_READ_FAILED);
                break;
            }
            // 设置加密算法二的密钥
            if (!mOpCard.GetEzKey(2, ez2Key.length, ez2Key)) {
                EnumECode.postMessageToWnd(mhWnd, EnumECode.ECHG_102_READ_FAILED);
                break;
            }

            System.arraycopy(tempONE, 0, readBuffer, 0, tempONE.length);
            System.arraycopy(tempTWO, 0, readBuffer, tempONE.length,
                    tempTWO.length);
            mLogicReadInfo = new String(UtilsCard.byteToHexStringWOT(readBuffer).getBytes());
            result = true;
        } while (false);
        return result;
    }

    //写客户卡数据
    public boolean WriteCardData() {
        boolean result = false;
        do {
            // A null conversion or any length other than 78 stops the write before the card is
            // touched.
            byte[] bWriteCardData = UtilsCard.hexString2HexBytes(mLogicWriteInfo.trim());
            if ((bWriteCardData == null) || (bWriteCardData.length != 78)) {
                EnumECode.postMessageToWnd(mhWnd, EnumECode.ECHG_102_WRITE_ILLEGAL);
                break;
            }
            byte[] dataZoneOne = new byte[55];
            byte[] dataZoneTwo = new byte[24];
            System.arraycopy(bWriteCardData, 0, dataZoneOne, 0, dataZoneOne.length);
            // The split overlaps by one byte. Zone one takes bytes 0 to 54 and then has its last
            // byte forced to 0xFF, while zone two takes bytes 54 to 77. Byte 54 therefore reaches
            // the card only through zone two, and 54 + 24 ends exactly at 78.
            dataZoneOne[dataZoneOne.length - 1] = (byte) 0xFF;
            System.arraycopy(bWriteCardData, dataZoneOne.length - 1, dataZoneTwo, 0, dataZoneTwo.length);

            // 校验密钥往加密区一写入数据
            if (!mOpCard.Verify102EzKey(1, ez1Key.length, ez1Key)) {
                EnumECode.postMessageToWnd(mhWnd, EnumECode.ECHG_102_ZONE_ONE_VERIFY_FAILED);
                break;
            }

            if (!mOpCard.EarseEzData(1, 0, 62)) {
                EnumECode.postMessageToWnd(mhWnd, EnumECode.ECHG_102_ZONE_ONE_ERASE_FAILED);
                break;
            }

            if (!mOpCard.WriteDataOf102Card(1, 0x01, 0x37, dataZoneOne)) {
                EnumECode.postMessageToWnd(mhWnd, EnumECode.ECHG_102_ZONE_ONE_WRITE_FAILED);
                break;
            }

            // 校验密钥往加密区二写入数据
            if (!mOpCard.Verify102EzKey(2, ez2Key.length, ez2Key)) {
                EnumECode.postMessageToWnd(mhWnd, EnumECode.ECHG_102_ZONE_TWO_VERIFY_FAILED);
                break;
            }

            if (!mOpCard.EarseEzData(2, 0, 62)) {
                EnumECode.postMessageToWnd(mhWnd, EnumECode.ECHG_102_ZONE_TWO_ERASE_FAILED);
                break;
            }

            // If this write fails, zone one has already been rewritten, but the charge still
            // reports false.
            if (!mOpCard.WriteDataOf102Card(2, 0x01, 0x18, dataZoneTwo)) {
                EnumECode.postMessageToWnd(mhWnd, EnumECode.ECHG_102_ZONE_TWO_WRITE_FAILED);
                break;
            }
            EnumECode.postMessageToWnd(mhWnd, EnumECode.CHARGE_SUCCEED);
            result = true;
        } while (false);
        return result;
    }

    /**
     * Status 1 takes the write data, both zone keys and the log id from "data" and sets
     * mbGetWriteInfoOK. Any other status shows the server's msg, or a generic error when msg is
     * blank. A missing field or malformed text throws JSONException, which is shown by its
     * message.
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
                        getEz1Key(data.getString("key1"));
                        getEz2Key(data.getString("key2"));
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
                String msg = e.getMessage().trim();
                if (msg == null || msg.equals("")) {
                    EnumECode.postMessageToWnd(mhWnd, EnumECode.EC_JSON_ERROR);
                    // This break leaves the do-while, skipping the post of the message text below.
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
