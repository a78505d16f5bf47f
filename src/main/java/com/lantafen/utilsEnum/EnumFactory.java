package com.lantafen.utilsEnum;

/**
 * Order fixes each ordinal. Appending new vendors keeps existing ordinals unchanged.
 */
public enum EnumFactory 
{
	FTY_MINGHUA,		//明华
	FTY_WOQI,			//我奇科技
	FTY_YOUBOXUN,		//友博讯
	FTY_ZHEXING,		//车立方
	FTY_HANGTIANXINXI,	//航天信息，石化POS机
	FTY_HANGTIANPOS,		//航天信息扫描方式
	FTY_WQNFC,
	FTY_WQPAD,				//无锡pad方式
	FTY_BORUITE,			//伯瑞特
	FTY_BORUITE_BLE,		//BoruiteBLE终端
	FTY_WQBLE,	            //WQBLE第2代蓝牙		
	FTY_POS_SM;
}
