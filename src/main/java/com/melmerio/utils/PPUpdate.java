/*
 * Runs a pinpad application update. It reads the device's version, picks an entry from
 * pp_update.ini, asks the device for its model and then runs one of two update paths. Requests go
 * over the ExComm serial link as packets framed by MakeRs232SendPack with a command code. The
 * static updateSerialPortAndShowOper holds the caller's display and port callbacks, and both
 * update paths call it without a null check.
 */
package com.melmerio.utils;

import com.melmerio.trans.api.ExComm;
import com.melmerio.trans.api.PinpadApi;
import com.melmerio.trans.api.SystemApi;
import com.melmerio.trans.api.jni.C;

public class PPUpdate {

    /**
     * Shared with SelfDefinedUpdate, which reports through it; it is set by the two-argument
     * PPAutoUpdate or by setiUpdateShowOper.
     */
    protected static UpdateSerialPortAndShowOper updateSerialPortAndShowOper = null;

    public static int PPAutoUpdate(UpdateSerialPortAndShowOper iSerialPort, UpdateFileReader.AssetsFileReader.AssetsReader assetsReader){
        PPUpdate.updateSerialPortAndShowOper = iSerialPort;
        UpdateFileReader.AssetsFileReader.setAssetsReader(assetsReader);
        return PPAutoUpdate();
    }

    public static int PPAutoUpdate(){
        int i;
        int Ret = 0;
        byte[] AppVerSion = new byte[15];//版本号
        // Return codes: 1 if the version cannot be read, 4 if the device version is too old, 3 if
        // the ini entry is not newer, 2 if no usable file is found, otherwise PinPadUpdate's
        // result.
        Ret = GetPPVersion(AppVerSion);
        if (Ret != 0)
            return Ret;

        byte[] tem = "V1000A015092500".getBytes();
        // This one exact device version has its first five bytes rewritten to V10PA, so it is
        // matched against ini entries under that prefix.
        if (ByteUtils.strcmp(tem, AppVerSion) == 0) {
            ByteUtils.memcpy(AppVerSion, "V10PA", 5);
        }


        UpdateFileReader.IniReader iniReader = new UpdateFileReader.IniReader("pp_update.ini");
        String expandedName=new String();
        // If the appnum key is missing or not a number, parseInt throws.
        int AppVerNum = Integer.parseInt(iniReader.getValue("APPNUM", "appnum"));
        for (i = 0; i < AppVerNum; i++) {
            // Sections are named APP0 plus the one-based index, so i = 0 reads APP01 and i = 9
            // reads APP010.
            String appcount = "APP0" + (i + 1);
            String m_version = iniReader.getValue(appcount, "version");

            // Entries whose first five bytes compare greater than the device's are skipped. The
            // first entry that passes decides the result, because every branch below either
            // returns or breaks.
            if (ByteUtils.memcmp(m_version.getBytes(), AppVerSion, 5) > 0) {
                continue;
            }
            {
                tem = "150925".getBytes();
                // If bytes 7-12 of the device version are not above "150925", any update is
                // refused.
                if (ByteUtils.memcmp(AppVerSion, 7, tem, 0, 6) <= 0) {//不允许更新
                    Log.writeLog("======不支持更新=========");
                    return 4;
                }

                // The same six bytes of the ini version must be strictly greater than the
                // device's.
                if (ByteUtils.memcmp(m_version.getBytes(), 7, AppVerSion, 7, 6) <= 0) {
                    Log.writeLog("======版本一样=========");
                    return 3;
                }
                expandedName = iniReader.getValue(appcount, "appname");
                if (expandedName == null)
                    return 2;

                if (UpdateFileReader.getFileSize(expandedName) == 0) {
                    return 2;
                }
                break;
            }
        }

        // The count is reached only when no entry passed the prefix check.
        if (i == AppVerNum) {
            return 2;
        }

        Ret = PinPadUpdate(expandedName);
        return Ret;
    }

    /**
     * 获取终端信息
     *
     * @param InforOut
     * @param InBufLen
     * @return 0xee：参数为空
     * 0xfe：接收失败
     * 0xff：发送失败
     * 其他：应答状态
     */
    private static int GetTermInforEx(byte[] InforOut, int InBufLen) {
        int Ret;
        int SendLen = 0;
        byte[] SendBuf = new byte[600];//发送缓冲区
        byte[] Recv = new byte[600];

        if (null == InforOut)
            return 0xee;

        SendLen = 0;
        SendBuf[SendLen++] = (byte) InBufLen;
        Recv[0] = (byte) 0xff;

        SendLen = ExComm.MakeRs232SendPack(0x2d, SendBuf, SendLen);
        Ret = ExComm.Rs232Write(SendBuf, SendLen);
        if (Ret != 0) {//发送失败
            return 0xff;
        }

        byte RecvdLen[] = new byte[4];
        Ret = ExComm.Rs232Read(0x2d, Recv, RecvdLen, 2000);
        if (Ret != 0) {
            return 0xfe;
        }

        // Reply byte 0 is the status and the info starts at byte 1, so InBufLen must not exceed
        // 599 or InforOut's length.
        System.arraycopy(Recv, 1, InforOut, 0, InBufLen);

        return Recv[0];
    }

    public interface UpdateSerialPortAndShowOper {
        void setPortBauds(int BaudRate, byte DataBits, byte StopBit, byte Parity, byte FlowCtrl);

        int displayContentCallback(String content);

        int getTheOriginalBaud();

        int downloadProgressCallback(String content, int total, int current);

    }

    private static int PinPadUpdate(String fileName) {
        int Ret = 0;
        byte[] Machine = new byte[32];//机器型号
        // The query's status is ignored. On failure Machine stays zero-filled, no model prefix
        // matches and the V10pa path runs.
        GetTermInforEx(Machine, 30);
        if (ByteUtils.memcmp(Machine, "V10P0".getBytes(), 5) == 0 || ByteUtils.memcmp(Machine, "V10X0".getBytes(), 5) == 0) {
            Ret = PinPadUpdate_V10P(fileName);
        } else {
            Ret = PinPadUpdate_V10pa(fileName);
        }

        return Ret;
    }


    /**
     * PinPad版本号
     *
     * @param VerSionOut
     * @return 0:成功 1:失败
     */
    protected static int GetPPVersion(byte[] VerSionOut) {
        int Ret = 0;
        int pos = 0;
        byte[] LpOut = new byte[2048];
        byte[] appvernum = new byte[4];

        Ret = PinpadApi.PPGetVersion_Api(LpOut, appvernum);
        int AppVerNum = C.lArry2int(appvernum);
        if (Ret != 0)
            return 1;

        int j;
        // Each record is a 20-byte name, a one-byte length and that many value bytes. A 15-byte
        // value at pos 0 spans bytes 0-35, so the next record starts at 36.
        for (j = 0; j < AppVerNum; j++) {
            if (pos + 20 + 1 > LpOut.length)
                return 1;
            byte[] TempBuf = new byte[32];
            System.arraycopy(LpOut, pos, TempBuf, 0, 20);
            pos += 20;

            int templen = LpOut[pos++];
            byte[] AppVerSion = new byte[32];
            if (templen < 0 || templen > AppVerSion.length || pos + templen > LpOut.length)
                return 1;
            System.arraycopy(LpOut, pos, AppVerSion, 0, templen);
            pos += templen;
            // The search stops at the first record named PINPAD_APPVER; running out of records
            // returns 1.
            if (ByteUtils.strcmp(TempBuf, "PINPAD_APPVER") == 0) {
                ByteUtils.strcpy(VerSionOut, AppVerSion);
                return 0;
            }

        }

        if (j == AppVerNum) {//没读到版本号
            return 1;
        } else {
            return 0;
        }
    }


    public static int PinPadUpdate_V10pa(String fileName) {
        return SelfDefinedUpdate.PinPadUpdate_V10pa(fileName);
    }

    public static int PinPadUpdate_V10P(String fileName) {
        // The device is first sent command 0x2F naming v10app.bin, and fileName itself is passed
        // to V10PUpdate afterwards.
        int Ret = PPUpdate.UpdatePinPadEx(new String("v10app.bin").getBytes());
        if (Ret != 0) {
            updateSerialPortAndShowOper.displayContentCallback("UpdatePinPadEx=" + Ret);
            return Ret;
        } else {
            // The transfer runs at 115200 baud, 8 data bits, 1 stop bit, with parity and flow
            // control 0. The callback's original rate is restored afterwards.
            updateSerialPortAndShowOper.setPortBauds(115200, (byte) 8, (byte) 1, (byte) 0, (byte) 0);
            Ret = V10PUpdate.PinPadUpdate(fileName);
            updateSerialPortAndShowOper.displayContentCallback("PinPadUpdate_V10P=" + Ret);
            setTheOriginalBaud();
        }

        return Ret;

    }


    /**
     * 发送PinPad更新指令
     *
     * @param FileName
     * @return 0:成功 其他:失败
     */
    protected static int UpdatePinPadEx(byte[] FileName) {
        int Ret = 0;
        int SendLen = 0;
        byte[] SendBuf = new byte[600];//发送缓冲区
        SendBuf[SendLen++] = 0x01;
        // The payload is 0x01, a length byte, then the name bytes counted by strlen; for
        // v10app.bin that is 12 bytes, and the name length must fit in a byte.
        SendBuf[SendLen++] = (byte) ByteUtils.strlen(FileName);
        System.arraycopy(FileName, 0, SendBuf, SendLen, SendBuf[SendLen - 1]);
        SendLen += SendBuf[SendLen - 1];

        SendLen = ExComm.MakeRs232SendPack(0x2F, SendBuf, SendLen);
        Ret = ExComm.Rs232Write(SendBuf, SendLen);
        if (Ret != 0) {//发送失败
            return 0xff;
        } else {
            // After a successful send it waits through Delay_Api(500) and returns 0 without
            // reading a reply.
            SystemApi.Delay_Api(500);
        }
        return Ret;
    }

    private static void setTheOriginalBaud() {
        int theOriginalBaud = updateSerialPortAndShowOper.getTheOriginalBaud();
        updateSerialPortAndShowOper.setPortBauds(theOriginalBaud, (byte) 8, (byte) 1, (byte) 0, (byte) 0);
    }

    public static void setiUpdateShowOper(UpdateSerialPortAndShowOper iUpdateShowOper) {
        updateSerialPortAndShowOper = iUpdateShowOper;
    }
}
