/*
 * Wraps the PosManager update calls and streams an InputStream to the device in CRC-checked chunks
 * of up to 4 KB. updateSE sends the start signal, waits five seconds, and sends chunks numbered
 * from 1, trying each up to three times. It then sends the end signal. It returns 0 on success, -1
 * if the start fails, -2 if a chunk fails and -3 if the end fails; confirmUpdate is a separate
 * call that updateSE never makes.
 */
package cn.com.lornelix;

import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.zip.CRC32;

public final class PosUpdate {
	
	private PosManager mPosManager;
	
	protected PosUpdate() {
		mPosManager = PosManager.create();
	}

	public int sendStartSignal(int totalLen) {
		return mPosManager.posUpdateSendStartSignal(totalLen);
	}
	
	public int sendSystemBin(int index, byte[] data, byte[] crc) {
		return mPosManager.posUpdateSendSystemBin(index, data, crc);
	}
	
	public int sendEndSignal() {
		return mPosManager.posUpdateSendEndSignal();
	}
	
	public int confirmUpdate() {
		return mPosManager.posUpdateConfirmUpdate();
	}
	
	public int updateSE(InputStream in) throws IOException {
		// The announced total is whatever available() reports, which for an InputStream need not
		// be the full size.
		int ret = mPosManager.posUpdateSendStartSignal(in.available());
		if (1 != ret) {
			return -1;
		} else {
			try {
				Thread.sleep(1000 * 5);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			in.available();
			byte[] buffer = new byte[1024 * 4];
			int hasRead = 0;
			int index= 1;
			while (true) {
				// Fills the buffer across reads and sends only when it is full or the stream ends.
				// Example: a 10000-byte stream is sent as chunks 1, 2 and 3 of 4096, 4096 and 1808
				// bytes.
				int len = in.read(buffer, hasRead, buffer.length - hasRead);
				if (len > 0) hasRead += len;
				Log.d("len",  len + "");
				if (hasRead == buffer.length || len == -1) {
					// An empty buffer at end of stream ends the loop, so a size that is a multiple
					// of 4096 sends no empty chunk.
					if (hasRead == 0 && len == -1) {
						break;
					}
					boolean flag = false;
					CRC32 crc32 = new CRC32();
					// The CRC covers only the filled part of the buffer.
					crc32.update(Arrays.copyOf(buffer, hasRead));
					Log.d("crc32.getValue()",  crc32.getValue() + "");
					 for (int i = 0; i < 3; i++) {
						ret = mPosManager.posUpdateSendSystemBin(index, Arrays.copyOf(buffer, hasRead), longToByte(crc32.getValue()));
						if (1 != ret) {
							ret = -2;
							continue;
						} else {
							flag = true;
							break;
						}
					}
					if (!flag) {
						return -2;
					}
					index++;
					hasRead = 0;
				}
			}
		}
		ret = mPosManager.posUpdateSendEndSignal();
		if (1 != ret) {
			return -3;
		}
		return 0;
	}
	
	/**
	 * Little-endian, lowest byte first. Example: 0x1234 gives 0x34, 0x12 and then six zero bytes.
	 */
	private byte[] longToByte(long number) {
		long temp = number;
		byte[] b = new byte[8];
		for (int i = 0; i < b.length; i++) {
			b[i] = new Long(temp & 0xff).byteValue();  
			// 将最低位保存在最低位  
			temp = temp >> 8; 
			// 向右移8位  
		}
		return b;
	}

}
