/*
 * Exception for transaction-level failures: a missing packager, connect, send, receive and
 * parameter errors, coded in a negative block below its own base.
 */
package com.pax.allinpay.trans;

import com.pax.commonlib.exception.CommonException;

public class TransactionException extends CommonException {

	private static final long serialVersionUID = 1L;
	private static final int START = 0xFFE00000;
	public static final int TRANSACTION_ERR_TRANS = START - 1;
	public static final int TRANSACTION_ERR_CONNECT = START - 2;
	public static final int TRANSACTION_ERR_SEND = START - 3;
	public static final int TRANSACTION_ERR_RECV = START - 4;
	public static final int TRANSACTION_ERR_PARAM = START - 5;

	public TransactionException(int code) {
		super(code);
	}
}
