package com.pax.allinpay.trans;

import com.pax.allinpay.pack.PackagerException;

/** One transaction run: the request record in, the response record out. */
public abstract class ITrans {
	public abstract Object doTrans(Object transComm) throws PackagerException, TransactionException;
}
