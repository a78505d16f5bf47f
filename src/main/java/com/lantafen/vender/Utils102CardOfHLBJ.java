/*
 * Runs one gas-purchase session on a 102 memory card, with a server deciding what to read and
 * write. The session checks the card counter, reads zone 0 and sends it to request the read key,
 * then verifies that key and reads zones 0 to 2 and both zone keys into one hex string for the
 * charge request. The server's reply supplies the write data, and optionally a new user key, which
 * are written back before a notice reports the result. The HTTP callbacks share state with the
 * card steps through fields, so the steps must run in the order StartCharge uses.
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

/**
 * Handles both the key request and the charge request, since StartCharge passes this object as the
 * listener to each.
 */
public class Utils102CardOfHLBJ extends AbsChargeCardOfLogic
        implements IHttpListener,IHttpListenerKey {

    private static final String TAG = "HaiLi";


    public String mLogicKeyInfo = "";
    /**
     * Only onHttpKeyResponse sets this true, when the server returns status 1.
     */
    public boolean mbKeyResponse = false;
    /**
     * Starts as two zero bytes and is replaced by the server's regNo before ReadCardData verifies
     * it.
     */
    private byte[] userKey = new byte[2];
    /**
     * Filled from the card by GetEzKey in ReadCardData and used in WriteCardData to unlock zone 1;
     * ez2Key does the same for zone 2.
     */
    private byte[] ez1Key = new byte[6];
    private byte[] ez2Key = new byte[4];

    private String oldUserKey = "";
    /**
     * Written to the card only when bUpdateKey was set by a charge response whose key2 differs
     * from key1.
     */
    private byte[] newUserKey = new byte[2];
    private boolean bUpdateKey = false;
    private String oldZeroData = "";

    public Utils102CardOfHLBJ(UtilsBeanCharge object){
        super(object);
    }

    /**
     * 开始处理操作
     * @return 操作结果
     */
    @Override
    public boolean StartCharge() {
        // Each failed step returns false at once, and the helper has already posted its own error
        // code.
        boolean bChargeRtn = false;
        //1、检查卡片状态是否正常
        if (!IsCardAvailable()) {
            return bChargeRtn;
        }

        //3、读0区数据，用于获取读卡密钥
        if (!getUserKey()){
            return bChargeRtn;
        }

        //4、POST获取读卡密钥
        sendKeyRequest(getKeyObject(mLogicKeyInfo),this);

        //5、检查联网获取读卡密钥是否成功
        if (!mbKeyResponse){
            // The flag is read right after sendKeyRequest, so the key callback must have run by
            // the time that call returns; otherwise the session ends here.
            return bChargeRtn;
        }

        //6、读卡操作
        if (!ReadCardData()) {
            return bChargeRtn;
        }

        //7、POST上传读卡数据并获取逻辑计算之后数据
        sendChargeRequest(getPostObject(), this);

        //8、写卡并POST上传写卡状态
        if(mbGetWriteInfoOK){
            // mbGetWriteInfoOK is set by onHttpResponse only after every field of a status-1 reply
            // was parsed.
            bChargeRtn = WriteCardData();
        }
        // The notice is sent whether or not writing happened, carrying false when the charge reply
        // failed or a write step failed.
        sendNoticeRequest(getNoticeObject(bChargeRtn));

        return bChargeRtn;
    }

    /**
     * 检查0区地址12处的计数器是否有效
     * @return 是否有效
     */
    public boolean IsCardAvailable() {
        boolean bRtn = false;
        byte[] bCounter = new byte[1];
        // Reads the single byte at zone 0 offset 12 without any key verification.
        if (!mOpCard.ReadDataOf102Card(0, 12, bCounter.length, bCounter)){
            EnumECode.postMessageToWnd(mhWnd, EnumECode.ECHG_102_READ_FAILED);
            return bRtn;
        }
        // Only the high nibble counts; for example, 0x0F gives 0 and the card is reported locked,
        // while 0x30 gives 0x30 and passes.
        int nCounter = ((bCounter[0] & 0xF0) & 0xFF);
        if (nCounter == 0) {
            EnumECode.postMessageToWnd(mhWnd, EnumECode.ECHG_102_CARD_LOCKED);
            return bRtn;
        }
        bRtn = true;
        return bRtn;
    }

    /**
     * 判断是否有余气，根据指针2与指针2的镜像比较
     * @return 比较结果(有余气false/无余气true)
     */
    private boolean IsSubmit() {
        boolean bRtn = false;

        byte[] bBalance = new byte[4];
        byte[] bBalanceEx = new byte[4];
        // Reads four bytes of zone 1 at offset 2, then their mirror at offset 10.
        boolean bReadRtn = mOpCard.ReadDataOf102Card(1, 2, bBalance.length, bBalance);
        if (!bReadRtn) {
            EnumECode.postMessageToWnd(mhWnd, EnumECode.ECHG_102_READ_FAILED);
            return bRtn;
        }
        bReadRtn = mOpCard.ReadDataOf102Card(1, 10, bBalanceEx.length, bBalanceEx);
        if (!bReadRtn) {
            EnumECode.postMessageToWnd(mhWnd, EnumECode.ECHG_102_READ_FAILED);
            return bRtn;
        }
        String strBalance = Hex.byteArrayToString(bBalance);
        String strBalanceEx = Hex.byteArrayToString(bBalanceEx);
        // Equal copies mean the card still holds gas, so the method posts the amount and returns
        // false. Different copies return true.
        if (strBalance.trim().compareToIgnoreCase(strBalanceEx.trim()) == 0) {
            // The text built from the four bytes is parsed as a base-10 integer; for example,
            // bytes 00 00 01 23 give 123.
            int nBalance = Integer.valueOf(strBalance);

            String msg = String.format("燃气卡内有余气，气量为%d,请先上表再购气", nBalance);
            EnumECode.postMessageToWnd(mhWnd, EnumECode.setUNDDesc(msg));
            return bRtn;
        }
        bRtn = true;
        return bRtn;
    }

    private boolean getUserKey(){
        boolean bRtn = false;
        // All 22 bytes of zone 0 are read before any key is verified.
        byte tempZERO[] = new byte[22];
        if (!mOpCard.ReadDataOf102Card(0, 0, tempZERO.length, tempZERO)){
            EnumECode.postMessageToWnd(mhWnd, EnumECode.ECHG_102_READ_FAILED);
        }else {
            //读0区数据
            mLogicKeyInfo = new String(UtilsCard.byteToHexStringWOT(tempZERO).getBytes());
            oldZeroData = mLogicKeyInfo;
            // The suffix is added after the copy into oldZeroData, so the comparison value stays
            // bare.
            mLogicKeyInfo += "@HL";
            bRtn = true;
        }
        return bRtn;
    }

    private void getEz1Key (String keyOne){
        if (keyOne != null && !keyOne.equals("")){
            // Copies the first six bytes of the string's default-charset encoding; a shorter
            // string makes arraycopy throw IndexOutOfBoundsException.
            System.arraycopy(keyOne.getBytes(), 0, ez1Key, 0, ez1Key.length);
        }
    }

    private void getEz2Key(String keyTwo){
        if (keyTwo != null && !keyTwo.equals("")) {
            System.arraycopy(keyTwo.getBytes(), 0, ez2Key, 0, ez2Key.length);
        }
    }

    /**
     * 读卡操作
     * @return 读卡结果
     */
    public boolean ReadCardData() {
        boolean bRtn = false;

        byte[] tempZERO = new byte[22];
        byte[] tempONE = new byte[70];
        byte[] tempTWO = new byte[68];
        byte[] readBuffer = new byte[160];

        //验证密钥
        if (!mOpCard.Verify102UserKey(userKey.length, userKey)){
            EnumECode.postMessageToWnd(mhWnd, EnumECode.ECHG_102_USERKEY_VERIFY_FAILED);
            return bRtn;
        }
        //读区零
        if (!mOpCard.ReadDataOf102Card(0, 0, tempZERO.length, tempZERO)) {
            EnumECode.postMessageToWnd(mhWnd, EnumECode.ECHG_102_READ_FAILED);
            return bRtn;
        }
        //读区一
        if (!mOpCard.ReadDataOf102Card(1, 0, tempONE.length, tempONE)) {
            EnumECode.postMessageToWnd(mhWnd, EnumECode.ECHG_102_READ_FAILED);
            return bRtn;
        }
        //读区二
        if (!mOpCard.ReadDataOf102Card(2, 0, tempTWO.length, tempTWO)) {
            EnumECode.postMessageToWnd(mhWnd, EnumECode.ECHG_102_READ_FAILED);
            return bRtn;
        }
        //读写卡密钥一
        if (!mOpCard.GetEzKey(1, ez1Key.length, ez1Key)) {
            EnumECode.postMessageToWnd(mhWnd, EnumECode.ECHG_102_READ_FAILED);
            return bRtn;
        }
        //读写卡密钥二
        if (!mOpCard.GetEzKey(2, ez2Key.length, ez2Key)) {
            EnumECode.postMessageToWnd(mhWnd, EnumECode.ECHG_102_READ_FAILED);
            return bRtn;
        }

        //存储到readBuffer
        System.arraycopy(tempZERO, 0, readBuffer, 0, 22);
        System.arraycopy(tempONE, 0, readBuffer, 22, 70);
        System.arraycopy(tempTWO, 0, readBuffer, 92, 68);

        // 160 bytes give 320 hex characters, before the constant suffix is added.
        mLogicReadInfo = new String(UtilsCard.byteToHexStringWOT(readBuffer).getBytes());

        String dynamicDenfense = "FFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFF";
        // Adds 36 'F' characters, so the read string sent to the server is 356 characters long.
        mLogicReadInfo += dynamicDenfense;

        bRtn = true;
        return bRtn;
    }

    /**
     * 写卡操作
     * @return 写卡结果
     */
    public boolean WriteCardData() {
        boolean bRtn = false;
        byte[] bWriteCardData = UtilsCard.hexString2HexBytes(mLogicWriteInfo.trim());
        // A reply that does not parse, or yields fewer than 160 bytes, is rejected before anything
        // is written.
        if (bWriteCardData == null || bWriteCardData.length < 160) {
            EnumECode.postMessageToWnd(mhWnd, EnumECode.ECHG_102_WRITE_ILLEGAL);
            return bRtn;
        }

        byte [] dataZoneZero = new byte[22];
        byte [] dataZoneOne = new byte[70];
        byte [] dataZoneTwo = new byte[68];
        System.arraycopy(bWriteCardData,0,dataZoneZero,0,dataZoneZero.length);
        System.arraycopy(bWriteCardData,22,dataZoneOne,0,dataZoneOne.length);
        System.arraycopy(bWriteCardData,92,dataZoneTwo,0,dataZoneTwo.length);

        //比较0区数据是否有变更，0区数据总长44位
        String newZeroData = mLogicWriteInfo.substring(0,44).toLowerCase();
        oldZeroData = oldZeroData.toLowerCase();
        if (!oldZeroData.equals(newZeroData)) {
            //当前卡0区数据与原数据不一致，需要更新

            byte [] qcCNW = new byte[8];
            // Only zone-0 bytes 2 to 9 and 14 to 21 are written back; the other bytes in zone 0
            // are left as they are on the card.
            System.arraycopy(dataZoneZero,2,qcCNW,0,qcCNW.length);
            byte []  qcP2 = new byte[8];
            System.arraycopy(dataZoneZero,14,qcP2,0,qcP2.length);

            //写0区气表编号
            if (!mOpCard.WriteDataOf102Card(0, 2, qcCNW.length, qcCNW)) {
                EnumECode.postMessageToWnd(mhWnd, EnumECode.ECHG_102_ZONE_PUBLIC_WRITE_FAILED);
                return bRtn;
            }
            //写0区P2
            if (!mOpCard.WriteDataOf102Card(0, 14, qcP2.length, qcP2)) {
                EnumECode.postMessageToWnd(mhWnd, EnumECode.ECHG_102_ZONE_PUBLIC_WRITE_FAILED);
                return bRtn;
            }
        }

        //验证一区密钥
        if (!mOpCard.Verify102EzKey(1,ez1Key.length,ez1Key)){
            EnumECode.postMessageToWnd(mhWnd,EnumECode.ECHG_102_ZONE_ONE_VERIFY_FAILED);
            return bRtn;
        }

        //擦除一区数据
        if (!mOpCard.EarseEzData(1, 0, dataZoneOne.length)) {
            EnumECode.postMessageToWnd(mhWnd, EnumECode.ECHG_102_ZONE_ONE_ERASE_FAILED);
            return bRtn;
        }

        //写入一区数据
        if (!mOpCard.WriteDataOf102Card(1, 0, dataZoneOne.length, dataZoneOne)) {
            EnumECode.postMessageToWnd(mhWnd, EnumECode.ECHG_102_ZONE_ONE_WRITE_FAILED);
            return bRtn;
        }

        //验证二区密钥
        if (!mOpCard.Verify102EzKey(2,ez2Key.length,ez2Key)){
            EnumECode.postMessageToWnd(mhWnd,EnumECode.ECHG_102_ZONE_TWO_VERIFY_FAILED);
            return bRtn;
        }

        //擦除二区数据
        if(!mOpCard.EarseEzData(2,0,dataZoneTwo.length)){
            EnumECode.postMessageToWnd(mhWnd,EnumECode.ECHG_102_ZONE_TWO_ERASE_FAILED);
            return bRtn;
        }

        //写入二区数据
        if (!mOpCard.WriteDataOf102Card(2,0,dataZoneTwo.length,dataZoneTwo)){
            EnumECode.postMessageToWnd(mhWnd,EnumECode.ECHG_102_ZONE_TWO_WRITE_FAILED);
            return bRtn;
        }

        //更新用户密钥
        if (bUpdateKey && !mOpCard.Update102UserKey(newUserKey.length, newUserKey)) {
            EnumECode.postMessageToWnd(mhWnd, EnumECode.ECHG_102_USERKEY_CHANGE_FAILED);
            return bRtn;
        }
        // This is the only place success is posted.
        EnumECode.postMessageToWnd(mhWnd, EnumECode.CHARGE_SUCCEED);
        bRtn = true;
        return bRtn;
    }
    /*响应本地联网服务器说明
    1、状态，1为成功，非1为错误
    2、Message：消息说明
    */

    @Override
    public void onHttpResponse(String response) {
        if (response == null){
            EnumECode.postMessageToWnd(mhWnd, EnumECode.EC_SERVER_DATA_NULL);
        }
        else {
            try {
                JSONTokener jsonParser = new JSONTokener(response);
                JSONObject gasInfo = new JSONObject(jsonParser);
                // A missing status or data key, or a non-numeric status, throws JSONException and
                // is reported by the catch block below.
                int nStatus = gasInfo.getInt("status");
                switch (nStatus){
                    case 1:
                    {
                        JSONObject data = gasInfo.getJSONObject("data");
                        mLogicWriteInfo = data.getString("toWriteOrdersAutoResult");
                        String tempOldKey = data.getString("key1");
                        String tempNewKey = data.getString("key2");
                        // For example, key1 "1234" with key2 "5678" sets bUpdateKey and makes
                        // newUserKey the bytes parsed from "5678". An empty key2, or one equal to
                        // key1, leaves the old key in place.
                        if (!tempNewKey.equals("") && !tempNewKey.isEmpty() && !tempOldKey.equals(tempNewKey)){
                            bUpdateKey = true;
                            newUserKey = ByteUtil.hexStr2Byte(data.getString("key2"));
                        }
                        mWriteLogId = data.getString("writeLogId");
                        // This is set last, so a JSONException on any earlier field leaves it
                        // false and StartCharge skips writing. mLogicWriteInfo may already hold
                        // the new value by then.
                        mbGetWriteInfoOK = true;
                    }
                    break;

                    default:
                    {
                        // A reply with no "message" throws JSONException here, which goes to the
                        // catch block instead of the generic server error.
                        String msg = gasInfo.getString("message").trim();
                        if (msg != null && ! msg.equals("")) {
                            EnumECode.postMessageToWnd(mhWnd, EnumECode.setUNDDesc(msg));
                        }
                        //自定义的错误
                        else{
                            EnumECode.postMessageToWnd(mhWnd, EnumECode.EC_SERVER_DATA_ERROR);
                        }
                    }
                    break;
                }
            } catch (JSONException e) {
                // The exception text, if present, is shown to the user; otherwise the generic JSON
                // error code is posted.
                String msg = e.getMessage().trim();
                //Json error
                if (msg != null && ! msg.equals("")) {
                    EnumECode.postMessageToWnd(mhWnd, EnumECode.setUNDDesc(e.getMessage()));
                }
                else{
                    EnumECode.postMessageToWnd(mhWnd, EnumECode.EC_JSON_ERROR);
                }
            }
        }
    }

    @Override
    public void onHttpException(Exception e) {

        // A failed charge request leaves mbGetWriteInfoOK unchanged, so StartCharge writes nothing
        // and sends a false notice.
        if(e.getMessage() != null && ! e.getMessage().equals("")) {
            EnumECode.postMessageToWnd(mhWnd, EnumECode.setUNDDesc(e.getMessage()));
        }
        //自定义错误
        else {
            EnumECode.postMessageToWnd(mhWnd, EnumECode.EC_SERVER_EXP);
        }
    }

    @Override
    public void onHttpKeyResponse(String response) {
        if (response == null){
            EnumECode.postMessageToWnd(mhWnd, EnumECode.EC_SERVER_DATA_NULL);
        }
        else{
            try {
                JSONTokener jsonParser = new JSONTokener(response);
                JSONObject gasInfo = new JSONObject(jsonParser);
                int nStatus = gasInfo.getInt("status");
                switch (nStatus) {
                    case 1:
                    {
                        JSONObject data = gasInfo.getJSONObject("data");
                        // regNo is a hex string whose parsed bytes replace the two-byte default.
                        // The length of the key comes from the server.
                        String UserKey = data.getString("regNo");
                        oldUserKey = UserKey;//服务器传来的密钥为读卡密钥
                        userKey = ByteUtil.hexStr2Byte(UserKey);
                        // This is set only after userKey is replaced, so StartCharge never
                        // proceeds with the default key.
                        mbKeyResponse = true;
                    }
                    break;

                    default:
                    {
                        String msg = gasInfo.getString("message").trim();
                        if (msg != null && ! msg.equals("")) {
                            EnumECode.postMessageToWnd(mhWnd, EnumECode.setUNDDesc(msg));
                        }
                        //自定义的错误
                        else{
                            EnumECode.postMessageToWnd(mhWnd, EnumECode.EC_SERVER_DATA_ERROR);
                        }
                    }
                    break;
                }
            } catch (JSONException e) {
                String msg = e.getMessage().trim();
                //Json error
                if (msg != null && ! msg.equals("")) {
                    EnumECode.postMessageToWnd(mhWnd, EnumECode.setUNDDesc(e.getMessage()));
                }
                else{
                    EnumECode.postMessageToWnd(mhWnd, EnumECode.EC_JSON_ERROR);
                }
            }
        }
    }

    @Override
    public void onHttpKeyException(Exception e) {

        // mbKeyResponse stays false here, so StartCharge stops before reading the card.
        if(e.getMessage() != null && ! e.getMessage().equals("")) {
            EnumECode.postMessageToWnd(mhWnd, EnumECode.setUNDDesc(e.getMessage()));
        }
        //自定义错误
        else {
            EnumECode.postMessageToWnd(mhWnd, EnumECode.EC_SERVER_EXP);
        }
    }
}
