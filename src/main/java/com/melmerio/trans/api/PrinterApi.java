package com.melmerio.trans.api;

import android.os.RemoteException;

import com.melmerio.appsdk.client.SdkApi;

/**
 * Forwards to the SdkApi printer handler. A RemoteException is printed and the initial Ret is
 * returned instead.
 */
public class PrinterApi {

	/** 打印机状态
	 * @return 0 - 正常  2 - 缺纸  3 - 过热  0xAA - 忙
	 **/
	public static int PrnStatus_Api(){
		int Ret = 1;
		try {
			Ret = SdkApi.getInstance().getPrinterHandler().PrnStatus_Api();
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return Ret;
	}

	/** 清空打印缓冲 **/
	public static int PrnClrBuff_Api(){
		int Ret = 1;
		try {
			Ret = SdkApi.getInstance().getPrinterHandler().PrnClrBuff_Api();
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return Ret;
	}

	/** 设置对齐方式
	 * @param align 0 - 左对齐  1 - 居中  2 - 右对齐
	 **/
	public static int printSetAlign_Api(int align){
		int Ret = 1;
		try {
			Ret = SdkApi.getInstance().getPrinterHandler().printSetAlign_Api(align);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return Ret;
	}

	/** 把字符串加入打印缓冲 **/
	public static int PrnStr_Api(String str){
		int Ret = 1;
		try {
			Ret = SdkApi.getInstance().getPrinterHandler().PrnStr_Api(str);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return Ret;
	}

	/** 把二维码加入打印缓冲
	 * @param align 对齐方式  size 边长(点)  content 二维码内容
	 **/
	public static int printAddQrCode_Api(int align, int size, String content){
		int Ret = 1;
		try {
			Ret = SdkApi.getInstance().getPrinterHandler().printAddQrCode_Api(align, size, content);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return Ret;
	}

	/** 打印缓冲中的内容
	 * @return 0 - 成功  其他 - 失败
	 **/
	public static int PrnStart_Api(){
		int Ret = 1;
		try {
			Ret = SdkApi.getInstance().getPrinterHandler().PrnStart_Api();
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return Ret;
	}
}
