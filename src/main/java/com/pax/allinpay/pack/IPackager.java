package com.pax.allinpay.pack;

import java.io.InputStream;

/**
 * Packs a transaction record T into a request R and unpacks a response R into a record. Every
 * packer shares one ISO8583 field template, allinpay.xml on the class path.
 */
public abstract class IPackager<T, R> {

	public static final String TEMPLATE = "allinpay.xml";

	public abstract R pack(T t) throws PackagerException;

	public abstract T unpack(R r) throws PackagerException;

	/** A new stream of the field template, for Iso8583.loadTemplate. */
	public static InputStream getTempleteStream() {
		return IPackager.class.getClassLoader().getResourceAsStream(TEMPLATE);
	}
}
