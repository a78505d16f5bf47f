package com.tw.ixlaren.im.util;

import android.content.Intent;
import android.net.Uri;

import com.tw.ixlaren.util.SystemAppUtils;

import java.io.File;

/** Builds the VIEW intent that opens a downloaded file in a matching app. */
public class OpenFile {
	public Intent Openfile(File file) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setDataAndType(Uri.fromFile(file), SystemAppUtils.getMIMEType(file));
		return intent;
	}
}
