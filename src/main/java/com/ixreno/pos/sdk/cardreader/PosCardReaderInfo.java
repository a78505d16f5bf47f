/*
 * Mirrors the card info class field for field for a reader result: three ints and two byte arrays
 * that cross a Parcel or are copied between instances. The write order in writeToParcel is the
 * read order in readFromParcel, so a new field must go at the same place in both.
 */
package com.ixreno.pos.sdk.cardreader;

import android.os.Parcel;
import android.os.Parcelable;

import com.ixreno.pos.sdk.utils.PosUtils;

import java.util.Arrays;

public class PosCardReaderInfo implements Parcelable{
	public int mCategory;
	public int mCardType;
	public int mCardChannel;
	public byte[] mSerialNum;
	public byte[] mAttribute;

	public PosCardReaderInfo() {
		mCategory = 0;
		mCardType = 0;
		mCardChannel = 0;
		mSerialNum = null;
		mAttribute = null;
	}

	/**
	 * sn and attr are kept as given, not copied, so this object shares them with the caller.
	 */
	public PosCardReaderInfo(int category, int type, int channel, byte[] sn, byte[] attr) {
		mCategory = category;
		mCardType = type;
		mCardChannel = channel;
		mSerialNum = sn;
		mAttribute = attr;
	}

	/**
	 * Unlike copyFrom, this needs no else branches, because a new object's array fields start out
	 * null.
	 */
	public PosCardReaderInfo(PosCardReaderInfo info) {
		mCategory = info.mCategory;
		mCardType = info.mCardType;
		mCardChannel = info.mCardChannel;
		if (info.mSerialNum != null) {
			mSerialNum = Arrays.copyOf(info.mSerialNum, info.mSerialNum.length);
		}
		if (info.mAttribute != null) {
			mAttribute = Arrays.copyOf(info.mAttribute, info.mAttribute.length);
		}
	}

	@Override
	public int describeContents() {
		// No file descriptors are written, so the flags returned are zero.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(mCategory);
		dest.writeInt(mCardType);
		dest.writeInt(mCardChannel);
		dest.writeByteArray(mSerialNum);
		dest.writeByteArray(mAttribute);
	}

	public void readFromParcel(Parcel source) {
		mCategory = source.readInt();
		mCardType = source.readInt();
		mCardChannel = source.readInt();
		mSerialNum = source.createByteArray();
		mAttribute = source.createByteArray();
	}

	public void copyFrom(PosCardReaderInfo info) {
		mCategory = info.mCategory;
		mCardType = info.mCardType;
		mCardChannel = info.mCardChannel;
		if (info.mSerialNum != null) {
			mSerialNum = Arrays.copyOf(info.mSerialNum, info.mSerialNum.length);
		} else {
			// Setting null here keeps the target equal to the source; skipping it would leave the
			// previous serial number in place.
			mSerialNum = null;
		}
		if (info.mAttribute != null) {
			mAttribute = Arrays.copyOf(info.mAttribute, info.mAttribute.length);
		} else {
			mAttribute = null;
		}
	}

	@Override
	public String toString() {
		String msg = "";
		String tmp = "";
		tmp = "mCategory= " + mCategory + ", ";
		msg += tmp;
		tmp = "mCardType= " + mCardType + ", ";
		msg += tmp;
		tmp = "mCardChannel= " + mCardChannel + ", ";
		msg += tmp;
		tmp = "mSerialNum= " + PosUtils.bytesToHexString(mSerialNum) + ", ";
		msg += tmp;
		tmp = "mAttribute= " + PosUtils.bytesToHexString(mAttribute);
		msg += tmp;
		return "PosCardReaderInfo:" + msg;
	}
}
