/*
 * Collects one text-box entry on the terminal screen and asks again until the entry passes a
 * length or format check. Both overloads follow the same steps: check the arguments, pick a box
 * style from the Mode bits, draw the box with LcdApi, then wait on KeyApi. After that they read
 * the typed value from AppContext.EventCall and store it in OutBuf as a length byte, the bytes and
 * a zero.
 */
package com.melmerio.trans.api;

import com.melmerio.trans.api.constants.Config;
import com.melmerio.utils.ByteUtils;
import com.melmerio.utils.CommonConvert;
import com.melmerio.utils.Log;

public class InputApi {
	


	
	/**
	 * Returns 1 on bad arguments, any key code other than 125 unchanged, or 125 once an entry is
	 * accepted. OutBuf is written on every attempt, including entries that are rejected and
	 * redrawn.
	 */
	public static int  GetScanfEx_Api(int Mode,int Min,int Max,byte[]OutBuf,
			int TimeOut,int HowRow,int HowCol, int HowStr,int DefMode, boolean lineFlag){
		// OutBuf needs Max+2 bytes: one length byte, up to Max data bytes and a trailing zero.
		if ((HowRow > HowCol) || (Min > Max) || (OutBuf.length < Max + 2)){
			return 1;
		}
		
		// These checks run in order, so later bits win: Mode 0xC8 sets DefMode to 8, then to 128,
		// and ends at 64.
		if ( (Mode & 0x08) > 0 ){
			DefMode = 8;
		}
		if ((Mode & 0x80) > 0 ){
			DefMode = 128;
		}
		if ((Mode & 0x40) > 0 ){
			DefMode = 64;
		}
		
		
		if (Mode == 0){
			return KeyApi.WaitKey_Api(TimeOut);
		}
		while(true){
			if (HowRow < 0){
				HowRow = 0;
			}
			if (DefMode == 1) {
				Log.writeLog("=============DrawRect_Api==============");
				LcdApi.DrawRect_Api(HowRow,0, 300,Config.textBoxHeight, Max, Min , Config.NUMBER_STYLE,8, lineFlag);
			}else if (DefMode == 128) {
				LcdApi.DrawRect_Api(HowRow,0, 300,Config.textBoxHeight, Max, Min , Config.PASS_STYLE,8, lineFlag);
			}else if (DefMode == 8) {
				LcdApi.DrawRect_Api(HowRow,0, 300,Config.textBoxHeight, Max, Min , Config.TEXT_STYLE,8, lineFlag);
			} else if( DefMode == Config.IP_STYLE){
				LcdApi.DrawRect_Api(HowRow,0, 320,Config.textBoxHeight, Max, Min , Config.IP_STYLE,8, lineFlag);
			}else if (DefMode == Config.AMT_STYLE || DefMode == 64) {
				LcdApi.DrawRect_Api(HowRow,0, 320,Config.textBoxHeight, Max, Min ,Config.AMT_STYLE,8, lineFlag);
			}
			
			// Only 125 leads on to reading the box; any other code ends the call and is returned
			// as is.
			int ret = KeyApi.WaitKey_Api(TimeOut);
			
		
			if(ret != 125){
				return ret;
			}
			String Input = AppContext.EventCall.getLastTextBoxValue();
			int strLen = Input.length();
			byte[] EditBuf = CommonConvert.StringToBytes(Input);
			
			/* 成功, 保存长度 */
			int EditLen = ByteUtils.strlen(EditBuf);
			OutBuf[0] = (byte)EditLen;
			ByteUtils.memcpy(OutBuf,1, EditBuf, 0, EditLen);
			OutBuf[EditLen+1] = 0;
			
			// With bit 0x8000 set, the byte length is checked. When Min is 0, an empty entry
			// passes but 1 to 3 bytes redraw the box. For example, Min 0 and input "12" give
			// EditLen 2 and a redraw.
			if ( (Mode & 0x8000) > 0){
				if (Min == 0){
					if ((EditLen < 4) && (EditLen != 0)){
						continue;
					}
				}
				if ((EditLen > Max) || (EditLen < Min)){
					continue;
				}
				
			}else if(Mode == Config.IP_STYLE){
				// Here the whole Mode must equal IP_STYLE, and only the part count is checked, not
				// the length. "1.2.3." splits into 3 parts because String.split drops the trailing
				// empty part, so it redraws.
				String[]ss = Input.split("\\.");
				if(ss.length < 4){
					//续写
					continue;
				}
				break;
			}else{
				/* 有效, 判断长度范围 */
				if ((strLen < Min) || (strLen > Max)){
					// Other modes compare the String's character count, not EditLen, against
					// Min..Max.
					continue;
				}
			}
			break;
		}
		return 125;
	}
	
	
	public static int  GetScanfEx_Api(int Mode,int Min,int Max,byte[]OutBuf,
			int TimeOut,int HowRow,int HowCol, int HowStr,int DefMode){
		if ((HowRow > HowCol) || (Min > Max) || (OutBuf.length < Max + 2)){
			return 1;
		}
		
		if ( (Mode & 0x08) > 0 ){
			DefMode = 8;
		}
		if ((Mode & 0x80) > 0 ){
			DefMode = 128;
		}
		if ((Mode & 0x40) > 0 ){
			DefMode = 64;
		}
		
		
		if (Mode == 0){
			return KeyApi.WaitKey_Api(TimeOut);
		}
		while(true){
			// Unlike the other overload, rows above 3 are also reset to 0, and lineFlag is fixed
			// to false below.
			if ((HowRow > 3) || (HowRow < 0)){
				HowRow = 0;
			}
			if (DefMode == 1) {
				LcdApi.DrawRect_Api(HowRow,0, 300,Config.textBoxHeight, Max, Min , Config.NUMBER_STYLE,8, false);
			}else if (DefMode == 128) {
				LcdApi.DrawRect_Api(HowRow,0, 300,Config.textBoxHeight, Max, Min , Config.PASS_STYLE,8, false);
			}else if (DefMode == 8) {
				LcdApi.DrawRect_Api(HowRow,0, 300,Config.textBoxHeight, Max, Min , Config.TEXT_STYLE,8, false);
			} else if( DefMode == Config.IP_STYLE){
				LcdApi.DrawRect_Api(HowRow,0, 320,Config.textBoxHeight, Max, Min , Config.IP_STYLE,8, false);
			}else if (DefMode == Config.AMT_STYLE || DefMode == 64) {
				LcdApi.DrawRect_Api(HowRow,0, 320,Config.textBoxHeight, Max, Min ,Config.AMT_STYLE,8, false);
			}
			
			int ret = KeyApi.WaitKey_Api(TimeOut);
			
		
			if(ret != 125){
				return ret;
			}
			String Input = AppContext.EventCall.getLastTextBoxValue();
			byte[] EditBuf = CommonConvert.StringToBytes(Input);
			int strLen = Input.length();
			/* 成功, 保存长度 */
			int EditLen = ByteUtils.strlen(EditBuf);
			OutBuf[0] = (byte)EditLen;
			ByteUtils.memcpy(OutBuf,1, EditBuf, 0, EditLen);
			OutBuf[EditLen+1] = 0;
			
			if ( (Mode & 0x8000) > 0){
				if (Min == 0){
					if ((EditLen < 4) && (EditLen != 0)){
						continue;
					}
				}
				if ((EditLen > Max) || (EditLen < Min)){
					continue;
				}
				
			}else if(Mode == Config.IP_STYLE){
				String[]ss = Input.split("\\.");
				if(ss.length < 4){
					//续写
					continue;
				}
				break;
			}else{
				/* 有效, 判断长度范围 */
				if ((strLen < Min) || (strLen > Max)){
					continue;
				}
			}
			break;
		}
		return 125;
	}
	
	
}
