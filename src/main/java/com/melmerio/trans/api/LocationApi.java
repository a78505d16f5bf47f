/*
 * Forwards location calls to the handler taken from the SdkApi singleton. Every method catches
 * RemoteException, prints its stack trace and returns its starting default instead of throwing.
 */
package com.melmerio.trans.api;

import android.os.RemoteException;

import com.melmerio.appsdk.client.SdkApi;

public class LocationApi {
	
	/**
	 * 定位开始
	 * @return -1 调用失败
	 */
	public static int LocationStart_Api(){
		// -1 is returned only when the remote call throws; otherwise the handler's own result
		// passes through.
		int Ret = -1;
		try {
			Ret = SdkApi.getInstance().getLocationHandler().LocationStart_Api();
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return Ret;
	}
	
	/**
	 * 定位结束
	 */
	public static void LocationStop_Api(){
		try {
			SdkApi.getInstance().getLocationHandler().LocationStop_Api();
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}
	/**
	 * 查询定位结果
	 * @return -1 调用失败
	 */
	public static int LocationResult_Api(){
		int Ret = -1;
		try {
			Ret = SdkApi.getInstance().getLocationHandler().LocationResult_Api();
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return Ret;
	}
	/**
	 * 获取纬度信息
	 * @return -1 失败
	 */
	public static double LocationGetLat_Api(){
		// -1.0 comes back on a RemoteException. It lies inside the valid latitude range, so the
		// number alone does not mark the failure.
		double Lat = -1.0;
		try {
			Lat = SdkApi.getInstance().getLocationHandler().LocationGetLat_Api();
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return Lat;
	}
	/**
	 * 获取经度信息
	 * @return -1 失败
	 */
	public static double LocationGetLng_Api(){
		double Lng = -1.0;
		try {
			Lng = SdkApi.getInstance().getLocationHandler().LocationGetLng_Api();
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return Lng;
	}
	/**
	 * 获取地址信息
	 * @return 空 - 获取失败， 其他-地址信息
	 */
	public static String LocationGetAddress_Api(){
		String address = "";
		try {
			// Whatever the handler returns, including null, replaces the empty-string default.
			address = SdkApi.getInstance().getLocationHandler().LocationGetAddress_Api();
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return address;
	}
	
	/**
	 * 获取定位过程中的错误信息
	 */
	public static String LocationGetErrInfo_Api() {
		String errInfo = "";
		try {
			errInfo = SdkApi.getInstance().getLocationHandler().LocationGetErrInfo_Api();
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return errInfo;
	}
	/**
	 * 计算两经纬度之间距离
	 * @param startLat 起始点纬度
	 * @param startLng 起始点经度
	 * @param endLat 终点纬度
	 * @param endLng 终点经度
	 * @return 计算结果
	 */
	public static double LocationCalDistance_Api(double startLat, double startLng, double endLat, double endLng) {
		double distance = -1.0;
		try {
			// The remote handler computes the distance from the coordinates, start point then end
			// point; -1.0 marks a RemoteException.
			distance = SdkApi.getInstance().getLocationHandler().LocationCalDistance_Api(startLat,startLng,endLat,endLng);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return distance;
	}
	/**
	 * 定位，可设置获取位置信息的超时时间
	 * @param timeout 超时时间
	 * @return 调用结果（false -- 失败， true -- 成功）
	 */
	public static boolean LocationLoc_Api(int timeout) {
		boolean locFlag = false;
		try {
			// timeout is passed straight to the handler; false covers both a failed location and a
			// RemoteException.
			locFlag = SdkApi.getInstance().getLocationHandler().LocationLoc_Api(timeout);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return locFlag;
	}
}
