/*
 * Holds two boolean flags and an int for a payment log. Each starts as false or 0 until set.
 */
package com.fennefen.manager.model;

public class PayLogBean {
private boolean isIntime;
private boolean zfbIntime;
public boolean isZfbIntime() {
	return zfbIntime;
}
public void setZfbIntime(boolean zfbIntime) {
	this.zfbIntime = zfbIntime;
}
public boolean isIntime() {
	return isIntime;
}
public void setIntime(boolean intime) {
	// The accessors isIntime and setIntime expose the field isIntime as the bean property intime.
	isIntime = intime;
}


private int isGetgod;
public int getIsGetgod() {
	return isGetgod;
}
public void setIsGetgod(int isGetgod) {
	this.isGetgod = isGetgod;
}
}
