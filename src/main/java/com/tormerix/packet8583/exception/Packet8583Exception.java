package com.tormerix.packet8583.exception;

import org.xml.sax.SAXException;

/** A fault in the 8583 template; a SAXException, so that it ends the template's parse. */
public class Packet8583Exception extends SAXException {
	private static final long serialVersionUID = 1L;

	public Packet8583Exception(String message) {
		super(message);
	}
}
