/*
 * Exception carrying one integer code from the packing layer, with fixed codes for pack and unpack
 * failures and for bad message fields, MAC, keys, entry mode and amounts. Each code sits a set
 * distance below a shared base, so all packer codes fall in one block below it and apart from
 * other modules' codes.
 */
package com.pax.allinpay.pack;

import com.pax.commonlib.exception.CommonException;

public class PackagerException extends CommonException {
	private static final long serialVersionUID = 1L;

	/**
	 * Zero means success and lies outside the error block.
	 */
	public static final int ISO_SUCC = 0;

	/**
	 * The high bit is set, so this base is a negative int and every code derived by subtracting
	 * from it is negative too.
	 */
	public static final int PACKAGER_ERR_START = 0xFFF00000;

	/**
	 * Offsets are not assigned in declaration order (the transaction-type code uses 11 while its
	 * neighbours use 4 and 5), so a new code must pick an offset not already taken.
	 */
	public static final int PACKAGER_ERR_PACK = PACKAGER_ERR_START - 1;
	public static final int PACKAGER_ERR_UNPACK = PACKAGER_ERR_START - 2;

	public static final int PACKAGER_ERR_MSG_TYPE = PACKAGER_ERR_START - 3;
	public static final int PACKAGER_ERR_PROC_CODE = PACKAGER_ERR_START - 4;
	public static final int PACKAGER_ERR_TRANSTYPE = PACKAGER_ERR_START - 11;
	public static final int PACKAGER_ERR_TRANS_AMT = PACKAGER_ERR_START - 5;
	public static final int PACKAGER_ERR_TRANCE_NO = PACKAGER_ERR_START - 6;
	public static final int PACKAGER_ERR_POS_ID = PACKAGER_ERR_START - 7;
	public static final int PACKAGER_ERR_MERCH_NO = PACKAGER_ERR_START - 8;
	public static final int PACKAGER_ERR_MAC = PACKAGER_ERR_START - 9;
	public static final int PACKAGER_ERR_BAG = PACKAGER_ERR_START - 10;
	public static final int PACKAGER_ERR_CALCMAC = PACKAGER_ERR_START - 12;
	public static final int PACKAGER_ERR_NO_KEY = PACKAGER_ERR_START - 13;
	public static final int PACKAGER_ERR_KEYIDX = PACKAGER_ERR_START - 14;
	public static final int PACKAGER_ERR_WAIT_INTERVAL = PACKAGER_ERR_START - 15;
	public static final int PACKAGER_ERR_NO_RIGHT_USE = PACKAGER_ERR_START - 16;
	public static final int PACKAGER_ERR_KEY_TYPE = PACKAGER_ERR_START - 17;
	public static final int PACKAGER_ERR_ENTER_MODE = PACKAGER_ERR_START - 18;
	public static final int PACKAGER_ERR_AMOUNT = PACKAGER_ERR_START - 19;

	public PackagerException(int code) {
		super(code);
	}

	/**
	 * The string must be a decimal integer; Integer.parseInt throws NumberFormatException for
	 * anything else, including null.
	 */
	public PackagerException(String expCodeStr) {
		super(Integer.parseInt(expCodeStr));
	}
}
