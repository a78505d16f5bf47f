/*
 * Defines the result codes for gas card reads, writes, charging and card issuing, plus a few
 * Bluetooth connection steps, each with a user-facing Chinese message and a retry flag. A caller
 * reports a result by passing a code and a Handler to postMessageToWnd or postMessageToWndEx. Both
 * store the code in the shared static lastErrorCode, send it in a Bundle under "ECode", and call
 * LogCardError.LogSendToService for any code that isSuccessCode does not list. getLatestCodeDesp
 * reads back the message of the last posted code, so a post must come first.
 */
package com.lantafen.utilsEnum;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.lantafen.utils.LogCardError;

public enum EnumECode {

	////正确////////////////////////////////////////////////////////
	CHARGE_SUCCEED("充值成功", false), ISSUE_SUCCEED("发卡成功", false), RECYCLE_SUCCEED("卡片回收成功", false),
	RESTORE_SUCCEED("补卡成功", false), 

	/////24卡错误////////////////////////////////////////////////////
	ECHG_24_READ_ERR("读燃气卡信息失败", true),

	ECHG_24_WRITE_ERR("写燃气卡失败", true), ECHG_24_WRITE_ILLEGAL("非法的写燃气卡数据", false),

	/////442卡错误////////////////////////////////////////////////////
	//通用错误
	ECHG_442_RESET_FAILED("复位失败", true), ECHG_442_READ_FAILED("读燃气卡信息失败", true),

	ECHG_442_WRITE_ILLEGAL("非法的写燃气卡数据", false), ECHG_442_READ_ERR_COUNTER_FAILED("读燃气卡错误计数器信息失败",	false),

	ECHG_442_CARD_LOCKED("燃气卡已被死锁，卡片作废", false), ECHG_442_VERIFY_FAILED("燃气卡密码验证失败", false),

	ECHG_442_WRITE_FAILED("写燃气卡失败", true), ECHG_442_CHANGE_FAILED("更新燃气卡密码失败", false),

	/////102卡错误////////////////////////////////////////////////////
	//通用错误
	ECHG_102_READ_FAILED("读燃气卡信息失败", true), ECHG_102_CARD_LOCKED("燃气卡已损坏,请到营业厅更换卡片", false),
	ECHG_102_WRITE_ILLEGAL("非法的写燃气卡数据", false),

	ECHG_102_USERKEY_GET_FAILED("无法获取用户密码", true),
	ECHG_102_USERKEY_VERIFY_FAILED("验证用户密码失败", false), ECHG_102_USERKEY_CHANGE_FAILED("修改用户密码失败", false),

	//擦除/写入/验证/修改
	ECHG_102_ZONE_PUBLIC_ERASE_FAILED("擦除公共区数据失败", false),
	ECHG_102_ZONE_PUBLIC_WRITE_FAILED("写入公共区数据失败", false), ECHG_102_ZONE_ONE_VERIFY_FAILED("验证一区密码失败", false),
	ECHG_102_ZONE_ONE_ERASE_FAILED("擦除一区数据失败", false), ECHG_102_ZONE_ONE_WRITE_FAILED("写入一区数据失败", false),
	ECHG_102_ZONE_ONE_CHANGE_FAILED("修改一区密码失败", false), ECHG_102_ZONE_TWO_VERIFY_FAILED("验证二区密码失败", false),
	ECHG_102_ZONE_TWO_ERASE_FAILED("擦除二区数据失败", false), ECHG_102_ZONE_TWO_WRITE_FAILED("写入二区数据失败", false),
	ECHG_102_ZONE_TWO_CHANGE_FAILED("修改二区密码失败", false),

	ECHG_102_NOT_KING_CARD("非金卡", true), ECHG_102_NOT_QC_CARD("非秦川卡", false),
	ECHG_102_NOT_QC6_CARD("非秦川6代卡", false), ECHG_102_NOT_QC8_CARD("非秦川8代卡", false),
	ECHG_102_OLD_KING_CARD_NOT_SUPPORT("暂不支持旧版本金卡进行充值", false),

	/////1608卡错误////////////////////////////////////////////////////
	//通用错误
	ECHG_1608_NOT_WEIXING_CARD("用户不是威星卡用户", true), ECHG_1608_CARD_LOCKED("燃气卡已损坏,请到营业厅更换卡片", false),

	//密码
	ECHG_1608_READ_CONFIG_DATA_ERROR("读取配置区数据失败",true),
	/**
	 * Despite its name, this code is not in isSuccessCode, so posting it still calls
	 * LogCardError.LogSendToService.
	 */
	ECHG_1608_READ_CONFIG_DATA_OK("读取配置区数据成功",true),
	
	ECHG_1608_GET_ZONE7_READ_PWD_ERROR("获取7区读密码失败", true),
	ECHG_1608_VERIFY_ZONE7_READ_PWD_ERROR("验证7区读密码失败", false),
	ECHG_1608_READ_ZONE7_DATA_ERROR("读取7区数据失败", true),

	ECHG_1608_VERIFY_ZONE2_READ_PWD_ERROR("验证2区读密码失败", false),
	ECHG_1608_READ_ZONE2_DATA_ERROR("读取2区数据失败", true),

	ECHG_1608_VERIFY_ZONE2_WRITE_PWD_ERROR("验证2区写密码失败", false),

	ECHG_1608_WRITE_ILLEGAL("非法的1608写燃气卡数据", false),
	
	ECHG_1608_WRITE_ZONE2_DATA_ERROR("写取2区数据失败", false),


	/////CPU卡错误////////////////////////////////////////////////////
	//通用错误
	ECHG_CPU_READ_ERR("读燃气卡信息失败", true), ECHG_CPU_READ_1E("不支持对回收转移卡充值", true),
	ECHG_CPU_READ_1F("不支持对1方卡充值", true),
	ECHG_CPU_READ_11("上表异常，请重新将卡片插入表中并耐心等待上表完成后再拔出", true),
	ECHG_CPU_READ_11_EX("卡内有余量，请上表后再购气", true),
	ECHG_CPU_READ_BALANCE("燃气卡内有余气，请先上表", true), ECHG_CPU_READ_BALANCE_JE("燃气卡内有余额，请先上表", true),
	ECHG_CPU_READ_BALANCE_ERR("燃气卡内气量余额为负数", true), ECHG_CPU_READ_BALANCE_ERR_JE("燃气卡内余额为负数", true),
	ECHG_CPU_CARDNO_ERR("燃气卡与账号不匹配", true),
	//圈存状态失败
	ECHG_CPU_INIT_ERR("圈存初始化失败", true),
	ECHG_CPU_WRITE_EXCEPTION("写燃气卡异常:请到营业厅处理该情况", false),
	ECHG_CPU_WRITE_MAC_ERR("MAC写入失败:请到营业厅处理该情况", false),
	ECHG_CPU_WRITE_UNKNOW_ERR("写燃气卡时返回未知错误:请到营业厅处理该情况", false),
	ECHG_CPU_WRITE_RANDOM_ERR("随机数写入失败:请到营业厅处理该情况", false),
	ECHG_CPU_WRITE_GASCOUNT_ERR("金额写入失败:请到营业厅处理该情况", false),
	ECHG_CPU_WRITE_CORRECT_ERR("冲正异常:请到营业厅处理该情况", false),
	
	/////----------开户发卡
	EISS_CPU_CARDNO_NON_EMPTY("卡号非空，如需开卡请先回收卡片", true),
	EISS_CPU_1F("不支持1方卡的发卡操作", true),
	EISS_CPU_CSN("无法读CPU卡的CSN和随机数", true),
	EISS_CPU_NOTWRITE15("没有执行写15文件的操作", true),
	EISS_CPU_WRITE0A("无法写0A文件", true),
	
	EC_CARD_NOT_SUPPORT_RECYCLE("不支持对该种燃气卡回收", true), EC_SERVER_DATA_NULL("从客服请求的写燃气卡数据为空", true),
	EC_SERVER_DATA_ERROR("从客服请求的写燃气卡数据错误", true), EC_SERVER_EXP("服务器异常或连接超时!", true),
	EC_CARD_NOT_SUPPORT("不支持对该种燃气卡充值", true), EC_READ_CARD_TYPE_FAILED("设备无法识别燃气卡类型", true),
	EC_DEVICE_INIT_FAILED("设备初始化错误", true), EC_CARD_TYPE_NOT_MATCH("燃气卡类型错误", true),
	EC_CARD_NO_ERROR("燃气卡与账号不匹配", true), EC_CARD_NOT_INSERT("未插入燃气卡或卡片未插好", true),
	EC_CARD_TYPE_ERROR("无法识别燃气卡类型", true), 
	
	EC_JSON_ERROR("JSON数据异常", true),
	
	/**
	 * Starts with an empty message and a retry flag of true. setUNDDesc overwrites both in place,
	 * so holders of this constant see whatever message was set last.
	 */
	EC_UNDEFINED("", true),
	//BLE----------------
	BLE_SCH_DEVICES("搜索到蓝牙设备", false), BLE_SCH_DEVICES_NULL("搜索不到蓝牙设备", false),
	BLE_CNNT_SUCCEED("连接蓝牙设备成功", false), BLE_CNNT_FAILED("连接蓝牙设备失败", false),
	BLE_DISCNNT_SUCCEED("成功断开蓝牙设备", false);

	/**
	 * Shared mutable state written by both post methods. It is null until the first post, so
	 * getLatestCodeDesp throws NullPointerException if called earlier.
	 */
	public static EnumECode lastErrorCode = null;

	private EnumECode(String des, boolean retry) {
		description = des;
		bRetry = retry;
	}

	public String getDescription() {
		return description;
	}

	public boolean getRetryFlag() {
		return bRetry;
	}

	/**
	 * Mutates the single EC_UNDEFINED instance rather than making a new value. For example,
	 * setUNDDesc("timeout") makes EC_UNDEFINED.getDescription() return "timeout" and
	 * getRetryFlag() return false everywhere until the next call.
	 */
	public static EnumECode setUNDDesc(String des) {
		EC_UNDEFINED.description = des;
		EC_UNDEFINED.bRetry = false;
		return EC_UNDEFINED;
	}

	/**
	 * The code is recorded in lastErrorCode before sendMessage, so a receiver that calls
	 * getLatestCodeDesp while handling this message sees this code unless another post happened in
	 * between. An enum is Serializable, so the Bundle carries the constant itself under the key
	 * "ECode".
	 */
	public static final void postMessageToWnd(Handler hWnd, EnumECode ECode) {
		lastErrorCode = ECode;
		Message msg;
		msg = new Message();
		Bundle bundle = new Bundle();
		bundle.putSerializable("ECode", ECode);
		msg.setData(bundle);
		hWnd.sendMessage(msg);
		// The log upload runs after the message has already been queued, so a failure there does
		// not stop the Handler from getting the code.
		if (!isSuccessCode(ECode)) {
			LogCardError.LogSendToService();
		}
	}

	/**
	 * Only these seven codes skip the error upload. Any new success code has to be added here, or
	 * posting it will trigger LogSendToService.
	 */
	private static boolean isSuccessCode(EnumECode code) {
		return code == CHARGE_SUCCEED || code == ISSUE_SUCCEED || code == RECYCLE_SUCCEED
				|| code == RESTORE_SUCCEED || code == BLE_SCH_DEVICES || code == BLE_CNNT_SUCCEED
				|| code == BLE_DISCNNT_SUCCEED;
	}

	/**
	 * Same sequence as postMessageToWnd, but it also stores the gas amount string under the key
	 * "GasCount" for the receiver to read with that key.
	 */
	public static final void postMessageToWndEx(Handler hWnd, EnumECode ECode, String mGasCount) {
		lastErrorCode = ECode;
		Message msg;
		msg = new Message();
		Bundle bundle = new Bundle();
		bundle.putSerializable("ECode", ECode);
		bundle.putSerializable("GasCount", mGasCount);
		msg.setData(bundle);
		hWnd.sendMessage(msg);
		if (!isSuccessCode(ECode)) {
			LogCardError.LogSendToService();
		}
	}

	public static final String getLatestCodeDesp() {
		return lastErrorCode.description;
	}

	/**
	 * These fields are package-private and not final so that setUNDDesc can rewrite EC_UNDEFINED.
	 * The initial values are replaced by the constructor for every constant.
	 */
	String description = "";
	boolean bRetry = false;
}
