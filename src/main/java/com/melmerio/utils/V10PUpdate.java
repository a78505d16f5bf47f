/*
 * Drives an update of an external PIN pad over a serial link. PinPadUpdate runs a handshake, then
 * authentication, then the file download, and stops at the first nonzero status. After the
 * one-byte probe, every exchange goes through V10Crc16SendPacket and V10Crc16RecvPacket. These
 * frame data as a start byte of 2, a two-byte command, a two-byte big-endian payload length, the
 * payload, and a two-byte CRC over everything after the start byte. Progress text builds up in the
 * shared static updateShowInfo and is pushed to the display callback held by PPUpdate.
 */
package com.melmerio.utils;

import com.melmerio.trans.api.ExComm;
import com.melmerio.trans.api.MathsApi;
import com.melmerio.trans.api.SystemApi;

class V10PUpdate {
    /**
     * Key handed to MathsApi.DesCalc_Api on both sides of the authentication exchange.
     */
    private static final byte[] g_abyAuthenKey;
    /**
     * Sixteen-entry lookup table for the four-bits-at-a-time CRC; entry 0 keeps the array default
     * of zero.
     */
    private static final int[] g_awhalfCrc16CCITT;
    /**
     * Accumulated status text; V10DownloadV10SFile resets it and each step appends a line before
     * redisplaying the whole text.
     */
    private static String updateShowInfo = new String();

    static {
        int[] crcTable = new int[16];
        crcTable[1] = 4129;
        crcTable[2] = 8258;
        crcTable[3] = 12387;
        crcTable[4] = 16516;
        crcTable[5] = 20645;
        crcTable[6] = 24774;
        crcTable[7] = 28903;
        crcTable[8] = 33032;
        crcTable[9] = 37161;
        crcTable[10] = 41290;
        crcTable[11] = 45419;
        crcTable[12] = 49548;
        crcTable[13] = 53677;
        crcTable[14] = 57806;
        crcTable[15] = 61935;
        g_awhalfCrc16CCITT = crcTable;
        // placeholder for the 8-byte DES authentication key
        byte[] authenKey = new byte[8];
        g_abyAuthenKey = authenKey;
    }

    V10PUpdate() {
    }

    /**
     * Returns 0 on success, otherwise the code of the first stage that failed, so callers must
     * know which stage a value came from.
     */
    protected static int PinPadUpdate(String filepath) {
        int Ret = V10HandShackV10();
        if (Ret == 0) {
            int Ret2 = V10Authentication();
            if (Ret2 == 0) {
                // File type 2 with app number 0 selects the branch limited to 10240 to 1048576
                // bytes and leaves header bytes 5 onward zero.
                return V10DownloadV10SFile(filepath, (byte) 2, (byte) 0);
            }
            return Ret2;
        }
        return Ret;
    }

    /**
     * Returns 0 on success, 1 for a bad size or failed read, 4 for an unknown type, 6 if the
     * header cannot be sent, and 5 for a missing or nonzero acknowledgement.
     */
    private static int V10DownloadV10SFile(String filepath, byte byFileType, byte byAppNo) {
        StringBuilder sb = new StringBuilder("PINPAD UPDATE");
        updateShowInfo = sb.append("\r\n").toString();
        StringBuilder sb2 = new StringBuilder(String.valueOf(updateShowInfo));
        updateShowInfo = sb2.append("开始更新").append("\r\n").toString();
        // A size of zero or less returns 1 before anything is displayed.
        int iFileLen = UpdateFileReader.getFileSize(filepath);
        if (iFileLen <= 0) {
            return 1;
        }
        switch (byFileType) {
            case 2:
                // For example, a 2,000,000-byte file is rejected here, and so is a 5,000-byte one
                // below.
                if (iFileLen > 1048576) {
                    StringBuilder sb3 = new StringBuilder(String.valueOf(updateShowInfo));
                    updateShowInfo = sb3.append("File size more then 1Mb").append("\r\n").toString();
                    PPUpdate.updateSerialPortAndShowOper.displayContentCallback(updateShowInfo);
                    return 1;
                } else if (iFileLen < 10240) {
                    StringBuilder sb4 = new StringBuilder(String.valueOf(updateShowInfo));
                    updateShowInfo = sb4.append("File size less then 10kb").append("\r\n").toString();
                    PPUpdate.updateSerialPortAndShowOper.displayContentCallback(updateShowInfo);
                    return 1;
                } else {
                    break;
                }
            case 3:
                if (iFileLen > 131072) {
                    StringBuilder sb5 = new StringBuilder(String.valueOf(updateShowInfo));
                    updateShowInfo = sb5.append("ENV param too big!").append("\r\n").toString();
                    PPUpdate.updateSerialPortAndShowOper.displayContentCallback(updateShowInfo);
                    return 1;
                }
                break;
            default:
                StringBuilder sb6 = new StringBuilder(String.valueOf(updateShowInfo));
                updateShowInfo = sb6.append("File type error!").append("\r\n").toString();
                PPUpdate.updateSerialPortAndShowOper.displayContentCallback(updateShowInfo);
                return 4;
        }
        // Header payload of 38 bytes: type, a zero, then the length as three big-endian bytes. For
        // 300000 this gives 4, 147, 224, because 4*65536 + 147*256 + 224 = 300000.
        byte[] abyTemp = new byte[38];
        abyTemp[0] = byFileType;
        abyTemp[1] = 0;
        abyTemp[2] = (byte) ((iFileLen / 65536) % 256);
        abyTemp[3] = (byte) ((iFileLen % 65536) / 256);
        abyTemp[4] = (byte) (iFileLen % 256);
        // For type 3 only, the app number goes at byte 5, the path bytes are copied from byte 6,
        // and byte 22 is then cleared.
        if (3 == byFileType) {
            abyTemp[5] = byAppNo;
            System.arraycopy(filepath.getBytes(), 0, abyTemp, 6, filepath.getBytes().length);
            abyTemp[22] = 0;
        }
        if (V10Crc16SendPacket(abyTemp, 38, 45568) != 0) {
            StringBuilder sb7 = new StringBuilder(String.valueOf(updateShowInfo));
            updateShowInfo = sb7.append("Send failed!").append("\r\n").toString();
            PPUpdate.updateSerialPortAndShowOper.displayContentCallback(updateShowInfo);
            return 6;
        }
        int[] rLen = new int[2];
        // The reply overwrites abyTemp. Because received frames must fit in the 38-byte buffer,
        // the reply payload can be at most 31 bytes; byte 5 is its first payload byte, and zero
        // means accepted.
        int iRet = V10Crc16RecvPacket(abyTemp, rLen, 10000);
        int iRecvLen = rLen[0];
        if (iRet != 0 || abyTemp[5] != 0) {
            StringBuilder sb8 = new StringBuilder(String.valueOf(updateShowInfo));
            updateShowInfo = sb8.append("Timeout...").append("\r\n").toString();
            PPUpdate.updateSerialPortAndShowOper.displayContentCallback(updateShowInfo);
            return 5;
        }
        int dwCurrentLen = 0;
        sendLoop:
        while (true) {
            // Called before every block and once more when the offset reaches the file length, so
            // the last report is iFileLen of iFileLen.
            PPUpdate.updateSerialPortAndShowOper.downloadProgressCallback("", iFileLen, dwCurrentLen);
            if (dwCurrentLen >= iFileLen) {
                break;
            }
            // Only the final block is shorter. A 10300-byte file goes as ten 1024-byte blocks and
            // then one of 60 bytes.
            int wPacketLen = 1024;
            if (1024 + dwCurrentLen > iFileLen) {
                wPacketLen = iFileLen - dwCurrentLen;
            }
            int iReadLen = wPacketLen;
            byte[] sendTemp = new byte[4106];
            // File data lands at offset 5, after the five-byte block header filled in below.
            int iRet2 = UpdateFileReader.readFile(filepath, sendTemp, 5, dwCurrentLen, iReadLen);
            if (iRet2 <= 0) {
                StringBuilder sbRead = new StringBuilder(String.valueOf(updateShowInfo));
                updateShowInfo = sbRead.append("Read file failed!").append("\r\n").toString();
                PPUpdate.updateSerialPortAndShowOper.displayContentCallback(updateShowInfo);
                return 1;
            }
            sendTemp[0] = 0;
            // The block offset is written as three big-endian bytes between two zero bytes. The
            // offset 2048 becomes 0, 8, 0.
            sendTemp[1] = (byte) ((dwCurrentLen / 65536) % 256);
            sendTemp[2] = (byte) ((dwCurrentLen % 65536) / 256);
            sendTemp[3] = (byte) (dwCurrentLen % 256);
            sendTemp[4] = 0;
            // The payload length uses the count actually read, while the offset later advances by
            // the requested iReadLen.
            int iSendPacketLen = iRet2 + 5;
            int iErrorCount = 0;
            // resend the block until acknowledged, at most four attempts
            do {
                // The send status is not checked; a failed send shows up only as a missing reply
                // within 3000 ms.
                V10Crc16SendPacket(sendTemp, iSendPacketLen, 45570);
                byte[] RecvBuf = new byte[1024];
                if (V10Crc16RecvPacket(RecvBuf, rLen, 3000) == 0 && RecvBuf[5] == 0) {
                    // On acknowledgement, continue sendLoop starts the next block and skips the
                    // failure report below.
                    dwCurrentLen += iReadLen;
                    continue sendLoop;
                }
            } while (++iErrorCount <= 3);
            StringBuilder sb9 = new StringBuilder(String.valueOf(updateShowInfo));
            updateShowInfo = sb9.append("Receive failed!").append("\r\n").toString();
            PPUpdate.updateSerialPortAndShowOper.displayContentCallback(updateShowInfo);
            return 5;
        }
        StringBuilder sb10 = new StringBuilder(String.valueOf(updateShowInfo));
        updateShowInfo = sb10.append("Saving...").append("\r\n").toString();
        PPUpdate.updateSerialPortAndShowOper.displayContentCallback(updateShowInfo);
        // Zero-length payload: only the command is sent, and the device gets up to 20000 ms to
        // answer.
        V10Crc16SendPacket(abyTemp, 0, 45572);
        if (V10Crc16RecvPacket(abyTemp, rLen, 20000) != 0 || abyTemp[5] != 0) {
            StringBuilder sb11 = new StringBuilder(String.valueOf(updateShowInfo));
            updateShowInfo = sb11.append("Receive failed!").append("\r\n").toString();
            PPUpdate.updateSerialPortAndShowOper.displayContentCallback(updateShowInfo);
            return 5;
        }
        StringBuilder sb12 = new StringBuilder(String.valueOf(updateShowInfo));
        updateShowInfo = sb12.append("Success!").append("\r\n").toString();
        PPUpdate.updateSerialPortAndShowOper.displayContentCallback(updateShowInfo);
        return 0;
    }

    /**
     * Sends a fixed eight-byte challenge and expects a 39-byte reply. It checks the DES result of
     * the challenge against reply bytes 5 to 12, then returns its own DES result of reply bytes 13
     * to 20. Returns 1 or 3 on send failure, 2 on mismatch, 4 on a wrong final length, 5 on a
     * nonzero final status, and 0 on success.
     */
    private static int V10Authentication() {
        byte[] abyLRand = new byte[8];
        byte[] abyRecvBuff = new byte[500];
        byte[] abyLRand_E = new byte[8];
        byte[] abySendBuff = new byte[10];
        byte[] m_abyVposType = new byte[16];
        PPUpdate.updateSerialPortAndShowOper.displayContentCallback("Authentication");
        System.arraycopy("48935548".getBytes(), 0, abyLRand, 0, 8);
        int iCount = 3;
        while (true) {
            int iCount2 = iCount - 1;
            // iCount is tested before its decrement takes effect, so the loop makes three
            // attempts. If no 39-byte reply arrives, the loop still exits, and the comparison
            // below decides.
            if (iCount <= 0) {
                break;
            }
            if (V10Crc16SendPacket(abyLRand, 8, 45312) != 0) {
                return 1;
            }
            int[] arrayLen = new int[2];
            // arrayLen[0] is set only when a frame is received intact, so a timeout leaves it at 0
            // and triggers a retry.
            V10Crc16RecvPacket(abyRecvBuff, arrayLen, 1000);
            if (arrayLen[0] == 39) {
                break;
            }
            iCount = iCount2;
        }
        MathsApi.DesCalc_Api(abyLRand, abyLRand_E, g_abyAuthenKey, 1);
        if (ByteUtils.memcmp(abyLRand_E, 0, abyRecvBuff, 5, 8) != 0) {
            byte[] bytes = new byte[8];
            System.arraycopy(abyRecvBuff, 5, bytes, 0, 8);
            StringBuilder sb = new StringBuilder(String.valueOf(updateShowInfo));
            StringBuilder sb2 = new StringBuilder("&abyRecvBuff[5] = ");
            updateShowInfo = sb.append(sb2.append(new String(bytes)).toString()).append("\r\n").toString();
            PPUpdate.updateSerialPortAndShowOper.displayContentCallback(updateShowInfo);
            // A leading 1 marks rejection. Nine bytes are sent, with the remaining eight still
            // zero.
            abySendBuff[0] = 1;
            V10Crc16SendPacket(abySendBuff, 9, 45314);
            return 2;
        }
        abySendBuff[0] = 0;
        ByteUtils.memcpy(m_abyVposType, 0, abyRecvBuff, 21, 16);
        // The device's eight-byte value at reply offset 13 is transformed into abySendBuff from
        // index 1, after the leading 0 status byte.
        MathsApi.DesCalc_Api(abyRecvBuff, 13, abySendBuff, 1, g_abyAuthenKey, 1);
        if (V10Crc16SendPacket(abySendBuff, 9, 45314) != 0) {
            return 3;
        }
        byte[] Crc16Recv = new byte[500];
        int[] Crc16RLen = new int[2];
        V10Crc16RecvPacket(Crc16Recv, Crc16RLen, 1000);
        // A total length of 8 means a one-byte payload, which byte 5 holds as the status.
        if (Crc16RLen[0] != 8) {
            PPUpdate.updateSerialPortAndShowOper.displayContentCallback("V10Authentication CrcRecvLen != 8");
            return 4;
        } else if (Crc16Recv[5] != 0) {
            return 5;
        } else {
            return 0;
        }
    }

    /**
     * Returns -2 if the probe byte cannot be sent, -1 after 3000 ms without the expected answer,
     * and 1 if the packet send fails. Otherwise it returns the receive status of the framed
     * exchange.
     */
    private static int V10HandShackV10() {
        String info = "PINPAD UPDATE\r\n";
        StringBuilder sb = new StringBuilder(String.valueOf(info));
        PPUpdate.updateSerialPortAndShowOper.displayContentCallback(sb.append("正在检查密码键盘\r\n").toString());
        byte[] SendBuf = new byte[100];
        byte[] RecvBuf = new byte[100];
        int timerId = SystemApi.TimerSet_Api();
        // The one-byte probe is repeated, waiting up to 100 ms each time, until the expected byte
        // comes back or the timer expires.
        do {
            SendBuf[0] = 76;
            if (ExComm.SendDatas(SendBuf, 1) != 0) {
                return -2;
            }
            if (ExComm.RecvDatas(RecvBuf, 1, 100) == 1 && RecvBuf[0] == 65) {
                // Short pause before switching from single bytes to framed packets.
                SystemApi.Delay_Api(100);
                byte[] abyRecvBuff = new byte[200];
                if (V10Crc16SendPacket(abyRecvBuff, 0, 45058) != 0) {
                    PPUpdate.updateSerialPortAndShowOper.displayContentCallback("与密码键盘通信失败");
                    return 1;
                }
                int[] Len = new int[2];
                // Only the status of this reply matters; its contents are not examined.
                int Ret = V10Crc16RecvPacket(abyRecvBuff, Len, 1000);
                int iRecvLen = Len[0];
                return Ret;
            }
        } while (SystemApi.TimerCheck_Api(timerId, 3000) != 1);
        PPUpdate.updateSerialPortAndShowOper.displayContentCallback("握手数据接收超时");
        return -1;
    }

    /**
     * Writes the CRC of dwDataLen bytes starting at index since into abyCrcOut at index
     * abyCrcOutLength, high byte first. wCrc starts at 0 and is never masked. Bits above 15 still
     * never reach the table index or the output, which read only bits 12 to 15 and 0 to 15.
     */
    private static void V10Crc16CCITT(byte[] pbyDataIn, int since, int dwDataLen, byte[] abyCrcOut, int abyCrcOutLength) {
        int wCrc = 0;
        byte[] CrcOut = new byte[2];
        // dwDataLen must not exceed pbyDataIn.length minus since, because the loop indexes into
        // this copy.
        byte[] DataIn = new byte[pbyDataIn.length - since];
        System.arraycopy(pbyDataIn, since, DataIn, 0, DataIn.length);
        int i = 0;
        // nibble-wise table-driven CRC16-CCITT, high nibble first
        while (dwDataLen > 0) {
            int byTemp = (((wCrc >> 8) & 255) >> 4) & 255;
            wCrc <<= 4;
            wCrc ^= g_awhalfCrc16CCITT[byTemp ^ ((DataIn[i] & 255) >> 4)];
            byTemp = (((wCrc >> 8) & 255) >> 4) & 255;
            wCrc <<= 4;
            wCrc ^= g_awhalfCrc16CCITT[(DataIn[i] & 15) ^ byTemp];
            i++;
            dwDataLen--;
        }
        CrcOut[0] = (byte) ((wCrc >> 8) & 255);
        CrcOut[1] = (byte) (wCrc & 255);
        System.arraycopy(CrcOut, 0, abyCrcOut, abyCrcOutLength, 2);
    }

    /**
     * Returns 1 when the payload exceeds 8900 bytes, 2 when the serial send fails, and 0
     * otherwise. An 8-byte payload makes a 15-byte frame: a CRC over 12 bytes from index 1, stored
     * at index 13.
     */
    private static int V10Crc16SendPacket(byte[] pbySendData, int wDataLen, int wCmd) {
        byte[] abyBuff = new byte[9000];
        if (wDataLen > 8900) {
            return 1;
        }
        abyBuff[0] = 2;
        // Command and length are written big-endian; 45312 becomes 177, 0 because 177*256 = 45312.
        abyBuff[1] = (byte) (wCmd / 256);
        abyBuff[2] = (byte) (wCmd % 256);
        abyBuff[3] = (byte) (wDataLen / 256);
        abyBuff[4] = (byte) (wDataLen % 256);
        System.arraycopy(pbySendData, 0, abyBuff, 5, wDataLen);
        V10Crc16CCITT(abyBuff, 1, wDataLen + 4, abyBuff, wDataLen + 5);
        return ExComm.SendDatas(abyBuff, wDataLen + 7) != 0 ? 2 : 0;
    }

    /**
     * Reads up to len bytes and places however many arrived, as returned by ExComm.RecvDatas, at
     * index since of Recvbuff.
     */
    private static int RecvDatas(byte[] Recvbuff, int since, int len, int timeOutMs) {
        byte[] rebuff = new byte[Recvbuff.length];
        int Ret = ExComm.RecvDatas(rebuff, len, timeOutMs);
        if (Ret > 0) {
            System.arraycopy(rebuff, 0, Recvbuff, since, Ret);
        }
        return Ret;
    }

    /**
     * Returns 0 with the whole frame (start byte, header, payload, CRC) copied into pbyRecvData
     * and its total length in pwPacketetLen[0]. Returns 1 if no start byte arrives in time, 2 if a
     * later byte is late, 3 for an oversized length, and 5 for a CRC mismatch. The frame must fit
     * in pbyRecvData.
     */
    private static int V10Crc16RecvPacket(byte[] pbyRecvData, int[] pwPacketetLen, int dwTimeoutMs) {
        int wPacketLen;
        byte[] abyCrc = new byte[2];
        int Timerid = SystemApi.TimerSet_Api();
        byte[] recvbuff = new byte[pbyRecvData.length];
        while (SystemApi.TimerCheck_Api(Timerid, dwTimeoutMs) != 1) {
            // Bytes other than the start byte are dropped while the overall timer keeps running.
            int byRet = RecvDatas(recvbuff, 0, 1, 50);
            // wait for the STX byte
            if (1 != byRet || 2 != recvbuff[0]) {
                continue;
            }
            byRet = RecvDatas(recvbuff, 1, 4, 100);
            if (4 != byRet) {
                return 2;
            }
            // Big-endian length: bytes 0 and 32 give 32, a 39-byte frame, which is the size
            // authentication waits for.
            wPacketLen = ((recvbuff[3] & 255) * 256) + (recvbuff[4] & 255);
            if (wPacketLen > 5050 || wPacketLen + 7 > recvbuff.length) {
                PPUpdate.updateSerialPortAndShowOper.displayContentCallback("ength too large,return 3");
                return 3;
            }
            // Reads the payload and the two CRC bytes one at a time, allowing up to 100 ms for
            // each.
            for (int i = 0; i < wPacketLen + 2; i++) {
                if (RecvDatas(recvbuff, i + 5, 1, 100) != 1) {
                    return 2;
                }
            }
            // The CRC is recomputed over the command, length and payload, then compared with the
            // two bytes that follow them.
            V10Crc16CCITT(recvbuff, 1, wPacketLen + 4, abyCrc, 0);
            if (ByteUtils.memcmp(abyCrc, 0, recvbuff, wPacketLen + 5, 2) != 0) {
                PPUpdate.updateSerialPortAndShowOper.displayContentCallback("Crc Err,return 5");
                return 5;
            }
            pwPacketetLen[0] = wPacketLen + 7;
            System.arraycopy(recvbuff, 0, pbyRecvData, 0, wPacketLen + 7);
            return 0;
        }
        return 1;
    }

    /**
     * Reads the app count from key appnum in section APPNUM of pp_update.ini and scans sections
     * APP01, APP02 and so on; the tenth would be named APP010. Returns the appname bytes of the
     * first section whose version starts with V10P0, or null if none matches.
     */
    private static byte[] getV10pNameFromIni() {
        byte[] bytes;
        UpdateFileReader.IniReader iniReader = new UpdateFileReader.IniReader("pp_update.ini");
        int i = 0;
        while (i < Integer.parseInt(iniReader.getValue("APPNUM", "appnum"))) {
            String section = "APP0" + (i + 1);
            String version = iniReader.getValue(section, "version");
            byte[] tempbytes = new byte[version.getBytes().length];
            System.arraycopy(version.getBytes(), 0, tempbytes, 0, 5);
            byte[] V10P0 = new String("V10P0").getBytes();
            if (ByteUtils.memcmp(V10P0, tempbytes, 5) == 0) {
                String appname = iniReader.getValue(section, "appname");
                bytes = appname.getBytes();
                return bytes;
            }
            i++;
        }
        bytes = null;
        return bytes;
    }
}
