/*
 * Holds one card's category, type, channel, serial number and attribute bytes, and carries them
 * across a Parcel or into another instance. writeToParcel and readFromParcel must keep the same
 * field order, three ints then two byte arrays, or the values shift on read.
 */
package com.ixreno.pos.sdk.card;

import android.os.Parcel;
import android.os.Parcelable;

import com.ixreno.pos.sdk.utils.PosUtils;

import java.util.Arrays;

public class PosCardInfo implements Parcelable{
	public int mCategory;
	public int mCardType;
	public int mCardChannel;
	public byte[] mSerialNum;
	public byte[] mAttribute;

	public PosCardInfo() {
		mCategory = 0;
		mCardType = 0;
		mCardChannel = 0;
		mSerialNum = null;
		mAttribute = null;
	}

	/**
	 * The arrays are stored by reference, so later changes the caller makes to sn or attr show
	 * through this object.
	 */
	public PosCardInfo(int category, int type, int channel, byte[] sn, byte[] attr) {
		mCategory = category;
		mCardType = type;
		mCardChannel = channel;
		mSerialNum = sn;
		mAttribute = attr;
	}

	/**
	 * Deep-copies both arrays, and a null source array leaves the matching field null; a null info
	 * throws NullPointerException.
	 */
	public PosCardInfo(PosCardInfo info) {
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
		// createByteArray returns null when writeByteArray was given null, so null arrays survive
		// the round trip.
		mSerialNum = source.createByteArray();
		mAttribute = source.createByteArray();
	}

	public void copyFrom(PosCardInfo info) {
		mCategory = info.mCategory;
		mCardType = info.mCardType;
		mCardChannel = info.mCardChannel;
		if (info.mSerialNum != null) {
			mSerialNum = Arrays.copyOf(info.mSerialNum, info.mSerialNum.length);
		} else {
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
		return "PosCardInfo:" + msg;
	}
}
