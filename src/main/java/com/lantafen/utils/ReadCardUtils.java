/*
 * Reads a customer card through the shared reader object Entrance.mOpCard and builds a
 * ReadCardResultBean with the company code, card type and card number. For some types the bean
 * also gets the full card image as a hex string, and for others a balance. ReadCard picks one
 * reader routine by the card-type string. Most routines check the chip kind, read fixed regions
 * into byte arrays, join them and convert them with UtilsCard.byteToHexStringWOT, then cut the
 * card number out of that text at fixed positions, where hex position p is byte p/2. Key-protected
 * cards first derive a two-byte key into the static userKey and must verify it before any data
 * read; every call shares the static fields, and any exception becomes a failure bean with one
 * fixed message.
 */
package com.lantafen.utils;

import android.text.TextUtils;

import com.lantafen.utilsEnum.EnumECode;
import com.cdqckj.pwd.ReadPassWord;
import com.shine.cardso.zjwxrqbface;

import java.util.Hashtable;

/**
 * 读卡组织类
 */
public class ReadCardUtils {

    /**
     * Hex image of the last card read by most routines, overwritten on each read. HTWYReadCardData
     * and WeiXingQLReadCardData declare a local of the same name, so they leave this field as it
     * was.
     */
    private static String mLogicReadInfo;
    /**
     * Filled by getKingUserKey, getQingChuan1801UserKey or getQinChuan1901UserKey and then handed
     * to Verify102UserKey, so the matching key routine must run first on the same card. When a
     * derivation returns false it writes nothing here, and the caller stops before any verify.
     */
    private static byte[] userKey = new byte[2];//用户密钥
    /**
     * Filled by GetEzKey(1, 6, ...) in the King and QinChuan routines; if the fetch fails, the
     * whole read is reported as failed.
     */
    private static byte[] ez1Key = new byte[6];//加密1号
    /**
     * Filled by GetEzKey(2, 4, ...) in KingReadCardData and QinChuan1901ReadCardData, with the
     * same failure rule as ez1Key.
     */
    private static byte[] ez2Key = new byte[4];//加密2号
    /**
     * Written only by getQingChuan1801UserKey when ReadPassWord returns 1, taken from bytes 3 and
     * 4 of its output.
     */
    private static byte[] newUserKey = new byte[2]; //新用户密钥
    /**
     * Set true on result 1 and false on result 0 of ReadPassWord in getQingChuan1801UserKey; any
     * other result leaves the value from the previous call.
     */
    private static boolean isNeedCPW = false;
    private static byte[] eightByteBuffer = new byte[8];


    /**
     * 读卡总入口
     *
     * @param cardType：卡类型
     * @param orgCode：当前组织
     * @param oldOrgCode：上一组织
     * @return：ReadCardResultBean，未知卡类型返回null
     */
    public static ReadCardResultBean ReadCard(String cardType, String orgCode, String oldOrgCode) {

        // A null cardType makes the String switch throw NullPointerException before any card
        // access. An unrecognised string matches no case, so the null initial value is returned.
        // Only type "8" passes oldOrgCode on.
        ReadCardResultBean readCardResultBean = null;
        switch (cardType) {
            case "2":
                readCardResultBean = HTDL24ReadCardData(cardType, orgCode);
                break;
            case "3":
                readCardResultBean = LanBaoShiReadCardData(cardType, orgCode);
                break;
            case "4":
                readCardResultBean = CNQLReadCardInfo(cardType, orgCode);
                break;
            case "6":
                readCardResultBean = ShangChengQLReadCardData(cardType, orgCode);
                break;
            case "8":
                readCardResultBean = WeiXingQLReadCardData(cardType, orgCode, oldOrgCode);
                break;
            case "10":
                readCardResultBean = XFReadCardData(cardType, orgCode);
                break;
            case "13":
                readCardResultBean = TXQLReadCardInfo(cardType, orgCode);
                break;
            case "15":
                readCardResultBean = KingReadCardData(cardType, orgCode);
                break;
            case "17":
                readCardResultBean = ZhengTaiReadCardData(cardType, orgCode);
                break;
            case "1801":
                readCardResultBean = QinChuan1801ReadCardData(cardType, orgCode);
                break;
            case "1901":
                readCardResultBean = QinChuan1901ReadCardData(cardType, orgCode);
                break;
            case "2700":
                readCardResultBean = HTICReadCardData(cardType, orgCode);
                break;
            case "2800":
                readCardResultBean = ZRCpuReadCardData(cardType, orgCode);
                break;
            case "3100":
                readCardResultBean = CNJEReadCardInfo(cardType, orgCode);
                break;
            case "3200":
                readCardResultBean = TXJEReadCardInfo(cardType, orgCode);
                break;
            case "3300":
                readCardResultBean = LanBaoShiNNReadCardData(cardType, orgCode);
                break;
            case "4500":
                readCardResultBean = HTWYReadCardData(cardType, orgCode);
                break;
        }
        return readCardResultBean;
    }

    /*
     * CPU卡读卡
     */
    protected static ReadCardResultBean ZRCpuReadCardData(String cardType, String orgCode) {

        ReadCardResultBean rcrv;
        try {
            rcrv = new ReadCardResultBean();
            // The reader returns named fields in a Hashtable. "Money" is parsed as hexadecimal, so
            // "1F4" becomes 500. A missing or non-hex "Money" makes Integer.valueOf throw, and the
            // catch turns that into the generic failure bean; a missing "CardNo" just sets a null
            // card number.
            Hashtable<String, String> cardData = Entrance.mOpCard.ReadCPUCardInfo(null);
            rcrv.setCompCode(orgCode);
            rcrv.setCardType(cardType);
            rcrv.setCardNo(cardData.get("CardNo"));
            rcrv.setCardBalance(Integer.valueOf(cardData.get("Money"), 16));
        } catch (Exception e) {
            rcrv = new ReadCardResultBean(getExceptionDesc(cardType));
        }

        return rcrv;

    }

    /*
     * 442卡读卡(从32字节开始读)
     */
    private static ReadCardResultBean HTWYReadCardData(String cardType, String orgCode) {
        ReadCardResultBean rcrv;
        try {
            // A card that is not a 442 chip fails here without any read.
            if (!Entrance.mOpCard.CheckCard442())
                rcrv = new ReadCardResultBean(getExceptionDesc(cardType));
            else {
                // buf1 takes 0x60 = 96 bytes starting at card byte 32, and buf2 takes 128 bytes
                // from 0x80. Since 32 + 96 = 128, buf is the unbroken run of card bytes 32 to 255,
                // with card byte n at index n - 32.
                byte[] buf1 = new byte[96];
                byte[] buf2 = new byte[128];
                byte[] buf = new byte[224];
                if (!Entrance.mOpCard.ReadDataOf442Card(32, 0x60, buf1))
                    return rcrv = new ReadCardResultBean(EnumECode.ECHG_442_READ_FAILED.getDescription());
                else if (!Entrance.mOpCard.ReadDataOf442Card(0x80, 0x80, buf2))
                    return rcrv = new ReadCardResultBean(EnumECode.ECHG_442_READ_FAILED.getDescription());
                else {
                    System.arraycopy(buf1, 0, buf, 0, buf1.length);
                    System.arraycopy(buf2, 0, buf, buf1.length, buf2.length);
                    // Local variable, so the static mLogicReadInfo keeps its previous value.
                    String mLogicReadInfo = UtilsCard.byteToHexStringWOT(
                            buf);
                    // Hex 142 to 152 is buf bytes 71 to 75, that is card bytes 103 to 107, giving
                    // a 10-character card number.
                    int pos1 = 142;
                    rcrv = new ReadCardResultBean();
                    rcrv.setCompCode(orgCode);
                    rcrv.setCardType(cardType);
                    rcrv.setCardNo(mLogicReadInfo.substring(pos1, 152));// 设置卡编号
                }
            }
        } catch (Exception e) {
            rcrv = new ReadCardResultBean(getExceptionDesc(cardType));
        }
        return rcrv;

    }

    /*
     * 24卡读卡，442卡转交442读卡
     */
    private static ReadCardResultBean HTDL24ReadCardData(String cardType, String orgCode) {

        byte[] buf;// 缓存区
        ReadCardResultBean rcrv;// 户卡基本信息
        try {
            // The 442 test runs first, so a 442 card is handed to HTDL442ReadCardData even under
            // type "2". Only a non-442 card must then pass the 24 test.
            if (Entrance.mOpCard.CheckCard442())// 442卡
            {
                rcrv = HTDL442ReadCardData(cardType, orgCode);
            } else if (!Entrance.mOpCard.CheckCard24())// 24卡
            {
                rcrv = new ReadCardResultBean(getExceptionDesc(cardType));
            } else {
                rcrv = new ReadCardResultBean();
                // A single read of 0x80 = 128 bytes from address 0 fills buf. If it fails, the
                // ECHG_24_READ_ERR description is returned.
                if (!Entrance.mOpCard.ReadDataOf24Card(0, 0x80,
                        buf = new byte[128]))
                    return rcrv = new ReadCardResultBean(EnumECode.ECHG_24_READ_ERR.getDescription());
                else {
                    mLogicReadInfo = UtilsCard
                            .byteToHexStringWOT(buf);
                    // Hex 162 to 176 is bytes 81 to 87, a 14-character card number. The full
                    // 256-character hex image is also stored as card info.
                    int pos1 = 162;
                    rcrv.setCompCode(orgCode);
                    rcrv.setCardType(cardType);
                    rcrv.setCardNo(mLogicReadInfo.substring(pos1, 176));//   设置卡编号
                    rcrv.setCardInfo(mLogicReadInfo);
                }
            }
        } catch (Exception e) {
            rcrv = new ReadCardResultBean(getExceptionDesc(cardType));
        }
        return rcrv;
    }

    /*
     * 442卡读卡
     */
    private static ReadCardResultBean HTDL442ReadCardData(String cardType, String orgCode) {
        ReadCardResultBean rcrv;// 户卡基本信息
        try {
            // No chip check here; its only caller runs it after CheckCard442 succeeds. Two
            // 128-byte reads at 0 and 0x80 give all 256 bytes, with buf index equal to card
            // address.
            rcrv = new ReadCardResultBean();
            byte[] buf1 = new byte[128];
            byte[] buf2 = new byte[128];
            byte[] buf = new byte[256];
            if (!Entrance.mOpCard.ReadDataOf442Card(0, 0x80, buf1))
                return rcrv = new ReadCardResultBean(EnumECode.ECHG_442_READ_FAILED.getDescription());
            else if (!Entrance.mOpCard.ReadDataOf442Card(0x80, 0x80, buf2))
                return rcrv = new ReadCardResultBean(EnumECode.ECHG_442_READ_FAILED.getDescription());
            else {
                System.arraycopy(buf1, 0, buf, 0, buf1.length);
                System.arraycopy(buf2, 0, buf, buf1.length, buf2.length);
                mLogicReadInfo = UtilsCard.byteToHexStringWOT(buf);
                // Hex 322 to 336 is bytes 161 to 167, a 14-character number. Unlike the 24-card
                // path, no card info is set.
                int pos1 = 322;
                rcrv.setCompCode(orgCode);
                rcrv.setCardType(cardType);
                rcrv.setCardNo(mLogicReadInfo.substring(pos1, 336));// 设置卡编号
            }
        } catch (Exception e) {
            rcrv = new ReadCardResultBean(getExceptionDesc(cardType));
        }
        return rcrv;
    }

    /*
     * 442卡读卡(只读前128字节)
     */
    private static ReadCardResultBean LanBaoShiReadCardData(String cardType, String orgCode) {
        ReadCardResultBean rcrv;// 户卡基本信息
        try {
            rcrv = new ReadCardResultBean();
            if (!Entrance.mOpCard.CheckCard442())
                return rcrv = new ReadCardResultBean(getExceptionDesc(cardType));
            else {
                // Only the first 128 bytes are read. A read failure reports the ECHG_24_READ_ERR
                // description.
                byte[] buf1 = new byte[128];
                if (!Entrance.mOpCard.ReadDataOf442Card(0, 0x80, buf1))
                    return rcrv = new ReadCardResultBean(EnumECode.ECHG_24_READ_ERR.getDescription());
                else {
                    mLogicReadInfo = UtilsCard
                            .byteToHexStringWOT(buf1);
                    // Hex 28 to 36 is bytes 14 to 17, an 8-character card number.
                    int pos1 = 28;
                    int pos2 = pos1 + 8;
                    rcrv.setCompCode(orgCode);
                    rcrv.setCardType(cardType);
                    rcrv.setCardNo(mLogicReadInfo.substring(pos1, pos2));// 设置卡编号
                }
            }
        } catch (Exception e) {
            rcrv = new ReadCardResultBean(getExceptionDesc(cardType));
        }
        return rcrv;
    }

    /*
     * 气量卡读卡，余额为十六进制
     */
    protected static ReadCardResultBean CNQLReadCardInfo(String cardType, String orgCode) {

        ReadCardResultBean rcrv;
        try {
            rcrv = new ReadCardResultBean();
            // Same pattern as the CPU reader but with key "Balance", for example "64" gives 100. A
            // missing or non-hex value ends in the generic failure bean.
            Hashtable<String, String> cardData = Entrance.mOpCard.CNQLReadCardInfo(null);
            rcrv.setCompCode(orgCode);
            rcrv.setCardType(cardType);
            rcrv.setCardNo(cardData.get("CardNo"));
            rcrv.setCardBalance(Integer.valueOf(cardData.get("Balance"), 16));
        } catch (Exception e) {
            rcrv = new ReadCardResultBean(getExceptionDesc(cardType));
        }

        return rcrv;

    }

    /*
     * 102卡读卡，拼接三个区的数据
     */
    private static ReadCardResultBean ShangChengQLReadCardData(String cardType, String orgCode) {

        ReadCardResultBean rcrv;// 户卡基本信息
        try {
            if (!Entrance.mOpCard.CheckCard102()) {
                rcrv = new ReadCardResultBean(getExceptionDesc(cardType));// 非102类型卡，直接报错
            } else {
                rcrv = new ReadCardResultBean();
                // The zone buffers are larger than what is kept. All 22 bytes of zone 0, 16 bytes
                // of zone 1 starting at its index 1, and 46 bytes of zone 2 starting at its index
                // 2 are packed into one 84-byte image (22 + 16 + 46).
                byte[] buf1 = new byte[22];
                byte[] buf2 = new byte[70];
                byte[] buf3 = new byte[68];
                byte[] buf = new byte[84];
                if (!Entrance.mOpCard.ReadDataOf102Card(0, 0, 22, buf1))
                    return rcrv = new ReadCardResultBean(EnumECode.ECHG_442_READ_FAILED.getDescription());
                else if (!Entrance.mOpCard.ReadDataOf102Card(1, 0, 70, buf2))
                    return rcrv = new ReadCardResultBean(EnumECode.ECHG_442_READ_FAILED.getDescription());
                else if (!Entrance.mOpCard.ReadDataOf102Card(2, 0, 68, buf3))
                    return rcrv = new ReadCardResultBean(EnumECode.ECHG_442_READ_FAILED.getDescription());
                else {
                    System.arraycopy(buf1, 0, buf, 0, buf1.length);
                    System.arraycopy(buf2, 1, buf, buf1.length, 16);
                    System.arraycopy(buf3, 2, buf, buf1.length + 16, 46);
                    mLogicReadInfo = UtilsCard.byteToHexStringWOT(buf);
                    // Hex 32 to 42 is image bytes 16 to 20, all inside the zone 0 part, giving a
                    // 10-character number. The full 168-character hex is stored as card info.
                    int pos1 = 32;
                    int pos2 = pos1 + 10;
                    rcrv.setCompCode(orgCode);
                    rcrv.setCardType(cardType);
                    rcrv.setCardNo(mLogicReadInfo.substring(pos1, pos2));// 设置卡编号
                    rcrv.setCardInfo(mLogicReadInfo);

                }
            }
        } catch (Exception e) {
            rcrv = new ReadCardResultBean(getExceptionDesc(cardType));
        }

        return rcrv;

    }

    /*
     * 1608卡读卡
     */
    private static ReadCardResultBean WeiXingQLReadCardData(String cardType, String orgCode, String oldOrgCode) {
        ReadCardResultBean rcrv;

        try {
            if (!Entrance.mOpCard.CheckCard1608())// 非1608类型表卡，直接报错
                return rcrv = new ReadCardResultBean(getExceptionDesc(cardType));
            else {

                // This test runs before any password is presented, so a card whose counter reads
                // "00" never gets another verify attempt.
                byte[] databuf124 = new byte[1];
                // 读密码错误次数，为00表示卡已锁
                if (!Entrance.mOpCard.Get1608ConfigZoneData(0x7C, 1, databuf124))
                    return rcrv = new ReadCardResultBean(EnumECode.ECHG_1608_READ_CONFIG_DATA_ERROR.getDescription());
                else {
                    String configValStr124 = UtilsCard.byteToHexStringWOT(databuf124);
                    if (!TextUtils.isEmpty(configValStr124) && configValStr124.equals("00"))
                        return rcrv = new ReadCardResultBean(EnumECode.ECHG_1608_CARD_LOCKED.getDescription());

                    // The 12 configuration bytes from 0x0C are uppercased as hex and passed with
                    // oldOrgCode, not orgCode, to zjwxrqbface.rqbUserAreaRPwd. Its hex result
                    // becomes the key bytes checked for zone 7.
                    byte[] databuf = new byte[12];
                    // 读配置区数据，用于计算用户区读密码
                    if (!Entrance.mOpCard.Get1608ConfigZoneData(0x0C, 0x0C, databuf))
                        return rcrv = new ReadCardResultBean(EnumECode.ECHG_1608_READ_CONFIG_DATA_ERROR.getDescription());
                    else {
                        String configValStr12 = UtilsCard.byteToHexStringWOT(databuf).toUpperCase();

                        byte[] databuf2 = UtilsCard.hexString2HexBytes(
                                zjwxrqbface.rqbUserAreaRPwd(oldOrgCode, configValStr12));
                        if (!Entrance.mOpCard.Verify1608ReadKey(7, 3, databuf2))
                            return rcrv = new ReadCardResultBean(
                                    EnumECode.ECHG_1608_VERIFY_ZONE7_READ_PWD_ERROR.getDescription());
                        else {

                            // Zone 7 must be opened first. Its 24 bytes from offset 64 go through
                            // rqbGasAreaRWPwd, and only the first string of the returned array is
                            // used as the zone 2 key.
                            byte[] databuf3 = new byte[24];
                            // 读用户区第七区，取气表密码
                            if (!Entrance.mOpCard.ReadDataOf1608Card(7, 64, 24, databuf3))
                                return rcrv = new ReadCardResultBean(
                                        EnumECode.ECHG_1608_READ_ZONE7_DATA_ERROR.getDescription());
                            else {
                                byte[] databuf4 = UtilsCard.hexString2HexBytes(
                                        zjwxrqbface.rqbGasAreaRWPwd(UtilsCard.byteToHexStringWOT(databuf3))[0]);
                                // 气表密码认证
                                if (!Entrance.mOpCard.Verify1608ReadKey(2, 3, databuf4))
                                    return rcrv = new ReadCardResultBean(
                                            EnumECode.ECHG_1608_VERIFY_ZONE2_READ_PWD_ERROR.getDescription());
                                else {

                                    byte[] buf = new byte[256];

                                    // Zone 2 is read in chunks of 90, 90 and 76 bytes through the
                                    // one 90-byte data1. Each chunk is copied into buf before the
                                    // next read overwrites data1, so buf ends holding zone 2 bytes
                                    // 0 to 255 at their own offsets.
                                    byte[] data1 = new byte[90];
                                    // 2区0~90字节
                                    if (!Entrance.mOpCard.ReadDataOf1608Card(2, 0, 90, data1))
                                        return rcrv = new ReadCardResultBean(
                                                EnumECode.ECHG_1608_READ_ZONE2_DATA_ERROR.getDescription());
                                    else {
                                        System.arraycopy(data1, 0, buf, 0, data1.length);
                                        // 2区90~180字节
                                        if (!Entrance.mOpCard.ReadDataOf1608Card(2, 90, 90, data1))
                                            return rcrv = new ReadCardResultBean(
                                                    EnumECode.ECHG_1608_READ_ZONE2_DATA_ERROR.getDescription());
                                        else {
                                            System.arraycopy(data1, 0, buf, 90, data1.length);
                                            // 2区180~256字节
                                            if (!Entrance.mOpCard.ReadDataOf1608Card(2, 180, 76, data1))
                                                return rcrv = new ReadCardResultBean(
                                                        EnumECode.ECHG_1608_READ_ZONE2_DATA_ERROR.getDescription());
                                            else {
                                                // Only 76 bytes are copied from the last chunk, so
                                                // bytes 76 to 89 of data1, which may be left from
                                                // the previous read, never reach buf.
                                                System.arraycopy(data1, 0, buf, 180, 76);

                                                String mLogicReadInfo = UtilsCard.byteToHexStringWOT(buf);


                                                // The hex is uppercased only when either code equals
                                                // "05342". Otherwise it stays as byteToHexStringWOT
                                                // returns it, so the case of the number and card
                                                // info depends on the company code.
                                                if ("05342".equals(oldOrgCode) || "05342".equals(orgCode)) {
                                                    mLogicReadInfo = mLogicReadInfo.toUpperCase();
                                                }


                                                // Hex 40 to 52 is zone 2 bytes 20 to 25, a
                                                // 12-character number. rcrv is first created here,
                                                // so every earlier exit returns an error bean.
                                                int pos1 = 40;
                                                int pos2 = pos1 + 12;
                                                rcrv = new ReadCardResultBean();
                                                rcrv.setCompCode(orgCode);
                                                rcrv.setCardType(cardType);
                                                rcrv.setCardInfo(mLogicReadInfo);
                                                rcrv.setCardNo(mLogicReadInfo.substring(pos1, pos2));// 设置表编号
                                            }
                                        }
                                    }
                                }
                            }

                        }
                    }
                }
            }

        } catch (Exception e) {

            rcrv = new ReadCardResultBean(getExceptionDesc(cardType));
        }
        return rcrv;
    }


    /*
     * 442卡读卡
     */
    private static ReadCardResultBean XFReadCardData(String cardType, String orgCode) {
        ReadCardResultBean rcrv;
        try {
            // Same 256-byte two-read layout as HTDL442ReadCardData, preceded by its own 442 check.
            if (!Entrance.mOpCard.CheckCard442()) {
                rcrv = new ReadCardResultBean(getExceptionDesc(cardType));
            } else {
                rcrv = new ReadCardResultBean();
                byte[] buf1 = new byte[128];
                byte[] buf2 = new byte[128];
                byte[] buf = new byte[256];
                if (!Entrance.mOpCard.ReadDataOf442Card(0, 0x80, buf1))
                    return rcrv = new ReadCardResultBean(EnumECode.ECHG_442_READ_FAILED.getDescription());
                else if (!Entrance.mOpCard.ReadDataOf442Card(0x80, 0x80, buf2))
                    return rcrv = new ReadCardResultBean(EnumECode.ECHG_442_READ_FAILED.getDescription());
                else {
                    System.arraycopy(buf1, 0, buf, 0, buf1.length);
                    System.arraycopy(buf2, 0, buf, buf1.length, buf2.length);
                    mLogicReadInfo = UtilsCard.byteToHexStringWOT(buf);
                    // Hex 400 to 408 is bytes 200 to 203, an 8-character card number.
                    int pos1 = 400;
                    int pos2 = pos1 + 8;
                    rcrv.setCompCode(orgCode);
                    rcrv.setCardType(cardType);
                    rcrv.setCardNo(mLogicReadInfo.substring(pos1, pos2));// 设置卡编号
                }
            }
        } catch (Exception e) {
            rcrv = new ReadCardResultBean(getExceptionDesc(cardType));
        }
        return rcrv;
    }

    /*
     * 气量卡读卡，只取卡号
     */
    protected static ReadCardResultBean TXQLReadCardInfo(String cardType, String orgCode) {

        ReadCardResultBean rcrv;
        try {
            // No balance is read for this type. The static mLogicReadInfo receives only the card
            // number, not a hex image. A missing "CardNo" gives a null number without an
            // exception.
            Hashtable<String, String> cardData = Entrance.mOpCard.TXQLReadCardInfo(null);
            mLogicReadInfo = cardData.get("CardNo");
            rcrv = new ReadCardResultBean();
            rcrv.setCompCode(orgCode);
            rcrv.setCardType(cardType);
            rcrv.setCardNo(cardData.get("CardNo"));
        } catch (Exception e) {
            rcrv = new ReadCardResultBean(getExceptionDesc(cardType));
        }

        return rcrv;

    }

    /*
     * 校验卡保护数据并计算用户密钥
     */
    private static boolean getKingUserKey() {
        // Reads 8 bytes at zone 0 offset 14 and accepts only a first byte whose high nibble is 1
        // or 2. It then rebuilds two check bytes from bytes 6 and 7 and compares them with bytes 2
        // and 3. A failed read or any mismatch returns false with userKey untouched.
        byte[] buffer = new byte[8];
        byte[] temp = new byte[2];
        if (Entrance.mOpCard.ReadDataOf102Card(0, 14, 8, buffer)) {


            if (((buffer[0] & 0xF0) != 0x10) && (buffer[0] & 0xF0) != 0x20)
                return false;
            int buffer6_int = UtilsCard.Byte2Int(buffer[6]);
            int buffer7_int = UtilsCard.Byte2Int(buffer[7]);
            // Example: byte 6 = 0x12 gives high nibble 1+4 = 5 and low 2+3, so 0x55; byte 7 = 0x21
            // gives 2+2 and 1+1, so 0x42. A low sum above 15 carries upward: 0x1F gives 0x50 + 18
            // = 0x62. Sign extension of >> on bytes from 0x80 only changes bits that the (byte)
            // cast drops.
            temp[0] = (byte) ((((buffer[6] >> 4) + 4) << 4) + buffer6_int % 0x10 + 3);
            temp[1] = (byte) ((((buffer[7] >> 4) + 2) << 4) + buffer7_int % 0x10 + 1);
            if (buffer[2] == temp[0] && buffer[3] == temp[1]) {
                // userKey[0] is byte 3 with its nibbles swapped and userKey[1] is byte 2 as is.
                // With the example above, bytes 2 and 3 must be 0x55 and 0x42, and the key becomes
                // {0x24, 0x55}.
                userKey[0] = (byte) (((buffer[3] & 0xf0) >> 4 & 0x0f) + (((buffer[3] & 0x0f) << 4) & 0xf0));
                userKey[1] = buffer[2];
                return true;
            } else
                return false;
        } else
            return false;
    }

    /*
     * 102卡读卡，返回两组卡号
     */
    private static ReadCardResultBean KingReadCardData(String cardType, String orgCode) {

        ReadCardResultBean rcrv;
        try {
            if (!Entrance.mOpCard.CheckCard102())// 非102类型卡，直接报错
                return rcrv = new ReadCardResultBean(getExceptionDesc(cardType));
            else if (!getKingUserKey()) {
                return rcrv = new ReadCardResultBean(EnumECode.ECHG_102_NOT_KING_CARD.getDescription());
            }
            // Verification must succeed before zones 1 and 2 are read. Zone 1 is read from offset
            // 1 for 54 bytes and zone 2 from offset 1 for 24 bytes, landing at buf indexes 0 to 53
            // and 54 to 77. Both ez keys must also be fetched, or the read counts as failed.
            rcrv = new ReadCardResultBean();
            byte[] tempONE = new byte[54];
            byte[] tempTWO = new byte[24];
            byte[] buf = new byte[78];
            String cardNO1;
            String cardNO2;
            if (!Entrance.mOpCard.Verify102UserKey(userKey.length, userKey))
                return rcrv = new ReadCardResultBean(EnumECode.ECHG_102_USERKEY_VERIFY_FAILED.getDescription());
            else if (!Entrance.mOpCard.ReadDataOf102Card(1, 1, 54, tempONE))
                return rcrv = new ReadCardResultBean(EnumECode.ECHG_102_READ_FAILED.getDescription());
            else if (!Entrance.mOpCard.ReadDataOf102Card(2, 1, 24, tempTWO))
                return rcrv = new ReadCardResultBean(EnumECode.ECHG_102_READ_FAILED.getDescription());
            else if (!Entrance.mOpCard.GetEzKey(1, ez1Key.length, ez1Key))
                return rcrv = new ReadCardResultBean(EnumECode.ECHG_102_READ_FAILED.getDescription());
            else if (!Entrance.mOpCard.GetEzKey(2, ez2Key.length, ez2Key))
                return rcrv = new ReadCardResultBean(EnumECode.ECHG_102_READ_FAILED.getDescription());
            else {
                System.arraycopy(tempONE, 0, buf, 0, 54);
                System.arraycopy(tempTWO, 0, buf, 54, 24);
                mLogicReadInfo = UtilsCard.byteToHexStringWOT(buf);

                // cardNO1 is hex 64 to 72, buf bytes 32 to 35 (zone 1 offsets 33 to 36), 8
                // characters. cardNO2 is those same 8 characters plus hex 78 to 80, buf byte 39
                // (zone 1 offset 40), giving 10 characters.
                int pos1 = 64;
                int pos2 = 78;
                rcrv.setCompCode(orgCode);
                // Each field holds two values joined by "|": type "15" gives "15|15", the number
                // looks like "12345678|1234567890", and the card info is the 156-character hex
                // twice.
                rcrv.setCardType(cardType + "|" + cardType);
                cardNO1 = mLogicReadInfo.substring(pos1, 72);
                cardNO2 = mLogicReadInfo.substring(pos1, 72) +
                        mLogicReadInfo.substring(pos2, 80);

                rcrv.setCardNo(cardNO1 + "|" + cardNO2);// 设置卡编号
                rcrv.setCardInfo(mLogicReadInfo + "|" + mLogicReadInfo);
            }
        } catch (Exception e) {
            // Returning inside the catch gives the same result as falling through to the final
            // return.
            rcrv = new ReadCardResultBean(getExceptionDesc(cardType));
            return rcrv;
        }
        return rcrv;
    }

    private static ReadCardResultBean ZhongYuanReadCardData(String cardType, String orgCode) {
        return null;
    }

    /*
     * 442卡读卡，卡号由两段拼接
     */
    private static ReadCardResultBean ZhengTaiReadCardData(String cardType, String orgCode) {

        ReadCardResultBean rcrv;
        String balanceZT = "";
        String cardnoZT = "";
        try {

            // Unlike the other 442 readers, read failures return a fresh bean directly without
            // assigning rcrv.
            if (!Entrance.mOpCard.CheckCard442())
            {
                rcrv = new ReadCardResultBean(getExceptionDesc(cardType));
            } else {
                byte[] buf1 = new byte[128];
                byte[] buf2 = new byte[128];
                byte[] buf = new byte[256];
                if (!Entrance.mOpCard.ReadDataOf442Card(0, 0x80, buf1))
                    return new ReadCardResultBean(EnumECode.ECHG_442_READ_FAILED.getDescription());
                else if (!Entrance.mOpCard.ReadDataOf442Card(0x80, 0x80, buf2))
                    return new ReadCardResultBean(EnumECode.ECHG_442_READ_FAILED.getDescription());
                else {
                    System.arraycopy(buf1, 0, buf, 0, buf1.length);
                    System.arraycopy(buf2, 0, buf, buf1.length, buf2.length);
                    mLogicReadInfo = UtilsCard.byteToHexStringWOT(buf);
                    // The number is hex 110 to 116 (bytes 55 to 57, six characters) followed by
                    // hex 104 to 106 (byte 52, two characters). For example, bytes 55 to 57 = 12
                    // 34 56 and byte 52 = 07 give "12345607"; balanceZT holds only that appended
                    // byte 52 part.
                    int pos1 = 110;
                    int pos2 = pos1 + 6;
                    int pos3 = 104;
                    int pos4 = pos3 + 2;

                    rcrv = new ReadCardResultBean();
                    cardnoZT = mLogicReadInfo.substring(pos1, pos2);
                    balanceZT = mLogicReadInfo.substring(pos3, pos4);
                    rcrv.setCardNo(cardnoZT + balanceZT);// 设置卡编号
                    rcrv.setCardType(cardType);
                    rcrv.setCompCode(orgCode);
                }
            }
        } catch (Exception e) {
            rcrv = new ReadCardResultBean(getExceptionDesc(cardType));
        }

        return rcrv;

    }

    /*
     * 判断是否是青川用户卡(6)的判断函数
     */
    private static boolean getQingChuan1801UserKey() {

        // Builds a 20-byte block from 8 bytes at zone 0 offset 2, four fixed 0xFF bytes, and 8
        // bytes at offset 0xE. Its 40-character hex goes to ReadPassWord.ReadPassWord, which fills
        // the 6-byte y and returns a code. Only codes 0 and 1 count as a match; anything else, or
        // a failed read, returns false without writing any key.
        byte[] factoryMakeCode = new byte[8];
        byte[] pwAndcounter;// 密码和密码错误计数器
        byte[] cardProtectData = new byte[8];// 卡保护数据
        pwAndcounter = new byte[]{(byte) 0xFF, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF};

        if (Entrance.mOpCard.ReadDataOf102Card(0, 0x2, 8, factoryMakeCode)
                && Entrance.mOpCard.ReadDataOf102Card(0, 0xE, 8, cardProtectData)) {


            byte[] QCData = new byte[20];
            System.arraycopy(factoryMakeCode, 0, QCData, 0, factoryMakeCode.length);
            System.arraycopy(pwAndcounter, 0, QCData, factoryMakeCode.length, pwAndcounter.length);
            System.arraycopy(cardProtectData, 0, QCData, factoryMakeCode.length + pwAndcounter.length, cardProtectData.length);


            byte[] y = {0x00, 0x00, 0x00, 0x00, 0x00, 0x00};
            String temp = UtilsCard.byteToHexStringWOT(QCData);
            int i = ReadPassWord.ReadPassWord(temp, y);
            if (i == 0 || i == 1) {
                // Code 1 also records newUserKey from y[3] and y[4]. Both accepted codes take the
                // user key from y[0] and y[1].
                if (i == 1) {
                    isNeedCPW = true;
                    newUserKey[0] = y[3];
                    newUserKey[1] = y[4];
                } else if (i == 0)
                    isNeedCPW = false;
                userKey[0] = y[0];
                userKey[1] = y[1];
                return true;
            } else
                return false;
        } else
            return false;
    }

    /*
     * 青川卡6读卡
     */
    private static ReadCardResultBean QinChuan1801ReadCardData(String cardType, String orgCode) {
        ReadCardResultBean rcrv;

        try {
            if (!Entrance.mOpCard.CheckCard102())// 非102类型卡，直接报错
                return rcrv = new ReadCardResultBean(getExceptionDesc(cardType));
            else if (!getQingChuan1801UserKey())// 非青川卡6类型
            {
                return rcrv = new ReadCardResultBean(EnumECode.ECHG_102_NOT_QC6_CARD.getDescription());
            }
            // The literal 2 passed to Verify102UserKey equals userKey.length.
            rcrv = new ReadCardResultBean();
            byte[] buf1 = new byte[22];
            byte[] buf2 = new byte[34];
            byte[] buf = new byte[50];
            if (!Entrance.mOpCard.Verify102UserKey(2, userKey))
                return rcrv = new ReadCardResultBean(EnumECode.ECHG_102_USERKEY_VERIFY_FAILED.getDescription());
            else if (!Entrance.mOpCard.ReadDataOf102Card(0, 0, 22, buf1))
                return rcrv = new ReadCardResultBean(EnumECode.ECHG_102_READ_FAILED.getDescription());
            else {
                // temp1 repacks zone 0 bytes 2 to 9 and 14 to 21, the same two regions fed to the
                // key derivation, into 16 contiguous bytes.
                byte[] temp1 = new byte[16];
                System.arraycopy(buf1, 2, temp1, 0, 8);
                System.arraycopy(buf1, 14, temp1, 8, 8);
                if (!Entrance.mOpCard.ReadDataOf102Card(1, 0, 34, buf2))
                    return rcrv = new ReadCardResultBean(EnumECode.ECHG_102_READ_FAILED.getDescription());
                else if (!Entrance.mOpCard.GetEzKey(1, ez1Key.length, ez1Key))
                    return rcrv = new ReadCardResultBean(EnumECode.ECHG_102_READ_FAILED.getDescription());
                else {
                    // buf is temp1 (16 bytes) followed by zone 1 bytes 0 to 33, 50 bytes in total.
                    System.arraycopy(temp1, 0, buf, 0, temp1.length);
                    System.arraycopy(buf2, 0, buf, temp1.length, buf2.length);
                    mLogicReadInfo = UtilsCard.byteToHexStringWOT(buf);
                    // Hex 22 to 30 is buf bytes 11 to 14, which are temp1 bytes 11 to 14 and so
                    // zone 0 bytes 17 to 20. The number has 8 characters, and the full
                    // 100-character hex is stored as card info.
                    int pos1 = 22;
                    int pos2 = pos1 + 8;
                    rcrv.setCompCode(orgCode);
                    rcrv.setCardType(cardType);
                    rcrv.setCardNo(mLogicReadInfo.substring(pos1, pos2));// 设置卡编号
                    rcrv.setCardInfo(mLogicReadInfo);
                }
            }
        } catch (Exception e) {
            rcrv = new ReadCardResultBean(getExceptionDesc(cardType));
        }
        return rcrv;
    }

    /*
     * 判断是否是青川用户卡(8)的判断函数
     */
    private static boolean getQinChuan1901UserKey() {
        // Same block layout and ReadPassWord call as getQingChuan1801UserKey. On code 0 or 1 it
        // sets only userKey from y[0] and y[1], leaving isNeedCPW and newUserKey as they were.
        ReadCardResultBean rcrv = new ReadCardResultBean();
        byte[] factoryMakeCode = new byte[8];
        byte[] pwAndcounter;// 密码和密码错误计数器
        byte[] cardProtectData = new byte[8];// 卡保护数据
        pwAndcounter = new byte[]{(byte) 0xFF, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF};


        if (Entrance.mOpCard.ReadDataOf102Card(0, 0x2, 8, factoryMakeCode)
                && Entrance.mOpCard.ReadDataOf102Card(0, 0xE, 8, cardProtectData)) {


            byte[] QCData = new byte[20];
            System.arraycopy(factoryMakeCode, 0, QCData, 0, factoryMakeCode.length);
            System.arraycopy(pwAndcounter, 0, QCData, factoryMakeCode.length, pwAndcounter.length);
            System.arraycopy(cardProtectData, 0, QCData, factoryMakeCode.length + pwAndcounter.length, cardProtectData.length);


            byte[] y = {0x00, 0x00, 0x00, 0x00, 0x00, 0x00};
            String temp = UtilsCard.byteToHexStringWOT(QCData);

            int i = ReadPassWord.ReadPassWord(temp, y);
            if (i == 0 || i == 1) {
                userKey[0] = y[0];
                userKey[1] = y[1];
                return true;
            } else
                return false;

        } else
            return false;


    }

    /*
     * 青川卡8读卡
     */
    private static ReadCardResultBean QinChuan1901ReadCardData(String cardType, String orgCode) {

        ReadCardResultBean rcrv;
        try {
            if (!Entrance.mOpCard.CheckCard102())// 非102类型卡，直接报错
                return rcrv = new ReadCardResultBean(getExceptionDesc(cardType));
            else if (!getQinChuan1901UserKey())
                return rcrv = new ReadCardResultBean(EnumECode.ECHG_102_NOT_QC8_CARD.getDescription());

            rcrv = new ReadCardResultBean();
            byte[] buf1 = new byte[22];
            byte[] buf2 = new byte[70];
            byte[] buf3 = new byte[68];
            // buf holds zones 0, 1 and 2 from offset 0 laid end to end, 22 + 70 + 68 = 160 bytes.
            byte[] buf = new byte[160];
            if (!Entrance.mOpCard.Verify102UserKey(userKey.length, userKey))
                return (rcrv = new ReadCardResultBean(EnumECode.ECHG_102_USERKEY_VERIFY_FAILED.getDescription()));
            else if (!Entrance.mOpCard.ReadDataOf102Card(0, 0, 22, buf1))
                return rcrv = new ReadCardResultBean(EnumECode.ECHG_102_READ_FAILED.getDescription());
            else if (!Entrance.mOpCard.ReadDataOf102Card(1, 0, 70, buf2))
                return rcrv = new ReadCardResultBean(EnumECode.ECHG_102_READ_FAILED.getDescription());
            else if (!Entrance.mOpCard.ReadDataOf102Card(2, 0, 68, buf3))
                return rcrv = new ReadCardResultBean(EnumECode.ECHG_102_READ_FAILED.getDescription());
            else if (!Entrance.mOpCard.GetEzKey(1, ez1Key.length, ez1Key))
                return rcrv = new ReadCardResultBean(EnumECode.ECHG_102_READ_FAILED.getDescription());
            else if (!Entrance.mOpCard.GetEzKey(2, ez2Key.length, ez2Key))
                return rcrv = new ReadCardResultBean(EnumECode.ECHG_102_READ_FAILED.getDescription());
            else {
                System.arraycopy(buf1, 0, buf, 0, buf1.length);
                System.arraycopy(buf2, 0, buf, buf1.length, buf2.length);
                System.arraycopy(buf3, 0, buf, buf1.length + buf2.length, buf3.length);
                mLogicReadInfo = UtilsCard.byteToHexStringWOT(buf);


                // Hex 12 to 20 is zone 0 bytes 6 to 9, an 8-character number. The 320-character
                // hex of all three zones is stored as card info.
                int pos1 = 12;
                int pos2 = pos1 + 8;
                rcrv.setCompCode(orgCode);
                rcrv.setCardType(cardType);
                rcrv.setCardNo(mLogicReadInfo.substring(pos1, pos2));// 设置卡编号
                rcrv.setCardInfo(mLogicReadInfo);

            }

        } catch (Exception e) {
            rcrv = new ReadCardResultBean(getExceptionDesc(cardType));
        }

        return rcrv;


    }


    /*
     * 442 IC卡读卡(从32字节开始读)
     */
    private static ReadCardResultBean HTICReadCardData(String cardType, String orgCode) {

        ReadCardResultBean rcrv;// 户卡基本信息
        try {
            if (!Entrance.mOpCard.CheckCard442()) {
                rcrv = new ReadCardResultBean(getExceptionDesc(cardType));
            } else {
                rcrv = new ReadCardResultBean();
                // Same 224-byte layout as HTWYReadCardData, since 0x20 is 32: card byte n sits at
                // buf index n - 32.
                byte[] buf1 = new byte[96];
                byte[] buf2 = new byte[128];
                byte[] buf = new byte[224];
                if (!Entrance.mOpCard.ReadDataOf442Card(0x20, 0x60, buf1))
                    return rcrv = new ReadCardResultBean(EnumECode.ECHG_442_READ_FAILED.getDescription());
                else if (!Entrance.mOpCard.ReadDataOf442Card(0x80, 0x80, buf2))
                    return rcrv = new ReadCardResultBean(EnumECode.ECHG_442_READ_FAILED.getDescription());
                else {
                    System.arraycopy(buf1, 0, buf, 0, buf1.length);
                    System.arraycopy(buf2, 0, buf, buf1.length, buf2.length);
                    mLogicReadInfo = UtilsCard.byteToHexStringWOT(buf);
                    // Hex 6 to 16 is buf bytes 3 to 7, card bytes 35 to 39, a 10-character card
                    // number.
                    int pos1 = 6;

                    rcrv.setCompCode(orgCode);
                    rcrv.setCardType(cardType);
                    rcrv.setCardNo(mLogicReadInfo.substring(pos1, pos1 + 10));// 设置卡编号
                }
            }
        } catch (Exception e) {
            rcrv = new ReadCardResultBean(getExceptionDesc(cardType));
        }
        return rcrv;
    }

    /*
     * 金额卡读卡，余额为十六进制
     */
    protected static ReadCardResultBean CNJEReadCardInfo(String cardType, String orgCode) {

        ReadCardResultBean rcrv;
        try {
            rcrv = new ReadCardResultBean();
            // "Balance" is hexadecimal, so "3E8" becomes 1000. A missing or malformed value throws
            // and yields the generic failure bean.
            Hashtable<String, String> cardData = Entrance.mOpCard.CNJEReadCardInfo(null);
            rcrv.setCompCode(orgCode);
            rcrv.setCardType(cardType);
            rcrv.setCardNo(cardData.get("CardNo"));
            rcrv.setCardBalance(Integer.valueOf(cardData.get("Balance"), 16));
        } catch (Exception e) {
            rcrv = new ReadCardResultBean(getExceptionDesc(cardType));
        }

        return rcrv;

    }

    /*
     * 金额卡读卡，余额为十六进制
     */
    protected static ReadCardResultBean TXJEReadCardInfo(String cardType, String orgCode) {

        ReadCardResultBean rcrv;
        try {
            rcrv = new ReadCardResultBean();
            // Same field handling as CNJEReadCardInfo, only through the reader's TXJEReadCardInfo
            // call.
            Hashtable<String, String> cardData = Entrance.mOpCard.TXJEReadCardInfo(null);
            rcrv.setCompCode(orgCode);
            rcrv.setCardType(cardType);
            rcrv.setCardNo(cardData.get("CardNo"));
            rcrv.setCardBalance(Integer.valueOf(cardData.get("Balance"), 16));
        } catch (Exception e) {
            rcrv = new ReadCardResultBean(getExceptionDesc(cardType));
        }

        return rcrv;

    }

    /*
     * 442卡读卡
     */
    private static ReadCardResultBean LanBaoShiNNReadCardData(String cardType, String orgCode) {
        ReadCardResultBean rcrv;// 户卡基本信息
        try {
            // Reads the whole 256-byte card with buf index equal to card address, but keeps only
            // the number.
            if (!Entrance.mOpCard.CheckCard442()) {
                rcrv = new ReadCardResultBean(getExceptionDesc(cardType));// 非442卡，直接报错
            } else {
                rcrv = new ReadCardResultBean();
                byte[] buf1 = new byte[128];
                byte[] buf2 = new byte[128];
                byte[] buf = new byte[256];
                if (!Entrance.mOpCard.ReadDataOf442Card(0, 0x80, buf1))
                    return rcrv = new ReadCardResultBean(EnumECode.ECHG_442_READ_FAILED.getDescription());
                else if (!Entrance.mOpCard.ReadDataOf442Card(0x80, 0x80, buf2))
                    return rcrv = new ReadCardResultBean(EnumECode.ECHG_442_READ_FAILED.getDescription());
                else {
                    System.arraycopy(buf1, 0, buf, 0, buf1.length);
                    System.arraycopy(buf2, 0, buf, buf1.length, buf2.length);
                    mLogicReadInfo = UtilsCard.byteToHexStringWOT(buf);
                    // Hex 104 to 114 is bytes 52 to 56, a 10-character card number.
                    int pos1 = 104;

                    rcrv.setCompCode(orgCode);
                    rcrv.setCardType(cardType);
                    rcrv.setCardNo(mLogicReadInfo.substring(pos1, pos1 + 10));// 设置卡编号
                }
            }
        } catch (Exception e) {
            rcrv = new ReadCardResultBean(getExceptionDesc(cardType));
        }
        return rcrv;
    }

    /**
     * 读卡失败信息
     *
     * @param n：卡类型
     * @return：失败描述
     */
    private static String getExceptionDesc(String n) {
        // The message is the same for every card type; n is not consulted, so the caller cannot
        // tell a chip mismatch from a caught exception.
        return "读卡报错！";
    }

    /*
     * 暴力读所有442数据
     */
    public static String Full442ReadCardData() {
        // Does no chip check. It returns the 512-character hex of all 256 bytes and also stores it
        // in mLogicReadInfo. The result is null when either read reports failure or anything
        // throws, so the caller must handle null.
        String ret = null;
        try {
            byte[] buf1 = new byte[128];
            byte[] buf2 = new byte[128];
            byte[] buf = new byte[256];
            if (!Entrance.mOpCard.ReadDataOf442Card(0, 0x80, buf1) ||
                    !Entrance.mOpCard.ReadDataOf442Card(0x80, 0x80, buf2))
                return null;

            System.arraycopy(buf1, 0, buf, 0, buf1.length);
            System.arraycopy(buf2, 0, buf, buf1.length, buf2.length);
            mLogicReadInfo = UtilsCard.byteToHexStringWOT(buf);
            ret = mLogicReadInfo;
        } catch (Exception e) {
        }
        return ret;
    }
}
