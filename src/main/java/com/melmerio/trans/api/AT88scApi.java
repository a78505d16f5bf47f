/*
 * Gives static access to the SDK's AT88SC handler for AT88SC102 and AT88SC1608 cards; most methods
 * fetch the handler from the SdkApi singleton, forward their arguments and turn a RemoteException
 * into -1 or null. Zone 0 of the 102 card is handled locally instead: icc102ReadAppArea_Api
 * assembles reads through get102CardZeroAreaData, which merges get102FZ_IZ_Data and
 * getSCAC_CPZ_Data, while writes and erases are split into manufacturer-data and
 * code-protected-block writes. These helpers share one 22-byte address map: 0x00-0x01 short code,
 * 0x02-0x09 long code, 0x0A-0x0B never read, 0x0C-0x0D error-count block, 0x0E-0x15 code-protected
 * block.
 */
package com.melmerio.trans.api;

import android.os.RemoteException;
import android.util.Log;

import com.melmerio.appsdk.client.SdkApi;
import com.melmerio.utils.ByteUtils;

public class AT88scApi {

    /**
     * Log tag used only by the zone 0 read helpers when a card read fails.
     */
    private final static String TAG = "AT88scApi";

    /**
     * Returned negated, as -241, by the zone 0 write and erase helpers when the address or length
     * falls outside the ranges they handle; remote failures give -1 or the handler's own code
     * instead.
     */
    private final static int EPARAM = 241;

    /**
     * Like the other forwarding methods below, returns the handler's value, or -1 (null for
     * byte-array results) after printing the stack trace if the remote call throws.
     */
    public static int powerOn_Api() {
        int ret = -1;
        try {
            ret = SdkApi.getInstance().getAt88scXXHandler().powerOn_Api();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * Card detection goes through IcApi with the caller's slot rather than through the AT88SC
     * handler.
     */
    public static int IccDetect_Api(int slot) {
        return IcApi.IccDetect_Api(slot);
    }

    public static int powerDown_Api() {
        int ret = -1;
        try {
            ret = SdkApi.getInstance().getAt88scXXHandler().powerDown_Api();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * Supplies card addresses 0x00-0x01 to get102FZ_IZ_Data; a null result there makes a zone 0
     * read fail.
     */
    public static byte[] icc102ReadMfrsShortCode_Api() {
        byte[] ret = null;
        try {
            ret = SdkApi.getInstance().getAt88scXXHandler().icc102ReadMfrsShortCode_Api();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * Supplies card addresses from 0x02 on to get102FZ_IZ_Data, where index 0 of this result is
     * placed at address 0x02.
     */
    public static byte[] icc102ReadMfrsLoneCode_Api() {
        byte[] ret = null;
        try {
            ret = SdkApi.getInstance().getAt88scXXHandler().icc102ReadMfrsLoneCode_Api();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return ret;
    }

    public static int icc102ReadPwdErrorCount_Api() {
        int ret = -1;
        try {
            ret = SdkApi.getInstance().getAt88scXXHandler().icc102ReadPwdErrorCount_Api();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * Reads len bytes from offset addr of the code-protected block into leaveByte; the zone 0
     * helpers pass offset = card address - 0x0E and treat any non-zero result as failure.
     */
    public static int icc102ReadCodeProtectedBlock_Api(int addr, int len, byte[] leaveByte) {
        int ret = -1;
        try {
            ret = SdkApi.getInstance().getAt88scXXHandler().icc102ReadCodeProtectedBlock_Api(addr, len, leaveByte);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return ret;
    }

    public static byte[] icc102ReadTestBlock_Api() {
        byte[] ret = null;
        try {
            ret = SdkApi.getInstance().getAt88scXXHandler().icc102ReadTestBlock_Api();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * 获取0区的SC&AC&CPZ的数据
     *
     * @param addr 起始地址
     * @param len  取的长度
     * @return 获取的数据
     */
    private static byte[] getSCAC_CPZ_Data(int addr, int len) {
        // The result is indexed by card address minus 0x0C: index 0-1 hold the error-count block,
        // index 2 onward the code-protected block, and any byte not read keeps the 0xFF fill.
        byte[] data = new byte[0x08 + 0x02];
        ByteUtils.memset(data, 0xFF, 0x08 + 0x02);
        // A negative length or a range ending past 0x16 returns null, the same signal the callers
        // get for a failed card read.
        if ((len < 0) || (len > 0x16)) {
            data = null;
            return data;
        }
        if ((addr + len) > 0x16) {
            data = null;
            return data;
        }
        byte[] operData;
        // A range starting in the error-count block reads both of its bytes at once and keeps only
        // those inside the range; any remaining length continues into the code-protected block
        // from its offset 0.
        if ((addr == 0x0C) || (addr == 0x0D)) {
            operData = new byte[0x02];
            if (icc102ReadErrorCountBlock_Api(operData) != 0) {
                Log.e(TAG, " getSCAC_CPZ_Data ---> icc102ReadErrorCountBlock failed");
                data = null;
                return data;
            }
            if (addr == 0x0C) {
                if (len == 0x01) {
                    ByteUtils.memcpy(data, operData, 0x01);
                } else if (len == 0x02) {
                    ByteUtils.memcpy(data, operData, 0x02);
                } else {
                    // Example: addr 0x0C, len 4 copies both count bytes to index 0-1, then reads 2
                    // code-protected bytes from offset 0 into index 2-3.
                    ByteUtils.memcpy(data, operData, 0x02);
                    byte[] CPZ_data = new byte[len - 0x02];
                    if (icc102ReadCodeProtectedBlock_Api(0x00, len - 0x02, CPZ_data) != 0) {
                        Log.e(TAG, " getSCAC_CPZ_Data ---> icc102ReadCodeProtectedBlock 1 failed");
                        data = null;
                        return data;
                    }
                    ByteUtils.memcpy(data, 0x02, CPZ_data, 0x00, len - 0x02);
                }
            } else if (addr == 0x0D) {
                if (len == 0x01) {
                    ByteUtils.memcpy(data, 0x01, operData, 0x01, 0x01);
                } else {
                    // Only the second count byte lies in range, so index 0 keeps its 0xFF fill.
                    ByteUtils.memcpy(data, 0x01, operData, 0x01, 0x01);
                    //读单个区域时，只有这个区域被保护，其余的地方存储状态还是初态
                    byte[] CPZ_data = new byte[len - 0x01];
                    if (icc102ReadCodeProtectedBlock_Api(0x00, len - 0x01, CPZ_data) != 0) {
                        Log.e(TAG, " getSCAC_CPZ_Data ---> icc102ReadCodeProtectedBlock 2 failed");
                        data = null;
                        return data;
                    }
                    ByteUtils.memcpy(data, 0x02, CPZ_data, 0x00, len - 0x01);
                }
            }
        } else {
            // A start at 0x0E or later reads only the code-protected block, at offset addr - 0x0E,
            // placed at index addr - 0x0C; for addr 0x10, len 3 that is offsets 2-4 into index
            // 4-6.
            byte[] CPZ_data = new byte[len];
            if (icc102ReadCodeProtectedBlock_Api(addr - 0x0E, len, CPZ_data) != 0) {
                Log.e(TAG, " getSCAC_CPZ_Data ---> icc102ReadCodeProtectedBlock 3 failed");
                data = null;
                return data;
            }
            ByteUtils.memcpy(data, addr - 0x0C, CPZ_data, 0x00, len);
        }
        return data;
    }

    //获取IC卡的FZ&IZ的数据
    private static byte[] get102FZ_IZ_Data(int addr, int len) {
        // The result is indexed by card address 0x00-0x09: the short code fills index 0-1 and the
        // long code index 2 onward; a start of 0x0A or more reads nothing and returns the all-0xFF
        // array.
        byte[] data = new byte[0x08 + 0x02];
        byte[] retData;
        ByteUtils.memset(data, 0xFF, 0x08 + 0x02);
        if (addr < 0x02) {
            retData = icc102ReadMfrsShortCode_Api();
            if (retData == null) {
                Log.e(TAG, " get102FZ_IZ_Data ---> icc102ReadMfrsShortCode failed");
                data = null;
                return data;
            }
            // For addr 0 both short-code bytes are copied and for addr 1 only the second, whatever
            // len is; the caller later takes only the requested range.
            if (addr == 0x00) {
                ByteUtils.memcpy(data, retData, 0x02);
            } else if (addr == 0x01) {
                ByteUtils.memcpy(data, 0x01, retData, 0x01, 0x01);
            }
            //还需要从地2到地1地将所取数据读取到
            if (((addr + len) > 0x02)) {
                // The long code is read only when the range reaches past 0x01, copying addr + len
                // - 2 bytes into index 2; for example, addr 0, len 5 takes 3 long-code bytes into
                // index 2-4.
                retData = icc102ReadMfrsLoneCode_Api();
                if (retData == null) {
                    Log.e(TAG, " get102FZ_IZ_Data ---> icc102ReadMfrsLoneCode failed");
                    data = null;
                    return data;
                }
                ByteUtils.memcpy(data, 0x02, retData, 0x00, addr + len - 0x02);
            }
        } else if ((addr >= 0x02) && (addr < 0x0A)) {
            retData = icc102ReadMfrsLoneCode_Api();
            if (retData == null) {
                Log.e(TAG, " get102FZ_IZ_Data ---> icc102ReadMfrsLoneCode failed");
                data = null;
                return data;
            }
            // The copy still starts at long-code byte 0, so every index from 2 to the end of the
            // range is filled, not only the requested part.
            ByteUtils.memcpy(data, 0x02, retData, 0x00, addr + len - 0x02);
        }
        return data;
    }

    /**
     * 获取IC卡0区的数据
     *
     * @param addr 起始地址
     * @param len  长度
     * @return 数据
     */
    private static byte[] get102CardZeroAreaData(int addr, int len) {
        // Builds a 22-byte image indexed by card address; the caller picks out addr to addr + len
        // - 1 itself, and addresses not covered, plus 0x0A-0x0B in every case, stay 0xFF.
        byte[] data = new byte[0x08 + 0x02 + 0x04 + 0x08];
        byte[] retData;
        ByteUtils.memset(data, 0xFF, 0x08 + 0x02 + 0x04 + 0x08);
        // A start below 0x0A reads the FZ/IZ part clipped to end at 0x0A; for example, addr 8, len
        // 6 reads addresses 8-9 there and, since 8 + 6 = 14 > 0x0C, also 2 bytes from 0x0C.
        if (addr < 0x0A) {
            if ((addr + len) < 0x0A) {
                retData = get102FZ_IZ_Data(addr, len);
                if (retData == null) {
                    return null;
                }
                ByteUtils.memcpy(data, addr, retData, addr, len);
            } else {
                retData = get102FZ_IZ_Data(addr, 0x0A - addr);
                if (retData == null) {
                    return null;
                }
                ByteUtils.memcpy(data, addr, retData, addr, 0x0A - addr);
            }
            if ((addr + len) > 0x0C) {
                // The length passed here counts from 0x0C to the end of the range, so a range
                // ending at or before 0x0C skips this read.
                retData = getSCAC_CPZ_Data(0x0C, len - 0x0C + addr);
                if (retData == null) {
                    return null;
                }
                ByteUtils.memcpy(data, 0x0C, retData, 0x00, len - 0x0C + addr);
            }
        } else if ((addr > 0x09) && (addr < 0x0C)) {
            if ((addr + len) > 0x0C) {
                retData = getSCAC_CPZ_Data(0x0C, len - 0x0C + addr);
                if (retData == null) {
                    return null;
                }
                ByteUtils.memcpy(data, 0x0C, retData, 0x00, len - 0x0C + addr);
            }
        } else if ((addr >= 0x0C) && (addr < 0x16) && (len >= 0) && ((addr + len) <= 0x16)) {
            //这里还需要判断取值的范围，范围不能超过了0区的最大的地址
            retData = getSCAC_CPZ_Data(addr, len);
            if (retData == null) {
                return null;
            }
            // retData is indexed from 0x0C, so copying len + addr - 0x0C bytes from its index 0 to
            // image index 0x0C puts each byte at its card address; addr 0x0E, len 2 copies 4 bytes
            // into 0x0C-0x0F.
            ByteUtils.memcpy(data, 0x0C, retData, 0x00, len - 0x0C + addr);
        }
        // A start address matching no branch yields the all-0xFF image rather than null.
        return data;
    }

    /**
     * 读取一段区域的数据
     *
     * @param len  读卡的长度
     * @param addr 起始地址
     * @param data 数据
     * @return 0-成功 其他--失败
     */
    public static int icc102ReadAppArea_Api(int area, int addr, int len, byte[] data) {
        // Any area other than 0, 1 or 2 returns -1 without contacting the card.
        int ret = -1;
        if (area == 0) {
            byte[] retdata = get102CardZeroAreaData(addr, len);
            if (retdata != null) {
                // The zone 0 image is indexed by card address, so the caller's buffer receives
                // bytes addr to addr + len - 1 starting at its own index 0.
                ByteUtils.memcpy(data, 0x00, retdata, addr, len);
                ret = 0;
            }
        } else if ((area == 1) || (area == 2)) {
            try {
                ret = SdkApi.getInstance().getAt88scXXHandler().icc102ReadAppArea_Api(area, addr, len, data);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return ret;
    }

    //将整新防区的 FZ 值， FZ 值可随意烧写
    public static int icc102WriteCardMfrsData_Api(byte[] data) {
        int ret = -1;
        try {
            // The zone 0 helpers always pass exactly 8 bytes here, covering card addresses
            // 0x02-0x09.
            ret = SdkApi.getInstance().getAt88scXXHandler().icc102WriteCardMfrsData_Api(data);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return ret;
    }

    public static int icc102WriteTestBlock_Api(byte[] data) {
        int ret = -1;
        try {
            ret = SdkApi.getInstance().getAt88scXXHandler().icc102WriteTestBlock_Api(data);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * Writes len bytes of data at offset addr of the code-protected block; zone 0 callers turn a
     * card address into that offset by subtracting 0x0E.
     */
    public static int icc102WriteCodeProtectedBlock_Api(int addr, int len, byte[] data) {
        int ret = -1;
        try {
            ret = SdkApi.getInstance().getAt88scXXHandler().icc102WriteCodeProtectedBlock_Api(addr, len, data);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return ret;
    }

    //AT88SC102 卡写入数据
    public static int icc102WriteAppArea_Api(byte bArea, byte bStartAddr/*设置为偏移量的大小，就是在零区中的偏移*/,
                                             byte[] pWriteData)/*大小一定是一个字节*/ {
        // The write length is always the whole array length, and a byte start address above 0x7F
        // is negative in Java and so matches none of the zone 0 ranges.
        int ret;
        try {
            if (bArea == 0x00) {
                // Zone 0 is split into local writes; the catch also covers this path, so a
                // RemoteException inside it becomes -1.
                ret = write102CardZeroData(bStartAddr, pWriteData.length, pWriteData);
            } else {
                ret = SdkApi.getInstance().getAt88scXXHandler().icc102WriteAppArea_Api(bArea, bStartAddr, pWriteData);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
            ret = -1;
        }
        return ret;
    }

    /**
     * 向0区中写数据
     *
     * @param addr 起始地址
     * @param len  长度
     * @param data 数据
     * @return 0-成功 非0--失败
     */
    private static int write102CardZeroData(int addr, int len, byte[] data) {
        // Only two writes are accepted: the full 8-byte manufacturer area at address 0x02, or up
        // to 8 code-protected bytes starting at 0x0E-0x15 and ending by 0x16; anything else
        // returns -EPARAM.
        int ret = -EPARAM;
        if (addr == 0x02) {
            if (len != 0x08) {
                //锁定区大小为64,对应的是8位
                return ret;
            }
            byte[] pdata = new byte[0x08];
            ByteUtils.memcpy(pdata, data, len);
            ret = icc102WriteCardMfrsData_Api(pdata);
            if (ret != 0) {
                return ret;
            }
        } else if (((addr < 0x16) && (addr > 0x0D)) && (((addr + len) <= 0x16) && (len <= 0x08) && (len >= 0))) {
            byte[] pdata = new byte[len];
            ByteUtils.memcpy(pdata, data, len);
            // For example, addr 0x10, len 4 writes code-protected offsets 2-5.
            ret = icc102WriteCodeProtectedBlock_Api(addr - 0x0E, len, pdata);
            if (ret != 0) {
                return ret;
            }
        } else /*12是加密区的首地址，13是加密区的首地址之前有一个密码状态位的存在，用来看加密区有没有被加密*/ {
            return ret;
        }
        // Reached only after the chosen write returned 0.
        ret = 0;
        return ret;
    }

    // AT88SC102 卡片进行认证
    public static int icc102VerifyPwd_Api(byte[] key) {
        int ret = -1;
        try {
            ret = SdkApi.getInstance().getAt88scXXHandler().icc102VerifyPwd_Api(key);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return ret;
    }

    public static int icc102UpdatePwd_Api(byte[] key) {
        int ret = -1;
        try {
            ret = SdkApi.getInstance().getAt88scXXHandler().icc102UpdatePwd_Api(key);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return ret;
    }

    public static int icc102CheckCardType_Api(byte[] cardType) {
        int ret = -1;
        try {
            ret = SdkApi.getInstance().getAt88scXXHandler().icc102CheckCardType_Api(cardType);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return ret;
    }

    //计算24位密钥，这个密钥是要用来write,lock,erase操作用的
    //地址范围是从FF~C0,从低到高,这个密钥是计算出来的，不是随意自己写的。
    public static int GetEzKey(int Ezkey/*用8个字节来算*/, int KeyID/*0-29*/, byte[] bKey/*存的就是24个字节大小*/) {
        int ret = -1;
        try {
            ret = SdkApi.getInstance().getAt88scXXHandler().GetEzKey(Ezkey, KeyID, bKey);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * zone, Ezkey and bKey are forwarded as given; nothing here checks them.
     */
    public static int Verify102EzKey_Api(int zone, int Ezkey, byte[] bKey) {
        int ret = -1;
        try {
            ret = SdkApi.getInstance().getAt88scXXHandler().Verify102EzKey_Api(zone, Ezkey, bKey);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * // 擦除卡内指定zone指定地址指定长度的数据
     *
     * @param zone   区域
     * @param addr   偏移量
     * @param length 所擦除的数据的长度
     * @return 0-成功 非0--失败
     */
    public static int EarseEzData_Api(int zone, int addr, int length) {
        int ret;
        try {
            // Zone 0 is erased locally by writing 0xFF bytes, other zones by the handler; a
            // RemoteException from either path gives -1.
            if (zone == 0x00) {
                ret = earse102CardZeroData(addr, length);
            } else {
                ret = SdkApi.getInstance().getAt88scXXHandler().EarseEzData_Api(zone, addr, length);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
            ret = -1;
        }
        return ret;
    }

    /**
     * 擦除卡中0区的数据
     *
     * @param addr 起始地址
     * @param len  长度
     * @return 0-成功 非0--失败
     */
    private static int earse102CardZeroData(int addr, int len) {
        // Returns -EPARAM for addresses 0, 1 and 0x0A..0x0D, for FZ ranges ending at 0x0B..0x0D,
        // and for CPZ ranges ending past 0x16.
        int ret = -EPARAM;
        byte[] data;
        // A start at 0x02-0x09 always rewrites the whole 8-byte manufacturer area with 0xFF,
        // whatever addr and len are, provided the range ends by 0x0A or runs past 0x0D.
        if ((addr < 0x0A) && (addr > 0x01)) {
            if ((addr + len) <= 0x0A) {
                data = new byte[0x08];
                ByteUtils.memset(data, 0xFF, 0x08);
                ret = icc102WriteCardMfrsData_Api(data);
                if (ret != 0) {
                    return ret;
                }
            } else if ((addr + len) > 0x0D) {
                //防伪区的值也随之改变
                data = new byte[0x08];
                ByteUtils.memset(data, 0xFF, 0x08);
                ret = icc102WriteCardMfrsData_Api(data);
                if (ret != 0) {
                    return ret;
                }
                // Past 0x0D the erase continues into the code-protected block from offset 0 for
                // addr + len - 0x0E bytes; addr 4, len 12 ends at 0x10 and clears offsets 0-1.
                data = new byte[addr + len - 0x0E];
                ByteUtils.memset(data, 0xFF, addr + len - 0x0E);
                ret = icc102WriteCodeProtectedBlock_Api(0x00, addr + len - 0x0E, data);
                // If this write fails, the manufacturer area has already been reset, so the erase
                // is left partly done.
                if (ret != 0) {
                    return ret;
                }
            } else {
                return ret;
            }
        } else if (((addr < 0x16) && (addr > 0x0D)) && ((addr + len) <= 0x16)) {
            /*12是加密区的首地址，13地址代表加密区的状态字*/
            data = new byte[len];
            ByteUtils.memset(data, 0xFF, len);
            // The offset is addr - 0x0E, as in write102CardZeroData; addr 0x12, len 3 fills
            // offsets 4-6 with 0xFF.
            ret = icc102WriteCodeProtectedBlock_Api(addr - 0x0E, len, data);
            if (ret != 0) {
                return ret;
            }
        } else {
            return ret;
        }
        return 0;
    }

    //错误计数返回的密码的记数的次数，计数的值从0-3取值
    public static int icc102ReadErrorCountBlock_Api(byte[] errorCount) {
        // getSCAC_CPZ_Data passes a 2-byte buffer here and uses its bytes as card addresses 0x0C
        // and 0x0D.
        int ret = -1;
        try {
            ret = SdkApi.getInstance().getAt88scXXHandler().icc102ReadErrorCountBlock_Api(errorCount);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return ret;
    }

    public static int icc1608Read_Api(byte bSAK/*选择区域*/, byte bStartAddr/*偏移量*/, byte[] pReadData/*用来存储读取的数据*/) {
        int ret = -1;
        try {
            ret = SdkApi.getInstance().getAt88scXXHandler().icc1608Read_Api(bSAK, bStartAddr, pReadData);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return ret;
    }

    public static int icc1608Write_Api(byte bSAK/*应用区域*/, byte bStartAddr/*偏移量*/, byte[] pWriteData) {
        int ret = -1;
        try {
            // Forwards to the handler's icc1608Write; unlike the neighbouring calls, that name has
            // no _Api suffix.
            ret = SdkApi.getInstance().getAt88scXXHandler().icc1608Write(bSAK, bStartAddr, pWriteData);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return ret;
    }

    public static int icc1608VerifyKey_Api(byte bKeyMode, byte[] pKey, byte bAppCode) {
        int ret = -1;
        try {
            ret = SdkApi.getInstance().getAt88scXXHandler().icc1608VerifyKey_Api(bKeyMode, pKey, bAppCode);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return ret;
    }

    public static int icc1608SelectUserArea_Api(byte bSAK) {
        int ret = -1;
        try {
            ret = SdkApi.getInstance().getAt88scXXHandler().icc1608SelectUserArea_Api(bSAK);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return ret;
    }

    public static int icc1608Certify_Api() {
        int ret = -1;
        try {
            ret = SdkApi.getInstance().getAt88scXXHandler().icc1608Certify_Api();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return ret;
    }

    public static int icc1608CheckCardType_Api(byte[] pCardType) {
        int ret = -1;
        try {
            ret = SdkApi.getInstance().getAt88scXXHandler().icc1608CheckCardType_Api(pCardType);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * addr, len and data_buffer are passed through unchanged; the result is the handler's value,
     * or -1 if the remote call throws.
     */
    public static int Get1608ConfigZoneData(int addr, int len, byte[] data_buffer) {
        int ret = -1;
        try {
            ret = SdkApi.getInstance().getAt88scXXHandler().Get1608ConfigZoneData(addr, len, data_buffer);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return ret;
    }
}
