/*
 * Holds a single mutable, statically shared version string.
 */
package com.quaremex.meterpacket;

public class Const {
	public static String Ver = "1.0.0.1";

}
