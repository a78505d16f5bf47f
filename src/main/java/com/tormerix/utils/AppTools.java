/*
 * Static helpers that share no state. They convert between Bitmap and PNG bytes, check a
 * millisecond timeout, and rewrite one serial-number prefix. Two gates throw localized exceptions
 * when the running SDK build or a system API is too old. The version gate reads ServiceManager's
 * SDK_VERSION on every call.
 */
package com.tormerix.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.tormerix.language.LanguageUtils;
import com.tormerix.log.LogUtil;
import com.tormerix.services.ServiceManager;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * 参数校验
 */
public class AppTools {
	/**
	 * Compresses the bitmap to PNG in memory and then recycles it, so the caller must not draw or
	 * reuse the bitmap after this call.
	 */
	public static byte[] getBytes(Bitmap bitmap) {

		LogUtil.si(AppTools.class, "从bitmap转换为byte数组");

		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
		bitmap.recycle();
		byte[] bits = baos.toByteArray();
		try {
			// The bytes are already copied out by toByteArray, so an exception from close cannot
			// affect the returned array.
			baos.close();
		} catch (IOException e) {
			e.printStackTrace();
		}

		LogUtil.si(AppTools.class, "从bitmap转换为byte数组完毕");

		return bits;

	}

	/**
	 * Returns null for null input, and BitmapFactory also yields null when the bytes cannot be
	 * decoded.
	 */
	public static Bitmap getBitmap(byte[] bytes) {
		Bitmap bitmap = null;

		if (bytes != null) {
			bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
		}

		return bitmap;
	}

	/**
	 * 超时判断
	 * 
	 * @param beginTime
	 * @param timeout
	 * @return
	 */
	public static boolean isTimeout(long beginTime, int timeout) {
		// There is no slack here, unlike the serial binder's check: with timeout 500 it is true
		// from 501 ms elapsed. A negative timeout never expires.
		if (timeout >= 0 && (System.currentTimeMillis() - beginTime) > timeout) {
			return true;
		}
		return false;

	}

	/**
	 * 注意，sdkVer为当前sdk起始支持版本的业务代码名，比如'2.0.2_3815'
	 * 
	 * @param sdkVer
	 * @throws Exception
	 */
	public static void validateSdkVersion(String sdkVer) throws Exception {
		LogUtil.si(KeyTools.class, "validateSdkVersion");
		// A null or malformed requirement, lacking '.' or '_', skips the check entirely, while a
		// malformed running SDK_VERSION always throws.
		if (null == sdkVer || !sdkVer.contains(".") || !sdkVer.contains("_")) {
			return;
		}
		if (null == ServiceManager.getInstence().SDK_VERSION
				|| !ServiceManager.getInstence().SDK_VERSION.contains(".")
				|| !ServiceManager.getInstence().SDK_VERSION.contains("_")) {
			throw new Exception(LanguageUtils.getInstanse().getLanguageString(
                    "不允许在低于" + sdkVer + "版本上执行此操作", "Not allowed to be below"
                    + sdkVer + "this operation is performed on the version"));
		}
		String[] versionT = sdkVer.split("_");
		String[] versionS = ServiceManager.getInstence().SDK_VERSION
				.split("_");
		LogUtil.si(KeyTools.class, "versionT[0] " + versionT[0]);
		LogUtil.si(KeyTools.class, "versionS[0] " + versionS[0]);
		LogUtil.si(KeyTools.class, "versionT[1] " + versionT[1]);
		LogUtil.si(KeyTools.class, "versionS[1] " + versionS[1]);
		// Only the build numbers after '_' are compared; the dotted parts are split and logged but
		// play no part in the result.
		String[] versioncodesT = versionT[0].split("\\.");
		String[] versioncodesS = versionS[0].split("\\.");
		// parseInt throws NumberFormatException if the text after '_' is not a plain integer.
		int versiondataT = Integer.parseInt(versionT[1]);
		int versiondataS = Integer.parseInt(versionS[1]);
		LogUtil.si(KeyTools.class, "versiondataT " + versiondataT);
		LogUtil.si(KeyTools.class, "versiondataS " + versiondataS);
		LogUtil.si(KeyTools.class, "versioncodesT.length " + versioncodesT.length);
		LogUtil.si(KeyTools.class, "versioncodesS.length " + versioncodesS.length);
		// Needs a build number at least equal. With sdkVer "2.0.2_3815", "2.0.5_3814" throws and
		// "2.0.2_3815" passes.
		if (versiondataS >= versiondataT) {

		} else {
			throw new Exception(LanguageUtils.getInstanse().getLanguageString(
                    "不允许在低于" + sdkVer + "版本上执行此操作", "Not allowed to be below"
                    + sdkVer + "this operation is performed on the version"));
		}
	}

	/**
	 * 校验系统是否提供此API接口
	 * 
	 * @param isExist
	 * @throws Exception
	 */
	public static void validateApiIsExist(boolean isExist) throws Exception {
		// Callers pass the result of their own API-availability check; false raises the localized
		// upgrade message.
		if (!isExist) {
			throw new Exception(LanguageUtils.getInstanse().getLanguageString(
                    "系统版本过低,不存在此API接口,请升级系统!", "this interface can not be used because of a low version system,you need update your system first!"));
		}
	}

	/**
	 * 异常序列号 处理为正常序列号
	 * @param sn
	 * @return
     */
	public static String getFixedDeviceSn(String sn) {
		LogUtil.si(AppTools.class, "getFixedDeviceSn = "+sn);
		String fixedSn = sn;
		String head = "0000150400001504";
		// String.replace swaps every occurrence of head, not just the prefix; for example,
		// '0000150400001504AB' becomes '00001504AB'. sn must be non-null.
		if(sn.startsWith(head)){
			LogUtil.se(AppTools.class, "需要处理序列号!");
			fixedSn = sn.replace(head,"00001504");
		}
		LogUtil.si(AppTools.class, "fixedSn = "+fixedSn);
		return fixedSn;
	}

}
