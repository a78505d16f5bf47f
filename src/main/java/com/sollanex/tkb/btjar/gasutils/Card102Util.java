/*
 * Drives a 102-type card through the inherited bThHelper by building each command as raw bytes,
 * turning it into a hex string with ByteUtil.hexToStr and passing it to bThHelper.sendApdu. After
 * its argument checks, every public method first sends reset102. Protected operations then present
 * the user key with command byte 0x13 before any zone key (0x15), data write (0x11) or read
 * (0x12). The private helpers writeData, verifyKey and writeData_qinchuan send no reset or user
 * key themselves, so they depend on that step having been done earlier in the same call. Replies
 * to setup and write commands are never examined, and most public methods end with unReset().
 */
package com.sollanex.tkb.btjar.gasutils;

import com.sollanex.tkb.btjar.exception.CardException;
import com.sollanex.tkb.btjar.utils.ByteUtil;
import com.sollanex.tkb.btjar.utils.CardErrorUtil;

import java.nio.ByteBuffer;

public class Card102Util extends BaseCardUtil {

    protected Card102Util() {}

    /**
     * 读取登录卡内的数据
     */
    public String readLoginCard(byte addr, int readLen) throws CardException {
        if (bThHelper != null && !bThHelper.isConnected()) {
            throw new CardException("9998", CardErrorUtil.getErrorMsg("9998"));
        }
        String readDate;
        // Reads without presenting any key: the reply to reset102 is discarded and the 0x12 read
        // follows directly.
        bThHelper.sendApdu(ByteUtil.hexToStr(reset102), waitTime, false);
        // The address goes out as two nibble bytes, high then low; for example addr 0x3A gives
        // 0x03, 0x0A, and (byte) 0xB2 gives 0x0B, 0x02 because the mask drops the sign bits left
        // by the shift. readLen keeps only its low 8 bits, so 256 would be sent as 0.
        byte[] readApdu = {0x12,
                (byte) ((addr >> 4) & (0x0F)),
                (byte) ((addr) & (0x0F)),
                (byte) readLen
        };

        readDate = bThHelper.sendApdu(ByteUtil.hexToStr(readApdu), waitTime, false);
        return readDate;

    }

    /**
     * 读取登录卡内的数据
     */
    public String readLoginCard(byte[] userKey, byte addr, int readLen) throws CardException {
        if (bThHelper != null && !bThHelper.isConnected()) {
            throw new CardException("9998", CardErrorUtil.getErrorMsg("9998"));
        }
        if (userKey == null || userKey.length <= 0) {
            throw new CardException("1015", CardErrorUtil.getErrorMsg("1015"));
        }
        String readDate;
        bThHelper.sendApdu(ByteUtil.hexToStr(reset102), waitTime, false);

        // User-key command is 0x13 followed by the key bytes, e.g. key {0x11, 0x22} becomes {0x13,
        // 0x11, 0x22}.
        byte[] userKeyApdu = new byte[userKey.length + 1];
        userKeyApdu[0] = 0x13;
        System.arraycopy(userKey, 0, userKeyApdu, 1, userKey.length);
        bThHelper.sendApdu(ByteUtil.hexToStr(userKeyApdu), waitTime, false);
        byte[] readApdu = {0x12,
                (byte) ((addr >> 4) & (0x0F)),
                (byte) ((addr) & (0x0F)),
                (byte) readLen
        };

        // Same 0x12 layout as the keyless overload, sent only after the user key; unReset runs
        // before the raw reply is returned.
        readDate = bThHelper.sendApdu(ByteUtil.hexToStr(readApdu), waitTime, false);
        unReset();

        return readDate;

    }

    /**
     * 写入逻辑卡内容
     */
    public void writeLogicCard(byte[] userKey,
                               byte ez1KeyAddr, byte[] ez1Key, byte ez1Addr, byte[] ez1Data,
                               byte ez2KeyAddr, byte[] ez2Key, byte ez2Addr, byte[] ez2Data) throws CardException {

        if (bThHelper != null && !bThHelper.isConnected()) {
            throw new CardException("9998", CardErrorUtil.getErrorMsg("9998"));
        }
        if (userKey == null || userKey.length <= 0) {
            throw new CardException("1015", CardErrorUtil.getErrorMsg("1015"));
        }
        // Order matters: reset, then user key, then each zone's key and data, because writeData
        // sends no user key itself.
        bThHelper.sendApdu(ByteUtil.hexToStr(reset102), waitTime, false);

        byte[] userKeyApdu = new byte[userKey.length + 1];
        userKeyApdu[0] = 0x13;
        System.arraycopy(userKey, 0, userKeyApdu, 1, userKey.length);
        bThHelper.sendApdu(ByteUtil.hexToStr(userKeyApdu), waitTime, false);

        // Zone 1 is handled before zone 2, so if zone 1 has a key but empty data, writeData throws
        // 1014 and nothing of zone 2 is sent.
        writeData(ez1KeyAddr, ez1Key, ez1Addr, ez1Data);
        writeData(ez2KeyAddr, ez2Key, ez2Addr, ez2Data);
        unReset();
    }

    /**
     * 写入逻辑卡内容
     */
    public void writeLogicCard_qinchuan(byte[] userKey,
                                        byte ez1KeyAddr, byte[] ez1Key, byte ez1Addr, byte[] ez1Data,
                                        byte ez2KeyAddr, byte[] ez2Key, byte ez2Addr, byte[] ez2Data) throws CardException {

        if (bThHelper != null && !bThHelper.isConnected()) {
            throw new CardException("9998", CardErrorUtil.getErrorMsg("9998"));
        }
        if (userKey == null || userKey.length <= 0) {
            throw new CardException("1015", CardErrorUtil.getErrorMsg("1015"));
        }
        bThHelper.sendApdu(ByteUtil.hexToStr(reset102), waitTime, false);

        byte[] userKeyApdu = new byte[userKey.length + 1];
        userKeyApdu[0] = 0x13;
        System.arraycopy(userKey, 0, userKeyApdu, 1, userKey.length);
        bThHelper.sendApdu(ByteUtil.hexToStr(userKeyApdu), waitTime, false);

        verifyKey(ez1KeyAddr, ez1Key);
        verifyKey(ez2KeyAddr, ez2Key);

        // After both zone-key checks, the card is reset and the same user-key command is sent
        // again, so the data writes follow a new reset and user-key step rather than the key
        // checks directly.
        bThHelper.sendApdu(ByteUtil.hexToStr(reset102), waitTime, false);
        bThHelper.sendApdu(ByteUtil.hexToStr(userKeyApdu), waitTime, false);


        // writeData_qinchuan sends only the data command, with no zone key just before it.
        writeData_qinchuan(ez1Addr, ez1Data);
        writeData_qinchuan(ez2Addr, ez2Data);
        unReset();
    }

    /**
     * 写入逻辑卡内容
     */
    public void writeLogicCard(byte[] userKey,
                               byte ezKeyAddr, byte[] ezKey, byte ezAddr, byte[] ezData
    ) throws CardException {

        if (bThHelper != null && !bThHelper.isConnected()) {
            throw new CardException("9998", CardErrorUtil.getErrorMsg("9998"));
        }
        if (userKey == null || userKey.length <= 0) {
            throw new CardException("1015", CardErrorUtil.getErrorMsg("1015"));
        }
        bThHelper.sendApdu(ByteUtil.hexToStr(reset102), waitTime, false);

        byte[] userKeyApdu = new byte[userKey.length + 1];
        userKeyApdu[0] = 0x13;
        System.arraycopy(userKey, 0, userKeyApdu, 1, userKey.length);
        bThHelper.sendApdu(ByteUtil.hexToStr(userKeyApdu), waitTime, false);

        writeData(ezKeyAddr, ezKey, ezAddr, ezData);

        unReset();
    }


    /**
     * @param userKey 用户密码
     */
    public void writeLogicCard(byte[] userKey,
                               byte dataAddr, byte[] data
    ) throws CardException {

        if (bThHelper != null && !bThHelper.isConnected()) {
            throw new CardException("9998", CardErrorUtil.getErrorMsg("9998"));
        }
        if (userKey == null || userKey.length <= 0) {
            throw new CardException("1015", CardErrorUtil.getErrorMsg("1015"));
        }
        // This overload sends no zone key: reset, user key, then a plain 0x11 data write.
        bThHelper.sendApdu(ByteUtil.hexToStr(reset102), waitTime, false);
        byte[] userKeyApdu = new byte[userKey.length + 1];
        userKeyApdu[0] = 0x13;
        System.arraycopy(userKey, 0, userKeyApdu, 1, userKey.length);
        // Key and data commands here pass a fixed 2000 in place of waitTime.
        bThHelper.sendApdu(ByteUtil.hexToStr(userKeyApdu), 2000, false);

        // Unlike writeData, dataAddr is not tested here, so address 0 or a negative byte is still
        // sent.
        if (data != null && data.length > 0) {
            // Data command layout is 0x11, address high nibble, low nibble, length, then the data;
            // e.g. dataAddr 0x20 with 3 bytes gives header {0x11, 0x02, 0x00, 0x03}. The length is
            // cast to a byte, so data longer than 255 bytes wraps.
            byte[] EZDataApduHead = {0x11, (byte) ((dataAddr >> 4) & (0x0F)),
                    (byte) ((dataAddr) & (0x0F)),
                    (byte) data.length
            };
            byte[] EZDataApdu = ByteUtil.bytePlus(EZDataApduHead, data);
            if (EZDataApdu != null) {
                bThHelper.sendApdu(ByteUtil.hexToStr(EZDataApdu), 2000, false);
            }
        } else {
            // Empty data is only found after the user key has gone out, so the card is unReset
            // before the 1014 error.
            unReset();
            throw new CardException("1014", CardErrorUtil.getErrorMsg("1014"));
        }
        unReset();

    }

    /**
     * 修改用户密码
     */
    public void updataUserKey(byte[] oldKey, byte[] newKey) throws CardException {
        if (bThHelper != null && !bThHelper.isConnected()) {
            throw new CardException("9998", CardErrorUtil.getErrorMsg("9998"));
        }
        if (oldKey == null || oldKey.length <= 0) {
            throw new CardException("1015", CardErrorUtil.getErrorMsg("1015"));
        }
        // Changing the key takes three steps in order: reset, the old key with 0x13, then the new
        // key with 0x14.
        bThHelper.sendApdu(ByteUtil.hexToStr(reset102), waitTime, false);

        // Each buffer holds exactly one command byte plus the key, so array() returns the whole
        // command with no spare bytes; e.g. a 3-byte old key gives {0x13, k0, k1, k2}.
        ByteBuffer oldKeyBuff = ByteBuffer.allocate(oldKey.length + 1);
        oldKeyBuff.put((byte) 0x13);
        oldKeyBuff.put(oldKey);
        bThHelper.sendApdu(ByteUtil.hexToStr(oldKeyBuff.array()), waitTime, false);

        ByteBuffer newKeyBuff = ByteBuffer.allocate(newKey.length + 1);
        newKeyBuff.put((byte) 0x14);
        newKeyBuff.put(newKey);
        bThHelper.sendApdu(ByteUtil.hexToStr(newKeyBuff.array()), waitTime, false);

        unReset();
    }

    /**
     * 写入数据，需验证密钥
     */
    private void writeData(byte keyAddr, byte[] key, byte dataAddr, byte[] data) throws CardException {

        if (bThHelper != null && !bThHelper.isConnected()) {
            throw new CardException("9998", CardErrorUtil.getErrorMsg("9998"));
        }
        // Work needs a non-empty key and a dataAddr above 0. Because dataAddr is a signed byte,
        // 0x80 to 0xFF fail that test too, and then the method returns without sending anything or
        // raising an error.
        if (key != null && key.length > 0 && dataAddr > 0) {
            // Zone-key command is 0x15, key address high nibble, low nibble, then the key bytes,
            // with no length byte, unlike the data command.
            byte[] EZKeyApduHead = {0x15,
                    (byte) ((keyAddr >> 4) & (0x0F)),
                    (byte) ((keyAddr) & (0x0F))

            };

            byte[] EZKeyApdu = ByteUtil.bytePlus(EZKeyApduHead, key);

            if (EZKeyApdu != null) {
                bThHelper.sendApdu(ByteUtil.hexToStr(EZKeyApdu), waitTime, false);
                // The zone key has already been sent when this runs, so empty data ends the
                // session with unReset and code 1014.
                if (data != null && data.length > 0) {
                    byte[] EZDataApduHead = {0x11, (byte) ((dataAddr >> 4) & (0x0F)),
                            (byte) ((dataAddr) & (0x0F)),
                            (byte) data.length
                    };
                    byte[] EZDataApdu = ByteUtil.bytePlus(EZDataApduHead, data);
                    if (EZDataApdu != null) {
                        bThHelper.sendApdu(ByteUtil.hexToStr(EZDataApdu), waitTime, false);
                    }
                } else {
                    unReset();
                    throw new CardException("1014", CardErrorUtil.getErrorMsg("1014"));
                }
            }
        }
    }

    /**
     * 验证密钥
     *
     * @throws CardException
     */
    private void verifyKey(byte keyAddr, byte[] key) throws CardException {

        if (bThHelper != null && !bThHelper.isConnected()) {
            throw new CardException("9998", CardErrorUtil.getErrorMsg("9998"));
        }
        // Same 0x15 command as writeData, with no data after it; a null or empty key sends
        // nothing.
        if (key != null && key.length > 0) {
            byte[] EZKeyApduHead = {0x15,
                    (byte) ((keyAddr >> 4) & (0x0F)),
                    (byte) ((keyAddr) & (0x0F))

            };

            byte[] EZKeyApdu = ByteUtil.bytePlus(EZKeyApduHead, key);

            if (EZKeyApdu != null) {
                bThHelper.sendApdu(ByteUtil.hexToStr(EZKeyApdu), waitTime, false);
            }
        }
    }

    /**
     * 写入数据
     */
    private void writeData_qinchuan(byte dataAddr, byte[] data) throws CardException {

        if (bThHelper != null && !bThHelper.isConnected()) {
            throw new CardException("9998", CardErrorUtil.getErrorMsg("9998"));
        }
        // A dataAddr of 0 or negative as a signed byte sends nothing and raises no error. Empty
        // data at a valid address calls unReset and throws 1014.
        if (dataAddr > 0) {
            if (data != null && data.length > 0) {
                byte[] EZDataApduHead = {0x11, (byte) ((dataAddr >> 4) & (0x0F)),
                        (byte) ((dataAddr) & (0x0F)),
                        (byte) data.length
                };
                byte[] EZDataApdu = ByteUtil.bytePlus(EZDataApduHead, data);
                if (EZDataApdu != null) {
                    bThHelper.sendApdu(ByteUtil.hexToStr(EZDataApdu), waitTime, false);
                }
            } else {
                unReset();
                throw new CardException("1014", CardErrorUtil.getErrorMsg("1014"));
            }
        }
    }
}
