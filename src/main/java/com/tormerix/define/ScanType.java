/*
 * Holds the system property keys and intent action names used by the scan service, plus integer
 * codes for the special scan model kind; it has no behavior, only public constants.
 */
package com.tormerix.define;

/**
 * 扫描服务ScanService使用到的广播、系统属性
 * 
 * */
public class ScanType {
	public static final String initcode="ro.scan.initcode";
	/**
	 * 标识是否使用扫描服务
	 * */
	public static final String ifusespecialscan="ro.scan.ifusespecialscan";
	/**
	 * 是否存在扫描服务
	 * */
	public static final String scansupport="ro.scan.ifscanservicesupport";
	/**
	 * 特种扫描型号种类，具体型号请看以下常量
	 * */
	public static final String specialscantype="ro.scan.specialscantype";
	
	/**
	 * Integer codes for scan model kinds, kept apart from the property key strings above.
	 */
	public static final  int NORMAL_SCAN=0;
	public static final  int QY_SCAN=1;
	
	
	/**
	 * zbar条形码库扫描服务广播
	 * */
	public static final  String action_zbar="android.intent.action.ZBAR_SCAN";
	/**
	 * zxing扫描服务广播
	 * */
	public static final  String action_zxing="android.intent.action.ZXING_SCAN";
	/**
	 * 特种机型扫描服务广播
	 * */
	public static final  String action_specialscan="android.intent.action.SPECIAL_SCAN";
}
