package com.melmerio.trans.api.jni;

/**
 * Stand-in for the melmerio trans API's JNI bridge (stubs/): the native side of a terminal with
 * no PIN pad attached and no SM2 engine. Power and screen calls do nothing; every PIN pad call
 * answers 3 (no reply) and leaves its output buffers as they were; the SM2 calls answer -1.
 */
public class JFun {

    private static final int NO_REPLY = 3;

    public static void PPPowerOn_jni() {
    }

    public static void PPPowerOff_jni() {
    }

    public static void PPScrCls_jni() {
    }

    public static int CoveDispAmt(byte[] ascAmt, byte[] out) {
        return NO_REPLY;
    }

    public static int PPDisAmt_jni(byte[] Amt, int type) {
        return NO_REPLY;
    }

    public static int PPGetPwd_jni(int MainIndex, int min, int max, byte[] CardNo, byte[] lpOut, int timeOut) {
        return NO_REPLY;
    }

    public static int PPGetExpress_jni(byte[] ExPressPinOut) {
        return NO_REPLY;
    }

    public static int PPWriteMKey_jni(int mkIndex, int len, byte[] KeyData) {
        return NO_REPLY;
    }

    public static int PPWriteWKey_jni(int mkIndex, int wkIndex, int len, byte[] KeyData) {
        return NO_REPLY;
    }

    public static int PPWriteIcBcKey_jni(byte[] DescEncKey, int AsymColumIndex, int MasKeyGroup,
            int MasKeyNo, int WorkKeyGroup, int WorkKeyNo, byte[] Tt) {
        return NO_REPLY;
    }

    public static int PPMac_jni(int mkIndex, int wkIndex, byte[] InputMac, int inputMacLen, byte[] OutputMac, int Flag) {
        return NO_REPLY;
    }

    public static int PPDes_jni(int MainKey, int WorkKey, int Way, byte[] DataIn, int DataInLen, byte[] DataOut) {
        return NO_REPLY;
    }

    public static int PPSavePinPadSn_jni(byte[] ucSerial) {
        return NO_REPLY;
    }

    public static int PPReadPinPadSn_jni(byte[] ucSerial) {
        return NO_REPLY;
    }

    public static int PPGetVersion_jni(byte[] Version, byte[] time) {
        return NO_REPLY;
    }

    public static int PPWriteKey_jni(int MkIndex, int keyType, byte[] keyData, int WkIndex, int keyLen, byte[] keyCheckValue) {
        return NO_REPLY;
    }

    public static int PPSetBaude_jni(int baude) {
        return NO_REPLY;
    }

    public static int PPPreGetPwd_jni(byte[] lpInput, byte Len_lpInput, byte[] lpTlv, byte Tlen) {
        return NO_REPLY;
    }

    public static int sm2_verify(byte[] msg, int msgLen, byte[] sign, int signLen, byte[] key) {
        return -1;
    }

    public static int sm2_sign(byte[] msg, int msgLen, byte[] privateKey, byte[] output, byte[] outLen) {
        return -1;
    }

    public static int sm2_encrypt(byte[] msg, int msgLen, byte[] publicKey, byte[] output, byte[] outLen) {
        return -1;
    }

    public static int sm2_decrypt(byte[] cipher, int len, byte[] privateKey, byte[] output, byte[] outLen) {
        return -1;
    }
}
