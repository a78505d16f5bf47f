/*
 * Static helpers that copy serialized map extras from an Intent into TWDataInfo objects, and that
 * throttle repeated clicks.
 */
package com.tw.ixlaren.util;

import android.content.Intent;

import com.tw.ixlaren.data.TWDataInfo;

import java.util.ArrayList;
import java.util.HashMap;

public class TwUtil
{
	private static long lastClickTime;	//跟防止点击过快有关
	
	/**
	 * Copies each map into a new TWDataInfo, then clears the source maps and the list, so the
	 * extra is empty afterwards. Returns null when the key is absent.
	 */
	public static ArrayList<TWDataInfo> getTWArrayData(Intent intent, String strKey){
		ArrayList<HashMap<String, Object>> hm1;
		hm1 = (ArrayList<HashMap<String, Object>>)intent.getSerializableExtra(strKey);
		ArrayList<TWDataInfo> hm2 = null;
		if(hm1 != null){
			hm2 = new ArrayList<TWDataInfo>();
			for(int i = 0; i < hm1.size(); i++){
				TWDataInfo datainfo = new TWDataInfo();
				HashMap<String, Object> obj = hm1.get(i);
				datainfo.putAll(obj);
				hm2.add(datainfo);
				obj.clear();
			}
			
			hm1.clear();
		}
		return hm2;
	}
	
	/**
	 * Same copy as the Intent overload but on a list the caller passes; that list and each map in
	 * it are left empty afterwards, and null gives null.
	 */
	public static ArrayList<TWDataInfo> getTWArrayData(ArrayList<HashMap<String, Object>> hm1){
		ArrayList<TWDataInfo> hm2 = null;
		if(hm1 != null){
			hm2 = new ArrayList<TWDataInfo>();
			for(int i = 0; i < hm1.size(); i++){
				TWDataInfo datainfo = new TWDataInfo();
				HashMap<String, Object> obj = hm1.get(i);
				datainfo.putAll(obj);
				hm2.add(datainfo);
				obj.clear();
			}
			
			hm1.clear();
		}
		return hm2;
	}
	
	public static TWDataInfo getTWData(Intent intent, String strKey){
		HashMap<String, Object> hm;
		hm = (HashMap<String, Object>)intent.getSerializableExtra(strKey);
		TWDataInfo info = null;
		if (hm != null) {
			info = new TWDataInfo();
			info.putAll(hm);
			// The source map is cleared once its entries are copied.
			hm.clear();
		}
		return info;
	}
	
	/**
	 * Returns true when called less than 1000 ms after the previous call. lastClickTime is updated
	 * on every call, throttled ones included, so taps 600 ms apart stay throttled indefinitely;
	 * the first call compares against 0 and returns false.
	 */
	public static boolean isFastClick() {
		boolean flag = true;
		
		long currentClickTime = System.currentTimeMillis();
		if ((currentClickTime - lastClickTime) >= 1000){
			flag = false;
		}
		lastClickTime = currentClickTime;
		return flag;
	}
}
