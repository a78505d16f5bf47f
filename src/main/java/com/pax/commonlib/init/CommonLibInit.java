package com.pax.commonlib.init;

import android.content.Context;

import com.pax.commonlib.exception.ExceptionCodeParser;

import java.io.InputStream;

/**
 * Sets the library up: the error code table from the given stream (null: the asset file).
 */
public class CommonLibInit {
	public static void init(Context context, InputStream exceptionCodeToMsgStream) {
		ExceptionCodeParser.getInstance().init(context, exceptionCodeToMsgStream);
	}
}
