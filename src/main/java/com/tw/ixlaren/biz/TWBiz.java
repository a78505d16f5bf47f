/*
 * Static fields hold app-wide state that any code can read or overwrite. Instance fields describe
 * one request: Obj, Method, objId and objData. TWDict creates new instances and fills only Method.
 */
package com.tw.ixlaren.biz;

import com.tw.ixlaren.data.TWDataInfo;

public class TWBiz {

	public static int push_stat = 0;
	public static int messages = 0;
	public static int messagesXT = 0;
	public static String notify_mobile = "";
	public static String engineerid = "";
	public static int graborderflag = 0;
	public static int createorderflag = 0;
	public static String requirebuyshopid = "";
	public static String companyname = "";
	public static String appmallpackage = "";
	public static String appmallactive = "";
	public static String appmallurl = "";
	public static String apppartspackage = "";
	public static String apppartsactive = "";
	public static String apppartsmallurl = "";
	public static int pay_stat = 1;
	public static String location = "";

	public String Obj;
	public String Method;
	public int objId;
	public Object objData;
	/**
	 * isOffice and office_data are static, so every instance shares them; office_data starts as an
	 * empty TWDataInfo, not null.
	 */
	public static boolean isOffice = false;
	public static TWDataInfo office_data = new TWDataInfo();

	public static String m_username = "";
	public static String parentsite = "";

}
