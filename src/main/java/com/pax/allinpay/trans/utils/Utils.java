/*
 * Helpers shared by the packagers: left or right padding of strings, creating a packager whose
 * class name comes from a properties configuration, and encrypting a card number through the
 * listener before it is placed in field 2.
 */
package com.pax.allinpay.trans.utils;

import android.content.Context;

import com.allinpay.usdk.core.model.TransCommListener;
import com.pax.allinpay.pack.IPackager;
import com.pax.commonlib.convert.Convert;

import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.Properties;

public class Utils {

	/**
	 * 数据填充
	 * @param data 待填充数据
	 * @param destLength 填充后的长度
	 * @param character 要填充的字符
	 * @param isRight 填充方向(true:右填充; false:左填充; )
	 */
	public static String padding(String data, int destLength, char character, boolean isRight){
		// A null input comes back as null. Input already at or beyond destLength is returned
		// unchanged and never cut, so padding("12", 5, '0', false) gives "00012".
		if(data == null){
			data = null;
			return data;
		}
		int dataLen = data.length();
		if(destLength > dataLen){
			for(int i = 0; i < destLength - dataLen; i++){
				if(isRight){
					data += character;
				}else{
					data = character + data;
				}
			}
		}
		return data;
	}
	
	/**
	 * Get a IPackager
	 * 
	 * @param context
	 * @param isCfg
	 *            Input stream of the configuration properties
	 * @param transType
	 *            Transaction types
	 * @param listener
	 *            TransCommListener
	 * @return IPackager
	 */
	public static IPackager getTransPackager(Context context, InputStream isCfg, String transType, TransCommListener listener) {
		// The transType key selects a class name, and that class needs a public constructor taking
		// Context and TransCommListener. Each reflection failure caught below is printed and gives
		// a null result.
		try {
			Properties properties = PropertiesUtils.loadConfig(context, isCfg);
			String value = properties.getProperty(transType);

			// Reflect to the constructor IPackager
			Class<?> cl = Class.forName(value);
			@SuppressWarnings("unchecked")
			Constructor<IPackager> constructor = (Constructor<IPackager>) cl.getConstructor(Context.class, TransCommListener.class);
			constructor.setAccessible(true);

			return constructor.newInstance(context, listener);
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (InstantiationException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Prefixes the text with its length as 2 digits (4 for track 3), pads to an even digit count,
	 * converts to BCD and zero-fills to a multiple of 8 bytes. A 19-digit number becomes "19" + 19
	 * digits + "0", which is 11 bytes and then 16 bytes for onEncryTrack. text must not be null.
	 */
	public static byte[] encryptData(String text, boolean isTrack3, TransCommListener listener) {
		String s = "";
		byte[] data;
		if (isTrack3) {
			s = String.format("%04d", text.length()) + text;
		} else {
			s = String.format("%02d", text.length()) + text;
		}
		data = Convert.str2Bcd((s.length() % 2 != 0) ? s + "0" : s);
		int len = data.length / 8;
		if (data.length % 8 != 0) {
			len++;
		}
		byte[] dataIn = new byte[8 * len];
		System.arraycopy(data, 0, dataIn, 0, data.length);

		data = listener.onEncryTrack(dataIn);
		return data;
	}
}
