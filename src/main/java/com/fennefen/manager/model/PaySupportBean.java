/*
 * Two boolean flags, exposed as the bean properties union and TLSKPay. Both default to false until
 * set.
 */
package com.fennefen.manager.model;

public class PaySupportBean {

	public boolean isUnion() {
		return isUnion;
	}

	public void setUnion(boolean union) {
		isUnion = union;
	}

	private boolean isUnion;


	public boolean isTLSKPay() {
		return isTLSKPay;
	}

	public void setTLSKPay(boolean TLSKPay) {
		isTLSKPay = TLSKPay;
	}

	private boolean isTLSKPay;
}
