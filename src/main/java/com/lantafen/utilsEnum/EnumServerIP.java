/*
 * Holds service base addresses (the SI_ entries) and relative interface paths (the I_ entries) in
 * one enum, whose toString returns the stored text. The static helpers build full request URLs by
 * appending a path to a base address the caller supplies. They pick the path from a card-type code
 * resolved through ICardMaker.Master.getMaster. The SI_ bases end in a slash and the I_ paths
 * start without one, so plain concatenation yields a complete address.
 */
package com.lantafen.utilsEnum;

/**
 * 
 * 天然气IC卡各类接口的URL地址
 * 
 */
public enum EnumServerIP {

	SI_NORMAL("http://main.cardservice.example/"),
	SI_TEST("http://test.cardservice.example/"),
	SI_HENV("http://env.cardservice.example/"),
	SI_DEBUG("http://10.10.17.189:8080/"),
	
	I_ISSUE_LOGIC("controller/iccz/mobileWriteCardInit.do"),
	I_ISSUE_CPU_ZR("controller/iccz/mobileWriteCpuCardInit.do"),
	I_CHARGE_LOGIC("controller/iccz/toWriteOrdersForHSH.do"),//logic
	I_CHARGE_CPU_ZR("controller/iccz/toWriteOrdersCPUForHSH.do"),//cpu ZR
	I_CHARGE_CPU_CN("controller/iccz/CNGasValueKeyHSH.do"),//cpu CN
	I_CHARGE_CPU_CNJE("controller/iccz/CNGasAmountKeyHSH.do"),//cpu CN
	I_CHARGE_CPU_TX("controller/iccz/TXGasKeyHSH.do"),//cpu TX
	I_CHARGE_CPU_TXJE("controller/iccz/TXGasAmountKeyHSH.do"),//cpu TX
	I_CHARGE_STATUS("controller/iccz/editWriteResult.do"),//status
	I_CHARGE_LOGCAT("controller/iccz/saveIcWriteErrorLog.do"),
	I_RECYCLE("controller/iccz/toClearOrdersCPUForHSH.do"),
	I_RESTORE("controller/iccz/toReWriteOrdersCPUForHSH.do"),
	
	I_CHARGE_LOGIC_XAR("controller/iccz/toReadOtherCard.do"),
	I_CHARGE_LOGIC_XAW("controller/iccz/toWriteOtherCard.do");
	

	//当前URL地址
	private final String mURL;
	
	//构造函数
	private EnumServerIP(String url){
		this.mURL = url;
	}
	
	
	@Override
	public String toString(){
		// Returns the raw stored text, so an entry can be concatenated directly onto a base
		// address.
		return this.mURL.toString();
	}






	//获取充值URL
	public static String getRechargeURL(String ServerURL, String Cardtype) {
		
		String mInterfaceURL;
		
		// Cardtype is matched against each Master's decimal string, so "2800" selects CARD_TYPE_28
		// and the ZR path. "28" matches nothing, becomes CARD_TYPE_99 and falls to the default
		// logic path.
		switch (ICardMaker.Master.getMaster(Cardtype)) {
		
		case CARD_TYPE_04:
			mInterfaceURL = ServerURL + I_CHARGE_CPU_CN.toString();
			break;			
		case CARD_TYPE_13:
			mInterfaceURL = ServerURL + I_CHARGE_CPU_TX.toString();
			break;
		case CARD_TYPE_28:
			mInterfaceURL = ServerURL + I_CHARGE_CPU_ZR.toString();
			break;
		case CARD_TYPE_31:
			mInterfaceURL = ServerURL + I_CHARGE_CPU_CNJE.toString();
			break;
		case CARD_TYPE_32:
			mInterfaceURL = ServerURL + I_CHARGE_CPU_TXJE.toString();
			break;
			
		// Types 7000, 8031 and 07 all share the XAW write path rather than the default logic path.
		case CARD_TYPE_7000:
			mInterfaceURL = ServerURL + I_CHARGE_LOGIC_XAW.toString();
			break;
			
		case CARD_TYPE_8031:
			mInterfaceURL = ServerURL + I_CHARGE_LOGIC_XAW.toString();
			break;
			
		case CARD_TYPE_07:
			mInterfaceURL = ServerURL + I_CHARGE_LOGIC_XAW.toString();
			break;
			
		default:
			mInterfaceURL = ServerURL + I_CHARGE_LOGIC.toString();
			break;
		}
		
		return mInterfaceURL;
	}

	
	//获取开户URL
	public static String getOpenURL(String ServerURL, String Cardtype) {
		
		// Starts empty because only types 2800, 4500 and 2700 set a path, so any other type
		// returns an empty string rather than a URL.
		String mInterfaceURL = "";
		
		switch (ICardMaker.Master.getMaster(Cardtype)) {
		
		case CARD_TYPE_28:
			mInterfaceURL = ServerURL + I_ISSUE_CPU_ZR.toString();
			break;

		case CARD_TYPE_45:
		case CARD_TYPE_27:
			mInterfaceURL = ServerURL + I_ISSUE_LOGIC.toString();
			break;
			
		default:
			break;
		}
		
		return mInterfaceURL;
	}	
	
	
	//获取回收URL
	public static String getRecycleURL(String ServerURL) {
		
		return ServerURL + I_RECYCLE.toString();
	}
	
	
	//获取补卡URL
	public static String getRestoreURL(String ServerURL) {
		
		return ServerURL + I_RESTORE.toString();
	}
}
