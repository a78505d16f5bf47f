/*
 * Wraps a command byte and payload in a frame. The frame is 0x02, a two-byte big-endian length,
 * 0x01, the command, optionally a row-count byte, the payload, 0x03, and an XOR check byte.
 * getCmdGray and getCmd differ only in the row-count byte and the length value. Both compute the
 * check byte with getLRC over the bytes from the length field through 0x03.
 */
package com.tormerix.printService;

public class PrintCmd {


		/**
		 * The length field counts the payload plus 0x01 and the command byte. A 10-byte payload
		 * gives 0x00 0x0C and a 17-byte frame.
		 */
		public static byte [] getCmdGray(byte cmd, byte [] data){
				int index = 0;
				byte[] result = new byte [data.length + 5 +1 + 1];
				result[index++] = 0x02;
				result[index++] = (byte) ((data.length + 2)>>8);
				result[index++] = (byte) (data.length + 2);
				result[index++] = 0x01;
				result[index++]=cmd;
				System.arraycopy(data, 0, result, index, data.length);
				index += data.length;
				result [index++] = 0x03;
				// The check byte XORs positions 1 to index - 1 inclusive, which is the length
				// field through the 0x03 just written.
				result[index++] = getLRC(result, 1 ,index -1);
			return result;
		}
	/**
	 * An extra byte carries the payload length in 48-byte rows with the high bit set, so the
	 * length field is payload + 3. A 480-byte payload gives 10 rows, which is 0x8A. Only the low 7
	 * bits of the count stay distinct: 130 rows gives 0x82, the same as 2 rows.
	 */
	public static byte [] getCmd(byte cmd, byte [] data){
		int index = 0;
		byte line = (byte) (data.length / 48);
		byte[] result = new byte [data.length + 6 + 1 + 1];
		result[index++] = 0x02;
		result[index++] = (byte) ((data.length + 3)>>8);
		result[index++] = (byte) (data.length + 3);
		result[index++] = 0x01;
		result[index++]=cmd;
		result[index++] = (byte) (line | 0x80);
		System.arraycopy(data, 0, result, index, data.length);
		index += data.length;
		result [index++] = 0x03;
		result[index++] = getLRC(result, 1 ,index -1);
		return result;
	}
		/**
		 * The second int is an inclusive end position, not a count. The result XORs data[index]
		 * through data[length].
		 */
		public static byte getLRC(byte [] data, int index, int length){
			byte [] result = new byte[length - index +1];
			byte res= (byte) 0;
			System.arraycopy(data, index, result, 0, length - index +1);
			for (int i = 0; i < result.length;i ++){
				res ^= result[i];
			}
			return res;
		}
}
