/*
 * Checks the arguments for SLE4442 card operations and then forwards them to PosManager. A null
 * buffer gives -240, a bad size gives -241, and a length outside 1 to 256 gives -242.
 * remainCheckTime and getATR are built on read.
 */
package cn.com.lornelix;

public class SLE4442 {
	
	private static final int ENULL 	= 240;
	private static final int EPARAM 	= 241;
	private static final int EOOB 		= 242;
	
	private PosManager mPosManager;
	
	public SLE4442() {
		mPosManager = PosManager.create();
	}
	public int open() {
		return mPosManager.iccSle4442Open();
	}
	
	public int close() {
		return mPosManager.iccSle4442Close();
	}
	
	public int verifyKey(byte[] key)  {
		int ret = -EPARAM;
		do {
			if (key == null) {
				ret = -ENULL; break;
			}
			if (key.length != 3) {
				ret = -EPARAM; break;
			}
			ret = mPosManager.iccSle4442VerifyKey(key);
		} while(false);
		
		return ret;
	}
	public int read(byte ctrl, byte addr, byte[] buf, int len) {
		int ret = -EPARAM;
		do {
			if (buf == null) {
				ret = -ENULL; break;
			}
			// Unlike SLE4428, a length out of range here gives -242.
			if (len <= 0 || len > 256) {
				ret = -EOOB; break;
			}
			// A ctrl other than 0x00, 0x80 or 0xC0, or a length mismatch, skips the call and
			// returns the initial -241.
			if ((ctrl == 0x00 || ctrl == (byte)0x80 || ctrl == (byte)0xC0) && buf.length == len) {
				ret = mPosManager.iccSle4442Read(ctrl, addr, buf, len);
			}
		} while(false);
		return ret;
	}
	public int wirte(byte ctrl, byte addr, byte[] data, int len) {
		int ret = -EPARAM;
		do {
			if (data == null) {
				ret = -ENULL; break;
			}
			if (len <= 0 || len > 256) {
				ret = -EOOB; break;
			}
			if ((ctrl == 0x00 || ctrl == (byte)0x80 || ctrl == (byte)0xC0) && data.length == len ) {
				ret = mPosManager.iccSle4442Write(ctrl, addr, data, len);
			}
		} while(false);
		return ret;
	}
	public int checkCardType(byte[] retData, int retLen) {
		int ret = -EPARAM;
		do {
			if (retData == null) {
				ret = -ENULL;
				break;
			}
			if (retLen != 2 || retData.length != retLen) {
				ret = -EPARAM;
				break;
			}
			ret = mPosManager.iccSle4442CheckCardType(retData, retLen);
		} while(false);
		return ret;
	}
	public int modifyKey(byte[] oldKey, byte[] newKey) {
		int ret = -EPARAM;
		do {
			if (oldKey == null || newKey == null) {
				ret = -ENULL;
				break;
			}
			if (oldKey.length != 3 || newKey.length != 3) {
				ret = -EPARAM;
				break;
			}
			// The key change is always sent with mode 0x01.
			byte mode = (byte) 0x01;
			ret = mPosManager.iccSle4442ModifyKey(mode, oldKey, oldKey.length, newKey, newKey.length);
		} while(false);
		return ret;
	}
	
	public int remainCheckTime() {
		int ret = -EPARAM;
		byte ctrl = (byte) 0xC0;
		byte addr = 0x00;
		int len = 1;
		byte[] buf = new byte[len];
		// Reads one byte with ctrl 0xC0 at address 0; a negative read result is returned as is.
		ret = read(ctrl, addr, buf, len);
		if (ret >= 0) {
			// Counts the set bits among the low three, since each term is 0 or 1. Example: 0x07
			// gives 3 and 0x05 gives 2.
			ret = ((buf[0] & (byte)0x04)/(byte)0x04 + (buf[0] & (byte)0x02)/(byte)0x02 + (buf[0] & (byte)0x01));
		}
		
		return ret;
	}
	
	public int getATR(byte[] ATR, int len) {
		int ret = -EPARAM;
		do {
			if (ATR == null) {
				ret = -ENULL; break;
			}
			// ATR is exactly four bytes, read with ctrl 0x00 from address 0.
			if (ATR.length != len || len != 4) {
				ret = -EPARAM; break;
			}
			byte ctrl=0x00; byte addr = 0x00;
			ret = read(ctrl,addr, ATR, len);
		} while(false);
		return ret;
		
	}
}
