/*
 * Builds and checks frames that end in a two-byte reflected CRC-16 (start 0xFFFF, polynomial
 * 0xA001). HexString2Buf decodes hex text into a buffer with two spare bytes at the end.
 * getSendBuf computes the CRC over everything before those bytes and stores it low byte first.
 * checkBuf recomputes over all but the last two bytes and compares them in the same order.
 * getBufHexStr turns a buffer back into uppercase hex.
 */
package com.quaremex.meterpacket;

public class CRC_16
{

    // 将16进制字符串转为字节数组（末尾预留两个字节用于CRC）
    public static byte[] HexString2Buf(String hexMsg)
    {
        // Two characters make one byte, so the input must have an even length, or reading i + 1
        // runs past the end.
        byte[] byBuffer = new byte[hexMsg.length() / 2 + 2];
        byte[] btArrTmp = hexMsg.getBytes();

        int iLen = hexMsg.length();
        int iBuffIndex = 0;

        for (int i = 0; i < iLen; i += 2)
        {
            byte btTmp;
            String strTmp = new String(new byte[]{btArrTmp[i]});
            // The high nibble is shifted into place and then combined with the low nibble by XOR.
            // For example, "A3" gives 0xA0 ^ 0x03 = 0xA3.
            btTmp = (byte) (Byte.decode("0x" + strTmp).byteValue() << 4);

            strTmp = new String(new byte[]{btArrTmp[i + 1]});
            byBuffer[iBuffIndex++] = (byte) (btTmp ^ Byte.decode("0x" + strTmp).byteValue());
        }

        return byBuffer;
    }

    private static int computeCrc16(byte[] btBuf, int iBufLen)
    {
        int checksum = 0xFFFF;
        for (int i = 0; i < iBufLen; i++)
        {
            checksum ^= (btBuf[i] & 0xFF);

            for (int j = 0; j < 8; j++)
            {
                if ((checksum & 1) != 0)
                {
                    // The CRC is processed least-significant bit first: a set low bit is shifted
                    // out and the polynomial is XORed in.
                    checksum = (checksum >> 1) ^ 0xA001;
                }
                else
                {
                    checksum = checksum >> 1;
                }
            }
        }

        return checksum;
    }

    public static boolean checkBuf(byte[] btBuf)
    {
        boolean blSuccess = false;

        int iRet = computeCrc16(btBuf, btBuf.length - 2);
        // The low byte sits second-to-last and the high byte last, matching how getSendBuf writes
        // them.
        if (btBuf[btBuf.length - 2] == (byte) iRet)
        {
            if (btBuf[btBuf.length - 1] == (byte) ((iRet & 0xFF00) >> 8))
            {
                blSuccess = true;
            }
        }

        return blSuccess;
    }

    public static String getBufHexStr(byte[] byBuf)
    {
        if (byBuf != null)
        {
            final String HEX = "0123456789ABCDEF";

            StringBuilder sbBuf = new StringBuilder(2 * byBuf.length);

            for (byte b : byBuf)
            {
                sbBuf.append(HEX.charAt((b & 0xF0) >> 4)).append(HEX.charAt((b & 0x0F)));
            }

            return sbBuf.toString();
        }

        return null;
    }

    //  Returns the send data of bytes, with the CRC (low byte first) in the last two bytes
    public static byte[] getSendBuf(String mData)
    {
        byte[] bySrcBuf;

        byte blValue;
        int iRet;

        bySrcBuf = HexString2Buf(mData);
        // The CRC covers only the decoded data, not the two zeroed spare bytes that HexString2Buf
        // appended.
        iRet = computeCrc16(bySrcBuf, bySrcBuf.length - 2);

        blValue = (byte)(iRet & 0xFF);
        bySrcBuf[bySrcBuf.length - 2] = blValue;

        blValue = (byte)((iRet & 0xFF00) >> 8);
        bySrcBuf[bySrcBuf.length - 1] = blValue;

        return bySrcBuf;
    }

   public static void main(String[] args){
        // The spaces are removed next, because HexString2Buf reads exactly two characters per
        // byte.
        String HexStr = "02 03 00 00 00 11";
        HexStr = HexStr.replace(" ", "");
        byte[] byBuf = CRC_16.getSendBuf(HexStr);
        System.out.println(Hex.bytesToHex(byBuf));
        System.out.println(CRC_16.getBufHexStr(byBuf));
    }
}
