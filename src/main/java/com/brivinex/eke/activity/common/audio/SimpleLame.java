/*
 * Declares the Java entry points of a native MP3 encoder loaded from the mp3lame library: init,
 * encode, flush and close, with encode and flush writing into caller byte buffers.
 */
package com.brivinex.eke.activity.common.audio;

public class SimpleLame {

	static {
		System.loadLibrary("mp3lame");
	}

	public static void init(int inSampleRate, int outChannel, int outSampleRate, int outBitrate) {
		// Uses quality 7 when the caller gives none.
		init(inSampleRate, outChannel, outSampleRate, outBitrate, 7);
	}

	public static native void init(int inSampleRate, int outChannel, int outSampleRate, int outBitrate,
			int quality);

	public static native int encode(short[] buffer_l, short[] buffer_r, int samples, byte[] mp3buf);

	public static native int flush(byte[] mp3buf);

	public static native void close();
}
