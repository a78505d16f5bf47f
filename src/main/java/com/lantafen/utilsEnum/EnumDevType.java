package com.lantafen.utilsEnum;

/**
 * Terminal kinds in declaration order. Add new kinds at the end so existing ordinals stay the
 * same.
 */
public enum EnumDevType 
{
	TERMINAL_UNKNOWN,					//未知终端类型	
	TERMINAL_AUDIO,						//音频终端类型
	TERMINAL_BLE,						//蓝牙终端类型
	TERMINAL_POS,						//POS充值
	TERMINAL_METER,						//燃气表自表充
	TERMINAL_SELF,						//客户自有设备		
	TERMINAL_MW,						//远传宏微流量计
	TERMINAL_WQ,						//无锡蓝牙表
	TERMINAL_HTXX,						//航天信息(石化)客户
	TERMINAL_HTPOS,						//航天信息POS机方式
	TERMINAL_WQNFC,						//无锡非接方式，语言终端充值
	TERMINAL_WQPAD,						//无锡非接方式，Pad充气
	TERMINAL_BORUITE,					//伯瑞特终端
	TERMINAL_BORUITE_BLE,		        //BoruiteBLE终端
	TERMINAL_WQBLE, 		        	//WQBLE第2代蓝牙
	TERMINAL_SMPOS 		        		//磁卡
}
