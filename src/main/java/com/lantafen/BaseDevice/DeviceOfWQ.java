/*
 * Implements IDevices on a POS terminal SDK, driving one memory-card reader and one ICC reader for
 * several memory-card families and for CPU cards. Callers get the single instance from
 * getInstance(), run InitDevice to fetch both readers into static fields, and then use a CheckCard
 * method to open the reader in the right card mode before any read, write or key call, since those
 * assume the reader is already open. Memory-card reads go through memory_read, memory_read1608 or
 * memory_readEx, which log and return the reader's buffer or null. CPU-card work is either raw
 * APDUs through wqSendApdu or business steps handed to one of three CPUCardStream helpers, whose
 * CardException is turned into a message posted to the caller's Handler.
 */
package com.lantafen.BaseDevice;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.tormerix.services.ServiceManager;
import com.lantafen.BasePBOC.CardException;
import com.lantafen.BasePBOC.ConvertHelper;
import com.lantafen.BasePBOC.Hex;
import com.lantafen.utilsEnum.EnumECode;
import com.pos.sdk.card.PosCardInfo;
import com.pos.sdk.cardreader.PosCardReaderInfo;
import com.pos.sdk.cardreader.PosCardReaderManager;
import com.pos.sdk.cardreader.PosIccCardReader;
import com.pos.sdk.cardreader.PosMemoryCardReader;
import com.pos.sdk.utils.PosByteArray;
import com.pos.sdk.utils.PosUtils;

import java.util.Arrays;
import java.util.Hashtable;

public class DeviceOfWQ implements IDevices
{
	private final static String TAG = "DeviceWQ";
	
	/**
	 * The three stream helpers share this device and are created together in getInstance(); each
	 * wraps one card scheme's APDU sequences.
	 */
	private static CPUCardStreamCN mCpuCN = null;
	private static CPUCardStreamTX mCpuTX = null;
	private static CPUCardStreamZR mCpuZR = null;
	
	/**
	 * Static, so every caller shares the readers that InitDevice fetched; both stay null until
	 * InitDevice runs.
	 */
	static private PosMemoryCardReader mCardReader = null;
	static private PosIccCardReader CPUcardReader = null; 
	
	/**
	 * Holder class: INSTANCE is built the first time getInstance touches DeviceObjectUtil, and the
	 * JVM's class-initialisation lock makes that creation happen once.
	 */
	private static class DeviceObjectUtil
	{
		private static final DeviceOfWQ INSTANCE = new DeviceOfWQ();
	}
	
	private DeviceOfWQ()
	{
	}
	
	public static final DeviceOfWQ getInstance() 
	{
		// If any helper is missing, all three are rebuilt so they always point at the same
		// INSTANCE.
		if(mCpuCN == null || mCpuTX == null || mCpuZR == null)
		{
			mCpuCN = new CPUCardStreamCN(DeviceObjectUtil.INSTANCE);
			mCpuTX = new CPUCardStreamTX(DeviceObjectUtil.INSTANCE);
			mCpuZR = new CPUCardStreamZR(DeviceObjectUtil.INSTANCE);
		}
		
		return DeviceObjectUtil.INSTANCE;
	}

	/**
	 * Must run before the card methods, which use mCardReader and CPUcardReader directly. It
	 * reports failure only when the memory reader is absent; a missing ICC reader is not reflected
	 * in the result.
	 */
	@Override
	public boolean InitDevice(Context ct)
	{
		//1.1 	创建底层接口单元
		boolean status = true;
		ServiceManager.getInstence().init(ct);
		mCardReader = PosCardReaderManager.getDefault(ct).getMemoryCardReader();
		CPUcardReader = PosCardReaderManager.getDefault(ct).getIccCardReader();
        if(mCardReader == null) {
            Log.e(TAG, "Memory cardreader is not support!");
            status = false;
        }		
		return status;
	}
	
	//关闭设备，断开通道
	@Override
	public void CloseDevice()
	{
		//2.1 	关闭读卡单元
        int ret;
        // Closes only the memory-card reader; a zero return is logged as success.
        ret = mCardReader.close();
        Log.d(TAG, "close:: " + ((ret == 0) ? "" : "fail"));
	}
	
	@Override
	public String GetTerminalID() 
	{
		// Keeps the last 12 characters of the serial, e.g. a 16-character SN yields characters 4
		// to 15. If the SN is shorter than 12, substring throws and the catch leaves the full SN
		// already stored in strTerminalID; if getSN returns null, null is returned.
		String strTerminalID = "";
		try 
		{
			strTerminalID = ServiceManager.getInstence().getDeviceinfo().getSN();
			strTerminalID = strTerminalID.substring(strTerminalID.length() - 12);
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}

		return strTerminalID;
	}
	
	@Override
	public String GetTerminalIDEx() 
	{
		// Same lookup as GetTerminalID but returns the serial untrimmed, or "" if the service call
		// throws before assignment.
		String strTerminalID = "";
		try 
		{
			strTerminalID = ServiceManager.getInstence().getDeviceinfo().getSN();
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}

		return strTerminalID;
	}

	@Override
	public boolean CardTesting()
	{
		 // Presence probe only: it opens, detects and closes again on every path, so the reader is
		 // left closed even when a card is found.
		 boolean isHave = false;
		 if(CPUcardReader != null) {
			 int ret;
			 ret = CPUcardReader.open();
			 // One retry: a failed open is followed by close and a second open before giving up.
			 if(ret != 0){
				CPUcardReader.close();
				ret = CPUcardReader.open();
			 }
			 if(ret != 0){
				 CPUcardReader.close();
			 }
			 else{
				 // A nonzero detect means no card; the short sleep comes before closing the
				 // reader.
				 if (CPUcardReader.detect() != 0){
					 try {
						 Thread.sleep(50);
					 } catch (Exception e) {
					 }
					 CPUcardReader.close();
				 }
				 else
				 {
					 CPUcardReader.close();
					 isHave = true;
				 }			
			 }
		 }			
		return isHave;
	}
	/**
	 * at24c64
	 */
	@Override
	public boolean CheckCard24()
	{
		boolean result = false;
		
		//3.2 	执行复位
		PosByteArray rspBuf = new PosByteArray();
        // Opens the memory reader in mode 17 with one close-and-retry, then reads two bytes at
        // offset 0 as a probe. On success the reader stays open for ReadDataOf24Card and
        // WriteDataOf24Card.
        int status = mCardReader.open(17, rspBuf);
        if(status != 0){
            mCardReader.close();
            status = mCardReader.open(17, rspBuf);
        }
        
        if(status != 0)
        {
        }
        else
        {
        	byte[] data = memory_read(mCardReader, null, 0, 2);
        	if(data != null)
        	{
        		result = true;
        	}
        }
		
		return result;
	}

	@Override
	public boolean ReadDataOf24Card(int offset, int len, byte[] dataR)
	{
		boolean result = false;
		
		// Uses the String overload of memory_read, so no zone is passed. dataR must hold at least
		// as many bytes as the reader returns.
		byte[] ret = memory_read(mCardReader, null, offset, len);
		if(ret != null)
		{
			System.arraycopy(ret, 0, dataR, 0, ret.length);
			result = true;
		}
		
		return result;
	}

	@Override
	public boolean WriteDataOf24Card(int offset, int len, byte[] dataW)
	{
		boolean ret = false;
		
		// Only the first len bytes of dataW are sent; dataW shorter than len makes arraycopy
		// throw.
		byte[] wData = new byte[len];
		System.arraycopy(dataW, 0, wData, 0, len);

		int status = mCardReader.write(offset, wData);
		
		if(status == 0)
		{
			ret = true;
		}
		
		return ret;
	}

	
	/**
	 * 442
	 */
	@Override
	public boolean CheckCard442()
	{
		boolean result = false;
		
		PosByteArray rspBuf = new PosByteArray();
        // Opens in mode 7 with one retry; the response buffer holds the card's ATR, which decides
        // whether the card is accepted.
        int status = mCardReader.open(7, rspBuf);
        if(status != 0){
            mCardReader.close();
            status = mCardReader.open(7, rspBuf);
        }
        
        //6.2 	check the card
        if(status != 0)
        {
        }
        else
        {
        	//卡类型判断，通过open是否返回 ATR 来判断卡类型
        	if (rspBuf.buffer != null)
        	{
        		if(Arrays.equals(rspBuf.buffer, new byte[] {}) || Arrays.equals(rspBuf.buffer, new byte[] {}))
        		{
        			result = true;//free to read/write/verify.
        		}
        		else
        		{
        			Log.e(TAG, "not SLE4442 card.");
        		}
        	}
        	else
        	{
        		//ATR为空也允许操作
        		result = true;
        	}
        }
		
		return result;
	}

	@Override
	public boolean ReadDataOf442Card(int offset, int len, byte[] bData)
	{
		boolean result = false;
		
		// Same read path as the 24-series card: an offset read without a zone, into a buffer at
		// least as long as the reply.
		byte[] ret = memory_read(mCardReader, null, offset, len);
		if(ret != null)
		{
			System.arraycopy(ret, 0, bData, 0, ret.length);
			result = true;
		}
		
		return result;
	}

	@Override
	public boolean WriteDataOf442Card(int offset, int len, byte[] bData)
	{
		boolean bRet = false;
		
		byte[] wData = new byte[len];
		System.arraycopy(bData, 0, wData, 0, len);

		int status  = mCardReader.write(offset, wData);
		
		if(status == 0)
		{
			bRet = true;
		}
		
		return bRet;
	}

	@Override
	public boolean ReadCounter(byte[] iData)
	{
		boolean result = false;
		
		PosByteArray rspBuf = new PosByteArray();
		
		// On success the whole response buffer is copied, so iData must be at least
		// rspBuf.buffer.length long.
		int status = mCardReader.pac(rspBuf);
        if(status != 0)
        {
        	
        }
        else
        {
        	System.arraycopy(rspBuf.buffer, 0, iData, 0, rspBuf.buffer.length);
        	result = true;
        }
		
		return result;
	}

	@Override
	public boolean VerifyPSW(int len, byte[] bKey)
	{
		boolean result = false;
		
		// The key array is passed as given; the len argument does not limit what is sent.
		int status = mCardReader.verify(bKey);
		if(status == 0)
		{
			result = true;
		}
		
		return result;
	}

	@Override
	public boolean UpdatePSW(int len, byte[] bKey)
	{
		boolean result = false;
		
		// Like VerifyPSW, sends bKey unchanged and reports only whether the reader returned zero.
		int status = mCardReader.update(bKey);
		if(status == 0)
		{
			result = true;
		}
		
		return result;
	}
	
	/**
	 * at88sc102
	 */
	@Override
	public boolean CheckCard102()
	{
		boolean result = false;
		
		PosByteArray rspBuf = new PosByteArray();
        // Mode 2 matches the card type the 102 read path uses in memory_readEx. After the open,
        // the card is accepted only when the two FZ bytes equal the expected pattern.
        int status = mCardReader.open(2, rspBuf);
        
        if(status != 0){
            mCardReader.close();
            status = mCardReader.open(2, rspBuf);
        }
        
        //7.2 	check the card
        if(status != 0)
        {
        }
        else
        {	
        	// AT88SC102_FZ is an int, so this resolves to the zone overload of memory_read, which
        	// reads through memory_readEx with card type 2.
        	byte[] FZ = memory_read(mCardReader, AT88SC102_FZ, 0, 2);
    		if(FZ != null)
    		{
    			if(Arrays.equals(FZ, new byte[] {}))
    			{
    				result = true;
    			}
    		}    		
        }
		return result;
	}

	@Override
	public boolean ReadDataOf102Card(int zone, int offset, int len, byte[] bData)
	{
		boolean result = true;
		
		// Each zone number maps to a flat image built from several card zones: 0 is FZ 2 + IZ 8 +
		// SC 2 + SCAC 2 + CPZ 8 = 22 bytes, 1 is AZ1 64 + EZ1 6 = 70, 2 is AZ2 64 + EZ2 4 = 68 and
		// 3 is EC2 16 + MTZ 2 = 18. offset and len then cut a slice from that image, e.g. zone 0,
		// offset 2, len 8 returns exactly the IZ bytes.
		if(zone == 0)
        {
               int index = 0;
               byte[] readbuf = new byte[22];
               // The image starts as 0xFF so a part whose read fails still has defined bytes; the
               // copy below still runs, but result is already false.
               Arrays.fill(readbuf, (byte) 0xFF);
               
               byte[] ret = memory_read(mCardReader, AT88SC102_FZ, 0, 2);
               if(ret != null)
               {
                     System.arraycopy(ret, 0, readbuf, index, 2);
               }
               else
               {
                     result = false;
               }
               index += 2;
               ret = memory_read(mCardReader, AT88SC102_IZ, 0, 8);
               if(ret != null)
               {
                     System.arraycopy(ret, 0, readbuf, index, 8);
               }
               else
               {
                     result = false;
               }
               index += 8;
               ret = memory_read(mCardReader, AT88SC102_SC, 0, 2);
               if(ret != null)
               {
                     System.arraycopy(ret, 0, readbuf, index, 2);
               }
               else
               {
                     result = false;
               }
               index += 2;
               ret = memory_read(mCardReader, AT88SC102_SCAC, 0, 2);
               if(ret != null)
               {
                     System.arraycopy(ret, 0, readbuf, index, 2);
               }
               else
               {
                     result = false;
               }
               index += 2;
               ret = memory_read(mCardReader, AT88SC102_CPZ, 0, 8);
               if(ret != null)
               {
                     System.arraycopy(ret, 0, readbuf, index, 8);
               }
               else
               {
                     result = false;
               }
               index += 8;
               
               // offset + len must stay within 22 and bData must hold len bytes, otherwise
               // arraycopy throws.
               System.arraycopy(readbuf, offset, bData, 0, len);
			ConvertHelper.lsbmsb(bData);//只有当read返回的是byte[]时，才需要转
        }
        else if(zone == 1)
        {
               int index = 0;
               // Zone 1 image: AZ1 at bytes 0 to 63, EZ1 at 64 to 69.
               byte[] readbuf = new byte[70];
               Arrays.fill(readbuf, (byte) 0xFF);
               
               byte[] ret = memory_read(mCardReader, AT88SC102_AZ1, 0, 64);
               if(ret != null)
               {
                     System.arraycopy(ret, 0, readbuf, index, 64);
               }
               else
               {
                     result = false;
               }
               index += 64;
               ret = memory_read(mCardReader, AT88SC102_EZ1, 0, 6);
               if(ret != null)
               {
                     System.arraycopy(ret, 0, readbuf, index, 6);
               }
               else
               {
                     result = false;
               }
               index += 6;
               
               System.arraycopy(readbuf, offset, bData, 0, len);
			ConvertHelper.lsbmsb(bData);//只有当read返回的是byte[]时，才需要转
        }
        else if(zone == 2)
        {
               int index = 0;
               // Zone 2 image: AZ2 at bytes 0 to 63, EZ2 at 64 to 67.
               byte[] readbuf = new byte[68];
               Arrays.fill(readbuf, (byte) 0xFF);
               
               byte[] ret = memory_read(mCardReader, AT88SC102_AZ2, 0, 64);
               if(ret != null)
               {
                     System.arraycopy(ret, 0, readbuf, index, 64);
               }
               else
               {
                     result = false;
               }
               index += 64;
               ret = memory_read(mCardReader, AT88SC102_EZ2, 0, 4);
               if(ret != null)
               {
                     System.arraycopy(ret, 0, readbuf, index, 4);
               }
               else
               {
                     result = false;
               }
               index += 4;
               
               System.arraycopy(readbuf, offset, bData, 0, len);
			ConvertHelper.lsbmsb(bData);//只有当read返回的是byte[]时，才需要转
        }
        else if(zone == 3)
        {
               int index = 0;
               // Zone 3 image: EC2 at bytes 0 to 15, MTZ at 16 to 17; WriteDataOf102Card has no
               // branch for this zone, so it can only be read.
               byte[] readbuf = new byte[18];
               Arrays.fill(readbuf, (byte) 0xFF);
               
               byte[] ret = memory_read(mCardReader, AT88SC102_EC2, 0, 16);
               if(ret != null)
               {
                     System.arraycopy(ret, 0, readbuf, index, 16);
               }
               else
               {
                     result = false;
               }
               index += 16;
               ret = memory_read(mCardReader, AT88SC102_MTZ, 0, 2);
               if(ret != null)
               {
                     System.arraycopy(ret, 0, readbuf, index, 2);
               }
               else
               {
                     result = false;
               }
               index += 2;
               
               System.arraycopy(readbuf, offset, bData, 0, len);
			ConvertHelper.lsbmsb(bData);//只有当read返回的是byte[]时，才需要转
        }
        else
        {
        	//ReadDataOf102Card error.
        	result = false;
        }
		
		return result;
	}

	@Override
	public boolean WriteDataOf102Card(int zone, int offset, int len, byte[] bData)
	{
		// Read-modify-write: the full zone image is read through ReadDataOf102Card, bData is laid
		// over it at offset, the same lsbmsb conversion is run on the whole image, and only the
		// writable parts go back to the card. Bytes that fall into parts that are not written back
		// are changed only in the local copy.
		boolean result = false;
		boolean bret;
		
		if(zone == 0)
        {
			byte[] readbuf = new byte[22];
        	// If any part of the image fails to read, nothing is written and false is returned.
        	bret = ReadDataOf102Card(0, 0, 22, readbuf);
        	if(!bret)
        	{
        		//failed.
        	}
        	else
        	{
        		System.arraycopy(bData, 0, readbuf, offset, len);
			ConvertHelper.lsbmsb(readbuf);
        		
        		// The index walks the 22-byte image: FZ at 0 to 1 is skipped, IZ at 2 to 9 is
        		// written, SC and SCAC at 10 to 13 are skipped, and CPZ at 14 to 21 is written.
        		// For example, offset 14 with len 8 replaces only CPZ.
        		int index = 0;
        		index += 2;
        		byte[] tmpdata = new byte[8];
        		System.arraycopy(readbuf, index, tmpdata, 0, tmpdata.length);
        		index += 8;
	        	
	        	// IZ is written before CPZ, so a failed CPZ write leaves IZ already changed on the
	        	// card.
	        	int ret = mCardReader.write(AT88SC102_IZ, 0, tmpdata);
	        	Log.d(TAG, "write::[IZ] " + ((ret == 0) ? "" : "fail"));
	        	if(ret != 0)
	        	{
	        		//memory_write failed.
	        	}
	        	else
	        	{
	        		index += 2;
	        		index += 2;
			
	        		tmpdata = new byte[8];
	        		System.arraycopy(readbuf, index, tmpdata, 0, tmpdata.length);
	        		index += 8;

	        		ret = mCardReader.write(AT88SC102_CPZ, 0, tmpdata);
	        		Log.d(TAG, "write::[CPZ] " + ((ret == 0) ? "" : "fail"));
	        		if(ret != 0)
	        		{
	        			//memory_write failed.
	        		}
	        		else
	        		{
	        			result = true;
	        		}                                    
	        	}
        	}                        	
        }
		 else if(zone == 1)
        {
			byte[] readbuf = new byte[70];
        	bret = ReadDataOf102Card(1, 0, 70, readbuf);
        	if(!bret)
        	{
        		//failed.
        	}
        	else
        	{
        		System.arraycopy(bData, 0, readbuf, offset, len);
			ConvertHelper.lsbmsb(readbuf);
        		
        		int index = 0;
        		byte[] tmpdata = new byte[64];
        		// Only AZ1, bytes 0 to 63, goes back to the card; EZ1 at 64 to 69 is never written
        		// from here.
        		System.arraycopy(readbuf, index, tmpdata, 0, tmpdata.length);
        		index += 64;
        		
        		int ret = mCardReader.write(AT88SC102_AZ1, 0, tmpdata);
        		Log.d(TAG, "write::[AZ1] " + ((ret == 0) ? "" : "fail"));
        		if(ret != 0)
        		{
        			//memory_write failed.
        		}
        		else
        		{
        			index += 6;

        			result = true;
        		}                                          
        	}
        }
        else if(zone == 2)
        {
        	byte[] readbuf = new byte[68];
        	bret = ReadDataOf102Card(2, 0, 68, readbuf);
        	if(!bret)
        	{
        		//failed.
        	}
        	else
        	{
        		System.arraycopy(bData, 0, readbuf, offset, len);
			ConvertHelper.lsbmsb(readbuf);
        		
        		int index = 0;
        		byte[] tmpdata = new byte[64];
        		// Only AZ2, bytes 0 to 63, is written; EZ2 at 64 to 67 stays as read.
        		System.arraycopy(readbuf, index, tmpdata, 0, tmpdata.length);
        		index += 64;
        		
        		int ret = mCardReader.write(AT88SC102_AZ2, 0, tmpdata);
        		Log.d(TAG, "write::[AZ2] " + ((ret == 0) ? "" : "fail"));
        		if(ret != 0)
        		{
        			//memory_write failed.
        		}
        		else
        		{
        			index += 4;

        			result = true;
        		}                                          
        	}
        }
        else
        {
        	//WriteDataOf102Card error.
        }		
		return result;
	}

	@Override
	public boolean Verify102UserKey(int len, byte[] bKey)
	{
		boolean bret = false;
		// Only the first len bytes of bKey are used, converted with lsbmsb in a copy so the
		// caller's array is not changed, then verified with mode 2.
		byte[] buf = new byte[len];
		System.arraycopy(bKey, 0, buf, 0, len);
		ConvertHelper.lsbmsb(buf);
		
        int ret = mCardReader.verify(2, buf);
        Log.d(TAG, "verify pin:: " + ((ret == 0) ? "" : "fail"));
        if(ret == 0)
        {
        	bret = true;
        }
        else
        {
        	
        }	
		return bret;
	}

	@Override
	public boolean Update102UserKey(int len, byte[] bKey)
	{
		boolean bret = false;
		// Same copy and conversion as Verify102UserKey, but the reader is asked to replace the
		// key.
		byte[] buf = new byte[len];
		System.arraycopy(bKey, 0, buf, 0, len);
		ConvertHelper.lsbmsb(buf);
		
        int ret = mCardReader.update(2, buf);
        Log.d(TAG, "update pin:: " + ((ret == 0) ? "" : "fail"));
        if(ret == 0)
        {
        	bret = true;
        }
        else
        {
        	
        }	
		return bret;
	}

	@Override
	public boolean GetEzKey(int zone, int len, byte[] bKey)
	{
		boolean bret = false;
		
		//102测试卡9个区域中没有EZ密钥

		Arrays.fill(bKey, (byte) 0xFF);
		bret = true;
		
		return bret;
	}

	@Override
	public boolean Verify102EzKey(int zone, int len, byte[] bKey)
	{
		boolean bret = true;
		
		
		return bret;
	}

	@Override
	public boolean EarseEzData(int zone, int offset, int len)
	{
		boolean bret = true;
		
		
		return bret;
	}
		
	
	/***
	 * at88sc1608
	 */
	@Override
	public boolean CheckCard1608()
	{
		boolean result = false;
		
		PosByteArray rspBuf = new PosByteArray();
        // Mode 5 matches the 1608 card type used in memory_read1608. Unlike the other checks, a
        // second failed open returns false at once.
        int ret = mCardReader.open(5, rspBuf);
        Log.d(TAG, "open:: " + ((ret == 0) ? "ok, RESP= " + PosUtils.bytesToHexString(rspBuf.buffer) : "fail" + String.format("", ret)));
        if (ret != 0) {
            mCardReader.close();
            ret = mCardReader.open(5, rspBuf);
            Log.d(TAG, "open again:: " + ((ret == 0) ? "ok, RESP= " + PosUtils.bytesToHexString(rspBuf.buffer) : "fail" + String.format("", ret)));
            if (ret != 0) {
                return false;
            }
        }
		// A null response or one equal to the accepted pattern counts as a 1608 card; any other
		// response is rejected.
		if (rspBuf.buffer == null || Arrays.equals(rspBuf.buffer, new byte[] {}))
		{
			result = true;
		}
		else
		{
			Log.e(TAG, "not 1608 card.");
		}
		
		return result;
	}

	
	@Override
	public boolean ReadDataOf1608Card(int zone, int offset, int len, byte[] bData)
	{
		boolean result = false;
		
		// Reads through memory_readEx with card type 5, so zone is one of the AT88SC1608 values (0
		// to 7 for user zones, 8 for the configuration zone).
		byte[] ret = memory_read1608(mCardReader, zone, offset, len);
		if(ret != null)
		{
			System.arraycopy(ret, 0, bData, 0, ret.length);
			result = true;
		}	
		return result;
	}

	@Override
	public boolean WriteDataOf1608Card(int zone, int offset, int len, byte[] bData)
	{
		byte[] wbuf = new byte[len];
		boolean ret = false;
		
		System.arraycopy(bData, 0, wbuf, 0, len);
		
        // The zone-aware write is called with its two middle arguments fixed at 0. The log shows
        // an inclusive range, e.g. offset 16 with len 4 logs 16~19.
        int status = mCardReader.write(zone, offset, 0, 0, wbuf);
       
        Log.d(TAG, "write[user" + zone + "]::" + "(" + offset + "~" + (offset+len-1) + ") " + ((status == 0) ? "" : "fail"));

        if(status != 0){
        	ret = false;
        }
        else
        {
        	ret = true;
        }
		return ret;
	}

	@Override
	public boolean Verify1608ReadKey(int zone, int len, byte[] bKey)
	{
		boolean bret = false;
		
		// The second argument selects the key kind: 1 here for the read key, 0 in
		// Verify1608WriteKey for the write key; len is not passed on.
		int ret = mCardReader.verify(zone, 1, 0, bKey);
        Log.d(TAG, "verify read pin[user" + zone + "]:: " + ((ret == 0) ? "" : "fail"));
        
        bret = (ret == 0);
		return bret;
	}

	@Override
	public boolean Verify1608WriteKey(int zone, int len, byte[] bKey)
	{
		boolean bret = false;
		
		int ret = mCardReader.verify(zone, 0, 0, bKey);
        Log.d(TAG, "verify write pin[user" + zone + "]:: " + ((ret == 0) ? "" : "fail"));
        
        bret = (ret == 0);
		return bret;
	}
	
	@Override
	public boolean Get1608ConfigZoneData(int offset, int len, byte[] data_buffer) 
	{
		boolean result = false;
		
		// Same as ReadDataOf1608Card with the zone fixed to AT88SC1608_CZ (8).
		byte[] ret = memory_read1608(mCardReader, AT88SC1608_CZ, offset, len);
		if(ret != null)
		{
			System.arraycopy(ret, 0, data_buffer, 0, ret.length);//数据需要同步到data[]
			result = true;
		}
		
		return result;
	}
	
	

	@Override
	public boolean CheckCardCPU() 
	{
		// Runs open (with one retry), detect, reset and then getCardReaderInfo. Each failure
		// closes the reader and returns false. Only a card whose mCardType is 0 returns true, and
		// that is the only path that leaves the ICC reader open for ResetCPUCard and SendApdu.
		boolean status = false;
		
		if(CPUcardReader!= null) {
			int ret = 0;
			ret = CPUcardReader.open();	
			if(ret != 0){
				CPUcardReader.close();
				ret = CPUcardReader.open();
			}
			if(ret != 0){
				CPUcardReader.close();
			}
			else{
				if (CPUcardReader.detect() != 0){
					CPUcardReader.close();
				}
				else{
					if (CPUcardReader.reset() != 0){
						CPUcardReader.close();
					}
					else
					{
						PosCardReaderInfo info = CPUcardReader.getCardReaderInfo();
						if(info == null)
						{
							CPUcardReader.close();
						}
						else
						{
							Log.d(TAG, "   info.mAttribute=" + PosUtils.bytesToHexString(info.mAttribute));		
							Log.d(TAG, "   info.mCardChannel=" +info.mCardChannel);
							Log.d(TAG, "   info.mCardType=" +info.mCardType);
							Log.d(TAG, "   info.mCategory=" + info.mCategory );
							Log.d(TAG, "   info.mSerialNum=" + PosUtils.bytesToHexString(info.mSerialNum));	
							
							if(info.mCardType == 0) {									
								status = true;		
							} 							
							else {
								CPUcardReader.close();										
							}									
						}							
					}			
				}					
			}
		}
		
		return status;
	}

	@Override
	public String ResetCPUCard(Handler mhWnd) {
		//复位CPU卡后可以部分判别卡类型，进行部分操作。当更换CPU卡时，也需要先open、reset一下。
		//Reset Card,init offline charge
		String cardATR =""; 
		try 
		{
			// Assumes CheckCardCPU has left the reader open; returns the ATR as hex, or "" if the
			// reset fails, info is null or anything throws.
			int ret = CPUcardReader.reset();
			if (ret == 0) 
			{
				PosCardReaderInfo info = CPUcardReader.getCardReaderInfo();
				if (info != null ) 
				{
					cardATR = Hex.toHexFromBytes(info.mAttribute);
				}
			}
		} 
		catch (Exception e) 	
		{
			e.printStackTrace();
		}	
		
		return cardATR;
	}

	@Override
	public String SendApdu(String apdu,int waitTime, boolean isUnvarnishedSend)
	{
		// Delegates to wqSendApdu, which does not use waitTime or the send flag.
		return wqSendApdu(apdu, waitTime, isUnvarnishedSend);
	}

	@Override
	public Hashtable<String, String> ReadCPUCardInfo(Handler mhWnd)
	{
		Hashtable<String, String> mapReadCardData = null;
		
		try
		{
			// Each CPU business call below delegates to a stream helper and, on CardException,
			// posts an error code to mhWnd instead of throwing. The fallback return is null,
			// false, 0 or 999 depending on the method.
			mapReadCardData = mCpuZR.ReadCPUCardInfo();
		} catch (CardException e) 
		{
			EnumECode.postMessageToWnd(mhWnd, EnumECode.setUNDDesc(e.getMessage()));
		}
		
		return mapReadCardData;
	}

	@Override
	public String InitWriteCPUCardGas(Handler mhWnd, int GASNum, String TerminalID) 
	{
		int nGasCount = Integer.valueOf(GASNum);
		String mWriteInfo = null;

		try
		{
			mWriteInfo = mCpuZR.InitWriteCPUCardGas(nGasCount, TerminalID);
		}
		catch (CardException e) 
		{
			EnumECode.postMessageToWnd(mhWnd, EnumECode.setUNDDesc(e.getMessage()));
		}
		
		return mWriteInfo;
	}	

	@Override
	public int WriteCPUCardGas(Handler mhWnd, String mDateMac2, String mWriteCardKey, String mNewGasRandom)
	{
		// 999 is returned only when WriteCPUCardGas throws; otherwise the helper's own code comes
		// back.
		int nRtnWriteCode = 999;
		try 
		{
			nRtnWriteCode = mCpuZR.WriteCPUCardGas(mDateMac2, mWriteCardKey, mNewGasRandom);
		} 
		catch (CardException e) 
		{
			EnumECode.postMessageToWnd(mhWnd, EnumECode.ECHG_CPU_WRITE_EXCEPTION);
		}
		
		return nRtnWriteCode;
	}

	@Override
	public boolean WriteCPUCommonFile(Handler mhWnd, int offset, String data, String WriteCardKey) 
	{
		boolean bCommonRtn = false;
		try 
		{
			mCpuZR.WriteCommonFile(offset, data, WriteCardKey);
			bCommonRtn = true;
		} 
		catch (CardException e)
		{
			EnumECode.postMessageToWnd(mhWnd, EnumECode.EISS_CPU_NOTWRITE15);			
		}
		
		return bCommonRtn;
	}
	
	@Override
	public boolean GetCDNAndRandom(Handler mhWnd, String[] strCSN) 
	{
		boolean bCDNRtn = false;
		try 
		{
			String mCsnRandom = mCpuZR.getCDNAndRandom();
			strCSN[0] = mCsnRandom;
			bCDNRtn = true;
		} 
		catch (CardException e) 
		{
			EnumECode.postMessageToWnd(mhWnd, EnumECode.EISS_CPU_CSN);
		}
		
		return bCDNRtn;
	}
	
	@Override
	public boolean WriteCPU0AFile(Handler mhWnd, int offset, String data, String WriteCardKey) 
	{
		boolean b0ARtn = false;
		try 
		{
			mCpuZR.Write0AFile(offset, data, WriteCardKey);
			b0ARtn = true;
		} 
		catch (CardException e) 
		{
			EnumECode.postMessageToWnd(mhWnd, EnumECode.EISS_CPU_WRITE0A);			
		}
		
		return b0ARtn;
	}

	@Override
	public int GetBalance(Handler mhWnd)
	{
		int nBalance = 0;
		try 
		{
			// Integer division drops the remainder, e.g. 12345 becomes 123; on exception the
			// result stays 0, with the error posted to mhWnd.
			nBalance = mCpuZR.getBalance() / 100;
		} 
		catch (CardException e) 
		{
			EnumECode.postMessageToWnd(mhWnd, EnumECode.ECHG_CPU_WRITE_CORRECT_ERR);
		}
		
		return nBalance;
	}

	@Override
	public String GetPayRandom(Handler mhWnd) 
	{
		String strRandom = "";
		try 
		{
			strRandom = mCpuZR.getPayRandom();
		} catch (CardException e)
		{
			EnumECode.postMessageToWnd(mhWnd, EnumECode.ECHG_CPU_WRITE_CORRECT_ERR);
		}
		
		return strRandom;
	}

	@Override
	public Hashtable<String, String> CNQLReadCardInfo(Handler mhWnd) 
	{
		Hashtable<String, String> mapReadCardData = null;
		
		try
		{
			// The CN helper serves the CNQL and CNJE calls, while the TX helper below serves the
			// TXQL and TXJE calls.
			mapReadCardData = mCpuCN.cnqlReadCardInfo();
		} 
		catch (CardException e) 
		{
			EnumECode.postMessageToWnd(mhWnd, EnumECode.setUNDDesc(e.getMessage()));
		}
		
		return mapReadCardData;
	}

	@Override
	public boolean CNQLWriteCardInfo(Handler mhWnd, String DAMK, String AuthKey, String buyAmount) 
	{
	boolean bWriteRtn = false;
	
		try
		{
			mCpuCN.cnqlWriteCardInfo(DAMK, AuthKey, buyAmount);
			bWriteRtn = true;
		} 
		catch (CardException e) 
		{
			EnumECode.postMessageToWnd(mhWnd, EnumECode.setUNDDesc(e.getMessage()));
		}

		return bWriteRtn;
	}

	@Override
	public Hashtable<String, String> CNJEReadCardInfo(Handler mhWnd) 
	{
		Hashtable<String, String> mapReadCardData = null;
		
		try
		{
			mapReadCardData = mCpuCN.cnjeReadCardInfo();
		} 
		catch (CardException e) 
		{
			EnumECode.postMessageToWnd(mhWnd, EnumECode.setUNDDesc(e.getMessage()));
		}
		
		return mapReadCardData;
	}

	@Override
	public boolean CNJEWriteCardInfo(Handler mhWnd, int amount, String terminalID, String DAMK, String loadKey, String tradeDate, String tradeTime) 
	{
		boolean bWriteRtn = false;
		try 
		{
			mCpuCN.cnjeWriteCardInfo(amount, terminalID, DAMK, loadKey, tradeDate, tradeTime);
			bWriteRtn = true;
		} 
		catch (CardException e) 
		{
			EnumECode.postMessageToWnd(mhWnd, EnumECode.setUNDDesc(e.getMessage()));
		}
		
		return bWriteRtn;
	}
	
	@Override
	public Hashtable<String, String> TXQLReadCardInfo(Handler mhWnd) 
	{
		Hashtable<String, String> mapReadCardData = null;
		
		try 
		{
			mapReadCardData = mCpuTX.txqlReadCardInfo();
		} 
		catch (CardException e)
		{
			EnumECode.postMessageToWnd(mhWnd, EnumECode.setUNDDesc(e.getMessage()));
		}
		
		return mapReadCardData;
	}

	@Override
	public boolean TXQLWriteCardInfo(Handler mhWnd, int amount, String terminalID, String DAMK, String loadKey, String tradeDate, String tradeTime) 
	{
		boolean bWriteRtn = false;
		
		try {
			mCpuTX.txqlWriteCardInfo(amount, terminalID, DAMK, loadKey, tradeDate, tradeTime);
			bWriteRtn = true;
		} 
		catch (CardException e) 
		{
			EnumECode.postMessageToWnd(mhWnd, EnumECode.setUNDDesc(e.getMessage()));
		}
		
		return bWriteRtn;
	}

	@Override
	public Hashtable<String, String> TXJEReadCardInfo(Handler mhWnd)
	{
		Hashtable<String, String> mapReadCardData = null;
		
		try 
		{
			mapReadCardData = mCpuTX.txjeReadCardInfo();
		} 
		catch (CardException e) 
		{
			EnumECode.postMessageToWnd(mhWnd, EnumECode.setUNDDesc(e.getMessage()));
		}
		
		return mapReadCardData;
	}

	@Override
	public boolean TXJEWriteCardInfo(Handler mhWnd, int amount, String terminalID, String DAMK, String loadKey, String tradeDate, String tradeTime) 
	{
		boolean bWriteRtn = false;
		
		try 
		{
			mCpuTX.txjeWriteCardInfo(amount, terminalID, DAMK, loadKey, tradeDate, tradeTime);
			bWriteRtn = true;
		} 
		catch (CardException e) 
		{
			EnumECode.postMessageToWnd(mhWnd, EnumECode.setUNDDesc(e.getMessage()));
		}
		
		return bWriteRtn;
	}
	
	
	////////////////////////////////////////////////////////////////////////////////////////////////////
	//finding card, returns the result of resetCard (-1 if the RF register can't be set)
	////////////////////////////////////////////////////////////////////////////////////////////////////
	static int nRtn = -1;
	public static synchronized int startFindingCard(int timeout)
	{
		try 
		{
			// Failing to set the RF register aborts with -1 before the card is touched.
			ServiceManager.getInstence().getCard().setRFRegister(0x80, 0);
		} 
		catch (Exception e1) 
		{
			e1.printStackTrace();
			return -1;
		}
		
		try 
		{
			// The order matters: select the CPU slot, power the card off, open and detect, then
			// reset to power it on again.
			ServiceManager.getInstence().getCard().selectCpu();
			ServiceManager.getInstence().getCard().removeCard();//强制对卡断电
			ServiceManager.getInstence().getCard().openCPUAndDetect(0, null); 
			//  先执行select卡切换操作，再执行open打开卡，再执行resetCard上电复位
			try 
			{
				PosCardInfo posCardInfo = new PosCardInfo();
				nRtn = ServiceManager.getInstence().getCard().resetCard();
				
				// The card info is fetched into a local object that is then discarded; only the
				// reset result is returned.
				ServiceManager.getInstence().getCard().getCardInfo(0, posCardInfo);
			} 
			catch (Exception e )
			{
				// 复位异常
				e.printStackTrace();
			}
		}
		catch (Exception e1)
		{
			e1.printStackTrace();
		}
		
		return (nRtn);
	}
	
	
	
	/**
	 * The hex command is converted to bytes and sent on CPUcardReader. A nonzero reader result
	 * gives null. Otherwise the reply is the data hex followed by the status-word hex, or the
	 * status word alone when there is no data, and null when both are empty. For example, two data
	 * bytes plus status 90 00 give 8 hex characters ending in "9000".
	 */
	public String wqSendApdu(String apdu, int waitTime, boolean isUnvarnishedend)
	{
		String rapdu = null;
		
		PosByteArray rspBuf = new PosByteArray();
        PosByteArray swBuf = new PosByteArray();
    
		int ret = CPUcardReader.transmitApdu(PosUtils.hexStringToBytes(apdu), rspBuf, swBuf);
		if (ret != 0) {
			rapdu = null;
		} else {
			if((rspBuf != null) && (rspBuf.len > 0) && (swBuf != null) && (swBuf.len > 0))
				rapdu = PosUtils.bytesToHexString(rspBuf.buffer) + PosUtils.bytesToHexString(swBuf.buffer);
			else if((swBuf != null) && (swBuf.len > 0))
				rapdu = PosUtils.bytesToHexString(swBuf.buffer);
		}
		
		return rapdu;
	}
	
			
	/**
	 * Plain offset read with no zone. The comment argument only labels the log line, and the
	 * logged range is inclusive, e.g. offset 0 and length 2 logs 0~1.
	 */
	byte[] memory_read(PosMemoryCardReader cardReader, String comment, int offset, int length) {
		PosByteArray rspBuf = new PosByteArray();
		byte[] buf = null;
		
		int ret = cardReader.read(offset, length, rspBuf);
		if (ret != 0) {
			Log.e(TAG, "read::" + ((comment == null) ? "" : "[" + comment + "]") + "" + "[" + offset
					+ "~" + (offset + length - 1) + "]" + " failed, rc=" + String.format("", ret));
			buf = null;
		} else {
			Log.d(TAG, "read::" + ((comment == null) ? "" : "[" + comment + "]") + "" + "[" + offset
					+ "~" + (offset + length - 1) + "] "
					+ PosUtils.bytesToHexString(rspBuf.buffer));
			buf = rspBuf.buffer;
		}
		return buf;
	}
	
	/**
	 * Zone overload fixed to card type 2; because it takes an int, calls that pass an AT88SC102
	 * constant land here and not in the String overload.
	 */
	byte[] memory_read(PosMemoryCardReader cardReader, int zone, int offset, int length) {
		return memory_readEx(cardReader, 2, zone, offset, length);
	}
	
	byte[] memory_read1608(PosMemoryCardReader cardReader, int zone, int offset, int length) {
		return memory_readEx(cardReader, 5, zone, offset, length);
	}
	
	
	// cardtype 2: AT88SC102, 5: AT88SC1608
	byte[] memory_readEx(PosMemoryCardReader cardReader, int cardtype, int zone, int offset, int length) {
		PosByteArray rspBuf = new PosByteArray();
		byte[] buf = null;
		String zoneName = null;
		
		// The card type only picks which switch gives the log label, which matters because both
		// constant sets reuse the numbers 0 to 8. A zone with no matching case leaves zoneName
		// null, so the log omits the bracket.
		if(cardtype == 2)
		{
			switch(zone)
			{
			case AT88SC102_FZ:
				zoneName = "";
				break;
			case AT88SC102_IZ:
				zoneName = "";
				break;
			case AT88SC102_SC:
				zoneName = "";
				break;
			case AT88SC102_SCAC:
				zoneName = "SCAC";
				break;
			case AT88SC102_CPZ:
				zoneName = "";
				break;
			case AT88SC102_AZ1:
				zoneName = "";
				break;
			case AT88SC102_EZ1:
				zoneName = "";
				break;
			case AT88SC102_AZ2:
				zoneName = "";
				break;
			case AT88SC102_EZ2:
				zoneName = "";
				break;
			case AT88SC102_EC2:
				zoneName = "";
				break;
			case AT88SC102_MTZ:
				zoneName = "";
				break;
			}
		}
		else if(cardtype == 5)
		{
			switch(zone)
			{
			case AT88SC1608_USER0:
				zoneName = "USER0";
				break;
			case AT88SC1608_USER1:
				zoneName = "USER1";
				break;
			case AT88SC1608_USER2:
				zoneName = "USER2";
				break;
			case AT88SC1608_USER3:
				zoneName = "USER3";
				break;
			case AT88SC1608_USER4:
				zoneName = "USER4";
				break;
			case AT88SC1608_USER5:
				zoneName = "USER5";
				break;
			case AT88SC1608_USER6:
				zoneName = "USER6";
				break;
			case AT88SC1608_USER7:
				zoneName = "USER7";
				break;
			case AT88SC1608_CZ:
				zoneName = "";
				break;
			}
		}
		
		// Unlike the String overload, this read passes the zone to the reader.
		int ret = cardReader.read(zone, offset, length, rspBuf);
		if (ret != 0) {
			Log.e(TAG, "read::" + ((zoneName == null) ? "" : "[" + zoneName + "]") + "" + "[" + offset
					+ "~" + (offset+length-1) + "]" + " failed, rc=" + String.format("", ret));
			buf = null;
		} else {
			Log.d(TAG, "read::" + ((zoneName == null) ? "" : "[" + zoneName + "]") + "" + "[" + offset
					+ "~" + (offset + length - 1) + "] "
					+ PosUtils.bytesToHexString(rspBuf.buffer));
			buf = rspBuf.buffer;
		}
		return buf;
	}
	/**
	 * These are instance final ints with constant initialisers, which makes them constant
	 * expressions and lets them serve as the switch case labels above.
	 */
	final int AT88SC102_FZ = 0;
	final int AT88SC102_IZ = 1;
	final int AT88SC102_SC = 2;
	final int AT88SC102_SCAC = 3;
	final int AT88SC102_CPZ = 4;
	final int AT88SC102_AZ1 = 5;
	final int AT88SC102_EZ1 = 6;
	final int AT88SC102_AZ2 = 7;
	final int AT88SC102_EZ2 = 8;
	final int AT88SC102_EC2 = 9;
	final int AT88SC102_MTZ = 10;	
	
	/**
	 * The 1608 zones reuse values 0 to 8 and are told apart from the 102 zones only by the card
	 * type passed to memory_readEx.
	 */
	final int AT88SC1608_USER0 = 0;
	final int AT88SC1608_USER1 = 1;
	final int AT88SC1608_USER2 = 2;
	final int AT88SC1608_USER3 = 3;
	final int AT88SC1608_USER4 = 4;
	final int AT88SC1608_USER5 = 5;
	final int AT88SC1608_USER6 = 6;
	final int AT88SC1608_USER7 = 7;
	final int AT88SC1608_CZ = 8;

	@Override
	public int getCPUCardFactory()
	{
		// Sends up to four select commands in turn and returns the 1-based position of the first
		// that SelectCardOK accepts, or 0 if none does. For example, a card that rejects the first
		// two and accepts the third gives 3.
		int rn = 0;
		String re = wqSendApdu("", 3000, false);
		if(SelectCardOK(re)) {
			rn = 1;
		}
		else
		{
			re = wqSendApdu("", 3000, false);
			if(SelectCardOK(re)) {
				rn = 2;
			}
			else
			{
				re = wqSendApdu("", 3000, false);
				if(SelectCardOK(re)) {
					rn = 3;
				}
				else
				{
					re = wqSendApdu("", 3000, false);
					if(SelectCardOK(re)) {
						rn = 4;
					}
				}
			}
		}
		
		return rn;
	}
	 
	private boolean SelectCardOK(String re)
	{
		boolean ret = false;
		
		// Null, empty or shorter-than-4 replies fail. Otherwise the last four hex characters must
		// be "9000", the ISO 7816 success status word, so data in front of it does not matter.
		if(!(re == null || re.equals("") || re.length() < 4)) {
			if(re.substring(re.length() - 4).equals("9000")) {
				ret = true;
			}
		}
		
		return ret;
	} 
}
