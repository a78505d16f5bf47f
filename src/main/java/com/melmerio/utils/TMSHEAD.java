package com.melmerio.utils;

/**
 * The TMS head file ("TmsHead", 2808 bytes): the count of bin files, 100 slots of name (20
 * bytes), length and type, and the check word at 2804.
 */
public class TMSHEAD {

    public int BinfileNum;
    public TMSBINFILE[] BinFile = new TMSBINFILE[100];
    public int CrcFlag;

    public TMSHEAD() {
        for (int i = 0; i < BinFile.length; i++) {
            BinFile[i] = new TMSBINFILE();
        }
    }

    /** One slot of the head: a bin file's name, length and type (1 for an application). */
    public static class TMSBINFILE {
        public byte[] BinFileName = new byte[20];
        public int BinFileLen;
        public int BinFileType;
    }
}
