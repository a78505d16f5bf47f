/*
 * Keeps one shared list of TWDataInfo items, reached through instance(), which creates the holder
 * on first call. setSendors replaces the contents, and isEmptySendors treats a list that was never
 * set as empty.
 */
package com.tw.ixlaren.biz;

import com.tw.ixlaren.data.TWDataInfo;

import java.util.ArrayList;
import java.util.List;

public class TWSendor {
	private static TWSendor mInstance = null;

	private ArrayList<TWDataInfo> mSendOr;

	public static TWSendor instance() {
		if (mInstance == null) {
			mInstance = new TWSendor();
		}
		return mInstance;
	}

	public void setSendors(List<TWDataInfo> items) {
		if (mSendOr == null) {
			mSendOr = new ArrayList<TWDataInfo>();
		} else {
			mSendOr.clear();
		}
		if (items != null) {
			mSendOr.addAll(items);
		}
	}

	public boolean isEmptySendors() {
		return mSendOr == null || mSendOr.size() == 0;
	}

	public ArrayList<TWDataInfo> getSendors() {
		return mSendOr;
	}

}
