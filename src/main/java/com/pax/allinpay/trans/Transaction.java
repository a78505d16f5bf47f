/*
 * Runs one payment transaction end to end: picks a packing configuration, packs the request,
 * exchanges it with the host and unpacks the reply. A single shared instance is created on first
 * use, and that first creation also starts the common library with the bundled exception-code
 * list. doTrans reads field 33 to choose between the normal and reversal configuration, and log
 * value 3 to choose the packager. It then hands the packed bytes to Communicate using the current
 * listener.
 */
package com.pax.allinpay.trans;

import android.content.Context;
import android.util.Log;

import com.allinpay.usdk.core.model.TransComm;
import com.allinpay.usdk.core.model.TransCommListener;
import com.pax.allinpay.pack.IPackager;
import com.pax.allinpay.pack.PackagerException;
import com.pax.allinpay.trans.utils.Utils;
import com.pax.commonlib.init.CommonLibInit;

import java.io.InputStream;

public class Transaction extends ITrans {

	/**
	 * Loaded from the classpath next to this class when field 33 marks a reversal.
	 */
	private static final String CONFIG_REVERSE_PACKAGER = "PackReverseConfig.properties";

	private static final String CONFIG_TRANS_PACKAGER = "PacktransPackager.properties";

	static {
		Log.e("TAG", "TRANS LIB VERSION:V1.00.04T_20170601");
	}

	/**
	 * Lazily created, with no synchronisation, so two threads calling getInstance first at the
	 * same moment may each build an instance.
	 */
	private static Transaction transaction;
	private TransCommListener listener;
	private Context context;
	private TransComm transComm;

	private Transaction(Context context, TransCommListener listener) {
		this.context = context;
		this.listener = listener;
		InputStream isPackXmlCfg = Transaction.class.getResourceAsStream("exceptioncode_list.xml");
		CommonLibInit.init(context, isPackXmlCfg);
	}

	/**
	 * Every call replaces the stored listener and context, so the instance always talks through
	 * the most recently supplied listener.
	 */
	public static Transaction getInstance(Context context, TransCommListener listener) {
		if (transaction == null) {
			transaction = new Transaction(context, listener);
		}
		transaction.setTransCommListener(listener);
		transaction.setContext(context);
		return transaction;
	}

	/**
	 * Keeps the stored listener; if this overload creates the instance, the listener stays null
	 * until setTransCommListener or the other overload supplies one.
	 */
	public static Transaction getInstance(Context context) {
		if (transaction == null) {
			transaction = new Transaction(context, null);
		}
		return transaction;
	}

	private void setContext(Context context) {
		this.context = context;
	}

	public void setTransCommListener(TransCommListener listener) {
		this.listener = listener;
	}

	/**
	 * The argument must be a TransComm, or the cast throws ClassCastException; returns whatever
	 * the chosen packager's unpack produces.
	 */
	@Override
	public Object doTrans(Object transComm) throws PackagerException, TransactionException {
		this.transComm = (TransComm) transComm;
		String fieldValue = this.transComm.getDataValue(33);
		String transType = this.transComm.getLogValue(3);

		// 冲正交易使用冲正打包配置
		String configName = CONFIG_TRANS_PACKAGER;
		// Only the exact value "1" selects the reversal configuration; null, an empty string or
		// any other value keeps the normal one.
		if (fieldValue != null && fieldValue.length() == 1 && fieldValue.equals("1")) {
			configName = CONFIG_REVERSE_PACKAGER;
		}
		InputStream isPackXmlCfg = Transaction.class.getResourceAsStream(configName);

		IPackager<TransComm, byte[]> packager;
		byte[] request;
		byte[] response;
		// The packager is chosen by transaction type from the selected configuration; no match
		// yields null, which is turned into TRANSACTION_ERR_TRANS.
		packager = Utils.getTransPackager(context, isPackXmlCfg, transType, listener);
		if (packager == null) {
			throw new TransactionException(TransactionException.TRANSACTION_ERR_TRANS);
		}

		request = packager.pack((TransComm) transComm);
		// request trans
		Communicate communicate = new Communicate(context, listener);
		// Packer and communication errors propagate unchanged; a null reply from comm is passed on
		// to unpack as is.
		response = communicate.comm(request);
		// return response
		return packager.unpack(response);
	}
}
