package com.allinpay.usdk.core.data;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the Allinpay uSDK request (stubs/): the named values (BUSINESS_ID, ORDER_NO,
 * OPER_NO, ...) the app sends to the payment app under the "REQUEST" extra.
 */
public class RequestData implements Serializable {
    private final Map<String, String> values = new HashMap<>();

    public void putValue(String key, String value) {
        values.put(key, value);
    }

    public String getValue(String key) {
        return values.get(key);
    }
}
