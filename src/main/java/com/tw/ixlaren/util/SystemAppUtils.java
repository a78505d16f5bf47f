/*
 * Derives a MIME type from a file's extension, and a file name from the last path segment of a
 * URL.
 */
package com.tw.ixlaren.util;

import android.webkit.MimeTypeMap;

import java.io.File;

/** File-name and MIME helpers for downloaded files. */
public class SystemAppUtils {
	public static String getMIMEType(File file) {
		String name = file.getName();
		String ext = name.substring(name.lastIndexOf('.') + 1).toLowerCase();
		String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
		return type != null ? type : "*/*";
	}

	public static String getUrlFileName(String url) {
		return url.substring(url.lastIndexOf('/') + 1);
	}
}
