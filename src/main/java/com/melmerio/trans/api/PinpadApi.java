/*
 * Wraps the pin pad for transaction code. Most methods forward straight to JFun native calls for
 * power, display, PIN entry, key loading, MAC and DES, and return the native result unchanged. A
 * second group supports pin pad updates: PPInitUpdate_Api stores one UpdatePPWithUartDriver in a
 * static field that the port and baud methods then use, so it must run first. Update settings come
 * from ini files read through UpdateFileReader. PPGetScanfEx_Api runs a text entry on the pin pad
 * by packing its arguments into a command 0x2C frame and exchanging it over ExComm.
 */
package com.melmerio.trans.api;

import android.app.Activity;

import com.melmerio.emvcb.EmvCallBackImpl;
import com.melmerio.trans.api.jni.C;
import com.melmerio.trans.api.jni.JFun;
import com.melmerio.utils.ByteUtils;
import com.melmerio.utils.Log;
import com.melmerio.utils.PPUpdate;
import com.melmerio.utils.UpdateFileReader;
import com.melmerio.utils.UpdatePPWithUartDriver;

public class PinpadApi {

	public static void PPPowerOn_Api() {
		JFun.PPPowerOn_jni();
	}

	public static void PPPowerOff_Api() {
		JFun.PPPowerOff_jni();
	}

	public static void PPScrCls_Api() {
		JFun.PPScrCls_jni();
	}

	public static int CoveDispAmt(byte[] ascAmt, byte[] out) {
		return JFun.CoveDispAmt(ascAmt, out);
	}

	public static int PPDisAmt_Api(byte[] Amt, int type) {
		return JFun.PPDisAmt_jni(Amt, type);
	}

	public static int PPGetPwd_Api(int MainIndex, int min, int max, byte[] CardNo, byte[] lpOut, int timeOut) {
		return JFun.PPGetPwd_jni(MainIndex, min, max, CardNo, lpOut, timeOut);
	}

	public static int PPGetExpress_Api(byte[] ExPressPinOut) {
		return JFun.PPGetExpress_jni(ExPressPinOut);
	}

	public static int PPWriteMKey_Api(int mkIndex, int len, byte[] KeyData) {
		return JFun.PPWriteMKey_jni(mkIndex, len, KeyData);
	}

	public static int PPWriteWKey_Api(int mkIndex, int wkIndex, int len, byte[] KeyData) {
		return JFun.PPWriteWKey_jni(mkIndex, wkIndex, len, KeyData);
	}

	public static int PPWriteIcBcKey_Api(byte[] DescEncKey,
			int AsymColumIndex, int MasKeyGroup,
			int MasKeyNo, int WorkKeyGroup, int WorkKeyNo,
			byte[] Tt) {
		return JFun.PPWriteIcBcKey_jni(DescEncKey, AsymColumIndex, MasKeyGroup,
				MasKeyNo, WorkKeyGroup, WorkKeyNo,
				Tt);
	}

	public static int PPMac_Api(int mkIndex, int wkIndex, byte[] InputMac, int inputMacLen, byte[] OutputMac, int Flag) {
		return JFun.PPMac_jni(mkIndex, wkIndex, InputMac, inputMacLen, OutputMac, Flag);
	}

	public static int PPDes_Api(int MainKey, int WorkKey, int Way, byte[] DataIn, int DataInLen, byte[] DataOut) {
		return JFun.PPDes_jni(MainKey, WorkKey, Way, DataIn, DataInLen, DataOut);
	}

	public static int PPSavePinPadSn_Api(byte[] ucSerial) {
		return JFun.PPSavePinPadSn_jni(ucSerial);
	}

	public static int PPReadPinPadSn_Api(byte[] ucSerial) {
		return JFun.PPReadPinPadSn_jni(ucSerial);
	}

	public static int PPGetVersion_Api(byte[] Version, byte[] time) {
		return JFun.PPGetVersion_jni(Version, time);
	}

	public static int PPWriteKey_Api(int MkIndex, int keyType, byte[] keyData, int WkIndex, int keyLen,
			byte[] keyCheckValue) {
		return JFun.PPWriteKey_jni(MkIndex, keyType, keyData, WkIndex, keyLen, keyCheckValue);
	}

	public static int PPSetBaude_Api(int baude) {
		return JFun.PPSetBaude_jni(baude);
	}

	public static int PPPreGetPwd_Api(byte[] lpInput, byte Len_lpInput, byte[] lpTlv, byte Tlen) {
		return JFun.PPPreGetPwd_jni(lpInput, Len_lpInput, lpTlv, Tlen);
	}
	
	/**
	 * Reads the PIN through PPGetExpress_Api into a zeroed 12-byte buffer. It hands the PIN to
	 * EmvCallBackImpl only when that call returns 0, and returns the result code either way.
	 */
	public static int PPGetEMVOfflinePin_Api(int min,int max,int timeOut){
		byte[] pinOut = new byte[12];
		ByteUtils.memset(pinOut, (byte)0x00, pinOut.length);
		int Ret = PPGetExpress_Api(pinOut);
		if(Ret == 0){
			EmvCallBackImpl.setOfflinePin(pinOut);
		}
		return Ret;
	}
	
	/***********************PPAutoUpdate******************************************/
	private static UpdatePPWithUartDriver driver;

	/**
	 * pp更新初始化
	 */
	public static void PPInitUpdate_Api(Activity activity){
		// Replaces the shared driver. Settings made through the setters below live on the driver
		// object, so calling this again starts from a fresh driver.
		driver = new UpdatePPWithUartDriver(activity);
	}

	/**
	 * pp更新
	 * @param oper 实现传出串口和显示打印
	 * @param readAssets 传入读asset文件的接口
	 * @return 更新结果
	 */
	public static int PPAutoUpdate_Api(PPUpdate.UpdateSerialPortAndShowOper oper, UpdateFileReader.AssetsFileReader.AssetsReader readAssets){
		// Runs the update through PPUpdate with the caller's serial and asset callbacks; the
		// static driver is not used here.
		return PPUpdate.PPAutoUpdate(oper, readAssets);
	}

	/**
	 * 获取打开文件大小
	 * @param filename 文件名
	 * @return 文件大小
	 */
	public static int PPGetFileSize_Api(String filename){
		return UpdateFileReader.getFileSize(filename);
	}

	//=========================config=========================

	//从ini文件[APPNUM]段的appnum项获取需要更新的程序数量
	public static String PPGetAppNum_Api(String filename){
		UpdateFileReader.IniReader reader = new UpdateFileReader.IniReader(filename);
		// Returns the raw string from key appnum in section APPNUM; turning it into a count is
		// left to the caller.
		return reader.getValue("APPNUM","appnum");
	}

	//app名称
	//从ini文件APP0(i+1)段内获取更新程序的名字
	public static String PPGetAppName_Api(String filename,int i){
		// Section names are "APP0" plus i+1 in decimal: i=0 gives APP01, i=8 gives APP09, and i=9
		// gives APP010.
		String content = "APP0"+((i + 1));
		UpdateFileReader.IniReader reader = new UpdateFileReader.IniReader(filename);
		return reader.getValue(content,"appname");
	}

	//app版本号
	//从ini文件APP0(i+1)段内获取更新程序的版本号
	public static String PPGetAppVersion_Api(String filename,int i){
		String content = "APP0"+((i + 1));
		UpdateFileReader.IniReader reader = new UpdateFileReader.IniReader(filename);
		return reader.getValue(content, "version");
	}

	//==================对应驱动===========================
	public static void PPSetConfigPort_Api(){
		// This method and the port methods below dereference driver, which stays null until
		// PPInitUpdate_Api has run.
		driver.AlertDialogSetSingleChoiceItems();
	}

	public static int PPPortOpen_Api(){
		return driver.PortOpen();
	}

	public static void PPPortClose_Api(){
		driver.PortClose();
	}

	public static int PPPortSend_Api(byte[] buf, int len){
		return driver.uartPortSend(buf,len);
	}

	public static int PPPortRecv_Api(byte[] recv, int recvLen){
		return driver.uartPortRecv(recv,recvLen);
	}

	public static String PPPortBaudSet_Api(){
		return driver.PortBaudSet();
	}

	public static void PPSetBaudPort_Api(int buadport){
		driver.setBaudPort(buadport);
	}

	public static int PPGetBaudPort_Api(){
		return driver.getBaudPort();
	}

	public static void PPSetDataPort_Api(byte dataPort){
		driver.setDataPort(dataPort);
	}

	public static void PPSetStopPort_Api(byte stopPort){
		driver.setStopPort(stopPort);
	}

	public static void PPSetParityPort_Api(byte parityPort){
		driver.setParityPort(parityPort);
	}

	public static void PPSetFlowPort_Api(byte flowPort) { driver.setFlowPort(flowPort);}

	//通过串口调用扩展 GetScanfEx_Api
	public static int PPGetScanfEx_Api(int Mode,int Min,int Max,byte[] OutBuf,
									   int TimeOut,int HowRow,int HowCol, int HowStr,int DefMode)
	{
		byte SendBuf[] = new byte[600];
		byte RecvBuf[] = new byte[600];
		byte RecvLen[] = new byte[4];
		int  SendLen = 0;
		// A null OutBuf returns 0xEE before anything is sent.
		if(OutBuf==null)return 0xEE;

		// Preset to -1 so that, if a read reports success without filling the first byte, the
		// method returns -1 rather than 0.
		RecvBuf[0] = (byte)(-1);

		// The first 8 payload bytes carry each argument cut to its low byte. Full 4-byte copies of
		// the wide fields follow from offset 8, so the payload before framing is 8 + 16 + 2 + 4 +
		// 4 = 34 bytes.
		SendBuf[0] = (byte)Mode;
		SendBuf[1] = (byte)Min;
		SendBuf[2] = (byte)Max;
		SendBuf[3] = (byte)TimeOut;
		SendBuf[4] = (byte)HowRow;
		SendBuf[5] = (byte)HowCol;
		SendBuf[6] = (byte)HowStr;
		SendBuf[7] = (byte)DefMode;

		SendLen = 8;
		byte[] temp = new byte[4];
		ByteUtils.memset(temp, 0, temp.length);
		C.U32ToU8Arr(temp, Mode);
		ByteUtils.memcpy(SendBuf, SendLen, temp, 0, temp.length);
		SendLen += 4;
		ByteUtils.memset(temp, 0, temp.length);
		C.U32ToU8Arr(temp, Min);
		ByteUtils.memcpy(SendBuf, SendLen, temp, 0, temp.length);
		SendLen += 4;
		ByteUtils.memset(temp, 0, temp.length);
		C.U32ToU8Arr(temp, Max);
		ByteUtils.memcpy(SendBuf, SendLen, temp, 0, temp.length);
		SendLen += 4;
		ByteUtils.memset(temp, 0, temp.length);
		C.U32ToU8Arr(temp, TimeOut);
		ByteUtils.memcpy(SendBuf, SendLen, temp, 0, temp.length);
		SendLen += 4;
		// HowRow and HowCol are sent again as single bytes, so values above 255 keep only their
		// low 8 bits; for example, 300 becomes 44.
		SendBuf[SendLen++] = (byte)HowRow;
		SendBuf[SendLen++] = (byte)HowCol;
		ByteUtils.memset(temp, 0, temp.length);
		C.U32ToU8Arr(temp, HowStr);
		ByteUtils.memcpy(SendBuf, SendLen, temp, 0, temp.length);
		SendLen += 4;
		ByteUtils.memset(temp, 0, temp.length);
		C.U32ToU8Arr(temp, DefMode);
		ByteUtils.memcpy(SendBuf, SendLen, temp, 0, temp.length);
		SendLen += 4;
		// MakeRs232SendPack frames the payload in SendBuf under command 0x2C and returns the
		// framed length, which is the count written next.
		SendLen = ExComm.MakeRs232SendPack(0x2C, SendBuf, SendLen);
		Log.writeLog("client ExComm ====> ret= "+SendLen);
		// A write failure returns 0xFF without trying to read.
		if(ExComm.Rs232Write(SendBuf,SendLen)!=0)
		{
			Log.writeLog("client ExComm Rs232Write ====> ret= 255");
			return 0xff;
		}
		// The reply is read under the same command 0x2C with a timeout of 80000 in Rs232Read's
		// units; no reply returns 3.
		if(ExComm.Rs232Read(0x2C,RecvBuf,RecvLen, 80000)!=0)
		{
			Log.writeLog("client ExComm Rs232Read ====> ret=0x03 ");
			return 3;//无应答
		}
		// The reported length is capped by both buffers and raised to zero if negative. For
		// example, a reported 700 with a 64-byte OutBuf copies 64 bytes, and a negative length
		// copies nothing.
		int copyLen = C.lArry2int(RecvLen);
		copyLen = Math.min(copyLen, Math.min(OutBuf.length, RecvBuf.length));
		if (copyLen < 0) {
			copyLen = 0;
		}
		// OutBuf receives the reply starting at byte 0, status byte included. The status is
		// returned as a signed byte, so a reply byte of 0xFF comes back as -1.
		ByteUtils.memcpy(OutBuf,RecvBuf,copyLen);
		return RecvBuf[0];

	}
}
