package com.pax.allinpay.trans.utils;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/** Loads a .properties stream (empty when the stream is null or unreadable) and closes it. */
public class PropertiesUtils {
	public static Properties loadConfig(Context context, InputStream in) {
		Properties properties = new Properties();
		if (in == null) {
			return properties;
		}
		try {
			properties.load(in);
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				in.close();
			} catch (IOException ignored) {
			}
		}
		return properties;
	}
}
