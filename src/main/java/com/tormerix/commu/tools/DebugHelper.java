/*
 * Prints debug output only while LogUtil.ifShowLog is set: d forwards to Android's Log.d, and
 * dumpHex writes a byte array to standard output as a hex dump under a header line that carries
 * the prefix and the length.
 */
package com.tormerix.commu.tools;

import android.util.Log;

import com.tormerix.log.LogUtil;

public final class DebugHelper {
	private final static boolean DEBUG = true;

	public static void d(String tag, String msg) {
		if (LogUtil.ifShowLog)
			Log.d(tag, msg);
	}

	public static void dumpHex(byte[] pData) {
		if (LogUtil.ifShowLog)
			dumpHex(null, pData);
	}

	public static void dumpHex(String prefix, byte[] pData) {
		if (LogUtil.ifShowLog) {
			int len = pData.length;
			if (prefix == null) {
				prefix = "";
			}
			System.out.printf("-------------------------- " + prefix + "(len:%d)"
					+ " --------------------------\n", len);
			for (int i = 0; i < pData.length; i++) {
				// Starts a new row every 16 bytes with an 8-digit hex offset, so 20 bytes print as
				// two rows at 0x00000000 and 0x00000010.
				if (i % 16 == 0) {
					if (i != 0) {
						System.out.println("");
					}
					System.out.printf("0x%08X    ", i);
				}
				System.out.printf("%02X ", pData[i]);
			}
			System.out.println("");
		}
	}
}
