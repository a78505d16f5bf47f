/*
 * Keeps one shared TWDataInfo behind a lazily created instance; initData or setInfo must run
 * before clearData, and setInfo fills a fresh object through putAll.
 */
package com.tw.ixlaren.im.util;

import com.tw.ixlaren.data.TWDataInfo;

public class MessageUtil {

	public static MessageUtil util;
	TWDataInfo mInfo;

	public static MessageUtil instance() {
		if (util == null) {
			util = new MessageUtil();
		}
		return util;
	}

	public void initData() {
		mInfo = new TWDataInfo();
	}

	public void setInfo(TWDataInfo info) {
		this.mInfo = new TWDataInfo();
		mInfo.clear();
		this.mInfo.putAll(info);
	}

	public TWDataInfo getInfo() {
		return mInfo;
	}

	public void clearData() {
		mInfo.clear();
	}
}
