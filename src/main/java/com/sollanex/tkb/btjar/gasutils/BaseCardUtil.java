/*
 * Base class for card utilities. It holds the shared BlueToothHelper, fixed two-byte power-up and
 * power-down commands, and the reply wait time passed with each command. Subclasses send through
 * bThHelper and use unReset to power the card down without risk of an exception.
 */
package com.sollanex.tkb.btjar.gasutils;

import com.sollanex.tkb.btjar.exception.CardException;
import com.sollanex.tkb.btjar.helper.BlueToothHelper;
import com.sollanex.tkb.btjar.utils.ByteUtil;

public class BaseCardUtil {
	protected byte[] resetAll = { 0x63, 0x00 }; // 全部复位
	protected byte[] reset4442; // 仅复位4442
	protected byte[] reset102; // 仅复位102
	protected byte[] reset1608; // 仅复位1608
	protected byte[] reset24; // 仅复位24C02
	protected byte[] unReset = { 0x6e, 0x00 }; // 断电
	protected int waitTime = 3000; // 放复位后等待时间
	BlueToothHelper bThHelper;

	protected BaseCardUtil() {
		this.reset4442 = new byte[] { 0x63, 0x03 };
		this.reset102 = new byte[] { 0x63, 0x02 };
		this.reset1608 = new byte[] { 0x63, 0x05 };
		this.reset24 = new byte[] { 0x63, 0x00 };
		bThHelper = BlueToothHelper.getInstrance();
	}

	/**
	 * Values below 2000 are raised to 2000; for example, 500 becomes 2000 while 5000 is kept. The
	 * default is 3000.
	 */
	public void setWaitTime(int waitTime) {
		if (waitTime < 2000)
			this.waitTime = 2000;
		else
			this.waitTime = waitTime;
	}

	/**
	 * 下电
	 */
	public void unReset() {
		// Any CardException is swallowed, so callers can power down on cleanup paths even after a
		// failed command.
		try {
			bThHelper.sendApdu(ByteUtil.hexToStr(unReset), waitTime,false);
		} catch (CardException e) {
		}
	}

}
