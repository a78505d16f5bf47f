package com.pax.commonlib.dataformat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * BER-TLV as EMV uses it: a tag of one byte, or more when its low five bits are all set (the next
 * bytes follow while their top bit is set); a length of one byte, or 0x81/0x82 and one or two
 * length bytes.
 */
public class Tlv {

	public static class TlvItem {
		private byte[] tag;
		private byte[] value;

		public byte[] getTag() {
			return tag;
		}

		public void setTag(byte[] tag) {
			this.tag = tag;
		}

		public byte[] getValue() {
			return value;
		}

		public void setValue(byte[] value) {
			this.value = value;
		}
	}

	/** The items of data in order; parsing stops at a truncated item. */
	public static List<TlvItem> parse(byte[] data) {
		List<TlvItem> items = new ArrayList<TlvItem>();
		int i = 0;
		while (data != null && i < data.length) {
			int tagStart = i;
			if ((data[i++] & 0x1F) == 0x1F) {
				while (i < data.length && (data[i] & 0x80) != 0) {
					i++;
				}
				i++;
			}
			if (i >= data.length) {
				break;
			}
			int len = data[i++] & 0xFF;
			if (len > 0x80) {
				int n = len - 0x80;
				len = 0;
				for (int k = 0; k < n && i < data.length; k++) {
					len = (len << 8) | (data[i++] & 0xFF);
				}
			}
			if (i + len > data.length) {
				break;
			}
			TlvItem item = new TlvItem();
			item.setTag(Arrays.copyOfRange(data, tagStart, tagEnd(data, tagStart)));
			item.setValue(Arrays.copyOfRange(data, i, i + len));
			items.add(item);
			i += len;
		}
		return items;
	}

	private static int tagEnd(byte[] data, int start) {
		int i = start;
		if ((data[i++] & 0x1F) == 0x1F) {
			while ((data[i] & 0x80) != 0) {
				i++;
			}
			i++;
		}
		return i;
	}

	/** The first item with this tag, or null. */
	public static TlvItem getItem(byte[] tag, List<TlvItem> items) {
		for (TlvItem item : items) {
			if (Arrays.equals(item.getTag(), tag)) {
				return item;
			}
		}
		return null;
	}
}
