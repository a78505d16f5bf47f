/*
 * Static wrappers share one At24c instance to open and close the AT24C card channel, read, write
 * and check the card type. Open, close and write turn any positive result into 0 and keep zero or
 * negative codes, so 0 means success; read and checkType return the driver's value unchanged.
 */
package com.lantafen.BaseHTXX;

import android.util.Log;

import cn.com.lornelix.At24c;

/**   
 * <br>类说明			: AT24C核心API<br>                 
 */
public class AT24C_Api {

    private static final String TAG = "AT24CApi";
	public static final int AT24C01=1;
	public static final int AT24C02=2;
	public static final int AT24C04=3;
	public static final int AT24C08=4;
	public static final int AT24C16=5;
	public static final int AT24C64=6;
	
    /**
     * Created at class load and shared by all methods; only open_Api recreates it when null.
     */
    static At24c mAt24c = new At24c();

	/**
	 * 打开AT24C卡通道				
	 *
	 */
	public static int open_Api(){
		int result=0;
		if (mAt24c==null) {
			mAt24c = new At24c();
		}
        Log.i(TAG,TAG + " >>> open ");
        result = mAt24c.open();
		if (result>0) {
			result=0;
		}
        return result;
	}
	
	/**
	 * 关闭AT24C卡通道				
	 * 
	 */
	public static int close_Api() {
		 int result=0;
        Log.i(TAG,TAG + " >>> close ");
        result = mAt24c.close();
		if (result>0) {
			result=0;
		}
        return result;
	}
	
	/**
	 * 读数据
	 * @param addr
	 * @param data
	 * @param dataLen
	 * @return
	 */
	public static int read_Api(int addr,byte[] data,int dataLen) {
		// Unlike write_Api, a positive result is passed through here rather than folded into 0.
		return mAt24c.read(addr, data, dataLen);
	}

	/**
	 * 写数据
	 * @param addr
	 * @param data
	 * @param dataLen
	 * @return
	 */
	public static int write_Api(int addr,byte[] data,int dataLen) {
		 int result=0;
		 result = mAt24c.write(addr, data, dataLen);
		 if (result>0) {
			 result=0;
		 }
		 return result;
	}
	
	
	/**
	 * 检查类型
	 * @return
	 */
	public static int checkType_Api() {
		Log.i(TAG,TAG + " >>> checkType ");
        return mAt24c.checkType();
    }
 }
