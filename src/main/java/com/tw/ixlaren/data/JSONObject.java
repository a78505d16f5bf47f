package com.tw.ixlaren.data;

import java.util.Map;

/**
 * The JSON text of a map of server fields: nested maps become objects and lists arrays (the work
 * is org.json's).
 */
public class JSONObject extends org.json.JSONObject {

    public JSONObject(Map map) {
        super(map);
    }
}
