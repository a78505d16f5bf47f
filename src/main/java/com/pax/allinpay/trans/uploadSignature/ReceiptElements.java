/*
 * Builds receipt TLV items from a TransComm: each constant pairs a fixed two-byte tag, 0xFF plus
 * one byte, with a rule that reads log, data or EMV values and encodes them as GBK text,
 * default-charset bytes, BCD, or a value taken from an embedded TLV list. Callers use getElement,
 * which wraps tag and value in a TlvItem only when both are non-empty, so a null or empty value
 * leaves the tag out. Several EMV-based rules yield a value only when log value 3 is "100" and EMV
 * value 1 is "3". The constants keep no state and read the TransComm afresh on every call.
 */
package com.pax.allinpay.trans.uploadSignature;

import com.allinpay.usdk.core.model.TransComm;
import com.pax.allinpay.trans.utils.Utils;
import com.pax.commonlib.convert.Convert;
import com.pax.commonlib.dataformat.Tlv;
import com.pax.commonlib.dataformat.Tlv.TlvItem;

import java.io.UnsupportedEncodingException;
import java.util.Calendar;

/**
 * Constants run in declaration order, not tag order: FF30 and FF31 come before FF22 to FF2B, and
 * FF57 sits between FF47 and FF48, so iterating values() does not give ascending tags.
 */
public enum ReceiptElements {
    TAG_FF00 {
        byte[] getTag() {
            return new byte[]{(byte) 0xFF, (byte) 0x00};
        }

        // Data value 34 as GBK bytes; if the charset is unavailable the value stays null and
        // getElement drops this tag.
        byte[] getValue(TransComm transComm) {
            byte[] value = null;
            try {
                value = transComm.getDataValue(34).getBytes("GBK");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            return value;
        }

    },
    TAG_FF01 {
        byte[] getTag() {
            return new byte[]{(byte) 0xFF, (byte) 0x01};
        }

        byte[] getValue(TransComm transComm) {
            // Log value 3 must be non-null because equals is called on it; codes "100" to "106"
            // each select one fixed name.
            String transCode = transComm.getLogValue(3);
            // Any other code keeps this empty name, whose GBK bytes are empty, so getElement
            // returns null instead of an empty item.
            String transName = "";
            if (transCode.equals("100")) {
                transName = "消费";

            } else if (transCode.equals("101")) {
                transName = "消费撤销";

            } else if (transCode.equals("102")) {
                transName = "退货";

            } else if (transCode.equals("103")) {
                transName = "预授权";

            } else if (transCode.equals("104")) {
                transName = "预授权撤销";

            } else if (transCode.equals("105")) {
                transName = "预授权完成（请求）";

            } else if (transCode.equals("106")) {
                transName = "预授权完成（请求）撤销";

            }

            byte[] value = null;
            try {
                value = transName.getBytes("GBK");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            return value;
        }
    },

    TAG_FF02 {
        byte[] getTag() {
            return new byte[]{(byte) 0xFF, (byte) 0x02};
        }

        byte[] getValue(TransComm transComm) {
            // Unlike most constants there is no empty check here, so data value 10 is passed to
            // str2Bcd as it is.
            return Convert.str2Bcd(transComm.getDataValue(10));
        }
    },

    TAG_FF03 {
        byte[] getTag() {
            return new byte[]{(byte) 0xFF, (byte) 0x03};
        }

        byte[] getValue(TransComm transComm) {
            // Log value 32 is padded with spaces to 11 characters before its default-charset bytes
            // are taken; SignatureUploadPack.unpack stores field 32 trimmed in this slot, so
            // padding gives back a fixed width.
            return Utils.padding(transComm.getLogValue(32), 11, ' ', true).getBytes();
        }
    },

    TAG_FF04 {
        byte[] getTag() {
            return new byte[]{(byte) 0xFF, (byte) 0x04};
        }

        byte[] getValue(TransComm transComm) {
            // Same 11-character space padding as FF03, applied to log value 31, which unpack fills
            // from the first 11 characters of field 44, trimmed.
            return Utils.padding(transComm.getLogValue(31), 11, ' ', true).getBytes();
        }
    },

    TAG_FF05 {
        byte[] getTag() {
            return new byte[]{(byte) 0xFF, (byte) 0x05};
        }

        byte[] getValue(TransComm transComm) {
            String temp = transComm.getLogValue(18);
            byte[] value = null;
            // A null or empty log value 18 leaves the value null, so the tag is left out rather
            // than encoding an empty BCD array.
            if (temp != null && temp.length() > 0) {
                value = Convert.str2Bcd(temp);
            }
            return value;
        }
    },

    TAG_FF06 {
        byte[] getTag() {
            return new byte[]{(byte) 0xFF, (byte) 0x06};
        }

        byte[] getValue(TransComm transComm) {
            // Log values 15 and 14 are the slots SignatureUploadPack.unpack fills from reply
            // fields 13 and 12.
            String date = transComm.getLogValue(15);
            String time = transComm.getLogValue(14);
            // The four-digit year comes from the device clock at the moment of the call and is
            // placed before date and time, because neither log value carries a year.
            String thisYear = String.valueOf(Calendar.getInstance().get(Calendar.YEAR));
            String timestamp = thisYear + date + time;
            // The three strings are joined as year, date, time before BCD conversion, so their
            // order sets the order of bytes in the value.
            return Convert.str2Bcd(timestamp);
        }
    },

    TAG_FF07 {
        byte[] getTag() {
            return new byte[]{(byte) 0xFF, (byte) 0x07};
        }

        byte[] getValue(TransComm transComm) {
            String temp = transComm.getLogValue(22);
            byte[] value = null;
            // Log value 22 is sent as raw default-charset bytes; null or empty omits the tag.
            if (temp != null && temp.length() > 0)
                value = temp.getBytes();
            return value;
        }
    },

    TAG_FF08 {
        byte[] getTag() {
            return new byte[]{(byte) 0xFF, (byte) 0x08};
        }

        byte[] getValue(TransComm transComm) {
            String temp = transComm.getLogValue(6);
            byte[] value = null;
            if (temp != null && temp.length() > 0) {
                // Padding log value 6 with '0' to 12 characters before BCD conversion gives a
                // fixed-length value whatever the number of digits stored.
                value = Convert.str2Bcd(Utils.padding(temp, 12, '0', false));
            }
            return value;
        }
    },

    TAG_FF09 {
        byte[] getTag() {
            return new byte[]{(byte) 0xFF, (byte) 0x09};
        }

        byte[] getValue(TransComm transComm) {
            // Reads log value 34 as raw bytes, a different source from FF00, which reads data
            // value 34 as GBK.
            String temp = transComm.getLogValue(34);
            byte[] value = null;
            if (temp != null && temp.length() > 0)
                value = temp.getBytes();
            return value;
        }
    },

    TAG_FF0A {
        byte[] getTag() {
            return new byte[]{(byte) 0xFF, (byte) 0x0A};
        }

        byte[] getValue(TransComm transComm) {
            // A fixed three-character string, sent the same way for every transaction.
            return "156".getBytes();
        }
    },

    TAG_FF0B {
        byte[] getTag() {
            return new byte[]{(byte) 0xFF, (byte) 0x0B};
        }

        byte[] getValue(TransComm transComm) {
            String temp = transComm.getLogValue(56);
            byte[] value = null;
            if (temp != null && temp.length() > 0) {
                // Pads log value 56 to 12 characters with 'F', with the direction flag true, the
                // opposite of FF08, before BCD conversion.
                value = Convert.str2Bcd(Utils.padding(temp, 12, 'F', true));
            }
            return value;
        }
    },

    TAG_FF0C {
        byte[] getTag() {
            return new byte[]{(byte) 0xFF, (byte) 0x0C};
        }

        byte[] getValue(TransComm transComm) {
            String temp = transComm.getLogValue(57);
            byte[] value = null;
            if (temp != null && temp.length() > 0)
                value = temp.getBytes();
            return value;
        }
    },

    TAG_FF30 {
        byte[] getTag() {
            return new byte[]{(byte) 0xFF, (byte) 0x30};
        }

        byte[] getValue(TransComm transComm) {
            // EMV value 10 as raw bytes; FF31 does the same with EMV value 11.
            String temp = transComm.getEmvValue(10);
            byte[] value = null;
            if (temp != null && temp.length() > 0)
                value = temp.getBytes();
            return value;
        }
    },

    TAG_FF31 {
        byte[] getTag() {
            return new byte[]{(byte) 0xFF, (byte) 0x31};
        }

        byte[] getValue(TransComm transComm) {
            String temp = transComm.getEmvValue(11);
            byte[] value = null;
            if (temp != null && temp.length() > 0)
                value = temp.getBytes();
            return value;
        }
    },

    TAG_FF22 {
        byte[] getTag() {
            return new byte[]{(byte) 0xFF, (byte) 0x22};
        }

        byte[] getValue(TransComm transComm) {
            // EMV value 9 converted to BCD; null or empty omits the tag.
            String temp = transComm.getEmvValue(9);
            byte[] value = null;
            if (temp != null && temp.length() > 0)
                value = Convert.str2Bcd(temp);
            return value;
        }
    },

    TAG_FF23 {
        byte[] getTag() {
            return new byte[]{(byte) 0xFF, (byte) 0x23};
        }

        byte[] getValue(TransComm transComm) {
            String transName = transComm.getLogValue(3);
            String emvResult = transComm.getEmvValue(1);
            String temp;
            // When log value 3 is "100" and EMV value 1 is "3", EMV value 5 is used, otherwise EMV
            // value 6; EMV value 1 must be non-null only when log value 3 is "100", since && skips
            // its equals call otherwise.
            if (transName.equals("100") && emvResult.equals("3")) {

                temp = transComm.getEmvValue(5);
            } else {
                temp = transComm.getEmvValue(6);
            }
            byte[] value = null;
            if (temp != null && temp.length() > 0)
                value = Convert.str2Bcd(temp);
            return value;
        }
    },

    TAG_FF24 {
        byte[] getTag() {
            return new byte[]{(byte) 0xFF, (byte) 0x24};
        }

        byte[] getValue(TransComm transComm) {
            // Always null, so getElement never produces an item for this tag.
            return null;
        }
    },

    TAG_FF25 {
        byte[] getTag() {
            return new byte[]{(byte) 0xFF, (byte) 0x25};
        }

        byte[] getValue(TransComm transComm) {
            String temp = transComm.getLogValue(44);
            byte[] value = null;
            if (temp != null && temp.length() > 0)
                value = temp.getBytes();
            return value;
        }
    },

    TAG_FF26 {
        byte[] getTag() {
            return new byte[]{(byte) 0xFF, (byte) 0x26};
        }

        byte[] getValue(TransComm transComm) {
            String transName = transComm.getLogValue(3);
            String emvResult = transComm.getEmvValue(1);

            // Only under the same "100" and "3" condition; any other transaction yields null and
            // the tag is left out.
            if (transName.equals("100") && emvResult.equals("3")) {
                String temp = transComm.getEmvValue(4);

                // EMV value 4 is a hex string: it is converted to bytes, parsed as a TLV list, and
                // the value of the item tagged 9F37 is returned as it is, without re-encoding.
                TlvItem item = Tlv.getItem(new byte[]{(byte) 0x9F, (byte) 0x37}, Tlv.parse(Convert.str2Bcd(temp)));
                byte[] value = item.getValue();
                if (value != null && value.length > 0)
                    return value;
            }
            return null;
        }
    },

    TAG_FF27 {
        byte[] getTag() {
            return new byte[]{(byte) 0xFF, (byte) 0x27};
        }

        byte[] getValue(TransComm transComm) {
            String transName = transComm.getLogValue(3);
            String emvResult = transComm.getEmvValue(1);
            if (transName.equals("100") && emvResult.equals("3")) {
                String temp = transComm.getEmvValue(4);

                // Same lookup as FF26 in the TLV list from EMV value 4, here for the one-byte tag
                // 82.
                TlvItem item = Tlv.getItem(new byte[]{(byte) 0x82}, Tlv.parse(Convert.str2Bcd(temp)));
                byte[] value = item.getValue();
                if (value != null && value.length > 0)
                    return value;
            }
            return null;
        }
    },

    TAG_FF28 {
        byte[] getTag() {
            return new byte[]{(byte) 0xFF, (byte) 0x28};
        }

        byte[] getValue(TransComm transComm) {
            String transName = transComm.getLogValue(3);
            String emvResult = transComm.getEmvValue(1);
            // Under the "100" and "3" condition, EMV value 8 is returned as BCD; FF29 and FF2A
            // apply the same rule to EMV values 12 and 13.
            if (transName.equals("100") && emvResult.equals("3")) {
                String temp = transComm.getEmvValue(8);
                if (temp != null && temp.length() > 0)
                    return Convert.str2Bcd(temp);
            }
            return null;
        }
    },

    TAG_FF29 {
        byte[] getTag() {
            return new byte[]{(byte) 0xFF, (byte) 0x29};
        }

        byte[] getValue(TransComm transComm) {
            String transName = transComm.getLogValue(3);
            String emvResult = transComm.getEmvValue(1);
            if (transName.equals("100") && emvResult.equals("3")) {
                String temp = transComm.getEmvValue(12);
                if (temp != null && temp.length() > 0)
                    return Convert.str2Bcd(temp);
            }
            return null;
        }
    },
    TAG_FF2A {
        byte[] getTag() {
            return new byte[]{(byte) 0xFF, (byte) 0x2A};
        }

        byte[] getValue(TransComm transComm) {
            String transName = transComm.getLogValue(3);
            String emvResult = transComm.getEmvValue(1);
            if (transName.equals("100") && emvResult.equals("3")) {
                String temp = transComm.getEmvValue(13);
                if (temp != null && temp.length() > 0)
                    return Convert.str2Bcd(temp);
            }
            return null;
        }
    },
    TAG_FF2B {
        byte[] getTag() {
            return new byte[]{(byte) 0xFF, (byte) 0x2B};
        }

        byte[] getValue(TransComm transComm) {
            String transName = transComm.getLogValue(3);
            String emvResult = transComm.getEmvValue(1);
            if (transName.equals("100") && emvResult.equals("3")) {
                String temp = transComm.getEmvValue(4);

                // Same lookup as FF26, here for tag 9F10.
                TlvItem item = Tlv.getItem(new byte[]{(byte) 0x9F, (byte) 0x10}, Tlv.parse(Convert.str2Bcd(temp)));
                byte[] value = item.getValue();
                if (value != null && value.length > 0)
                    return value;
            }
            return null;
        }
    },

    TAG_FF40 {
        byte[] getTag() {
            return new byte[]{(byte) 0xFF, (byte) 0x40};
        }

        // FF40 to FF4B, FF57, FF61, FF65 and FF70 to FF73 all return null, so none of them ever
        // becomes an item.
        byte[] getValue(TransComm transComm) {
            return null;
        }
    },

    TAG_FF41 {
        byte[] getTag() {
            return new byte[]{(byte) 0xFF, (byte) 0x41};
        }

        byte[] getValue(TransComm transComm) {
            return null;
        }
    },

    TAG_FF42 {
        byte[] getTag() {
            return new byte[]{(byte) 0xFF, (byte) 0x42};
        }

        byte[] getValue(TransComm transComm) {
            return null;
        }
    },

    TAG_FF43 {
        byte[] getTag() {
            return new byte[]{(byte) 0xFF, (byte) 0x43};
        }

        byte[] getValue(TransComm transComm) {
            return null;
        }
    },

    TAG_FF44 {
        byte[] getTag() {
            return new byte[]{(byte) 0xFF, (byte) 0x44};
        }

        byte[] getValue(TransComm transComm) {
            return null;
        }
    },

    TAG_FF45 {
        byte[] getTag() {
            return new byte[]{(byte) 0xFF, (byte) 0x45};
        }

        byte[] getValue(TransComm transComm) {
            return null;

        }
    },

    TAG_FF46 {
        byte[] getTag() {
            return new byte[]{(byte) 0xFF, (byte) 0x46};
        }

        byte[] getValue(TransComm transComm) {
            return null;

        }
    },

    TAG_FF47 {
        byte[] getTag() {
            return new byte[]{(byte) 0xFF, (byte) 0x47};
        }

        byte[] getValue(TransComm transComm) {
            return null;
        }
    },

    TAG_FF57 {
        byte[] getTag() {
            return new byte[]{(byte) 0xFF, (byte) 0x57};
        }

        byte[] getValue(TransComm transComm) {
            return null;
        }
    },

    TAG_FF48 {
        byte[] getTag() {
            return new byte[]{(byte) 0xFF, (byte) 0x48};
        }

        byte[] getValue(TransComm transComm) {
            return null;
        }
    },

    TAG_FF49 {
        byte[] getTag() {
            return new byte[]{(byte) 0xFF, (byte) 0x49};
        }

        byte[] getValue(TransComm transComm) {
            return null;
        }
    },

    TAG_FF4A {
        byte[] getTag() {
            return new byte[]{(byte) 0xFF, (byte) 0x4A};
        }

        byte[] getValue(TransComm transComm) {
            return null;
        }
    },

    TAG_FF4B {
        byte[] getTag() {
            return new byte[]{(byte) 0xFF, (byte) 0x4B};
        }

        byte[] getValue(TransComm transComm) {
            return null;
        }
    },

    TAG_FF60 {
        byte[] getTag() {
            return new byte[]{(byte) 0xFF, (byte) 0x60};
        }

        byte[] getValue(TransComm transComm) {
            // Log value 10 converted to BCD; FF62 and FF63 do the same with log values 21 and 16.
            String temp = transComm.getLogValue(10);
            if (temp != null && temp.length() > 0)
                return Convert.str2Bcd(temp);
            return null;

        }
    },

    TAG_FF61 {
        byte[] getTag() {
            return new byte[]{(byte) 0xFF, (byte) 0x61};
        }

        byte[] getValue(TransComm transComm) {
            return null;
        }
    },

    TAG_FF62 {
        byte[] getTag() {
            return new byte[]{(byte) 0xFF, (byte) 0x62};
        }

        byte[] getValue(TransComm transComm) {
            String temp = transComm.getLogValue(21);
            if (temp != null && temp.length() > 0)
                return Convert.str2Bcd(temp);
            return null;
        }
    },

    TAG_FF63 {
        byte[] getTag() {
            return new byte[]{(byte) 0xFF, (byte) 0x63};
        }

        byte[] getValue(TransComm transComm) {
            String temp = transComm.getLogValue(16);
            if (temp != null && temp.length() > 0) {
                return Convert.str2Bcd(temp);
            } else
                return null;
        }
    },

    TAG_FF64 {
        byte[] getTag() {
            return new byte[]{(byte) 0xFF, (byte) 0x64};
        }

        byte[] getValue(TransComm transComm) {
            // Log value 23 is sent as raw bytes, not BCD like its neighbours.
            String temp = transComm.getLogValue(23);
            if (temp != null && temp.length() > 0)
                return temp.getBytes();

            return null;
        }
    },

    TAG_FF65 {
        byte[] getTag() {
            return new byte[]{(byte) 0xFF, (byte) 0x65};
        }

        byte[] getValue(TransComm transComm) {
            return null;
        }
    },

    TAG_FF70 {
        byte[] getTag() {
            return new byte[]{(byte) 0xFF, (byte) 0x70};
        }

        byte[] getValue(TransComm transComm) {
            return null;

        }
    },

    TAG_FF71 {
        byte[] getTag() {
            return new byte[]{(byte) 0xFF, (byte) 0x71};
        }

        byte[] getValue(TransComm transComm) {
            return null;

        }
    },
    TAG_FF72 {
        byte[] getTag() {
            return new byte[]{(byte) 0xFF, (byte) 0x72};
        }

        byte[] getValue(TransComm transComm) {
            return null;

        }
    },
    TAG_FF73 {
        byte[] getTag() {
            return new byte[]{(byte) 0xFF, (byte) 0x73};
        }

        byte[] getValue(TransComm transComm) {
            return null;

        }
    };

    /**
     * Each constant returns a fresh two-byte array, so callers may change it without affecting
     * other calls.
     */
    abstract byte[] getTag();

    /**
     * A null or empty result means the tag is left out of the receipt.
     */
    abstract byte[] getValue(TransComm transComm);


    /**
     * Returns null when either the tag or the value is null or empty, so the caller must handle a
     * null item.
     */
    private static TlvItem getTlvItem(byte[] tag, byte[] value) {
        TlvItem item = null;
        if (tag == null || tag.length == 0 || value == null || value.length == 0)
            return item;
        item = new TlvItem();
        item.setTag(tag);
        item.setValue(value);
        return item;
    }

    /**
     * Entry point for callers: the constant's tag and value for this TransComm, combined by
     * getTlvItem.
     */
    public static TlvItem getElement(ReceiptElements e, TransComm transComm) {
        return getTlvItem(e.getTag(), e.getValue(transComm));
    }
}
