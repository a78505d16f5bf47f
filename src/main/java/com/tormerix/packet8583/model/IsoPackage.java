package com.tormerix.packet8583.model;

import java.util.LinkedList;

/** The 8583 template: its fields in order, and whether values are compressed (BCD). */
public class IsoPackage extends LinkedList<IsoField> {
	private static final long serialVersionUID = 1L;

	private String compress;

	public void setCompress(String compress) {
		this.compress = compress;
	}

	@Override
	public String toString() {
		return "IsoPackage[compress=" + compress + ", fields=" + super.toString() + "]";
	}
}
