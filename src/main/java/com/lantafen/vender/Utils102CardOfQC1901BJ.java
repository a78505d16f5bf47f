/*
 * Charges a 102 memory card in a fixed order. It checks the high counter nibble, reads the 22-byte
 * zone 0 and sends it with an "@CDQC" suffix in a key request, then uses the returned user key to
 * unlock the card and read zones 0, 1 and 2. The 160 read bytes go to the server as hex. A
 * status-1 reply supplies 160 bytes of write data and, when key2 differs from key1, a new user
 * key. The HTTP callbacks fill the fields that StartCharge and WriteCardData read afterwards, so
 * each request must come before any check of its result.
 */
package com.lantafen.vender;

import com.lantafen.BasePBOC.ByteUtil;
import com.lantafen.BasePBOC.Hex;
import com.lantafen.utils.UtilsBeanCharge;
import com.lantafen.utils.UtilsCard;
import com.lantafen.utilsEnum.EnumECode;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class Utils102CardOfQC1901BJ extends AbsChargeCardOfLogic implements IHttpListener, IHttpListenerKey {
    private final static String TAG = "BJQC8B";

    public String mLogicKeyInfo = "";
    /**
     * Set only by a status-1 key reply; StartCharge stops when it is still false after
     * sendKeyRequest returns.
     */
    public boolean mbKeyResponse = false;
    /**
     * User key presented to the card before reading; replaced by the bytes parsed from regNo in
     * the key reply.
     */
    private byte[] userKey = new byte[2];
    /**
     * Zone 1 key (6 bytes) and, below, zone 2 key (4 bytes). Both are filled from the card by
     * GetEzKey in ReadCardData and presented again in WriteCardData before each zone is erased and
     * written.
     */
    private byte[] ez1Key = new byte[6];
    private byte[] ez2Key = new byte[4];

    private String oldUserKey = "";
    /**
     * Written to the card after both zones, and only when onHttpResponse has set bUpdateKey.
     */
    private byte[] newUserKey = new byte[2];
    private boolean bUpdateKey = false;

    /**
     * Zone 0 hex as read by getUserKey, without the suffix; WriteCardData compares it with the
     * server's zone 0 to decide whether zone 0 must be rewritten.
     */
    private String oldZeroData = "";

    public Utils102CardOfQC1901BJ(UtilsBeanCharge object) {
        super(object);
    }

    @Override
    public boolean StartCharge() {
        boolean bChargeRtn = false;
        // The do/while(false) lets each failed step break to the single return with bChargeRtn
        // still false; every failing step has already posted its own error code.
        do {
            if (!IsCardAvailable()) {
                break;
            }

            if (false == getUserKey()) {
                break;
            }
            // The key reply sets userKey, which ReadCardData needs to pass Verify102UserKey, so
            // this request must come before reading.
            this.sendKeyRequest(getKeyObject(mLogicKeyInfo), this);

            if (!mbKeyResponse) {
                break;
            }

            //读卡
            if (!ReadCardData()) {
                break;
            }

            //上表
            this.sendChargeRequest(this.getPostObject(), this);

            //获取上表信息进行写卡
            if (this.mbGetWriteInfoOK) {
                bChargeRtn = WriteCardData();
            }
            // The notice, carrying bChargeRtn, is sent whenever the charge request was made; it is
            // skipped if an earlier step broke out.
            this.sendNoticeRequest(getNoticeObject(bChargeRtn));
        } while (false);
        return bChargeRtn;
    }

    public boolean IsCardAvailable() {
        boolean result = false;
        byte[] bCounter = new byte[1];

        do {
            // Reads one byte at zone 0, offset 0xC, before any key has been verified in this flow.
            if (!this.mOpCard.ReadDataOf102Card(0, 0xC, bCounter.length, bCounter)) {
                EnumECode.postMessageToWnd(mhWnd, EnumECode.ECHG_102_READ_FAILED);
                break;
            }

            // Keeps only the high nibble. 0x3A gives 0x30 and passes, while 0x0F or 0x05 gives 0
            // and the card is reported locked.
            int nCounter = bCounter[0] & (~0x0F) & 0xFF;
            if (nCounter == 0) {
                EnumECode.postMessageToWnd(mhWnd, EnumECode.ECHG_102_CARD_LOCKED);
                break;
            }

            result = true;
        } while (false);
        return result;
    }

    private boolean IsSubmit()  // 判断卡内是否还有余气
    {
        boolean result = false;
        byte[] bBalance = new byte[4];
        byte[] bBalanceEx = new byte[4];
        do {
            boolean bReadRtn = this.mOpCard.ReadDataOf102Card(1, 2, bBalance.length, bBalance);
            if (!bReadRtn) {
                EnumECode.postMessageToWnd(mhWnd, EnumECode.ECHG_102_READ_FAILED);
                break;
            }

            bReadRtn = this.mOpCard.ReadDataOf102Card(1, 10, bBalanceEx.length, bBalanceEx);
            if (!bReadRtn) {
                EnumECode.postMessageToWnd(mhWnd, EnumECode.ECHG_102_READ_FAILED);
                break;
            }

            String strBalance = Hex.byteArrayToString(bBalance);
            String strBalanceEx = Hex.byteArrayToString(bBalanceEx);
            if (strBalance.trim().compareToIgnoreCase(strBalanceEx.trim()) == 0) {
                int nBalance = Integer.valueOf(strBalance);
                String msg = String.format("燃气卡内有余气，气量为%d,请先上表再购气", nBalance);
                EnumECode.postMessageToWnd(mhWnd, EnumECode.setUNDDesc(msg));
                break;
            }

            result = true;
        } while (false);
        return result;
    }

    private boolean getUserKey() {
        boolean result = false;
        byte[] tempZERO = new byte[22];
        do {
            if (!this.mOpCard.ReadDataOf102Card(0, 0, tempZERO.length, tempZERO)) {
                EnumECode.postMessageToWnd(mhWnd, EnumECode.ECHG_102_READ_FAILED);
                break;
            }
            // Hex form of the 22 zone-0 bytes; the unsuffixed copy is kept in oldZeroData for the
            // later comparison in WriteCardData.
            mLogicKeyInfo = new String(UtilsCard.byteToHexStringWOT(tempZERO).getBytes());
            oldZeroData = mLogicKeyInfo;
            mLogicKeyInfo += "@CDQC";

            result = true;
        } while (false);
        return result;
    }

    private void getEz1Key(String keyOne) {
        if (keyOne != null && !keyOne.equals("")) {
            System.arraycopy(keyOne.getBytes(), 0, ez1Key, 0, ez1Key.length);
        }
    }

    private void getEz2Key(String keyTwo) {
        if (keyTwo != null && !keyTwo.equals("")) {
            System.arraycopy(keyTwo.getBytes(), 0, ez2Key, 0, ez2Key.length);
        }
    }

    public boolean ReadCardData() {
        boolean result = false;

        byte[] tempZERO = new byte[22];
        byte[] tempONE = new byte[70];
        byte[] tempTWO = new byte[68];
        byte[] readBuffer = new byte[160];

        do {
            // Presents the server-supplied user key; the zone reads and key fetches below run only
            // when the card accepts it.
            if (!this.mOpCard.Verify102UserKey(userKey.length, userKey)) {
                EnumECode.postMessageToWnd(mhWnd, EnumECode.ECHG_102_USERKEY_VERIFY_FAILED);
                break;
            }

            if (!this.mOpCard.ReadDataOf102Card(0, 0, tempZERO.length, tempZERO)) {
                EnumECode.postMessageToWnd(mhWnd, EnumECode.ECHG_102_READ_FAILED);
                break;
            }

            if (!this.mOpCard.ReadDataOf102Card(1, 0, tempONE.length, tempONE)) {
                EnumECode.postMessageToWnd(mhWnd, EnumECode.ECHG_102_READ_FAILED);
                break;
            }

            if (!this.mOpCard.ReadDataOf102Card(2, 0, tempTWO.length, tempTWO)) {
                EnumECode.postMessageToWnd(mhWnd, EnumECode.ECHG_102_READ_FAILED);
                break;
            }

            // The zone keys fetched here are kept in fields because WriteCardData needs them to
            // unlock zones 1 and 2.
            if (!this.mOpCard.GetEzKey(1,ez1Key.length,ez1Key)) {
                EnumECode.postMessageToWnd(mhWnd, EnumECode.ECHG_102_READ_FAILED);
                break;
            }
            if (!this.mOpCard.GetEzKey(2,ez2Key.length,ez2Key)) {
                EnumECode.postMessageToWnd(mhWnd, EnumECode.ECHG_102_READ_FAILED);
                break;
            }
            // Concatenates the zones in order 0, 1, 2, as bytes 0–21, 22–91 and 92–159 of the
            // 160-byte buffer, the same layout WriteCardData expects back.
            System.arraycopy(tempZERO, 0, readBuffer, 0, tempZERO.length);
            System.arraycopy(tempONE, 0, readBuffer, tempZERO.length, tempONE.length);
            System.arraycopy(tempTWO, 0, readBuffer, tempZERO.length + tempONE.length, tempTWO.length);
            mLogicReadInfo = new String(UtilsCard.byteToHexStringWOT(readBuffer).getBytes());
            // A fixed run of F characters is appended after the 320 hex characters of card data
            // before sending.
            mLogicReadInfo = mLogicReadInfo + "FFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFF";
            result = true;
        } while (false);
        return result;
    }

    public boolean WriteCardData() {
        boolean result = false;
        byte[] bWriteCardData = UtilsCard.hexString2HexBytes(mLogicWriteInfo.trim());
        do {
            // Fewer than 160 bytes cannot fill the three zone buffers, so the write is refused
            // before the card is touched; bytes beyond 160 are ignored.
            if (bWriteCardData == null || bWriteCardData.length < 160) {
                EnumECode.postMessageToWnd(mhWnd, EnumECode.ECHG_102_WRITE_ILLEGAL);
                break;
            }

            byte[] dataZoneZero = new byte[22];
            byte[] dataZoneOne = new byte[70];
            byte[] dataZoneTwo = new byte[68];
            System.arraycopy(bWriteCardData,0,dataZoneZero,0,dataZoneZero.length);
            System.arraycopy(bWriteCardData,dataZoneZero.length,dataZoneOne,0,dataZoneOne.length);
            System.arraycopy(bWriteCardData,dataZoneZero.length + dataZoneOne.length,dataZoneTwo,0,dataZoneTwo.length);

            // The first 44 hex characters are the 22 bytes bound for zone 0. Both sides are
            // lowercased so that a case difference alone does not trigger a rewrite.
            String newZeroData = mLogicWriteInfo.substring(0,44).toLowerCase();
            oldZeroData = oldZeroData.toLowerCase();

            // Zone 0 is written only when the server changed it, and then only bytes 2–9 and
            // 14–21, each taken from the same offset of dataZoneZero.
            if(!oldZeroData.equals(newZeroData)){
                byte[] qcCNW = new byte[8];
                System.arraycopy(dataZoneZero,2,qcCNW,0,qcCNW.length);
                byte[] qcP2 = new byte[8];
                System.arraycopy(dataZoneZero,14,qcP2,0,qcP2.length);

                if (!this.mOpCard.WriteDataOf102Card(0, 2, qcCNW.length, qcCNW)) {
                    EnumECode.postMessageToWnd(mhWnd, EnumECode.ECHG_102_ZONE_PUBLIC_WRITE_FAILED);
                    break;
                }
                if (!this.mOpCard.WriteDataOf102Card(0, 14, qcP2.length, qcP2)) {
                    EnumECode.postMessageToWnd(mhWnd, EnumECode.ECHG_102_ZONE_PUBLIC_WRITE_FAILED);
                    break;
                }
            }

            // Each zone is unlocked with its key, erased over its full length and then written; a
            // failure at any step stops before later zones.
            if (!this.mOpCard.Verify102EzKey(1, ez1Key.length, ez1Key)) {
                EnumECode.postMessageToWnd(mhWnd, EnumECode.ECHG_102_ZONE_ONE_VERIFY_FAILED);
                break;
            }
            if (!this.mOpCard.EarseEzData(1, 0, dataZoneOne.length)) {
                EnumECode.postMessageToWnd(mhWnd, EnumECode.ECHG_102_ZONE_ONE_ERASE_FAILED);
                break;
            }
            if (!this.mOpCard.WriteDataOf102Card(1, 0, dataZoneOne.length, dataZoneOne)) {
                EnumECode.postMessageToWnd(mhWnd, EnumECode.ECHG_102_ZONE_ONE_WRITE_FAILED);
                break;
            }

            if (!this.mOpCard.Verify102EzKey(2, ez2Key.length, ez2Key)) {
                EnumECode.postMessageToWnd(mhWnd, EnumECode.ECHG_102_ZONE_TWO_VERIFY_FAILED);
                break;
            }

            if (!this.mOpCard.EarseEzData(2, 0, dataZoneTwo.length)) {
                EnumECode.postMessageToWnd(mhWnd, EnumECode.ECHG_102_ZONE_TWO_ERASE_FAILED);
                break;
            }

            if (!this.mOpCard.WriteDataOf102Card(2, 0, dataZoneTwo.length, dataZoneTwo)) {
                EnumECode.postMessageToWnd(mhWnd, EnumECode.ECHG_102_ZONE_TWO_WRITE_FAILED);
                break;
            }

            // The user key is changed last, after both zones are written, and only if the server
            // sent a different key2. CHARGE_SUCCEED is posted only when this step also succeeds.
            if ( bUpdateKey && !this.mOpCard.Update102UserKey(newUserKey.length, newUserKey)) {
                EnumECode.postMessageToWnd(mhWnd, EnumECode.ECHG_102_USERKEY_CHANGE_FAILED);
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
                    // getString throws JSONException when a field is missing; the catch below
                    // turns that into an error message and leaves mbGetWriteInfoOK unchanged.
                    mLogicWriteInfo = data.getString("toWriteOrdersAutoResult");
                    final String tempOldKey = data.getString("key1");
                    final String tempNewKey = data.getString("key2");
                    // For example, key1 "1A2B" with key2 "3C4D" schedules a key change, while key2
                    // "" or "1A2B" keeps the current key.
                    if (!tempNewKey.equals("") && !tempNewKey.isEmpty() && !tempOldKey.equals(tempNewKey)) {
                        bUpdateKey = true;
                        newUserKey = ByteUtil.hexStr2Byte(data.getString("key2"));
                    }
                    mWriteLogId = data.getString("writeLogId");

                    this.mbGetWriteInfoOK = true;
                    break;
                }
                default: {
                    // Any status other than 1 posts the server's message text, or a generic data
                    // error when it is blank.
                    final String msg = gasInfo.getString("message").trim();
                    if (null == msg || msg.equals("")) {
                        EnumECode.postMessageToWnd(mhWnd, EnumECode.EC_SERVER_DATA_ERROR);
                    } else {
                        EnumECode.postMessageToWnd(mhWnd, EnumECode.setUNDDesc(msg));
                    }
                }
            }
        } catch (JSONException e) {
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
        // Posts the exception text or, when it has none, the generic server exception code.
        if (null == e.getMessage() || e.getMessage().equals("")) {
            EnumECode.postMessageToWnd(mhWnd, EnumECode.EC_SERVER_EXP);
        } else {
            EnumECode.postMessageToWnd(mhWnd, EnumECode.setUNDDesc(e.getMessage()));
        }
    }

    @Override
    public void onHttpKeyResponse(String response) {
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
                    // regNo is parsed from hex into the user key that ReadCardData verifies;
                    // mbKeyResponse tells StartCharge that the reply arrived.
                    String UserKey = data.getString("regNo");
                    oldUserKey = UserKey;
                    userKey = ByteUtil.hexStr2Byte(UserKey);
                    mbKeyResponse = true;
                    break;
                }
                default: {
                    final String msg = gasInfo.getString("message").trim();
                    if (null == msg || msg.equals("")) {
                        EnumECode.postMessageToWnd(mhWnd, EnumECode.EC_SERVER_DATA_ERROR);
                    } else {
                        EnumECode.postMessageToWnd(mhWnd, EnumECode.setUNDDesc(msg));
                    }
                }
            }
        } catch (JSONException e) {
            final String msg = e.getMessage().trim();
            if (null == msg || msg.equals("")) {
                EnumECode.postMessageToWnd(mhWnd, EnumECode.EC_JSON_ERROR);
            } else {
                EnumECode.postMessageToWnd(mhWnd, EnumECode.setUNDDesc(e.getMessage()));
            }
        }
    }

    @Override
    public void onHttpKeyException(Exception e) {

        // Same mapping as onHttpException, applied to the key request.
        if (null == e.getMessage() || e.getMessage().equals("")) {
            EnumECode.postMessageToWnd(mhWnd, EnumECode.EC_SERVER_EXP);
        } else {
            EnumECode.postMessageToWnd(mhWnd, EnumECode.setUNDDesc(e.getMessage()));
        }
    }
}
