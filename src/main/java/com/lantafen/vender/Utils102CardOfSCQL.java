/*
 * Charges a 102 memory card through a server round trip: StartCharge first checks the card's
 * counter byte, then reads all three zones into a hex string, then sends a charge request with
 * this object as the HTTP listener. onHttpResponse stores the server's write data, the zone 1 key
 * text and the log id, and raises the inherited mbGetWriteInfoOK flag. Only once that flag is set
 * does StartCharge decode that data and rewrite the public zone, zone 1 and zone 2 of the card,
 * with a separate write order for one factory. A result notice is sent either way.
 */
package com.lantafen.vender;

import com.lantafen.utils.Entrance;
import com.lantafen.utils.UtilsBeanCharge;
import com.lantafen.utils.UtilsCard;
import com.lantafen.utilsEnum.EnumECode;
import com.lantafen.utilsEnum.EnumFactory;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * @ClassName: Utils102CardOfSCQL
 * @Description: 102卡充值实现类
 */

public class Utils102CardOfSCQL extends AbsChargeCardOfLogic implements IHttpListener {

    private static final String TAG = "SCQLCard";

    /**
     * Hex text taken from "key1" in a status 1 response; it is appended after mLogicWriteInfo
     * before decoding, so its bytes end up at the tail of the write buffer.
     */
    private String m_OneAreaKey = "";

    // 私有属性
    private byte[] publicZoneData = new byte[8];  // 公共区数据
    /**
     * Filled from the last 2 bytes of the decoded write buffer and checked with Verify102UserKey
     * before any zone is touched.
     */
    private byte[] userKey = new byte[2];         // 用户密钥
    /**
     * These two zone keys are filled by GetEzKey in ReadCardData and again in each write method,
     * and are passed to Verify102EzKey before zones 1 and 2 are erased.
     */
    private byte[] ez1Key = new byte[6];          // 写入1区密钥
    private byte[] ez2Key = new byte[4];          // 写入2区密钥


    public Utils102CardOfSCQL(UtilsBeanCharge object) {
        super(object);
    }


    /*
     * (non-Javadoc)
     * @see com.lantafen.vender.AbsChargeCard#StartCharge()
     */
    @Override
    public boolean StartCharge() {

        // Each step returns false at the first failure, and the failing step has already posted
        // its own message to mhWnd.
        boolean bChargeRtn = false;

        if (false == IsCardAvailable()) {
            return bChargeRtn;
        }

        if (false == ReadCardData()) {
            return bChargeRtn;
        }

        // Passing this makes onHttpResponse or onHttpException the receiver of the server reply;
        // the flag tested next is set only inside onHttpResponse.
        sendChargeRequest(getPostObject(), this);

        // If the response has not arrived with status 1 by this point, no write is attempted and
        // false is reported.
        if (true == mbGetWriteInfoOK) {

            // 指定厂家使用另一种写卡流程
            if (Entrance.mCurFactory == EnumFactory.FTY_ZHEXING) {
                bChargeRtn = WriteCardDataZX();
            } else {
                bChargeRtn = WriteCardData();
            }
        }
        // The notice goes out whether the write succeeded, failed or was never attempted.
        sendNoticeRequest(getNoticeObject(bChargeRtn));

        return bChargeRtn;
    }

    /**
     * 判断卡是否可用（计数器不为0，卡未锁定）
     */
    public boolean IsCardAvailable() {

        boolean result = false;
        byte[] bCounter = new byte[1];

        // Reads one byte at offset 12 of zone 0, which holds the counter in its high nibble.
        if (false == mOpCard.ReadDataOf102Card(0, 12, bCounter.length, bCounter)) {
            EnumECode.postMessageToWnd(mhWnd, EnumECode.ECHG_102_READ_FAILED);
            return result;
        }

        // The byte is sign-extended here, so the low byte is masked off after the nibble is
        // cleared. For example, 0x37 gives 0x30 and the card is usable, 0x0A gives 0 and the card
        // counts as locked, and 0x80 (-128) gives 0x80.
        int nCounter = bCounter[0];
        nCounter = nCounter & ~0x0F;    // 与上0xF0，只保留高4位计数器
        nCounter = nCounter & 0xFF;

        if (0 == nCounter) {
            EnumECode.postMessageToWnd(mhWnd, EnumECode.ECHG_102_CARD_LOCKED);
            return result;
        }
        result = true;

        return result;
    }

    /**
     * 判断是否是已上表卡
     * false	卡不能用
     * true		卡可以用
     */
    @SuppressWarnings("unused")
    private boolean IsSubmit() {
        final int SUBMIT_PARAMETER = 2;

        boolean result = false;

        byte[] bBalance = new byte[SUBMIT_PARAMETER];
        boolean bReadRtn = mOpCard.ReadDataOf102Card(1, SUBMIT_PARAMETER, bBalance.length, bBalance);

        if (false == bReadRtn) {
            EnumECode.postMessageToWnd(mhWnd, EnumECode.ECHG_102_READ_FAILED);
            return result;
        }

        int nBalance = Integer.parseInt(new String(UtilsCard.byteToHexStringWOT(bBalance).getBytes()), 16);

        if (0 == nBalance) // 当nBalance为0时允许上表
        {
            result = true;
        } else {
            String msg = String.format("燃气卡内有余气，气量为%d,请先上表再购气", nBalance);
            EnumECode.postMessageToWnd(mhWnd, EnumECode.setUNDDesc(msg));
        }

        return result;
    }

    /**
     * 获得卡的编号
     */
    @SuppressWarnings("unused")
    private String GetCardNo() {
        byte[] bCardNo = new byte[5];
        boolean bReadRtn = mOpCard.ReadDataOf102Card(0, 16, bCardNo.length, bCardNo);

        if (false == bReadRtn) {
            EnumECode.postMessageToWnd(mhWnd, EnumECode.ECHG_102_READ_FAILED);
            return "";
        }

        return new String(UtilsCard.byteToHexStringWOT(bCardNo).getBytes());
    }


    /**
     * 读取卡信息
     */
    public boolean ReadCardData() {
        boolean result = false;

        // Fixed read sizes: zone 0 is 22 bytes, zone 1 is 70 and zone 2 is 68, each read from
        // offset 0.
        byte[] data22 = new byte[22];
        byte[] data70 = new byte[70];
        byte[] data68 = new byte[68];
        byte[] data84 = new byte[84]; // data22 + data70中16字节 + data68中46字节

        if (false == mOpCard.ReadDataOf102Card(0, 0, 22, data22)) {
            EnumECode.postMessageToWnd(mhWnd, EnumECode.ECHG_102_READ_FAILED);
            return result;
        }

        if (false == mOpCard.ReadDataOf102Card(1, 0, 70, data70)) {
            EnumECode.postMessageToWnd(mhWnd, EnumECode.ECHG_102_READ_FAILED);
            return result;
        }

        if (false == mOpCard.ReadDataOf102Card(2, 0, 68, data68)) {
            EnumECode.postMessageToWnd(mhWnd, EnumECode.ECHG_102_READ_FAILED);
            return result;
        }

        // 为写入新卡 -- 需要验证密钥， 先获取一下密钥
        if (false == mOpCard.GetEzKey(1, ez1Key.length, ez1Key)) {
            EnumECode.postMessageToWnd(mhWnd, EnumECode.ECHG_102_READ_FAILED);
            return result;
        }
        if (false == mOpCard.GetEzKey(2, ez2Key.length, ez2Key)) {
            EnumECode.postMessageToWnd(mhWnd, EnumECode.ECHG_102_READ_FAILED);
            return result;
        }
        // 赋值公共区
        System.arraycopy(data22, 2, publicZoneData, 0, publicZoneData.length);

        // The 84-byte image is built as 22 zone 0 bytes, then 16 zone 1 bytes from offset 1, then
        // 46 zone 2 bytes from offset 2.
        System.arraycopy(data22, 0, data84, 0, data22.length);
        System.arraycopy(data70, 1, data84, data22.length, 16);
        System.arraycopy(data68, 2, data84, data22.length + 16, 46);

        // Stored as a hex string in mLogicReadInfo, 168 characters for the 84 bytes.
        mLogicReadInfo = new String(UtilsCard.byteToHexStringWOT(data84).getBytes());

        result = true;

        return result;
    }


    /**
     * 写入卡信息
     */
    public boolean WriteCardData() {
        boolean result = false;

        // 服务器返回的写卡数据与1区密钥拼接
        String strCardData = mLogicWriteInfo + m_OneAreaKey;
        // The server's write data comes first and the zone 1 key text is appended after it, so the
        // user key is read from the tail of this combined buffer.
        byte[] bWriteCardData = UtilsCard.hexString2HexBytes(strCardData.trim());

        // 专门用于交易数据有问题的直接返回false
        if (null == bWriteCardData || bWriteCardData.length < 63) {
            EnumECode.postMessageToWnd(mhWnd, EnumECode.ECHG_102_WRITE_ILLEGAL);
            return result;
        }

        // 数据末尾为用户密钥
        System.arraycopy(bWriteCardData, bWriteCardData.length - userKey.length, userKey, 0, userKey.length);

        // The first 63 bytes are split 2 + 15 + 46: public zone bytes, zone 1 data and zone 2
        // data. Any bytes beyond 63 are ignored apart from the final 2 used as the user key; a
        // 70-byte buffer, for example, gives the key at bytes 68 and 69.
        byte[] data63 = new byte[63];
        System.arraycopy(bWriteCardData, 0, data63, 0, data63.length);
        byte[] d2 = new byte[2];
        byte[] d15 = new byte[15];
        byte[] d46 = new byte[46];

        System.arraycopy(data63, 0, d2, 0, d2.length);
        // Only bytes 0 and 1 of publicZoneData change, and bytes 2 to 7 keep what ReadCardData
        // read from the card.
        System.arraycopy(d2, 0, publicZoneData, 0, d2.length);

        System.arraycopy(data63, d2.length, d15, 0, d15.length);
        System.arraycopy(data63, d2.length + d15.length, d46, 0, d46.length);

        // 验证用户密钥
        if (false == mOpCard.Verify102UserKey(userKey.length, userKey)) {
            EnumECode.postMessageToWnd(mhWnd, EnumECode.ECHG_102_USERKEY_VERIFY_FAILED);
            return result;
        }

        // 为写入新卡 -- 需要验证密钥， 先获取一下密钥
        if (false == mOpCard.GetEzKey(1, ez1Key.length, ez1Key)) {
            EnumECode.postMessageToWnd(mhWnd, EnumECode.ECHG_102_READ_FAILED);
            return result;
        }
        if (false == mOpCard.GetEzKey(2, ez2Key.length, ez2Key)) {
            EnumECode.postMessageToWnd(mhWnd, EnumECode.ECHG_102_READ_FAILED);
            return result;
        }
        // 新卡写入-- 公共区，删除和写入
        if (false == mOpCard.EarseEzData(0, 2, 8)) {
            EnumECode.postMessageToWnd(mhWnd, EnumECode.ECHG_102_ZONE_PUBLIC_ERASE_FAILED);
            return result;
        }

        // The range written is offset 2 with length 8, the same range that was erased just before
        // and that ReadCardData copied into publicZoneData.
        if (false == mOpCard.WriteDataOf102Card(0, 2, 8, publicZoneData)) {
            EnumECode.postMessageToWnd(mhWnd, EnumECode.ECHG_102_ZONE_PUBLIC_WRITE_FAILED);
            return result;
        }

        // 新卡写入-- 1区 删除和写入
        if (false == mOpCard.Verify102EzKey(1, ez1Key.length, ez1Key)) {
            EnumECode.postMessageToWnd(mhWnd, EnumECode.ECHG_102_ZONE_ONE_VERIFY_FAILED);
            return result;
        }

        // The erase covers 16 bytes from offset 0, but the write below puts 15 bytes at offset 1.
        // This matches the 16 bytes from offset 1 that were read into the image.
        if (false == mOpCard.EarseEzData(1, 0, 16)) {
            EnumECode.postMessageToWnd(mhWnd, EnumECode.ECHG_102_ZONE_ONE_ERASE_FAILED);
            return result;
        }

        if (false == mOpCard.WriteDataOf102Card(1, 1, 15, d15)) {
            EnumECode.postMessageToWnd(mhWnd, EnumECode.ECHG_102_ZONE_ONE_WRITE_FAILED);
            return result;
        }

        // 新卡写入-- 2区， 删除和写入
        if (false == mOpCard.Verify102EzKey(2, ez2Key.length, ez2Key)) {
            EnumECode.postMessageToWnd(mhWnd, EnumECode.ECHG_102_ZONE_TWO_VERIFY_FAILED);
            return result;
        }

        // Erase and write both cover 46 bytes from offset 2, which is the zone 2 range read into
        // the image. An early return in any step leaves zones already erased or written as they
        // are.
        if (false == mOpCard.EarseEzData(2, 2, 46)) {
            EnumECode.postMessageToWnd(mhWnd, EnumECode.ECHG_102_ZONE_TWO_ERASE_FAILED);
            return result;
        }

        if (false == mOpCard.WriteDataOf102Card(2, 2, 46, d46)) {
            EnumECode.postMessageToWnd(mhWnd, EnumECode.ECHG_102_ZONE_TWO_WRITE_FAILED);
            return result;
        }

        // The success message is posted only after all three zones have been written.
        EnumECode.postMessageToWnd(mhWnd, EnumECode.CHARGE_SUCCEED);
        result = true;

        return result;
    }


    /**
     * 写入卡信息
     * 指定厂家使用该接口写卡：公共区不擦除，1区、2区先擦除再写入
     */
    public boolean WriteCardDataZX() {

        // The buffer is decoded, split and checked against the user key exactly as in
        // WriteCardData. After that, the public zone is written without an erase. Both keyed zones
        // are then verified and erased before either is written, so this order is verify 1, erase
        // 1, verify 2, erase 2, write 1, write 2.
        boolean result = false;

        // 服务器返回的写卡数据与1区密钥拼接
        String strCardData = mLogicWriteInfo + m_OneAreaKey;
        byte[] bWriteCardData = UtilsCard.hexString2HexBytes(strCardData.trim());

        // 专门用于交易数据有问题的直接返回false
        if (null == bWriteCardData || bWriteCardData.length < 63) {
            EnumECode.postMessageToWnd(mhWnd, EnumECode.ECHG_102_WRITE_ILLEGAL);
            return result;
        }

        // 数据末尾为用户密钥
        System.arraycopy(bWriteCardData, bWriteCardData.length - userKey.length, userKey, 0, userKey.length);

        byte[] data63 = new byte[63];
        System.arraycopy(bWriteCardData, 0, data63, 0, data63.length);
        byte[] d2 = new byte[2];
        byte[] d15 = new byte[15];
        byte[] d46 = new byte[46];

        System.arraycopy(data63, 0, d2, 0, d2.length);
        System.arraycopy(d2, 0, publicZoneData, 0, d2.length);

        System.arraycopy(data63, d2.length, d15, 0, d15.length);
        System.arraycopy(data63, d2.length + d15.length, d46, 0, d46.length);

        // 验证用户密钥
        if (false == mOpCard.Verify102UserKey(userKey.length, userKey)) {
            EnumECode.postMessageToWnd(mhWnd, EnumECode.ECHG_102_USERKEY_VERIFY_FAILED);
            return result;
        }

        // 为写入新卡 -- 需要验证密钥， 先获取一下密钥
        if (false == mOpCard.GetEzKey(1, ez1Key.length, ez1Key)) {
            EnumECode.postMessageToWnd(mhWnd, EnumECode.ECHG_102_READ_FAILED);
            return result;
        }
        if (false == mOpCard.GetEzKey(2, ez2Key.length, ez2Key)) {
            EnumECode.postMessageToWnd(mhWnd, EnumECode.ECHG_102_READ_FAILED);
            return result;
        }

        // 公共区：仅写入数据
        if (false == mOpCard.WriteDataOf102Card(0, 2, 8, publicZoneData)) {
            EnumECode.postMessageToWnd(mhWnd, EnumECode.ECHG_102_ZONE_PUBLIC_WRITE_FAILED);
            return result;
        }

        // 1区验证
        if (false == mOpCard.Verify102EzKey(1, ez1Key.length, ez1Key)) {
            EnumECode.postMessageToWnd(mhWnd, EnumECode.ECHG_102_ZONE_ONE_VERIFY_FAILED);
            return result;
        }
        // 1区擦除
        if (false == mOpCard.EarseEzData(1, 0, 16)) {
            EnumECode.postMessageToWnd(mhWnd, EnumECode.ECHG_102_ZONE_ONE_ERASE_FAILED);
            return result;
        }

        // 2区验证
        if (false == mOpCard.Verify102EzKey(2, ez2Key.length, ez2Key)) {
            EnumECode.postMessageToWnd(mhWnd, EnumECode.ECHG_102_ZONE_TWO_VERIFY_FAILED);
            return result;
        }
        // 2区擦除
        if (false == mOpCard.EarseEzData(2, 2, 46)) {
            EnumECode.postMessageToWnd(mhWnd, EnumECode.ECHG_102_ZONE_TWO_ERASE_FAILED);
            return result;
        }
        // 1区写入
        if (false == mOpCard.WriteDataOf102Card(1, 1, 15, d15)) {
            EnumECode.postMessageToWnd(mhWnd, EnumECode.ECHG_102_ZONE_ONE_WRITE_FAILED);
            return result;
        }
        // 2区写入
        if (false == mOpCard.WriteDataOf102Card(2, 2, 46, d46)) {
            EnumECode.postMessageToWnd(mhWnd, EnumECode.ECHG_102_ZONE_TWO_WRITE_FAILED);
            return result;
        }

        EnumECode.postMessageToWnd(mhWnd, EnumECode.CHARGE_SUCCEED);
        result = true;

        return result;
    }



    /**
     * http请求回调接口
     */
    @Override
    public void onHttpResponse(String response) {

        // A null response only posts a message and leaves mbGetWriteInfoOK unchanged, so
        // StartCharge skips writing.
        if (null == response) {
            EnumECode.postMessageToWnd(mhWnd, EnumECode.EC_SERVER_DATA_NULL);
        } else {
            try {
                JSONTokener jsonParser = new JSONTokener(response);
                JSONObject gasInfo = new JSONObject(jsonParser);

                // getInt throws JSONException if "status" is missing or not numeric, which is
                // handled by the catch below.
                int nStatus = gasInfo.getInt("status");
                String msg;

                switch (nStatus) {
                    case 1:
                        // 写入信息
                        JSONObject data = gasInfo.getJSONObject("data");

                        // The three getString calls throw if a key is missing. Because the flag is
                        // set after them, a partial status 1 reply never enables writing.
                        mLogicWriteInfo = data.getString("toWriteOrdersAutoResult");
                        m_OneAreaKey = data.getString("key1");

                        mWriteLogId = data.getString("writeLogId"); // 为写卡结果通知接口保存的数据

                        mbGetWriteInfoOK = true;
                        break;

                    default:
                        // For any status other than 1, the server's "msg" text is shown when it is
                        // non-empty, and a generic server data error is shown otherwise.
                        msg = gasInfo.getString("msg").trim();

                        // 服务器未返回错误提示语，则提示通讯错误，否则提示服务器的返回内容
                        if (msg == null || msg.equals(""))
                            EnumECode.postMessageToWnd(mhWnd, EnumECode.EC_SERVER_DATA_ERROR);
                        else
                            EnumECode.postMessageToWnd(mhWnd, EnumECode.setUNDDesc(msg));

                        break;
                }

            } catch (JSONException e) {
                // 异常无提示语，则提示Json数据解析错误，否则提示异常内容
                String msg = e.getMessage().trim();
                // The exception text is shown when it is non-empty, and a generic JSON error code
                // is posted otherwise.
                if (msg == null || msg.equals(""))
                    EnumECode.postMessageToWnd(mhWnd, EnumECode.EC_JSON_ERROR);
                else
                    EnumECode.postMessageToWnd(mhWnd, EnumECode.setUNDDesc(e.getMessage()));
            }
        }

    }

    /**
     * http请求异常回调接口
     */
    @Override
    public void onHttpException(Exception e) {
        // The exception message is shown when present and non-empty, and a generic server
        // exception code is posted otherwise. This path never sets mbGetWriteInfoOK.
        if (e.getMessage() != null && !e.getMessage().equals("")) {
            EnumECode.postMessageToWnd(mhWnd, EnumECode.setUNDDesc(e.getMessage()));
        } else {
            EnumECode.postMessageToWnd(mhWnd, EnumECode.EC_SERVER_EXP);
        }

    }
}
