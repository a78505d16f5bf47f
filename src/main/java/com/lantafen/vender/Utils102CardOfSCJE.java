/*
 * Charges a 102 card in two steps. ReadCardData collects 25 bytes (8 and 6 from zone 0, 11 from
 * zone 1) and sends them as hex. After a status-1 reply, WriteCardData writes the server's 12
 * bytes back: it patches one byte into the saved 8-byte zone 0 block and rewrites 11 bytes of zone
 * 1. The user key comes from the charge reply's key1, so it is verified only at write time.
 */
package com.lantafen.vender;

import com.lantafen.utils.UtilsBeanCharge;
import com.lantafen.utils.UtilsCard;
import com.lantafen.utilsEnum.EnumECode;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class Utils102CardOfSCJE extends AbsChargeCardOfLogic implements IHttpListener {
    private final static String TAG = "SCJECard";
    /**
     * Hex user key from key1 of the charge reply; WriteCardData parses it into userKey.
     */
    private String m_OneAreaKey = "";
    /**
     * Copy of zone 0 bytes 2–9 taken at read time and written back with one byte replaced, so
     * ReadCardData must run first.
     */
    private byte[] d8 = new byte[8];
    private byte[] userKey = new byte[2];
    private byte[] ez1Key = new byte[6];
    private byte[] ez2Key = new byte[4];


    public Utils102CardOfSCJE(UtilsBeanCharge object) {
        super(object);
    }

    @Override
    public boolean StartCharge() {

        boolean bChargeRtn = false;
        // Each failed step breaks out with bChargeRtn still false; no notice request is sent in
        // this flow.
        do {
            //读卡
            if(!ReadCardData()) {
                break;
            }

            //上表
            this.sendChargeRequest(this.getPostObject(), this);

            //获取上表信息进行写卡
            if (this.mbGetWriteInfoOK) {
                bChargeRtn = WriteCardData();
            }

        } while (false);

        return bChargeRtn;
    }

    public boolean ReadCardData() {
        boolean result = false;

        byte[] data8 = new byte[8];
        byte[] data6 = new byte[6];
        byte[] data11 = new byte[11];
        byte[] scqlData25 = new byte[25];

        do {
            if (!this.mOpCard.ReadDataOf102Card(0, 2, data8.length, data8)) {
                EnumECode.postMessageToWnd(mhWnd, EnumECode.ECHG_102_READ_FAILED);
                break;
            }
            System.arraycopy(data8,0,d8,0,d8.length);//保存到d8，写卡时回写公共区

            if (!this.mOpCard.ReadDataOf102Card(0, 14, data6.length, data6)) {
                EnumECode.postMessageToWnd(mhWnd, EnumECode.ECHG_102_READ_FAILED);
                break;
            }

            if (!this.mOpCard.ReadDataOf102Card(1, 2, data11.length, data11)) {
                EnumECode.postMessageToWnd(mhWnd, EnumECode.ECHG_102_READ_FAILED);
                break;
            }

            // Both zone keys are fetched and kept in fields; WriteCardData presents ez1Key before
            // writing zone 1.
            if (!this.mOpCard.GetEzKey(1,ez1Key.length,ez1Key)) {
                EnumECode.postMessageToWnd(mhWnd, EnumECode.ECHG_102_READ_FAILED);
                break;
            }
            if (!this.mOpCard.GetEzKey(2,ez2Key.length,ez2Key)) {
                EnumECode.postMessageToWnd(mhWnd, EnumECode.ECHG_102_READ_FAILED);
                break;
            }

            // Layout sent: bytes 0–7 are zone 0 offset 2, bytes 8–13 are zone 0 offset 14, and
            // bytes 14–24 are zone 1 offset 2, giving 50 hex characters.
            System.arraycopy(data8, 0, scqlData25, 0, data8.length);
            System.arraycopy(data6, 0, scqlData25, data8.length, data6.length);
            System.arraycopy(data11, 0, scqlData25, data8.length + data6.length, data11.length);
            mLogicReadInfo = new String(UtilsCard.byteToHexStringWOT(scqlData25).getBytes());
            result = true;
        } while (false);
        return result;
    }

    public boolean WriteCardData() {
        boolean result = false;
        //判断写卡数据
        byte[] bWriteCardData = UtilsCard.hexString2HexBytes(mLogicWriteInfo.trim());
        // userKey is replaced from key1 before the length check, so it changes even when the write
        // data is rejected.
        userKey = UtilsCard.hexString2HexBytes(m_OneAreaKey.trim());//key1

        // 12 bytes are needed, one for zone 0 and eleven for zone 1; anything beyond that is
        // ignored.
        if (bWriteCardData == null || bWriteCardData.length < 12) {
            EnumECode.postMessageToWnd(mhWnd, EnumECode.ECHG_102_WRITE_ILLEGAL);
            return result;
        }

        byte[] d1 = new byte[1];
        System.arraycopy(bWriteCardData, 0, d1, 0, d1.length);
        // Write byte 0 replaces d8[5], which sits at zone 0 offset 2 + 5 = 7; the other seven
        // bytes keep what was read.
        System.arraycopy(d1,0,d8,5,d1.length);//写卡数据首字节替换d8的第5位

        byte[] d11 = new byte[11];
        System.arraycopy(bWriteCardData, d1.length, d11, 0, d11.length);

        do {

            if (!this.mOpCard.Verify102UserKey(userKey.length, userKey)) {
                EnumECode.postMessageToWnd(mhWnd, EnumECode.ECHG_102_USERKEY_VERIFY_FAILED);
                break;
            }
            // Zone 0 offsets 2–9 are erased and rewritten only after the user key is accepted.
            if (!this.mOpCard.EarseEzData(0, 2, d8.length)) {
                EnumECode.postMessageToWnd(mhWnd, EnumECode.ECHG_102_ZONE_PUBLIC_ERASE_FAILED);
                break;
            }
            if (!this.mOpCard.WriteDataOf102Card(0, 2, d8.length, d8)) {
                EnumECode.postMessageToWnd(mhWnd, EnumECode.ECHG_102_ZONE_PUBLIC_WRITE_FAILED);
                break;
            }

            if (!this.mOpCard.Verify102EzKey(1,ez1Key.length,ez1Key)) {
                EnumECode.postMessageToWnd(mhWnd, EnumECode.ECHG_102_ZONE_ONE_VERIFY_FAILED);
                break;
            }
            // Zone 1 offsets 2–12 are erased and rewritten with write bytes 1–11 once ez1Key is
            // accepted.
            if (!this.mOpCard.EarseEzData(1,2,d11.length)) {
                EnumECode.postMessageToWnd(mhWnd, EnumECode.ECHG_102_ZONE_ONE_ERASE_FAILED);
                break;
            }
            if (!this.mOpCard.WriteDataOf102Card(1,2,d11.length,d11)) {
                EnumECode.postMessageToWnd(mhWnd, EnumECode.ECHG_102_ZONE_ONE_WRITE_FAILED);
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
            int nStatus = gasInfo.getInt("status");
            switch (nStatus) {
                case 1: {
                    JSONObject data = gasInfo.getJSONObject("data");
                    mLogicWriteInfo = data.getString("toWriteOrdersAutoResult");
                    m_OneAreaKey = data.getString("key1");
                    this.mbGetWriteInfoOK = true;
                    break;
                }
                default: {
                    // Errors here use the "msg" field; a missing field throws JSONException and
                    // lands in the catch below.
                    final String msg = gasInfo.getString("msg").trim();
                    if (null == msg || msg.equals("")) {
                        EnumECode.postMessageToWnd(mhWnd, EnumECode.EC_SERVER_DATA_ERROR);
                    } else {
                        EnumECode.postMessageToWnd(mhWnd, EnumECode.setUNDDesc(msg));
                    }
                }
            }
        } catch (JSONException e) {
            // JSON failures post the parser's message, or the generic JSON error code when it is
            // blank.
            final String msg = e.getMessage().trim();
            if (null == msg || msg.equals("")) {
                EnumECode.postMessageToWnd(mhWnd, EnumECode.EC_JSON_ERROR);
            } else {
                EnumECode.postMessageToWnd(mhWnd, EnumECode.setUNDDesc(e.getMessage()));
            }
        }
    }

    @Override
    public void onHttpException(Exception e) {
        // Posts the exception text, or the generic server exception code when it has none.
        if (null == e.getMessage() || e.getMessage().equals("")) {
            EnumECode.postMessageToWnd(mhWnd, EnumECode.EC_SERVER_EXP);
        } else {
            EnumECode.postMessageToWnd(mhWnd, EnumECode.setUNDDesc(e.getMessage()));
        }
    }
}
