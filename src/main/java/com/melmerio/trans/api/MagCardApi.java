package com.melmerio.trans.api;

import android.os.RemoteException;

import com.melmerio.appsdk.client.SdkApi;

/**
 * Forwards to the SdkApi mag handler. A RemoteException is printed and the initial Ret is returned
 * instead.
 */
public class MagCardApi {
	
	static final String TAG = "MAGAPI";
	/**
	 * Values for the track argument of getTrackData_Api.
	 */
	public static final int FIRST_TRACK	= 1;
	public static final int SECOND_TRACK = 2;	
	public static final int THIRD_TRACK	 = 3;
	/** 打开磁条接口
	 * @return 0 -  成功   其他 - 失败
	 **/
	public static int MagOpen_Api(){
		// 1 reports failure when the remote call throws; the same holds for close, swipe check and
		// LRC setting.
		int Ret = 1;
		try {
			Ret = SdkApi.getInstance().getMagHandler().MagOpen_Api();
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return Ret;
	}
	
	/**关闭磁条接口
	 * @return 0 -  成功   其他 - 失败
	 **/
	public static int MagClose_Api(){
		int Ret = 1;
		try {
			Ret = SdkApi.getInstance().getMagHandler().MagClose_Api();
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return Ret;
	}
	
	/**复位磁头接口
	 **/
	public static void MagReset_Api(){
		try {
			SdkApi.getInstance().getMagHandler().MagReset_Api();
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}
	/**查询是否刷卡接口
	 * @return 0 -  成功   其他 - 失败
	 **/
	public static int MagSwiped_Api(){
		int Ret = 1;
		try {
			Ret = SdkApi.getInstance().getMagHandler().MagSwiped_Api();
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return Ret;
	}
	
	/**获取磁条原始数据接口
	 * @param RBuf - 接收读取的数据
	 * @param RLen - 数据返回长度
	 * @return 0 -  成功   其他 - 失败
	 **/
	public static int MagRead_Api(byte[] RBuf, byte[] RLen){
		// Starts at 1, which the doc lists as failure. RBuf and RLen are left as passed if the
		// call throws.
		int Ret = 1;
		try {
			Ret = SdkApi.getInstance().getMagHandler().MagRead_Api(RBuf,RLen);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return Ret;
	}
	/**获取磁条的交易码
	 * @param tradNo - 磁道的交易码
	 * @return 交易码值
	 **/
	public static int MagGetTradCode_Api(int tradNo){
		// 0 when the remote call throws.
		int Ret = 0;
		try {
			Ret = SdkApi.getInstance().getMagHandler().MagGetTradCode_Api(tradNo);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return Ret;
	}
	
	/**设置是否校验LRC接口
	 * @param flag - true 校验LRC   false 不校验LRC
	 * @return 0 - 成功，其他 - 失败
	 **/
	public static int MagSetCheckLrc_Api(boolean flag){
		int Ret = 1;
		try {
			Ret = SdkApi.getInstance().getMagHandler().MagSetCheckLrc_Api(flag);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return Ret;
	}
	
	/**获取读卡流程中磁条一二三道数据
	 * @param track - 要获取的磁道
	 * @return 相关磁道的数据，失败返回null
	 **/
	public static byte[] getTrackData_Api(int track){
		// null when the remote call throws, as documented.
		byte[] Ret = null;
		try {
			Ret = SdkApi.getInstance().getMagHandler().getTrackData_Api(track);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return Ret;
	}

}
