/*
 * Maps the IDevices operations onto a card-reader driver reached through the static methods of
 * `card`, which all share the handle kept in card.icdev. InitDevice must therefore succeed before
 * any other call. Most memory-card operations for the 24-series, 4442, 102 and 1608 cards make one
 * driver call and report success only when the driver returns status 0. The CPU-card business
 * operations go to three stream helpers built in getInstance. They catch CardException, post an
 * error code to the caller's Handler and return a neutral value instead of throwing. Raw APDUs go
 * through mwSendApdu, which frames each command with a trailing XOR check byte and follows a 61xx
 * status with a second fetch command.
 */
package com.lantafen.BaseDevice;

import android.content.Context;
import android.os.Handler;

import com.lantafen.BasePBOC.CardException;
import com.lantafen.BasePBOC.Hex;
import com.lantafen.utilsEnum.EnumECode;
import com.yuwei.utils.card;

import java.util.Arrays;
import java.util.Hashtable;

public class DeviceOfMW implements IDevices{

		private static final int BIT_RATE = 9600;
		private static final String TAG = "DeviceMW";
		/**
		 * Static and shared by every caller. getInstance builds them around the singleton, so any
		 * later call that reaches one of these fields works on that same instance.
		 */
		private static CPUCardStreamCN mCpuCN = null;
		private static CPUCardStreamTX mCpuTX = null;
		private static CPUCardStreamZR mCpuZR = null;
		private DeviceOfMW(){
			
		}
		
	    /**
	     * Rebuilds all three streams whenever any of them is null, so after the first call they
	     * stay in place. The instance itself comes from the holder class, which creates it once on
	     * first use.
	     */
	    public static final DeviceOfMW getInstance(){
	    	if(mCpuCN==null || mCpuTX==null || mCpuZR==null){
	    		mCpuCN = new CPUCardStreamCN(DeviceObjectUtil.INSTANCE);
	    		mCpuTX = new CPUCardStreamTX(DeviceObjectUtil.INSTANCE);
	    		mCpuZR = new CPUCardStreamZR(DeviceObjectUtil.INSTANCE);
	    	}
	        return DeviceObjectUtil.INSTANCE;  
	    }
		@Override
		public boolean InitDevice(Context mContext) {
			// Opens the reader with first argument 0 at 9600 baud and stores the handle globally.
			// Every later driver call passes that handle. A negative handle means the open failed.
			card.icdev = card.ic_init(0, BIT_RATE);
			return card.icdev >= 0;
		}

		@Override
		public void CloseDevice() {
			// Releases the handle, but card.icdev keeps its old value, so InitDevice has to run
			// again before further calls.
			card.ic_exit(card.icdev);
		}

		@Override
		public String GetTerminalID() {
			// Fixed twelve-zero identifier, and GetTerminalIDEx below returns the same value.
			return "000000000000";
		}

		@Override
		public String GetTerminalIDEx() {
			return "000000000000";
		}

		@Override
		public boolean CardTesting() {
			boolean bRet=false;
			int[] buf=new int[10];
			// The driver fills buf. A card counts as present only when the call returns 0 and
			// buf[0] is nonzero.
			int status = card.get_status(card.icdev, buf);
			if(status == 0){
				if(buf[0]!=0){
					bRet = true;
				}
			}
			return bRet;
		}

		@Override
		public boolean CheckCard24() {
			// Both probes always run, and the result is true if either card type answers with
			// status 0.
			int status0 = card.chk_24c02(card.icdev);
			int status1 = card.chk_24c01a(card.icdev);
			return (status0 == 0 || status1 == 0)?true:false;
		}

		@Override
		public boolean ReadDataOf24Card(int offset, int len, byte[] dataR) {
			boolean bRet = false;
			int status = card.srd_24c01a(card.icdev, offset, len, dataR);
			if(status == 0){
				bRet = true;
			}
			return bRet;
		}

		@Override
		public boolean WriteDataOf24Card(int offset, int len, byte[] dataW) {
			boolean bRet = false;
			int status = card.swr_24c01a(card.icdev, offset, len, dataW);
			if(status == 0){
				bRet = true;
			}
			return bRet;
		}

		@Override
		public boolean CheckCard442() {
			int status = card.chk_4442(card.icdev);
			return status == 0?true:false;
		}

		@Override
		public boolean ReadDataOf442Card(int offset, int len, byte[] bData) {
			int status = card.srd_4442(card.icdev, offset, len, bData);
			return status == 0?true:false;
		}

		@Override
		public boolean WriteDataOf442Card(int offset, int len, byte[] bData) {
			int status = card.swr_4442(card.icdev, offset, len, bData);
			return status == 0?true:false;
		}

		@Override
		public boolean ReadCounter(byte[] iData) {
			int[] nCounter = new int[1];
			int status = card.rsct_4442(card.icdev, nCounter);
			// The counter is narrowed to one byte and stored even when the driver fails. iData
			// needs at least one element, and callers must check the return value before trusting
			// it.
			iData[0] = (byte)nCounter[0];
			return status == 0?true:false;
		}

		@Override
		public boolean VerifyPSW(int len, byte[] bKey) {
			int status = card.csc_4442(card.icdev, len, bKey);
			return status == 0?true:false;
		}

		@Override
		public boolean UpdatePSW(int len, byte[] bKey) {
			int status = card.wsc_4442(card.icdev, len, bKey);
			return status == 0?true:false;
		}

		@Override
		public boolean CheckCard102() {
			int status = card.chk_102(card.icdev);
			return status == 0?true:false;
		}

		@Override
		public boolean ReadDataOf102Card(int zone, int offset, int len,
				byte[] bData) {
			int status = card.srd_102(card.icdev, zone, offset, len, bData);
			return status == 0?true:false;
		}

		@Override
		public boolean WriteDataOf102Card(int zone, int offset, int len,
				byte[] bData) {
			int status = card.swr_102(card.icdev, zone, offset, len, bData);
			return status == 0?true:false;
		}

		@Override
		public boolean Verify102UserKey(int len, byte[] bKey) {
			int status = card.csc_102(card.icdev, len, bKey);
			return status == 0?true:false;
		}

		@Override
		public boolean Update102UserKey(int len, byte[] bKey) {
			int status = card.wsc_102(card.icdev, len, bKey);
			return status == 0?true:false;
		}

		@Override
		public boolean GetEzKey(int zone, int len, byte[] bKey) {
			int status = card.resc_102(card.icdev, zone, len, bKey);
			return status == 0?true:false;
		}

		@Override
		public boolean Verify102EzKey(int zone, int len, byte[] bKey) {
			int status = card.cesc_102(card.icdev, zone, len, bKey);
			return status == 0?true:false;
		}

		@Override
		public boolean EarseEzData(int zone, int offset, int len) {
			int status = card.ser_102(card.icdev, zone, offset, len);
			return status == 0?true:false;
		}
		
		@Override
		public boolean CheckCard1608() {
			int status = card.chk_1608(card.icdev);
			return status == 0?true:false;
		}

		@Override
		public boolean ReadDataOf1608Card(int zone, int offset, int len,
				byte[] bData) {
			int status = card.srd_1608(card.icdev, zone, offset, len, bData);
			return status == 0?true:false;
		}

		@Override
		public boolean WriteDataOf1608Card(int zone, int offset, int len,
				byte[] bData) {
			int status = card.swr_1608(card.icdev, zone, offset, len, bData);
			return status == 0?true:false;
		}

		@Override
		public boolean Verify1608ReadKey(int zone, int len, byte[] bKey) {
			// Same driver call as Verify1608WriteKey, except that the fourth argument is 1 here
			// and 0 there.
			int status = card.csc_1608(card.icdev, zone, len, 1, bKey);
			return status == 0?true:false;
		}

		@Override
		public boolean Verify1608WriteKey(int zone, int len, byte[] bKey) {
			int status = card.csc_1608(card.icdev, zone, len, 0, bKey);
			return status == 0?true:false;
		}

		@Override
		public boolean Get1608ConfigZoneData(int offset, int len,
				byte[] data_buffer) {
			int status = card.srdconfig_1608(card.icdev, offset, len, data_buffer);
			return status == 0?true:false;
		}
		
		@Override
		public boolean CheckCardCPU() {
			// Only the reset status matters. The answer bytes are discarded, but the card is still
			// reset as a side effect.
			byte[] databuf = new byte[300];
			int status = card.cpu_reset(card.icdev, databuf);
			return status == 0?true:false;
		}

		@Override
		public String ResetCPUCard(Handler mhWnd) {
			String strReset = "";
			byte[] databuf = new byte[300];
			// Pre-filling with 0xFF lets the scan below find where the driver stopped writing the
			// reset answer.
			Arrays.fill(databuf, (byte)0xFF);
			if (card.cpu_reset(card.icdev, databuf) == 0) {
				int dataptr = 0;
				// the reset answer ends where three 0xFF fill bytes begin
				for (int st = 0; st < 200; dataptr = st, st++) {
					// dataptr trails st by one step, so index 0 is checked twice. For example, a
					// 10-byte answer followed by 0xFF at indices 10 to 12 breaks with dataptr 10,
					// giving 20 hex characters. If no such run appears, the loop ends with dataptr
					// 199.
					if (databuf[dataptr] == -1
							&& databuf[(dataptr + 1)] == -1
							&& databuf[(dataptr + 2)] == -1)
						break;
				}

				// Converts only the first dataptr bytes. If the reset fails, the result stays the
				// empty string.
				strReset = Hex.bytesToHexString(databuf, dataptr);
			}
			return strReset;
		}

		@Override
		public String SendApdu(String apdu, int waitTime, boolean isUnvarnishedSend) {
			return this.mwSendApdu(apdu, waitTime, isUnvarnishedSend);
		}

		@Override
		public Hashtable<String, String> ReadCPUCardInfo(Handler mhWnd) {
			Hashtable<String, String> mapReadCardData = null;
			try {
				// Card reading for this path uses the ZR stream. On CardException the exception
				// message is posted to the Handler and null is returned.
				mapReadCardData = mCpuZR.ReadCPUCardInfo();
			} catch (CardException e) {
				EnumECode.postMessageToWnd(mhWnd,
						EnumECode.setUNDDesc(e.getMessage()));
			}
			return mapReadCardData;
		}

		@Override
		public String InitWriteCPUCardGas(Handler mhWnd, int GASNum,
				String TerminalID) {
			// Boxing and unboxing leave the value unchanged, so GASNum is passed on as it is.
			int nGasCount = Integer.valueOf(GASNum);
			String mWriteInfo = null;
			try {
				mWriteInfo = mCpuZR.InitWriteCPUCardGas(nGasCount, TerminalID);
			} catch (CardException e) {
				EnumECode.postMessageToWnd(mhWnd,
						EnumECode.setUNDDesc(e.getMessage()));
			}
			return mWriteInfo;
		}

		@Override
		public int WriteCPUCardGas(Handler mhWnd, String mDateMac2, String mWriteCardKey,
				String mNewGasRandom) {
			// 999 is what the caller sees when the stream throws. Otherwise it gets the stream's
			// own return code.
			int nRtnWriteCode = 999;
			try {
				//--写燃气卡
				nRtnWriteCode = mCpuZR.WriteCPUCardGas(mDateMac2,
						mWriteCardKey, mNewGasRandom);
			} catch (CardException e) {
				EnumECode.postMessageToWnd(mhWnd,
						EnumECode.ECHG_CPU_WRITE_EXCEPTION);
			}
			return nRtnWriteCode;
		}

		@Override
		public boolean WriteCPUCommonFile(Handler mhWnd, int offset, String data,
				String WriteCardKey) {
			boolean bCommonRtn = false;
			try {
				// Success is signalled only by the absence of CardException, because the stream's
				// write returns nothing here.
				mCpuZR.WriteCommonFile(offset, data, WriteCardKey);
				bCommonRtn = true;
			} catch (CardException e) {
				EnumECode.postMessageToWnd(mhWnd,
						EnumECode.EISS_CPU_NOTWRITE15);
			}
			return bCommonRtn;
		}

		@Override
		public boolean GetCDNAndRandom(Handler mhWnd, String[] strCSN) {
			boolean bCDNRtn = false;
			try {
				String mCsnRandom = mCpuZR.getCDNAndRandom();
				// strCSN must have at least one element. The combined value from the stream is
				// placed in index 0 only on success.
				strCSN[0] = mCsnRandom;
				bCDNRtn = true;
			} catch (CardException e) {
				EnumECode.postMessageToWnd(mhWnd,
                        EnumECode.EISS_CPU_CSN);
			}
			return bCDNRtn;
		}

		@Override
		public boolean WriteCPU0AFile(Handler mhWnd, int offset, String data,
				String WriteCardKey) {
			boolean b0ARtn = false;
			try {
				mCpuZR.Write0AFile(offset, data, WriteCardKey);
				b0ARtn = true;
			} catch (CardException e) {
				EnumECode.postMessageToWnd(mhWnd,
                        EnumECode.EISS_CPU_WRITE0A);
			}
			return b0ARtn;
		}

		@Override
		public int GetBalance(Handler mhWnd) {
			int nBalance = 0;
			try {
				// Integer division truncates, so a stream value of 12345 gives 123. A failure also
				// returns 0, which cannot be told apart from a zero result without the Handler
				// message.
				nBalance = mCpuZR.getBalance()/100;
			} catch (CardException e) {
				EnumECode.postMessageToWnd(mhWnd,
                        EnumECode.ECHG_CPU_WRITE_CORRECT_ERR);
			}
			return nBalance;
		}

		@Override
		public String GetPayRandom(Handler mhWnd) {
			String strRandom = "";
			try {
				strRandom = mCpuZR.getPayRandom();
			} catch (CardException e) {
				EnumECode.postMessageToWnd(mhWnd,
                        EnumECode.ECHG_CPU_WRITE_CORRECT_ERR);
			}
			return strRandom;
		}

		@Override
		public Hashtable<String, String> CNQLReadCardInfo(Handler mhWnd) {
			Hashtable<String, String> mapReadCardData = null;
			try {
				// The CN and TX methods below follow the same pattern: null or false on
				// CardException, with the exception message forwarded to the Handler.
				mapReadCardData = mCpuCN.cnqlReadCardInfo();
			} catch (CardException e) {
				EnumECode.postMessageToWnd(mhWnd,EnumECode.setUNDDesc(e.getMessage()));
			}
			return mapReadCardData;
		}

		@Override
		public boolean CNQLWriteCardInfo(Handler mhWnd, String DAMK, String AuthKey, String buyAmount) {
			boolean bWriteRtn = false;
			try {
				mCpuCN.cnqlWriteCardInfo(DAMK, AuthKey, buyAmount);
				bWriteRtn = true;
			} catch (CardException e) {
				EnumECode.postMessageToWnd(mhWnd,EnumECode.setUNDDesc(e.getMessage()));
			}
			return bWriteRtn;
		}

		@Override
		public Hashtable<String, String> CNJEReadCardInfo(Handler mhWnd) {
			Hashtable<String, String> mapReadCardData = null;
			try {
				mapReadCardData = mCpuCN.cnjeReadCardInfo();
			} catch (CardException e) {
				EnumECode.postMessageToWnd(mhWnd,EnumECode.setUNDDesc(e.getMessage()));
			}
			return mapReadCardData;
		}

		@Override
		public boolean CNJEWriteCardInfo(Handler mhWnd, int amount,
				String terminalID, String DAMK, String loadKey,
				String tradeDate, String tradeTime) {
			boolean bWriteRtn = false;
			try {
				mCpuCN.cnjeWriteCardInfo(amount, terminalID, DAMK,
						loadKey, tradeDate, tradeTime);
				bWriteRtn = true;
			} catch (CardException e) {
				EnumECode.postMessageToWnd(mhWnd,EnumECode.setUNDDesc(e.getMessage()));
			}
			return bWriteRtn;
		}

		@Override
		public Hashtable<String, String> TXQLReadCardInfo(Handler mhWnd) {
			Hashtable<String, String> mapReadCardData = null;
			try {
				mapReadCardData = mCpuTX.txqlReadCardInfo();
			} catch (CardException e) {
				EnumECode.postMessageToWnd(mhWnd,EnumECode.setUNDDesc(e.getMessage()));
			}
			return mapReadCardData;
		}

		@Override
		public boolean TXQLWriteCardInfo(Handler mhWnd, int amount,
				String terminalID, String DAMK, String loadKey,
				String tradeDate, String tradeTime) {
			boolean bWriteRtn = false;
			try {
				mCpuTX.txqlWriteCardInfo(amount, terminalID, DAMK,
						loadKey, tradeDate, tradeTime);
				bWriteRtn = true;
			} catch (CardException e) {
				EnumECode.postMessageToWnd(mhWnd,EnumECode.setUNDDesc(e.getMessage()));
			}
			return bWriteRtn;
		}

		@Override
		public Hashtable<String, String> TXJEReadCardInfo(Handler mhWnd) {
			Hashtable<String, String> mapReadCardData = null;
			try {
				mapReadCardData = mCpuTX.txjeReadCardInfo();
			} catch (CardException e) {
				EnumECode.postMessageToWnd(mhWnd,EnumECode.setUNDDesc(e.getMessage()));
			}
			return mapReadCardData;
		}

		@Override
		public boolean TXJEWriteCardInfo(Handler mhWnd, int amount,
				String terminalID, String DAMK, String loadKey,
				String tradeDate, String tradeTime) {
			boolean bWriteRtn = false;
			try {
				mCpuTX.txjeWriteCardInfo(amount, terminalID, DAMK,
						loadKey, tradeDate, tradeTime);
				bWriteRtn = true;
			} catch (CardException e) {
				EnumECode.postMessageToWnd(mhWnd,EnumECode.setUNDDesc(e.getMessage()));
			}
			return bWriteRtn;
		}

		@Override
		public int getCPUCardFactory() {
			int i = 0;

			// The select commands are tried in a fixed order, and the first one answering 9000
			// decides the result: 1, 2, 3 or 4. If none succeeds, the result is 0. Each later
			// command is sent only after the earlier ones fail.
			String re = mwSendApdu("00A4000002DF01", 3000, false);
			if (SelectCardOK(re)) {
				i = 1;
			} else {
				re = mwSendApdu("00A40000023F02", 3000, false);
				if (SelectCardOK(re)) {
					i = 2;
				} else {
					re = mwSendApdu("00A40000023F01", 3000, false);
					if (SelectCardOK(re)) {
						i = 3;
					} else {
						re = mwSendApdu(
								"00A4040010424A47415347464350554B414249414F",
								3000, false);

						if (SelectCardOK(re))
							i = 4;
					}
				}
			}
			return i;
		}

		   private boolean SelectCardOK(String re)
		  {
		    // Replies are hex strings that end with the two-byte status word. Anything shorter
		    // than four characters cannot hold one.
		    if ((re == null) || (re.equals("")) || (re.length() < 4)) {
		      return false;
		    }
				    return re.substring(re.length() - 4).equals("9000");
		}
		
		   private String mwSendApdu(String apdu, int waitTime, boolean isUnvarnishedSend)
		   {
		     byte st = 0;
		     byte slen = 0;
		     byte[] cmdbuf = new byte[300];
		     byte[] databuf = new byte[300];
		     // Two hex characters make one byte. For "00A4000002DF01", cmdlen is 7.
		     byte cmdlen = (byte)(apdu.length() / 2);
		     byte[] tmpabuf = Hex.toByteArray(apdu);

		     // The frame is byte 0 = 0, byte 1 = 64, byte 2 = APDU length, then the APDU bytes,
		     // then a check byte.
		     cmdbuf[0] = 0;
		     cmdbuf[1] = 64;
		     cmdbuf[2] = cmdlen;
		     for (int i = 0; i < cmdlen; i++) {
		       cmdbuf[(3 + i)] = tmpabuf[i];
		     }
		     // With cmdlen 7, slen is 10, so the check byte sits at index 10 and 11 bytes are
		     // sent. The new array starts at zero, so the XOR begins from 0.
		     slen = (byte)(cmdlen + 3);
		     for (st = 0; st < slen; st++) {
		       // XOR of every frame byte before the check byte, covering indices 0 through slen-1.
		       cmdbuf[slen] = (byte)(cmdbuf[slen] ^ cmdbuf[st]);
		     }
		     if (card.cpu_protocol(card.icdev, (short)(slen + 1), cmdbuf, databuf) != 0) {
		       return null;
		     }
		     byte[] tmpabuf2 = new byte[300];
		     // Byte 2 of the reply is the data length, read as an unsigned byte. Data starts at byte
		     // 3 and ends with the two-byte status word, so fewer than two bytes cannot be a card
		     // answer.
		     int lenInt = databuf[2] & 0xFF;
		     if (lenInt < 2) {
		       return null;
		     }
		     // Copies the data and status word out of the frame, dropping the three header bytes.
		     for (int i = 0; i < lenInt; i++) {
		       tmpabuf2[i] = databuf[(i + 3)];
		     }
		     // The status word is the last two data bytes, at indices lenInt+1 and lenInt+2. With
		     // lenInt 2 and bytes 90 00, ret is 0x9000.
		     int ret = ((databuf[(lenInt - 2 + 3)] & 0xFF) << 8) + (databuf[(lenInt - 2 + 4)] & 0xFF);

		     // 24832 is 0x6100, meaning the card has more data waiting. The low byte says how
		     // much, and it becomes the length byte of the fetch command below.
		     if ((ret & 0xFF00) == 24832)
		     {
		       // Same framing as above, wrapping the five-byte ISO 7816 GET RESPONSE command 00 C0
		       // 00 00 Le, where -64 is 0xC0.
		       cmdbuf[0] = 0;
		       cmdbuf[1] = 64;
		       cmdbuf[2] = 5;
		       cmdbuf[3] = 0;
		       cmdbuf[4] = -64;
		       cmdbuf[5] = 0;
		       cmdbuf[6] = 0;
		       cmdbuf[7] = (byte)(ret & 0xFF);
		       slen = 8;
		       // cmdbuf still holds bytes from the first command, so the check-byte slot must be
		       // cleared before XOR-ing indices 0 to 7.
		       cmdbuf[slen] = 0;
		       for (st = 0; st < slen; st++) {
		         cmdbuf[slen] = (byte)(cmdbuf[slen] ^ cmdbuf[st]);
		       }
		       if (card.cpu_protocol(card.icdev, (short)9, cmdbuf, databuf) != 0) {
		         return null;
		       }
		       lenInt = databuf[2] & 0xFF;
		       if (lenInt < 0) {
		         return null;
		       }
		       // The fetched reply overwrites tmpabuf2 from the start, and the result length
		       // becomes the new lenInt.
		       for (int i = 0; i < lenInt; i++) {
		         tmpabuf2[i] = databuf[(i + 3)];
		       }
		     }

		     // The returned hex includes the trailing status word, which is why SelectCardOK reads
		     // the last four characters. Null means the driver call failed or the first reply was
		     // too short.
		     return Hex.bytesToHexString(tmpabuf2, lenInt);
		   }
		   
		   private static class DeviceObjectUtil 
		   {
		       /**
		        * Class initialisation of the holder runs once, on first access to INSTANCE, so
		        * every getInstance call returns this same object.
		        */
		       private static final DeviceOfMW INSTANCE = new DeviceOfMW();
		   } 
}
