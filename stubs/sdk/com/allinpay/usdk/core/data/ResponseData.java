package com.allinpay.usdk.core.data;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the Allinpay uSDK response (stubs/): the named values (REJCODE, REJCODE_CN, ...)
 * the payment app hands back under the "RESPONSE" extra.
 */
public class ResponseData implements Serializable {
    private final Map<String, String> values = new HashMap<>();

    public void putValue(String key, String value) {
        values.put(key, value);
    }

    public String getValue(String key) {
        return values.get(key);
    }
}
