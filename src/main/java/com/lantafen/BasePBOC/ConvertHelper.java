package com.lantafen.BasePBOC;

/**
 * Bit order conversion for memory-card readers that hand over bytes least significant bit first.
 */
public class ConvertHelper {

	/** Reverses the bit order of every byte, in place. */
	public static void lsbmsb(byte[] data) {
		for (int i = 0; i < data.length; i++) {
			data[i] = (byte) (Integer.reverse(data[i] & 0xFF) >>> 24);
		}
	}
}
