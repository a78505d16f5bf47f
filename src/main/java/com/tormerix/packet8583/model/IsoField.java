/*
 * Set-only record of one template field; toString is its only read-out, printing all five values,
 * with unset ones as "null".
 */
package com.tormerix.packet8583.model;

/** One field of the 8583 template: id, data type, length, alignment and length type. */
public class IsoField {
	private String id;
	private String type;
	/**
	 * Length is an int, 0 until set; nothing checks it against the length type.
	 */
	private int length;
	private String align;
	private String lengthType;

	public void setId(String id) {
		this.id = id;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setLength(int length) {
		this.length = length;
	}

	public void setAlign(String align) {
		this.align = align;
	}

	public void setLengthType(String lengthType) {
		this.lengthType = lengthType;
	}

	@Override
	public String toString() {
		return "IsoField[id=" + id + ", type=" + type + ", length=" + length + ", align=" + align
				+ ", lengthType=" + lengthType + "]";
	}
}
