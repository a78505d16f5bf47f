package cn.com.lornelix.config;

import android.os.Bundle;

import java.util.TreeSet;

/**
 * The card reader's settings, turned into the byte form the reader takes: each int setting of
 * the bundle, in key order, as one byte.
 */
public class CardReaderConfig {

    private byte[] bytes = new byte[0];

    public void setConfig(Bundle bundle) {
        TreeSet<String> keys = new TreeSet<>(bundle.keySet());
        bytes = new byte[keys.size()];
        int i = 0;
        for (String key : keys) {
            bytes[i++] = (byte) bundle.getInt(key);
        }
    }

    public byte[] getByteArrays() {
        return bytes;
    }
}
