package com.pax.commonlib.log;

import android.util.Log;

/** The library's log, on android.util.Log. */
public class AppDebug {
	public static void i(String tag, String msg) {
		Log.i(tag, msg);
	}

	public static void w(String tag, String msg) {
		Log.w(tag, msg);
	}
}
