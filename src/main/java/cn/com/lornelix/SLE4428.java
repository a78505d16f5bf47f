/*
 * Checks the arguments for SLE4428 card operations and then forwards them to PosManager. A null
 * buffer gives -240, a bad length or mode gives -241, and an address outside 0 to 921 gives -242.
 * Otherwise PosManager's result is returned unchanged. powerOn, powerDown and verifyKey pass
 * through without checks.
 */
package cn.com.lornelix;

public class SLE4428 {
	
	private static final int ENULL		= 240;
	private static final int EPARAM	= 241;
	private static final int EOOB		= 242;
	
	private PosManager mPosManager;
	
	public SLE4428() {
		mPosManager = PosManager.create();
	}
	
	public int powerOn() {
		return mPosManager.iccSle4428PowerOn();
	}
	
	public int readNoProtect(int addr, byte[] buf, int len) {
		int ret = -EPARAM;
		
		// The do-while(false) lets each failed check break out with its own code; checks run as
		// address, then null, then length.
		do {
			if (addr < 0 || addr > 921) {
				ret = -EOOB; break;
			}
			if (buf == null) {
				ret = -ENULL; break;
			}
			// len must be 1 to 1024 and equal the array's length.
			if (len <= 0 || len > 1024 || buf.length != len) {
				ret = -EPARAM; break;
			}
			ret = mPosManager.iccSle4428ReadNoProtect(addr, buf, len);
		} while(false);
		
		return ret;
		
	}
	
	public int writeNoProtect(int addr, byte[] data, int len) {
		int ret = -EPARAM;
		
		do {
			if (addr < 0 || addr > 921) {
				ret = -EOOB; break;
			}
			if (data == null) {
				ret = -ENULL; break;
			}
			if (len <= 0 || len > 1024 || data.length != len) {
				ret = -EPARAM; break;
			}
			ret = mPosManager.iccSle4428WriteNoProtect(addr, data, len);
		} while(false);
		
		return ret;
	}
	
	public int writeAndCompareProtect(int addr, byte[] data, int len, byte mode) {
		int  ret = -EPARAM;
		
		do {
			if (addr < 0 || addr > 921) {
				ret = -EOOB; break;
			}
			if (data == null) {
				ret = -ENULL; break;
			}
			if (len <= 0 || len > 1024 || data.length != len) {
				ret = -EPARAM; break;
			}
			// mode must be the character '0' or '1', not the numbers 0 or 1.
			if (mode != '0' && mode != '1') {
				ret = -EPARAM; break;
			}
			ret = mPosManager.iccSle4428WriteAndCompareProtect(addr, data, len, mode);
		} while(false);
		
		return ret;
	}
	
	
	@Deprecated
	public int checkCardType(byte[] buf, int len) {
		int ret = -EPARAM;
		
		do {
			if (buf == null) {
				ret = -ENULL; break;
			}
			// At least four bytes, matching the array's length.
			if (len < 4 || buf.length != len) {
				ret = -EPARAM; break;
			}
			ret = mPosManager.iccSle4428CheckCardType(buf, len);
		} while(false);
		return ret;
	}
	
	public int powerDown() {
		return mPosManager.iccSle4428PowerDown();
	}
	
	public int verifyKey(byte key_f, byte key_s) {
		return mPosManager.iccSle4428VerifyKey(key_f, key_s);
	}

}
