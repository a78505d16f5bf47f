/*
 * Converts ints and shorts to and from little-endian byte arrays, reads a byte as unsigned, and
 * gives a buffer's length with null counted as zero.
 */
package com.melmerio.trans.api.jni;

public class C {

	public static int u8(byte b){
		// Negative bytes get 256 added, so 0xF0 (-16) becomes 240.
		return b < 0 ? 256 + b : b;
	}
	public static int s8(byte b){
		return b;
	}

	public static int lArry2int(byte[] b) {
		int result = 0;
		// A null array or one shorter than four bytes makes the read throw, and 0 is returned.
		try{
			result = (b[ 0 ] & 0xFF ) | ( (b[ 1 ] & 0xFF) << 8) | ((b[ 2 ] & 0xFF) << 16 ) | ((b[ 3 ] & 0xFF) << 24 );
		}catch (Exception e){
		}
		return result;
	}
	public static void int2lArry(byte[] lpBufOut, int I_val) {
		try{
			lpBufOut[ 0 ] = (byte) (I_val );
			lpBufOut[ 1 ] = (byte) (I_val >> 8 );
			lpBufOut[ 2 ] = (byte) (I_val >> 16 );
			lpBufOut[ 3 ] = (byte) (I_val >> 24 );
		}catch (Exception e){
		}
	}
	public static short lArry2short(byte[] b) {
		short result = 0;
		try{
			result = (short) ((b[ 0 ] & 0xFF) | ( (b[ 1 ] & 0xFF) << 8) );
		}catch (Exception e){
		}
		return result;
	}
	public static void short2lArry(byte[] lpBufOut, short I_val) {
		try{
			lpBufOut[ 0 ] = (byte) (I_val );
			lpBufOut[ 1 ] = (byte) (I_val >> 8 );
		}catch (Exception e){
		}
	}

	public static int sizeof(byte[] lpBuff){
		if (lpBuff == null ){
			return 0;
		}
		return lpBuff.length;
	}

	public static int U32ToU8Arr(byte[] U8Buf,int U32Num)
	{
		// Stores the value most significant byte first, each byte taken from the low eight bits of
		// a quotient; 0x12345678 gives 12 34 56 78.
		U8Buf[0] = (byte) (U32Num/0x01000000);
		U8Buf[1] = (byte) (U32Num/0x00010000);
		U8Buf[2] = (byte) (U32Num/0x00000100);
		U8Buf[3] = (byte) (U32Num%0x00000100);
		return 0;
	}
}
