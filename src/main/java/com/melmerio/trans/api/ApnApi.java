/*
 * Exposes static APN operations that each forward to the handler from
 * SdkApi.getInstance().getApnHandler(), converting between this package's ApnInfo and the SDK's
 * ApnInfo struct field by field. Records sent out (add, update) copy nineteen fields but not
 * apnId; update passes the target id separately. Records read back (preferred APN, full list) copy
 * apnId too. Each remote call catches RemoteException, prints its stack trace and returns a fixed
 * fallback instead of throwing: 1 for most int results, false for booleans, null for objects. No
 * state is kept between calls.
 */
package com.melmerio.trans.api;

import android.content.Context;
import android.os.RemoteException;

import com.melmerio.appsdk.client.SdkApi;
import com.melmerio.trans.api.struct.ApnInfo;

import java.util.ArrayList;
import java.util.List;

public class ApnApi {
	
	private static final String TAG = "ApnApi";

	/**功能：打开APN接口<br>
	 * @param act 未使用
	 * @return 始终返回0
	 */
	public static int ApnOpen(Context act) {
		ApnOpen();
		return 0;
	}

	/**
	 * The handler's result is never read and a RemoteException is swallowed, so the 0 returned
	 * says nothing about whether opening succeeded.
	 */
	public static int ApnOpen() {
		try {
			SdkApi.getInstance().getApnHandler().ApnOpen();
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return 0;
	}
	
	/**功能：APN设置接口<br>
	 * @param apnInfo 辅助设备包含的各个信息
	 * @return 服务返回值；远程调用异常时返回1
	 */
	public static int AddApn_Api(ApnInfo apnInfo) {
		// The SDK struct is a separate type with matching field names, so it is filled by explicit
		// copies. A field added to either struct must be copied here, in updateGprsAPN and in both
		// read paths, or it is silently dropped.
		com.melmerio.appsdk.api.struct.ApnInfo mApnInfo = new com.melmerio.appsdk.api.struct.ApnInfo();
		// A null apnInfo throws NullPointerException here, before any remote call, because only
		// RemoteException is caught below.
		mApnInfo.name = apnInfo.name;
		mApnInfo.apn = apnInfo.apn;
		mApnInfo.mcc = apnInfo.mcc;
		mApnInfo.mnc = apnInfo.mnc;
		mApnInfo.proxy = apnInfo.proxy;
		mApnInfo.port = apnInfo.port;
		mApnInfo.MMSProxy = apnInfo.MMSProxy;
		mApnInfo.MMSPort  = apnInfo.MMSPort; 
		mApnInfo.userName = apnInfo.userName;
		mApnInfo.server   = apnInfo.server;
		mApnInfo.password = apnInfo.password;
		mApnInfo.MMSC = apnInfo.MMSC;
		mApnInfo.authType = apnInfo.authType;
		mApnInfo.protocol = apnInfo.protocol;
		mApnInfo.roamingProtocol = apnInfo.roamingProtocol;
		mApnInfo.type = apnInfo.type;
		mApnInfo.bearer = apnInfo.bearer;
		mApnInfo.MVNOType = apnInfo.MVNOType;
		mApnInfo.MVNOMatchData = apnInfo.MVNOMatchData;
		// Preset to 1 so a RemoteException leaves 1 as the result; any other value is the
		// service's own, returned unchanged.
		int ret = 1;
		try {
			ret = SdkApi.getInstance().getApnHandler().AddApn_Api(mApnInfo);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return ret;
	}
	
	/**
	 * 功能：判断是否已存在相同的apn
	 */
	public boolean getGprsAPNId(String ApnName, String iNumericSTR) {
		// This is an instance method, unlike the others here, so callers need an ApnApi object. A
		// false result covers both no match and a failed remote call.
		boolean ret = false;
		try {
			ret =  SdkApi.getInstance().getApnHandler().getGprsAPNId(ApnName, iNumericSTR);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return ret;
	}
	
	/**功能：更新APN接口<br>
	 * @param ApnId，辅助设备包含的各个信息，
	 * @return 服务返回值；远程调用异常时返回1
	 */
	public static int updateGprsAPN(String ApnId, ApnInfo apnInfo) {
		// Builds the same nineteen-field record as AddApn_Api. apnId is not copied; the row to
		// change is named by ApnId instead.
		com.melmerio.appsdk.api.struct.ApnInfo mApnInfo = new com.melmerio.appsdk.api.struct.ApnInfo();
		mApnInfo.name = apnInfo.name;
		mApnInfo.apn = apnInfo.apn;
		mApnInfo.mcc = apnInfo.mcc;
		mApnInfo.mnc = apnInfo.mnc;
		mApnInfo.proxy = apnInfo.proxy;
		mApnInfo.port = apnInfo.port;
		mApnInfo.MMSProxy = apnInfo.MMSProxy;
		mApnInfo.MMSPort  = apnInfo.MMSPort; 
		mApnInfo.userName = apnInfo.userName;
		mApnInfo.server   = apnInfo.server;
		mApnInfo.password = apnInfo.password;
		mApnInfo.MMSC = apnInfo.MMSC;
		mApnInfo.authType = apnInfo.authType;
		mApnInfo.protocol = apnInfo.protocol;
		mApnInfo.roamingProtocol = apnInfo.roamingProtocol;
		mApnInfo.type = apnInfo.type;
		mApnInfo.bearer = apnInfo.bearer;
		mApnInfo.MVNOType = apnInfo.MVNOType;
		mApnInfo.MVNOMatchData = apnInfo.MVNOMatchData;
		int ret = 1;
		try {
			ret = SdkApi.getInstance().getApnHandler().updateGprsAPN(ApnId, mApnInfo);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return ret;
	}
	
	/**功能：选择APN接口<br>
	 * @param mApnName 选中的APN名字
	 * @return 服务返回值；远程调用异常时返回1
	 */
	public static int SelectedApn_Api(String mApnName) {
		int ret = 1;
		try {
			ret = SdkApi.getInstance().getApnHandler().SelectedApn_Api(mApnName);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return ret;
	}
	
	/**功能：删除APN接口<br>
	 * @param apnname 选中的APN名字， numeric
	 * @return 服务返回值；远程调用异常时返回1
	 */
	public static int DeleteApn(String apnname, String numeric) {
		// This overload matches by name and numeric string and reports 1 on remote failure. The
		// int overload below calls DeleteApn_Api by database id and reports false instead.
		int ret = 1;
		try {
			ret = SdkApi.getInstance().getApnHandler().DeleteApn(apnname, numeric);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return ret;
	}
	/**功能：删除APN接口<br>
	 * @param apnId：android数据库中的apn数据库id
	 * @return 服务返回值；远程调用异常时返回false
	 */
	public static boolean DeleteApn(int apnId) {
		boolean ret = false;
		try {
			ret = SdkApi.getInstance().getApnHandler().DeleteApn_Api(apnId);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return ret;
	}
	
	/**
	  * 设置默认APN
	  * @param id APNid
	  * @return 服务返回值；远程调用异常时返回1
	  */
	  public static int setDefaultApn(int id) {
		  int ret = 1;
		  try {
			  ret = SdkApi.getInstance().getApnHandler().setDefaultApn(id);
		  } catch (RemoteException e) {
			  e.printStackTrace();
		  }
		  return ret;
	  }
	  
	  /**
	   * 获取当前首先使用的APN信息
	   * @return 无信息或远程调用异常时返回null
	   */
	  public static ApnInfo getPreferApn_Api() {
		  ApnInfo info = null;
		  try {
			  com.melmerio.appsdk.api.struct.ApnInfo aidlApnInfo = SdkApi.getInstance().getApnHandler().getPreferApn_Api();
			  // A fresh ApnInfo is built before the null check, but it is published through info
			  // only when the service returned a record. So a null reply and a RemoteException
			  // both yield null.
			  ApnInfo apiApnInfo = new ApnInfo();
			  if(aidlApnInfo != null) {
				  apiApnInfo.apnId = aidlApnInfo.apnId;
				  apiApnInfo.name = aidlApnInfo.name;
				  apiApnInfo.apn = aidlApnInfo.apn;
				  apiApnInfo.mcc = aidlApnInfo.mcc;
				  apiApnInfo.mnc = aidlApnInfo.mnc;
				  apiApnInfo.proxy = aidlApnInfo.proxy;
				  apiApnInfo.port = aidlApnInfo.port;
				  apiApnInfo.MMSProxy = aidlApnInfo.MMSProxy;
				  apiApnInfo.MMSPort  = aidlApnInfo.MMSPort; 
				  apiApnInfo.userName = aidlApnInfo.userName;
				  apiApnInfo.server   = aidlApnInfo.server;
				  apiApnInfo.password = aidlApnInfo.password;
				  apiApnInfo.MMSC = aidlApnInfo.MMSC;
				  apiApnInfo.authType = aidlApnInfo.authType;
				  apiApnInfo.protocol = aidlApnInfo.protocol;
				  apiApnInfo.roamingProtocol = aidlApnInfo.roamingProtocol;
				  apiApnInfo.type = aidlApnInfo.type;
				  apiApnInfo.bearer = aidlApnInfo.bearer;
				  apiApnInfo.MVNOType = aidlApnInfo.MVNOType;
				  apiApnInfo.MVNOMatchData = aidlApnInfo.MVNOMatchData;
				  info = apiApnInfo;
			  }
		  } catch (RemoteException e) {
			  e.printStackTrace();
		  }
		  return info;
	  }
	  
	 /**
	  * 获取android系统中所有apn列表
	  * @return 列表为空或远程调用异常时返回null
	  */
	  public static List<ApnInfo> getAllApnList() {
		  // Stays null unless the service returns at least one entry. An empty or null reply
		  // therefore gives null, not an empty list.
		  List<ApnInfo> apiApnList = null;
		  try {
			  List<com.melmerio.appsdk.api.struct.ApnInfo> aidlApnList = SdkApi.getInstance().getApnHandler().getAllApnList();
			  if(aidlApnList != null && aidlApnList.size() > 0) {
				  apiApnList = new ArrayList<ApnInfo>();
				  // Each SDK entry becomes a new ApnInfo, apnId included, and is added in the same
				  // order as the service's list.
				  for(int i = 0; i < aidlApnList.size(); i++) {
					  ApnInfo apiApnInfo = new ApnInfo();
					  apiApnInfo.apnId = aidlApnList.get(i).apnId;
					  apiApnInfo.name = aidlApnList.get(i).name;
					  apiApnInfo.apn = aidlApnList.get(i).apn;
					  apiApnInfo.mcc = aidlApnList.get(i).mcc;
					  apiApnInfo.mnc = aidlApnList.get(i).mnc;
					  apiApnInfo.proxy = aidlApnList.get(i).proxy;
					  apiApnInfo.port = aidlApnList.get(i).port;
					  apiApnInfo.MMSProxy = aidlApnList.get(i).MMSProxy;
					  apiApnInfo.MMSPort  = aidlApnList.get(i).MMSPort; 
					  apiApnInfo.userName = aidlApnList.get(i).userName;
					  apiApnInfo.server   = aidlApnList.get(i).server;
					  apiApnInfo.password = aidlApnList.get(i).password;
					  apiApnInfo.MMSC = aidlApnList.get(i).MMSC;
					  apiApnInfo.authType = aidlApnList.get(i).authType;
					  apiApnInfo.protocol = aidlApnList.get(i).protocol;
					  apiApnInfo.roamingProtocol = aidlApnList.get(i).roamingProtocol;
					  apiApnInfo.type = aidlApnList.get(i).type;
					  apiApnInfo.bearer = aidlApnList.get(i).bearer;
					  apiApnInfo.MVNOType = aidlApnList.get(i).MVNOType;
					  apiApnInfo.MVNOMatchData = aidlApnList.get(i).MVNOMatchData;
					  apiApnList.add(apiApnInfo);
				  }
			  }
		  } catch (RemoteException e) {
			  e.printStackTrace();
		  }
		  return apiApnList;
	  }
	
	/**功能：关闭APN接口<br>
	 * @return 始终返回0
	 */
	@Deprecated
	public static int ApnClose() {
		// Makes no remote call; the result is 0 whatever the device state.
		return 0;
	}
	
	/**
	 * Makes no remote call and returns null.
	 */
	@Deprecated
	public static String getSIMInfo() {
		return null;
	}
}
