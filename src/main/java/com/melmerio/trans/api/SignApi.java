/*
 * Static wrappers over the remote signature handler obtained from SdkApi. Each method catches
 * RemoteException, prints it, and then returns a default value (null or 0) or nothing. The
 * remaining setters pass board style, re-sign count and the toast flag straight through to the
 * handler.
 */
package com.melmerio.trans.api;

import android.graphics.Bitmap;
import android.os.RemoteException;

import com.melmerio.appsdk.client.SdkApi;
import com.melmerio.sign.IStartSignListenner;

public class SignApi {

	private static final String TAG = "SignApi";

	/**
	 * Returns null when the remote call throws.
	 */
	public static byte[] getSignatureCompressData_Api() {

		byte[] sigCompressData = null;
		try {
			sigCompressData = SdkApi.getInstance().getSignHandler().getSignatureCompressData();
		} catch (RemoteException e) {
			e.printStackTrace();
		}

		return sigCompressData;
	}

	/**
	 * Returns null when the remote call throws.
	 */
	public static Bitmap getSignBmp_Api() {
		Bitmap mBitmap = null;
		try {
			mBitmap = SdkApi.getInstance().getSignHandler().getSignBmp();
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return mBitmap;
	}

	/**
	 * Also returns 0 when the remote call throws.
	 */
	public static int getSignatureLength_Api() {
		int length = 0;
		try {
			length = SdkApi.getInstance().getSignHandler().getSignatureLength();
		} catch (RemoteException e) {
			e.printStackTrace();
		}

		return length;
	}

	/**
	 * The return value is always 0, because rseult is never reassigned. A RemoteException from
	 * startSign is only printed.
	 */
	public static int startSign_Api(int timeOut, String hintInfo, IStartSignListenner iListenner) {

		int rseult = 0;
		try {
			SdkApi.getInstance().getSignHandler().startSign( timeOut, hintInfo, iListenner);
		} catch (RemoteException e) {
			e.printStackTrace();
		}

		return rseult;
	}

	/**
	 * Delegates with a null listener and, like the three-argument form, always returns 0.
	 */
	public static int startSign_Api(int timeOut, String hintInfo) {

		int rseult = 0;

		startSign_Api( timeOut, hintInfo, null);

		return rseult;
	}

	public static void stopSign_Api() {

		try {
			SdkApi.getInstance().getSignHandler().stopSign();
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	public static void setSignBoardStyle(int signBoardStyle){
		try {
			SdkApi.getInstance().getSignHandler().setSignBoardStyle(signBoardStyle);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}
	public static void setResignCount(int resignCount){
		try {
			SdkApi.getInstance().getSignHandler().setResignCount(resignCount);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}
	public static void isToastConfirm(boolean isToast){
		try {
			SdkApi.getInstance().getSignHandler().isToastConfirm(isToast);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}
}
