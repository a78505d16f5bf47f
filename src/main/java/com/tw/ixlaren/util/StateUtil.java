/*
 * Static helpers that turn map-like objects into TWDataInfo and decide a view's visibility from an
 * integer state.
 */
package com.tw.ixlaren.util;

import com.tw.ixlaren.data.TWDataInfo;

import java.util.HashMap;

public class StateUtil {

	public static TWDataInfo HashMapToTWDataInfo(HashMap hm){
		TWDataInfo info;
		info = new TWDataInfo();
		info.putAll(hm);
		return info;
	}
	
	/**
	 * Returns null for null, the same object for a TWDataInfo, and otherwise a copy of the object
	 * cast to HashMap, so any other type throws ClassCastException.
	 */
	public static TWDataInfo ObjectToTWDataInfo(Object obj){
		TWDataInfo info;
		if(obj == null)
			info = null;
		else{
			if(obj instanceof TWDataInfo){
				info = (TWDataInfo)obj;
			}else{
				info = StateUtil.HashMapToTWDataInfo((HashMap)obj);
			}
		}
		return info;
	}
	
	public static boolean linearlay_orderinfo_bottomIsVisible(int state){
		boolean IsVisable;
		switch (state){
		case 0: IsVisable = false; break;
		case 1: IsVisable = false; break;
		case 2: IsVisable = false; break;
		case 3: IsVisable = false; break;
		case 4: IsVisable = false; break;
		case 5: IsVisable = true; break;
		default: IsVisable = false; 
		}
		return IsVisable;
	}
}
