package com.pax.commonlib.utils;

/** Byte-array helpers. */
public class CommonUtils {
	/** Whether len bytes of a from aOff equal those of b from bOff; false when either is short. */
	public static boolean cmpByteArray(byte[] a, int aOff, byte[] b, int bOff, int len) {
		if (a == null || b == null || a.length < aOff + len || b.length < bOff + len) {
			return false;
		}
		for (int i = 0; i < len; i++) {
			if (a[aOff + i] != b[bOff + i]) {
				return false;
			}
		}
		return true;
	}
}
