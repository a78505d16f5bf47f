/*
 * Copies a pinpad application image, read through UpdateFileReader, into the device file app.bin
 * in blocks of up to 2048 bytes and then registers it for update. Registration adds the name to
 * the TmsHead table and rewrites TmsUpdateTable. The device version then decides whether the user
 * is told to restart the pinpad or the update command is sent. TmsHead is a 2808-byte image: a
 * 4-byte little-endian count, then 28-byte records each holding a 20-byte name, a 4-byte length
 * and a 4-byte type, and an XOR check value at offset 2804. Since 4 + 100 × 28 = 2804, 100 records
 * fill the space before the check value. getTmsHead and putTmsHeadToBytes convert between this
 * image and TMSHEAD, and all messages go through PPUpdate's shared callbacks.
 */
package com.melmerio.utils;

import com.melmerio.trans.api.FileExApi;
import com.melmerio.trans.api.LcdExApi;
import com.melmerio.trans.api.jni.C;

class SelfDefinedUpdate {

    /**
     * PinPad程序更新
     */
    protected static int PinPadUpdate_V10pa(String PathIn) {
        // Returns 3 when the file is empty, the copy stops short or registration fails. Otherwise
        // it returns 0, even when the final version read or update command fails.
        int Ret = 0;
        int pos = 0;
        byte[] LpOut = new byte[2048];
        PPUpdate.updateSerialPortAndShowOper.displayContentCallback("PINPAD UPDATE\r\n");
        int FileSize = UpdateFileReader.getFileSize(PathIn);
        // With size 0 there is nothing to copy, so the update stops here.
        if (FileSize == 0) {
            PPUpdate.updateSerialPortAndShowOper.displayContentCallback("无应用\r\n");
            return 3;
        }
        LcdExApi.ScrClsEx_Api();
        PPUpdate.updateSerialPortAndShowOper.displayContentCallback("开始更新\r\n");
        LcdExApi.ScrDispEx_Api(0, 0, "应用更新,勿断电", 8);

        PPUpdate.updateSerialPortAndShowOper.displayContentCallback("" + Integer.toString(FileSize) + "\r\n");
        LcdExApi.ScrDispEx_Api(2, 0, Integer.toString(FileSize), 8);
        // The old app.bin is removed before the positioned writes below begin at offset 0.
        FileExApi.DelFileEx_Api("app.bin");
        while (pos < FileSize) {
            // Each block is at most 2048 bytes, the size of LpOut. A 5000-byte file goes as 2048,
            // 2048 and 904 bytes, leaving pos at 2048, 4096 and then 5000.
            int templen = 2048;
            if (pos + templen > FileSize) {
                templen = FileSize - pos;
            }
            int LenfSize = UpdateFileReader.readFile(PathIn, LpOut, pos, templen);
            // A read that returns zero or less ends the copy early, and the run then fails the pos
            // != FileSize check.
            if (LenfSize <= 0) {
                break;
            }

            // Each block is written at the offset it was read from, using the requested length
            // templen.
            Ret = FileExApi.WriteFileEx_Api("app.bin", LpOut, pos, templen);
            if (Ret != 0) {
                break;
            }

            pos += templen;
            PPUpdate.updateSerialPortAndShowOper.downloadProgressCallback("Progress", FileSize, pos);
            // Shown on screen in the form 2048//5000.
            String Progress = pos + "//" + FileSize;
            LcdExApi.ScrDispEx_Api(2, 0, Progress, 8);
        }

        if (pos != FileSize) {
            PPUpdate.updateSerialPortAndShowOper.displayContentCallback("更新失败");
            //失败
            return 3;
        } else {
            // The head step returns 1 when the name is already present, which is no failure.
            if (PreAddHeadBinEx("app.bin".getBytes(), 1) == 2
                    || AppUpdateEx("app.bin".getBytes()) != 0) {
                PPUpdate.updateSerialPortAndShowOper.displayContentCallback("更新失败");
                return 3;
            }

            final byte[] AppVerSion = new byte[15];//版本号
            // The result of this read is ignored. If the read fails, the buffer stays zero, the
            // comparison below does not match and the update command is sent.
            PPUpdate.GetPPVersion(AppVerSion);
            PPUpdate.updateSerialPortAndShowOper.displayContentCallback("更新完成");
            // Only this one version gets the power-cycle prompts. Any other version is sent the
            // update command for app.bin, and its result is not checked.
            if (ByteUtils.strcmp(AppVerSion, "V1000A015092500".getBytes()) == 0) {
                PPUpdate.updateSerialPortAndShowOper.displayContentCallback("请把密码键盘断电重启");
                PPUpdate.updateSerialPortAndShowOper.displayContentCallback("重启后请按任意键");
                LcdExApi.ScrDispEx_Api(0, 0, "准备完成", 8);
                LcdExApi.ScrDispEx_Api(2, 0, "请拔串口线重启", 8);
            } else {
                PPUpdate.UpdatePinPadEx("app.bin".getBytes());
            }


        }

        return 0;
    }

    /**
     * Returns 0xee for null, 1 for an empty name or a failed save, and 0 once TmsUpdateTable is
     * saved.
     */
    private static int AppUpdateEx(byte[] AppName) {
        int Ret;
        if (null == AppName)
            return 0xee;

        Ret = ByteUtils.strlen(AppName);
        if (Ret == 0)
            return 1;


        // There are always 20 slots, so at most 20 '|'-separated items fit.
        TMSINFOUPFILESTR[] TmsInforFS = new TMSINFOUPFILESTR[20];
        for (int n = 0; n < 20; n++) {
            TmsInforFS[n] = new TMSINFOUPFILESTR();
        }
        int j = 0;
        byte[] p = new byte[AppName.length];
        byte[] tempbuff;
        byte[] pDot;
        System.arraycopy(AppName, 0, p, 0, AppName.length);//把APP name 放在 p中
        // Splits on '|' using the tail that strchr returns. For "a.bin,1|b.bin" the first pass
        // takes "a.bin,1" and leaves "b.bin", and the second takes "b.bin" and empties p.
        while (p.length != 0) {
            pDot = ByteUtils.strchr(p, '|');
            if (pDot == null) {
                tempbuff = new byte[p.length];
                System.arraycopy(p, 0, tempbuff, 0, p.length);//把一项放在 缓存中
                p = new byte[0];//p放的是剩余的字符串，用与下次遍历是否存在全字符串，并延迟判断是否已经结束了。
            } else {
                tempbuff = new byte[p.length - pDot.length];
                System.arraycopy(p, 0, tempbuff, 0, p.length - pDot.length);
                p = new byte[pDot.length - 1];
                System.arraycopy(pDot, 1, p, 0, pDot.length - 1);
            }

            // Only the text before any ',' is kept, so slot 0 gets "a.bin"; each name must fit in
            // FileName.
            pDot = ByteUtils.strchr(tempbuff, ',');
            if (pDot == null)
                System.arraycopy(tempbuff, 0, TmsInforFS[j].FileName, 0, tempbuff.length);
            else
                System.arraycopy(tempbuff, 0, TmsInforFS[j].FileName, 0, tempbuff.length - pDot.length);

            j++;
        }

        // The 480 bytes match 20 entries of 24 bytes each, the size
        // sendTmsInfoUpFileStrDatasToBytes checks for.
        byte[] tmsInfoFsDatas = new byte[480];
        sendTmsInfoUpFileStrDatasToBytes(tmsInfoFsDatas, TmsInforFS, 20);

        Ret = FileExApi.SaveWholeFileEx_Api("TmsUpdateTable", tmsInfoFsDatas, tmsInfoFsDatas.length);

        // Any nonzero save status becomes 1.
        if (Ret == 0)
            Ret = 0;
        else
            Ret = 1;


        return Ret;
    }

    /**
     * 把文件名加入TmsHead
     * @param FileName			file name
     * @param CoreOrApp		file type
     */
    private static int PreAddHeadBinEx(byte[] FileName, int CoreOrApp)
    {
        TMSHEAD gTmsHead;
        int CrcFlag;
        int i;

        if (null == FileName)
            return 1;

        byte[] FileNameTem = FileName;
		/*read all files*/
        byte[] tmsHeadData = new byte[2808];

        byte[] Length = new byte[4];
        // The 4-byte Length tells ReadFileEx_Api to read the full 2808 bytes. Its status is not
        // checked, so whatever the buffer then holds is parsed.
        C.int2lArry(Length, tmsHeadData.length);
        FileExApi.ReadFileEx_Api("TmsHead", tmsHeadData, 0, Length);
        gTmsHead = getTmsHead(tmsHeadData);

		/*find the filename*/
        for (i = 0; i < gTmsHead.BinfileNum; i++)
        {
            String wantedName = new String(FileNameTem);
            // Stored names are zero-padded to 20 bytes, and trim drops the trailing zero bytes so
            // the stored name can equal the unpadded wanted name.
            String entryName = new String(gTmsHead.BinFile[i].BinFileName).trim();
            // A match needs both the name and the type, so the same name under another type is
            // added as a new record.
            if ((wantedName.equals(entryName))
                    && (CoreOrApp == gTmsHead.BinFile[i].BinFileType))
                break;
        }

		/*add the filename*/
        if (i >= gTmsHead.BinfileNum && i < gTmsHead.BinFile.length)
        {
            ByteUtils.strcpy(gTmsHead.BinFile[i].BinFileName, FileNameTem);
            gTmsHead.BinFile[i].BinFileType = CoreOrApp;
            gTmsHead.BinfileNum++;
            // The check value is recomputed over the updated head before it is serialized.
            CrcFlag = SelfDefinedUpdate.SetTmsCrc(gTmsHead);
            gTmsHead.CrcFlag = CrcFlag;
			/*write into file*/

            putTmsHeadToBytes(tmsHeadData, gTmsHead);
            if (FileExApi.SaveWholeFileEx_Api("TmsHead", tmsHeadData, 2808) != 0)
                return 2;
            return 0;
        }
        return 1;
    }

    /**
     * XORs the count with every record's length and type across a fixed 100 slots, so BinFile
     * needs at least 100 entries. With count 2, records (96, 1) and (97, 2) and all other slots
     * zero, 2^96^1^97^2 = 0.
     */
    private static int SetTmsCrc(TMSHEAD TmsHead)
    {
        int CrcFlag=0;
        int n;

        CrcFlag ^= TmsHead.BinfileNum;
        for (n=0; n<100; n++)
        {
            CrcFlag ^= TmsHead.BinFile[n].BinFileLen;
            CrcFlag ^= TmsHead.BinFile[n].BinFileType;
        }

        return CrcFlag;
    }


    /**
     * Writes each entry as its FileName bytes followed by a 4-byte little-endian IsUpdateDoen. If
     * the buffer holds less than 24 bytes per entry, it is left untouched.
     */
    private static void sendTmsInfoUpFileStrDatasToBytes(byte[] bytes, TMSINFOUPFILESTR[] tmsbinfile, int binFileArrayNum) {
        if (bytes.length >= binFileArrayNum * 24) {
            int frontIndex = 0;//源字段前边界（也是上一个字段的末尾字段）下标
            for (int i = 0; i < binFileArrayNum; i++) {
                System.arraycopy(tmsbinfile[i].FileName, 0, bytes, frontIndex, tmsbinfile[i].FileName.length);
                frontIndex += tmsbinfile[i].FileName.length;
                byte[] IsUpdateDoen = new byte[4];
                C.int2lArry(IsUpdateDoen, tmsbinfile[i].IsUpdateDoen);
                System.arraycopy(IsUpdateDoen, 0, bytes, frontIndex, 4);
                frontIndex += 4;
            }

        }

    }


    /**
     * A count below 0 or above BinFile's length is treated as 0, and the check value is read only
     * when at least one record exists.
     */
    protected static TMSHEAD getTmsHead(byte[] tmsData) {
        byte[] fileNum = new byte[4];
        System.arraycopy(tmsData, 0,fileNum, 0,4);
        TMSHEAD tmsHead = new TMSHEAD();
        tmsHead.BinfileNum = C.lArry2int(fileNum);
        if (tmsHead.BinfileNum < 0 || tmsHead.BinfileNum > tmsHead.BinFile.length) {
            tmsHead.BinfileNum = 0;
        }
        if (tmsHead.BinfileNum == 0) {
            tmsHead.BinfileNum = 0;
        } else {
            byte[] crcFlag = new byte[4];
            System.arraycopy(tmsData, 2804, crcFlag, 0, 4);
            tmsHead.CrcFlag = C.lArry2int(crcFlag);
            int binfileNum = tmsHead.BinfileNum;
            for (int i = 0; i < binfileNum; i++) {
                // Records start after the 4-byte count with a stride of the name length plus 8.
                // With 20-byte names, record 2 starts at 4 + 2 × 28 = 60, its length is at 80 and
                // its type at 84.
                int offset = 4+ (i * (tmsHead.BinFile[i].BinFileName.length + 4 + 4));//offset :源偏移
                int length = tmsHead.BinFile[i].BinFileName.length;
                // A record that would run past the buffer ends parsing, and the count is cut to
                // the records already read.
                if (offset + length + 4 + 4 > tmsData.length) {
                    tmsHead.BinfileNum = i;
                    break;
                }
                System.arraycopy(tmsData, offset, tmsHead.BinFile[i].BinFileName, 0, length);
                offset += 20;//BinFileName 长度 20
                byte[] binFileLen = new byte[4];
                System.arraycopy(tmsData, offset, binFileLen, 0, 4);
                tmsHead.BinFile[i].BinFileLen = C.lArry2int(binFileLen);
                offset+=4;
                byte[] binFileType = new byte[4];
                System.arraycopy(tmsData, offset, binFileType, 0, 4);
                tmsHead.BinFile[i].BinFileType = C.lArry2int(binFileType);
            }
        }
        return tmsHead;
    }
    /**
     * Writes the count, the first BinfileNum records and the check value at 2804. Bytes between
     * the last record and 2804 keep whatever tmsData already held.
     */
    protected static void putTmsHeadToBytes(byte[] tmsData, TMSHEAD tmsHead) {
        int offset = 0;
        byte[] fileNum = new byte[4];
        C.int2lArry(fileNum, tmsHead.BinfileNum);
        System.arraycopy(fileNum, 0, tmsData, offset, 4);
        offset+=4;
        for (int i = 0; i < tmsHead.BinfileNum; i++) {
            System.arraycopy(tmsHead.BinFile[i].BinFileName,0 , tmsData, offset, 20);
            offset+=20;
            byte[] fileSize = new byte[4];
            C.int2lArry(fileSize, tmsHead.BinFile[i].BinFileLen);
            System.arraycopy(fileSize, 0, tmsData, offset, 4);
            offset += 4;
            byte[] FileType = new byte[4];
            C.int2lArry(FileType, tmsHead.BinFile[i].BinFileType);
            System.arraycopy(FileType, 0, tmsData, offset, 4);
            offset += 4;
        }
        byte[] crc = new byte[4];
        C.int2lArry(crc, tmsHead.CrcFlag);
        System.arraycopy(crc, 0, tmsData, 2804, 4);
    }

    /**
     * Builds a two-record head (file1.txt and file2.txt, lengths 96 and 97, types 1 and 2, check
     * value 255) and serializes it into tmsData.
     */
    private static void DebugputDataToTmsData(byte[] tmsData) {
        TMSHEAD tmsHead = new TMSHEAD();
        tmsHead.BinfileNum = 2;
        byte[] binFileName = new byte[20];
        byte[] bytes = new String("file1.txt").getBytes();
        System.arraycopy(bytes, 0, binFileName, 0, bytes.length);
        System.arraycopy(binFileName, 0, tmsHead.BinFile[0].BinFileName, 0, binFileName.length);
        tmsHead.BinFile[0].BinFileLen = 96;
        tmsHead.BinFile[0].BinFileType = 1;
        tmsHead.CrcFlag = 255;

        bytes = new String("file2.txt").getBytes();
        // binFileName is reused; both names are 9 bytes long, so the second copy fully replaces
        // the first.
        System.arraycopy(bytes, 0, binFileName, 0, bytes.length);
        System.arraycopy(binFileName, 0, tmsHead.BinFile[1].BinFileName, 0, binFileName.length);
        tmsHead.BinFile[1].BinFileLen = 97;
        tmsHead.BinFile[1].BinFileType = 2;

        putTmsHeadToBytes(tmsData, tmsHead);
    }

    /**
     * Round-trips the sample head through putTmsHeadToBytes and getTmsHead, then shows the parsed
     * fields, which include count 2 and check value 255. It needs PPUpdate's shared callback to be
     * set.
     */
    public static void debugPutAndGetTmsHead() {
        byte[] dataTms = new byte[2808];
        DebugputDataToTmsData(dataTms);
        TMSHEAD tmsHead = new TMSHEAD();
        tmsHead = getTmsHead(dataTms);
        if (tmsHead.BinfileNum != 0) {
            String str = new String();
            str+="tmsHead.BinfileNum= "+tmsHead.BinfileNum+"\r\n";
            str+="tmsHead.CrcFlag= "+tmsHead.CrcFlag+"\r\n";
            for (int i=0; i < tmsHead.BinfileNum; i++) {
                str+="tmsHead.BinFile["+i+"].BinFileName= "+new String(tmsHead.BinFile[i].BinFileName)+"\r\n";
                str+="tmsHead.BinFile["+i+"].BinFileLen= "+tmsHead.BinFile[i].BinFileLen+"\r\n";
                str+="tmsHead.BinFile["+i+"].BinFileType= "+tmsHead.BinFile[i].BinFileType+"\r\n";
            }
            PPUpdate.updateSerialPortAndShowOper.displayContentCallback(str);
        }

    }
}
