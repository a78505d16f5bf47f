/*
 * Parses a raw BLE advertisement made of length, type and data records. parseFromBytes walks the
 * records, fills a new instance and returns it, so the shared INSTANCE keeps its defaults. The
 * getters hand out that instance's list, array and map directly, and toString prints them through
 * the two helper overloads.
 */
package com.ixreno.pos.sdk.blereader;

import android.util.SparseArray;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Parses a BLE advertisement (length, type, data records): flags, service UUIDs, service data,
 * manufacturer data, TX power and the device name.
 */
public class BLEScanRecordUtil {

    private static final BLEScanRecordUtil INSTANCE = new BLEScanRecordUtil();

    /**
     * Stays -1 when the advertisement has no flags record.
     */
    private int advertiseFlags = -1;
    private final List<UUID> serviceUuids = new ArrayList<>();
    private final SparseArray<byte[]> manufacturerSpecificData = new SparseArray<>();
    private final Map<UUID, byte[]> serviceData = new LinkedHashMap<>();
    /**
     * Integer.MIN_VALUE marks that no TX power record was seen.
     */
    private int txPowerLevel = Integer.MIN_VALUE;
    private String deviceName;

    public static BLEScanRecordUtil getInstance() {
        return INSTANCE;
    }

    /**
     * Reads len little-endian bytes at pos. For 2 or 4 bytes the value goes into the upper 32 bits
     * of the Bluetooth Base UUID's high half: bytes 0x0D, 0x18 give 0x180D and
     * 0000180d-0000-1000-8000-00805f9b34fb.
     */
    private static UUID uuid16(byte[] r, int pos, int len) {
        long v = 0;
        for (int i = len - 1; i >= 0; i--) {
            v = (v << 8) | (r[pos + i] & 0xFF);
        }
        // A 16-byte UUID is sent byte-reversed, so its first eight bytes, read backwards, form the
        // low half and its last eight the high half.
        if (len == 16) {
            long lsb = 0;
            long msb = 0;
            for (int i = 7; i >= 0; i--) {
                lsb = (lsb << 8) | (r[pos + i] & 0xFF);
                msb = (msb << 8) | (r[pos + 8 + i] & 0xFF);
            }
            return new UUID(msb, lsb);
        }
        return new UUID(0x0000000000001000L | (v << 32), 0x800000805F9B34FBL);
    }

    public BLEScanRecordUtil parseFromBytes(byte[] record) {
        BLEScanRecordUtil out = new BLEScanRecordUtil();
        int pos = 0;
        while (record != null && pos < record.length) {
            // The length counts the type byte plus the data; a zero length or one running past the
            // array ends parsing, keeping the records already read.
            int len = record[pos++] & 0xFF;
            if (len == 0 || pos + len > record.length) {
                break;
            }
            int type = record[pos] & 0xFF;
            int data = pos + 1;
            int dataLen = len - 1;
            switch (type) {
                case 0x01: out.advertiseFlags = record[data] & 0xFF; break;
                case 0x02: case 0x03:
                    // Only whole UUIDs are read; trailing bytes shorter than one UUID are skipped.
                    for (int i = 0; i + 2 <= dataLen; i += 2) out.serviceUuids.add(uuid16(record, data + i, 2));
                    break;
                case 0x04: case 0x05:
                    for (int i = 0; i + 4 <= dataLen; i += 4) out.serviceUuids.add(uuid16(record, data + i, 4));
                    break;
                case 0x06: case 0x07:
                    for (int i = 0; i + 16 <= dataLen; i += 16) out.serviceUuids.add(uuid16(record, data + i, 16));
                    break;
                // Complete and shortened names share deviceName, so a later record overwrites an
                // earlier one; the bytes decode in the platform's default charset.
                case 0x08: case 0x09: out.deviceName = new String(record, data, dataLen); break;
                // The byte keeps its sign, so 0xF4 reads as -12.
                case 0x0A: out.txPowerLevel = record[data]; break;
                case 0x16:
                    // The first two data bytes are the 16-bit service UUID and the rest is its
                    // value.
                    if (dataLen >= 2) out.serviceData.put(uuid16(record, data, 2), Arrays.copyOfRange(record, data + 2, data + dataLen));
                    break;
                case 0xFF:
                    if (dataLen >= 2) {
                        // The company id is little-endian: bytes 0x34, 0x12 give 0x1234, and the
                        // remaining bytes become its data.
                        int id = ((record[data + 1] & 0xFF) << 8) | (record[data] & 0xFF);
                        out.manufacturerSpecificData.put(id, Arrays.copyOfRange(record, data + 2, data + dataLen));
                    }
                    break;
                default: break;
            }
            // pos already stands past the length byte, so adding len reaches the next record's
            // length byte.
            pos += len;
        }
        return out;
    }

    public int getAdvertiseFlags() {
        return advertiseFlags;
    }

    public List<UUID> getServiceUuids() {
        return serviceUuids;
    }

    public SparseArray<byte[]> getManufacturerSpecificData() {
        return manufacturerSpecificData;
    }

    public Map<UUID, byte[]> getServiceData() {
        return serviceData;
    }

    public int getTxPowerLevel() {
        return txPowerLevel;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public String toString(SparseArray<byte[]> array) {
        StringBuilder sb = new StringBuilder("{");
        // keyAt and valueAt walk the entries in ascending key order.
        for (int i = 0; i < array.size(); i++) {
            sb.append(array.keyAt(i)).append('=').append(Arrays.toString(array.valueAt(i)));
        }
        return sb.append('}').toString();
    }

    public String toString(Map<UUID, byte[]> map) {
        StringBuilder sb = new StringBuilder("{");
        for (Map.Entry<UUID, byte[]> e : map.entrySet()) {
            sb.append(e.getKey()).append('=').append(Arrays.toString(e.getValue()));
        }
        return sb.append('}').toString();
    }

    @Override
    public String toString() {
        return "BLEScanRecordUtil [mAdvertiseFlags=" + advertiseFlags + ", mServiceUuids=" + serviceUuids
                + ", mManufacturerSpecificData=" + toString(manufacturerSpecificData) + ", mServiceData="
                + toString(serviceData) + ", mTxPowerLevel=" + txPowerLevel + ", mDeviceName=" + deviceName + "]";
    }
}
