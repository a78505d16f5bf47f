/*
 * Computes a 16-bit CRC over hex text. CalcCRC converts the text with Hex.hexToBytes and feeds
 * each byte, except the trailing iCrcCheckByteLength bytes, through culCalcCRC, starting from
 * 0xFFFF. It returns the result as uppercase hex, left-padded to four characters by
 * StringHelper.LeftPadCh.
 */
package com.quaremex.meterpacket;

public class CRC {

    public static String CalcCRC(String strHex, Integer iCrcCheckByteLength) {
        byte[] btArrPac = Hex.hexToBytes(strHex);
        // The trailing bytes are left out so that a frame already holding its check bytes can be
        // passed in whole.
        int iPacketLen = btArrPac.length - iCrcCheckByteLength;
        short data;
        int crc = getUnsignedByte(((short) 0xffff));// init crc, 0xffff

        for (int i = 0; i < iPacketLen; i++) {
            data = btArrPac[i];
            crc = culCalcCRC(data, crc);
        }

        StringBuilder CRCstr = new StringBuilder(Integer.toHexString(crc)
                .toUpperCase());
        CRCstr = new StringBuilder(StringHelper.LeftPadCh(CRCstr.toString(), "0", 4));


        return CRCstr.toString();


    }


    public static int culCalcCRC(short data, int crc) {
        for (int i = 0; i < 8; i++) {
            // temp is 0x80 exactly when the CRC's top bit is set, aligning it with bit 7 of data.
            // The XOR therefore equals 0x80 only when the two bits differ, and only then is the
            // polynomial 0x8005 applied.
            int temp = (crc & 0x8000) >> 8;
            crc = (((data & 0x80) ^ temp) == 0x80 ? (crc << 1 ^ 0x8005) & 0xFFFF
                    : crc << 1 & 0xFFFF);
            // Shifting the byte left and masking with 0xFF brings its next bit into bit 7 for the
            // following round.
            data = (short) ((short) (data << 1) & 0xFF);
        }
        return crc;
    }

    public long getUnsignedIntt(int data) {// 將data字節型數據轉換為0~4294967295
        // (0xFFFFFFFF即DWORD)。
        return data & 0x0FFFFFFFFL;
    }

    public static int getUnsignedByte(short data) {// 將data字節型数据转换为0~65535 (0xFFFF)。
        return data & 0xFFFF;
    }

    public static int getUnsignedByte(byte data) {// 將data字節型数据转换为0~255 (0xFF 即BYTE)。
        return data & 0xFF;
    }
}
